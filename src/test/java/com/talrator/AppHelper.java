package com.talrator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.talrator.billing.ITalraTorExitCallbackListener;
import com.talrator.billing.TalraTorExitCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Changes the manifest's meta-data as a differently built app would have it, and waits for the app's work. */
public class AppHelper {

	public static Bundle metaData() {
		Context app = RuntimeEnvironment.getApplication();
		// This is the package manager's own Bundle, so changes show to code that reads meta-data
		// afterwards.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	/** Adds "key=value" to the SDK settings, or replaces the value a key already has. */
	public static void setSetting(String key, String value) {
		// Drops an earlier pair for the key, at the start or after a ';', then appends the new
		// one: "a=1;b=2" with b=3 becomes "a=1" plus ";b=3".
		String settings = metaData().getString("com_talrator_mysdk_settings").replaceAll("(^|;)" + key + "=[^;]*", "");
		metaData().putString("com_talrator_mysdk_settings", settings + ";" + key + "=" + value);
	}

	/** Waits for the AsyncTasks started so far, and for those their results start, and runs their results. */
	public static void finishBackgroundWork() throws Exception {
		// Three rounds cover tasks started from the results of tasks started by earlier results.
		for (int round = 0; round < 3; round++) {
			FutureTask<Void> marker = new FutureTask<Void>(() -> null);
			// The serial executor runs tasks in order, so the marker completes only after every
			// task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			marker.get(30, TimeUnit.SECONDS);
			// Then runs the onPostExecute calls posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** An exit callback that adds "confirm" or "cancel" to the list. */
	public static TalraTorExitCallback recordingExits(final List<String> exits) {
		return new TalraTorExitCallback(new ITalraTorExitCallbackListener() {
			public void onConfirmExit() {
				exits.add("confirm");
			}

			public void onCancelExit() {
				exits.add("cancel");
			}
		});
	}
}

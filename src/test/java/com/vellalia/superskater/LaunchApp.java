package com.vellalia.superskater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talrator.AppHelper;
import com.talrator.common.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.SdkServer;

/**
 * Starts the app as a device does: the launcher activity of the manifest, then the activity it
 * hands over to, with the SDK's server stand-in offering a newer version. Run with:
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		// Offered before the first activity starts, so the splash's settings request already sees
		// the update.
		SdkServer.start().offerVersion("1.1", "https://events.example/download/superskater-1.1.apk", "24 MB", "https://events.example/download/superskater-1.1.png");
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Follows each activity to the one it starts, until one starts none.
		while (intent != null) {
			String name = intent.getComponent().getClassName();
			System.out.println("LaunchApp: starting " + name);
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			// Wait for background requests before moving on, so the next activity sees their
			// results.
			AppHelper.finishBackgroundWork();
			System.out.println("LaunchApp: " + name + " is up");
			// Long enough for the splash's delayed handover to fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Settings.Instance.getSplashTimeOut()));
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("LaunchApp: settings " + Settings.Instance.toJSON());
	}
}

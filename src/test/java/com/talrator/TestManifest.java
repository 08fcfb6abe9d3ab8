package com.talrator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/** Changes the manifest's meta-data as a differently built app would have it. */
public class TestManifest {

	public static Bundle metaData() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	/** Adds "key=value" to the SDK settings, or replaces the value a key already has. */
	public static void setSetting(String key, String value) {
		String settings = metaData().getString("com_talrator_mysdk_settings").replaceAll("(^|;)" + key + "=[^;]*", "");
		metaData().putString("com_talrator_mysdk_settings", settings + ";" + key + "=" + value);
	}
}

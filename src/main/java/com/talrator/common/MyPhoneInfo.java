/*
 * Gathers the device's model, maker, OS release and SIM operator code when constructed, and
 * serialises them to JSON with Gson. The newest instance is kept in a static field for other code
 * to read. A separate static helper checks whether the active network is connected.
 */
package com.talrator.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

/**
 * Facts about the device, sent along with error reports.
 */
public class MyPhoneInfo {
	public static MyPhoneInfo Instance;

	private String model;
	private String manufacturer;
	private String os_version;
	private String sim_operator;

	public MyPhoneInfo(Context context) {
		model = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		os_version = Build.VERSION.RELEASE;
		// If the telephony service is missing or the read throws, sim_operator stays null, Gson
		// leaves it out of the JSON, and construction still completes.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			sim_operator = tm.getSimOperator();
		} catch (Exception ex) {
			Log.w(Consts.LOG_TAG_MY_COMMONS, "Unable to read SIM operator.");
		}
		Instance = this;
	}

	/**
	 * @param context Android Context.
	 * @return true if the active network is connected.
	 */
	public static boolean hasInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public String toJSON() {
		return new Gson().toJson(this);
	}
}

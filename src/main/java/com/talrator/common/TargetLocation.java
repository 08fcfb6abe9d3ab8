package com.talrator.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * A market the game is built for: its server, the operators known by SIM code (HNI), the
 * operator assumed otherwise, and the texts shown to the player.
 */
public class TargetLocation {
	private String name;
	private String baseUrl;
	private HashMap<String, Consts.Operators> hnis;
	private Consts.Operators defaultOperator;
	private HashMap<String, String> texts;

	public TargetLocation(String name, String baseUrl, HashMap<String, Consts.Operators> hnis, Consts.Operators defaultOperator, HashMap<String, String> texts) {
		this.name = name;
		this.baseUrl = baseUrl;
		this.hnis = hnis;
		this.defaultOperator = defaultOperator;
		this.texts = texts;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public HashMap<String, String> getTexts() {
		return texts;
	}

	/**
	 * Returns the operator of the SIM's operator code, or the default operator when the code is
	 * unknown or can't be read.
	 * @param context Android Context.
	 * @return the operator of this phone.
	 */
	public Consts.Operators solveOperator(Context context) {
		// Without a map, every phone gets the default operator.
		if (hnis != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String hni = tm.getSimOperator();
				// Lookup uses the exact SIM operator code; a code not in the map falls through to
				// the default.
				if (hni != null && hnis.containsKey(hni)) {
					return hnis.get(hni);
				}
			} catch (Exception ex) {
				Log.w(Consts.LOG_TAG_MY_COMMONS, "Unable to read SIM operator for location " + name + ".");
				ExceptionHandler.HandleException(TargetLocation.class.getName(), "solveOperator", ex, true);
			}
		}
		return defaultOperator;
	}
}

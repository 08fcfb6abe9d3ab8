package com.talrator.common;

/**
 * SDK logging. Hands on to {@link android.util.Log} while {@link #LOG} is true; Settings sets it
 * from the manifest's show_logs value.
 */
public class Log {
	/**
	 * Public and mutable; while false, every level, errors included, is dropped.
	 */
	public static boolean LOG = false;

	public static void i(String tag, String msg) {
		if (LOG) android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (LOG) android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (LOG) android.util.Log.e(tag, msg);
	}
}

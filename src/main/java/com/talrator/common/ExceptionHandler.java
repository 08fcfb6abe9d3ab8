/*
 * Reports caught exceptions. When Settings exists and allows sending, it builds a JSON error
 * report by hand from device info, the installation and app ids, the message, the method name, the
 * stack trace and the class name, logs it and posts it to the error URL on an AsyncTask. If asked,
 * it also prints the stack trace locally.
 */
package com.talrator.common;

import android.os.AsyncTask;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler {
	private static final String packageName = "com.talrator.common";
	
	public static void HandleException(String className, String methodName, Exception ex, boolean printStackTrace) {
		// Before Settings is set up nothing is sent, but the local stack trace below still prints
		// when printStackTrace is true.
		if (Settings.Instance != null) {
			if (Settings.Instance.sendExceptions()) {
				try {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					StringBuilder json = new StringBuilder();
					json.append("{");
					// Device info is added only when phone info exists; its toJSON output goes in
					// as a raw JSON value, not as a quoted string.
					if (MyPhoneInfo.Instance != null) {
						json.append("\"device\" : " + MyPhoneInfo.Instance.toJSON() + ",");
					}
					json.append("\"error\":{");
					json.append("\"installation_long\":\"" + Settings.Instance.getInstallationID() + "\",");
					json.append("\"app\":\"" + Settings.Instance.getAppID() + "\",");
					json.append("\"additional_info\":\"packageName=" + makeSafeJSON(packageName) + "\",");
					// getLocalizedMessage can be null, which makeSafeJSON sends as an empty message.
					json.append("\"message\":\"" + makeSafeJSON(ex.getLocalizedMessage()) + "\",");
					json.append("\"method_name\":\"" + makeSafeJSON(methodName) + "\",");
					json.append("\"stack_trace\":\"" + makeSafeJSON(sw.toString()) + "\",");
					json.append("\"filename\":\"" + makeSafeJSON(className) + ".java\"");
					json.append("}");
					json.append("}");
					Log.i(Consts.LOG_TAG_MY_COMMONS, json.toString());
					new SendError().execute(json.toString(), Settings.Instance.getErrorURL());
		        } catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (printStackTrace) {
			ex.printStackTrace();
		}
	}

	private static String makeSafeJSON(String original) {
		if (original == null) {
			return "";
		}
		// Backslashes are escaped first so the escapes added below stay intact
		return original.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t").replace("\r", "\\r").replace("\b", "\\b").replace("\f", "\\f").replace("\"", "\\\"");
	}

	static class SendError extends AsyncTask<String, Void, Void> {

		private Exception exception = null;

		/**
		 * Runs off the UI thread. parameters[0] is the JSON body and parameters[1] the URL, in the
		 * order passed to execute. A failure is stored so that onPostExecute can log it back on
		 * the UI thread.
		 */
		protected Void doInBackground(String... parameters) {
			try {
				String jsonStr = parameters[0];
				String uri = parameters[1];
				HttpCaller.makeRequest(uri, jsonStr);
			} catch (Exception e) {
				exception = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (exception != null) {
				Log.e(Consts.LOG_TAG_MY_COMMONS, "FAILURE in sending Exception!");
				exception.printStackTrace();
			}
		}
	}
}

package com.talrator.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Fetches the settings of this installation from the TalraTor server.
 */
public class StartUp {

	/**
	 * Asks the server for settings in the background and loads its answer into
	 * {@link Settings#Instance} on the UI thread.
	 * @param activity Current Activity.
	 */
	public void getSettings(Activity activity) {
		// Refreshes MyPhoneInfo.Instance before the request, since the constructor sets it.
		new MyPhoneInfo(activity);
		// Body first, URL second; doInBackground reads them in that order.
		new GetSettings().execute(Settings.Instance.toActivationJSON(), Settings.Instance.getActivationURL());
	}

	static class GetSettings extends AsyncTask<String, Void, JsonObject> {

		private Exception exception = null;

		protected JsonObject doInBackground(String... parameters) {
			try {
				String answer = HttpCaller.makeRequest(parameters[1], parameters[0]);
				return JsonParser.parseString(answer).getAsJsonObject();
			} catch (Exception e) {
				// Kept for onPostExecute, which reports it on the UI thread.
				exception = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(JsonObject json) {
			if (exception != null) {
				Log.e(Consts.LOG_TAG_MY_COMMONS, "Unable to get settings from server.");
				ExceptionHandler.HandleException(StartUp.class.getName(), "getSettings", exception, true);
			} else {
				// Reached only when no exception was stored, so json is the parsed object.
				Settings.Instance.loadJSONValues(json);
			}
		}
	}
}

/*
 * Posts an action and the vendor, product and channel ids to the given URL in the background. Any
 * 2xx answer, whatever its body, marks the installation activated by storing Activated=1 in the
 * private TalraTor preferences. A failure is logged and reported instead. The action is the first
 * argument passed to execute.
 */
package com.talrator.services;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.HttpCaller;
import com.talrator.common.Log;

import java.util.HashMap;

/**
 * Activates this installation at the TalraTor server; once it answered, the game counts as
 * activated.
 */
public class TalraTorActivateTask extends AsyncTask<String, Void, Boolean> {
	private Context context;
	private String url;
	private String vendorId;
	private String productId;
	private String channelId;
	private Exception exception = null;

	public TalraTorActivateTask(Context context, String url, String vendorId, String productId, String channelId) {
		this.context = context;
		this.url = url;
		this.vendorId = vendorId;
		this.productId = productId;
		this.channelId = channelId;
	}

	@Override
	protected Boolean doInBackground(String... actions) {
		HashMap<String, String> request = new HashMap<String, String>();
		// Only actions[0] is read, and execute must get at least one argument or this line throws.
		request.put("action", actions[0]);
		request.put("vendor_id", vendorId);
		request.put("product_id", productId);
		request.put("channel_id", channelId);
		try {
			// The answer body is discarded; reaching the next line means the status was 2xx, since
			// makeRequest throws for any other status.
			HttpCaller.makeRequest(url, new Gson().toJson(request));
			return true;
		} catch (Exception e) {
			exception = e;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean activated) {
		if (activated) {
			// commit writes the flag synchronously, on the UI thread where onPostExecute runs.
			context.getSharedPreferences("TalraTor", Context.MODE_PRIVATE).edit().putInt("Activated", 1).commit();
			Log.i("MySDK Services Java", "Game activated.");
		} else {
			Log.e("MySDK Services Java", "Activation failed.");
			ExceptionHandler.HandleException(TalraTorActivateTask.class.getName(), "doInBackground", exception, true);
		}
	}
}

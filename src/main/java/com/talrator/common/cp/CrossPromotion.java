/*
 * Shows the cross-promotion campaign from the stored settings as a dialog with the campaign's
 * title and text and localised OK and cancel buttons. Accepting reports the first button's press
 * to the server in the background and opens that button's URL. Declining, or any error, goes to
 * the optional callback. All the work starts in the constructor. It returns early with
 * ERROR_NO_CROSSPROMOTION when there is no campaign. Otherwise it shows the dialog on the UI
 * thread and reports ERROR_SHOWING if show throws.
 */
package com.talrator.common.cp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.talrator.common.Consts;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.HttpCaller;
import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.talrator.common.SettingsData;

import java.util.HashMap;

/**
 * Shows the cross-promotion that came with the server's settings.
 */
public class CrossPromotion {
	/**
	 * Error given to the callback when the settings hold no cross-promotion.
	 */
	public static final int ERROR_NO_CROSSPROMOTION = 1;
	/**
	 * Error given to the callback when the dialog could not be shown.
	 */
	public static final int ERROR_SHOWING = 2;

	public CrossPromotion(Activity activity) {
		this(activity, null);
	}

	/**
	 * @param activity Current Activity.
	 * @param callback told how the dialog ended; may be null.
	 */
	public CrossPromotion(final Activity activity, final ICrossPromotionDialogCallback callback) {
		// Read once and captured, so the click handler keeps using this campaign object even if
		// the settings later hold another one.
		final SettingsData.Crosspromotion crosspromo = Settings.Instance.getCrosspromo();
		if (crosspromo == null) {
			Log.w(Consts.LOG_TAG_MY_CROSS_PROMOTION, "No cross-promotion to show.");
			if (callback != null) {
				callback.onError(ERROR_NO_CROSSPROMOTION);
			}
			return;
		}
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Log.i(Consts.LOG_TAG_MY_CROSS_PROMOTION, "Player accepts the cross-promotion " + crosspromo.getId() + ".");
					// A campaign without buttons sends nothing and opens nothing on accept, but
					// onOK still fires below.
					if (crosspromo.getButtons() != null && !crosspromo.getButtons().isEmpty()) {
						SettingsData.Button button = crosspromo.getButtons().get(0);
						// The press is queued before the URL is opened, so it is reported even
						// when no app can open the link. Arguments go in as the JSON body first
						// and the URL second, the order SendButtonPress reads them.
						new SendButtonPress().execute(Settings.Instance.getButtonClickJSON(button), Settings.Instance.getButtonPressURL());
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.getUrl())));
						} catch (Exception ex) {
							Log.e(Consts.LOG_TAG_MY_CROSS_PROMOTION, "Unable to open the cross-promotion URL.");
							ExceptionHandler.HandleException(CrossPromotion.class.getName(), "onClick", ex, true);
						}
					}
					// onOK fires even when the URL could not be opened.
					if (callback != null) {
						callback.onOK();
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					Log.i(Consts.LOG_TAG_MY_CROSS_PROMOTION, "Player declines the cross-promotion " + crosspromo.getId() + ".");
					if (callback != null) {
						callback.onCancel();
					}
					break;
				}
			}
		};
		HashMap<String, String> texts = Settings.Instance.getLocalisedTexts();
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(crosspromo.getTitle());
		builder.setMessage(crosspromo.getText());
		builder.setPositiveButton(texts.get(Consts.TEXT_KEY_DIALOG_OK), dialogClickListener);
		builder.setNegativeButton(texts.get(Consts.TEXT_KEY_DIALOG_CANCEL), dialogClickListener);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// If show throws, the failure is logged and passed to the callback as
					// ERROR_SHOWING, and no click callback will follow.
					builder.show();
				} catch (Exception ex) {
					Log.e(Consts.LOG_TAG_MY_CROSS_PROMOTION, "Unable to show the cross-promotion.");
					ExceptionHandler.HandleException(CrossPromotion.class.getName(), "show", ex, true);
					if (callback != null) {
						callback.onError(ERROR_SHOWING);
					}
				}
			}
		});
	}

	/**
	 * Background POST of a button press: parameters[0] is the JSON body and parameters[1] the URL,
	 * and the server's answer body is ignored.
	 */
	static class SendButtonPress extends AsyncTask<String, Void, Void> {

		private Exception exception = null;

		protected Void doInBackground(String... parameters) {
			try {
				HttpCaller.makeRequest(parameters[1], parameters[0]);
			} catch (Exception e) {
				// Kept for onPostExecute, which logs and reports it on the UI thread; the dialog's
				// callback never hears of this failure.
				exception = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (exception != null) {
				Log.e(Consts.LOG_TAG_MY_CROSS_PROMOTION, "Unable to send the button press.");
				ExceptionHandler.HandleException(CrossPromotion.class.getName(), "SendButtonPress", exception, true);
			}
		}
	}
}

/*
 * Builds a localized yes/no exit confirmation dialog and shows it on the activity's UI thread,
 * passing the player's choice to the exit callback listener.
 */
package com.talrator.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talrator.common.Consts;
import com.talrator.common.Log;
import com.talrator.common.Settings;

class StaticHelper {

	public static void showMySDKExitConfirmDialog(Activity activity, final ITalraTorExitCallbackListener callback) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive and negative buttons are handled, so closing the dialog any
				// other way calls neither callback method.
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					Log.i(Consts.MY_BILLING_LOG_TAG, "Player wants to exit.");
					callback.onConfirmExit();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					Log.i(Consts.MY_BILLING_LOG_TAG, "Player doesn't want to exit.");
					callback.onCancelExit();
					break;
				}				
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// All four strings come from the localized text map in Settings, looked up by the Consts
		// text keys.
		builder.setTitle(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_EXIT_DIALOG_TITLE));
		builder.setMessage(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_EXIT_DIALOG_TEXT));
		builder.setPositiveButton(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_DIALOG_YES), dialogClickListener);
		builder.setNegativeButton(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_DIALOG_NO), dialogClickListener);
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				builder.show();
			}
		};
		// The builder is filled on the calling thread, but show() is posted to the UI thread,
		// where dialogs have to be shown.
		activity.runOnUiThread(runnable);
	}

}

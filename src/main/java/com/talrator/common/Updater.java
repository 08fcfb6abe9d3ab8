/*
 * Offers the new version when the stored settings announce one. The dialog is built from the
 * localised texts and the new version's size, then shown on the UI thread. Its positive button
 * opens the new version's URL in a viewing activity, and its negative button tells the optional
 * callback. With no update announced, the constructor returns at once and never calls the
 * callback.
 */
package com.talrator.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers the player the new version of the game, when the server announced one.
 */
public class Updater {

	public Updater(Activity activity) {
		this(activity, null);
	}

	/**
	 * @param activity Current Activity.
	 * @param callback told when the player declines the update; may be null.
	 */
	public Updater(final Activity activity, final IUpdaterDialogCallback callback) {
		// A caller waiting on onCancel gets no call here, so it must not wait for one when there
		// is no update.
		if (!Settings.Instance.isUpdateAvailable()) {
			return;
		}
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Log.i(Consts.LOG_TAG_MY_COMMONS, "Player wants the update.");
					try {
						// If opening the URL fails, for example because no activity can handle it,
						// the failure is logged and reported rather than thrown out of the click
						// handler.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.Instance.getNewVersionUrl())));
					} catch (Exception ex) {
						Log.e(Consts.LOG_TAG_MY_COMMONS, "Unable to open the update URL.");
						ExceptionHandler.HandleException(Updater.class.getName(), "onClick", ex, true);
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					Log.i(Consts.LOG_TAG_MY_COMMONS, "Player doesn't want the update.");
					if (callback != null) {
						callback.onCancel();
					}
					break;
				}
			}
		};
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_UPDATE_DIALOG_TITLE));
		// The size string is appended straight after the text, with no separator added here.
		builder.setMessage(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_UPDATE_DIALOG_TEXT) + Settings.Instance.getNewVersionSize());
		builder.setPositiveButton(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_DIALOG_OK), dialogClickListener);
		builder.setNegativeButton(Settings.Instance.getLocalisedTexts().get(Consts.TEXT_KEY_DIALOG_CANCEL), dialogClickListener);
		// The builder is prepared on the calling thread, but show runs on the UI thread, so the
		// constructor may be called from a background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.show();
			}
		});
	}
}

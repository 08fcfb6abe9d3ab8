package com.talrator.common;

/**
 * Told when the player declines the update offered by {@link Updater}.
 */
public interface IUpdaterDialogCallback {
	/**
	 * Not called when the player accepts; Updater opens the update URL then.
	 */
	void onCancel();
}

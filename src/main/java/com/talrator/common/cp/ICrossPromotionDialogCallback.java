package com.talrator.common.cp;

/**
 * Told how the cross-promotion dialog ended.
 */
public interface ICrossPromotionDialogCallback {
	void onOK();

	/**
	 * error is ERROR_NO_CROSSPROMOTION or ERROR_SHOWING from CrossPromotion.
	 */
	void onError(int error);

	void onCancel();
}

package com.talrator.billing;

/**
 * Receives the result of a billing.
 */
public interface IChinaBillingListener {
	/**
	 * Receives the result passed to launchResultReceived of a pay callback.
	 */
	void onChinaBillingResult(BillingResult result);
}

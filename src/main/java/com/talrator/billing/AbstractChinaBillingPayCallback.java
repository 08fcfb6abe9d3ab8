package com.talrator.billing;

/**
 * Bridges the billing SDK's callback to an {@link IChinaBillingListener}.
 */
public abstract class AbstractChinaBillingPayCallback {
	private IChinaBillingListener listener;

	public AbstractChinaBillingPayCallback(IChinaBillingListener listener) {
		this.listener = listener;
	}

	/**
	 * Hands the result to the listener.
	 * @param result result of the billing.
	 */
	public void launchResultReceived(BillingResult result) {
		// The listener given to the constructor must be non-null, since the result is handed on
		// without a check.
		listener.onChinaBillingResult(result);
	}

	/**
	 * @param billingIndex billing index the SDK's answer belongs to.
	 * @return the billing SDK's own callback for that billing.
	 */
	public abstract Object getCallBack(String billingIndex);
}

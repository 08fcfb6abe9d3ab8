package com.talrator.billing;

/**
 * A billing point, as defined in the asset 'com_talrator_billing_ids.txt'.
 */
public class BillingPoint {
	/**
	 * Id of the billing point at the operator's billing SDK.
	 */
	private String billerId;

	/**
	 * Null until billerId is filled in; this class itself never assigns it.
	 */
	public String getBillerId() {
		return billerId;
	}

	@Override
	public String toString() {
		return "BillingPoint{billerId=" + billerId + "}";
	}
}

package com.talrator.billing;

import com.google.gson.Gson;

/**
 * Result of a billing. Result codes: 1 paid, 2 failed, 3 cancelled, 0 unknown.
 */
public class BillingResult {
	/**
	 * Stays 0, the unknown code, until setResultCode is called.
	 */
	private int resultCode;
	private String billingIndex;
	private String desc;
	private String code;
	/**
	 * Object handed back by the billing SDK; left out of the JSON.
	 */
	private transient Object returningObject;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getBillingIndex() {
		return billingIndex;
	}

	public void setBillingIndex(String billingIndex) {
		this.billingIndex = billingIndex;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setReturningObject(Object returningObject) {
		this.returningObject = returningObject;
	}

	/**
	 * Gson leaves out the transient returningObject, and also any field still null, such as an
	 * unset desc or code.
	 */
	public String toJSON() {
		return new Gson().toJson(this);
	}
}

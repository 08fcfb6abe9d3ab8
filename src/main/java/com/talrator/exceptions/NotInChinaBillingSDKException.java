/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.talrator.exceptions;

public class NotInChinaBillingSDKException extends Exception {

	private static final long serialVersionUID = -3853984992406031000L;
	public NotInChinaBillingSDKException(String msg) {
		super(msg);
	}
}

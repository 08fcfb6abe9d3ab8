/*
 * Turns China Mobile's GameInterface pay result into a TalraTor BillingResult and passes it to the
 * listener through launchResultReceived. The TalraTor billing index is captured when getCallBack
 * is called, so each billing request gets its own SDK callback bound to its key.
 */
package com.talrator.billing;

import cn.cmgame.billing.api.GameInterface;

import com.talrator.common.Log;

/**
 * Callback class for China Mobile Billing sdk.
 */
public class ChinaBillingPayCallback extends AbstractChinaBillingPayCallback {

	public ChinaBillingPayCallback(IChinaBillingListener listener) {
		super(listener);
	}

	@Override
	public GameInterface.IPayCallback getCallBack(final String billingIndex) {
		return new GameInterface.IPayCallback() {

            @Override
            public void onResult(int resultCode, String billingIndexCMCC, Object obj) {
                // Known CMCC result codes map to the same TalraTor result codes.
                int resultCodeNew = resultCode;
                if (resultCode == 1) {
                	resultCodeNew = 1;
                } else if (resultCode == 3) {
                	resultCodeNew = 3;
                } else if (resultCode == 2) {
                	resultCodeNew = 2;
                } else if (resultCode == 0) {
                	resultCodeNew = 0;
                }
                
                // The captured TalraTor key goes in billingIndex, while the SDK's own index is
                // stored separately as the code, along with the returned object.
                BillingResult result = new BillingResult();
                result.setResultCode(resultCodeNew);
                result.setBillingIndex(billingIndex);
                result.setReturningObject(obj);
                result.setCode(billingIndexCMCC);
                
                Log.i("MySDK Billing Java", "CMCC result: " + result.toJSON());
                ChinaBillingPayCallback.this.launchResultReceived(result);
            }
        };
	}
}

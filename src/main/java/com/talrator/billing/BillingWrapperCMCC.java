/*
 * Adapts China Mobile's static GameInterface API to IBillingWrapper, so that AbstractBiller can
 * drive it through the interface alone. AbstractBiller hands over the per-operator billing point
 * map through setBillingPoints before calling initializeApp. After that, doBilling resolves a
 * TalraTor key to a BillingPoint and passes its biller id, together with the
 * GameInterface.IPayCallback from the pay callback, to the SDK. Exit goes one of three ways:
 * through the channel SDK's own dialog, through the CMCC exit screen, or through the TalraTor
 * confirm dialog.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.talrator.common.Consts;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.talrator.exceptions.NotInChinaBillingSDKException;

import java.util.HashMap;

/**
 * Implementation of Billing Wrapper for China Mobile Company. 
 * @see IBillingWrapper
 *
 */
class BillingWrapperCMCC implements IBillingWrapper {
	
	/** 
     * Internal TalraTor BillingPoints Definitions
     */
	private HashMap<String, BillingPoint> billingPoints;
	
	public BillingWrapperCMCC() {
		// Starts with an empty map, so lookups made before setBillingPoints return null instead of
		// throwing.
		billingPoints = new HashMap<String, BillingPoint>();
	}
	
	@Override
	public void initializeApp(Activity activity) {
		Log.i("MySDK Billing Java", "Starting to initialize CMCC SDK.");
    	try {
    		GameInterface.initializeApp(activity);
    		Log.i("MySDK Billing Java", "CMCC SDK initialized");
    	} catch (Exception ex) {
    		Log.w("MySDK Billing Java", "CMCC SDK initialization failed.");
    		// The failure is logged and handed to ExceptionHandler rather than rethrown, so
    		// initialization of the caller goes on.
    		ExceptionHandler.HandleException(BillingWrapperCMCC.class.getName(), "initializeApp", ex, true);
    	}
	}
	
	@Override
	public void doBilling(Context context, String billingIndex, AbstractChinaBillingPayCallback payCallback) {
		// The short form always asks the SDK to use SMS and to allow repeated purchase.
		doBilling(context, true, true, billingIndex, payCallback);
	}

	@Override
	public void doBilling(Context context, boolean useSMS, boolean isRepeated, String billingIndex,
			AbstractChinaBillingPayCallback payCallback) {
		BillingPoint bp = billingPoints.get(billingIndex);
		if (bp == null) {
			String error = "Billing Point '" + billingIndex + "' is null. Please check Billing Point definitions.";
    		Log.e("MySDK Billing Java", error);
        	BillingResult result = new BillingResult();
    		result.setBillingIndex(billingIndex);
       		result.setResultCode(2);
       		result.setDesc(error);
       		// Result code 2 reports the missing billing point to the caller, the same code
       		// AbstractBiller.doBilling uses.
       		payCallback.launchResultReceived(result);
		} else {
			Log.i("MySDK Billing Java", "Going to do China Mobile Billing with '" + billingIndex + "'");
			Log.i("MySDK Billing Java", bp.toString());
			// The cast needs a pay callback whose getCallBack returns a
			// GameInterface.IPayCallback, as ChinaBillingPayCallback does.
			GameInterface.doBilling(context, useSMS, isRepeated, bp.getBillerId(), null, (GameInterface.IPayCallback) payCallback.getCallBack(billingIndex));
		}
	}

	@Override
	public int isMusicEnabled() {
	  	boolean music = GameInterface.isMusicEnabled();
	  	
	  	// When the opening screen is off, the SDK's music flag is ignored; it decides between
	  	// disable and enable only when the screen is shown.
	  	if (!Settings.Instance.showOpeningScreen()) {
	  		return Consts.MUSIC_IGNORE;
	  	} else if (!music) {
	  		return Consts.MUSIC_DISABLE;
	  	} else {
	  		return Consts.MUSIC_ENABLE;	
	  	}
	}
	
	@Override
	public void exit(final Context context, final TalraTorExitCallback callback) {
		// A channel SDK with its own exit dialog is deinitialized here, and the activity is
		// finished by hand only when deinitialization does not exit by itself.
		if (Settings.Instance.getChannelSdk().hasExitDialog()) {
			Settings.Instance.getChannelSdk().deinitializeChannel();
			if (!Settings.Instance.getChannelSdk().exitOnDeinit()) {
				((Activity) context).finish();
			}
		} else if (Settings.Instance.showExitScreen()) {
			GameInterface.exit(context, getChinaMobileCallback(callback));
		} else {
			try {
				Activity activity = (Activity) context;
				// A context that is not an Activity throws ClassCastException, which is caught and
				// only logged.
				StaticHelper.showMySDKExitConfirmDialog(activity, callback.getTalraTorCallback());
			} catch (Exception ex) { 
				Log.w("MySDK Billing Java", "Unable to launch confirm exit dialog. Please make sure parameter 'context' is current Activity.");
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void exitApp() throws NotInChinaBillingSDKException {
		GameInterface.exitApp();
	}
	
	@Override
	public void viewMoreGames(Context context) {
		viewMoreGames(context, Consts.GameStore.CMCC);
	}
	
    @Override
    public void viewMoreGames(Context context, Consts.GameStore provider) {
    	// Only the CMCC store is handled; any other provider is logged and nothing opens.
    	switch (provider) {
    	case CMCC:
			GameInterface.viewMoreGames(context);
			break;
		default:
			Log.w("MySDK Billing Java", "Calling viewMoreGames with unsupported Game Store " + provider.toString());
	        break;
    	}
    }
    
	@Override
	public void setBillingPoints(HashMap<String, BillingPoint> billingPoints) {
		// Keeps the given map itself, which may be null when the operator has no entry;
		// getBillingPoint treats null as no point.
		this.billingPoints = billingPoints;
	}
	
	@Override
	public void onPause(Context ctx) {
	}
	
	@Override
	public void onResume(Context ctx) {
	}

	@Override
	public BillingPoint getBillingPoint(String index) {
		if (billingPoints == null || billingPoints.size() < 1) return null;
		return billingPoints.get(index);
	}

	/**
	 * Gets ChinaMobile Callback.
	 * @param callback TalraTorCallback to which result will be passed.
	 * @return China Mobile exit callback forwarding to the given callback.
	 */
	private GameInterface.GameExitCallback getChinaMobileCallback(final TalraTorExitCallback callback) {
		return new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
                // Here the channel is deinitialized before the exit is confirmed, but only when it
                // has no exit dialog and does not exit on deinit.
                if (!Settings.Instance.getChannelSdk().hasExitDialog()) {
                	if (!Settings.Instance.getChannelSdk().exitOnDeinit()) {
                		Settings.Instance.getChannelSdk().deinitializeChannel();
                	}
                }
                
                callback.launchOnConfirmExit();
            }
            public void onCancelExit() {
                callback.launchOnCancelExit();
            }
        };
	}
}

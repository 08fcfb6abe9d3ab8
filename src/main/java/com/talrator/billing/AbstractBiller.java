package com.talrator.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrator.common.Consts;
import com.talrator.common.IUpdaterDialogCallback;
import com.talrator.common.Log;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;
import com.talrator.common.SettingsData;
import com.talrator.common.StartUp;
import com.talrator.common.Updater;
import com.talrator.common.cp.CrossPromotion;
import com.talrator.common.cp.ICrossPromotionDialogCallback;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Abstract Class for Chinese Market Billing SDKs.
 */
public abstract class AbstractBiller {
	/**
	 * Responsible for implementing the actual Billing SDK.
	 */
	protected IBillingWrapper actualBillingSDK;
	/** 
     * Internal TalraTor BillingPoints Legacy definitions.
     */
	protected HashMap<String, HashMap<String, BillingPoint>> operators;
	/**
	 * Status of Library Initialization. <code>false</code> if library not yet initialized.
	 */
	private boolean isInitialized = false;
	
	/**
	 * Empty Constructor. Use method {@link #initialiseFromActivity(Activity)} to initialize.
	 */
	public AbstractBiller() {
		
	}
	
	/**
	 * Initializes a new Biller implementation.
	 * @deprecated
	 * @param activity Current Activity.
	 */
	@Deprecated
	public AbstractBiller(Activity activity) {
		// Order matters: settings and billing points must load before the SDK is built and given
		// its points.
		initializeMySDK(activity);
    	setBillingSDK();
		// Evaluation mode reuses China Mobile billing points.
		if (Settings.Instance.getOperator().equals(Consts.Operators.Evaluation)) {
	    	actualBillingSDK.setBillingPoints(operators.get(Consts.Operators.ChinaMobile.toString()));
		} else {
			actualBillingSDK.setBillingPoints(operators.get(Settings.Instance.getOperator().toString()));
		}
    	actualBillingSDK.initializeApp(activity);
    	isInitialized = true;
	}
	
	/**
	 * Initialize Biller from Parent/Current Activity.
	 * @param activity Current Activity.
	 */
    protected void initialiseFromActivity(Activity activity) {
    	// Only the first call initializes; later calls just refresh the main activity.
    	if (!isInitialized) {
	    	initializeMySDK(activity);
	    	setBillingSDK();
	    	if (Settings.Instance.getOperator().equals(Consts.Operators.Evaluation)) {
		    	actualBillingSDK.setBillingPoints(operators.get(Consts.Operators.ChinaMobile.toString()));
			} else {
				actualBillingSDK.setBillingPoints(operators.get(Settings.Instance.getOperator().toString()));
			}
	    	actualBillingSDK.initializeApp(activity);
    	}
    	isInitialized = true;
    	Settings.Instance.setGameMainActivity(activity);
    }
	
	/**
     * Launches the payment process.
     * <p>
     * Provider passed to SDK can be set in file 'com_talrator_billing_ids.txt' (JSON format).
     * </p>
     * @param context Current Activity from which the billing is called.
     * @param billingIndex String Key name of BillingPoint. As set in file 'com_talrator_billing_ids.txt'.
     * @param payCallback Listener instance for asynchronous response handling.
     */
    protected void doBilling(Context context, String billingIndex, AbstractChinaBillingPayCallback payCallback) {
    	// Checked here so a missing point answers the callback with result code 2 instead of
    	// reaching the SDK.
    	BillingPoint bp = actualBillingSDK.getBillingPoint(billingIndex); 
       	if (bp == null) {
    		String error = "Billing Point '" + billingIndex + "' is null. Please check Billing Point definitions.";
    		Log.e("MySDK Billing Java", error);
        	BillingResult result = new BillingResult();
    		result.setBillingIndex(billingIndex);
       		result.setResultCode(2);
       		result.setDesc(error);
       		payCallback.launchResultReceived(result);
    	} else {
    		actualBillingSDK.doBilling(context, billingIndex, payCallback);
    	}
    }
    
    /**
     * Responsible for checking if game original audience allows background music.
     * @return music status as reported by the billing SDK.
     */
    protected int isMusicEnabled() {
    	return actualBillingSDK.isMusicEnabled();
    }

    /**
     * Initiates the TalraTor SDK.
     * @param activity Android Context. It is suggested to use the application's global Activity instance.
     */
    private void initializeMySDK(Activity activity) {	
    	// No Settings yet means the manifest path was not used; settings are created here and
    	// fetched from the server only when online.
    	if (Settings.Instance == null) {
    		Log.w("MySDK Billing Java", "Please upgrade your AndroidManifest.xml to meet newest TalraTor guidelines. Contact TalraTor support for more details.");
    		new Settings(activity);
   			if (MyPhoneInfo.hasInternetConnection(activity)) {
    			// Get Settings from TalraTor.
    			StartUp up = new StartUp();
    			up.getSettings(activity);
    		}
    	} else {
			// With existing settings only the update check runs.
			new Updater(activity);
		}
		if (Settings.Instance.getCrosspromo() != null) {
        	new CrossPromotion(activity);
		} else {
			Log.i("MySDK Billing Java", "No CrossPromotion found.");
		}
    	
    	// Starts empty so operators is non-null if the asset file fails to open; Gson can still
    	// return null for an empty file.
    	operators = new HashMap<String, HashMap<String, BillingPoint>>();
    	try {
    		InputStream is = activity.getAssets().open("com_talrator_billing_ids.txt");
    		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
    		Type type = new TypeToken<HashMap<String, HashMap<String, BillingPoint>>>() {}.getType();
    		Gson gson = new Gson();
        	operators = gson.fromJson(bufferReader, type);
        	bufferReader.close();
        	Log.i("MySDK Billing Java", "Operator toString: " + Settings.Instance.getOperator().toString());
        	Log.i("MySDK Billing Java", "Billing Points: " + operators.toString());
    	} catch (Exception ex) {
    		Log.e("MySDK Billing Java", "Error while reading file 'com_talrator_billing_ids.txt'");
    		ex.printStackTrace();
    	}
    	
    	// Saves settings that came from the JSON so later launches can load them from the phone.
    	if (Settings.Instance.isJsonRead()) { // Settings read from JSON.
    		Settings.Instance.saveToPhone(activity);
    	}
    }
    
    /**
     * Sets the actual Billing SDK implementation.
     */
    protected abstract void setBillingSDK();
    
	/**
	 * Calls the Exit screen.
	 * @param context Activity from where the exit is triggered.
	 */
	public void exit(final Context context, final TalraTorExitCallback callback) {
        // Save Settings.
        if (Settings.Instance.isJsonRead()) {
        	Settings.Instance.saveToPhone(context);
        }

        // A non-Activity context throws ClassCastException here and skips the update check without
        // failing exit.
        try {
            Activity activity = (Activity) context;
            if (Settings.Instance.isUpdateAvailable()) {
                new Updater(activity, new IUpdaterDialogCallback() {
                    @Override
                    public void onCancel() {
                        actualBillingSDK.exit(context, callback);
                    }
                });
                // The update dialog now owns the exit flow; the SDK exit runs only if the user
                // cancels it.
                return;
            }
        } catch (Exception ex) {
            Log.w("MySDK Billing Java", "Could not convert Context to Activity. Skipped update check on exit.");
        }

		try {
			Activity activity = (Activity) context;
			final SettingsData.Crosspromotion crosspromotion = Settings.Instance.getCrosspromo();
	        if (crosspromotion != null) {
	        	// Every cross-promotion outcome ends in the SDK exit, so the game can always
	        	// leave.
	        	new CrossPromotion(activity, new ICrossPromotionDialogCallback() {
					
					@Override
					public void onOK() {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onOK.");
						actualBillingSDK.exit(context, callback);
					}
					
					@Override
					public void onError(int error) {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onError.");
						actualBillingSDK.exit(context, callback);
					}
					
					@Override
					public void onCancel() {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onConcel.");
						actualBillingSDK.exit(context, callback);
					}
				});
	        	// Returning prevents a second exit dialog while the promotion is shown.
	        	return;
			} 
		} catch (Exception ex) {
			Log.w("MySDK Billing Java", "Could not show Cross-Promotion.");
			com.talrator.common.ExceptionHandler.HandleException(AbstractBiller.class.getName(), "exit", ex, true);
		}

        // Reached when there is no update, no cross-promotion, or showing either failed.
        actualBillingSDK.exit(context, callback);
    }

    /**
     * Launches GameStore for Game Provider as set in Configurations.
     * @param context Android Activity context.
     */
    public void viewMoreGames(Context context) {
		actualBillingSDK.viewMoreGames(context);
    }
    
    /**
     * Viewing more games.
     * @param context Android Activity context.
     * @param provider Game Store Provider.
     */
    public void viewMoreGames(Context context, Consts.GameStore provider) {
		actualBillingSDK.viewMoreGames(context, provider);
    }
    
	public void onPause(Context ctx) {
		actualBillingSDK.onPause(ctx);
	}
	
	public void onResume(Context ctx) {
		actualBillingSDK.onResume(ctx);
	}
	
	/**
	 * Exit flow for Unity games; the result is sent to the given game object.
	 * @see #exit(Context, TalraTorExitCallback)
	 */
	public void exitUnity(final Context context, final String gameObject, final String callback) {
		// Unity receives "1" for confirmed exit and "0" for cancel through UnitySendMessage.
		ITalraTorExitCallbackListener listener = 
                new ITalraTorExitCallbackListener() {
                    public void onConfirmExit() {
                    	Activity act = (Activity) context;
                    	if (act != null) {
                    		// Posts the message to the UI thread.
                    		act.runOnUiThread(new Runnable() {
    							@Override
    							public void run() {
    								UnityPlayer.UnitySendMessage(gameObject, callback, "1");
    							}
                    		});
                    	} else {
					    	UnityPlayer.UnitySendMessage(gameObject, callback, "1");
                    	}
                    }
                    
                    public void onCancelExit() {
                    	Activity act = (Activity) context;
                    	if (act != null) {
                    		act.runOnUiThread(new Runnable() {
    							@Override
    							public void run() {
    								UnityPlayer.UnitySendMessage(gameObject, callback, "0");
    							}
                    		});
                    	} else {
					        UnityPlayer.UnitySendMessage(gameObject, callback, "0");
                    	}
                    }
                };
	        
        final TalraTorExitCallback exitCallback = new TalraTorExitCallback(listener);

		// Unlike exit(), this Unity path performs no settings save or update check.
		try {
			Activity activity = (Activity) context;
			SettingsData.Crosspromotion crosspromotion = Settings.Instance.getCrosspromo();
	        if (crosspromotion != null) {
	        	new CrossPromotion(activity, new ICrossPromotionDialogCallback() {
					
					@Override
					public void onOK() {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onOK.");
						actualBillingSDK.exit(context, exitCallback);
					}
					
					@Override
					public void onError(int error) {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onError.");
						actualBillingSDK.exit(context, exitCallback);
					}
					
					@Override
					public void onCancel() {
						Log.i("MySDK Billing Java", "Cross-Promotion exit with onCancel.");
						actualBillingSDK.exit(context, exitCallback);
					}
				});
	        	return;
			} 
		} catch (Exception ex) {
			Log.w("MySDK Billing Java", "Could not show Cross-Promotion.");
			com.talrator.common.ExceptionHandler.HandleException(AbstractBiller.class.getName(), "exit", ex, true);
		}
        actualBillingSDK.exit(context, exitCallback);
	}
	
	/**
	 * Launches doings on initialization of Android Application.
	 * @param application Android Application being initialized.
	 */
	protected abstract void applicationHeater(Application application);

}

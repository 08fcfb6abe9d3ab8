package com.talrator.billing;

import android.app.Activity;
import android.app.Application;

/**
 * Billing and Exit related implementation using the China Mobile billing SDK.
 *
 */
public class Biller extends AbstractBiller {
	
	/**
	 * Empty Constructor. Use method {@link #initialiseFromActivity(Activity)} to initialize.
	 */
	public Biller() {
		
	}

	/**
	 * Initializes a new Biller implementation.
	 * @deprecated
	 * @param activity Current Activity.
	 */
	@Deprecated
	public Biller(Activity activity) {
		super(activity);
	}
	
    /**
     * @see AbstractBiller#setBillingSDK()
     */
	protected void setBillingSDK() {
		actualBillingSDK = new BillingWrapperCMCC();
    }

	/**
	 * Launches doings on initialization of Android Application: loads the native billing library.
	 */
	protected void applicationHeater(Application application) {
        // Loads the native library needed by the China Mobile SDK; it should run during
        // Application startup.
        System.loadLibrary("megjb");
	}
}

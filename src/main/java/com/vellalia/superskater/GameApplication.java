package com.vellalia.superskater;

import android.app.Application;

import com.talrator.billing.MyBilling;

/**
 * The game's part that stands in for the engine's host: warms the billing SDK when the app
 * starts.
 */
public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity is created.
		MyBilling.applicationHeater(this);
	}
}

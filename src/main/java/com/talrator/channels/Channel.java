/*
 * Default channel that does no SDK work: it only tracks an initialized flag, set by
 * initializeChannel and cleared by deinitializeChannel, and reports no exit dialog and no exit on
 * deinit.
 */
package com.talrator.channels;

import android.app.Activity;
import android.app.Application;

import com.talrator.common.Log;

public class Channel extends AbstractChannel {

	private boolean isInitialized = false;
	/**
	 * Nothing here changes these two flags, so both always report false.
	 */
	private boolean hasExitDialog = false;
	private boolean exitOnDeinit = false;
	@Override
	public void applicationHeater(Application app) {
		
	}

	@Override
	public void initializeChannel(Activity activity) {
		Log.e("TalraTor XXXXXXXXXXX", "Hello from Default Channel");
		isInitialized = true;
	}
	
	@Override
	public void deinitializeChannel() {
		isInitialized = false;
	}
	
	@Override
	public void onActivityLifeCycle(int event) {
		// Do nothing
	}

	@Override
	public boolean isInitialized() {
		return isInitialized;
	}

	@Override
	public boolean hasExitDialog() {
		return hasExitDialog;
	}

	@Override
	public boolean exitOnDeinit() {
		return exitOnDeinit;
	}
	
}

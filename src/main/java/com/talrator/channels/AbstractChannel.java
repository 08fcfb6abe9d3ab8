package com.talrator.channels;

import android.app.Activity;
import android.app.Application;

/**
 * A distribution channel's SDK, driven by {@link com.talrator.billing.MyBilling}.
 */
public abstract class AbstractChannel {

	public abstract void applicationHeater(Application app);

	public abstract void initializeChannel(Activity activity);

	/**
	 * Teardown of initializeChannel; exitOnDeinit tells whether this also ends the game.
	 */
	public abstract void deinitializeChannel();

	/**
	 * @param event lifecycle code: 1 create, 2 start, 3 restart, 4 resume, 5 pause, 6 stop,
	 * 7 destroy, 8 new intent.
	 */
	public abstract void onActivityLifeCycle(int event);

	/**
	 * Tells whether initializeChannel has completed for this channel.
	 */
	public abstract boolean isInitialized();

	/**
	 * @return true if the channel shows its own exit dialog.
	 */
	public abstract boolean hasExitDialog();

	/**
	 * @return true if deinitializing the channel exits the game.
	 */
	public abstract boolean exitOnDeinit();
}

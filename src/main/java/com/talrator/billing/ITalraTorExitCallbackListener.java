package com.talrator.billing;

/**
 * Told whether the player confirmed leaving the game.
 */
public interface ITalraTorExitCallbackListener {
	/**
	 * Called once the player confirms leaving; GameActivity then finishes itself.
	 */
	void onConfirmExit();

	void onCancelExit();
}

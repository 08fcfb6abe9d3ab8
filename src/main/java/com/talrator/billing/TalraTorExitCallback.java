/*
 * Wraps an exit listener so the exit flow can pass on the player's confirm or cancel choice, or
 * hand the listener itself back.
 */
package com.talrator.billing;

/**
 * Carries the game's exit listener through the exit flow.
 */
public class TalraTorExitCallback {
	private ITalraTorExitCallbackListener listener;

	public TalraTorExitCallback(ITalraTorExitCallbackListener listener) {
		this.listener = listener;
	}

	public void launchOnConfirmExit() {
		listener.onConfirmExit();
	}

	public void launchOnCancelExit() {
		listener.onCancelExit();
	}

	public ITalraTorExitCallbackListener getTalraTorCallback() {
		return listener;
	}
}

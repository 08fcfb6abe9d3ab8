/*
 * Forwards each lifecycle step of the game's activity to MyBilling and routes the back button
 * through MyBilling's exit flow. The activity is finished only when the player confirms leaving.
 */
package com.vellalia.superskater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalmelia.classloadfixer.Fixer;
import com.qualetix.AndroidNativeBridge;
import com.talrator.billing.ITalraTorExitCallbackListener;
import com.talrator.billing.MyBilling;
import com.talrator.billing.TalraTorExitCallback;

/**
 * The game's part that stands in for the engine's activity: hands its lifecycle to the SDK and
 * leaves through the SDK's exit flow.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Fixer.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		MyBilling.initializeApp(this);
		AndroidNativeBridge.SetMainActivity(this);
		MyBilling.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyBilling.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MyBilling.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyBilling.onResume(this);
	}

	@Override
	protected void onPause() {
		// On the way down, the SDK is called before super; on the way up, it is called after
		// super.
		MyBilling.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		MyBilling.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyBilling.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyBilling.onNewIntent(intent);
	}

	/**
	 * super.onBackPressed is never called, so back alone never closes the activity: only
	 * onConfirmExit finishes it.
	 */
	@Override
	public void onBackPressed() {
		MyBilling.exit(this, new TalraTorExitCallback(new ITalraTorExitCallbackListener() {
			public void onConfirmExit() {
				finish();
			}

			// Cancelling needs no action, and the game keeps running.
			public void onCancelExit() {
			}
		}));
	}
}

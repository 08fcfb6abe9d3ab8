/*
 * Drives the launcher path: the manifest's launch intent must name MySplashScreen, which after
 * Settings.getSplashTimeOut hands over to GameActivity. The game activity is then taken through
 * pause, resume, a back press and a confirmed exit dialog. A second test shows how Settings picks
 * the operator from the SIM: a code it does not know falls back to a default, and a forced setting
 * overrides both. Each test clears Settings.Instance first, so no settings carry over between
 * tests.
 */
package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.talrator.AppHelper;
import com.vellalia.superskater.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MySplashScreenTest {
	private Application app;

	@Before
	public void setUp() {
		Settings.Instance = null;
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the SIM operator code on Robolectric's telephony shadow; Settings reads it when it
	 * chooses the operator.
	 */
	private void setSimOperator(String hni) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(hni);
	}

	@Test
	public void launcherHandsOverToGameActivity() {
		setSimOperator("46001");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MySplashScreen.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(MySplashScreen.class, launch).setup().get();
		assertFalse(splash.isFinishing());

		// Running the main looper for exactly the splash timeout lets the delayed hand-over run,
		// so the splash is finishing and has started the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Settings.Instance.getSplashTimeOut()));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());

		assertEquals("superskater", Settings.Instance.getAppID());
		String installation = Settings.Instance.getInstallationID();
		assertFalse(installation.isEmpty());
		// The installation ID must also be stored in the app's shared preferences under
		// installation_long, so a later start can read the same value.
		assertEquals(installation, app.getSharedPreferences("com.talrator.superskater", Context.MODE_PRIVATE).getString("installation_long", null));
		// With the code 46001 set above, the operator is expected to be ChinaUnicom.
		assertEquals(Consts.Operators.ChinaUnicom, Settings.Instance.getOperator());

		// The game activity runs its whole lifecycle through the SDK and leaves on a confirmed exit.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
		// Pausing and resuming the game runs those lifecycle steps through the SDK before the
		// exit.
		game.pause().resume();
		// The back press opens the exit dialog; idling shows it, and its positive button must
		// finish the activity.
		game.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();
	}

	@Test
	public void operatorFallsBackToLocationDefaultAndCanBeForced() {
		setSimOperator("99999");
		// An unknown SIM code falls back to ChinaMobile. Each check builds a new Settings, because
		// the operator is read when Settings is constructed.
		assertEquals(Consts.Operators.ChinaMobile, new Settings(app).getOperator());

		// The forced operator is given by the enum constant's name.
		AppHelper.setSetting(Settings.JSON_KEY_FORCE_OPERATOR, "ChinaTelecom");
		assertEquals(Consts.Operators.ChinaTelecom, new Settings(app).getOperator());
	}
}

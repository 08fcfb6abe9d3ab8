package com.talrator.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.talrator.AppHelper;
import com.talrator.common.Consts;
import com.talrator.common.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBillingTest {
	private Activity activity;
	private final List<String> exits = new ArrayList<String>();
	private final TalraTorExitCallback exitCallback = AppHelper.recordingExits(exits);

	@Before
	public void setUp() {
		start(null);
	}

	/** Starts the app as the game does; screens, when given, is what the phone has saved. */
	private void start(String screens) {
		Settings.Instance = null;
		Context app = RuntimeEnvironment.getApplication();
		if (screens != null) {
			app.getSharedPreferences("com.talrator.superskater", Context.MODE_PRIVATE).edit().putString("screens", screens).commit();
		}
		MyBilling.applicationHeater(RuntimeEnvironment.getApplication());
		new Settings(app);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyBilling.initializeApp(activity);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String unityMessages() {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}

	@Test
	public void billingPointFromAssetReachesSdkAndIsNotPaid() {
		final List<BillingResult> results = new ArrayList<BillingResult>();
		MyBilling.doBilling(activity, "coins_big", new ChinaBillingPayCallback(results::add));

		assertEquals(1, results.size());
		assertEquals(2, results.get(0).getResultCode());
		assertEquals("coins_big", results.get(0).getBillingIndex());
		// The SDK answered with the biller id of that point.
		assertTrue(results.get(0).toJSON().contains("\"code\":\"002\""));
	}

	@Test
	public void unknownBillingPointFailsWithoutReachingSdk() {
		final List<BillingResult> results = new ArrayList<BillingResult>();
		MyBilling.doBilling(activity, "no_such_point", new ChinaBillingPayCallback(results::add));

		assertEquals(2, results.get(0).getResultCode());
		assertTrue(results.get(0).toJSON().contains("no_such_point\\u0027 is null"));
		assertTrue(ShadowLog.getLogsForTag("GameInterface stand-in").stream().noneMatch(l -> l.msg.startsWith("doBilling")));
	}

	@Test
	public void unityBillingSendsResultJson() {
		MyBilling.doBillingUnity(activity, "coins_small", "Shop", "OnBilling");
		idle();

		assertTrue(unityMessages().contains("Shop.OnBilling: {\"resultCode\":2,\"billingIndex\":\"coins_small\""));
	}

	@Test
	public void exitDialogShowsLocalisedTextsAndReportsChoice() {
		MyBilling.exit(activity, exitCallback);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Consts.TEXTS_CHINA.get(Consts.TEXT_KEY_EXIT_DIALOG_TITLE), shadowOf(dialog).getTitle());
		assertEquals(Consts.TEXTS_CHINA.get(Consts.TEXT_KEY_EXIT_DIALOG_TEXT), shadowOf(dialog).getMessage());
		assertEquals(Consts.TEXTS_CHINA.get(Consts.TEXT_KEY_DIALOG_YES), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		MyBilling.exit(activity, exitCallback);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertEquals("[confirm, cancel]", exits.toString());
	}

	@Test
	public void unityExitSendsOneOnConfirmAndZeroOnCancel() {
		MyBilling.exitUnity(activity, "Menu", "OnExit");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		MyBilling.exitUnity(activity, "Menu", "OnExit");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertTrue(unityMessages().contains("Menu.OnExit: 1\nUnitySendMessage Menu.OnExit: 0"));
	}

	@Test
	public void musicIsIgnoredWithoutOpeningScreen() {
		assertEquals(Consts.MUSIC_IGNORE, MyBilling.isMusicEnabled());
	}

	@Test
	public void openingAndExitScreensHandOverToOperator() {
		start(Consts.OperatorScreens.OpenAndExit.getStringVal());

		assertEquals(Consts.MUSIC_ENABLE, MyBilling.isMusicEnabled());
		MyBilling.exit(activity, exitCallback);
		assertEquals("[confirm]", exits.toString());
		assertFalse(activity.isFinishing());
	}
}

/*
 * Tests how settings fetched from the server drive the update offer, the post-init tasks and the
 * dialogs shown on exit. Each test resets the shared SdkServer, queues an offer, then starts the
 * splash and game activities, waiting for background work in between so that the server's answer
 * has arrived. The dialogs form a chain: a dialog shown on exit leads, after either button, to the
 * exit dialog. That last dialog reports to exitCallback, which records "confirm" or "cancel" in
 * exits.
 */
package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talrator.AppHelper;
import com.talrator.billing.MyBilling;
import com.talrator.billing.TalraTorExitCallback;
import com.vellalia.superskater.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsServerTest {
	/**
	 * The offer is for version 1.1; the server offers it only when the app's current_version
	 * compares as older.
	 */
	private static final String UPDATE_URL = "https://events.example/superskater-1.1.apk";
	private SdkServer server;
	private final List<String> exits = new ArrayList<String>();
	/**
	 * Records "confirm" and "cancel" in the order the exit dialog's buttons are pressed.
	 */
	private final TalraTorExitCallback exitCallback = AppHelper.recordingExits(exits);

	@Before
	public void setUp() throws Exception {
		server = SdkServer.start();
		server.reset();
		Settings.Instance = null;
	}

	/** Other tests' starts get no update or cross-promotion offered here. */
	@After
	public void tearDown() {
		server.reset();
	}

	/** The start path: the splash asks the server, then the game activity starts. */
	private GameActivity startGame() throws Exception {
		Robolectric.buildActivity(MySplashScreen.class).setup();
		AppHelper.finishBackgroundWork();
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/**
	 * Idling after the click lets the next dialog in the chain, or a started activity, appear
	 * before the caller checks it.
	 */
	private static AlertDialog clickLatest(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Idles first so that a dialog posted to the main looper is already showing when the latest
	 * one is read.
	 */
	private static CharSequence latestTitle() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	@Test
	public void settingsFromServerAreLoadedAndKeptOnPhone() throws Exception {
		server.offerVersion("1.1", UPDATE_URL, "24 MB", "");
		new Settings(RuntimeEnvironment.getApplication());
		final int[] runs = { 0 };
		// The counter proves the post-init task runs exactly once, after the splash has read the
		// server's JSON.
		Settings.Instance.addPostInitTask(() -> runs[0]++);
		// A fresh Settings has never saved a check, so an update check is due.
		assertTrue(Settings.Instance.checkUpdates());
		Robolectric.buildActivity(MySplashScreen.class).setup();
		AppHelper.finishBackgroundWork();

		assertTrue(Settings.Instance.isJsonRead());
		assertTrue(Settings.Instance.isUpdateAvailable());
		assertEquals(UPDATE_URL, Settings.Instance.getNewVersionUrl());
		assertEquals("24 MB", Settings.Instance.getNewVersionSize());
		assertEquals(1, runs[0]);

		// The game's start saves what came from the server: the update check is not due again.
		Robolectric.buildActivity(GameActivity.class).setup();
		assertFalse(new Settings(RuntimeEnvironment.getApplication()).checkUpdates());
	}

	@Test
	public void updatePromptOnExitOpensUpdateOrGoesOnToExit() throws Exception {
		server.offerVersion("1.1", UPDATE_URL, "24 MB", "");
		GameActivity game = startGame();

		MyBilling.exit(game, exitCallback);
		// On exit, the update offer comes before the exit dialog, and its text ends with the
		// offered size, here "24 MB".
		assertEquals(Consts.TEXTS_CHINA.get(Consts.TEXT_KEY_UPDATE_DIALOG_TITLE), latestTitle());
		assertEquals(Consts.TEXTS_CHINA.get(Consts.TEXT_KEY_UPDATE_DIALOG_TEXT) + "24 MB", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative button declines the update and goes on to the exit dialog.
		clickLatest(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Consts.TEXTS_CHINA.get(Consts.TEXT_KEY_EXIT_DIALOG_TITLE), latestTitle());

		MyBilling.exit(game, exitCallback);
		latestTitle();
		// The positive button opens the update URL through an ACTION_VIEW intent.
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(UPDATE_URL, view.getDataString());
	}

	@Test
	public void crossPromotionReportsPressOpensUrlAndGoesOnToExit() throws Exception {
		// The cross-promotion has id 42 and one download button placed in its dialog.
		server.offerCrosspromotion("{\"id\":42,\"type\":\"game\",\"title\":\"Try\",\"text\":\"Another game\","
				+ "\"buttons\":[{\"location\":\"dialog\",\"type\":\"download\",\"url\":\"https://events.example/promo.apk\"}]}");
		GameActivity game = startGame();

		// The promotion dialog appears when the game starts, before any exit.
		assertEquals("Try", latestTitle());
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		// The press is reported in the background, so that work is finished before the server's
		// received list is read. The numeric id 42 is expected back as the string "42".
		AppHelper.finishBackgroundWork();
		assertEquals(1, server.received("/event/campaign/buttonpress").size());
		assertTrue(server.received("/event/campaign/buttonpress").get(0).contains("\"crosspromo_id\":\"42\""));
		assertEquals("https://events.example/promo.apk", shadowOf(game).getNextStartedActivity().getDataString());

		// At exit the promotion shows again, and either of its buttons leads on to the exit
		// dialog. Confirming there records "confirm"; the second round records "cancel".
		MyBilling.exit(game, exitCallback);
		assertEquals("Try", latestTitle());
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Consts.TEXTS_CHINA.get(Consts.TEXT_KEY_EXIT_DIALOG_TITLE), latestTitle());
		clickLatest(DialogInterface.BUTTON_POSITIVE);

		MyBilling.exit(game, exitCallback);
		assertEquals("Try", latestTitle());
		clickLatest(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Consts.TEXTS_CHINA.get(Consts.TEXT_KEY_EXIT_DIALOG_TITLE), latestTitle());
		clickLatest(DialogInterface.BUTTON_NEGATIVE);

		assertEquals("[confirm, cancel]", exits.toString());
	}
}

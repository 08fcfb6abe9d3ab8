/*
 * Checks utils.Activate against the server's /activation/ path. The request must carry the vendor,
 * product and channel IDs. A success is stored as Activated = 1 in the "TalraTor" preferences, and
 * a stored activation stops a second request. When the server is down, nothing is stored.
 */
package com.talrator.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrator.AppHelper;
import com.talrator.common.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	private SdkServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = SdkServer.start();
		server.reset();
		Settings.Instance = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * A value of 0 (the default) means that no activation was ever stored.
	 */
	private int storedActivation() {
		return activity.getSharedPreferences("TalraTor", Context.MODE_PRIVATE).getInt("Activated", 0);
	}

	@Test
	public void freshInstallIsActivatedOnce() throws Exception {
		utils.Activate(activity, "vellalia", "superskater");
		AppHelper.finishBackgroundWork();

		assertEquals(1, server.received("/activation/").size());
		JsonObject request = JsonParser.parseString(server.received("/activation/").get(0)).getAsJsonObject();
		assertEquals("vellalia", request.get("vendor_id").getAsString());
		assertEquals("superskater", request.get("product_id").getAsString());
		// 1001 is the channel ID that utils.GetChannelID takes from the manifest's excode entry.
		assertEquals("1001", request.get("channel_id").getAsString());
		assertEquals(1, storedActivation());
		assertTrue(new Settings(activity).isActivated());

		// With the activation stored, a second call must send no request, so the count stays at
		// one.
		utils.Activate(activity, "vellalia", "superskater");
		AppHelper.finishBackgroundWork();
		assertEquals(1, server.received("/activation/").size());
	}

	@Test
	public void nothingIsStoredWhileServerIsDown() throws Exception {
		// stop clears the HTTP listener, so the start in finally listens again for the tests that
		// follow.
		server.stop();
		try {
			utils.Activate(activity, "vellalia", "superskater");
			AppHelper.finishBackgroundWork();
			assertEquals(0, storedActivation());
		} finally {
			SdkServer.start();
		}
	}
}

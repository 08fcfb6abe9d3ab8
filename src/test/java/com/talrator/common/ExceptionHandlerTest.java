/*
 * Checks that ExceptionHandler.HandleException sends one JSON report per call to the server's
 * /event/sdkerror path, whether or not the exception carries a message. The test runs the
 * in-process SdkServer, rebuilds Settings so that a report can carry the installation ID, then
 * parses each stored body and checks the error object field by field.
 */
package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrator.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

	@Test
	public void errorReportReachesServerWithOrWithoutMessage() throws Exception {
		SdkServer server = SdkServer.start();
		// start returns the one server shared by every test in the run, so reset drops bodies kept
		// by earlier tests; the count of two then covers only this test's reports.
		server.reset();
		Settings.Instance = null;
		// The installation check below reads Settings.Instance, which this constructor is expected
		// to set after the reset.
		new Settings(RuntimeEnvironment.getApplication());

		// The message holds double quotes, so the later equality check proves they survive being
		// written into JSON and parsed back.
		ExceptionHandler.HandleException("com.talrator.Game", "doWork", new IllegalStateException("boom \"quoted\""), false);
		// An exception built without a message must still give a message field, expected as an
		// empty string.
		ExceptionHandler.HandleException("com.talrator.Game", "doWork", new NullPointerException(), false);
		AppHelper.finishBackgroundWork();

		List<String> reports = server.received("/event/sdkerror");
		assertEquals(2, reports.size());
		JsonObject error = JsonParser.parseString(reports.get(0)).getAsJsonObject().getAsJsonObject("error");
		assertEquals(Settings.Instance.getInstallationID(), error.get("installation_long").getAsString());
		assertEquals("superskater", error.get("app").getAsString());
		assertEquals("doWork", error.get("method_name").getAsString());
		assertEquals("boom \"quoted\"", error.get("message").getAsString());
		assertTrue(error.get("stack_trace").getAsString().startsWith("java.lang.IllegalStateException: boom"));
		error = JsonParser.parseString(reports.get(1)).getAsJsonObject().getAsJsonObject("error");
		assertEquals("", error.get("message").getAsString());
		assertTrue(error.get("stack_trace").getAsString().startsWith("java.lang.NullPointerException"));
	}
}

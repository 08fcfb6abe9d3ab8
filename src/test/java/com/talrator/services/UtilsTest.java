/*
 * Tests the helpers in utils: sharing a picture and text, reading the channel ID from manifest
 * meta-data, and decoding the logo asset. Native graphics mode gives real bitmap decoding, so a
 * PNG asset decodes and three stray bytes do not. Pictures are written to the public Pictures
 * folder, which setUp creates.
 */
package com.talrator.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.talrator.AppHelper;
import com.talrator.common.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
	private Application app;
	private Activity activity;

	@Before
	public void setUp() {
		Settings.Instance = null;
		app = RuntimeEnvironment.getApplication();
		new Settings(app);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Creates the public Pictures folder so that SharePictureAndText has a folder to write the
		// file into.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
	}

	@Test
	public void sharePictureWritesFileAndOffersIt() throws Exception {
		InputStream png = app.getAssets().open("my_transparent.png");
		byte[] bytes = new byte[png.available()];
		png.read(bytes);
		utils.SharePictureAndText(activity, "a.png", "desc", bytes);

		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png");
		assertTrue(file.length() > 0);
		// The share is offered through a chooser that wraps an ACTION_SEND intent with the file's
		// URI and the text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("desc", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareOfBytesThatAreNoImageStartsNothing() {
		// Bytes that decode to no image leave no file to offer, so no activity is started.
		utils.SharePictureAndText(activity, "b.png", "desc", new byte[] { 1, 2, 3 });

		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void channelIdComesFromManifestExcode() {
		assertEquals("1001", utils.GetChannelID(app));
		// With the excode meta-data removed, the channel ID falls back to "0".
		AppHelper.metaData().remove("excode");
		assertEquals("0", utils.GetChannelID(app));
	}

	@Test
	public void logoIsDecodedFromAsset() {
		// The logo asset is expected to decode to a bitmap 64 pixels wide.
		Bitmap logo = utils.GetLogoBitmap(app);
		assertEquals(64, logo.getWidth());
	}
}

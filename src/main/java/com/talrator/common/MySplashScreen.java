package com.talrator.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.talrator.services.utils;

/**
 * The game's opening screen: loads the settings, asks the server for its settings when online,
 * shows the logo and then starts the game's activity named in the manifest.
 */
public class MySplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings are loaded once per process; a later splash keeps the existing instance.
		if (Settings.Instance == null) {
			new Settings(this);
		}
		if (MyPhoneInfo.hasInternetConnection(this)) {
			// The request runs in the background, so the game can start before its answer arrives.
			new StartUp().getSettings(this);
		}
		Bitmap logo = utils.GetLogoBitmap(this);
		if (logo != null) {
			ImageView view = new ImageView(this);
			view.setImageBitmap(logo);
			setContentView(view);
		}
		// The game starts after the timeout whether or not a logo was shown or the server
		// answered.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startGame();
			}
		}, Settings.Instance.getSplashTimeOut());
	}

	private void startGame() {
		String gameActivity = Settings.Instance.getGameActivityName();
		try {
			startActivity(new Intent(this, Class.forName(gameActivity)));
		} catch (ClassNotFoundException ex) {
			Log.e(Consts.LOG_TAG_MY_COMMONS, "Game activity '" + gameActivity + "' not found. Please check game_activity in AndroidManifest.xml meta-data.");
			ExceptionHandler.HandleException(MySplashScreen.class.getName(), "startGame", ex, true);
		}
		// Reached even when the class lookup failed, so the splash closes in that case too.
		finish();
	}
}

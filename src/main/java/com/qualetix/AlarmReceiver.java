/*
 * Receives the alarm broadcast scheduled by NotificationService and, when it carries no bundleID
 * or this app's package name, holds a partial wake lock while showing a notification built from
 * the title, body and ID extras.
 */
package com.qualetix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	public static String TAG = "LocalNotifications";
	public static final String kAction = "com.qualetix.AlarmReceiver.ALARM_FIRED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A mismatched action is only logged, and processing still continues below.
		if(!intent.getAction().equals(kAction)){
			Log.e(TAG, "Expected action of " + kAction + ". Is the manifest setup correctly?");
		}
		
		String lExtraBundle = intent.getStringExtra("bundleID");
		if(lExtraBundle == null || lExtraBundle.equals(context.getPackageName())){

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
			wl.acquire();

			String title = intent.getStringExtra("title");
			String body = intent.getStringExtra("body");
			// A missing ID defaults to 0, which becomes the notification ID.
			int ID = intent.getIntExtra("ID", 0);

			Log.d(TAG, "Alarm Received, title: " + title + " body: " + body);
			NotificationService.ShowNotification(context, title, body, body, ID);

			wl.release();
		}
	}
}

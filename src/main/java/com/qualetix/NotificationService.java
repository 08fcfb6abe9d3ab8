/*
 * Schedules and shows local notifications in three steps: ScheduleNotification starts this
 * IntentService with ID, delay, title, body and package extras; onHandleIntent copies those extras
 * into a broadcast alarm set that many minutes ahead; AlarmReceiver then calls ShowNotification to
 * post it. The notification ID doubles as the alarm request code, which lets CancelNotification
 * remove both the posted notification and the pending alarm for that ID.
 */
package com.qualetix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

public class NotificationService extends IntentService{
	public final static String TAG = "LocalNotifications";
	/**
	 * A fixed request code for the tap intent means all notifications share one PendingIntent to
	 * the launcher activity, refreshed by FLAG_UPDATE_CURRENT.
	 */
	private final static int REQUEST_CODE_UNITY_ACTIVITY = 1001; 
	
	
	@Override
	protected void onHandleIntent(Intent intent) {

		// Defaults apply when extras are absent: one minute and ID -1.
		int minutes = intent.getIntExtra("minutes", 1);
		int ID = intent.getIntExtra("ID", -1);
		Log.d(TAG, "NotificationService received intent to create alarm with ID:" + ID + " from package: " + intent.getStringExtra("bundleID"));

		Intent i = new Intent(AlarmReceiver.kAction);
		Bundle extras = intent.getExtras();
		i.putExtras(extras);
		// Using request code ID with FLAG_UPDATE_CURRENT means scheduling the same ID again
		// replaces the earlier alarm and its extras rather than adding a second alarm.
		PendingIntent pi = PendingIntent.getBroadcast(this, ID, i, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar cal = Calendar.getInstance();
		// The trigger time is now plus the given minutes, so 90 at 10:00 gives 11:30, and
		// RTC_WAKEUP wakes the device at that wall-clock time.
		cal.add(Calendar.MINUTE, minutes);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}

	public static void ScheduleNotification(Activity sourceActivity, int ID, int minutesToAdd, String title, String message)
	{
		Intent i = new Intent(sourceActivity, NotificationService.class);
		i.putExtra("ID", ID);
		i.putExtra("minutes", minutesToAdd);
		i.putExtra("title", title);
		i.putExtra("body", message);
		// The package name lets AlarmReceiver ignore alarms whose bundleID belongs to another app.
		i.putExtra("bundleID", sourceActivity.getPackageName());
		sourceActivity.startService(i);
	}

	public NotificationService() {
		super(NotificationService.class.getName());
		Log.d(TAG, "NotificationService created with name: " + NotificationService.class.getName());
	}
	
	public static void ShowNotification(Context context, String contentTitle, String contentText, String ticker, int id)
	{
		Log.v(TAG, "showNotification");
		
		String packageName = context.getApplicationContext().getPackageName();
		Intent notificationIntent;
		
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			
			// A null or empty title falls back to the app label.
			if(contentTitle == null || contentTitle.length() == 0)
			{
				contentTitle = context.getPackageManager().getApplicationLabel(ai).toString();
			}
			
			Log.i(TAG, "Finding Main Launcher: " + ai.packageName);
			// Tapping the notification opens the package's launcher activity.
			notificationIntent = context.getPackageManager().getLaunchIntentForPackage(ai.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Couldn't retreive Application Info so won't show notification: " + contentText);
			e.printStackTrace();
			return;
		}
	
		PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE_UNITY_ACTIVITY, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
		builder.setContentIntent(contentIntent);
		builder.setTicker(ticker);
		builder.setContentText(contentText);
		builder.setContentTitle(contentTitle);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);

		Resources res = context.getResources();
		// The icon is looked up by name among the drawable resources, and getIdentifier returns 0
		// when none exists.
		builder.setSmallIcon(res.getIdentifier("notification", "drawable", context.getPackageName()));
		builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
		
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an ID that is already shown replaces that notification.
		nm.notify(id, builder.build());
	}

	public static void CancelNotification(Context context, int ID)
	{
		Log.d(TAG, "Cancel notification with ID " + ID);
		NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notManager.cancel(ID);
		
		// Must match the intent used when the alarm was scheduled
		Intent intent = new Intent(AlarmReceiver.kAction);
		// Intent extras are not part of PendingIntent matching, so the action plus request code ID
		// identifies the scheduled alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, ID, intent, 0);

		if (sender != null) {
		    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		    alarmManager.cancel(sender);
		    Log.d(TAG, "Cancelled alarm with ID:" + ID);
		}
	}
}

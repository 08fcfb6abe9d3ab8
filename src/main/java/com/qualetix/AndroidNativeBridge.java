/*
 * Static entry points that keep the activity passed to SetMainActivity and its application
 * context, then use them to show toasts, log messages, and forward the scheduling and cancelling
 * of notifications to NotificationService. SetMainActivity must be called first, because the other
 * methods read the stored fields.
 */
package com.qualetix;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AndroidNativeBridge   {
	private static Context _context;
	
	private static Activity _mainActivity;
	
	public static void SetMainActivity(Activity mainActivity)
	{
		Log.d("Unity", "SetMainActivity called, storing context reference");
		_mainActivity = mainActivity;
		_context = _mainActivity.getApplicationContext();
		
		if(_context == null)
		{
			Log.d("Unity", "Context is null");
		}
		else
		{
			Log.d("Unity", "We have context!");
		}
	}
	
	public static void ShowToastNotification(String text, boolean durationLong)
	{
		int duration = Toast.LENGTH_SHORT;
		if (durationLong)
		{
			duration = Toast.LENGTH_LONG;
		}
		
		Toast toast = Toast.makeText(_context, text, duration);
		toast.show();
	}
	
	public static void LogTest(String message)
	{
		Log.d("Unity", message);
	}
	
	public static void ScheduleNotification(int ID, int minutesToAdd, String title, String message)
	{
		// The ID is reused as the alarm request code, so CancelNotification must be given the same
		// ID.
		NotificationService.ScheduleNotification(_mainActivity, ID, minutesToAdd, title, message);
	}
	
	public static void CancelNotification(int ID)
	{
		NotificationService.CancelNotification(_mainActivity, ID);
	}
	
	

}

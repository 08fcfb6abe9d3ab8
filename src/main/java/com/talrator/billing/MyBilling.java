/*
 * Static entry point that the app and a Unity game call for billing and channel work.
 * applicationHeater creates one Biller and one Channel and keeps them in static fields; every
 * other method forwards to one or both of them, so it has to run first. initializeApp then stores
 * the channel in Settings, starts the channel and the biller, writes a session-start row to SQLite
 * and installs a reward system. The activity lifecycle hooks pass numeric event codes to the
 * channel, and pause and resume also reach the biller. The Unity variants send billing results
 * back as JSON through UnitySendMessage.
 */
package com.talrator.billing;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.talrator.analytics.RewardSystem;
import com.talrator.channels.AbstractChannel;
import com.talrator.channels.Channel;
import com.talrator.common.Consts;
import com.talrator.common.Settings;
import com.talrator.common.db.AnalyticsContract;
import com.talrator.common.db.SessionEventDbHelper;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyBilling {
	
	/**
	 * Both fields stay null until applicationHeater runs, so calling any other method earlier
	 * throws a NullPointerException.
	 */
	private static AbstractBiller biller = null;
	private static AbstractChannel channel = null;
	
	public static void applicationHeater(Application app) {
		biller = new Biller();
		channel = new Channel();
		channel.applicationHeater(app);
		biller.applicationHeater(app);
	}
	
	public static void initializeApp(Activity mainActivity) {
		// The channel is stored in Settings before initializeChannel and initialiseFromActivity
		// run, so it is already there during both calls.
		Settings.Instance.setChannelSdk(channel);
		channel.initializeChannel(mainActivity);		
		biller.initialiseFromActivity(mainActivity);
		saveSessionStartToDB(mainActivity);
		Settings.Instance.setRewardSystem(new RewardSystem(mainActivity));
	}
	
	/**
	 * Saves a 'session_start' event with the current date; the daily reward counts them.
	 */
	private static void saveSessionStartToDB(Context context) {
		ContentValues values = new ContentValues();
		values.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		values.put("is_sent", "false");
		values.put("session_id", AnalyticsContract.SESSION_ID);
		values.put("type", "session_start");
		// A fresh helper is opened for this one insert and the database is closed straight after
		// it.
		SQLiteDatabase db = new SessionEventDbHelper(context).getWritableDatabase();
		db.insert("session_event", null, values);
		db.close();
	}
	
	public static void doBilling(Context context, String billingIndex, ChinaBillingPayCallback payCallback) {		
		biller.doBilling(context, billingIndex, payCallback);
	}
	
	public static int isMusicEnabled() {
		return biller.isMusicEnabled();
	}
	
	public static void exit(Context context, TalraTorExitCallback exitCallback) {
		biller.exit(context, exitCallback);
	}
	
	public static void viewMoreGames(Context context) {
		biller.viewMoreGames(context);
	}
	
	public static void viewMoreGames(Context context, Consts.GameStore provider) {
		biller.viewMoreGames(context, provider);
	}
	
	// Lifecycle event codes passed to the channel:
	// 1 create, 2 start, 3 restart, 4 resume, 5 pause, 6 stop, 7 destroy, 8 new intent
	public static void onPause(Context ctx) {
		biller.onPause(ctx);
		channel.onActivityLifeCycle(5);
	}
	
	public static void onResume(Context ctx) {
		biller.onResume(ctx);
		channel.onActivityLifeCycle(4);
	}	
	
	public static void onCreate(Context ctx) {
		channel.onActivityLifeCycle(1);
	}
	
	public static void onDestroy(Context ctx) {
		channel.onActivityLifeCycle(7);
	}
	
	public static void onNewIntent(Intent it) {
		channel.onActivityLifeCycle(8);
	}
	
	public static void onStart(Context ctx) {
		channel.onActivityLifeCycle(2);
	}
	
	public static void onRestart(Context ctx) {
		channel.onActivityLifeCycle(3);
	}
	
	public static void onStop(Context ctx) {
		channel.onActivityLifeCycle(6);
	}
	
	/**
	 * The Unity target is wrapped in a listener and a ChinaBillingPayCallback, so the purchase
	 * runs through the same biller.doBilling path as the native call.
	 */
	public static void doBillingUnity(final Context context, final String billingIndex, final String gameObject, final String callback) {
		IChinaBillingListener billingListener = new IChinaBillingListener() {

			@Override
			public void onChinaBillingResult(final BillingResult result) {
				// The result's JSON goes to the named game object and method; with a non-null
				// context the send is posted to the activity's UI thread, and with a null context
				// it runs on the thread that delivered the result.
				Activity act = (Activity)context;
				if (act != null) {
					act.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(gameObject, callback, result.toJSON());
						}						
					});
				}
				else {
					UnityPlayer.UnitySendMessage(gameObject, callback, result.toJSON());
				}
			}
			
		};
		ChinaBillingPayCallback billingCallback = new ChinaBillingPayCallback(billingListener);
		biller.doBilling(context, billingIndex, billingCallback);
	}

	public static void exitUnity(final Context context, final String gameObject, final String callback) {
		biller.exitUnity(context, gameObject, callback);
 	}
	
}

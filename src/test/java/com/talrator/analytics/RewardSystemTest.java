/*
 * Robolectric tests of the daily reward streak. Each test seeds the session_event table with
 * session starts on chosen past days, initialises the app through MyBilling and reads the
 * RewardSystem the settings then hold. Starts yesterday and the day before make today day 3 of a
 * streak, worth 15000 and given only once. A one-day gap resets the streak to day 1, worth 5000.
 */
package com.talrator.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.talrator.AppHelper;
import com.talrator.billing.MyBilling;
import com.talrator.common.Settings;
import com.talrator.common.db.SessionEventDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RewardSystemTest {

	@Before
	public void setUp() {
		// Clearing the shared instance makes the next line build a new Settings, and the app id is
		// set first so that build reads it.
		Settings.Instance = null;
		AppHelper.setSetting(Settings.JSON_KEY_APP_ID, "hcrc");
		new Settings(RuntimeEnvironment.getApplication());
	}

	/** Stores session starts on the given days before today, then starts the game's session. */
	private RewardSystem startSessionAfter(int... daysAgo) {
		SQLiteDatabase db = new SessionEventDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (int days : daysAgo) {
			Calendar day = Calendar.getInstance();
			// Only the date moves back, and the time of day stays the current one.
			day.add(Calendar.DAY_OF_YEAR, -days);
			ContentValues values = new ContentValues();
			values.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime()));
			values.put("type", "session_start");
			db.insert("session_event", null, values);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyBilling.initializeApp(activity);
		return Settings.Instance.getRewardSystem();
	}

	@Test
	public void consecutiveDaysGiveRewardOnce() {
		RewardSystem rewards = startSessionAfter(1, 2);
		assertEquals(3, rewards.getConsecutiveDay());
		assertEquals(15000, rewards.getDailyReward());
		// Only the streak day the player is on can be rewarded: day 3 yes, day 2 no.
		assertTrue(rewards.canGiveDailyReward(3));
		assertFalse(rewards.canGiveDailyReward(2));

		rewards.setDailyRewardGiven();
		assertEquals(0, rewards.getDailyReward());
		assertFalse(rewards.canGiveDailyReward(3));
		// A new RewardSystem for the same app still refuses, so the given reward is kept beyond
		// this object.
		assertFalse(new RewardSystem(RuntimeEnvironment.getApplication()).canGiveDailyReward(3));
	}

	@Test
	public void missedDayResetsStreak() {
		// Starts 2 and 3 days ago leave yesterday empty, so today begins a new streak at day 1.
		RewardSystem rewards = startSessionAfter(2, 3);
		assertEquals(1, rewards.getConsecutiveDay());
		assertEquals(5000, rewards.getDailyReward());
	}
}

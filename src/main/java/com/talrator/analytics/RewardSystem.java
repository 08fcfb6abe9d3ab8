package com.talrator.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.talrator.common.db.AnalyticsContract;
import com.talrator.common.db.SessionEventDbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reward System for handling Rewarded Daily Plays.
 */
public class RewardSystem {
    /**
     * Days of consecutive plays (sessions).
     */
    private int consecutiveDay = 0;
	/**
	 * Calculated Day for giving Daily Reward.
	 */
	private int rewardDay = 0;
	/**
	 * Flag indicating whether today's reward is given or not.
	 */
	private boolean todaysRewardIsGiven = true;
	/**
	 * Number of days after which the cycle of Reward Values starts again from Day 1. 0 for never. -1 for following the consecutive days. 
	 */
	private int rewardCycle = -1;
	/**
	 * Rewarded values for each day.
	 */
	private SparseIntArray rewardMap = new SparseIntArray();
	/**
	 * If using Day 0 as value. First index in rewardMap.
	 */
	private boolean usesDay0 = false;
	/**
	 * SessionEvents DB Helper.
	 */
	private SessionEventDbHelper dbHelper;
	
	/**
	 * Constructor.
	 * @param context Context from which is called.
	 */
	public RewardSystem(Context context) {
		// The helper must exist before init() runs, since both DB reads open it.
		dbHelper = new SessionEventDbHelper(context);
		init();
	}
	
	/**
	 * 
	 * @return Calculated reward day of consecutive plays.
	 */
	public int getConsecutiveDay() {
		// Returns the cycle-adjusted reward day, not the raw consecutive-day count.
		return rewardDay;
	}

    /**
     * Checks whether today's reward can be given.
     * @param consecutiveDayClient Consecutive Day as known at client.
     * @return true if the client day matches the reward day and today's daily reward hasn't been given yet. false otherwise.
     */
    public boolean canGiveDailyReward(int consecutiveDayClient) {
        boolean canGiveTodaysReward = true;
        // A mismatch means the client's view of the streak is stale, so the reward is refused.
        if (rewardDay != consecutiveDayClient) {
            canGiveTodaysReward = false;
        }
        if (todaysRewardIsGiven) {
            canGiveTodaysReward = false;
        }
        return canGiveTodaysReward;
    }

	/**
	 * Marks Daily Reward as given on this session.
	 */
	public void setDailyRewardGiven() {
        // Guard keeps a second call in the same session from writing a duplicate
        // daily_reward_given row.
        if (!todaysRewardIsGiven) {
            todaysRewardIsGiven = true;
            Date date = new Date();
            // Same pattern the readers parse; changing it breaks readDailyRewardData and the DESC
            // string sort.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            saveDailyRewardGivenToDB(sdf.format(date));
        }
    }
	
	/**
	 * Returns the Daily Reward Value.
	 * @return 0 if reward is given today. Otherwise the corresponding value for today.
	 */
	public int getDailyReward() {
		if (todaysRewardIsGiven) {
			return 0;
		} else {
			return getRewardForDay(rewardDay);
		}
	}
	
	/**
	 * Returns the Daily Reward Value of tomorrow.
	 * @return the corresponding value for tomorrow.
	 */
	public int getNextDayReward() {
		// Wraps after 7 regardless of rewardCycle, so with another cycle length this can disagree
		// with the real next reward day.
		int rewDay = rewardDay + 1;
		if (rewDay > 7) rewDay = 1;
		return getRewardForDay(rewDay);
	}
	
	/**
	 * Retrieves the Reward Value for specific day.
	 * @param day Day for which the value is required.
	 * @return Reward value for that day.
	 */
	private int getRewardForDay(int day) {
		// SparseIntArray.get returns 0 for a day with no entry, so unknown days yield a zero
		// reward.
		return rewardMap.get(day);
	}
	
	/**
	 * Initializes all above data by reading DB.
	 */
	private void init() {
		// Runs first so rewardCycle and usesDay0 are set before rewardDay is derived below.
		initHardCodedSettings();
		// A failure here leaves todaysRewardIsGiven at its default true, so no reward is offered
		// that session.
		try {
			readDailyRewardData();
		} catch (Exception ex) {
			Log.e("MySDK Analytics", "Exception in initializing Daily Reward Data. " + ex.getMessage());
			ex.printStackTrace();
            ExceptionHandler.HandleException(RewardSystem.class.getName(), "init()", ex, false);
		}
		try {
			getConsecutiveDayData();
			// Calculating rewardDay.
			if (rewardCycle < 0) { // Following consecutiveDay.
				rewardDay = consecutiveDay;
			} else if (rewardCycle == 0) { // Never following consecutiveDay.
				rewardDay = 0;
			} else { 
				// Without Day 0 the streak is shifted by one so the first day maps to Day 1.
				int addOn = 0;
				if (!usesDay0) addOn = 1;
				if (consecutiveDay == 0) {
					rewardDay = addOn;
				} else if ((consecutiveDay + addOn) % rewardCycle == 0) {
					rewardDay = rewardCycle;
				} else {
					// Example with cycle 7, addOn 1: consecutiveDay 9 gives 10, cycle 1, rewardDay
					// 10 - 7 = 3.
					int cycleNumber = (consecutiveDay + addOn) / rewardCycle;
					rewardDay = consecutiveDay + addOn - (rewardCycle * cycleNumber);
				}
			}
			Log.i("MySDK Analytics", "Consecutive day is " + consecutiveDay + ". Reward Cycle is " + rewardCycle + ". Reward Day is " + rewardDay + ".");
		} catch (Exception ex) {
			Log.e("MySDK Analytics", "Exception in initializing Consecutive Day Data. " + ex.getMessage());
			ex.printStackTrace();
            ExceptionHandler.HandleException(RewardSystem.class.getName(), "init()", ex, false);
		}
	}

    /**
     * Hard-coded reward settings for specific apps.
     */
    private void initHardCodedSettings() {
        // Only this app ID gets a cycle and values; every other app keeps cycle -1 and an empty
        // map, so all rewards read as 0.
        if ("hcrc".equals(Settings.Instance.getAppID().toLowerCase())) {
            rewardCycle = 7; // One Complete Cycle for Week.
            usesDay0 = false;

            rewardMap.put(0, 500);  // Day 0
            rewardMap.put(1, 5000);  // Day 1
            rewardMap.put(2, 10000);  // Day 2
            rewardMap.put(3, 15000);  // Day 3
            rewardMap.put(4, 20000);  // Day 4
            rewardMap.put(5, 30000);  // Day 5
            rewardMap.put(6, 45000);  // Day 6
            rewardMap.put(7, 70000);  // Day 7
        }
    }
	
	/**
	 * Reads DB for daily_reward_given value of last session, if present.
	 * @throws ParseException if a stored date can't be parsed.
	 */
	private void readDailyRewardData() throws ParseException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] projection = { "date_time" };
		String selection = "type=?";
		String sortOrder = "date_time DESC";
		String[] selectionArgs = { 
				"daily_reward_given"
			};
		Cursor c = db.query("session_event", projection, selection, selectionArgs, null, null, sortOrder);
		// No prior reward event means a reward is due today.
		if (c == null || c.getCount() == 0) {
			todaysRewardIsGiven = false;
		} else {
			// Rows are sorted newest first, so the first row is the latest reward.
			c.moveToFirst();
			String lastDailyRewardDay = c.getString(c.getColumnIndexOrThrow("date_time"));
			if (lastDailyRewardDay != null && lastDailyRewardDay.length() > 0) {
				Calendar lastTime = Calendar.getInstance();
				Calendar today = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                lastTime.setTime(sdf.parse(lastDailyRewardDay));
				today.setTime(new Date());
				// Only a strictly earlier calendar day clears the flag; a stored time in the
				// future keeps it set.
				if (lastTime.get(Calendar.YEAR) < today.get(Calendar.YEAR)
						|| (lastTime.get(Calendar.YEAR) == today.get(Calendar.YEAR) && lastTime.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
					// Last Reward Day is different than today.
					todaysRewardIsGiven = false;
				}
			}
		}
		if (c != null) {
			c.close();
		}
		db.close();
	}
	
	/**
	 * Reads DB for consecutive session_start events and calculates days of gameplay.
	 * @throws ParseException if a stored date can't be parsed.
	 */
	private void getConsecutiveDayData() throws ParseException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] projection = { "date_time" };
		String selection = "type=?";
		String sortOrder = "date_time DESC";
		String[] selectionArgs = { 
				"session_start"
			};
		Cursor c = db.query("session_event", projection, selection, selectionArgs, null, null, sortOrder);
		if (c != null) {
			String lastSessionDay = null;
			// Walks session starts from newest to oldest; each adjacent pair on successive days
			// adds one to the streak.
			while(c.moveToNext()) {
				String currentDay = c.getString(c.getColumnIndexOrThrow("date_time"));
				if (lastSessionDay == null) { // First Entry
					lastSessionDay = currentDay;
				} else {
					Log.i("MySDK Analytics", "Current day: '" + currentDay + "', Last Day: '" + lastSessionDay + "'");
					Calendar last = Calendar.getInstance();
					Calendar current = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    last.setTime(sdf.parse(lastSessionDay));
					current.setTime(sdf.parse(currentDay));
					if (areConsecutiveDays(last, current)) {
						consecutiveDay++;
						Log.i("MySDK Analytics", "Found consecutive days. " + lastSessionDay + " & " + currentDay + ". Consecutive Days total: " + consecutiveDay);
						lastSessionDay = currentDay;
					} else {
						// The same day of the same year is skipped, which lets several sessions on
						// one day count once.
						if (last.get(Calendar.YEAR) != current.get(Calendar.YEAR) || last.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)) {
							Log.i("MySDK Analytics", "Not consecutive days. Breaking out. " + lastSessionDay + " & " + currentDay + ". Consecutive Days total: " + consecutiveDay);
							break;
						} else {
							Log.i("MySDK Analytics", "Days have same date. Continue loop. " + lastSessionDay + " & " + currentDay + ". Consecutive Days total: " + consecutiveDay);
							// The newer entry on the same day becomes the comparison point for the
							// next row.
							lastSessionDay = currentDay;
						}
					}	
				}
			}
			c.close();
			db.close();
		}
	}
	
	/**
	 * Calculates if two dates have consecutive days.
	 * @param lastDay first date to compare.
	 * @param currentDay second date to compare.
	 * @return true if dates passed are consecutive. False otherwise.
	 */
	private boolean areConsecutiveDays(Calendar lastDay, Calendar currentDay) {
		boolean areConsecutiveDays = false;
		Calendar datePrevious, dateNext;
		
		// Order the dates so the check does not depend on argument order.
		if (lastDay.before(currentDay)) {
			datePrevious = lastDay;
			dateNext = currentDay;
		} else {
			datePrevious = currentDay;
			dateNext = lastDay;
		}
		
		if (datePrevious.get(Calendar.YEAR) == dateNext.get(Calendar.YEAR)) {
			/* 
			 * If same year, dateNext must have following Day of Year 
			 * Ex. 2014-01-01 & 2014-01-02 are consecutive.
			 */
			if (datePrevious.get(Calendar.DAY_OF_YEAR) == dateNext.get(Calendar.DAY_OF_YEAR) - 1) {
				areConsecutiveDays = true;
			}
		} else if (datePrevious.get(Calendar.YEAR) == dateNext.get(Calendar.YEAR) - 1) {
			/*
			 * If following year, dateNext must have first Day of Year and 
			 * dateLast have last day of Year. 
			 * Ex. 2013-12-31 & 2014-01-01 are consecutive.
			 */
			if ((dateNext.get(Calendar.DAY_OF_YEAR) == 1) && 
					(datePrevious.get(Calendar.MONTH) == Calendar.DECEMBER) &&
					(datePrevious.get(Calendar.DAY_OF_MONTH) == 31)) {
				areConsecutiveDays = true;
			}
		}
		
		return areConsecutiveDays;
	}
	
	/**
	 * Just saves a 'daily_reward_given' event witht the curent date.
	 * @param date formatted date of the event.
	 */
	private void saveDailyRewardGivenToDB(String date) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("date_time", date);
		values.put("is_sent", "false");
		values.put("session_id", AnalyticsContract.SESSION_ID);
		values.put("type", "daily_reward_given");
		long newRowId;
		// The second argument is a null-column hack name; an empty row is never inserted since
		// values is always filled.
		newRowId = db.insert("session_event", "null", values);
		Log.i("MySDK Analytics", "Record " + newRowId + " OK.");
	}	
}

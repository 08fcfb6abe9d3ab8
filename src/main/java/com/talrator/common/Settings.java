/*
 * Builds and holds the SDK's runtime configuration as one string-to-string map, filled in layers:
 * built-in defaults, then key=value pairs from the app's manifest meta-data, then values stored in
 * SharedPreferences, and later fields from a server JSON response. The constructor runs the
 * manifest read and the layering in a fixed order and records the first instance in the static
 * Instance field. The server response arrives through loadJSONValues, which also runs any queued
 * post-init tasks and starts cross-promotion. Typed getters parse the stored strings on each call,
 * several builders turn selected entries into nested JSON request bodies for the event endpoints,
 * and saveToPhone writes a fixed subset of keys back to the device.
 */
package com.talrator.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.talrator.analytics.RewardSystem;
import com.talrator.billing.BillingResult;
import com.talrator.channels.AbstractChannel;
import com.talrator.common.cp.CrossPromotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Settings {
    /**
     * Fallback value for each key the SDK reads; checkManifestData also compares against it to
     * decide whether a required key was really supplied.
     */
    private static final HashMap<String, String> defaultSettingsValues;
    /**
     * Target locations keyed by the name used in the target_location setting; each supplies the
     * base URL from which loadManifestValues builds the event URLs.
     */
    private static final HashMap<String, TargetLocation> locations;

    private static final String JSON_KEY_IS_ACTIVATED = "is_activated";
    private static final String JSON_KEY_NEW_VERSION_AVAILABLE = "new_version_available";
    private static final String JSON_KEY_NEW_VERSION_URL = "new_version_url";
    private static final String JSON_KEY_NEW_VERSION_SIZE = "new_version_size";
    private static final String JSON_KEY_NEW_VERSION_IMAGE = "new_version_image";
    private static final String JSON_KEY_CHECK_UPDATES = "check_update";
    private static final String JSON_KEY_SPLASH_TIMEOUT = "splash_timeout";
    private static final String JSON_KEY_INSTALLATION_ID = "installation_long";
    private static final String JSON_KEY_PREV_UPDATE_CHECK = "previous_update_check";
    private static final String JSON_KEY_UPDATE_INTERVAL = "update_interval";
    private static final String JSON_KEY_GAME_VERSION_CODE = "game_version_code";
    private static final String JSON_KEY_GAME_VERSION_NAME = "game_version_name";
    private static final String JSON_KEY_EVENTS_UPDATE_URL = "update_url";
    private static final String JSON_KEY_EVENTS_ERROR_URL = "error_url";
    private static final String JSON_KEY_EVENTS_CHECK_URL = "check_url";
    private static final String JSON_KEY_EVENTS_BUTTONPRESS_URL = "buttonpress_url";
    private static final String JSON_KEY_EVENTS_BILLINGRESULT_URL = "billingresult_url";
    private static final String JSON_KEY_EVENTS_APK_DOWNLOAD_RESULT_URL = "apk_download_result_url";
    private static final String JSON_KEY_JSON_READ_FLAG = "json_is_read";
    public static final String JSON_KEY_VENDOR_ID = "cp_id";
    public static final String JSON_KEY_APP_ID = "game_id";
    public static final String JSON_KEY_APP_VERSION = "current_version";
    public static final String JSON_KEY_CHANNEL_ID = "channel_id";
    private static final String JSON_KEY_OPERATOR = "operator";
    public static final String JSON_KEY_TARGET_LOCATION = "target_location";
    public static final String JSON_KEY_SCREENS = "screens";
    public static final String JSON_KEY_GAME_ACTIVITY = "game_activity";
    private static final String JSON_KEY_SEND_EXCEPTIONS = "send_exceptions";
    private static final String JSON_KEY_SHOW_CROSSPROMOTION = "show_crosspromotion";
    private static final String JSON_KEY_CROSSPROMOTION_OBJECT = "crosspromotion";
    public static final String JSON_KEY_SHOW_LOGS = "show_logs";
    private static final String JSON_KEY_UNICOM_PACKAGED_TYPE = "unicom_packaged_type";
    private static final String JSON_KEY_IS_EVALUATION_VERSION = "is_evaluation_version";
    private static final String JSON_KEY_EVALUATION_EXPIRED = "evaluation_expired";
    private static final String JSON_KEY_INIT_CHANNEL_SDK = "init_channel_sdk";
    private static final String JSON_KEY_INIT_CHANNEL_ADS = "init_channel_ads";
    public static final String JSON_KEY_FORCE_OPERATOR = "force_operator";
	
	/**
	 * Points at the first Settings constructed; later constructions still load their own values
	 * but leave this reference unchanged.
	 */
	public static Settings Instance;
	
	private Consts.Operators operator;
	
	/**
	 * Keys written by saveToPhone and so kept across restarts; the other keys are rebuilt from
	 * defaults, manifest or server on each launch.
	 */
	private ArrayList<String> saveToPhone = new ArrayList<String>() {{
        add(JSON_KEY_IS_ACTIVATED);
        add(JSON_KEY_INSTALLATION_ID);
        add(JSON_KEY_SPLASH_TIMEOUT);
        add(JSON_KEY_SCREENS);
        add(JSON_KEY_UPDATE_INTERVAL);
        add(JSON_KEY_PREV_UPDATE_CHECK);
        add(JSON_KEY_SEND_EXCEPTIONS);
    }};
    
    /**
     * Keys the manifest must override; a value still equal to its default marks the manifest data
     * as invalid.
     */
    private ArrayList<String> requiredManifestKeys = new ArrayList<String>() {{
    	add(JSON_KEY_APP_ID);
    	add(JSON_KEY_VENDOR_ID);
    	add(JSON_KEY_APP_VERSION);
    	add(JSON_KEY_GAME_ACTIVITY);
    }};
    
    /**
     * The single live store behind the getters; every value is a string, so booleans and numbers
     * are parsed on each access.
     */
    private HashMap<String, String> values = new HashMap<String, String>();
    /**
     * Raw manifest pairs, filled by readManifestValues and set to null once loadManifestValues has
     * copied them into values.
     */
    private HashMap<String, String> preloadedManifestValues = new HashMap<String, String>();

	/**
	 * Tasks held until a server response has been applied; loadJSONValues runs them in insertion
	 * order and then empties the list.
	 */
	private ArrayList<IPostInitTask> postInitTasks = new ArrayList<IPostInitTask>();
    
    /**
     * Cross-promotion data from the last successfully parsed server response, or null when that
     * response carried none.
     */
    private com.talrator.common.SettingsData.Crosspromotion crosspromo = null;

    private AbstractChannel channelSdk = null;
    private Activity gameMainActivity;
    
    private RewardSystem rewarder;
    
    static {
    	// Every key here is copied into values first, so later layers only override entries and a
    	// lookup of one of these keys finds at least its default.
    	defaultSettingsValues = new HashMap<String, String>();
    	defaultSettingsValues.put(JSON_KEY_IS_ACTIVATED, "0");
        defaultSettingsValues.put(JSON_KEY_NEW_VERSION_AVAILABLE, "false");
        defaultSettingsValues.put(JSON_KEY_NEW_VERSION_URL, "");
        defaultSettingsValues.put(JSON_KEY_NEW_VERSION_SIZE, "Unknown");
        defaultSettingsValues.put(JSON_KEY_NEW_VERSION_IMAGE, "");
        defaultSettingsValues.put(JSON_KEY_SPLASH_TIMEOUT, Consts.DEFAULT_SPLASH_TIME_OUT);
        defaultSettingsValues.put(JSON_KEY_INSTALLATION_ID, "");
        defaultSettingsValues.put(JSON_KEY_GAME_VERSION_CODE, "");
        defaultSettingsValues.put(JSON_KEY_GAME_VERSION_NAME, "");
        defaultSettingsValues.put(JSON_KEY_CHECK_UPDATES, "false");
        defaultSettingsValues.put(JSON_KEY_PREV_UPDATE_CHECK, Consts.DEFAULT_PREV_UPDATE_CHECK);
        defaultSettingsValues.put(JSON_KEY_UPDATE_INTERVAL, Consts.DEFAULT_UPDATE_CHECK_INTERVAL);
        defaultSettingsValues.put(JSON_KEY_EVENTS_UPDATE_URL, "https://services.example/event/settings");
        defaultSettingsValues.put(JSON_KEY_EVENTS_ERROR_URL, "https://services.example/event/sdkerror");
        defaultSettingsValues.put(JSON_KEY_EVENTS_CHECK_URL, "https://services.example/event/check");
        defaultSettingsValues.put(JSON_KEY_EVENTS_BUTTONPRESS_URL, "https://services.example/event/campaign/buttonpress");
        defaultSettingsValues.put(JSON_KEY_EVENTS_BILLINGRESULT_URL, "https://services.example/event/billingresult");
        defaultSettingsValues.put(JSON_KEY_EVENTS_APK_DOWNLOAD_RESULT_URL, "https://services.example/event/apkdownloadresult");
        defaultSettingsValues.put(JSON_KEY_JSON_READ_FLAG, "false");
        defaultSettingsValues.put(JSON_KEY_OPERATOR, Consts.DEFAULT_OPERATOR);
        defaultSettingsValues.put(JSON_KEY_SEND_EXCEPTIONS, "true");
        defaultSettingsValues.put(JSON_KEY_UNICOM_PACKAGED_TYPE, "0");
        defaultSettingsValues.put(JSON_KEY_IS_EVALUATION_VERSION, "false");
        defaultSettingsValues.put(JSON_KEY_EVALUATION_EXPIRED, "true");
        defaultSettingsValues.put(JSON_KEY_SHOW_CROSSPROMOTION, "false");
        defaultSettingsValues.put(JSON_KEY_INIT_CHANNEL_SDK, "true");
        defaultSettingsValues.put(JSON_KEY_INIT_CHANNEL_ADS, "false");
        defaultSettingsValues.put(JSON_KEY_APP_ID, "");
        defaultSettingsValues.put(JSON_KEY_VENDOR_ID, "");
        defaultSettingsValues.put(JSON_KEY_CHANNEL_ID, "");
        defaultSettingsValues.put(JSON_KEY_APP_VERSION, "");
        defaultSettingsValues.put(JSON_KEY_TARGET_LOCATION, "test");
        defaultSettingsValues.put(JSON_KEY_SCREENS, Consts.DEFAULT_SCREENS);
        defaultSettingsValues.put(JSON_KEY_GAME_ACTIVITY, "com.talrator.common.MyGameMainActivityNotSetActivity");
        defaultSettingsValues.put(JSON_KEY_FORCE_OPERATOR, "");
        
        // The base URL passed here is what loadManifestValues prefixes to each event path; the
        // unicom_smart_tv entry is built with null where the other entries pass Consts tables.
        locations = new HashMap<String, TargetLocation>();
        locations.put("china_main", new TargetLocation("china_main", "https://services.example/", Consts.DEFAULT_HNIS_CHINA, Consts.DEFAULT_OPERATORS.get("china_main"),Consts.TEXTS_CHINA));
        locations.put("taiwan", new TargetLocation("taiwan", "https://services.example/", Consts.DEFAULT_HNIS_TAIWAN, Consts.DEFAULT_OPERATORS.get("taiwan"),Consts.TEXTS_TAIWAN));
        locations.put("test", new TargetLocation("test", "https://events.example/", Consts.DEFAULT_HNIS_TEST, Consts.DEFAULT_OPERATORS.get("test"),Consts.TEXTS_CHINA));
        locations.put("unicom_smart_tv", new TargetLocation("unicom_smart_tv", "https://services.example/", null, Consts.DEFAULT_OPERATORS.get("unicom_smart_tv"), null));
    }
    
    public Settings(Context currentContext) {
		if (Instance == null)
		{
			Instance = this;
		}
        this.readManifestValues(currentContext);
        // Log.LOG is taken from the raw manifest pair rather than from values, so logging stays
        // off unless the manifest says show_logs=true exactly; the show_logs value later derived
        // from the target location does not change it.
        Log.LOG = "true".equals(preloadedManifestValues.get(Settings.JSON_KEY_SHOW_LOGS));
        this.loadSettings(currentContext);
    }
    
    @SuppressWarnings("deprecation")
	private void loadSettings(Context currentContext) {
    	this.loadDefaultValues();
    	Log.i("MySDK Common Java", "Loaded default settings: {\"settings\":" + this.toJSON() + "}");
    	
    	this.loadManifestValues();
    	Log.i("MySDK Common Java", "Loaded settings from manifest: {\"settings\":" + this.toJSON() + "}");
    	
    	// Stored values are loaded only when every required manifest key is set; otherwise the
    	// defaults plus manifest values stand and the device copy is not read.
    	if (this.checkManifestData()) {
    		this.loadPhoneValues(currentContext);
    		Log.i("MySDK Common Java", "Loaded settings from phone: {\"settings\":" + this.toJSON() + "}");
    	}
    	else
    	{
			Log.w("MySDK Common Java", "Bad data in AndroidManifest.xml meta-data. This WILL lead to problems in future. Please fix. Key values reported in earlier log message (error).");
    	}
    	
    	// With no stored ID, on first launch or when the phone load was skipped, a random UUID is
    	// generated and the persistent subset saved at once, so a later phone load reads the same
    	// ID back.
    	if (values.get(JSON_KEY_INSTALLATION_ID) == null || values.get(JSON_KEY_INSTALLATION_ID).isEmpty() || values.get(JSON_KEY_INSTALLATION_ID).equals("")) {
    		Log.i("MySDK Common Java", "Going to create installationID - this is done once per installation");
    		createInstallationID();
    		saveToPhone(currentContext);
    	}
		// This lookup cannot miss, because loadManifestValues resets an absent or unknown target
		// location to test.
		this.operator = locations.get(values.get(JSON_KEY_TARGET_LOCATION)).solveOperator(currentContext);
		Log.i("MySDK Common Java", "Operator is  " + operator.toString());
		// A non-empty force_operator replaces the solved operator only when it matches an
		// Operators constant's toString exactly; an unmatched name leaves the solved operator in
		// place.
		if (!"".equals(values.get(JSON_KEY_FORCE_OPERATOR)))
		{
			for (Consts.Operators op : Consts.Operators.values())
			{
				if (op.toString().equals(values.get(JSON_KEY_FORCE_OPERATOR)))
				{
					this.operator = op;
					Log.i("MySDK Common Java", "Operator is forced to " + operator.toString());
					break;
				}
			}
		}
    	
    	PackageManager packageManager = currentContext.getPackageManager();
        String packageName = currentContext.getPackageName();
        try {
        	// Version code and name come from the installed package; if the lookup fails they keep
        	// their empty-string defaults.
        	PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        	
			values.put(JSON_KEY_GAME_VERSION_CODE, packageInfo.versionCode + "");
            values.put(JSON_KEY_GAME_VERSION_NAME, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.w("MySDK Common Java", "Failed to load game version info.");
            ExceptionHandler.HandleException(Settings.class.getName(), "loadSettings", ex, true);
        }
	}

    private void setOperatorBasedSettings()
    {
		switch (this.operator) {

		default:
			break;
		}
    }
    
	/**
	 * Applies a server response parsed into SettingsData, marks the JSON as read, then runs and
	 * clears the post-init tasks and starts cross-promotion when a game activity is set. Any
	 * exception, such as one from a response without a settings object or from a task, is logged
	 * and ends the method, so the steps after it, including the read flag and remaining tasks, are
	 * skipped.
	 */
	public void loadJSONValues(JsonObject json)
    {
        try {
        	SettingsData settingsData =  new Gson().fromJson(json, SettingsData.class);
        	// Version details are copied only when an update is offered; otherwise just the flag
        	// is cleared, and the URL, image and size keep whatever they held before.
        	if (settingsData.getSettings().isNew_version_available()) {
        		values.put(JSON_KEY_NEW_VERSION_AVAILABLE, settingsData.getSettings().isNew_version_available() + "");
        		values.put(JSON_KEY_NEW_VERSION_URL, settingsData.getSettings().getNew_version_url());
        		values.put(JSON_KEY_NEW_VERSION_IMAGE, settingsData.getSettings().getNew_version_image());
        		values.put(JSON_KEY_NEW_VERSION_SIZE, settingsData.getSettings().getNew_version_size());
        	} else {
        		values.put(JSON_KEY_NEW_VERSION_AVAILABLE, "false");
        	}
        	values.put(JSON_KEY_UPDATE_INTERVAL, settingsData.getSettings().getUpdate_interval() + "");
        	values.put(JSON_KEY_IS_ACTIVATED, settingsData.getSettings().isIs_activated() + "");
        	values.put(JSON_KEY_EVALUATION_EXPIRED, settingsData.getSettings().isEvaluation_expired() + "");
        	values.put(JSON_KEY_INIT_CHANNEL_SDK, settingsData.getSettings().isInit_channel_sdk() + "");
        	values.put(JSON_KEY_INIT_CHANNEL_ADS, settingsData.getSettings().isInit_channel_ads() + "");
        	// show_crosspromotion mirrors whether this response carried a crosspromotion object,
        	// so a later response without one switches it off again.
        	crosspromo = settingsData.getSettings().getCrosspromotion();
        	if (crosspromo != null)
        	{
        		values.put(JSON_KEY_SHOW_CROSSPROMOTION, "true");
        	}
        	else
        	{
        		values.put(JSON_KEY_SHOW_CROSSPROMOTION, "false");
        	}
        	// check_update is turned on by loadPhoneValues once the interval has passed; the new
        	// timestamp lives only in memory until saveToPhone persists previous_update_check.
        	if (this.checkUpdates()) {
        		values.put(JSON_KEY_PREV_UPDATE_CHECK, System.currentTimeMillis() + "");
        	}
        	values.put(JSON_KEY_JSON_READ_FLAG, "true");
	    	Log.i("MySDK Common Java", "Settings loaded from JSON");
	    	// Tasks added after this point stay in the list until another response is applied.
	    	if (postInitTasks.size()>0)
	    	{
	    		Log.i("MySDK Common Java", "Executing post init tasks");
	    		for (IPostInitTask task : postInitTasks)
	    		{
	    			task.run();
	    		}
	    		postInitTasks.clear();
	    		Log.i("MySDK Common Java", "Done executing post init tasks");
	    	}
	    	// A new CrossPromotion is created on each successful load while a game activity is
	    	// set.
	    	if (gameMainActivity != null)
	    	{
		    	new CrossPromotion(gameMainActivity);
	    	}
        } catch (Exception ex) {
	    	Log.e("MySDK Common Java", "Unable to load json from server. See Stack Trace below.");
	    	ExceptionHandler.HandleException(Settings.class.getName(), "loadJSONValues", ex, true);
        }
    }
    
    /**
     * Writes the saveToPhone keys into the app-ID-named preferences with a synchronous commit;
     * returns false if anything throws, after reporting it through ExceptionHandler.
     */
    public boolean saveToPhone(Context currentContext) {     	
        try {
            SharedPreferences prefs = currentContext.getSharedPreferences("com.talrator." + values.get(JSON_KEY_APP_ID), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : saveToPhone) {
                editor.putString(key, values.get(key));
            }
            editor.commit();
            Log.i("MySDK Common Java", "Saved settings to device.");
            Log.i("MySDK Common Java", "Settings: " + this.toJSON());
        } catch (Exception ex) {
	    	Log.e("MySDK Common Java", "Error while saving Settings to phone. See StackTrace below.");
	    	ExceptionHandler.HandleException(Settings.class.getName(), "saveToPhone", ex, true);
            return false;
        }
        return true;
    }
    
    /**
     * Overrides the persisted keys with stored values, passing the current value as the fallback
     * so a missing entry keeps its default or manifest value, then decides whether an update check
     * is due. A null context only logs an error.
     */
    private void loadPhoneValues(Context currentContext) {
        if (currentContext == null) {
            Log.e("MySDK Common Java", "Settings: Given Context is null.");
        } else {
            try {    
				SharedPreferences prefs = currentContext.getSharedPreferences("com.talrator." + values.get(JSON_KEY_APP_ID), Context.MODE_PRIVATE);
				
				values.put(JSON_KEY_IS_ACTIVATED, prefs.getString(JSON_KEY_IS_ACTIVATED, values.get(JSON_KEY_IS_ACTIVATED)));
				// A missing or "0" activation flag falls back to an integer "Activated" entry kept
				// in the separate "TalraTor" preferences file. A non-zero int there marks the
				// install as activated.
				if ( values.get(JSON_KEY_IS_ACTIVATED) == null || values.get(JSON_KEY_IS_ACTIVATED).isEmpty() || "0".equals(values.get(JSON_KEY_IS_ACTIVATED)))
				{
			       	@SuppressWarnings("deprecation")
					SharedPreferences oldPrefs = currentContext.getSharedPreferences("TalraTor", Context.MODE_PRIVATE);
			       	values.put(JSON_KEY_IS_ACTIVATED,oldPrefs.getInt("Activated", 0) + "");
				}
				values.put(JSON_KEY_INSTALLATION_ID, prefs.getString(JSON_KEY_INSTALLATION_ID, values.get(JSON_KEY_INSTALLATION_ID)));
				values.put(JSON_KEY_SPLASH_TIMEOUT, prefs.getString(JSON_KEY_SPLASH_TIMEOUT, values.get(JSON_KEY_SPLASH_TIMEOUT)));
				values.put(JSON_KEY_UPDATE_INTERVAL, prefs.getString(JSON_KEY_UPDATE_INTERVAL, values.get(JSON_KEY_UPDATE_INTERVAL)));
				values.put(JSON_KEY_PREV_UPDATE_CHECK, prefs.getString(JSON_KEY_PREV_UPDATE_CHECK, values.get(JSON_KEY_PREV_UPDATE_CHECK)));
				values.put(JSON_KEY_SCREENS, prefs.getString(JSON_KEY_SCREENS, values.get(JSON_KEY_SCREENS)));
				
				// Both start at zero so that a parse failure still leads to a decision instead of
				// ending the load.
				long prevCheck = 0;
				long updateInterval = 0;
				
				try {
					prevCheck = Long.parseLong(values.get(JSON_KEY_PREV_UPDATE_CHECK));
					updateInterval = Long.parseLong(values.get(JSON_KEY_UPDATE_INTERVAL));
				} catch (Exception ex) {
			    	Log.e("MySDK Common Java", "Unable to parse previous update. See Stack Trace below.");
			    	ExceptionHandler.HandleException(Settings.class.getName(), "loadPhoneValues", ex, true);
				}
				// Milliseconds since the last check are compared with the interval in days. With
				// updateInterval 7 the limit is 1000*60*60*24*7 = 604,800,000 ms; the int product
				// 86,400,000 fits before the long interval widens it. If prevCheck fails to parse,
				// both stay 0 and any positive elapsed time turns check_update on.
				if ((System.currentTimeMillis() - prevCheck) > (1000*60*60*24*updateInterval))
				{
					Log.i("MySDK Common Java", System.currentTimeMillis() +  " - " + prevCheck + " > 1000 * 60 * 60 * 24 * " + updateInterval);
					values.put(JSON_KEY_CHECK_UPDATES, "true");
				}
            } catch (Exception ex) {
    	    	Log.e("MySDK Common Java", "Error while saving Settings to phone. See StackTrace below.");
    	    	ExceptionHandler.HandleException(Settings.class.getName(), "loadPhoneValues", ex, true);
            }
        }
    }
    
    /**
     * Runs first so that the manifest and phone layers only overwrite entries.
     */
    private void loadDefaultValues() {
    	for (String key : Settings.defaultSettingsValues.keySet()) {
    		values.put(key, Settings.defaultSettingsValues.get(key));
    	}
    }
    
    /**
     * Parses the meta-data string com_talrator_mysdk_settings as semicolon-separated key=value
     * pairs. For example "game_id=42;cp_id=7;flag" yields game_id and cp_id, while a piece that
     * splits into anything but two parts, such as "flag" or "a=b=c", is dropped. Missing meta-data
     * ends in an exception that is reported, and the method returns false.
     */
    private boolean readManifestValues(Context currentContext) {
		try {
			PackageManager pm = currentContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					currentContext.getPackageName(), PackageManager.GET_META_DATA);
			
			String manifestMeta = packageInfo.applicationInfo.metaData.getString("com_talrator_mysdk_settings");
			for (String s : manifestMeta.split(";")) {
				String[] keyVal = s.split("=");
				if (keyVal.length == 2) {
					preloadedManifestValues.put(keyVal[0], keyVal[1]);
	    	    	Log.i("MySDK Common Java", "AndroidManifest.xml gives key '" + keyVal[0] + "' with value '" + keyVal[1] + "'");

				}
			}
			return true;
		} catch (PackageManager.NameNotFoundException  ex) {
			Log.w("MySDK Common Java", "Could not load manifest meta-data. See stack trace below.");
			ExceptionHandler.HandleException(Settings.class.getName(), "readManifestValues", ex, true);
		} catch (Exception ex) {
			Log.w("MySDK Common Java", "Could not load manifest meta-data. See stack trace below.");
			ExceptionHandler.HandleException(Settings.class.getName(), "readManifestValues", ex, true);
		}
		return false;
	}
    
    /**
     * Manifest pairs overwrite defaults, including keys that have no default. Because it ends by
     * setting preloadedManifestValues to null, it can run only once per instance.
     */
    private void loadManifestValues() {
    	for (String key : preloadedManifestValues.keySet()) {
    		values.put(key, preloadedManifestValues.get(key));
    	}
		// An absent or unknown target location falls back to test, which keeps each later
		// locations lookup from returning null.
		if (! locations.keySet().contains(values.get(JSON_KEY_TARGET_LOCATION)))
		{
			values.put(Settings.JSON_KEY_TARGET_LOCATION, "test");
		}
        // These five event URLs are rebuilt from the location's base URL, replacing defaults and
        // manifest values; the billing result URL is not among them and keeps its default or
        // manifest value.
        values.put(Settings.JSON_KEY_EVENTS_UPDATE_URL, locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getBaseUrl() + "event/settings");
        values.put(Settings.JSON_KEY_EVENTS_ERROR_URL, locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getBaseUrl() + "event/sdkerror");
        values.put(Settings.JSON_KEY_EVENTS_CHECK_URL, locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getBaseUrl() + "event/check");
        values.put(Settings.JSON_KEY_EVENTS_BUTTONPRESS_URL, locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getBaseUrl() + "event/campaign/buttonpress");
        values.put(Settings.JSON_KEY_EVENTS_APK_DOWNLOAD_RESULT_URL, locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getBaseUrl() + "event/apkdownloadresult");
		
		preloadedManifestValues = null;
		// show_logs in values follows the target location: true only for test.
		if ("test".equals(values.get(Settings.JSON_KEY_TARGET_LOCATION)))
		{
			values.put(Settings.JSON_KEY_SHOW_LOGS, "true");
		}
		else
		{
			values.put(Settings.JSON_KEY_SHOW_LOGS, "false");
		}
	}
    
    /**
     * Returns false if any required key still equals its default after the manifest layer, logging
     * each such key rather than stopping at the first. For the app ID, vendor ID and version the
     * default is the empty string, so an empty manifest value counts as not set.
     */
    private boolean checkManifestData() {
    	boolean isValid = true;
    	for (String key : requiredManifestKeys) {
    		if (defaultSettingsValues.get(key).equals(values.get(key))) {
    			isValid = false;
    	    	Log.e("MySDK Common Java", key + " is not set in AndroidManifest.xml meta-data 'com_talrator_mysdk_settings' or is set to invalid value.");

    		}
    	}
		return isValid;
	}
    
	private void createInstallationID() {
        // Only puts the ID into values; the caller must save it.
        values.put(JSON_KEY_INSTALLATION_ID, UUID.randomUUID().toString());
    }
    
    // ------------------------------------------------------------
    //  Getters / Setters
    // ------------------------------------------------------------
	
	public boolean showOpeningScreen() {
		// Both screen getters test the same condition: true only when screens equals the
		// OpenAndExit string value.
		return Consts.OperatorScreens.OpenAndExit.getStringVal().equals(values.get(JSON_KEY_SCREENS));
	}
	
	public boolean showExitScreen() {
		return Consts.OperatorScreens.OpenAndExit.getStringVal().equals(values.get(JSON_KEY_SCREENS));
	}

	public boolean isActivated() {
		// Any stored value other than the string "0" counts as activated; the legacy fallback
		// stores int text and the server layer boolean text.
		return !values.get(JSON_KEY_IS_ACTIVATED).equals("0");
	}

    public int getSplashTimeOut() {
    	// Returns 2000 when the stored timeout is absent or not an integer.
    	int splash = 2000;
    	try {
    		splash =  Integer.parseInt(values.get(JSON_KEY_SPLASH_TIMEOUT));
    	} catch (NumberFormatException ex) {
	    	Log.e("MySDK Common Java", "Unable to convert splash timeout to integer.");
	    	ExceptionHandler.HandleException(Settings.class.getName(), "getSplashTimeOut", ex, true);
		}
    	return splash;
    }
    
    public String getInstallationID() {
    	return values.get(JSON_KEY_INSTALLATION_ID);
    }
    
    public String getAppID() {
    	return values.get(JSON_KEY_APP_ID);
    }
    
    public String getVendorID() {
    	return values.get(JSON_KEY_VENDOR_ID);
    }
    
	public boolean isTestEnvironment() {
		return values.get(JSON_KEY_TARGET_LOCATION).equals("test");
	}
	
	public Consts.OperatorScreens getScreens() {
		// Returns the first OperatorScreens whose string value matches; an unmatched or missing
		// value gives Default.
		for (Consts.OperatorScreens screens : Consts.OperatorScreens.values()) {
			if (screens.getStringVal().equals(values.get(JSON_KEY_SCREENS))) {
				return screens;
			}
		}
		return Consts.OperatorScreens.Default;
	}
    
    public String getChannelID() {
    	return values.get(JSON_KEY_CHANNEL_ID);
    }
    
    public String getAppVersion() {
    	return values.get(JSON_KEY_APP_VERSION);
    }
    
    public String getGameVersionCode() {
    	return values.get(JSON_KEY_GAME_VERSION_CODE);
    }
    
    public String getGameVersionName() {
    	return values.get(JSON_KEY_GAME_VERSION_NAME);
    }
    
    public boolean checkUpdates() {
    	boolean check = false;
    	try {
    		// Boolean.parseBoolean accepts "true" in any letter case and returns false for
    		// anything else, including null.
    		check =  Boolean.parseBoolean(values.get(JSON_KEY_CHECK_UPDATES));
    	} catch (Exception ex) {
	    	Log.e("MySDK Common Java", "Unable to convert check updates to boolean.");
	    	ExceptionHandler.HandleException(Settings.class.getName(), "checkUpdates", ex, true);
			
		}
    	return check;
    }
    
    
    // ------------------------------------------------------------
    //  JSON
    // ------------------------------------------------------------
    
	public String toJSON()
    {
		// Serializes the whole values map; the load steps use it for their log lines.
		return new GsonBuilder().create().toJson(values, Map.class);
    }
    
    /**
     * Builds the activation request body with four groups: activation, settings, common and
     * update, where settings is always an empty map. is_activated is sent as boolean text, so a
     * stored "0" becomes "false" and "1" becomes "true".
     */
    public String toActivationJSON()
    {
    	HashMap<String, String> common = new HashMap<String, String>();
    	common.put("game_id", values.get("game_id"));
    	common.put("channel_id", values.get("channel_id"));
    	common.put("installation_long", values.get("installation_long"));
    	common.put("game_version_code", values.get("game_version_code"));
    	common.put("game_version_name", values.get("game_version_name"));
    	
    	HashMap<String, String> update = new HashMap<String, String>();
    	update.put("check_update", values.get("check_update"));
    	update.put("current_version", values.get("current_version"));

    	HashMap<String, String> activation = new HashMap<String, String>();
    	activation.put("is_activated", "" + !"0".equals(values.get("is_activated")));
    	activation.put("cp_id", values.get("cp_id"));

    	HashMap<String, String> settings = new HashMap<String, String>();
    	
    	
    	HashMap<String, HashMap<String, String>> topLevel = new HashMap<String, HashMap<String, String>>();
    	topLevel.put("activation", activation);
    	topLevel.put("settings", settings);
    	topLevel.put("common", common);
    	topLevel.put("update", update);
    	
    	return new GsonBuilder().create().toJson(topLevel, Map.class);
    }
    
    /**
     * Requests evaluation status: the info group names the game and channel, and data carries
     * evaluation_expired as an empty string.
     */
    public String getEvaluationCheckJSON()
    {
    	HashMap<String, String> common = new HashMap<String, String>();
    	common.put("game_id", values.get("game_id"));
    	common.put("channel_id", values.get("channel_id"));

    	HashMap<String, String> data = new HashMap<String, String>();
    	data.put("evaluation_expired", "");
    	
    	HashMap<String, HashMap<String, String>> topLevel = new HashMap<String, HashMap<String, String>>();
    	topLevel.put("info", common);
    	topLevel.put("data", data);
    	
    	return new GsonBuilder().create().toJson(topLevel, Map.class);
    }

    /**
     * Requires a crosspromotion from an earlier loadJSONValues; while crosspromo is null the getId
     * call throws.
     */
    public String getButtonClickJSON(SettingsData.Button btn)
    {
    	HashMap<String, String> press = new HashMap<String, String>();
    	press.put("app_id", values.get("game_id"));
    	press.put("cp_id", values.get("cp_id"));
    	press.put("app_version", values.get("current_version"));
    	press.put("installation_long", values.get("installation_long"));
    	press.put("channel_id", values.get("channel_id"));
    	press.put("crosspromo_id", "" + crosspromo.getId());
    	press.put("crosspromo_type", "" + crosspromo.getType());
    	press.put("button_location", "" + btn.getLocation());
    	press.put("button_type", "" + btn.getType());
    	press.put("url", btn.getUrl());
    	
    	
    	HashMap<String, HashMap<String, String>> topLevel = new HashMap<String, HashMap<String, String>>();
    	topLevel.put("press", press);
    	
    	return new GsonBuilder().create().toJson(topLevel, Map.class);
    }
    
    /**
     * Pairs the billing result code and index with the app, vendor and installation IDs under a
     * single result group.
     */
    public String getBillingResultJSON(BillingResult result) 
    {
    	HashMap<String, String> res = new HashMap<String, String>();
    	res.put("result_code", "" + result.getResultCode());
    	res.put("billing_index", result.getBillingIndex());
    	res.put("app_id", values.get("game_id"));
    	res.put("cp_id", values.get("cp_id"));
    	res.put("installation_long", values.get("installation_long"));
    	
    	HashMap<String, HashMap<String, String>> topLevel = new HashMap<String, HashMap<String, String>>();
    	topLevel.put("result", res);
    	
    	return new GsonBuilder().create().toJson(topLevel, Map.class);
    }

    public String getGameActivityName() {
		return values.get(Settings.JSON_KEY_GAME_ACTIVITY);
	}
    
    /**
     * Activation requests go to the update_url key, which loadManifestValues builds as the
     * location base plus event/settings.
     */
    public String getActivationURL() {
    	return values.get(JSON_KEY_EVENTS_UPDATE_URL);
    }
    
    public String getErrorURL() {
    	return values.get(JSON_KEY_EVENTS_ERROR_URL);
    }
    
    public String getCheckURL() {
    	return values.get(JSON_KEY_EVENTS_CHECK_URL);
    }
    
    public String getButtonPressURL() {
    	return values.get(JSON_KEY_EVENTS_BUTTONPRESS_URL);
    }
    
    /**
     * Not rebuilt from the target location, unlike the other event URLs.
     */
    public String getBillingResultURL() {
    	return values.get(JSON_KEY_EVENTS_BILLINGRESULT_URL);
    }
    
    /**
     * True only after a loadJSONValues call got past the step that sets the read flag.
     */
    public boolean isJsonRead() {
    	return "true".equals(values.get(JSON_KEY_JSON_READ_FLAG));
    }
    
    public Consts.Operators getOperator() {
    	return this.operator;
    }

    public String getTargetLocation() {
    	return values.get(JSON_KEY_TARGET_LOCATION);
    }
    
    /**
     * Texts come from the current target location's entry in locations.
     */
    public HashMap<String, String> getLocalisedTexts() {
    	return locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getTexts();
	}
    
    public boolean isUpdateAvailable() {
    	return "true".equals(values.get(JSON_KEY_NEW_VERSION_AVAILABLE));
    }
    

    public String getNewVersionSize() {
    	return values.get(JSON_KEY_NEW_VERSION_SIZE);
    }

    public String getNewVersionImageUrl() {
    	return values.get(JSON_KEY_NEW_VERSION_IMAGE);
    }
    
    public String getNewVersionUrl() {
    	return values.get(JSON_KEY_NEW_VERSION_URL);
    }
    
    /**
     * Changes the update flag in memory only; it is not among the persisted keys.
     */
    public void setUpdatesAvailable(boolean available) {
    	values.put(Settings.JSON_KEY_NEW_VERSION_AVAILABLE, available + "");
    }

    public boolean sendExceptions() {
    	return "true".equals(values.get(JSON_KEY_SEND_EXCEPTIONS));
    }
    
    /**
     * Defaults to 0 unless the manifest supplies unicom_packaged_type; a non-integer value also
     * yields 0.
     */
    public int getUnicomPackagedType() {
    	int type = 0;
    	try {
    		type =  Integer.parseInt(values.get(JSON_KEY_UNICOM_PACKAGED_TYPE));
    	} catch (NumberFormatException ex) {
	    	Log.e("MySDK Common Java", "Unable to convert UnicomPackagedType to integer.");
	    	ExceptionHandler.HandleException(Settings.class.getName(), "getUnicomPackagedType", ex, true);
		}
    	return type;
    }


	public boolean isEvaluationVersion() {
		return "true".equals(values.get(JSON_KEY_IS_EVALUATION_VERSION));
	}
	
	/**
	 * Stays true from the defaults until a server response sets it.
	 */
	public boolean isEvaluationExpired() {
		return "true".equals(values.get(JSON_KEY_EVALUATION_EXPIRED));
	}

	/**
	 * Both channel flags keep their defaults, true for the SDK and false for ads, until
	 * loadJSONValues overwrites them.
	 */
	public boolean isInitChannelSdk() {
		return "true".equals(values.get(JSON_KEY_INIT_CHANNEL_SDK));
	}

	public boolean isInitChannelAds() {
		return "true".equals(values.get(JSON_KEY_INIT_CHANNEL_ADS));
	}


	public AbstractChannel getChannelSdk()
	{
		return this.channelSdk;
	}


	public void setChannelSdk(AbstractChannel channel) {
		this.channelSdk = channel;
	}

	public com.talrator.common.SettingsData.Crosspromotion getCrosspromo() {
		return this.crosspromo;
	}

	public void setRewardSystem(RewardSystem rewardSystem) {
		this.rewarder = rewardSystem;
	}

	public RewardSystem getRewardSystem() {
		return this.rewarder;
	}

	/**
	 * Tasks added after a successful loadJSONValues are not run at once; they wait for the next
	 * applied response.
	 */
	public void addPostInitTask(IPostInitTask task)
	{
		postInitTasks.add(task);
	}

    public Activity getGameMainActivity() {
		return gameMainActivity;
	}

	/**
	 * Must be set before the server response is applied for loadJSONValues to start
	 * cross-promotion.
	 */
	public void setGameMainActivity(Activity gameMainActivity) {
		this.gameMainActivity = gameMainActivity;
	}

	/**
	 * Same result grouping as the billing body, with the download URL, result code and
	 * cross-promotion ID supplied by the caller.
	 */
	public String getApkDownloadSuccessResultJSON(String downloadUrl, String resultCode, String crossPromoID) {
		HashMap<String, String> res = new HashMap<String, String>();
		res.put("result_code", resultCode);
		res.put("download_url", downloadUrl);
		res.put("cross_promo_id", crossPromoID);
		res.put("app_id", values.get("game_id"));
		res.put("cp_id", values.get("cp_id"));
		res.put("installation_long", values.get("installation_long"));

		HashMap<String, HashMap<String, String>> topLevel = new HashMap<String, HashMap<String, String>>();
		topLevel.put("result", res);

		return new GsonBuilder().create().toJson(topLevel, Map.class);
	}

	/**
	 * Built from the target location's base URL in loadManifestValues.
	 */
	public String getDownloadResultURL() {
		return values.get(JSON_KEY_EVENTS_APK_DOWNLOAD_RESULT_URL);
	}
}

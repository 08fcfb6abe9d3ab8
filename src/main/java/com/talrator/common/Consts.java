/*
 * Holds shared constants: log tags, default settings values kept as strings, target-location
 * names, URL parts for event reporting, dialog text keys with their localized texts, and lookup
 * tables filled in static blocks. The Operators enum pairs each operator with the class name of
 * its opening screen, DEFAULT_HNIS_CHINA maps code strings to operators, DEFAULT_OPERATORS gives
 * the fallback operator for each target location, and the TEXTS_ maps hold dialog strings keyed by
 * the TEXT_KEY_ constants. Static blocks run in source order, and the test map depends on this
 * because it copies the China map.
 */
package com.talrator.common;

import java.util.HashMap;

public class Consts {

	public static final String LOG_TAG_MY_ANALYTICS =		"MySDK Analytics";
	public static final String LOG_TAG_MY_COMMONS =			"MySDK Common Java";
	public static final String MY_BILLING_LOG_TAG = "MySDK Billing Java";
	public static final String LOG_TAG_MY_CROSS_PROMOTION = "MySDK Cross-Promotion";		
	public static final String LOG_TAG_MY_SERVICES =		"MySDK Services Java";
	
	public static final String TALRATOR_PREFIX = 											"com.talrator.";
	
	/**
	 * Package-private defaults, all kept as strings even when they hold a flag or a number, for
	 * example "false" or "2000".
	 */
	static final String ANDROIDMANIFEST_SETTINGS = 							"com_talrator_mysdk_settings";
	/**
	 * Holds the same text as TARGET_LOCATION_TEST, so the default target location is the test one.
	 */
	static final String DEFAULT_TARGET_LOCATION = 							"test";
	static final String DEFAULT_APP_ID = 									"";
	static final String DEFAULT_APP_VERSION = 								"";
	static final String DEFAULT_VENDOR_ID = 								"";
	static final String DEFAULT_CHANNEL_ID = 								"";
	static final String DEFAULT_INSTALLATION_ID = 							"";

	/**
	 * Target-location names, also used as the keys of DEFAULT_OPERATORS.
	 */
	public static final String TARGET_LOCATION_CHINA =						"china_main";
	public static final String TARGET_LOCATION_TAIWAN =						"taiwan";
	public static final String TARGET_LOCATION_UNICOM_SMART_TV =			"unicom_smart_tv";
	public static final String TARGET_LOCATION_TEST =						"test";
	
	public static final String CROSS_PROMOTION_IMAGE_PREFIX = 				"crosspromotion_image_";
	public static final String CROSS_PROMOTION_ID_PREFIX = 					"crosspromotion_id_";
	
	static final String DEFAULT_IS_EVALUATION_VERSION = 					"false";
	static final String DEFAULT_EVALUATION_EXPIRED = 						"true";
	static final String DEFAULT_CHECK_FOR_UPDATES = 						"false";
	static final String DEFAULT_GAME_VERSION_NAME = 						"";
	static final String DEFAULT_GAME_VERSION_CODE = 						"";
	static final String DEFAULT_PREV_UPDATE_CHECK = 						"0";
	static final String DEFAULT_UPDATE_CHECK_INTERVAL = 					"7";
	static final String DEFAULT_SEND_EXCEPTIONS = 							"true";
	static final String DEFAULT_SHOW_CROSSPROMOTION = 						"false";

	static final String DEFAULT_GAME_ACTIVITY = 							"com.talrator.common.MyGameMainActivityNotSetActivity";
	static final String DEFAULT_EVALUATION_VERSION_ACTIVITY = 				"com.talrator.common.EvaluateVersionActivity";
	static final String DEFAULT_INIT_CHANNEL_SDK = 							"true";
	static final String DEFAULT_INIT_CHANNEL_ADS = 							"false";
	
	
	public static final float SPLASH_IMAGE_MARGIN_DP =						100.0f;
	static final String DEFAULT_SPLASH_TIME_OUT = 							"2000";
	
	static final String DEFAULT_SHOW_OPERATOR_CLOSE_SCREEN =				"true";
	public static final int MUSIC_ENABLE =									1;
	public static final int MUSIC_DISABLE =									0;
	public static final int MUSIC_IGNORE =									2;
	
	public static final long 	WAIT_TIME_FOR_OLD_UPDATER = 				5000;
	
	/**
	 * Login result codes. Each failure code repeats the digit of its success code: 22 pairs with
	 * explicit 2, and 11 pairs with implicit 1.
	 */
	public static final int LOGIN_UNKOWN =									0;
	public static final int LOGIN_SUCCESS_IMPLICIT =						1;
	public static final int LOGIN_SUCCESS_EXPLICIT =						2;
	public static final int LOGIN_FAILED_EXPLICIT =							22;
	public static final int LOGIN_FAILED_IMPLICIT =							11;
	
	/**
	 * Taken from OperatorScreens.Default, so this default is the string "0".
	 */
	static final String DEFAULT_SCREENS =									OperatorScreens.Default.getStringVal();
	public static final String DEFAULT_FORCE_OPERATOR = 					"";

	/**
	 * Each base URL ends in a slash and each event path below starts without one, so joining a
	 * base and a path by concatenation gives a single separator. The two production bases hold the
	 * same text.
	 */
	static final String EVENTS_BASE_URL_TEST =								"https://staging.example/";
	static final String EVENTS_BASE_URL_PRODUCTION_TAIWAN =					"https://production.example/";
	static final String EVENTS_BASE_URL_PRODUCTION_CHINA =					"https://production.example/";
	static final String EVENTS_URL_CHECK =									"event/check";
	static final String EVENTS_URL_ACTIVATE =								"event/settings";
	static final String EVENTS_URL_ERROR =									"event/sdkerror";
	static final String EVENTS_URL_APK_DOWNLOAD_RESULT =					"event/apkdownloadresult";
	static final String EVENTS_URL_BUTTONPRESS =							"event/campaign/buttonpress";
	static final String EVENTS_URL_BILLINGRESULT =							"event/billingresult";	
	
	static final String DEFAULT_IS_NEW_VERSION_AVAILABLE = 					"false";
	static final String DEFAULT_NEW_VERSION_URL = 							"";
	static final String DEFAULT_NEW_VERSION_IMAGE = 						"";
	static final String DEFAULT_NEW_VERSION_SIZE = 							"Unknown";
	
	static final String DEFAULT_IS_ACTIVATED = 								"0";
	/**
	 * Stored as the enum constant's name, "None", so Operators.valueOf can turn it back into the
	 * constant.
	 */
	static final String DEFAULT_OPERATOR = 									Operators.None.toString();
	
	/**
	 * Keys into the TEXTS_ maps. TEXTS_CHINA has all twelve keys; TEXTS_TAIWAN and TEXTS_ENGLISH
	 * have ten and lack the two download-error keys, so HashMap.get returns null for those two.
	 */
	public static final String TEXT_KEY_UPDATE_DIALOG_TITLE =				"update_dialog_title";
	public static final String TEXT_KEY_UPDATE_DIALOG_TEXT =				"update_dialog_text";
	public static final String TEXT_KEY_UPDATE_ERROR_DIALOG_TITLE =			"update_error_dialog_title";
	public static final String TEXT_KEY_UPDATE_ERROR_DIALOG_TEXT =			"update_error_dialog_text";
	public static final String TEXT_KEY_DOWNLOAD_ERROR_DIALOG_TITLE =		"download_error_dialog_title";
	public static final String TEXT_KEY_DOWNLOAD_ERROR_DIALOG_TEXT =		"download_error_dialog_text";
	public static final String TEXT_KEY_EXIT_DIALOG_TITLE =					"exit_dialog_title";
	public static final String TEXT_KEY_EXIT_DIALOG_TEXT =					"exit_dialog_text";
	public static final String TEXT_KEY_DIALOG_YES =						"dialog_yes";
	public static final String TEXT_KEY_DIALOG_NO =							"dialog_no";
	public static final String TEXT_KEY_DIALOG_OK =							"dialog_ok";
	public static final String TEXT_KEY_DIALOG_CANCEL =						"dialog_cancel";
	
	/**
	 * Each operator carries the fully written class name of its opening screen, returned unchanged
	 * by getOpeningScreen; several operators share the same splash class.
	 */
	public enum Operators {
		None("com.talrator.common.MySplashScreen"),
		ChinaMobile("cn.cmgame.billing.api.GameOpenActivity"),
		ChinaUnicom("com.talrator.common.MySplashScreen"),
		ChinaTelecom("com.talrator.common.TelecomSplash"),
		ChinaSpace("ChinaSpaceOpeningScreen"),
		Evaluation("com.talrator.common.MySplashScreen"),
		Development("com.talrator.common.TalraTorSelectMusic")
		;
		
		private String openingScreen;
		
		private Operators(String openingScreen) {
			this.openingScreen = openingScreen;
		}
		
		public String getOpeningScreen() {
			return this.openingScreen;
		}
	}
	
	/**
	 * Default and None both map to "0", so their string values cannot be told apart; OpenAndExit
	 * maps to "1".
	 */
	public enum OperatorScreens {
		Default("0"), None("0"), OpenAndExit("1")
		;
		private String otherValue;
		private OperatorScreens(String val) {
			this.otherValue = val;
		}
		
		public String getStringVal() {
			return this.otherValue;
		}
	}
	
	/**
	 * Store choices accepted by the viewMoreGames overload that takes a store.
	 */
	public enum GameStore {
		CMCC, Unicom, Telecom, TalraTor
	};
	
	/**
	 * Filled by the block below with sixteen entries. Each key appears in a four-character and a
	 * five-character form, for example "4607" and "46007", and both forms map to the same
	 * operator.
	 */
	public static HashMap<String, Operators> DEFAULT_HNIS_CHINA = new HashMap<String, Operators>();
	static {
		// China Mobile
		DEFAULT_HNIS_CHINA.put("4607",	Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("46007",	Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("4602",	Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("46002",	Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("4600",	Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("46000",	Operators.ChinaMobile);
		// China Space
		DEFAULT_HNIS_CHINA.put("4604",	Operators.ChinaSpace);
		DEFAULT_HNIS_CHINA.put("46004",	Operators.ChinaSpace);
		// China Telecom
		DEFAULT_HNIS_CHINA.put("4605",	Operators.ChinaTelecom);
		DEFAULT_HNIS_CHINA.put("46005",	Operators.ChinaTelecom);
		DEFAULT_HNIS_CHINA.put("4603",	Operators.ChinaTelecom);
		DEFAULT_HNIS_CHINA.put("46003",	Operators.ChinaTelecom);
		// China Unicom
		DEFAULT_HNIS_CHINA.put("4606",	Operators.ChinaUnicom);
		DEFAULT_HNIS_CHINA.put("46006",	Operators.ChinaUnicom);
		DEFAULT_HNIS_CHINA.put("4601",	Operators.ChinaUnicom);
		DEFAULT_HNIS_CHINA.put("46001",	Operators.ChinaUnicom);
	}
	/**
	 * Null, so the block below copies nothing from it.
	 */
	public static final HashMap<String, Operators> DEFAULT_HNIS_TAIWAN = null;
	public static final HashMap<String, Operators> DEFAULT_HNIS_TEST = new HashMap<String, Operators>();	
	static {
		// Static initializers run in textual order, so the China map is already filled at this
		// point and the test map receives all sixteen of its entries. The Taiwan map is null and
		// is skipped by its check.
		if (DEFAULT_HNIS_CHINA != null) {
			DEFAULT_HNIS_TEST.putAll(DEFAULT_HNIS_CHINA);
		}
		if (DEFAULT_HNIS_TAIWAN != null) {
			DEFAULT_HNIS_TEST.putAll(DEFAULT_HNIS_TAIWAN);
		}
	}
	public static final String HNI_CHECK_DATE = "2014-10-01";
	/**
	 * Fallback operator for each target location: the China and test locations share the same
	 * operator, and the Taiwan and smart-TV locations get None.
	 */
	public final static HashMap<String, Consts.Operators> DEFAULT_OPERATORS = new HashMap<String, Operators>();
	static {
		DEFAULT_OPERATORS.put(TARGET_LOCATION_CHINA, Operators.ChinaMobile);
		DEFAULT_OPERATORS.put(TARGET_LOCATION_TAIWAN, Operators.None);
		DEFAULT_OPERATORS.put(TARGET_LOCATION_TEST, Operators.ChinaMobile);
		DEFAULT_OPERATORS.put(TARGET_LOCATION_UNICOM_SMART_TV, Operators.None);
	}
	
	/**
	 * Dialog texts in simplified Chinese, covering every TEXT_KEY_ constant.
	 */
	public static final HashMap<String, String> TEXTS_CHINA = new HashMap<String, String>();
	static {
		TEXTS_CHINA.put(Consts.TEXT_KEY_UPDATE_DIALOG_TITLE,			"更新下载");
		TEXTS_CHINA.put(Consts.TEXT_KEY_UPDATE_DIALOG_TEXT,				"本游戏已有新版本，是否下载？文件大小：");
		TEXTS_CHINA.put(Consts.TEXT_KEY_UPDATE_ERROR_DIALOG_TITLE,		"游戏更新出错");
		TEXTS_CHINA.put(Consts.TEXT_KEY_UPDATE_ERROR_DIALOG_TEXT,		"更新失败，稍后游戏会请您再更新一次。");
		TEXTS_CHINA.put(Consts.TEXT_KEY_DOWNLOAD_ERROR_DIALOG_TITLE,	"游戏下载失败");
		TEXTS_CHINA.put(Consts.TEXT_KEY_DOWNLOAD_ERROR_DIALOG_TEXT,		"下载新游戏失败，请稍后再试。");
		TEXTS_CHINA.put(Consts.TEXT_KEY_EXIT_DIALOG_TITLE,				"退出游戏");
		TEXTS_CHINA.put(Consts.TEXT_KEY_EXIT_DIALOG_TEXT,				"确定要退出游戏？");
		TEXTS_CHINA.put(Consts.TEXT_KEY_DIALOG_YES,						"是");
		TEXTS_CHINA.put(Consts.TEXT_KEY_DIALOG_NO,						"否");
		TEXTS_CHINA.put(Consts.TEXT_KEY_DIALOG_OK,						"确定");
		TEXTS_CHINA.put(Consts.TEXT_KEY_DIALOG_CANCEL,					"取消");
	}
	/**
	 * Dialog texts in traditional Chinese; the two download-error keys are not added here.
	 */
	public static final HashMap<String, String> TEXTS_TAIWAN = new HashMap<String, String>();
	static {
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_UPDATE_DIALOG_TITLE,			"下載新版本");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_UPDATE_DIALOG_TEXT,			"本遊戲已有新版本，是否下載？大小:");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_UPDATE_ERROR_DIALOG_TITLE,		"軟體更新錯誤");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_UPDATE_ERROR_DIALOG_TEXT,		"目前無法更新軟體，稍後遊戲會請您再更新一次");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_EXIT_DIALOG_TITLE,				"退出遊戲");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_EXIT_DIALOG_TEXT,				"確定要退出遊戲嗎？");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_DIALOG_YES,					"是");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_DIALOG_NO,						"否");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_DIALOG_OK,						"確定");
		TEXTS_TAIWAN.put(Consts.TEXT_KEY_DIALOG_CANCEL,					"取消");
	}
	
	/**
	 * English dialog texts, also without the two download-error keys.
	 */
	public static final HashMap<String, String> TEXTS_ENGLISH = new HashMap<String, String>();
	static {
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_UPDATE_DIALOG_TITLE,			"New Update Available");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_UPDATE_DIALOG_TEXT,			"Would you like to update game？Download size: ");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_UPDATE_ERROR_DIALOG_TITLE,	"Error While Updating");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_UPDATE_ERROR_DIALOG_TEXT,		"Update failed. Game will ask you to update later.");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_EXIT_DIALOG_TITLE,			"Quit Game");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_EXIT_DIALOG_TEXT,				"Are you sure you want to quit game?");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_DIALOG_YES,					"Yes");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_DIALOG_NO,					"No");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_DIALOG_OK,					"OK");
		TEXTS_ENGLISH.put(Consts.TEXT_KEY_DIALOG_CANCEL,				"Cancel");
	}	
}

package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the operator's billing SDK, which is not rebuilt here. It charges nothing: every
 * billing is answered as not paid (result code 2), the exit screen confirms at once, and the
 * other calls only log.
 */
public class GameInterface {
	private static final String TAG = "GameInterface stand-in";
	private static final int RESULT_NOT_PAID = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex, String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + ": not paid");
		callback.onResult(RESULT_NOT_PAID, billingIndex, null);
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void exit(Context context, GameExitCallback callback) {
		Log.i(TAG, "exit confirmed");
		callback.onConfirmExit();
	}

	public static void exitApp() {
		Log.i(TAG, "exitApp");
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames");
	}
}

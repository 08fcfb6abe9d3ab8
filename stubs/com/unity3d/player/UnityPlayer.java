package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the game engine, which is not rebuilt here: a message sent to the engine is
 * logged under the tag "Unity".
 */
public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + ": " + message);
	}
}

/*
 * Forces the platform AsyncTask class to load when onCreate is called, logging success or any
 * Throwable instead of propagating it.
 */
package com.dalmelia.classloadfixer;

import android.os.Bundle;
import android.util.Log;

public class Fixer {
    public static void onCreate(Bundle savedInstanceState){
        try {
            Class.forName("android.os.AsyncTask");
            Log.d("CLFix", "Preloaded class AsyncTask");
        }
        catch (Throwable ignore) {
            Log.d("CLFix", "Failed to load class AsyncTask");
        }
    }

}

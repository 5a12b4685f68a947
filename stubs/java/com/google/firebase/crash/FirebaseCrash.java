// Plain stand-in for com.google.firebase.crash.FirebaseCrash. No Google service is called: the
// messages and reported exceptions go to the device log only.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    public static void logcat(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported exception", throwable);
    }
}

/*
 * Logs a fixed error-level line under the given tag, then reports the exception to Firebase Crash.
 */
package gartedor.com.Other;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

public class CrashReport {

	public static void sendCrashReport(Context mContext, String TAG, Exception e) {
		FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
		FirebaseCrash.report(e);
	}


}

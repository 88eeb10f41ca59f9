// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): writes to the local log only.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Messages go to Logcat at info level, and exceptions at error level with their stack trace.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception recorded", throwable);
    }
}

/*
 * Stand-in for Firebase Crashlytics, whose servers can't be reached from here: only the members the
 * app calls. Recorded exceptions go to the log with the user id, never off this machine.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static FirebaseCrashlytics sInstance;
    private String mUserId;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public void setUserId(String identifier) {
        mUserId = identifier;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "user " + mUserId, throwable);
    }
}

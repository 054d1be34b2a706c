/*
 * Stand-in for Firebase Analytics, whose servers can't be reached from here: only the members the
 * app calls. Events and user properties are kept in memory and written to the log, never sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private final Map<String, String> mUserProperties = new HashMap<>();
    private String mUserId;

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params + " user " + mUserId);
    }

    public void setUserId(String id) {
        mUserId = id;
    }

    public void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }
}

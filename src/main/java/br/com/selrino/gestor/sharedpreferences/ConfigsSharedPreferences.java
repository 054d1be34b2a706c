/*
 * Stores the plate scan accuracy in a private SharedPreferences file named FIREBASE_REMOTE_CONFIGS
 * and returns 0.5 when no value has been saved.
 */
package br.com.selrino.gestor.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigsSharedPreferences {

    private final SharedPreferences mSharedPreferences;
    private final SharedPreferences.Editor mEditor;

    public static final String FIREBASE_REMOTE_CONFIGS = "FirebaseRemoteConfigs";
    public static final String ACCURACY_PLATE_SCAN = "ACCURACY_PLATE_SCAN";

    public ConfigsSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FIREBASE_REMOTE_CONFIGS, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public void setAccuracyPlateScan(float accuracyPlateScan) {
        mEditor.putFloat(ACCURACY_PLATE_SCAN, accuracyPlateScan);
        // commit writes synchronously on the calling thread, so the value is on disk before this
        // method returns.
        mEditor.commit();
    }

    public float getAccuracyPlateScan() {
        return mSharedPreferences.getFloat(ACCURACY_PLATE_SCAN, 0.5f);
    }
}

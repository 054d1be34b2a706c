/*
 * Application subclass that stores itself in a static field, so the static getters can reach
 * resources from anywhere once onCreate has run; calling them earlier fails on the null instance.
 * Server addresses come from string resources, version and flavor from BuildConfig, and one
 * DatabaseHelper is created lazily and shared.
 */
package br.com.selrino.gestor.app;

import android.app.Application;
import android.content.Context;

import br.com.selrino.gestor.BuildConfig;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;

import org.joda.time.DateTimeZone;

/**
 * The application: holds the database helper, the server addresses (read from the resource
 * settings in values/config.xml) and the version data shown and sent by the screens.
 */
public class App extends Application {
    private static final String TIME_ZONE = "America/Sao_Paulo";
    private static App sInstance;
    private static DatabaseHelper sDbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sDbHelper = null;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * One helper for the whole application, opened on first use.
     */
    public static synchronized DatabaseHelper getDbHelper(Context context) {
        // Synchronized, so two threads calling at once cannot build two helpers; the application
        // context keeps the helper from holding an activity.
        if (sDbHelper == null) {
            sDbHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return sDbHelper;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getAppVersion() {
        // The version name and code fill the two arguments of the app_version string resource.
        return getContext().getString(R.string.app_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
    }

    public static String getJumpCarFlavor() {
        return BuildConfig.FLAVOR;
    }

    public static String getAdminWebSite() {
        return getContext().getString(R.string.admin_web_site);
    }

    public static String getApiBaseAddress() {
        return getContext().getString(R.string.api_base_address);
    }

    public static String getAppApiBaseAddress() {
        return getContext().getString(R.string.app_api_base_address);
    }

    public static String getCepApiBaseAddress() {
        return getContext().getString(R.string.cep_api_base_address);
    }

    public static String getMarketUri() {
        return "market://details?id=" + BuildConfig.APPLICATION_ID;
    }

    public static DateTimeZone getDateTimeZone() {
        // The zone is looked up by its id on each call.
        return DateTimeZone.forID(TIME_ZONE);
    }
}

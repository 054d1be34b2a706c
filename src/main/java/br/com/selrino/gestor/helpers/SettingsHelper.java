/*
 * Loads and stores establishment settings through the app's database helper. getState returns a
 * deferred read of the first settings row, with built-in defaults when none exists. saveState
 * serialises the RPS auto-generate object to JSON, then creates or updates the row. getStateJson
 * runs getState on the calling thread and renders only Expose-annotated fields.
 */
package br.com.selrino.gestor.helpers;

import android.content.Context;

import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.EstablishmentSetting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Callable;

public class SettingsHelper {

    private final DatabaseHelper mDbHelper;

    public SettingsHelper(Context context) {
        this.mDbHelper = App.getDbHelper(context);
    }

    public Callable<EstablishmentSetting> getState() {
        return () -> {
            EstablishmentSetting setting = this.mDbHelper.getSettingsDao()
                    .queryBuilder()
                    .queryForFirst();

            // No stored settings yet: fall back to defaults
            if (setting == null) {
                // These defaults are not persisted by the read, so an empty table yields a new
                // default object on every call.
                setting = new EstablishmentSetting(0,
                        0.00,
                        0,
                        1,
                        0,
                        1,
                        1,
                        1, "",
                        "0",
                        "",
                        0,
                        "",
                        0);
            }

            return setting;
        };
    }

    public void saveState(EstablishmentSetting settings) {
        try {
            // The object form is serialised into its string field before writing. Any failure here
            // is logged.
            settings.setRpsAutomaticGenerate(new Gson().toJson(settings.getRpsAutomaticGenerateObject()));
            this.mDbHelper.getSettingsDao().createOrUpdate(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStateJson() {
        EstablishmentSetting setting = null;
        try {
            setting = getState().call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If getState failed, setting is still null, and Gson renders it as the JSON literal null.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(setting);
    }
}

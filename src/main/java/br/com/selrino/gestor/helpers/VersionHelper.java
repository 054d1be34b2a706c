/*
 * Returns the first stored AppVersion row, or null when the table is empty or the query throws,
 * with the error only printed; queryForAll runs twice, once to test for rows and once to read.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.AppVersion;

public class VersionHelper {
    private DatabaseHelper mDbHelper;

    public VersionHelper(DatabaseHelper mDbHelper) {
        this.mDbHelper = mDbHelper;
    }

    public AppVersion getCurrentVersion() {
        AppVersion version = null;
        try {
            if (!mDbHelper.getVersionDao().queryForAll().isEmpty()) {
                version = mDbHelper.getVersionDao().queryForAll().get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return version;
    }
}

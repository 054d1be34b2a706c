package br.com.selrino.gestor.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Latest app version published by the server. The version code is the key, and required is 1
 * when updating is mandatory.
 */
@DatabaseTable(tableName = AppVersion.TABLE_NAME)
public class AppVersion {

    public static final String TABLE_NAME = "app_versions";
    public static final String CODE_COLUMN = "code";
    public static final String REQUIRED_COLUMN = "required";

    @Expose
    @DatabaseField(id = true, generatedId = false)
    private int code;

    @Expose
    @DatabaseField
    private int required;

    public AppVersion() {
    }

    public int getCode() {
        return code;
    }

    /**
     * Only exactly 1 counts as required.
     */
    public boolean isRequired() {
        return required == 1;
    }
}

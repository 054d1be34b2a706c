package br.com.selrino.gestor.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Cost center from the server, kept as reference data with its server id.
 */
@DatabaseTable(tableName = CostCenter.TABLE_NAME)
public class CostCenter {

    public static final String TABLE_NAME = "cost_centers";
    public static final String ID_COLUMN = "costCenterId";
    public static final String NAME_COLUMN = "costCenterName";

    @Expose
    @DatabaseField(id = true, generatedId = false)
    private int costCenterId;

    @Expose
    @DatabaseField
    private String costCenterName;

    public CostCenter() {
    }
}

package br.com.selrino.gestor.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Financial account of the establishment. The id comes from the server, and accountTypeId tells
 * the cashier account apart (EnumAccountType).
 */
@DatabaseTable(tableName = Account.TABLE_NAME)
public class Account {

    public static final String TABLE_NAME = "accounts";
    public static final String ID_COLUMN = "accountId";
    public static final String NAME_COLUMN = "accountName";
    public static final String TYPE_ID_COLUMN = "accountTypeId";

    @Expose
    @DatabaseField(id = true, generatedId = false)
    private int accountId;

    @Expose
    @DatabaseField
    private String accountName;

    @Expose
    @DatabaseField
    private int accountTypeId;

    public Account() {
    }

    public int getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }
}

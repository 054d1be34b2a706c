/*
 * Maps a transaction category to the ORMLite table "categories" and its JSON fields. categoryId is
 * the primary key and is stored as given instead of being generated. The column-name constants
 * match the field names, so queries can refer to columns without string literals.
 */
package br.com.selrino.gestor.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Transaction category from the server. transactionTypeId follows EnumTransactionType and
 * categorySourceId follows EnumCategorySource.
 */
@DatabaseTable(tableName = Category.TABLE_NAME)
public class Category {

    public static final String TABLE_NAME = "categories";
    public static final String ID_COLUMN = "categoryId";
    public static final String NAME_COLUMN = "categoryName";
    public static final String TRANSACTION_TYPE_ID_COLUMN = "transactionTypeId";
    public static final String CATEGORY_SOURCE_ID_COLUMN = "categorySourceId";

    @Expose
    @DatabaseField(id = true, generatedId = false)
    private int categoryId;

    @Expose
    @DatabaseField
    private String categoryName;

    @Expose
    @DatabaseField
    private int transactionTypeId;

    @Expose
    @DatabaseField
    private int categorySourceId;

    public Category() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}

package br.com.selrino.gestor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One price step of a special price window, found by its price type and the special's
 * description. Since and period are in seconds.
 */
@DatabaseTable(tableName = ItemSpecialPrice.TABLE_NAME)
public class ItemSpecialPrice {

    public static final String TABLE_NAME = "items_special_price";
    public static final String TYPE_PRICE_COLUMN = "typePrice";
    public static final String DESCRIPTION_COLUMN = "description";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int itemId;

    @DatabaseField
    private long since;

    @DatabaseField
    private long period;

    @DatabaseField
    private double price;

    @DatabaseField
    private String description;

    @DatabaseField
    private String typePrice;

    public ItemSpecialPrice() {
    }

    /**
     * The price arrives as text, e.g. "5.00" or "5,00".
     */
    public ItemSpecialPrice(Integer itemId, long since, long period, String price, String description,
                            String typePrice) {
        this.itemId = itemId;
        this.since = since;
        this.period = period;
        this.price = Price.parseValue(price);
        this.description = description;
        this.typePrice = typePrice;
    }
}

package br.com.selrino.gestor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.Time;

/**
 * One price step of a price type. A step with a period charges its price per period (seconds); a
 * step with period 0 charges once for the time band startTime to endTime. since is the stay, in
 * seconds, from which the step applies (0 = from the start). The pricing code also builds steps in
 * memory for clients and special windows.
 */
@DatabaseTable(tableName = ItemPrice.TABLE_NAME)
public class ItemPrice {

    public static final String TABLE_NAME = "items_price";
    public static final String TYPE_PRICE_COLUMN = "typePrice";
    public static final String SINCE_COLUMN = "since";
    public static final String PERIOD_COLUMN = "period";

    private static final String DAY_START = "00:00:00";
    private static final String DAY_END = "23:59:59";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int itemId;

    @DatabaseField
    private double price;

    @DatabaseField
    private long period;

    @DatabaseField
    private long since;

    @DatabaseField
    private String startTime;

    @DatabaseField
    private String endTime;

    @DatabaseField
    private String typePrice;

    /**
     * Set only on steps built from a special price, so the pricing loop can tell which special it
     * charged. Not stored.
     */
    private Integer specialPriceId;

    public ItemPrice() {
    }

    /**
     * Step from the server, whose price arrives as text. Its band is the whole day.
     */
    public ItemPrice(int itemId, String price, long period, long since, String typePrice) {
        this(itemId, Price.parseValue(price), period, since, DAY_START, DAY_END, typePrice);
    }

    public ItemPrice(int itemId, double price, long period, long since, String typePrice) {
        this(itemId, price, period, since, DAY_START, DAY_END, typePrice);
    }

    /**
     * Times are "HH:mm:ss".
     */
    public ItemPrice(int itemId, double price, long period, long since, String startTime,
                     String endTime, String typePrice) {
        this.itemId = itemId;
        this.price = price;
        this.period = period;
        this.since = since;
        this.startTime = startTime;
        this.endTime = endTime;
        this.typePrice = typePrice;
    }

    public Double getPrice() {
        return price;
    }

    public Long getPeriod() {
        return period;
    }

    public Long getSince() {
        return since;
    }

    public Time getStartTime() {
        return Time.valueOf(startTime);
    }

    public Time getEndTime() {
        return Time.valueOf(endTime);
    }

    public String getTypePrice() {
        return typePrice;
    }

    public Integer getSpecialPriceId() {
        return specialPriceId;
    }

    public void setSpecialPriceId(Integer specialPriceId) {
        this.specialPriceId = specialPriceId;
    }
}

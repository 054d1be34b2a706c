package br.com.selrino.gestor.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A price table (one per price type), built from the synced E_Price. Tolerance and maximum period
 * are stored in seconds. A maximum value of 0 means the table has no cap.
 */
@DatabaseTable(tableName = Price.TABLE_NAME)
public class Price {

    public static final String TABLE_NAME = "prices";
    public static final String TYPE_PRICE_COLUMN = "typePrice";
    public static final String COVENANT_COLUMN = "covenant";
    public static final String MAJOR_COLUMN = "major";
    public static final String INVISIBLE_COLUMN = "invisible";

    @DatabaseField(generatedId = true)
    private int priceId;

    @DatabaseField
    private String typePrice;

    @DatabaseField
    private int covenant;

    @DatabaseField
    private long tolerance;

    /**
     * 1 for the establishment's main table, which the lists show first.
     */
    @DatabaseField
    private int major;

    @DatabaseField
    private long maximumPeriod;

    @DatabaseField
    private double maximumValue;

    @DatabaseField
    private int invisible;

    public Price() {
    }

    /**
     * The maximum value arrives as text, e.g. "25.00" or "25,00".
     */
    public Price(String typePrice, Integer covenant, long tolerance, Integer major, long maximumPeriod,
                 String maximumValue, Integer invisible) {
        this.typePrice = typePrice;
        this.covenant = covenant;
        this.tolerance = tolerance;
        this.major = major;
        this.maximumPeriod = maximumPeriod;
        this.maximumValue = parseValue(maximumValue);
        this.invisible = invisible;
    }

    public String getTypePrice() {
        return typePrice;
    }

    public Long getTolerance() {
        return tolerance;
    }

    public Long getMaximumPeriod() {
        return maximumPeriod;
    }

    public Double getMaximumValue() {
        return maximumValue;
    }

    /**
     * Reads a money value sent as text. A comma decimal mark is accepted, and a null or empty
     * value reads as 0.0.
     */
    static double parseValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0.0d;
        }
        return Double.parseDouble(value.replace(",", "."));
    }
}

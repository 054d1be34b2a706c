package br.com.selrino.gestor.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

/**
 * A special price window of a price type, built from the synced E_SpecialPrices. Times are kept
 * as "HH:mm:ss" text and week days as a JSON array of Joda day numbers (1 Monday to 7 Sunday),
 * e.g. ["1","2"]. Tolerance is in seconds.
 */
@DatabaseTable(tableName = SpecialPrice.TABLE_NAME)
public class SpecialPrice {

    public static final String TABLE_NAME = "special_price";
    public static final String TYPE_PRICE_COLUMN = "typePrice";
    public static final String COMPULSORY_COLUMN = "compulsory";

    private static final Time ZERO_TIME = Time.valueOf("00:00:00");

    @DatabaseField(generatedId = true)
    private int specialPriceId;

    @DatabaseField
    private String typePrice;

    @DatabaseField
    private String description;

    @DatabaseField
    private int compulsory;

    @DatabaseField
    private long tolerance;

    @DatabaseField
    private String startTime;

    @DatabaseField
    private String endTime;

    @DatabaseField
    private String weekDays;

    /**
     * The days on which a window that crosses midnight goes on after 00:00: the day after each
     * listed day. Empty when the window ends on the day it starts.
     */
    @DatabaseField
    private String weekDaysBroken;

    @DatabaseField
    private double maximumValue;

    public SpecialPrice() {
    }

    public SpecialPrice(String typePrice, String description, Integer compulsory, long tolerance,
                        String startTime, String endTime, String weekDays, String maximumValue) {
        this.typePrice = typePrice;
        this.description = description;
        this.compulsory = compulsory;
        this.tolerance = tolerance;
        this.startTime = startTime;
        this.endTime = endTime;
        this.weekDays = weekDays;
        this.weekDaysBroken = buildWeekDaysBroken(weekDays, Time.valueOf(startTime), Time.valueOf(endTime));
        this.maximumValue = Price.parseValue(maximumValue);
    }

    /**
     * A window crosses midnight when its start is not before its end, except 00:00 to 00:00, which
     * is the whole day. Example: 22:00 to 06:00 on ["5","7"] gives ["6","1"].
     */
    private static String buildWeekDaysBroken(String weekDays, Time start, Time end) {
        Gson gson = new Gson();
        List<String> brokenDays = new ArrayList<>();
        boolean wholeDay = start.equals(ZERO_TIME) && end.equals(ZERO_TIME);

        if (!wholeDay && start.compareTo(end) >= 0) {
            List<String> days = gson.fromJson(weekDays, new TypeToken<List<String>>() {}.getType());
            if (days != null) {
                for (String day : days) {
                    brokenDays.add(String.valueOf(Integer.parseInt(day.trim()) % 7 + 1));
                }
            }
        }

        return gson.toJson(brokenDays);
    }

    public Integer getSpecialPriceId() {
        return specialPriceId;
    }

    public String getTypePrice() {
        return typePrice;
    }

    public String getDescription() {
        return description;
    }

    public Long getTolerance() {
        return tolerance;
    }

    public Time getStartTime() {
        return Time.valueOf(startTime);
    }

    public Time getEndTime() {
        return Time.valueOf(endTime);
    }

    public String getWeekDays() {
        return weekDays;
    }

    public String getWeekDaysBroken() {
        return weekDaysBroken;
    }

    public Double getMaximumValue() {
        return maximumValue;
    }
}

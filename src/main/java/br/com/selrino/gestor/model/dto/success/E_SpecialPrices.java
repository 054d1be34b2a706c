/*
 * Special price rule read from JSON: a time window given by week days and start and end times,
 * limits such as tolerance and maximumValue, and its own items list of E_ItemSpecialPrice.
 * SerializedName fixes every key, mapping created_at and updated_at to camel-case fields.
 * getWeekDaysJsonString re-encodes the week-day list with org.json for callers that need it as one
 * JSON string.
 */
package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class E_SpecialPrices {
    @Expose
    @SerializedName("establishmentId")
    private int establishmentId;
    @Expose
    @SerializedName("typePrice")
    private String typePrice;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * compulsory is an int taken as sent in the payload, and an absent key leaves 0.
     */
    @Expose
    @SerializedName("compulsory")
    private int compulsory;
    @Expose
    @SerializedName("tolerance")
    private long tolerance;
    /**
     * Holds the raw strings from the JSON array, in payload order.
     */
    @Expose
    @SerializedName("weekDays")
    private List<String> weekDays;
    @Expose
    @SerializedName("maximumValue")
    private String maximumValue;
    @Expose
    @SerializedName("startTime")
    private String startTime;
    @Expose
    @SerializedName("endTime")
    private String endTime;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * Null until deserialized or set, so getItems may return null.
     */
    @Expose
    @SerializedName("items")
    private List<E_ItemSpecialPrice> items = null;

    public Integer getEstablishmentId() {
        return establishmentId;
    }

    public void setEstablishmentId(Integer establishmentId) {
        this.establishmentId = establishmentId;
    }

    public String getTypePrice() {
        return typePrice;
    }

    public void setTypePrice(String typePrice) {
        this.typePrice = typePrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCompulsory() {
        return compulsory;
    }

    /**
     * Unboxes the argument, so null throws NullPointerException.
     */
    public void setCompulsory(Integer compulsory) {
        this.compulsory = compulsory;
    }

    public Long getTolerance() {
        return tolerance;
    }

    /**
     * The Integer widens into the long field, so values beyond int range cannot be set through
     * here.
     */
    public void setTolerance(Integer tolerance) {
        this.tolerance = tolerance;
    }

    public List<String> getWeekDays() {
        return weekDays;
    }
    /**
     * Copies each day into a new JSONArray in list order and returns its compact text, e.g. days
     * "1" and "3" give ["1","3"]. weekDays must be non-null or the loop throws
     * NullPointerException, and an empty list gives [].
     */
    public String getWeekDaysJsonString() {
        JSONArray jsonArray = new JSONArray();
        for (String day : weekDays) {
            jsonArray.put(day);
        }
        return jsonArray.toString();
    }

    public void setWeekDays(List<String> weekDays) {
        this.weekDays = weekDays;
    }

    public String getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(String maximumValue) {
        this.maximumValue = maximumValue;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<E_ItemSpecialPrice> getItems() {
        return items;
    }

    public void setItems(List<E_ItemSpecialPrice> items) {
        this.items = items;
    }

}

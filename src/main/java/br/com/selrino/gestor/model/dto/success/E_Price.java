/*
 * Price table for one establishment as read from JSON: scalar limits plus two nested lists, items
 * of E_ItemPrice and specialPrices of E_SpecialPrices. Keys follow field names because no
 * SerializedName is used, and the accessors box primitives on get and unbox on set.
 */
package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

import java.util.List;

public class E_Price {
    @Expose
    private int establishmentId;
    @Expose
    private String typePrice;
    @Expose
    private int covenant;
    @Expose
    private int invisible;
    /**
     * Exchanged under the key major, yet read and written through getDefault and setDefault.
     */
    @Expose
    private int major;
    /**
     * tolerance and maximumPeriod are long but their setters accept Integer, limiting set values
     * to int range.
     */
    @Expose
    private long tolerance;
    @Expose
    private long maximumPeriod;
    /**
     * maximumValue is kept as a string and is not parsed as a number here.
     */
    @Expose
    private String maximumValue;
    /**
     * Both lists stay null unless the JSON supplies them or a setter runs, so callers must
     * null-check before iterating.
     */
    @Expose
    private List<E_ItemPrice> items = null;
    @Expose
    private List<E_SpecialPrices> specialPrices = null;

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

    public Integer getCovenant() {
        return covenant;
    }

    public void setCovenant(Integer covenant) {
        this.covenant = covenant;
    }

    public Integer getInvisible() {
        return invisible;
    }

    public void setInvisible(Integer invisible) {
        this.invisible = invisible;
    }

    public Integer getDefault() {
        return major;
    }

    /**
     * Unboxes aDefault, so null throws NullPointerException.
     */
    public void setDefault(Integer aDefault) {
        this.major = aDefault;
    }

    public Long getTolerance() {
        return tolerance;
    }

    public void setTolerance(Integer tolerance) {
        this.tolerance = tolerance;
    }

    public Long getMaximumPeriod() {
        return maximumPeriod;
    }

    public void setMaximumPeriod(Integer maximumPeriod) {
        this.maximumPeriod = maximumPeriod;
    }

    public String getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(String maximumValue) {
        this.maximumValue = maximumValue;
    }

    public List<E_ItemPrice> getItems() {
        return items;
    }

    public void setItems(List<E_ItemPrice> items) {
        this.items = items;
    }

    public List<E_SpecialPrices> getSpecialPrices() {
        return specialPrices;
    }

    public void setSpecialPrices(List<E_SpecialPrices> specialPrices) {
        this.specialPrices = specialPrices;
    }

}

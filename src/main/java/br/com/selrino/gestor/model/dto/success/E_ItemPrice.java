/*
 * Holds one item's price entry mapped from JSON, with SerializedName pinning each key, so
 * created_at and updated_at land in camel-case fields. Numeric fields are primitives but the
 * accessors use boxed types, so getters box and setters unbox.
 */
package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class E_ItemPrice {

    @Expose
    @SerializedName("itemId")
    private int itemId;
    @Expose
    @SerializedName("price")
    private String price;
    /**
     * period and since are long while their setters take Integer, so an int argument widens, e.g.
     * 90 becomes 90L.
     */
    @Expose
    @SerializedName("period")
    private long period;
    @Expose
    @SerializedName("since")
    private long since;
    @Expose
    @SerializedName("establishmentId")
    private int establishmentId;
    @Expose
    @SerializedName("typePrice")
    private String typePrice;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public Integer getItemId() {
        return itemId;
    }

    /**
     * Unboxes on assignment, so passing null throws NullPointerException instead of clearing the
     * field.
     */
    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Long getPeriod() {
        return period;
    }

    /**
     * Only int-range values can be set here, even though the field and getter are long.
     */
    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Long getSince() {
        return since;
    }

    /**
     * Same widening as setPeriod: the Integer unboxes, then widens into the long field.
     */
    public void setSince(Integer since) {
        this.since = since;
    }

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

}

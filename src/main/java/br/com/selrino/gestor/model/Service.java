/*
 * Models a service row stored by ORMLite and sent through Gson and Parcels, whose categories are
 * kept as a JSON text column and read as a list of integer ids. getCategoryList parses that text
 * lazily and caches the result in categoryList. categoryList is neither a database column nor
 * written to a Parcel, so an unparcelled or freshly loaded object rebuilds it on first access.
 * serviceContractId travels through Gson and Parcels but has no column.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = Service.TABLE_NAME)
public class Service implements Parcelable {

    public static final String TABLE_NAME = "services";
    public static final String ID_COLUMN = "serviceId";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String AMOUNT_COLUMN = "amount";
    public static final String DETAILING_COLUMN = "detailing";
    public static final String CATEGORIES_COLUMN = "categories";

    @DatabaseField(id = true, generatedId = false)
    @Expose
    private int serviceId;

    @DatabaseField
    @Expose
    private String description;

    @DatabaseField
    @Expose
    private double amount;

    @DatabaseField
    @Expose
    private String detailing;

    /**
     * Raw JSON array of category ids; its parsed form lives in categoryList.
     */
    @DatabaseField
    @Expose
    private String categories;

    @Expose
    private String serviceContractId;

    @Expose
    private List<Integer> categoryList;

    public Service() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six fields in the order the Parcel constructor reads them; categoryList is left
        // out and re-derived from categories.
        dest.writeInt(serviceId);
        dest.writeString(description);
        dest.writeDouble(amount);
        dest.writeString(detailing);
        dest.writeString(categories);
        dest.writeString(serviceContractId);
    }

    protected Service(Parcel in) {
        serviceId = in.readInt();
        description = in.readString();
        amount = in.readDouble();
        detailing = in.readString();
        categories = in.readString();
        serviceContractId = in.readString();
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDetailing() {
        return detailing;
    }

    public void setDetailing(String detailing) {
        this.detailing = detailing;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getServiceContractId() {
        return serviceContractId;
    }

    public void setServiceContractId(String serviceContractId) {
        this.serviceContractId = serviceContractId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses categories on the first call, so "[1,4]" gives [1, 4]. That list is cached and
     * returned on later calls, even after setCategories changes the text. If parsing throws, a new
     * empty list is returned and nothing is cached, so the next call tries again. If categories is
     * null, Gson yields null and the same uncached empty list results.
     */
    public List<Integer> getCategoryList() {
        if (categoryList == null) {

            try {
                categoryList = new Gson().fromJson(categories, new TypeToken<List<Integer>>(){}.getType());
            } catch (Exception ex) {
                return new ArrayList<>();
            }
        }

        return categoryList != null ? categoryList : new ArrayList<Integer>();
    }

    /**
     * Replaces the cache only; the categories column text is not updated.
     */
    public void setCategoryList(List<Integer> categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public String toString() {
        // categoryList shows null until getCategoryList or setCategoryList has filled it.
        return "Service{" +
                "serviceId=" + serviceId +
                ", description='" + description + '\'' +
                ", amount=" + amount +
                ", detailing='" + detailing + '\'' +
                ", categories='" + categories + '\'' +
                ", serviceContractId='" + serviceContractId + '\'' +
                ", categoryList=" + categoryList +
                '}';
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}

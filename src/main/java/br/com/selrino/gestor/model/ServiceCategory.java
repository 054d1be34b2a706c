/*
 * Stores a service category as an ORMLite row in service_categories and lets it travel between
 * Android components as a Parcelable. The constructor that reads a Parcel and writeToParcel must
 * handle the id and the description in the same order. CREATOR is what Android calls to rebuild
 * instances from a Parcel, one at a time or as an array.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Category that groups services. Its id is what Service.getCategoryList holds.
 */
@DatabaseTable(tableName = ServiceCategory.TABLE_NAME)
public class ServiceCategory implements Parcelable {

    public static final String TABLE_NAME = "service_categories";
    public static final String ID_COLUMN = "serviceCategoryId";
    public static final String DESCRIPTION_COLUMN = "description";

    /**
     * The id is taken from the data that fills the row rather than generated by the database, so
     * it must already be set when the row is stored; no setter exists, so only Gson or a Parcel
     * fills it.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private int serviceCategoryId;

    @Expose
    @DatabaseField
    private String description;

    public ServiceCategory() {
    }

    /**
     * Order must mirror writeToParcel: int, then string.
     */
    protected ServiceCategory(Parcel in) {
        serviceCategoryId = in.readInt();
        description = in.readString();
    }

    public int getServiceCategoryId() {
        return serviceCategoryId;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        // 0 tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serviceCategoryId);
        dest.writeString(description);
    }

    /**
     * Returns only the description, so a list or tab showing this object shows the label.
     */
    @Override
    public String toString() {
        return description;
    }

    public static final Creator<ServiceCategory> CREATOR = new Creator<ServiceCategory>() {
        @Override
        public ServiceCategory createFromParcel(Parcel in) {
            return new ServiceCategory(in);
        }

        @Override
        public ServiceCategory[] newArray(int size) {
            return new ServiceCategory[size];
        }
    };
}

/*
 * Holds one damage category row from the vehicle_damage_categories table, linked to a vehicle part
 * through partId. It is filled by ORMLite or Gson and passed on as a Parcelable. Only description
 * has a setter, so the id and partId come from the database, JSON or a parcel.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "vehicle_damage_categories")
public class VehicleDamageCategory implements Parcelable {

    /**
     * These constants match the field names, which ORMLite uses as column names because no
     * columnName is set.
     */
    public static final String ID_COLUMN = "damageCategoryId";
    public static final String PART_ID_COLUMN = "partId";
    public static final String DESCRIPTION_COLUMN = "description";

    @Expose
    @DatabaseField(generatedId = false, id = true)
    private int damageCategoryId;

    @Expose
    @DatabaseField
    private String description;

    @Expose
    @DatabaseField
    private int partId;

    public VehicleDamageCategory() {}

    /**
     * Field order here must match writeToParcel: the id int, the description string, then partId.
     */
    protected VehicleDamageCategory(Parcel in) {
        damageCategoryId = in.readInt();
        description = in.readString();
        partId = in.readInt();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getDamageCategoryId() {
        return damageCategoryId;
    }

    public int getPartId() {
        return partId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(damageCategoryId);
        dest.writeString(description);
        dest.writeInt(partId);
    }

    /**
     * Returns the bare description, so text built from a category shows its label rather than its
     * fields. If description is unset, this is null.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Android uses this to rebuild categories from a Parcel through the protected constructor.
     */
    public static final Creator<VehicleDamageCategory> CREATOR = new Creator<VehicleDamageCategory>() {
        @Override
        public VehicleDamageCategory createFromParcel(Parcel in) {
            return new VehicleDamageCategory(in);
        }

        @Override
        public VehicleDamageCategory[] newArray(int size) {
            return new VehicleDamageCategory[size];
        }
    };
}

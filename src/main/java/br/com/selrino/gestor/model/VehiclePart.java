/*
 * Holds one vehicle part row from the vehicle_parts table: an int id and a description. ORMLite or
 * Gson fill it, and it moves between components as a Parcelable.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "vehicle_parts")
public class VehiclePart implements Parcelable {

    /**
     * Matches the partId field, which is also the column name, and the partId held by damage
     * categories and damages.
     */
    public static final String ID_COLUMN = "partId";

    @Expose
    @DatabaseField(generatedId = false, id = true)
    private int partId;

    @Expose
    @DatabaseField
    private String description;

    public VehiclePart() {}

    /**
     * Reads partId and then description, the same order writeToParcel writes them.
     */
    protected VehiclePart(Parcel in) {
        partId = in.readInt();
        description = in.readString();
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(partId);
        dest.writeString(description);
    }

    /**
     * Returns only the description, so a part shown as text shows its label, or null when the
     * label is unset.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Rebuilds parts from a Parcel through the protected constructor.
     */
    public static final Creator<VehiclePart> CREATOR = new Creator<VehiclePart>() {
        @Override
        public VehiclePart createFromParcel(Parcel in) {
            return new VehiclePart(in);
        }

        @Override
        public VehiclePart[] newArray(int size) {
            return new VehiclePart[size];
        }
    };
}

/*
 * Holds one damage type row from the vehicle_damage_types table: an int id and a description.
 * ORMLite or Gson fill it, and it travels between components as a Parcelable. The id has no setter
 * and arrives only from the database, JSON or a parcel.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "vehicle_damage_types")
public class VehicleDamageType implements Parcelable {

    /**
     * Both constants repeat the field names, which ORMLite uses as column names by default.
     */
    public static final String ID_COLUMN = "damageTypeId";
    public static final String DESCRIPTION_COLUMN = "description";

    /**
     * The primary key is assigned outside the app, not generated, because generatedId is false.
     */
    @Expose
    @DatabaseField(generatedId = false, id = true)
    private int damageTypeId;

    @Expose
    @DatabaseField
    private String description;

    public VehicleDamageType() {}

    /**
     * Reads the id int and then the description string, the same order writeToParcel writes them.
     */
    protected VehicleDamageType(Parcel in) {
        damageTypeId = in.readInt();
        description = in.readString();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getDamageTypeId() {
        return damageTypeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(damageTypeId);
        dest.writeString(description);
    }

    /**
     * Unlike the category and part classes, this prints both fields, so it does not reduce to the
     * bare label.
     */
    @Override
    public String toString() {
        return "VehicleDamageType{" +
                "damageTypeId=" + damageTypeId +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Rebuilds types from a Parcel through the protected constructor.
     */
    public static final Creator<VehicleDamageType> CREATOR = new Creator<VehicleDamageType>() {
        @Override
        public VehicleDamageType createFromParcel(Parcel in) {
            return new VehicleDamageType(in);
        }

        @Override
        public VehicleDamageType[] newArray(int size) {
            return new VehicleDamageType[size];
        }
    };
}

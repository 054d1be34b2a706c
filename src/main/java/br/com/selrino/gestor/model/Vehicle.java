/*
 * Holds one vehicle row keyed by its plate, with model, color, a last-sync string and a local
 * synced flag. ORMLite stores it in the vehicles table and Gson serializes the exposed fields. The
 * model and color getters turn null or empty values into empty strings for display. Only plate,
 * model and color cross a Parcel.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "vehicles")
public class Vehicle implements Parcelable {

    public static final String TABLE_NAME = "vehicles";
    public static final String PLATE_COLUMN = "plate";
    public static final String VEHICLE_MODEL_COLUMN = "vehicleModel";
    public static final String VEHICLE_COLOR_COLUMN = "vehicleColor";
    public static final String LAST_SYNC_COLUMN = "lastSync";
    public static final String SYNCED_COLUMN = "synced";

    /**
     * The plate is the primary key and is supplied by the caller. Two Vehicle objects with the
     * same plate map to one row.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private String plate;

    @Expose
    @DatabaseField
    private String vehicleModel;

    @Expose
    @DatabaseField
    private String vehicleColor;

    @Expose
    @DatabaseField
    private String lastSync;

    @DatabaseField
    private int synced;


    public Vehicle() {

    }

    public Vehicle(String plate, String vehicleModel, String vehicleColor) {
        this.plate = plate;
        this.vehicleModel = vehicleModel;
        this.vehicleColor = vehicleColor;
    }

    public String getPlate() {
        return plate;
    }

    /**
     * Returns "" when vehicleModel is null or empty, so callers can concatenate or display the
     * result without a null check. getColor follows the same rule for vehicleColor.
     */
    public String getModel() {
        return !TextUtils.isEmpty(vehicleModel) ? vehicleModel : "";
    }

    public String getColor() {
        return !TextUtils.isEmpty(vehicleColor) ? vehicleColor : "";
    }

    public String getLastSync() {
        return lastSync;
    }

    public int getSynced() {
        return synced;
    }

    public boolean isSynced() {
        return synced == 1;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public void setSynced() {
        synced = 1;
    }

    public void setNotSynced() {
        this.synced = 0;
    }

    /**
     * The Parcel carries only plate, model and color. A Vehicle rebuilt from it has lastSync null
     * and synced 0, whatever the sender held.
     */
    protected Vehicle(Parcel in) {
        plate = in.readString();
        vehicleModel = in.readString();
        vehicleColor = in.readString();
    }

    /**
     * Prints the raw fields, so a missing model shows as null here, while getModel would return
     * "".
     */
    @Override
    public String toString() {
        return "Vehicle{" +
                "plate='" + plate + '\'' +
                ", vehicleModel='" + vehicleModel + '\'' +
                ", vehicleColor='" + vehicleColor + '\'' +
                ", lastSync='" + lastSync + '\'' +
                ", synced=" + synced +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plate);
        dest.writeString(vehicleModel);
        dest.writeString(vehicleColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}

/*
 * Describes one vehicle damage record. ORMLite stores it as a row of the vehicle_damages table,
 * Gson maps its @Expose fields to JSON, and Android passes it between components as a Parcelable.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order,
 * and CREATOR connects the two. The sync state is an int that public callers change only through
 * setSynced and setNotSynced. fileName has no column, so it lives only in memory and in parcels.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * TABLE_NAME is defined before the annotation uses it, so queries built from these constants and
 * the table ORMLite creates always share one name.
 */
@DatabaseTable(tableName = VehicleDamage.TABLE_NAME)
public class VehicleDamage implements Parcelable {

    public static final String TABLE_NAME = "vehicle_damages";

    /**
     * None of the fields sets columnName, so ORMLite names each column after its field. Each
     * constant must therefore match its field name exactly, or queries that use it will target a
     * column that does not exist.
     */
    public static final String ID_COLUMN = "damageId";
    public static final String PLATE_COLUMN = "plate";
    public static final String PHOTO_URL_COLUMN = "photoUrl";
    public static final String PHOTO_URI_COLUMN = "photoUri";
    public static final String PHOTO_BASE64_COLUMN = "photoBase64";
    public static final String OBSERVATION_COLUMN = "observation";
    public static final String CATEGORY_ID_COLUMN = "categoryId";
    public static final String TYPE_ID_COLUMN = "typeId";
    public static final String PART_ID_COLUMN = "partId";
    public static final String USER_ID_COLUMN = "userId";
    public static final String SERVICE_ORDER_ID_COLUMN = "serviceOrderId";
    public static final String LAST_SYNC_COLUMN = "lastSync";
    public static final String STATUS_COLUMN = "status";
    public static final String REGISTER_DATE_TIME = "registerDateTime";
    public static final String SYNCED_COLUMN = "synced";

    /**
     * The primary key is a String that the caller must set before the record is saved, because
     * generatedId is false. Saving two records with the same damageId refers to one row.
     */
    @DatabaseField(generatedId = false, id = true)
    @Expose
    private String damageId;

    @DatabaseField
    @Expose
    private String plate;

    @DatabaseField
    @Expose
    private String photoUrl;

    @DatabaseField
    @Expose
    private String observation;

    @DatabaseField
    @Expose
    private int categoryId;

    @DatabaseField
    @Expose
    private int typeId;

    @DatabaseField
    @Expose
    private int partId;

    @DatabaseField
    @Expose
    private int userId;

    @DatabaseField
    @Expose
    private String serviceOrderId;

    @DatabaseField
    @Expose
    private String lastSync;

    @DatabaseField
    @Expose
    private int status;

    @DatabaseField
    @Expose
    private String registerDateTime;

    @DatabaseField
    private int synced;

    @DatabaseField
    private String photoUri;

    private String fileName;

    public VehicleDamage() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings and ints
     * interleaved, ending with synced, photoUri and fileName. Reordering either side shifts every
     * later value, for example putting the categoryId int into the typeId slot.
     */
    protected VehicleDamage(Parcel in) {
        damageId = in.readString();
        plate = in.readString();
        photoUrl = in.readString();
        observation = in.readString();
        categoryId = in.readInt();
        typeId = in.readInt();
        partId = in.readInt();
        userId = in.readInt();
        serviceOrderId = in.readString();
        lastSync = in.readString();
        status = in.readInt();
        registerDateTime = in.readString();
        synced = in.readInt();
        photoUri = in.readString();
        fileName = in.readString();
    }

    /**
     * Any field added to the class must be written here and read in the Parcel constructor at the
     * same position. Null strings are allowed, and readString gives them back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(damageId);
        dest.writeString(plate);
        dest.writeString(photoUrl);
        dest.writeString(observation);
        dest.writeInt(categoryId);
        dest.writeInt(typeId);
        dest.writeInt(partId);
        dest.writeInt(userId);
        dest.writeString(serviceOrderId);
        dest.writeString(lastSync);
        dest.writeInt(status);
        dest.writeString(registerDateTime);
        dest.writeInt(synced);
        dest.writeString(photoUri);
        dest.writeString(fileName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDamageId() {
        return damageId;
    }

    public void setDamageId(String damageId) {
        this.damageId = damageId;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public String getLastSync() {
        return lastSync;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public int getSynced() {
        return synced;
    }

    /**
     * Only the value 1 counts as synced. A synced column holding 2 or -1 reads as not synced.
     */
    public boolean isSynced() {
        return synced == 1;
    }

    /**
     * setSynced and setNotSynced write only 1 and 0, which keeps the int a plain flag for
     * isSynced.
     */
    public void setSynced() {
        this.synced = 1;
    }

    public void setNotSynced() {
        this.synced = 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getRegisterDateTime() {
        return registerDateTime;
    }

    public void setRegisterDateTime(String registerDateTime) {
        this.registerDateTime = registerDateTime;
    }

    @Override
    public String toString() {
        return "VehicleDamage{" +
                "damageId='" + damageId + '\'' +
                ", plate='" + plate + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", observation='" + observation + '\'' +
                ", categoryId=" + categoryId +
                ", typeId=" + typeId +
                ", partId=" + partId +
                ", userId=" + userId +
                ", serviceOrderId='" + serviceOrderId + '\'' +
                ", lastSync='" + lastSync + '\'' +
                ", status=" + status +
                ", registerDateTime='" + registerDateTime + '\'' +
                ", synced=" + synced +
                ", photoUri='" + photoUri + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }

    /**
     * Android uses this to rebuild VehicleDamage objects, and arrays of them, from a Parcel
     * through the protected constructor.
     */
    public static final Creator<VehicleDamage> CREATOR = new Creator<VehicleDamage>() {
        @Override
        public VehicleDamage createFromParcel(Parcel in) {
            return new VehicleDamage(in);
        }

        @Override
        public VehicleDamage[] newArray(int size) {
            return new VehicleDamage[size];
        }
    };
}

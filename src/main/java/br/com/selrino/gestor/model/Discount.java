/*
 * Models one discount on a service order, stored in the table named by TABLE_NAME under a
 * hyphen-free UUID string key. It records the amount, a type id, the registering user and
 * date-time, and a nullable deleting user id, along with a sync flag and a last-sync value. The
 * full constructor creates a new discount with a fresh key. The Parcel constructor and
 * writeToParcel copy every stored field, using a marker byte for the nullable id and a byte for
 * the boolean.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = Discount.TABLE_NAME)
public class Discount implements Parcelable {

    public static final String TABLE_NAME = "discount";

    /**
     * Each constant equals the name of a field below, which ORMLite uses as the column name
     * because no columnName is given.
     */
    public static final String DISCOUNT_ID_COLUMN = "id";
    public static final String DISCOUNT_AMOUNT_COLUMN = "amount";
    public static final String TYPE_ID_COLUMN = "typeId";
    public static final String SERVICE_ORDER_ID_COLUMN = "serviceOrderId";
    public static final String REGISTER_USER_ID_COLUMN = "registerUserId";
    public static final String REGISTER_DATE_TIME_COLUMN = "registerDateTime";
    public static final String DELETED_USER_ID_COLUMN = "deletedUserId";
    public static final String LAST_SYNC_COLUMN = "lastSync";
    public static final String SYNCED_COLUMN = "synced";

    /**
     * The app supplies the key, so the no-arg constructor leaves it null until ORMLite fills it
     * from a stored row.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private String id;

    @Expose
    @DatabaseField
    private double amount;

    @Expose
    @DatabaseField
    private int typeId;

    @Expose
    @DatabaseField
    private String serviceOrderId;

    @Expose
    @DatabaseField
    private int registerUserId;

    @Expose
    @DatabaseField
    private String registerDateTime;

    /**
     * Integer rather than int so the column can hold null; the parcel code keeps null distinct
     * from 0.
     */
    @Expose
    @DatabaseField
    private Integer deletedUserId;

    @DatabaseField
    private boolean synced;

    @Expose
    @DatabaseField
    private String lastSync;

    public Discount() {

    }

    /**
     * registerDateTime comes from the caller and is not stamped here, synced can start as true or
     * false, and lastSync stays null.
     */
    public Discount(double amount, int typeId, String serviceOrderId, int registerUserId, String registerDateTime, Integer deletedUserId, boolean synced) {
        this.id = generateUUID();
        this.amount = amount;
        this.typeId = typeId;
        this.serviceOrderId = serviceOrderId;
        this.registerUserId = registerUserId;
        this.registerDateTime = registerDateTime;
        this.deletedUserId = deletedUserId;
        this.synced = synced;
    }

    /**
     * Removing the hyphens shortens the 36-character UUID string to its 32 hex digits, joining the
     * 8-4-4-4-12 groups.
     */
    private String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public String getId() {return id;}

    public double getAmount() {return amount;}

    public int getTypeId() {return typeId;}

    public String getServiceOrderId() {return serviceOrderId;}

    public int getRegisterUserId() {return registerUserId;}

    public String getRegisterDateTime() {return registerDateTime;}

    public Integer getDeletedUserId() {return deletedUserId;}

    public void setDeletedUserId(Integer deletedUserId) {this.deletedUserId = deletedUserId;}

    public void setServiceOrderId(String serviceOrderId) {this.serviceOrderId = serviceOrderId;}

    public String getLastSync() {return lastSync;}

    public boolean isSynced() {return synced;}

    public void setLastSync(String lastSync) {this.lastSync = lastSync;}

    public void setSynced() {this.synced = true;}

    public void setNotSynced() {this.synced = false;}

    /**
     * Reads the values in exactly the order writeToParcel writes them, including the marker byte
     * before deletedUserId and the trailing synced byte.
     */
    protected Discount(Parcel in) {
        id = in.readString();
        amount = in.readDouble();
        typeId = in.readInt();
        serviceOrderId = in.readString();
        registerUserId = in.readInt();
        registerDateTime = in.readString();

        // A 0 marker means the id was null and no int follows; any other marker means an int
        // follows.
        if (in.readByte() == 0) {
            deletedUserId = null;
        } else {
            deletedUserId = in.readInt();
        }

        lastSync = in.readString();
        // Any nonzero byte restores true, which matches the 1 that writeToParcel writes for true.
        synced = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(amount);
        dest.writeInt(typeId);
        dest.writeString(serviceOrderId);
        dest.writeInt(registerUserId);
        dest.writeString(registerDateTime);
        // Traced example: a null id writes only byte 0, while id 7 writes byte 1 and then int 7,
        // which is the layout the Parcel constructor expects.
        if (deletedUserId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deletedUserId);
        }

        dest.writeString(lastSync);
        dest.writeByte((byte) (synced ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel in) {
            return new Discount(in);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}

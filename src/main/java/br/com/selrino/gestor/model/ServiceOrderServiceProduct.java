/*
 * Models a stock product used on one service line of a service order, as a row of
 * service_order_service_products kept by ORMLite, a Parcelable for Android, and an @Expose-marked
 * object for Gson. It refers to the service line and the order by string ids, and to the service,
 * product type, measurement unit and storage product by ids, together with name and description
 * text for them. The value constructor gives each record a random UUID as its key. synced, status,
 * lastSync and registerDateTime are plain values that callers set. The Parcel constructor and
 * writeToParcel must keep a single field order.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = ServiceOrderServiceProduct.TABLE_NAME)
public class ServiceOrderServiceProduct implements Parcelable {

    public static final String TABLE_NAME = "service_order_service_products";

    /**
     * Each constant equals its field name, which ORMLite uses as the column name by default, so a
     * renamed field needs its constant changed too.
     */
    public static final String ID_COLUMN = "id";
    public static final String USER_ID_COLUMN = "userId";
    public static final String ESTABLISHMENT_ID_COLUMN = "establishmentId";
    public static final String SERVICE_ID_COLUMN = "serviceId";
    public static final String SERVICE_ORDER_SERVICE_ID_COLUMN = "serviceOrderServiceId";
    public static final String SERVICE_ORDER_ID_COLUMN = "serviceOrderId";
    public static final String PRODUCT_TYPE_ID_COLUMN = "productTypeId";
    public static final String STORAGE_PRODUCT_UUID_COLUMN = "storageProductUuid";
    public static final String MEASUREMENT_UNIT_ID_COLUMN = "measurementUnitId";
    public static final String MEASUREMENT_UNIT_NAME_COLUMN = "measurementUnitName";
    public static final String SERVICE_NAME_COLUMN = "serviceName";
    public static final String PRODUCT_TYPE_DESCRIPTION_COLUMN = "productTypeDescription";
    public static final String STORAGE_PRODUCT_NAME_COLUMN = "storageProductName";
    public static final String NET_CONTENT_COLUMN = "netContent";
    public static final String USED_CONTENT_COLUMN = "usedContent";
    public static final String STATUS_COLUMN = "status";
    public static final String SYNCED_COLUMN = "synced";
    public static final String REGISTER_DATE_TIME_COLUMN = "registerDateTime";

    /**
     * ORMLite creates loaded rows through this constructor. id stays null here, unlike in the
     * value constructor, so the key comes from the stored row or from setId.
     */
    public ServiceOrderServiceProduct() {
    }

    /**
     * Takes every field except lastSync and registerDateTime, which start as null. Because the key
     * comes from UUID.randomUUID, two calls with identical arguments still produce two distinct
     * records with different ids.
     */
    public ServiceOrderServiceProduct(
            int userId,
            int establishmentId,
            int serviceId,
            String serviceOrderServiceId,
            String serviceOrderId,
            int productTypeId,
            String storageProductUuid,
            int measurementUnitId,
            String measurementUnitName,
            String serviceName,
            String productTypeDescription,
            String storageProductName,
            double netContent,
            double usedContent,
            int status,
            int synced
    ) {
        // A random UUID string, so no database round trip is needed before the record has a key.
        this.id = UUID.randomUUID().toString();
        this.userId = userId;
        this.establishmentId = establishmentId;
        this.serviceId = serviceId;
        this.serviceOrderServiceId = serviceOrderServiceId;
        this.serviceOrderId = serviceOrderId;
        this.productTypeId = productTypeId;
        this.storageProductUuid = storageProductUuid;
        this.measurementUnitId = measurementUnitId;
        this.measurementUnitName = measurementUnitName;
        this.serviceName = serviceName;
        this.productTypeDescription = productTypeDescription;
        this.storageProductName = storageProductName;
        this.netContent = netContent;
        this.usedContent = usedContent;
        this.status = status;
        this.synced = synced;
    }

    /**
     * String primary key with generatedId false, filled by the value constructor or by setId and
     * never by the database.
     */
    @DatabaseField(generatedId = false, id = true)
    @Expose
    private String id;

    @DatabaseField
    @Expose
    private int userId;

    @DatabaseField
    @Expose
    private int establishmentId;

    @DatabaseField
    @Expose
    private int serviceId;

    @DatabaseField
    @Expose
    private String serviceOrderServiceId;

    @DatabaseField
    @Expose
    private String serviceOrderId;

    @DatabaseField
    @Expose
    private int productTypeId;

    @DatabaseField
    @Expose
    private String storageProductUuid;

    @DatabaseField
    @Expose
    private int measurementUnitId;

    @DatabaseField
    @Expose
    private String measurementUnitName;

    @DatabaseField
    @Expose
    private String serviceName;

    @DatabaseField
    @Expose
    private String productTypeDescription;

    @DatabaseField
    @Expose
    private String storageProductName;

    /**
     * Stored as given. No code here relates netContent to usedContent, and the constructor and
     * setters accept any double, including negative values.
     */
    @DatabaseField
    @Expose
    private double netContent;

    @DatabaseField
    @Expose
    private double usedContent;

    /**
     * status is a plain int. Unlike ServiceOrderService, this constructor does not force it to 1;
     * the caller passes it.
     */
    @DatabaseField
    @Expose
    private int status;

    /**
     * A plain int set through one setter. This class has no isSynced helper, so callers compare
     * the number themselves.
     */
    @DatabaseField
    @Expose
    private int synced;

    /**
     * No constructor sets this field; it stays null until setLastSync is called or a stored row
     * supplies it.
     */
    @DatabaseField
    @Expose
    private String lastSync;

    /**
     * Also absent from the value constructor, so it is null until set.
     */
    @DatabaseField
    @Expose
    private String registerDateTime;

    /**
     * Reads in writeToParcel's order, where lastSync comes before synced and status. That is not
     * the constructor's parameter order, so keep the two Parcel methods matched to each other
     * rather than to the constructor.
     */
    protected ServiceOrderServiceProduct(Parcel in) {
        id = in.readString();
        userId = in.readInt();
        establishmentId = in.readInt();
        serviceId = in.readInt();
        serviceOrderServiceId = in.readString();
        serviceOrderId = in.readString();
        productTypeId = in.readInt();
        storageProductUuid = in.readString();
        measurementUnitId = in.readInt();
        measurementUnitName = in.readString();
        serviceName = in.readString();
        productTypeDescription = in.readString();
        storageProductName = in.readString();
        netContent = in.readDouble();
        usedContent = in.readDouble();
        lastSync = in.readString();
        synced = in.readInt();
        status = in.readInt();
        registerDateTime = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ServiceOrderServiceProduct> CREATOR = new Creator<ServiceOrderServiceProduct>() {
        @Override
        public ServiceOrderServiceProduct createFromParcel(Parcel in) {
            return new ServiceOrderServiceProduct(in);
        }

        @Override
        public ServiceOrderServiceProduct[] newArray(int size) {
            return new ServiceOrderServiceProduct[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getEstablishmentId() {
        return establishmentId;
    }

    public void setEstablishmentId(int establishmentId) {
        this.establishmentId = establishmentId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceOrderServiceId() {
        return serviceOrderServiceId;
    }

    public void setServiceOrderServiceId(String serviceOrderServiceId) {
        this.serviceOrderServiceId = serviceOrderServiceId;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getStorageProductUuid() {
        return storageProductUuid;
    }

    public void setStorageProductUuid(String storageProductUuid) {
        this.storageProductUuid = storageProductUuid;
    }

    public int getMeasurementUnitId() {
        return measurementUnitId;
    }

    public void setMeasurementUnitId(int measurementUnitId) {
        this.measurementUnitId = measurementUnitId;
    }

    public String getMeasurementUnitName() {
        return measurementUnitName;
    }

    public void setMeasurementUnitName(String measurementUnitName) {
        this.measurementUnitName = measurementUnitName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getProductTypeDescription() {
        return productTypeDescription;
    }

    public void setProductTypeDescription(String productTypeDescription) {
        this.productTypeDescription = productTypeDescription;
    }

    public String getStorageProductName() {
        return storageProductName;
    }

    public void setStorageProductName(String storageProductName) {
        this.storageProductName = storageProductName;
    }

    public double getNetContent() {
        return netContent;
    }

    public void setNetContent(double netContent) {
        this.netContent = netContent;
    }

    public double getUsedContent() {
        return usedContent;
    }

    public void setUsedContent(double usedContent) {
        this.usedContent = usedContent;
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

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRegisterDateTime() {
        return registerDateTime;
    }

    public void setRegisterDateTime(String registerDateTime) {
        this.registerDateTime = registerDateTime;
    }

    /**
     * Prints all nineteen fields, including the sync fields, which is useful when comparing local
     * rows in logs.
     */
    @Override
    public String toString() {
        return "ServiceOrderServiceProduct{" +
                "id='" + id + '\'' +
                ", userId=" + userId +
                ", establishmentId=" + establishmentId +
                ", serviceId=" + serviceId +
                ", serviceOrderServiceId='" + serviceOrderServiceId + '\'' +
                ", serviceOrderId='" + serviceOrderId + '\'' +
                ", productTypeId=" + productTypeId +
                ", storageProductUuid='" + storageProductUuid + '\'' +
                ", measurementUnitId=" + measurementUnitId +
                ", measurementUnitName='" + measurementUnitName + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", productTypeDescription='" + productTypeDescription + '\'' +
                ", storageProductName='" + storageProductName + '\'' +
                ", netContent=" + netContent +
                ", usedContent=" + usedContent +
                ", lastSync='" + lastSync + '\'' +
                ", synced=" + synced +
                ", status=" + status +
                ", registerDateTime='" + registerDateTime + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all nineteen fields. Null strings are allowed, since Parcel.writeString accepts null
     * and readString returns it unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(userId);
        dest.writeInt(establishmentId);
        dest.writeInt(serviceId);
        dest.writeString(serviceOrderServiceId);
        dest.writeString(serviceOrderId);
        dest.writeInt(productTypeId);
        dest.writeString(storageProductUuid);
        dest.writeInt(measurementUnitId);
        dest.writeString(measurementUnitName);
        dest.writeString(serviceName);
        dest.writeString(productTypeDescription);
        dest.writeString(storageProductName);
        dest.writeDouble(netContent);
        dest.writeDouble(usedContent);
        dest.writeString(lastSync);
        dest.writeInt(synced);
        dest.writeInt(status);
        dest.writeString(registerDateTime);
    }
}

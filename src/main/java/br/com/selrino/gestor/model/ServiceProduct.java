/*
 * Describes a storage product linked to a service, with a net content amount and a to-be-used
 * content amount, as a row of service_products kept by ORMLite, a Parcelable for Android, and an
 * @Expose-marked object for Gson. Unlike the two service-order models, its key is an int that the
 * caller supplies, and it has no status or sync fields. The Parcel constructor and writeToParcel
 * move its ten fields in one fixed order.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ServiceProduct.TABLE_NAME)
public class ServiceProduct implements Parcelable {

    public static final String TABLE_NAME = "service_products";

    public static final String ID_COLUMN = "id";
    public static final String STORAGE_PRODUCT_UUID_COLUMN = "storageProductUuid";
    public static final String PRODUCT_TYPE_ID_COLUMN = "productTypeId";
    public static final String SERVICE_ID_COLUMN = "serviceId";
    public static final String MEASUREMENT_UNIT_ID_COLUMN = "measurementUnitId";
    public static final String MEASUREMENT_UNIT_NAME_COLUMN = "measurementUnitName";
    public static final String PRODUCT_TYPE_DESCRIPTION_COLUMN = "productTypeDescription";
    public static final String STORAGE_PRODUCT_NAME_COLUMN = "storageProductName";
    public static final String NET_CONTENT_COLUMN = "netContent";
    public static final String TO_BE_USED_CONTENT_COLUMN = "toBeUsedContent";

    /**
     * ORMLite builds loaded rows through this constructor; id is 0 and the strings are null until
     * set.
     */
    public ServiceProduct() {
    }

    /**
     * Copies every argument into its field without checks. The id is not generated, so the caller
     * supplies the key, and two objects with the same id refer to the same row.
     */
    public ServiceProduct(int id, String storageProductUuid, int productTypeId, int serviceId, int measurementUnitId, String measurementUnitName, String productTypeDescription, String storageProductName, double netContent, double toBeUsedContent) {
        this.id = id;
        this.storageProductUuid = storageProductUuid;
        this.productTypeId = productTypeId;
        this.serviceId = serviceId;
        this.measurementUnitId = measurementUnitId;
        this.measurementUnitName = measurementUnitName;
        this.productTypeDescription = productTypeDescription;
        this.storageProductName = storageProductName;
        this.netContent = netContent;
        this.toBeUsedContent = toBeUsedContent;
    }

    /**
     * int primary key with generatedId false, so the database never assigns it.
     */
    @DatabaseField(generatedId = false, id = true)
    @Expose
    private int id;

    @DatabaseField
    @Expose
    private String storageProductUuid;

    @DatabaseField
    @Expose
    private int productTypeId;

    @DatabaseField
    @Expose
    private int serviceId;

    @DatabaseField
    @Expose
    private int measurementUnitId;

    @DatabaseField
    @Expose
    private String measurementUnitName;

    @DatabaseField
    @Expose
    private String productTypeDescription;

    @DatabaseField
    @Expose
    private String storageProductName;

    @DatabaseField
    @Expose
    private double netContent;

    /**
     * Kept apart from netContent; nothing in this class ties the two amounts together or limits
     * either one.
     */
    @DatabaseField
    @Expose
    private double toBeUsedContent;

    /**
     * Reads the ten fields in the order writeToParcel writes them. Changing the order in only one
     * of the two methods shifts every later value into the wrong field.
     */
    protected ServiceProduct(Parcel in) {
        id = in.readInt();
        storageProductUuid = in.readString();
        productTypeId = in.readInt();
        serviceId = in.readInt();
        measurementUnitId = in.readInt();
        measurementUnitName = in.readString();
        productTypeDescription = in.readString();
        storageProductName = in.readString();
        netContent = in.readDouble();
        toBeUsedContent = in.readDouble();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ServiceProduct> CREATOR = new Creator<ServiceProduct>() {
        @Override
        public ServiceProduct createFromParcel(Parcel in) {
            return new ServiceProduct(in);
        }

        @Override
        public ServiceProduct[] newArray(int size) {
            return new ServiceProduct[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStorageProductUuid() {
        return storageProductUuid;
    }

    public void setStorageProductUuid(String storageProductUuid) {
        this.storageProductUuid = storageProductUuid;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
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

    public double getToBeUsedContent() {
        return toBeUsedContent;
    }

    public void setToBeUsedContent(double toBeUsedContent) {
        this.toBeUsedContent = toBeUsedContent;
    }

    /**
     * Prints all ten fields, in the same order as the Parcel.
     */
    @Override
    public String toString() {
        return "ServiceProduct{" +
                "id=" + id +
                ", storageProductUuid='" + storageProductUuid + '\'' +
                ", productTypeId=" + productTypeId +
                ", serviceId=" + serviceId +
                ", measurementUnitId=" + measurementUnitId +
                ", measurementUnitName='" + measurementUnitName + '\'' +
                ", productTypeDescription='" + productTypeDescription + '\'' +
                ", storageProductName='" + storageProductName + '\'' +
                ", netContent=" + netContent +
                ", toBeUsedContent=" + toBeUsedContent +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order identical to the Parcel constructor's reads, starting with the int id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(storageProductUuid);
        dest.writeInt(productTypeId);
        dest.writeInt(serviceId);
        dest.writeInt(measurementUnitId);
        dest.writeString(measurementUnitName);
        dest.writeString(productTypeDescription);
        dest.writeString(storageProductName);
        dest.writeDouble(netContent);
        dest.writeDouble(toBeUsedContent);
    }
}

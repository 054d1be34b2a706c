/*
 * Models one service line on a service order, stored as a row of service_order_services through
 * ORMLite, carried between Android components as a Parcelable, and marked with Gson's @Expose for
 * JSON. The commissioners and categories are held as JSON text. getCommissionersList and
 * getCommissionersArray parse the commissioners text on every call, while getCategoryList parses
 * the categories text once and keeps the list it gets. The sync state is an int that setSynced and
 * setNotSynced set to 1 or 0 and isSynced reads. The Parcel constructor and writeToParcel must
 * move the same fields in the same order.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.model.dto.CommissionedObject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@DatabaseTable(tableName = ServiceOrderService.TABLE_NAME)
public class ServiceOrderService implements Parcelable {

    public static final String TABLE_NAME = "service_order_services";

    public static final String ID_COLUMN = "serviceOrderServiceId";
    public static final String SERVICE_CONTRACT_ID_COLUMN = "serviceContractId";
    public static final String SERVICE_ORDER_ID_COLUMN = "serviceOrderId";
    public static final String SERVICE_ID_COLUMN = "serviceId";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String QUANTITY_COLUMN = "quantity";
    public static final String AMOUNT_COLUMN = "amount";
    public static final String COMMISSIONERS_COLUMN = "commissioners";
    public static final String STATUS_COLUMN = "status";
    public static final String LAST_SYNC_COLUMN = "lastSync";

    public static final String SYNCED_COLUMN = "synced";

    /**
     * ORMLite builds loaded rows through this constructor. Fields keep Java defaults here, so
     * status and synced start at 0 and every string starts at null.
     */
    public ServiceOrderService() {
    }

    /**
     * Each value constructor sets status to 1, unlike the no-argument one. amount is a boxed
     * Double unboxed into a primitive field, so passing null throws NullPointerException. Here the
     * row's own id stays null and quantity stays 0.
     */
    public ServiceOrderService(String serviceOrderId, int serviceId, String description, Double amount) {
        this.serviceOrderId = serviceOrderId;
        this.serviceId = serviceId;
        this.description = description;
        this.amount = amount;
        this.status = 1;
    }

    /**
     * Leaves both string ids null for the setters to fill in.
     */
    public ServiceOrderService(int serviceId, String description, Double amount) {
        this.serviceId = serviceId;
        this.description = description;
        this.amount = amount;
        this.status = 1;
    }

    public ServiceOrderService(String serviceOrderServiceId, String serviceOrderId, int serviceId, String description, Double amount) {
        this.serviceOrderServiceId = serviceOrderServiceId;
        this.serviceOrderId = serviceOrderId;
        this.serviceId = serviceId;
        this.description = description;
        this.amount = amount;
        this.status = 1;
    }

    /**
     * The only constructor that takes quantity and the commissioners JSON text; the others leave
     * quantity at 0 and commissioners at null.
     */
    public ServiceOrderService(String serviceOrderServiceId, String serviceOrderId, int serviceId, String description, int quantity, Double amount, String commissioners) {
        this.serviceOrderServiceId = serviceOrderServiceId;
        this.serviceOrderId = serviceOrderId;
        this.serviceId = serviceId;
        this.description = description;
        this.quantity = quantity;
        this.amount = amount;
        this.status = 1;
        this.commissioners = commissioners;
    }

    /**
     * Primary key set by the application, because generatedId is false and the database does not
     * assign it.
     */
    @DatabaseField(generatedId = false, id = true)
    @Expose
    private String serviceOrderServiceId;

    @DatabaseField
    @Expose
    private String serviceContractId;

    @DatabaseField
    @Expose
    private String serviceOrderId;

    @DatabaseField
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
    private int quantity;

    /**
     * JSON text of a list of CommissionedObject. It is parsed by getCommissionersList and
     * getCommissionersArray.
     */
    @DatabaseField
    @Expose
    private String commissioners;

    @DatabaseField
    @Expose
    private int status;

    @DatabaseField
    private int synced;

    @DatabaseField
    @Expose
    private String lastSync;

    private String categories;

    private String detailing;

    /**
     * Cache filled by getCategoryList. It is not written to the Parcel, so a copy rebuilt from a
     * Parcel parses categories again on its first call.
     */
    @Expose
    private List<Integer> categoryList;

    @Expose
    private List<CommissionedObject> commissionersList;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same place in the other, or every later value lands in the wrong field.
     */
    protected ServiceOrderService(Parcel in) {
        serviceOrderServiceId = in.readString();
        serviceOrderId = in.readString();
        serviceId = in.readInt();
        description = in.readString();
        amount = in.readDouble();
        quantity = in.readInt();
        serviceContractId = in.readString();
        commissioners = in.readString();
        lastSync = in.readString();
        status = in.readInt();
        categories = in.readString();
        detailing = in.readString();
        synced = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel.
     */
    public static final Creator<ServiceOrderService> CREATOR = new Creator<ServiceOrderService>() {
        @Override
        public ServiceOrderService createFromParcel(Parcel in) {
            return new ServiceOrderService(in);
        }

        @Override
        public ServiceOrderService[] newArray(int size) {
            return new ServiceOrderService[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getStatus() {
        return status;
    }

    public int getSynced() {
        return synced;
    }

    /**
     * Only the value 1 counts as synced.
     */
    public boolean isSynced() {
        return synced == 1;
    }

    public String getLastSync() {
        return lastSync;
    }

    public String getServiceContractId() {
        return serviceContractId;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public String getServiceOrderServiceId() {
        return serviceOrderServiceId;
    }

    public String getCommissioners() {
        return commissioners;
    }

    /**
     * Parses the commissioners text afresh on every call, so changes to the returned list are not
     * written back to the field. Gson returns null for null text, and that becomes an empty list.
     * Text that fails to parse also gives an empty list, so callers never receive null.
     */
    public List<CommissionedObject> getCommissionersList() {
        try {
            Gson gson = new Gson();
            List<CommissionedObject> commissionedList =
                    gson.fromJson(
                            commissioners,
                            new TypeToken<List<CommissionedObject>>() {
                            }.getType());

            return commissionedList != null ? commissionedList : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Goes through getCommissionersList, has Gson write the parsed list back out as JSON, and
     * passes that to org.json. Missing or bad text therefore ends as an empty JSONArray, not an
     * exception; for example, a null commissioners field gives "[]".
     */
    public JSONArray getCommissionersArray() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(getCommissionersList(), new TypeToken<List<CommissionedObject>>() {}.getType());
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setServiceContractId(String serviceContractId) {
        this.serviceContractId = serviceContractId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public void setServiceOrderServiceId(String serviceOrderServiceId) {
        this.serviceOrderServiceId = serviceOrderServiceId;
    }

    public void setCommissioners(String commissioners) {
        this.commissioners = commissioners;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNotSynced() {
        this.synced = 0;
    }

    public void setSynced() {
        this.synced = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this sequence matched to the Parcel constructor. categoryList and commissionersList are
     * not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceOrderServiceId);
        dest.writeString(serviceOrderId);
        dest.writeInt(serviceId);
        dest.writeString(description);
        dest.writeDouble(amount);
        dest.writeInt(quantity);
        dest.writeString(serviceContractId);
        dest.writeString(commissioners);
        dest.writeString(lastSync);
        dest.writeInt(status);
        dest.writeString(categories);
        dest.writeString(detailing);
        dest.writeInt(synced);
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getDetailing() {
        return detailing;
    }

    public void setDetailing(String detailing) {
        this.detailing = detailing;
    }

    /**
     * Parses categories on the first call and keeps the result in categoryList. If the text is
     * null or fails to parse, the method returns a new empty list and leaves the cache null, so
     * the next call tries to parse again. For example, categories "[3,5]" gives [3, 5], and later
     * calls return that same list object.
     */
    public List<Integer> getCategoryList() {
        if (categoryList == null) {
            try {
                Gson gson = new Gson();
                List<Integer> localCategoryList =
                        gson.fromJson(
                                categories,
                                new TypeToken<List<Integer>>() {
                                }.getType());

                categoryList = localCategoryList;
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }

        return categoryList != null ? categoryList : new ArrayList<>();
    }

    /**
     * Leaves out commissioners and the two list fields.
     */
    @Override
    public String toString() {
        return "ServiceOrderService{" +
                "serviceOrderServiceId='" + serviceOrderServiceId + '\'' +
                ", serviceOrderId='" + serviceOrderId + '\'' +
                ", serviceId=" + serviceId +
                ", description='" + description + '\'' +
                ", amount=" + amount +
                ", quantity=" + quantity +
                ", serviceContractId='" + serviceContractId + '\'' +
                ", lastSync='" + lastSync + '\'' +
                ", status=" + status +
                ", categories='" + categories + '\'' +
                ", detailing='" + detailing + '\'' +
                ", synced=" + synced +
                '}';
    }
}

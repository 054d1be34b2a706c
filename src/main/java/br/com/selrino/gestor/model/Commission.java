/*
 * Persists one commission row in the ORMLite table commissions, linking a commissioned person's
 * uuid to a service order, one service line of that order and a service id, with that line's
 * amount and the commission amount. The six-argument constructor fills every business field at
 * once, gives the row a random UUID key, stamps the current formatted date-time and starts it
 * unsynced. The no-arg constructor leaves all fields at defaults for ORMLite to fill when it reads
 * rows back. Sync state changes only through setSynced, setNotSynced and setLastSync, and lastSync
 * and synced are the only fields without an @Expose mark.
 */
package br.com.selrino.gestor.model;

import br.com.selrino.gestor.utils.DateTimeUtil;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "commissions")
public class Commission {

    public static final String ID_COLUMN = "commissionUuid";
    public static final String SERVICE_ID_COLUMN = "serviceId";
    public static final String COMMISSIONED_UUID_COLUMN = "commissionedUuid";
    public static final String SERVICE_ORDER_ID_COLUMN = "serviceOrderId";
    public static final String SERVICE_ORDER_SERVICE_ID_COLUMN = "serviceOrderServiceId";
    public static final String AMOUNT_COLUMN = "amount";
    public static final String REGISTER_DATETIME_COLUMN = "registerDateTime";
    public static final String SERVICE_ORDER_SERVICE_AMOUNT_COLUMN = "serviceOrderServiceAmount";
    public static final String SYNCED_COLUMN = "synced";

    /**
     * The app supplies the key (generatedId = false), so a row needs a uuid before it is created;
     * the six-argument constructor sets one, while the no-arg constructor leaves it null.
     */
    @Expose
    @DatabaseField(id = true, generatedId = false)
    private String commissionUuid;

    @Expose
    @DatabaseField
    private String commissionedUuid;

    @Expose
    @DatabaseField
    private String serviceOrderId;

    @Expose
    @DatabaseField
    private String serviceOrderServiceId;

    @Expose
    @DatabaseField
    private int serviceId;

    @Expose
    @DatabaseField
    private double serviceOrderServiceAmount;

    @Expose
    @DatabaseField
    private double amount;

    @Expose
    @DatabaseField
    private String registerDateTime;

    @DatabaseField
    private String lastSync;

    /**
     * Stored as an int flag, 1 for synced and 0 for not, where Discount uses a boolean.
     */
    @DatabaseField
    private int synced;

    public Commission() {

    }

    /**
     * The key is the standard 36-character hyphenated UUID string, unlike the 32-character form
     * Discount uses.
     */
    public Commission(String commissionedUuid, String serviceOrderId, String serviceOrderServiceId, int serviceId, double serviceOrderServiceAmount, double amount) {
        this.commissionUuid = UUID.randomUUID().toString();
        this.commissionedUuid = commissionedUuid;
        this.serviceOrderId = serviceOrderId;
        this.serviceOrderServiceId = serviceOrderServiceId;
        this.serviceId = serviceId;
        this.serviceOrderServiceAmount = serviceOrderServiceAmount;
        this.amount = amount;
        this.registerDateTime = DateTimeUtil.getFormattedCurrentDateTime();
        this.synced = 0;
    }

    public String getCommissionUuid() {
        return commissionUuid;
    }

    public String getCommissionedUuid() {
        return commissionedUuid;
    }

    public String getRegisterDateTime() {
        return registerDateTime;
    }

    public double getServiceOrderServiceAmount() {
        return serviceOrderServiceAmount;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public String getServiceOrderServiceId() {
        return serviceOrderServiceId;
    }

    public double getAmount() {
        return amount;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * Changes only this object in memory; the stored row keeps its old value until the object is
     * written back.
     */
    public void setSynced() {
        this.synced = 1;
    }

    public void setNotSynced() {
        this.synced = 0;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }
}

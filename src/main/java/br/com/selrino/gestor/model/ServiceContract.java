/*
 * Models a service contract row stored by ORMLite, whose contracted items and usage records are
 * each kept as JSON text columns. Each text has two views. One is a Gson-parsed typed list, parsed
 * once and cached in a field that is not a column. The other is an org.json JSONArray rebuilt on
 * every call. The int synced field, 1 after setSynced and 0 after setNotSynced, is the only
 * persisted field without @Expose.
 */
package br.com.selrino.gestor.model;

import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.model.dto.ServiceUsage;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@DatabaseTable(tableName = ServiceContract.TABLE_NAME)
public class ServiceContract {

    public static final String TABLE_NAME = "service_contracts";
    public static final String ID_COLUMN = "serviceContractId";
    public static final String CLIENT_ID_COLUMN = "clientId";
    public static final String ACTIVE_COLUMN = "active";
    public static final String SERVICES_USAGE_COLUMN = "servicesUsage";
    public static final String SERVICES_CONTRACT_COLUMN = "servicesContract";
    public static final String SYNCED_COLUMN = "synced";
    public static final String EXPIRATION_DATE_COLUMN = "expirationDate";
    public static final String INVOICE_DATE_TIME_COLUMN = "invoiceDateTime";
    public static final String LAST_SYNC_COLUMN = "lastSync";
    public static final String STATUS_COLUMN = "status";

    /**
     * A text key supplied by the object; the database does not generate it.
     */
    @DatabaseField(generatedId = false, id = true)
    @Expose
    private String serviceContractId;

    @DatabaseField
    @Expose
    private int active;

    @DatabaseField
    @Expose
    private String clientId;

    @DatabaseField
    @Expose
    private String servicesUsage;

    @DatabaseField
    @Expose
    private String servicesContract;

    @Expose
    private List<ServiceContractItem> servicesContractList;

    @DatabaseField
    @Expose
    private int status;

    @DatabaseField
    private int synced;

    @Expose
    private List<ServiceUsage> servicesUsageList;

    @DatabaseField
    @Expose
    private String expirationDate;

    @DatabaseField
    @Expose
    private String invoiceDateTime;

    @DatabaseField
    @Expose
    private String lastSync;

    public String getServiceContractId() {
        return serviceContractId;
    }

    public int getActive() {
        return active;
    }

    public String getClientId() {
        return clientId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getInvoiceDateTime() {
        return invoiceDateTime;
    }

    public String getServicesContract() {
        return servicesContract;
    }

    /**
     * Returns the cache if it is set; otherwise parses servicesContract with Gson and caches a
     * non-null result. Null text gives null from Gson, so an uncached empty list is returned and
     * the next call parses again. Malformed text is not caught, so Gson's exception reaches the
     * caller.
     */
    public List<ServiceContractItem> getServicesContractList() {
        if (servicesContractList != null) {
            return  servicesContractList;
        }

        servicesContractList =  new Gson().fromJson(servicesContract, new TypeToken<List<ServiceContractItem>>(){}.getType());

        if (servicesContractList != null) {
            return servicesContractList;
        }

        return new ArrayList<>();
    }

    /**
     * Parses the same text anew on each call, independent of the cached list; any exception during
     * parsing yields an empty array.
     */
    public JSONArray getServicesContractArray() {

        try {
            return new JSONArray(servicesContract);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public String getServicesUsage() {
        return servicesUsage;
    }

    /**
     * Uses the same lazy caching as getServicesContractList. A non-null Gson result is kept, null
     * text returns an uncached empty list, and malformed JSON throws to the caller.
     */
    public List<ServiceUsage> getServicesUsageList() {

        if (servicesUsageList != null) {

            return servicesUsageList;
        }

        servicesUsageList = new Gson().fromJson(servicesUsage,  new TypeToken<List<ServiceUsage>>(){}.getType());

        if (servicesUsageList != null) {

            return servicesUsageList;
        }

        return new ArrayList<>();
    }

    /**
     * Rebuilt from servicesUsage on every call, so it ignores any list set through
     * setServicesUsageList.
     */
    public JSONArray getServicesUsageArray() {

        try {

            return new JSONArray(servicesUsage);
        } catch (Exception e) {

            return new JSONArray();
        }
    }

    public String getLastSync() {
        return lastSync;
    }

    public void setServiceContractId(String serviceContractId) {
        this.serviceContractId = serviceContractId;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setInvoiceDateTime(String invoiceDateTime) {
        this.invoiceDateTime = invoiceDateTime;
    }

    public void setServicesContract(String servicesContract) {
        this.servicesContract = servicesContract;
    }

    public void setServicesUsage(String servicesUsage) {
        this.servicesUsage = servicesUsage;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public int getSynced() {
        return synced;
    }

    /**
     * Only exactly 1 counts as synced; 0, or any other value passed to setSynced(int), reads as
     * false.
     */
    public boolean isSynced() {
        if (synced == 1) {

            return true;
        } else {

            return false;
        }
    }

    public void setSynced() {
        this.synced = 1;
    }

    public void setNotSynced() {
        this.synced = 0;
    }

    /**
     * Replaces the cached list only; the servicesUsage column text stays as it was.
     */
    public void setServicesUsageList(List<ServiceUsage> servicesUsageList) {
        this.servicesUsageList = servicesUsageList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

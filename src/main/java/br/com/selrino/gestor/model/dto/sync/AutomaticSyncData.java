/*
 * Holds one incremental sync reply: account-level status integers plus, for each entity kind, a
 * list of entries that pair an entity with its sync, remove and create/update flags. Every field
 * carries @Expose, so a Gson instance set to exclude unannotated fields still reads all of them.
 * The class offers only getters, so its state comes from deserialization alone, and each getter
 * hands back the stored list or object reference directly.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.AppVersion;
import br.com.selrino.gestor.model.Cashier;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AutomaticSyncData {
    /**
     * Field initializers matter because Gson runs the no-argument constructor, so a key missing
     * from the JSON leaves appPermission at 1 and the other counters at 0, while every list and
     * object stays null.
     */
    @Expose
    private String lastSync = null;
    @Expose
    private int appPermission = 1;
    @Expose
    private int debitWarning = 0;
    @Expose
    private int sessionLogout = 0;
    @Expose
    private int premiumPackage = 0;
    @Expose
    private int boostPackage;
    @Expose
    private AppVersion appVersion = null;
    /**
     * A list absent from the reply stays null rather than empty, so callers must null-check before
     * iterating; boostPackage and serviceOrderServiceProducts have no initializer but end up with
     * the same 0 and null defaults.
     */
    @Expose
    private List<DiscountSyncData> discounts = null;
    @Expose
    private List<ServiceOrderSyncData> serviceOrders = null;
    @Expose
    private List<VehicleSyncData> vehicles = null;
    @Expose
    private List<VehicleDamageSyncData> vehicleDamages = null;
    @Expose
    private List<TransactionSyncData> transactions = null;
    @Expose
    private List<InvoiceSyncData> invoices = null;
    @Expose
    private List<ClientSyncData> clients = null;
    @Expose
    private List<ServiceContractSyncData> serviceContracts = null;
    @Expose
    private List<ServiceOrderServiceSyncData> serviceOrderServices = null;
    @Expose
    private List<ImageSyncData> images = null;
    @Expose
    private List<CommissionSyncData> commissions = null;
    @Expose
    private Cashier cashier = null;
    @Expose
    private List<ServiceOrderServiceProductSyncData> serviceOrderServiceProducts;

    public String getLastSync() {
        return lastSync;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    /**
     * Returned as the raw integer, unlike the per-entry flags, which the entry classes reduce to
     * booleans.
     */
    public int getAppPermission() {
        return appPermission;
    }

    public int getDebitWarning() {
        return debitWarning;
    }

    public int getPremiumPackage() {
        return premiumPackage;
    }

    public int getBoostPackage() {
        return boostPackage;
    }

    public List<ClientSyncData> getClients() {
        return clients;
    }

    public List<TransactionSyncData> getTransactions() {
        return transactions;
    }

    public List<ServiceOrderSyncData> getServiceOrders() {
        return serviceOrders;
    }

    public List<InvoiceSyncData> getInvoices() {
        return invoices;
    }

    public Cashier getCashier() {
        return cashier;
    }

    public List<VehicleSyncData> getVehicles() {
        return vehicles;
    }

    public List<VehicleDamageSyncData> getVehicleDamages() {
        return vehicleDamages;
    }

    public List<ServiceContractSyncData> getServiceContracts() {
        return serviceContracts;
    }

    public List<ServiceOrderServiceSyncData> getServiceOrderServices() {
        return serviceOrderServices;
    }

    public List<ImageSyncData> getImages() {
        return images;
    }

    public List<CommissionSyncData> getCommissions() {
        return commissions;
    }

    public List<DiscountSyncData> getDiscounts() {
        return discounts;
    }

    public int getSessionLogout() {
        return sessionLogout;
    }

    public List<ServiceOrderServiceProductSyncData> getServiceOrderServiceProducts() {
        return serviceOrderServiceProducts;
    }
}

/*
 * Holds a full sync payload: the establishment settings and package counters plus plain lists of
 * model entities, from payment methods and accounts through service orders, invoices, vehicle
 * damages, commissions and prices. Unlike the per-entry wrappers of the incremental reply, these
 * lists hold the entities themselves, with no sync, remove or create/update flags. Every field
 * carries @Expose for Gson, and the class has only getters, so its content comes from
 * deserialization. The getters return the stored references, so a caller that changes a returned
 * list changes this object.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.Account;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.CostCenter;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.model.dto.success.E_Price;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SyncData {
    /**
     * Field initializers survive deserialization because Gson uses the no-argument constructor, so
     * any key missing from the JSON leaves lastSync and every list null and premiumPackage at 0;
     * boostPackage has no initializer but likewise defaults to 0.
     */
    @Expose
    private String lastSync = null;
    @Expose
    private int premiumPackage = 0;
    @Expose
    private int boostPackage;
    /**
     * Under Gson's default naming the JSON key is establishmentSettings, the field name, even
     * though the getter is getEstablishmentSetting; renaming the field changes the key.
     */
    @Expose
    private EstablishmentSetting establishmentSettings = null;
    /**
     * A list absent from the payload is null, not empty, so the result of each list getter needs a
     * null check before iteration.
     */
    @Expose
    private List<PaymentMethod> paymentMethods = null;
    @Expose
    private List<Account> accounts = null;
    @Expose
    private List<Discount> discounts = null;
    @Expose
    private List<CostCenter> costCenters = null;
    @Expose
    private List<Category> categories = null;
    @Expose
    private List<ServiceOrder> serviceOrders = null;
    @Expose
    private List<Transaction> transactions = null;
    @Expose
    private List<Invoice> invoices = null;
    @Expose
    private List<Client> clients = null;
    @Expose
    private List<Service> services = null;
    @Expose
    private List<VehiclePart> vehicleParts = null;
    @Expose
    private List<VehicleDamageCategory> damageCategories = null;
    @Expose
    private List<VehicleDamageType> damageTypes = null;
    @Expose
    private List<VehicleDamage> vehicleDamages = null;
    @Expose
    private List<ServiceContract> serviceContracts = null;
    @Expose
    private List<ServiceOrderService> serviceOrderServices = null;
    @Expose
    private List<Commissioned> commissioners = null;
    @Expose
    private List<CommissionSetting> commissionSettings = null;
    /**
     * prices holds E_Price objects from the success DTO package rather than a model entity type.
     */
    @Expose
    private List<E_Price> prices = null;
    @Expose
    private List<ServiceCategory> serviceCategories = null;
    @Expose
    private List<ServiceProduct> serviceProducts = null;
    @Expose
    private List<ServiceOrderServiceProduct> serviceOrderServiceProducts = null;

    /**
     * The getters follow a different order from the fields, which does not affect the JSON, since
     * Gson matches keys to fields by name.
     */
    public List<ServiceCategory> getServiceCategories() {
        return serviceCategories;
    }

    public int getPremiumPackage() {
        return premiumPackage;
    }

    public String getLastSync() {
        return lastSync;
    }

    public int getBoostPackage() {
        return boostPackage;
    }

    /**
     * Returns a single object, not a list, and is null when the payload omits it.
     */
    public EstablishmentSetting getEstablishmentSetting() {
        return establishmentSettings;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public List<ServiceOrder> getServiceOrders() {
        return serviceOrders;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public List<Invoice> getInvoices() {
        return invoices;
    }

    public List<Client> getClients() {
        return clients;
    }

    public List<Service> getServices() {
        return services;
    }

    public List<E_Price> getPrices() {
        return prices;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<CostCenter> getCostCenters() {
        return costCenters;
    }

    public List<VehicleDamageCategory> getDamageCategories() {
        return damageCategories;
    }

    public List<VehicleDamageType> getDamageTypes() {
        return damageTypes;
    }

    public List<VehiclePart> getVehicleParts() {
        return vehicleParts;
    }

    public List<VehicleDamage> getVehicleDamages() {
        return vehicleDamages;
    }

    public List<ServiceContract> getServiceContracts() {
        return serviceContracts;
    }

    public List<ServiceOrderService> getServiceOrderServices() {
        return serviceOrderServices;
    }

    public List<Commissioned> getCommissioners() {
        return commissioners;
    }

    public List<CommissionSetting> getCommissionSettings() {
        return commissionSettings;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public List<ServiceProduct> getServiceProducts() {
        return serviceProducts;
    }

    public List<ServiceOrderServiceProduct> getServiceOrderServiceProducts() {
        return serviceOrderServiceProducts;
    }
}

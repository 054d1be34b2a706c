/*
 * Sync batch of service orders: lists of orders, vehicles, order services and transactions, plus
 * the lastSync marker returned with them. Unlike PayServiceOrderData, every entity comes as a list
 * and there are no counters.
 */
package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.dto.sync.ServiceOrderServiceSyncData;
import br.com.selrino.gestor.model.dto.sync.ServiceOrderSyncData;
import br.com.selrino.gestor.model.dto.sync.TransactionSyncData;
import br.com.selrino.gestor.model.dto.sync.VehicleSyncData;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SyncServiceOrderData {

    /**
     * Each list stays null when its key is absent, so getters can return null and callers must
     * check before iterating.
     */
    @Expose
    private List<ServiceOrderSyncData> serviceOrder = null;
    @Expose
    private List<VehicleSyncData> vehicle = null;
    @Expose
    private List<ServiceOrderServiceSyncData> serviceOrderServices = null;
    @Expose
    private List<TransactionSyncData> transactions = null;
    @Expose
    private String lastSync;

    public List<ServiceOrderSyncData> getServiceOrder() {
        return serviceOrder;
    }

    public List<VehicleSyncData> getVehicle() {
        return vehicle;
    }

    public List<ServiceOrderServiceSyncData> getServiceOrderServices() {
        return serviceOrderServices;
    }

    public List<TransactionSyncData> getTransactions() {
        return transactions;
    }

    public String getLastSync() {
        return lastSync;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, showing each element's toString in order, and
        // null lists print as null.
        return "SyncServiceOrderData{" +
                "serviceOrder=" + serviceOrder +
                ", vehicle=" + vehicle +
                ", serviceOrderServices=" + serviceOrderServices +
                ", transactions=" + transactions +
                ", lastSync='" + lastSync + '\'' +
                '}';
    }
}

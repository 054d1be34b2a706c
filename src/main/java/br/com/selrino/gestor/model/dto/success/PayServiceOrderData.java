/*
 * Bundles one service order with its services, transactions, vehicle and client as sync DTOs, plus
 * two counters and the lastSync marker. It is read-only, so Gson fills it, and any key left out
 * keeps its default.
 */
package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.dto.sync.ClientSyncData;
import br.com.selrino.gestor.model.dto.sync.ServiceOrderServiceSyncData;
import br.com.selrino.gestor.model.dto.sync.ServiceOrderSyncData;
import br.com.selrino.gestor.model.dto.sync.TransactionSyncData;
import br.com.selrino.gestor.model.dto.sync.VehicleSyncData;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PayServiceOrderData {
    @Expose
    private String lastSync = null;
    /**
     * Counters default to 0 and every reference field to null, so a missing key shows up as 0 or
     * null.
     */
    @Expose
    private int rpsCount = 0;
    @Expose
    private int serviceOrderCount = 0;
    @Expose
    private VehicleSyncData vehicle = null;
    @Expose
    private ServiceOrderSyncData serviceOrder = null;
    /**
     * Transactions and order services come as lists, while vehicle, order and client are single
     * objects.
     */
    @Expose
    private List<TransactionSyncData> transactions = null;
    @Expose
    private ClientSyncData client = null;
    @Expose
    private List<ServiceOrderServiceSyncData> serviceOrderServices = null;

    public String getLastSync() {
        return lastSync;
    }

    public ClientSyncData getClient() {
        return client;
    }

    public List<TransactionSyncData> getTransactions() {
        return transactions;
    }

    public ServiceOrderSyncData getServiceOrder() {
        return serviceOrder;
    }

    public VehicleSyncData getVehicle() {
        return vehicle;
    }

    public int getServiceOrderCount() {
        return serviceOrderCount;
    }

    public int getRpsCount() {
        return rpsCount;
    }

    public List<ServiceOrderServiceSyncData> getServiceOrderServices() {
        return serviceOrderServices;
    }
}

package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.ServiceOrder;

import com.google.gson.annotations.Expose;

/**
 * serviceOrderId identifies the order even when serviceOrder is null. Each flag getter is true only
 * when its int is 1.
 */
public class ServiceOrderSyncData {
    @Expose
    private int sync;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private String serviceOrderId;
    @Expose
    private ServiceOrder serviceOrder;

    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public ServiceOrder getServiceOrder() {
        return serviceOrder;
    }
}

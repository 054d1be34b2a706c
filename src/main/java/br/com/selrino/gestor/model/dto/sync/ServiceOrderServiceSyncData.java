/*
 * Wraps one service order service entry in a sync reply: an id, the entity itself and three
 * integer flags that the getters turn into booleans by comparing with 1, so a missing key, which
 * leaves 0, reads as false.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.ServiceOrderService;

import com.google.gson.annotations.Expose;

public class ServiceOrderServiceSyncData {
    @Expose
    private int sync;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private String serviceOrderServiceId;
    @Expose
    private ServiceOrderService serviceOrderService;

    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getServiceOrderServiceId() {
        return serviceOrderServiceId;
    }

    public ServiceOrderService getServiceOrderService() {
        return serviceOrderService;
    }
}

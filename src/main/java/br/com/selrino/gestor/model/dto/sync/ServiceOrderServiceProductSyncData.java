/*
 * Wraps one service order service product in a sync reply with its id and sync, create/update and
 * remove flags, each true only when its integer equals 1.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.ServiceOrderServiceProduct;

import com.google.gson.annotations.Expose;

public class ServiceOrderServiceProductSyncData {
    @Expose
    private int sync;
    /**
     * The id has its own field, so it can be read even when the nested product object is null.
     */
    @Expose
    private String serviceOrderServiceProductId;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private ServiceOrderServiceProduct serviceOrderServiceProduct;

    public boolean isSync() {
        return sync == 1;
    }

    public String getServiceOrderServiceProductId() {
        return serviceOrderServiceProductId;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public ServiceOrderServiceProduct getServiceOrderServiceProduct() {
        return serviceOrderServiceProduct;
    }
}

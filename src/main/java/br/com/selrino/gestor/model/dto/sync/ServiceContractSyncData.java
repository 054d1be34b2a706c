/*
 * Wraps one service contract in a sync reply: sync, remove and create/update flags that read as
 * true only at exactly 1, and a contract id kept apart from the contract object.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.ServiceContract;

import com.google.gson.annotations.Expose;

public class ServiceContractSyncData {
    @Expose
    private int sync;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private String serviceContractId;
    @Expose
    private ServiceContract serviceContract;

    /**
     * Nothing stops several flags from being 1 at once, because each getter checks only its own
     * field.
     */
    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getServiceContractId() {
        return serviceContractId;
    }

    public ServiceContract getServiceContract() {
        return serviceContract;
    }
}

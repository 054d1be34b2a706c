package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.Client;

import com.google.gson.annotations.Expose;

/**
 * clientId identifies the client even when client is null. Each flag getter is true only when its
 * int is 1.
 */
public class ClientSyncData {
    @Expose
    private int sync;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private String clientId;
    @Expose
    private Client client;

    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getClientId() {
        return clientId;
    }

    public Client getClient() {
        return client;
    }
}

package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

/**
 * Reply to syncing one service order with the server.
 */
public class SyncServiceOrderResponse {
    @Expose
    private String response;
    @Expose
    private SyncServiceOrderData data;

    public SyncServiceOrderData getData() {
        return data;
    }
}

package br.com.selrino.gestor.model.dto.sync;

import com.google.gson.annotations.Expose;

/**
 * Reply to the initial and manual syncs: {"response":"success","data":SyncData}.
 */
public class SyncResponse {
    @Expose
    private String response;
    @Expose
    private SyncData data;

    public SyncData getData() {
        return data;
    }
}

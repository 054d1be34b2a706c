package br.com.selrino.gestor.model.dto.sync;

import com.google.gson.annotations.Expose;

/**
 * Reply to the automatic background sync: {"response":"success","data":AutomaticSyncData}.
 */
public class AutomaticSyncResponse {
    @Expose
    private String response;
    @Expose
    private AutomaticSyncData data;

    public AutomaticSyncData getData() {
        return data;
    }
}

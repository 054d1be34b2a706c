/*
 * Carries one commission entry of a sync reply: a uuid and a flag that reads as true only when it
 * equals 1.
 */
package br.com.selrino.gestor.model.dto.sync;

import com.google.gson.annotations.Expose;

public class CommissionSyncData {
    @Expose
    private int sync;
    @Expose
    private String commissionUuid;

    public boolean isSync() {
        return sync == 1;
    }

    public String getCommissionUuid() {
        return commissionUuid;
    }
}

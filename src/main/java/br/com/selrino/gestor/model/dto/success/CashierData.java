/*
 * Pairs a Cashier with the lastSync marker string, both exposed to Gson, and its setters let
 * callers build an instance before serializing it.
 */
package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.Cashier;

public class CashierData {

    /**
     * Kept as the raw string from the payload, with no date parsing done here.
     */
    @com.google.gson.annotations.Expose
    private String lastSync;

    @com.google.gson.annotations.Expose
    private Cashier cashier;

    public String getLastSync() {
        return lastSync;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public Cashier getCashier() {
        return cashier;
    }

    public void setCashier(Cashier cashier) {
        this.cashier = cashier;
    }
}

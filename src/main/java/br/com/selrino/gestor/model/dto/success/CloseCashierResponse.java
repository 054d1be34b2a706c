package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

/**
 * Reply to closing a cashier: the closed cashier and the lastSync to keep.
 */
public class CloseCashierResponse {
    @Expose
    private String response;
    @Expose
    private CashierData data;

    public CashierData getData() {
        return data;
    }
}

package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.Cashier;

import com.google.gson.annotations.Expose;

/**
 * Reply to opening a cashier. data is the cashier the server opened, with its opening transaction.
 */
public class OpenCashierResponse {
    @Expose
    private String response;
    @Expose
    private Cashier data;

    public Cashier getData() {
        return data;
    }
}

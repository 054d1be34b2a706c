package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

/**
 * Reply to paying a service order through the server (toll tag payment types).
 */
public class PayServiceOrderResponse {
    @Expose
    private String response;
    @Expose
    private PayServiceOrderData data;

    public PayServiceOrderData getData() {
        return data;
    }
}

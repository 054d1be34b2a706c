package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.ServiceOrderService;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply to the service-order-services sync: the services of the orders asked for.
 */
public class SyncServiceOrderServiceResponse {
    @Expose
    private String response;
    @Expose
    private List<ServiceOrderService> data;

    public List<ServiceOrderService> getData() {
        return data;
    }
}

package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.PayServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.ServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.SyncServiceOrderResponse;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONArray;

public interface AsyncServicesServiceOrderApi {
    /**
     * Attributes travel as a string map, so every value must already be text.
     */
    Disposable sendReceipt(int company_id, int unit_id, Map<String, String> attributes, AsyncServicesCallback<ServiceOrderResponse> callback);
    Disposable syncServiceOrder(int company_id, int unit_id, String last_sync, JSONArray orders, JSONArray customers, JSONArray vehicles, AsyncServicesCallback<SyncServiceOrderResponse> callback);
    /**
     * Several int and JSONArray arguments share a type, so their order is checked only by
     * position.
     */
    Disposable payServiceOrder(int company_id, int unit_id, int id, int cashier_id, int invoice_id, String updated_at, int discount, JSONArray payments, JSONArray status, JSONArray canceled_at, JSONArray services, AsyncServicesCallback<PayServiceOrderResponse> callback);
}

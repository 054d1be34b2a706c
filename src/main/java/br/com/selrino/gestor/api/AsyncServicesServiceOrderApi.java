/*
 * Declares three asynchronous service-order calls: a receipt send built from a map of string
 * attributes, a sync of orders with their services and vehicles against lastSync, and a pay call
 * that carries counters, a payment method and client records. Each returns a Disposable and
 * reports through an AsyncServicesCallback typed to its response.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.PayServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.ServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.SyncServiceOrderResponse;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONArray;

public interface AsyncServicesServiceOrderApi {
    Disposable sendReceipt(int userId, int establishmentId, Map<String, String> attributes, AsyncServicesCallback<ServiceOrderResponse> callback);
    Disposable syncServiceOrder(int userId, int establishmentId, String lastSync, JSONArray arrayServiceOrder, JSONArray arrayServiceOrderService, JSONArray arrayVehicle, AsyncServicesCallback<SyncServiceOrderResponse> callback);
    Disposable payServiceOrder(int userId, int establishmentId, int serviceOrderCount, int rpsCount, int rpsGenerate, String lastSync, int paymentMethodId, JSONArray arrayServiceOrder, JSONArray arrayServiceOrderService, JSONArray arrayVehicle, JSONArray arrayClient, AsyncServicesCallback<PayServiceOrderResponse> callback);
}

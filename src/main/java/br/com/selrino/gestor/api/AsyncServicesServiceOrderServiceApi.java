/*
 * Declares an asynchronous sync of the services that belong to a JSONArray of service-order ids,
 * answered as a SyncServiceOrderServiceResponse.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.SyncServiceOrderServiceResponse;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public interface AsyncServicesServiceOrderServiceApi {
    Disposable servicesSync(Integer userId, Integer establishmentId, JSONArray serviceOrderIds, AsyncServicesCallback<SyncServiceOrderServiceResponse> callback);
}

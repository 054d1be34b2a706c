package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.sync.AutomaticSyncResponse;
import br.com.selrino.gestor.model.dto.sync.SyncResponse;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

/**
 * Sync calls; each returns a Disposable for the running request.
 */
public interface AsyncServicesSyncApi {
    /**
     * initialSync also takes user_id; manualSync and oldSync take fewer ids.
     */
    Disposable initialSync(int company_id, int unit_id, int user_id, AsyncServicesCallback<SyncResponse> callback);
    Disposable manualSync(int company_id, int unit_id, AsyncServicesCallback<SyncResponse> callback);
    Disposable oldSync(int company_id, AsyncServicesCallback<SyncResponse> callback);
    /**
     * Ids and batch values are boxed Integers, unlike the int ids of the other calls here. Each
     * entity type goes in its own JSONArray, matched only by position.
     */
    Disposable automaticSyncSynchronous(
            Integer company_id, Integer unit_id, Integer user_id,
            String app_version, Integer batch_size, Integer batch_number, String last_sync,
            JSONArray cashiers, JSONArray sessions, JSONArray cashiers_closes, JSONArray sessions_closes,
            JSONArray products, JSONArray services, JSONArray customers, JSONArray vehicles,
            JSONArray plates, JSONArray price_tables, JSONArray payment_methods,
            JSONArray service_orders, JSONArray orders_services, JSONArray invoices, JSONArray receipts,
            JSONArray settings, AsyncServicesCallback<AutomaticSyncResponse> callback
    );
}

/*
 * Declares four sync calls. Three take only ids and answer with a SyncResponse.
 * automaticSyncSynchronous also sends counters, lastSync and record arrays, and answers with an
 * AutomaticSyncResponse.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.sync.AutomaticSyncResponse;
import br.com.selrino.gestor.model.dto.sync.SyncResponse;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public interface AsyncServicesSyncApi {
    /**
     * initialSync also takes sessionId; manualSync and oldSync take fewer ids.
     */
    Disposable initialSync(int userId, int establishmentId, int sessionId, AsyncServicesCallback<SyncResponse> callback);
    Disposable manualSync(int userId, int establishmentId, AsyncServicesCallback<SyncResponse> callback);
    Disposable oldSync(int userId, AsyncServicesCallback<SyncResponse> callback);
    /**
     * Every id and counter here is a boxed Integer, unlike the int ids of the other three methods.
     * The sixteen record arrays are all JSONArray, so only their position tells them apart. Their
     * order differs from closeSession, where arrayServiceOrderServices comes second rather than
     * eighth.
     */
    Disposable automaticSyncSynchronous(
            Integer userId, Integer establishmentId, Integer sessionId,
            String versionName, Integer serviceOrderCount, Integer rpsCount, String lastSync,
            JSONArray arrayServiceOrders, JSONArray arrayVehicles, JSONArray arrayVehicleDamages, JSONArray arrayClients,
            JSONArray arrayServiceContracts, JSONArray arrayInvoices, JSONArray arrayTransactions, JSONArray arrayServiceOrderServices,
            JSONArray arrayImages, JSONArray arrayCommissions, JSONArray arrayDiscounts,
            JSONArray arrayServiceOrderServiceProducts, JSONArray arrayServiceOrdersLocal, JSONArray arrayPlatesLocal, JSONArray arrayInvoicesLocal,
            JSONArray arrayTransactionsLocal, AsyncServicesCallback<AutomaticSyncResponse> callback
    );
}

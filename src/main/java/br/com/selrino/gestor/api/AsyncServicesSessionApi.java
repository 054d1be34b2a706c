/*
 * Declares the asynchronous calls that open and close a session, which report a SessionResponse or
 * a CloseSessionResponse through the callback.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.CloseSessionResponse;
import br.com.selrino.gestor.model.dto.success.SessionResponse;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public interface AsyncServicesSessionApi {
    /**
     * openSession takes establishmentId before userId, while closeSession takes them the other way
     * round; both are int, so swapping them compiles without complaint.
     */
    Disposable openSession(int establishmentId, int userId, String dateTime, String versionName, AsyncServicesCallback<SessionResponse> callback);
    /**
     * Pending records go as one JSONArray per record type in the order shown; same-typed arrays are
     * matched only by position.
     */
    Disposable closeSession(int userId, int establishmentId, int sessionId, String dateTime, String lastSync, JSONArray arrayServiceOrders, JSONArray arrayServiceOrderServices, JSONArray arrayVehicles, JSONArray arrayVehicleDamages, JSONArray arrayServiceContracts, JSONArray arrayClients, JSONArray arrayInvoices, JSONArray arrayTransactions, JSONArray arrayCommissions, JSONArray arrayDiscounts, JSONArray arrayServiceOrderServiceProducts, int serviceOrderCount, int rpsCount, AsyncServicesCallback<CloseSessionResponse> callback);
}

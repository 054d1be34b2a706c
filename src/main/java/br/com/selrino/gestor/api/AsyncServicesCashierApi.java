/*
 * Declares the asynchronous calls that open and close a cashier. Each one reports its typed
 * response or error to an AsyncServicesCallback and returns a Disposable.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.CloseCashierResponse;
import br.com.selrino.gestor.model.dto.success.OpenCashierResponse;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public interface AsyncServicesCashierApi {
    /**
     * In both calls the attachments go as a single String, while closeCashier sends its record
     * lists as JSONArray; disposing the returned Disposable stops the callback from being called.
     */
    Disposable openCashier(int userId, int establishmentId, double openingAmount, String arrayAttachments, AsyncServicesCallback<OpenCashierResponse> callback);
    /**
     * Pending records go as one JSONArray per record type, in the order shown; same-typed arrays
     * are matched only by position.
     */
    Disposable closeCashier(int userId, int establishmentId, int cashierId, int accountId, String closingObservation, String closingPrintAbstract, JSONArray arrayCashierTransactions, Double amount, String lastSync, JSONArray arrayServiceOrders, JSONArray arrayServiceOrderServices, JSONArray arrayVehicles, JSONArray arrayVehicleDamages, JSONArray arrayServiceContracts, JSONArray arrayClients, JSONArray arrayInvoices, JSONArray arrayTransactions, JSONArray arrayCommissions, JSONArray arrayDiscounts, JSONArray arrayServiceOrderServiceProducts, String arrayAttachments, int serviceOrderCount, int rpsCount, AsyncServicesCallback<CloseCashierResponse> callback);
}

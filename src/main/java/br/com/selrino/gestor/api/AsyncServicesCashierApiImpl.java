/*
 * Carries out the cashier calls by asking ServiceFactory.createJumpApiAppAdapter for a CashierApi
 * service and invoking the matching endpoint with the same arguments. Each public method delegates
 * to a private helper that returns the endpoint's Observable with the request scheduled on the io
 * scheduler and results observed on the Android main thread. The public method then subscribes
 * with the callback's onLoaded and onError, which starts the request, and returns the resulting
 * Disposable. Calls share no state, and each one asks the factory for the service again.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.CloseCashierResponse;
import br.com.selrino.gestor.model.dto.success.OpenCashierResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class AsyncServicesCashierApiImpl implements AsyncServicesCashierApi {

    @Override
    public Disposable openCashier(int userId, int establishmentId, double openingAmount, String arrayAttachments, AsyncServicesCallback<OpenCashierResponse> callback) {
        // Subscribing here is what starts the request; onLoaded or onError then runs once on the
        // main thread, and disposing the returned Disposable prevents either from running.
        return callServiceToOpenCashier(userId, establishmentId, openingAmount, arrayAttachments)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable closeCashier(int userId, int establishmentId, int cashierId, int accountId, String closingObservation, String closingPrintAbstract, JSONArray arrayCashierTransactions, Double amount, String lastSync, JSONArray arrayServiceOrders, JSONArray arrayServiceOrderServices, JSONArray arrayVehicles, JSONArray arrayVehicleDamages, JSONArray arrayServiceContracts, JSONArray arrayClients, JSONArray arrayInvoices, JSONArray arrayTransactions, JSONArray arrayCommissions, JSONArray arrayDiscounts, JSONArray arrayServiceOrderServiceProducts, String arrayAttachments, int serviceOrderCount, int rpsCount, AsyncServicesCallback<CloseCashierResponse> callback) {
        // Arguments are forwarded by position; every record array has the same type, so a swapped
        // pair would still compile and send records under the wrong form field.
        return callServiceToCloseCashier(userId, establishmentId, cashierId, accountId, closingObservation, closingPrintAbstract, arrayCashierTransactions, amount, lastSync, arrayServiceOrders, arrayServiceOrderServices, arrayVehicles, arrayVehicleDamages, arrayServiceContracts, arrayClients, arrayInvoices, arrayTransactions, arrayCommissions, arrayDiscounts, arrayServiceOrderServiceProducts, arrayAttachments, serviceOrderCount, rpsCount)
                .subscribe(callback::onLoaded, callback::onError);
    }

    /**
     * subscribeOn(Schedulers.io()) keeps the network work off the calling thread, and
     * observeOn(AndroidSchedulers.mainThread()) delivers the result where UI can be touched;
     * without the latter the callback would run on an io thread.
     */
    private Observable<OpenCashierResponse> callServiceToOpenCashier(int userId, int establishmentId, double openingAmount, String arrayAttachments) {
        return ServiceFactory.createJumpApiAppAdapter(CashierApi.class)
                .openCashier(userId, establishmentId, openingAmount, arrayAttachments)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<CloseCashierResponse> callServiceToCloseCashier(int userId, int establishmentId, int cashierId, int accountId, String closingObservation, String closingPrintAbstract, JSONArray arrayCashierTransactions, Double amount, String lastSync, JSONArray arrayServiceOrders, JSONArray arrayServiceOrderServices, JSONArray arrayVehicles, JSONArray arrayVehicleDamages, JSONArray arrayServiceContracts, JSONArray arrayClients, JSONArray arrayInvoices, JSONArray arrayTransactions, JSONArray arrayCommissions, JSONArray arrayDiscounts, JSONArray arrayServiceOrderServiceProducts, String arrayAttachments, int serviceOrderCount, int rpsCount) {
        // Uses the same scheduling as the open call; the argument list has to line up position for
        // position with CashierApi.closeCashier.
        return ServiceFactory.createJumpApiAppAdapter(CashierApi.class)
                .closeCashier(userId, establishmentId, cashierId, accountId, closingObservation, closingPrintAbstract, arrayCashierTransactions, amount, lastSync, arrayServiceOrders, arrayServiceOrderServices, arrayVehicles, arrayVehicleDamages, arrayServiceContracts, arrayClients, arrayInvoices, arrayTransactions, arrayCommissions, arrayDiscounts, arrayServiceOrderServiceProducts, arrayAttachments, serviceOrderCount, rpsCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Opens and closes sessions by asking ServiceFactory.createJumpApiAppAdapter for a SessionApi
 * service and calling its matching endpoint. Each public method delegates to a private helper that
 * returns the Observable with the request on the io scheduler and results observed on the Android
 * main thread. The public method then subscribes with the callback's onLoaded and onError and
 * returns the Disposable. Calls share no state.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.CloseSessionResponse;
import br.com.selrino.gestor.model.dto.success.SessionResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class AsyncServicesSessionApiImpl implements AsyncServicesSessionApi {

    @Override
    public Disposable openSession(int establishmentId, int userId, String dateTime, String versionName, AsyncServicesCallback<SessionResponse> callback) {
        // establishmentId stays first all the way down to SessionApi.openSession, the opposite of
        // the close path, which puts userId first.
        return callServiceToOpenSession(establishmentId, userId, dateTime, versionName)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable closeSession(int userId, int establishmentId, int sessionId, String dateTime, String lastSync, JSONArray arrayServiceOrders, JSONArray arrayServiceOrderServices, JSONArray arrayVehicles, JSONArray arrayVehicleDamages, JSONArray arrayServiceContracts, JSONArray arrayClients, JSONArray arrayInvoices, JSONArray arrayTransactions, JSONArray arrayCommissions, JSONArray arrayDiscounts, JSONArray arrayServiceOrderServiceProducts, int serviceOrderCount, int rpsCount, AsyncServicesCallback<CloseSessionResponse> callback) {
        // The array arguments share one type and are forwarded by position, so a swapped pair
        // compiles and sends records under the wrong form field.
        return callServiceToCloseSession(userId, establishmentId, sessionId, dateTime, lastSync, arrayServiceOrders, arrayServiceOrderServices, arrayVehicles, arrayVehicleDamages, arrayServiceContracts, arrayClients, arrayInvoices, arrayTransactions, arrayCommissions, arrayDiscounts, arrayServiceOrderServiceProducts, serviceOrderCount, rpsCount)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<SessionResponse> callServiceToOpenSession(int establishmentId, int userId, String dateTime, String versionName) {
        // The literal "open" is passed as the fourth argument, between dateTime and versionName;
        // callers of openSession never supply it.
        return ServiceFactory.createJumpApiAppAdapter(SessionApi.class)
                .openSession(establishmentId, userId, dateTime, "open", versionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<CloseSessionResponse> callServiceToCloseSession(int userId, int establishmentId, int sessionId, String dateTime, String lastSync, JSONArray arrayServiceOrders, JSONArray arrayServiceOrderServices, JSONArray arrayVehicles, JSONArray arrayVehicleDamages, JSONArray arrayServiceContracts, JSONArray arrayClients, JSONArray arrayInvoices, JSONArray arrayTransactions, JSONArray arrayCommissions, JSONArray arrayDiscounts, JSONArray arrayServiceOrderServiceProducts, int serviceOrderCount, int rpsCount) {
        // The argument list must line up position for position with SessionApi.closeSession,
        // including the two trailing int counters.
        return ServiceFactory.createJumpApiAppAdapter(SessionApi.class)
                .closeSession(userId, establishmentId, sessionId, dateTime, lastSync, arrayServiceOrders, arrayServiceOrderServices, arrayVehicles, arrayVehicleDamages, arrayServiceContracts, arrayClients, arrayInvoices, arrayTransactions, arrayCommissions, arrayDiscounts, arrayServiceOrderServiceProducts, serviceOrderCount, rpsCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

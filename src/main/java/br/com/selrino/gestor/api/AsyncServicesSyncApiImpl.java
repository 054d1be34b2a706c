/*
 * Bridges the Retrofit SyncApi endpoints to callback-style callers. Each public method builds an
 * Observable through a private helper and subscribes to it. The emitted response goes to
 * callback.onLoaded, any error goes to callback.onError, and the Disposable is returned so the
 * caller can stop delivery. The initial, manual and old sync helpers run the request on the RxJava
 * io scheduler and deliver on the Android main thread. The automatic sync helper sets no
 * schedulers. Every helper requests a SyncApi proxy from ServiceFactory on each call.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.model.dto.sync.AutomaticSyncResponse;
import br.com.selrino.gestor.model.dto.sync.SyncResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class AsyncServicesSyncApiImpl implements AsyncServicesSyncApi {

    public AsyncServicesSyncApiImpl() {
    }

    @Override
    public Disposable initialSync(int userId, int establishmentId, int sessionId, AsyncServicesCallback<SyncResponse> callback) {
        // Subscribing here is what starts the request; if the returned Disposable is disposed
        // before the response arrives, neither callback runs.
        return callServiceToInitialSync(userId, establishmentId, sessionId)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable manualSync(int userId, int establishmentId, AsyncServicesCallback<SyncResponse> callback) {
        return callServiceToManualSync(userId, establishmentId)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable automaticSyncSynchronous(
            Integer userId,
            Integer establishmentId,
            Integer sessionId,
            String versionName,
            Integer serviceOrderCount,
            Integer rpsCount,
            String lastSync,
            JSONArray arrayServiceOrders,
            JSONArray arrayVehicles,
            JSONArray arrayVehicleDamages,
            JSONArray arrayClients,
            JSONArray arrayServiceContracts,
            JSONArray arrayInvoices,
            JSONArray arrayTransactions,
            JSONArray arrayServiceOrderServices,
            JSONArray arrayImages,
            JSONArray arrayCommissions,
            JSONArray arrayDiscounts,
            JSONArray arrayServiceOrderServiceProducts,
            JSONArray arrayServiceOrdersLocal,
            JSONArray arrayPlatesLocal,
            JSONArray arrayInvoicesLocal,
            JSONArray arrayTransactionsLocal,
            AsyncServicesCallback<AutomaticSyncResponse> callback) {
        // Twenty-three arguments are forwarded by position. The discount and product arrays move
        // from before the local arrays to the end of the list, matching the helper and SyncApi
        // order. Because every array is a JSONArray, a swapped pair would still compile and post
        // data under the wrong form field.
        return callServiceToAutomaticSyncSynchronous(
                userId, establishmentId, sessionId, versionName, serviceOrderCount, rpsCount, lastSync, arrayServiceOrders,
                arrayVehicles, arrayVehicleDamages, arrayClients, arrayServiceContracts, arrayInvoices, arrayTransactions,
                arrayServiceOrderServices, arrayImages, arrayCommissions, arrayServiceOrdersLocal, arrayPlatesLocal,
                arrayInvoicesLocal, arrayTransactionsLocal, arrayDiscounts, arrayServiceOrderServiceProducts
        ).subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable oldSync(int userId, AsyncServicesCallback<SyncResponse> callback) {
        return callServiceToOldSync(userId).subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<SyncResponse> callServiceToInitialSync(int userId, int establishmentId, int sessionId) {
        // The version name is read from App.getVersionName() rather than taken from the caller,
        // and SyncApi sends it as a query parameter.
        return ServiceFactory.createJumpApiAppAdapter(SyncApi.class)
                .initialSync(userId, establishmentId, sessionId, App.getVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<SyncResponse> callServiceToManualSync(int userId, int establishmentId) {
        return ServiceFactory.createJumpApiAppAdapter(SyncApi.class)
                .manualSync(userId, establishmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<AutomaticSyncResponse> callServiceToAutomaticSyncSynchronous(
            Integer userId,
            Integer establishmentId,
            Integer sessionId,
            String versionName,
            Integer serviceOrderCount,
            Integer rpsCount,
            String lastSync,
            JSONArray arrayServiceOrders,
            JSONArray arrayVehicles,
            JSONArray arrayVehicleDamages,
            JSONArray arrayClients,
            JSONArray arrayServiceContracts,
            JSONArray arrayInvoices,
            JSONArray arrayTransactions,
            JSONArray arrayServiceOrderServices,
            JSONArray arrayImages,
            JSONArray arrayCommissions,
            JSONArray arrayServiceOrdersLocal,
            JSONArray arrayPlatesLocal,
            JSONArray arrayInvoicesLocal,
            JSONArray arrayTransactionsLocal,
            JSONArray arrayDiscounts,
            JSONArray arrayServiceOrderServiceProducts
    ) {
        // Unlike the other helpers, no subscribeOn or observeOn is added. Where the request runs
        // and where onLoaded and onError fire therefore depend on the subscribing thread and on
        // how the adapter executes calls.
        return ServiceFactory.createJumpApiAppAdapter(SyncApi.class)
                .automaticSyncSynchronous(
                        userId,
                        establishmentId,
                        sessionId,
                        versionName,
                        serviceOrderCount,
                        rpsCount,
                        lastSync,
                        arrayServiceOrders,
                        arrayVehicles,
                        arrayVehicleDamages,
                        arrayClients,
                        arrayServiceContracts,
                        arrayInvoices,
                        arrayTransactions,
                        arrayServiceOrderServices,
                        arrayImages,
                        arrayCommissions,
                        arrayServiceOrdersLocal,
                        arrayPlatesLocal,
                        arrayInvoicesLocal,
                        arrayTransactionsLocal,
                        arrayDiscounts,
                        arrayServiceOrderServiceProducts
                );
    }

    private Observable<SyncResponse> callServiceToOldSync(int userId) {
        // Uses createJumpSyncAdapter instead of createJumpApiAppAdapter, so this request goes
        // through a different adapter from the other sync calls.
        return ServiceFactory.createJumpSyncAdapter(SyncApi.class)
                .oldSync(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

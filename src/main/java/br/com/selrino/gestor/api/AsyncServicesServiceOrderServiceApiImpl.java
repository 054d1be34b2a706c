/*
 * Syncs the services of the given service orders by passing the id array to
 * ServiceOrderServiceApi.syncServiceOrderServices on a createJumpApiAppAdapter service. The
 * request runs on the io scheduler, and the response or the error reaches the callback on the
 * Android main thread. Disposing the returned Disposable stops that delivery.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.SyncServiceOrderServiceResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class AsyncServicesServiceOrderServiceApiImpl implements AsyncServicesServiceOrderServiceApi {
    @Override
    public Disposable servicesSync(Integer userId, Integer establishmentId, JSONArray serviceOrderIds, AsyncServicesCallback<SyncServiceOrderServiceResponse> callback) {
        // A null userId or establishmentId throws NullPointerException here, while unboxing into the
        // int parameters, before any request is made.
        return callSyncServiceOrderServices(userId, establishmentId, serviceOrderIds)
                .subscribe(callback::onLoaded, callback::onError);
    }

    /**
     * The helper takes plain ints, and that is where the public method's Integer ids get unboxed.
     */
    private Observable<SyncServiceOrderServiceResponse> callSyncServiceOrderServices(int userId, int establishmentId, JSONArray serviceOrderIds) {
        return ServiceFactory.createJumpApiAppAdapter(ServiceOrderServiceApi.class)
                .syncServiceOrderServices(userId, establishmentId, serviceOrderIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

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
    public Disposable servicesSync(Integer company_id, Integer unit_id, JSONArray orders_services, AsyncServicesCallback<SyncServiceOrderServiceResponse> callback) {
        // A null company_id or unit_id throws NullPointerException here, while unboxing into the
        // int parameters, before any request is made.
        return callSyncServiceOrderServices(company_id, unit_id, orders_services)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<SyncServiceOrderServiceResponse> callSyncServiceOrderServices(int company_id, int unit_id, JSONArray orders_services) {
        // Request on io, callback on the main thread.
        return ServiceFactory.createJumpApiAppAdapter(ServiceOrderServiceApi.class)
                .syncServiceOrderServices(company_id, unit_id, orders_services)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

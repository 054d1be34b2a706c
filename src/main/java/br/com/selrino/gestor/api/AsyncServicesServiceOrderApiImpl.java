package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.PayServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.ServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.SyncServiceOrderResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONArray;

/**
 * Three service-order calls with one pattern: subscribe at once, run on io, deliver on the main
 * thread.
 */
public class AsyncServicesServiceOrderApiImpl implements AsyncServicesServiceOrderApi {
    @Override
    public Disposable sendReceipt(int company_id, int unit_id, Map<String, String> attributes, AsyncServicesCallback<ServiceOrderResponse> callback) {
        // The returned Disposable is the caller's only handle to stop the callback; results and
        // errors both arrive on the main thread.
        return callSendReceipt(company_id, unit_id, attributes)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable syncServiceOrder(int company_id, int unit_id, String last_sync, JSONArray orders, JSONArray customers, JSONArray vehicles, AsyncServicesCallback<SyncServiceOrderResponse> callback) {
        // last_sync and the three arrays are forwarded unchanged.
        return callSyncServiceOrder(company_id, unit_id, last_sync, orders, customers, vehicles)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable payServiceOrder(int company_id, int unit_id, int id, int cashier_id, int invoice_id, String updated_at, int discount, JSONArray payments, JSONArray status, JSONArray canceled_at, JSONArray services, AsyncServicesCallback<PayServiceOrderResponse> callback) {
        // Int and JSONArray arguments are forwarded by position, so reordering same-typed ones
        // still compiles.
        return callPayServiceOrder(company_id, unit_id, id, cashier_id, invoice_id, updated_at, discount, payments, status, canceled_at, services)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<ServiceOrderResponse> callSendReceipt(int company_id, int unit_id, Map<String, String> attributes) {
        // Each helper moves work to io and delivery to the main thread; without observeOn the
        // callbacks would run off the main thread.
        return ServiceFactory.createJumpApiAppAdapter(ServiceOrderApi.class)
                .sendReceipt(company_id, unit_id, attributes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<SyncServiceOrderResponse> callSyncServiceOrder(int company_id, int unit_id, String last_sync, JSONArray orders, JSONArray customers, JSONArray vehicles) {
        return ServiceFactory.createJumpApiAppAdapter(ServiceOrderApi.class)
                .syncServiceOrder(company_id, unit_id, last_sync, orders, customers, vehicles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<PayServiceOrderResponse> callPayServiceOrder(int company_id, int unit_id, int id, int cashier_id, int invoice_id, String updated_at, int discount, JSONArray payments, JSONArray status, JSONArray canceled_at, JSONArray services) {
        return ServiceFactory.createJumpApiAppAdapter(ServiceOrderApi.class)
                .payServiceOrder(company_id, unit_id, id, cashier_id, invoice_id, updated_at, discount, payments, status, canceled_at, services)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

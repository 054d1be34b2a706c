/*
 * Carries out the service-order calls by passing each public method to a private helper. The
 * helper asks ServiceFactory.createJumpApiAppAdapter for a ServiceOrderApi service and invokes the
 * matching endpoint with the same arguments, scheduled on the io scheduler with results observed
 * on the Android main thread. The public method subscribes to that Observable with the callback's
 * onLoaded and onError, which starts the request, and returns the Disposable. Calls share no
 * state.
 */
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

public class AsyncServicesServiceOrderApiImpl implements AsyncServicesServiceOrderApi {
    @Override
    public Disposable sendReceipt(int userId, int establishmentId, Map<String, String> attributes, AsyncServicesCallback<ServiceOrderResponse> callback) {
        // The Disposable returned here is the only handle for stopping delivery to the callback
        // once the request has started.
        return callSendReceipt(userId, establishmentId, attributes)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable syncServiceOrder(int userId, int establishmentId, String lastSync, JSONArray arrayServiceOrder, JSONArray arrayServiceOrderService, JSONArray arrayVehicle, AsyncServicesCallback<SyncServiceOrderResponse> callback) {
        // lastSync and the three arrays are forwarded unchanged.
        return callSyncServiceOrder(userId, establishmentId, lastSync, arrayServiceOrder, arrayServiceOrderService, arrayVehicle)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable payServiceOrder(int userId, int establishmentId, int serviceOrderCount, int rpsCount, int rpsGenerate, String lastSync, int paymentMethodId, JSONArray arrayServiceOrder, JSONArray arrayServiceOrderService, JSONArray arrayVehicle, JSONArray arrayClient, AsyncServicesCallback<PayServiceOrderResponse> callback) {
        // The ints are forwarded in declared order; serviceOrderCount, rpsCount, rpsGenerate and
        // paymentMethodId are all int, so swapping any two still compiles and sends the wrong
        // value.
        return callPayServiceOrder(userId, establishmentId, serviceOrderCount, rpsCount, rpsGenerate, lastSync, paymentMethodId, arrayServiceOrder, arrayServiceOrderService, arrayVehicle, arrayClient)
                .subscribe(callback::onLoaded, callback::onError);
    }

    /**
     * attributes is handed to ServiceOrderApi.sendReceipt as the same map, with nothing added or
     * checked.
     */
    private Observable<ServiceOrderResponse> callSendReceipt(int userId, int establishmentId, Map<String, String> attributes) {
        return ServiceFactory.createJumpApiAppAdapter(ServiceOrderApi.class)
                .sendReceipt(userId, establishmentId, attributes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<SyncServiceOrderResponse> callSyncServiceOrder(int userId, int establishmentId, String lastSync, JSONArray arrayServiceOrder, JSONArray arrayServiceOrderService, JSONArray arrayVehicle) {
        return ServiceFactory.createJumpApiAppAdapter(ServiceOrderApi.class)
                .syncServiceOrder(userId, establishmentId, lastSync, arrayServiceOrder, arrayServiceOrderService, arrayVehicle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The four JSONArray arguments share one type and are matched only by position with
     * ServiceOrderApi.payServiceOrder.
     */
    private Observable<PayServiceOrderResponse> callPayServiceOrder(int userId, int establishmentId, int serviceOrderCount, int rpsCount, int rpsGenerate, String lastSync, int paymentMethodId, JSONArray arrayServiceOrder, JSONArray arrayServiceOrderService, JSONArray arrayVehicle, JSONArray arrayClient) {
        return ServiceFactory.createJumpApiAppAdapter(ServiceOrderApi.class)
                .payServiceOrder(userId, establishmentId, serviceOrderCount, rpsCount, rpsGenerate, lastSync, paymentMethodId, arrayServiceOrder, arrayServiceOrderService, arrayVehicle, arrayClient)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

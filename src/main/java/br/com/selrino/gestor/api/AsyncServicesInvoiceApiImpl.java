/*
 * Sends an invoice receipt by calling InvoiceApi.sendReceipt on a service from
 * ServiceFactory.createJumpApiAppAdapter. The request runs on the io scheduler, and the
 * InvoiceResponse or the error reaches the callback on the Android main thread. The returned
 * Disposable comes from the subscribe call, so disposing it stops callback delivery.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.InvoiceResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AsyncServicesInvoiceApiImpl implements AsyncServicesInvoiceApi {
    @Override
    public Disposable sendReceipt(int userId, int establishmentId, String clientId, String invoiceId, String email, AsyncServicesCallback<InvoiceResponse> callback) {
        return callService(userId, establishmentId, clientId, invoiceId, email)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<InvoiceResponse> callService(int userId, int establishmentId, String clientId, String invoiceId, String email) {
        return ServiceFactory.createJumpApiAppAdapter(InvoiceApi.class)
                .sendReceipt(userId, establishmentId, clientId, invoiceId, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

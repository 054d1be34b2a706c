/*
 * Looks up an address by postal code through the CEP adapter, runs the request off the main
 * thread, and hands each result or failure to the caller's callback on the main thread.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.single.AddressViaCep;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AsyncServicesViaCepApiImpl implements AsyncServicesViaCepApi {

    @Override
    public Disposable searchZipCode(String zipCode, AsyncServicesCallback<AddressViaCep> callback) {
        // Subscribing here starts the request at once; the callback's onError receives any
        // failure.
        return callServiceToSearchZipCode(zipCode)
                .subscribe(callback::onLoaded, callback::onError);
    }

    /**
     * Network work runs on an io thread and delivery moves to the main thread, so the callbacks
     * can update views.
     */
    private Observable<AddressViaCep> callServiceToSearchZipCode(String zipCode) {
        // Goes through the CEP adapter, which has its own base address and no JumpInterceptor.
        return ServiceFactory.createCepAdapter()
                .searchZipCode(zipCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

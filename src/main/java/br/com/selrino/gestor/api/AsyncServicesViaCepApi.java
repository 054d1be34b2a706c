package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.single.AddressViaCep;

import io.reactivex.disposables.Disposable;

/**
 * Address lookup by postal code; the returned Disposable stops callback delivery.
 */
public interface AsyncServicesViaCepApi {
    Disposable searchZipCode(String zipCode, AsyncServicesCallback<AddressViaCep> callback);
}

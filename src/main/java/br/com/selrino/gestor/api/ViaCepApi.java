package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.single.AddressViaCep;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ViaCepApi {

    /**
     * The CEP goes into the path as given, so it must be the 8 digits without mask. An unknown
     * CEP still answers 200, with a body that leaves every address field null.
     */
    @GET("ws/{cep}/json/")
    Observable<AddressViaCep> searchZipCode(@Path("cep") String cep);
}

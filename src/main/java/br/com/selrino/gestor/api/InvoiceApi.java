/*
 * Declares one form POST that sends an invoice receipt to the given email; clientId and invoiceId
 * are Strings in the path, while the user and establishment ids are Integers.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.InvoiceResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface InvoiceApi {

    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/clients/{clientId}/invoices/{invoiceId}/send")
    Observable<InvoiceResponse> sendReceipt(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Path("clientId") String clientId,
            @Path("invoiceId") String invoiceId,
            @Field("email") String email
    );

}

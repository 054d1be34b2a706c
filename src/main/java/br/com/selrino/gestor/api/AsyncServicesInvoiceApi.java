/*
 * Declares an asynchronous send of one client's invoice receipt to an email address, answered
 * through the callback as an InvoiceResponse.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.InvoiceResponse;

import io.reactivex.disposables.Disposable;

public interface AsyncServicesInvoiceApi {
    Disposable sendReceipt(int userId, int establishmentId, String clientId, String invoiceId, String email, AsyncServicesCallback<InvoiceResponse> callback);
}

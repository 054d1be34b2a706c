package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.InvoiceResponse;

import io.reactivex.disposables.Disposable;

/**
 * Async receipt sending; the returned Disposable stops callback delivery.
 */
public interface AsyncServicesInvoiceApi {
    Disposable sendReceipt(int id, int company_id, String ticket, String plate, String email, AsyncServicesCallback<InvoiceResponse> callback);
}

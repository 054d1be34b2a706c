package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.SendReportResponse;

import io.reactivex.disposables.Disposable;

/**
 * Async debug report upload for one user and establishment; the returned Disposable stops callback delivery.
 */
public interface AsyncServicesSendReportApi {
    Disposable sendReport(int userId, int establishmentId, String syncDebug, AsyncServicesCallback<SendReportResponse> callback);
}

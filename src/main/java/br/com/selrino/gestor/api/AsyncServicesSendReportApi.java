package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.SendReportResponse;

import io.reactivex.disposables.Disposable;

/**
 * Async report request for one unit and date; the returned Disposable stops callback delivery.
 */
public interface AsyncServicesSendReportApi {
    Disposable sendReport(int company_id, int unit_id, String date, AsyncServicesCallback<SendReportResponse> callback);
}

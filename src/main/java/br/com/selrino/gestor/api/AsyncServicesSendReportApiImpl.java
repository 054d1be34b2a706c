/*
 * Uploads a debug report string by calling SendReportApi.sendReport. The request runs on the io
 * scheduler, and the response or the error reaches the callback on the Android main thread.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.SendReportResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AsyncServicesSendReportApiImpl implements AsyncServicesSendReportApi {
    @Override
    public Disposable sendReport(int userId, int establishmentId, String syncDebug, AsyncServicesCallback<SendReportResponse> callback) {
        return callService(userId, establishmentId, syncDebug)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<SendReportResponse> callService(int userId, int establishmentId, String syncDebug) {
        // This service is built with createJumpAdapter, while every other service in these files
        // uses createJumpApiAppAdapter.
        return ServiceFactory.createJumpAdapter(SendReportApi.class)
                .sendReport(userId, establishmentId, syncDebug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

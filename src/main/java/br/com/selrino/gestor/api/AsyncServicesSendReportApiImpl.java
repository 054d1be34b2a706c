package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.SendReportResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AsyncServicesSendReportApiImpl implements AsyncServicesSendReportApi {
    @Override
    public Disposable sendReport(int company_id, int unit_id, String date, AsyncServicesCallback<SendReportResponse> callback) {
        // Subscribes immediately; the callback runs on the main thread.
        return callService(company_id, unit_id, date)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<SendReportResponse> callService(int company_id, int unit_id, String date) {
        // Uses createJumpAdapter, not createJumpApiAppAdapter like the other services here, so
        // this request goes through a different adapter.
        return ServiceFactory.createJumpAdapter(SendReportApi.class)
                .sendReport(company_id, unit_id, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

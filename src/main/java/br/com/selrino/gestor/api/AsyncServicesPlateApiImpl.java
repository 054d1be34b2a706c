/*
 * Fetches plates through PlateApi.platesSync on a service from
 * ServiceFactory.createJumpApiAppAdapter. The request runs on the io scheduler and the result
 * reaches the callback on the Android main thread. Both public methods go through
 * callServiceToPlatesSync, which chooses between two PlateApi overloads.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.PlatesResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AsyncServicesPlateApiImpl implements AsyncServicesPlateApi {

    @Override
    public Disposable plateSync(int userId, int establishmentId, boolean explicitLimit, AsyncServicesCallback<PlatesResponse> callback) {
        return callServiceToPlatesSync(userId, establishmentId, explicitLimit)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable plateSyncNoLimit(int userId, int establishmentId, AsyncServicesCallback<PlatesResponse> callback) {
        return callServiceToPlatesSync(userId, establishmentId, false)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<PlatesResponse> callServiceToPlatesSync(int userId, int establishmentId, boolean explicitLimit) {
        // When explicitLimit is true, the three-argument overload is called with true. When it is
        // false, the flag is left out instead of being sent as false, so plateSyncNoLimit, which
        // passes false, reaches the two-argument overload.
        if (explicitLimit) {
            return ServiceFactory.createJumpApiAppAdapter(PlateApi.class)
                    .platesSync(userId, establishmentId, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return ServiceFactory.createJumpApiAppAdapter(PlateApi.class)
                    .platesSync(userId, establishmentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}

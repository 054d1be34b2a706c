package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.PlatesResponse;

import io.reactivex.disposables.Disposable;

public interface AsyncServicesPlateApi {
    /**
     * With explicitLimit false this behaves exactly like plateSyncNoLimit.
     */
    Disposable plateSync(int company_id, int unit_id, boolean explicitLimit, AsyncServicesCallback<PlatesResponse> callback);
    Disposable plateSyncNoLimit(int company_id, int unit_id, AsyncServicesCallback<PlatesResponse> callback);
}

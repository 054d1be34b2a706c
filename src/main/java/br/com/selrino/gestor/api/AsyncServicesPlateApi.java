/*
 * Declares the plate sync calls: plateSync lets the caller choose whether an explicit limit flag
 * is sent, and plateSyncNoLimit never sends it.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.PlatesResponse;

import io.reactivex.disposables.Disposable;

public interface AsyncServicesPlateApi {
    Disposable plateSync(int userId, int establishmentId, boolean explicitLimit, AsyncServicesCallback<PlatesResponse> callback);
    Disposable plateSyncNoLimit(int userId, int establishmentId, AsyncServicesCallback<PlatesResponse> callback);
}

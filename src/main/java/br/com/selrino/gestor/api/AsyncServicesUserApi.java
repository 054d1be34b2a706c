/*
 * Declares the callback-based user operations: login, password change and two forms of password
 * recovery. Each returns a Disposable that stops delivery to the callback.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.LoginResponse;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public interface AsyncServicesUserApi {

    Disposable authenticateUser(String user, String password, String dateTime, String versionName, AsyncServicesCallback<LoginResponse> callback);

    Disposable changePassword(Integer userId, String currentPassword, String password, String passwordConfirm, AsyncServicesCallback<LoginResponse> callback);

    /**
     * Overloaded by argument: an email alone starts recovery, while a map of form fields completes
     * it; the implementation posts the two to different endpoints.
     */
    Disposable redefinePassword(String email, AsyncServicesCallback<LoginResponse> callback);

    Disposable redefinePassword(Map<String, String> params, AsyncServicesCallback<LoginResponse> callback);

}

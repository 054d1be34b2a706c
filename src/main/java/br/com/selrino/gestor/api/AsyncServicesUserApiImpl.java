/*
 * Implements AsyncServicesUserApi over the Retrofit UserApi. Each public method obtains an
 * Observable from a private helper, subscribes it, passes the LoginResponse to callback.onLoaded
 * or the error to callback.onError, and returns the Disposable. Every helper builds a UserApi
 * proxy through ServiceFactory.createJumpApiAppAdapter and runs the request on the io scheduler.
 * Delivery is switched to the Android main thread, so callbacks run there.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.model.dto.success.LoginResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AsyncServicesUserApiImpl implements AsyncServicesUserApi {

    @Override
    public Disposable authenticateUser(String user, String password, String dateTime, String versionName, AsyncServicesCallback<LoginResponse> callback) {
        return callServiceAuthenticateUser(user, password, dateTime, versionName)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable redefinePassword(String email, AsyncServicesCallback<LoginResponse> callback) {
        // The email overload posts to the recovery-request endpoint.
        return callServiceToResetPassword(email)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable redefinePassword(Map<String, String> params, AsyncServicesCallback<LoginResponse> callback) {
        // The map overload posts every entry as its own form field to the reset endpoint, so the
        // map keys must match the field names the server reads.
        return callServiceToResetPassword(params)
                .subscribe(callback::onLoaded, callback::onError);
    }

    @Override
    public Disposable changePassword(Integer userId, String currentPassword, String password, String passwordConfirm, AsyncServicesCallback<LoginResponse> callback) {
        // The three password strings are forwarded unchanged; nothing here compares password with
        // passwordConfirm.
        return callServiceToChangePassword(userId, currentPassword, password, passwordConfirm)
                .subscribe(callback::onLoaded, callback::onError);
    }

    private Observable<LoginResponse> callServiceAuthenticateUser(String user, String password, String dateTime, String versionName) {
        // The user argument fills the form field named email, next to password, dateTime and
        // versionName.
        return ServiceFactory.createJumpApiAppAdapter(UserApi.class).loginUser(user, password, dateTime, versionName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<LoginResponse> callServiceToResetPassword(String email) {
        return ServiceFactory.createJumpApiAppAdapter(UserApi.class).resetPassword(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<LoginResponse> callServiceToResetPassword(Map<String, String> params) {
        return ServiceFactory.createJumpApiAppAdapter(UserApi.class).resetPassword(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<LoginResponse> callServiceToChangePassword(Integer userId, String currentPassword, String password, String passwordConfirm) {
        return ServiceFactory.createJumpApiAppAdapter(UserApi.class)
            .changePassword(userId, currentPassword, password, passwordConfirm)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

}

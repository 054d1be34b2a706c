/*
 * Handles the login screen's requests by calling the user and sync APIs, storing the results
 * through the helpers, and telling the view where to go next or what error to show. A successful
 * authentication either hands the view a filtered list of establishments or stores the single
 * establishment, its cashier or settings, and the user, then opens the initial screen. Every
 * asynchronous request is added to one CompositeDisposable, so clearSubscriptions cancels whatever
 * is still pending. The constructor registers this presenter with the view, and each callback
 * hides the view's progress indicator before acting on the result.
 */
package br.com.selrino.gestor.login;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesSyncApi;
import br.com.selrino.gestor.api.AsyncServicesUserApi;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.error.ErrorResponse;
import br.com.selrino.gestor.model.dto.success.LoginData;
import br.com.selrino.gestor.model.dto.success.LoginResponse;
import br.com.selrino.gestor.model.dto.sync.SyncResponse;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Matched as a substring of the error data in authenticateUser's error path; when it is
     * present, this code is passed to the view so it can treat the failure as an already opened
     * session.
     */
    public static final String SESSION_OPENED_ERROR_CODE = "01007";
    private final LoginContract.View mView;
    private final AsyncServicesUserApi mService;
    private final AsyncServicesSyncApi mSyncService;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final CashierHelper mCashierHelper;
    private final SessionHelper mSessionHelper;
    /**
     * Holds every subscription made by this presenter, including the nested login subscriptions
     * added from inside API callbacks.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    private final SyncSharedPreferences mSyncSharedPreferences;

    public LoginPresenter(LoginContract.View view, AsyncServicesUserApi service,
                          AsyncServicesSyncApi syncService, UserHelper userHelper,
                          EstablishmentHelper establishmentHelper, CashierHelper cashierHelper,
                          SettingsHelper settingsHelper,
                          SyncSharedPreferences syncSharedPreferences, SessionHelper sessionHelper) {
        // Only the view is checked; a null view fails at once with a NullPointerException carrying
        // this message, while null collaborators fail later when they are used.
        mView = ObjectHelper.requireNonNull(view, "LoginContract.View is null");
        mService = service;
        mSyncService = syncService;
        mUserHelper = userHelper;
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        mCashierHelper = cashierHelper;
        mSessionHelper = sessionHelper;
        mSyncSharedPreferences = syncSharedPreferences;
        // Runs last, so every field is already assigned if the view calls back into the presenter.
        mView.setPresenter(this);
    }

    @Override
    public void authenticateUser(final String login, final String password, final String dateTime) {
        // Resets the stored debit warning to 0 at the start of each login attempt, before the
        // server answers.
        mSyncSharedPreferences.setDebitWarning(0);
        mSubscriber.add(mService.authenticateUser(login, password, dateTime, App.getVersionName(),
                new AsyncServicesCallback<LoginResponse>() {
                    @Override
                    public void onLoaded(LoginResponse response) {
                        mView.showProgress(false);
                        LoginData data = response.getData();
                        Log.i("TAG", "onLoaded: " + data);

                        int establishments = data.getEstablishments().size();
                        final User user = data.getUser();
                        Gson gson = new Gson();
                        // Stores the restrictions list on the user as a JSON string, so the copy
                        // saved by makeLogin carries them in text form.
                        user.setAppRestrictions(gson.toJson(user.getAppRestrictionsList()));

                        Cashier cashier = data.getCashier();
                        final Session session = data.getSession();
                        // Chooses the establishment picker unless the server returned exactly one
                        // establishment and a session. For example, 3 establishments with a
                        // session, or 1 establishment with a null session, both go to the picker;
                        // 1 with a session goes straight to the initial screen.
                        if (establishments != 1 || session == null) {
                            final List<Establishment> establishmentList = data.getEstablishments();
                            // Removes through the iterator so the list can be filtered while
                            // looping over it. Only establishments whose app permission equals 1
                            // stay, and this same filtered list is what the view receives.
                            for (Iterator<Establishment> it = establishmentList.iterator(); it.hasNext(); ) {
                                Establishment establishment = it.next();

                                if (establishment.getAppPermission() != 1) {
                                    it.remove();
                                } else {
                                    establishment.setAddresses(gson.toJson(establishment.getAddressesList()));
                                }
                            }

                            // Saves the user and routes on the returned row count: above 0 opens
                            // the picker, 0 or less shows an authentication error. Database errors
                            // are only logged, so the view gets no feedback in that case.
                            mSubscriber.add(makeLogin(user).subscribe(userRowAffected -> {
                                if (userRowAffected > 0) {
                                    mView.goToEstablishmentsActivity(establishmentList);
                                } else {
                                    mView.showAuthenticationError();
                                }
                            }, throwable -> Log.e("TAG", "Error reading from the database", throwable)));
                        } else {
                            // The helper calls run synchronously through call() on the callback's
                            // thread. If any of them throws, an authentication error is shown and
                            // the user is not saved.
                            try {
                                final Establishment establishment = data.getEstablishments().get(0);
                                mEstablishmentHelper.createEstablishment(establishment).call();

                                // With a current cashier, the cashier is stored. Without one, the
                                // stored settings are loaded and given the establishment id and
                                // the server's cash reserve, and then saved.
                                if (cashier != null) {
                                    mCashierHelper.createCurrentCashier(cashier).call();
                                } else {
                                    EstablishmentSetting setting = mSettingsHelper.getState().call();
                                    setting.setEstablishmentId(establishment.getEstablishmentId());
                                    setting.setCashReserve(data.getCashReserve());
                                    mSettingsHelper.saveState(setting);
                                }

                                mSubscriber.add(makeLogin(user).subscribe(userRowAffected -> {
                                    if (userRowAffected > 0) {
                                        mView.goToInitialActivity(session);
                                    } else {
                                        mView.showAuthenticationError();
                                    }
                                }, throwable -> Log.e("TAG", "Error reading from the database", throwable)));
                            } catch (Exception ex) {
                                mView.showAuthenticationError();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Log.i("TAG", "onError: " + throwable.getMessage());
                        mView.showProgress(false);
                        // Only HTTP failures are parsed for a server message. If parsing returns
                        // null, the view gets no message and only the progress indicator is
                        // hidden.
                        if (throwable instanceof HttpException) {
                            ApiAppErrorResponse errorResponse = HandleUnexpectedError
                                    .parseApiAppError(((HttpException) throwable).response());

                            if (errorResponse != null) {
                                // For example, error data containing 01007 sends both the text and
                                // SESSION_OPENED_ERROR_CODE to the view; any other text is sent
                                // with a null code.
                                boolean isSessionOpened = !TextUtils.isEmpty(errorResponse.getData())
                                        && errorResponse.getData().contains(SESSION_OPENED_ERROR_CODE);
                                mView.showErrorMessage(errorResponse.getData(),
                                        isSessionOpened ? SESSION_OPENED_ERROR_CODE : null);
                            }
                        } else {
                            // Non-HTTP failures, such as network errors, reach the view with no
                            // message and no code.
                            mView.showErrorMessage(null, null);
                        }
                    }

                }));
    }

    @Override
    public void redefinePassword(String email) {
        // The dialog opens only when the reply message contains "sucesso". Any other successful
        // reply just hides the progress indicator.
        mSubscriber.add(mService.redefinePassword(email, new AsyncServicesCallback<LoginResponse>() {
            @Override
            public void onLoaded(LoginResponse response) {

                Log.i("TAG", "onLoaded: " + response.getData().toString());
                mView.showProgress(false);
                if (!TextUtils.isEmpty(response.getData().getMsg())
                        && response.getData().getMsg().contains("sucesso")) {
                    mView.createRedefinePasswordDialog();
                }

            }

            @Override
            public void onError(Throwable throwable) {
                Log.i("TAG", "onError: " + throwable.getMessage());
                mView.showProgress(false);
                if (throwable instanceof HttpException) {
                    ErrorResponse error = HandleUnexpectedError.parseError(((HttpException) throwable).response());
                    if (error != null) {
                        // Passes the server's own message and code straight to the view.
                        mView.showErrorMessage(error.getData().getMsg(), error.getData().getCode());
                    }
                } else {
                    mView.showErrorMessage(null, null);
                }
            }
        }));
    }

    @Override
    public void redefinePassword(final Map<String, String> data) {
        // This overload sends a map of fields instead of an email, and shows any non-empty reply
        // message as a success.
        mSubscriber.add(mService.redefinePassword(data, new AsyncServicesCallback<LoginResponse>() {
            @Override
            public void onLoaded(LoginResponse response) {
                Log.i("TAG", "onLoaded: " + response.getData().toString());
                mView.showProgress(false);

                final String message = response.getData().getMsg();
                if (!TextUtils.isEmpty(message)) {
                    mView.showSuccessMessage(message);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.i("TAG", "onError: " + throwable.getMessage());
                mView.showProgress(false);
                if (throwable instanceof HttpException) {
                    ErrorResponse error = HandleUnexpectedError.parseError(((HttpException) throwable).response());
                    if (error != null) {
                        mView.showErrorMessage(error.getData().getMsg(), error.getData().getCode());
                    }
                } else {
                    mView.showErrorMessage(null, null);
                }
            }
        }));
    }

    @Override
    public void migrateOldSystem(Integer oldUserId) {
        // Success and failure both clear the stored old user id and close the migration dialog;
        // only a failure also shows the warning dialog.
        mSubscriber.add(mSyncService.oldSync(oldUserId, new AsyncServicesCallback<SyncResponse>() {
            @Override
            public void onLoaded(SyncResponse response) {
                mView.clearOldUserId();
                mView.dismissMigrationDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.clearOldUserId();
                mView.dismissMigrationDialog();
                mView.showWarningMessageDialog();
            }
        }));
    }

    @Override
    public void clearSubscriptions() {
        // clear() disposes all pending subscriptions but leaves the container usable, so later
        // calls can add new ones.
        mSubscriber.clear();
    }

    @Override
    public void checkUserLogged() {
        // Runs on the subscribing thread, because no scheduler is set. It emits one boolean, true
        // only when both a current user and a current session exist. An exception from call() goes
        // to the error consumer, which logs it.
        mSubscriber.add(Observable.create((ObservableEmitter<Boolean> emitter) -> {
            User user = mUserHelper.getCurrentUser().call();
            Session session = mSessionHelper.getCurrentSession().call();
            emitter.onNext(user != null && session != null);
        }).subscribe(mView::checkUserLogged, throwable -> Log.e("TAG", "Error reading from the database", throwable)));
    }

    @Override
    public void openSession(Session session) {
        // Opens the session on a new thread and observes on the main thread. The row count is only
        // logged, so the view is never told whether the session opened.
        mSubscriber.add(makeObservable(mSessionHelper.openSession(session))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((userRowAffected) -> {

                    if (userRowAffected > 0) {
                        Log.d("TAG", "Session successfully opened: " + userRowAffected);
                    }

                }, throwable -> Log.e("TAG", "Error reading from the database", throwable)));
    }

    /**
     * Saves the user through the helper on a new thread and delivers the affected row count on the
     * Android main thread. Both success branches of authenticateUser use it.
     */
    private Observable<Integer> makeLogin(User user) {

        return makeObservable(mUserHelper.login(user))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Nothing is prepared on start; all work begins from the view's calls.
     */
    @Override
    public void start() {

    }

}

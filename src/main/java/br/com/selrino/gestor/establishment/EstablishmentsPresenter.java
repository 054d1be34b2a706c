/*
 * Opens a work session on the server for a chosen establishment and, when that succeeds, stores
 * the establishment, the current cashier or settings, and the session locally before logging the
 * current user in. fetchCurrentUserAndOpenSession is the entry point: it reads the local user and
 * then calls openSession with the current timestamp; the server reply leads to makeLogin, whose
 * result the view uses to navigate. All subscriptions share mSubscriber so the view can cancel
 * them together through clearSubscriptions, and isOpeningSession blocks a second request while one
 * is outstanding.
 */
package br.com.selrino.gestor.establishment;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesSessionApi;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.success.SessionData;
import br.com.selrino.gestor.model.dto.success.SessionResponse;
import br.com.selrino.gestor.utils.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class EstablishmentsPresenter implements EstablishmentsContract.Presenter {

    private static final String SESSION_OPENED_ERROR_CODE = "01007";

    private final EstablishmentsContract.View mView;
    private final AsyncServicesSessionApi mService;
    private final EstablishmentHelper mEstablishmentHelper;
    private final CashierHelper mCashierHelper;
    private final SettingsHelper mSettingsHelper;
    private final UserHelper mUserHelper;
    private final SessionHelper mSessionHelper;

    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Set when a request starts and cleared on success, on error and by clearSubscriptions; while
     * it is set, further taps only show a warning.
     */
    private boolean isOpeningSession = false;

    public EstablishmentsPresenter(EstablishmentsContract.View view, AsyncServicesSessionApi service,
                                   EstablishmentHelper establishmentHelper,
                                   CashierHelper cashierHelper, SettingsHelper settingsHelper,
                                   UserHelper userHelper, SessionHelper sessionHelper) {

        this.mView = ObjectHelper.requireNonNull(view, "EstablishmentsContract.View is null");
        this.mService = service;
        this.mEstablishmentHelper = establishmentHelper;
        this.mCashierHelper = cashierHelper;
        this.mSettingsHelper = settingsHelper;
        this.mUserHelper = userHelper;
        this.mSessionHelper = sessionHelper;

        // Registers itself with the view, so constructing the presenter is all that is needed to
        // wire the pair.
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void openSession(Establishment establishment, int userId, String openDateTime) {
        if (!isOpeningSession) {
            isOpeningSession = true;
            // Sends the establishment id, user id, open time and app version name; the returned
            // disposable goes into mSubscriber so clearSubscriptions can drop the request.
            mSubscriber.add(mService.openSession(
                    establishment.getEstablishmentId(),
                    userId,
                    openDateTime, App.getVersionName(),
                    new AsyncServicesCallback<SessionResponse>() {
                @Override
                public void onLoaded(SessionResponse sessionResponse) {
                    isOpeningSession = false;
                    Log.d("TAG", "onLoaded: " + sessionResponse.getData().toString());

                    SessionData sessionData = sessionResponse.getData();
                    Session session = sessionData.getSession();
                    Cashier cashier = sessionData.getCashier();

                    // These local writes are separate subscriptions whose failures are only
                    // logged; they do not stop makeLogin, and only an exception thrown while
                    // setting them up reaches the catch below.
                    try {
                        mSubscriber.add(
                                makeObservable(mEstablishmentHelper.createEstablishment(establishment))
                                        .subscribe(integer ->
                                                        Log.d("TAG", "Created establishment successfully! " + integer),
                                                throwable -> Log.e("TAG", "Error reading from the database", throwable)));

                        // With a cashier in the reply it is saved as the current cashier; without
                        // one, the stored settings get the establishment id and the cash reserve
                        // from the reply instead.
                        if(cashier != null){
                            mSubscriber.add(
                                    makeObservable(mCashierHelper.createCurrentCashier(cashier))
                                            .subscribe((Integer integer) -> {
                                                        if (integer > 0) {
                                                            Log.d("TAG", "CREATED CASHIER SUCCESSFULLY!");
                                                        }
                                                    }
                                                    , (throwable) -> Log.d("TAG", "Error reading from the database", throwable)));
                        }else {
                            mSubscriber.add(
                                    makeObservable(mSettingsHelper.getState())
                                            .subscribe(setting -> {
                                                setting.setEstablishmentId(establishment.getEstablishmentId());
                                                setting.setCashReserve(sessionData.getCashReserve());
                                                mSettingsHelper.saveState(setting);
                                            } , throwable -> Log.e("TAG", "Error reading from the database", throwable)));
                        }

                        makeLogin(session);

                    }catch (Exception exception){
                        mView.showErrorMessage(exception.getMessage(), null);
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                        isOpeningSession = false;

                        Log.d("TAG", "onError: " + throwable.getMessage());

                        mView.showProgress(false);

                        // Only HTTP errors carry a parsable body; any other failure, such as a
                        // lost connection, produces the generic snackbar through a null message
                        // and a null code.
                        if (throwable instanceof HttpException) {

                            HttpException ex = (HttpException) throwable;
                            ApiAppErrorResponse error = HandleUnexpectedError.parseApiAppError(ex.response());

                            if (error != null) {
                                // Matching is by substring, so data text containing
                                // SESSION_OPENED_ERROR_CODE anywhere selects the session-opened
                                // dialogs; any other text is shown as a snackbar.
                                boolean isSessionOpenedError = !TextUtils.isEmpty(error.getData()) && (error.getData().contains(SESSION_OPENED_ERROR_CODE));
                                mView.showErrorMessage(error.getData(),
                                        isSessionOpenedError ? SESSION_OPENED_ERROR_CODE : null);
                            }
                        } else {
                            mView.showErrorMessage(null, null);
                        }

                    }
                }));
        }else {
            mView.showWarningMessage("Processando abertura de sessão...");
        }
    }

    @Override
    public void clearSubscriptions() {
        // clear, unlike dispose, leaves the container usable, so later requests can still be added
        // to it.
        mSubscriber.clear();
        isOpeningSession = false;
    }

    @Override
    public void fetchCurrentUserAndOpenSession(Establishment establishment) {

        // The user lookup runs on a new thread and its result is delivered on the main thread,
        // where openSession then runs. A lookup failure is only logged.
        mSubscriber.add(
                makeObservable(mUserHelper.getCurrentUser())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {

                            // The open time is the current date-time formatted with the app's
                            // shared formatter.
                            openSession(establishment, user.getUserId(),
                                    DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));

                        }, throwable -> Log.e("TAG", "Error reading from the database", throwable)));
    }

    public void makeLogin(final Session session){
        // Runs on a background thread: loads the current user, logs that user in, and only when
        // the returned id is positive saves the session. It emits true only when saving yields a
        // positive id; for example, a login returning 0 leaves userIdSession at -1 and emits
        // false, which makes the view show the login error dialog.
        Observable<Boolean> loginSingle = Observable.create(emitter -> {

            User user = mUserHelper.getCurrentUser().call();

            int userId = mUserHelper.login(user).call();

            int userIdSession = -1;

            if(userId > 0){
                // Save this session in app!
                userIdSession = mSessionHelper.openSession(session).call();
            }

            emitter.onNext(userIdSession > 0);
        });

        mSubscriber.add(
                loginSingle
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loggedWithSuccess -> {
                            // Progress is hidden here rather than in onLoaded, so it stays visible
                            // through the local writes and the login.
                            mView.showProgress(false);
                            mView.goToInitialActivity(loggedWithSuccess);
                        }, throwable -> Log.e("TAG", "Error reading from the database", throwable)));

    }
}

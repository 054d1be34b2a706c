/*
 * Loads the data the settings screen starts from and sends the exported sync report to the server.
 * callInitialVerifications reads the current establishment, user and settings into one
 * EstablishmentCollection, while sendReport posts the report and turns the reply into a success or
 * error message on the view. Report sends are held in mSubscriber so clearSubscriptions can cancel
 * them.
 */
package br.com.selrino.gestor.establishmentsetting;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesSendReportApi;
import br.com.selrino.gestor.api.AsyncServicesSendReportApiImpl;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.error.ErrorResponse;
import br.com.selrino.gestor.model.dto.success.SendReportResponse;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import retrofit2.HttpException;

public class SettingsPresenter implements SettingsContract.Presenter {

    private final CompositeDisposable mSubscriber;

    private final SettingsContract.View mView;

    private final AsyncServicesSendReportApi mService;

    private final EstablishmentHelper mEstablishmentHelper;

    private final SettingsHelper mSettingsHelper;

    private final UserHelper mUserHelper;

    public SettingsPresenter(SettingsContract.View settingsView,
                             EstablishmentHelper establishmentHelper,
                             UserHelper userHelper,
                             SettingsHelper settingsHelper) {
        mSubscriber = new CompositeDisposable();
        mView = ObjectHelper.requireNonNull(settingsView, "SettingsContract.View view is null");
        // The report service is created here rather than passed in.
        mService = new AsyncServicesSendReportApiImpl();
        this.mEstablishmentHelper = establishmentHelper;
        this.mUserHelper = userHelper;
        this.mSettingsHelper = settingsHelper;
        // Registers with the view after every field is set; SettingsActivity's setPresenter
        // ignores it and keeps its own reference.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // NOT TO DO - PRESENTER IMPLEMENTATION METHOD
    }

    @Override
    public void sendReport(int userId, int establishmentId, String report) {
        final Disposable subscription = mService.sendReport(userId, establishmentId, report, new AsyncServicesCallback<SendReportResponse>() {
            @Override
            public void onLoaded(SendReportResponse response) {
                Log.d("TAG", "onLoaded: " + response.toString());
                mView.showProgress(false);
                // Success needs the response text to equal "success" ignoring case: "SUCCESS"
                // passes, while an empty text or any other word shows the generic error.
                if (!TextUtils.isEmpty(response.getResponse()) && response.getResponse().equalsIgnoreCase("success")) {
                    mView.showSuccessMessage();
                } else {
                    mView.showErrorMessage(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d("TAG", "onError: " + throwable.getMessage());
                throwable.printStackTrace();
                mView.showProgress(false);
                if (throwable instanceof HttpException) {
                    ErrorResponse errorResponse = HandleUnexpectedError.parseError(((HttpException) throwable).response());
                    // A parsed HTTP error with data shows the server's message; an unparsable
                    // body, missing data or a non-HTTP failure passes null, which the view turns
                    // into the generic text.
                    if (errorResponse != null && errorResponse.getData() != null) {
                        mView.showErrorMessage(errorResponse.getData().getMsg());
                    } else {
                        mView.showErrorMessage(null);
                    }
                } else {
                    mView.showErrorMessage(null);
                }
            }
        });

        mSubscriber.add(subscription);
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // The three reads run on whichever thread subscribes, and at most one collection is
        // emitted, with null as its fourth argument; an exception from any read is delivered as
        // onError instead. The stream never signals completion.
        return Observable.create(subscriber -> {
            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
            User user = mUserHelper.getCurrentUser().call();
            EstablishmentSetting setting = mSettingsHelper.getState().call();
            subscriber.onNext(new EstablishmentCollection(user, establishment, setting, null));
        });
    }

    @Override
    public void clearSubscriptions() {
        // clear() disposes pending sends but keeps the container usable for later ones.
        mSubscriber.clear();
    }
}

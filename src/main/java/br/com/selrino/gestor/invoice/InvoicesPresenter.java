/*
 * Loads the current establishment and its settings off the main thread and hands them to the
 * caller as one EstablishmentCollection on the Android main thread. The constructor registers the
 * presenter with its view, and start does nothing, so callers must subscribe to
 * callInitialVerifications themselves to get the data.
 */
package br.com.selrino.gestor.invoice;

import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

public class InvoicesPresenter implements InvoicesContract.Presenter {

    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;

    public InvoicesPresenter(
            InvoicesContract.View view,
            EstablishmentHelper establishmentHelper,
            SettingsHelper settingsHelper) {

        // Only the view is checked here. A null view fails with NullPointerException before
        // setPresenter is reached, while null helpers pass and fail later inside the observable.
        ObjectHelper.requireNonNull(view, "InvoicesContract.View is null");

        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;

        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        return Observable.<EstablishmentCollection>create(subscriber -> {

            Establishment mCurrentEstablishment = mEstablishmentHelper.getCurrentEstablishment().call();

            EstablishmentSetting mCurrentEstablishmentSetting = mSettingsHelper.getState().call();

            // The first and last arguments stay null, so only the establishment and its setting
            // are filled in.
            EstablishmentCollection mCurrentEstablishmentCollection = new EstablishmentCollection(null,
                    mCurrentEstablishment,
                    mCurrentEstablishmentSetting,
                    null);

            subscriber.onNext(mCurrentEstablishmentCollection);

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Gathers the current establishment and the settings state into one EstablishmentCollection for
 * the service packages screen. The constructor registers this presenter with the view without
 * keeping a reference to it, and start does nothing. callInitialVerifications returns a cold
 * Observable that the caller subscribes to.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

public class ServicePackagesPresenter implements ServicePackagesContract.Presenter {

    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public ServicePackagesPresenter(ServicePackagesContract.View view, EstablishmentHelper establishmentHelper, SettingsHelper settingsHelper) {
        // Only the view is null-checked; the helpers are used unchecked when
        // callInitialVerifications is subscribed.
        ObjectHelper.requireNonNull(view, "ServicePackageContract.View is null");
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        view.setPresenter(this);
    }

    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    @Override
    public void start() {

    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // Each subscription runs both helper calls on a new thread and delivers on the main
        // thread; it emits one collection with null first and last arguments and never completes,
        // and a thrown error goes to onError.
        return Observable.<EstablishmentCollection>create(e -> {
            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting setting = mSettingsHelper.getState().call();
            e.onNext(new EstablishmentCollection(null, establishment, setting, null));
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }
}

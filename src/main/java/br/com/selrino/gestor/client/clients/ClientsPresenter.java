/*
 * Loads the current user, establishment and settings for the clients screen as one
 * EstablishmentCollection. The constructor checks the view and registers itself with it but keeps
 * no reference, and start is empty, so the lookup in callInitialVerifications is its only
 * behavior. Each subscription runs the three lookups on a new thread and delivers the result on
 * the main thread.
 */
package br.com.selrino.gestor.client.clients;

import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

public class ClientsPresenter implements ClientsContract.Presenter {

  private final EstablishmentHelper mEstablishmentHelper;
  private final SettingsHelper mSettingsHelper;
  private final UserHelper mUserHelper;

  public ClientsPresenter(
      ClientsContract.View view,
      EstablishmentHelper establishmentHelper,
      SettingsHelper settingsHelper,
      UserHelper userHelper) {

    // The view is only null-checked and given this presenter; all later output goes through the
    // returned observable.
    ObjectHelper.requireNonNull(view, "ClientsContract.View is null");
    mEstablishmentHelper = establishmentHelper;
    mSettingsHelper = settingsHelper;
    mUserHelper = userHelper;
    view.setPresenter(this);
  }

  @Override
  public void start() {}

  @Override
  public Observable<EstablishmentCollection> callInitialVerifications() {
    Observable<EstablishmentCollection> mObservable =
        Observable.create(
            observableEmitter -> {
              // The lookups run in sequence on the subscribing thread, and an exception from any
              // of them reaches the subscriber's error callback with no collection emitted. Unlike
              // the all-clients lookup, this one fills the user slot.
              User user = mUserHelper.getCurrentUser().call();
              Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
              EstablishmentSetting settings = mSettingsHelper.getState().call();
              observableEmitter.onNext(
                  new EstablishmentCollection(user, establishment, settings, null));
            });
    return mObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
  }
}

/*
 * Loads clients for the all-clients view and pushes the outcome into it, and separately supplies
 * the establishment-and-settings observable that the hosting activity subscribes to. start
 * triggers fetchClients, which picks rotary clients or all clients from a flag set through
 * setOnlyRotaryClients. It runs the query on a new thread and updates the view on the main thread.
 * The load's Disposable is held in mSubscriber so clearSubscriptions can cancel it.
 */
package br.com.selrino.gestor.client.allclients;

import android.util.Log;

import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AllClientsPresenter implements AllClientsContract.Presenter {

  private final AllClientsContract.View mView;

  private final ClientHelper mClientHelper;

  private final EstablishmentHelper mEstablishmentHelper;

  private final SettingsHelper mSettingsHelper;

  private Disposable mSubscriber;

  private boolean mIsOnlyRotaryClients;

  public AllClientsPresenter(
      AllClientsContract.View view,
      ClientHelper clientHelper,
      EstablishmentHelper establishmentHelper,
      SettingsHelper settingsHelper) {

    // Only the view is checked for null; the helpers are stored as given and first used when a
    // load or lookup runs.
    mView = ObjectHelper.requireNonNull(view, "AllClientsContract.View is null");
    mClientHelper = clientHelper;
    mEstablishmentHelper = establishmentHelper;
    mSettingsHelper = settingsHelper;
    mView.setPresenter(this);
  }

  @Override
  public void start() {
    fetchClients();
  }

  @Override
  public void clearSubscriptions() {
    if (mSubscriber != null) mSubscriber.dispose();
  }

  @Override
  public Observable<EstablishmentCollection> callInitialVerifications() {
    Observable<EstablishmentCollection> mObservable =
        Observable.create(
            observableEmitter -> {
              // Both lookups run synchronously on the subscribing thread; an exception from either
              // goes to the subscriber's error callback instead of an emission.
              Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
              EstablishmentSetting settings = mSettingsHelper.getState().call();
              observableEmitter.onNext(
                  new EstablishmentCollection(null, establishment, settings, null));
            });
    // newThread starts a fresh thread for each subscription, and observeOn moves the single
    // emission back to the main thread for UI work.
    return mObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
  }

  private void fetchClients() {
    // The query is a Callable chosen here from the current flag and executed only when the wrapped
    // observable is subscribed.
    java.util.concurrent.Callable<List<Client>> observable =
            mIsOnlyRotaryClients
        ? mClientHelper.getRotaryClients()
                    : mClientHelper.getAll();
    // Each call overwrites mSubscriber, so clearSubscriptions disposes only the most recent load.
    mSubscriber =
        makeObservable(
            observable)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    result -> {
                      // Both indicators are reset first so that the branch below alone decides
                      // what is visible. An empty list hides progress and then shows the empty
                      // view, while a list of three clients is added and the empty view stays
                      // hidden.
                      mView.showProgress(false);
                      mView.showEmptyView(false);

                      if (!result.isEmpty()) {
                        mView.addItems(result);
                      } else {
                        mView.showEmptyView(true);
                      }

                      mView.showOrHideSearchView();
                    },
                    throwable -> {
                      // On a failed read the list is left untouched and the empty view is shown,
                      // the same end state as an empty result.
                      Log.d("TAG", "Error reading from the database", throwable);
                      mView.showProgress(false);
                      mView.showEmptyView(true);
                    });
  }

  public void setOnlyRotaryClients(boolean isOnlyRotaryClients) {
    mIsOnlyRotaryClients = isOnlyRotaryClients;
  }
}

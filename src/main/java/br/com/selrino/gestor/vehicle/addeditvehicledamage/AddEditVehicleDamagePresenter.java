/*
 * Loads and saves vehicle damage data for the add/edit screen. Each fetch or save subscribes to a
 * VehicleDamageHelper call, adds the subscription to one CompositeDisposable and reports to the
 * view. start loads only damage types; parts and categories load when asked, and only non-empty
 * lists reach the view. Read errors are logged, and only a failed save is reported to the view.
 * callInitialVerifications and deleteVehicleDamage instead return observables that the caller
 * subscribes to and disposes.
 */
package br.com.selrino.gestor.vehicle.addeditvehicledamage;

import android.util.Log;

import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

public class AddEditVehicleDamagePresenter implements AddEditVehicleDamageContract.Presenter {

    private final AddEditVehicleDamageContract.View mView;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final VehicleDamageHelper mVehicleDamageHelper;
    /**
     * Holds every subscription made by create and the fetch methods, so clearing it stops their
     * callbacks from reaching the view.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public AddEditVehicleDamagePresenter(AddEditVehicleDamageContract.View view, UserHelper userHelper, EstablishmentHelper establishmentHelper, SettingsHelper settingsHelper, VehicleDamageHelper vehicleDamageHelper) {
        mView = ObjectHelper.requireNonNull(view, "AddEditVehicleDamageContract.View is null");
        // Only the view is null-checked; a null helper fails only when a method that uses it runs.
        mUserHelper = userHelper;
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        mVehicleDamageHelper = vehicleDamageHelper;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        fetchVehicleDamageTypes();
    }

    @Override
    public void clearSubscriptions() {
        // clear disposes the current subscriptions but, unlike dispose, lets later calls add new
        // ones.
        mSubscriber.clear();
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {

        return Observable.<EstablishmentCollection>create(e -> {
                  User user = mUserHelper.getCurrentUser().call();
                  Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
                  EstablishmentSetting establishmentSetting = mSettingsHelper.getState().call();
                  e.onNext(new EstablishmentCollection(user, establishment, establishmentSetting,null));
              })
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void create(VehicleDamage mVehicleDamage) {
        mSubscriber.add(makeObservable(mVehicleDamageHelper.create(mVehicleDamage))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createOrUpdateStatus -> {
                    // A status that is neither created nor updated leaves the form open with no
                    // message.
                    if (createOrUpdateStatus.isCreated() || createOrUpdateStatus.isUpdated()) {
                        Log.d("TAG", "VEHICLE DAMAGE SAVED SUCCESSFULLY!");
                        mView.finish();
                    }
                }, e -> {
                    // A failed save leaves the form open and says so.
                    Log.d("TAG", "Error reading from the database", e);
                    mView.showErrorMessage();
                }));
    }

    @Override
    public void fetchVehicleDamageCategories(int partId) {
        // Errors are only logged, so a failed or empty category load sends nothing to the view.
        mSubscriber.add(makeObservable(mVehicleDamageHelper.getVehicleDamageCategories(partId))
                .subscribe(vehicleDamageCategories -> {
                    if (!vehicleDamageCategories.isEmpty()) {
                        mView.addDamageCategories(vehicleDamageCategories);
                    }
                }, e -> {
                    Log.d("TAG", "Error reading from the database", e);
                }));
    }

    @Override
    public Observable<Boolean> deleteVehicleDamage(VehicleDamage vehicleDamage) {
        return Observable.<Boolean>create(e -> {
            // Deleting goes through the same helper create call as saving and emits isUpdated, so
            // a call that creates a new record emits false. The call runs synchronously inside the
            // observable on the new thread.
            boolean status = mVehicleDamageHelper.create(vehicleDamage).call().isUpdated();
            e.onNext(status);
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void fetchVehicleParts() {
        // As with categories, an empty list or a read error leaves the view untouched.
        mSubscriber.add(makeObservable(mVehicleDamageHelper.getVehicleParts())
                .subscribe(vehicleParts -> {
                    if (!vehicleParts.isEmpty()) {
                        mView.addVehicleParts(vehicleParts);
                    }
                }, e -> {
                    Log.d("TAG", "Error reading from the database" + e);
                }));
    }

    @Override
    public boolean checkVehicleDamageByPlate(String plate) {
        try {
            // Runs on the caller's thread; false means either no match or a caught exception.
            return mVehicleDamageHelper.checkVehicleDamageByPlate(plate).call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void fetchVehicleDamageTypes() {
        mSubscriber.add(makeObservable(mVehicleDamageHelper.getVehicleDamageTypes())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vehicleDamageTypes -> {
                    // showProgress(false) is called for every result. Damage types are added only
                    // for a non-empty list.
                    mView.showProgress(false);
                    if (!vehicleDamageTypes.isEmpty()) {
                        mView.addDamageTypes(vehicleDamageTypes);
                    }
                }, e -> {
                    // Progress is hidden on failure as well, so the indicator is not left showing.
                    mView.showProgress(false);
                    Log.d("TAG", "Error reading from the database", e);
                }));
    }
}

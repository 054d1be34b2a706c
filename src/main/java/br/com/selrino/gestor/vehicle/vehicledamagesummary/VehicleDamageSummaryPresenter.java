package br.com.selrino.gestor.vehicle.vehicledamagesummary;

import android.util.Log;

import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Listens to user actions from the UI ({@link VehicleDamageSummaryFragment}), loads the damages
 * of a service order or a plate, deletes the ones the user selects and prints the list.
 */
public class VehicleDamageSummaryPresenter implements VehicleDamageSummaryContract.Presenter {

    private final VehicleDamageSummaryContract.View mView;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final VehicleDamageHelper mVehicleDamageHelper;

    /**
     * clear() is used instead of dispose(), so the loads of the next onStart can still be added.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    /**
     * Set by the activity once the establishment has loaded; printData needs it.
     */
    private PrinterHelper mPrinterHelper;

    public VehicleDamageSummaryPresenter(VehicleDamageSummaryContract.View view,
                                         EstablishmentHelper establishmentHelper,
                                         SettingsHelper settingsHelper,
                                         VehicleDamageHelper vehicleDamageHelper) {
        // Only the view is checked for null. The helpers are stored as given.
        mView = ObjectHelper.requireNonNull(view, "VehicleDamageSummaryContract.View is null");
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        mVehicleDamageHelper = vehicleDamageHelper;

        mView.setPresenter(this);
    }

    /**
     * The fragment picks the lookup (by service order or by plate) from its arguments in onStart,
     * so starting only puts the view in its loading state.
     */
    @Override
    public void start() {
        mView.showProgress(true);
    }

    public void setPrinterHelper(PrinterHelper printerHelper) {
        mPrinterHelper = printerHelper;
    }

    /**
     * Emits one collection with the establishment and its settings; the user and the session stay
     * null. Reads on a new thread and delivers on the main thread, where the activity builds the
     * printer helper.
     */
    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        return Observable.<EstablishmentCollection>create(emitter -> {
            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting establishmentSetting = mSettingsHelper.getState().call();
            emitter.onNext(new EstablishmentCollection(null, establishment, establishmentSetting, null));
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on the caller's thread. Ids with no active damage are skipped, and a failing id is
     * logged and skipped.
     */
    @Override
    public List<VehicleDamageCollection> fetchVehicleDamageById(Set<String> vehicleDamageIds) {
        List<VehicleDamageCollection> vehicleDamages = new ArrayList<>();

        for (String vehicleDamageId : vehicleDamageIds) {
            try {
                VehicleDamageCollection vehicleDamage =
                        mVehicleDamageHelper.getVehicleDamageCollectionById(vehicleDamageId).call();

                if (vehicleDamage != null) {
                    vehicleDamages.add(vehicleDamage);
                }
            } catch (Exception e) {
                Log.d(TAG, DATABASE_READ_ERROR, e);
            }
        }

        return vehicleDamages;
    }

    @Override
    public void fetchVehicleDamageByPlate(String plate) {
        loadVehicleDamages(mVehicleDamageHelper.getVehicleDamageByPlate(plate));
    }

    @Override
    public void fetchVehicleDamageByServiceOrderId(String serviceOrderId) {
        loadVehicleDamages(mVehicleDamageHelper.getVehicleDamageByServiceOrderId(serviceOrderId));
    }

    /**
     * Saves the damage the fragment already set to status 0 and not synced, so the deletion
     * reaches the server with the next sync. Emits true when the stored row was updated, then
     * completes, which lets the fragment dispose the subscription.
     */
    @Override
    public Observable<Boolean> deleteVehicleDamage(VehicleDamage vehicleDamage) {
        return Observable.<Boolean>create(emitter -> {
            boolean isDeleted = mVehicleDamageHelper.create(vehicleDamage).call().isUpdated();
            emitter.onNext(isDeleted);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    /**
     * Requires setPrinterHelper to have been called first. The target is the fragment's
     * PrintOutServiceOrder, which the printer helper prints as a damage report.
     */
    @Override
    public void printData(Object target) {
        mPrinterHelper.printData(target);
    }

    /**
     * Shows the stored damages followed by the ones whose pictures were taken but not saved yet
     * (kept in the preferences). The list replaces the rows shown so far.
     */
    private void loadVehicleDamages(Callable<List<VehicleDamageCollection>> query) {
        mView.showProgress(true);

        mSubscriber.add(makeObservable(query)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storedDamages -> {
                    List<VehicleDamageCollection> vehicleDamages = new ArrayList<>(storedDamages);
                    vehicleDamages.addAll(mView.getVehicleDamageByPictureNames());

                    mView.showProgress(false);
                    mView.addItems(vehicleDamages);
                }, throwable -> {
                    mView.showProgress(false);
                    Log.d(TAG, DATABASE_READ_ERROR, throwable);
                }));
    }
}

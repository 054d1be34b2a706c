/*
 * Loads car parts through VehicleDamageHelper on a new thread and delivers them on the main thread
 * to the view. A list of exactly nine parts fills the grid. For any other non-empty list, the last
 * element becomes the internal damage and the first nine fill the grid, while an empty list shows
 * the empty view and a message. Work started here is collected in one CompositeDisposable that
 * clearSubscriptions empties. The plate check is handed back unsubscribed for the fragment to
 * manage.
 */
package br.com.selrino.gestor.vehicle.vehicledamage;

import android.util.Log;

import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.model.VehiclePart;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI ({@link VehicleDamageFragment}), retrieves the data and
 * updates the UI as required.
 */
public class VehicleDamagePresenter implements VehicleDamageContract.Presenter {

    private final VehicleDamageContract.View mView;

    /**
     * clear, not dispose, is used on this set, so it can still accept the subscriptions added on
     * the next start.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    private final VehicleDamageHelper mVehicleDamageHelper;

    public VehicleDamagePresenter(VehicleDamageContract.View view, VehicleDamageHelper vehicleDamageHelper) {
        mView = ObjectHelper.requireNonNull(view, "VehicleDamageContract.View is null");
        mVehicleDamageHelper = vehicleDamageHelper;

        // Registers itself with the view during construction, so the view has a presenter before
        // its own onStart looks for one.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchVehicleParts();
    }

    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    public void fetchVehicleParts() {
        mSubscriber.add(makeObservable(mVehicleDamageHelper.getVehicleParts())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (!list.isEmpty()) {
                        mView.addItems(list);

                        // Nine parts exactly fill the 3 × 3 grid. For example, with ten parts,
                        // index 9 becomes the internal damage and indices 0 to 8 go to the grid.
                        if (list.size() == 9) {
                            mView.addItems(list);
                        } else {
                            // A última peça da lista é o dano interno.
                            mView.setInternalDamage(list.get(list.size() - 1));
                            List<VehiclePart> vehicleDamageList = new ArrayList<>();
                            // Copies the first nine elements into a new list, so the grid never
                            // receives the internal-damage part.
                            for (int i = 0; i < 9; i++) {
                                vehicleDamageList.add(list.get(i));
                            }
                            mView.addItems(vehicleDamageList);
                        }
                    } else {
                        // No parts at all: the empty view is shown and the longer snackbar offers
                        // a way back.
                        mView.showEmptyView(true);
                        mView.showMessage();
                    }
                }, throwable -> Log.d("TAG", "Error reading from the database" + throwable))
        );
    }

    @Override
    public Observable<Boolean> checkVehicleDamageByPlate(String vehiclePlate) {
        // Not added to mSubscriber, so clearSubscriptions does not stop it; the fragment disposes
        // of it.
        return makeObservable(mVehicleDamageHelper.checkVehicleDamageByPlate(vehiclePlate))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void checkVehicleDamageByServiceOrderId(String serviceOrderId) {
        mSubscriber.add(makeObservable(mVehicleDamageHelper.checkVehicleDamageByServiceOrderId(serviceOrderId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isServiceOrderIdNotNull -> {
                            // A true result opens the summary screen; otherwise the view shows the
                            // no-damage snackbar.
                            if (isServiceOrderIdNotNull) mView.goToVehicleDamageSummaryActivity();
                            else mView.showMessageNoVehicleDamage();
                        }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }
}

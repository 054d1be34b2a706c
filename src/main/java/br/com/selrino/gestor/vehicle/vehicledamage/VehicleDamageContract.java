/*
 * Pairs the damage screen's view callbacks with the presenter calls that feed them, so the
 * presenter drives the view only through these methods.
 */
package br.com.selrino.gestor.vehicle.vehicledamage;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.VehiclePart;

import io.reactivex.Observable;

import java.util.List;

public interface VehicleDamageContract {

    interface View extends BaseView<Presenter> {

        void addItems(List<VehiclePart> vehicleDamageList);

        void showEmptyView(boolean show);

        void showMessage();

        void setInternalDamage(VehiclePart vehiclePart);

        void goToVehicleDamageSummaryActivity();

        void showMessageNoVehicleDamage();
    }

    interface Presenter extends BasePresenter {

        void clearSubscriptions();

        /**
         * Returns the stream unsubscribed, so the caller subscribes to it and must dispose of it.
         */
        Observable<Boolean> checkVehicleDamageByPlate(final String vehiclePlate);

        /**
         * Returns nothing; the presenter answers through goToVehicleDamageSummaryActivity or
         * showMessageNoVehicleDamage.
         */
        void checkVehicleDamageByServiceOrderId(final String serviceOrderId);
    }
}

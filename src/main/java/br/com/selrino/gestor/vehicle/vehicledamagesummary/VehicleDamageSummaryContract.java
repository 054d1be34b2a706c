/*
 * Pairs a View and a Presenter for the damage summary screen. The presenter gives the
 * establishment load as an Observable and damage deletion as an Observable of Boolean. Lookup by
 * ids returns its list at once, while the lookups by plate and by service order return nothing.
 * The view shows progress, takes lists of damage entries and hands back a list of its own.
 */
package br.com.selrino.gestor.vehicle.vehicledamagesummary;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public interface VehicleDamageSummaryContract {
    interface View extends BaseView<VehicleDamageSummaryContract.Presenter> {
        void showProgress(boolean show);

        void addItems(List<VehicleDamageCollection> itemList);

        List<VehicleDamageCollection> getVehicleDamageByPictureNames();
    }

    interface Presenter extends BasePresenter {
        Observable<EstablishmentCollection> callInitialVerifications();

        /**
         * Unlike the two lookups below, this one returns its result straight to the caller.
         */
        List<VehicleDamageCollection> fetchVehicleDamageById(Set<String> vehicleDamageIds);

        void fetchVehicleDamageByPlate(String plate);

        void fetchVehicleDamageByServiceOrderId(String serviceOrderId);

        Observable<Boolean> deleteVehicleDamage(VehicleDamage vehicleDamage);

        /**
         * Offered so the owner can release the presenter's subscriptions.
         */
        void clearSubscriptions();

        void printData(Object target);
    }
}

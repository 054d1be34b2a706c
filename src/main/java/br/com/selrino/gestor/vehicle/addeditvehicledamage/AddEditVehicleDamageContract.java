/*
 * Declares the calls between the add/edit vehicle damage screen and its presenter. Through the
 * view, the presenter toggles progress, delivers damage types, categories and vehicle parts, and
 * can close the screen or report an error. The presenter loads the start-up data and lists, saves,
 * deletes and checks plates.
 */
package br.com.selrino.gestor.vehicle.addeditvehicledamage;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

import java.util.List;

public interface AddEditVehicleDamageContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean active);

        void addDamageTypes(List<VehicleDamageType> listDamageTypes);

        void addDamageCategories(List<VehicleDamageCategory> listDamageCategories);

        void addVehicleParts(List<VehiclePart> listVehicleParts);

        void finish();

        void showErrorMessage();
    }

    interface Presenter extends BasePresenter {
        Observable<EstablishmentCollection> callInitialVerifications();

        void create(VehicleDamage vehicleDamage);

        /**
         * Loads the categories for one vehicle part. The view receives them only when the list is
         * non-empty.
         */
        void fetchVehicleDamageCategories(int partId);

        /**
         * In AddEditVehicleDamagePresenter the observable emits whether the save reported an
         * update, running on a new thread and delivering on the main thread.
         */
        Observable<Boolean> deleteVehicleDamage(VehicleDamage vehicleDamage);

        void fetchVehicleParts();

        /**
         * Answers synchronously; in AddEditVehicleDamagePresenter a failed read also returns
         * false.
         */
        boolean checkVehicleDamageByPlate(String plate);

        /**
         * Stops running loads while leaving the presenter able to start new ones.
         */
        void clearSubscriptions();
    }
}

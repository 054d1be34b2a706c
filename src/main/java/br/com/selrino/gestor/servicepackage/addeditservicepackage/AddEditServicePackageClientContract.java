/*
 * Declares the view and presenter pair for the client step of adding or editing a service package.
 * The presenter answers client, vehicle and setting lookups, some directly and some as Observables
 * that callers subscribe to. It reports the outcomes of saving and of zip-code searches back
 * through the view's progress, address and message callbacks.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.AddressViaCep;

import io.reactivex.Observable;

import java.util.List;

public interface AddEditServicePackageClientContract {
    interface View extends BaseView<Presenter> {
        void showProgress(boolean show);

        /**
         * Receives a zip-code lookup result; clearAddressFields is the counterpart when no address
         * is found or the search fails.
         */
        void setAddress(AddressViaCep address);

        void clearAddressFields();

        void showSuccessMessage();

        void showErrorMessage(String s);
    }

    interface Presenter extends BasePresenter {
        void createOrUpdateClient(Client client);

        /**
         * Returns a plain String synchronously rather than an Observable, so it runs on the
         * caller's thread.
         */
        String fetchClientByEmail(String email, String clientId);

        String fetchClientByDocument(String docOrig, String value);

        Observable<Vehicle> fetchVehicleByPlate(String plate);

        Observable<List<String>> fetchAllPlates();

        Observable<List<Vehicle>> fetchVehiclesByPlates(List<String> plates);

        void clearSubscriptions();

        void searchZipCode(String cepString);

        EstablishmentSetting getEstablishmentSetting();

        Observable<Boolean> searchClientByCode(int code);

        void createVehicle(Vehicle vehicle);
    }
}

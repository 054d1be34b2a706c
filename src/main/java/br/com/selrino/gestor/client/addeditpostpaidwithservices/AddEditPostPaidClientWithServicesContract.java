/*
 * Sets out the contract between the add or edit screen and its presenter. The view receives
 * progress state, a looked-up address, a request to clear the address fields, and an error
 * message. Most presenter methods return Observables that callers must subscribe to. searchZipCode
 * instead reports back through the view, and createVehicle only saves.
 */
package br.com.selrino.gestor.client.addeditpostpaidwithservices;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.AddressViaCep;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

import java.util.List;

public interface AddEditPostPaidClientWithServicesContract {

    interface View extends BaseView<Presenter> {

        /**
         * Set to false by the presenter when a zip lookup finishes, whether it succeeds or fails.
         */
        void showProgress(boolean active);

        /**
         * Called only with a lookup result whose zip field is non-null.
         */
        void setAddress(AddressViaCep address);

        void clearAddressFields();

        void showErrorMessage(String message);

    }

    interface Presenter extends BasePresenter {

        void clearSubscriptions();

        /**
         * Emits true when no client has the given code.
         */
        Observable<Boolean> searchClientByCode(int clientCode);

        Observable<List<String>> getAllPricesList();

        Observable<List<Service>> getEstablishmentServices();

        Observable<List<Service>> fetchClientServices(String clientServices);

        void searchZipCode(String zip);

        Observable<List<String>> fetchAllPlates();

        void createVehicle(Vehicle vehicle);

        Observable<Vehicle> fetchVehicleByPlate(String plate);

        Observable<List<Vehicle>> fetchVehiclesByPlates(List<String> plates);

        /**
         * Emits one bundle holding the current user, establishment and settings; the activity
         * waits for it before running its checks.
         */
        Observable<EstablishmentCollection> callInitialVerifications();

        EstablishmentSetting getEstablishmentSetting();

        Observable<List<String>> getPriceList();

        String fetchClientByEmail(String email, String clientId);

        Observable<Boolean> createPostPaidClient(Client client, int userId);

    }

}

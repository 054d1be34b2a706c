/*
 * Defines the pair for the recurring-client form. The presenter returns database lookups and saves
 * as observables for the view to subscribe to. The zip code search returns nothing and instead
 * reports progress, address, cleared fields or an error back through the view callbacks.
 */
package br.com.selrino.gestor.client.addeditrecurring;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.AddressViaCep;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

import java.util.List;

public interface AddEditRecurringClientContract {

    interface View extends BaseView<Presenter> {
        void showProgress(boolean show);
        void setAddress(AddressViaCep addressViaCep);
        void showErrorMessage(String message);
        void clearAddressFields();
    }

    interface Presenter extends BasePresenter {
        void searchZipCode(String zipCode);
        void clearSubscriptions();
        EstablishmentSetting getEstablishmentSetting();
        /**
         * Emits true when the client was inserted or updated.
         */
        Observable<Boolean> createRecurringClient(Client client, int userId);
        /**
         * Emits true when no client has this code, meaning the code is free to use.
         */
        Observable<Boolean> searchClientByCode(int clientCode);
        Observable<Vehicle> fetchVehicleByPlate(String vehiclePlate);
        Observable<List<Vehicle>> fetchVehiclesByPlates(List<String> plate);
        Observable<EstablishmentCollection> callInitialVerifications();
        Observable<List<String>> getAllPricesList();
        Observable<List<String>> fetchAllPlates();
        String fetchClientByEmail(String email, String clientId);
        void createVehicle(Vehicle vehicle);
    }
}

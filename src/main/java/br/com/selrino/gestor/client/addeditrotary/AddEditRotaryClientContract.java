/*
 * Pairs the view and the presenter of the add/edit rotary client screen. During a zip code lookup
 * the presenter drives the view: it shows or hides progress, fills or clears the address and
 * reports errors. The presenter also serves the form's database reads and writes, mostly as
 * Observables the caller subscribes to, and cancels its own pending work through
 * clearSubscriptions.
 */
package br.com.selrino.gestor.client.addeditrotary;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.AddressViaCep;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import com.j256.ormlite.dao.Dao;

import io.reactivex.Observable;

import java.util.List;

public interface AddEditRotaryClientContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean show);

        void setAddress(AddressViaCep addressViaCep);

        void clearAddressFields();

        void showErrorMessage(String msg);
    }

    interface Presenter extends BasePresenter {

        void clearSubscriptions();

        /**
         * Returns nothing; the outcome comes back only through the View callbacks.
         */
        void searchZipCode(String cep);

        Observable<Dao.CreateOrUpdateStatus> createClient(Client client);

        Observable<Boolean> searchClientByCode(int clientCode);

        /**
         * Unlike most methods here, these two return a value directly, so the lookup runs on the
         * caller's thread.
         */
        String fetchClientByEmail(String email, String clientId);

        String fetchClientByDocument(String document, String clientId);

        Observable<List<String>> fetchAllPlates();

        Observable<List<Service>> getEstablishmentServices();

        Observable<List<Service>> fetchClientServices(String clientServices);

        Observable<List<String>> getPriceList();

        Observable<List<Vehicle>> fetchVehiclesByPlates(List<String> plates);

        void createVehicle(Vehicle vehicle);

        Observable<Vehicle> fetchVehicleByPlate(String plate);

        Observable<EstablishmentCollection> callInitialVerifications();

        Observable<List<String>> getAllPricesList();

        EstablishmentSetting getEstablishmentSetting();
    }

}

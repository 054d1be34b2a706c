/*
 * Declares the two sides of the post-paid client screen. The view side holds the methods the
 * presenter calls to report address lookup results, errors and progress. The presenter side holds
 * the operations the screen calls. Most presenter reads return Observables, while
 * fetchClientByEmail and getEstablishmentSetting return their values directly.
 */
package br.com.selrino.gestor.client.addeditpostpaid;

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

/**
 * AddEdit Post Paid Client Contract
 */
public interface AddEditPostPaidClientContract {

    interface View extends BaseView<Presenter> {
        /**
         * The presenter calls this only with a lookup result whose CEP is set; an empty result
         * goes to clearAddressFields instead.
         */
        void setAddress(AddressViaCep address);
        void showErrorMessage(String message);
        void showProgress(boolean active);
        void clearAddressFields();
    }

    interface Presenter extends BasePresenter {
        void searchZipCode(String zipCode);
        void createVehicle(Vehicle vehicle);
        void clearSubscriptions();
        Observable<List<String>> getAllPricesList();
        Observable<List<Service>> fetchClientServices(String clientServices);
        /**
         * Emits true when the client was inserted or updated; for a new client an invoice is
         * created too.
         */
        Observable<Boolean> createPostPaidClient(Client client, int userId);
        String fetchClientByEmail(String email, String clientId);
        Observable<List<Service>> getEstablishmentServices();
        Observable<List<String>> fetchAllPlates();
        Observable<List<String>> getPriceList();
        Observable<Vehicle> fetchVehicleByPlate(String plate);
        Observable<List<Vehicle>> fetchVehiclesByPlates(List<String> plates);
        /**
         * Emits true when no client has the given code, so true means the code is not in use.
         */
        Observable<Boolean> searchClientByCode(int code);
        Observable<EstablishmentCollection> callInitialVerifications();
        EstablishmentSetting getEstablishmentSetting();
    }

}

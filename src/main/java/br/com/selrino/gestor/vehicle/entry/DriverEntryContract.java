/*
 * Declares the view and presenter pair for the driver entry screen: the presenter looks up
 * addresses by zip code, saves clients and runs email or document lookups, and the view reports
 * progress, addresses and messages back to the user.
 */
package br.com.selrino.gestor.vehicle.entry;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.single.AddressViaCep;

public interface DriverEntryContract {
    interface View extends BaseView<Presenter> {
        void showProgress(boolean state);

        void setAddress(AddressViaCep addressViaCep);

        /**
         * The flag decides whether the zip code field is cleared too; DriverEntryPresenter always
         * passes true.
         */
        void clearAddressFields(boolean clearCep);

        void showErrorMessage(String message);

        void showSuccessMessage();
    }

    interface Presenter extends BasePresenter {
        void searchZipCode(String zipCode);

        void createOrUpdateClient(Client client);

        String fetchClientByEmail(String email, String actionMode);

        String fetchClientByDocument(String document, String actionMode);

        void clearSubscriptions();
    }
}

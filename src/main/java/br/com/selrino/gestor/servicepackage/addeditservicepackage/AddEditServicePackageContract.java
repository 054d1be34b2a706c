/*
 * Declares the view and presenter pair for the main add/edit service package screen. The view adds
 * nothing beyond its base, while the presenter exposes service categories as a list and loads,
 * creates and deletes packages, clients and services as Observables.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

import java.util.List;

public interface AddEditServicePackageContract {
    /**
     * Empty, so the only view link is the presenter setter inherited from BaseView.
     */
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {
        List<ServiceCategory> getServiceCategories();

        Observable<EstablishmentCollection> callInitialVerifications();

        Observable<List<Service>> getEstablishmentServices();

        void clearSubscriptions();

        Observable<Client> fetchClientById(String id);

        Observable<ClientInvoiceServiceContract> fetchServiceContractById(String id);

        /**
         * Reports the outcome as a single Boolean rather than the saved objects.
         */
        Observable<Boolean> createServicePackage(ServiceContract serviceContract, Invoice invoice);

        Observable<Boolean> deleteServicePackage(ServiceContract serviceContract);

        Observable<Service> fetchServiceById(int serviceId);
    }
}

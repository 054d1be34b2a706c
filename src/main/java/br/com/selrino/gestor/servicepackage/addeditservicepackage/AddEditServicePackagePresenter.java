/*
 * Backs the add/edit service package screen by wrapping helper calls in RxJava Observables that
 * the caller subscribes to. Most loads go through makeObservable. getEstablishmentServices,
 * fetchServiceContractById and the write operations also run on a new thread and deliver on the
 * Android main thread, while fetchClientById and fetchServiceById add no schedulers. Saving writes
 * the invoice before the contract, so a new invoice's date-time can be copied onto the contract
 * first. The only subscription the presenter keeps itself is the one started by
 * getServiceCategories.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import android.util.Log;

import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.ServiceCategoryHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import com.j256.ormlite.dao.Dao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AddEditServicePackagePresenter implements AddEditServicePackageContract.Presenter {
    /**
     * Holds only the subscription added by getServiceCategories; every other method returns its
     * Observable for the caller to subscribe to and dispose.
     */
    private final CompositeDisposable mSubscriber;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final ServiceContractHelper mServiceContractHelper;
    private final ServiceHelper mServiceHelper;
    private final ClientHelper mClientHelper;
    private final InvoiceHelper mInvoiceHelper;
    private final ServiceCategoryHelper mServiceCategoryHelper;

    public AddEditServicePackagePresenter(AddEditServicePackageContract.View view,
                                          UserHelper userHelper,
                                          EstablishmentHelper establishmentHelper,
                                          SettingsHelper settingsHelper,
                                          ServiceContractHelper serviceContractHelper,
                                          ServiceHelper serviceHelper,
                                          ClientHelper clientHelper,
                                          InvoiceHelper invoiceHelper,
                                          ServiceCategoryHelper serviceCategoryHelper) {

        mSubscriber = new CompositeDisposable();

        // The view is null-checked but not kept: it is used only to register this presenter back
        // on it at the end of the constructor. The helpers are stored unchecked.
        ObjectHelper.requireNonNull(view, "AddEditServicePackageContract.View is null");

        mUserHelper = userHelper;
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        mServiceContractHelper = serviceContractHelper;
        mServiceHelper = serviceHelper;
        mClientHelper = clientHelper;
        mInvoiceHelper = invoiceHelper;
        mServiceCategoryHelper = serviceCategoryHelper;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void clearSubscriptions() {
        // clear disposes the held subscriptions but leaves the container usable, so later
        // getServiceCategories calls can still add to it.
        mSubscriber.clear();
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // The three reads run on a new thread inside create, which turns an exception from any of
        // them into onError. The bundled result reaches the main thread with the collection's
        // fourth argument left null.
        return Observable.<EstablishmentCollection>create(emitter -> {
            User currentUser = mUserHelper.getCurrentUser().call();
            Establishment currentEstablishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting setting = mSettingsHelper.getState().call();
            EstablishmentCollection collection = new EstablishmentCollection(currentUser, currentEstablishment, setting, null);
            emitter.onNext(collection);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Service>> getEstablishmentServices() {
        return makeObservable(mServiceHelper.getEstablishmentServices())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Observable<Client> fetchClientById(String clientId) {
        // No scheduler is applied here, so the thread this runs on is whatever makeObservable and
        // the subscriber provide.
        return makeObservable(mClientHelper.getClientById(clientId));
    }

    @Override
    public Observable<ClientInvoiceServiceContract> fetchServiceContractById(String invoiceId) {
        return makeObservable(mServiceContractHelper.fetchServiceContractById(invoiceId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Service> fetchServiceById(int serviceId) {
        return makeObservable(mServiceHelper.fetchServiceById(serviceId));
    }

    @Override
    public Observable<Boolean> createServicePackage(ServiceContract serviceContract, Invoice invoice) {
        return Observable.<Boolean>create(emitter -> {

            // A null contract id on the invoice marks it as new: it is linked to the contract,
            // created, and its date-time is copied onto the contract before the contract is
            // written below. If creation returns null, the contract keeps its previous date-time.
            // An existing invoice is updated instead, and its update count is only logged.
            if (invoice.getServiceContractId() == null) {
                invoice.setServiceContractId(serviceContract.getServiceContractId());
                Invoice serviceInvoice = mInvoiceHelper.createServicePackageInvoice(invoice).call();
                if (serviceInvoice != null)
                    serviceContract.setInvoiceDateTime(serviceInvoice.getInvoiceDateTime());

            } else {
                int invoicesUpdated = mInvoiceHelper.updateInvoice(invoice).call();
                if (invoicesUpdated > 0)
                    Log.d("TAG", "SERVICE PACKAGE INVOICE UPDATED SUCCESSFULLY!");
            }

            // The contract is written with create-or-update whatever the invoice outcome, and the
            // emitted value is true when the row was either inserted or changed.
            Dao.CreateOrUpdateStatus result = mServiceContractHelper.create(serviceContract).call();
            emitter.onNext(result.isCreated() || result.isUpdated());
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<Boolean> deleteServicePackage(ServiceContract serviceContract) {
        return Observable.<Boolean>create(emitter -> {
            // Nothing is removed here: the contract goes through the same create-or-update call as
            // saving. Only an update counts as success, so a contract inserted as new emits false.
            Dao.CreateOrUpdateStatus result = mServiceContractHelper.create(serviceContract).call();
            emitter.onNext(result.isUpdated());
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<ServiceCategory> getServiceCategories() {
        // The list is returned at once and filled by the subscription's onNext, so whether it
        // holds the categories on return depends on the thread makeObservable emits on. On error
        // the failure is only logged and the list stays empty.
        List<ServiceCategory> mItems = new ArrayList<>();
        mSubscriber.add(makeObservable(mServiceCategoryHelper.getServiceCategories())
                .subscribe(mItems::addAll, e -> Log.d("TAG", "Error reading from the database", e)));
        return mItems;
    }
}

/*
 * Implements the post-paid client presenter by wrapping database helper calls and the ViaCep
 * address lookup for the view. Most reads become Observables that run on a new thread and deliver
 * on the Android main thread. searchClientByCode and createVehicle set no scheduler here, and
 * fetchClientByEmail and getEstablishmentSetting run synchronously. Saving a new client also
 * creates its invoice. Zip-code lookups and vehicle saves are tracked in one CompositeDisposable
 * that clearSubscriptions empties, while the returned Observables are left for callers to dispose.
 */
package br.com.selrino.gestor.client.addeditpostpaid;

import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesViaCepApi;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.AddressViaCep;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import com.j256.ormlite.dao.Dao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Presenter for the AddEdit post paid client
 */
public class AddEditPostPaidClientPresenter
        implements AddEditPostPaidClientContract.Presenter {
    /**
     * Among HTTP failures of the zip lookup, only this status produces an error message.
     */
    private static final int HTTP_BAD_REQUEST = 400;

    private final AddEditPostPaidClientContract.View mView;
    private final AsyncServicesViaCepApi mService;
    private final ClientHelper mClientHelper;
    private final PriceHelper mPriceHelper;
    private final InvoiceHelper mInvoiceHelper;
    private final VehicleHelper mVehicleHelper;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    /**
     * Holds the zip-code and vehicle-save subscriptions; clear() disposes them but keeps the
     * container usable for later additions.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    private final ServiceHelper mServiceHelper;

    public AddEditPostPaidClientPresenter(AddEditPostPaidClientContract.View view, AsyncServicesViaCepApi service,
                                          ClientHelper clientHelper, PriceHelper priceHelper, InvoiceHelper invoiceHelper,
                                          VehicleHelper vehicleHelper, UserHelper userHelper,
                                          EstablishmentHelper eseHelper, ServiceHelper serviceHelper,
                                          SettingsHelper settingsHelper
    ) {
        // Only the view is required; the other dependencies are stored as given, null included.
        mView = ObjectHelper.requireNonNull(view, "AddEditPostPaidClientContract.View is null");
        mService = service;
        mClientHelper = clientHelper;
        mPriceHelper = priceHelper;
        mInvoiceHelper = invoiceHelper;
        mVehicleHelper = vehicleHelper;
        mUserHelper = userHelper;
        mEstablishmentHelper = eseHelper;
        mSettingsHelper = settingsHelper;
        mServiceHelper = serviceHelper;
        // Registers itself on the view, so constructing the presenter is enough to wire the pair.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    @Override
    public Observable<Boolean> searchClientByCode(int code) {
        // Emits true when the helper finds no client for the code. With no subscribeOn, the lookup
        // runs on whichever thread subscribes, and the stream never completes.
        return Observable.create(
                emitter -> emitter.onNext(mClientHelper.searchClientByCode(code).call() == null));
    }

    @Override
    public Observable<List<String>> getAllPricesList() {
        return makeObservable(mPriceHelper.getAllPricesList()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String fetchClientByEmail(String email, String clientId) {
        // Blocking call that runs the helper query on the caller's thread.
        return mClientHelper.getClientByEmail(email, clientId);
    }

    @Override
    public Observable<Boolean> createPostPaidClient(Client client, int userId) {
        return Observable.<Boolean>create(emitter -> {
            // One call covers both insert and update; the returned status tells them apart.
            Dao.CreateOrUpdateStatus status = mClientHelper.createOrUpdateClient(client).call();
            //The invoice is only created for new clients
            if (status.isCreated()) {
                // A null invoice is only left unlogged; the emitted result depends on the client
                // save alone.
                Invoice invoice = mInvoiceHelper.createPostPaidClientInvoice(client, userId).call();
                if (invoice != null) {
                    Log.d("TAG", "INVOICE FROM POST PAID CLIENT CREATED SUCCESSFULLY!");
                }
            }
            // An exception thrown by either helper call reaches onError instead, because
            // Observable.create forwards what its lambda throws.
            emitter.onNext(status.isCreated() || status.isUpdated());
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void searchZipCode(String zipCode) {
        // The result comes through the callback, not an Rx chain; the returned disposable is added
        // so clearSubscriptions disposes it.
        mSubscriber.add(mService.searchZipCode(zipCode, new AsyncServicesCallback<AddressViaCep>() {
            @Override
            public void onLoaded(AddressViaCep cep) {
                Log.d("TAG", "onLoaded: " + cep.toString());
                mView.showProgress(false);
                // A response without a CEP counts as not found, so the fields are cleared rather
                // than filled.
                if (cep.getCep() == null) {
                    mView.clearAddressFields();
                } else {
                    mView.setAddress(cep);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d("TAG", "onError: " + e.getMessage());
                e.printStackTrace();
                mView.showProgress(false);
                mView.clearAddressFields();
                // HTTP 400 shows the generic error, while any other HTTP status, such as 404 or
                // 500, only clears the fields with no message. Non-HTTP failures, such as a
                // connection error, show the message.
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    Response response = httpException.response();
                    if (response != null) {
                        if (response.code() == HTTP_BAD_REQUEST) {
                            mView.showErrorMessage(null);
                            return;
                        }
                    }
                } else {
                    mView.showErrorMessage(null);
                }
            }
        }));
    }

    @Override
    public Observable<List<String>> fetchAllPlates() {
        return makeObservable(mVehicleHelper.getAll()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Service>> getEstablishmentServices() {
        return makeObservable(mServiceHelper.getEstablishmentServices()).subscribeOn(
                Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Service>> fetchClientServices(String clientServices) {
        return makeObservable(mClientHelper.fetchClientServices(clientServices)).subscribeOn(
                Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<String>> getPriceList() {
        return makeObservable(mPriceHelper.getPriceList()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void createVehicle(Vehicle vehicle) {
        // Fire-and-forget: the outcome is only logged, and the caller gets no signal of success or
        // failure.
        mSubscriber.add(makeObservable(mVehicleHelper.createOrUpdateVehicle(vehicle)).subscribe(
                status -> {
                    if (status.isCreated() || status.isUpdated()) {
                        Log.d("TAG", "VEHICLE SAVED SUCCESSFULLY!");
                    }
                }, e -> Log.d("TAG", "Error reading from the database", e)
        ));
    }

    @Override
    public Observable<Vehicle> fetchVehicleByPlate(String plate) {
        return makeObservable(mVehicleHelper.getVehicleByPlate(plate)).subscribeOn(
                Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Vehicle>> fetchVehiclesByPlates(List<String> selectedPlateList) {
        return makeObservable(mVehicleHelper.getVehiclesByPlates(selectedPlateList)).subscribeOn(
                Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // The three lookups run one after another on a new thread, and the fourth constructor
        // argument is always null. One item is emitted and onComplete is never called. An
        // exception in any lookup reaches the subscriber's error handler.
        return Observable.<EstablishmentCollection>create(emitter -> {
            User currentUser = mUserHelper.getCurrentUser().call();
            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting setting = mSettingsHelper.getState().call();
            emitter.onNext(new EstablishmentCollection(currentUser, establishment, setting, null));
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public EstablishmentSetting getEstablishmentSetting() {
        // Synchronous settings read: on any exception it prints the stack trace and returns null,
        // so callers must handle null.
        try {
            return mSettingsHelper.getState().call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

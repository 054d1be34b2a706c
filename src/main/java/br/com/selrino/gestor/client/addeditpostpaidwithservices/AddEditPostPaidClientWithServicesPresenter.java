/*
 * Implements the screen's presenter. Database reads and writes go through helper callables wrapped
 * in Observables that run on a new thread and deliver on the Android main thread, and callers do
 * the subscribing. Zip-code lookups and vehicle saves are subscribed here and tracked in one
 * CompositeDisposable that clearSubscriptions empties; lookup outcomes go to the view. Saving a
 * post-paid client also creates its invoice, but only when the save inserted a new client.
 */
package br.com.selrino.gestor.client.addeditpostpaidwithservices;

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

public class AddEditPostPaidClientWithServicesPresenter implements AddEditPostPaidClientWithServicesContract.Presenter {

    /**
     * For HTTP failures of a zip lookup, only this status code makes the view show an error
     * message.
     */
    private static final int HTTP_BAD_REQUEST = 400;
    /**
     * Tracks only the subscriptions started inside this class: zip lookups and vehicle saves.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    private final AsyncServicesViaCepApi mService;
    private final ClientHelper mClientHelper;
    private final AddEditPostPaidClientWithServicesContract.View mView;
    private final PriceHelper mPriceHelper;
    private final VehicleHelper mVehicleHelper;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final ServiceHelper mServiceHelper;
    private final InvoiceHelper mInvoiceHelper;

    public AddEditPostPaidClientWithServicesPresenter(AddEditPostPaidClientWithServicesContract.View view,
                                                      AsyncServicesViaCepApi service,
                                                      ClientHelper clientHelper,
                                                      PriceHelper priceHelper,
                                                      InvoiceHelper invoiceHelper,
                                                      VehicleHelper vehicleHelper,
                                                      UserHelper userHelper,
                                                      EstablishmentHelper establishmentHelper,
                                                      ServiceHelper serviceHelper,
                                                      SettingsHelper settingsHelper) {

        // A null view fails at once with this message, before any field is used.
        mView = ObjectHelper.requireNonNull(view, "AddEditPostPaidClientWithServicesContract.View is null");
        mService = service;
        mClientHelper = clientHelper;
        mPriceHelper = priceHelper;
        mInvoiceHelper = invoiceHelper;
        mVehicleHelper = vehicleHelper;
        mUserHelper = userHelper;
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        mServiceHelper = serviceHelper;

        // Runs after every field is assigned, so the view can call back into a fully set
        // presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void clearSubscriptions() {
        // clear disposes the tracked subscriptions but keeps the container usable, so later
        // searches can still be added.
        mSubscriber.clear();
    }

    @Override
    public Observable<Boolean> searchClientByCode(int clientCode) {
        // No scheduler is set, so the query runs on the subscribing thread; it emits true when the
        // lookup returns null, false when a client with that code exists.
        return Observable.create(emitter -> {
            Client mClient = mClientHelper
                    .searchClientByCode(clientCode).call();
            emitter.onNext(mClient == null);
        });
    }

    @Override
    public Observable<List<String>> getAllPricesList() {
        // Each of these read methods wraps the helper's query with makeObservable, runs it on a
        // fresh thread and delivers on the main thread.
        return makeObservable(mPriceHelper.getAllPricesList())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Service>> getEstablishmentServices() {
        return makeObservable(mServiceHelper.getEstablishmentServices())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Service>> fetchClientServices(String clientServices) {
        return makeObservable(mClientHelper.fetchClientServices(clientServices))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<String>> getPriceList() {
        return makeObservable(mPriceHelper.getPriceList())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String fetchClientByEmail(String email, String clientId) {
        // Runs synchronously on the calling thread and returns the helper's result unchanged.
        return mClientHelper.getClientByEmail(email, clientId);
    }

    @Override
    public Observable<Boolean> createPostPaidClient(Client client, int userId) {

        // The create-or-update status decides the invoice. A new client gives isCreated true, so
        // an invoice is made and true is emitted. An edited client gives isUpdated true, so no
        // invoice is made and true is still emitted. If neither flag is set, false is emitted.
        return Observable.<Boolean>create(emitter -> {
            Dao.CreateOrUpdateStatus status = mClientHelper.createOrUpdateClient(client).call();
            if (status.isCreated()) {
                Invoice mInvoice = mInvoiceHelper.createPostPaidClientInvoice(client, userId).call();
                // A null invoice is only left unlogged; the emitted value still reflects the
                // client save alone.
                if (mInvoice != null) Log.d("TAG", "INVOICE FROM POST PAID CLIENT CREATED SUCCESSFULLY!");
            }
            emitter.onNext(status.isCreated() || status.isUpdated());
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public void searchZipCode(String zip) {
        // The disposable returned by the service is tracked, so clearSubscriptions can cancel a
        // pending lookup.
        mSubscriber.add(
                mService.searchZipCode(zip, new AsyncServicesCallback<AddressViaCep>() {
                    @Override
                    public void onLoaded(AddressViaCep cep) {
                        Log.d("TAG", "onLoaded: " + cep.toString());
                        // Progress is hidden on both the success and error paths.
                        mView.showProgress(false);
                        // A result whose zip field is null counts as not found, so the fields are
                        // cleared instead of filled.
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

                        // Errors are split three ways. An HTTP 400 clears the fields and shows the
                        // message. Other HTTP codes, such as 404, clear the fields without a
                        // message. Non-HTTP errors, such as a network failure, clear the fields
                        // and show the message.
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            Response response = httpException.response();
                            if (response != null && response.code() == HTTP_BAD_REQUEST) {
                                mView.showErrorMessage(null);
                            }
                        } else {
                            mView.showErrorMessage(null);
                        }
                    }
                }));
    }

    @Override
    public Observable<List<String>> fetchAllPlates() {
        return makeObservable(mVehicleHelper.getAll())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void createVehicle(Vehicle vehicle) {
        // Subscribed here rather than returned, so the outcome is only logged and a pending save
        // is cancelled by clearSubscriptions.
        mSubscriber.add(
                makeObservable(mVehicleHelper.createOrUpdateVehicle(vehicle))
                        .subscribe(status -> {
                            if (status.isCreated() || status.isUpdated()) {
                                Log.d("TAG", "VEHICLE SAVED SUCCESSFULLY!");
                            }
                        }, e -> Log.d("TAG", "Error reading from the database", e)));
    }

    @Override
    public Observable<Vehicle> fetchVehicleByPlate(String plate) {
        return makeObservable(mVehicleHelper.getVehicleByPlate(plate))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Vehicle>> fetchVehiclesByPlates(List<String> plates) {
        return makeObservable(mVehicleHelper.getVehiclesByPlates(plates))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // The three reads run one after another on the same new thread, and the collection's
        // fourth value is left null. An exception from any read reaches the subscriber's error
        // handler, which is where the activity logs it.
        return Observable.<EstablishmentCollection>create(emitter -> {
            User mUser = mUserHelper.getCurrentUser().call();
            Establishment mEstablishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting mSetting = mSettingsHelper.getState().call();
            emitter.onNext(new EstablishmentCollection(mUser, mEstablishment, mSetting, null));
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public EstablishmentSetting getEstablishmentSetting() {
        // Runs synchronously on the calling thread; any exception is printed and null is returned,
        // so callers must handle null.
        try {
            return mSettingsHelper.getState().call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Implements the form's presenter. Most methods wrap helper queries in RxJava observables that
 * work on a new thread and deliver on the main thread. The caller owns and disposes each returned
 * subscription. The ViaCep zip search and the vehicle save subscribe internally; their
 * subscriptions go into mSubscriber, which clearSubscriptions empties. The constructor registers
 * the presenter on the view, so it must run before the view uses its presenter.
 */
package br.com.selrino.gestor.client.addeditrecurring;

import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesViaCepApi;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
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

public class AddEditRecurringClientPresenter
        implements AddEditRecurringClientContract.Presenter {

    /* HTTP status returned by ViaCep for a malformed zip code */
    private static final int HTTP_BAD_REQUEST = 400;

    /* Let's subscriber store all the subscriptions */
    private final CompositeDisposable mSubscriber;

    /* The presenter doesn't know anything about the Activity/Fragment because only the
       contract between View-Presenter is know.
    */
    private final AddEditRecurringClientContract.View mView;
    private final AsyncServicesViaCepApi mService;
    private final ClientHelper mClientHelper;
    private final PriceHelper mPriceHelper;
    private final InvoiceHelper mInvoiceHelper;
    private final VehicleHelper mVehicleHelper;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;

    /**
     * Default constructor
     *
     * @param addClientView The instantiated Add Client View
     * @param service       The instantiated API for ViaCep
     */
    public AddEditRecurringClientPresenter(AddEditRecurringClientContract.View addClientView,
                                           AsyncServicesViaCepApi service,
                                           ClientHelper clientHelper,
                                           PriceHelper priceHelper,
                                           InvoiceHelper invoiceHelper,
                                           VehicleHelper vehicleHelper,
                                           UserHelper userHelper,
                                           EstablishmentHelper establishmentHelper,
                                           SettingsHelper settingsHelper) {

        // Holds only the subscriptions made inside this class; clear() disposes them but keeps the
        // container usable.
        mSubscriber = new CompositeDisposable();
        // A null view fails at construction with a NullPointerException carrying this message.
        mView = ObjectHelper.requireNonNull(addClientView, "AddEditRecurringClientContract.View is null");
        mService = service;
        mClientHelper = clientHelper;
        mPriceHelper = priceHelper;
        mInvoiceHelper = invoiceHelper;
        mVehicleHelper = vehicleHelper;
        mUserHelper = userHelper;
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        // This will delegate this class as the presenter to the passed view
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
    public Observable<Boolean> searchClientByCode(final int clientCode) {
        // Emits a single value, true when the helper finds no client with that code. No schedulers
        // are applied, so the query runs on the subscribing thread, and an exception from call()
        // reaches the subscriber as onError.
        return Observable.create(emitter -> emitter
                .onNext(mClientHelper.searchClientByCode(clientCode).call() == null));
    }

    @Override
    public Observable<List<String>> getAllPricesList() {
        return makeObservable(mPriceHelper.getAllPricesList())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String fetchClientByEmail(String email, String clientId) {
        return mClientHelper.getClientByEmail(email, clientId);
    }

    @Override
    public Observable<Boolean> createRecurringClient(Client client, int userId) {
        // Creating the client also creates its first invoice, recorded under the given user. An
        // update of an existing client creates no invoice. A helper exception reaches the
        // subscriber as onError through Observable.create.
        return Observable.<Boolean>create(emitter -> {
            // The status reports whether the row was inserted or updated, which decides if an
            // invoice is also created.
            Dao.CreateOrUpdateStatus status = mClientHelper
                    .createOrUpdateClient(client)
                    .call();
            if (status.isCreated()) {
                Invoice invoice = mInvoiceHelper.createRecurringClientInvoice(client, userId).call();
                if (invoice != null) Log.d("TAG", "INVOICE FROM RECURRING CLIENT CREATED SUCCESSFULLY!");
            }
            // Emits false only when the status reports neither an insert nor an update.
            emitter.onNext(status.isCreated() || status.isUpdated());
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void searchZipCode(String zipCode) {
        // Kept in mSubscriber so clearSubscriptions can cancel a lookup still in flight.
        mSubscriber.add(mService.searchZipCode(zipCode, new AsyncServicesCallback<AddressViaCep>() {
            @Override
            public void onLoaded(AddressViaCep addressViaCep) {
                Log.d("TAG", "onLoaded: " + addressViaCep.toString());
                mView.showProgress(false);
                // A response without a cep is treated as no address: the fields are cleared
                // instead of filled.
                if (addressViaCep.getCep() == null) {
                    mView.clearAddressFields();
                } else {
                    mView.setAddress(addressViaCep);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d("TAG", "onError: " + e.getMessage());
                e.printStackTrace();
                mView.showProgress(false);
                mView.clearAddressFields();
                // Fields are always cleared. An HTTP error shows the message only for status 400;
                // for example, a 404 clears the fields silently. Any non-HTTP failure, such as a
                // network exception, always shows the message.
                if (e instanceof HttpException) {
                    Response response = ((HttpException) e).response();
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
        // Nothing is returned; the save result is only logged, and the subscription can be
        // cancelled by clearSubscriptions.
        mSubscriber.add(makeObservable(mVehicleHelper.createOrUpdateVehicle(vehicle))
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
        // The user, establishment and settings are read one after another on a new thread, and
        // they are emitted together as one collection. An exception from any read becomes onError,
        // which skips the remaining reads.
        return Observable.<EstablishmentCollection>create(emitter ->  {
            User user = mUserHelper.getCurrentUser().call();
            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting setting = mSettingsHelper.getState().call();
            EstablishmentCollection collection = new EstablishmentCollection(
                    user, establishment, setting, null
            );
            emitter.onNext(collection);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public EstablishmentSetting getEstablishmentSetting() {
        // Runs synchronously on the calling thread and returns null if the read throws, so callers
        // must handle null.
        try {
            return mSettingsHelper.getState().call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Implements the screen's presenter over local database helpers and the ViaCep zip code service.
 * Most read and write methods turn a helper's result into an Observable through makeObservable,
 * set it to work on a new thread and deliver on the main thread, and leave subscribing and
 * disposing to the caller. searchZipCode and createVehicle instead subscribe themselves and keep
 * their disposables in a shared CompositeDisposable, which clearSubscriptions empties. The service
 * helper is not a constructor argument and must be set through setServiceHelper before
 * getEstablishmentServices is called.
 */
package br.com.selrino.gestor.client.addeditrotary;

import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesViaCepApi;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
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

public class AddEditRotaryClientPresenter implements AddEditRotaryClientContract.Presenter {

    /**
     * Among HTTP failures from the zip code lookup, only a 400 response is reported to the user.
     */
    private static final int HTTP_BAD_REQUEST = 400;

    /**
     * Holds only the work this presenter subscribes to itself; clear() cancels that work but keeps
     * the container usable for later lookups.
     */
    private final CompositeDisposable mSubscriber;

    private final AddEditRotaryClientContract.View mView;

    private final AsyncServicesViaCepApi mService;

    private final ClientHelper mClientHelper;

    private final PriceHelper mPriceHelper;

    private final VehicleHelper mVehicleHelper;

    private final EstablishmentHelper mEstablishmentHelper;

    private final UserHelper mUserHelper;

    private final SettingsHelper mSettingsHelper;

    /**
     * Not final, and null until setServiceHelper runs.
     */
    private ServiceHelper mServiceHelper;

    public AddEditRotaryClientPresenter(AddEditRotaryClientContract.View addEditClientView,
                                        AsyncServicesViaCepApi service,
                                        ClientHelper clientHelper,
                                        PriceHelper priceHelper,
                                        VehicleHelper vehicleHelper,
                                        UserHelper userHelper,
                                        EstablishmentHelper establishmentHelper,
                                        SettingsHelper settingsHelper) {

        mSubscriber = new CompositeDisposable();

        // A null view fails at once with a NullPointerException carrying this message; the other
        // dependencies are stored without checks.
        mView = ObjectHelper.requireNonNull(addEditClientView, "AddEditRotaryClientContract.View is null");

        mService = service;

        mClientHelper = clientHelper;

        mPriceHelper = priceHelper;

        mVehicleHelper = vehicleHelper;

        mUserHelper = userHelper;

        mEstablishmentHelper = establishmentHelper;

        mSettingsHelper = settingsHelper;

        // Registering with the view here means that constructing the presenter is enough to
        // connect it to the fragment.
        mView.setPresenter(this);
    }

    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    @Override
    public void start() {}

    @Override
    public void searchZipCode(String zipCode) {

        mSubscriber.add(
                mService.searchZipCode(zipCode,
                        new AsyncServicesCallback<AddressViaCep>() {

                    @Override
                    public void onLoaded(AddressViaCep addressViaCep) {

                        Log.d("TAG", "onLoaded: " + addressViaCep.toString());

                        // Progress is hidden on every outcome, on success and on error.
                        mView.showProgress(false);

                        // A response whose cep is null is treated as no match, so it empties the
                        // address fields instead of filling them.
                        if(addressViaCep.getCep() == null)
                            mView.clearAddressFields();
                        else
                            mView.setAddress(addressViaCep);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Log.d("TAG", "onError: " + throwable.getMessage());

                        throwable.printStackTrace();

                        mView.showProgress(false);

                        mView.clearAddressFields();

                        // The error message is shown for a 400 response and for any non-HTTP
                        // failure, such as a network error; any other HTTP status only clears the
                        // fields, with no message.
                        if(throwable instanceof HttpException) {

                            HttpException httpException = (HttpException) throwable;

                            Response response = httpException.response();

                            if(response != null &&
                                    response.code() == HTTP_BAD_REQUEST) {

                                mView.showErrorMessage(null);
                            }
                        }
                        else {
                            mView.showErrorMessage(null);
                        }
                    }
                }
        ));
    }

    @Override
    public Observable<Dao.CreateOrUpdateStatus> createClient(Client client) {

        return
                makeObservable(mClientHelper.createOrUpdateClient(client))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> searchClientByCode(int clientCode) {

        // Emits true when no client has the code, so true means the code is free; no schedulers
        // are set, so the query runs on whichever thread subscribes.
        return
                Observable.create(e -> {

                    // An exception thrown by call() inside create is passed to the subscriber's
                    // onError.
                    Client client = mClientHelper.searchClientByCode(clientCode).call();

                    e.onNext(client == null);
                });
    }

    @Override
    public String fetchClientByEmail(String email, String clientId) {
        return mClientHelper.getClientByEmail(email, clientId);
    }

    @Override
    public String fetchClientByDocument(String document, String clientId) {
        return mClientHelper.getClientByDocument(document, clientId);
    }

    @Override
    public Observable<List<String>> fetchAllPlates() {
        return
                makeObservable(mVehicleHelper.getAll())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Service>> getEstablishmentServices() {

        // Requires setServiceHelper to have run, because mServiceHelper is dereferenced when this
        // method is called, before any subscription.
        return
                makeObservable(mServiceHelper.getEstablishmentServices())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Service>> fetchClientServices(String clientServices) {
        return
                makeObservable(mClientHelper.fetchClientServices(clientServices))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<String>> getPriceList() {

        return
                makeObservable(mPriceHelper.getPriceList())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Vehicle>> fetchVehiclesByPlates(List<String> plates) {

        return
                makeObservable(mVehicleHelper.getVehiclesByPlates(plates))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void createVehicle(Vehicle vehicle) {

        // Subscribed here with no scheduler, so the save runs on the calling thread; a failure is
        // only logged and the caller gets no result.
        mSubscriber.add(
                makeObservable(mVehicleHelper.createOrUpdateVehicle(vehicle))
                        .subscribe(
                                createOrUpdateStatus -> {
                                    // Only a created or updated status is logged; a status that
                                    // reports neither leaves no trace.
                                    if(createOrUpdateStatus.isCreated() ||
                                            createOrUpdateStatus.isUpdated()) {

                                        Log.d("TAG", "VEHICLE SAVED SUCCESSFULLY!");
                                    }
                                },
                                throwable -> Log.d("TAG",
                                        "Error reading from the database",
                                        throwable))
        );
    }

    @Override
    public Observable<Vehicle> fetchVehicleByPlate(String plate) {

        return
                makeObservable(mVehicleHelper.getVehicleByPlate(plate))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {

        return
                Observable
                        .<EstablishmentCollection>create(e -> {

                            // The three reads run in order on one new thread; if any of them
                            // throws, onError is called and no collection is emitted.
                            User user = mUserHelper.getCurrentUser().call();

                            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();

                            EstablishmentSetting setting = mSettingsHelper.getState().call();

                            // The fourth constructor argument is always null here.
                            e.onNext(new EstablishmentCollection(user, establishment, setting, null));
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<String>> getAllPricesList() {

        return
                makeObservable(mPriceHelper.getAllPricesList())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public EstablishmentSetting getEstablishmentSetting() {
        try {
            // Runs synchronously on the caller's thread; any exception is printed and turned into
            // a null return.
            return mSettingsHelper.getState().call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must be called before getEstablishmentServices; the activity calls it once the initial load
     * succeeds.
     */
    public void setServiceHelper(ServiceHelper serviceHelper) {
        this.mServiceHelper = serviceHelper;
    }
}

/*
 * Drives the client step by passing view requests to client, vehicle and settings helpers and a
 * zip-code service, then routing the results back to the view on the main thread. Saving a client
 * or vehicle and searching a zip code are subscribed here and tracked in one CompositeDisposable,
 * which clearSubscriptions empties. The plate and vehicle lookups are instead returned
 * unsubscribed, so the caller subscribes to them and owns their disposal. Settings and email or
 * document lookups run synchronously on the calling thread.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesViaCepApi;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.AddressViaCep;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

public class AddEditServicePackageClientPresenter implements AddEditServicePackageClientContract.Presenter{
    /**
     * The only HTTP status that makes a failed zip-code search show an error message.
     */
    private static final int HTTP_BAD_REQUEST = 400;
    private final AddEditServicePackageClientContract.View mView;
    /**
     * Tracks only the subscriptions this class starts itself; the Observables returned to callers
     * are not added here.
     */
    private final CompositeDisposable mSubscriber;
    private final AsyncServicesViaCepApi mService;
    private final ClientHelper mClientHelper;
    private final VehicleHelper mVehicleHelper;
    private final SettingsHelper mSettingsHelper;

    public AddEditServicePackageClientPresenter(AddEditServicePackageClientContract.View view,
                                                AsyncServicesViaCepApi mService, ClientHelper clientHelper,
                                                VehicleHelper vehicleHelper, SettingsHelper mSettingsHelper) {
        this.mSubscriber = new CompositeDisposable();
        // Only the view is null-checked, which fails construction with a NullPointerException; the
        // other dependencies are stored as given.
        this.mView = ObjectHelper.requireNonNull(view, "AddEditServicePackageClientContract.View is null");
        this.mService = mService;
        this.mClientHelper = clientHelper;
        this.mVehicleHelper = vehicleHelper;
        this.mSettingsHelper = mSettingsHelper;

        // Runs last so the view never receives a presenter whose fields are still unset.
        mView.setPresenter(this);
    }

    @Override
    public void start() { }

    @Override
    public void clearSubscriptions() {
        // clear disposes every tracked subscription but leaves the container usable, so later
        // calls can still add to it.
        mSubscriber.clear();
    }

    @Override
    public void createOrUpdateClient(Client client) {
        // Work runs on a new thread and the result comes back on the main thread because it
        // touches the view; only a created status shows success, and errors are just logged.
        mSubscriber.add(makeObservable(mClientHelper.createOrUpdateClient(client))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if(status.isCreated()) {
                        mView.showSuccessMessage();
                    }
                }, e -> Log.d("TAG", "Error reading from the database", e)));
    }

    @Override
    public String fetchClientByEmail(String email, String clientId) {
        return mClientHelper.getClientByEmail(email, clientId);
    }

    @Override
    public String fetchClientByDocument(String docOrig, String value) {
        return mClientHelper.getClientByDocument(docOrig, value);
    }

    @Override
    public Observable<Vehicle> fetchVehicleByPlate(String plate) {
        // Each call returns a new, not-yet-subscribed chain with results delivered on the main
        // thread.
        return makeObservable(mVehicleHelper.getVehicleByPlate(plate))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<String>> fetchAllPlates() {
        return makeObservable(mVehicleHelper.getAll())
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
    public void searchZipCode(String cepString) {
        // The disposable returned by the service is tracked so clearSubscriptions can drop a
        // pending search.
        mSubscriber.add(mService.searchZipCode(cepString, new AsyncServicesCallback<AddressViaCep>() {
            @Override
            public void onLoaded(AddressViaCep address) {
                Log.d("TAG", "onLoaded: " + address.toString());
                mView.showProgress(false);

                // A result without a cep counts as not found, so the fields are cleared instead of
                // filled.
                if (address.getCep() == null) {
                    mView.clearAddressFields();
                } else {
                    mView.setAddress(address);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d("TAG", "onError: " + throwable.getMessage());
                throwable.printStackTrace();
                mView.showProgress(false);
                mView.clearAddressFields();

                // An HTTP error shows a message only for 400, so a 404 just clears the fields
                // silently, while any non-HTTP failure, such as a network exception, always shows
                // the message.
                if(throwable instanceof HttpException) {
                    Response response = ((HttpException) throwable).response();
                    if(response != null && response.code() == HTTP_BAD_REQUEST) {
                        mView.showErrorMessage(null);
                    }
                } else {
                    mView.showErrorMessage(null);
                }
            }
        }));
    }

    @Override
    public EstablishmentSetting getEstablishmentSetting() {
        try {
            // Runs the Callable synchronously; any exception is printed and null is returned, so
            // callers must handle a null setting.
            return mSettingsHelper.getState().call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Observable<Boolean> searchClientByCode(int code) {
        return Observable.create(emitter -> {
            // Emits true when the lookup returns null, meaning no client uses that code; an
            // exception thrown by call() reaches the subscriber as onError.
            emitter.onNext(mClientHelper.searchClientByCode(code).call() == null);
        });
    }

    @Override
    public void createVehicle(Vehicle vehicle) {
        mSubscriber.add(makeObservable(mVehicleHelper.createOrUpdateVehicle(vehicle))
                .subscribe(status -> {
                    // The outcome never reaches the view; a created or updated status is only
                    // logged.
                    if(status.isCreated() || status.isUpdated()) {
                        Log.d("TAG", "VEHICLE SAVED SUCCESSFULLY!");
                    }
                }, e -> Log.d("TAG", "Error reading from the database", e)));
    }
}

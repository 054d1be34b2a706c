/*
 * Connects the driver entry view to a zip code lookup service and to ClientHelper for client
 * storage. Zip code lookups and client saves are added to one CompositeDisposable, so
 * clearSubscriptions cancels any that are still pending, while the email and document lookups
 * return synchronously. Results and failures become view calls: progress off, address filled or
 * cleared, and success or error messages.
 */
package br.com.selrino.gestor.vehicle.entry;

import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesViaCepApi;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.single.AddressViaCep;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;
import retrofit2.Response;

public class DriverEntryPresenter implements DriverEntryContract.Presenter {
    private static final int HTTP_BAD_REQUEST = 400;
    private final AsyncServicesViaCepApi mService;
    private final DriverEntryContract.View mView;
    private final ClientHelper mClientHelper;
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public DriverEntryPresenter(DriverEntryContract.View view, AsyncServicesViaCepApi service, ClientHelper clientHelper) {
        // A null view throws at construction; the service and helper are stored without checks.
        mView = ObjectHelper.requireNonNull(view, "DriverEntryContract.View is null");
        this.mClientHelper = clientHelper;
        this.mService = service;

        // Registers this presenter with the view before any other call can reach it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void clearSubscriptions() {
        // clear, unlike dispose, keeps the container usable, so new lookups and saves can be added
        // afterwards.
        mSubscriber.clear();
    }

    @Override
    public void searchZipCode(String zipCode) {
        mSubscriber.add(mService.searchZipCode(zipCode, new AsyncServicesCallback<AddressViaCep>() {
            @Override
            public void onLoaded(AddressViaCep addressViaCep) {
                Log.d("TAG", "onLoaded: " + addressViaCep.toString());
                mView.showProgress(false);
                // A reply without a cep is treated as not found and clears all address fields,
                // including the zip code.
                if (addressViaCep.getCep() == null) {
                    mView.clearAddressFields(true);
                } else {
                    mView.setAddress(addressViaCep);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d("TAG", "onError: " + e.getMessage());
                e.printStackTrace();
                mView.showProgress(false);
                mView.clearAddressFields(true);

                // HTTP 400 shows the error message, any other HTTP code only clears the fields,
                // and non-HTTP failures such as network errors also show the message.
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
    public void createOrUpdateClient(Client client) {
        // Subscribes on a new thread and delivers on the main thread; the success message appears
        // only when the result reports isCreated, and errors are logged without any view call.
        mSubscriber.add(makeObservable(mClientHelper.createOrUpdateClient(client))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(database -> {
                    if (database.isCreated()) {
                        mView.showSuccessMessage();
                    }
                }, error -> Log.d("TAG", "Error reading from the database", error))
        );
    }

    @Override
    public String fetchClientByEmail(String emailToFetch, String actionMode) {
        // Passes straight through to ClientHelper and returns its String synchronously on the
        // caller's thread.
        return mClientHelper.getClientByEmail(emailToFetch, actionMode);
    }

    @Override
    public String fetchClientByDocument(String documentToFetch, String actionMode) {
        return mClientHelper.getClientByDocument(documentToFetch, actionMode);
    }
}

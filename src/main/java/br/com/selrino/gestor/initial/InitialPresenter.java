/*
 * Runs the start screen's server round trips and the local storage behind them. Sync replies are
 * written into ORMLite tables: initialSync goes through initialPostValid and manualSync through
 * manualPostValid, and both first refill the reference tables in basicPostValid.
 * callInitialVerifications then reads back the current user, establishment, settings and session
 * for the view. closeSession uploads the unsynced arrays that the create*NotSyncedArray methods
 * build, and the remaining methods are thin reads delegated to helpers. All subscriptions share
 * mSubscriber, and setServiceOrderHelper must run before any method that uses mServiceOrderHelper.
 */
package br.com.selrino.gestor.initial;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesPlateApi;
import br.com.selrino.gestor.api.AsyncServicesServiceOrderServiceApi;
import br.com.selrino.gestor.api.AsyncServicesServiceOrderServiceApiImpl;
import br.com.selrino.gestor.api.AsyncServicesSessionApi;
import br.com.selrino.gestor.api.AsyncServicesSyncApi;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.DiscountHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.QrCodeHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Account;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.CostCenter;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ItemPrice;
import br.com.selrino.gestor.model.ItemSpecialPrice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Price;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.SpecialPrice;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.success.CloseSessionResponse;
import br.com.selrino.gestor.model.dto.success.E_ItemPrice;
import br.com.selrino.gestor.model.dto.success.E_ItemSpecialPrice;
import br.com.selrino.gestor.model.dto.success.E_Price;
import br.com.selrino.gestor.model.dto.success.E_SpecialPrices;
import br.com.selrino.gestor.model.dto.success.PlatesResponse;
import br.com.selrino.gestor.model.dto.success.SyncServiceOrderServiceResponse;
import br.com.selrino.gestor.model.dto.sync.SyncResponse;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.ExpenseTransaction;
import br.com.selrino.gestor.model.single.ReceiptTransaction;
import br.com.selrino.gestor.model.single.TotalRevenueDetail;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.BitmapUtils;

import com.google.gson.Gson;
import com.j256.ormlite.table.TableUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.HttpException;

import static br.com.selrino.gestor.utils.DateTimeUtil.convertMinutesToSeconds;

/**
 * Presenter for InitialContract that turns view requests into helper and API calls and reports
 * progress, results and errors back through mView.
 */
public class InitialPresenter implements InitialContract.Presenter {

    /**
     * Required non-null by the constructor, so every callback can call it without a null check.
     */
    private final InitialContract.View mView;
    /**
     * Holds every subscription this presenter starts, including the disposables returned by the
     * async service calls; clearSubscriptions empties it and disposes them while leaving it usable
     * for later calls.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    private final DatabaseHelper mDbHelper;
    private final QrCodeHelper mQrCodeHelper;
    private final SyncHelper mSyncHelper;
    private final FinancialHelper mFinancialHelper;
    private final VehicleHelper mVehicleHelper;
    private final CashierHelper mCashierHelper;
    private final AsyncServicesSyncApi mSyncService;
    private final AsyncServicesPlateApi mPlateSyncService;
    private final AsyncServicesSessionApi mSessionService;
    /**
     * The one collaborator built here instead of injected, so it cannot be swapped through the
     * constructor.
     */
    private final AsyncServicesServiceOrderServiceApi mServiceOrderServiceSyncService;
    private final ClientHelper mClientHelper;
    private final TransactionHelper mTransactionHelper;
    private final InvoiceHelper mInvoiceHelper;
    private final SyncSharedPreferences mSyncSharedPreferences;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final UserHelper mUserHelper;
    private final SessionHelper mSessionHelper;
    private final ServiceContractHelper mServiceContractHelper;
    private final ServiceHelper mServiceHelper;
    private final VehicleDamageHelper mVehicleDamageHelper;
    private final ServiceOrderServiceHelper mServiceOrderServiceHelper;
    /**
     * Assigned from the constructor argument and read only by fetchDiscountById.
     */
    private DiscountHelper mDiscountHelper;
    /**
     * Not set by the constructor and stays null until setServiceOrderHelper runs;
     * serviceOrderServicesSync, searchPendingByQrCode, fetchServiceOrderById and countVehiclesOn
     * all dereference it.
     */
    private ServiceOrderHelper mServiceOrderHelper;

    public InitialPresenter(InitialContract.View view,
                            AsyncServicesSyncApi syncService,
                            AsyncServicesPlateApi plateSyncService,
                            AsyncServicesSessionApi sessionService,
                            DatabaseHelper dbHelper,
                            QrCodeHelper qrCodeHelper,
                            FinancialHelper financialHelper,
                            SyncHelper syncHelper,
                            VehicleHelper vehicleHelper,
                            CashierHelper cashierHelper,
                            ClientHelper clientHelper,
                            TransactionHelper transactionHelper,
                            InvoiceHelper invoiceHelper,
                            SyncSharedPreferences syncSharedPreferences,
                            EstablishmentHelper establishmentHelper,
                            SettingsHelper settingsHelper,
                            UserHelper userHelper,
                            SessionHelper sessionHelper,
                            ServiceContractHelper serviceContractHelper,
                            ServiceHelper serviceHelper,
                            ServiceOrderServiceHelper serviceOrderServiceHelper,
                            VehicleDamageHelper vehicleDamageHelper,
                            DiscountHelper discountHelper) {

        // A null view throws NullPointerException with this message before any field is set.
        mView = ObjectHelper.requireNonNull(view, "InitialContract.View is null");
        mSyncService = syncService;
        mPlateSyncService = plateSyncService;
        mSessionService = sessionService;
        mDbHelper = dbHelper;
        mQrCodeHelper = qrCodeHelper;
        mSyncHelper = syncHelper;
        mFinancialHelper = financialHelper;
        mVehicleHelper = vehicleHelper;
        mCashierHelper = cashierHelper;
        mClientHelper = clientHelper;
        mTransactionHelper = transactionHelper;
        mInvoiceHelper = invoiceHelper;
        mSyncSharedPreferences = syncSharedPreferences;
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        mUserHelper = userHelper;
        mSessionHelper = sessionHelper;
        mServiceContractHelper = serviceContractHelper;
        mServiceHelper = serviceHelper;
        mVehicleDamageHelper = vehicleDamageHelper;
        mServiceOrderServiceHelper = serviceOrderServiceHelper;
        // Created directly rather than passed in like the other services.
        mServiceOrderServiceSyncService = new AsyncServicesServiceOrderServiceApiImpl();
        mDiscountHelper = discountHelper;

        // Registers with the view only after every field is assigned, so the view can call into
        // the presenter as soon as it receives it.
        view.setPresenter(this);
    }

    @Override
    public void initialSync(int userId, int establishmentId, int sessionId) {
        // Progress is hidden on success or on any error. If storing the data or reading the
        // verification data fails, the error message is also shown.
        mView.showProgress(true);

        mSubscriber.add(mSyncService
                .initialSync(userId, establishmentId, sessionId, new AsyncServicesCallback<SyncResponse>() {
                    @Override
                    public void onLoaded(SyncResponse data) {
                        Log.d("TAG", "onLoaded initialSync: " + data.getData().toString());

                        // Wraps the database writes so they run on the io scheduler; an exception
                        // from initialPostValid inside create reaches the zip's error handler, and
                        // onNext is the only item emitted.
                        Observable<SyncResponse> postValobservable = Observable.<SyncResponse>create(emitter -> {
                            initialPostValid(data);
                            emitter.onNext(data);
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());

                        // Reads the current user, establishment, settings and session; zip pairs
                        // its first item with the write result and keeps only the collection.
                        Observable<EstablishmentCollection> observable = callInitialVerifications();
                        // Zip emits once both sources have produced an item, so the success block
                        // runs only when the writes finished without an exception and the four
                        // reads also succeeded.
                        mSubscriber.add(Observable.zip(postValobservable, observable,
                                (o, establishmentCollection) -> establishmentCollection)
                                .subscribe(establishmentCollection -> {
                                    // The initial-sync flag is cleared only on this success path,
                                    // not when writing or reading fails.
                                    mSyncSharedPreferences.clearSyncInitial();
                                    mView.initialSyncPostValid();
                                    mView.showProgress(false);
                                    // Runs after progress is hidden and before the collection is
                                    // handed over, once the data from the server is stored.
                                    mView.verifyAppVersionUpdate();
                                    mView.setEstablishmentCollection(establishmentCollection);
                                }, e -> {
                                    // Reached when either the writes or the verification reads
                                    // fail.
                                    Log.d("TAG", "Error reading from the database", e);
                                    mView.showProgress(false);
                                    mView.showInitialSyncErrorMessage();
                                })
                        );
                    }

                    // Network or server failure: nothing was stored, and the initial-sync flag is
                    // left as it was.
                    @Override
                    public void onError(Throwable error) {
                        mView.showProgress(false);
                        Log.d("TAG", "onError: " + error.getMessage());
                        mView.showInitialSyncErrorMessage();
                    }
                })
        );
    }

    @Override
    public void serviceOrderServicesSync(int userId, int establishmentId) {
        mView.showProgress(true);
        // The constructor does not set mServiceOrderHelper, so setServiceOrderHelper must run
        // before this call. The array from getAllIdsJsonArray is sent as the serviceOrderIds
        // field.
        JSONArray serviceOrderIds = mServiceOrderHelper.getAllIdsJsonArray();

        mSubscriber.add(mServiceOrderServiceSyncService
                .servicesSync(userId, establishmentId, serviceOrderIds, new AsyncServicesCallback<SyncServiceOrderServiceResponse>() {
                    @Override
                    public void onLoaded(SyncServiceOrderServiceResponse data) {
                        mView.showProgress(false);
                        // The flag is cleared on a network error, or here only after the rows
                        // are written. A failed insert below keeps the flag set and shows an
                        // error message.
                        Log.d("TAG", "onLoaded: " + data.getData().toString());
                        try {
                            // Only the rows received are marked synced, so rows created here and
                            // not sent yet still go up with the next sync.
                            for (ServiceOrderService serviceOrderService : data.getData()) {
                                serviceOrderService.setSynced();
                            }
                            // ORMLite create with a collection inserts each received row, now
                            // carrying the synced mark set above.
                            mDbHelper.getServiceOrderServiceDao().create(data.getData());
                            mSyncSharedPreferences.clearSyncServiceOrderService();
                        } catch (Exception e) {
                            // Progress was already hidden at the top of onLoaded, so only the
                            // message remains to show.
                            e.printStackTrace();
                            mView.showErrorMessage(null);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        mView.showProgress(false);
                        mSyncSharedPreferences.clearSyncServiceOrderService();
                        ApiAppErrorResponse error_response;
                        Log.d("TAG", "onError: " + error.getMessage());

                        // Retrofit raises HttpException for non-2xx replies, whose body may hold
                        // an ApiAppErrorResponse; any other throwable, such as a connection
                        // failure, shows the generic message with null.
                        if (error instanceof HttpException) {
                            HttpException e = (HttpException) error;
                            error_response = HandleUnexpectedError.parseApiAppError(e.response());

                            // A message is shown only when the error body parses into a response.
                            if (error_response != null) {
                                mView.showErrorMessage(error_response.getData());
                            }
                        } else {
                            mView.showErrorMessage(null);
                        }
                    }
                })
        );
    }

    /**
     * deactivateAdvance is combined with the stored prePaidExit setting once the sync is stored;
     * see the zip below.
     */
    @Override
    public void manualSync(int userId, int establishmentId, boolean deactivateAdvance) {
        mView.showProgress(true);

        mSubscriber.add(mSyncService
                .manualSync(userId, establishmentId, new AsyncServicesCallback<SyncResponse>() {
                    @Override
                    public void onLoaded(SyncResponse data) {
                        Log.d("TAG", "onLoaded: " + data.getData().toString());
                        try {
                            // Writes the reference tables and notifies the view before progress is
                            // hidden; any exception skips the rest and lands in the catch below.
                            manualPostValid(data);
                            mView.showProgress(false);
                            // The manual-sync request is withdrawn only after the writes succeed.
                            mView.setShouldManuallySynchronize(false);
                            // Reads the settings row that manualPostValid has just written, so the
                            // prePaidExit value comes from this sync.
                            Observable<EstablishmentSetting> settingObservable = makeObservable(mSettingsHelper.getState());
                            Observable<EstablishmentCollection> observable = callInitialVerifications();
                            // The combiner itself updates the view, and the subscriber's onNext
                            // does nothing; read errors are only logged and no message reaches the
                            // user.
                            mSubscriber.add(Observable.zip(settingObservable, observable, (setting, establishmentCollection) -> {
                                // Example: deactivateAdvance true with prePaidExit false gives
                                // true; prePaidExit true gives false; deactivateAdvance false
                                // always gives false.
                                mView.setShouldDeactivateAdvancePayment(deactivateAdvance && !setting.isPrePaidExit());
                                mView.setEstablishmentCollection(establishmentCollection);
                                return establishmentCollection;
                            })
                                    .subscribe(e -> {
                                    }, e -> Log.d("TAG", "Error reading from the database", e))
                            );
                        } catch (Exception e) {
                            mView.showProgress(false);
                            mView.showErrorMessage(null);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        mView.showProgress(false);
                        Log.d("TAG", "onError: " + error.getMessage());
                        ApiAppErrorResponse error_response;

                        if (error instanceof HttpException) {
                            HttpException e = (HttpException) error;
                            error_response = HandleUnexpectedError.parseApiAppError(e.response());

                            if (error_response != null) {
                                mView.showErrorMessage(error_response.getData());
                            }
                        } else {
                            mView.showErrorMessage(null);
                        }
                    }
                })
        );
    }

    @Override
    public void platesSync(Establishment currentEstablishment, int userId) {
        // Runs without showing progress; the final true is passed through to plateSync as given.
        mSubscriber.add(mPlateSyncService.plateSync(userId, currentEstablishment.getEstablishmentId(), true, new AsyncServicesCallback<PlatesResponse>() {
            @Override
            public void onLoaded(PlatesResponse data) {
                // The stored last-sync value is handed to the helper together with the server
                // reply; the result is a count, and a positive one is only logged.
                mSubscriber.add(makeObservable(mVehicleHelper.persistPlatesFromServer(data, mSyncSharedPreferences.getLastSync()))
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result > 0) Log.d("TAG", "PLATES SYNCHRONIZED SUCCESSFULLY!");
                                }, throwable -> {
                                    // A storage failure is logged and reported as an analytics
                                    // event instead of a message to the user.
                                    Log.d("TAG", "Error reading from the database", throwable);
                                    mView.createAnalyticsEvent("catch_vehicles_from_server");
                                })
                );
            }

            // Unlike the success path, failures here do show a message, using the same
            // HttpException parsing as the other syncs.
            @Override
            public void onError(Throwable error) {
                ApiAppErrorResponse error_response;
                Log.d("TAG", "onError: " + error.getMessage());

                if (error instanceof HttpException) {
                    HttpException e = (HttpException) error;
                    error_response = HandleUnexpectedError.parseApiAppError(e.response());

                    if (error_response != null) {
                        mView.showErrorMessage(error_response.getData());
                    }
                } else {
                    mView.showErrorMessage(null);
                }
            }
        }));
    }

    @Override
    public void closeSession(User user, int establishmentId, int sessionId, String closingDateTime, String lastSync,
                             JSONArray serviceOrders, JSONArray serviceOrderServices, JSONArray vehicles, JSONArray vehicleDamages,
                             JSONArray serviceContracts, JSONArray clients, JSONArray invoices,
                             JSONArray transactions, JSONArray commissions, JSONArray discounts,
                             JSONArray serviceOrderServiceProducts, boolean shouldClose) {
        // A nonzero count of images still uploading stops the close and shows a warning.
        // shouldClose set to true skips this check. The return happens before any progress is
        // shown.
        int uploading = hasImagesUploading();

        if (uploading != 0 && !shouldClose) {
            mView.imagesUploadingWarningDialog(uploading);

            return;
        }

        mView.showProgress(true);

        // Besides the unsynced arrays, the user's service order and RPS counts are sent with the
        // close request.
        mSubscriber.add(mSessionService.closeSession(user.getUserId(), establishmentId, sessionId,
                closingDateTime, lastSync, serviceOrders, serviceOrderServices, vehicles, vehicleDamages, serviceContracts, clients,
                invoices, transactions, commissions, discounts, serviceOrderServiceProducts,
                user.getServiceOrderCount(), user.getRpsCount(),
                new AsyncServicesCallback<CloseSessionResponse>() {
                    @Override
                    public void onLoaded(CloseSessionResponse data) {
                        Log.d("TAG", "onLoaded: " + data.toString());

                        // The view is told to close with BasePresenter.CLOSE and no message before
                        // progress is hidden.
                        mView.closeSession(null, BasePresenter.CLOSE);
                        mView.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        ApiAppErrorResponse error_response;
                        Log.d("TAG", "onError: " + error.getMessage());
                        // Progress is hidden first so the error message is shown over a cleared
                        // screen.
                        mView.showProgress(false);

                        if (error instanceof HttpException) {
                            HttpException e = (HttpException) error;
                            error_response = HandleUnexpectedError.parseApiAppError(e.response());

                            if (error_response != null) {
                                mView.showErrorMessage(error_response.getData());
                            }
                        } else {
                            mView.showErrorMessage(null);
                        }
                    }
                }));
    }

    @Override
    public boolean isCardCode(String qrCodeString) {
        // Pure delegation to QrCodeHelper; no state is kept here.
        return mQrCodeHelper.isCardCode(qrCodeString);
    }

    @Override
    public void searchPendingByQrCode(String qrCodeString) {
        // Integer.valueOf runs before the observable exists, so a non-numeric qrCodeString throws
        // NumberFormatException to the caller instead of reaching the error handler.
        mSubscriber.add(makeObservable(mServiceOrderHelper.searchPendingByQrCode(Integer.valueOf(qrCodeString)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serviceOrder -> mView.redirectToNextActivityIfPossible(serviceOrder, qrCodeString),
                        throwable -> {
                            Log.d("TAG", "Error reading from the database", throwable);
                            // A failed read still redirects, passing a null service order so the
                            // view decides what to do with the raw code.
                            mView.redirectToNextActivityIfPossible(null, qrCodeString);
                        })
        );
    }

    @Override
    public Observable<ServiceOrder> fetchServiceOrderById(String serviceOrderId) {
        // No schedulers are added here, unlike fetchPaidInvoice; the caller picks the threads, and
        // mServiceOrderHelper must already be set.
        return makeObservable(mServiceOrderHelper.getById(serviceOrderId));
    }

    @Override
    public void clearSubscriptions() {
        // clear disposes every pending subscription but keeps the composite open, so later calls
        // can still add to it.
        mSubscriber.clear();
    }

    @Override
    public JSONArray createClientNotSyncedArray() {
        // Each builder in this group delegates to SyncHelper, and its array matches by name one of
        // the JSONArray parameters of closeSession.
        return mSyncHelper.createNotSyncedClientJsonArray();
    }

    @Override
    public JSONArray createServiceOrderNotSyncedArray() {
        return mSyncHelper.createNotSyncedServiceOrderJsonArray();
    }

    @Override
    public JSONArray createServiceOrderServiceNotSyncedArray() {
        return mSyncHelper.createNotSyncedServiceOrderServiceJsonArray();
    }

    @Override
    public JSONArray createVehicleNotSyncedArray() {
        return mSyncHelper.createNotSyncedVehicleJsonArray();
    }

    @Override
    public JSONArray createVehicleDamageNotSyncedArray() {
        return mSyncHelper.createNotSyncedVehicleDamageJsonArray();
    }

    @Override
    public JSONArray createServiceContractNotSyncedArray() {
        return mSyncHelper.createNotSyncedServiceContractJsonArray();
    }

    @Override
    public JSONArray createTransactionNotSyncedArray() {
        return mSyncHelper.createNotSyncedTransactionJsonArray();
    }

    @Override
    public JSONArray createInvoiceNotSyncedArray() {
        return mSyncHelper.createNotSyncedInvoiceJsonArray();
    }

    @Override
    public JSONArray createCommissionNotSyncedArray() {
        return mSyncHelper.createNotSyncedCommissionJsonArray();
    }

    @Override
    public JSONArray createDiscountNotSyncedArray() {
        return mSyncHelper.createNotSyncedDiscountJsonArray();
    }

    @Override
    public JSONArray createServiceOrderServiceProductNotSyncedArray() {
        return mSyncHelper.createNotSyncedServiceOrderServiceProductJsonArray();
    }

    @Override
    public TotalRevenueDetail getTotalRevenueDetails(Cashier cashier) {
        return mCashierHelper.getTotalRevenueDetails(cashier);
    }

    /**
     * The payment method list must exist before the cashier query, so it is loaded first.
     */
    @Override
    public List<ReceiptTransaction> getAccountReceiptTransactions(String openingTransactionId) {
        List<PaymentMethod> paymentMethods = new ArrayList<>();

        try {
            // A failure here is printed and the query goes on with an empty payment method list.
            paymentMethods = mFinancialHelper.getAllPaymentMethods().call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCashierHelper.getAccountReceiptTransactions(paymentMethods, openingTransactionId);
    }

    @Override
    public List<ExpenseTransaction> getAccountExpenseTransactions() {
        return mCashierHelper.getAccountExpenseTransactions();
    }

    /**
     * Returns null when the read throws, so callers must handle null.
     */
    @Override
    public Cashier getCurrentCashier() {
        try {
            return mCashierHelper.getCurrentCashier().call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String fetchPrintOutCashierText(PrintOutCashier currentCashier) {
        return mCashierHelper.formatClosingCashierPrintOutText(currentCashier);
    }

    @Override
    public long countVehiclesOn() {
        // Requires setServiceOrderHelper to have run.
        return mServiceOrderHelper.countVehiclesOn();
    }

    /**
     * These fetch methods run their Callable on the calling thread and pass any exception on to
     * the caller.
     */
    @Override
    public Client fetchClientById(String clientId) throws Exception {
        return mClientHelper.getClientById(clientId).call();
    }

    @Override
    public Observable<Invoice> fetchPaidInvoice(String clientId) {
        // Subscribes on a new thread and delivers on the Android main thread, so the caller can
        // update views directly.
        return makeObservable(mInvoiceHelper.getLastPaidInvoice(clientId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Transaction fetchTransactionById(String transactionId) throws Exception {
        return mTransactionHelper.getById(transactionId).call();
    }

    @Override
    public Vehicle fetchVehicleByPlate(String plate) throws Exception {
        return mVehicleHelper.getVehicleByPlate(plate).call();
    }

    @Override
    public PaymentMethod fetchPaymentMethodById(int paymentMethodId) {
        // Returns the helper's value directly, with no Callable or exception to handle.
        return mFinancialHelper.getPaymentMethodById(paymentMethodId);
    }

    @Override
    public Discount fetchDiscountById(String discountId) throws Exception {
        return mDiscountHelper.getDiscountById(discountId).call();
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // All four reads must each emit once; if any fails, zip fails, and the
        // EstablishmentCollection constructor receives user, establishment, settings and session
        // in that order.
        return Observable.zip(makeObservable(mUserHelper.getCurrentUser()),
                makeObservable(mEstablishmentHelper.getCurrentEstablishment()),
                makeObservable(mSettingsHelper.getState()),
                makeObservable(mSessionHelper.getCurrentSession()),
                EstablishmentCollection::new);
    }

    @Override
    public void closeCurrentSession(Session currentSession) {
        // A null session is skipped with no call and no log.
        if (currentSession != null) {
            mSubscriber.add(makeObservable(mSessionHelper.closeSession(currentSession))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        // The count returned by the helper is only logged, and only when positive.
                        if (integer > 0) Log.d("TAG", "Close session with success! " + integer);
                    }, throwable -> Log.e("TAG", "Error reading from the database", throwable))
            );
        }
    }

    @Override
    public Observable<Boolean> checkCashierPermission() {
        // Reads the cashier on whichever thread subscribes; an exception from call goes to onError
        // because it is thrown inside create.
        return Observable.create(emitter -> {
            Cashier currentCashier = mCashierHelper.getCurrentCashier().call();
            // Example: an open cashier gives true; a closed one, or none, gives false.
            emitter.onNext(currentCashier != null && !currentCashier.isClosed());
        });
    }

    @Override
    public Observable<User> getCurrentUser() {
        return makeObservable(mUserHelper.getCurrentUser());
    }

    /**
     * Nothing runs on start; all work begins from the explicit calls above.
     */
    @Override
    public void start() {

    }

    @Override
    public Observable<Establishment> getCurrentEstablishment() {
        return makeObservable(mEstablishmentHelper.getCurrentEstablishment());
    }

    @Override
    public Observable<ClientInvoiceServiceContract> fetchServiceContractById(String clientId) {
        // Same scheduling as fetchPaidInvoice: a new thread for the read, main thread for
        // delivery.
        return makeObservable(mServiceContractHelper.fetchServiceContractById(clientId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Service> fetchServiceById(int serviceId) {
        return makeObservable(mServiceHelper.fetchServiceById(serviceId));
    }

    @Override
    public Observable<List<VehicleDamageCollection>> fetchVehicleDamageByPlateOrServiceOrderId(String plate, String serviceOrderId) {
        return makeObservable(mVehicleDamageHelper.getVehicleDamageByPlateOrServiceOrderId(plate, serviceOrderId));
    }

    @Override
    public int hasImagesUploading() {
        // closeSession treats any nonzero count as images still uploading.
        return mSyncHelper.hasImagesUploading();
    }

    @Override
    public Observable<EstablishmentSetting> getEstablishmentSetting() {
        return makeObservable(mSettingsHelper.getState());
    }

    @Override
    public List<ServiceOrderService> fetchServicesByServiceOrder(String serviceOrderId) throws Exception {
        return mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrderId).call();
    }

    public void setServiceOrderHelper(ServiceOrderHelper serviceOrderHelper) {
        // Throws NullPointerException on null; it must be called before any method that uses
        // mServiceOrderHelper.
        this.mServiceOrderHelper = ObjectHelper.requireNonNull(serviceOrderHelper, "ServiceOrderHelper is null");
    }

    /**
     * Refills the reference tables, then appends the transactional data from the server and marks
     * it synced. Last sync and package values are saved only at the end, so an exception part way
     * keeps the earlier stored values.
     */
    private void initialPostValid(SyncResponse data) throws Exception {
        // The manual-sync flag is cleared first because the initial sync also refreshes the
        // reference data that a manual sync would fetch.
        mSyncSharedPreferences.clearSyncManual();
        basicPostValid(data);

        List<Invoice> invoices = data.getData().getInvoices();
        mDbHelper.getInvoiceDao().create(invoices);
        // These UPDATE statements have no WHERE clause, so each sets the flag on every row of its
        // table, not only the rows just created.
        mDbHelper.getInvoiceDao().executeRaw("UPDATE invoices SET synced = 1");

        List<Client> clients = data.getData().getClients();
        mDbHelper.getClientDao().create(clients);
        mDbHelper.getClientDao().executeRaw("UPDATE clients SET synced = 1");

        List<Transaction> transactions = data.getData().getTransactions();
        mDbHelper.getTransactionDao().create(transactions);
        mDbHelper.getTransactionDao().executeRaw("UPDATE transactions SET synced = 1");

        List<ServiceOrder> serviceOrders = data.getData().getServiceOrders();
        mDbHelper.getServiceOrderDao().create(serviceOrders);
        mDbHelper.getServiceOrderDao().executeRaw("UPDATE service_orders SET synced = 1");

        mDbHelper.getVehicleDamageDao().create(data.getData().getVehicleDamages());
        mDbHelper.getVehicleDamageDao().executeRaw("UPDATE vehicle_damages SET synced = 1");
        // Vehicle damages also get status 1 in a separate statement after the synced flag.
        mDbHelper.getVehicleDamageDao().executeRaw("UPDATE vehicle_damages SET status = 1");

        mDbHelper.getServiceContractDao().create(data.getData().getServiceContracts());
        mDbHelper.getServiceContractDao().executeRaw("UPDATE service_contracts SET synced = 1");

        mDbHelper.getServiceOrderServiceDao().create(data.getData().getServiceOrderServices());
        mDbHelper.getServiceOrderServiceDao().executeRaw("UPDATE service_order_services SET synced = 1");

        mDbHelper.getDiscountDao().create(data.getData().getDiscounts());
        mDbHelper.getDiscountDao().executeRaw(" UPDATE discount SET synced = 1");

        mDbHelper.getServiceOrderServiceProductDao().create(data.getData().getServiceOrderServiceProducts());
        // Here synced and status are set in one statement.
        mDbHelper.getServiceOrderServiceProductDao().executeRaw(" UPDATE service_order_service_products SET synced = 1, status = 1");

        // Reached only when every insert above succeeded, since any of them throws out of this
        // method first.
        mSyncSharedPreferences.setLastSync(data.getData().getLastSync());
        mSyncSharedPreferences.setPremiumPackage(data.getData().getPremiumPackage());
        mSyncSharedPreferences.setBoostPackage(data.getData().getBoostPackage());
    }

    /**
     * Only the reference data is refreshed; the view hears of it after the writes, on the thread
     * that called back into manualSync.
     */
    private void manualPostValid(SyncResponse data) throws Exception {
        mSyncSharedPreferences.clearSyncManual();
        basicPostValid(data);
        mView.manualSyncPostValid();
    }

    /**
     * Each of these tables is also filled by basicPostValid, so reference data is replaced on
     * every sync rather than appended.
     */
    private void clearBasicSynchronizationTables() {
        try {
            TableUtils.clearTable(mDbHelper.getConnectionSource(), Account.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), Category.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), CostCenter.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), EstablishmentSetting.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), PaymentMethod.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), Service.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), Price.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), SpecialPrice.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), ItemPrice.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), ItemSpecialPrice.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), VehiclePart.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), VehicleDamageType.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), VehicleDamageCategory.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), Commissioned.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), CommissionSetting.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), ServiceCategory.class);
            TableUtils.clearTable(mDbHelper.getConnectionSource(), ServiceProduct.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void basicPostValid(SyncResponse data) throws Exception {
        clearBasicSynchronizationTables();

        // The settings object is dereferenced without a check, so the reply must always contain
        // one.
        EstablishmentSetting establishmentSetting = data.getData().getEstablishmentSetting();

        // The logo is reworked only when the string is non-empty; otherwise the setting is stored
        // as received.
        if (!TextUtils.isEmpty(establishmentSetting.getPathLogo())) {
            String logo = establishmentSetting.getPathLogo();
            // Base64 flag 0 is the default mode; the bytes are decoded with 160 by 160 as the
            // requested size, then resized again with 160.
            Bitmap bitmap = BitmapUtils.decodeBitmapFromBytes(Base64.decode(logo, 0), 160, 160);
            bitmap = BitmapUtils.getResizedBitmap(bitmap, 160);
            ByteArrayOutputStream streamLogo = new ByteArrayOutputStream();
            // Base64-encoded PNG data starts with 'i'
            bitmap.compress(logo.charAt(0) == 'i' ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, streamLogo);
            byte[] byteArrayLogo = streamLogo.toByteArray();
            // Stores the re-encoded image in place of the downloaded string, so the settings row
            // keeps the reworked logo at quality 100.
            establishmentSetting.setPathLogo(Base64.encodeToString(byteArrayLogo, 0));
        }

        // The automatic RPS object is serialized to a JSON string with Gson so it fits a string
        // column.
        establishmentSetting.setRpsAutomaticGenerate(new Gson().toJson(establishmentSetting.getRpsAutomaticGenerateObject()));
        // createOrUpdate writes the one settings row into the table cleared just before.
        mDbHelper.getSettingsDao().createOrUpdate(establishmentSetting);
        mDbHelper.getAccountDao().create(data.getData().getAccounts());
        mDbHelper.getPaymentMethodDao().create(data.getData().getPaymentMethods());

        // Each server price becomes a Price row: tolerance and maximum period pass through
        // convertMinutesToSeconds, while maximum value and the flags are copied unchanged.
        for (E_Price e_price : data.getData().getPrices()) {
            Price price = new Price(e_price.getTypePrice(),
                    e_price.getCovenant(),
                    convertMinutesToSeconds(e_price.getTolerance()),
                    e_price.getDefault(),
                    convertMinutesToSeconds(e_price.getMaximumPeriod()),
                    e_price.getMaximumValue(),
                    e_price.getInvisible());
            mDbHelper.getPriceDao().createOrUpdate(price);

            // getItems is iterated without a null check, so the server must send an item list with
            // each price.
            for (E_ItemPrice e_itemPrice : e_price.getItems()) {
                // The ItemPrice constructor takes period before since, the reverse of
                // ItemSpecialPrice below; keep the orders when editing.
                ItemPrice itemPrice = new ItemPrice(e_itemPrice.getItemId(),
                        e_itemPrice.getPrice(),
                        convertMinutesToSeconds(e_itemPrice.getPeriod()),
                        convertMinutesToSeconds(e_itemPrice.getSince()),
                        e_itemPrice.getTypePrice());
                mDbHelper.getItemPriceDao().createOrUpdate(itemPrice);
            }

            // Special prices may be absent and single entries may be null; both cases are skipped.
            List<E_SpecialPrices> prices = e_price.getSpecialPrices();
            if (prices != null) {
                for (E_SpecialPrices e_specialPrices : prices) {
                    if (e_specialPrices != null) {
                        // Only the tolerance is converted; start time, end time and the week-day
                        // JSON string are stored as received.
                        SpecialPrice specialPrice = new SpecialPrice(
                                e_specialPrices.getTypePrice(),
                                e_specialPrices.getDescription(),
                                e_specialPrices.getCompulsory(),
                                convertMinutesToSeconds(e_specialPrices.getTolerance()),
                                e_specialPrices.getStartTime(),
                                e_specialPrices.getEndTime(),
                                e_specialPrices.getWeekDaysJsonString(),
                                e_specialPrices.getMaximumValue());
                        mDbHelper.getSpecialPriceDao().createOrUpdate(specialPrice);

                        // Unlike the plain price items, these items are null-checked before the
                        // loop.
                        if (e_specialPrices.getItems() != null) {
                            for (E_ItemSpecialPrice e_itemSpecialPrice : e_specialPrices.getItems()) {
                                ItemSpecialPrice itemSpecialPrice = new ItemSpecialPrice(
                                        e_itemSpecialPrice.getItemId(),
                                        convertMinutesToSeconds(e_itemSpecialPrice.getSince()),
                                        convertMinutesToSeconds(e_itemSpecialPrice.getPeriod()),
                                        e_itemSpecialPrice.getPrice(),
                                        e_itemSpecialPrice.getDescription(),
                                        e_itemSpecialPrice.getTypePrice());
                                mDbHelper.getItemSpecialPriceDao().createOrUpdate(itemSpecialPrice);
                            }
                        }
                    }
                }
            }
        }

        // The remaining lists are inserted with create; their tables were emptied above, so the
        // inserted rows do not collide with earlier ones.
        mDbHelper.getServiceCategoryDao().create(data.getData().getServiceCategories());
        mDbHelper.getCategoryDao().create(data.getData().getCategories());
        mDbHelper.getCostCenterDao().create(data.getData().getCostCenters());
        mDbHelper.getServiceDao().create(data.getData().getServices());
        mDbHelper.getVehiclePartDao().create(data.getData().getVehicleParts());
        mDbHelper.getVehicleDamageCategoryDao().create(data.getData().getDamageCategories());
        mDbHelper.getVehicleDamageTypeDao().create(data.getData().getDamageTypes());
        mDbHelper.getCommissionedDao().create(data.getData().getCommissioners());
        mDbHelper.getCommissionSettingDao().create(data.getData().getCommissionSettings());
        mDbHelper.getServiceProductDao().create(data.getData().getServiceProducts());
    }
}

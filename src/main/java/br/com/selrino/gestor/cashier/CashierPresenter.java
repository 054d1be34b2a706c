/*
 * Coordinates the cashier screen: it opens and closes a cashier through a remote API, keeps the
 * local database in step with the server's replies, closes the session, loads the closing figures
 * and forwards print jobs. Closing runs in two stages. Database reads and the print summary are
 * built on a new thread, and then the API call is made from the main thread with every
 * not-yet-synced record. The fields mCashier, mAccount, mPrintOutCashierJson and mTotalRevenue
 * carry data between those background and main-thread stages. The view, settings, printer and
 * service-order helpers arrive through setters and must be set before the methods that use them.
 */
package br.com.selrino.gestor.cashier;

import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesCashierApi;
import br.com.selrino.gestor.api.AsyncServicesSessionApiImpl;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Account;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.success.CloseCashierResponse;
import br.com.selrino.gestor.model.dto.success.CloseSessionResponse;
import br.com.selrino.gestor.model.dto.success.OpenCashierResponse;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.TotalRevenueDetail;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;

import retrofit2.HttpException;

public class CashierPresenter implements CashierContract.Presenter {

    private final AsyncServicesCashierApi mService;
    private final CashierHelper mCashierHelper;
    private final TransactionHelper mTransactionHelper;
    private final FinancialHelper mFinancialHelper;
    private final ServiceOrderServiceHelper mServiceOrderServiceHelper;
    private final SyncSharedPreferences mSyncSharedPreferences;
    private final SyncHelper mSyncHelper;
    private final CurrentUserSharedPreferences mUserPrefs;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SessionHelper mSessionHelper;
    private final VehicleHelper mVehicleHelper;
    /**
     * Every subscription started here is added to this container, so clearSubscriptions can
     * dispose all of them at once.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Stays null until setCashierContractView runs, and nearly every flow calls it, so that setter
     * must come first.
     */
    private CashierContract.View mView;
    /**
     * Written by closeCashier's background step and read again in the API callback, so a second
     * close started before the first finishes overwrites it.
     */
    private Cashier mCashier;
    private Account mAccount;
    /**
     * Filled by setupClosingState and never reset, so a value from an earlier call stays if a
     * later call does not reach the assignment.
     */
    private TotalRevenueDetail mTotalRevenue;
    /**
     * Closing print summary as JSON, built once and used both as the cashier's stored abstract and
     * as an API argument.
     */
    private String mPrintOutCashierJson;
    /**
     * Injected by setPrinterHelper rather than the constructor; print and printData depend on it.
     */
    private PrinterHelper mPrinterHelper;
    private final PrinterSharedPreferences mPrinterSharedPreferences;
    /**
     * Injected by setSettingsHelper; callInitialVerifications and getCurrentEstablishmentSetting
     * read it.
     */
    private SettingsHelper mSettingsHelper;
    /**
     * Injected by setServiceOrderHelper and passed into the print-out generator; it is null until
     * that setter runs.
     */
    private ServiceOrderHelper mServiceOrderHelper;

    public CashierPresenter(AsyncServicesCashierApi service,
                            CashierHelper cashierHelper,
                            TransactionHelper transactionHelper,
                            SyncHelper syncHelper,
                            ServiceOrderServiceHelper serviceOrderServiceHelper,
                            CurrentUserSharedPreferences userSharedPreferences,
                            SyncSharedPreferences syncSharedPreferences,
                            UserHelper userHelper,
                            EstablishmentHelper establishmentHelper,
                            SessionHelper sessionHelper,
                            VehicleHelper vehicleHelper) {
        mService = service;
        mCashierHelper = cashierHelper;
        mTransactionHelper = transactionHelper;
        // The financial helper is taken from the transaction helper instead of being a separate
        // constructor argument.
        mFinancialHelper = mTransactionHelper.getFinancialHelper();
        mServiceOrderServiceHelper = serviceOrderServiceHelper;
        mSyncSharedPreferences = syncSharedPreferences;
        mSyncHelper = syncHelper;
        mUserPrefs = userSharedPreferences;
        mUserHelper = userHelper;
        mEstablishmentHelper = establishmentHelper;
        mSessionHelper = sessionHelper;
        mVehicleHelper = vehicleHelper;
        // Cached for setCashierPrintMode, while fetchPrintOutCashier reads the print mode through
        // mUserPrefs at call time.
        mPrinterSharedPreferences = mUserPrefs.getPrinterSharedPreferences();
    }

    @Override
    public void closeCashier(final User user,
                             final String accountName,
                             final String closingObservation,
                             final List<String> closingAttachmentList,
                             final int establishmentId,
                             final double amountMoney) {

        // The cashier is marked as not synced before any work starts, and only a successful server
        // reply clears the flag again.
        mView.setLastCashierNotSynced(true);
        mView.showProgressAndDisableAction(true);

        // The closing time is captured once on the calling thread, so it reflects when closing was
        // requested, not when the background step runs.
        final DateTime currentDateTime = DateTimeUtil.getCurrentDateTime();
        final Gson gson = new Gson();

        // Each callable's call() may throw, and any exception thrown inside create goes to the
        // error consumer at the end of the chain instead of the API call.
        mSubscriber.add(Completable.create(emitter -> {

            // Get the account from the given account name param
            mAccount = mFinancialHelper.getAccountByName(accountName).call();

            // Get the current cashier opened in the database
            mCashier = mCashierHelper.getCurrentCashier().call();

            // Prepare cashier data that will be updated at the database
            mCashier.setClosingDateTime(currentDateTime.toString(DateTimeUtil.getDateTimeFormatter()));
            mCashier.setClosingObservation(closingObservation);
            mCashier.setAccountId(mAccount.getAccountId());

            // Attachments are serialized only when the list is non-empty; otherwise the cashier
            // keeps whatever attachments value it already had.
            if (!closingAttachmentList.isEmpty()) {
                mCashier.setClosingAttachments(gson.toJson(closingAttachmentList));
            }

            // The summary is built after the closing fields are set, so it sees the new closing
            // time, observation and account id.
            mPrintOutCashierJson = gson.toJson(fetchPrintOutCashier(mCashier, accountName, user.getName()));

            mCashier.setClosingPrintAbstract(mPrintOutCashierJson);

            emitter.onComplete();

        })
        .subscribeOn(Schedulers.newThread()) // Execute on a new thread
        .observeOn(AndroidSchedulers.mainThread()) // Receive results on the main thread
        .subscribe(() -> {
            // This runs on the main thread after the background step completes. The transaction
            // list and every not-synced JSON array are built here, as arguments, before the
            // request is sent.
            mSubscriber.add(mService.closeCashier(
                    // Cashier User Id
                    user.getUserId(),
                    // Establishment Id
                    establishmentId,
                    // Current Cashier Id
                    mCashier.getCashierId(),
                    // Account Id
                    mAccount.getAccountId(),
                    // Closing Observation
                    closingObservation,
                    // Closing Print Abstract
                    mPrintOutCashierJson,
                    // Closing Transactions
                    mCashierHelper.getAllTransactions(mCashier.getCashierId()),
                    // Closing Amount
                    amountMoney,
                    // Last Sync Date
                    mSyncSharedPreferences.getLastSync(),
                    // Create not synced serviceOrders JSON format
                    mSyncHelper.createNotSyncedServiceOrderJsonArray(),
                    mSyncHelper.createNotSyncedServiceOrderServiceJsonArray(),
                    mSyncHelper.createNotSyncedVehicleJsonArray(),
                    mSyncHelper.createNotSyncedVehicleDamageJsonArray(),
                    mSyncHelper.createNotSyncedServiceContractJsonArray(),
                    mSyncHelper.createNotSyncedClientJsonArray(),
                    mSyncHelper.createNotSyncedInvoiceJsonArray(),
                    mSyncHelper.createNotSyncedTransactionJsonArray(),
                    mSyncHelper.createNotSyncedCommissionJsonArray(),
                    mSyncHelper.createNotSyncedDiscountJsonArray(),
                    mSyncHelper.createNotSyncedServiceOrderServiceProductJsonArray(),
                    mCashier.getClosingAttachments(),
                    user.getServiceOrderCount(),
                    user.getRpsCount(),
                    new AsyncServicesCallback<CloseCashierResponse>() {
                        @Override
                        public void onLoaded(CloseCashierResponse response) {

                            // On success the pending-sync mark and the progress indicator are
                            // cleared before the payload is examined.
                            mView.setLastCashierNotSynced(false);
                            mView.showProgressAndDisableAction(false);

                            // The closing flag is cleared on every outcome: here, in onError and
                            // in the background error consumer.
                            mSyncSharedPreferences.setCashierIsBeingClosed(false);
                            final Cashier cashier = response.getData().getCashier();
                            final String lastSync = response.getData().getLastSync();

                            // A reply without a cashier is treated as a failure and shown with the
                            // generic null message.
                            if (cashier != null) {

                                try {

                                    // Prepare closing Attachments for storing at Db
                                    String closingAttachmentList = null;
                                    // The server's attachment list replaces the local one; with no
                                    // attachments the local value becomes null, not an empty JSON
                                    // array.
                                    boolean thereIsClosingAttachments = (cashier.getClosingAttachmentList() != null) && (!cashier.getClosingAttachmentList().isEmpty());
                                    if (thereIsClosingAttachments) {
                                        closingAttachmentList = gson.toJson(cashier.getClosingAttachmentList());
                                    }

                                    // Update cashier
                                    mCashier.setClosingAttachments(closingAttachmentList);
                                    // The server's closing time overwrites the local timestamp
                                    // captured before the request.
                                    mCashier.setClosingDateTime(cashier.getClosingDateTime());

                                    // Store lastSync date
                                    mSyncSharedPreferences.setLastSync(lastSync);
                                    // A count of zero updated rows is only not logged; the view
                                    // still receives the success callback.
                                    if (mCashierHelper.closeCurrentCashier(mCashier) > 0) {
                                        Log.d("TAG", "CASHIER CLOSED SUCCESSFULLY!");
                                    }

                                    // Cashier closed ok
                                    mView.onCloseCashierSuccess(mCashier.getClosingPrintAbstractObject());

                                } catch (Exception e) {
                                    // Exceptions from the local update are shown with their
                                    // message; the server has already closed the cashier at this
                                    // point.
                                    mView.showErrorMessage(e.getMessage());
                                }

                            } else {
                                mView.showErrorMessage(null);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            mView.showProgressAndDisableAction(false);
                            mSyncSharedPreferences.setCashierIsBeingClosed(false);

                            // An HTTP error body is parsed into an ApiAppErrorResponse and its
                            // data is shown; if parsing returns null, no message appears. Any
                            // other error shows the generic null message.
                            if (throwable instanceof HttpException) {
                                // Show retrofit error
                                final ApiAppErrorResponse apiAppErrorResponse = HandleUnexpectedError.parseApiAppError(((HttpException) throwable).response());
                                if (apiAppErrorResponse != null) {
                                    mView.showErrorMessage(apiAppErrorResponse.getData());
                                }
                            } else {
                                mView.showErrorMessage(null);
                            }

                        }
                    }));

            }, e -> {
                // A failure in the background step gets the same cleanup as onError, but the
                // not-synced mark set at the start stays true.
                Log.e("TAG", "closeCashierError: ", e);
                mView.showProgressAndDisableAction(false);
                mSyncSharedPreferences.setCashierIsBeingClosed(false);
                mView.showErrorMessage(null);
            }));
    }

    @Override
    public void openCashier(final List<String> openingAttachment,
                            int cashierUserId,
                            int establishmentId,
                            double openingAmount,
                            boolean isNoCashierMode) {

        // Progress stays visible until the server replies, successfully or not.
        mView.showProgressAndDisableAction(true);

        // An empty list is sent as an empty string, not "[]"; a list such as ["a.jpg"] is sent as
        // the JSON text ["a.jpg"].
        String encodedOpeningAttachments;
        // Prepare opening text data to be sent via http
        if (!openingAttachment.isEmpty()) {
            encodedOpeningAttachments = new Gson().toJson(openingAttachment);
        } else {
            encodedOpeningAttachments = "";
        }

        mSubscriber.add(mService.openCashier(cashierUserId, establishmentId, openingAmount, encodedOpeningAttachments, new AsyncServicesCallback<OpenCashierResponse>() {
            @Override
            public void onLoaded(OpenCashierResponse openCashierResponse) {

                // Progress is hidden as soon as the server answers, before the local save.
                mView.showProgressAndDisableAction(false);

                final Cashier cashier = openCashierResponse.getData();
                // The opening transaction comes from the same response data object that is saved
                // as the cashier.
                final Transaction openingTransaction = openCashierResponse.getData().getOpeningTransaction();


                // Local saving runs on a new thread. Success notifies the view with the server's
                // cashier, while a failure only marks the cashier as not opened and shows no
                // message.
                mSubscriber.add(Completable.create(emitter -> {

                    // Formatting openingAttachments if there are any
                    String openingAttachments;
                    // Format opening attachments only if there are attachments
                    if ((cashier.getOpeningAttachmentList() != null) && (!cashier.getOpeningAttachmentList().isEmpty())) {
                        openingAttachments = new Gson().toJson(cashier.getOpeningAttachmentList());
                    } else {
                        openingAttachments = null;
                    }
                    cashier.setOpeningAttachments(openingAttachments);

                    // Save cashier at database
                    if (mCashierHelper.openCashier(cashier).call() > 0) {
                        Log.d("TAG", "CASHIER OPENED SUCCESSFULLY!");
                    }

                    // Save cashier opening financial transaction at database
                    if ((openingTransaction != null) && (!isNoCashierMode)) {
                        if (mTransactionHelper.create(openingTransaction).call() > 0) {
                            Log.d("TAG", "CASHIER TRANSACTION CREATED SUCCESSFULLY!");
                        }
                    }

                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.newThread()) // Execute on a new thread
                .observeOn(AndroidSchedulers.mainThread()) // Receive results on the main thread
                .subscribe(() -> mView.onOpenCashierSuccess(cashier),
                    e -> mView.setCashierOpened(false)));
            }

            @Override
            public void onError(Throwable throwable) {

                mView.showProgressAndDisableAction(false);
                // The view is told the cashier is not open before any error message is chosen; the
                // message rules match those of closeCashier.
                mView.setCashierOpened(false);

                if (throwable instanceof HttpException) {
                    // Show retrofit error
                    final ApiAppErrorResponse apiAppErrorResponse = HandleUnexpectedError.parseApiAppError(((HttpException) throwable).response());
                    if (apiAppErrorResponse != null) {
                        mView.showErrorMessage(apiAppErrorResponse.getData());
                    }
                } else {
                    mView.showErrorMessage(null);
                }

            }
        }));
    }

    /**
     * Wraps the helper's callable with makeObservable; unlike getCurrentEstablishmentSetting, no
     * schedulers are applied here, so the caller chooses them.
     */
    @Override
    public Observable<Cashier> getCurrentCashier() {
        return this.makeObservable(mCashierHelper.getCurrentCashier());
    }

    /**
     * Delegates to the cashier helper with the other helpers passed in. The print mode is read
     * from preferences on each call, so setCashierPrintMode affects later summaries.
     */
    @Override
    public PrintOutCashier fetchPrintOutCashier(Cashier cashier,
                                                String accountName,
                                                String fullUserName) {
        return mCashierHelper.generateClosingCashierPrintOut(
                cashier,
                accountName,
                fullUserName,
                mTransactionHelper,
                mServiceOrderHelper,
                mServiceOrderServiceHelper,
                mVehicleHelper,
                mUserPrefs.getPrinterSharedPreferences().getCashierPrintMode());
    }

    /**
     * Pure delegation: turns an already built summary into its printable text form.
     */
    @Override
    public String fetchPrintOutCashierText(PrintOutCashier printOutCashier) {
        return mCashierHelper.formatClosingCashierPrintOutText(printOutCashier);
    }

    /**
     * Closing a session uses a new session API instance instead of the injected service.
     */
    @Override
    public void closeSession(final User user,
                             final String closeDate,
                             final String lastSync,
                             int establishmentId,
                             int sessionId) {

        // Shows progress before the request; both callbacks hide it again.
        mView.showProgressAndDisableAction(true);

        AsyncServicesSessionApiImpl session = new AsyncServicesSessionApiImpl();

        // Every sync array sent here is a new empty JSONArray, so only the ids, the close date,
        // the last sync and the two counters carry data.
        mSubscriber.add(session.closeSession(
                // Closing User Id
                user.getUserId(),
                // Establishment Id
                establishmentId,
                // Current Session Id
                sessionId,
                // Closing Date Time
                closeDate,
                // Last Sync Date
                lastSync,
                // Closing ServiceOrders
                new JSONArray(),
                // Services
                new JSONArray(),
                // Closing Vehicles
                new JSONArray(),
                // Vehicles damages
                new JSONArray(),
                // Closing ServiceContracts
                new JSONArray(),
                // Closing Clients
                new JSONArray(),
                // Invoices
                new JSONArray(),
                // Transactions
                new JSONArray(),
                // Commissions
                new JSONArray(),
                // Discounts
                new JSONArray(),
                // Service order service products
                new JSONArray(),
                user.getServiceOrderCount(),
                user.getRpsCount(),
                new AsyncServicesCallback<CloseSessionResponse>() {

                    @Override
                    public void onLoaded(CloseSessionResponse closeSessionResponse) {

                        Log.d("TAG", "onLoaded: " + closeSessionResponse.toString());

                        mView.showProgressAndDisableAction(false);
                        // After a successful reply the view closes the session in preferences,
                        // given null and the CLOSE constant.
                        mView.closeSessionInPreferences(null, BasePresenter.CLOSE);

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // Errors are logged and then reported with the same HTTP and generic rules
                        // as the cashier calls.
                        Log.d("TAG", "onError: " + throwable.getMessage());
                        mView.showProgressAndDisableAction(false);

                        if (throwable instanceof HttpException) {
                            // Show retrofit error
                            final ApiAppErrorResponse apiAppErrorResponse = HandleUnexpectedError.parseApiAppError(((HttpException) throwable).response());
                            if (apiAppErrorResponse != null) {
                                mView.showErrorMessage(apiAppErrorResponse.getData());
                            }
                        } else {
                            mView.showErrorMessage(null);
                        }

                    }
                }));
    }

    @Override
    public void clearSubscriptions() {
        // CompositeDisposable.clear disposes every tracked subscription but leaves the container
        // usable, so later calls can still add to it.
        mSubscriber.clear();
    }

    @Override
    public void print(String data) {
        // Sends raw text to the printer; mPrinterHelper must have been set first.
        mPrinterHelper.printText(data);
    }

    @Override
    public void printData(PrintOutCashier printOutCashier) {
        // Prints the structured summary instead of preformatted text.
        mPrinterHelper.printData(printOutCashier);
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {

        // Reads the user, establishment, settings and session on a new thread and emits them as
        // one EstablishmentCollection; an exception from any read becomes onError.
        return Observable.<EstablishmentCollection>create(emitter -> {

            final User currentUser = mUserHelper.getCurrentUser().call();
            final Establishment currentEstablishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting establishmentSettings = mSettingsHelper.getState().call();
            final Session currentSession = mSessionHelper.getCurrentSession().call();

            // Wrap data and emit it
            final EstablishmentCollection data = new EstablishmentCollection(currentUser, currentEstablishment, establishmentSettings, currentSession);

            emitter.onNext(data);
        })
        .subscribeOn(Schedulers.newThread()) // Execute on a new thread
        .observeOn(AndroidSchedulers.mainThread()); // Receive results on the main thread
    }

    @Override
    public Observable<EstablishmentSetting> getCurrentEstablishmentSetting() {
        // Same threading as the initial checks: the settings read runs on a new thread and is
        // delivered on the main thread.
        return this.makeObservable(mSettingsHelper.getState())
                .subscribeOn(Schedulers.newThread()) // Execute on a new thread
                .observeOn(AndroidSchedulers.mainThread()); // Receive results on the main thread
    }

    @Override
    public void setupClosingState(Cashier cashier) {

        // Filled on the background thread and read on the main thread only after completion, so
        // the view gets the finished list.
        final List<String> paymentMethodsList = new ArrayList<>();

        mSubscriber.add(Completable.create(emitter -> {

            //Checks to see if exists a cashier. If is true, fetch necessary data.
            if (mUserPrefs.thereIsCurrentCashier()) {

                // Checks that the given cashier has a linked account before loading any totals.
                Account account = mFinancialHelper.getCashierAccount(cashier).call();

                // If the cashier has an account
                if (account != null) {

                    // Fetch this cashier total revenue details
                    List<String> accountNames = mFinancialHelper.getFinancialAccountsNames().call();
                    // Revenue details and account names are fetched only when the cashier has an
                    // account.
                    mTotalRevenue = mCashierHelper.getTotalRevenueDetails(cashier);
                    paymentMethodsList.addAll(accountNames);

                }

                emitter.onComplete();
            }

        })
        .subscribeOn(Schedulers.newThread()) // Execute on a new thread
        .observeOn(AndroidSchedulers.mainThread()) // Receive results on the main thread
        .subscribe(() -> {

            // If the total revenue was loaded
            if (mTotalRevenue != null && mTotalRevenue.getTotalMoney() != null) {
                mView.setupClosingState(paymentMethodsList, mTotalRevenue.getTotalMoney());
            }
            else {
                mView.showErrorMessageWhenClosingCashier();
            }

        }, e -> Log.d("TAG", "Error reading from the database", e)));
    }

    @Override
    public int hasImagesUploading() {
        // Returns the sync helper's count of images still uploading, for callers to check before
        // acting.
        return mSyncHelper.hasImagesUploading();
    }

    @Override
    public void setCashierPrintMode(String cashierPrintMode) {
        // Stores the print mode that fetchPrintOutCashier reads on its next call.
        mPrinterSharedPreferences.setCashierPrintMode(cashierPrintMode);
    }

    @Override
    public User getCurrentUser() {
        // Runs synchronously on the calling thread; any exception is logged and null is returned,
        // so callers must handle null.
        try {
            return mUserHelper.getCurrentUser().call();
        } catch (Exception e) {
            Log.e("TAG", "getCurrentUserError: ", e);
        }
        return null;
    }

    @Override
    public Establishment getEstablishment() {
        // Same pattern as getCurrentUser: a synchronous read, with null on failure.
        try {
            return mEstablishmentHelper.getCurrentEstablishment().call();
        } catch (Exception e) {
            Log.e("TAG", "getEstablishmentError: ", e);
        }
        return null;
    }

    public void setCashierContractView(CashierContract.View cashierContractView) {
        // ObjectHelper.requireNonNull throws a NullPointerException with the given message. The
        // setter then registers this presenter with the view, linking the two both ways.
        mView = ObjectHelper.requireNonNull(cashierContractView, "CashierContract.View is null");
        mView.setPresenter(this);
    }

    public void setSettingsHelper(SettingsHelper settingsHelper) {
        // Rejects null, so the settings-based methods can read mSettingsHelper once this has been
        // called.
        mSettingsHelper = ObjectHelper.requireNonNull(settingsHelper, "SettingsHelper is null");
    }

    public void setPrinterHelper(final PrinterHelper printerHelper) {
        // Rejects null; needed before print and printData.
        mPrinterHelper = ObjectHelper.requireNonNull(printerHelper, "PrinterHelper is null");
    }

    public void setServiceOrderHelper(ServiceOrderHelper serviceOrderHelper) {
        // Rejects null; needed before fetchPrintOutCashier so the generator gets a real helper.
        mServiceOrderHelper = ObjectHelper.requireNonNull(serviceOrderHelper, "ServiceOrderHelper is null");
    }

    /**
     * Does nothing on start; all loading happens through the explicit calls above.
     */
    @Override
    public void start() {

    }

}

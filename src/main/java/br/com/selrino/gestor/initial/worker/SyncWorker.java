/*
 * Runs as a WorkManager worker that pushes local changes to the server and merges the server's
 * reply into the local database and shared preferences. doWork first checks for a logged-in user,
 * a recorded last sync and no cashier close in progress. If all three hold, it builds JSONArrays
 * of unsynced records plus four arrays of already-synced ones and sends them in a single automatic
 * sync call. A usable response resets a shared-preference non-sync counter and is applied kind by
 * kind; a null response, a failed call or any thrown exception adds one to that counter. Every run
 * ends by notifying the static observer handler and reporting success.
 */
package br.com.selrino.gestor.initial.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesSyncApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.sync.AutomaticSyncData;
import br.com.selrino.gestor.model.dto.sync.AutomaticSyncResponse;
import br.com.selrino.gestor.observers.AutomaticSyncObserver;
import br.com.selrino.gestor.observers.Notification;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.ObserversHandler;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public class SyncWorker extends Worker implements Observable<AutomaticSyncObserver> {
    /**
     * Exposed so that enqueueing code can refer to this work by one fixed name.
     */
    public static final String UNIQUE_WORK_NAME = "automatic_sync";
    /**
     * 59 * 1000L gives 59,000 milliseconds, that is 59 seconds; ONE_SECOND below is 1,000
     * milliseconds.
     */
    public static final long INITIAL_DELAY = 59 * 1000L;
    public static final long ONE_SECOND = 1000L;
    /**
     * Static, so every worker instance and any outside code share one observer list: adding or
     * removing through any instance, or through getSyncObserversHandler, changes the same handler.
     */
    private final static ObserversHandler<AutomaticSyncObserver> syncObserversHandler = new ObserversHandler<>();
    private final SyncHelper mSyncHelper;
    private final SyncSharedPreferences mSyncSharedPreferences;
    private final CashierHelper mCashierHelper;
    private final Context mContext;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SessionHelper mSessionHelper;
    /**
     * Assigned only when the guard in doWork passes and the request is made; otherwise it stays
     * null and the finally block skips disposal.
     */
    private Disposable mDisposable;

    /**
     * All five helpers wrap the same DatabaseHelper taken from App, so they read and write one
     * database.
     */
    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
        DatabaseHelper dbHelper = App.getDbHelper(context);
        mSyncSharedPreferences = new SyncSharedPreferences(context);
        mCashierHelper = new CashierHelper(dbHelper);
        mSyncHelper = new SyncHelper(dbHelper);
        mUserHelper = new UserHelper(dbHelper);
        mEstablishmentHelper = new EstablishmentHelper(dbHelper);
        mSessionHelper = new SessionHelper(dbHelper);
    }

    public static ObserversHandler<AutomaticSyncObserver> getSyncObserversHandler() {
        return syncObserversHandler;
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i("SyncWork", "Start sync.");
        try {
            // call() runs the query here on the worker thread; anything it throws lands in the
            // catch below and counts as one failed sync.
            User currentUser = mUserHelper.getCurrentUser().call();

            // Validate if the user is logged in, if a previous sync was executed
            // and the cashier is not being closed
            Session currentSession = mSessionHelper.getCurrentSession().call();
            // When this guard fails, nothing is sent and the counter is left unchanged, but the
            // run still ends with observers notified and success returned.
            if (currentUser != null &&
                    mSyncSharedPreferences.hasLastSync() &&
                    !mSyncSharedPreferences.cashierIsBeingClosed()) {
                AsyncServicesSyncApiImpl syncService =
                        new AsyncServicesSyncApiImpl();

                // Create arrays with unsynced data
                JSONArray notSyncedServiceOrders = mSyncHelper.createNotSyncedServiceOrderJsonArray();
                JSONArray notSyncedVehicles = mSyncHelper.createNotSyncedVehicleJsonArray();
                JSONArray notSyncedVehicleDamages = mSyncHelper.createNotSyncedVehicleDamageJsonArray();
                JSONArray notSyncedClients = mSyncHelper.createNotSyncedClientJsonArray();
                JSONArray notSyncedServiceContracts = mSyncHelper.createNotSyncedServiceContractJsonArray();
                JSONArray notSyncedInvoices = mSyncHelper.createNotSyncedInvoiceJsonArray();
                JSONArray notSyncedTransactions = mSyncHelper.createNotSyncedTransactionJsonArray();
                JSONArray notSyncedServiceOrderServices = mSyncHelper.createNotSyncedServiceOrderServiceJsonArray();
                JSONArray notSyncedImages = mSyncHelper.createNotSyncedImageJsonArray();
                JSONArray notSyncedCommissions = mSyncHelper.createNotSyncedCommissionJsonArray();
                JSONArray notSyncedDiscounts = mSyncHelper.createNotSyncedDiscountJsonArray();
                JSONArray notSyncedServiceOrderServiceProducts = mSyncHelper.createNotSyncedServiceOrderServiceProductJsonArray();

                // Alongside the pending records, four arrays built from already-synced service
                // orders, plates, invoices and transactions go with the request.
                JSONArray previousSyncServiceOrders = mSyncHelper.createSyncedServiceOrderJsonArray();
                JSONArray previousSyncVehicles = mSyncHelper.createSyncedPlateArray();
                JSONArray previousSyncInvoices = mSyncHelper.createSyncedInvoiceJsonArray();
                JSONArray previousSyncTransactions = mSyncHelper.createSyncedTransactionJsonArray();

                // The establishment is read inline here, so its call() can also throw into the
                // catch; session, version, counts and the stored last sync fill the remaining
                // header arguments.
                mDisposable = syncService.automaticSyncSynchronous(
                        currentUser.getUserId(),
                        mEstablishmentHelper.getCurrentEstablishment().call().getEstablishmentId(),
                        currentSession.getSessionId(),
                        App.getVersionName(),
                        currentUser.getServiceOrderCount(),
                        currentUser.getRpsCount(),
                        mSyncSharedPreferences.getLastSync(),
                        notSyncedServiceOrders,
                        notSyncedVehicles,
                        notSyncedVehicleDamages,
                        notSyncedClients,
                        notSyncedServiceContracts,
                        notSyncedInvoices,
                        notSyncedTransactions,
                        notSyncedServiceOrderServices,
                        notSyncedImages,
                        notSyncedCommissions,
                        notSyncedDiscounts,
                        notSyncedServiceOrderServiceProducts,
                        previousSyncServiceOrders,
                        previousSyncVehicles,
                        previousSyncInvoices,
                        previousSyncTransactions,
                        new AsyncServicesCallback<AutomaticSyncResponse>() {
                            @Override
                            public void onLoaded(AutomaticSyncResponse response) {
                                // The preference checks are repeated because they can change while
                                // the request is in flight; if the cashier began closing
                                // meanwhile, the response is dropped and counted as a failure,
                                // just like a null response.
                                if (response == null ||
                                        !mSyncSharedPreferences.hasLastSync() ||
                                        mSyncSharedPreferences.cashierIsBeingClosed()) {
                                    increaseNonSyncCounter();
                                } else {
                                    // Any usable response resets the counter to 0, for example
                                    // from 3 after three failed runs.
                                    emptyNonSyncCounter();
                                    AutomaticSyncData syncData = response.getData();
                                    // The server's lastSync is stored first and then handed to
                                    // most process calls; clients and images are processed without
                                    // it.
                                    String lastSync = syncData.getLastSync();

                                    // Update last sync
                                    mSyncSharedPreferences.setLastSync(lastSync);

                                    // Update current shared preferences values
                                    mSyncSharedPreferences.setSessionLogout(syncData.getSessionLogout());
                                    mSyncSharedPreferences.setDebitWarning(syncData.getDebitWarning());
                                    mSyncSharedPreferences.setPremiumPackage(syncData.getPremiumPackage());
                                    mSyncSharedPreferences.setBoostPackage(syncData.getBoostPackage());

                                    mSyncHelper.updateAppVersion(syncData.getAppVersion());
                                    mSyncHelper.updateEstablishmentAppPermission(syncData.getAppPermission());

                                    // Insert or update client sync data
                                    mSyncHelper.processClientSyncData(syncData.getClients());

                                    // Insert or update invoice sync data
                                    mSyncHelper.processInvoiceSyncData(syncData.getInvoices(), lastSync);

                                    // Insert or update transaction sync data
                                    mSyncHelper.processTransactionSyncData(syncData.getTransactions(), lastSync);

                                    // Insert or update service order sync data
                                    mSyncHelper.processServiceOrderSyncData(syncData.getServiceOrders(), lastSync);

                                    // Insert or update vehicle sync data
                                    mSyncHelper.processVehicleSyncData(syncData.getVehicles(), lastSync);

                                    // Insert or update vehicle damages sync data
                                    mSyncHelper.processVehicleDamageSyncData(syncData.getVehicleDamages(), lastSync);

                                    // Insert or update service contract sync data
                                    mSyncHelper.processServiceContractSyncData(syncData.getServiceContracts(), lastSync);

                                    // Insert or update service orders service sync data
                                    mSyncHelper.processServiceOrderServiceSyncData(syncData.getServiceOrderServices(), lastSync);

                                    // Insert or update image sync data
                                    mSyncHelper.processImageSyncData(syncData.getImages());

                                    // Insert or update commission sync data
                                    mSyncHelper.processCommissionSyncData(syncData.getCommissions(), lastSync);

                                    // Insert or update discount sync data
                                    mSyncHelper.processDiscountSyncData(syncData.getDiscounts(), lastSync);

                                    // Insert or update service order service product sync data
                                    mSyncHelper.processServiceOrderServiceProductSyncData(
                                            syncData.getServiceOrderServiceProducts(), lastSync);

                                    // Update current cashier info
                                    mSyncHelper.updateCurrentCashier(
                                            syncData.getCashier(), mCashierHelper, mSyncSharedPreferences);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request counts the same as a null response or a dropped
                                // one.
                                increaseNonSyncCounter();
                            }
                        });
            }
        } catch (Exception exception) {
            // Any exception while reading the user, session or establishment, building the arrays
            // or starting the request adds one failure.
            increaseNonSyncCounter();
        } finally {
            // Runs on every path, so a request that was made always has its disposable released
            // before the worker returns.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
        }

        return endSyncWork();
    }

    @Override
    public void addObserver(AutomaticSyncObserver observer) {
        syncObserversHandler.addObserver(observer);
    }

    @Override
    public void removeObserver(AutomaticSyncObserver observer) {
        syncObserversHandler.removeObserver(observer);
    }

    @Override
    public void notifyObservers(Notification<AutomaticSyncObserver> notification) {
        syncObserversHandler.notifyObservers(notification);
    }

    @Override
    public void clearObservers() {
        syncObserversHandler.clearObservers();
    }

    private Result endSyncWork() {
        Log.i("SyncWork", "End sync.");
        // Observers are told the run has finished on every run, whether it synced, was skipped or
        // failed, so they cannot tell the outcome from this notification alone.
        syncObserversHandler.notifyObservers(AutomaticSyncObserver::onSyncWorkerFinish);
        return Result.success();
    }

    /**
     * Reads, adds one and writes back: a stored 2 becomes 3.
     */
    private void increaseNonSyncCounter() {
        int counter = mSyncSharedPreferences.getNonSyncCounter();
        counter += 1;
        mSyncSharedPreferences.setNonSyncCounter(counter);
    }

    private void emptyNonSyncCounter() {
        mSyncSharedPreferences.setNonSyncCounter(0);
    }
}

/*
 * Presenter for a vehicle that is inside the establishment: it connects the screen to local data
 * helpers and to the remote service-order API for pricing, payment, post-paid invoices,
 * cancellation, sync, discounts, products and printing. Most methods call a helper `Callable`
 * synchronously, or wrap it with `makeObservable` and subscribe. Background subscriptions are
 * collected in `mSubscriber` so `clearSubscriptions` can dispose them together. Payment runs
 * either locally (`payServiceOrder`) or through the API (`apiServiceOrderPayment`); both end by
 * storing the paid plate in user preferences and sending the view to the next screen.
 * `setPrinterHelper` and `setServiceHelper` must be called before printing,
 * `callInitialVerifications` or `fetchServiceById`, because those two helpers are not constructor
 * arguments.
 */
package br.com.selrino.gestor.vehicle.onestablishment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesServiceOrderApi;
import br.com.selrino.gestor.api.AsyncServicesServiceOrderApiImpl;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.enums.EnumFinancialSituation;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.CommissionHelper;
import br.com.selrino.gestor.helpers.DiscountHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceCategoryHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceProductHelper;
import br.com.selrino.gestor.helpers.ServiceProductHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.success.PayServiceOrderData;
import br.com.selrino.gestor.model.dto.success.PayServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.SyncServiceOrderData;
import br.com.selrino.gestor.model.dto.success.SyncServiceOrderResponse;
import br.com.selrino.gestor.model.dto.sync.ClientSyncData;
import br.com.selrino.gestor.model.dto.sync.ServiceOrderSyncData;
import br.com.selrino.gestor.model.dto.sync.TransactionSyncData;
import br.com.selrino.gestor.model.dto.sync.VehicleSyncData;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.json.JSONArray;

import retrofit2.HttpException;

/**
 * Implements the contract's `Presenter`. The view receives this instance through `setPresenter` at
 * the end of the constructor.
 */
public class VehicleOnEstablishmentPresenter implements VehicleOnEstablishmentContract.Presenter {

    /**
     * Remote API client. Only `syncServiceOrder` and `apiServiceOrderPayment` use it.
     */
    private final AsyncServicesServiceOrderApi mService;

    /**
     * Holds the disposables of subscriptions started here, such as sync, payment, record updates,
     * damage and product reads. `clear()` in `clearSubscriptions` disposes them all but leaves the
     * container usable for later `add` calls.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    private final VehicleOnEstablishmentContract.View mView;

    private final ServiceOrderHelper mServiceOrderHelper;

    private final ClientHelper mClientHelper;

    private final FinancialHelper mFinancialHelper;

    private final VehicleHelper mVehicleHelper;

    private final PriceHelper mPriceHelper;

    private final TransactionHelper mTransactionHelper;

    private final SettingsHelper mSettingsHelper;

    private final EstablishmentHelper mEstablishmentHelper;

    private final UserHelper mUserHelper;

    private final InvoiceHelper mInvoiceHelper;

    private final VehicleDamageHelper mVehicleDamageHelper;

    private final ServiceContractHelper mServiceContractHelper;

    private final ServiceOrderServiceHelper mServiceOrderServiceHelper;

    private final CashierHelper mCashierHelper;

    private final CommissionHelper mCommissionHelper;

    private final ServiceCategoryHelper mServiceCategoryHelper;

    private final DiscountHelper mDiscountHelper;

    private final ServiceProductHelper mServiceProductHelper;

    private final ServiceOrderServiceProductHelper mServiceOrderServiceProductHelper;

    /**
     * Not final and not set by the constructor: it stays null until `setServiceHelper` runs, and
     * `callInitialVerifications` and `fetchServiceById` dereference it.
     */
    private ServiceHelper mServiceHelper;

    /**
     * Builds the "not synced" JSON arrays sent to the API and applies the sync data the API
     * returns to local storage.
     */
    private SyncHelper mSyncHelper;

    /**
     * Set only through `setPrinterHelper`. `print`, `printData` and `printServiceOrderCanceled`
     * send their output through it.
     */
    private PrinterHelper mPrinterHelper;

    /**
     * The last price calculation started. It lets `calculateServiceOrderPrice` skip a new request
     * while one is running, and lets `killPriceCalculation` stop it.
     */
    private CalculateServiceOrderPrice mCalculateServiceOrderPrice;

    /**
     * Takes the concrete API implementation and every helper except the printer and service
     * helpers. Only the view is checked for null.
     */
    public VehicleOnEstablishmentPresenter(
            VehicleOnEstablishmentContract.View view,
            AsyncServicesServiceOrderApiImpl service,
            ServiceOrderHelper serviceOrderHelper,
            SyncHelper syncHelper,
            ClientHelper clientHelper,
            PriceHelper priceHelper,
            TransactionHelper transactionHelper,
            InvoiceHelper invoiceHelper,
            SettingsHelper settingsHelper,
            VehicleHelper vehicleHelper,
            EstablishmentHelper establishmentHelper,
            UserHelper userHelper,
            VehicleDamageHelper vehicleDamageHelper,
            ServiceOrderServiceHelper serviceOrderServiceHelper,
            ServiceContractHelper serviceContractHelper,
            CashierHelper cashierHelper,
            CommissionHelper commissionHelper,
            ServiceCategoryHelper serviceCategoryHelper,
            DiscountHelper discountHelper,
            ServiceProductHelper serviceProductHelper,
            ServiceOrderServiceProductHelper serviceOrderServiceProductHelper) {
        // RxJava's `requireNonNull` throws a `NullPointerException` with this message when `view`
        // is null, so a presenter without a view cannot be built.
        mView = ObjectHelper.requireNonNull(view, "VehicleOnEstablishmentContract.View is null");
        mService = service;
        mServiceOrderHelper = serviceOrderHelper;
        mSyncHelper = syncHelper;
        mClientHelper = clientHelper;
        // The financial helper is taken from the transaction helper rather than passed in, so
        // `transactionHelper` must not be null here.
        mFinancialHelper = transactionHelper.getFinancialHelper();
        mVehicleHelper = vehicleHelper;
        mPriceHelper = priceHelper;
        mTransactionHelper = transactionHelper;
        mSettingsHelper = settingsHelper;
        mSyncHelper = syncHelper;
        mEstablishmentHelper = establishmentHelper;
        mUserHelper = userHelper;
        mInvoiceHelper = invoiceHelper;
        mVehicleDamageHelper = vehicleDamageHelper;
        mServiceContractHelper = serviceContractHelper;

        mServiceOrderServiceHelper = serviceOrderServiceHelper;
        mCashierHelper = cashierHelper;

        mCommissionHelper = commissionHelper;
        mServiceCategoryHelper = serviceCategoryHelper;

        mDiscountHelper = discountHelper;
        mServiceProductHelper = serviceProductHelper;
        mServiceOrderServiceProductHelper = serviceOrderServiceProductHelper;
        // Registered last, so the view gets a presenter whose constructor fields are all assigned.
        mView.setPresenter(this);
    }


    /**
     * Persists each contract one by one through the helper. An empty list writes nothing.
     * `payServiceOrder` and `cancel` call this after contract usage has been changed in memory.
     */
    @SuppressLint("RxSubscribeOnError")
    @Override
    public void updateServiceContractList(List<ServiceContract> serviceContractList) {
        for (ServiceContract contract : serviceContractList) {
            mServiceContractHelper.update(contract);
        }
    }


    /**
     * Returns the helper's created-or-updated entries. `payServiceOrder` passes that returned list
     * on so products can be linked to the stored services.
     */
    @Override
    public List<ServiceOrderService> updateServiceOrderServiceList(ServiceOrder order, List<ServiceOrderService> serviceOrderServiceList) {
        return mServiceOrderServiceHelper.createOrUpdate(serviceOrderServiceList, order);
    }

    /**
     * Computes the usage text of one service against the client's contracts, using the contract
     * helper's own rules.
     */
    @Override
    public String getServiceContractUsage(List<ServiceContract> wholeServiceContractList, ServiceOrderService serviceOrderService) {
        return mServiceContractHelper.calculateServiceContractUsage(wholeServiceContractList, serviceOrderService);
    }

    /**
     * Changes the passed contract objects in memory. `cancel` follows it with
     * `updateServiceContractList` so the cleared usage is stored.
     */
    @Override
    public void clearAllServiceContractUsageOfServiceOrder(List<ServiceContract> wholeContractList, String serviceOrderId) {
        mServiceContractHelper.clearAllServiceContractUsageOfServiceOrder(wholeContractList, serviceOrderId);
    }


    /**
     * The current service order id is passed so the helper can tell this order's usage apart from
     * other orders' usage.
     */
    @Override
    public List<ServiceDynamicUsage> getServiceDynamicUsages(List<ServiceContract> wholeServiceContractList, ServiceOrderService serviceOrderService, String thisServiceOrderId) {
        return mServiceContractHelper.getServiceDynamicUsages(wholeServiceContractList, serviceOrderService, thisServiceOrderId);
    }

    /**
     * Returns the query unexecuted. The caller decides on which thread to run `call()`.
     */
    @Override
    public Callable<List<ServiceContract>> fetchServiceContractsByClient(String clientId) {
        return mServiceContractHelper.getOnlyActivatedByClient(clientId);
    }

    /**
     * Takes a service order's transaction off the client's open post-paid invoice. When the client
     * has no open invoice, nothing happens.
     */
    @Override
    public void removeTransactionClientPostPaid(ServiceOrder serviceOrder, Client client) throws Exception {

        // Runs synchronously on the calling thread; exceptions from the helper propagate through
        // `throws Exception`.
        Invoice invoice = mInvoiceHelper.getLastOpenPostPaidInvoice(client.getClientId()).call();
        if (invoice != null) {
            Transaction transaction = mTransactionHelper.getById(serviceOrder.getTransactionId()).call();

            // The amount is negated to reverse the earlier charge, so a transaction of 35.0 is
            // passed as -35.0 together with its transaction id.
            mInvoiceHelper.updatePostPaidInvoice(invoice, transaction.getAmount() * -1, transaction.getTransactionId());

            Collection<String> transactions = invoice.getTransactionsList();
            // `Objects.equals` compares null entries without throwing, and every entry equal to
            // the transaction id is removed.
            transactions.removeIf(item -> Objects.equals(item, transaction.getTransactionId()));

            // The remaining ids are serialised back to a JSON array string with Gson. For example,
            // ["a","b"] with "a" removed becomes ["b"].
            String updatedTransactions = new Gson().toJson(transactions);

            invoice.setTransactions(updatedTransactions);

        }
    }

    /**
     * Marks a transaction as billed later on the client's open post-paid invoice, instead of
     * paying it now.
     */
    @Override
    public void registerServiceOrderClientPostPaid(Transaction mTransaction, Client mClient) throws Exception {

        Invoice invoice = mInvoiceHelper.getLastOpenPostPaidInvoice(mClient.getClientId()).call();

        // Payment method 0 together with the `TO_BE_BILLED` situation identifies the transaction
        // as deferred to the invoice.
        mTransaction.setPaymentMethodId(0);
        mTransaction.setSituationId(EnumFinancialSituation.TO_BE_BILLED.getValue());

        // The invoice is updated before the transaction is saved. If this call throws, the
        // transaction changes set above are not persisted.
        mInvoiceHelper.updatePostPaidInvoice(invoice, mTransaction.getAmount(), mTransaction.getTransactionId());

        // `call()` runs the update synchronously; its row count is not checked.
        mTransactionHelper.update(mTransaction).call();
    }

    /**
     * Local payment flow. It saves services, products and contracts, then settles the order either
     * on the client's post-paid invoice or as a direct payment with an Rps code. Finally it
     * records the paid plate in preferences and navigates.
     */
    @Override
    public void payServiceOrder(ServiceOrder serviceOrder, List<ServiceOrderService> serviceOrderServices,
                                Map<ServiceProduct, ServiceOrderServiceProduct> serviceOrderServiceProducts, Vehicle vehicle,
                                PaymentMethod mPaymentMethod, String clientId, String clientName, String clientDocument,
                                List<ServiceContract> serviceContractList, Commissioned seller, CurrentUserSharedPreferences userPrefs,
                                boolean isPostPaid, int mEstablishmentId, int rpsGenerate, boolean isPrintedReceipt) throws Exception {

        // The cashier id is stamped before either branch, so both the post-paid and the direct
        // payment record it.
        serviceOrder.setCashierId(mCashierHelper.getCashierId());

        String printerType = userPrefs.getPrinterSharedPreferences().getPrinterType();

        String paymentMethodName = mPaymentMethod.getPaymentMethodName();

        User currentUser = mUserHelper.getCurrentUser().call();

        // Total charged, from order amount plus services amount; for example 20.0 + 15.5 = 35.5.
        // Only the direct-payment branch uses it, to decide the Rps code.
        double valueToBePaid = serviceOrder.getAmount() + serviceOrder.getAmountServices();

        // Services are stored before products because `updateServiceOrderServiceProducts` matches
        // each product to a stored service by service id to fill in its service-order-service id.
        if (!serviceOrderServices.isEmpty()) {
            List<ServiceOrderService> createdOrUpdated = mServiceOrderServiceHelper.createOrUpdate(serviceOrderServices, serviceOrder);
            updateServiceOrderServiceProducts(serviceOrderServiceProducts, serviceOrder, createdOrUpdated, mEstablishmentId);
        }

        // Contracts are persisted only when a non-empty list is given; null is accepted and
        // skipped.
        if (serviceContractList != null && !serviceContractList.isEmpty()) {
            updateServiceContractList(serviceContractList);
        }

        // The post-paid path requires an open invoice. Services, products and contracts saved
        // above stay saved even when the error dialog is shown instead.
        if (isPostPaid) {

            Invoice invoice = mInvoiceHelper.getLastOpenPostPaidInvoice(clientId).call();

            // A null invoice leads to the error dialog: no commissions, no payment and no
            // navigation happen.
            if (invoice != null) {

                // Commissions are built from the caller's service list, not from the list returned
                // by `createOrUpdate`.
                mCommissionHelper.createCommissionsIfNeeded(seller, serviceOrderServices);

                mServiceOrderHelper.postPay(serviceOrder, serviceOrderServices, vehicle, mPaymentMethod, clientName,
                        clientDocument, printerType, currentUser.getUserId(), isPrintedReceipt, mTransactionHelper, mInvoiceHelper, invoice);

                // The order id, plate and payment method name are stored for the next screen, and
                // the paid flag is set before leaving.
                userPrefs.setCurrentServiceOrderPlate(serviceOrder.getServiceOrderId(), serviceOrder.getPlate(), paymentMethodName);
                userPrefs.setPaidVehicle(true);

                // A user preference decides whether the next screen is search or the initial
                // screen.
                if (userPrefs.getReturnExitBeforeVehicleExit()) mView.goToSearchActivity();
                else mView.goToInitialActivity();

            } else mView.showErrorDialog("Cliente pós pago não possui fatura aberta.");

        } else {

            // Direct payment. Commissions are created first, then the establishment settings are
            // read synchronously to obtain the automatic Rps generation rules.
            mCommissionHelper.createCommissionsIfNeeded(seller, serviceOrderServices);

            // Reads the establishment settings synchronously; the next line takes the automatic
            // Rps generation rules from them.
            EstablishmentSetting setting = mSettingsHelper.getState().call();

            RpsAutomaticGenerate rpsAutomaticGenerate = setting.getRpsAutomaticGenerateObject();

            // The Rps code depends on those rules, the payment method, the total from above, the
            // current user and the caller's `rpsGenerate` flag. It is then passed into `pay`.
            Rps rpsCode = mTransactionHelper.generateServiceOrderRpsCode(rpsAutomaticGenerate, mPaymentMethod, valueToBePaid, currentUser, rpsGenerate);

            mServiceOrderHelper.pay(serviceOrder, serviceOrderServices, vehicle, mPaymentMethod, clientName, clientDocument,
                    mTransactionHelper, printerType, currentUser.getUserId(), rpsCode, isPrintedReceipt);

            userPrefs.setCurrentServiceOrderPlate(serviceOrder.getServiceOrderId(), serviceOrder.getPlate(), paymentMethodName);
            userPrefs.setPaidVehicle(true);
            if (userPrefs.getReturnExitBeforeVehicleExit()) mView.goToSearchActivity();
            else mView.goToInitialActivity();

        }
    }

    /**
     * The list is read on a new thread and delivered on the Android main thread, so subscribers
     * may update views directly.
     */
    @SuppressLint("CheckResult")
    @Override
    public Observable<List<String>> fetchCovenants() {
        // Covenants come from `getCovenantList`, while `callInitialVerifications` fills its
        // covenant list from `getPriceList`.
        return makeObservable(mPriceHelper.getCovenantList()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs synchronously. Any exception gives an empty list, so callers cannot tell a failed read
     * from "no plates".
     */
    @Override
    public List<String> fetchNotPendingPlates() {
        try {
            return mVehicleHelper.getAllNotPending().call();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Synchronous: the deactivation count is known on return, and a count of zero only skips the
     * log line.
     */
    @SuppressLint("RxSubscribeOnError")
    @Override
    public void deactivateServices(String serviceOrderId) {
        int serviceOrderServicesDeactivated = mServiceOrderServiceHelper.deactivateServiceOrderServices(serviceOrderId);

        if (serviceOrderServicesDeactivated > 0) {
            Log.d("TAG", "DISABLED SERVICES SUCCESSFULLY!");
        }
    }

    /**
     * Unlike `deactivateServices`, this runs through a subscription kept in `mSubscriber`, so
     * `clearSubscriptions` can dispose it before it finishes. Errors are only logged.
     */
    @SuppressLint("CheckResult")
    @Override
    public void deactivateProducts(String serviceOrderId) {
        mSubscriber.add(makeObservable(mServiceOrderServiceProductHelper.deactivateServiceOrderServiceProducts(serviceOrderId))
                .subscribe(
                        integer -> {
                            if (integer > 0) {
                                Log.d("TAG", "SUCCESSFULLY DEACTIVATED PRODUCTS!");
                            }
                        },
                        exception -> Log.d("TAG", "Error reading from the database", exception)));
    }

    /**
     * Fire-and-forget save of the order. The caller receives no result, and failures appear only
     * in the log.
     */
    @SuppressLint("RxSubscribeOnError")
    @Override
    public void updateServiceOrder(ServiceOrder serviceOrder) {
        mSubscriber.add(makeObservable(mServiceOrderHelper.update(serviceOrder))
                .subscribe(response -> {
                    if (response > 0) {
                        Log.d("TAG", "SERVICE ORDER UPDATED SUCCESSFULLY");
                    }
                }, exception -> Log.d("TAG", "Error reading from the database", exception)));
    }

    /**
     * Cancels an order and releases what it held. The order of steps matters: contract usage is
     * cleared in memory before the contracts are persisted, so the stored contracts no longer
     * count this order.
     */
    @Override
    public int cancel(ServiceOrder serviceOrder, List<ServiceContract> wholeServiceContractList, int userId) throws Exception {

        clearAllServiceContractUsageOfServiceOrder(wholeServiceContractList, serviceOrder.getServiceOrderId());
        updateServiceContractList(wholeServiceContractList);
        // Services are deactivated synchronously; products are deactivated through a subscription
        // and may still be pending when the cancel result is returned.
        deactivateServices(serviceOrder.getServiceOrderId());
        deactivateProducts(serviceOrder.getServiceOrderId());

        // The helper's integer result is passed through unchanged to the caller.
        return mServiceOrderHelper.cancel(serviceOrder, userId);
    }

    /**
     * Starts a price calculation unless one is still running. A request made while the previous
     * task reports `isCalculating()` is dropped, and its callback is not invoked.
     */
    @Override
    public void calculateServiceOrderPrice(ServiceOrder serviceOrder,
                                           String exitDateTime,
                                           CalculateServiceOrderPrice.TaskCompleteCallback callback) {
        // First call: no task exists yet, so a new one is created and executed.
        if (mCalculateServiceOrderPrice == null) {

            mCalculateServiceOrderPrice = new CalculateServiceOrderPrice(serviceOrder, exitDateTime, mPriceHelper, mClientHelper, callback);
            mCalculateServiceOrderPrice.execute();

        } else if (!mCalculateServiceOrderPrice.isCalculating()) {

            // Each run gets a new task object because the previous one has finished; the helpers
            // and the new callback are passed again.
            mCalculateServiceOrderPrice = new CalculateServiceOrderPrice(serviceOrder, exitDateTime, mPriceHelper, mClientHelper, callback);
            mCalculateServiceOrderPrice.execute();

        }
    }

    /**
     * Emits one `FullServiceOrder` made of the order, the vehicle found by its plate and the
     * order's services; the third constructor argument is null. No scheduler is set here, so the
     * reads run on the subscriber's thread.
     */
    @Override
    public Observable<FullServiceOrder> fetchClientServiceOrderById(String serviceOrderId) {
        // Exceptions thrown by any `call()` inside `Observable.create` reach the subscriber's
        // `onError`.
        return Observable.create(emitter -> {

            ServiceOrder order = mServiceOrderHelper.getById(serviceOrderId).call();

            Vehicle vehicle = mVehicleHelper.getVehicleByPlate(order.getPlate()).call();

            List<ServiceOrderService> list = mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrderId).call();

            // The vehicle lookup uses the plate of the order just loaded, so a missing order stops
            // the chain with an error before this line.
            emitter.onNext(new FullServiceOrder(order, vehicle, null, list));
        });
    }

    /**
     * Stores a new discount record through the discount helper.
     */
    @Override
    public void saveDiscount(Discount discount) {
        mDiscountHelper.createDiscount(discount);
    }

    /**
     * Calls `updateDiscount`, not a removal method, so the result depends on the fields the caller
     * set on the discount.
     */
    @Override
    public void deleteDiscount(Discount discount) {
        mDiscountHelper.updateDiscount(discount);
    }

    /**
     * Returns the wrapped lookup without subscribing; the caller chooses threads and subscribes.
     */
    @SuppressLint("CheckResult")
    @Override
    public Observable<Discount> getDiscount(String discountId) {
        return makeObservable(mDiscountHelper.getDiscountById(discountId));
    }

    /**
     * Synchronous lookup of the commission setting for one service id, passed through as the
     * helper returns it.
     */
    @Override
    public CommissionSetting getCommissionSettingByServiceId(Integer serviceId) {
        return mCommissionHelper.getCommissionSettingsByServiceId(serviceId);
    }

    /**
     * Disposes every subscription held in `mSubscriber`, including pending saves and any API sync
     * or payment callbacks, which then no longer run.
     */
    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    /**
     * Prints the order as plain text. Paid orders use the paid layout; otherwise the vehicle-entry
     * layout is used, which also lists damages.
     */
    @Override
    public void print(User userData, CurrentUserSharedPreferences userPrefs,
                      ServiceOrder order, List<ServiceOrderService> finalServices,
                      Vehicle vehicle, Rps rps, String clientName,
                      String clientDocument, String paymentName, boolean isPaid,
                      boolean isReprint, boolean withValue) {

        // Damages are gathered before the layout is chosen, even though only the entry layout
        // receives them.
        List<VehicleDamageCollection> vehicleDamageCollection = new ArrayList<>();

        // The plate is the preferred key. Orders without a plate look up damages by their service
        // order id.
        if (!TextUtils.isEmpty(order.getPlate()))
            vehicleDamageCollection.addAll(fetchVehicleDamageByPlate(order.getPlate()));
        else
            vehicleDamageCollection.addAll(fetchVehicleDamageByServiceOrderId(order.getServiceOrderId()));

        // The paid layout does not take user data, preferences, damages or `withValue`; those only
        // shape the entry layout.
        String stringBuilder = isPaid ? mServiceOrderHelper.formatToPrintPaidServiceOrder(order, finalServices,
                vehicle, paymentName, rps, clientName, clientDocument, isReprint) :
                mServiceOrderHelper.formatToPrintVehicleEntry(userData, userPrefs, order, finalServices,
                        vehicle, clientName, paymentName, vehicleDamageCollection, rps, isReprint, withValue);

        mPrinterHelper.printText(stringBuilder);
    }

    /**
     * Same layout choice as `print`, but it builds a `PrintOutServiceOrder` object and prints it
     * through `printServiceOrder` instead of a text string.
     */
    @Override
    public void printData(User userData, CurrentUserSharedPreferences userPrefs, ServiceOrder order,
                          List<ServiceOrderService> finalServices, Vehicle vehicle, Rps rps,
                          String clientName, String clientDocument, String paymentMethodName,
                          boolean isPaid, boolean isReprint, boolean withValue) {

        List<VehicleDamageCollection> vehicleDamageCollection = new ArrayList<>();

        if (!TextUtils.isEmpty(order.getPlate()))
            vehicleDamageCollection.addAll(fetchVehicleDamageByPlate(order.getPlate()));
        else
            vehicleDamageCollection.addAll(fetchVehicleDamageByServiceOrderId(order.getServiceOrderId()));

        // For the entry layout the Rps argument is passed as null instead of the `rps` parameter;
        // only the paid layout receives it.
        PrintOutServiceOrder serviceOrderPaid = isPaid ? mServiceOrderHelper.printOutServiceOrderPaid(order,
                finalServices, vehicle, paymentMethodName, rps, clientName, clientDocument, isReprint) :
                mServiceOrderHelper.printOutServiceOrderVehicleEntry(userData, userPrefs,
                        order, finalServices, vehicle, clientName, paymentMethodName, vehicleDamageCollection,
                        null, isReprint, withValue);

        // `mPrinterHelper` must already be set through `setPrinterHelper`.
        mPrinterHelper.printServiceOrder(serviceOrderPaid);
    }

    /**
     * `equals` is called on `printerType`, so a null printer type throws before anything is
     * printed.
     */
    @Override
    public void printServiceOrderCanceled(ServiceOrder serviceOrder, Vehicle vehicle, String clientName, String printerType) {

        // Printer type "3" prints plain text; the others print a formatted service order
        if (printerType.equals("3")) {
            String stringData = mServiceOrderHelper.formatToPrintCanceledServiceOrder(serviceOrder, vehicle, clientName);
            mPrinterHelper.printText(stringData);
        } else {
            PrintOutServiceOrder printOutServiceOrder = mServiceOrderHelper.printOutServiceOrderCanceled(serviceOrder, vehicle, clientName);
            mPrinterHelper.printServiceOrder(printOutServiceOrder);
        }
    }

    /**
     * Returns the wrapped client lookup without subscribing.
     */
    @SuppressLint("CheckResult")
    @Override
    public Observable<Client> fetchClientById(String clientId) {
        return makeObservable(mClientHelper.getClientById(clientId));
    }

    /**
     * Sends this order's unsynced order, vehicle and service data to the API and applies the
     * server's reply locally. The view is then rebound, told the order was paid, or told it was
     * removed.
     */
    @SuppressLint("CheckResult")
    @Override
    public void syncServiceOrder(int userId, int establishmentId, ServiceOrder serviceOrder, List<ServiceOrderService> serviceOrderServiceList, Vehicle vehicle) {

        mView.showProgress(true);

        // Each array holds only the data the sync helper treats as not yet synced for this one
        // order, vehicle or service list.
        JSONArray serviceOrderArray = mSyncHelper.createNotSyncedServiceOrderJsonArray(serviceOrder);
        JSONArray vehicleArray = mSyncHelper.createNotSyncedVehicleJsonArray(vehicle);
        JSONArray serviceOrderServicesArray = mSyncHelper.createNotSyncedServiceOrderServiceJsonArray(serviceOrderServiceList);

        // The order's last sync time is sent so the server can work out what changed since then.
        Disposable disposable = mService.syncServiceOrder(userId, establishmentId, serviceOrder.getLastSync(),
                serviceOrderArray, serviceOrderServicesArray, vehicleArray, new AsyncServicesCallback<SyncServiceOrderResponse>() {
                    @Override
                    public void onLoaded(SyncServiceOrderResponse responseData) {
                        Log.d("TAG", "onLoaded: " + responseData.getData().toString());

                        SyncServiceOrderData data = responseData.getData();

                        // Only the first returned service order is processed, because the request
                        // carried a single order.
                        ServiceOrderSyncData serviceOrderSyncData = data.getServiceOrder().get(0);

                        // A null result is treated as the order no longer existing, which leads to
                        // `syncServiceOrderRemoved` below.
                        ServiceOrder manageOrder = mSyncHelper.processOneServiceOrderSyncData(serviceOrderSyncData, data.getLastSync());

                        if (manageOrder != null) {

                            try {
                                // A transaction sync failure is logged and does not stop the
                                // vehicle and service updates that follow.
                                mSyncHelper.processTransactionSyncData(data.getTransactions(), manageOrder.getLastSync());
                            } catch (Exception exception) {
                                Log.e("TAG", "transactionSyncError: ", exception);
                            }

                            // Fallback vehicle built from the order's plate with empty strings, so
                            // the view still receives a vehicle if the server's vehicle data is
                            // missing or fails to process.
                            Vehicle manageVehicle = new Vehicle(manageOrder.getPlate(), "", "");

                            // `get(0)` on an empty vehicle list throws; the catch keeps the
                            // fallback vehicle in that case.
                            try {
                                VehicleSyncData vehicleSyncData = responseData.getData().getVehicle().get(0);

                                manageVehicle = mSyncHelper.processOneVehicleSyncData(vehicleSyncData, data.getLastSync());
                            } catch (Exception e) {
                                Log.e("TAG", "vehicleSyncError: ", e);
                            }

                            // Service entries are processed with the reply's sync time, the same
                            // time used for the order and the vehicle.
                            List<ServiceOrderService> manageServiceOrderServiceList = mSyncHelper.processServiceOrderServiceSyncData(data.getServiceOrderServices(), data.getLastSync());

                            // An order that is already out is reported as paid instead of being
                            // rebound on the screen.
                            if (manageOrder.isOut()) {
                                mView.syncServiceOrderPaid();
                            } else
                                mView.updateAndBindData(manageOrder, manageVehicle, manageServiceOrderServiceList);


                        } else mView.syncServiceOrderRemoved();

                        // The progress indicator is hidden after every success branch, including
                        // the removed-order case.
                        mView.showProgress(false);
                    }

                    // Hides progress first, then reports the failure. An HTTP error shows the
                    // server's parsed message when one can be parsed; other errors pass null to
                    // `showErrorMessage`.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG", "onError: " + e.getMessage());

                        mView.showProgress(false);

                        // HTTP errors carry a response body that `parseApiAppError` may turn into
                        // an `ApiAppErrorResponse`; a null result shows nothing.
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;

                            ApiAppErrorResponse errorResponseData = HandleUnexpectedError.parseApiAppError(httpException.response());

                            if (errorResponseData != null) {
                                mView.showErrorMessage(errorResponseData.getData());
                            }
                        } else mView.showErrorMessage(null);
                    }
                });
        mSubscriber.add(disposable);
    }

    /**
     * API payment flow. It sends the order, services, vehicle and optional client to the server,
     * applies the returned data locally, updates the user's counters, can print a receipt, and
     * navigates on success.
     */
    @Override
    public void apiServiceOrderPayment(String lastSync, PaymentMethod paymentMethod, ServiceOrder serviceOrder,
                                       List<ServiceOrderService> serviceOrderServiceList, Vehicle vehicle, Client client,
                                       Commissioned seller, CurrentUserSharedPreferences userPrefs, int rpsGenerate, boolean isPrintedReceipt) {
        try {

            // Marks the view as in payment. Every failure path below sets this back to false; on
            // success the view navigates instead.
            mView.setIsInPayment(true);

            JSONArray clientsArray = new JSONArray();
            JSONArray servicesArray;

            User currentUser = mUserHelper.getCurrentUser().call();

            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();

            // Service data is serialised before the output user is stamped, since only the order
            // itself carries the output user id.
            servicesArray = mSyncHelper.createNotSyncedServiceOrderServiceJsonArray(serviceOrderServiceList);

            // The output user must be set before the order JSON is built on the next line, or the
            // request would not carry it.
            serviceOrder.setUserOutputId(currentUser.getUserId());

            JSONArray serviceOrdersArray = mSyncHelper.createNotSyncedServiceOrderJsonArray(serviceOrder);
            JSONArray vehiclesArray = mSyncHelper.createNotSyncedVehicleJsonArray(vehicle);

            // With no client, `null` is sent instead of an empty array.
            if (client != null)
                clientsArray.put(mSyncHelper.createNotSyncedClientJsonObject(client));
            else clientsArray = null;

            // The user's local service-order and Rps counters are sent with the request. The reply
            // may return new values, which are stored below.
            Disposable disposable = mService.payServiceOrder(currentUser.getUserId(), establishment.getEstablishmentId(),
                    currentUser.getServiceOrderCount(), currentUser.getRpsCount(), rpsGenerate,
                    lastSync, paymentMethod.getEstablishmentPaymentMethodId(), serviceOrdersArray, servicesArray,
                    vehiclesArray, clientsArray, new AsyncServicesCallback<PayServiceOrderResponse>() {
                        @Override
                        public void onLoaded(PayServiceOrderResponse responseData) {

                            PayServiceOrderData data = responseData.getData();

                            Log.d("TAG", "onLoaded: " + data.toString());

                            ServiceOrderSyncData serviceOrderSyncData = data.getServiceOrder();

                            VehicleSyncData vehicleSyncData = data.getVehicle();

                            ClientSyncData clientSyncData = data.getClient();

                            List<TransactionSyncData> transactions = data.getTransactions();

                            // The order, client, vehicle, services and transactions are all
                            // applied locally before the order result is checked.
                            ServiceOrder manageServiceOrder = mSyncHelper.processOneServiceOrderSyncData(serviceOrderSyncData, data.getLastSync());

                            Client manageClient = mSyncHelper.processOneClientSyncData(clientSyncData);

                            Vehicle manageVehicle = mSyncHelper.processOneVehicleSyncData(vehicleSyncData, data.getLastSync());

                            List<ServiceOrderService> manageServiceOrderServiceList = mSyncHelper.processServiceOrderServiceSyncData(data.getServiceOrderServices(), data.getLastSync());

                            // Transactions are applied here too, so the transaction read for
                            // printing below can find the paid transaction.
                            mSyncHelper.processTransactionSyncData(transactions, data.getLastSync());

                            // A null order from the reply counts as a failed payment: the flag is
                            // reset and an error message is shown.
                            if (manageServiceOrder != null) {

                                String clientName = "";
                                String clientDocument = "";

                                if (manageClient != null) {
                                    clientName = manageClient.getName();
                                    clientDocument = manageClient.getDocumentId();
                                }

                                // Commissions use the service list returned by the server, not the
                                // list the caller sent.
                                mCommissionHelper.createCommissionsIfNeeded(seller, manageServiceOrderServiceList);

                                // Counters are replaced only when the server returns a positive
                                // value, so a 0 in the reply keeps the local count.
                                if (data.getRpsCount() > 0)
                                    currentUser.setRpsCount(data.getRpsCount());

                                if (data.getServiceOrderCount() > 0)
                                    currentUser.setServiceOrderCount(data.getServiceOrderCount());

                                // The user record is saved whether or not either counter changed.
                                mUserHelper.updateUser(currentUser);

                                userPrefs.setCurrentServiceOrderPlate(manageServiceOrder.getServiceOrderId(), manageServiceOrder.getPlate(), paymentMethod.getPaymentMethodName());
                                userPrefs.setPaidVehicle(true);

                                // Printing failures are caught and logged so they do not stop the
                                // navigation that follows.
                                if (isPrintedReceipt) {

                                    try {
                                        // The Rps number and series printed on the receipt come
                                        // from the stored paid transaction of the processed order.
                                        Transaction paidTransaction = mTransactionHelper.getById(manageServiceOrder.getTransactionId()).call();

                                        Rps rps = new Rps();
                                        rps.setNumber(paidTransaction.getRpsNumber());
                                        rps.setSeries(paidTransaction.getRpsSeries());

                                        // The receipt lists the caller's `serviceOrderServiceList`
                                        // together with the processed order and vehicle; the flags
                                        // select the paid layout, not a reprint, with values.
                                        printData(currentUser, userPrefs, manageServiceOrder, serviceOrderServiceList, manageVehicle,
                                                rps, clientName, clientDocument, paymentMethod.getPaymentMethodName(), true, false, true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Same navigation rule as the local payment: a user preference
                                // picks search or the initial screen.
                                if (userPrefs.getReturnExitBeforeVehicleExit()) mView.goToSearchActivity();
                                else mView.goToInitialActivity();

                            } else {
                                // Resetting the flag lets the user try the payment again.
                                mView.setIsInPayment(false);
                                mView.showErrorMessage("Problema no retorno do pagamento via API.");
                            }
                        }

                        // Unlike `syncServiceOrder`, a parsed HTTP error is shown as a dialog;
                        // other errors pass null to `showErrorMessage`.
                        @Override
                        public void onError(Throwable e) {
                            Log.d("TAG", "onError: " + e.getMessage());

                            e.printStackTrace();

                            mView.setIsInPayment(false);

                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;

                                ApiAppErrorResponse errorResponseData = HandleUnexpectedError.parseApiAppError(httpException.response());

                                if (errorResponseData != null)
                                    mView.showErrorDialog(errorResponseData.getData());
                            } else mView.showErrorMessage(null);
                        }
                    });
            // Kept in `mSubscriber`, so `clearSubscriptions` drops the reply handling if it runs
            // before the response arrives.
            mSubscriber.add(disposable);
        } catch (Exception e) {
            // Covers failures before or while building the request, such as the user or
            // establishment lookups and JSON creation.
            mView.setIsInPayment(false);
            mView.showErrorMessage(null);
        }
    }

    /**
     * Does nothing if no calculation has been started yet.
     */
    @Override
    public void killPriceCalculation() {
        if (mCalculateServiceOrderPrice != null)
            mCalculateServiceOrderPrice.killCalculation();
    }

    /**
     * Returns the wrapped lookup of the client's services without subscribing.
     */
    @Override
    public Observable<List<Service>> fetchClientServices(String clientId) {
        return makeObservable(mClientHelper.fetchClientServices(clientId));
    }

    /**
     * Switches the payment method of the order's transaction on a new thread and logs the
     * changed-row count on the main thread.
     */
    @Override
    public void changePaymentType(ServiceOrder serviceOrder, PaymentMethod paymentMethod, boolean isExitTime) {
        mSubscriber.add(Observable.create((ObservableEmitter<Integer> emitter) -> {

            Transaction transaction = mTransactionHelper.getById(serviceOrder.getTransactionId()).call();

            // The establishment payment method id is set on the loaded transaction before it is
            // handed to the helper together with the method itself.
            transaction.setPaymentMethodId(paymentMethod.getEstablishmentPaymentMethodId());

            // `isExitTime` is passed through to the helper and not interpreted here.
            int response = mTransactionHelper.changePaymentType(transaction, paymentMethod, isExitTime).call();

            emitter.onNext(response);

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        integer -> {
                            if (integer > 0) {
                                Log.d("TAG", "PAYMENT TYPE UPDATED SUCCESSFULLY!");
                            }
                        },
                        exception -> Log.d("TAG", "Error reading from the database", exception)));
    }

    /**
     * Despite the name, it emits the whole `Transaction` of the order; the caller reads the
     * payment method from it.
     */
    @Override
    public Observable<Transaction> fetchPaymentMethodId(ServiceOrder serviceOrder) {
        return makeObservable(mTransactionHelper.getById(serviceOrder.getTransactionId()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves the vehicle on a new thread. The status says whether a row was created or updated;
     * other outcomes are not logged.
     */
    @Override
    public void createOrUpdateVehicle(Vehicle vehicle) {
        mSubscriber.add(makeObservable(mVehicleHelper.createOrUpdateVehicle(vehicle))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        status -> {
                            if (status.isCreated() || status.isUpdated()) {
                                Log.d("TAG", "VEHICLE UPDATED SUCCESSFULLY!");
                            }
                        },
                        exception -> Log.d("TAG", "Error reading from the database", exception)));
    }

    /**
     * Returns the wrapped lookup without threading, unlike `fetchPaymentMethodId`, which reads the
     * same kind of record on a new thread.
     */
    @Override
    public Observable<Transaction> fetchTransactionById(String transactionId) {
        return makeObservable(mTransactionHelper.getById(transactionId));
    }

    /**
     * Fire-and-forget save of a transaction; the row count is only used for the log.
     */
    @SuppressLint("RxSubscribeOnError")
    @Override
    public void updateTransaction(Transaction transaction) {
        mSubscriber.add(makeObservable(mTransactionHelper.update(transaction))
                .subscribe(response -> {
                    if (response > 0) {
                        Log.d("TAG", "TRANSACTION UPDATED SUCCESSFULLY!");
                    }
                }, exception -> Log.d("TAG", "Error reading from the database", exception)));
    }

    /**
     * Gathers everything the entry screen needs in one background emission: user, settings,
     * establishment, payment methods, price list, services, sellers, washers and, optionally, the
     * client with its recurrent pending invoice.
     */
    @SuppressLint("CheckResult")
    @Override
    public Observable<EntryCollection> callInitialVerifications(String clientId) {
        // Any failing `call()` ends the stream with `onError` and nothing is emitted.
        return Observable.create((ObservableEmitter<EntryCollection> emitter) -> {

            User currentUser = mUserHelper.getCurrentUser().call();

            EstablishmentSetting establishmentSetting = mSettingsHelper.getState().call();

            Establishment currentEstablishment = mEstablishmentHelper.getCurrentEstablishment().call();

            List<PaymentMethod> allPaymentMethods = mFinancialHelper.getAllPaymentMethods().call();

            List<String> covenants = mPriceHelper.getPriceList().call();

            List<Service> services = mServiceHelper.getEstablishmentServices().call();

            List<Commissioned> sellers = mCommissionHelper.getSellers().call();

            List<Commissioned> washers = mCommissionHelper.getWashers().call();

            Invoice openRecurrentInvoice = null;

            Client client = null;

            // With an empty or null id, both the client and the invoice stay null.
            if (!TextUtils.isEmpty(clientId)) {
                client = mClientHelper.getClientById(clientId).call();
                // The recurrent invoice is looked up only for a client that was found.
                if (client != null) openRecurrentInvoice = mClientHelper.getRecurrentPendingInvoice(client).call();
            }

            // The fourth argument of `EstablishmentCollection` is left null here.
            EstablishmentCollection mEstablishmentCollection = new EstablishmentCollection(currentUser,
                    currentEstablishment, establishmentSetting, null);

            // `services` comes from `mServiceHelper`, so `setServiceHelper` must have run. Two
            // arguments of `EntryCollection` are left null and the flag is false.
            emitter.onNext(new EntryCollection(services, client, openRecurrentInvoice,
                    covenants, null, allPaymentMethods, sellers, washers, false, mEstablishmentCollection));

        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Links the order to the client, saves both records, and emits whether the link counts as
     * stored.
     */
    @Override
    public Observable<Boolean> updateClientServiceOrder(Client client, ServiceOrder mServiceOrder) {
        return Observable.create(emitter -> {
            int resultClient = mClientHelper.updateClient(client).call();

            // The order takes the client's id even when the client update returns 0.
            mServiceOrder.setClientId(client.getClientId());
            int resultServiceOrder = mServiceOrderHelper.update(mServiceOrder).call();

            // True exactly when the order update returns above 0 and the client result is not 0.
            // For example, client -1 with order 1 gives true, client 0 with order 1 gives false,
            // and client 1 with order 0 gives false.
            if ((resultClient > 0 && resultServiceOrder > 0) || (resultClient < 0 && resultServiceOrder > 0))
                emitter.onNext(true);
            else emitter.onNext(false);
        });
    }

    /**
     * Returns the wrapped lookup of the vehicle by plate without subscribing.
     */
    @Override
    public Observable<Vehicle> fetchVehicleByPlate(String plate) {
        return makeObservable(mVehicleHelper.getVehicleByPlate(plate));
    }

    /**
     * Synchronous. Returns null on any exception, so callers must handle null.
     */
    @Override
    public User getCurrentUser() {
        try {
            return mUserHelper.getCurrentUser().call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same inputs as the Rps generation in `payServiceOrder`, minus the user, so the
     * screen can check in advance whether a code applies.
     */
    @Override
    public boolean hasRpsCode(RpsAutomaticGenerate rpsAutomaticGenerate, PaymentMethod paymentMethod, double valueToBePaid, int rpsGenerate) {
        return mTransactionHelper.hasRpsCode(rpsAutomaticGenerate, paymentMethod, valueToBePaid, rpsGenerate);
    }

    /**
     * Returns the list that the subscription fills. It holds whatever the observable has emitted
     * into it by the time the caller reads it.
     */
    @SuppressLint("CheckResult")
    @Override
    public List<VehicleDamageCollection> fetchVehicleDamageByPlateOrServiceOrderId(String plate, String serviceOrderId) {
        List<VehicleDamageCollection> vehicleDamageList = new ArrayList<>();
        mSubscriber.add(makeObservable(mVehicleDamageHelper.getVehicleDamageByPlateOrServiceOrderId(plate, serviceOrderId))
                .subscribe(vehicleDamageList::addAll,
                        exception -> Log.d("TAG", "Error reading from the database", exception)));
        // Errors leave the list empty; they are only logged.
        return vehicleDamageList;
    }

    /**
     * Returns the wrapped search for clients using the given price type.
     */
    @Override
    public Observable<List<Client>> searchClientsByTypePrice(String priceType) {
        return makeObservable(mClientHelper.searchClientsByTypePrice(priceType));
    }

    /**
     * Returns the wrapped search for clients linked to the given service id.
     */
    @Override
    public Observable<List<Client>> searchClientsByService(int serviceId) {
        return makeObservable(mClientHelper.searchClientsByService(serviceId));
    }

    /**
     * Depends on `mServiceHelper`, which must have been set through `setServiceHelper`.
     */
    @Override
    public Observable<Service> fetchServiceById(int serviceId) {
        return makeObservable(mServiceHelper.fetchServiceById(serviceId));
    }

    /**
     * Emits true only when a current cashier exists and is not closed; a null cashier gives false.
     */
    @Override
    public Observable<Boolean> checkCashierPermission() {
        return Observable.create(emitter -> {

            Cashier cashier = mCashierHelper.getCurrentCashier().call();
            // Exceptions from the cashier lookup go to `onError` rather than emitting false.
            emitter.onNext(!(cashier == null || cashier.isClosed()));

        });
    }

    /**
     * Creates commission records for the seller and the given services, using the commission
     * helper's rules.
     */
    @Override
    public void createCommissionsIfNeeded(Commissioned seller, List<ServiceOrderService> serviceOrderServiceList) {
        mCommissionHelper.createCommissionsIfNeeded(seller, serviceOrderServiceList);
    }

    /**
     * Same pattern as the damage fetches: the returned list is filled by the subscription, and
     * errors are only logged.
     */
    @Override
    public List<ServiceCategory> getServiceCategories() {
        List<ServiceCategory> mServiceCategories = new ArrayList<>();
        mSubscriber.add(makeObservable(mServiceCategoryHelper.getServiceCategories())
                .subscribe(mServiceCategories::addAll,
                        exception -> Log.d("TAG", "Error reading from the database", exception)));
        return mServiceCategories;
    }

    /**
     * False when the washer list is null, empty, or its read throws.
     */
    @Override
    public boolean hasCommissionedWashers() {
        try {
            List<Commissioned> washerList = mCommissionHelper.getWashers().call();
            return washerList != null && !washerList.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rebuilds the product map of an order: each stored order product is paired with the service
     * product of the same service that has the same storage product uuid.
     */
    @Override
    public Map<ServiceProduct, ServiceOrderServiceProduct> fetchProductsByServiceOrderId(String serviceOrderId) {
        Map<ServiceProduct, ServiceOrderServiceProduct> mServiceOrderServiceProducts = new HashMap<>();
        // Runs on a new thread and delivers on the main thread, so the returned map gains its
        // entries later, when `putAll` runs after the background read.
        mSubscriber.add(Observable.create((ObservableEmitter<Map<ServiceProduct, ServiceOrderServiceProduct>> emitter) -> {

            Map<ServiceProduct, ServiceOrderServiceProduct> response = new HashMap<>();

            List<ServiceOrderServiceProduct> serviceOrderServiceProducts =
                    mServiceOrderServiceProductHelper.getServiceOrderServiceProductsByServiceOrderId(serviceOrderId);

            // For each stored product, the service products of its service are searched, and the
            // first one with the same service id and storage uuid becomes its key; a product with
            // no match is left out.
            if (!serviceOrderServiceProducts.isEmpty()) {
                serviceOrderServiceProducts.forEach(sosp -> {
                    // The candidates are already fetched by service id; the filter also checks the
                    // storage product uuid to pick the exact product.
                    mServiceProductHelper.getServiceProductsByServiceId(sosp.getServiceId())
                            .stream()
                            .filter(sp -> sosp.getServiceId() == sp.getServiceId() && sosp.getStorageProductUuid().equals(sp.getStorageProductUuid()))
                            .findFirst().ifPresent(sp -> response.put(sp, sosp));
                });
            }

            // The map is emitted once and the stream completes, even when it is empty.
            emitter.onNext(response);
            emitter.onComplete();

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        map -> {
                            // An empty result adds nothing to the returned map.
                            if (!map.isEmpty())
                                mServiceOrderServiceProducts.putAll(map);
                        },
                        exception -> Log.d("TAG", "Error reading from the database", exception)));
        // The map is returned before the background work fills it.
        return mServiceOrderServiceProducts;
    }

    /**
     * Brings stored order products in line with the given map. Stored products whose id is not
     * among the map's values get status 0; every map value is then stamped with the order's ids
     * and saved.
     */
    @Override
    public void updateServiceOrderServiceProducts(Map<ServiceProduct, ServiceOrderServiceProduct> serviceProductList,
                                                  ServiceOrder serviceOrder, List<ServiceOrderService> serviceOrderServiceList, int establishmentId) {
        // A null or empty map changes nothing, so stored products are not set to status 0 in that
        // case.
        if (serviceProductList != null && !serviceProductList.isEmpty()) {

            List<ServiceOrderServiceProduct> dbServiceProducts =
                    mServiceOrderServiceProductHelper.getServiceOrderServiceProductsByServiceOrderId(serviceOrder.getServiceOrderId());

            // Each stored product is compared by id against every value in the map.
            if (!dbServiceProducts.isEmpty()) {
                dbServiceProducts.forEach(sosp -> {
                    Predicate<Map.Entry<ServiceProduct, ServiceOrderServiceProduct>> remove =
                            v -> v.getValue().getId().equals(sosp.getId());
                    if (serviceProductList.entrySet().stream().noneMatch(remove)) {

                        // Status 0 is set on the stored product and saved through
                        // `createOrUpdate`; its removal shows in the log as an update.
                        sosp.setStatus(0);

                        mSubscriber.add(makeObservable(mServiceOrderServiceProductHelper.createOrUpdate(sosp))
                                .subscribe(
                                        status -> {
                                            if (status.isUpdated()) {
                                                Log.d("TAG", "SERVICE ORDER SERVICE PRODUCT REMOVED SUCCESSFULLY!");
                                            }
                                        },
                                        exception -> Log.d("TAG", "Error reading from the database", exception)));
                    }
                });
            }

            // Each value gets the order's user, the order id and the establishment before it is
            // saved.
            serviceProductList.forEach((key, value) -> {

                value.setUserId(serviceOrder.getUserId());
                value.setServiceOrderId(serviceOrder.getServiceOrderId());
                value.setEstablishmentId(establishmentId);

                // Only products without a service-order-service id are linked, to the first
                // service with the same service id. For example, a product for service 7 with
                // services 3 and 7 in the list takes the id of the service-7 entry; with no match
                // it stays empty.
                if (TextUtils.isEmpty(value.getServiceOrderServiceId()))
                    serviceOrderServiceList.stream()
                            .filter(sos -> sos.getServiceId() == value.getServiceId())
                            .findFirst().ifPresent(sos -> value.setServiceOrderServiceId(sos.getServiceOrderServiceId()));

                // Each save is its own subscription in `mSubscriber`; errors are only logged.
                mSubscriber.add(makeObservable(mServiceOrderServiceProductHelper.createOrUpdate(value))
                        .subscribe(
                                status -> {
                                    if (status.isCreated() || status.isUpdated()) {
                                        Log.d("TAG", "SERVICE ORDER SERVICE PRODUCT CREATED SUCCESSFULLY!");
                                    }
                                },
                                exception -> Log.d("TAG", "Error reading from the database", exception)));
            });
        }
    }

    /**
     * Synchronous lookup that returns the helper's list directly.
     */
    @Override
    public List<ServiceProduct> fetchServiceProductsByServiceId(int serviceId) {
        return mServiceProductHelper.getServiceProductsByServiceId(serviceId);
    }

    /**
     * Synchronous. Returns null on any exception.
     */
    @Override
    public EstablishmentSetting getCurrentEstablishmentSetting() {
        try {
            return mSettingsHelper.getState().call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used by `print` and `printData` when the order has a plate. The returned list is filled by
     * the subscription, and errors are only logged.
     */
    @SuppressLint("CheckResult")
    public List<VehicleDamageCollection> fetchVehicleDamageByPlate(String plate) {
        List<VehicleDamageCollection> vehicleDamageList = new ArrayList<>();
        mSubscriber.add(makeObservable(mVehicleDamageHelper.getVehicleDamageByPlate(plate))
                .subscribe(vehicleDamageCollectionList -> vehicleDamageList.addAll(vehicleDamageCollectionList),
                        exception -> Log.d("TAG", "Error reading from the database", exception)));
        return vehicleDamageList;
    }

    /**
     * Fallback for orders without a plate, with the same fill-by-subscription behaviour.
     */
    @SuppressLint("CheckResult")
    private List<VehicleDamageCollection> fetchVehicleDamageByServiceOrderId(String serviceOrderId) {
        List<VehicleDamageCollection> vehicleDamageList = new ArrayList<>();
        mSubscriber.add(makeObservable(mVehicleDamageHelper.getVehicleDamageByServiceOrderId(serviceOrderId))
                .subscribe(vehicleDamageCollectionList -> vehicleDamageList.addAll(vehicleDamageCollectionList),
                        exception -> Log.d("TAG", "Error reading from the database", exception)));
        return vehicleDamageList;
    }

    /**
     * Empty: this presenter loads nothing when started.
     */
    @Override
    public void start() {

    }

    /**
     * Required before any print method, because the constructor does not take a printer helper.
     */
    public void setPrinterHelper(PrinterHelper printerHelper) {
        mPrinterHelper = printerHelper;
    }

    /**
     * Required before `callInitialVerifications` and `fetchServiceById`, which both use
     * `mServiceHelper`.
     */
    public void setServiceHelper(ServiceHelper serviceHelper) {
        mServiceHelper = serviceHelper;
    }
}

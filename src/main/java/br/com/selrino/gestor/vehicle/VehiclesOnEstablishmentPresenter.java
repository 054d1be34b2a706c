/*
 * Loads the pending service orders for the vehicles-on-establishment screen and feeds them to the
 * view. Each row also gets a text summary of its services, keyed by the row's position. The print
 * paths gather the payment method name, RPS, damages and services for an order, then either format
 * plain text or build a PrintOutServiceOrder packet for the printer helper. setPrinterHelper and
 * setServiceOrderHelper must be called before start or any print call, because those fields are
 * used without checks. Every subscription goes into one CompositeDisposable, which
 * clearSubscriptions empties.
 */
package br.com.selrino.gestor.vehicle;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.ClientServiceOrder;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehiclesOnEstablishmentPresenter implements VehiclesOnEstablishmentContract.Presenter {

    /**
     * Class Attributes
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * This and the other final helpers are fixed at construction. All but the
     * service-order-service helper are checked for null there.
     */
    private final VehiclesOnEstablishmentContract.View mView;
    private final UserHelper mUserHelper;
    private final ClientHelper mClientHelper;
    private final TransactionHelper mTransactionHelper;
    private final CashierHelper mCashierHelper;
    private final VehicleDamageHelper mVehicleDamageHelper;
    private final ServiceOrderServiceHelper mServiceOrderServiceHelper;

    /**
     * Not final and not passed to the constructor. Both this helper and the service-order helper
     * are only filled in through their setters.
     */
    private PrinterHelper mPrinterHelper;
    private ServiceOrderHelper mServiceOrderHelper;

    /**
     * Constructor
     */
    public VehiclesOnEstablishmentPresenter(VehiclesOnEstablishmentContract.View view,
                                            UserHelper userHelper,
                                            ClientHelper clientHelper,
                                            TransactionHelper transactionHelper,
                                            CashierHelper cashierHelper,
                                            ServiceOrderServiceHelper serviceOrderServiceHelper,
                                            VehicleDamageHelper vehicleDamageHelper) {

        mView = ObjectHelper.requireNonNull(view, "VehiclesOnEstablishmentContract.View is null");
        mUserHelper = ObjectHelper.requireNonNull(userHelper, "UserHelper is null");
        mClientHelper = ObjectHelper.requireNonNull(clientHelper, "ClientHelper is null");
        mTransactionHelper = ObjectHelper.requireNonNull(transactionHelper, "TransactionHelper is null");
        mCashierHelper = ObjectHelper.requireNonNull(cashierHelper, "CashierHelper is null");
        mVehicleDamageHelper = ObjectHelper.requireNonNull(vehicleDamageHelper, "VehicleDamageHelper is null");
        mServiceOrderServiceHelper = serviceOrderServiceHelper;

        // The presenter registers itself with the view, so constructing it is what gives the
        // fragment its presenter.
        mView.setPresenter(this);
    }

    /* -- START PUBLIC METHODS -- */

    @Override
    public void start() {

        fetchServiceOrdersPending();
    }

    /* -- END PUBLIC METHODS -- */

    private void fetchServiceOrdersPending() {

        // The query runs on a new thread and the result is delivered on the main thread to
        // setupItems. If getPending(true) errors, the exception message is shown and the query is
        // retried once with getPending(false). An error on the retry is only logged.
        Disposable subscription = makeObservable(mServiceOrderHelper.getPending(true))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setupItems, throwable -> {

                    Log.d("TAG", "Error reading from the database", throwable);

                    String message = "Exceção: " + throwable.getMessage();
                    mView.showErrorMessage(message);

                    // Retry with getPending(false) after the first query fails
                    Disposable innerSubscription = makeObservable(mServiceOrderHelper.getPending(false))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::setupItems,
                                    innerThrowable -> Log.d("TAG", "Error reading from the database", innerThrowable));

                    // The retry is added to the same composite, so clearSubscriptions cancels it
                    // too.
                    mSubscriber.add(innerSubscription);
                });

        mSubscriber.add(subscription);
    }

    @Override
    public void clearSubscriptions() {

        // clear disposes current subscriptions but leaves the composite usable. Later loads can
        // therefore still add to it, which dispose would not allow.
        mSubscriber.clear();
    }

    @Override
    public Client searchClientById(String clientId) {

        try {
            // Runs the lookup synchronously on the caller's thread. Any exception is logged and
            // turned into null, which the dialog treats as an empty client name.
            return mClientHelper.getClientById(clientId).call();
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Text-printer path. It gathers the same data as printData, then formats the whole receipt
     * into one string through formatToPrintVehicleEntry.
     */
    @Override
    public void print(User user, CurrentUserSharedPreferences userPreferences, ServiceOrder serviceOrder, Vehicle vehicle,
                      String clientName, Transaction transaction, boolean withValue) {

        List<VehicleDamageCollection> damages = new ArrayList<>();

        List<ServiceOrderService> services = new ArrayList<>();

        // Without a transaction, the RPS stays null and the payment method name stays empty.
        Rps rps = null;
        String namePaymentMethod = "";
        if (transaction != null) {
            // A post-paid client's transaction has method 0, which is no stored method: no name.
            PaymentMethod method = fetchPaymentMethodById(transaction.getPaymentMethodId());
            namePaymentMethod = method != null ? method.getPaymentMethodName() : "";

            rps = new Rps(transaction.getRpsSeries(), transaction.getRpsNumber());
        }

        // Damages are looked up by plate when the vehicle has one. Otherwise they are looked up by
        // the service order id.
        if (!TextUtils.isEmpty(vehicle.getPlate())) {
            damages.addAll(fetchVehicleDamageByPlate(vehicle.getPlate()));
        } else {
            damages.addAll(fetchVehicleDamageByServiceOrderId(serviceOrder.getServiceOrderId()));
        }

        // A failed service lookup is logged and leaves the empty list, so printing still goes
        // ahead.
        try {
            services = mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()).call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String text = mServiceOrderHelper.formatToPrintVehicleEntry(user,
                userPreferences,
                serviceOrder,
                services,
                vehicle,
                clientName,
                namePaymentMethod,
                damages,
                rps,
                true,
                withValue);

        mPrinterHelper.printText(text);
    }

    /**
     * Packet-printer path. It collects payment method, RPS, damages and services as print does,
     * but builds a PrintOutServiceOrder for printServiceOrder.
     */
    @Override
    public void printData(User user, CurrentUserSharedPreferences userPreferences, ServiceOrder serviceOrder, Vehicle vehicle,
                          String clientName, Transaction transaction, boolean withValue) {

        List<VehicleDamageCollection> damages = new ArrayList<>();

        List<ServiceOrderService> services = new ArrayList<>();

        Rps rps = null;
        String namePaymentMethod = "";
        if (transaction != null) {
            PaymentMethod method = fetchPaymentMethodById(transaction.getPaymentMethodId());
            namePaymentMethod = method != null ? method.getPaymentMethodName() : "";

            rps = new Rps(transaction.getRpsSeries(), transaction.getRpsNumber());
        }

        if (!TextUtils.isEmpty(vehicle.getPlate())) {
            damages.addAll(fetchVehicleDamageByPlate(vehicle.getPlate()));
        } else {
            damages.addAll(fetchVehicleDamageByServiceOrderId(serviceOrder.getServiceOrderId()));
        }

        try {
            services = mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()).call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PrintOutServiceOrder packet;
        // With a payment method name, the longer overload includes the name and the RPS. Without
        // one, the shorter overload omits both. For example, a transaction whose method has no
        // stored record yields an empty name, so its RPS is dropped even though it was built.
        if (!TextUtils.isEmpty(namePaymentMethod)) {
            packet = mServiceOrderHelper.printOutServiceOrderVehicleEntry(user,
                    userPreferences,
                    serviceOrder,
                    services,
                    vehicle,
                    clientName,
                    namePaymentMethod,
                    damages,
                    rps,
                    true,
                    withValue);
        } else {
            packet = mServiceOrderHelper.printOutServiceOrderVehicleEntry(user,
                    userPreferences,
                    serviceOrder,
                    services,
                    vehicle,
                    clientName,
                    damages,
                    withValue);
        }

        mPrinterHelper.printServiceOrder(packet);
    }

    @Override
    public PaymentMethod fetchPaymentMethodById(int id) {

        return mTransactionHelper.getFinancialHelper().getPaymentMethodById(id);
    }

    @Override
    public Transaction fetchTransactionById(String transactionId) throws Exception {

        // Unlike the other lookups, exceptions propagate to the caller, which catches them in the
        // print dialog.
        return mTransactionHelper.getById(transactionId).call();
    }

    @Override
    public Observable<Boolean> checkCashierPermission() {

        // Emits one value: true only when a current cashier exists and is not closed. Work runs on
        // a new thread and is observed on the main thread. An exception from the lookup inside
        // create reaches the subscriber's error handler.
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            Cashier cashier = mCashierHelper.getCurrentCashier().call();

            emitter.onNext(cashier != null && !cashier.isClosed());

        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<ServiceOrderService> fetchServicesByServiceOrder(ServiceOrder serviceOrder) {

        // No scheduler is applied here. The returned list holds whatever the subscription has
        // added by the time subscribe returns, and it stays empty on error.
        List<ServiceOrderService> list = new ArrayList<>();
        Disposable disposable = makeObservable(mServiceOrderServiceHelper
                .fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()))
                .subscribe(list::addAll, throwable -> Log.d("TAG", "Error reading from the database", throwable));

        mSubscriber.add(disposable);

        return list;
    }

    @Override
    public User getCurrentUser() {

        try {
            // A failed lookup is logged and yields null. onResume then passes that null user to
            // the permission check.
            return mUserHelper.getCurrentUser().call();
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    private List<VehicleDamageCollection> fetchVehicleDamageByPlate(String plate) {

        List<VehicleDamageCollection> list = new ArrayList<>();
        // Same pattern as fetchServicesByServiceOrder: results are added into the returned list,
        // and errors are only logged.
        Disposable disposable = makeObservable(mVehicleDamageHelper.getVehicleDamageByPlate(plate))
                .subscribe(list::addAll, throwable -> Log.d("TAG", "Error reading from the database", throwable));

        mSubscriber.add(disposable);

        return list;
    }

    private List<VehicleDamageCollection> fetchVehicleDamageByServiceOrderId(String serviceOrderId) {

        List<VehicleDamageCollection> list = new ArrayList<>();
        Disposable disposable = makeObservable(mVehicleDamageHelper.getVehicleDamageByServiceOrderId(serviceOrderId))
                .subscribe(list::addAll, throwable -> Log.d("TAG", "Error reading from the database", throwable));

        mSubscriber.add(disposable);

        return list;
    }

    /**
     * Builds one text block per row, keyed by the row's index in items. Rows with no services, or
     * whose lookup throws, get no entry. For example, a row with quantity 2 of "Wash" and 1 of
     * "Wax" becomes "- 02 Wash\n- 01 Wax".
     */
    private SparseArray<String> getServices(List<ClientServiceOrder> items) {

        SparseArray<String> services = new SparseArray<>();

        StringBuilder service = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            ServiceOrder serviceOrder = items.get(i).getServiceOrder();

            try {
                List<ServiceOrderService> list = mServiceOrderServiceHelper
                        .fetchServicesByServiceOrder(serviceOrder.getServiceOrderId())
                        .call();

                if (list.isEmpty()) {
                    continue;
                }

                // Index of the last service. A newline is added between lines but not after the
                // final one.
                int sizeOfList = list.size() - 1;
                for (ServiceOrderService item : list) {
                    service.append("- ")
                            .append(getFormattedQuantity(item.getQuantity()))
                            .append(" ").append(item.getDescription());

                    if (list.indexOf(item) != sizeOfList) {
                        service.append("\n");
                    }
                }

                services.put(i, service.toString());

                // The builder is reused across rows, so it is emptied after each stored block.
                service.delete(0, service.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return services;
    }


    /**
     * Both branches hide the progress indicator. A non-empty result adds the rows before their
     * service texts, so the keys line up with the rows just added. A null or empty result shows
     * the empty view.
     */
    private void setupItems(List<ClientServiceOrder> items) {

        if (items != null && !items.isEmpty()) {
            mView.showProgress(false);
            mView.addItems(items);

            mView.setServices(getServices(items));
        } else {
            mView.showProgress(false);
            mView.showEmptyView(true);
        }
    }

    /* -- START SETTERS AND GETTERS -- */

    public void setPrinterHelper(PrinterHelper printerHelper) {

        mPrinterHelper = ObjectHelper.requireNonNull(printerHelper, "PrinterHelper is null");
    }

    public void setServiceOrderHelper(ServiceOrderHelper serviceOrderHelper) {

        mServiceOrderHelper = ObjectHelper.requireNonNull(serviceOrderHelper, "ServiceOrderHelper is null");
    }

    /* -- END SETTERS AND GETTERS -- */

    /* -- START OTHERS METHODS -- */

    private String getFormattedQuantity(int quantity) {

        // Zero-pads to at least two digits in the default locale, so 5 becomes "05" and 12 stays
        // "12".
        return String.format(Locale.getDefault(), "%02d", quantity);
    }

    /* -- END OTHERS METHODS -- */
}

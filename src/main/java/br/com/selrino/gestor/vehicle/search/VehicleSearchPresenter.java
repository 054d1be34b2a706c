/*
 * Presenter for the vehicle search screen. It reads the current user, establishment, settings and
 * cashier; it searches service orders by plate or QR code, client name or document, vehicle model
 * and code; and it sends service orders to the printer. search() zips four sources and merges
 * their results into one list without repeats before handing it to the view. Subscriptions made
 * here go into mSubscriber, so clearSubscriptions() cancels them together. mServiceOrderHelper and
 * mPrinterHelper are set through setters rather than the constructor, so they must be set before
 * search or printing is called.
 */
package br.com.selrino.gestor.vehicle.search;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.Formatting;
import br.com.selrino.gestor.utils.Mask;
import br.com.selrino.gestor.utils.Validation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VehicleSearchPresenter implements VehicleSearchContract.Presenter {

    private final VehicleSearchContract.View mView;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final CashierHelper mCashierHelper;
    private final ClientHelper mClientHelper;
    private final TransactionHelper mTransactionHelper;
    private final VehicleHelper mVehicleHelper;
    private final VehicleDamageHelper mVehicleDamageHelper;
    /**
     * Holds every subscription this presenter makes; cleared as a group by clearSubscriptions().
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    private final ServiceOrderServiceHelper mServiceOrderServiceHelper;
    /**
     * Not final and not set by the constructor; search, print and printData dereference it, so
     * setServiceOrderHelper must run first.
     */
    private ServiceOrderHelper mServiceOrderHelper;
    private PrinterHelper mPrinterHelper;

    /**
     * Only the view is checked for null; the helpers are stored as given. The presenter registers
     * itself with the view as its last step, once all constructor fields are assigned.
     */
    public VehicleSearchPresenter(final VehicleSearchContract.View mView,
                                  UserHelper userHelper, EstablishmentHelper mEstablishmentHelper,
                                  SettingsHelper settingsHelper, CashierHelper mCashierHelper,
                                  ClientHelper mClientHelper, TransactionHelper mTransactionHelper,
                                  VehicleHelper mVehicleHelper, ServiceOrderServiceHelper serviceOrderServiceHelper,
                                  VehicleDamageHelper mVehicleDamageHelper) {
        this.mView = ObjectHelper.requireNonNull(mView, "VehicleSearchContract.View is null");
        this.mUserHelper = userHelper;
        this.mEstablishmentHelper = mEstablishmentHelper;
        this.mSettingsHelper = settingsHelper;
        this.mCashierHelper = mCashierHelper;
        this.mClientHelper = mClientHelper;
        this.mTransactionHelper = mTransactionHelper;
        this.mVehicleHelper = mVehicleHelper;
        this.mVehicleDamageHelper = mVehicleDamageHelper;
        this.mServiceOrderServiceHelper = serviceOrderServiceHelper;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void clearSubscriptions() {
        // clear() disposes the current subscriptions but leaves the container usable, so later
        // searches can still add to it.
        mSubscriber.clear();
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // The three helper calls run on a new thread and the result arrives on the main thread; an
        // exception from any call() goes to the subscriber's onError instead of emitting.
        return Observable.<EstablishmentCollection>create(emitter -> {
            User user = mUserHelper.getCurrentUser().call();
            Establishment mEstablishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting establishmentSettings = mSettingsHelper.getState().call();

            emitter.onNext(new EstablishmentCollection(user, mEstablishment, establishmentSettings, null));
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> checkCashierPermission() {
        // No schedulers are applied, so this runs on whatever thread subscribes. It emits true
        // only when a current cashier exists and is not closed.
        return Observable.create(emitter -> {
            Cashier currentCashier = mCashierHelper.getCurrentCashier().call();
            emitter.onNext(currentCashier != null && !currentCashier.isClosed());
        });
    }

    @Override
    public Client searchClientById(String clientId) {
        // Any failure in the lookup is printed and turned into a null return, so callers cannot
        // tell "not found" from "error".
        try {
            return mClientHelper.getClientById(clientId).call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void print(User user, CurrentUserSharedPreferences userSharedPreferences, ServiceOrder serviceOrder, Vehicle vehicle,
                      String clientName, Transaction transaction, boolean withValue) {
        // With no transaction the payment method name stays empty and rps stays null; both are
        // passed on as they are.
        String paymentMethodName = "";
        Rps rps = null;
        if (transaction != null) {
            PaymentMethod paymentMethod = fetchPaymentMethodById(transaction.getPaymentMethodId());
            paymentMethodName = paymentMethod != null ? paymentMethod.getPaymentMethodName() : "";
            rps = new Rps(transaction.getRpsSeries(), transaction.getRpsNumber());

        }
        // A null vehicle becomes an empty plate, which makes fetchVehicleDamageByPlate return an
        // empty list without querying.
        List<VehicleDamageCollection> mVehicleDamageCollections = fetchVehicleDamageByPlate(vehicle != null ? vehicle.getPlate() : "");
        List<ServiceOrderService> serviceOrderServices = new ArrayList<>();
        // If fetching the services fails, the error is logged and printing goes on with an empty
        // service list.
        try {
            serviceOrderServices = mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()).call();
        } catch (Exception e) {
            Log.e("TAG", "printError: ", e);
        }
        // The literal true and withValue are passed straight to the formatter; the result is
        // printed as plain text.
        String formatToPrint = mServiceOrderHelper.formatToPrintVehicleEntry(user, userSharedPreferences, serviceOrder, serviceOrderServices,
                vehicle, clientName, paymentMethodName, mVehicleDamageCollections, rps, true, withValue);

        mPrinterHelper.printText(formatToPrint);
    }

    @Override
    public void printData(User user, CurrentUserSharedPreferences userSharedPreferences, ServiceOrder serviceOrder, Vehicle vehicle,
                          String clientName, Transaction transaction, boolean withValue) {
        String paymentMethodName = "";
        Rps rps = null;
        if (transaction != null) {
            PaymentMethod paymentMethod = fetchPaymentMethodById(transaction.getPaymentMethodId());
            paymentMethodName = paymentMethod != null ? paymentMethod.getPaymentMethodName() : "";
            rps = new Rps(transaction.getRpsSeries(), transaction.getRpsNumber());
        }
        List<VehicleDamageCollection> mVehicleDamageCollections = fetchVehicleDamageByPlate(vehicle != null ? vehicle.getPlate() : "");
        List<ServiceOrderService> serviceOrderServices = new ArrayList<>();
        try {
            serviceOrderServices = mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()).call();
        } catch (Exception e) {
            Log.e("TAG", "printDataError: ", e);
        }
        PrintOutServiceOrder printOutServiceOrder;
        // An empty name means either no transaction or a payment method that could not be found.
        // That case uses the overload with damage records and no payment data; otherwise the
        // payment name and rps are printed and null is passed for the damages.
        if (TextUtils.isEmpty(paymentMethodName)) {
            printOutServiceOrder = mServiceOrderHelper.printOutServiceOrderVehicleEntry(user, userSharedPreferences, serviceOrder, serviceOrderServices,
                    vehicle, clientName, mVehicleDamageCollections, withValue);
        } else {
            printOutServiceOrder = mServiceOrderHelper.printOutServiceOrderVehicleEntry(user, userSharedPreferences, serviceOrder, serviceOrderServices,
                    vehicle, clientName, paymentMethodName, null, rps, true, withValue);

        }

        mPrinterHelper.printServiceOrder(printOutServiceOrder);
    }

    @Override
    public PaymentMethod fetchPaymentMethodById(int paymentMethodId) {
        // Delegates through the transaction helper's financial helper; any null handling is left
        // to that helper.
        return mTransactionHelper.getFinancialHelper().getPaymentMethodById(paymentMethodId);
    }

    @Override
    public Transaction fetchTransactionById(String transactionId) throws Exception {
        // Unlike the other fetch methods, this lets the lookup's exception reach the caller.
        return mTransactionHelper.getById(transactionId).call();
    }

    @Override
    public Vehicle fetchVehicleByPlate(String plate) {
        // Stays null if the lookup throws, so a failed lookup returns null just as a missing
        // vehicle would.
        Vehicle vehicle = null;
        try {
            vehicle = mVehicleHelper.getVehicleByPlate(plate).call();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return vehicle;
    }

    @Override
    public List<ServiceOrderService> fetchServicesByServiceOrder(ServiceOrder serviceOrder) {
        List<ServiceOrderService> serviceOrderServices = new ArrayList<>();
        // The returned list is the same instance the subscription's onNext adds to, so its
        // contents depend on when the source emits. Errors are only logged and leave the list
        // empty.
        mSubscriber.add(makeObservable(mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()))
                .subscribe(serviceOrderServices::addAll,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        return serviceOrderServices;
    }

    @Override
    public User getCurrentUser() {
        try {
            return mUserHelper.getCurrentUser().call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void search(String query) {
        // Trimming keeps surrounding spaces out of all four searches; a null query would throw
        // here, before any subscription is made.
        query = query.trim();
        // zip waits for one list from each of the four sources and then merges them in a fixed
        // order: plate or QR code, client, model, code. An error from any source skips the merge
        // and goes to the error handler below.
        mSubscriber.add(
                Observable.zip(
                        makeObservable(mServiceOrderHelper.searchPendingByPlateOrQrCode(query)),
                        searchVehicleByClient(query),
                        searchVehiclesByVehicleModel(query),
                        searchServiceOrderByCode(query),
                        (listByPlateOrQrCode, listByClient, listByModel, listByCode) -> {
                            List<ServiceOrder> serviceOrderList = new ArrayList<>();
                            // Empty lists are skipped. Every non-empty list goes through
                            // filterSearchItems, so an order found by several searches appears
                            // once, at the position of the first search that found it.
                            if (!listByPlateOrQrCode.isEmpty()) {
                                filterSearchItems(serviceOrderList, listByPlateOrQrCode);
                            }
                            if (!listByClient.isEmpty()) {
                                filterSearchItems(serviceOrderList, listByClient);
                            }
                            if (!listByModel.isEmpty()) {
                                filterSearchItems(serviceOrderList, listByModel);
                            }
                            if (!listByCode.isEmpty()) {
                                filterSearchItems(serviceOrderList, listByCode);
                            }
                            return serviceOrderList;
                        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            mView.showProgress(false);
                            // An empty merge clears the adapter and shows the empty view; the
                            // error path does the same, so the user sees "no results" either way.
                            if (list.isEmpty()) {
                                mView.clearAdapter();
                                mView.showEmptyView(true);
                            } else {
                                mView.showEmptyView(false);
                                mView.setupVehicleList(list);
                            }
                        }, throwable -> {
                            Log.d("TAG", "Error reading from the database", throwable);
                            mView.showProgress(false);
                            mView.clearAdapter();
                            mView.showEmptyView(true);
                        }));
    }

    /**
     * Orders are collected in two passes, first by client name and then by document number, so a
     * client matched both ways contributes its orders twice. search() later removes those repeats.
     */
    public Observable<List<ServiceOrder>> searchVehicleByClient(String query) {

        return Observable.create(emitter -> {
            List<ServiceOrder> serviceOrderList = new ArrayList<>();
            List<Client> clients = null;
            clients = mClientHelper.fetchClientsByName(query).call();
            if (clients != null && !clients.isEmpty()) {
                // Sorting by lower-cased name orders the appended service orders by client name,
                // ignoring case.
                Collections.sort(clients, Comparator.comparing(client -> client.getName().toLowerCase()));
                addSearchItems(clients, serviceOrderList);
                // Resetting to null keeps the document loop below from re-adding these clients
                // when a document does not match.
                clients = null;
            }
            List<String> documents = mClientHelper.getAllDocuments();
            if (documents != null && !documents.isEmpty()) {
                for (String document : documents) {

                    // Both sides go through Mask.unmask so the stored document and the query are
                    // compared in the same form. A query holding only part of a document still
                    // matches, because contains is used.
                    if (Mask.unmask(document).contains(Mask.unmask(query))) {
                        // Looks up the unmasked document first and, if that finds nothing, retries
                        // with the masked form produced by getClientsByDocumentWithMask.
                        clients = mClientHelper.getClientsByDocument(Mask.unmask(document));
                        if (clients == null || clients.isEmpty()) {
                            clients = getClientsByDocumentWithMask(Mask.unmask(document));
                        }
                    }
                    // Only clients found for a matching document reach this point, because clients
                    // is reset to null after each use.
                    if (clients != null && !clients.isEmpty()) {
                        Collections.sort(clients, Comparator.comparing(client -> client.getName().toLowerCase()));
                        addSearchItems(clients, serviceOrderList);
                        clients = null;
                    }

                }

            }
            // Exceptions from call() or addSearchItems are not caught here, so they reach the
            // zip's error handler in search().
            emitter.onNext(serviceOrderList);
        });
    }

    public Observable<List<ServiceOrder>> searchVehiclesByVehicleModel(String query) {
        return Observable.create(emitter -> {
            List<ServiceOrder> serviceOrderList = new ArrayList<>();
            // Each vehicle with a matching model adds its pending orders by plate; repeats are
            // removed later in search().
            List<Vehicle> vehicles = mVehicleHelper.getVehiclesByVehicleModel(query).call();
            if (vehicles != null && !vehicles.isEmpty()) {
                for (Vehicle vehicle : vehicles) {
                    List<ServiceOrder> serviceOrders = mServiceOrderHelper.searchPendingByPlate(vehicle.getPlate());
                    serviceOrderList.addAll(serviceOrders);
                }
            }
            emitter.onNext(serviceOrderList);
        });
    }

    private Observable<List<ServiceOrder>> searchServiceOrderByCode(String query) {
        // Emits a single list straight from the helper.
        return Observable.create(emitter -> emitter.onNext(mServiceOrderHelper.getServiceOrdersByCode(query)));
    }

    /**
     * Damage records are not fetched for an empty plate; otherwise the list is filled by the
     * subscription, as in fetchServicesByServiceOrder.
     */
    private List<VehicleDamageCollection> fetchVehicleDamageByPlate(String plate) {
        List<VehicleDamageCollection> mVehicleDamageCollections = new ArrayList<>();
        if (!TextUtils.isEmpty(plate)) {
            mSubscriber
                    .add(makeObservable(mVehicleDamageHelper.getVehicleDamageByPlate(plate))
                            .subscribe(mVehicleDamageCollections::addAll,
                                    throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        }
        return mVehicleDamageCollections;
    }

    private List<Client> getClientsByDocumentWithMask(String query) {
        // An 11-character value is formatted as a CPF and a 14-character value as a CNPJ, which
        // are the Brazilian personal and company document numbers. Any other length returns null,
        // and the caller treats that as no clients.
        if (query.length() == 11) {
            return mClientHelper.getClientsByDocument(Validation.maskCPF(query));
        } else if (query.length() == 14) {
            return mClientHelper.getClientsByDocument(Formatting.formatCnpj(query));
        }
        return null;
    }

    /**
     * A failing client lookup throws out of this method and ends the whole emission in
     * searchVehicleByClient.
     */
    private void addSearchItems(List<Client> clients, List<ServiceOrder> adapterList) throws Exception {
        for (Client client : clients) {
            List<ServiceOrder> serviceOrders = mServiceOrderHelper.getServiceOrdersByClientId(client.getClientId()).call();
            if (serviceOrders != null && !serviceOrders.isEmpty()) {
                adapterList.addAll(serviceOrders);
            }
        }
    }

    /**
     * An incoming order is added only if no order in the list has the same service order id and
     * the list does not already contain it. For example, with [A] already present and incoming [A,
     * B], only B is added. Repeats inside one incoming list are also dropped, because after the
     * first add the list is no longer empty. Each item is checked against the whole list, so the
     * cost grows with the product of the two sizes.
     */
    private void filterSearchItems(List<ServiceOrder> serviceOrderList, List<ServiceOrder> listByServiceOrder) {
        for (ServiceOrder serviceOrder : listByServiceOrder) {
            if (!serviceOrderList.isEmpty()) {
                boolean equals = false;
                for (ServiceOrder serviceOrderItem : serviceOrderList) {
                    if (serviceOrderItem.getServiceOrderId().equals(serviceOrder.getServiceOrderId()) || serviceOrderList.contains(serviceOrder)) {
                        equals = true;
                        break;
                    }
                }
                if (!equals) {
                    serviceOrderList.add(serviceOrder);
                }
            } else {
                serviceOrderList.add(serviceOrder);
            }
        }
    }

    /**
     * Must be called before search, print or printData, which all use this helper.
     */
    public void setServiceOrderHelper(ServiceOrderHelper serviceOrderHelper) {
        this.mServiceOrderHelper = serviceOrderHelper;
    }

    /**
     * Must be called before print or printData, which send their output through this helper.
     */
    public void setPrinterHelper(PrinterHelper mPrinterHelper) {
        this.mPrinterHelper = mPrinterHelper;
    }

}

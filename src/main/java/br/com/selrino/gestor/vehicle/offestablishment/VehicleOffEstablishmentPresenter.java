/*
 * Backs a view of one service order: it loads the order with its vehicle, transaction, service
 * lines and client, prints it, emails a receipt through the remote API, and writes back changes to
 * the client, order, transaction and payment method. Helper objects supply deferred calls whose
 * call() does the actual read or write. The presenter runs most of them on a new background thread
 * and delivers results on the Android main thread. Some results go back as Observables for the
 * view to subscribe to; other work is started here and kept in one CompositeDisposable. Printing
 * needs setPrinterHelper to have been called first.
 */
package br.com.selrino.gestor.vehicle.offestablishment;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesServiceOrderApi;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.CommissionHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.success.ServiceOrderResponse;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.HttpException;

public class VehicleOffEstablishmentPresenter implements VehicleOffEstablishmentContract.Presenter {

    private static final String TAG = "TAG";

    /**
     * Holds only the subscriptions this presenter starts itself, so clearSubscriptions can cancel
     * them. Observables returned to the caller are subscribed and disposed by the caller instead.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    private final VehicleOffEstablishmentContract.View mView;
    private final AsyncServicesServiceOrderApi mService;
    private final ServiceOrderHelper mServiceOrderHelper;
    private final VehicleHelper mVehicleHelper;
    private final PriceHelper mPriceHelper;
    private final FinancialHelper mFinancialHelper;
    private final ClientHelper mClientHelper;
    private final TransactionHelper mTransactionHelper;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final ServiceContractHelper mServiceContractHelper;
    private final ServiceOrderServiceHelper mServiceOrderServiceHelper;
    private final CommissionHelper mCommissionHelper;
    /**
     * Not final and not a constructor argument, unlike the other helpers. It stays null until
     * setPrinterHelper is called, and print and printData dereference it directly.
     */
    private PrinterHelper mPrinterHelper;

    public VehicleOffEstablishmentPresenter(VehicleOffEstablishmentContract.View viewContract,
            AsyncServicesServiceOrderApi service, ServiceOrderHelper serviceOrderHelper,
            VehicleHelper vehicleHelper, PriceHelper priceHelper, FinancialHelper financialHelper,
            ClientHelper clientHelper, TransactionHelper transactionHelper, UserHelper userHelper,
            EstablishmentHelper establishmentHelper, SettingsHelper settingsHelper,
            ServiceOrderServiceHelper serviceOrderServiceHelper,
            ServiceContractHelper serviceContractHelper, CommissionHelper commissionHelper) {
        // The view is the only argument checked: a null view fails construction at once with that
        // message. The other collaborators are stored as given.
        mView = ObjectHelper.requireNonNull(viewContract, "VehicleOffEstablishmentContract.View is null");
        mService = service;
        mServiceOrderHelper = serviceOrderHelper;
        mVehicleHelper = vehicleHelper;
        mPriceHelper = priceHelper;
        mFinancialHelper = financialHelper;
        mClientHelper = clientHelper;
        mTransactionHelper = transactionHelper;
        mUserHelper = userHelper;
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        mServiceContractHelper = serviceContractHelper;
        mServiceOrderServiceHelper = serviceOrderServiceHelper;
        mCommissionHelper = commissionHelper;
        // Runs last, so the view is handed a presenter whose fields are all assigned.
        mView.setPresenter(this);
    }

    @Override
    public void clearSubscriptions() {
        // clear() disposes the running subscriptions but leaves the container usable, so later
        // calls can still add new work.
        mSubscriber.clear();
    }

    @Override
    public void print(ServiceOrder serviceOrder, List<ServiceOrderService> list, Vehicle vehicle,
            String paymentType, Rps rpsAutomatic, String clientName, String clientDoc) {
        String text;
        if (serviceOrder.isCanceled()) {
            text = mServiceOrderHelper.formatToPrintCanceledServiceOrder(serviceOrder, vehicle,
                    clientName);
        } else {
            text = mServiceOrderHelper.formatToPrintPaidServiceOrder(serviceOrder, list, vehicle,
                    paymentType, rpsAutomatic, clientName, clientDoc, true);
        }
        this.mPrinterHelper.printText(text);
    }

    @Override
    public void printData(ServiceOrder serviceOrder, List<ServiceOrderService> list,
            Vehicle vehicle, String paymentType, Rps rpsAutomatic, String clientName,
            String clientDoc) {
        PrintOutServiceOrder printData;
        if (serviceOrder.isCanceled()) {
            printData = mServiceOrderHelper.printOutServiceOrderCanceled(serviceOrder, vehicle,
                    clientName);
        } else {
            printData = mServiceOrderHelper.printOutServiceOrderPaid(serviceOrder, list, vehicle,
                    paymentType, rpsAutomatic, clientName, clientDoc, true);
        }
        this.mPrinterHelper.printServiceOrder(printData);
    }

    @Override
    public Observable<List<String>> fetchCovenants() {
        // Helper work is moved to a new thread and its result is observed on the main thread, so
        // subscribers may touch views directly.
        return makeObservable(mPriceHelper.getCovenantList()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Client> fetchClientById(String clientId) {
        // Unlike fetchCovenants, no schedulers are applied here, so threading is whatever
        // makeObservable and the subscriber decide.
        return makeObservable(mClientHelper.getClientById(clientId));
    }

    @Override
    public void sendReceipt(ServiceOrder serviceOrder, List<ServiceOrderService> servicesList,
            Client client, String email, int paymentMethodId, int userId,
            int establishmentId) {
        mView.showProgress(true);
        Map<String, String> params = fetchParams(serviceOrder, servicesList, client, email,
                establishmentId, paymentMethodId);
        mSubscriber.add(mService.sendReceipt(userId, establishmentId, params,
                new AsyncServicesCallback<ServiceOrderResponse>() {
                    @Override
                    public void onLoaded(ServiceOrderResponse response) {
                        mView.showProgress(false);
                        // Success is shown only when the response field is exactly "success". Any
                        // other value just hides progress and shows nothing.
                        if (response.getResponse().equals("success")) {
                            mView.showSuccessMessage(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d(TAG, "onError: " + throwable.getMessage());
                        throwable.printStackTrace();
                        mView.showProgress(false);
                        // For HTTP errors the error body is parsed into an ApiAppErrorResponse,
                        // and its data is shown when present. Other failures, such as network
                        // errors, show the view's default message (null).
                        if (throwable instanceof HttpException) {
                            ApiAppErrorResponse resp = HandleUnexpectedError
                                    .parseApiAppError(((HttpException) throwable).response());
                            if (resp.getData() != null) {
                                mView.showErrorMessage(resp.getData());
                            } else {
                                mView.showErrorMessage(null);
                            }
                        } else {
                            mView.showErrorMessage(null);
                        }
                    }
                }));
    }

    @Override
    public Observable<Integer> changePaymentType(ServiceOrder serviceOrder, PaymentMethod payment) {
        return Observable.<Integer>create(emitter -> {
            Transaction current = mTransactionHelper.getById(serviceOrder.getTransactionId())
                    .call();
            current.setPaymentMethodId(payment.getEstablishmentPaymentMethodId());
            int rowsAffected = mTransactionHelper.changePaymentType(current, payment, false).call();
            emitter.onNext(rowsAffected);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Transaction> fetchTransactionById(String transactionId) {
        return makeObservable(mTransactionHelper.getById(transactionId));
    }

    @Override
    public void updateServiceOrder(ServiceOrder order) {
        // Runs the update off the main thread and only logs the outcome. A row count of 0 or less
        // is neither logged nor reported to the view.
        mSubscriber.add(makeObservable(mServiceOrderHelper.update(order))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                    if (updated > 0) {
                        Log.d(TAG, "SERVICE ORDER UPDATED SUCCESSFULLY!");
                    }
                }, throwable -> {
                    Log.d(TAG, "Error reading from the database", throwable);
                }));
    }

    @Override
    public void updateClientServiceOrder(Client client, ServiceOrder order, boolean hasClient) {
        mSubscriber.add(Observable.<Boolean>create(emitter -> {
            int clientUpdated = mClientHelper.updateClient(client).call();
            order.setClientId(hasClient ? client.getClientId() : null);
            int orderUpdated = mServiceOrderHelper.update(order).call();
            // Reduces to orderUpdated > 0 and clientUpdated != 0. For example, client -1 and order
            // 1 gives true, client 0 and order 1 gives false, and client 3 and order 0 gives
            // false.
            emitter.onNext(
                    (clientUpdated > 0 && orderUpdated > 0) || (clientUpdated < 0 && orderUpdated
                            > 0));
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(clientUpdated -> {
                    if (clientUpdated) {
                        Log.d(TAG, "CLIENT AND SERVICE ORDER UPDATED SUCCESSFULLY!");
                    }
                }, throwable -> {
                    Log.d(TAG, "Error reading from the database", throwable);
                }));
    }

    @Override
    public Observable<EntryCollection> callInitialVerifications(String clientId) {
        return Observable.<EntryCollection>create(emitter -> {
            User user = mUserHelper.getCurrentUser().call();
            EstablishmentSetting settings = mSettingsHelper.getState().call();
            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
            List<PaymentMethod> allPaymentMethods = mFinancialHelper.getAllPaymentMethods().call();
            List<Commissioned> sellers = mCommissionHelper.getSellers().call();
            List<Commissioned> washers = mCommissionHelper.getWashers().call();
            Client client = !TextUtils.isEmpty(clientId) ? mClientHelper.getClientById(clientId).call() : null;
            EstablishmentCollection establishmentCollection = new EstablishmentCollection(user, establishment, settings, null);
            EntryCollection c = new EntryCollection(null, client, null, null, null, allPaymentMethods, sellers, washers, false, establishmentCollection);
            emitter.onNext(c);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<FullServiceOrder> fetchClientServiceOrderById(String id) {
        return Observable.create(emitter -> {
            ServiceOrder serviceOrder = mServiceOrderHelper.getById(id).call();
            Vehicle vehicle = mVehicleHelper.getVehicleByPlate(serviceOrder.getPlate()).call();
            Transaction transaction = null;
            if (serviceOrder.getTransactionId() != null) {
                transaction = mTransactionHelper.getById(serviceOrder.getTransactionId()).call();
            }
            List<ServiceOrderService> list = mServiceOrderServiceHelper.fetchServicesByServiceOrder(id).call();
            FullServiceOrder fullServiceOrder = new FullServiceOrder(serviceOrder, vehicle, transaction, list);
            emitter.onNext(fullServiceOrder);
        });
    }

    @Override
    public void printServiceOrder(ServiceOrder serviceOrder, List<ServiceOrderService> list,
            Vehicle vehicle, String paymentType, String printerTypeToPrint) {
        // Resolves the client and transaction on a background thread, then picks the printing
        // route. Client name and document fall back to empty strings when the order has no client
        // id or the lookup returns null.
        mSubscriber.add(Completable.create(emitter -> {
            Client client = null;
            if (!TextUtils.isEmpty(serviceOrder.getClientId())) {
                client = mClientHelper.getClientById(serviceOrder.getClientId()).call();
            }
            String clientName = client != null ? client.getName() : "";
            String clientDoc = client != null ? client.getDocumentId() : "";
            Transaction transaction = null;
            if (serviceOrder.getTransactionId() != null) {
                transaction = mTransactionHelper.getById(serviceOrder.getTransactionId()).call();
            }
            Rps rpsAutomatic = null;
            // With no transaction, or an RPS number of 0, rpsAutomatic stays null and the
            // formatters get no RPS.
            if (transaction != null && transaction.getRpsNumber() != 0) {
                rpsAutomatic = new Rps(transaction.getRpsSeries(), transaction.getRpsNumber());
            }
            // The value "3" sends the text layout through print. Any other value, including an
            // unrecognised one, uses the structured printData route. A null printerTypeToPrint
            // would throw here and end in the failure log.
            if (printerTypeToPrint.equals("3")) {
                print(serviceOrder, list, vehicle, paymentType, rpsAutomatic, clientName, clientDoc);
            } else {
                printData(serviceOrder, list, vehicle, paymentType, rpsAutomatic, clientName,
                        clientDoc);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> Log.d(TAG, "printServiceOrder() -> PRINTED SUCCESSFULLY!"),
                        it -> Log.d(TAG, "printServiceOrder() -> PRINTING FAILURE!")));
    }

    @Override
    public Observable<List<PaymentMethod>> fetchAllPaymentMethods() {
        return makeObservable(mFinancialHelper.getAllPaymentMethods());
    }

    @Override
    public String getServiceContractUsage(List<ServiceContract> list,
            ServiceOrderService selectedService) {
        // Delegated unchanged; the usage text is computed by the contract helper from the client's
        // contracts and the chosen service.
        return mServiceContractHelper.calculateServiceContractUsage(list, selectedService);
    }

    @Override
    public Callable<List<ServiceContract>> fetchServiceContractsByClient(String clientId) {
        // Returns the deferred query itself rather than running it, so the caller decides when and
        // on which thread call() runs.
        return mServiceContractHelper.getOnlyActivatedByClient(clientId);
    }

    @Override
    public boolean hasRpsCode(RpsAutomaticGenerate rpsAutomaticGenerate,
            PaymentMethod paymentMethod, double amount, int rpsGenerate) {
        // Synchronous pass-through; whether an RPS code applies is decided entirely by the
        // transaction helper.
        return mTransactionHelper
                .hasRpsCode(rpsAutomaticGenerate, paymentMethod, amount, rpsGenerate);
    }

    @Override
    public PaymentMethod getPaymentMethodById(int paymentMethodId) {
        return mFinancialHelper.getPaymentMethodById(paymentMethodId);
    }

    @Override
    public Rps generateServiceOrderRpsCode(RpsAutomaticGenerate rpsAutomaticGenerate,
            PaymentMethod paymentMethod, User user, double amount, int rpsGenerate) {
        // The arguments are reordered for the helper: amount comes before user there, while here
        // user comes first.
        return mTransactionHelper
                .generateServiceOrderRpsCode(rpsAutomaticGenerate, paymentMethod, amount, user,
                        rpsGenerate);
    }

    @Override
    public void updateServiceOrderTransaction(Transaction transaction) {
        // No schedulers are applied, so the update runs on whatever thread makeObservable uses or
        // on the calling thread. Only a positive row count is logged.
        mSubscriber.add(makeObservable(mTransactionHelper.update(transaction)).subscribe(updated -> {
            if (updated > 0) {
                Log.d(TAG, "SERVICE ORDER TRANSACTION UPDATED SUCCESSFULLY!");
            }
        }, throwable -> {
            Log.d(TAG, "Error reading from the database", throwable);
        }));
    }

    @Override
    public EstablishmentSetting getEstablishmentSetting() throws Exception {
        // Runs the settings read synchronously on the calling thread and, unlike
        // getCurrentEstablishmentSetting, lets any exception reach the caller.
        return mSettingsHelper.getState().call();
    }

    private Map<String, String> fetchParams(ServiceOrder currentServiceOrder,
            List<ServiceOrderService> servicesList, Client client, String email,
            int establishmentId, int paymentMethodId) {
        // Every value is sent as a string, so numbers go through String.valueOf. For example,
        // establishment id 12 becomes "12".
        Map<String, String> params = new HashMap<>();
        params.put("serviceOrderCode", currentServiceOrder.getServiceOrderCode());
        params.put("plate", currentServiceOrder.getPlate());
        params.put("establishmentId", String.valueOf(establishmentId));
        params.put("entryDateTime", currentServiceOrder.getEntryDateTime());
        params.put("exitDateTime", currentServiceOrder.getExitDateTime());
        params.put("situationId", String.valueOf(currentServiceOrder.getSituationId()));
        params.put("paymentMethodId", String.valueOf(paymentMethodId));
        params.put("amount", String.valueOf(currentServiceOrder.getAmount()));
        params.put("amountServices", String.valueOf(currentServiceOrder.getAmountServices()));
        params.put("contractId", String.valueOf(currentServiceOrder.getContractId()));
        // The client keys are added only when a client is given. An empty or null name or document
        // is sent as an empty string rather than left out.
        if (client != null) {
            params.put("clientName",
                    !TextUtils.isEmpty(client.getName()) ? String.valueOf(client.getName()) : "");
            params.put("clientDocument",
                    !TextUtils.isEmpty(client.getDocumentId()) ? client.getDocumentId() : "");
        }
        // The email is sent under the "email" key.
        params.put("email", email);
        // The service lines are serialized to one JSON array string with Gson and sent under a
        // single "services" key.
        params.put("services", new Gson().toJson(servicesList));
        return params;
    }

    @Override
    public boolean hasCommissionedWashers() {
        // Any failure while reading the washers counts as having none, so the caller gets false
        // instead of an exception.
        try {
            List<Commissioned> commissioned = mCommissionHelper.getWashers().call();
            return (commissioned != null && !commissioned.isEmpty());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public EstablishmentSetting getCurrentEstablishmentSetting() {
        try {
            // Swallows any exception and returns null, so callers must handle a null setting.
            return mSettingsHelper.getState().call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public User getCurrentUser() {
        try {
            // Like the settings getter, a failed lookup yields null rather than an exception.
            return mUserHelper.getCurrentUser().call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must be called before printServiceOrder, print or printData, which use this helper without a
     * null check.
     */
    public void setPrinterHelper(PrinterHelper printerHelper) {
        mPrinterHelper = printerHelper;
    }

    @Override
    public void start() {

    }
}

/*
 * Loads service orders that are no longer pending and builds a text summary of each order's
 * services, then passes both to the view. It also prints paid or canceled orders and offers
 * client, transaction and payment-method lookups. The constructor registers the presenter with the
 * view, but the service-order and printer helpers arrive through setters. So setServiceOrderHelper
 * must run before start, and setPrinterHelper before print or printData. start runs the list query
 * on a new thread and delivers the result on the Android main thread, and clearSubscriptions
 * empties the one CompositeDisposable that holds every subscription.
 */
package br.com.selrino.gestor.vehicle;

import android.util.Log;
import android.util.SparseArray;

import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.ClientServiceOrder;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class VehiclesOffEstablishmentPresenter implements VehiclesOffEstablishmentContract.Presenter {

    private final VehiclesOffEstablishmentContract.View mView;
    private final TransactionHelper mTransactionHelper;
    private final ServiceOrderServiceHelper mServiceOrderServiceHelper;
    private final ClientHelper mClientHelper;
    /**
     * Holds every list subscription so clearSubscriptions can cancel them all together.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    /**
     * These two helpers are not constructor arguments. They stay null until their setters run, and
     * the methods that use them assume the setters have already run.
     */
    private PrinterHelper mPrinterHelper;
    private ServiceOrderHelper mServiceOrderHelper;

    public VehiclesOffEstablishmentPresenter(VehiclesOffEstablishmentContract.View view,
                                             TransactionHelper transactionHelper,
                                             ServiceOrderServiceHelper serviceOrderServiceHelper,
                                             ClientHelper clientHelper) {
        mView = ObjectHelper.requireNonNull(view, "VehiclesOffEstablishmentContract.View is null");
        mTransactionHelper = ObjectHelper.requireNonNull(transactionHelper, "TransactionHelper is null");
        mClientHelper = ObjectHelper.requireNonNull(clientHelper, "ClientHelper is null");
        mServiceOrderServiceHelper = serviceOrderServiceHelper;
        // Hands this presenter to the view only after the constructor's final fields are assigned.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchServiceOrdersNotPending();
    }

    /**
     * Without permission no query runs; the view just stops its progress and shows its empty
     * state. Otherwise each order's services are loaded and joined into one string, stored under
     * that order's index in the result list.
     */
    private void fetchServiceOrdersNotPending() {
        if (!mView.checkPermissionToViewPaidVehicles()) {
            mView.showProgress(false);
            mView.showEmptyView(true, false);
            return;
        }

        // subscribeOn runs the query on a fresh thread, and observeOn moves both the result and
        // the error callbacks to the main thread so they can touch the view.
        mSubscriber.add(makeObservable(mServiceOrderHelper.getNotPending())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clientServiceOrderList -> {
                    if (clientServiceOrderList == null || clientServiceOrderList.isEmpty()) {
                        mView.showProgress(false);
                        mView.showEmptyView(true, true);
                    } else {
                        // Keys are list indexes, not order ids, so the view can look up a summary
                        // by row position. Orders with no services get no key at all.
                        SparseArray<String> services = new SparseArray<>();
                        StringBuilder stringBuilder = new StringBuilder();
                        List<ServiceOrderService> serviceOrderServices;

                        for (int i = 0; i < clientServiceOrderList.size(); i++) {
                            ServiceOrder serviceOrder = clientServiceOrderList.get(i).getServiceOrder();

                            // Runs synchronously inside the main-thread callback. If call()
                            // throws, RxJava routes the exception to the error handler below, and
                            // none of the view calls after the loop happen.
                            serviceOrderServices = mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()).call();

                            if (serviceOrderServices.isEmpty()) {
                                continue;
                            }

                            // Used to put a newline between entries but not after the last one;
                            // for example, quantities 1 and 3 give "- 01 Wash\n- 03 Wax".
                            int lastIndex = serviceOrderServices.size() - 1;

                            for (ServiceOrderService serviceOrderService : serviceOrderServices) {
                                stringBuilder.append("- ")
                                        .append(getFormattedQuantity(serviceOrderService.getQuantity()))
                                        .append(" ")
                                        .append(serviceOrderService.getDescription());

                                if (serviceOrderServices.indexOf(serviceOrderService) != lastIndex) {
                                    stringBuilder.append("\n");
                                }
                            }

                            services.put(i, stringBuilder.toString());
                            // Empties the shared builder so the next order's summary starts from
                            // nothing.
                            stringBuilder.delete(0, stringBuilder.length());
                        }

                        // The view is updated only after every summary is built. The record count
                        // is the full list size, including orders that had no services.
                        mView.showProgress(false);
                        mView.addItems(clientServiceOrderList);
                        mView.setRecords(String.valueOf(clientServiceOrderList.size()));
                        mView.setServices(services);
                    }
                }, throwable -> {
                    // Failures are logged, progress is hidden and the empty view is shown.
                    Log.e("TAG", "Error reading from the database", throwable);
                    mView.showProgress(false);
                    mView.showEmptyView(true, true);
                }));
    }

    @Override
    public void clearSubscriptions() {
        // clear disposes the current subscriptions but, unlike dispose, leaves the container
        // usable, so start can subscribe again later.
        mSubscriber.clear();
    }

    @Override
    public Observable<Client> searchClientById(String clientId) {
        return makeObservable(mClientHelper.getClientById(clientId));
    }

    @Override
    public void print(ServiceOrder serviceOrder, Vehicle vehicle, String paymentType, Rps rps, String clientName, String clientDocument, boolean isReprint) {
        String textToPrint;

        // Canceled orders need no service list, so they are formatted directly, outside the try
        // block.
        if (serviceOrder.isCanceled()) {
            textToPrint = mServiceOrderHelper.formatToPrintCanceledServiceOrder(serviceOrder, vehicle, clientName);
        } else {
            // Any failure while loading services or formatting is logged and nothing is printed.
            try {
                // Loads the order's services on the caller's thread before the paid receipt text
                // is formatted.
                List<ServiceOrderService> listServiceOrderService = mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()).call();
                textToPrint = mServiceOrderHelper.formatToPrintPaidServiceOrder(serviceOrder, listServiceOrderService, vehicle, paymentType,
                        rps, clientName, clientDocument, isReprint);
            } catch (Exception e) {
                e.printStackTrace();
                textToPrint = null;
                return;
            }
        }

        // Reached only when the text was built without an exception.
        mPrinterHelper.printText(textToPrint);
    }

    @Override
    public void printData(ServiceOrder serviceOrder, Vehicle vehicle, String paymentType, Rps rps, String clientName, String clientDocument, boolean isReprint) {
        PrintOutServiceOrder printOutServiceOrder;

        // Same branching as print, but it builds a PrintOutServiceOrder instead of plain text. On
        // failure, nothing is printed.
        if (serviceOrder.isCanceled()) {
            printOutServiceOrder = mServiceOrderHelper.printOutServiceOrderCanceled(serviceOrder, vehicle, clientName);
        } else {
            try {
                List<ServiceOrderService> listServiceOrderService = mServiceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()).call();
                printOutServiceOrder = mServiceOrderHelper.printOutServiceOrderPaid(serviceOrder, listServiceOrderService, vehicle, paymentType,
                        rps, clientName, clientDocument, isReprint);
            } catch (Exception e) {
                e.printStackTrace();
                printOutServiceOrder = null;
                return;
            }
        }

        // Reached only when a PrintOutServiceOrder was built without an exception.
        mPrinterHelper.printServiceOrder(printOutServiceOrder);
    }

    @Override
    public Observable<Transaction> fetchTransactionById(String transactionId) {
        return makeObservable(mTransactionHelper.getById(transactionId));
    }

    @Override
    public PaymentMethod fetchPaymentMethodById(int paymentMethodId) {
        // Resolved synchronously through the transaction helper's financial helper, not wrapped in
        // an observable like the other lookups.
        return mTransactionHelper.getFinancialHelper().getPaymentMethodById(paymentMethodId);
    }

    public void setPrinterHelper(PrinterHelper printerHelper) {
        this.mPrinterHelper = ObjectHelper.requireNonNull(printerHelper, "PrinterHelper is null");
    }

    public void setServiceOrderHelper(ServiceOrderHelper serviceOrderHelper) {
        this.mServiceOrderHelper = ObjectHelper.requireNonNull(serviceOrderHelper, "ServiceOrderHelper is null");
    }

    /**
     * Pads to at least two digits using the default locale: 3 becomes "03", 12 stays "12" and 120
     * stays "120".
     */
    private String getFormattedQuantity(int quantity) {
        return String.format(Locale.getDefault(), "%02d", quantity);
    }

}

/*
 * Drives the invoice payment screen by forwarding the view's requests to data helpers and
 * reporting back through the view. Read-only lookups are returned as observables that run on a new
 * thread and deliver on the Android main thread, except the service and last-pending-invoice
 * lookups. Paying follows a fixed chain: build the RPS, create the paid transaction, mark the
 * invoice paid, optionally print, then navigate. The printer helper is injected separately through
 * setPrinterHelper after construction.
 */
package br.com.selrino.gestor.invoice.payment;

import android.util.Log;

import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.myprinter.PrintOutInvoice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InvoicePaymentPresenter implements InvoicePaymentContract.Presenter{

    private final InvoicePaymentContract.View mView;
    private final ClientHelper mClientHelper;
    private final InvoiceHelper mInvoiceHelper;
    private final TransactionHelper mTransactionHelper;
    private final FinancialHelper mFinancialHelper;
    private final UserHelper mUserHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final SettingsHelper mSettingsHelper;
    private final ServiceContractHelper mServiceContractHelper;
    private final ServiceHelper mServiceHelper;
    /**
     * Not final and not set by the constructor, so setPrinterHelper must run before printData or
     * printText is reached.
     */
    private PrinterHelper mPrinterHelper;

    public InvoicePaymentPresenter(
            InvoicePaymentContract.View view,
            ClientHelper clientHelper,
            InvoiceHelper invoiceHelper,
            TransactionHelper transactionHelper,
            FinancialHelper financialHelper,
            UserHelper userHelper,
            EstablishmentHelper establishmentHelper,
            SettingsHelper settingsHelper,
            ServiceContractHelper serviceContractHelper,
            ServiceHelper serviceHelper
    ) {
        // Only the view is null-checked; the helpers are stored as given.
        mView = ObjectHelper.requireNonNull(view, "InvoicePaymentContract.View is null");

        mClientHelper = clientHelper;

        mInvoiceHelper = invoiceHelper;

        mTransactionHelper = transactionHelper;

        mFinancialHelper = financialHelper;

        mUserHelper = userHelper;

        mEstablishmentHelper = establishmentHelper;

        mSettingsHelper = settingsHelper;

        mServiceContractHelper = serviceContractHelper;

        mServiceHelper = serviceHelper;

        // Runs last, so the view is handed a presenter whose helper fields are already assigned.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public boolean checkClientInvoiceContract(Client client) {

        return mClientHelper.checkClientInvoiceContract(client);
    }

    @Override
    public boolean checkClientInvoiceTolerance(Invoice invoice) {

        return mClientHelper.checkClientInvoiceTolerance(invoice);
    }

    @Override
    public void payInvoice(Client client, Invoice invoice, PaymentMethod paymentMethod,
                           double requestedValue, User loggedUser, RpsAutomaticGenerate rpsAutomaticGenerate,
                           int rpsGenerate, String printoutMode, boolean printerAvailable,
                           boolean hasServiceContract) throws Exception {

        // The RPS is built before the transaction because the transaction creation consumes it.
        Rps rps = mTransactionHelper.generateInvoiceRpsCode(
                rpsAutomaticGenerate,
                paymentMethod,
                requestedValue,
                loggedUser,
                rpsGenerate
        );

        // The empty string fills a fixed argument slot, and the invoice's service contract id is
        // carried onto the transaction.
        Transaction transaction = mTransactionHelper.createPaidInvoiceTransaction(
                invoice.getInvoiceId(),
                paymentMethod,
                requestedValue,
                client.getName(),
                loggedUser.getUserId(),
                rps,
                "",
                invoice.getServiceContractId()
        );

        if (transaction != null) {

            // If marking the invoice paid fails, the transaction created above is deleted so no
            // paid transaction is left without a paid invoice.
            if (mInvoiceHelper.payClientInvoice(client, invoice, transaction, loggedUser.getUserId(), hasServiceContract)) {

                // printerAvailable is tested first, so printoutMode is only dereferenced when a
                // printer exists. For example, available with mode "3" prints text, available with
                // mode "1" prints structured data, and unavailable prints nothing.
                if (printerAvailable && printoutMode.equals("3")){

                    printText(invoice, client, transaction, paymentMethod);
                }else if (printerAvailable) {

                    printData(invoice, client, transaction, paymentMethod);
                }

                // Navigation happens after any printing, and only on a successful payment.
                mView.goToInitialActivity(client.getClientId(), client.getName());

            }else {
                mTransactionHelper.delete(transaction);
                mView.showErrorMessage(null);
            }
        }else {
            mView.showErrorMessage(null);
        }

    }

    @Override
    public Observable<List<PaymentMethod>> fetchPaymentMethods() {

        return makeObservable(mFinancialHelper.getNotApiPaymentMethods())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean checkInvoiceDueDateWithTolerance(Invoice invoice, int dueDateTolerance) {

        return mClientHelper.isInvoiceInDueDateWithTolerance(invoice, dueDateTolerance);
    }

    @Override
    public Observable<Invoice> fetchLastPaidInvoice(String clientId) {

        return makeObservable(mInvoiceHelper.getLastPaidInvoice(clientId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void printData(Invoice invoice, Client client, Transaction transaction, PaymentMethod paymentMethod) {

        // Builds the printout model from the payment and sends it to the printer as a structured
        // invoice.
        PrintOutInvoice printOutInvoice = mInvoiceHelper.printOutInvoicePayment(invoice, client, transaction, paymentMethod);
        mPrinterHelper.printInvoice(printOutInvoice);
    }

    @Override
    public void printText(Invoice invoice, Client client, Transaction transaction, PaymentMethod paymentMethod) {

        // Same printout model as printData, but flattened to a string before printing.
        PrintOutInvoice printOutInvoice1 = mInvoiceHelper.printOutInvoicePayment(invoice, client, transaction, paymentMethod);
        String invoiceToPrint = mInvoiceHelper.formatInvoiceToPrint(printOutInvoice1);
        mPrinterHelper.printText(invoiceToPrint);
    }

    @Override
    public Observable<EntryCollection> callInitialVerifications(String invoiceId) {

        // Each call() runs in order on the subscribing background thread, and the invoice must be
        // loaded before its client can be looked up. An exception from any call() reaches the
        // subscriber's onError through Observable.create.
        return Observable.<EntryCollection>create(emitter -> {

            //get needed entries
            User loggedUser = mUserHelper.getCurrentUser().call();
            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
            EstablishmentSetting settingState = mSettingsHelper.getState().call();
            Invoice lastInvoice = mInvoiceHelper.getInvoice(invoiceId).call();

            Client client = mClientHelper.getClientByInvoice(lastInvoice).call();

            // The fourth establishment slot is left null here.
            EstablishmentCollection establishmentCollection = new EstablishmentCollection(
                    loggedUser,
                    establishment,
                    settingState,
                    null
            );

            // Only the client, the invoice and the establishment bundle are filled, with the flag
            // set to false. One item is emitted.
            emitter.onNext(new EntryCollection(
                    null, client, lastInvoice, null, null, null,
                    null, null, false, establishmentCollection
            ));

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<User> getCurrentUser() {

        return makeObservable(mUserHelper.getCurrentUser())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Client> fetchClientById(String clientId) {

        return makeObservable(mClientHelper.getClientById(clientId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Invoice closePostPaidInvoice(Client client, Invoice invoice, int userId) {

        // Runs synchronously on the caller's thread, unlike the observable lookups.
        return mInvoiceHelper.closePostPaidInvoice(client, invoice, userId);
    }

    @Override
    public Observable<ClientInvoiceServiceContract> fetchServiceContractById(String serviceContractId) {

        return makeObservable(mServiceContractHelper.fetchServiceContractById(serviceContractId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Service> fetchServiceById(int serviceId) {

        // No schedulers are applied here, so it runs on the subscribing thread unless the caller
        // adds them.
        return makeObservable(mServiceHelper.fetchServiceById(serviceId));
    }

    @Override
    public void updateServicePackage(ServiceContract serviceContract) {

        // The subscription is fire-and-forget: its own CompositeDisposable is disposed when the
        // stream completes, and errors are only logged.
        CompositeDisposable compositeDisposable = new CompositeDisposable();

        compositeDisposable.add(makeObservable(mServiceContractHelper.create(serviceContract))
                .doOnComplete(compositeDisposable::dispose)
                .subscribe(action -> {

                    if (action.isUpdated()) {
                        Log.d("TAG", "SERVICE PACKAGE UPDATED SUCCESSFULLY!");
                    }

                }, error -> Log.d("TAG", "Error reading from the database", error))
        );
    }

    @Override
    public Observable<Invoice> getLastPendingInvoice(String clientId) {

        // As with fetchServiceById, threading is left to the caller.
        return makeObservable(mInvoiceHelper.getLastPendingInvoice(clientId));
    }

    public void setPrinterHelper(PrinterHelper printerHelper) {
        mPrinterHelper = printerHelper;
    }

}

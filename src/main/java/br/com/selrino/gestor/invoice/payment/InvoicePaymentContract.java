/*
 * Defines the view and presenter roles for the invoice payment screen. The view only receives
 * feedback: messages, a progress flag and navigation back with a client id and name. The presenter
 * exposes data loads as Observables, checks for contracts, tolerance and due dates, invoice
 * closing and payment, and printing.
 */
package br.com.selrino.gestor.invoice.payment;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.EntryCollection;

import io.reactivex.Observable;

import java.util.List;

public interface InvoicePaymentContract {
  interface View extends BaseView<Presenter> {
    void showSuccessMessage(String message);

    void showErrorMessage(String message);

    void goToInitialActivity(String clientId, String clientName);

    void showProgress(boolean status);
  }

  interface Presenter extends BasePresenter {
    /**
     * The activity reads the establishment and its setting from the emitted collection's
     * establishment collection.
     */
    Observable<EntryCollection> callInitialVerifications(String invoiceId);

    Observable<Client> fetchClientById(String clientId);

    Observable<Invoice> getLastPendingInvoice(String clientId);

    Observable<Invoice> fetchLastPaidInvoice(String id);

    Observable<List<PaymentMethod>> fetchPaymentMethods();

    /**
     * These three checks return plain booleans, so they run synchronously on the caller's thread.
     */
    boolean checkClientInvoiceContract(Client client);

    boolean checkClientInvoiceTolerance(Invoice invoice);

    /**
     * The activity subscribes to this to decide whether the change-invoice menu item is shown.
     */
    Observable<User> getCurrentUser();

    boolean checkInvoiceDueDateWithTolerance(Invoice invoice, int invoiceTolerance);

    void updateServicePackage(ServiceContract serviceContract);

    /**
     * Returns an Invoice directly, not an Observable, so it blocks the calling thread.
     */
    Invoice closePostPaidInvoice(Client client, Invoice invoice,
                                 int userId);

    /**
     * Declares a checked Exception, so every caller has to catch it or pass it on.
     */
    void payInvoice(Client client, Invoice invoice, PaymentMethod paymentMethod, double amount,
                    User user, RpsAutomaticGenerate rpsAutomaticGenerate, int rpsGenerate, String printoutMode,
                    boolean printerAvailable, boolean hasServiceContract) throws Exception;

    void printData(final Invoice invoice, final Client client, final Transaction transaction,
                   final PaymentMethod pm);

    void printText(final Invoice invoice, final Client client, final Transaction transaction,
                   final PaymentMethod pm);

    Observable<ClientInvoiceServiceContract> fetchServiceContractById(String id);

    Observable<Service> fetchServiceById(int id);
  }
}

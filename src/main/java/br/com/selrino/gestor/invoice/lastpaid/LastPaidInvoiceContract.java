/*
 * Defines the view and presenter pair for the last-paid-invoice screen. The presenter returns
 * Observables for loading the establishment, changing an invoice's payment method and fetching the
 * related client, service contract, transaction and service. Printing and sending the receipt are
 * void calls, and the view only shows messages, progress and a list of payment methods.
 */
package br.com.selrino.gestor.invoice.lastpaid;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

import java.util.List;

public interface LastPaidInvoiceContract {

    interface View extends BaseView<Presenter> {

        void showSuccessMessage(String successMessage);

        void showErrorMessage(String errorMessage);

        void showProgress(final boolean active);

        void addItems(final List<PaymentMethod> paymentMethods);
    }

    interface Presenter extends BasePresenter {

        Observable<EstablishmentCollection> callInitialVerifications();

        Observable<Integer> changePaymentType(Invoice invoice,
                                              PaymentMethod newPaymentType);

        Observable<Client> fetchClientByInvoice(Invoice invoice);

        Observable<ClientInvoiceServiceContract> fetchServiceContractById(String serviceContractId);

        Observable<Transaction> fetchTransactionById(String transactionId);

        /**
         * Services are looked up by an int id, while service contracts and transactions use String
         * ids.
         */
        Observable<Service> fetchServiceById(int itemId);

        /**
         * printData and printText take the same arguments and return nothing, unlike the fetch
         * methods, so callers get no Observable to follow.
         */
        void printData(Invoice invoice,
                       Client client,
                       Transaction transaction,
                       PaymentMethod paymentMethod);

        void printText(Invoice invoice,
                       Client client,
                       Transaction transaction,
                       PaymentMethod paymentMethod);

        /**
         * The receipt is chosen by user, establishment, client and invoice, and sent to the given
         * email.
         */
        void sendReceipt(int userId,
                         int establishmentId,
                         String clientId,
                         String invoiceId,
                         String email);

        void clearSubscriptions();
    }
}

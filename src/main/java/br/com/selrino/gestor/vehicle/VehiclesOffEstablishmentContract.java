/*
 * Declares the two roles for the screen listing vehicles that have left the establishment. The
 * presenter drives the view with the progress state, the empty state, the items, position-keyed
 * services text and a total string. It also asks the view whether the user may see paid vehicles.
 * The view calls the presenter for client, transaction and payment-method lookups and for
 * printing.
 */
package br.com.selrino.gestor.vehicle;

import android.util.SparseArray;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.ClientServiceOrder;
import br.com.selrino.gestor.model.single.Rps;

import io.reactivex.Observable;

import java.util.List;

public interface VehiclesOffEstablishmentContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean isRefreshing);

        /**
         * In the fragment shown, passing false for colorTextView also replaces the empty-view text
         * with the restricted-access message.
         */
        void showEmptyView(boolean show,boolean colorTextView);

        void addItems(List<ClientServiceOrder> items);

        /**
         * The sparse array is indexed by list position and must match the order of the items
         * passed to addItems.
         */
        void setServices(SparseArray<String> services);

        void setRecords(String total);

        boolean checkPermissionToViewPaidVehicles();
    }

    interface Presenter extends BasePresenter {

        void clearSubscriptions();

        Observable<Client> searchClientById(String clientId);

        /**
         * Two print paths take the same arguments; the fragment picks one from the stored printer
         * type.
         */
        void print(ServiceOrder serviceOrder, Vehicle vehicle, String paymentType, Rps rps,
                   String clientName, String clientDocument, boolean isReprint);

        void printData(ServiceOrder serviceOrder, Vehicle vehicle, String paymentType, Rps rps,
                       String clientName, String clientDocument, boolean isReprint);

        Observable<Transaction> fetchTransactionById(String transactionId);

        PaymentMethod fetchPaymentMethodById(int paymentMethodId);

    }
}

/*
 * Declares the view and presenter interfaces for vehicles on the establishment. The view receives
 * rows, per-row service summaries, and progress, empty and error states, and the presenter
 * supplies lookups and printing. Most presenter lookups return values directly rather than
 * observables, so callers choose the thread they run on. Only checkCashierPermission is reactive.
 */
package br.com.selrino.gestor.vehicle;

import android.util.SparseArray;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.ClientServiceOrder;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import io.reactivex.Observable;

import java.util.List;

/**
 * This specifies the contract between the views and the presenter.
 */
public interface VehiclesOnEstablishmentContract {

    interface View extends BaseView<Presenter> {
        void addItems(List<ClientServiceOrder> clientServiceOrderList);

        /**
         * Summaries are keyed by row position, the same way the adapter reads them.
         */
        void setServices(SparseArray<String> services);

        void showProgress(boolean show);

        void showEmptyView(boolean show);

        void showErrorMessage(String message);
    }

    interface Presenter extends BasePresenter {
        void clearSubscriptions();

        Client searchClientById(String clientId);

        void print(User user, CurrentUserSharedPreferences userSharedPreferences,
                   ServiceOrder serviceOrder, Vehicle vehicle, String clientName, Transaction transaction,
                   boolean withValue);

        void printData(User user, CurrentUserSharedPreferences userSharedPreferences,
                       ServiceOrder serviceOrder, Vehicle vehicle, String clientName, Transaction transaction,
                       boolean withValue);

        /**
         * Unlike the other lookups, this one declares a checked exception, so callers must handle
         * its failure.
         */
        Transaction fetchTransactionById(String transactionId) throws Exception;

        PaymentMethod fetchPaymentMethodById(int paymentMethodId);

        User getCurrentUser();

        /**
         * The only presenter method that returns an Observable, so a caller gets the result only
         * by subscribing.
         */
        Observable<Boolean> checkCashierPermission();

        List<ServiceOrderService> fetchServicesByServiceOrder(ServiceOrder serviceOrder);
    }

}

/*
 * Declares the view–presenter contract for vehicle search. The View shows progress, an empty state
 * and a list of ServiceOrder rows. The Presenter runs the search, looks up related records, checks
 * cashier permission and prints. search returns void, so its results reach the screen only through
 * the View callbacks.
 */
package br.com.selrino.gestor.vehicle.search;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import io.reactivex.Observable;

import java.util.List;

public interface VehicleSearchContract {

    interface View extends BaseView<VehicleSearchContract.Presenter> {
        void showProgress(boolean active);
        void setupVehicleList(List<ServiceOrder> serviceOrders);
        void showEmptyView(boolean show);
        void clearAdapter();
        /**
         * Lets the presenter read how many rows the view currently holds.
         */
        int getItemCount();
    }

    interface Presenter extends BasePresenter {
        /**
         * These lookups return plain values rather than Observables, so they run on the caller's
         * thread.
         */
        List<ServiceOrderService> fetchServicesByServiceOrder(ServiceOrder serviceOrder);
        Vehicle fetchVehicleByPlate(String vehiclePlate);
        PaymentMethod fetchPaymentMethodById(int methodId);
        Client searchClientById(String clientId);
        User getCurrentUser();
        Observable<Boolean> checkCashierPermission();
        /**
         * Unlike the other lookups, this one declares Exception.
         */
        Transaction fetchTransactionById(String transactionId) throws Exception;

        /**
         * printData and print share one parameter list and take a whole Transaction rather than a
         * payment method name.
         */
        void printData(User user, CurrentUserSharedPreferences currentUserSharedPreferences, ServiceOrder serviceOrder, Vehicle vehicle, String clientName, Transaction transaction, boolean withValue);

        void print(User user, CurrentUserSharedPreferences currentUserSharedPreferences, ServiceOrder serviceOrder, Vehicle vehicle, String clientName, Transaction transaction, boolean withValue);

        /**
         * Emits the EstablishmentCollection that VehicleSearchActivity waits for before building
         * its printer and service order helpers.
         */
        Observable<EstablishmentCollection> callInitialVerifications();
        void search(String query);

        void clearSubscriptions();
    }
}

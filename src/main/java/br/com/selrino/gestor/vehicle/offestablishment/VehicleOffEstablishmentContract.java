/*
 * Declares the view and presenter pair for the vehicle-out screen. The view only reports messages
 * and progress; the presenter covers printing, receipts, payment changes, RPS codes and loads of
 * orders, clients, transactions and payment methods. Loads return RxJava Observables that the
 * caller subscribes to and schedules, as the activity does with fetchClientServiceOrderById,
 * callInitialVerifications, fetchClientById and fetchTransactionById.
 */
package br.com.selrino.gestor.vehicle.offestablishment;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.model.single.Rps;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

public interface VehicleOffEstablishmentContract {

    /**
     * Feedback the presenter sends back to the screen: success text, error text and a progress
     * toggle.
     */
    interface View extends BaseView<Presenter> {

        void showSuccessMessage(String message);

        void showErrorMessage(String message);

        void showProgress(boolean show);
    }

    interface Presenter extends BasePresenter {

        void print(ServiceOrder serviceOrder, List<ServiceOrderService> serviceOrderServices, Vehicle vehicle, String paymentType, Rps serviceOrderRps, String clientName, String clientDoc);

        void printServiceOrder(ServiceOrder serviceOrder, List<ServiceOrderService> serviceOrderServices, Vehicle vehicle, String paymentType, String printerTypeToPrint);

        void sendReceipt(ServiceOrder serviceOrder, List<ServiceOrderService> serviceOrderServices, Client client, String email, int paymentMethodId, int userId, int establishmentId);

        /**
         * Returns an Observable, so nothing is changed until the caller subscribes.
         */
        Observable<Integer> changePaymentType(ServiceOrder serviceOrder, PaymentMethod paymentMethod);

        Observable<EntryCollection> callInitialVerifications(String clientId);

        Observable<List<String>> fetchCovenants();

        void updateServiceOrderTransaction(Transaction transaction);

        Observable<FullServiceOrder> fetchClientServiceOrderById(String serviceOrderId);

        Observable<Transaction> fetchTransactionById(String transactionId);

        void updateServiceOrder(ServiceOrder serviceOrder);

        void updateClientServiceOrder(Client client, ServiceOrder serviceOrder, boolean hasClient);

        Observable<List<PaymentMethod>> fetchAllPaymentMethods();

        Observable<Client> fetchClientById(String clientId);

        /**
         * Returns a Callable, so the query runs only when the caller invokes it, unlike the
         * Observable-returning loads.
         */
        Callable<List<ServiceContract>> fetchServiceContractsByClient(String clientId);

        String getServiceContractUsage(List<ServiceContract> serviceContracts, ServiceOrderService serviceOrderService);

        void clearSubscriptions();

        /**
         * Declared to throw; the activity catches any exception from it and continues with the
         * transaction check.
         */
        EstablishmentSetting getEstablishmentSetting() throws Exception;

        void printData(ServiceOrder serviceOrder, List<ServiceOrderService> serviceOrderServices, Vehicle vehicle, String paymentType, Rps serviceOrderRps, String clientName, String clientDoc);

        User getCurrentUser();

        Rps generateServiceOrderRpsCode(RpsAutomaticGenerate generateObject, PaymentMethod paymentMethod, User user, double amountPaid, int rpsGenerate);

        PaymentMethod getPaymentMethodById(int id);

        EstablishmentSetting getCurrentEstablishmentSetting();

        /**
         * Takes the same inputs as generateServiceOrderRpsCode apart from the user.
         */
        boolean hasRpsCode(RpsAutomaticGenerate rpsAutomaticGenerate, PaymentMethod paymentMethod, double amountPaid, int rpsGenerate);

        boolean hasCommissionedWashers();
    }
}

/*
 * Declares the view–presenter contract for working on a vehicle's service order. View holds the UI
 * callbacks that the presenter drives. Presenter holds the order, service, product, contract,
 * client, transaction, discount, commission and printing operations that the view calls. Results
 * come back in three forms: RxJava Observables that the caller must subscribe to, a Callable that
 * the caller must run, and plain values returned at once. Several presenter methods declare throws
 * Exception, so callers must handle or pass on those failures themselves.
 */
package br.com.selrino.gestor.vehicle.onestablishment;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public interface VehicleOnEstablishmentContract {

    /**
     * UI side of the contract. BaseView is parameterized with this contract's Presenter, so the
     * view is tied to this presenter type rather than to any BasePresenter.
     */
    interface View extends BaseView<VehicleOnEstablishmentContract.Presenter> {

        /**
         * Receives the order, its vehicle and its service list together, so all three can be
         * refreshed in one call.
         */
        void updateAndBindData(ServiceOrder newServiceOrder, Vehicle vehicle, List<ServiceOrderService> services);

        void goToInitialActivity();

        void setIsInPayment(boolean isInPayment);

        void goToSearchActivity();

        /**
         * There are two error channels, a dialog and a message, and both take text already built
         * by the caller.
         */
        public void showErrorDialog(String errorMessage);

        public void showErrorMessage(String errorMessage);

        void showProgress(boolean isVisible);

        /**
         * The view declares its own price calculation that takes only the order, while the
         * presenter's version also needs an exit time and a completion callback.
         */
        void calculateServiceOrderPrice(ServiceOrder serviceOrder);

        /**
         * Both sync notifications take no arguments, so the view must already hold the order they
         * refer to.
         */
        void syncServiceOrderPaid();

        void syncServiceOrderRemoved();
    }

    /**
     * Presenter side. It mixes Observable results with values returned directly, so callers must
     * check each method's return type to know whether they need to subscribe.
     */
    interface Presenter extends BasePresenter {

        void deactivateServices(String internalId);

        void deactivateProducts(String internalId);

        /**
         * The map keys each ServiceProduct to a ServiceOrderServiceProduct. The updated service
         * list and the establishment id are passed along with the order.
         */
        void updateServiceOrderServiceProducts(Map<ServiceProduct, ServiceOrderServiceProduct> serviceProducts,
                                               ServiceOrder serviceOrder,
                                               List<ServiceOrderService> updatedServices, int establishmentId);

        void updateServiceOrder(ServiceOrder serviceOrder);

        Observable<FullServiceOrder> fetchClientServiceOrderById(String internalId);

        Observable<Client> fetchClientById(String internalId);

        User getCurrentUser();

        boolean hasCommissionedWashers();

        /**
         * Returns an int rather than void and also declares Exception, so callers must both use
         * the value and handle a thrown failure.
         */
        int cancel(ServiceOrder serviceOrder, List<ServiceContract> listServiceContracts, int userId) throws Exception;

        void printServiceOrderCanceled(ServiceOrder serviceOrder, Vehicle vehicle, String clientName, String printerType);

        /**
         * Yields a map of the same shape that updateServiceOrderServiceProducts and
         * payServiceOrder take.
         */
        Map<ServiceProduct, ServiceOrderServiceProduct> fetchProductsByServiceOrderId(String serviceOrderId);

        /**
         * Despite its name, it emits a whole Transaction, not an id.
         */
        Observable<Transaction> fetchPaymentMethodId(ServiceOrder serviceOrder);

        /**
         * Both contract methods take the client's ServiceContract list and one
         * ServiceOrderService. This one also needs the order id and returns a list of usages,
         * while getServiceContractUsage returns a single String.
         */
        List<ServiceDynamicUsage> getServiceDynamicUsages(List<ServiceContract> serviceContracts, ServiceOrderService newService, String serviceOrderId);

        String getServiceContractUsage(List<ServiceContract> serviceContracts, ServiceOrderService serviceOrderService);

        void syncServiceOrder(int userId, int establishmentId, ServiceOrder serviceOrder, List<ServiceOrderService> services, Vehicle vehicle);

        void createCommissionsIfNeeded(Commissioned seller, List<ServiceOrderService> serviceOrderServices);

        void updateServiceContractList(List<ServiceContract> serviceContracts);

        List<ServiceOrderService> updateServiceOrderServiceList(ServiceOrder order, List<ServiceOrderService> serviceOrderServiceList);

        void changePaymentType(ServiceOrder serviceOrder, PaymentMethod method, boolean update);

        void clearAllServiceContractUsageOfServiceOrder(List<ServiceContract> serviceContracts, String serviceOrderId);

        EstablishmentSetting getCurrentEstablishmentSetting();

        Observable<List<Client>> searchClientsByService(int serviceId);

        Observable<List<Client>> searchClientsByTypePrice(String typePrice);

        void updateTransaction(Transaction transaction);

        Observable<Boolean> updateClientServiceOrder(Client client, ServiceOrder serviceOrder);

        /**
         * Both post-paid client operations declare Exception. This one works from the order, and
         * registerServiceOrderClientPostPaid works from a transaction.
         */
        void removeTransactionClientPostPaid(ServiceOrder serviceOrder, Client client) throws Exception;

        void registerServiceOrderClientPostPaid(Transaction transaction, Client client) throws Exception;

        Observable<Transaction> fetchTransactionById(String transactionId);

        /**
         * Single call that settles an order. The isPostPaid flag chooses between the client's open
         * post-paid invoice and paying at once, and isPrintedReceipt whether a receipt is printed.
         * Declared to throw Exception.
         */
        void payServiceOrder(ServiceOrder serviceOrder, List<ServiceOrderService> services,
                             Map<ServiceProduct, ServiceOrderServiceProduct> serviceProducts,
                             Vehicle vehicle, PaymentMethod paymentMethod, String clientId, String clientName,
                             String clientDocument, List<ServiceContract> serviceContracts, Commissioned seller,
                             CurrentUserSharedPreferences userSharedPreferences, boolean isPostPaid, int establishmentId,
                             int rpsGenerate, boolean isPrintedReceipt) throws Exception;

        Observable<EntryCollection> callInitialVerifications(String clientId);

        /**
         * print and printData take the same parameter list, including the isPaid, isReprint and
         * withValue flags.
         */
        void print(User user, CurrentUserSharedPreferences currentUserSharedPreferences, ServiceOrder serviceOrder,
                   List<ServiceOrderService> serviceOrderServices, Vehicle vehicle, Rps rps, String clientName,
                   String clientDocument, String paymentMethodName, boolean isPaid, boolean isReprint,
                   boolean withValue);

        List<ServiceProduct> fetchServiceProductsByServiceId(int serviceId);

        Observable<Boolean> checkCashierPermission();

        List<ServiceCategory> getServiceCategories();

        /**
         * The rpsGenerate int here matches the one passed to payServiceOrder and
         * apiServiceOrderPayment.
         */
        boolean hasRpsCode(RpsAutomaticGenerate rpsAutomaticGenerate, PaymentMethod method, double paymentValue, int rpsGenerate);

        /**
         * Takes a whole Client and a lastSync string, whereas payServiceOrder takes the client's
         * id, name and document separately.
         */
        void apiServiceOrderPayment(String lastSync, PaymentMethod paymentMethod,
                                    ServiceOrder serviceOrder, List<ServiceOrderService> services,
                                    Vehicle vehicle, Client client, Commissioned seller,
                                    CurrentUserSharedPreferences userSharedPreferences,
                                    int rpsGenerate, boolean isPrintedReceipt);

        /**
         * Neither clearSubscriptions nor killPriceCalculation takes arguments, so both act on work
         * the presenter already holds.
         */
        void clearSubscriptions();

        void killPriceCalculation();

        void saveDiscount(Discount discount);

        Observable<Discount> getDiscount(String internalId);

        void deleteDiscount(Discount discount);

        /**
         * Completion is reported through CalculateServiceOrderPrice.TaskCompleteCallback instead
         * of a return value.
         */
        void calculateServiceOrderPrice(ServiceOrder serviceOrder, String exitDateTime,
                                        CalculateServiceOrderPrice.TaskCompleteCallback callback);

        void printData(User user, CurrentUserSharedPreferences currentUserSharedPreferences, ServiceOrder serviceOrder,
                   List<ServiceOrderService> serviceOrderServices, Vehicle vehicle, Rps rps, String clientName,
                   String clientDocument, String paymentMethodName, boolean isPaid, boolean isReprint,
                   boolean withValue);

        void createOrUpdateVehicle(Vehicle vehicle);

        /**
         * These four lookups return Observables, so nothing is delivered until a caller
         * subscribes.
         */
        Observable<List<String>> fetchCovenants();
        Observable<List<Service>> fetchClientServices(String clientId);
        Observable<Service> fetchServiceById(int serviceId);
        Observable<Vehicle> fetchVehicleByPlate(String plate);

        /**
         * Returns a Callable, so nothing is fetched until the caller invokes call(), on whichever
         * thread it chooses.
         */
        Callable<List<ServiceContract>> fetchServiceContractsByClient(String clientId);
        /**
         * Takes a boxed Integer, so a null service id can be passed.
         */
        CommissionSetting getCommissionSettingByServiceId(Integer serviceId);
        List<String> fetchNotPendingPlates();

        List<VehicleDamageCollection> fetchVehicleDamageByPlateOrServiceOrderId(String plate, String serviceOrderId);
    }
}

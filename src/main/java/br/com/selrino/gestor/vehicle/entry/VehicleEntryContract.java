/*
 * Declares the view and presenter pair for the vehicle entry flow, which finds vehicles and
 * clients, builds service orders, records damage, computes prices and takes payments. Presenter
 * methods come in three shapes: Observables that callers subscribe to, synchronous methods that
 * return a value directly, and void methods. Void methods return nothing, so the View's setter and
 * message methods are the way their results can reach the screen. calculateServiceOrderPrice
 * reports through its own callback and has killPriceCalculation as its stop call, and
 * clearSubscriptions is available for dropping pending work.
 */
package br.com.selrino.gestor.vehicle.entry;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public interface VehicleEntryContract {
    interface View extends BaseView<Presenter> {
        @SuppressWarnings("EmptyMethod")
        void finish();

        /**
         * Takes an int, unlike showErrorDialog and showPaymentErrorMessage, which take a String.
         */
        void showQrCodeWarningMessage(int message);

        void showErrorDialog(String message);

        void showProgress(boolean state);

        void setVehicleExtraInfo(Vehicle vehicle);

        void setClientServices(List<Service> serviceList);

        void setClient(Client client);

        void entrySuccess();

        void showPaymentErrorMessage(String message);

        void showWarningMessageToNewServiceOrder(int warningMessage);
    }

    interface Presenter extends BasePresenter {
        /**
         * Returns an Observable; fetchVehicleByPlate further down takes the same plate but returns
         * void.
         */
        Observable<Vehicle> findVehicleByPlate(String plate);

        Observable<Client> searchClientByCode(int code);

        /**
         * servicesOnly and ocrPlate are boxed and may be null; userId is a primitive and
         * always has a value.
         */
        ServiceOrder createServiceOrder(String uuid, String plate,
                                        String typePrice, String observation, String model,
                                        String color, Client client,
                                        Integer servicesOnly, String serviceOrderCode, int userId,
                                        boolean vehicleExistsInDb, boolean isServiceOnly, Integer ocrPlate);

        ServiceOrder fetchServiceOrderByCode(String code);

        /**
         * Declares a checked Exception, so callers must catch or rethrow it even though the answer
         * is a plain boolean.
         */
        boolean checkCodeToNewServiceOrder(String serviceOrderCode) throws Exception;

        /**
         * Also throws a checked Exception.
         */
        void joinCodeToNewServiceOrder(User user, ServiceOrder newOrder, List<ServiceOrderService> serviceOrderServiceList,
                                       Map<ServiceProduct, ServiceOrderServiceProduct> productList, Vehicle vehicle,
                                       Client clientInfo, EstablishmentSetting establishmentSetting,
                                       String serviceOrderCode,
                                       CurrentUserSharedPreferences currentUserSharedPreferences, String printerName,
                                       List<VehicleDamageCollection> vehicleDamages, List<ServiceContract> serviceContracts, Discount discount) throws Exception;

        void createOrUpdateVehicle(Vehicle vehicle);

        String getRandomVehiclePlate();

        List<ServiceOrder> searchPendingOSByPlate(String plate);

        CommissionSetting getCommissionSettingByServiceId(Integer id);

        void updateClient(Client client);

        void createVehicleDamage(VehicleDamage vehicleDamage);

        void clearSubscriptions();

        /**
         * Batch lookup that returns its List synchronously rather than through an Observable.
         */
        List<Vehicle> fetchVehiclesByPlates(List<String> plates);

        List<ServiceDynamicUsage> getServiceDynamicUsages(List<ServiceContract> serviceContracts, ServiceOrderService orderService, String serviceOrderId);

        void updateUser(User user);

        boolean hasCommissionedWashers();

        /**
         * Synchronous int result; checkVacancies at the end takes the same Client but returns an
         * Observable<Boolean>.
         */
        int getOccupiedVacancies(Client client);

        /**
         * The result comes through the TaskCompleteCallback rather than a return value;
         * killPriceCalculation is the matching stop call.
         */
        void calculateServiceOrderPrice(ServiceOrder serviceOrder, String exitDateTime, CalculateServiceOrderPrice.TaskCompleteCallback taskCompleteCallback);

        void killPriceCalculation();

        boolean isCardCodeCorrect(String cardCode);

        /**
         * The three client searches differ only in key (price type string, plate, or service id),
         * and each returns an Observable list.
         */
        Observable<List<Client>> searchClientsByTypePrice(String typePrice);

        Observable<List<Client>> searchClientsByPlate(String plate);

        Observable<List<Client>> searchClientsByService(int id);

        Observable<EstablishmentSetting> getEstablishmentSetting();

        Observable<List<Service>> fetchEstablishmentServices();

        /**
         * Returns a boolean only; the paid amount is a primitive double, so it always has a value.
         */
        boolean hasRpsCode(RpsAutomaticGenerate rps, PaymentMethod paymentMethod, double paidAmount, int rpsGenerate);

        List<PaymentMethod> fetchPaymentMethods();

        Observable<Service> fetchServiceById(int id);

        Observable<List<String>> fetchPriceList();

        /**
         * rpsGenerate is an int, while lastSync is passed as a String.
         */
        void apiServiceOrderPayment(User currentUser, Establishment currentEstablishment,
                                    EstablishmentSetting establishmentSetting, String lastSync,
                                    PaymentMethod paymentMethod, ServiceOrder currentServiceOrder,
                                    List<ServiceOrderService> orderServices,
                                    List<ServiceContract> serviceContracts,
                                    Map<ServiceProduct, ServiceOrderServiceProduct> products, Vehicle currentVehicle,
                                    Client client, Discount discount, CurrentUserSharedPreferences currentUserSharedPreferences, int rpsGenerate);

        List<ServiceProduct> fetchServiceProductsByServiceId(int serviceId);

        void fetchVehicleByPlate(String plate);

        void clearAllServiceContractUsageOfServiceOrder(List<ServiceContract> regularServiceContractList, String id);

        /**
         * Returns a Callable rather than the list, so the caller decides when, and on which
         * thread, the query runs.
         */
        Callable<List<ServiceContract>> fetchServiceContractsByClient(String id);

        Observable<List<VehicleDamageCollection>> fetchVehicleDamageByPlate(String plate);

        /**
         * fetchVehicleDamageById is overloaded: a Set of service order ids gives a List at once,
         * while a single damage id gives an Observable of one VehicleDamage.
         */
        List<VehicleDamageCollection> fetchVehicleDamageById(Set<String> uniqueServiceOrderIds);

        Observable<VehicleDamage> fetchVehicleDamageById(String damageId);

        void fetchClientServices(String clientId);

        /**
         * Declares a checked Exception and also returns an Observable, so a failure can surface
         * either at call time or through the stream.
         */
        Observable<Invoice> fetchRecurrentPendingInvoice(Client client) throws Exception;

        List<VehicleDamageCollection> fetchVehicleDamageByServiceOrderId(String id);

        /**
         * Takes the client code as an int plus a flag for payment methods, and delivers the
         * results bundled in one EntryCollection.
         */
        Observable<EntryCollection> callInitialVerifications(int clientCode, boolean needsPaymentMethods);

        List<ServiceCategory> getServiceCategories();

        Observable<List<String>> fetchAllPlates();

        Observable<Client> fetchClientById(String clientId);

        /**
         * This overload also takes a service order id and returns a List synchronously, unlike the
         * Observable plate-only version.
         */
        List<VehicleDamageCollection> fetchVehicleDamageByPlate(String serviceOrderId, String plate);

        /**
         * Both permission and vacancy checks come as an Observable<Boolean> that the caller must
         * subscribe to.
         */
        Observable<Boolean> checkCashierPermission();

        /**
         * Carries the same order data as joinCodeToNewServiceOrder plus payment details;
         * cardCode is a String here.
         */
        void createAdvancePaymentServiceOrder(ServiceOrder serviceOrder,
                                              List<ServiceOrderService> serviceOrderServiceList,
                                              Map<ServiceProduct, ServiceOrderServiceProduct> productList,
                                              Vehicle vehicle,
                                              Client clientInfo,
                                              EstablishmentSetting establishmentSetting,
                                              User currentUser,
                                              CurrentUserSharedPreferences currentUserSharedPreferences,
                                              PaymentMethod paymentMethod,
                                              String cardCode,
                                              List<VehicleDamageCollection> vehicleDamages,
                                              List<ServiceContract> serviceContracts,
                                              Discount discount, String serviceOrderId, int rpsGenerate);

        Observable<Boolean> checkVacancies(Client clientInfo);
    }
}

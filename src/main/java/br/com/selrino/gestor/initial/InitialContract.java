/*
 * Declares the presenter and view halves of one screen's contract. The presenter serves the
 * current user, establishment and setting as Observables, starts initial, manual and plate syncs,
 * reads single records by id, summarizes cashier revenue, and builds one JSONArray of unsynced
 * records per kind. Those eleven builders line up by kind with the eleven arrays closeSession
 * takes, so a caller builds each array first and then passes them all in one call. Several
 * presenter calls return void, so their outcomes reach the screen only through the View callbacks:
 * sync completion, errors, progress, warnings and session close.
 */
package br.com.selrino.gestor.initial;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.ExpenseTransaction;
import br.com.selrino.gestor.model.single.ReceiptTransaction;
import br.com.selrino.gestor.model.single.TotalRevenueDetail;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutCashier;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONArray;

public interface InitialContract {
    interface Presenter extends BasePresenter {
        /**
         * The current establishment, user and setting arrive as Observables, so a caller gets a
         * value only after subscribing.
         */
        Observable<Establishment> getCurrentEstablishment();

        Observable<User> getCurrentUser();

        Observable<EstablishmentSetting> getEstablishmentSetting();

        /**
         * Fetches the initial data for the user, establishment and session given.
         */
        void initialSync(int userId, int establishmentId, int sessionId);

        /**
         * Unlike initialSync this takes no session id, and it returns void, so its outcome can
         * only reach the screen through View callbacks.
         */
        void serviceOrderServicesSync(int userId, int establishmentId);

        /**
         * Takes the whole Establishment before the user id, the reverse of the id order in the
         * other sync calls, so callers must not swap the arguments.
         */
        void platesSync(Establishment establishment, int userId);

        /**
         * deactivateAdvance asks the presenter to deactivate advance payment unless the stored
         * setting is prePaidExit.
         */
        void manualSync(int userId, int establishmentId, boolean deactivateAdvance);

        /**
         * Declared to throw a checked Exception, as are the client, transaction, discount and
         * vehicle lookups below, so every caller must catch or rethrow; fetchPaymentMethodById
         * declares none.
         */
        List<ServiceOrderService> fetchServicesByServiceOrder(String serviceOrderId) throws Exception;

        PaymentMethod fetchPaymentMethodById(int paymentMethodId);

        Client fetchClientById(String clientId) throws Exception;

        Transaction fetchTransactionById(String transactionId) throws Exception;

        Discount fetchDiscountById(String discountId) throws Exception;

        Vehicle fetchVehicleByPlate(String plate) throws Exception;

        /**
         * Returns void, so unlike the fetch methods nothing comes back to the caller directly; any
         * result must reach the screen through a View callback.
         */
        void searchPendingByQrCode(String qrCode);

        Observable<ClientInvoiceServiceContract> fetchServiceContractById(String serviceContractId);

        Observable<ServiceOrder> fetchServiceOrderById(String serviceOrderId);

        Observable<Service> fetchServiceById(int serviceId);

        Observable<Boolean> checkCashierPermission();

        void clearSubscriptions();

        Cashier getCurrentCashier();

        Observable<EstablishmentCollection> callInitialVerifications();

        /**
         * Returns a count, not a boolean: the same int that View.imagesUploadingWarningDialog
         * takes.
         */
        int hasImagesUploading();

        TotalRevenueDetail getTotalRevenueDetails(Cashier cashier);

        /**
         * Receipts are looked up from an opening transaction id, while the expense list below
         * takes no argument.
         */
        List<ReceiptTransaction> getAccountReceiptTransactions(String openingTransactionId);

        List<ExpenseTransaction> getAccountExpenseTransactions();

        Observable<Invoice> fetchPaidInvoice(String clientId);

        boolean isCardCode(String qrCode);

        String fetchPrintOutCashierText(PrintOutCashier printOutCashier);

        Observable<List<VehicleDamageCollection>> fetchVehicleDamageByPlateOrServiceOrderId(String plate, String serviceOrderId);

        /**
         * Each create…NotSyncedArray method yields the array for the closeSession parameter of the
         * same kind; no image builder is declared, and closeSession takes no image array.
         */
        JSONArray createServiceOrderNotSyncedArray();

        JSONArray createServiceOrderServiceNotSyncedArray();

        JSONArray createVehicleNotSyncedArray();

        JSONArray createVehicleDamageNotSyncedArray();

        JSONArray createClientNotSyncedArray();

        JSONArray createTransactionNotSyncedArray();

        JSONArray createServiceOrderServiceProductNotSyncedArray();

        JSONArray createDiscountNotSyncedArray();

        JSONArray createServiceContractNotSyncedArray();

        JSONArray createInvoiceNotSyncedArray();

        JSONArray createCommissionNotSyncedArray();

        /**
         * All pending data travels with the close request, one array per record kind. shouldClose
         * closes the session even while images are still uploading.
         */
        void closeSession(User currentUser, int establishmentId, int sessionId, String closingDateTime, String lastSync,
                          JSONArray serviceOrders,
                          JSONArray serviceOrderServices,
                          JSONArray vehicles,
                          JSONArray vehicleDamages,
                          JSONArray serviceContracts,
                          JSONArray clients,
                          JSONArray invoices,
                          JSONArray transactions,
                          JSONArray commissions,
                          JSONArray discounts,
                          JSONArray serviceOrderServiceProducts,
                          boolean shouldClose);

        void closeCurrentSession(Session session);

        long countVehiclesOn();
    }

    interface View extends BaseView<Presenter> {

        /**
         * Initial and manual sync each get their own completion callback, so the view can react to
         * each one differently.
         */
        void initialSyncPostValid();

        void manualSyncPostValid();

        void showInitialSyncErrorMessage();

        void redirectToNextActivityIfPossible(ServiceOrder serviceOrder, String code);

        void createAnalyticsEvent(String type);

        void checkEstablishmentSettings();

        void verifyAppVersionUpdate();

        void showProgress(boolean shouldShow);

        void setShouldDeactivateAdvancePayment(boolean shouldDeactivate);

        void setShouldManuallySynchronize(boolean shouldDeactivate);

        void setEstablishmentCollection(EstablishmentCollection establishmentCollection);

        void imagesUploadingWarningDialog(int imagesUploadingCount);
        void showErrorMessage(String message);

        /**
         * requestCode tells the view what to do with the session; BasePresenter.CLOSE closes it.
         */
        void closeSession(Session session, int requestCode);
    }
}

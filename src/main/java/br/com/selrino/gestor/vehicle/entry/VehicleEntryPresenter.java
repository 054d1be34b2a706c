/*
 * Presenter behind the vehicle entry screen: it loads what the screen needs, creates service
 * orders either locally or through the remote payment API, attaches card codes, services,
 * products, contracts and discounts to a new order, and drives ticket printing before closing the
 * screen. Reads go through the injected helpers, mostly wrapped by makeObservable, and are either
 * returned to the view or subscribed here into mSubscriber, which clearSubscriptions empties. The
 * two local creation paths, joinCodeToNewServiceOrder and createAdvancePaymentServiceOrder, follow
 * the same order of steps. They persist the order, save the discount, create services and their
 * products, and update contracts; then they register a print callback and print, and finish ends
 * the flow. mWasPrinted and mCalculateServiceOrderPrice are the mutable state carried between
 * calls.
 */
package br.com.selrino.gestor.vehicle.entry;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.PrinterService;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesServiceOrderApi;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.CommissionHelper;
import br.com.selrino.gestor.helpers.DiscountHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.QrCodeHelper;
import br.com.selrino.gestor.helpers.ServiceCategoryHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceProductHelper;
import br.com.selrino.gestor.helpers.ServiceProductHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Commissioned;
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
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.success.PayServiceOrderData;
import br.com.selrino.gestor.model.dto.success.PayServiceOrderResponse;
import br.com.selrino.gestor.model.dto.sync.ClientSyncData;
import br.com.selrino.gestor.model.dto.sync.ServiceOrderSyncData;
import br.com.selrino.gestor.model.dto.sync.TransactionSyncData;
import br.com.selrino.gestor.model.dto.sync.VehicleSyncData;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;

import retrofit2.HttpException;

/**
 * Holds no Android context of its own; every user-facing effect goes through mView, which receives
 * this presenter at the end of the constructor.
 */
public class VehicleEntryPresenter implements VehicleEntryContract.Presenter{

    /**
     * Collects the subscriptions made inside the presenter so clearSubscriptions can cancel them
     * together; Observables returned to callers are not added here, and the caller owns their
     * subscriptions.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    private final VehicleEntryContract.View mView;
    private final AsyncServicesServiceOrderApi mService;
    private final ClientHelper mClientHelper;
    private final VehicleHelper mVehicleHelper;
    private final PriceHelper mPriceHelper;
    private final UserHelper mUserHelper;
    private final FinancialHelper mFinancialHelper;
    private final TransactionHelper mTransactionHelper;
    private final SettingsHelper mSettingsHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final ServiceHelper mServiceHelper;
    private final CashierHelper mCashierHelper;
    private final VehicleDamageHelper mVehicleDamageHelper;
    private final ServiceContractHelper mServiceContractHelper;
    private final SyncHelper mSyncHelper;
    private final InvoiceHelper mInvoiceHelper;
    private final ServiceOrderServiceHelper mServiceOrderServiceHelper;
    private final CommissionHelper mCommissionHelper;
    private final ServiceCategoryHelper mServiceCategoryHelper;
    private final DiscountHelper mDiscountHelper;
    private final ServiceProductHelper mServiceProductHelper;
    private final ServiceOrderServiceProductHelper mServiceOrderServiceProductHelper;

    /**
     * Not final, so setServiceOrderHelper can swap it after construction; every order lookup,
     * creation and print reads this field when it runs.
     */
    private ServiceOrderHelper mServiceOrderHelper;

    /**
     * Set false before each first print and true once the duplicate ticket has been sent, so the
     * print callback can tell the first completion from the second; both local creation paths
     * share it.
     */
    private boolean mWasPrinted;

    /**
     * Last price calculation started, kept so a new request can be refused while it still runs and
     * so killPriceCalculation can stop it; null until the first request.
     */
    private CalculateServiceOrderPrice mCalculateServiceOrderPrice;

    public VehicleEntryPresenter(
            VehicleEntryContract.View view,
            AsyncServicesServiceOrderApi asyncServicesServiceOrderApi,
            ClientHelper clientHelper,
            VehicleHelper vehicleHelper,
            PriceHelper priceHelper,
            UserHelper userHelper,
            FinancialHelper financialHelper,
            TransactionHelper transactionHelper,
            InvoiceHelper invoiceHelper,
            SyncHelper syncHelper,
            SettingsHelper settingsHelper,
            EstablishmentHelper establishmentHelper,
            ServiceHelper serviceHelper,
            CashierHelper cashierHelper,
            ServiceOrderHelper serviceOrderHelper,
            ServiceContractHelper serviceContractHelper,
            ServiceOrderServiceHelper serviceOrderServiceHelper,
            VehicleDamageHelper vehicleDamageHelper,
            CommissionHelper commissionHelper,
            ServiceCategoryHelper serviceCategoryHelper,
            DiscountHelper discountHelper,
            ServiceProductHelper serviceProductHelper,
            ServiceOrderServiceProductHelper serviceOrderServiceProductHelper
    ) {

        // Only the view is checked for null; the other collaborators are stored as given and fail
        // only when first used.
        mView = ObjectHelper.requireNonNull(view, "VehicleEntryContract.View is null");
        mService = asyncServicesServiceOrderApi;
        mClientHelper = clientHelper;
        mVehicleHelper = vehicleHelper;
        mPriceHelper = priceHelper;
        mUserHelper = userHelper;
        mFinancialHelper = financialHelper;
        mTransactionHelper = transactionHelper;
        mSettingsHelper = settingsHelper;
        mEstablishmentHelper = establishmentHelper;
        mServiceHelper = serviceHelper;
        mCashierHelper = cashierHelper;
        mServiceOrderHelper = serviceOrderHelper;
        mVehicleDamageHelper = vehicleDamageHelper;
        mServiceContractHelper = serviceContractHelper;
        mSyncHelper = syncHelper;
        mInvoiceHelper = invoiceHelper;
        mServiceOrderServiceHelper = serviceOrderServiceHelper;
        mCommissionHelper = commissionHelper;
        mServiceCategoryHelper = serviceCategoryHelper;
        mDiscountHelper = discountHelper;
        mServiceProductHelper = serviceProductHelper;
        mServiceOrderServiceProductHelper = serviceOrderServiceProductHelper;

        // Runs after every field is assigned, so the view may call back into the presenter
        // straight away.
        mView.setPresenter(this);
    }

    /**
     * Nothing is loaded on start; data is fetched on demand by the view's calls, such as
     * callInitialVerifications.
     */
    @Override
    public void start() {
    }

    @Override
    public CommissionSetting getCommissionSettingByServiceId(Integer serviceId){
        return mCommissionHelper.getCommissionSettingsByServiceId(serviceId);
    }

    @Override
    public void clearSubscriptions() {
        // clear disposes the current subscriptions but leaves the container usable, so later calls
        // can still add new ones.
        mSubscriber.clear();
    }

    @Override
    public Observable<Invoice> fetchRecurrentPendingInvoice(Client client){
        return makeObservable(mClientHelper.getRecurrentPendingInvoice(client));
    }

    @Override
    public ServiceOrder createServiceOrder(String uuid, String plate, String typePrice, String observation, String model, String color, Client client, Integer servicesOnly, String serviceOrderCode, int userId, boolean vehicleExistsInDb, boolean isServiceOnly, Integer ocrPlate) {
        ServiceOrder serviceOrder = null;
        try {
            // Failures are printed and swallowed; callers get null and must check for it before
            // using the order.
            serviceOrder = mServiceOrderHelper.create(uuid, plate, typePrice, observation, model, color, client, servicesOnly, mVehicleHelper, serviceOrderCode, userId, vehicleExistsInDb, isServiceOnly, ocrPlate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceOrder;
    }

    @Override
    public ServiceOrder fetchServiceOrderByCode(String code) {
        return mServiceOrderHelper.getServiceOrderByCode(code);
    }

    @Override
    public Observable<Client> searchClientByCode(int code){
        return makeObservable(mClientHelper.searchClientByCode(code));
    }

    @Override
    public Observable<Boolean> checkVacancies(Client client) {
        return makeObservable(mClientHelper.checkVacancies(client, mServiceOrderHelper));
    }

    @Override
    public void fetchVehicleByPlate(String plate) {
        // Reads on a new thread and delivers on the main thread because setVehicleExtraInfo
        // touches the view; a failed read is only logged and the view gets no call.
        mSubscriber.add(
                makeObservable(mVehicleHelper.getVehicleByPlate(plate))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        mView::setVehicleExtraInfo,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                )
        );

    }

    @Override
    public String getRandomVehiclePlate() {
        // The format is three letters from A to Z followed by four digits, for example ABC1234,
        // giving 26^3 × 10^4 = 175,760,000 possible values.
        String randomString = generateRandomString();
        // Creates a new one while a service order already uses the same plate
        while (!mServiceOrderHelper.searchByPlate(randomString).isEmpty()) {
            randomString = generateRandomString();
        }

        return randomString;
    }

    @Override
    public List<Vehicle> fetchVehiclesByPlates(List<String> plates) {
        try {
            // Runs the helper's query synchronously on the calling thread; any failure yields an
            // empty list, so callers cannot tell an error from no matches.
            return mVehicleHelper.getVehiclesByPlates(plates).call();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public Observable<Vehicle> findVehicleByPlate(String plate){
        return makeObservable(mVehicleHelper.getVehicleByPlate(plate));
    }

    @Override
    public void joinCodeToNewServiceOrder(User user,
                                          ServiceOrder serviceOrder,
                                          List<ServiceOrderService> serviceOrderServices,
                                          Map<ServiceProduct, ServiceOrderServiceProduct> serviceProducts,
                                          Vehicle vehicle,
                                          Client client,
                                          EstablishmentSetting establishmentSetting,
                                          String cardCode,
                                          CurrentUserSharedPreferences userPrefs,
                                          String printerName,
                                          List<VehicleDamageCollection> vehicleDamageCollections,
                                          List<ServiceContract> serviceContracts,
                                          Discount discount) throws Exception {

        // checkCodeToNewServiceOrder is evaluated first as an argument, so its warnings reach the
        // view before anything is persisted, and its result tells the helper whether the card code
        // may be used. A null return means nothing was saved, and the method ends without
        // printing.
        serviceOrder = mServiceOrderHelper.connectCodeToNewServiceOrderAndPersist(serviceOrder, mClientHelper, cardCode, userPrefs, checkCodeToNewServiceOrder(cardCode));
        if (serviceOrder != null) {
            // The discount is stored only once the order exists; saveDiscount ignores a null
            // discount.
            saveDiscount(discount);

            if (!serviceOrderServices.isEmpty()) {
                // The created ServiceOrderService records, not the input list, are handed to
                // createProducts so each product can take the id of its matching created service;
                // establishmentSetting is read only on this branch.
                createProducts(serviceOrder, mServiceOrderServiceHelper.create(serviceOrderServices, serviceOrder), serviceProducts, establishmentSetting.getEstablishmentId() );
            }

            // Each selected contract is saved back through the helper; a null or empty list skips
            // the step.
            if (serviceContracts != null && serviceContracts.size() > 0) {
                for (ServiceContract serviceContract: serviceContracts){
                    mServiceContractHelper.update(serviceContract);
                }
            }
            final PrinterSharedPreferences prefs = userPrefs.getPrinterSharedPreferences();
            // Read once before printing, so a later change to the preference does not affect this
            // order's callback.
            boolean printDuplicated = prefs.isPrintDuplicatedTicket();
            // serviceOrder is reassigned above, so the lambda needs this final copy; the other
            // copies follow the same pattern.
            final ServiceOrder finalServiceOrder = serviceOrder;
            final List<ServiceOrderService> finalServiceOrderServices = serviceOrderServices;
            final List<VehicleDamageCollection> finalVehicleDamageCollections = vehicleDamageCollections;

            // Reset before the callback is registered so that a true left over from an earlier
            // order cannot skip the duplicate ticket.
            mWasPrinted = false;
            // The callback runs after each print attempt. With printDuplicated true, the first
            // success sees mWasPrinted false and prints the duplicate without a QR code. The
            // second success sees it true, restores the QR setting from prefs, clears the
            // duplicate flag and finishes. With printDuplicated false, the first success finishes
            // directly.
            PrinterService.setPrintCallback(printing -> {
                // A false flag still completes the entry without retrying, because the order is
                // already saved.
                if (!printing) {
                    finish(finalServiceOrder, userPrefs, null);
                    return;
                }
                if (mWasPrinted) {
                    PrinterService.setPrintWithQRCode(prefs.isPrintWithQRCode());
                    PrinterService.setIsDuplicateTicket(false);
                    finish(finalServiceOrder, userPrefs, null);
                } else if(printDuplicated) {
                    mWasPrinted = true;
                    PrinterService.setPrintWithQRCode(false);
                    PrinterService.setIsDuplicateTicket(true);
                    print(user, userPrefs, finalServiceOrder, finalServiceOrderServices, vehicle, client, null, prefs.getPrinterType(), finalVehicleDamageCollections, null);
                } else {
                    finish(finalServiceOrder, userPrefs, null);
                }
            });

            // Everything after the first ticket, including closing the screen, happens in the
            // callback registered above.
            print(user, userPrefs, serviceOrder, serviceOrderServices, vehicle,  client, null, prefs.getPrinterType(), vehicleDamageCollections, null);
        }
    }

    @Override
    public boolean isCardCodeCorrect(String cardCode) {
        try {
            // Used only to reject text that is not a base-10 int. Letters, empty or null text, and
            // values beyond the int range all throw and land in the catch. Leading zeros pass, so
            // 00123 is accepted when a length of 5 is within the limit.
            Integer.parseInt(cardCode);
            // The length counts every character of the original text, including a sign or leading
            // zeros.
            if (cardCode.length() > QrCodeHelper.CARD_CODE_LENGTH) {
                mView.showQrCodeWarningMessage(R.string.card_code_format_error);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            mView.showQrCodeWarningMessage(R.string.card_code_format_error);
            return false;
        }
    }

    @Override
    public boolean checkCodeToNewServiceOrder(String cardCode) throws Exception {
        if (isCardCodeCorrect(cardCode)) {
            int qrCode = Integer.parseInt(cardCode);
            // A code that parses to 0 skips the pending-order lookup and is accepted.
            if (qrCode != 0) {
                // A pending order that already holds this code blocks reuse; the lookup runs
                // synchronously and its exceptions propagate to the caller.
                ServiceOrder checkedServiceOrder = mServiceOrderHelper
                        .searchPendingByQrCode(qrCode).call();
                if(checkedServiceOrder != null) {
                    mView.showWarningMessageToNewServiceOrder(R.string.card_code_is_used_error);
                    return false;
                }
            }
        } else {
            // isCardCodeCorrect has already shown the QR warning, so a badly formatted code
            // produces both that warning and this one.
            mView.showWarningMessageToNewServiceOrder(R.string.card_code_format_error);
            return false;
        }
        return true;
    }


    @Override
    public List<ServiceOrder> searchPendingOSByPlate(String plate) {
        return mServiceOrderHelper.searchPendingServiceOrderByPlate(plate);
    }

    @Override
    public void fetchClientServices(String clientId) {
        // No scheduler is set here, so the thread follows whatever makeObservable gives; on
        // failure the error is logged and setClientServices is not called.
        mSubscriber.add(
                makeObservable(mClientHelper.fetchClientServices(clientId))
                        .subscribe(
                                mView::setClientServices,
                                throwable -> Log.e("TAG", "Error reading from the database", throwable)
                        )
        );

    }

    @Override
    public Observable<List<Client>> searchClientsByPlate(String plate) {
        return makeObservable(mClientHelper.searchClientsByPlate(plate));
    }

    @Override
    public Observable<List<Client>> searchClientsByTypePrice(String typePrice) {
        return makeObservable(mClientHelper.searchClientsByTypePrice(typePrice));
    }

    @Override
    public Observable<List<Client>> searchClientsByService(int serviceId) {
        return makeObservable(mClientHelper.searchClientsByService(serviceId));
    }

    @Override
    public Observable<Client> fetchClientById(String clientId) {
        // Unlike the neighbouring search methods, this one fixes its own threads: the read runs on
        // a new thread and the result arrives on the main thread.
        return makeObservable(mClientHelper.getClientById(clientId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void updateUser(User user) {
        mSubscriber.add(
                makeObservable(mUserHelper.updateUser(user))
                        .subscribe(
                                result -> {
                                    // Only a positive result is logged; zero is silently ignored.
                                    if(result > 0){
                                        Log.d("TAG", "SUCCESSFULLY USER UPDATED: "+result);
                                    }
                                },
                                throwable -> Log.d("TAG", "Error reading from the database", throwable)
                        )
        );
    }

    @Override
    public void updateClient(Client client) {
        mSubscriber.add(
                makeObservable(mClientHelper.updateClient(client))
                        .subscribe(
                                result -> Log.d("TAG", "SUCCESSFULLY CLIENT SAVED!"),
                                throwable -> Log.d("TAG", "Error reading from the database", throwable)
                        )
        );
    }

    @Override
    public List<PaymentMethod> fetchPaymentMethods() {

        try {
            // Returns null on failure, unlike fetchVehiclesByPlates, which returns an empty list,
            // so callers must check for null.
            return mFinancialHelper.getAllPaymentMethods().call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void calculateServiceOrderPrice(ServiceOrder serviceOrder,
                                           String exitDateTime,
                                           CalculateServiceOrderPrice.TaskCompleteCallback callback )
    {
        // make sure only one instance of mCalculateServiceOrderPrice at the time
        if(mCalculateServiceOrderPrice == null) {
            // On the very first request there is nothing to compare with, so the calculation
            // starts at once.
            mCalculateServiceOrderPrice = new CalculateServiceOrderPrice(
                    serviceOrder,
                    exitDateTime,
                    mPriceHelper,
                    mClientHelper,
                    callback);

            mCalculateServiceOrderPrice.execute();

            return;
        }

        // Later requests start only when the previous calculation is no longer running; a request
        // that arrives mid-calculation is dropped and its callback is never invoked.
        if(!mCalculateServiceOrderPrice.isCalculating()) {
            mCalculateServiceOrderPrice = new CalculateServiceOrderPrice(
                    serviceOrder,
                    exitDateTime,
                    mPriceHelper,
                    mClientHelper,
                    callback);

            mCalculateServiceOrderPrice.execute();
        }
    }

    @Override
    public void killPriceCalculation() {
        if(mCalculateServiceOrderPrice != null) {
            // Stops only the latest calculation; a null field means none was ever started.
            mCalculateServiceOrderPrice.killCalculation();
        }
    }

    @Override
    public void createAdvancePaymentServiceOrder(ServiceOrder serviceOrder,
                                                 List<ServiceOrderService> serviceOrderServices,
                                                 Map<ServiceProduct, ServiceOrderServiceProduct> serviceProducts,
                                                 Vehicle vehicle,
                                                 Client client,
                                                 EstablishmentSetting establishmentSetting,
                                                 User user,
                                                 CurrentUserSharedPreferences userPreferences,
                                                 PaymentMethod paymentMethod,
                                                 String cardCode,
                                                 List<VehicleDamageCollection> vehicleDamageCollections,
                                                 List<ServiceContract> serviceContracts,
                                                 Discount discount,
                                                 String serviceOrderId,
                                                 int rpsGenerate) {
        try {


            // The current cashier is stamped on the order before anything is persisted.
            serviceOrder.setCashierId(mCashierHelper.getCashierId());

            // Order amount plus services amount, for example 10.0 + 25.0 = 35.0; this total drives
            // the RPS code generation.
            Double paidAmount = serviceOrder.getAmount() + serviceOrder.getAmountServices();

            RpsAutomaticGenerate rpsAutomaticGenerate = establishmentSetting.getRpsAutomaticGenerateObject();
            // The RPS code is generated before saving so the same Rps object can be handed to the
            // helper and then printed on both the first and the duplicate ticket.
            final Rps serviceOrderRps = mTransactionHelper
                    .generateServiceOrderRpsCode(rpsAutomaticGenerate,
                            paymentMethod,
                            paidAmount,
                            user,
                            rpsGenerate
                    );

            Invoice invoice = null;
            if(client != null) {
                // A post-paid client needs an open invoice; without one the user sees an error
                // dialog and the order is not saved.
                if (client.isPostPaid()) {
                    invoice = mInvoiceHelper.getLastOpenPostPaidInvoice(client.getClientId()).call();
                    if (invoice == null) {
                        mView.showErrorDialog("Cliente pós pago não possui fatura aberta.");
                        return;
                    }
                }

                // definir no service order se é rotativo
                if(!client.getEnumClientType().equals( EnumClientType.ROTARY )) {
                    // Rotary clients leave the rotary flag as it is; for other clients the vacancy
                    // check runs synchronously, and its result sets the flag below.
                    Boolean vacancies = mClientHelper.checkVacancies(client, mServiceOrderHelper)
                            .call();
                    // se houver vaga a osse entra como mensalista
                    serviceOrder.setRotary(vacancies ? 0 : 1);
                }

            }

            // checkCodeToNewServiceOrder is evaluated as an argument, so card code warnings appear
            // before saving; the order counts as saved only when the helper returns a value above
            // 0.
            boolean serviceOrderSaved = mServiceOrderHelper.createAdvancePaymentServiceOrder(serviceOrder,
                    client,
                    mTransactionHelper,
                    mInvoiceHelper,
                    invoice,
                    userPreferences,
                    paymentMethod,
                    serviceOrderRps,
                    cardCode,
                    user.getUserId(),
                    checkCodeToNewServiceOrder(cardCode)
            ) > 0;


            // If the helper reports 0 or less, nothing else happens and no message is shown from
            // here.
            if (serviceOrderSaved) {
                saveDiscount(discount);

                if (!serviceOrderServices.isEmpty()) {
                    createProducts(serviceOrder, mServiceOrderServiceHelper.create(serviceOrderServices, serviceOrder), serviceProducts, establishmentSetting.getEstablishmentId() );
                }

                if (serviceContracts != null && !serviceContracts.isEmpty()) {
                    for (ServiceContract serviceContract: serviceContracts){
                        mServiceContractHelper.update(serviceContract);
                    }
                }

                final PrinterSharedPreferences prefs = userPreferences.getPrinterSharedPreferences();
                // The duplicate ticket is skipped when the establishment uses prepaid exit, even
                // if the printer preference asks for it.
                boolean  printDuplicated = (prefs.isPrintDuplicatedTicket() && !establishmentSetting.isPrePaidExit());
                final ServiceOrder finalServiceOrder = serviceOrder;
                final List<ServiceOrderService> finalServiceOrderServices = serviceOrderServices;
                final List<VehicleDamageCollection> finalVehicleDamageCollections = vehicleDamageCollections;

                mWasPrinted = false;
                PrinterService.setPrintCallback(printing -> {
                    if (!printing) {
                        // paymentMethod must be non-null here; its name is read every time the
                        // entry finishes and is stored with the current plate.
                        finish(finalServiceOrder, userPreferences, paymentMethod.getPaymentMethodName());
                        return;
                    }
                    if (mWasPrinted) {
                        PrinterService.setPrintWithQRCode(prefs.isPrintWithQRCode());
                        PrinterService.setIsDuplicateTicket(false);
                        finish(finalServiceOrder, userPreferences, paymentMethod.getPaymentMethodName());
                    } else if(printDuplicated) {
                        mWasPrinted = true;
                        PrinterService.setPrintWithQRCode(false);
                        PrinterService.setIsDuplicateTicket(true);
                        print(user, userPreferences, finalServiceOrder, finalServiceOrderServices, vehicle, client,paymentMethod, prefs.getPrinterType(), finalVehicleDamageCollections, serviceOrderRps);
                    } else {
                        finish(finalServiceOrder, userPreferences, paymentMethod.getPaymentMethodName());
                    }
                });

                print(user, userPreferences, serviceOrder, serviceOrderServices, vehicle, client, paymentMethod, prefs.getPrinterType(), vehicleDamageCollections, serviceOrderRps);
            }
        } catch (Exception e) {
            Log.e("TAG", "Error message: " + e.getMessage(),  e);
            mView.showPaymentErrorMessage(null);
        }
    }

    @Override
    public Observable<EntryCollection> callInitialVerifications(int clientCode,
                                                                boolean needsPaymentMethods)
    {
        // All reads run one after another on a single new thread, and the bundle reaches
        // subscribers on the main thread; an exception thrown by any call is passed to onError by
        // Observable.create.
        return Observable.<EntryCollection>create(emitter -> {

            User user = mUserHelper.getCurrentUser().call();
            Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();

            EstablishmentSetting establishmentSetting = mSettingsHelper.getState().call();

            Client client = null;
            Invoice invoice = null;
            // A client code of 0 means no client, so client and invoice stay null.
            if(clientCode != 0 ) {
                client = mClientHelper.searchClientByCode(clientCode).call();

                if (client != null) {
                    // The recurrent pending invoice is looked up only when the code matched a
                    // client.
                    invoice = mClientHelper.getRecurrentPendingInvoice(client).call();
                }
            }

            List<Service> services = mServiceHelper.getEstablishmentServices().call();

            List<String> priceList = mPriceHelper.getPriceList().call();

            List<String> plates =  mVehicleHelper.getAll().call();

            List<Commissioned> sellers =  mCommissionHelper.getSellers().call();

            List<Commissioned> washers =  mCommissionHelper.getWashers().call();

            List<PaymentMethod> paymentMethods = null;
            // Payment methods are loaded only when requested; otherwise the field passed on is
            // null, not an empty list.
            if(needsPaymentMethods) {
                paymentMethods = mFinancialHelper.getAllPaymentMethods().call();
            }

            EstablishmentCollection currentEstablishmentCollection = new EstablishmentCollection(
                    user, establishment, establishmentSetting, null);

            EntryCollection entryCollection = new EntryCollection(
                    services,
                    client,
                    invoice,
                    priceList,
                    plates,
                    paymentMethods,
                    sellers,
                    washers,
                    false,
                    currentEstablishmentCollection
                    );
            // Exactly one item is emitted per subscription.
            emitter.onNext(entryCollection);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> checkCashierPermission(){
        // No schedulers are applied, so the cashier lookup runs on whichever thread subscribes.
        // Only a non-null cashier that is not closed counts as open, so a missing cashier yields
        // false.
        return Observable.create(emitter -> {

            Cashier cashier = mCashierHelper.getCurrentCashier().call();

            boolean cashierIsOpen = cashier != null && !cashier.isClosed();
            emitter.onNext(cashierIsOpen);
        });
    }

    @Override
    public Observable<List<String>> fetchPriceList() {
        // Same threading as fetchClientById: a new thread for the read and the main thread for
        // delivery; fetchAllPlates and fetchEstablishmentServices below do the same.
        return makeObservable(mPriceHelper.getPriceList())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<String>> fetchAllPlates() {
        return makeObservable(mVehicleHelper.getAll())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Service>> fetchEstablishmentServices() {
        return makeObservable(mServiceHelper.getEstablishmentServices())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<VehicleDamageCollection> fetchVehicleDamageByPlate(final String serviceOrderId,
                                                                   String plate) {
        // Filled from inside the subscription callbacks, with no scheduler set here, so what the
        // caller sees at return depends on whether makeObservable delivers synchronously.
        final List<VehicleDamageCollection> list = new ArrayList<>();
        mSubscriber.add(
                makeObservable(mVehicleDamageHelper.getVehicleDamageListByPlate(plate))
                .subscribe(
                        vehicleDamageCollections -> {
                            mSubscriber.add(
                                    Observable.fromIterable(vehicleDamageCollections)
                                    .subscribe(
                                            vehicleDamageCollection -> {
                                                VehicleDamage vehicleDamage = vehicleDamageCollection.getVehicleDamage();
                                                // Damage records not yet tied to an order are
                                                // attached to serviceOrderId and saved again;
                                                // records already linked are left unchanged but are
                                                // still added to the list.
                                                if(TextUtils.isEmpty(vehicleDamage.getServiceOrderId())) {
                                                    vehicleDamage.setServiceOrderId(serviceOrderId);
                                                    // create is called synchronously inside the
                                                    // callback, and only an updated result is logged.
                                                    if(mVehicleDamageHelper.create(vehicleDamage).call().isUpdated()) {
                                                        Log.d("TAG", "VEHICLE DAMAGE UPDATED SUCCESSFULLY!");
                                                    }
                                                }
                                                vehicleDamageCollection.setVehicleDamage(vehicleDamage);
                                                list.add(vehicleDamageCollection);

                                            }
                                    )

                            );
                        },
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                )
        );

        return list;
    }

    @Override
    public Observable<List<VehicleDamageCollection>> fetchVehicleDamageByPlate(String plate){
        // Overload without an order id: it returns the plate's damages as an Observable and
        // changes nothing.
        return makeObservable(mVehicleDamageHelper.getVehicleDamageListByPlate(plate));
    }

    @Override
    public void apiServiceOrderPayment(User user,
                                       Establishment establishment,
                                       EstablishmentSetting establishmentSetting,
                                       String lastSync,
                                       PaymentMethod paymentMethod,
                                       ServiceOrder serviceOrder,
                                       List<ServiceOrderService> serviceOrderServices,
                                       List<ServiceContract> serviceContracts,
                                       Map<ServiceProduct, ServiceOrderServiceProduct> serviceProducts,
                                       Vehicle vehicle,
                                       Client client,
                                       Discount discount,
                                       CurrentUserSharedPreferences userPrefs,
                                       int rpsGenerate) {

        // Progress is hidden again in both onLoaded and onError.
        mView.showProgress(true);

        JSONArray jsonArrayClients = new JSONArray();
        // Fills the argument between service orders and vehicles with an empty list rather than
        // null.
        JSONArray emptyJsonArray = new JSONArray();

        // Set before serialisation so the current user id travels in the service order JSON as the
        // output user.
        serviceOrder.setUserOutputId(user.getUserId());
        JSONArray jsonArrayServiceOrders = mSyncHelper.createNotSyncedServiceOrderJsonArray(serviceOrder);

        JSONArray notSyncedVehiclesJsonArray = mSyncHelper.createNotSyncedVehicleJsonArray(vehicle);

        // Without a client, the clients argument is null rather than an empty array.
        if(client != null) {
            jsonArrayClients.put(mSyncHelper.createNotSyncedClientJsonObject(client));
        } else {
            jsonArrayClients = null;
        }

        // The request carries the user's current order and RPS counters; the response may return
        // new values for both, which onLoaded applies.
        mSubscriber.add(mService.payServiceOrder(
                user.getUserId(),
                establishment.getEstablishmentId(),
                user.getServiceOrderCount(),
                user.getRpsCount(),
                rpsGenerate,
                lastSync,
                paymentMethod.getEstablishmentPaymentMethodId(),
                jsonArrayServiceOrders,
                emptyJsonArray,
                notSyncedVehiclesJsonArray,
                jsonArrayClients,
                new AsyncServicesCallback<PayServiceOrderResponse>() {
                    @Override
                    public void onLoaded(PayServiceOrderResponse payServiceOrderResponse) {

                        // Here only RECURRENT clients set this flag, whereas print also counts
                        // post-paid clients.
                        boolean hasRecurrentPlate = false;
                        PayServiceOrderData data = payServiceOrderResponse.getData();

                        Log.d("TAG", "onLoaded: " + data.toString());

                        List<TransactionSyncData> transactionsData;
                        String sync;

                        ServiceOrderSyncData serviceOrderSyncData = data.getServiceOrder();
                        ClientSyncData clientSyncData = data.getClient();
                        VehicleSyncData vehicleSyncData = data.getVehicle();
                        transactionsData = data.getTransactions();
                        sync = data.getLastSync();

                        // Each part of the response is stored locally with the same lastSync
                        // value; the order, client and vehicle returned here replace the objects
                        // that were sent for the rest of the method.
                        ServiceOrder mServiceOrder = mSyncHelper.processOneServiceOrderSyncData(serviceOrderSyncData, sync);
                        Client mClient = mSyncHelper.processOneClientSyncData(clientSyncData);
                        Vehicle mVehicle = mSyncHelper.processOneVehicleSyncData(vehicleSyncData, sync);
                        mSyncHelper.processTransactionSyncData(transactionsData, sync);

                        // A null processed order shows the payment error; the transaction data has
                        // been processed either way.
                        if (mServiceOrder != null) {
                            saveDiscount(discount);

                            String clientName = "";
                            if (mClient != null) {
                                hasRecurrentPlate =  mClient.getClientTypeId()
                                        .equals(EnumClientType.RECURRENT.getValue());

                                clientName = mClient.getName();
                            }

                            if (!serviceOrderServices.isEmpty()) {
                                // Services are created against the order returned by the server,
                                // not the one that was sent.
                                List<ServiceOrderService> finalServiceOrderServices =  mServiceOrderServiceHelper.create(serviceOrderServices, mServiceOrder);
                                createProducts(mServiceOrder, finalServiceOrderServices, serviceProducts, establishmentSetting.getEstablishmentId() );
                            }

                            if (serviceContracts != null && serviceContracts.size() > 0) {
                                for (ServiceContract serviceContract: serviceContracts){
                                    mServiceContractHelper.update(serviceContract);
                                }
                            }

                            // Counters are overwritten only with positive values, so a response of
                            // 0 keeps the local counts.
                            if(data.getRpsCount() > 0) {
                                user.setRpsCount(data.getRpsCount());
                            }

                            if(data.getServiceOrderCount() > 0) {
                                user.setServiceOrderCount(data.getServiceOrderCount());
                            }

                            // The user update runs without an error handler, and the screen does
                            // not wait for it.
                            mSubscriber.add(
                                    makeObservable(mUserHelper.updateUser(user))
                                    .subscribe(res -> {
                                        if(res > 0) {
                                            Log.d("TAG", "UPDATED USER SUCCESSFULLY!");
                                        }
                                    })
                            );

                            String paymentMethodName = paymentMethod.getPaymentMethodName();
                            // Stores the paid order's id, plate and payment method name, as finish
                            // does in the local paths.
                            userPrefs.setCurrentServiceOrderPlate(mServiceOrder.getServiceOrderId(), mServiceOrder.getPlate(), paymentMethodName);

                            // Prints once through the helper with no print callback, no damage
                            // list and no RPS; the view is finished right after without waiting
                            // for the printer.
                            mServiceOrderHelper.printEntryServiceOrder(
                                    user,
                                    userPrefs,
                                    mServiceOrder,
                                    serviceOrderServices,
                                    mVehicle,
                                    userPrefs.getPrinterSharedPreferences().getPrinterType(),
                                    clientName,
                                    paymentMethod,
                                    null, null, hasRecurrentPlate);
                            // This path always finishes the view and does not check the
                            // return-to-entry preference that finish reads.
                            mView.finish();
                        } else {
                            mView.showPaymentErrorMessage(null);
                        }

                        mView.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d("TAG", "onError: " + throwable.getMessage());
                        throwable.printStackTrace();
                        mView.showProgress(false);
                        // HTTP errors show the API's message when its body parses; if it does not,
                        // only the progress is hidden and no message appears. Other errors show
                        // the generic payment error.
                        if (throwable instanceof HttpException) {
                            ApiAppErrorResponse appError = HandleUnexpectedError.parseApiAppError(((HttpException) throwable).response());
                            if(appError != null) {
                                mView.showErrorDialog(appError.getData());
                            }
                        } else {
                            mView.showPaymentErrorMessage(null);
                        }
                    }
                })
        );
    }

    @Override
    public void createOrUpdateVehicle(Vehicle vehicle) {
        // Only a created or updated result is logged; a result with neither flag set, or a read
        // error, leaves the view untouched.
        mSubscriber.add(
                makeObservable(mVehicleHelper.createOrUpdateVehicle(vehicle))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                dao -> {
                                    if(dao.isCreated() || dao.isUpdated()) {
                                        Log.d("TAG", "VEHICLE CREATED SUCCESSFULLY!");
                                    }
                                },
                                throwable -> Log.d("TAG", "Error reading from the database", throwable)
                        )
        );
    }

    /**
     * Replaces the helper used by every later call, including print callbacks already registered,
     * because they read the field when they run.
     */
    public void setServiceOrderHelper(ServiceOrderHelper helper){
        mServiceOrderHelper = helper;
    }

    @Override
    public List<ServiceDynamicUsage> getServiceDynamicUsages(List<ServiceContract> serviceContracts,
                                                             ServiceOrderService serviceOrderService,
                                                             String serviceOrderId){
        return mServiceContractHelper
                .getServiceDynamicUsages(serviceContracts, serviceOrderService, serviceOrderId);
    }

    @Override
    public void clearAllServiceContractUsageOfServiceOrder(List<ServiceContract> serviceContracts,
                                                           String serviceOrderId){
        mServiceContractHelper
                .clearAllServiceContractUsageOfServiceOrder(serviceContracts, serviceOrderId);
    }

    @Override
    public Callable<List<ServiceContract>> fetchServiceContractsByClient(String clientId){
        // Returns the Callable without running it, so the caller decides the thread and when to
        // call it.
        return mServiceContractHelper
                .getOnlyActivatedByClient(clientId);
    }

    @Override
    public Observable<EstablishmentSetting> getEstablishmentSetting(){
        return makeObservable(mSettingsHelper.getState());
    }

    @Override
    public void createVehicleDamage(VehicleDamage vehicleDamage) {
        mSubscriber.add(
                makeObservable(mVehicleDamageHelper.create(vehicleDamage))
                        .subscribe(
                                dao -> {
                                    if (dao.isCreated() || dao.isUpdated()) {
                                        Log.d("TAG", "VEHICLE DAMAGE SAVED SUCCESSFULLY!");
                                    }
                                },
                                throwable -> Log.d("TAG", "Error reading from the database", throwable)
                        )
        );
    }

    @Override
    public Observable<Service> fetchServiceById(int serviceId){
        return makeObservable(mServiceHelper.fetchServiceById(serviceId));
    }

    @Override
    public int getOccupiedVacancies(Client client){
        int occupied = 0;
        // Pending orders are counted only for clients with at least one vacancy; other clients
        // report 0 without a query. For example, vacanciesCount 3 with two pending orders gives 2.
        if(client.getVacanciesCount() > 0){
            occupied = mServiceOrderHelper
                    .countPendingByClientId(client.getClientId());
        }
        return occupied;
    }

    @Override
    public boolean hasRpsCode(RpsAutomaticGenerate rpsAutomaticGenerate,
                              PaymentMethod paymentMethod,
                              double paidAmount,
                              int rpsGenerate){
        return mTransactionHelper.hasRpsCode(rpsAutomaticGenerate, paymentMethod, paidAmount, rpsGenerate);
    }

    @Override
    public Observable<VehicleDamage> fetchVehicleDamageById(String id){
        return makeObservable(mVehicleDamageHelper.getVehicleDamageById(id));
    }

    @Override
    public List<VehicleDamageCollection> fetchVehicleDamageById(Set<String> ids) {
        List<VehicleDamageCollection> list = new ArrayList<>();
        // One subscription per id, and each result is appended when delivered, so the order and
        // completeness of the list at return depend on when those deliveries happen.
        for(String id: ids) {
            mSubscriber.add(
                    makeObservable(mVehicleDamageHelper.getVehicleDamageCollectionById(id))
                            .subscribe(
                                    list::add,
                                    throwable -> Log.d("TAG", "Error reading from the database", throwable)
                            )
            );
        }
        return list;
    }

    @Override
    public List<VehicleDamageCollection> fetchVehicleDamageByServiceOrderId(String serviceOrderId){
        List<VehicleDamageCollection> list = new ArrayList<>();
        // Adds the whole result at once; on a read error the list stays empty and only a log entry
        // records it.
        mSubscriber.add(
                makeObservable(mVehicleDamageHelper.getVehicleDamageByServiceOrderId(serviceOrderId))
                .subscribe(
                        list::addAll,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                )
        );
        return list;
    }

    @Override
    public List<ServiceCategory> getServiceCategories() {
        List<ServiceCategory> list = new ArrayList<>();
        // Same pattern as fetchVehicleDamageByServiceOrderId: an empty list comes back when the
        // read fails.
        mSubscriber.add(makeObservable(mServiceCategoryHelper.getServiceCategories())
                .subscribe(
                        list::addAll,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                )
        );
        return list;
    }

    @Override
    public boolean hasCommissionedWashers() {
        try {
            List<Commissioned> washers = mCommissionHelper.getWashers().call();
            // Null, empty and failing reads all mean no washers.
            if(washers != null && !washers.isEmpty()) {
                return true;
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<ServiceProduct> fetchServiceProductsByServiceId(int serviceId) {
        return mServiceProductHelper.getServiceProductsByServiceId(serviceId);
    }

    /**
     * Builds the candidate value that getRandomVehiclePlate checks; it does not check for clashes
     * itself.
     */
    private String generateRandomString() {
        // A fresh Random is created on each call; the default constructor gives each instance a
        // different seed.
        Random random = new Random();

        StringBuilder randomString = new StringBuilder();
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int alphabeticCharsNum = 3;

        for (int i = 0; i < alphabeticCharsNum; i++) {
            // Gera um número aleatório dentro do intervalo dos caracteres
            int randomIndex = random.nextInt(characters.length());
            char randomChar = characters.charAt(randomIndex);
            randomString.append(randomChar);
        }

        // Digits follow the letters in the same builder, so the result always has seven
        // characters, for example QWE0457.
        characters = "1234567890";
        int numericCharsNum = 4;
        for (int i = 0; i < numericCharsNum; i++) {
            // Gera um número aleatório dentro do intervalo dos caracteres
            int randomIndex = random.nextInt(characters.length());
            char randomChar = characters.charAt(randomIndex);
            randomString.append(randomChar);
        }

        return randomString.toString();
    }

    /**
     * Ends an entry flow; clearing the print callback first stops later print events from reaching
     * this order's callback. With a null order nothing happens, so the callback stays registered.
     */
    private void finish(ServiceOrder serviceOrder, CurrentUserSharedPreferences userPrefs, String paymentMethodName) {
        if (serviceOrder != null) {
            Log.d("TAG", "SERVICE ORDER CREATED SUCCESSFULLY: " + serviceOrder);
            PrinterService.setPrintCallback(null);
            userPrefs.setCurrentServiceOrderPlate(serviceOrder.getServiceOrderId(), serviceOrder.getPlate(), paymentMethodName);
            // The user preference chooses between closing the screen and calling entrySuccess on
            // the view.
            if(!userPrefs.getReturnEntryBeforeVehicleEntry()) {
                mView.finish();
            } else {
                mView.entrySuccess();
            }
        }
    }

    private void print(User user,
                       CurrentUserSharedPreferences userPrefs,
                       ServiceOrder serviceOrder,
                       List<ServiceOrderService> serviceOrderServices,
                       Vehicle vehicle,
                       Client client,
                       PaymentMethod paymentMethod,
                       String printType,
                       List<VehicleDamageCollection> vehicleDamageCollections,
                       Rps serviceOrderRps
    ) {
        boolean hasRecurrentPlate = false;

        if(client != null) {
            // Post-paid clients are printed like recurrent ones; without a client the flag stays
            // false and the printed name is empty.
            hasRecurrentPlate = client.isPostPaid() || client.getClientTypeId().equals(EnumClientType.RECURRENT.getValue());
        }

        mServiceOrderHelper.printEntryServiceOrder(
                user,
                userPrefs,
                serviceOrder,
                serviceOrderServices,
                vehicle,
                printType,
                client != null ? client.getName() : "",
                paymentMethod,
                vehicleDamageCollections,
                serviceOrderRps,
                hasRecurrentPlate);


    }

    /**
     * Public but not an interface override; returns null if the read fails.
     */
    public User getCurrentUser() {
        try {
            return  mUserHelper.getCurrentUser().call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private void createProducts(ServiceOrder serviceOrder, List<ServiceOrderService> serviceOrderServices, Map<ServiceProduct, ServiceOrderServiceProduct> serviceProducts, int establishmentId) {
        if (serviceProducts != null && !serviceProducts.isEmpty()) {
            // Every product in the map is persisted, and the map values are modified in place
            // before saving.
            serviceProducts.forEach((serviceProduct, serviceOrderServiceProduct) -> {

                // The user id is copied from the order, so it must already be set on the order
                // when this runs.
                serviceOrderServiceProduct.setUserId(serviceOrder.getUserId());
                serviceOrderServiceProduct.setEstablishmentId(establishmentId);
                serviceOrderServiceProduct.setServiceOrderId(serviceOrder.getServiceOrderId());

                // Links the product to the first created service with the same service id; with no
                // match, the product keeps whatever service-order-service id it already had.
                serviceOrderServices
                .stream()
                .filter(serviceOrderService -> serviceOrderService.getServiceId() == serviceOrderServiceProduct.getServiceId())
                .findFirst().ifPresent(
                        serviceOrderService -> {
                            serviceOrderServiceProduct.setServiceOrderServiceId(serviceOrderService.getServiceOrderServiceId());
                        }
                );

                // Each product is saved in its own subscription; a failure is logged and does not
                // stop the others.
                mSubscriber.add(
                        makeObservable(mServiceOrderServiceProductHelper.create(serviceOrderServiceProduct))
                                .subscribe(
                                        result -> {
                                            if (result > 0) {
                                                Log.d("TAG", "SERVICE ORDER SERVICE PRODUCT CREATED SUCCESSFULLY!");
                                            }
                                        },
                                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                                )
                );

            });
        }
    }

    /**
     * Public so a discount can also be stored directly; null means no discount and is ignored.
     */
    public void saveDiscount(Discount discount){
        if(discount != null){
            mDiscountHelper.createDiscount(discount);
        }
    }

}

/*
 * Builds, settles, cancels, queries and prints parking service orders. It works against the
 * service order DAO from the database helper, the establishment settings, a printer helper and the
 * device vibrator. create only builds an IN order; connectCodeToNewServiceOrderAndPersist or
 * createAdvancePaymentServiceOrder attach a card code and insert the row, and pay, postPay and
 * cancel later move it out of IN, mark it unsynced and update it. Most queries come back as
 * Callables, so the caller decides when and on which thread the database work runs, while the
 * plain search methods run at once and turn errors into empty lists, null or zero. Each receipt
 * kind (entry, paid, canceled) is built two ways: as a PrintOutServiceOrder for the structured
 * printer path, and as accent-stripped, upper-cased text for print format "3".
 */
package br.com.selrino.gestor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import br.com.selrino.gestor.PrinterService;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumFinancialSituation;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.single.ClientServiceOrder;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;
import br.com.selrino.gestor.myprinter.PrintOutVehicle;
import br.com.selrino.gestor.myprinter.PrintOutVehiclesDetail;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.CharFilter;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.Validation;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.json.JSONArray;

public class ServiceOrderHelper {

    /**
     * Source of the service order DAO behind every query, insert and update here. The class keeps
     * no cached orders, so each call reads or writes the database directly.
     */
    private final DatabaseHelper mDbHelper;
    /**
     * Supplies the EstablishmentSetting through the Callable from getState. create and
     * printEntryServiceOrder call it on every use, so a settings change is seen on the next call
     * rather than frozen at construction.
     */
    private final SettingsHelper mSettingsHelper;
    /**
     * Used only by wakeDevice, after a new order row has been inserted, to give a short vibration
     * alongside the beep.
     */
    private final Vibrator mVibrator;

    /**
     * Not final, because setPrinterHelper can replace it after construction. pay, postPay and
     * printEntryServiceOrder read the field when they print, so they use whichever helper was set
     * last.
     */
    private PrinterHelper mPrinterHelper;

    /**
     * Stores the collaborators exactly as given and validates none of them, so a null argument
     * only surfaces when a method that needs it runs.
     */
    public ServiceOrderHelper(
            DatabaseHelper dbHelper,
            SettingsHelper settingsHelper,
            PrinterHelper printerHelper,
            Vibrator vibrator
    ) {
        mDbHelper = dbHelper;
        mSettingsHelper = settingsHelper;
        mPrinterHelper = printerHelper;
        mVibrator = vibrator;
    }

    /**
     * Builds a new IN order stamped with the current date and time and returns it without writing
     * the order itself; only the vehicle may be persisted here. The row is inserted later by
     * connectCodeToNewServiceOrderAndPersist or createAdvancePaymentServiceOrder. Exceptions from
     * the settings lookup or from vehicle persistence propagate to the caller.
     */
    public ServiceOrder create(
            String uuid, String plate, String typePrice, String observation,
            String model, String color,
            Client client, Integer servicesOnly, VehicleHelper vh, String serviceOrderCode, int userId,
            boolean vehicleExistsInDb, boolean isServiceOnly, Integer ocrPlate
    ) throws Exception {
        DateTime dateTime = DateTimeUtil.getCurrentDateTime();
        // Without a client the order carries an empty client id instead of null, which is the
        // value the later TextUtils.isEmpty checks on getClientId test for.
        String clientId = client != null ? client.getClientId() : "";
        ServiceOrder serviceOrderToInsert;
        // The entry time is written with the storage formatter, not the Brazilian display one; the
        // print builders convert it for display with DateTimeUtil.toBrazilDateTime.
        String entryDateTime = dateTime.toString(DateTimeUtil.getDateTimeFormatter());
        // Contract chosen from the client: no client or a rotary client gives ROTARY, and a
        // recurrent client gives ROTARY_RECURRENT. Otherwise a post-paid client gives
        // ROTARY_POST_PAID, and any other client falls through to 0. The recurrent test comes
        // before the post-paid one, so a recurrent client that is also post-paid gets
        // ROTARY_RECURRENT here.
        int contractId =
                client == null || client.getClientTypeId().equals(EnumClientType.ROTARY.getValue())
                        ? EnumContract.ROTARY.getValue() :
                        client.getClientTypeId().equals(EnumClientType.RECURRENT.getValue())
                                ? EnumContract.ROTARY_RECURRENT.getValue() :
                                client.isPostPaid()
                                        ? EnumContract.ROTARY_POST_PAID.getValue() :
                                        0;

            // The entry screen passes isPlateFree here as vehicleExistsInDb: a random placeholder
            // plate (entry without plate) is not written into the order, an empty string is.
            serviceOrderToInsert = new ServiceOrder(
                    uuid, serviceOrderCode, userId, !vehicleExistsInDb ? plate : "",
                    entryDateTime, contractId, EnumOperationSituation.IN.getValue(),
                    typePrice, observation, servicesOnly, clientId, ocrPlate
            );

        // call() runs synchronously on the current thread. A failure here aborts create before any
        // vehicle is saved.
        EstablishmentSetting settings = mSettingsHelper.getState().call();
        boolean serviceOnly = settings.getServiceOnly();
        // The only-service flag needs both the establishment setting and the caller's request.
        // Either one alone leaves the order as a regular stay with a price table.
        if (serviceOnly && isServiceOnly) {
            serviceOrderToInsert.setOnlyService(1);
        }
        // Save Vehicle if not exists

        if (!vehicleExistsInDb && !TextUtils.isEmpty(plate)) {
            vh.persistVehicle(plate, model, color);
        }

        return serviceOrderToInsert;
    }

    /**
     * Settles an existing order at exit. It records a payment transaction unless the order is
     * exempt, moves the order to OUT, saves it, and then prints the paid receipt if asked. The
     * database update comes before printing, so if printing throws, the exception reaches the
     * caller after the order row was already updated.
     */
    public void pay(
            ServiceOrder serviceOrder,
            List<ServiceOrderService> serviceList, Vehicle vehicle,
            PaymentMethod paymentMethod, String clientName, String clientDocument,
            TransactionHelper th, String printTypeFormat, int userId,
            Rps rps, boolean isPrintVisible
    ) throws Exception {

        Transaction transactionCreated;
        // An empty observation string is passed to the transaction; the order's own observations
        // are not copied into it.
        String observations = "";
        // A forFreeSituationId of 0 means the order is charged. Any other value skips the
        // transaction, and the saved order ends up with a null transactionId.
        if (serviceOrder.getForFreeSituationId() == 0) {
            transactionCreated = th.createPaidServiceOrderTransaction(
                    serviceOrder, paymentMethod, userId, rps, observations);
        } else {
            transactionCreated = null;
        }

        serviceOrder.setUserOutputId(userId);
        serviceOrder.setSituationId(EnumOperationSituation.OUT.getValue());
        serviceOrder.setTransactionId(transactionCreated != null ? transactionCreated.getTransactionId() : null);
        // Flagging the order unsynced before the update makes the saved row carry that flag.
        serviceOrder.setNotSynced();

        mDbHelper.getServiceOrderDao().update(serviceOrder);

        // isReprint is false because this is the first receipt for the payment.
        if (isPrintVisible) {
            String paymentName = paymentMethod.getPaymentMethodName();
            boolean isReprint = false;
            // printTypeFormat "3" selects the plain text path through printText. Every other
            // value, including unexpected ones, goes to the structured PrintOutServiceOrder path.
            if (printTypeFormat.equals("3")) {
                String text = formatToPrintPaidServiceOrder(
                        serviceOrder, serviceList, vehicle, paymentName, rps, clientName,
                        clientDocument,
                        isReprint
                );
                mPrinterHelper.printText(text);
            } else {
                PrintOutServiceOrder printOutServiceOrder = printOutServiceOrderPaid(
                        serviceOrder, serviceList, vehicle, paymentName, rps, clientName,
                        clientDocument,
                        isReprint
                );
                mPrinterHelper.printServiceOrder(printOutServiceOrder);
            }
        }
    }

    /**
     * Closes an order for a post-paid client. Unlike pay, it always creates a transaction,
     * whatever forFreeSituationId holds. The transaction's amount and id are added to the given
     * invoice before the order itself moves to OUT. Neither receipt builder gets an RPS, so no RPS
     * lines are printed.
     */
    public void postPay(
            ServiceOrder serviceOrder,
            List<ServiceOrderService> serviceList, Vehicle vehicle,
            PaymentMethod paymentMethod, String clientName, String clientDocument, String printTypeFormat,
            int userId, boolean isPrintVisible,
            TransactionHelper transactionHelper, InvoiceHelper invoiceHelper, Invoice invoice
    ) throws Exception {

        Transaction transactionCreated = transactionHelper.createPostPaidServiceOrderTransaction(
                serviceOrder, userId);

        // The invoice is updated with the amount the post-paid transaction computed, not with a
        // value read from the order. This runs before the order update, so if it throws, the order
        // row stays unchanged.
        invoiceHelper.updatePostPaidInvoice(
                invoice,
                transactionCreated.getAmount(),
                transactionCreated.getTransactionId()
        );

        serviceOrder.setUserOutputId(userId);
        serviceOrder.setSituationId(EnumOperationSituation.OUT.getValue());
        serviceOrder.setTransactionId(transactionCreated.getTransactionId());
        serviceOrder.setNotSynced();

        mDbHelper.getServiceOrderDao().update(serviceOrder);

        if (isPrintVisible) {
            String paymentName = paymentMethod.getPaymentMethodName();
            boolean isReprint = false;
            if (printTypeFormat.equals("3")) {
                String text = formatToPrintPaidServiceOrder(
                        serviceOrder, serviceList, vehicle, paymentName, null, clientName,
                        clientDocument,
                        isReprint
                );
                mPrinterHelper.printText(text);
            } else {
                PrintOutServiceOrder printOutServiceOrder = printOutServiceOrderPaid(
                        serviceOrder, serviceList, vehicle, paymentName, null, clientName,
                        clientDocument,
                        isReprint
                );
                mPrinterHelper.printServiceOrder(printOutServiceOrder);
            }
        }
    }

    /**
     * Cancels the order in place and returns the DAO update result. The cancelling user is
     * recorded in the output user field. The transaction link is cleared with an empty string,
     * whereas pay's exempt branch stores null.
     */
    public int cancel(ServiceOrder serviceOrder, int userId) throws Exception {

        serviceOrder.setUserOutputId(userId);
        serviceOrder.setSituationId(EnumOperationSituation.CANCELED.getValue());
        serviceOrder.setTransactionId("");
        serviceOrder.setNotSynced();

        return mDbHelper.getServiceOrderDao().update(serviceOrder);
    }

    /**
     * Finalises an order built by create. It parses the scanned card code and adjusts contract,
     * price table and rotary flag from the linked client. Then it inserts the row and signals the
     * device. Returns the inserted order, or null when scanning is disabled or any step throws,
     * for example a NumberFormatException when the card text is "12a".
     */
    public ServiceOrder connectCodeToNewServiceOrderAndPersist(
            ServiceOrder serviceOrder, ClientHelper clientHelper, String cardCodeText,
            CurrentUserSharedPreferences currentSession, boolean isEnableScanQrCode
    ) {
        if (isEnableScanQrCode) {
            try {
                // Parsed first, so an invalid code aborts before anything on the order or the
                // session changes.
                Integer cardCode = Integer.parseInt(cardCodeText);

                if (!TextUtils.isEmpty(serviceOrder.getClientId())) {

                    // Synchronous lookup. If no client is found, the contract chosen by create
                    // stays as it was and no vacancy check is made.
                    Client client = clientHelper.getClientById(serviceOrder.getClientId()).call();

                    if (client != null) {
                        // Post-paid is applied first and recurrent second, so a client that is
                        // both ends up with ROTARY_RECURRENT, matching the choice made in create.
                        if (client.isPostPaid()) {
                            serviceOrder.setContractId(EnumContract.ROTARY_POST_PAID.getValue());
                        }
                        if (client.getClientTypeId().equals(EnumClientType.RECURRENT.getValue())) {
                            serviceOrder.setContractId(EnumContract.ROTARY_RECURRENT.getValue());

                            // The client's restricted price table replaces the order's table only
                            // when the client has one and the order is a regular stay.
                            // Only-service orders keep their own table.
                            if (!Validation.isNullOrEmpty(client.getRestrictionTypePrice())) {
                                if (!serviceOrder.isOnlyService()) {
                                    serviceOrder.setTypePrice(client.getRestrictionTypePrice());
                                }
                            }
                        }

                        // With a vacancy available the order is marked rotary 0, and without one
                        // it is marked 1; this helper is passed along to the vacancy check.
                        boolean hasVacancies = clientHelper.checkVacancies(client, this).call();
                        serviceOrder.setRotary(hasVacancies ? 0 : 1);

                    }

                }

                serviceOrder.setCardCode(cardCode);
                // The session's current card is cleared before the insert. If the insert then
                // throws, the card is already gone from the session and the method returns null.
                currentSession.clearCurrentCard();

                mDbHelper.getServiceOrderDao().create(serviceOrder);

                // Runs only after a successful insert, as audible and tactile confirmation of the
                // entry.
                wakeDevice(mVibrator);

                return serviceOrder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Inserts a new order that is paid at entry. It applies the client contract rules, attaches
     * the card code, records a post-paid or paid transaction, and then inserts the row. Returns
     * the DAO create result, or -1 when scanning is disabled or any step throws. Unlike
     * connectCodeToNewServiceOrderAndPersist, the client is passed in rather than loaded, and no
     * vacancy check is made.
     */
    public int createAdvancePaymentServiceOrder(
            ServiceOrder serviceOrder,
            Client client,
            TransactionHelper transactionHelper, InvoiceHelper invoiceHelper, Invoice invoice,
            CurrentUserSharedPreferences currentSession,
            PaymentMethod paymentMethod, Rps rps, String cardCodeText,
            int userId, boolean isEnableScanQrCode
    ) {
        int result = -1;
        if (isEnableScanQrCode) {
            try {
                Integer cardCode = Integer.parseInt(cardCodeText);

                if (client != null) {
                    if (client.isPostPaid()) {
                        serviceOrder.setContractId(EnumContract.ROTARY_POST_PAID.getValue());
                    }
                    // Compares the enum form of the client type where the sibling method compares
                    // the raw value. Both lead to ROTARY_RECURRENT for recurrent clients,
                    // overriding the post-paid contract set just above.
                    if (client.getEnumClientType().equals(EnumClientType.RECURRENT)) {
                        serviceOrder.setContractId(EnumContract.ROTARY_RECURRENT.getValue());

                        if (!Validation.isNullOrEmpty(client.getRestrictionTypePrice())) {
                            if (!serviceOrder.isOnlyService()) {
                                serviceOrder.setTypePrice(client.getRestrictionTypePrice());
                            }
                        }
                    }
                }

                serviceOrder.setCardCode(cardCode);
                currentSession.clearCurrentCard();

                // Three outcomes are possible. A post-paid client gets a post-paid transaction
                // charged to the invoice. Otherwise a non-exempt order (forFreeSituationId 0) gets
                // a paid transaction with the given payment method and RPS. An exempt order gets
                // no transaction and keeps a null transaction id.
                Transaction transactionCreated = null;
                if (client != null && client.isPostPaid()) {
                    transactionCreated = transactionHelper.createPostPaidServiceOrderTransaction(
                            serviceOrder, userId);

                    invoiceHelper.updatePostPaidInvoice(
                            invoice,
                            transactionCreated.getAmount(),
                            transactionCreated.getTransactionId()
                    );
                } else if (serviceOrder.getForFreeSituationId() == 0) {
                    String observations = "";
                    transactionCreated = transactionHelper.createPaidServiceOrderTransaction(
                            serviceOrder, paymentMethod, userId, rps, observations);
                }

                // An order without an exit time stays IN after paying in advance, so it still
                // appears in getPending. One that already has an exit time goes straight to OUT.
                serviceOrder.setSituationId(TextUtils.isEmpty(serviceOrder.getExitDateTime()) ?
                        EnumOperationSituation.IN.getValue() :
                        EnumOperationSituation.OUT.getValue());
                serviceOrder.setUserOutputId(userId);
                serviceOrder.setTransactionId(transactionCreated != null ? transactionCreated.getTransactionId() : null);
                serviceOrder.setNotSynced();

                // Transactions and the invoice are already written at this point; the order row is
                // inserted last.
                result = mDbHelper.getServiceOrderDao().create(serviceOrder);

                wakeDevice(mVibrator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Prints the entry receipt when the printer setting allows it, and reports through
     * PrinterService's callback when it does not. No exception escapes, so the caller learns of a
     * skipped or failed print only through onPrint(false).
     */
    public void printEntryServiceOrder(
            User user, CurrentUserSharedPreferences currentSession,
            ServiceOrder serviceOrder, List<ServiceOrderService> serviceList,
            Vehicle vehicle, String printTypeFormat,
            String clientName, PaymentMethod paymentMethod, List<VehicleDamageCollection> damageCollectionList,
            Rps rps, boolean isRecurrentClient
    ) {
        try {
            EstablishmentSetting settings = mSettingsHelper.getState().call();
            String paymentName = paymentMethod != null ? paymentMethod.getPaymentMethodName() : "";
            // Printing happens only for MANDATORY or ONLY_ENTRY. Any other printer setting counts
            // as not visible and ends in onPrint(false).
            boolean isPrintVisible = settings.getPrintEnum() == EnumPrinter.MANDATORY || settings.getPrintEnum() == EnumPrinter.ONLY_ENTRY;
            boolean isReprint = false;

            if (isPrintVisible) {

                // With the recurrent-client entry option on, recurrent clients get no entry
                // receipt. The callback is told false, and the method returns before any text is
                // built.
                if (isRecurrentClient) {
                    if (settings.getRecurrentClientEntryOption()) {
                        if (PrinterService.getCallback() != null) {
                            PrinterService.getCallback().onPrint(false);
                        }
                        return;
                    }
                }

                // Both branches pass isReprint false and isPrintVisible true, so service values
                // and totals print whenever the user permission check allows them.
                if (printTypeFormat.equals("3")) {
                    String text = formatToPrintVehicleEntry(
                            user, currentSession, serviceOrder, serviceList, vehicle, clientName,
                            paymentName,
                            damageCollectionList, rps, isReprint, true
                    );
                    mPrinterHelper.printText(text);
                } else {
                    PrintOutServiceOrder printOutServiceOrder = printOutServiceOrderVehicleEntry(
                            user, currentSession, serviceOrder, serviceList, vehicle, clientName, paymentName,
                            damageCollectionList,
                            rps, isReprint, true
                    );
                    mPrinterHelper.printServiceOrder(printOutServiceOrder);
                }
            } else {
                if (PrinterService.getCallback() != null) {
                    PrinterService.getCallback().onPrint(false);
                }
            }
        } catch (Exception e) {
            // Every failure, including settings lookup and printer errors, is logged and reported
            // to the callback as onPrint(false).
            e.printStackTrace();
            if (PrinterService.getCallback() != null) {
                PrinterService.getCallback().onPrint(false);
            }
        }
    }

    /**
     * setNotSynced runs as soon as update is called, but the row is written only when the returned
     * Callable is invoked. If the caller never invokes it, the in-memory order is flagged while
     * the database is untouched.
     */
    public Callable<Integer> update(ServiceOrder serviceOrder) {
        serviceOrder.setNotSynced();
        return () -> mDbHelper.getServiceOrderDao().update(serviceOrder);
    }

    /**
     * First order whose id matches, or null when none does. The query runs when the Callable is
     * called.
     */
    public Callable<ServiceOrder> getById(String serviceOrderId) {
        return () -> mDbHelper.getServiceOrderDao().
                queryBuilder().
                where().
                eq("serviceOrderId", serviceOrderId).
                queryForFirst();
    }

    /**
     * Lists every order still IN, newest entry first, each paired with its client and vehicle
     * through left joins. Orders without a client or without a stored vehicle still appear, with
     * null fields in those objects.
     */
    public Callable<List<ClientServiceOrder>> getPending(boolean isForElasticSearch) {
        return () -> {
            // Only the search variant selects entryPhotoUri. The row mapper reads that column
            // under the same flag, because findColumn on a column missing from the select would
            // fail.
            String statement = isForElasticSearch ?
                    " select service_orders.serviceOrderId, service_orders.serviceOrderCode, service_orders.plate, service_orders.exitDateTime, service_orders.entryDateTime, service_orders.situationId, service_orders.contractId, service_orders.typePrice, " +
                            "service_orders.amount, service_orders.amountServices, service_orders.discountId, service_orders.discountAmount, " +
                            "service_orders.prePaid, service_orders.transactionId, service_orders.entryPhotoUrl, service_orders.observations, service_orders.entryPhotoUri" :
                    " select service_orders.serviceOrderId, service_orders.serviceOrderCode, service_orders.plate, service_orders.exitDateTime, service_orders.entryDateTime, service_orders.situationId, service_orders.contractId, service_orders.typePrice, " +
                            "service_orders.amount, service_orders.amountServices, service_orders.discountId," +
                            " service_orders.discountAmount, service_orders.prePaid, service_orders.transactionId, service_orders.entryPhotoUrl, service_orders.observations";
            // The situation value is concatenated into the SQL from the enum, so no bind arguments
            // are needed; hence the empty String array passed to queryRaw.
            statement += ", clients.clientId, clients.name, vehicles.vehicleModel, vehicles.vehicleColor" +
                    " from service_orders " +
                    "left join clients on service_orders.clientId = clients.clientId " +
                    "left join vehicles on service_orders.plate = vehicles.plate " +
                    "where service_orders.situationId = " + EnumOperationSituation.IN.getValue() +
                    " order by service_orders.entryDateTime desc ";

            return mDbHelper.getServiceOrderDao().queryRaw(
                    statement,
                    results -> {

                        // A Client object is created for every row even when the join found
                        // nothing. Its id and name are then null, and that same null id is copied
                        // onto the order.
                        Client element = new Client();
                        ServiceOrder serviceOrder = new ServiceOrder();
                        Vehicle vehicle = new Vehicle();

                        element.setClientId(results.getString(results.findColumn("clientId")));
                        element.setName(results.getString(results.findColumn("name")));

                        serviceOrder.setClientId(element.getClientId());
                        serviceOrder.setServiceOrderId(results.getString(results.findColumn("serviceOrderId")));
                        serviceOrder.setServiceOrderCode(results.getString(results.findColumn("serviceOrderCode")));
                        serviceOrder.setPlate(results.getString(results.findColumn("plate")));
                        serviceOrder.setEntryDateTime(results.getString(results.findColumn("entryDateTime")));
                        serviceOrder.setExitDateTime(results.getString(results.findColumn("exitDateTime")));
                        serviceOrder.setSituationId(results.getInt(results.findColumn("situationId")));
                        serviceOrder.setContractId(results.getInt(results.findColumn("contractId")));
                        serviceOrder.setTypePrice(results.getString(results.findColumn("typePrice")));
                        serviceOrder.setAmount(results.getDouble(results.findColumn("amount")));
                        serviceOrder.setAmountServices(results.getDouble(results.findColumn("amountServices")));
                        serviceOrder.setDiscountId(results.getString(results.findColumn("discountId")));
                        serviceOrder.setDiscountAmount(results.getDouble(results.findColumn("discountAmount")));
                        serviceOrder.setPrePaid(results.getInt(results.findColumn("prePaid")));
                        serviceOrder.setTransactionId(results.getString(results.findColumn("transactionId")));
                        serviceOrder.setObservations(results.getString(results.findColumn("observations")));
                        serviceOrder.setEntryPhotoUrl(results.getString(results.findColumn("entryPhotoUrl")));
                        if (isForElasticSearch) {
                            serviceOrder.setEntryPhotoUri(results.getString(results.findColumn("entryPhotoUri")));
                        }

                        // The vehicle's plate is taken from the order, not from the joined
                        // vehicles row, so it is set even when no vehicle matched.
                        vehicle.setPlate(serviceOrder.getPlate());
                        vehicle.setVehicleModel(results.getString(results.findColumn("vehicleModel")));
                        vehicle.setVehicleColor(results.getString(results.findColumn("vehicleColor")));

                        return new ClientServiceOrder(element, serviceOrder, vehicle);
                    },
                    new String[]{}
            ).getResults();
        };

    }

    /**
     * Lists orders whose linked transaction is PAID or CONFIRMED, most recent exit first. The
     * inner join to transactions drops orders without a transaction, such as exempt ones with a
     * null id. A cashierId of 0 means all cashiers; any other value adds a filter, e.g. 7 appends
     * "and transactions.cashierId = 7".
     */
    public Callable<List<ClientServiceOrder>> getPaid(int cashierId) {
        return () -> {
            String attendantWhereClause = cashierId != 0 ?
                    " and transactions.cashierId = " + cashierId : "";

            String statement =
                    " select service_orders.serviceOrderId, service_orders.serviceOrderCode, service_orders.plate, service_orders.exitDateTime, service_orders.entryDateTime, service_orders.situationId, service_orders.contractId, service_orders.typePrice, " +
                            "service_orders.amount, service_orders.amountServices, service_orders.discountId, service_orders.discountAmount, " +
                            "service_orders.prePaid, service_orders.transactionId" +
                            ", vehicles.vehicleModel, vehicles.vehicleColor from service_orders left join vehicles on service_orders.plate = vehicles.plate " +
                            "join transactions on service_orders.transactionId = transactions.transactionId " +
                            "where (transactions.situationId = " + EnumFinancialSituation.PAID.getValue() + " " +
                            "or transactions.situationId = " + EnumFinancialSituation.CONFIRMED.getValue() + ")" +
                            attendantWhereClause +
                            " order by service_orders.exitDateTime desc ";

            return mDbHelper.getServiceOrderDao().queryRaw(
                    statement,
                    results -> {

                        ServiceOrder serviceOrder = new ServiceOrder();
                        Vehicle vehicle = new Vehicle();

                        serviceOrder.setServiceOrderId(results.getString(results.findColumn("serviceOrderId")));
                        serviceOrder.setServiceOrderCode(results.getString(results.findColumn("serviceOrderCode")));
                        serviceOrder.setPlate(results.getString(results.findColumn("plate")));
                        serviceOrder.setEntryDateTime(results.getString(results.findColumn("entryDateTime")));
                        serviceOrder.setExitDateTime(results.getString(results.findColumn("exitDateTime")));
                        serviceOrder.setSituationId(results.getInt(results.findColumn("situationId")));
                        serviceOrder.setContractId(results.getInt(results.findColumn("contractId")));
                        serviceOrder.setTypePrice(results.getString(results.findColumn("typePrice")));
                        serviceOrder.setAmount(results.getDouble(results.findColumn("amount")));
                        serviceOrder.setAmountServices(results.getDouble(results.findColumn("amountServices")));
                        serviceOrder.setDiscountId(results.getString(results.findColumn("discountId")));
                        serviceOrder.setDiscountAmount(results.getDouble(results.findColumn("discountAmount")));
                        serviceOrder.setPrePaid(results.getInt(results.findColumn("prePaid")));
                        serviceOrder.setTransactionId(results.getString(results.findColumn("transactionId")));

                        vehicle.setPlate(results.getString(results.findColumn("plate")));
                        vehicle.setVehicleModel(results.getString(results.findColumn("vehicleModel")));
                        vehicle.setVehicleColor(results.getString(results.findColumn("vehicleColor")));

                        // The query selects no client columns, so every pair carries a null
                        // client.
                        return new ClientServiceOrder(null, serviceOrder, vehicle);
                    },
                    new String[]{}
            ).getResults();
        };
    }

    /**
     * Canceled orders as plain entities, without joins and in no defined order.
     */
    public Callable<List<ServiceOrder>> getCanceled() {
        return () -> {
            return mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .where()
                    .eq("situationId", EnumOperationSituation.CANCELED.getValue())
                    .query();
        };
    }

    /**
     * Same filter as getPaid, including the cashier rule, but returns bare orders without vehicle
     * or discount fields and in no defined order.
     */
    public Callable<List<ServiceOrder>> getPaidServiceOrdersWithService(int cashierId) {
        return () -> {
            String statement;
            String attendantWhereClause = cashierId != 0 ?
                    " and transactions.cashierId = " + cashierId : "";

            statement =
                    " select service_orders.serviceOrderId, service_orders.serviceOrderCode, service_orders.plate, service_orders.exitDateTime, service_orders.entryDateTime, service_orders.situationId, service_orders.contractId, service_orders.typePrice, " +
                            "service_orders.amount, service_orders.amountServices, " +
                            "service_orders.prePaid, service_orders.transactionId " +
                            "from service_orders join transactions on service_orders.transactionId = transactions.transactionId " +
                            "where (transactions.situationId = " + EnumFinancialSituation.PAID.getValue() + " " +
                            "or transactions.situationId = " + EnumFinancialSituation.CONFIRMED.getValue() + ")" +
                            attendantWhereClause;

            return mDbHelper.getServiceOrderDao().queryRaw(
                    statement,
                    results -> {

                        ServiceOrder serviceOrder = new ServiceOrder();

                        serviceOrder.setServiceOrderId(results.getString(results.findColumn("serviceOrderId")));
                        serviceOrder.setServiceOrderCode(results.getString(results.findColumn("serviceOrderCode")));
                        serviceOrder.setPlate(results.getString(results.findColumn("plate")));
                        serviceOrder.setEntryDateTime(results.getString(results.findColumn("entryDateTime")));
                        serviceOrder.setExitDateTime(results.getString(results.findColumn("exitDateTime")));
                        serviceOrder.setSituationId(results.getInt(results.findColumn("situationId")));
                        serviceOrder.setContractId(results.getInt(results.findColumn("contractId")));
                        serviceOrder.setTypePrice(results.getString(results.findColumn("typePrice")));
                        serviceOrder.setAmount(results.getDouble(results.findColumn("amount")));
                        serviceOrder.setAmountServices(results.getDouble(results.findColumn("amountServices")));
                        serviceOrder.setPrePaid(results.getInt(results.findColumn("prePaid")));
                        serviceOrder.setTransactionId(results.getString(results.findColumn("transactionId")));

                        return serviceOrder;
                    },
                    new String[]{}
            ).getResults();
        };
    }

    /**
     * Lists every order whose situation is not IN, which covers paid and canceled ones alike,
     * newest exit first. It reads more columns than getPending, including discount, photo and
     * forFreeSituationId, so the reports can compute net amounts from its rows.
     */
    public Callable<List<ClientServiceOrder>> getNotPending() {
        return () -> {
            String statement =
                    " select service_orders.serviceOrderId, service_orders.serviceOrderCode, service_orders.plate, service_orders.exitDateTime, service_orders.entryDateTime, service_orders.transactionId, service_orders.situationId, service_orders.contractId, service_orders.typePrice, " +
                            "service_orders.amount, service_orders.amountServices, service_orders.prePaid, service_orders.entryPhotoUrl, service_orders.entryPhotoUri, service_orders.discountId, service_orders.discountAmount, service_orders.forFreeSituationId" +
                            ", clients.clientId, clients.name, vehicles.vehicleModel, vehicles.vehicleColor" +
                            " from service_orders left join clients on service_orders.clientId = clients.clientId" +
                            " left join vehicles on service_orders.plate = vehicles.plate " +
                            "where service_orders.situationId != " + EnumOperationSituation.IN.getValue() +
                            " order by service_orders.exitDateTime desc ";

            return mDbHelper.getServiceOrderDao().queryRaw(
                    statement,
                    results -> {

                        Client element = new Client();
                        ServiceOrder serviceOrder = new ServiceOrder();
                        Vehicle vehicle = new Vehicle();

                        element.setClientId(results.getString(results.findColumn("clientId")));
                        element.setName(results.getString(results.findColumn("name")));

                        serviceOrder.setClientId(element.getClientId());
                        serviceOrder.setServiceOrderId(results.getString(results.findColumn("serviceOrderId")));
                        serviceOrder.setServiceOrderCode(results.getString(results.findColumn("serviceOrderCode")));
                        serviceOrder.setPlate(results.getString(results.findColumn("plate")));
                        serviceOrder.setEntryDateTime(results.getString(results.findColumn("entryDateTime")));
                        serviceOrder.setExitDateTime(results.getString(results.findColumn("exitDateTime")));
                        serviceOrder.setSituationId(results.getInt(results.findColumn("situationId")));
                        serviceOrder.setContractId(results.getInt(results.findColumn("contractId")));
                        serviceOrder.setTypePrice(results.getString(results.findColumn("typePrice")));
                        serviceOrder.setAmount(results.getDouble(results.findColumn("amount")));
                        serviceOrder.setAmountServices(results.getDouble(results.findColumn("amountServices")));
                        serviceOrder.setPrePaid(results.getInt(results.findColumn("prePaid")));
                        serviceOrder.setEntryPhotoUri(results.getString(results.findColumn("entryPhotoUri")));
                        serviceOrder.setEntryPhotoUrl(results.getString(results.findColumn("entryPhotoUrl")));
                        serviceOrder.setTransactionId(results.getString(results.findColumn("transactionId")));
                        serviceOrder.setDiscountId(results.getString(results.findColumn("discountId")));
                        serviceOrder.setDiscountAmount(results.getDouble(results.findColumn("discountAmount")));
                        serviceOrder.setForFreeSituationId(results.getInt(results.findColumn("forFreeSituationId")));

                        vehicle.setPlate(results.getString(results.findColumn("plate")));
                        vehicle.setVehicleModel(results.getString(results.findColumn("vehicleModel")));
                        vehicle.setVehicleColor(results.getString(results.findColumn("vehicleColor")));

                        return new ClientServiceOrder(element, serviceOrder, vehicle);
                    },
                    new String[]{}
            ).getResults();
        };
    }

    /**
     * Returns one row of two raw strings: the summed discountAmount and the count of orders that
     * have both a discount id and a transaction id. The cashier filter follows the getPaid rule,
     * where 0 means every cashier.
     */
    public Callable<String[]> getServiceOrderWithDiscount(int cashierId) {
        return () -> {
            String statement;
            String attendantWhereClause = cashierId != 0 ?
                    " and transactions.cashierId = " + cashierId + " " : "";

            statement =
                    " select  sum(discountAmount) ," +
                            "  count(*) " +
                            " from service_orders join transactions on service_orders.transactionId = transactions.transactionId " +
                            "where " +
                            " service_orders.discountId IS NOT NULL " +
                            " and service_orders.transactionId IS NOT NULL " +
                            attendantWhereClause;

            // The row mapper returns the raw string columns unchanged, and getFirstResult keeps
            // the single row the aggregate query yields.
            return mDbHelper.getServiceOrderDao()
                    .queryRaw(
                            statement,
                            (labels, values) -> values,
                            new String[]{}
                    ).getFirstResult();
        };
    }

    /**
     * Combines a card code lookup with a plate substring search. For input "1234", which parses as
     * an integer, the pending order on card 1234 is listed first, followed by pending orders whose
     * plate contains "1234". For "ABC" only the plate search runs. Empty or null input returns an
     * empty list without querying.
     */
    public Callable<List<ServiceOrder>> searchPendingByPlateOrQrCode(String plate) {
        return () -> {
            String couldByPlate = "";
            List<ServiceOrder> list = new ArrayList<>();

            if (!TextUtils.isEmpty(plate)) {
                // Search by QrCode
                if (Validation.isInteger(plate)) {
                    ServiceOrder result = searchPendingByQrCode(Integer.parseInt(plate)).call();

                    if (result != null) {
                        // The card match's id is excluded from the plate search, so that order is
                        // not listed twice when its plate also contains the digits.
                        couldByPlate = result.getServiceOrderId();
                        list.add(result);
                    }
                }
                // Search by Plate
                list.addAll(searchUniquePendingByPlate(plate, couldByPlate).call());
            }

            return list;

        };
    }

    /**
     * Oldest entry first, so when several pending orders share a card code the earliest is
     * returned. Null when none is pending on that card.
     */
    public Callable<ServiceOrder> searchPendingByQrCode(Integer cardCode) {
        return () -> {
            return mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .orderBy("entryDateTime", true)
                    .where()
                    .eq("situationId", EnumOperationSituation.IN.getValue())
                    .and()
                    .eq("cardCode", cardCode)
                    .queryForFirst();
        };
    }

    /**
     * Substring match on the plate among pending orders, newest first. A query error is logged and
     * yields an empty list.
     */
    public List<ServiceOrder> searchPendingByPlate(String plate) {
        List<ServiceOrder> list = new ArrayList<>();
        try {
            list = mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .orderBy("entryDateTime", false)
                    .where()
                    .eq("situationId", EnumOperationSituation.IN.getValue())
                    .and()
                    .like("plate", "%" + plate + "%")
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Exact plate match across every situation, with no ordering. Errors yield an empty list.
     */
    public List<ServiceOrder> searchByPlate(String plate) {
        List<ServiceOrder> list = new ArrayList<>();
        try {
            list = mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .where()
                    .eq("plate", plate)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Pending orders matching both the exact plate and the client id, oldest first. Errors yield
     * an empty list.
     */
    public List<ServiceOrder> searchPendingByPlateAndClient(String plate, String clientId) {
        List<ServiceOrder> list = new ArrayList<>();
        try {
            list = mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .orderBy("entryDateTime", true)
                    .where()
                    .eq("situationId", EnumOperationSituation.IN.getValue())
                    .and()
                    .eq("plate", plate)
                    .and()
                    .eq("clientId", clientId)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Counts one client's pending orders. A query error gives 0, the same value as a client with
     * nothing pending. The long count is narrowed to int for the return.
     */
    public int countPendingByClientId(String clientId) {
        long count = 0;
        try {
            count = mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .orderBy("entryDateTime", true)
                    .where()
                    .eq("situationId", EnumOperationSituation.IN.getValue())
                    .and()
                    .eq("clientId", clientId)
                    .countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (int) count;
    }

    /**
     * Builds the structured entry receipt with the reprint flag fixed to true. isPrintVisible
     * decides whether service prices, the services total, the subtotal and the final total appear.
     * The discount amount, services, vehicle data and photo are set either way.
     */
    public PrintOutServiceOrder printOutServiceOrderVehicleEntry(
            User user, CurrentUserSharedPreferences currentSession,
            ServiceOrder serviceOrder, List<ServiceOrderService> serviceList,
            Vehicle vehicle,
            String clientName,
            List<VehicleDamageCollection> damageCollectionList,
            boolean isPrintVisible
    ) {
        PrintOutServiceOrder printOutServiceOrder = new PrintOutServiceOrder();

        printOutServiceOrder.setIsCanceled(false);
        printOutServiceOrder.setIsPaid(false);
        printOutServiceOrder.setReprint(true);

        double sumOfServices = 0;
        if (serviceList != null && !serviceList.isEmpty()) {
            List<String> servicesTextList = new ArrayList<>();
            StringBuilder servicesText = new StringBuilder();
            String description = "";
            String serviceContractId;
            // A service price is shown only when this permission check returns true and
            // isPrintVisible is set. Quantities and descriptions are listed regardless.
            boolean isServiceValueVisible = currentSession.checkUserPermission(
                    user,
                    EnumAppRestrictions.NO_PERMISSION_TO_VIEW_SERVICE_VALUES.getValue()
            );
            Locale locale = new Locale("pt", "BR");

            // Each line takes the form "- 02 Wash R$ 30,00" in the pt-BR locale. A service with a
            // contract id adds neither a price nor to the sum, so one free-standing 30.00 service
            // plus one contracted service sums to 30.00.
            for (ServiceOrderService item : serviceList) {
                description = !TextUtils.isEmpty(item.getDescription()) ? item.getDescription() : "";
                servicesText
                        .append("- ")
                        .append(String.format(locale, "%02d", item.getQuantity()))
                        .append(" ")
                        .append(description)
                        .append(" ");

                serviceContractId = item.getServiceContractId();

                if (TextUtils.isEmpty(serviceContractId)) {
                    sumOfServices = sumOfServices + item.getAmount();
                    if (isServiceValueVisible && isPrintVisible) {
                        servicesText.append(String.format(locale, "R$ %.2f", item.getAmount()));
                    }
                }

                servicesTextList.add(servicesText.toString());
                // The builder is emptied after each line so the next service starts from scratch.
                servicesText.delete(0, servicesText.length());
            }

            if (isServiceValueVisible && isPrintVisible) {
                servicesTextList.add(String.format(locale, "Total: R$ %.2f", sumOfServices));
            }
            printOutServiceOrder.setServices(servicesTextList);
        }

        if (!TextUtils.isEmpty(clientName)) {
            printOutServiceOrder.setClientName(clientName);
        }

        printOutServiceOrder.setServiceOrderId(serviceOrder.getServiceOrderId());
        printOutServiceOrder.setServiceOrderCode(serviceOrder.getServiceOrderCode());
        printOutServiceOrder.setPlate(serviceOrder.getPlate());

        String model = "";
        String color = "";

        // Model and colour combine as " (Model Colour)", or as just one of them in parentheses
        // when the other is empty. With both empty, no brand colour is set.
        if (vehicle != null && vehicle.getModel() != null) {
            model = vehicle.getModel();
        }

        if (vehicle != null && vehicle.getColor() != null) {
            color = vehicle.getColor();
        }

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + model + " " + color + ")");
        } else if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + model + ")");
        } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + color + ")");
        }

        printOutServiceOrder.setEntranceDateTime(
                DateTimeUtil.toBrazilDateTime(serviceOrder.getEntryDateTime()));
        // Only-service orders print an empty price table.
        printOutServiceOrder.setTypePrice(serviceOrder.isOnlyService() ? "" : serviceOrder.getTypePrice());

        // The contract line is set only when its description is non-empty, differs from the ROTARY
        // description and is not the literal text "null".
        String contractEnum = serviceOrder.getContractEnum().getDescription();
        boolean isNotRotary = !TextUtils.isEmpty(contractEnum) &&
                !contractEnum.equals(EnumContract.ROTARY.getDescription()) &&
                !contractEnum.equals("null");

        if (isNotRotary) {
            printOutServiceOrder.setContract(contractEnum);
        }

        // The services sum excludes contract services. For example, a stay of 10.00 plus services
        // of 30.00 with a 5.00 discount gives a subtotal of 40.00 and a total of 35.00, formatted
        // in the device locale.
        double total = serviceOrder.getAmount() + sumOfServices;

        // A discount counts here only when its amount is above zero, unlike
        // printOutServiceOrderPaid, which applies any non-null amount.
        if (serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null && serviceOrder.getDiscountAmount() > 0) {
            String subTotalAmount = isPrintVisible ? String.format(Locale.getDefault(), "%.2f", total) : null;
            printOutServiceOrder.setServiceOrderDiscountAmount(String.format(Locale.getDefault(), "%.2f", serviceOrder.getDiscountAmount()));
            printOutServiceOrder.setSubTotalAmount(subTotalAmount);
            total = total - serviceOrder.getDiscountAmount();
        }

        // A total of zero or less, or a hidden one, becomes null, so the receipt omits it.
        String totalAmount = isPrintVisible && total > 0 ? String.format(Locale.getDefault(), "%.2f", total) : null;
        printOutServiceOrder.setTotalAmount(totalAmount);

        boolean isPaid = serviceOrder.isOut();
        printOutServiceOrder.setIsPaid(isPaid);

        // Observations are stored as JSON. A canceled order shows its cancel note; any other order
        // shows the regular note.
        if (!TextUtils.isEmpty(serviceOrder.getObservations())) {
            Gson gson = new Gson();
            Observation observations = gson.fromJson(serviceOrder.getObservations(), Observation.class);
            String observation = serviceOrder.isCanceled() ? observations.getCancelObservation() : observations.getObservation();
            printOutServiceOrder.setObservation(observation);
        }

        printOutServiceOrder.setIsCanceled(serviceOrder.isCanceled());
        printOutServiceOrder.setVehicleDamageList(damageCollectionList);

        // A local photo file takes precedence over the URL. The URL download runs only when no
        // local file exists, and a failed download is logged and leaves the photo unset.
        File photoImage = null;
        if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUri())) {
            photoImage = new File(serviceOrder.getEntryPhotoUri());
        }

        if (photoImage != null && photoImage.exists()) {
            Bitmap bitmap1 = BitmapFactory.decodeFile(photoImage.getAbsolutePath());

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Re-encodes the photo as JPEG at quality 100 and stores it as Base64 text on the
            // receipt.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, os);
            printOutServiceOrder.setPlatePhoto(Base64.encodeToString(os.toByteArray(), Base64.DEFAULT));

        } else if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUrl())) {
            try {
                printOutServiceOrder.setPlatePhoto(convertUrlToBase64(serviceOrder.getEntryPhotoUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return printOutServiceOrder;

    }

    /**
     * Builds the structured entry receipt with payment details, adding pre-paid modality, payment
     * type, exit time, stay amount and RPS to what the reprint variant sets. Here isPrintVisible
     * gates only per-service prices and the services total. The subtotal and final total are set
     * whenever they apply.
     */
    public PrintOutServiceOrder printOutServiceOrderVehicleEntry(
            User user, CurrentUserSharedPreferences currentSession,
            ServiceOrder serviceOrder, List<ServiceOrderService> serviceList,
            Vehicle vehicle,
            String clientName, String paymentType,
            List<VehicleDamageCollection> damageCollectionList,
            Rps rps,
            boolean isReprint, boolean isPrintVisible
    ) {
        // True only for a pre-paid order that already has an exit time, for example one paid in
        // advance and then checked out.
        boolean isPrePaidOut =
                serviceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue() &&
                        !TextUtils.isEmpty(serviceOrder.getExitDateTime());

        PrintOutServiceOrder printOutServiceOrder = new PrintOutServiceOrder();

        printOutServiceOrder.setIsCanceled(false);
        printOutServiceOrder.setIsPaid(false);
        printOutServiceOrder.setReprint(isReprint);

        double sumOfServices = 0;
        if (serviceList != null && !serviceList.isEmpty()) {
            List<String> servicesTextList = new ArrayList<>();
            StringBuilder servicesText = new StringBuilder();
            String description = "";
            String serviceContractId;
            boolean isServiceValueVisible = currentSession.checkUserPermission(
                    user,
                    EnumAppRestrictions.NO_PERMISSION_TO_VIEW_SERVICE_VALUES.getValue()
            );
            Locale locale = new Locale("pt", "BR");

            for (ServiceOrderService item : serviceList) {
                description = !TextUtils.isEmpty(item.getDescription()) ? item.getDescription() : "";
                servicesText
                        .append("- ")
                        .append(String.format(locale, "%02d", item.getQuantity()))
                        .append(" ")
                        .append(description)
                        .append(" ");

                serviceContractId = item.getServiceContractId();

                if (TextUtils.isEmpty(serviceContractId)) {
                    sumOfServices = sumOfServices + item.getAmount();
                    if (isServiceValueVisible && isPrintVisible) {
                        servicesText.append(String.format(locale, "R$ %.2f", item.getAmount()));
                    }
                }

                servicesTextList.add(servicesText.toString());
                servicesText.delete(0, servicesText.length());
            }

            if (isServiceValueVisible && isPrintVisible) {
                servicesTextList.add(String.format(locale, "Total: R$ %.2f", sumOfServices));
            }
            printOutServiceOrder.setServices(servicesTextList);
        }

        if (!TextUtils.isEmpty(clientName)) {
            printOutServiceOrder.setClientName(clientName);
        }

        printOutServiceOrder.setServiceOrderId(serviceOrder.getServiceOrderId());
        printOutServiceOrder.setServiceOrderCode(serviceOrder.getServiceOrderCode());
        printOutServiceOrder.setPlate(serviceOrder.getPlate());

        String model = "";
        String color = "";

        if (vehicle != null && vehicle.getModel() != null) {
            model = vehicle.getModel();
        }

        if (vehicle != null && vehicle.getColor() != null) {
            color = vehicle.getColor();
        }

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + model + " " + color + ")");
        } else if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + model + ")");
        } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + color + ")");
        }

        printOutServiceOrder.setEntranceDateTime(
                DateTimeUtil.toBrazilDateTime(serviceOrder.getEntryDateTime()));
        printOutServiceOrder.setTypePrice(serviceOrder.isOnlyService() ? "" : serviceOrder.getTypePrice());

        String contractEnum = serviceOrder.getContractEnum().getDescription();
        boolean isNotRotary = !TextUtils.isEmpty(contractEnum) &&
                !contractEnum.equals(EnumContract.ROTARY.getDescription()) &&
                !contractEnum.equals("null");

        if (isNotRotary) {
            printOutServiceOrder.setContract(contractEnum);
        }

        boolean isPaid = serviceOrder.isOut();
        printOutServiceOrder.setIsPaid(isPaid);
        printOutServiceOrder.setPrePaid(serviceOrder.getPrePaid());
        printOutServiceOrder.setPaymentType(paymentType);
        printOutServiceOrder.setPrePaidExit(isPrePaidOut);

        if (!TextUtils.isEmpty(serviceOrder.getExitDateTime())) {
            printOutServiceOrder.setExitDateTime(DateTimeUtil.toBrazilDateTime(serviceOrder.getExitDateTime()));
        }

        // The stay amount prints only for a regular order with an amount above zero, with "
        // (alterado)" appended when the price was changed. Otherwise the receipt is flagged as
        // services only.
        if (!(serviceOrder.isOnlyService() || serviceOrder.getAmount() <= 0)) {

            if (serviceOrder.isChanged()) {
                String amount = String.format(Locale.getDefault(), "%.2f", serviceOrder.getAmount()) + " (alterado)";
                printOutServiceOrder.setStayTimeAmount(amount);
            } else {
                printOutServiceOrder.setStayTimeAmount(String.format(Locale.getDefault(), "%.2f", serviceOrder.getAmount()));
            }
        } else {
            printOutServiceOrder.setOnlyServiceOrder(true);
        }

        // Same subtotal and discount arithmetic as the reprint variant, including the rule that
        // only a positive discount counts.
        double total = serviceOrder.getAmount() + sumOfServices;

        if (serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null && serviceOrder.getDiscountAmount() > 0) {
            printOutServiceOrder.setServiceOrderDiscountAmount(String.format(Locale.getDefault(), "%.2f", serviceOrder.getDiscountAmount()));
            printOutServiceOrder.setSubTotalAmount(String.format(Locale.getDefault(), "%.2f", total));
            total = total - serviceOrder.getDiscountAmount();
        }

        // Unlike the reprint variant, the total here does not depend on isPrintVisible; only a
        // value of zero or less leaves it null.
        String totalAmount = total > 0 ? String.format(Locale.getDefault(), "%.2f", total) : null;
        printOutServiceOrder.setTotalAmount(totalAmount);

        if (!TextUtils.isEmpty(serviceOrder.getObservations())) {
            Gson gson = new Gson();
            Observation observations = gson.fromJson(serviceOrder.getObservations(), Observation.class);
            String observation = serviceOrder.isCanceled() ? observations.getCancelObservation() : observations.getObservation();
            printOutServiceOrder.setObservation(observation);
        }

        File photoImage = null;
        if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUri())) {
            photoImage = new File(serviceOrder.getEntryPhotoUri());
        }

        if (photoImage != null && photoImage.exists()) {
            Bitmap bitmap1 = BitmapFactory.decodeFile(photoImage.getAbsolutePath());

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, os);
            printOutServiceOrder.setPlatePhoto(Base64.encodeToString(os.toByteArray(), Base64.DEFAULT));

        } else if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUrl())) {
            try {
                printOutServiceOrder.setPlatePhoto(convertUrlToBase64(serviceOrder.getEntryPhotoUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // RPS series and number appear only when an RPS with a number above zero is given. A null
        // RPS or a zero number prints nothing.
        if (rps != null && rps.getNumber() > 0) {
            printOutServiceOrder.setRpsSeries(rps.getSeries());
            printOutServiceOrder.setRpsNumber(Integer.toString(rps.getNumber()));
        }
        // Set last, so the canceled flag reflects the order and overrides the false set at the
        // start.
        printOutServiceOrder.setIsCanceled(serviceOrder.isCanceled());
        printOutServiceOrder.setVehicleDamageList(damageCollectionList);
        return printOutServiceOrder;

    }

    /**
     * Builds the structured receipt for a paid exit. Unlike the entry builders, it shows every
     * service price without a permission check. It also adds the card code, a labelled client
     * document, the exit time and the stay period, and it always sets a total.
     */
    public PrintOutServiceOrder printOutServiceOrderPaid(
            ServiceOrder serviceOrder, List<ServiceOrderService> serviceList, Vehicle vehicle, String paymentType,
            Rps rps, String clientName, String clientDocument, boolean isReprint
    ) {
        PrintOutServiceOrder printOutServiceOrder = new PrintOutServiceOrder();

        printOutServiceOrder.setIsCanceled(false);
        // Initial paid flag only; it is replaced below by the order's own OUT state.
        printOutServiceOrder.setIsPaid(true);
        printOutServiceOrder.setReprint(isReprint);

        double sumOfServices = 0;
        if (serviceList != null && !serviceList.isEmpty()) {
            Locale locale = new Locale("pt", "BR");
            List<String> servicesTextList = new ArrayList<>();
            StringBuilder servicesText = new StringBuilder();
            String description = "";
            String serviceContractId;

            for (ServiceOrderService item : serviceList) {
                description = !TextUtils.isEmpty(item.getDescription()) ? item.getDescription() : "";
                servicesText
                        .append("- ")
                        .append(String.format(locale, "%02d", item.getQuantity()))
                        .append(" ")
                        .append(description)
                        .append(" ");

                serviceContractId = item.getServiceContractId();

                if (TextUtils.isEmpty(serviceContractId)) {
                    sumOfServices = sumOfServices + item.getAmount();
                    servicesText.append(String.format(locale, "R$ %.2f", item.getAmount()));
                }

                servicesTextList.add(servicesText.toString());
                servicesText.delete(0, servicesText.length());
            }

            printOutServiceOrder.setServices(servicesTextList);
        }

        if (rps != null && rps.getNumber() > 0) {
            printOutServiceOrder.setRpsSeries(rps.getSeries());
            printOutServiceOrder.setRpsNumber(Integer.toString(rps.getNumber()));
        }

        if (!TextUtils.isEmpty(clientName)) {
            printOutServiceOrder.setClientName(clientName);
        }

        if (!TextUtils.isEmpty(clientDocument)) {
            // Labels the document by the form it validates as: a valid CPF gets "CPF: ", a valid
            // CNPJ gets "CNPJ: ", and anything else gets "Documento: ".
            if (Validation.isCpf(clientDocument)) {
                clientDocument = "CPF: " + clientDocument;
            } else if (Validation.isCnpj(clientDocument)) {
                clientDocument = "CNPJ: " + clientDocument;
            } else {
                clientDocument = "Documento: " + clientDocument;
            }
            printOutServiceOrder.setClientDocument(clientDocument);
        }

        printOutServiceOrder.setServiceOrderId(serviceOrder.getServiceOrderId());
        printOutServiceOrder.setServiceOrderCode(serviceOrder.getServiceOrderCode());
        printOutServiceOrder.setCard(serviceOrder.getCardCode());
        printOutServiceOrder.setPlate(serviceOrder.getPlate());

        String model = "";
        String color = "";

        if (vehicle != null && vehicle.getModel() != null) {
            model = vehicle.getModel();
        }

        if (vehicle != null && vehicle.getColor() != null) {
            color = vehicle.getColor();
        }

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + model + " " + color + ")");
        } else if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + model + ")");
        } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + color + ")");
        }

        printOutServiceOrder.setEntranceDateTime(
                DateTimeUtil.toBrazilDateTime(serviceOrder.getEntryDateTime()));
        printOutServiceOrder.setTypePrice(serviceOrder.isOnlyService() ? "" : serviceOrder.getTypePrice());

        String contractEnum = serviceOrder.getContractEnum().getDescription();
        boolean isNotRotary = !TextUtils.isEmpty(contractEnum) &&
                !contractEnum.equals(EnumContract.ROTARY.getDescription()) &&
                !contractEnum.equals("null");

        if (isNotRotary) {
            printOutServiceOrder.setContract(contractEnum);
        }

        boolean isPaid = serviceOrder.isOut();
        printOutServiceOrder.setIsPaid(isPaid);

        // The exit time is converted without first checking that it is set, unlike the entry
        // builder, which skips an empty exit time.
        printOutServiceOrder.setExitDateTime(
                DateTimeUtil.toBrazilDateTime(serviceOrder.getExitDateTime()));

        // The stay period comes from DateTimeUtil.getTimePeriod applied to the stored entry and
        // exit strings.
        String stayTime = DateTimeUtil.
                getTimePeriod(serviceOrder.getEntryDateTime(), serviceOrder.getExitDateTime());

        printOutServiceOrder.setStayTime(stayTime);
        printOutServiceOrder.setPaymentType(paymentType);

        // A stay amount is shown for regular orders that have a price table. A changed price
        // always shows, with the " (alterado)" suffix, while an unchanged one shows only when
        // above zero. Orders with no table or marked only-service are flagged as services only.
        if (!(serviceOrder.isOnlyService() || TextUtils.isEmpty(serviceOrder.getTypePrice()))) {

            if (serviceOrder.isChanged()) {
                String amount = String.format(Locale.getDefault(), "%.2f", serviceOrder.getAmount()) + " (alterado)";
                printOutServiceOrder.setStayTimeAmount(amount);
            } else {
                String amount = serviceOrder.getAmount() > 0 ? String.format(Locale.getDefault(), "%.2f", serviceOrder.getAmount()) : null;
                printOutServiceOrder.setStayTimeAmount(amount);
            }
        } else {
            printOutServiceOrder.setOnlyServiceOrder(true);
        }

        double total = serviceOrder.getAmount() + sumOfServices;

        // Any non-null discount applies here, even zero, and the subtotal is then shown. For
        // example, stay 20.00, services 15.00 and discount 5.00 give a subtotal of 35.00 and a
        // total of 30.00.
        if (serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null) {
            printOutServiceOrder.setServiceOrderDiscountAmount(String.format(Locale.getDefault(), "%.2f", serviceOrder.getDiscountAmount()));
            printOutServiceOrder.setSubTotalAmount(String.format(Locale.getDefault(), "%.2f", total));
            total = total - serviceOrder.getDiscountAmount();
        }

        // The total is always set, even when it is zero or negative.
        printOutServiceOrder.setTotalAmount(String.format(Locale.getDefault(), "%.2f", total));

        if (!TextUtils.isEmpty(serviceOrder.getObservations())) {
            Gson gson = new Gson();
            Observation observations = gson.fromJson(serviceOrder.getObservations(), Observation.class);

            // One observation is chosen, in priority order: the cancel note, then the price-change
            // note for changed orders, then the regular note when it is non-empty.
            if (serviceOrder.isCanceled()) {
                printOutServiceOrder.setObservation(observations.getCancelObservation());
            } else if (serviceOrder.isChanged()) {
                printOutServiceOrder.setObservation(observations.getChangePriceObservation());
            } else if (!TextUtils.isEmpty(observations.getObservation())) {
                printOutServiceOrder.setObservation(observations.getObservation());
            }
        }

        return printOutServiceOrder;

    }

    /**
     * Builds the structured cancel receipt with vehicle, client, entry and exit times and the
     * cancel note. No services, amounts or payment data are included.
     */
    public PrintOutServiceOrder printOutServiceOrderCanceled(
            ServiceOrder serviceOrder, Vehicle vehicle, String clientName
    ) {
        PrintOutServiceOrder printOutServiceOrder = new PrintOutServiceOrder();

        // Set to true here, then replaced by the order's own canceled state further down.
        printOutServiceOrder.setIsCanceled(true);
        printOutServiceOrder.setIsPaid(false);
        printOutServiceOrder.setServiceOrderCode(serviceOrder.getServiceOrderCode());

        if (!TextUtils.isEmpty(clientName)) {
            printOutServiceOrder.setClientName(clientName);
        }

        printOutServiceOrder.setPlate(serviceOrder.getPlate());

        String model = "";
        String color = "";

        if (vehicle != null && vehicle.getModel() != null) {
            model = vehicle.getModel();
        }

        if (vehicle != null && vehicle.getColor() != null) {
            color = vehicle.getColor();
        }

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + model + " " + color + ")");
        } else if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + model + ")");
        } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            printOutServiceOrder.setBrandColor(" (" + color + ")");
        }

        // Entry and exit times are converted only when present, so an order canceled before exit
        // prints without an exit time.
        if (!TextUtils.isEmpty(serviceOrder.getEntryDateTime())) {
            printOutServiceOrder.setEntranceDateTime(
                    DateTimeUtil.toBrazilDateTime(serviceOrder.getEntryDateTime()));
        }

        if (!TextUtils.isEmpty(serviceOrder.getExitDateTime())) {
            printOutServiceOrder.setExitDateTime(
                    DateTimeUtil.toBrazilDateTime(serviceOrder.getExitDateTime()));
        }

        printOutServiceOrder.setIsCanceled(serviceOrder.isCanceled());

        if (!TextUtils.isEmpty(serviceOrder.getObservations())) {
            Gson gson = new Gson();
            Observation observations = gson.fromJson(serviceOrder.getObservations(), Observation.class);
            String observation = observations.getCancelObservation();
            printOutServiceOrder.setObservation(observation);
        }

        return printOutServiceOrder;

    }

    /**
     * Produces the entry receipt as plain text for the text print path. Lines are appended in a
     * fixed order: reprint banner, RPS, vehicle, code, client, entry time, contract, table,
     * pre-paid payment and value, services, observations, damage list, discount and total. The
     * finished text has its accents stripped, two blank lines added and is upper-cased.
     */
    public String formatToPrintVehicleEntry(
            User user, CurrentUserSharedPreferences currentSession,
            ServiceOrder serviceOrder, List<ServiceOrderService> servicesList, Vehicle vehicle,
            String clientName, String paymentType,
            List<VehicleDamageCollection> vehicleDamageList, Rps rps,
            boolean isReprint, boolean isPrintVisible
    ) {
        String formattedText = "";
        // Payment and stay value lines are added only for orders in the pre-paid modality.
        boolean isPrePaid = serviceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue();

        if (isReprint) {
            formattedText += "********* REIMPRESSÃO **********";
        }

        if (rps != null && rps.getNumber() > 0) {
            formattedText += "RPS: " + rps.getNumber() + "\n";
            formattedText += "Serie: " + rps.getSeries() + "\n";
        }

        formattedText += "Veiculo: " + serviceOrder.getPlate();

        String model = "";
        String color = "";

        if (vehicle != null && vehicle.getModel() != null) {
            model = vehicle.getModel();
        }

        if (vehicle != null && vehicle.getColor() != null) {
            color = vehicle.getColor();
        }

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            formattedText += " (" + model + " " + color + ")\n";
        } else if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
            formattedText += " (" + model + ")\n";
        } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            formattedText += " (" + color + ")\n";
        } else {
            formattedText += "\n";
        }

        if (!TextUtils.isEmpty(serviceOrder.getServiceOrderCode())) {
            formattedText += "Codigo: " + serviceOrder.getServiceOrderCode() + "\n";
        }

        if (!TextUtils.isEmpty(clientName)) {
            formattedText += "Cliente: " + clientName + "\n";
        }

        formattedText += "Entrada: " + DateTimeUtil.toBrazilDateTime(serviceOrder.getEntryDateTime()) + "\n";

        // Contract values are compared as ints, and any non-rotary contract prints its
        // description.
        if (serviceOrder.getContractEnum().getValue().intValue() != EnumContract.ROTARY.getValue().intValue()) {
            formattedText += "Contrato: " + serviceOrder.getContractEnum().getDescription() + "\n";
        }

        if (!TextUtils.isEmpty(serviceOrder.getTypePrice())) {
            formattedText += "Tabela: " + serviceOrder.getTypePrice() + "\n";
        }

        if (isPrePaid) {
            if (!TextUtils.isEmpty(paymentType)) {
                formattedText += "Pagamento: " + paymentType + "\n";
            }

            if (!TextUtils.isEmpty(serviceOrder.getTypePrice()) && !serviceOrder.isOnlyService()) {

                if (serviceOrder.isChanged()) {
                    formattedText += "Valor: r$ " + String.format(Locale.getDefault(), "%.2f", serviceOrder.getAmount()) + " (alterado) \n";
                } else {
                    formattedText += "Valor: r$ " + String.format(Locale.getDefault(), "%.2f", serviceOrder.getAmount()) + "\n";
                }
            }
        }

        double sumOfServices = 0;
        if (servicesList != null && !servicesList.isEmpty()) {
            // Service prices in the lines below depend on this permission result together with
            // isPrintVisible.
            boolean isServiceValueVisible = currentSession.checkUserPermission(
                    user,
                    EnumAppRestrictions.NO_PERMISSION_TO_VIEW_SERVICE_VALUES.getValue()
            );
            String servicesText = "Servicos: \n";
            String serviceContractId;

            // Each item is read inside a try block. A failing getter leaves the amount at 0 and
            // the contract id empty, so the item is then treated as a free-standing service.
            for (ServiceOrderService item : servicesList) {
                double amount = 0;
                String description = "";
                try {
                    amount = item.getAmount();
                    description = item.getDescription();
                    serviceContractId = item.getServiceContractId();
                } catch (Exception e) {
                    serviceContractId = "";
                    e.printStackTrace();
                }

                // Free-standing services are summed and printed with a two-digit quantity, plus
                // their price when allowed. Contracted services print the raw quantity and no
                // price. For example, "- 02 Wash: r$ 30.00" versus "- 1 Monthly wash", with
                // decimals in the device locale.
                if (TextUtils.isEmpty(serviceContractId)) {
                    sumOfServices = sumOfServices + amount;
                    servicesText += "\n- " + String.format(Locale.getDefault(), "%02d", item.getQuantity()) + " " + description;

                    if (isServiceValueVisible && isPrintVisible) {
                        servicesText += ": r$ " + String.format(Locale.getDefault(), "%.2f", amount) + "\n";
                    }

                } else {
                    servicesText += "\n- " + item.getQuantity() + " " + description;
                }
            }

            // The services total appears only for OUT orders. It uses the stored amount plus
            // amountServices, not the sum computed in the loop.
            if (serviceOrder.isOut() && isServiceValueVisible && isPrintVisible) {
                double totalServices = serviceOrder.getAmount() + serviceOrder.getAmountServices();
                servicesText += "Total: r$ " + String.format(Locale.getDefault(), "%.2f", totalServices) + "\n";
            }

            servicesText += "\r\n";

            if (!TextUtils.isEmpty(servicesText)) {
                formattedText += "\r\n";
                formattedText += servicesText;
            }

        }

        if (!TextUtils.isEmpty(serviceOrder.getObservations())) {
            Gson gson = new Gson();
            Observation observations = gson.fromJson(serviceOrder.getObservations(), Observation.class);

            // Observation lines are added only when the JSON parses to an object. A canceled order
            // prints its cancel note and, when present, the regular note as well.
            if (observations != null) {
                if (serviceOrder.isCanceled()) {
                    formattedText += "Obs cancelamento: " + observations.getCancelObservation() + "\n";
                }

                if (!TextUtils.isEmpty(observations.getObservation())) {
                    formattedText += "Obs: " + observations.getObservation() + "\n";
                }
            }
        }

        // Each damage prints as "- 01 " followed by whichever of part, category and type
        // descriptions are non-empty. An item with an empty part description but a category or
        // type prints without that prefix. Items with all three empty are counted and summarised
        // once; two such items give "- 02 apenas foto".
        if (vehicleDamageList != null && !vehicleDamageList.isEmpty()) {
            formattedText += "\nAvarias\n";
            // The count line reports every item in the list, including the photo-only ones.
            formattedText += vehicleDamageList.size() + " avarias encontradas\n";
            int noVehicleDamage = 0;
            for (VehicleDamageCollection item : vehicleDamageList) {
                String damage = "";
                if (!TextUtils.isEmpty(item.getVehiclePart().getDescription())) {
                    damage = "- 01 " + item.getVehiclePart().getDescription();
                }
                if (!TextUtils.isEmpty(item.getDamageCategory().getDescription())) {
                    damage += " " + item.getDamageCategory().getDescription();
                }
                if (!TextUtils.isEmpty(item.getDamageType().getDescription())) {
                    damage += " " + item.getDamageType().getDescription();
                }
                if (!damage.isEmpty()) {
                    damage += "\n";
                    formattedText += damage;
                } else {
                    noVehicleDamage++;
                }
            }

            if (noVehicleDamage != 0) {
                formattedText += String.format(Locale.getDefault(), "- %02d " + "apenas foto", noVehicleDamage);
            }
        }

        // The closing total adds the order amount to the free-standing services summed above and
        // subtracts any non-null discount. It is printed only when above zero.
        double total = serviceOrder.getAmount() + sumOfServices;

        if (serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null) {
            formattedText += "Desconto: r$ " + String.format(Locale.getDefault(), "%.2f", serviceOrder.getDiscountAmount()) + "\n";
            total = total - serviceOrder.getDiscountAmount();
        }

        if (total > 0) {
            formattedText += "Total: r$ " + String.format(Locale.getDefault(), "%.2f", total) + "\n";
        }

        // NFD splits accented letters into a base letter and a combining mark, and the regex drops
        // every non-ASCII character. So "REIMPRESSÃO" prints as "REIMPRESSAO" and "ç" becomes "c".
        formattedText = Normalizer
                .normalize(formattedText, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
        formattedText += "\r\n\r\n";
        // Upper-casing runs after the accent filter and after the trailing blank lines are added,
        // so every label and value prints in capitals.
        formattedText = formattedText.toUpperCase();

        return formattedText;
    }

    /**
     * Produces the paid receipt as plain text. It prints the RPS as series-number on one line, the
     * client document without a type label, and the exit time and stay period for OUT orders. It
     * always ends with a total line, even at zero.
     */
    public String formatToPrintPaidServiceOrder(
            ServiceOrder serviceOrder, List<ServiceOrderService> servicesList, Vehicle vehicle,
            String paymentType, Rps rps, String clientName, String clientDocument, boolean isReprint
    ) {
        String formattedText = "";
        if (isReprint) {
            formattedText += "********* REIMPRESSÃO **********";
        }

        if (rps != null && rps.getNumber() > 0) {
            // For example, series "A" and number 15 print "RPS: A-15".
            formattedText += "RPS: " + rps.getSeries() + "-" + rps.getNumber() + "\n";
        }

        formattedText += "Veiculo: " + serviceOrder.getPlate();

        String model = "";
        String color = "";

        if (vehicle != null && vehicle.getModel() != null) {
            model = vehicle.getModel();
        }

        if (vehicle != null && vehicle.getColor() != null) {
            color = vehicle.getColor();
        }

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            formattedText += " (" + model + " " + color + ")\n";
        } else if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
            formattedText += " (" + model + ")\n";
        } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            formattedText += " (" + color + ")\n";
        } else {
            formattedText += "\n";
        }

        if (!TextUtils.isEmpty(serviceOrder.getServiceOrderCode())) {
            formattedText += "Codigo: " + serviceOrder.getServiceOrderCode() + "\n";
        }

        if (!TextUtils.isEmpty(clientName)) {
            formattedText += "Cliente: " + clientName + "\n";
        }

        if (!TextUtils.isEmpty(clientDocument)) {
            formattedText += "Documento: " + clientDocument + "\n";
        }

        formattedText += "Entrada: " + DateTimeUtil.toBrazilDateTime(serviceOrder.getEntryDateTime()) + "\n";

        // Exit and stay lines appear only when the order is OUT; for any other situation the
        // receipt shows only the entry time.
        if (serviceOrder.isOut()) {
            formattedText += "Saida: " + DateTimeUtil.toBrazilDateTime(serviceOrder.getExitDateTime()) + "\n";

            String stayTime = DateTimeUtil.
                    getTimePeriod(serviceOrder.getEntryDateTime(), serviceOrder.getExitDateTime());

            formattedText += "Permanencia: " + stayTime + "\n";
        }

        if (serviceOrder.getContractEnum().getValue().intValue() != EnumContract.ROTARY.getValue().intValue()) {
            formattedText += "Contrato: " + serviceOrder.getContractEnum().getDescription() + "\n";
        }

        if (!TextUtils.isEmpty(serviceOrder.getTypePrice()) && !serviceOrder.isOnlyService()) {
            formattedText += "Tabela: " + serviceOrder.getTypePrice() + "\n";
        }

        double sumOfServices = 0;
        String servicesText = "";
        // The services block is built here but appended only after the payment and value lines, so
        // on paper it follows them. Every service shows its raw quantity; only free-standing ones
        // show a price and count towards the sum.
        if (servicesList != null && !servicesList.isEmpty()) {
            servicesText = "Servicos: \n";
            String serviceContractId;
            for (ServiceOrderService item :
                    servicesList) {
                double amount = 0;
                String description = "";
                try {
                    amount = item.getAmount();
                    description = item.getDescription();
                    serviceContractId = item.getServiceContractId();
                } catch (Exception e) {
                    serviceContractId = "";
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(serviceContractId)) {
                    sumOfServices = sumOfServices + amount;
                    servicesText += "- " + item.getQuantity() + " " + description + ": r$ " + String.format(Locale.getDefault(), "%.2f", amount) + "\n";
                } else {
                    servicesText += "- " + item.getQuantity() + " " + description + "\n";
                }
            }

            // The block total is the stored amount plus amountServices, while the final total
            // below uses the sum from the loop.
            double totalServices = serviceOrder.getAmount() + serviceOrder.getAmountServices();
            servicesText += "Total: r$ " + String.format(Locale.getDefault(), "%.2f", totalServices) + "\n";
            servicesText += "\r\n";
        }

        if (!TextUtils.isEmpty(paymentType)) {
            formattedText += "Pagamento: " + paymentType + "\n";
        }

        if (!TextUtils.isEmpty(serviceOrder.getTypePrice()) && !serviceOrder.isOnlyService()) {

            if (serviceOrder.isChanged()) {
                formattedText += "Valor: r$ " + String.format(Locale.getDefault(), "%.2f", serviceOrder.getAmount()) + " (alterado) \n";
            } else {
                // An unchanged value of zero or less prints no value line; a changed value always
                // prints, with its suffix.
                String amount = serviceOrder.getAmount() > 0 ? String.format(Locale.getDefault(), "Valor: r$ %.2f", serviceOrder.getAmount()) : "";
                if (!TextUtils.isEmpty(amount)) {
                    formattedText += amount + "\n";
                }
            }
        }

        if (!TextUtils.isEmpty(servicesText)) {
            formattedText += "\r\n";
            formattedText += servicesText;
        }

        if (!TextUtils.isEmpty(serviceOrder.getObservations())) {
            Gson gson = new Gson();
            Observation observations = gson.fromJson(serviceOrder.getObservations(), Observation.class);

            if (observations != null) {
                // Only one observation line is printed, in priority order: cancel note,
                // price-change note, then the regular note.
                if (serviceOrder.isCanceled()) {
                    formattedText += "Obs cancelamento: " + observations.getCancelObservation() + "\n";
                } else if (serviceOrder.isChanged()) {
                    formattedText += "Obs alteração: " + observations.getChangePriceObservation() + "\n";
                } else if (!TextUtils.isEmpty(observations.getObservation())) {
                    formattedText += "Obs: " + observations.getObservation() + "\n";
                }
            }
        }

        double total = serviceOrder.getAmount() + sumOfServices;

        // Any non-null discount is printed and subtracted. For example, stay 12.00 plus services
        // 8.00 minus 3.00 prints a total of 17.00.
        if (serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null) {
            formattedText += "Desconto: r$ " + String.format(Locale.getDefault(), "%.2f", serviceOrder.getDiscountAmount()) + "\n";
            total = total - serviceOrder.getDiscountAmount();
        }

        formattedText += "Total: r$ " + String.format(Locale.getDefault(), "%.2f", total) + "\n";

        formattedText = Normalizer
                .normalize(formattedText, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
        formattedText += "\r\n\r\n";
        formattedText = formattedText.toUpperCase();

        return formattedText;
    }

    /**
     * Produces the cancel receipt as plain text: vehicle, code, client, entry time, cancel time
     * and cancel note, accent-stripped and upper-cased like the other text receipts.
     */
    public String formatToPrintCanceledServiceOrder(ServiceOrder serviceOrder, Vehicle vehicle, String clientName) {
        String formattedText = "";

        formattedText += "Veiculo: " + serviceOrder.getPlate();

        String model = "";
        String color = "";

        if (vehicle != null && vehicle.getModel() != null) {
            model = vehicle.getModel();
        }

        if (vehicle != null && vehicle.getColor() != null) {
            color = vehicle.getColor();
        }

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            formattedText += " (" + model + " " + color + ")\n";
        } else if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
            formattedText += " (" + model + ")\n";
        } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            formattedText += " (" + color + ")\n";
        } else {
            formattedText += "\n";
        }

        if (!TextUtils.isEmpty(serviceOrder.getServiceOrderCode())) {
            formattedText += "Codigo: " + serviceOrder.getServiceOrderCode() + "\n";
        }

        if (!TextUtils.isEmpty(clientName)) {
            formattedText += "Cliente: " + clientName + "\n";
        }

        formattedText += "Entrada: " + DateTimeUtil.toBrazilDateTime(serviceOrder.getEntryDateTime()) + "\n";

        // The cancel time printed is the clock at formatting time, not a stored value, so a later
        // print shows the time of that print.
        if (serviceOrder.isCanceled()) {
            formattedText += "Cancelamento: " +
                    DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getBrazilDateTimeFormatter())
                    + "\n";
        }

        if (!TextUtils.isEmpty(serviceOrder.getObservations())) {
            Gson gson = new Gson();
            Observation observations = gson.fromJson(serviceOrder.getObservations(), Observation.class);

            // Unlike the other text builders, this always uses the cancel note, whatever the
            // order's situation.
            if (observations != null) {
                formattedText += "Obs cancelamento: " + observations.getCancelObservation() + "\n";
            }
        }

        formattedText = Normalizer
                .normalize(formattedText, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
        formattedText += "\r\n\r\n";
        formattedText = formattedText.toUpperCase();

        return formattedText;
    }

    /**
     * Report of vehicles in the lot for the structured printer; the count is the list size. On an
     * error the detail is returned as far as it got, for example with a user name but no vehicles.
     */
    public PrintOutVehiclesDetail formatAllInToPrint(String name, int cashierId) {
        PrintOutVehiclesDetail vehiclesDetail = new PrintOutVehiclesDetail();

        try {
            vehiclesDetail.setUserName(name);
            vehiclesDetail.setCurrentDateTime(DateTimeUtil.getCurrentDateTime().
                    toString(DateTimeUtil.getBrazilDateTimeFormatter()));
            List<PrintOutVehicle> vehicles = getPrintOutVehicles(EnumOperationSituation.IN, cashierId);
            vehiclesDetail.setVehicles(vehicles);
            vehiclesDetail.setCount(vehicles.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vehiclesDetail;
    }

    /**
     * Same as formatAllInToPrint but for every non-IN order, taking the name from the User. A null
     * user throws inside the try block and leaves the detail empty.
     */
    public PrintOutVehiclesDetail formatAllNotInToPrint(User user, int cashierId) {
        PrintOutVehiclesDetail vehiclesDetail = new PrintOutVehiclesDetail();

        try {
            vehiclesDetail.setUserName(user.getName());
            vehiclesDetail.setCurrentDateTime(DateTimeUtil.getCurrentDateTime().
                    toString(DateTimeUtil.getBrazilDateTimeFormatter()));
            List<PrintOutVehicle> vehicles = getPrintOutVehicles(EnumOperationSituation.OUT, cashierId);
            vehiclesDetail.setVehicles(vehicles);
            vehiclesDetail.setCount(vehicles.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vehiclesDetail;
    }

    /**
     * Paid-orders report. The cashierId filter from getPaid applies, with 0 meaning all cashiers.
     */
    public PrintOutVehiclesDetail formatAllPaidToPrint(String name, int cashierId) {
        PrintOutVehiclesDetail vehiclesDetail = new PrintOutVehiclesDetail();

        try {
            vehiclesDetail.setUserName(name);
            vehiclesDetail.setCurrentDateTime(DateTimeUtil.getCurrentDateTime().
                    toString(DateTimeUtil.getBrazilDateTimeFormatter()));
            List<PrintOutVehicle> vehicles = getPrintOutVehicles(EnumOperationSituation.IN_OUT_PAID, cashierId);
            vehiclesDetail.setVehicles(vehicles);
            vehiclesDetail.setCount(vehicles.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vehiclesDetail;
    }

    /**
     * Text report of vehicles in the lot: user name, current time, then one plate line per order
     * with optional model and colour and the entry time, then the count. A query error leaves
     * whatever text was built so far, still upper-cased.
     */
    public String formatAllInToPrintText(String name) {
        String formattedText = "";

        try {
            List<ClientServiceOrder> pendingList = getPending(false).call();
            int count = pendingList.size();

            formattedText += name + "\n";
            formattedText += CharFilter.removeSpecialCharacters(
                    DateTimeUtil.getCurrentDateTime().
                            toString(DateTimeUtil.getBrazilDateTimeFormatter())) + "\n";

            formattedText += "\r\n";
            formattedText += "veiculos no patio: " + "\r\n";

            for (ClientServiceOrder item :
                    pendingList) {
                String entryTime = item.getServiceOrder().getEntryDateTime();
                Vehicle vehicle = item.getVehicle();

                String vehicleModel = "";
                String vehicleColor = "";
                // A null model or colour becomes empty, so the four-way choice below only has to
                // test for emptiness.
                vehicleModel = vehicle != null && vehicle.getModel() != null ?
                        vehicle.getModel() : "";
                vehicleColor = vehicle != null && vehicle.getColor() != null ?
                        vehicle.getColor() : "";

                formattedText += "- " + item.getServiceOrder().getPlate();
                if (!TextUtils.isEmpty(vehicleModel) && !TextUtils.isEmpty(vehicleColor)) {
                    formattedText += " (" + vehicleModel + " " + vehicleColor + ")\n Entrada:"
                            + CharFilter.removeSpecialCharacters(DateTimeUtil.toBrazilDateTime(entryTime)) + "\n";
                } else if (!TextUtils.isEmpty(vehicleModel) && TextUtils.isEmpty(vehicleColor)) {
                    formattedText += " (" + vehicleModel + ")\n Entrada:"
                            + CharFilter.removeSpecialCharacters(DateTimeUtil.toBrazilDateTime(entryTime)) + "\n";
                } else if (TextUtils.isEmpty(vehicleModel) && !TextUtils.isEmpty(vehicleColor)) {
                    formattedText += " (" + vehicleColor + ")\n Entrada:"
                            + CharFilter.removeSpecialCharacters(DateTimeUtil.toBrazilDateTime(entryTime)) + "\n";
                } else {
                    formattedText += "\n Entrada:"
                            + CharFilter.removeSpecialCharacters(DateTimeUtil.toBrazilDateTime(entryTime)) + "\n";
                }
            }

            formattedText += "\r\n";
            formattedText += "qnt: " + count + "\n";

            formattedText += "\r\n\r\n";

        } catch (Exception e) {
            e.printStackTrace();
        }

        formattedText = formattedText.toUpperCase();

        return formattedText;
    }

    /**
     * Text report of every order outside the lot, listing each order's net amount, the count and,
     * when permitted, a grand total.
     */
    public String formatAllNotInToPrintText(User user, CurrentUserSharedPreferences currentSession) {
        String formattedText = "";

        formattedText += user.getName() + "\n";
        formattedText += CharFilter.removeSpecialCharacters(
                DateTimeUtil.getCurrentDateTime().
                        toString(DateTimeUtil.getBrazilDateTimeFormatter()) + "\n");

        formattedText += "\r\n";
        formattedText += "veiculos fora do patio: " + "\r\n";
        int count = 0;
        double total = 0;

        try {
            List<ClientServiceOrder> clientServiceOrderList = getNotPending().call();
            for (ClientServiceOrder item :
                    clientServiceOrderList) {
                ServiceOrder serviceOrder = item.getServiceOrder();

                // The net amount is stay plus services minus any non-null discount, e.g. 20.00 +
                // 10.00 - 5.00 = 25.00.
                double serviceOrderAmount = serviceOrder.getAmount() + serviceOrder.getAmountServices();

                if (serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null) {
                    serviceOrderAmount = serviceOrderAmount - serviceOrder.getDiscountAmount();
                }

                String formattedAmount = MoneyTextWatcher.toCurrencyFormatText(serviceOrderAmount);

                // Canceled and post-paid orders are listed and counted but left out of the grand
                // total. Orders of 20.00, 15.00 canceled and 30.00 post-paid give a count of 3 and
                // a total of 20.00.
                if (serviceOrder.isCanceled()) {
                    formattedAmount += " (cancelado)";
                } else if (serviceOrder.getContractEnum().equals(EnumContract.ROTARY_POST_PAID)) {
                    formattedAmount += " (pós pago)";
                } else {
                    total += serviceOrderAmount;
                }

                formattedText += "- " + serviceOrder.getPlate() + " " +
                        formattedAmount + "\n";

                count++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        formattedText += "\r\n";
        formattedText += "qnt: " + count + "\n";

        // The grand total line is added only when this permission check returns true. The count is
        // always printed.
        if (currentSession.checkUserPermission(
                user,
                EnumAppRestrictions.NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY.getValue())) {
            formattedText += "total: R$ " + String.format(new Locale("pt", "BR"), "%.2f", total) + "\n";
        }

        formattedText += "\r\n\r\n";
        formattedText = formattedText.toUpperCase();

        return formattedText;
    }

    /**
     * First order with this exact code in any situation, or null when none matches or the query
     * fails.
     */
    public ServiceOrder getServiceOrderByCode(String serviceOrderCode) {
        ServiceOrder serviceOrder = null;
        try {
            serviceOrder = mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .where()
                    .eq("serviceOrderCode", serviceOrderCode)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serviceOrder;
    }

    /**
     * Pending orders whose code contains the text, sorted by code. Errors yield an empty list.
     */
    public List<ServiceOrder> getServiceOrdersByCode(String serviceOrderCode) {
        List<ServiceOrder> list = new ArrayList<>();

        try {
            list = mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .orderBy("serviceOrderCode", true)
                    .where()
                    .eq("situationId", EnumOperationSituation.IN.getValue())
                    .and()
                    .like("serviceOrderCode", "%" + serviceOrderCode + "%")
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Number of orders currently IN. Returns 0 on a query error.
     */
    public long countVehiclesOn() {
        long countOf = 0;

        int situation = EnumOperationSituation.IN.getValue();

        try {
            countOf = mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .orderBy("entryDateTime", false)
                    .where()
                    .eq("situationId", situation)
                    .countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return countOf;
    }

    /**
     * Prefix match, unlike searchPendingByPlate's substring match: "ABC" finds "ABC1D23" but not
     * "XABC123". Results are ordered oldest entry first.
     */
    public List<ServiceOrder> searchPendingServiceOrderByPlate(String plate) {
        List<ServiceOrder> list = new ArrayList<>();
        try {
            list = mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .orderBy("entryDateTime", true)
                    .where()
                    .eq("situationId", EnumOperationSituation.IN.getValue())
                    .and()
                    .like("plate", plate + "%")
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Collects every order id, in any situation, into a JSON array. The row mapper adds each id as
     * a side effect, and the list getResults returns is discarded. On an error the array may be
     * partial or empty.
     */
    public JSONArray getAllIdsJsonArray() {
        JSONArray jsonArray = new JSONArray();

        try {
            mDbHelper.getServiceOrderDao()
                    .queryRaw(
                            " select serviceOrderId from service_orders",
                            (labels, values) -> {
                                jsonArray.put(values[0]);
                                return values[0];
                            },
                            new String[]{}
                    ).getResults();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Vibra o dispositivo e emite um bipe.
     */
    private void wakeDevice(Vibrator vibrator) {
        // API 26 and later take a VibrationEffect; older versions use the duration-only call. Both
        // vibrate for 500 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
        // Plays a 500 ms pip on the music stream. The generator is released on the main looper 500
        // ms later, once the tone has run, so the caller is not blocked while it plays.
        ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 200);
        toneGen1.startTone(ToneGenerator.TONE_CDMA_PIP, 500);
        new Handler(Looper.getMainLooper()).postDelayed(toneGen1::release, 500);
    }

    /**
     * Maps the situation to a query: IN uses getPending, OUT uses getNotPending, and IN_OUT_PAID
     * uses getPaid with the cashier filter. Any other situation yields an empty list. Only the IN
     * report carries entry times.
     */
    public List<PrintOutVehicle> getPrintOutVehicles(EnumOperationSituation operationSituation, int cashierId) {
        List<PrintOutVehicle> vehicleList = new ArrayList<>();

        try {
            List<ClientServiceOrder> pendingList = new ArrayList<>();
            boolean isPending = false;

            if (operationSituation.equals(EnumOperationSituation.IN)) {
                pendingList = getPending(false).call();
                isPending = true;
            } else if (operationSituation.equals(EnumOperationSituation.OUT)) {
                pendingList = getNotPending().call();
            } else if (operationSituation.equals(EnumOperationSituation.IN_OUT_PAID)) {
                pendingList = getPaid(cashierId).call();
            }

            for (ClientServiceOrder item :
                    pendingList) {
                PrintOutVehicle vehicle = new PrintOutVehicle();
                Vehicle itemVehicle = item.getVehicle();
                ServiceOrder itemServiceOrder = item.getServiceOrder();

                vehicle.setPlate(itemServiceOrder.getPlate());

                if (isPending) {
                    vehicle.setEntryDateTime(itemServiceOrder.getEntryDateTime());
                }

                // Model and colour are joined with a slash here, e.g. " (Model/Colour)". When no
                // vehicle object is present, the field is left unset rather than empty.
                if (itemVehicle != null) {
                    String vehicleModel = itemVehicle.getModel();
                    String vehicleColor = itemVehicle.getColor();
                    if (!TextUtils.isEmpty(vehicleModel) && !TextUtils.isEmpty(vehicleColor)) {
                        vehicle.setBrandColor(" (" + vehicleModel + "/" + vehicleColor + ")");
                    } else if (!TextUtils.isEmpty(vehicleModel) && TextUtils.isEmpty(vehicleColor)) {
                        vehicle.setBrandColor(" (" + vehicleModel + ")");
                    } else if (TextUtils.isEmpty(vehicleModel) && !TextUtils.isEmpty(vehicleColor)) {
                        vehicle.setBrandColor(" (" + vehicleColor + ")");
                    } else {
                        vehicle.setBrandColor("");
                    }
                }

                // The price is stay plus services minus any non-null discount, formatted by
                // MoneyTextWatcher, with a canceled or post-paid marker appended.
                double totalPrice = itemServiceOrder.getAmount() + itemServiceOrder.getAmountServices();
                if (itemServiceOrder.getDiscountId() != null && itemServiceOrder.getDiscountAmount() != null) {
                    totalPrice = totalPrice - itemServiceOrder.getDiscountAmount();
                }

                String formattedPrice = MoneyTextWatcher.toCurrencyFormatText(totalPrice);

                if (itemServiceOrder.isCanceled()) {
                    formattedPrice += " (cancelado)";
                } else if (itemServiceOrder.getContractEnum().equals(EnumContract.ROTARY_POST_PAID)) {
                    formattedPrice += " (pós pago)";
                }
                vehicle.setTotalPrice(formattedPrice);
                vehicleList.add(vehicle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vehicleList;

    }

    /**
     * Report rows for canceled orders. Vehicle details come from a separate lookup per plate
     * through the given VehicleHelper, and the printed plate is the one on that vehicle. Prices
     * include no discount and carry no canceled marker. Any failure stops the loop and returns the
     * rows built so far.
     */
    public List<PrintOutVehicle> getPrintOutVehiclesCanceled(VehicleHelper vh) {
        List<PrintOutVehicle> vehicleList = new ArrayList<>();

        try {
            List<ServiceOrder> pendingList = getCanceled().call();

            for (ServiceOrder item :
                    pendingList) {
                PrintOutVehicle vehicle = new PrintOutVehicle();
                Vehicle itemVehicle = vh.getVehicleByPlate(item.getPlate()).call();

                vehicle.setPlate(itemVehicle.getPlate());

                String vehicleModel = itemVehicle.getModel();
                String vehicleColor = itemVehicle.getColor();
                if (!TextUtils.isEmpty(vehicleModel) && !TextUtils.isEmpty(vehicleColor)) {
                    vehicle.setBrandColor(" (" + vehicleModel + "/" + vehicleColor + ")");
                } else if (!TextUtils.isEmpty(vehicleModel) && TextUtils.isEmpty(vehicleColor)) {
                    vehicle.setBrandColor(" (" + vehicleModel + ")");
                } else if (TextUtils.isEmpty(vehicleModel) && !TextUtils.isEmpty(vehicleColor)) {
                    vehicle.setBrandColor(" (" + vehicleColor + ")");
                } else {
                    vehicle.setBrandColor("");
                }

                double totalPrice = item.getAmount() + item.getAmountServices();
                String formattedPrice = MoneyTextWatcher.toCurrencyFormatText(totalPrice);
                vehicle.setTotalPrice(formattedPrice);
                vehicleList.add(vehicle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vehicleList;

    }

    /**
     * Pending orders whose plate contains the text, newest first, excluding the order with the
     * given id. searchPendingByPlateOrQrCode uses it to avoid listing a card match twice.
     */
    private Callable<List<ServiceOrder>> searchUniquePendingByPlate(String plate, String serviceOrderId) {
        return () -> {
            return mDbHelper.getServiceOrderDao()
                    .queryBuilder()
                    .orderBy("entryDateTime", false)
                    .where()
                    .eq("situationId", EnumOperationSituation.IN.getValue())
                    .and()
                    .like("plate", "%" + plate + "%")
                    .and()
                    .ne("serviceOrderId", serviceOrderId)
                    .query();
        };
    }

    /**
     * Pending orders of one client, newest first. The query runs when the Callable is called.
     */
    public Callable<List<ServiceOrder>> getServiceOrdersByClientId(String clientId) {
        return () -> mDbHelper.getServiceOrderDao()
                .queryBuilder()
                .orderBy("entryDateTime", false)
                .where()
                .eq("situationId", EnumOperationSituation.IN.getValue())
                .and()
                .eq("clientId", clientId)
                .query();
    }

    /**
     * Downloads the image at the URL, decodes it, and returns it re-encoded as JPEG in Base64.
     * Exceptions propagate to the caller, and the entry builders catch and log them.
     */
    private String convertUrlToBase64(String entryPhotoUrl) throws Exception {
        // Sets a permit-all policy on the current thread so that StrictMode does not block the
        // network read that follows.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        URLConnection connection = new URL(entryPhotoUrl).openConnection();
        Bitmap bm;
        try (InputStream in = connection.getInputStream()) {
            bm = BitmapFactory.decodeStream(in);
        } finally {
            // The connection is disconnected in finally, after the stream has closed, whether
            // decoding succeeded or not.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Orders with a non-zero forFreeSituationId, in any situation, newest exit first. These are
     * the orders that pay and createAdvancePaymentServiceOrder leave without a transaction.
     */
    public Callable<List<ServiceOrder>> getExemptionServiceOrders() {
        return () -> mDbHelper.getServiceOrderDao().queryBuilder()
                .orderBy("exitDateTime", false)
                .where()
                .ne("forFreeSituationId", 0)
                .query();
    }

    /**
     * Replaces the printer used by later print calls; the helper given to the constructor is no
     * longer referenced here.
     */
    public void setPrinterHelper(PrinterHelper printerHelper) {
        mPrinterHelper = printerHelper;
    }

    public PrinterHelper getPrinterHelper() {
        return mPrinterHelper;
    }
}

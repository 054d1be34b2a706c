package br.com.selrino.gestor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import br.com.selrino.gestor.api.SessionApi;
import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesCashierApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Account;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.ItemPrice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Price;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import br.com.selrino.gestor.model.dto.success.OpenCashierResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Vibrator;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import static org.robolectric.Shadows.shadowOf;

import com.j256.ormlite.dao.Dao;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.client.allclients.AllClientsActivity;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

/** Shared test set-up: the replacement server on the port the app's settings name, Rx run in place. */
public final class TestSupport {
    /** Gson as the app's adapters read the server (only @Expose'd fields). */
    public static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static StubServer sServer;

    private TestSupport() {
    }

    /** A fresh replacement server (fresh state) on the port of App.getApiBaseAddress(). */
    public static StubServer restartServer() {
        forgetSnackbars();
        if (sServer != null) {
            sServer.stop();
        }
        // The port is the app's: another run on this machine may hold it for a while.
        for (int tries = 0; ; tries++) {
            try {
                sServer = StubServer.start(Uri.parse(App.getApiBaseAddress()).getPort());
                return sServer;
            } catch (java.io.UncheckedIOException busy) {
                if (tries == 600) {
                    throw busy;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw busy;
                }
            }
        }
    }

    /** Whether the activity's window, or the latest dialog, shows a text containing this one. */
    public static boolean showsText(Activity activity, String text) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return contains(activity.getWindow().getDecorView(), text)
                || (dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text));
    }

    /** The first view of this type in the tree. */
    public static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Material keeps one snackbar queue per process: a snackbar left by an earlier test's activity
     * can hold the queue, so a fresh start has none queued.
     */
    private static void forgetSnackbars() {
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"),
                    "snackbarManager", null);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The local database as after a permitted login of the seed's operator (user 1) at the seed's
     * establishment 10 with an open session: the state the other tests begin behind the
     * licence check in (the replacement server itself refuses the app permission).
     */
    public static DatabaseHelper permittedLogin() throws Exception {
        // A fresh start has no printer connected (the service's socket is static and outlives a test).
        br.com.selrino.gestor.PrinterService.setBluetoothSocket(null);
        forgetSnackbars();
        DatabaseHelper db = App.getDbHelper(ApplicationProvider.getApplicationContext());
        User user = GSON.fromJson("{\"userCode\":\"OP001\"}", User.class);
        user.setUserId(1);
        user.setName("Ana Operadora");
        user.setEmail("ana@example.com");
        user.setProfileId(1);
        user.setAppRestrictions("[]");
        new UserHelper(db).login(user).call();
        Establishment establishment = new Establishment();
        establishment.setEstablishmentId(10);
        establishment.setEstablishmentName("Estacionamento Centro");
        establishment.setAppPermission(1);
        new EstablishmentHelper(db).createEstablishment(establishment).call();
        new SessionHelper(db).openSession(new Session(1, "2026-12-17 08:00:00")).call();
        SettingsHelper settingsHelper = new SettingsHelper(ApplicationProvider.getApplicationContext());
        EstablishmentSetting setting = settingsHelper.getState().call();
        setting.setEstablishmentId(10);
        settingsHelper.saveState(setting);
        return db;
    }

    /**
     * The reference rows the yard screens read, stored as the initial sync stores them (the DAOs, the
     * models read from the server's JSON, prices through their constructors in seconds): the
     * seed's settings with the printer mandatory, the car and motorbike price tables, two services,
     * cash, debit card and a toll tag, the categories, an open cashier and this year's last sync.
     */
    public static DatabaseHelper yardReference() throws Exception {
        DatabaseHelper db = permittedLogin();
        EstablishmentSetting setting = GSON.fromJson("{\"establishmentId\":10,\"manualTime\":1,\"print\":2,"
                + "\"requiredVehiclePlate\":1,\"requiredOpenedCashierForVehicleEntry\":1,\"preReserveToleranceTime\":\"00:15:00\","
                + "\"rpsAutomaticGenerate\":{\"serviceOrders\":0,\"paymentMethods\":[]}}", EstablishmentSetting.class);
        setting.setRpsAutomaticGenerate(new Gson().toJson(setting.getRpsAutomaticGenerateObject()));
        db.getSettingsDao().createOrUpdate(setting);
        db.getPriceDao().createOrUpdate(new Price("Carro", 0, 600, 1, 43200, "60.00", 0));
        db.getItemPriceDao().createOrUpdate(new ItemPrice(1, "15.00", 3600, 0, "Carro"));
        db.getItemPriceDao().createOrUpdate(new ItemPrice(2, "5.00", 3600, 3600, "Carro"));
        db.getPriceDao().createOrUpdate(new Price("Moto", 0, 600, 0, 43200, "30.00", 0));
        db.getItemPriceDao().createOrUpdate(new ItemPrice(3, "8.00", 3600, 0, "Moto"));
        db.getPaymentMethodDao().create(Arrays.asList(GSON.fromJson("["
                + "{\"establishmentPaymentMethodId\":1,\"primitivePaymentMethodId\":1,\"paymentMethodName\":\"Dinheiro\",\"accountId\":1},"
                + "{\"establishmentPaymentMethodId\":2,\"primitivePaymentMethodId\":3,\"paymentMethodName\":\"Cartão de débito\",\"accountId\":2},"
                + "{\"establishmentPaymentMethodId\":3,\"primitivePaymentMethodId\":5,\"paymentMethodName\":\"ConectCar\",\"accountId\":2}]",
                PaymentMethod[].class)));
        db.getServiceDao().create(Arrays.asList(GSON.fromJson("["
                + "{\"serviceId\":1,\"description\":\"Lavagem simples\",\"amount\":35.0,\"categoryList\":[1]},"
                + "{\"serviceId\":2,\"description\":\"Lavagem completa\",\"amount\":70.0,\"categoryList\":[1]}]", Service[].class)));
        db.getCategoryDao().create(Arrays.asList(GSON.fromJson("["
                + "{\"categoryId\":1,\"categoryName\":\"Receitas de estacionamento\",\"transactionTypeId\":1,\"categorySourceId\":1},"
                + "{\"categoryId\":2,\"categoryName\":\"Despesas gerais\",\"transactionTypeId\":2,\"categorySourceId\":3}]", Category[].class)));
        new CashierHelper(db).openCashier(GSON.fromJson("{\"cashierId\":1,\"accountId\":1,\"status\":0,\"userId\":1,"
                + "\"openingDateTime\":\"" + DateTimeUtil.getCurrentDateTime().toString("yyyy-MM-dd") + " 07:00:00\"}", Cashier.class)).call();
        new SyncSharedPreferences(ApplicationProvider.getApplicationContext())
                .setLastSync(DateTimeUtil.getCurrentDateTime().toString("yyyy-MM-dd HH:mm:ss"));
        return db;
    }

    /**
     * The seed's payment methods, categories and accounts of establishment 10, stored as the initial
     * sync stores them: money and a debit card with a 1.5% fee, manual, opening, cash-drain and fee
     * categories, the cashier account and a bank account.
     */
    public static void storeReferenceRows(DatabaseHelper db) throws Exception {
        for (PaymentMethod p : GSON.fromJson("[{establishmentPaymentMethodId:1,primitivePaymentMethodId:1,"
                + "paymentMethodName:'Dinheiro',accountId:1},{establishmentPaymentMethodId:2,primitivePaymentMethodId:3,"
                + "paymentMethodName:'Cartão de débito',accountId:2,receivingDays:1,receivingFee:1.5}]", PaymentMethod[].class)) {
            db.getPaymentMethodDao().create(p);
        }
        for (Category c : GSON.fromJson("[{categoryId:1,categoryName:'Receitas de estacionamento',transactionTypeId:1,"
                + "categorySourceId:3},{categoryId:2,categoryName:'Despesas gerais',transactionTypeId:2,categorySourceId:3},"
                + "{categoryId:3,categoryName:'Abertura de caixa',transactionTypeId:1,categorySourceId:6},"
                + "{categoryId:4,categoryName:'Sangria',transactionTypeId:2,categorySourceId:4},"
                + "{categoryId:5,categoryName:'Suprimento de caixa',transactionTypeId:1,categorySourceId:4},"
                + "{categoryId:6,categoryName:'Taxa de recebimento',transactionTypeId:2,categorySourceId:7},"
                + "{categoryId:7,categoryName:'Faturas de clientes',transactionTypeId:1,categorySourceId:2},"
                + "{categoryId:8,categoryName:'Pacotes de serviço',transactionTypeId:1,categorySourceId:8}]", Category[].class)) {
            db.getCategoryDao().create(c);
        }
        for (Account a : GSON.fromJson("[{accountId:1,accountName:'Caixa',accountTypeId:1},"
                + "{accountId:2,accountName:'Banco',accountTypeId:2}]", Account[].class)) {
            db.getAccountDao().create(a);
        }
    }

    /**
     * A cashier of user 1 opened on the replacement server through the app's cashier service and
     * stored with its opening transaction as the cashier screen stores them (needs runRxInPlace).
     */
    public static Cashier openCashier(DatabaseHelper db, double openingAmount) throws Exception {
        Cashier[] opened = new Cashier[1];
        new AsyncServicesCashierApiImpl().openCashier(1, 10, openingAmount, "", new AsyncServicesCallback<OpenCashierResponse>() {
            @Override
            public void onLoaded(OpenCashierResponse response) {
                opened[0] = response.getData();
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        ShadowLooper.idleMainLooper();
        new CashierHelper(db).openCashier(opened[0]).call();
        new TransactionHelper(db, new FinancialHelper(db)).create(opened[0].getOpeningTransaction()).call();
        return opened[0];
    }

    /** A receipt photo as the camera screen leaves it: a JPEG named name.jpg in the app's files. */
    public static File cameraPhoto(String name) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File photo = new File(context.getExternalFilesDir(null), name + ".jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
        Files.write(photo.toPath(), jpeg.toByteArray());
        return photo;
    }

    /**
     * Database and network work in place, while results still reach the screens through the main
     * looper as on a device (after the activity's start); tests idle the looper to deliver them.
     */
    public static void runIoInPlace() {
        runRxInPlace();
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
    }

    /**
     * The establishment's payment methods (cash; a debit card with a 2% fee) and the invoice, fee and
     * service-package categories as the sync stores them, and an open cashier.
     */
    public static void storeFinance(DatabaseHelper db) throws Exception {
        stored(db.getPaymentMethodDao(), PaymentMethod.class, "{\"establishmentPaymentMethodId\":1,"
                + "\"primitivePaymentMethodId\":1,\"paymentMethodName\":\"Dinheiro\",\"accountId\":1}");
        stored(db.getPaymentMethodDao(), PaymentMethod.class, "{\"establishmentPaymentMethodId\":2,"
                + "\"primitivePaymentMethodId\":3,\"paymentMethodName\":\"Débito\",\"accountId\":2,"
                + "\"receivingDays\":1,\"receivingFee\":2.0}");
        for (int source : new int[]{2, 7, 8}) {
            stored(db.getCategoryDao(), Category.class, "{\"categoryId\":" + source + ",\"categoryName\":\"C" + source
                    + "\",\"transactionTypeId\":1,\"categorySourceId\":" + source + "}");
        }
        Cashier cashier = GSON.fromJson(
                "{\"cashierId\":5,\"accountId\":1,\"userId\":1,\"openingDateTime\":\"2026-01-01 08:00:00\"}", Cashier.class);
        new CashierHelper(db).openCashier(cashier).call();
    }

    /**
     * A client saved as its form saves it (recurring unless its type is set; monthly, 100.00), with
     * an open invoice due on the date (yyyy-MM-dd) as the sync stores it. Returns that invoice.
     */
    public static Invoice storeClientWithInvoice(DatabaseHelper db, Client client, String clientId, String name,
                                                 String dueDate) throws Exception {
        client.setClientId(clientId);
        client.setName(name);
        client.setClientTypeId(client.getClientTypeId() == 0 ? 2 : client.getClientTypeId());
        client.setFrequencyId(1);
        client.setInvoiceDueDay(10);
        client.setAmount(100.0);
        client.setWeekDaysPermission("[1,2,3,4,5,6,7]");
        new ClientHelper(db).createOrUpdateClient(client).call();
        return stored(db.getInvoiceDao(), Invoice.class, "{\"invoiceId\":\"" + clientId + "20260101080000\",\"clientId\":\""
                + clientId + "\",\"userId\":1,\"invoiceDateTime\":\"20260101080000\",\"dueDateTime\":\"" + dueDate
                + " 00:00:00\",\"amount\":100.0,\"situationId\":1}");
    }

    public static void runRxInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * An open cashier (id 5, account 1) stored through CashierHelper, as the home screen needs one
     * (without it InitialActivity hands over to the cashier screen).
     */
    public static Cashier openCashier(DatabaseHelper db) throws Exception {
        Cashier cashier = GSON.fromJson(
                "{\"cashierId\":5,\"accountId\":1,\"status\":0,\"userId\":1,\"openingDateTime\":\"2026-12-17 08:00:00\"}",
                Cashier.class);
        new CashierHelper(db).openCashier(cashier).call();
        return cashier;
    }

    /**
     * WorkManager for this test's application with its executors run in place and an in-memory
     * database (what androidx.work:work-testing does; it is not served here). The app's own
     * WorkManager.initialize then keeps this instance; delayed work starts once both the main
     * looper's clock and the wall clock have passed its delay.
     */
    public static void workManagerInPlace() {
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ApplicationProvider.getApplicationContext(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** One pass of the app's automatic sync (SyncWorker through WorkManager, now), after a last sync an hour ago. */
    public static void syncAutomatically() {
        new SyncSharedPreferences(ApplicationProvider.getApplicationContext()).setLastSync(
                br.com.selrino.gestor.utils.DateTimeUtil.getCurrentDateTime().minusHours(1)
                        .toString(br.com.selrino.gestor.utils.DateTimeUtil.getDateTimeFormatter()));
        workManagerInPlace();
        androidx.work.WorkManager.getInstance(ApplicationProvider.getApplicationContext())
                .enqueue(androidx.work.OneTimeWorkRequest.from(br.com.selrino.gestor.initial.worker.SyncWorker.class));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens on the replacement server, through the app's SessionApi, the session a permitted login
     * of user 1 at establishment 10 would have opened (session 1 on a fresh server, the one
     * permittedLogin() stores).
     */
    public static int openServerSession() {
        return ServiceFactory.createJumpApiAppAdapter(SessionApi.class)
                .openSession(10, 1, "2026-12-17 08:00:00", "open", App.getVersionName())
                .blockingFirst().getData().getSession().getSessionId();
    }


    /** A row as the sync stores it: the server's JSON read into the @Expose'd model, then createOrUpdate. */
    public static <T> T stored(com.j256.ormlite.dao.Dao<T, ?> dao, Class<T> type, String json) throws Exception {
        T row = GSON.fromJson(json, type);
        dao.createOrUpdate(row);
        return row;
    }

    /** An open cashier (5), the service-order and fee categories and a money payment method (1). */
    public static void openCashierForOrders(DatabaseHelper db) throws Exception {
        Cashier cashier = GSON.fromJson("{\"cashierId\":5,\"accountId\":3,\"status\":0,\"userId\":1,"
                + "\"openingDateTime\":\"2026-12-17 08:00:00\"}", Cashier.class);
        new CashierHelper(db).openCashier(cashier).call();
        stored(db.getCategoryDao(), Category.class, "{\"categoryId\":1,\"categoryName\":\"Ordem de serviço\",\"transactionTypeId\":1,\"categorySourceId\":1}");
        stored(db.getCategoryDao(), Category.class, "{\"categoryId\":7,\"categoryName\":\"Taxa\",\"transactionTypeId\":2,\"categorySourceId\":7}");
        stored(db.getPaymentMethodDao(), PaymentMethod.class, "{\"establishmentPaymentMethodId\":1,\"primitivePaymentMethodId\":1,"
                + "\"paymentMethodName\":\"Dinheiro\",\"accountId\":3,\"receivingDays\":0,\"receivingFee\":0}");
    }

    /** A vehicle entered into the yard now, stored as the entry stores it (create, then persist with its card). */
    public static ServiceOrder enterVehicle(DatabaseHelper db, String plate, String model, Client client, int card) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ServiceOrderHelper helper = new ServiceOrderHelper(db, new SettingsHelper(context), null, context.getSystemService(Vibrator.class));
        ServiceOrder order = helper.create(UUID.randomUUID().toString(), plate, "1", "", model, "Prata", client, 0,
                new VehicleHelper(db), "OS" + card, 1, false, false, 0);
        return helper.connectCodeToNewServiceOrderAndPersist(order, new br.com.selrino.gestor.helpers.ClientHelper(db),
                String.valueOf(card), new CurrentUserSharedPreferences(context), true);
    }

    /** The order priced, paid with the money method and checked out at exitDateTime (the clock then), as the yard screen's submit does. */
    public static void payAndCheckOut(DatabaseHelper db, ServiceOrder order, double amount, String exitDateTime) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        order.setAmount(amount);
        order.setExitDateTime(exitDateTime);
        Vehicle vehicle = new VehicleHelper(db).getVehicleByPlate(order.getPlate()).call();
        org.joda.time.DateTimeUtils.setCurrentMillisFixed(org.joda.time.DateTime.parse(exitDateTime,
                br.com.selrino.gestor.utils.DateTimeUtil.getDateTimeFormatter()).getMillis());
        new ServiceOrderHelper(db, new SettingsHelper(context), null, context.getSystemService(Vibrator.class)).pay(order,
                new ArrayList<>(), vehicle, new FinancialHelper(db).getPaymentMethodById(1), "", "",
                new TransactionHelper(db, new FinancialHelper(db)), "3", 1, null, false);
        org.joda.time.DateTimeUtils.setCurrentMillisSystem();
    }

    /** The damage references as the sync stores them: nine exterior parts plus the internal one, two types, two categories of part 2. */
    public static void storeDamageReferences(DatabaseHelper db) throws Exception {
        String[] parts = {"Dianteira", "Porta dianteira esquerda", "Porta traseira esquerda", "Teto", "Capô", "Porta-malas",
                "Porta dianteira direita", "Porta traseira direita", "Traseira", "Interior"};
        for (int i = 0; i < parts.length; i++) {
            stored(db.getVehiclePartDao(), br.com.selrino.gestor.model.VehiclePart.class,
                    "{\"partId\":" + (i + 1) + ",\"description\":\"" + parts[i] + "\"}");
        }
        stored(db.getVehicleDamageTypeDao(), br.com.selrino.gestor.model.VehicleDamageType.class, "{\"damageTypeId\":1,\"description\":\"Amassado\"}");
        stored(db.getVehicleDamageTypeDao(), br.com.selrino.gestor.model.VehicleDamageType.class, "{\"damageTypeId\":2,\"description\":\"Risco\"}");
        stored(db.getVehicleDamageCategoryDao(), br.com.selrino.gestor.model.VehicleDamageCategory.class, "{\"damageCategoryId\":21,\"description\":\"Leve\",\"partId\":2}");
        stored(db.getVehicleDamageCategoryDao(), br.com.selrino.gestor.model.VehicleDamageCategory.class, "{\"damageCategoryId\":22,\"description\":\"Grave\",\"partId\":2}");
    }

    /**
     * Forgets the folders FileProvider cached for its authority: Robolectric gives each test its own
     * data folders, while FileProvider keeps the first ones it saw for the whole JVM.
     */
    public static void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** A connected Bluetooth printer; read what it was sent with {@link #printed(PipedInputStream)}. */
    public static PipedInputStream connectPrinter() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        org.robolectric.util.ReflectionHelpers.setField(socket, "mDevice", printer);
        PipedOutputStream out = new PipedOutputStream();
        PipedInputStream in = new PipedInputStream(out, 1 << 20);
        shadowOf(socket).setOutputStream(out);
        socket.connect();
        br.com.selrino.gestor.PrinterService.setBluetoothSocket(socket);
        return in;
    }

    /** What the printer was sent, once its worker thread has gone quiet for a moment (up to 5 s). */
    public static String printed(PipedInputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int quiet = 0, waited = 0; waited < 5000 && (bytes.size() == 0 || quiet < 300); waited += 50) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            int n = in.available();
            quiet = n > 0 ? 0 : quiet + 50;
            if (n > 0) {
                byte[] b = new byte[n];
                bytes.write(b, 0, in.read(b));
            }
        }
        return bytes.toString("ISO-8859-1");
    }

    /** The list measured and laid out at 1000 × 2000, so its first rows have view holders. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Picks the first service, "Lavagem completa" (R$ 70), this many times in the dialog that the
     * addService button of the screen's first fragment opens.
     */
    public static void addFullWashes(FragmentActivity activity, int count) {
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.addService).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("addServicesFragment");
        View row = laidOut(dialog.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        for (int i = 0; i < count; i++) {
            row.findViewById(R.id.btnPlus).performClick();
        }
        dialog.requireView().findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Rotary client 1BRUNO, with no days of use and these services linked, whose package P1
     * covers this many full washes (service 2).
     */
    public static void storeClientWithWashPackage(DatabaseHelper db, String servicesLink, int washes) throws Exception {
        Client client = new Client();
        client.setClientId("1BRUNO");
        client.setName("Bruno Cliente");
        client.setClientTypeId(1);
        client.setVehicles("[]");
        client.setServicesLink(servicesLink);
        new ClientHelper(db).createOrUpdateClient(client).call();
        stored(db.getServiceContractDao(), ServiceContract.class,
                "{\"serviceContractId\":\"P1\",\"clientId\":\"1BRUNO\",\"active\":1,\"status\":1,"
                + "\"servicesContract\":\"[{\\\"serviceId\\\":2,\\\"count\\\":" + washes + "}]\",\"servicesUsage\":\"[]\"}");
    }

    /** Binds the first client of the picker that the yard screen's Driver tab opens, then restarts the screen, which loads that client. */
    public static void bindFirstClientFromDriverTab(VehicleOnEstablishmentActivity activity, ActivityController<?> screen) {
        activity.getBinding().viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(R.id.action_bind_vehicle);
        AllClientsActivity picker = Robolectric.buildActivity(AllClientsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        findView(picker.getWindow().getDecorView(), RecyclerView.class)
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
    }
}

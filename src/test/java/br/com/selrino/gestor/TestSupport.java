package br.com.selrino.gestor;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import static org.robolectric.Shadows.shadowOf;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Shared test set-up: the replacement server on the port the app's settings name, Rx run in place. */
public final class TestSupport {
    private static StubServer sServer;

    private TestSupport() {
    }

    /** A fresh replacement server (fresh state) on the port of App.getApiBaseAddress(). */
    public static StubServer restartServer() {
        if (sServer != null) {
            sServer.stop();
        }
        sServer = StubServer.start(Uri.parse(App.getApiBaseAddress()).getPort());
        return sServer;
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
     * The local database as after a permitted login of the seed's operator (user 1) at the seed's
     * establishment 10 with an open session: the state the other jobs' tests begin behind the
     * licence check in (the replacement server itself refuses the app permission).
     */
    public static DatabaseHelper permittedLogin() throws Exception {
        DatabaseHelper db = App.getDbHelper(ApplicationProvider.getApplicationContext());
        User user = new User();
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

    public static void runRxInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    public static final Gson SYNC_GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /** A row as the sync stores it: the server's JSON read into the @Expose'd model, then createOrUpdate. */
    public static <T> T stored(com.j256.ormlite.dao.Dao<T, ?> dao, Class<T> type, String json) throws Exception {
        T row = SYNC_GSON.fromJson(json, type);
        dao.createOrUpdate(row);
        return row;
    }

    /** An open cashier (5), the service-order and fee categories and a money payment method (1). */
    public static void openCashier(DatabaseHelper db) throws Exception {
        Cashier cashier = SYNC_GSON.fromJson("{\"cashierId\":5,\"accountId\":3,\"status\":0,\"userId\":1,"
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
}

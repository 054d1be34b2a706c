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
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;

import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;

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

    /** A row as the syncs store it: parsed from the server's JSON (only @Expose'd keys) into its DAO. */
    public static <T> T stored(Dao<T, ?> dao, Class<T> type, String json) throws Exception {
        T row = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, type);
        dao.create(row);
        return row;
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
        Cashier cashier = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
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
     * Background work in place, main-thread work posted to the main looper (run when a test idles
     * it), so results reach fragments after they are attached, as on a device.
     */
    public static void runRxInPlacePostingToMainLooper() {
        runRxInPlace();
        RxAndroidPlugins.reset();
    }
}

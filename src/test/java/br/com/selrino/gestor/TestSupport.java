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
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.ItemPrice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Price;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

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

    /**
     * The reference rows the yard jobs read, stored as the initial sync stores them (the DAOs, the
     * models read from the server's JSON, prices through their constructors in seconds): the
     * seed's settings with the printer mandatory, the car and motorbike price tables, two services,
     * cash, debit card and a toll tag, the categories, an open cashier and this year's last sync.
     */
    public static DatabaseHelper yardReference() throws Exception {
        DatabaseHelper db = permittedLogin();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        EstablishmentSetting setting = gson.fromJson("{\"establishmentId\":10,\"manualTime\":1,\"print\":2,"
                + "\"requiredVehiclePlate\":1,\"requiredOpenedCashierForVehicleEntry\":1,\"preReserveToleranceTime\":\"00:15:00\","
                + "\"rpsAutomaticGenerate\":{\"serviceOrders\":0,\"paymentMethods\":[]}}", EstablishmentSetting.class);
        setting.setRpsAutomaticGenerate(new Gson().toJson(setting.getRpsAutomaticGenerateObject()));
        db.getSettingsDao().createOrUpdate(setting);
        db.getPriceDao().createOrUpdate(new Price("Carro", 0, 600, 1, 43200, "60.00", 0));
        db.getItemPriceDao().createOrUpdate(new ItemPrice(1, "15.00", 3600, 0, "Carro"));
        db.getItemPriceDao().createOrUpdate(new ItemPrice(2, "5.00", 3600, 3600, "Carro"));
        db.getPriceDao().createOrUpdate(new Price("Moto", 0, 600, 0, 43200, "30.00", 0));
        db.getItemPriceDao().createOrUpdate(new ItemPrice(3, "8.00", 3600, 0, "Moto"));
        db.getPaymentMethodDao().create(Arrays.asList(gson.fromJson("["
                + "{\"establishmentPaymentMethodId\":1,\"primitivePaymentMethodId\":1,\"paymentMethodName\":\"Dinheiro\",\"accountId\":1},"
                + "{\"establishmentPaymentMethodId\":2,\"primitivePaymentMethodId\":3,\"paymentMethodName\":\"Cartão de débito\",\"accountId\":2},"
                + "{\"establishmentPaymentMethodId\":3,\"primitivePaymentMethodId\":5,\"paymentMethodName\":\"ConectCar\",\"accountId\":2}]",
                PaymentMethod[].class)));
        db.getServiceDao().create(Arrays.asList(gson.fromJson("["
                + "{\"serviceId\":1,\"description\":\"Lavagem simples\",\"amount\":35.0,\"categoryList\":[1]},"
                + "{\"serviceId\":2,\"description\":\"Lavagem completa\",\"amount\":70.0,\"categoryList\":[1]}]", Service[].class)));
        db.getCategoryDao().create(Arrays.asList(gson.fromJson("["
                + "{\"categoryId\":1,\"categoryName\":\"Receitas de estacionamento\",\"transactionTypeId\":1,\"categorySourceId\":1},"
                + "{\"categoryId\":2,\"categoryName\":\"Despesas gerais\",\"transactionTypeId\":2,\"categorySourceId\":3}]", Category[].class)));
        new CashierHelper(db).openCashier(gson.fromJson("{\"cashierId\":1,\"accountId\":1,\"status\":0,\"userId\":1,"
                + "\"openingDateTime\":\"" + DateTimeUtil.getCurrentDateTime().toString("yyyy-MM-dd") + " 07:00:00\"}", Cashier.class)).call();
        new SyncSharedPreferences(ApplicationProvider.getApplicationContext())
                .setLastSync(DateTimeUtil.getCurrentDateTime().toString("yyyy-MM-dd HH:mm:ss"));
        return db;
    }

    public static void runRxInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }
}

package br.com.selrino.gestor;

import android.app.Activity;
import android.app.Dialog;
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
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;

import com.google.gson.GsonBuilder;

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

    /**
     * An open cashier (id 5, account 1) stored through CashierHelper, as the home screen needs one
     * (without it InitialActivity hands over to the cashier screen).
     */
    public static Cashier openCashier(DatabaseHelper db) throws Exception {
        Cashier cashier = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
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

}

/*
 * Robolectric tests of InitialActivity as the home screen, once a user is logged in and a cashier
 * is open. They cover the manual sync, the fetch of order services after a flag asks for it, the
 * occupancy and receipts panel, drawer navigation, and logout reached in three ways. Each test
 * sets up state in the database, the StubServer or the sync preferences, then launches the
 * activity. It then reads the outcome back from the server's request log, the DAOs, the started
 * intents or the shown text. All Rx work and WorkManager work run in place, so assertions can
 * follow a launch or a click directly.
 */
package br.com.selrino.gestor.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.cashier.CashierActivity;
import br.com.selrino.gestor.client.clients.ClientsActivity;
import br.com.selrino.gestor.contactus.ContactUsActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.establishmentsetting.SettingsActivity;
import br.com.selrino.gestor.invoice.InvoicesActivity;
import br.com.selrino.gestor.login.LoginActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.servicepackage.servicepackages.ServicePackagesActivity;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.transaction.TransactionsActivity;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.vehicle.VehiclesActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The home screen after a permitted login and an initial sync. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * Records every request the app sends; tests filter it by path ending.
     */
    private StubServer mServer;
    private DatabaseHelper mDb;
    /**
     * The same preferences the activity reads, so flags set here before a launch steer it, and
     * changes it makes can be checked afterwards.
     */
    private SyncSharedPreferences mSync;

    /**
     * Order matters: in-place Rx and WorkManager and a fresh server must exist before the login
     * and the cashier write to the database.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        mServer = TestSupport.restartServer();
        TestSupport.workManagerInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.openCashier(mDb);
        mSync = new SyncSharedPreferences(ApplicationProvider.getApplicationContext());
        // A current last-sync stamp in the app's date-time format. launchAfterInitialSync clears
        // it when a test needs the full initial sync.
        mSync.setLastSync(DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
    }

    /**
     * Launches without the SYNC extra; setup() drives the activity through create, start and
     * resume.
     */
    private InitialActivity launch() {
        return Robolectric.buildActivity(InitialActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InitialActivity.class)).setup().get();
    }

    /**
     * Counts recorded requests by path suffix, so "/sync/manual" matches whatever prefix the path
     * carries.
     */
    private long requests(String pathEnd) {
        return mServer.requests().stream().filter(r -> r.path().endsWith(pathEnd)).count();
    }

    @Test
    public void manualSyncRefreshesTheReferenceDataAndEnqueuesTheAutomaticSync() throws Exception {
        InitialActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_sync);

        // Exactly one manual-sync request is made per click.
        assertEquals(1, requests("/sync/manual"));
        // Three payment methods are stored from the server's reply to the manual sync.
        assertEquals(3, mDb.getPaymentMethodDao().countOf());
        // The unique work can hold several entries. The last one in the list must still be waiting
        // (ENQUEUED), not already run.
        List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("automatic_sync").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(work.size() - 1).getState());
    }

    @Test
    public void afterTheUpgradeThatAsksForItTheServicesOfTheOrdersAreFetched() throws Exception {
        // Order so-1 exists locally. The server holds one service for it and one for so-other,
        // which is never stored here, and sos-local exists only in the app.
        mDb.getServiceOrderDao().create(GSON.fromJson("{\"serviceOrderId\":\"so-1\",\"plate\":\"ABC1D23\",\"situationId\":1}", ServiceOrder.class));
        mServer.putRow(10, "serviceOrderServices", "{\"serviceOrderServiceId\":\"sos-1\",\"serviceOrderId\":\"so-1\",\"serviceId\":1,\"amount\":35.0,\"quantity\":1,\"status\":1}");
        mServer.putRow(10, "serviceOrderServices", "{\"serviceOrderServiceId\":\"sos-2\",\"serviceOrderId\":\"so-other\",\"serviceId\":2,\"amount\":70.0,\"quantity\":1,\"status\":1}");
        mDb.getServiceOrderServiceDao().create(new ServiceOrderService("sos-local", "so-1", 3, "Cera", 20.0));
        // With this flag set, the fetch of order services runs at the next launch.
        mSync.setSyncServiceOrderService();
        launch();

        // Two rows: the fetched sos-1 plus the kept sos-local. sos-2 is not stored because its
        // order so-other is not in the database.
        assertEquals(2, mDb.getServiceOrderServiceDao().countOf());
        assertTrue(mDb.getServiceOrderServiceDao().queryForEq(ServiceOrderService.ID_COLUMN, "sos-1").get(0).isSynced());
        // The flag is cleared, so the fetch is not repeated at the next launch.
        assertFalse(mSync.hasToSyncServiceOrderService());
        // A service added here and not sent yet is still to be sent.
        assertFalse(mDb.getServiceOrderServiceDao().queryForEq(ServiceOrderService.ID_COLUMN, "sos-local").get(0).isSynced());
    }

    @Test
    public void homeShowsTheOccupancyAndTheCashiersReceiptsByPaymentMethod() throws Exception {
        // Runs the initial sync first, so the establishment row read below exists.
        launchAfterInitialSync();
        mDb.getServiceOrderDao().create(GSON.fromJson("{\"serviceOrderId\":\"so-1\",\"plate\":\"ABC1D23\",\"situationId\":1}", ServiceOrder.class));
        // A 15.0 receipt with payment method 2 in cashier 5; the panel must show that method's
        // name and the amount.
        mDb.getTransactionDao().create(GSON.fromJson("{\"transactionId\":\"t-1\",\"amount\":15.0,\"paymentMethodId\":2,"
                + "\"categoryId\":1,\"cashierId\":5}", Transaction.class));
        Establishment establishment = mDb.getEstablishmentDao().queryForAll().get(0);
        // 40 marks plus 10 others give 50 vacancies in all. The single order with situation 1
        // fills one of them, which gives "1/50".
        establishment.setVacanciesMarks(40);
        establishment.setVacanciesOthers(10);
        mDb.getEstablishmentDao().update(establishment);
        InitialActivity activity = launch();

        assertTrue(TestSupport.showsText(activity, "Vagas ocupadas: 1/50"));
        assertTrue(TestSupport.showsText(activity, "Cartão de débito"));
        assertTrue(TestSupport.showsText(activity, "R$ 15,00"));
    }

    /**
     * Clears the stamp and runs a whole lifecycle with SYNC set, so the test's own launch
     * afterwards starts from synced data.
     */
    private void launchAfterInitialSync() {
        mSync.clearLastSync();
        Robolectric.buildActivity(InitialActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                InitialActivity.class).putExtra(InitialActivity.SYNC, true)).setup().pause().stop().destroy();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        InitialActivity activity = launch();
        // items[i] must open screens[i]; the two arrays stay in step by index.
        int[] items = {R.id.nav_vehicles, R.id.nav_clients, R.id.nav_invoices, R.id.nav_service_packages,
                R.id.nav_transactions, R.id.nav_cashier, R.id.nav_configuration, R.id.nav_contact_us};
        Class<?>[] screens = {VehiclesActivity.class, ClientsActivity.class, InvoicesActivity.class,
                ServicePackagesActivity.class, TransactionsActivity.class, CashierActivity.class,
                SettingsActivity.class, ContactUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.getBinding().navView.getMenu().performIdentifierAction(items[i], 0);
            // Idles 300 ms so that a start posted with a delay has happened before it is read.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // getNextStartedActivity consumes the intent, so each pass sees only the start that
            // its own item caused.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The administrator item opens an ACTION_VIEW intent instead of a screen of the app.
        activity.getBinding().navView.getMenu().performIdentifierAction(R.id.nav_administrator_web, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Taps logout in the drawer, then the positive button of the confirmation dialog that follows.
     */
    private void confirmLogoutFromTheDrawer(InitialActivity activity) {
        activity.getBinding().navView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void logoutSendsTheUnsyncedRowsClosesTheSessionAndClearsTheDatabase() throws Exception {
        // Opens the server session that the close request needs to succeed.
        TestSupport.openServerSession();
        Client client = GSON.fromJson("{\"clientId\":\"c-new\",\"name\":\"Maria Nova\"}", Client.class);
        mDb.getClientDao().create(client);
        InitialActivity activity = launch();
        confirmLogoutFromTheDrawer(activity);

        // findFirst().get() fails the test if no close request was sent. The form carries the
        // unsynced clients under arrayClients.
        StubServer.Request close = mServer.requests().stream().filter(r -> r.path().endsWith("/session/close/1")).findFirst().get();
        assertTrue(close.form().get("arrayClients").contains("Maria Nova"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logout deletes the user rows and clears the last-sync stamp.
        assertEquals(0, mDb.getUserDao().countOf());
        assertFalse(mSync.hasLastSync());
    }

    @Test
    public void logoutRefusedByTheServerKeepsTheUserLoggedIn() throws Exception {
        // No server session was opened here, so the close is refused: its message shows and the
        // user row stays.
        InitialActivity activity = launch();
        confirmLogoutFromTheDrawer(activity);

        assertTrue(TestSupport.showsText(activity, "Sessão não encontrada."));
        assertEquals(1, mDb.getUserDao().countOf());
    }

    @Test
    public void forcedLogoutAsksForTheCheckboxFirst() throws Exception {
        TestSupport.openServerSession();
        // A pending forced logout makes the launch open a confirmation dialog that has a checkbox.
        mSync.setSessionLogout(1);
        InitialActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // Confirming without the checkbox ticked must not send the close request.
        dialog.findViewById(R.id.confirmButton).performClick();
        assertEquals(0, requests("/session/close/1"));
        ((android.widget.CheckBox) dialog.findViewById(R.id.confirmationCheckbox)).setChecked(true);
        dialog.findViewById(R.id.confirmButton).performClick();
        assertEquals(1, requests("/session/close/1"));
        assertEquals(0, mDb.getUserDao().countOf());
    }

    @Test
    public void aLogoutSentFromAnotherScreenClosesTheSessionOnce() throws Exception {
        TestSupport.openServerSession();
        // Started with the LOGOUT extra, as another screen starts it.
        Robolectric.buildActivity(InitialActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                InitialActivity.class).putExtra(InitialActivity.LOGOUT, true)).setup();

        // Exactly one close request, so the logout does not run twice.
        assertEquals(1, requests("/session/close/1"));
        assertEquals(0, mDb.getUserDao().countOf());
    }
}

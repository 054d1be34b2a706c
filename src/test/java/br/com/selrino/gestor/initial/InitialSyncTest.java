/*
 * Tests InitialActivity started with the SYNC extra, as it is started after a login. The first
 * test checks what the initial sync stores from the server's seed data and that it leaves a
 * last-sync stamp. The second test closes the session on the server beforehand, so the sync fails,
 * and checks that the error dialog's OK button logs the user out.
 */
package br.com.selrino.gestor.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.api.SessionApi;
import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.login.LoginActivity;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The initial sync (and the plates sync after it) that InitialActivity runs after a login. */
@RunWith(RobolectricTestRunner.class)
public class InitialSyncTest {

    private DatabaseHelper mDb;

    /**
     * Each test starts from a fresh server and a login with an open cashier. Rx runs in place, so
     * the sync finishes inside setup().
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        TestSupport.restartServer();
        TestSupport.workManagerInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.openCashier(mDb);
    }

    private InitialActivity launchAfterLogin() {
        // The SYNC extra makes the launch run the initial sync.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InitialActivity.class)
                .putExtra(InitialActivity.SYNC, true);
        return Robolectric.buildActivity(InitialActivity.class, intent).setup().get();
    }

    @Test
    public void storesTheEstablishmentsDataAndThePlates() throws Exception {
        InitialActivity activity = launchAfterLogin();

        // These counts are the seed's price, item-price, special-price and service rows as the
        // sync stores them.
        assertEquals(2, mDb.getPriceDao().countOf());
        assertEquals(3, mDb.getItemPriceDao().countOf());
        assertEquals(1, mDb.getItemSpecialPriceDao().countOf());
        assertEquals(2, mDb.getServiceDao().countOf());
        assertEquals(100.0, mDb.getSettingsDao().queryForAll().get(0).getCashReserve(), 0.001);
        assertEquals("João Mensalista", new ClientHelper(mDb).getClientById("c-10-1").call().getName());
        assertEquals(2, mDb.getVehicleDao().countOf());
        SyncSharedPreferences sync = new SyncSharedPreferences(activity);
        // The stamp must have the form yyyy-MM-dd HH:mm:ss.
        assertTrue(sync.getLastSync().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Once the sync has succeeded, the initial sync is no longer pending.
        assertFalse(sync.hasToSyncInitial());
    }

    @Test
    public void aClosedSessionShowsTheErrorWhoseOkLogsOut() throws Exception {
        TestSupport.openServerSession();
        // Closes the session directly through the API before the launch. blockingFirst waits for
        // the reply, so the sync then meets a closed session.
        ServiceFactory.createJumpApiAppAdapter(SessionApi.class).closeSession(1, 10, 1, "2026-12-17 09:00:00",
                null, null, null, null, null, null, null, null, null, null, null, null, 0, 0).blockingFirst();
        InitialActivity activity = launchAfterLogin();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog must be the initial-sync error, told apart by its title resource.
        assertEquals(activity.getString(R.string.initial_sync_error_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // OK leads to the login screen with the user rows deleted.
        assertEquals(0, mDb.getUserDao().countOf());
    }
}

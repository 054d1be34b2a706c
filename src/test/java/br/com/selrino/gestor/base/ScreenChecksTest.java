/*
 * Launches the home screen, InitialActivity, under states that should trigger each start-up check,
 * then asserts on the dialog it shows and on what its OK button does. Setup logs in with
 * permission, opens a cashier and records the last sync as now, so only the condition each test
 * changes can raise a dialog. The stub server is kept so that requests sent after a dialog can be
 * inspected.
 */
package br.com.selrino.gestor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.login.LoginActivity;
import br.com.selrino.gestor.model.AppVersion;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The checks every screen runs (through BaseActivity), here on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenChecksTest {

    private StubServer mServer;
    private DatabaseHelper mDb;
    private SyncSharedPreferences mSync;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        mServer = TestSupport.restartServer();
        TestSupport.workManagerInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.openCashier(mDb);
        mSync = new SyncSharedPreferences(ApplicationProvider.getApplicationContext());
        // Stamping the last sync as now keeps the stale-sync warning out of the tests that aim at
        // another dialog.
        mSync.setLastSync(DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
    }

    /**
     * Runs the full setup, so the start-up checks and their dialogs are already in place when the
     * activity is returned.
     */
    private InitialActivity launch() {
        return Robolectric.buildActivity(InitialActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InitialActivity.class)).setup().get();
    }

    /**
     * Assumes the newest dialog is a MaterialDialog and presses its positive button.
     */
    private void clickOk() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void withoutAppPermissionTheBlockingDialogsOkLogsOut() throws Exception {
        TestSupport.openServerSession();
        // Permission 0 on the stored establishment is what blocks the screen. Pressing OK must
        // then start LoginActivity and leave the user table empty.
        new SyncHelper(mDb).updateEstablishmentAppPermission(0);
        InitialActivity activity = launch();

        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.app_permission_error)));
        clickOk();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, mDb.getUserDao().countOf());
    }

    @Test
    public void aDebitWarningShowsItsDialog() {
        mSync.setDebitWarning(1);
        InitialActivity activity = launch();

        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.title_debit_warning)));
    }

    @Test
    public void aNewerRequiredVersionShowsTheMandatoryUpdate() {
        // The test expects a version code of 333 flagged as required to count as newer than the
        // running app and to force the mandatory update dialog.
        new SyncHelper(mDb).updateAppVersion(new Gson().fromJson("{\"code\":333,\"required\":1}", AppVersion.class));
        InitialActivity activity = launch();

        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.dialog_mandatory_app_version_content)));
    }

    @Test
    public void aSyncOlderThanFifteenDaysAsksForAManualSync() {
        // Sixteen days back is one day past the fifteen-day limit in the test name. After OK, a
        // request to the manual sync path must reach the server.
        mSync.setLastSync(DateTimeUtil.getCurrentDateTime().minusDays(16).toString(DateTimeUtil.getDateTimeFormatter()));
        InitialActivity activity = launch();

        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.last_sync_out_of_date)));
        clickOk();
        assertTrue(mServer.requests().stream().anyMatch(r -> r.path().endsWith("/sync/manual")));
    }
}

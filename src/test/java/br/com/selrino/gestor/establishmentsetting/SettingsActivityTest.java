/*
 * Drives ManualSettingsFragment in SettingsActivity by clicking preferences found by their key
 * strings, then checks where each result lands. Those places are PrinterSharedPreferences, texts
 * shown on screen, the vehicle table, and the requests recorded by the StubServer from
 * restartServer. setUp builds the activity after login and idles the main looper before any test
 * clicks. Dialogs are reached through ShadowDialog.getLatestDialog, so each helper acts on
 * whichever dialog opened last.
 */
package br.com.selrino.gestor.establishmentsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Settings stored where the code reads them, change password, plates sync, debug report. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private DatabaseHelper mDb;
    /**
     * Kept from restartServer so a test can read back the requests the app sent.
     */
    private StubServer mServer;
    private SettingsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        mServer = TestSupport.restartServer();
        mDb = TestSupport.permittedLogin();
        mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks the fragment up in contentFrame on each call and clicks the preference whose key is
     * the given string resource. A key the fragment lacks gives a null preference and a
     * NullPointerException.
     */
    private void click(int key) {
        ManualSettingsFragment fragment = (ManualSettingsFragment) mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        Preference preference = fragment.findPreference(mActivity.getString(key));
        preference.performClick();
    }

    private MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void printerPreferencesAreStoredWhereThePrinterReadsThem() {
        click(R.string.key_printer_mode);
        // plainText is checked in printerGroup and confirmed, and the assertion below reads
        // printer type 3. The QR code preference is then clicked once.
        latestDialog().getCustomView().<android.widget.RadioGroup>findViewById(R.id.printerGroup).check(R.id.plainText);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        click(R.string.key_printer_with_qrcode);

        PrinterSharedPreferences printer = new PrinterSharedPreferences(mActivity);
        assertEquals("3", printer.getPrinterType());
        assertTrue(printer.isPrintWithQRCode());
    }

    /**
     * Fills the three fields of the change-password dialog, typing the new password twice, and
     * confirms.
     */
    private void changePassword(String current, String password) {
        click(R.string.key_change_password);
        View form = latestDialog().getCustomView();
        ((EditText) form.findViewById(R.id.current_password)).setText(current);
        ((EditText) form.findViewById(R.id.new_password)).setText(password);
        ((EditText) form.findViewById(R.id.new_password_confirmation)).setText(password);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void changesThePasswordAndShowsTheServersRefusal() {
        changePassword("segredo1", "novaSenha9");
        assertTrue(TestSupport.showsText(mActivity, mActivity.getString(R.string.password_change_success)));

        // The first change made novaSenha9 the password, so segredo1 no longer matches and the
        // server's own refusal text is shown.
        changePassword("segredo1", "outraSenha9");
        assertTrue(TestSupport.showsText(mActivity, "A senha atual não confere."));
    }

    @Test
    public void syncsThePlatesOfTheEstablishment() throws Exception {
        click(R.string.key_sync_plates);

        // Only the first stored vehicle is checked, and it must have plate ABC1D23.
        assertEquals("ABC1D23", mDb.getVehicleDao().queryForAll().get(0).getPlate());
        assertTrue(TestSupport.showsText(mActivity, mActivity.getString(R.string.sync_plates_success)));
    }

    @Test
    public void sendsTheDebugReport() {
        // Calls onOptionsItemSelected directly with a RoboMenuItem, so no inflated menu is needed.
        // The report goes out only after the confirmation dialog's positive button is clicked.
        mActivity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_export_sync));
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();

        // The last recorded request must be the report. Its expected path is /debugs/send/1/10,
        // and its syncDebug form field must contain an empty transactions list.
        StubServer.Request sent = mServer.requests().get(mServer.requests().size() - 1);
        assertEquals("/debugs/send/1/10", sent.path());
        assertTrue(sent.form().get("syncDebug").contains("transactions: []"));
        assertTrue(TestSupport.showsText(mActivity, mActivity.getString(R.string.message_report_sent)));
    }
}

/*
 * Drives CashierActivity through opening a cashier, closing one, logging out and attaching an
 * opening receipt photo, and checks the summary built for a closing print. Each test starts from a
 * permitted login with reference rows stored. It reads the stub server's recorded requests,
 * usually the last one, to see what the screen sent, while database helpers confirm what was kept
 * locally. The main looper is idled after clicks because the outcome becomes visible only once
 * work queued on it has run.
 */
package br.com.selrino.gestor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.gallery.GalleryActivity;
import br.com.selrino.gestor.enums.EnumCashierPrintMode;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.login.LoginActivity;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Open a cashier, close it. Begins behind the licence check (permitted login). */
@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {

    private DatabaseHelper mDb;
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.runIoInPlace();
        mServer = TestSupport.restartServer();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeReferenceRows(mDb);
    }

    private CashierActivity launch(Intent intent) {
        CashierActivity activity = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        // Clearing the dialog record after launch means getLatestDialog later returns only dialogs
        // opened by the test's own clicks.
        ShadowDialog.reset();
        return activity;
    }

    @Test
    public void opensACashierFromTheTypedAmountAndGoesHome() throws Exception {
        // With NO_CASHIER_MODE the screen opens a new cashier; without it, as in the closing test,
        // it closes the current one.
        CashierActivity activity = launch(new Intent(ApplicationProvider.getApplicationContext(), CashierActivity.class)
                .putExtra(CashierActivity.NO_CASHIER_MODE, true));
        EditText amount = activity.findViewById(R.id.cashierAmount);
        // The field reads digits as cents: 15000 shows as R$ 150,00 and is sent as 150.0.
        amount.setText("15000");
        assertEquals("R$ 150,00", amount.getText().toString());

        activity.getBinding().submitButton.performClick();
        ShadowLooper.idleMainLooper();

        // The opening request is the last one recorded, and its form carries the amount as a
        // decimal string.
        assertEquals("150.0", mServer.requests().get(mServer.requests().size() - 1).form().get("openingAmount"));
        Cashier stored = new CashierHelper(mDb).getCurrentCashier().call();
        assertEquals(150.0, stored.getTotalAmount(), 0.001);
        assertFalse(stored.isClosed());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
        // Home is started with initialSync set to true, and the cashier screen finishes itself.
        assertTrue(next.getBooleanExtra("initialSync", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesTheCashierWithItsSummaryAndWipesTheDay() throws Exception {
        // An open cashier holding 100.0, launched without NO_CASHIER_MODE, makes the screen a
        // closing form.
        Cashier cashier = TestSupport.openCashier(mDb, 100.0);
        CashierActivity activity = launch(new Intent(ApplicationProvider.getApplicationContext(), CashierActivity.class));
        ((EditText) activity.findViewById(R.id.cashierObservation)).setText("Sem ocorrências");

        // Idling first lets queued start-up work run before the click. The submit then asks for
        // confirmation in an AlertDialog, and its positive button sends the close.
        ShadowLooper.idleMainLooper();
        activity.getBinding().submitButton.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        StubServer.Request close = mServer.requests().get(mServer.requests().size() - 1);
        // The close request targets establishment 10 and this cashier's id, and its form carries
        // account 2 and the printed summary naming the operator.
        assertEquals("/1/establishment/10/cashiers/" + cashier.getCashierId() + "/close", close.path());
        assertEquals("2", close.form().get("accountId"));
        assertTrue(close.form().get("closingPrintAbstract").contains("Operador: Ana Operadora"));
        Cashier closed = new CashierHelper(mDb).getCurrentCashier().call();
        assertTrue(closed.isClosed());
        assertEquals("Sem ocorrências", closed.getClosingObservation());
        // Closing empties the transaction table, and a text of the closed cashier including its R$
        // 100,00 amount is kept in preferences.
        assertEquals(0, mDb.getTransactionDao().countOf());
        assertTrue(new CurrentUserSharedPreferences(activity).getCurrentClosedCashier().contains("R$ 100,00"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLogoutOnTheOpenCashierScreenLeavesForTheLogin() throws Exception {
        TestSupport.openCashier(mDb, 100.0);
        TestSupport.openServerSession();
        // Withdrawal is enabled in the settings for establishment 10. With a cashier and a server
        // session open, the logout menu must still go to LoginActivity and clear both users and
        // sessions.
        new SettingsHelper(ApplicationProvider.getApplicationContext()).saveState(
                TestSupport.GSON.fromJson("{\"establishmentId\":10,\"withdrawal\":1}", EstablishmentSetting.class));
        CashierActivity activity = launch(new Intent(ApplicationProvider.getApplicationContext(), CashierActivity.class));
        ShadowLooper.idleMainLooper();

        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        ShadowLooper.idleMainLooper();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, mDb.getUserDao().countOf());
        assertEquals(0, mDb.getSessionDao().countOf());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingReceiptPhotoIsShownSentAndItsAttachmentKept() throws Exception {
        // A camera photo whose name is stored among the cashier receipt picture names becomes an
        // attachment of the opening form.
        TestSupport.cameraPhoto("CAIXA_20261217_080000");
        CurrentUserSharedPreferences prefs = new CurrentUserSharedPreferences(ApplicationProvider.getApplicationContext());
        prefs.setCashierReceiptPictureNames(new HashSet<>(Collections.singleton("CAIXA_20261217_080000")));
        CashierActivity activity = launch(new Intent(ApplicationProvider.getApplicationContext(), CashierActivity.class)
                .putExtra(CashierActivity.NO_CASHIER_MODE, true));

        // The attachments button opens GalleryActivity, passing those names in a bundle under
        // EXTRA_PICTURE_NAMES.
        activity.getBinding().viewAttachments.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("CAIXA_20261217_080000", gallery.getBundleExtra("EXTRA_PICTURE_NAMES")
                .getStringArrayList(OpenCashierFragment.PICTURE_NAMES_KEY).get(0));
        activity.getBinding().submitButton.performClick();
        ShadowLooper.idleMainLooper();

        // Attachments are sent as a JSON array with one entry. Afterwards the stored cashier lists
        // abertura-1.jpg among its opening attachments, and the receipt names in preferences are
        // emptied.
        String sent = mServer.requests().get(mServer.requests().size() - 1).form().get("arrayAttachments");
        assertEquals(1, TestSupport.GSON.fromJson(sent, String[].class).length);
        assertTrue(new CashierHelper(mDb).getCurrentCashier().call().getOpeningAttachments().contains("abertura-1.jpg"));
        assertTrue(prefs.getCashierReceiptPictureNames().isEmpty());
    }

    @Test
    public void summaryPaymentTypesLeaveOutTheOpeningAndBothCashDrainCategories() throws Exception {
        // Three transactions on this cashier: 50 by method 2 in category 1, 30 by method 1 in
        // category 5, and -10 by method 1 in category 4.
        Cashier cashier = TestSupport.openCashier(mDb, 100.0);
        TransactionHelper transactions = new TransactionHelper(mDb, new FinancialHelper(mDb));
        for (String row : new String[]{"{transactionId:'r1',amount:50,paymentMethodId:2,categoryId:1}",
                "{transactionId:'s1',amount:30,paymentMethodId:1,categoryId:5}",
                "{transactionId:'d1',amount:-10,paymentMethodId:1,categoryId:4}"}) {
            Transaction t = TestSupport.GSON.fromJson(row, Transaction.class);
            t.setCashierId(cashier.getCashierId());
            t.setTransactionDateTime("2026-12-17 10:00:00");
            transactions.create(t).call();
        }
        // A closing time is set on the in-memory cashier, and the summary is then generated from
        // it.
        cashier.setClosingDateTime("2026-12-17 18:00:00");

        PrintOutCashier summary = new CashierHelper(mDb).generateClosingCashierPrintOut(cashier, "Banco", "Ana Operadora",
                transactions, new ServiceOrderHelper(mDb, new SettingsHelper(ApplicationProvider.getApplicationContext()), null, null),
                new ServiceOrderServiceHelper(mDb), new VehicleHelper(mDb), EnumCashierPrintMode.CASHIER_PRINT_MODE_SIMPLIFIED);

        // Only the category-1 row counts: the opening amount and the rows in categories 4 and 5
        // are left out, so exactly one payment type remains, the debit card one for method 2.
        assertEquals(1, summary.getPaymentTypes().size());
        assertEquals("Cartão de débito", summary.getPaymentTypes().get(0).getDescription());
    }
}

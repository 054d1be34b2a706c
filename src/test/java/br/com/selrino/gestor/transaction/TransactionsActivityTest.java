/*
 * Builds the transaction screen over a login, reference rows and a cashier opened with 100.0. It
 * fills the create tab through create() and reads the stored rows back through stored(). Each test
 * covers one kind of transaction or a refusal: a card receipt with its fee row, zero and over-cash
 * expenses, a cash drain between two accounts, and an expense that must carry the receipt photo
 * the settings ask for.
 */
package br.com.selrino.gestor.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import android.widget.Spinner;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Create a receipt, an expense or a cash drain, stored unsynced. Behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsActivityTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runIoInPlace();
        TestSupport.restartServer();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeReferenceRows(mDb);
        // The cashier holds 100.0, the limit the expense test works against.
        TestSupport.openCashier(mDb, 100.0);
    }

    /** Fills the create tab (type by its label, payment by position, amount typed) and confirms. */
    private TransactionsActivity create(String type, int payment, String typedAmount) {
        // Clears earlier dialogs, so getLatestDialog below can only return one shown by this
        // call's activity.
        ShadowDialog.reset();
        TransactionsActivity activity = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Spinner types = activity.findViewById(R.id.transactionType);
        // Matches the spinner entry by its label; if none matches the selection stays as built,
        // and if several match the last one wins.
        for (int i = 0; i < types.getCount(); i++) {
            if (type.equals(types.getItemAtPosition(i))) {
                types.setSelection(i);
            }
        }
        // Lets work posted by the type selection run before the payment type and amount are set.
        ShadowLooper.idleMainLooper();
        ((Spinner) activity.findViewById(R.id.transactionPaymentType)).setSelection(payment);
        ((EditText) activity.findViewById(R.id.transactionAmount)).setText(typedAmount);
        activity.getBinding().submitButton.performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog is clicked only when it is showing; on a refusal the activity is
        // returned so its message can be checked.
        if (confirm != null && confirm.isShowing()) {
            confirm.getActionButton(DialogAction.POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private List<Transaction> stored() throws Exception {
        // Ordered by transactionId, so index 0 is the first row stored; rows with categoryId 3 are
        // never counted, so after the refused tries the size is 0.
        return mDb.getTransactionDao().queryBuilder().orderBy("transactionId", true).where()
                .ne("categoryId", 3).query();
    }

    @Test
    public void receiptByCardIsStoredUnsyncedWithItsFee() throws Exception {
        // Payment position 1 with typed 5000 is stored as a receipt of 50.0.
        TransactionsActivity activity = create("Receita", 1, "5000");

        List<Transaction> rows = stored();
        assertEquals(2, rows.size());
        assertEquals(50.0, rows.get(0).getAmount(), 0.001);
        // The fee row of -0.75 is 1.5% of 50.0 and is stored right after the receipt.
        assertEquals(-0.75, rows.get(1).getAmount(), 0.001);
        assertFalse(rows.get(0).isSynced());
        // The last transaction's text, with the amount in Brazilian format.
        assertEquals("Receita de R$ 50,00", new CurrentUserSharedPreferences(activity).getCurrentTransaction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroAndExpensesAboveTheCashAreRefused() throws Exception {
        TransactionsActivity zero = create("Receita", 0, "0");
        assertTrue(TestSupport.showsText(zero, "valor não pode ser zero"));

        // 150.0 exceeds the 100.0 opened in the cashier, so it is refused; 40.0 below fits and is
        // stored as negative.
        TransactionsActivity expense = create("Despesa", 0, "15000");
        assertTrue(TestSupport.showsText(expense, "não existe essa quantia em dinheiro no caixa"));
        assertEquals(0, stored().size());

        create("Despesa", 0, "4000");
        assertEquals(-40.0, stored().get(0).getAmount(), 0.001);
    }

    @Test
    public void cashDrainMovesMoneyFromTheCashierToTheChosenAccount() throws Exception {
        // A drain of 30.0 gives two rows in order: -30.0 from account 1, then 30.0 into account 2.
        create("Sangria", 0, "3000");

        List<Transaction> rows = stored();
        assertEquals(2, rows.size());
        assertEquals(-30.0, rows.get(0).getAmount(), 0.001);
        assertEquals(1, rows.get(0).getAccountId());
        assertEquals(30.0, rows.get(1).getAmount(), 0.001);
        assertEquals(2, rows.get(1).getAccountId());
    }

    @Test
    public void expenseNeedsTheReceiptPhotoTheSettingsAskForAndKeepsIt() throws Exception {
        SettingsHelper settings = new SettingsHelper(ApplicationProvider.getApplicationContext());
        EstablishmentSetting setting = settings.getState().call();
        // Turns on the receipt requirement before the activity is built, so create() runs under
        // it.
        setting.setRequireReceiptExpense(1);
        settings.saveState(setting);
        TransactionsActivity withoutPhoto = create("Despesa", 0, "1000");
        assertTrue(TestSupport.showsText(withoutPhoto, withoutPhoto.getString(R.string.message_expense_receipt_required)));

        // Writes the photo file and stores its name in the preferences, where the screen looks for
        // it.
        File photo = TestSupport.cameraPhoto("TRANSACAO_20261217_090000");
        CurrentUserSharedPreferences prefs = new CurrentUserSharedPreferences(withoutPhoto);
        prefs.setTransactionReceiptPictureName("TRANSACAO_20261217_090000");
        create("Despesa", 0, "1000");

        assertEquals(photo.getAbsolutePath(), stored().get(0).getAttachmentUri());
        // Saving clears the stored name, so the next expense does not pick up this photo.
        assertEquals("", prefs.getTransactionReceiptPictureName());
    }
}

/*
 * Tests InvoicePaymentActivity, opened on date for an invoice stored with its client. open, submit
 * and confirm mirror the user's steps: open the screen, pick a payment method and tap submit, then
 * press the dialog's positive button. Each idles the looper so the effects land. The tests cover a
 * payment that stores a transaction and creates the next invoice, penalties applied only after the
 * tolerance, closing a post-paid invoice before paying it, a missing payment method, and receipt
 * or RPS requests for a client with no data filled in.
 */
package br.com.selrino.gestor.invoice.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Pay an invoice; the penalty, the post-paid closing and the checks before paying. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePaymentActivityTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        // IO runs in place, so saves done by the activity are in the database when the asserts
        // run.
        TestSupport.runIoInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeFinance(mDb);
    }

    /**
     * Today plus the given days, in the app's date format. Negative values give past due dates.
     */
    private static String day(int fromToday) {
        return DateTimeUtil.getCurrentDateTime().plusDays(fromToday).toString(DateTimeUtil.getDateFormatter());
    }

    private static InvoicePaymentActivity open(Invoice invoice) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InvoicePaymentActivity.class)
                .putExtra(InvoicePaymentActivity.EXTRA_INVOICE_ID, invoice.getInvoiceId())
                .putExtra(InvoicePaymentActivity.EXTRA_IS_ON_DATE, true);
        // Idles so that the invoice and the amount are loaded before they are read.
        InvoicePaymentActivity activity = Robolectric.buildActivity(InvoicePaymentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Picks a payment method (position 0 is the "--" placeholder) and taps the submit button. */
    private static MaterialDialog submit(InvoicePaymentActivity activity, int method) {
        ((Spinner) activity.findViewById(R.id.paymentType)).setSelection(method);
        activity.getBinding().submitButton.performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog shown. The caller ticks its boxes and then confirms.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String amount(InvoicePaymentActivity activity) {
        return activity.getBinding().transactionAmount.getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void payingStoresTheTransactionPaysTheInvoiceAndMakesTheNextOne() throws Exception {
        // An invoice of 100.0, due three days ahead.
        Invoice invoice = TestSupport.storeClientWithInvoice(mDb, new Client(), "120260101080000", "Ana Mensal", day(3));
        InvoicePaymentActivity activity = open(invoice);
        assertEquals("R$ 100,00", amount(activity));

        MaterialDialog dialog = submit(activity, 1);
        ((CheckBox) dialog.getCustomView().findViewById(R.id.checkPrintedReceipt)).setChecked(true);
        confirm(dialog);

        Invoice paid = new InvoiceHelper(mDb).getInvoice(invoice.getInvoiceId()).call();
        // Paying moves the invoice to situation 2 and links it to the new transaction.
        assertEquals(2, paid.getSituationId());
        Transaction tx = mDb.getTransactionDao().queryForEq("transactionId", paid.getTransactionId()).get(0);
        assertEquals(100.0, tx.getAmount(), 0.001);
        assertEquals(5, tx.getCashierId());
        // The only open invoice left is the new one. It is due a month after the paid one's due
        // date, on the 10th: a due date of the 13th in one month gives the 10th of the next.
        List<Invoice> open = mDb.getInvoiceDao().queryForEq("situationId", 1);
        assertEquals(1, open.size());
        assertEquals(DateTimeUtil.getCurrentDateTime().plusDays(3).plusMonths(1).withDayOfMonth(10)
                .toString(DateTimeUtil.getDateFormatter()) + " 00:00:00", open.get(0).getDueDateTime());
        // After paying, the activity goes back to the home screen.
        assertEquals(InitialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private Invoice store(Client client, String id, String name, int dueFromToday) throws Exception {
        return TestSupport.storeClientWithInvoice(mDb, client, id, name, day(dueFromToday));
    }

    /**
     * A client with tolerance days, a penalty value and a penalty type.
     */
    private static Client penalty(int toleranceDays, double penalty, int type) {
        Client client = new Client();
        client.setToleranceDays(toleranceDays);
        client.setPenalty(penalty);
        client.setPenaltyType(type);
        return client;
    }

    @Test
    public void thePenaltyIsAddedOnlyPastTheDueDateAndItsTolerance() throws Exception {
        // Ten days late is past the 5-day tolerance. With type 2 the penalty is 10% of 100, so the
        // total is 110,00 and the penalty field shows "10%".
        InvoicePaymentActivity percentage = open(store(penalty(5, 10.0, 2), "11", "Beto", -10));
        assertEquals("R$ 110,00", amount(percentage));
        assertEquals("10%", percentage.getBinding().penalty.getText().toString());
        // With type 1 the 7.5 is added as an amount: 100 + 7.50 = 107,50.
        assertEquals("R$ 107,50", amount(open(store(penalty(5, 7.5, 1), "12", "Caio", -10))));
        // Ten days late is inside a 15-day tolerance, so no penalty is added and the field is
        // hidden.
        InvoicePaymentActivity withinTolerance = open(store(penalty(15, 10.0, 2), "13", "Dani", -10));
        assertEquals("R$ 100,00", amount(withinTolerance));
        assertEquals(View.GONE, withinTolerance.getBinding().penalty.getVisibility());
    }

    @Test
    public void aPostPaidInvoiceWithItsClosingAheadIsClosedFirstAndTheNextOneMade() throws Exception {
        Client postPaid = new Client();
        // Client type 4 with 5 closing days, which the test name treats as post-paid.
        postPaid.setClientTypeId(4);
        postPaid.setClosingDays(5);
        Invoice invoice = store(postPaid, "14", "Edu", 10);
        // A closing date five days ahead with a 30.0 closing amount gives 100 + 30 = 130,00. The
        // button shows the close title until the invoice is closed.
        invoice.setClosingDateTime(day(5) + " 00:00:00");
        invoice.setClosingAmount(30.0);
        new InvoiceHelper(mDb).updateInvoice(invoice).call();
        InvoicePaymentActivity activity = open(invoice);
        assertEquals("R$ 130,00", amount(activity));
        assertEquals(activity.getString(R.string.title_close_invoice), activity.getBinding().submitButton.getText().toString());

        // Confirming closes the invoice rather than paying it. The button then offers payment, and
        // the closing date is moved to today.
        confirm(submit(activity, 1));

        assertEquals(activity.getString(R.string.vehicle_to_receive_confirm_button_label),
                activity.getBinding().submitButton.getText().toString());
        assertEquals(day(0), new InvoiceHelper(mDb).getInvoice(invoice.getInvoiceId()).call().getClosingDateTime().substring(0, 10));
        // The next post-paid invoice is due a month after this one's due date, on the 10th.
        Invoice next = new InvoiceHelper(mDb).getLastOpenPostPaidInvoice("14").call();
        String due = DateTimeUtil.getCurrentDateTime().plusDays(10).plusMonths(1).withDayOfMonth(10).toString(DateTimeUtil.getDateFormatter());
        assertEquals(due + " 00:00:00", next.getDueDateTime());
        // Two invoices are open: the closed but unpaid one and the new one.
        assertEquals(2, mDb.getInvoiceDao().queryForEq("situationId", 1).size());
    }

    @Test
    public void withNoPaymentMethodChosenNothingIsPaid() throws Exception {
        Invoice invoice = store(new Client(), "15", "Fabi", 3);
        InvoicePaymentActivity activity = open(invoice);

        // Position 0 is the placeholder, so submitting shows an error.
        submit(activity, 0);

        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.payment_not_selected)));
        // The invoice stays in situation 1, unpaid.
        assertEquals(1, new InvoiceHelper(mDb).getInvoice(invoice.getInvoiceId()).call().getSituationId());
    }

    @Test
    public void anEmailReceiptOrAnRpsWithoutTheClientsDataAsksToFillTheClientIn() throws Exception {
        SettingsHelper settings = new SettingsHelper(ApplicationProvider.getApplicationContext());
        EstablishmentSetting setting = settings.getState().call();
        // Turns on automatic RPS generation for invoices.
        setting.setRpsAutomaticGenerate("{\"invoices\":1}");
        settings.saveState(setting);
        // A client created from new Client(), with no contact data filled in.
        Invoice invoice = store(new Client(), "16", "Gil", 3);
        InvoicePaymentActivity activity = open(invoice);

        MaterialDialog dialog = submit(activity, 1);
        ((CheckBox) dialog.getCustomView().findViewById(R.id.checkReceipt)).setChecked(true);
        confirm(dialog);
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.message_receipt)));

        dialog = submit(activity, 1);
        ((CheckBox) dialog.getCustomView().findViewById(R.id.checkInvoice)).setChecked(true);
        confirm(dialog);
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.message_invoice)));
        assertEquals(1, new InvoiceHelper(mDb).getInvoice(invoice.getInvoiceId()).call().getSituationId());
    }
}

/*
 * Tests LastPaidInvoiceActivity for the paid invoice of client c-10-1. setUp stores the client,
 * then stores the invoice and its transaction directly as rows. Tests open the screen the way the
 * paid list does, with the invoice as a parcelable. They cover sending the receipt by email
 * through the server, sending it for an invoice paid in the app after an automatic sync, a refused
 * or malformed address, changing the payment method, and the messaging-app receipt. The server's
 * request log shows what was sent.
 */
package br.com.selrino.gestor.invoice.lastpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Transaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import androidx.test.core.content.pm.PackageInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The last paid invoice of the seed's client: send its receipt, change its payment method, WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class LastPaidInvoiceActivityTest {

    private DatabaseHelper mDb;
    /**
     * A fresh StubServer per test, so its request log holds only this test's calls.
     */
    private StubServer mServer;

    /** The seed's client c-10-1 and its paid invoice with the transaction, as the sync stores them. */
    @Before
    public void setUp() throws Exception {
        // Runs IO work in place, so loads and saves finish before the next line.
        TestSupport.runIoInPlace();
        mServer = TestSupport.restartServer();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeFinance(mDb);
        Client client = new Client();
        client.setClientId("c-10-1");
        client.setName("João Mensalista");
        client.setEmail("joao@example.com");
        client.setClientTypeId(2);
        // The phones are stored as a JSON array string.
        client.setPhones("[\"11988887777\"]");
        new ClientHelper(mDb).createOrUpdateClient(client).call();
        storePaid("20260105103000");
    }

    /** A paid invoice of c-10-1 and its transaction, both named after their date-time (yyyyMMddHHmmss). */
    private void storePaid(String at) throws Exception {
        // Takes the yyyy, MM and dd digits of at, giving "yyyy-MM-dd 10:30:00".
        String date = at.substring(0, 4) + "-" + at.substring(4, 6) + "-" + at.substring(6, 8) + " 10:30:00";
        // Situation 2 is the state that paying gives an invoice in InvoicePaymentActivityTest.
        TestSupport.stored(mDb.getInvoiceDao(), Invoice.class, "{\"invoiceId\":\"c-10-1" + at + "\",\"clientId\":"
                + "\"c-10-1\",\"userId\":1,\"invoiceDateTime\":\"" + at + "\",\"dueDateTime\":\"2026-01-10 00:00:00\","
                + "\"amount\":250.0,\"situationId\":2,\"paymentDateTime\":\"" + date + "\",\"transactionId\":\"15" + at + "\"}");
        TestSupport.stored(mDb.getTransactionDao(), Transaction.class, "{\"transactionId\":\"15" + at + "\",\"sourceId\":"
                + "\"c-10-1" + at + "\",\"amount\":250.0,\"transactionDateTime\":\"" + date + "\",\"paymentMethodId\":1,"
                + "\"accountId\":1,\"categoryId\":2,\"situationId\":1,\"userId\":1,\"cashierId\":5}");
    }

    private LastPaidInvoiceActivity open() throws Exception {
        // Opens the first invoice that getAllPaidInvoices returns.
        return open(new InvoiceHelper(mDb).getAllPaidInvoices().call().get(0).getInvoice());
    }

    /** Opened as the paid-invoice list opens it. */
    private LastPaidInvoiceActivity open(Invoice paid) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LastPaidInvoiceActivity.class)
                .putExtra(LastPaidInvoiceActivity.EXTRA_LAST_PAID_INVOICE, paid);
        LastPaidInvoiceActivity activity = Robolectric.buildActivity(LastPaidInvoiceActivity.class, intent).setup().get();
        // Lets work posted during setup finish before the test reads the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Opens the email dialog from the menu, types the address, confirms, then idles so the result
     * is shown.
     */
    private static void sendTo(LastPaidInvoiceActivity activity, String email) {
        shadowOf(activity).clickMenuItem(R.id.action_send_receipt_by_email);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(email);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theReceiptIsSentByEmailThroughTheServer() throws Exception {
        LastPaidInvoiceActivity activity = open();
        // The stored 250.0 is shown as "250,00".
        assertTrue(TestSupport.showsText(activity, "250,00"));

        sendTo(activity, "joao@example.com");

        assertTrue(TestSupport.showsText(activity, "Recibo da fatura de João Mensalista enviado para joao@example.com."));
        // The last request recorded. Its path carries the client c-10-1 and the invoice id,
        // "c-10-1" + "20260105103000".
        StubServer.Request sent = mServer.requests().get(mServer.requests().size() - 1);
        assertEquals("/1/establishment/10/clients/c-10-1/invoices/c-10-120260105103000/send", sent.path());
        assertEquals("joao@example.com", sent.form().get("email"));
    }

    @Test
    public void theReceiptOfAnInvoicePaidInTheAppIsSentAfterTheSync() throws Exception {
        // Creates a recurring client through its form. The values line up with the ids by index.
        Activity form = Robolectric.buildActivity(AddEditRecurringClientActivity.class).setup().get();
        String[] values = {"Lia Recorrente", "25000", "10", "3", "10/01/2030"};
        int[] ids = {R.id.name, R.id.invoiceValue, R.id.dueDay, R.id.closing, R.id.firstInvoiceDate};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.submitButton).performClick();
        Client lia = mDb.getClientDao().queryForEq("name", "Lia Recorrente").get(0);
        // Opens the payment of Lia's first invoice, on date.
        Intent pay = new Intent(ApplicationProvider.getApplicationContext(), InvoicePaymentActivity.class)
                .putExtra(InvoicePaymentActivity.EXTRA_INVOICE_ID, mDb.getInvoiceDao().queryForEq("clientId", lia.getClientId()).get(0).getInvoiceId())
                .putExtra(InvoicePaymentActivity.EXTRA_IS_ON_DATE, true);
        InvoicePaymentActivity payment = Robolectric.buildActivity(InvoicePaymentActivity.class, pay).setup().get();
        ShadowLooper.idleMainLooper();
        ((Spinner) payment.findViewById(R.id.paymentType)).setSelection(1);
        payment.getBinding().submitButton.performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The automatic sync runs after the payment and before the receipt is asked for, so the
        // send comes after the sync, as the test's name says.
        TestSupport.syncAutomatically();

        // Lia's invoice in situation 2, the one the payment just settled.
        LastPaidInvoiceActivity activity = open(mDb.getInvoiceDao().queryBuilder().where()
                .eq("clientId", lia.getClientId()).and().eq("situationId", 2).queryForFirst());
        sendTo(activity, "lia@example.com");

        assertTrue(TestSupport.showsText(activity, "Recibo da fatura de Lia Recorrente enviado para lia@example.com."));
    }

    @Test
    public void aBadAddressIsNotSentAndTheServersRefusalIsShown() throws Exception {
        // A second paid invoice, stored only in the database. The server's later answer to the
        // send is the not-found refusal.
        storePaid("20260205103000");
        LastPaidInvoiceActivity activity = open();

        // The malformed address is rejected in the app: a toast, and no request at all.
        sendTo(activity, "joao@");
        assertEquals(activity.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.requests().isEmpty());

        sendTo(activity, "joao@example.com");
        assertTrue(TestSupport.showsText(activity, "Fatura não encontrada."));
    }

    @Test
    public void changingThePaymentMethodUpdatesTheTransaction() throws Exception {
        LastPaidInvoiceActivity activity = open();

        ((Spinner) activity.findViewById(R.id.paymentType)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, mDb.getTransactionDao().queryForEq("transactionId", "1520260105103000").get(0).getPaymentMethodId());
    }

    @Test
    public void theWhatsAppReceiptGoesToTheClientsPhone() throws Exception {
        LastPaidInvoiceActivity activity = open();
        // Installs the messaging app's package, so the activity finds it on the device.
        shadowOf(activity.getPackageManager()).installPackage(PackageInfoBuilder.newBuilder().setPackageName("com.whatsapp").build());

        shadowOf(activity).clickMenuItem(R.id.action_send_receipt_by_whatsapp);

        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // 55 is put before the stored 11988887777. The name is form-encoded into the text, with +
        // for the space and %C3%A3 for ã.
        assertTrue(whatsApp.getDataString().startsWith("https://api.whatsapp.com/send?phone=5511988887777&text="));
        assertTrue(whatsApp.getDataString().contains("Jo%C3%A3o+Mensalista"));
    }
}

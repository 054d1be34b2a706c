/*
 * Fills the four client forms (rotary, recurring, post-paid and post-paid with services) and
 * checks what each stores in the client table, and for the three invoice forms also in the invoice
 * table. Typing a CEP fills the address fields by the time setText returns, and the tests assert
 * on them straight away. Refusal tests store one client first, then use refuses to show that a
 * submit with one bad field keeps the form open, stores nothing and shows the expected message.
 * Each step restores the previous field before breaking the next. Editing a stored client updates
 * that row instead of adding one.
 */
package br.com.selrino.gestor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.client.addeditpostpaid.AddEditPostPaidClientActivity;
import br.com.selrino.gestor.client.addeditpostpaidwithservices.AddEditPostPaidClientWithServicesActivity;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.client.history.ClientHistoryActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Vehicle;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The four client forms, their checks and the address by CEP. */
@RunWith(RobolectricTestRunner.class)
public class ClientFormsTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        TestSupport.restartServer();
        mDb = TestSupport.permittedLogin();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        field(activity, id).setText(text);
    }

    /**
     * Reads all client rows afresh from the DAO, so each call sees what the form has just written.
     */
    private List<Client> clients() throws Exception {
        return mDb.getClientDao().queryForAll();
    }

    @Test
    public void rotaryClientIsStoredUnsyncedWithItsPlateAndTheAddressOfItsCep() throws Exception {
        AddEditRotaryClientActivity activity = Robolectric.buildActivity(AddEditRotaryClientActivity.class).setup().get();
        type(activity, R.id.name, "Rita Rotativa");
        type(activity, R.id.cpf, "52998224725");
        type(activity, R.id.email, "rita@example.com");
        type(activity, R.id.phone, "11987654321");
        type(activity, R.id.plate, "ABC1D23");
        // A plate joins the client only once addPlate is pressed, and it is stored as a one-item
        // JSON array.
        activity.findViewById(R.id.addPlate).performClick();

        // The CEP lookup fills street, district, city and state with no further step.
        type(activity, R.id.cep, "01001000");
        assertEquals("Praça da Sé", field(activity, R.id.street).getText().toString());
        assertEquals("Sé", field(activity, R.id.district).getText().toString());
        assertEquals("São Paulo", field(activity, R.id.city).getText().toString());
        assertEquals("SP", field(activity, R.id.uf).getText().toString());
        activity.findViewById(R.id.submitButton).performClick();

        assertTrue(activity.isFinishing());
        Client client = clients().get(0);
        assertEquals("Rita Rotativa", client.getName());
        // The CPF is kept as the typed digits, whereas the CNPJ in the invoice forms is stored
        // formatted with dots, slash and dash.
        assertEquals("52998224725", client.getDocumentId());
        assertEquals("[\"ABC1D23\"]", client.getVehicles());
        assertEquals("[\"11987654321\"]", client.getPhones());
        assertEquals("Praça da Sé", client.getStreet());
        // Rotary clients get type 1 and permission on all seven weekdays, and are stored unsynced.
        assertEquals(Integer.valueOf(1), client.getClientTypeId());
        assertEquals("[1,2,3,4,5,6,7]", client.getWeekDaysPermissionArray().toString());
        assertFalse(client.isSynced());
    }

    /** Fills and submits an invoice form: a CNPJ client, R$ 250,00 due on 10/01/2030 (3 days' closing). */
    private Invoice submitInvoiceForm(Class<? extends Activity> form, int type) throws Exception {
        // Launches the form fresh. The overload below takes an already set-up activity, so a test
        // can fill extra fields first.
        return submitInvoiceForm(Robolectric.buildActivity(form).setup().get(), type);
    }

    private Invoice submitInvoiceForm(Activity activity, int type) throws Exception {
        type(activity, R.id.name, "Paula Fatura");
        activity.findViewById(R.id.rdbCnpj).performClick();
        type(activity, R.id.cnpj, "11222333000181");
        // 25000 is typed as cents and gives an invoice amount of 250.0.
        type(activity, R.id.invoiceValue, "25000");
        type(activity, R.id.dueDay, "10");
        // A closing of 3 with due day 10 puts the first invoice's closing three days earlier, on
        // day 7, which the post-paid tests check.
        type(activity, R.id.closing, "3");
        type(activity, R.id.firstInvoiceDate, "10/01/2030");
        activity.findViewById(R.id.submitButton).performClick();

        assertTrue(activity.isFinishing());
        Client client = clients().get(0);
        // The caller passes the type id the form should write: 2 for recurring, 4 for post-paid
        // and 5 for post-paid with services.
        assertEquals(Integer.valueOf(type), client.getClientTypeId());
        assertEquals("11.222.333/0001-81", client.getDocumentId());
        assertFalse(client.isSynced());
        Invoice invoice = mDb.getInvoiceDao().queryForAll().get(0);
        assertEquals(client.getClientId(), invoice.getClientId());
        assertEquals(250.0, invoice.getAmount(), 0.001);
        assertTrue(invoice.getDueDateTime().startsWith("2030-01-10"));
        return invoice;
    }

    @Test
    public void recurringClientIsStoredWithItsFirstInvoiceAndEveryWeekday() throws Exception {
        submitInvoiceForm(AddEditRecurringClientActivity.class, 2);
        assertEquals("[1,2,3,4,5,6,7]", clients().get(0).getWeekDaysPermissionArray().toString());
    }

    @Test
    public void postPaidClientIsStoredWithItsFirstInvoiceClosingBeforeItsDueDate() throws Exception {
        assertTrue(submitInvoiceForm(AddEditPostPaidClientActivity.class, 4).getClosingDateTime().startsWith("2030-01-07"));
    }

    @Test
    public void postPaidWithServicesClientIsStoredWithItsFirstInvoice() throws Exception {
        assertTrue(submitInvoiceForm(AddEditPostPaidClientWithServicesActivity.class, 5).getClosingDateTime().startsWith("2030-01-07"));
    }

    @Test
    public void aCardNumberTooLongToReadIsLeftOutOfThePostPaidClient() throws Exception {
        Activity activity = Robolectric.buildActivity(AddEditPostPaidClientActivity.class).setup().get();
        // An eleven-digit card is pressed into the card list, yet after submit the stored client's
        // card list must be empty.
        type(activity, R.id.card, "99999999999");
        activity.findViewById(R.id.addCard).performClick();

        submitInvoiceForm(activity, 4);
        assertTrue(clients().get(0).getCardsList().isEmpty());
    }

    /** Submits the form and tells whether it shows this message; nothing may have been stored. */
    private boolean refuses(Activity activity, int message) throws Exception {
        activity.findViewById(R.id.submitButton).performClick();
        // Expecting exactly one client works because each refusal test stores one client before
        // opening the form, so any save would make it two.
        return !activity.isFinishing() && clients().size() == 1
                && TestSupport.showsText(activity, activity.getString(message));
    }

    @Test
    public void rotaryFormRefusesBadDocumentsNameEmailPhoneAndPlate() throws Exception {
        // This stored client already owns the valid CPF and the email used below, giving the
        // duplicate checks something to match.
        Client other = new Client();
        other.setClientId("9");
        other.setDocumentId("52998224725");
        other.setEmail("used@example.com");
        new ClientHelper(mDb).createOrUpdateClient(other).call();
        AddEditRotaryClientActivity activity = Robolectric.buildActivity(AddEditRotaryClientActivity.class).setup().get();
        type(activity, R.id.name, "Rita Rotativa");

        // All-equal digits fail the CPF check digits, while the valid CPF that follows is refused
        // only as a duplicate.
        type(activity, R.id.cpf, "11111111111");
        assertTrue(refuses(activity, R.string.cpf_format_error));
        type(activity, R.id.cpf, "52998224725");
        assertTrue(refuses(activity, R.string.document_cpf_exists));
        activity.findViewById(R.id.rdbCnpj).performClick();
        // The last two digits are wrong CNPJ check digits.
        type(activity, R.id.cnpj, "11222333000100");
        assertTrue(refuses(activity, R.string.cnpj_format_error));
        // Clearing both CNPJ and name leaves the name check as the only failure.
        type(activity, R.id.cnpj, "");
        type(activity, R.id.name, "");
        assertTrue(refuses(activity, R.string.name_required));
        type(activity, R.id.name, "Rita Rotativa");
        type(activity, R.id.email, "rita@");
        assertTrue(refuses(activity, R.string.email_format_error));
        type(activity, R.id.email, "used@example.com");
        assertTrue(refuses(activity, R.string.email_exists));
        type(activity, R.id.email, "");
        // A phone that is too short is reported with the phone-required message, not a format one.
        type(activity, R.id.phone, "1234");
        assertTrue(refuses(activity, R.string.phone_required));
        type(activity, R.id.phone, "");

        // A bad plate only sets an error on its layout and is not added. The submit that follows
        // succeeds, and the new client, the second row, has an empty vehicle list.
        type(activity, R.id.plate, "AB12");
        activity.findViewById(R.id.addPlate).performClick();
        assertEquals(activity.getString(R.string.plate_wrong_format_warning),
                ((TextInputLayout) activity.findViewById(R.id.tiPlate)).getError().toString());
        activity.findViewById(R.id.submitButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("[]", clients().get(1).getVehicles());
    }

    @Test
    public void invoiceFormsRequireTheirInvoiceFields() throws Exception {
        // An empty client is stored so that refuses can count one row.
        new ClientHelper(mDb).createOrUpdateClient(new Client()).call();
        Activity recurring = Robolectric.buildActivity(AddEditRecurringClientActivity.class).setup().get();
        type(recurring, R.id.name, "Paula Fatura");
        assertTrue(refuses(recurring, R.string.invoice_value_required));
        type(recurring, R.id.invoiceValue, "25000");
        assertTrue(refuses(recurring, R.string.due_day_required));
        type(recurring, R.id.dueDay, "10");
        assertTrue(refuses(recurring, R.string.first_invoice_date_required));
        type(recurring, R.id.firstInvoiceDate, "10/01/2030");
        type(recurring, R.id.cpf, "11111111111");
        assertTrue(refuses(recurring, R.string.cpf_format_error));
        type(recurring, R.id.cpf, "");
        type(recurring, R.id.email, "paula@");
        // On the recurring form, a malformed email gets the email-required message.
        assertTrue(refuses(recurring, R.string.email_required));

        Activity postPaid = Robolectric.buildActivity(AddEditPostPaidClientActivity.class).setup().get();
        type(postPaid, R.id.name, "Paula Fatura");
        type(postPaid, R.id.dueDay, "10");
        type(postPaid, R.id.firstInvoiceDate, "10/01/2030");
        // With no value and no closing typed, the post-paid form is expected to report the missing
        // closing.
        assertTrue(refuses(postPaid, R.string.invoice_closing_required));
    }

    @Test
    public void cepLookupFillsTheAddressAndAnUnknownCepClearsIt() {
        Activity activity = Robolectric.buildActivity(AddEditPostPaidClientActivity.class).setup().get();
        type(activity, R.id.cep, "20010000");
        assertEquals("Rua Primeiro de Março", field(activity, R.id.street).getText().toString());
        assertEquals("Rio de Janeiro", field(activity, R.id.city).getText().toString());

        // An unknown CEP empties the address fields filled by the previous lookup.
        type(activity, R.id.cep, "99999999");
        assertEquals("", field(activity, R.id.street).getText().toString());
        assertEquals("", field(activity, R.id.city).getText().toString());
        assertEquals("", field(activity, R.id.uf).getText().toString());
    }

    @Test
    public void editingAClientUpdatesItInPlaceAndOffersItsHistory() throws Exception {
        Client stored = new Client();
        stored.setClientId("7");
        stored.setName("Rui Rotativo");
        stored.setClientTypeId(1);
        stored.setVehicles("[\"QWE4R56\"]");
        new ClientHelper(mDb).createOrUpdateClient(stored).call();
        // The vehicle row for the client's plate is stored as well.
        new VehicleHelper(mDb).createOrUpdateVehicle(new Vehicle("QWE4R56", "Gol", "Prata")).call();
        // The stored row, read back, is passed under EXTRA_CLIENT so the form opens in edit mode.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AddEditRotaryClientActivity.class)
                .putExtra("EXTRA_CLIENT", clients().get(0));
        AddEditRotaryClientActivity activity = Robolectric.buildActivity(AddEditRotaryClientActivity.class, intent).setup().get();
        assertEquals("Rui Rotativo", field(activity, R.id.name).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_history);
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen receives the client id as a string extra.
        assertEquals("7", history.getStringExtra(ClientHistoryActivity.EXTRA_CLIENT_ID));

        type(activity, R.id.name, "Rui Renomeado");
        activity.findViewById(R.id.submitButton).performClick();
        assertTrue(activity.isFinishing());
        // There is still one row, with the new name and the plate kept, so the submit updated the
        // existing client instead of adding one.
        assertEquals(1, clients().size());
        assertEquals("Rui Renomeado", clients().get(0).getName());
        assertEquals("[\"QWE4R56\"]", clients().get(0).getVehicles());
    }
}

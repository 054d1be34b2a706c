package br.com.selrino.gestor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.client.addeditpostpaid.AddEditPostPaidClientActivity;
import br.com.selrino.gestor.client.addeditpostpaidwithservices.AddEditPostPaidClientWithServicesActivity;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** K3-K6: the four client forms, their checks and the address by CEP (K9). */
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
        activity.findViewById(R.id.addPlate).performClick();

        type(activity, R.id.cep, "01001000");
        assertEquals("Praça da Sé", field(activity, R.id.street).getText().toString());
        assertEquals("Sé", field(activity, R.id.district).getText().toString());
        assertEquals("São Paulo", field(activity, R.id.city).getText().toString());
        assertEquals("SP", field(activity, R.id.uf).getText().toString());
        activity.findViewById(R.id.submitButton).performClick();

        assertTrue(activity.isFinishing());
        Client client = clients().get(0);
        assertEquals("Rita Rotativa", client.getName());
        assertEquals("52998224725", client.getDocumentId());
        assertEquals("[\"ABC1D23\"]", client.getVehicles());
        assertEquals("[\"11987654321\"]", client.getPhones());
        assertEquals("Praça da Sé", client.getStreet());
        assertEquals(Integer.valueOf(1), client.getClientTypeId());
        assertFalse(client.isSynced());
    }

    /** Fills and submits an invoice form: a CNPJ client, R$ 250,00 due on 10/01/2030 (3 days' closing). */
    private Invoice submitInvoiceForm(Class<? extends Activity> form, int type) throws Exception {
        Activity activity = Robolectric.buildActivity(form).setup().get();
        type(activity, R.id.name, "Paula Fatura");
        activity.findViewById(R.id.rdbCnpj).performClick();
        type(activity, R.id.cnpj, "11222333000181");
        type(activity, R.id.invoiceValue, "25000");
        type(activity, R.id.dueDay, "10");
        type(activity, R.id.closing, "3");
        type(activity, R.id.firstInvoiceDate, "10/01/2030");
        activity.findViewById(R.id.submitButton).performClick();

        assertTrue(activity.isFinishing());
        Client client = clients().get(0);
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
    public void recurringClientIsStoredWithItsFirstInvoice() throws Exception {
        submitInvoiceForm(AddEditRecurringClientActivity.class, 2);
    }

    @Test
    public void postPaidClientIsStoredWithItsFirstInvoiceClosingBeforeItsDueDate() throws Exception {
        assertTrue(submitInvoiceForm(AddEditPostPaidClientActivity.class, 4).getClosingDateTime().startsWith("2030-01-07"));
    }

    @Test
    public void postPaidWithServicesClientIsStoredWithItsFirstInvoice() throws Exception {
        assertTrue(submitInvoiceForm(AddEditPostPaidClientWithServicesActivity.class, 5).getClosingDateTime().startsWith("2030-01-07"));
    }
}

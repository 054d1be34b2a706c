/*
 * Drives the package screen end to end under Robolectric against the database. setUp stores
 * finance rows, one service and one client, then builds the activity. Each test uses the pager's
 * client tab (item 1) to bind or create a client and the services tab (item 0) to pick services
 * before submitting a value. The passing paths check the stored contract, the invoice tied to it,
 * and that the payment screen starts with that invoice's id. The last test checks each refusal in
 * turn and that no contract is stored.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.client.allclients.AllClientsActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A new package for a client bound through the picker or a rotary client created on its client tab, then its payment; its refusals. */
@RunWith(RobolectricTestRunner.class)
public class NewServicePackageTest {

    /**
     * Database from the permitted login; the assertions read contracts, invoices and clients back
     * through it.
     */
    private DatabaseHelper mDb;
    /**
     * Kept so the bind test can pause and stop the activity while the picker runs, then restart
     * and resume it.
     */
    private ActivityController<AddEditServicePackageActivity> mController;
    private AddEditServicePackageActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.runIoInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeFinance(mDb);
        // The only service stored, so adapter position 0 in the services list is this one, priced
        // at 35.0.
        TestSupport.stored(mDb.getServiceDao(), Service.class,
                "{\"serviceId\":1,\"description\":\"Lavagem simples\",\"amount\":35.0,\"categoryList\":[1]}");
        Client ana = new Client();
        // Client id 41 is what the bound contract must carry.
        ana.setClientId("41");
        ana.setName("Ana Souza");
        ana.setClientTypeId(1);
        ana.setWeekDaysPermission("[1,2,3,4,5,6,7]");
        // call() runs the helper's work directly, so the client is stored before the activity and
        // the picker query it.
        new ClientHelper(mDb).createOrUpdateClient(ana).call();
        // setup() drives the activity through create, start and resume, so its views exist for the
        // tests.
        mController = Robolectric.buildActivity(AddEditServicePackageActivity.class).setup();
        mActivity = mController.get();
    }

    /** Lavagem simples picked twice in the services picker and confirmed. */
    private void pickServiceTwice() {
        mActivity.findViewById(R.id.addService).performClick();
        // Lets the pending fragment transaction commit; without it findFragmentByTag would not
        // find the dialog.
        ShadowLooper.idleMainLooper();
        // The services dialog is a child fragment of the package fragment, looked up by its tag.
        DialogFragment services = (DialogFragment) mActivity.getAddEditServicePackageFragment()
                .getChildFragmentManager().findFragmentByTag("addServicesToPackageFragment");
        RecyclerView list = TestSupport.findView(services.getDialog().getWindow().getDecorView(), RecyclerView.class);
        // Measuring and laying out the list makes it bind rows; without this
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Two plus clicks on the only row give the count of 2 asserted in the stored contract.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPlus).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPlus).performClick();
        // Confirming closes the dialog and hands the picked services back to the package screen.
        services.getDialog().findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void submit(String value) {
        ((EditText) mActivity.findViewById(R.id.invoiceValue)).setText(value);
        // The value is typed as digits; the assertions expect 6000 to become an invoice of 60.0.
        mActivity.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void aNewPackageForABoundClientStoresContractAndInvoiceAndOpensThePayment() throws Exception {
        ViewPager2 pager = mActivity.getBinding().viewPager;
        // Item 1 is the client tab, where the bind action is offered.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // Starts the client picker; its intent is read back below to build the picker under
        // Robolectric.
        shadowOf(mActivity).clickMenuItem(R.id.action_bind_client);
        // Pausing and stopping stands for the activity going behind the picker, so restart and
        // resume can bring back the choice.
        mController.pause().stop();
        AllClientsActivity picker = Robolectric.buildActivity(AllClientsActivity.class,
                shadowOf(mActivity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Row 0 is Ana Souza, the only stored client.
        TestSupport.findView(picker.getWindow().getDecorView(), RecyclerView.class)
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        mController.restart().resume();
        assertTrue(TestSupport.showsText(mActivity, "Ana Souza"));
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();

        pickServiceTwice();
        assertTrue(TestSupport.showsText(mActivity, "Lavagem simples"));
        submit("6000");
        ShadowLooper.idleMainLooper();

        // With a single submission, index 0 is the only contract; its services list holds
        // serviceId 1 with count 2.
        ServiceContract contract = mDb.getServiceContractDao().queryForAll().get(0);
        assertEquals("41", contract.getClientId());
        assertEquals("[{\"count\":2,\"serviceId\":1}]", contract.getServicesContract());
        Invoice invoice = mDb.getInvoiceDao().queryForAll().get(0);
        assertEquals(contract.getServiceContractId(), invoice.getServiceContractId());
        assertEquals(contract.getInvoiceDateTime(), invoice.getInvoiceDateTime());
        // 60.0 is the typed value, not 2 × 35.0 = 70.0 from the service price, so the invoice
        // takes the entered amount.
        assertEquals(60.0, invoice.getAmount(), 0.001);
        // The payment screen receives the invoice id under its extra key.
        Intent pay = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(InvoicePaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(invoice.getInvoiceId(), pay.getStringExtra(InvoicePaymentActivity.EXTRA_INVOICE_ID));
    }

    @Test
    public void aNewPackageForARotaryClientCreatedOnItsClientTabStoresClientContractAndInvoice() throws Exception {
        // Client tab with no bound client, so its form is filled to create one.
        mActivity.getBinding().viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        ((EditText) mActivity.findViewById(R.id.name)).setText("Rui Rotativo");
        ((EditText) mActivity.findViewById(R.id.cpf)).setText("52998224725");
        ((EditText) mActivity.findViewById(R.id.phone)).setText("11987654321");
        ((EditText) mActivity.findViewById(R.id.plate)).setText("ABC1D23");
        // Adds the typed plate to the vehicle list, stored as a one-element JSON array.
        mActivity.findViewById(R.id.addPlate).performClick();
        // Opens the address section so the street and number fields can be filled.
        mActivity.findViewById(R.id.titleAddress).performClick();
        ((EditText) mActivity.findViewById(R.id.street)).setText("Rua das Flores");
        ((EditText) mActivity.findViewById(R.id.number)).setText("12");
        // The client form is submitted before switching tabs; the package then binds to this
        // client.
        mActivity.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        mActivity.getBinding().viewPager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();

        pickServiceTwice();
        submit("6000");
        ShadowLooper.idleMainLooper();

        // The client's id comes from the stored row, so it is looked up by name.
        Client rui = new ClientHelper(mDb).fetchClientsByName("Rui Rotativo").call().get(0);
        // The form's values come back on the stored row: type, document, plate list and street.
        assertEquals(Integer.valueOf(1), rui.getClientTypeId());
        assertEquals("52998224725", rui.getDocumentId());
        assertEquals("[\"ABC1D23\"]", rui.getVehicles());
        assertEquals("Rua das Flores", rui.getStreet());
        ServiceContract contract = mDb.getServiceContractDao().queryForAll().get(0);
        assertEquals(rui.getClientId(), contract.getClientId());
        Invoice invoice = mDb.getInvoiceDao().queryForAll().get(0);
        assertEquals(rui.getClientId(), invoice.getClientId());
        assertEquals(contract.getServiceContractId(), invoice.getServiceContractId());
        assertEquals(InvoicePaymentActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noValueNoServiceOrNoClientIsRefused() throws Exception {
        // An empty value is checked first, so only the validation view is shown.
        submit("");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.valueValidation).getVisibility());
        // With a value but no service picked, the service message shows.
        submit("6000");
        assertTrue(TestSupport.showsText(mActivity, "Adicione ao menos um serviço ao pacote."));
        pickServiceTwice();
        // With services and a value but no bound client, the client message shows; none of the
        // three tries stores a contract.
        submit("6000");
        assertTrue(TestSupport.showsText(mActivity, "Vincule um cliente para continuar."));
        assertEquals(0, mDb.getServiceContractDao().countOf());
    }
}

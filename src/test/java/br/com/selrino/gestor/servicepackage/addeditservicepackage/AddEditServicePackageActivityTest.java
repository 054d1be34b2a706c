/*
 * Opens AddEditServicePackageActivity on one stored contract and checks its save and delete paths.
 * setUp stores a service, a client with an invoice due in three days, and a contract with status 1
 * that lists the service twice, then links the invoice to it. open starts the activity with the
 * contract id extra and idles the main looper so the loaded form is on screen. Both tests read the
 * outcome back from the database or the next started intent.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.utils.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Edit a service package (saving opens its payment) and delete it (made inactive). */
@RunWith(RobolectricTestRunner.class)
public class AddEditServicePackageActivityTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runIoInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeFinance(mDb);
        // The JSON fills a Service row directly; its serviceId 1 is the id the contract's service
        // list refers to.
        TestSupport.stored(mDb.getServiceDao(), Service.class,
                "{\"serviceId\":1,\"description\":\"Lavagem simples\",\"amount\":35.0,\"categoryList\":[1]}");
        String due = DateTimeUtil.getCurrentDateTime().plusDays(3).toString(DateTimeUtil.getDateFormatter());
        Invoice invoice = TestSupport.storeClientWithInvoice(mDb, new Client(), "31", "Ana", due);
        ServiceContract contract = new ServiceContract();
        contract.setServiceContractId("3120260101080000");
        contract.setClientId("31");
        contract.setInvoiceDateTime(invoice.getInvoiceDateTime());
        contract.setExpirationDate("");
        // A list of one entry: service 1 with count 2.
        contract.setServicesContract("[{\"count\":2,\"serviceId\":1}]");
        contract.setStatus(1);
        new ServiceContractHelper(mDb).create(contract).call();
        invoice.setServiceContractId(contract.getServiceContractId());
        new InvoiceHelper(mDb).updateInvoice(invoice).call();
    }

    private static AddEditServicePackageActivity open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AddEditServicePackageActivity.class)
                .putExtra(AddEditServicePackageActivity.EXTRA_SERVICE_CONTRACT_ID, "3120260101080000");
        AddEditServicePackageActivity activity = Robolectric.buildActivity(AddEditServicePackageActivity.class, intent)
                .setup().get();
        // Idling runs any posted main-thread work so the form shows the loaded contract before the
        // tests inspect it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void savingAnEditedPackageKeepsItsInvoiceAndOpensThePayment() throws Exception {
        AddEditServicePackageActivity activity = open();
        assertTrue(TestSupport.showsText(activity, "Lavagem simples"));

        activity.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoicePaymentActivity.class.getName(), pay.getComponent().getClassName());
        // Both extras carry the contract id, since the invoice handed to payment shares its id
        // with the contract.
        assertEquals("3120260101080000", pay.getStringExtra(InvoicePaymentActivity.EXTRA_SERVICE_CONTRACT_ID));
        assertEquals("3120260101080000", pay.getStringExtra(InvoicePaymentActivity.EXTRA_INVOICE_ID));
        // A single invoice row shows the save updated the existing invoice instead of adding
        // another.
        assertEquals(1, mDb.getInvoiceDao().queryForAll().size());
    }

    @Test
    public void deletingMakesThePackageInactive() throws Exception {
        AddEditServicePackageActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The contract row remains with status 0, so deleting changes the status rather than
        // removing the row.
        assertEquals(0, mDb.getServiceContractDao().queryForAll().get(0).getStatus());
        assertTrue(activity.isFinishing());
    }
}

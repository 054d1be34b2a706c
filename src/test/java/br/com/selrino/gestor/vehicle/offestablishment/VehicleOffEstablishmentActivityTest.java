/*
 * Opens the exit screen of an order that has already been paid and checked out, and checks the
 * stay it shows, reprinting, the receipt by e-mail and WhatsApp, a change of payment method and
 * the invoice menu. Orders are built with helpers over a logged-in database with an open cashier.
 * leftAt creates such an order with a fixed entry time, open builds the screen for its id, and
 * offersTheInvoice reports whether the invoice menu item is visible.
 */
package br.com.selrino.gestor.vehicle.offestablishment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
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

import java.io.PipedInputStream;

import stubserver.StubServer;

/** A vehicle that left: its stay, reprint, receipt by e-mail and WhatsApp, payment changed; the invoice menu. */
@RunWith(RobolectricTestRunner.class)
public class VehicleOffEstablishmentActivityTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.openCashierForOrders(mDb);
        // Adds Débito as a second method, so the payment-change step can pick spinner position 1
        // and expect establishment method id 2.
        TestSupport.stored(mDb.getPaymentMethodDao(), PaymentMethod.class, "{\"establishmentPaymentMethodId\":2,"
                + "\"primitivePaymentMethodId\":3,\"paymentMethodName\":\"Débito\",\"accountId\":3}");
    }

    private ServiceOrder leftAt(String plate, Client client, String exit) throws Exception {
        ServiceOrder order = TestSupport.enterVehicle(mDb, plate, "Onix", client, 12);
        // The fixed entry time is set before payAndCheckOut receives the order, so the stay shown
        // is the exit time minus 08:00:00.
        order.setEntryDateTime("2026-12-17 08:00:00");
        TestSupport.payAndCheckOut(mDb, order, 12.5, exit);
        return order;
    }

    private static VehicleOffEstablishmentActivity open(ServiceOrder order) {
        // The screen finds its order only through this id extra.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VehicleOffEstablishmentActivity.class)
                .putExtra(VehicleOffEstablishmentActivity.EXTRA_SERVICE_ORDER_ID, order.getServiceOrderId());
        return Robolectric.buildActivity(VehicleOffEstablishmentActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheStayReprintsSendsTheReceiptAndChangesThePayment() throws Exception {
        StubServer server = TestSupport.restartServer();
        Client client = TestSupport.stored(mDb.getClientDao(), Client.class, "{\"clientId\":\"c-1\",\"name\":\"Carla Cliente\","
                + "\"email\":\"carla@example.com\",\"phonesAsString\":\"[\\\"11987654321\\\"]\",\"clientTypeId\":1}");
        ServiceOrder order = leftAt("XYZ9A87", client, "2026-12-17 09:30:15");
        VehicleOffEstablishmentActivity activity = open(order);
        PipedInputStream printer = TestSupport.connectPrinter();

        // 08:00:00 to 09:30:15 is 1 h 30 min 15 s, shown as 01h 30m 15s with a trailing space.
        assertEquals("01h 30m 15s ", ((TextView) activity.findViewById(R.id.permanence)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_print_service_order);
        // The printer stream is connected after the screen opens but before the print menu item is
        // clicked, so only this reprint is read.
        assertTrue(TestSupport.printed(printer).contains("XYZ9A87"));

        shadowOf(activity).clickMenuItem(R.id.action_send_email);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.receipt_sended_success)));
        // The receipt request the server received must carry both the client's e-mail and the
        // plate.
        assertTrue(server.receipts().get(0).contains("\"email\":\"carla@example.com\""));
        assertTrue(server.receipts().get(0).contains("\"plate\":\"XYZ9A87\""));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp makes the app present to the shadow package
        // manager, so the share intent is addressed to it.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        shadowOf(activity).clickMenuItem(R.id.action_send_receipt_by_whatsapp);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // The stored phone 11987654321 is sent with 55 in front, as phone=5511987654321.
        assertTrue(share.getDataString().contains("phone=5511987654321"));

        Spinner payment = activity.findViewById(R.id.paymentType);
        payment.setSelection(1);
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Choosing position 1 and confirming the dialog rewrites the stored transaction to
        // Débito's establishment id 2.
        assertEquals(2, new TransactionHelper(mDb, null).getById(order.getTransactionId()).call().getPaymentMethodId());
    }

    private static boolean offersTheInvoice(ServiceOrder order) {
        VehicleOffEstablishmentActivity activity = open(order);
        // Invalidating and idling rebuild the options menu, so the item's visibility reflects the
        // order just loaded.
        activity.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getOptionsMenu().findItem(R.id.action_send_NFSE).isVisible();
    }

    @Test
    public void theInvoiceMenuIsOfferedForAPaidOrderButNotForAnExemptOne() throws Exception {
        SettingsHelper settings = new SettingsHelper(ApplicationProvider.getApplicationContext());
        EstablishmentSetting setting = settings.getState().call();
        // Automatic RPS generation is turned on for service orders before either screen opens.
        setting.setRpsAutomaticGenerate("{\"serviceOrders\":1}");
        settings.saveState(setting);
        ServiceOrder exempt = TestSupport.enterVehicle(mDb, "ISE1N22", "Uno", null, 14);
        // Marked free and paid with 0, unlike the PAG1A11 order paid 12.5 through leftAt.
        exempt.setForFreeSituationId(1);
        TestSupport.payAndCheckOut(mDb, exempt, 0, DateTimeUtil.getFormattedCurrentDateTime());

        assertTrue(offersTheInvoice(leftAt("PAG1A11", null, DateTimeUtil.getFormattedCurrentDateTime())));
        assertFalse(offersTheInvoice(exempt));
    }
}

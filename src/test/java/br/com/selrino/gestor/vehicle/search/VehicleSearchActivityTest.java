/*
 * Checks the yard search screen against two orders entered in setUp, one bound to a client and one
 * without. A query typed into the field is matched against plate, card, client name or document,
 * model and order code. A found row opens the order's yard screen or reprints its ticket, and no
 * match shows the empty view. Each query goes through search(), which lets delayed work run and
 * lays out the list so rows can be read and clicked.
 */
package br.com.selrino.gestor.vehicle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.vehicle.VehiclesOnEstablishmentAdapter;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.PipedInputStream;
import java.util.UUID;

/** A vehicle in the yard found by plate, card, client name or document, model or order code. */
@RunWith(RobolectricTestRunner.class)
public class VehicleSearchActivityTest {

    private DatabaseHelper mDb;
    /**
     * Order entered with the client, found by the client's name and document and by its order
     * code.
     */
    private ServiceOrder mWithClient;
    /**
     * Order entered without a client, found by its number and by its model.
     */
    private ServiceOrder mWithCard;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        // A logged-in user and an open cashier are set up before any vehicle is entered.
        mDb = TestSupport.permittedLogin();
        TestSupport.openCashierForOrders(mDb);
        Client client = TestSupport.stored(mDb.getClientDao(), Client.class,
                "{\"clientId\":\"c-1\",\"name\":\"Carla Cliente\",\"documentId\":\"123.456.789-09\",\"clientTypeId\":1}");
        // Only this order is bound to the client, so the name and document queries below must find
        // it alone.
        mWithClient = TestSupport.enterVehicle(mDb, "ABC1D23", "Gol", client, 11);
        mWithCard = TestSupport.enterVehicle(mDb, "QWE4R56", "Onix", null, 22);
    }

    private static RecyclerView search(VehicleSearchActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.queryEditText)).setText(query);
        // Advances the main looper clock by one second, so work the text change posted with a
        // delay has run before the list is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        RecyclerView list = activity.findViewById(R.id.recyclerViewVehicles);
        // The list only creates view holders on layout, so it is measured and laid out at a fixed
        // 1000 by 2000 before rows are read or clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The order id of the one row found, or "" when not exactly one. */
    private static String found(VehicleSearchActivity activity, String query) {
        RecyclerView list = search(activity, query);
        // Zero rows and several rows both give "", so the assertion fails both when nothing
        // matches and when too much does.
        return list.getAdapter().getItemCount() != 1 ? ""
                : ((VehiclesOnEstablishmentAdapter) list.getAdapter()).getServiceOrder(0).getServiceOrderId();
    }

    @Test
    public void findsByEachKeyOpensTheRowAndShowsTheEmptyViewOnNoMatch() {
        VehicleSearchActivity activity = Robolectric.buildActivity(VehicleSearchActivity.class).setup().get();

        // A lower-case prefix finds the plate stored as ABC1D23, so plate matching ignores case
        // and accepts part of the plate.
        assertEquals(mWithClient.getServiceOrderId(), found(activity, "abc1"));
        assertEquals(mWithCard.getServiceOrderId(), found(activity, "22"));
        assertEquals(mWithClient.getServiceOrderId(), found(activity, "carla"));
        // The document typed without dots and dash still finds the client stored as
        // 123.456.789-09.
        assertEquals(mWithClient.getServiceOrderId(), found(activity, "12345678909"));
        assertEquals(mWithCard.getServiceOrderId(), found(activity, "Onix"));
        assertEquals(mWithClient.getServiceOrderId(), found(activity, "OS11"));

        // Clicking the found row starts the yard screen, which is read from the shadow's next
        // started intent.
        search(activity, "ABC1D23").findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(VehicleOnEstablishmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No vehicle matches, so the adapter is empty and the empty view is visible.
        assertEquals(0, search(activity, "ZZZ9").getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentEmptyView).getVisibility());
    }

    @Test
    public void reprintOfAPrePaidPostPaidOrderPrintsIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The post-paid client the test title refers to.
        Client postPaid = TestSupport.stored(mDb.getClientDao(), Client.class,
                "{\"clientId\":\"c-2\",\"name\":\"Pedro Pospago\",\"clientTypeId\":4}");
        ServiceOrderHelper helper = new ServiceOrderHelper(mDb, new SettingsHelper(context), null, context.getSystemService(Vibrator.class));
        ServiceOrder order = helper.create(UUID.randomUUID().toString(), "POS1T22", "1", "", "Fusca", "Azul", postPaid, 0,
                new VehicleHelper(mDb), "OS33", 1, false, false, 0);
        // Marked pre-paid with an amount of 20 before the advance payment is recorded, so the
        // order is pre-paid for a post-paid client.
        order.setPrePaid(1);
        order.setAmount(20.0);
        helper.createAdvancePaymentServiceOrder(order, postPaid, new TransactionHelper(mDb, new FinancialHelper(mDb)),
                new InvoiceHelper(mDb), new Invoice(), new CurrentUserSharedPreferences(context), null, null, "33", 1, true);
        VehicleSearchActivity activity = Robolectric.buildActivity(VehicleSearchActivity.class).setup().get();
        PipedInputStream printer = TestSupport.connectPrinter();

        // The printer icon on the found row asks for confirmation, and the positive button prints.
        search(activity, "POS1T22").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.printer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The plate in the printed bytes shows this order's ticket was the one sent.
        assertTrue(TestSupport.printed(printer).contains("POS1T22"));
    }
}

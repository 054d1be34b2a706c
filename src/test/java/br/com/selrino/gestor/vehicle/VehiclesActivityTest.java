/*
 * Checks the vehicles screen against orders stored in setUp: one still in the yard and one paid
 * and checked out. The list helper switches the pager tab and forces layout of that tab's list.
 * The first test counts each tab's rows, taps them to check the started screen and its order id,
 * and prints each list through the connected printer. The second adds a paid order with a client
 * and reprints both rows of the second tab, checking that the client's name appears only on that
 * client's order.
 */
package br.com.selrino.gestor.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.ServiceOrder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import br.com.selrino.gestor.vehicle.offestablishment.VehicleOffEstablishmentActivity;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.PipedInputStream;

/** The yard and the paid/left tabs, listed from the database; each row opens its screen; both lists printed. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesActivityTest {

    private DatabaseHelper mDb;
    /**
     * The order still in the yard, expected as the only row of tab 0.
     */
    private ServiceOrder mYard;
    /**
     * Paid and checked out, so it is listed on tab 1.
     */
    private ServiceOrder mLeft;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        DatabaseHelper db = mDb = TestSupport.permittedLogin();
        TestSupport.openCashierForOrders(db);
        mYard = TestSupport.enterVehicle(db, "ABC1D23", "Gol", null, 11);
        mLeft = TestSupport.enterVehicle(db, "XYZ9A87", "Onix", null, 12);
        // Only this order is checked out, which puts the two orders on different tabs.
        TestSupport.payAndCheckOut(db, mLeft, 12.5, "2026-12-17 10:00:00");
    }

    private static RecyclerView list(VehiclesActivity activity, int tab) {
        ViewPager2 pager = activity.getBinding().viewPager;
        // Switches without smooth scroll and then idles, so the tab's fragment and adapter exist
        // before the lookup.
        pager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        // Fragments are taken by index, which relies on the manager holding them in tab order.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.recyclerViewVehicles);
        // Exact measure and layout make the RecyclerView bind its rows; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void listsBothTabsOpensEachRowAndPrintsBothLists() throws Exception {
        VehiclesActivity activity = Robolectric.buildActivity(VehiclesActivity.class).setup().get();
        // The piped stream receives the printer output that printed() reads.
        PipedInputStream printer = TestSupport.connectPrinter();

        RecyclerView yard = list(activity, 0);
        assertEquals(1, yard.getAdapter().getItemCount());
        assertTrue(TestSupport.showsText(activity, "ABC1D23"));
        yard.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleOnEstablishmentActivity.class.getName(), next.getComponent().getClassName());
        // The row passes its order id under EXTRA_SERVICE_ORDER_ID.
        assertEquals(mYard.getServiceOrderId(), next.getStringExtra("EXTRA_SERVICE_ORDER_ID"));
        // Prints the list of the current tab, so the yard plate must appear.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_printer));
        assertTrue(TestSupport.printed(printer).contains("ABC1D23"));

        RecyclerView left = list(activity, 1);
        assertEquals(1, left.getAdapter().getItemCount());
        left.findViewHolderForAdapterPosition(0).itemView.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleOffEstablishmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mLeft.getServiceOrderId(), next.getStringExtra("EXTRA_SERVICE_ORDER_ID"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_printer));
        assertTrue(TestSupport.printed(printer).contains("XYZ9A87"));
    }

    private static String reprint(VehiclesActivity activity, int row, PipedInputStream printer) throws Exception {
        // Taps the printer icon of one row on tab 1, then confirms the dialog it opens.
        list(activity, 1).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.printer).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return TestSupport.printed(printer);
    }

    @Test
    public void reprintOfAnOrderWithoutClientPrintsNoOtherOrdersClient() throws Exception {
        Client client = TestSupport.stored(mDb.getClientDao(), Client.class,
                "{\"clientId\":\"c-1\",\"name\":\"Carla Cliente\",\"clientTypeId\":1}");
        // A third order with a client, also paid and checked out, so tab 1 now has two rows.
        TestSupport.payAndCheckOut(mDb, TestSupport.enterVehicle(mDb, "CLI1A11", "Uno", client, 13), 8, "2026-12-17 11:00:00");
        VehiclesActivity activity = Robolectric.buildActivity(VehiclesActivity.class).setup().get();
        PipedInputStream printer = TestSupport.connectPrinter();

        // Row 0 is the client's order, and its reprint carries the client's name.
        assertTrue(reprint(activity, 0, printer).contains("Carla Cliente"));
        String second = reprint(activity, 1, printer);
        assertTrue(second.contains("XYZ9A87"));
        // The reprint of the order without a client must not carry the name printed just before
        // it.
        assertFalse(second.contains("Carla"));
    }
}

/*
 * Checks how ServicePackagesActivity sorts stored packages into its three tabs and which rows
 * offer payment. setUp stores three packages through storePackage, each a client, invoice and
 * contract whose due and expiry dates are offsets from today, so each stays on date, late or paid
 * whatever day the test runs. row switches the ViewPager2 to a tab, lays out that tab's
 * RecyclerView and returns its single row, asserting that the tab holds exactly one package.
 */
package br.com.selrino.gestor.servicepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.servicepackage.servicepackages.ServicePackagesActivity;
import br.com.selrino.gestor.utils.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Service packages on date, delayed (here also expired) and paid. */
@RunWith(RobolectricTestRunner.class)
public class ServicePackagesActivityTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runIoInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeFinance(mDb);
        // Client 21 is due in 3 days and open (tab 0), 22 is 3 days late, expired yesterday and
        // open (tab 1), and 23 is late but paid (tab 2); an empty expiry string sets no expiration
        // date.
        storePackage(mDb, "21", "Ana", 3, "", 1);
        storePackage(mDb, "22", "Beto", -3, day(-1), 1);
        storePackage(mDb, "23", "Caio", -3, "", 2);
    }

    /**
     * Formats today plus the offset with the app's date formatter, so a negative offset gives a
     * past date, e.g. -1 gives yesterday.
     */
    private static String day(int fromToday) {
        return DateTimeUtil.getCurrentDateTime().plusDays(fromToday).toString(DateTimeUtil.getDateFormatter());
    }

    /** A contract and its invoice (situation 1 open, 2 paid) as the package form saves them. */
    private static void storePackage(DatabaseHelper db, String clientId, String name, int due, String expires,
                                     int situation) throws Exception {
        Invoice invoice = TestSupport.storeClientWithInvoice(db, new Client(), clientId, name, day(due));
        ServiceContract contract = new ServiceContract();
        // The contract id is the client id followed by a fixed suffix, so each client's package
        // gets its own id; the invoice is then linked to that id.
        contract.setServiceContractId(clientId + "20260101080000");
        contract.setClientId(clientId);
        contract.setInvoiceDateTime(invoice.getInvoiceDateTime());
        contract.setExpirationDate(expires);
        contract.setServicesContract("[]");
        contract.setStatus(1);
        new ServiceContractHelper(db).create(contract).call();
        invoice.setServiceContractId(contract.getServiceContractId());
        invoice.setSituationId(situation);
        // Only a paid invoice (situation 2) gets a transaction id and a payment time two days
        // back, that date with a fixed time appended; an open one keeps both null.
        invoice.setTransactionId(situation == 2 ? "tx" + clientId : null);
        invoice.setPaymentDateTime(situation == 2 ? day(-2) + " 10:00:00" : null);
        new InvoiceHelper(db).updateInvoice(invoice).call();
    }

    private static View row(ServicePackagesActivity activity, int tab) {
        ViewPager2 pager = TestSupport.findView(activity.getWindow().getDecorView(), ViewPager2.class);
        pager.setCurrentItem(tab, false);
        // Idling lets the pager create the selected tab's fragment before getFragments().get(tab)
        // reads it.
        ShadowLooper.idleMainLooper();
        RecyclerView list = TestSupport.findView(activity.getSupportFragmentManager().getFragments().get(tab).getView(),
                RecyclerView.class);
        // Manual measure and layout make the list bind its rows so
        // findViewHolderForAdapterPosition(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void tabsListOnDateDelayedAndPaidAndOnlyAnOpenUnexpiredPackageOffersPayment() {
        ServicePackagesActivity activity = Robolectric.buildActivity(ServicePackagesActivity.class).setup().get();

        View delayed = row(activity, 1);
        assertEquals(View.VISIBLE, delayed.findViewById(R.id.expiredPackageTitle).getVisibility());
        assertEquals(View.GONE, delayed.findViewById(R.id.servicePackageInvoice).getVisibility());
        View paid = row(activity, 2);
        assertEquals(View.GONE, paid.findViewById(R.id.servicePackageInvoice).getVisibility());
        // Tab 0 is visited last, right before its invoice button is clicked to start the payment
        // screen.
        View onDate = row(activity, 0);
        assertEquals(View.GONE, onDate.findViewById(R.id.expiredPackageTitle).getVisibility());

        onDate.findViewById(R.id.servicePackageInvoice).performClick();
        assertEquals(InvoicePaymentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReloadAfterASearchShowsEveryPackageOfTheTab() throws Exception {
        // A second open, on-date package gives tab 0 two rows, so a search for one of them can
        // narrow the list.
        storePackage(mDb, "24", "Dora", 3, "", 1);
        ActivityController<ServicePackagesActivity> screen = Robolectric.buildActivity(ServicePackagesActivity.class).setup();
        ((SearchView) shadowOf(screen.get()).getOptionsMenu().findItem(R.id.search).getActionView()).setQuery("dora", false);
        ShadowLooper.idleMainLooper();
        screen.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();

        RecyclerView list = TestSupport.findView(screen.get().getSupportFragmentManager().getFragments().get(0).getView(),
                RecyclerView.class);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(TestSupport.showsText(screen.get(), "Ana"));
        assertTrue(TestSupport.showsText(screen.get(), "Dora"));
    }
}

/*
 * Tests InvoicesActivity's three tabs. setUp stores three clients with one invoice each: one due
 * ahead of today, one past due, and one paid through a money transaction. The test expects them on
 * tabs 0, 1 and 2. The list helper swipes to a tab and lays out its RecyclerView, so that rows can
 * be counted and tapped. Taps must open the payment screen for an open invoice and the last-paid
 * screen for a paid one. Searching on the late tab must filter the list by name.
 */
package br.com.selrino.gestor.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.invoice.lastpaid.LastPaidInvoiceActivity;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.utils.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The three invoice tabs from the database, search, and a tap on an open or a paid invoice. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesActivityTest {

    private DatabaseHelper mDb;
    /**
     * Kept so that the invoice id in the payment intent can be compared with it.
     */
    private Invoice mOnDate;

    @Before
    public void setUp() throws Exception {
        // Only Rx runs in place; these tests read local data and start no server.
        TestSupport.runRxInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeFinance(mDb);
        // Due five days from today, so it belongs on the on-date tab.
        mOnDate = TestSupport.storeClientWithInvoice(mDb, new Client(), "120260101080000", "Ana Pontual", day(5));
        // Five days past due, so it belongs on the late tab.
        TestSupport.storeClientWithInvoice(mDb, new Client(), "120260101080001", "Beto Atrasado", day(-5));
        Invoice paid = TestSupport.storeClientWithInvoice(mDb, new Client(), "120260101080002", "Caio Pago", day(-30));
        // A 100.0 money transaction for the third invoice. payClientInvoice then marks that
        // invoice as paid with the transaction.
        Transaction tx = new TransactionHelper(mDb, new FinancialHelper(mDb)).createPaidInvoiceTransaction(paid.getInvoiceId(),
                new FinancialHelper(mDb).getMoneyPaymentMethod(), 100.0, "Caio Pago", 1, null, "", null);
        Client caio = new ClientHelper(mDb).getClientById("120260101080002").call();
        new InvoiceHelper(mDb).payClientInvoice(caio, paid, tx, 1, true);
    }

    private static String day(int fromToday) {
        // Today shifted by the given number of days, in the app's date format; day(-5) is five
        // days ago.
        return DateTimeUtil.getCurrentDateTime().plusDays(fromToday).toString(DateTimeUtil.getDateFormatter());
    }

    /** The list of a tab, after swiping to it (a tab loads when it comes to the front). */
    private static RecyclerView list(InvoicesActivity activity, int tab) {
        // Switches without smooth scrolling, so the page is current at once.
        activity.getBinding().viewPager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        // Assumes the fragment list holds the pages in tab order, so index tab is that tab's page.
        View page = activity.getSupportFragmentManager().getFragments().get(tab).getView();
        RecyclerView list = TestSupport.findView(page, RecyclerView.class);
        // Without a measure and layout pass, the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. The 1000 by 2000 box gives the rows room.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void tabsListOnDateLateAndPaidAndTapsOpenPaymentOrLastPaid() {
        InvoicesActivity activity = Robolectric.buildActivity(InvoicesActivity.class).setup().get();
        // Each tab holds exactly one invoice. They are visited in the order 1, 2, 0, because each
        // one loads only when it comes to the front.
        assertEquals(1, list(activity, 1).getAdapter().getItemCount());
        assertTrue(TestSupport.showsText(activity, "Beto Atrasado"));
        assertEquals(1, list(activity, 2).getAdapter().getItemCount());
        assertTrue(TestSupport.showsText(activity, "Caio Pago"));
        assertEquals(1, list(activity, 0).getAdapter().getItemCount());
        assertTrue(TestSupport.showsText(activity, "Ana Pontual"));

        // Tapping the on-date row opens payment with the invoice id and the on-date flag set to
        // true.
        list(activity, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoicePaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(mOnDate.getInvoiceId(), pay.getStringExtra(InvoicePaymentActivity.EXTRA_INVOICE_ID));
        assertTrue(pay.getBooleanExtra(InvoicePaymentActivity.EXTRA_IS_ON_DATE, false));

        // Tapping the paid row sends the Invoice as a parcelable. It must still carry its
        // transaction id after the round trip.
        list(activity, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent last = shadowOf(activity).getNextStartedActivity();
        assertEquals(LastPaidInvoiceActivity.class.getName(), last.getComponent().getClassName());
        Invoice parcel = last.getParcelableExtra(LastPaidInvoiceActivity.EXTRA_LAST_PAID_INVOICE);
        assertFalse(parcel.getTransactionId().isEmpty());
    }

    @Test
    public void searchOnTheLateTabFiltersByName() {
        InvoicesActivity activity = Robolectric.buildActivity(InvoicesActivity.class).setup().get();
        RecyclerView late = list(activity, 1);
        MenuItem search = activity.getBinding().contentToolbar.toolbar.getMenu().findItem(R.id.search);
        // The search item must be visible on the late tab.
        assertTrue(search.isVisible());

        ((SearchView) search.getActionView()).setQuery("zzz", false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, late.getAdapter().getItemCount());
        ((SearchView) search.getActionView()).setQuery("beto", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, late.getAdapter().getItemCount());
    }
}

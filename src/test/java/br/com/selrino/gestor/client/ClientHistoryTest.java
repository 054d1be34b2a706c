/*
 * Drives ClientHistoryActivity through Robolectric by opening it with a client id in
 * EXTRA_CLIENT_ID and checking the texts it shows. Each test first runs setUp, which calls
 * TestSupport.runRxInPlace, restartServer and permittedLogin in that order and keeps the
 * DatabaseHelper that permittedLogin returns. The tests cover four cases: a preset client id with
 * two orders, a client created through the add form whose order is then paid and synced, an id the
 * server does not know, and an intent with no client at all.
 */
package br.com.selrino.gestor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.client.history.ClientHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A client's history from the replacement server, its print button and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ClientHistoryTest {

    /**
     * Database returned by permittedLogin. The second test reads the new client from it and passes
     * it to the TestSupport order helpers.
     */
    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        TestSupport.restartServer();
        mDb = TestSupport.permittedLogin();
    }

    /**
     * setup() takes the activity through create, start and resume. The tests assert right after it
     * returns, so anything they check must already be on screen by then. The id is passed exactly
     * as given, including ids the server does not know.
     */
    private ClientHistoryActivity open(String clientId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ClientHistoryActivity.class)
                .putExtra(ClientHistoryActivity.EXTRA_CLIENT_ID, clientId);
        return Robolectric.buildActivity(ClientHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheClientsPaidAndCancelledOrdersAndPrintsOnlyWithAPrinter() {
        ClientHistoryActivity activity = open("c-10-1");

        assertTrue(TestSupport.showsText(activity, "João Mensalista"));
        assertTrue(TestSupport.showsText(activity, "ABC1D23 - Gol Prata"));
        assertTrue(TestSupport.showsText(activity, "- 02 Lavagem simples"));
        assertTrue(TestSupport.showsText(activity, "Cartão de débito"));
        assertTrue(TestSupport.showsText(activity, "85"));
        RecyclerView list = TestSupport.findView(activity.getWindow().getDecorView(), RecyclerView.class);
        // Client c-10-1 has two rows in the adapter. The print button of the second row is clicked
        // next, and with no printer connected the activity shows the connection message.
        assertEquals(2, list.getAdapter().getItemCount());

        TestSupport.findView(list.findViewHolderForAdapterPosition(1).itemView, ImageButton.class).performClick();
        assertTrue(TestSupport.showsText(activity, "Sem conexão com a impressora!"));
    }

    @Test
    public void aClientMadeInTheAppHasItsSyncedOrderInItsHistory() throws Exception {
        Activity form = Robolectric.buildActivity(AddEditRotaryClientActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("Nina Nova");
        ((EditText) form.findViewById(R.id.plate)).setText("NIN4A00");
        // The order of steps matters here. The client is saved by submitButton and then looked up
        // by name, and only after that is the cashier opened and an order entered, paid and synced
        // for it.
        form.findViewById(R.id.addPlate).performClick();
        form.findViewById(R.id.submitButton).performClick();
        Client nina = mDb.getClientDao().queryForEq("name", "Nina Nova").get(0);
        TestSupport.openCashierForOrders(mDb);
        ServiceOrder order = TestSupport.enterVehicle(mDb, "NIN4A00", "Onix", nina, 7);
        // The order is paid 30.0 and stamped with the current date and time, formatted with
        // DateTimeUtil's own date-time formatter.
        TestSupport.payAndCheckOut(mDb, order, 30.0, DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
        TestSupport.syncAutomatically();

        // Uses the id the app generated for Nina, so the Dinheiro payment shown must come from the
        // order synced above.
        ClientHistoryActivity activity = open(nina.getClientId());

        assertTrue(TestSupport.showsText(activity, "Nina Nova"));
        assertTrue(TestSupport.showsText(activity, "Dinheiro"));
    }

    @Test
    public void anUnknownClientShowsTheServersMessage() {
        ClientHistoryActivity activity = open("nobody");

        assertTrue(TestSupport.showsText(activity, "Cliente não encontrado."));
    }

    @Test
    public void withoutAClientItSaysSoAndCloses() {
        // The activity is built without an intent extra, so there is no client id. It finishes
        // during setup, and the latest toast carries the reason.
        ClientHistoryActivity activity = Robolectric.buildActivity(ClientHistoryActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("É necessário o cliente para esta operação!", ShadowToast.getTextOfLatestToast());
    }
}

package br.com.selrino.gestor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.client.history.ClientHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** K7: a client's history from the replacement server, its print button and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ClientHistoryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        TestSupport.restartServer();
        TestSupport.permittedLogin();
    }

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
        assertEquals(2, list.getAdapter().getItemCount());

        TestSupport.findView(list.findViewHolderForAdapterPosition(1).itemView, ImageButton.class).performClick();
        assertTrue(TestSupport.showsText(activity, "Sem conexão com a impressora!"));
    }

    @Test
    public void anUnknownClientShowsTheServersMessage() {
        ClientHistoryActivity activity = open("nobody");

        assertTrue(TestSupport.showsText(activity, "Cliente não encontrado."));
    }

    @Test
    public void withoutAClientItSaysSoAndCloses() {
        ClientHistoryActivity activity = Robolectric.buildActivity(ClientHistoryActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("É necessário o cliente para esta operação!", ShadowToast.getTextOfLatestToast());
    }
}

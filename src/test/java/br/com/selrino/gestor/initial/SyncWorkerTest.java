/*
 * Tests the automatic sync worker that the home screen enqueues. It stores an unsynced local
 * client and a client changed on the server, marks the network as validated, and launches the
 * home. It then waits out the work delay on both the wall clock and the looper. Last, it checks
 * that the local client was sent and marked synced, that the server's client was stored with its
 * phone, and that the last-sync stamp moved forward.
 */
package br.com.selrino.gestor.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** The automatic sync that the home screen enqueues, run by WorkManager when its delay has passed. */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkerTest {

    @Test
    public void sendsTheUnsyncedRowsAndStoresWhatOthersChanged() throws Exception {
        TestSupport.runRxInPlace();
        StubServer server = TestSupport.restartServer();
        TestSupport.workManagerInPlace();
        DatabaseHelper db = TestSupport.permittedLogin();
        TestSupport.openCashier(db);
        SyncSharedPreferences sync = new SyncSharedPreferences(ApplicationProvider.getApplicationContext());
        // The stamp is set an hour back, so the assertNotEquals at the end shows the worker wrote
        // a new one.
        String lastSync = DateTimeUtil.getCurrentDateTime().minusHours(1).toString(DateTimeUtil.getDateTimeFormatter());
        sync.setLastSync(lastSync);
        // A client created locally and never sent, which the worker must upload.
        db.getClientDao().create(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson("{\"clientId\":\"c-new\",\"name\":\"Maria Nova\"}", Client.class));
        // A client added on the server side, with a phone, which the worker must bring down.
        server.putRow(10, "clients", "{\"clientId\":\"c-other\",\"name\":\"Pedro Outro\",\"phones\":[\"11900001111\"]}");
        // Gives the active network the VALIDATED capability, as a connected device reports it.
        ConnectivityManager network = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        // Launching the home enqueues the automatic sync.
        Robolectric.buildActivity(InitialActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InitialActivity.class)).setup();

        Thread.sleep(3000); // WorkManager checks the 3 s delay against the wall clock too
        // Advances the looper's clock by the same 3 s, so the delay is also over on the shadow
        // clock.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // get() fails the test if no automatic-sync request was sent.
        StubServer.Request sent = server.requests().stream().filter(r -> r.path().endsWith("/sync/automatic")).findFirst().get();
        assertTrue(sent.form().get("arrayClients").contains("Maria Nova"));
        ClientHelper clients = new ClientHelper(db);
        // Once the upload succeeds, the local row is flagged as synced.
        assertTrue(clients.getClientById("c-new").call().isSynced());
        assertEquals("11900001111", clients.getClientById("c-other").call().getPhonesList().get(0));
        assertNotEquals(lastSync, sync.getLastSync());
        // The establishment's app permission after the sync matches what the server's reply sets.
        assertEquals(0, new EstablishmentHelper(db).getCurrentEstablishment().call().getAppPermission());
    }
}

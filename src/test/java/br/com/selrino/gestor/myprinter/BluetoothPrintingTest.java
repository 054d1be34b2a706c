/*
 * Runs the printer flows against Robolectric's Bluetooth shadows: setUp pairs one fake device,
 * builds its socket and swaps the socket's output stream for Received, which records every byte
 * written. chooseAndTap opens PrinterHelper's device dialog, taps the first row and pumps the main
 * looper until the helper's dialog closes; tests then check the saved printer, PrinterService's
 * static socket or the printed text. tearDown clears that static socket, so a connection does not
 * carry into the next test.
 */
package br.com.selrino.gestor.myprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.PrinterService;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.cashier.CashierActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.transaction.TransactionsActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The printer list and the reprint of a transaction: the printer list shows the paired devices, a tap connects over the SPP socket and saves the
 * printer, and the prints arrive as ESC/POS bytes on the socket (Robolectric's Bluetooth shadows).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintingTest {

    /** What the printer received: the socket's output stream, kept instead of piped. */
    static final class Received extends PipedOutputStream {
        /**
         * All printed bytes collect here; the overridden writes bypass PipedOutputStream's pipe,
         * which would fail without a connected reader.
         */
        private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

        /**
         * Synchronized on the stream, as is waitFor's check, so the print thread's writes and the
         * test thread's reads of mBytes do not interleave.
         */
        @Override
        public synchronized void write(int b) {
            mBytes.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            mBytes.write(b, off, len);
        }

        @Override
        public void flush() {
        }

        /** Waits up to 5 s for the text (the prints run on their own threads). */
        boolean waitFor(String text) throws InterruptedException {
            // 250 tries 20 ms apart give the 5 s limit (250 × 20 = 5000 ms); each try decodes
            // everything received so far as US-ASCII, so the text may span several writes.
            for (int i = 0; i < 250; i++) {
                synchronized (this) {
                    if (mBytes.toString(StandardCharsets.US_ASCII).contains(text)) {
                        return true;
                    }
                }
                // Sleeps outside the lock so the printing thread can keep writing meanwhile.
                Thread.sleep(20);
            }
            return false;
        }
    }

    private DatabaseHelper mDb;
    private BluetoothDevice mPrinter;
    private BluetoothSocket mSocket;
    private final Received mReceived = new Received();

    @Before
    public void setUp() throws Exception {
        TestSupport.runIoInPlace();
        TestSupport.restartServer();
        mDb = TestSupport.permittedLogin();
        TestSupport.storeReferenceRows(mDb);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        mPrinter = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(mPrinter).setName("Impressora Balcao");
        // The paired set holds only this device, so row 0 of the dialog's list is this printer.
        shadowOf(adapter).setBondedDevices(Set.of(mPrinter));
        // Created here so the test holds the very object the code under test should end up using;
        // the first test asserts that identity.
        mSocket = mPrinter.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // A device's socket knows its remote device (the shadow's comes without one).
        ReflectionHelpers.setField(mSocket, "mDevice", mPrinter);
        ((ShadowBluetoothSocket) org.robolectric.shadow.api.Shadow.extract(mSocket)).setOutputStream(mReceived);
    }

    @After
    public void tearDown() {
        PrinterService.setBluetoothSocket(null);
        ShadowBluetoothDevice.reset();
    }

    /** Lists the paired printers through PrinterHelper and taps the first one. */
    private PrinterHelper chooseAndTap(CashierActivity activity) throws Exception {
        PrinterHelper helper = new PrinterHelper(activity, new EstablishmentHelper(mDb).getCurrentEstablishment().call());
        helper.choosePrinter();
        ListView devices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.paired_devices);
        assertTrue(TestSupport.showsText(activity, "00:11:22:AA:BB:CC"));
        // getView(0, ...) builds the first row outside a layout pass, and its click runs the row's
        // handler as a tap would.
        devices.getAdapter().getView(0, null, devices).performClick();
        // Sleeping and idling the main looper in turn lets background work finish and its posted
        // UI updates run; the loop ends once the dialog is hidden or after 250 × 20 ms = 5 s, and
        // the caller's assertions judge the result.
        for (int i = 0; i < 250 && helper.getDialog().isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return helper;
    }

    @Test
    public void aTapConnectsSavesThePrinterAndTheCashierSummaryIsPrinted() throws Exception {
        TestSupport.openCashier(mDb, 100.0);
        CashierActivity activity = Robolectric.buildActivity(CashierActivity.class).setup().get();

        chooseAndTap(activity);
        assertEquals(mSocket, PrinterService.getBluetoothSocket());
        assertEquals("00:11:22:AA:BB:CC", new PrinterSharedPreferences(activity).getLastPrinter());

        // Selecting the printer menu item starts the summary print; the waits below poll because
        // the text is written on another thread.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_printer));
        assertTrue(mReceived.waitFor(">>>>>>>>>>>>> Caixa <<<<<<<<<<<<"));
        assertTrue(mReceived.waitFor("Operador: Ana Operadora"));
        assertTrue(mReceived.waitFor("Estacionamento Centro"));
    }

    @Test
    public void aFailedConnectClosesItsProgressDialog() throws Exception {
        // Closing the socket first makes the connect in chooseAndTap fail.
        mSocket.close();
        CashierActivity activity = Robolectric.buildActivity(CashierActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CashierActivity.class)
                        .putExtra(CashierActivity.NO_CASHIER_MODE, true)).setup().get();

        PrinterHelper helper = chooseAndTap(activity);

        assertFalse(helper.getDialog().isShowing());
        // An empty last printer shows the failed connect saved nothing.
        assertEquals("", new PrinterSharedPreferences(activity).getLastPrinter());
    }

    @Test
    public void theTransactionsListReprintsATappedTransaction() throws Exception {
        TestSupport.openCashier(mDb, 100.0);
        // Connects and installs the socket directly, skipping the device dialog, so only the
        // reprint path is exercised.
        mSocket.connect();
        PrinterService.setBluetoothSocket(mSocket);
        TransactionsActivity activity = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        activity.getBinding().viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.transactionsRecyclerView);
        // Measuring and laying out by hand gives the RecyclerView a size; without it no view
        // holders are bound and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // The reprinted transaction is the cashier opening, whose amount 100.0 appears formatted
        // as R$ 100,00.
        assertTrue(mReceived.waitFor("Categoria: Abertura de caixa"));
        assertTrue(mReceived.waitFor("Valor: R$ 100,00"));
    }
}

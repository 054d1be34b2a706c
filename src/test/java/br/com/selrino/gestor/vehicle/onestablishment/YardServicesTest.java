/*
 * Drives the yard screen of one stored order through Robolectric. Each test seeds the database in
 * setUp and opens the activity for that order. It then acts on the views and dialogs and reads
 * back one of these: the service rows stored after pause, the adapter's rows, the text on screen,
 * or the bytes sent to a connected printer. Background work is made to run in place, so results
 * are ready when the next line reads them.
 */
package br.com.selrino.gestor.vehicle.onestablishment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.PipedInputStream;
import java.util.List;

/**
 * The yard screen of a car that entered 90 minutes ago (R$ 20 on the car table): services added
 * and edited (never below the catalogue price for an operator), a washer chosen for one (premium), stored on pause;
 * the ticket reprinted.
 */
@RunWith(RobolectricTestRunner.class)
public class YardServicesTest {

    /**
     * Database the activity reads; setUp fills it, and the tests query it after pause to see what
     * was saved.
     */
    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        // AsyncTask bodies run on the calling thread instead of a background executor, so their
        // work is done before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mDb = TestSupport.yardReference();
        // Entry is set 90 minutes before now, so a parking charge is part of each total; the
        // totals checked below count it as R$ 20.
        TestSupport.stored(mDb.getServiceOrderDao(), ServiceOrder.class, "{\"serviceOrderId\":\"1GHI8J90\",\"serviceOrderCode\":\"OP0011\","
                + "\"userId\":1,\"plate\":\"GHI8J90\",\"entryDateTime\":\"" + DateTimeUtil.getCurrentDateTime().minusMinutes(90)
                .toString("yyyy-MM-dd HH:mm:ss") + "\",\"typePrice\":\"Carro\",\"situationId\":1,\"prePaid\":0,\"clientId\":\"\"}");
    }

    /**
     * Starts the activity for the seeded order id. setup() takes it through create, start and
     * resume, and idling the main looper runs what those posted before any view is touched.
     */
    private ActivityController<VehicleOnEstablishmentActivity> open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VehicleOnEstablishmentActivity.class)
                .putExtra(VehicleOnEstablishmentActivity.EXTRA_SERVICE_ORDER_ID, "1GHI8J90");
        ActivityController<VehicleOnEstablishmentActivity> controller = Robolectric.buildActivity(VehicleOnEstablishmentActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void servicesAddedOnTheYardAreStoredOnPause() throws Exception {
        ActivityController<VehicleOnEstablishmentActivity> controller = open();
        TestSupport.addFullWashes(controller.get(), 2);
        // The test relies on pause to write the yard's services, since the query below reads the
        // database and not the screen.
        controller.pause();

        List<ServiceOrderService> rows = mDb.getServiceOrderServiceDao().queryForEq("serviceOrderId", "1GHI8J90");
        assertEquals(1, rows.size());
        assertEquals("Lavagem completa", rows.get(0).getDescription());
        assertEquals(2, rows.get(0).getQuantity());
        // Two full washes at 70 each give 140. The screen total of 160,00 is that 140 plus the 20
        // of parking.
        assertEquals(140.0, rows.get(0).getAmount(), 0.001);
        assertTrue(TestSupport.showsText(controller.get(), "160,00"));
    }

    @Test
    public void withThePremiumPackageAWasherChosenForAServiceIsStoredAsItsCommissioner() throws Exception {
        // Set before open(), so the flag is in place when the screen starts.
        new SyncSharedPreferences(ApplicationProvider.getApplicationContext()).setPremiumPackage(1);
        // One washer with profile 2, plus a commission setting for service 2 that gives profile 2
        // a type 1 amount of 10.
        TestSupport.stored(mDb.getCommissionedDao(), Commissioned.class, "{\"uuid\":\"W1\",\"name\":\"Lia Lavadora\",\"profileId\":2}");
        TestSupport.stored(mDb.getCommissionSettingDao(), CommissionSetting.class,
                "{\"commissionSettingId\":1,\"serviceId\":2,\"profiles\":\"[{\\\"profileId\\\":2,\\\"type\\\":1,\\\"amount\\\":\\\"10\\\"}]\"}");
        ActivityController<VehicleOnEstablishmentActivity> controller = open();
        VehicleOnEstablishmentActivity activity = controller.get();
        TestSupport.addFullWashes(activity, 2);
        Fragment yard = activity.getSupportFragmentManager().getFragments().get(0);
        // Row views exist only after the list is laid out. The first row's commissioned button
        // opens the washer dialog.
        TestSupport.laidOut(yard.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.addCommissioned).performClick();
        MaterialDialog washers = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((Spinner) washers.getCustomView().findViewById(R.id.commissionedWasherId)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // The dialog is left through its negative action, and the stored row must still carry the
        // chosen washer.
        washers.getActionButton(DialogAction.NEGATIVE).performClick();
        controller.pause();

        ServiceOrderService row = mDb.getServiceOrderServiceDao().queryForEq("serviceOrderId", "1GHI8J90").get(0);
        assertEquals("W1", row.getCommissionersList().get(0).getUuid());
        // Exactly one commissioner is expected, so the choice is not stored twice.
        assertEquals(1, row.getCommissionersList().size());
    }

    @Test
    public void aClientBoundWithAPackageOfOneWashIsChargedOnlyForTheOtherWash() throws Exception {
        // Stores a client whose package covers one wash, as the test title puts it.
        TestSupport.storeClientWithWashPackage(mDb, null, 1);
        ActivityController<VehicleOnEstablishmentActivity> controller = open();
        VehicleOnEstablishmentActivity activity = controller.get();
        TestSupport.addFullWashes(activity, 2);
        // Binding the client after two washes are added leaves the adapter with two rows, one
        // charged and one covered.
        TestSupport.bindFirstClientFromDriverTab(activity, controller);

        Fragment yard = activity.getSupportFragmentManager().getFragments().get(0);
        List<ServiceOrderService> rows = ((ServiceAdapter) ((RecyclerView) yard.requireView().findViewById(R.id.recyclerView)).getAdapter()).getItems();
        assertEquals(2, rows.size());
        // The row with no service contract id is the charged one and the other is covered,
        // whatever order the adapter holds them in.
        ServiceOrderService charged = TextUtils.isEmpty(rows.get(0).getServiceContractId()) ? rows.get(0) : rows.get(1);
        ServiceOrderService covered = charged == rows.get(0) ? rows.get(1) : rows.get(0);
        assertEquals(1, charged.getQuantity());
        // The charged wash costs the 70 of one unit. That 70 plus the 20 of parking gives the
        // 90,00 on screen, with the covered wash adding nothing.
        assertEquals(70.0, charged.getAmount(), 0.001);
        assertEquals("P1", covered.getServiceContractId());
        assertEquals(1, covered.getQuantity());
        assertTrue(TestSupport.showsText(activity, "90,00"));
    }

    /** Edits the first service row to this unit amount, with one more unit, and saves; returns the amount field's error. */
    private static CharSequence editFirstService(VehicleOnEstablishmentActivity activity, String unitAmount) {
        // Clicking the first row opens its edit dialog, and idling lets it show before
        // getLatestDialog reads it.
        Fragment yard = activity.getSupportFragmentManager().getFragments().get(0);
        TestSupport.laidOut(yard.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editAmount)).setText(unitAmount);
        // The plus button adds one unit, so 2 becomes 3 after two washes were added.
        dialog.findViewById(R.id.btnPlus).performClick();
        // The error is read before the positive click, so it reflects the amount just typed.
        CharSequence error = ((TextInputLayout) dialog.findViewById(R.id.tiAmount)).getError();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return error;
    }

    @Test
    public void anOperatorCannotEditAServiceBelowItsCataloguePrice() throws Exception {
        ActivityController<VehicleOnEstablishmentActivity> controller = open();
        VehicleOnEstablishmentActivity activity = controller.get();
        TestSupport.addFullWashes(activity, 2);

        // R$ 60,00 is below the 70 catalogue price, so the field carries the not-editable message.
        // The unchanged 160,00 total shows the edit, plus click included, was not applied.
        assertEquals(activity.getString(R.string.message_service_amount_not_editable), editFirstService(activity, "R$ 60,00"));
        assertTrue(TestSupport.showsText(activity, "160,00"));
        // R$ 80,00 is not below the price, so there is no error and the quantity goes from 2 to 3.
        assertEquals(null, editFirstService(activity, "R$ 80,00"));
        controller.pause();

        ServiceOrderService row = mDb.getServiceOrderServiceDao().queryForEq("serviceOrderId", "1GHI8J90").get(0);
        // Three units at 80 give 240, and 260,00 on screen adds the 20 of parking. Quantity 3 and
        // not 4 confirms that the rejected edit's plus click was dropped.
        assertEquals(3, row.getQuantity());
        assertEquals(240.0, row.getAmount(), 0.001);
        assertTrue(TestSupport.showsText(activity, "260,00"));
    }

    @Test
    public void theMenuReprintsTheEntryTicket() throws Exception {
        VehicleOnEstablishmentActivity activity = open().get();
        // The printer is connected before the menu click, and the ticket's bytes are read back
        // from this stream.
        PipedInputStream printer = TestSupport.connectPrinter();
        shadowOf(activity).clickMenuItem(R.id.print_service_order);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The ticket holds the plate and the order code of the order seeded in setUp.
        String ticket = TestSupport.printed(printer);
        assertTrue(ticket.contains("GHI8J90"));
        assertTrue(ticket.contains("OP0011"));
    }
}

/*
 * Runs one order's damage summary end to end. Three damages are stored for an entered vehicle, and
 * the summary activity is opened with the order id and plate. The test checks the list count and
 * the printed dossier. It then checks that deleting two rows selected in action mode leaves one,
 * both on screen and in the database.
 */
package br.com.selrino.gestor.vehicle.vehicledamagesummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.VehicleDamage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.PipedInputStream;

/** The damage summary of an order (through VehicleDamageSummaryPresenter): listed, printed, two deleted at once. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDamageSummaryActivityTest {

    @Test
    public void listsPrintsAndDeletesTheSelectedDamages() throws Exception {
        TestSupport.runRxInPlace();
        DatabaseHelper db = TestSupport.permittedLogin();
        TestSupport.openCashierForOrders(db);
        TestSupport.storeDamageReferences(db);
        ServiceOrder order = TestSupport.enterVehicle(db, "ABC1D23", "Gol", null, 11);
        VehicleDamageHelper damages = new VehicleDamageHelper(db);
        // Three damages on the same part and category. typeId is i % 2 + 1, which gives 2, 1, 2
        // for i = 1, 2, 3, and call() runs each create before the next.
        for (int i = 1; i <= 3; i++) {
            damages.create(TestSupport.GSON.fromJson("{\"damageId\":\"d" + i + "\",\"plate\":\"ABC1D23\",\"partId\":2,"
                    + "\"typeId\":" + (i % 2 + 1) + ",\"categoryId\":21,\"status\":1,\"serviceOrderId\":\"" + order.getServiceOrderId()
                    + "\",\"registerDateTime\":\"2026-12-17 10:0" + i + ":00\"}", VehicleDamage.class)).call();
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VehicleDamageSummaryActivity.class)
                .putExtra(VehicleDamageSummaryFragment.EXTRA_SERVICE_ORDER_ID, order.getServiceOrderId())
                .putExtra(VehicleDamageSummaryFragment.EXTRA_VEHICLE_PLATE, "ABC1D23");
        // setup() takes the activity to resumed, and the intent's order id and plate decide which
        // damages are listed.
        VehicleDamageSummaryActivity activity = Robolectric.buildActivity(VehicleDamageSummaryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewVehicleDamageSummary);
        // A 3000-pixel height leaves room for all three rows to get view holders, which the clicks
        // below need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        assertEquals(3, list.getAdapter().getItemCount());

        PipedInputStream printer = TestSupport.connectPrinter();
        shadowOf(activity).clickMenuItem(R.id.action_print_vehicle_damage);
        // Reads what the print menu item sent. The dossier title and a line of part and damage
        // names show the stored damages were printed.
        String printed = TestSupport.printed(printer);
        assertTrue(printed.contains("Dossie de Avarias"));
        assertTrue(printed.contains("Porta dianteira esquerda Leve Risco"));

        // A long click starts selection with the first row, and a plain click then adds the third,
        // so two rows are selected.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        VehicleDamageSummaryFragment fragment = (VehicleDamageSummaryFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The delete action goes straight to the fragment with no action mode, and the dialog it
        // opens must be confirmed.
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.actionDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second of looper time lets the deletion and the list refresh run before anything is
        // counted.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // One row is left on screen and one damage is left for the order in the database.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, damages.getVehicleDamageByServiceOrderId(order.getServiceOrderId()).call().size());
    }
}

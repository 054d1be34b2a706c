package br.com.selrino.gestor.vehicle.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.utils.plateautocomplete.PlateAutoCompleteView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** V1: a vehicle entry from the entry screen, stored unsynced, the ticket path finishing it. */
@RunWith(RobolectricTestRunner.class)
public class VehicleEntryTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        mDb = TestSupport.yardReference();
    }

    private VehicleEntryActivity enter(String plate) {
        VehicleEntryActivity activity = Robolectric.buildActivity(VehicleEntryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PlateAutoCompleteView plateView = activity.findViewById(R.id.plateTextLayout);
        TestSupport.findView(plateView, EditText.class).setText(plate);
        ((EditText) activity.findViewById(R.id.vehicleBrand)).setText("Gol");
        ((EditText) activity.findViewById(R.id.vehicleColor)).setText("Prata");
        activity.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void entryStoresTheOrderAndFinishes() throws Exception {
        VehicleEntryActivity activity = enter("ABC1234");

        List<ServiceOrder> orders = mDb.getServiceOrderDao().queryForEq("plate", "ABC1234");
        assertEquals(1, orders.size());
        assertEquals("Carro", orders.get(0).getTypePrice());
        assertTrue(activity.isFinishing());
    }
}

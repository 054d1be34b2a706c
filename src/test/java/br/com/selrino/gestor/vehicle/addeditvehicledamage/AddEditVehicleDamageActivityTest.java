/*
 * Walks a damage through add, edit and delete for one checked-out order. tapSecondPart opens the
 * vehicle screen's parts grid and captures the intent it starts. That intent is reused for every
 * damage screen, so each one carries the same order and part. The test writes what the camera
 * would leave, saves a new damage and checks its stored fields, then reopens it with the damage as
 * an extra, once to edit and once to delete.
 */
package br.com.selrino.gestor.vehicle.addeditvehicledamage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.camera.CameraActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.vehicle.offestablishment.VehicleOffEstablishmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** From a vehicle's parts grid, a damage added with type, category and photo, then edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddEditVehicleDamageActivityTest {

    private DatabaseHelper mDb;
    private ServiceOrder mOrder;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        mDb = TestSupport.permittedLogin();
        TestSupport.openCashierForOrders(mDb);
        TestSupport.storeDamageReferences(mDb);
        // The stored damage must carry this order's id.
        mOrder = TestSupport.enterVehicle(mDb, "ABC1D23", "Gol", null, 11);
        TestSupport.payAndCheckOut(mDb, mOrder, 10, "2026-12-17 10:00:00");
        Application app = ApplicationProvider.getApplicationContext();
        // Granted up front so the picture button starts the camera screen instead of asking for
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** The intent the vehicle's parts grid starts for its second part. */
    private Intent tapSecondPart() {
        // The host needs the order id extra to load the order whose parts grid is tapped.
        VehicleOffEstablishmentActivity host = Robolectric.buildActivity(VehicleOffEstablishmentActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), VehicleOffEstablishmentActivity.class)
                        .putExtra(VehicleOffEstablishmentActivity.EXTRA_SERVICE_ORDER_ID, mOrder.getServiceOrderId())).setup().get();
        // Item 2 is the tab holding the parts grid.
        host.getBinding().viewPager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        RecyclerView grid = host.findViewById(R.id.recyclerViewVehicleDamage);
        // Measured and laid out so position 1 has a view holder to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 900);
        // Position 1 is the second part, and the stored damage later carries partId 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private static void save(AddEditVehicleDamageActivity activity, String observation) {
        ((EditText) activity.findViewById(R.id.editObservation)).setText(observation);
        activity.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsADamageWithTypeCategoryAndPhotoThenEditsAndDeletesIt() throws Exception {
        Intent intent = tapSecondPart();
        assertEquals(AddEditVehicleDamageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AddEditVehicleDamageActivity> controller = Robolectric.buildActivity(AddEditVehicleDamageActivity.class, intent).setup();
        AddEditVehicleDamageActivity activity = controller.get();

        activity.findViewById(R.id.takePicture).performClick();
        // The click only starts CameraActivity and nothing comes back from it, so the next lines
        // write the camera's output directly.
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // What the camera leaves behind: the picture in the app's files and its name in the preferences.
        File picture = new File(activity.getExternalFilesDir(null), "AVARIA_20261217100000.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small JPEG is enough for the screen to find the file and keep its path.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The name is stored without the file's .jpg extension.
        new CurrentUserSharedPreferences(activity).setVehicleDamagePictureName("AVARIA_20261217100000");
        // Cycling the lifecycle has the activity resume after the picture is in place; the
        // assertions then expect its path as photoUri.
        controller.pause().stop().restart().start().resume();

        // Clicks the view with id 2; the stored typeId of 2 follows from it.
        activity.findViewById(2).performClick();
        ((Spinner) activity.findViewById(R.id.damageCategory)).setSelection(1);
        // Saving finishes the screen and stores one damage.
        save(activity, "Risco na porta");
        assertTrue(activity.isFinishing());
        List<VehicleDamage> damages = mDb.getVehicleDamageDao().queryForAll();
        assertEquals(1, damages.size());
        VehicleDamage damage = damages.get(0);
        assertEquals(2, damage.getTypeId());
        // Spinner position 1 gives categoryId 21 from the stored damage references.
        assertEquals(21, damage.getCategoryId());
        assertEquals(2, damage.getPartId());
        assertEquals(mOrder.getServiceOrderId(), damage.getServiceOrderId());
        assertEquals(picture.getAbsolutePath(), damage.getPhotoUri());

        // A copy of the original intent plus the damage extra reopens the screen for the same
        // order and part, now editing.
        Intent edit = new Intent(intent).putExtra(AddEditVehicleDamageFragment.EXTRA_VEHICLE_DAMAGE, damage);
        save(Robolectric.buildActivity(AddEditVehicleDamageActivity.class, edit).setup().get(), "Risco fundo");
        damage = new VehicleDamageHelper(mDb).getVehicleDamageById(damage.getDamageId()).call();
        assertEquals("Risco fundo", damage.getObservation());
        // Still one row: the edit updates the damage instead of adding another.
        assertEquals(1, mDb.getVehicleDamageDao().countOf());

        AddEditVehicleDamageActivity deleting = Robolectric.buildActivity(AddEditVehicleDamageActivity.class,
                new Intent(intent).putExtra(AddEditVehicleDamageFragment.EXTRA_VEHICLE_DAMAGE, damage)).setup().get();
        // Delete asks for confirmation in an AlertDialog, and its positive button carries it out.
        shadowOf(deleting).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The row is still found by id after the delete, now with status 0.
        assertEquals(0, new VehicleDamageHelper(mDb).getVehicleDamageById(damage.getDamageId()).call().getStatus());
    }
}

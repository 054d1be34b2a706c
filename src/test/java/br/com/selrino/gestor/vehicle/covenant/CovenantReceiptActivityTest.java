/*
 * Checks that the covenant receipt screen, opened as editable on an earlier photo, asks a camera
 * app for a new picture and returns the path of a scaled copy. The test registers a camera
 * activity for image capture and plays the camera's part by writing a large JPEG into the file the
 * screen prepared. It then delivers the result and reads the path the screen hands back.
 */
package br.com.selrino.gestor.vehicle.covenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The covenant receipt shown, replaced by a photo from the camera app (kept at 300 px), and handed back to the yard screen. */
@RunWith(RobolectricTestRunner.class)
public class CovenantReceiptActivityTest {

    private static File jpeg(File file, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a portrait JPEG width pixels wide and width*4/3 tall: 200 gives 200×266, and
            // 1200 gives 1200×1600.
            Bitmap.createBitmap(width, width * 4 / 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void takesAPhotoShowsItAndReturnsItsPath() throws Exception {
        TestSupport.permittedLogin();
        TestSupport.forgetFileProviderRoots();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A package manager entry with an IMAGE_CAPTURE filter lets the screen find a camera app
        // to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // The earlier receipt passed in; the returned path must differ from it.
        File previous = jpeg(new File(app.getFilesDir(), "CONVENANT_antigo.jpg"), 200);
        Intent intent = new Intent(app, CovenantReceiptActivity.class)
                .putExtra(CovenantReceiptActivity.COVENANT_PARAMETER, previous.getPath())
                .putExtra(CovenantReceiptActivity.COVENANT_IS_EDITABLE, true);
        CovenantReceiptActivity activity = Robolectric.buildActivity(CovenantReceiptActivity.class, intent).setup().get();

        activity.findViewById(R.id.takePicture).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The screen gives the camera a uri to write to.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera app writes its picture where EXTRA_OUTPUT points (the file behind that FileProvider uri).
        File[] shots = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file was prepared there for the capture.
        assertEquals(1, shots.length);
        // The 1200×1600 picture is larger than the size the screen keeps.
        jpeg(shots[0], 1200);
        // Delivers RESULT_OK to the screen as if the camera had returned.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.goBack).performClick();
        // goBack returns RESULT_OK with the new path under the photo path key.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(activity.getString(R.string.parameter_photo_path));
        assertNotEquals(previous.getPath(), path);
        assertTrue(path.contains("CONVENANT"));
        Bitmap kept = BitmapFactory.decodeFile(path);
        // The longest side, 1600, ends at 300, so the picture is scaled down to 300 px.
        assertEquals(300, Math.max(kept.getWidth(), kept.getHeight()));
    }
}

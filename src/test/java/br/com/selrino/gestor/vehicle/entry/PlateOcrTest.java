package br.com.selrino.gestor.vehicle.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.camera.CameraMlKitActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.ocr.LicensePlateProcessor;
import br.com.selrino.gestor.utils.plateautocomplete.PlateAutoCompleteView;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The plate read by the premium camera: ML Kit's recogniser (native models, Play services) is
 * mocked at TextRecognition.getClient (and InputImage) and answers with the text it would have read,
 * built with ML Kit's own Text classes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlateOcrTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        mDb = TestSupport.yardReference();
    }

    /** ML Kit's result: one block a group of lines, each block's text its lines joined. */
    private static Text recognised(String[]... blocks) {
        List<Text.TextBlock> textBlocks = new ArrayList<>();
        for (String[] lines : blocks) {
            List<Text.Line> textLines = new ArrayList<>();
            for (String line : lines) {
                textLines.add(new Text.Line(line, null, Collections.emptyList(), "und", null, Collections.emptyList(), 0f, 0.9f));
            }
            textBlocks.add(new Text.TextBlock(String.join("\n", lines), null, Collections.emptyList(), "und", null, textLines));
        }
        return new Text("", textBlocks);
    }

    @Test
    public void thePremiumCameraPhotoIsReadIntoThePlateField() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Premium is a purchase: paid here by the test only.
        new SyncSharedPreferences(context).setPremiumPackage(1);
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<VehicleEntryActivity> entry = Robolectric.buildActivity(VehicleEntryActivity.class).setup();
        ShadowLooper.idleMainLooper();
        shadowOf(entry.get()).clickMenuItem(R.id.action_camera);
        assertEquals(CameraMlKitActivity.class.getName(),
                shadowOf(entry.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        entry.pause().stop();

        // What the camera screen leaves: the plate photo, its high-resolution copy and the prefs.
        File photo = TestSupport.cameraPhoto("PLACA_20261217_080000");
        File temp = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp/tempPhoto.jpg");
        temp.getParentFile().mkdirs();
        Files.copy(photo.toPath(), temp.toPath());
        CurrentUserSharedPreferences prefs = new CurrentUserSharedPreferences(context);
        prefs.setVehiclePlatePictureName("PLACA_20261217_080000");
        prefs.setCurrentTypePlateOcr(true);
        PlateAutoCompleteView plate = entry.get().findViewById(R.id.plateTextLayout);
        // InputImage too: its telemetry needs the ML Kit context a device's start-up provider makes.
        try (MockedStatic<TextRecognition> recognition = mockStatic(TextRecognition.class);
             MockedStatic<InputImage> image = mockStatic(InputImage.class)) {
            TextRecognizer recognizer = mock(TextRecognizer.class);
            recognition.when(() -> TextRecognition.getClient(any())).thenReturn(recognizer);
            when(recognizer.process((InputImage) any())).thenReturn(Tasks.forResult(recognised(new String[]{"BRASIL"},
                    new String[]{"ABC-1D23"})));
            entry.restart().resume();
            // Glide loads the photo on its own threads before the reading starts.
            for (int i = 0; i < 200 && plate.getText().isEmpty(); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
        }

        assertEquals("ABC1D23", plate.getText());
        assertFalse(temp.exists());
        ((EditText) entry.get().findViewById(R.id.vehicleBrand)).setText("Gol");
        ((EditText) entry.get().findViewById(R.id.vehicleColor)).setText("Prata");
        entry.get().findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, mDb.getServiceOrderDao().queryForEq("plate", "ABC1D23").get(0).getOcrPlate());
    }

    @Test
    public void aPlateIsFoundInMisreadOrTwoLineText() {
        // Letters and digits swapped where the format wants the other kind; a frame letter before the plate.
        assertEquals("OBJ1254", LicensePlateProcessor.processTextRecognitionResult(recognised(new String[]{"0B3 I2S4"}), true)
                .getProcessedText());
        assertEquals("ABC1234", LicensePlateProcessor.processTextRecognitionResult(recognised(new String[]{"LABC1234"}), true)
                .getProcessedText());
        // A motorcycle plate: letters over digits.
        assertEquals("ABC1D23", LicensePlateProcessor.processTextRecognitionResult(recognised(new String[]{"ABC", "1D23"}), false)
                .getProcessedText());
        // A partly read plate keeps its unread places.
        assertEquals("ABC12**", LicensePlateProcessor.processTextRecognitionResult(recognised(new String[]{"ABC12"}), true)
                .getProcessedText());
        // Digits in all three letter places are no plate.
        assertNull(LicensePlateProcessor.processTextRecognitionResult(recognised(new String[]{"99999"}), true)
                .getProcessedText());
    }
}

/*
 * Shows a CameraXFragment full screen inside the contentFrame container of the activity_camera
 * layout. The title request comes before setContentView, because Android needs window features
 * requested before content is set. If hiding the status bar fails, the error is only printed and
 * the screen still opens.
 */
package br.com.selrino.gestor.camera;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.databinding.ActivityCameraBinding;
import br.com.selrino.gestor.utils.ActivityUtils;

public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // The test is strictly greater than R, so API 30 itself takes the FLAG_FULLSCREEN
            // path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                final WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null)
                    insetsController.hide(WindowInsets.Type.statusBars());
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_camera);

        CameraXFragment cameraFragment = (CameraXFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found.
        if (cameraFragment == null) {
            cameraFragment = CameraXFragment.newInstance();

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), cameraFragment, R.id.contentFrame);
        }
    }

    /**
     * Each call inflates a new binding, separate from the views set by setContentView.
     */
    public ActivityCameraBinding getBinding() {
        return ActivityCameraBinding.inflate(getLayoutInflater());
    }
}

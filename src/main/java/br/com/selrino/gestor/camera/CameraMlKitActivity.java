/*
 * Shows a CameraMlKitFragment full screen in the contentFrame container. It uses the same
 * activity_camera layout and status-bar handling as the CameraX screen. The title is removed
 * before setContentView, as Android requires. A failure while hiding the bar is printed and
 * otherwise ignored.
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

public class CameraMlKitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // Only API levels above R use the insets controller. R and older set the
            // FLAG_FULLSCREEN window flag instead.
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

        CameraMlKitFragment cameraFragment = (CameraMlKitFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A fragment restored after recreation is kept, so a second copy is not added on top of
        // it.
        if (cameraFragment == null) {
            cameraFragment = CameraMlKitFragment.newInstance();

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), cameraFragment, R.id.contentFrame);
        }
    }

    /**
     * Returns a freshly inflated binding on each call, not the views currently on screen.
     */
    public ActivityCameraBinding getBinding() {
        return ActivityCameraBinding.inflate(getLayoutInflater());
    }
}

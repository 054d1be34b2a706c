/*
 * Wraps the AndroidX RequestMultiplePermissions contract so a screen can ask for several runtime
 * permissions at once. One of the requestPermissionsLauncher overloads must run first, while the
 * host is still being created, because askPermissions uses the launcher they store. askPermissions
 * then checks the current grant state itself. When every permission is already granted it calls
 * onAllPermissionsGranted directly and no system dialog appears. Otherwise it launches the request
 * for the whole array, and the result map reaches onGranted.
 */
package br.com.selrino.gestor.utils;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public class PermissionHelper {

    /**
     * Receives both outcomes; onGranted is bound as the result handler of whichever launcher is
     * registered.
     */
    private final PermissionCallback mCallback;
    /**
     * Set by the most recent requestPermissionsLauncher call; askPermissions needs it whenever any
     * permission is missing.
     */
    private ActivityResultLauncher<String[]> mRequestPermissionLauncher;

    public PermissionHelper(PermissionCallback callback) {
        this.mCallback = callback;
    }

    public void requestPermissionsLauncher(FragmentActivity hostActivity) {
        mRequestPermissionLauncher =
                hostActivity.registerForActivityResult(
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        mCallback::onGranted
                );
    }

    public void requestPermissionsLauncher(Fragment hostFragment) {
        mRequestPermissionLauncher =
                hostFragment.registerForActivityResult(
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        mCallback::onGranted
                );
    }

    public void askPermissions(FragmentActivity currentActivity, String... requiredPermissions) {
        if (!hasPermissions(currentActivity, requiredPermissions)) {
            Log.d("PERMISSIONS", "Lança contratos para todas as permissões necessárias");
            mRequestPermissionLauncher.launch(requiredPermissions);
        } else {
            Log.d("PERMISSIONS", "Aqui todas as permissões foram concedidas");
            mCallback.onAllPermissionsGranted();
        }
    }

    /**
     * Returns at the first permission that is not granted. An empty array never enters the loop
     * and counts as all granted, so askPermissions goes straight to onAllPermissionsGranted; a
     * null array counts as not granted.
     */
    private boolean hasPermissions(FragmentActivity currentActivity, String... requiredPermissions) {
        if (requiredPermissions != null) {
            for (String permission : requiredPermissions) {
                if (ActivityCompat.checkSelfPermission(currentActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("PERMISSIONS", "Permissão não concedida: " + permission);
                    return false;
                } else {
                    Log.d("PERMISSIONS", "Permissão concedida: " + permission);
                }
            }
            return true;
        }
        return false;
    }

    public interface PermissionCallback {

        /**
         * Called with the contract's map, keyed by permission name with true for granted, also
         * when some were denied.
         */
        void onGranted(Map<String, Boolean> result);

        void onAllPermissionsGranted();
    }
}

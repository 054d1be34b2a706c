/*
 * Runs a CameraX capture screen whose layout and behaviour depend on which activity started it for
 * a result. getFragmentLayout reads the calling activity, sets the screen flags and inflates one
 * of three bindings. onViewCreated then wires those views, loads earlier picture names from
 * CurrentUserSharedPreferences and asks for permissions. The permission callbacks start the
 * camera, which binds a preview and an ImageCapture to the activity. Each shot is saved to the
 * app's external files directory, its name is recorded for the current mode, and
 * decodeSampledBitmapFromFile rewrites it as a crop. On the plate and damage screens the crop is
 * shown and the fab appears; on other screens the names are saved to preferences and the activity
 * finishes.
 */
package br.com.selrino.gestor.camera;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.cashier.CashierActivity;
import br.com.selrino.gestor.databinding.FragmentCameraXFirstBinding;
import br.com.selrino.gestor.databinding.FragmentCameraXSecondBinding;
import br.com.selrino.gestor.databinding.FragmentCameraXThirdBinding;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.transaction.TransactionsActivity;
import br.com.selrino.gestor.utils.BitmapUtils;
import br.com.selrino.gestor.utils.FancyBehavior;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.vehicle.entry.VehicleEntryActivity;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraXFragment extends BaseFragment
        implements PermissionHelper.PermissionCallback {

    /**
     * Requested as a group on older APIs; from API 33 only the first entry, CAMERA, is asked for,
     * together with READ_MEDIA_IMAGES.
     */
    final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private Camera mCamera;
    private ImageCapture mImageCapture;
    private ExecutorService mExecutor;
    /**
     * Screen flags set in getFragmentLayout from the calling activity's class name;
     * mIsInitialScreen is a subset of mIsInitialOrEntryScreen, and all stay false when no known
     * activity started this screen.
     */
    private boolean mIsInitialOrEntryScreen;
    private boolean mIsCashierScreen;
    private boolean mIsTransactionScreen;
    private boolean mIsInitialScreen;
    private CurrentUserSharedPreferences mPreferences;
    /**
     * Picture names here and below are file names without the ".jpg" suffix; fetchCameraFile adds
     * it back.
     */
    private String mTransactionReceiptPictureName;
    private Vibrator mVibrator;
    private ImageView mImg;

    private static final double RATIO_4_3_VALUE = 4.0 / 3.0;
    private static final double RATIO_16_9_VALUE = 16.0 / 9.0;

    /**
     * Plate pictures counted for the badge; onImageSaved records a plate name only while this is
     * below 1, so it never goes past 1.
     */
    private int mCount1 = 0;
    /**
     * Damage pictures counted for the badge, seeded from the stored names in onViewCreated and
     * raised only while below 9.
     */
    private int mCount2;
    /**
     * Holds stored damage names plus this session's; the shutter refuses damage shots once it
     * holds 9 entries.
     */
    private final Set<String> mPictureNames = new HashSet<>();
    /**
     * Stored and new cashier receipt names; the shutter refuses cashier shots once it holds 10.
     */
    private final Set<String> mCashierReceiptPictureNames = new HashSet<>();
    private String mVehicleDamagePictureName;
    private String mVehiclePlatePictureName;
    private BadgeDrawable mBadgeDrawable;
    private FloatingActionButton mFab;
    /**
     * Null outside the plate and damage screens, so there takePicture falls through to the
     * cashier, transaction or default branches.
     */
    private String mImageType;
    /**
     * Prefixes of saved file names, which take the form prefix + "_" + timestamp + ".jpg".
     */
    public static final String TRANSACTION_RECEIPT_IMAGE = "TRANSACAO";
    private static final String VEHICLE_DAMAGE_IMAGE_TYPE = "AVARIA";
    private static final String PLATE_IMAGE_TYPE = "PLACA";
    private static final String CASHIER_CLOSING_RECEIPT_IMAGE = "CAIXA";

    /**
     * Taken from whichever binding getFragmentLayout inflated; startCamera gives up when it is
     * null.
     */
    protected PreviewView mPreviewView;

    private ProcessCameraProvider mCameraProvider;
    private CoordinatorLayout mCoordinatorLayout;
    private FragmentCameraXFirstBinding mFirstBinding;
    private FragmentCameraXSecondBinding mSecondBinding;
    private FragmentCameraXThirdBinding mThirdBinding;

    /**
     * Takes no arguments; the mode is found later from the calling activity when the layout is
     * built.
     */
    public static CameraXFragment newInstance() {
        return new CameraXFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        // Without camera permission the activity is closed before any view is wired or any
        // permission is requested.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getActivity().finish();
            return;
        }

        // The activity's coordinator layout anchors snackbars whenever no inner container exists.
        mCoordinatorLayout = ((CameraActivity) getActivity()).getBinding().mainContent;
        // The fab, inner container and chip group exist only in the plate and damage layout;
        // elsewhere they stay null and their setup below is skipped.
        mFab = mIsInitialOrEntryScreen ? mSecondBinding.fab : null;
        var innerContainer = mIsInitialOrEntryScreen
                ? mSecondBinding.innerContainer : null;
        var chipGroup = mIsInitialOrEntryScreen ? mSecondBinding.chipGroup : null;
        // Capture callbacks run on this single thread, so the crop, file rewrite and name updates
        // run one shot at a time; onDestroyView shuts it down.
        mExecutor = Executors.newSingleThreadExecutor();

        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        ImageButton btnCamera;
        ImageButton btnFlash;

        if (mIsInitialOrEntryScreen) {
            mPreviewView = mSecondBinding.preview;
            btnCamera = mSecondBinding.btnCamera;
            btnFlash = mSecondBinding.btnFlash;
            mImg = mSecondBinding.img;
        } else if (mIsCashierScreen || mIsTransactionScreen) {
            mPreviewView = mThirdBinding.preview;
            btnCamera = mThirdBinding.btnCamera;
            btnFlash = mThirdBinding.btnFlash;
            mImg = mThirdBinding.img;
        } else {
            mPreviewView = mFirstBinding.preview;
            btnCamera = mFirstBinding.btnCamera;
            btnFlash = mFirstBinding.btnFlash;
            mImg = mFirstBinding.img;
        }

        // Plate and damage screens start in plate mode; the chip group can switch to damage mode.
        mImageType = mIsInitialOrEntryScreen ? PLATE_IMAGE_TYPE : null;

        var anchorView = innerContainer;

        var fancyBehavior = new FancyBehavior<View>();
        mPreferences = new CurrentUserSharedPreferences(getActivity());
        // Earlier stored names count toward the limits: with 4 stored damage names the badge count
        // starts at 4 and 5 more shots are allowed.
        mPictureNames.addAll(mPreferences.getVehicleDamagePictureNames());
        mCashierReceiptPictureNames.addAll(mPreferences.getCashierReceiptPictureNames());
        mCount2 = mPictureNames.size();

        var permissionHelper = new PermissionHelper(this);

        // The launcher is registered before askPermissions; onGranted and onAllPermissionsGranted
        // below are where the camera gets started.
        permissionHelper.requestPermissionsLauncher(getActivity());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.askPermissions(getActivity(), PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissionHelper.askPermissions(getActivity(), PERMISSIONS);
        }

        // The damage limit of 9 counts stored names too, and the cashier limit is 10; a refused
        // shot only shows a warning.
        btnCamera.setOnClickListener(v -> {
            if (mImageType != null
                    && mImageType.equals(VEHICLE_DAMAGE_IMAGE_TYPE)
                    && mPictureNames.size() == 9) {
                var message = getString(R.string.message_image_limit_has_been_reached);
                showSnackbar(anchorView == null ? mCoordinatorLayout : anchorView,
                        message, 0, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            } else if (mIsCashierScreen && mCashierReceiptPictureNames.size() == 10) {
                var message = getString(R.string.message_cashier_receipt_image_limit_has_been_reached);
                showSnackbar(anchorView == null ? mCoordinatorLayout : anchorView,
                        message, 0, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            } else {
                takePicture();
            }
        });

        btnFlash.setOnClickListener(v -> {
            // A null mCamera means binding has not finished, so this case is reported the same way
            // as a device without flash.
            boolean hasFlashUnit = (mCamera != null && mCamera.getCameraInfo().hasFlashUnit());

            if (hasFlashUnit) {
                // The capture's flash mode is the stored state. If it is ON, the torch is turned
                // off, the mode set to OFF and the off icon shown; otherwise all three switch to
                // on.
                var isTorchOn = mImageCapture.getFlashMode() == ImageCapture.FLASH_MODE_ON;

                mCamera.getCameraControl().enableTorch(!isTorchOn);
                mImageCapture.setFlashMode(!isTorchOn ? ImageCapture.FLASH_MODE_ON : ImageCapture.FLASH_MODE_OFF);
                btnFlash.setImageResource(isTorchOn ? R.drawable.ic_flash_off : R.drawable.ic_flash_on);
            } else {
                var message = getString(R.string.device_has_no_flash);
                showSnackbar(anchorView == null ? mCoordinatorLayout : anchorView,
                        message, 0, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            }
        });

        if (mIsInitialScreen) {
            // Back on the initial screen discards the session. The plate picture named in
            // preferences wins over the in-memory one, and the preferences entry is cleared. Session
            // and stored damage pictures are then deleted before finishing.
            getActivity().getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (getActivity() == null) {
                        return;
                    }

                    if (!TextUtils.isEmpty(mPreferences.getVehiclePlatePictureName())) {
                        var file = fetchCameraFile(mPreferences.getVehiclePlatePictureName() + ".jpg");

                        deleteImageFile(file);

                        mPreferences.setVehiclePlatePictureName("");
                    } else if (!TextUtils.isEmpty(mVehiclePlatePictureName)) {
                        var file = fetchCameraFile(mVehiclePlatePictureName + ".jpg");

                        deleteImageFile(file);
                    }

                    // Deletes the files behind every name in memory, stored ones included;
                    // deleteVehicleDamagePictures then clears the stored list, and files already
                    // removed are skipped by deleteImageFile's exists check.
                    for (var pictureName : mPictureNames) {
                        deleteImageFile(fetchCameraFile(pictureName + ".jpg"));
                    }

                    deleteVehicleDamagePictures();

                    getActivity().finish();
                }
            });
        }

        if (mFab != null) {
            // Waits for the fab's first layout, then creates the badge, attaches it and removes
            // the listener, so this runs once; mBadgeDrawable stays null until then.
            mFab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (getActivity() == null) {
                        return;
                    }

                    mBadgeDrawable = BadgeDrawable.create(getActivity());
                    mBadgeDrawable.setHorizontalOffset(30);
                    mBadgeDrawable.setVerticalOffset(10);

                    var colorPrimary =
                            ContextCompat.getColor(getActivity(), R.color.colorAccent);

                    mBadgeDrawable.setBackgroundColor(colorPrimary);

                    BadgeUtils.attachBadgeDrawable(mBadgeDrawable, mFab,
                            null);

                    mFab.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            });

            // Saves the session's names only when they are non-empty, so empty values never
            // overwrite stored ones. The initial screen then opens vehicle entry, and the entry
            // screen just closes.
            mFab.setOnClickListener(v -> {
                if (!mPictureNames.isEmpty()) {
                    mPreferences.setVehicleDamagePictureNames(mPictureNames);
                }

                if (!TextUtils.isEmpty(mVehiclePlatePictureName)) {
                    mPreferences.setVehiclePlatePictureName(mVehiclePlatePictureName);
                }

                if (mIsInitialScreen) {
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), VehicleEntryActivity.class));
                } else {
                    getActivity().finish();
                }
            });
        }

        if (chipGroup != null) {
            chipGroup.setOnCheckedStateChangeListener((group, checkedId) -> {

                // The plate chip selects plate mode and shows the plate count; any other checked
                // chip selects damage mode and shows the damage count.
                if (checkedId.get(0) == R.id.chipCaptureVehiclePlate) {
                    mImageType = PLATE_IMAGE_TYPE;

                    if (mBadgeDrawable != null) {
                        mBadgeDrawable.setNumber(mCount1);
                    }
                } else {
                    mImageType = VEHICLE_DAMAGE_IMAGE_TYPE;

                    if (mBadgeDrawable != null) {
                        mBadgeDrawable.setNumber(mCount2);
                    }
                }
            });
        }

        // The behaviour goes on the inner container when it exists; otherwise each button gets it
        // on its own.
        if (innerContainer != null) {
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) innerContainer.getLayoutParams();

            params.setBehavior(fancyBehavior);
        } else {
            CoordinatorLayout.LayoutParams params1 =
                    (CoordinatorLayout.LayoutParams) btnCamera.getLayoutParams();

            CoordinatorLayout.LayoutParams params2 =
                    (CoordinatorLayout.LayoutParams) btnFlash.getLayoutParams();

            params1.setBehavior(fancyBehavior);
            params2.setBehavior(fancyBehavior);
        }
    }

    @Override
    public void onResume() {
        // Checks camera permission again on every resume and closes the activity if it is no
        // longer granted.
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the capture executor; shots still queued are allowed to finish, but it accepts no
        // new ones.
        super.onDestroyView();

        if (mExecutor != null) {
            mExecutor.shutdown();
        }

        if (mFirstBinding != null) {
            mFirstBinding = null;
        }

        if (mSecondBinding != null) {
            mSecondBinding = null;
        }
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {

        if (getActivity() != null) {
            ComponentName callingActivity = getActivity().getCallingActivity();

            if (callingActivity != null) {
                var callingClassName = callingActivity.getClassName();
                var initialClassName = InitialActivity.class.getName();
                var vehicleEntryActivityClassName = VehicleEntryActivity.class.getName();
                var cashierActivityClassName = CashierActivity.class.getName();
                var transactionsActivityClassName = TransactionsActivity.class.getName();

                // The nested assignment records the initial screen separately while both callers
                // set the combined flag.
                mIsInitialOrEntryScreen = (mIsInitialScreen = callingClassName.equals(initialClassName))
                        || callingClassName.equals(vehicleEntryActivityClassName);
                mIsCashierScreen = callingClassName.equals(cashierActivityClassName);
                mIsTransactionScreen = callingClassName.equals(transactionsActivityClassName);
            }
        }

        // The plate and damage layout is checked first, then the receipt layout, and the first
        // layout is the fallback when no flag is set.
        if (mIsInitialOrEntryScreen) {
            mSecondBinding = FragmentCameraXSecondBinding.inflate(inflater, container, false);
            return mSecondBinding.getRoot();
        } else if (mIsCashierScreen || mIsTransactionScreen) {
            mThirdBinding = FragmentCameraXThirdBinding.inflate(inflater, container, false);
            return mThirdBinding.getRoot();
        }

        mFirstBinding = FragmentCameraXFirstBinding.inflate(inflater, container, false);
        return mFirstBinding.getRoot();
    }

    @Override
    public void onGranted(@NonNull Map<String, Boolean> result) {
        if (result.containsValue(false)) {
            var message = getString(R.string.camera_storage_permission_warning);
            showWarningMessage(message);
        } else {
            startCamera();
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        startCamera();
    }

    /**
     * The provider arrives asynchronously, and its listener runs on the main executor, so the
     * provider field and the binding are set on the main thread.
     */
    private void startCamera() {
        if (getActivity() == null) {
            return;
        }

        // The activity is captured once so the snackbar callbacks can finish it even after the
        // fragment has detached.
        var activity = getActivity();

        // With no preview view the user sees a warning, and the activity closes when it is
        // dismissed.
        if (mPreviewView == null) {
            var message = activity.getString(R.string.message_no_camera_preview);

            showWarningMessage(message)
                    .addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);

                            activity.finish();
                        }
                    });

            return;
        }

        var cameraProviderFuture = ProcessCameraProvider.getInstance(getActivity());

        cameraProviderFuture.addListener(() -> {
            try {
                mCameraProvider = cameraProviderFuture.get();

                // Both checks read mCameraProvider, so they must come after the assignment above.
                var hasCamera = hasBackCamera() || hasFrontCamera();

                if (!hasCamera) {
                    var message = activity.getString(R.string.device_has_no_camera);

                    showWarningMessage(message)
                            .addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);

                                    activity.finish();
                                }
                            });
                } else {
                    // Build and bind the camera use cases
                    bindPreview(mCameraProvider);
                }
            } catch (ExecutionException | InterruptedException e) {
                // The provider could not be obtained, so the camera cannot start.
                showWarningMessage(activity.getString(R.string.device_camera_error));
            }
        }, ContextCompat.getMainExecutor(getActivity()));
    }

    /**
     * The preview ratio follows the display, while the capture always asks for 4:3; both use the
     * display's rotation, which falls back to ROTATION_0 when the view has no display.
     */
    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        if (getActivity() == null || mPreviewView == null) {
            return;
        }

        int rotation = Surface.ROTATION_0;
        var metrics = new DisplayMetrics();

        var display = mPreviewView.getDisplay();

        if (display != null) {
            display.getRealMetrics(metrics);
            rotation = display.getRotation();
        }

        // With no display the metrics stay 0 by 0, the ratio in aspectRatio is NaN, its comparison
        // is false and 16:9 is chosen.
        int screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels);

        var preview = new Preview.Builder()
                .setTargetAspectRatio(screenAspectRatio)
                .setTargetRotation(rotation)
                .build();

        mImageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .setTargetRotation(rotation)
                .build();

        // The back lens is preferred; the front is used only when no back camera is reported, and
        // startCamera binds only if at least one exists.
        int cameraSelector = hasBackCamera() ? CameraSelector.LENS_FACING_BACK
                : CameraSelector.LENS_FACING_FRONT;

        var cameraSelectorBuilder = new CameraSelector.Builder()
                .requireLensFacing(cameraSelector)
                .build();

        try {
            // Unbinding first lets takePicture call this again without stacking use cases; they
            // are bound to the activity's lifecycle, not the fragment view's.
            cameraProvider.unbindAll();

            mCamera = cameraProvider.bindToLifecycle(getActivity(), cameraSelectorBuilder, mImageCapture, preview);

            preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
        } catch (Exception exception) {
            exception.printStackTrace();
            showWarningMessage(getString(R.string.device_camera_error));
        }
    }

    // Picks the aspect ratio closest to the screen's proportions
    private int aspectRatio(int width, int height) {
        // For 1080 by 2340 the ratio is about 2.17, which is 0.83 from 4:3 but 0.39 from 16:9, so
        // 16:9 is chosen; a tie goes to 4:3.
        double previewRatio = (float) Math.max(width, height) / Math.min(width, height);
        if (Math.abs(previewRatio - RATIO_4_3_VALUE) <= Math.abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    private void takePicture() {
        // Rebinding runs at once and replaces mImageCapture, whereas startCamera is asynchronous,
        // so this shot still uses whatever capture existed before.
        if (mCameraProvider != null && (!mCameraProvider.isBound(mImageCapture) || mImageCapture == null)) {
            bindPreview(mCameraProvider);
        } else if (mCameraProvider == null) {
            startCamera();
        }

        var isPlateImage = mImageType != null && mImageType.equals(PLATE_IMAGE_TYPE);
        var isVehicleDamageImage = mImageType != null && mImageType.equals(VEHICLE_DAMAGE_IMAGE_TYPE);

        var simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR"));
        var timestamp = simpleDateFormat.format(new Date());
        // The screen flags take priority over the image type. On the default screen mImageType is
        // null, so the damage prefix is used.
        var fileName = mIsCashierScreen
                ? CASHIER_CLOSING_RECEIPT_IMAGE + "_" + timestamp + ".jpg"
                : mIsTransactionScreen
                ? TRANSACTION_RECEIPT_IMAGE + "_" + timestamp + ".jpg"
                : isPlateImage
                ? PLATE_IMAGE_TYPE + "_" + timestamp + ".jpg"
                : VEHICLE_DAMAGE_IMAGE_TYPE + "_" + timestamp + ".jpg";

        // Saved at the root of the app-specific external files directory.
        var file = fetchCameraFile(fileName);

        var outputOptions = new ImageCapture.OutputFileOptions.Builder(file).build();

        if (mImageCapture != null) {
            // The callback runs on mExecutor, not the main thread, so view and badge changes are
            // posted with runOnUiThread.
            mImageCapture.takePicture(outputOptions, mExecutor,
                    new ImageCapture.OnImageSavedCallback() {
                        @Override
                        public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                            if (getActivity() == null) {
                                return;
                            }

                            // Falls back to the target file's URI; its path is the file rewritten
                            // by decodeSampledBitmapFromFile.
                            Uri savedUri = outputFileResults.getSavedUri() != null ? outputFileResults.getSavedUri() : Uri.fromFile(file);

                            // Only the first plate shot is named and counted. A later plate shot
                            // falls through to the last branch and sets mVehicleDamagePictureName,
                            // which these screens never save.
                            if (isPlateImage && mCount1 < 1) {
                                mVehiclePlatePictureName = file.getName().replace(".jpg", "");
                                getActivity().runOnUiThread(() -> mBadgeDrawable.setNumber(++mCount1));
                            } else if (isVehicleDamageImage) {
                                var pictureName = file.getName().replace(".jpg", "");
                                // The name is added on the UI thread, but the badge stops rising
                                // at 9.
                                getActivity().runOnUiThread(() -> mPictureNames.add(pictureName));

                                if (mCount2 < 9) {
                                    getActivity().runOnUiThread(() -> mBadgeDrawable.setNumber(++mCount2));
                                }
                            } else if (mIsCashierScreen) {
                                var pictureName = file.getName().replace(".jpg", "");
                                mCashierReceiptPictureNames.add(pictureName);
                            } else if (mIsTransactionScreen) {
                                mTransactionReceiptPictureName = file.getName().replace(".jpg", "");
                            } else {
                                mVehicleDamagePictureName = file.getName().replace(".jpg", "");
                            }

                            // Called directly, so the crop runs on the executor thread after the
                            // name bookkeeping.
                            decodeSampledBitmapFromFile(savedUri.getPath());
                        }

                        @Override
                        public void onError(@NonNull ImageCaptureException exception) {
                            Log.d("TAG",
                                    "Photo capture failed: ${exc.message}", exception);

                            // Only errors whose message contains "Camera is closed" are shown to
                            // the user; all other failures are just logged.
                            var contains = exception.getMessage() != null && exception.getMessage()
                                    .contains("Camera is closed");

                            if (contains) {
                                var message = exception.getMessage() + " Tente novamente!";
                                showWarningMessage(message);
                            }
                        }
                    });
        } else {
            Toast.makeText(requireContext(), requireContext().getString(R.string.device_camera_error), Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }
    }

    /**
     * Returns false when no provider is set yet or camera info is unavailable; hasFrontCamera
     * follows the same rules.
     */
    private boolean hasBackCamera() {
        if (mCameraProvider == null) {
            return false;
        }

        try {
            return mCameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean hasFrontCamera() {
        if (mCameraProvider == null) {
            return false;
        }

        try {
            return mCameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Needs an attached activity; the same name always maps to the same file, which is how stored
     * names are found again for deletion.
     */
    public File fetchCameraFile(String fileName) {
        var mediaDir = getActivity().getExternalFilesDir(null);

        return new File(mediaDir, fileName);
    }

    /**
     * Runs on mExecutor after the capture and overwrites the saved JPEG with a cropped copy. Any
     * exception is printed and a warning is shown; on failure the activity stays open and no names
     * are persisted.
     */
    private void decodeSampledBitmapFromFile(String absolutePath) {

        OutputStream out = null;

        try {
            // Decodes at a 300 by 300 request size in every mode, then passes the result and path
            // to BitmapUtils.rotateImage.
            var bm = mIsCashierScreen || mIsTransactionScreen
                    ? BitmapUtils.decodeBitmapFromFile(absolutePath, 300, 300)
                    : BitmapUtils.decodeBitmapFromFile(absolutePath, 300, 300);

            bm = BitmapUtils.rotateImage(bm, absolutePath);

            // Every source is scaled to 600 by 800. The receipt crop is 400 by 400 at (100, 200),
            // centred since (600-400)/2 = 100 and (800-400)/2 = 200; the other crop is 400 by 300
            // at (100, 250), since (800-300)/2 = 250.
            var newBitmap = Bitmap.createScaledBitmap(bm, 600, 800, true);

            Bitmap cropped = mIsCashierScreen || mIsTransactionScreen
                    ? Bitmap.createBitmap(newBitmap, 100, 200, 400, 400)
                    : Bitmap.createBitmap(newBitmap, 100, 250, 400, 300);

            // Overwrites the captured file in place, so the saved picture holds only the cropped
            // region.
            out = new FileOutputStream(absolutePath);

            var bos = new BufferedOutputStream(out);

            cropped.compress(Bitmap.CompressFormat.JPEG, 85, bos);

            bos.flush();

            // Closing the buffered stream also closes out; the finally block closes out again to
            // cover the failure paths.
            bos.close();

            cropped.recycle();

            // The plate and damage screens vibrate for 500 ms and show the picture, staying open
            // for more shots. Every other screen saves all three name fields at once and closes
            // after a single shot.
            if (mIsInitialOrEntryScreen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mVibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    mVibrator.vibrate(500);
                }
                showImage(absolutePath);
            } else {
                mPreferences.setVehicleDamagePictureName(mVehicleDamagePictureName);
                mPreferences.setCashierReceiptPictureNames(mCashierReceiptPictureNames);
                mPreferences.setTransactionReceiptPictureName(mTransactionReceiptPictureName);
                getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            var activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> showWarningMessage(activity.getString(R.string.device_camera_error)));
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Anchors a warning-style snackbar on the coordinator layout and returns it, so callers can
     * attach dismiss callbacks.
     */
    private Snackbar showWarningMessage(String message) {
        return showSnackbar(mCoordinatorLayout, message, 0, R.drawable.snackbar_background_warning,
                R.color.colorPrimaryText);
    }

    /**
     * Decodes the rewritten file on the calling thread, the executor here, and posts only the view
     * updates to the UI thread; nothing changes if decoding returns null.
     */
    public void showImage(String absolutePath) {
        if (getActivity() == null) {
            return;
        }

        var myBitmap = BitmapFactory.decodeFile(absolutePath);

        if (myBitmap != null) {
            getActivity().runOnUiThread(() -> {
                if (mImg != null) {
                    mImg.setImageBitmap(myBitmap);
                }

                showFab();
            });
        }
    }

    private void showFab() {
        // Reached only through showImage on the plate and damage screens, where the fab exists.
        mFab.setVisibility(View.VISIBLE);
        mFab.setClickable(true);
    }

    private void deleteImageFile(File file) {
        // Null or missing files are ignored, and a failed delete is only logged.
        if (file != null && file.exists()) {
            var deleted = file.delete();

            Log.d("TAG", "file deleted: " + deleted);
        }
    }

    private void deleteVehicleDamagePictures() {
        // Deletes the file for each stored damage name, then clears the returned set and writes it
        // back so the stored list ends empty.
        var names = mPreferences.getVehicleDamagePictureNames();

        if (!names.isEmpty()) {
            for (var pictureName : names) {
                var file = fetchCameraFile(pictureName + ".jpg");

                deleteImageFile(file);
            }

            names.clear();
            mPreferences.setVehicleDamagePictureNames(names);
        }
    }
}

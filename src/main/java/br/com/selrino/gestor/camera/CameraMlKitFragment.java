/*
 * Runs a CameraX preview with still capture and picks one of three layouts based on which activity
 * launched the host for a result. getFragmentLayout sets the screen flags and inflates the
 * matching binding, and onViewCreated then wires that binding, loads saved picture names from
 * preferences and requests permissions; the permission callbacks start the camera. A capture is
 * written to a temp file on a single-thread executor, then cropped, copied under a prefixed
 * timestamp name, recorded in the name fields and sets, and downsampled. Entry screens then
 * vibrate and show the thumbnail, while the other screens write the names to preferences and
 * close.
 */
package br.com.selrino.gestor.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.vehicle.entry.VehicleEntryActivity;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraMlKitFragment extends BaseFragment implements PermissionHelper.PermissionCallback {
    /**
     * File-name prefix for transaction receipts; it is public, while the other prefixes are
     * private.
     */
    public static final String TRANSACTION_RECEIPT_IMAGE = "TRANSACAO";
    /**
     * Together with the damage prefix below, this is one of the two values mImageType takes; the
     * prefix starts each saved file name.
     */
    private static final String PLATE_IMAGE_TYPE = "PLACA";
    private static final String VEHICLE_DAMAGE_IMAGE_TYPE = "AVARIA";
    private static final String CASHIER_CLOSING_RECEIPT_IMAGE = "CAIXA";
    /**
     * Reference ratios that aspectRatio compares the screen shape against.
     */
    private static final double RATIO_4_3_VALUE = 4.0 / 3.0;
    private static final double RATIO_16_9_VALUE = 16.0 / 9.0;

    /**
     * These four flags are set only in getFragmentLayout, from the calling activity's class. They
     * all stay false when the host was not started for a result, and that case falls through to
     * the first layout.
     */
    private boolean mIsInitialScreen;
    private boolean mIsInitialOrEntryScreen;
    private boolean mIsCashierScreen;
    private boolean mIsTransactionScreen;
    private String mImageType;
    /**
     * Plate captures recorded this session; updateUIAndProcessImage keeps it at most 1, and it
     * shows on the badge while the plate chip is checked.
     */
    private int mCount1 = 0;
    /**
     * Damage picture count. It is seeded from the stored names in onViewCreated so the badge
     * includes earlier visits, and updateUIAndProcessImage stops raising it at 9.
     */
    private int mCount2;
    private ImageView mImg;
    private BadgeDrawable mBadgeDrawable;
    private FloatingActionButton mFab;
    private ExecutorService mExecutor;
    private CoordinatorLayout mCoordinatorLayout;
    private Vibrator mVibrator;
    /**
     * Damage picture names without the ".jpg" extension, holding both stored names and this
     * session's names. Its size enforces the 9-picture limit in the capture button handler.
     */
    private final Set<String> mPictureNames = new HashSet<>();
    /**
     * Cashier receipt names without extension; the capture button refuses a new capture once this
     * holds 10.
     */
    private final Set<String> mCashierReceiptPictureNames = new HashSet<>();
    private String mVehiclePlatePictureName;
    private String mVehicleDamagePictureName;
    private String mTransactionReceiptPictureName;
    private ProcessCameraProvider mCameraProvider;
    private Camera mCamera;
    private ImageCapture mImageCapture;
    protected PreviewView mPreviewView;
    private CurrentUserSharedPreferences mPreferences;
    /**
     * Index 0 is the camera permission, which is requested alone with READ_MEDIA_IMAGES on API 33
     * and later.
     */
    final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * getFragmentLayout inflates exactly one of these three bindings, and onViewCreated reads
     * whichever matches the flags.
     */
    private FragmentCameraXFirstBinding mFirstBinding;
    private FragmentCameraXSecondBinding mSecondBinding;
    private FragmentCameraXThirdBinding mThirdBinding;

    public CameraMlKitFragment() {
    }

    public static CameraMlKitFragment newInstance() {
        return new CameraMlKitFragment();
    }

    /**
     * Depends on getFragmentLayout having already set the screen flags and inflated the binding,
     * because every view lookup below branches on those flags.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        var activity = getActivity();
        if (activity == null) return;

        // Without camera permission the host closes at once, so the permission requests further
        // down only run once camera is already granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getActivity().finish();
            return;
        }

        // The cast requires the host to be CameraMlKitActivity; its coordinator layout anchors the
        // snackbars whenever no inner container exists.
        mCoordinatorLayout = ((CameraMlKitActivity) activity).getBinding().mainContent;
        // The fab, inner container and chip group exist only in the second layout; later code uses
        // their null values to skip badge, chip and behavior setup.
        mFab = mIsInitialOrEntryScreen ? mSecondBinding.fab : null;
        var innerContainer = mIsInitialOrEntryScreen ? mSecondBinding.innerContainer : null;
        var chipGroup = mIsInitialOrEntryScreen ? mSecondBinding.chipGroup : null;
        // Receives the ImageCapture save callback, so image processing runs off the main thread;
        // it is shut down in onDestroyView.
        mExecutor = Executors.newSingleThreadExecutor();
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        ImageButton btnCapture;
        ImageButton btnFlash;

        if (mIsInitialOrEntryScreen) {
            mPreviewView = mSecondBinding.preview;
            btnCapture = mSecondBinding.btnCamera;
            btnFlash = mSecondBinding.btnFlash;
            mImg = mSecondBinding.img;
        } else if (mIsCashierScreen || mIsTransactionScreen) {
            mPreviewView = mThirdBinding.preview;
            btnCapture = mThirdBinding.btnCamera;
            btnFlash = mThirdBinding.btnFlash;
            mImg = mThirdBinding.img;

        } else {
            mPreviewView = mFirstBinding.preview;
            btnCapture = mFirstBinding.btnCamera;
            btnFlash = mFirstBinding.btnFlash;
            mImg = mFirstBinding.img;
        }

        // Entry screens start in plate mode, while other screens keep a null type, so their
        // captures are routed by the cashier, transaction or fallback branches.
        mImageType = mIsInitialOrEntryScreen ? PLATE_IMAGE_TYPE : null;

        FancyBehavior<View> behavior = new FancyBehavior<>();

        mPreferences = new CurrentUserSharedPreferences(activity);
        // Stored names are merged in first, so the limits and the back-press cleanup cover
        // pictures from earlier visits too.
        mPictureNames.addAll(mPreferences.getVehicleDamagePictureNames());
        mCashierReceiptPictureNames.addAll(mPreferences.getCashierReceiptPictureNames());
        mCount2 = mPictureNames.size();

        // Results return through onGranted or onAllPermissionsGranted below, and both start the
        // camera.
        var permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissionsLauncher(activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.askPermissions(activity, PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissionHelper.askPermissions(activity, PERMISSIONS);
        }

        MaterialButtonToggleGroup typePlateInputToggleGroup = mIsInitialOrEntryScreen ? mSecondBinding.typePlateInputToggleGroup : null;
        Button buttonInstructions = mIsInitialOrEntryScreen ? mSecondBinding.buttonInstructions : null;

        if (mIsInitialOrEntryScreen) {
            typePlateInputToggleGroup.setVisibility(View.VISIBLE);
            buttonInstructions.setVisibility(View.VISIBLE);
            buttonInstructions.setOnClickListener(v -> GeneralMessages.warningDialog(getString(R.string.ocr_dialog_title), getString(R.string.ocr_tips), getString(R.string.ocr_dialog_confirm_button), requireContext()));
        }

        // The tutorial runs only once, because the first-opening flag is cleared right after the
        // sequence starts.
        if (mIsInitialOrEntryScreen && mPreferences.getIsFirstOpening()) {
            TapTarget tipsInstruction = TapTarget.forView(buttonInstructions, getString(R.string.ocr_tips_tutorial_switcher)).transparentTarget(true);
            TapTarget plateInstruction = TapTarget.forView(typePlateInputToggleGroup, getString(R.string.ocr_tips_tutorial)).transparentTarget(true);
            TapTargetSequence sequence = new TapTargetSequence(requireActivity()).targets(tipsInstruction, plateInstruction).continueOnCancel(true);
            sequence.start();
            mPreferences.setIsFirstOpening(false);
        }
        // Effectively final copy for the lambdas; it is null outside the second layout, so
        // snackbars then fall back to the coordinator layout.
        View finalInnerContainer = innerContainer;

        btnCapture.setOnClickListener(view1 -> {
            String stringInfo;
            // Limits are checked before capturing: 9 damage names (stored plus session) or 10
            // cashier receipts. For example, with 9 names the tap only shows a warning.
            if (mImageType != null && mImageType.equals(VEHICLE_DAMAGE_IMAGE_TYPE) && mPictureNames.size() == 9) {
                stringInfo = getString(R.string.message_image_limit_has_been_reached);
                showSnackbar(finalInnerContainer == null ? mCoordinatorLayout : finalInnerContainer, stringInfo, BaseTransientBottomBar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            } else if (mIsCashierScreen && mCashierReceiptPictureNames.size() == 10) {
                stringInfo = getString(R.string.message_cashier_receipt_image_limit_has_been_reached);
                showSnackbar(finalInnerContainer == null ? mCoordinatorLayout : finalInnerContainer, stringInfo, BaseTransientBottomBar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            } else {
                takePicture();
            }
        });

        btnFlash.setOnClickListener(view1 -> {
            // Flash state comes from the capture flash mode, not the torch; each tap sets torch
            // and flash mode to the same new value so they stay in step. Before a camera is bound,
            // hasFlash is false and only a snackbar appears.
            boolean isOn = mCamera != null && mCamera.getCameraInfo().hasFlashUnit() && mImageCapture.getFlashMode() == ImageCapture.FLASH_MODE_ON;
            boolean hasFlash = mCamera != null && mCamera.getCameraInfo().hasFlashUnit();
            if (hasFlash) {
                mCamera.getCameraControl().enableTorch(!isOn);
                mImageCapture.setFlashMode(isOn ? ImageCapture.FLASH_MODE_OFF : ImageCapture.FLASH_MODE_ON);
                // The icon shows the new state: turning off (isOn true) sets the off icon.
                btnFlash.setImageResource(isOn ? R.drawable.ic_flash_off : R.drawable.ic_flash_on);
            } else {
                String stringInfo = getString(R.string.device_has_no_flash);
                showSnackbar(finalInnerContainer == null ? mCoordinatorLayout : finalInnerContainer, stringInfo, BaseTransientBottomBar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            }
        });

        // Leaving from the initial screen discards this visit's pictures. A stored plate name
        // takes precedence and is cleared. Otherwise the in-memory plate name is used. Session and
        // stored damage pictures are removed before the activity closes.
        if (mIsInitialScreen) {
            // Registered only on the initial screen; other screens keep the default back behavior.
            getActivity().getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {

                @Override
                public void handleOnBackPressed() {
                    if (getActivity() == null) return;

                    if (!TextUtils.isEmpty(mPreferences.getVehiclePlatePictureName())) {
                        deleteImageFile(fetchCameraFile(mPreferences.getVehiclePlatePictureName() + ".jpg"));
                        mPreferences.setVehiclePlatePictureName("");
                    } else if (!TextUtils.isEmpty(mVehiclePlatePictureName)) {
                        deleteImageFile(fetchCameraFile(mVehiclePlatePictureName + ".jpg"));
                    }

                    for (String pictureName : mPictureNames) {
                        deleteImageFile(fetchCameraFile(pictureName + ".jpg"));
                    }

                    // Session names already include the stored ones, so some files are visited
                    // twice; the exists check in deleteImageFile makes the second visit skip them.
                    deleteVehicleDamagePictures();
                    getActivity().finish();
                }
            });
        }

        if (mFab != null) {
            // The badge is built after the first layout pass so the fab has its final bounds, and
            // the listener removes itself so this runs once.
            mFab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (getActivity() == null) return;

                    mBadgeDrawable = BadgeDrawable.create(getActivity());
                    // Offsets are in pixels, relative to the fab.
                    mBadgeDrawable.setHorizontalOffset(30);
                    mBadgeDrawable.setVerticalOffset(10);
                    int badgeColor = ContextCompat.getColor(getActivity(), R.color.colorAccent);
                    mBadgeDrawable.setBackgroundColor(badgeColor);
                    BadgeUtils.attachBadgeDrawable(mBadgeDrawable, mFab, null);
                    mFab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // Persists this session's names before leaving. On the initial screen it opens the
            // vehicle entry screen; elsewhere it just returns to the caller.
            mFab.setOnClickListener(view1 -> {
                // An empty set is not written, so stored names are not replaced by an empty set.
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
            chipGroup.setOnCheckedStateChangeListener((group, checkedIds) -> {
                // Only the first checked id is read, and the badge switches between the plate
                // count and the damage count.
                if (checkedIds.get(0) == R.id.chipCaptureVehiclePlate) {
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

        // FancyBehavior goes on the inner container in the second layout; otherwise it is attached
        // to both buttons separately.
        if (finalInnerContainer != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) finalInnerContainer.getLayoutParams();
            layoutParams.setBehavior(behavior);
        } else {
            CoordinatorLayout.LayoutParams btnCaptureLayoutParams = (CoordinatorLayout.LayoutParams) btnCapture.getLayoutParams();
            CoordinatorLayout.LayoutParams btnFlashLayoutParams = (CoordinatorLayout.LayoutParams) btnFlash.getLayoutParams();
            btnCaptureLayoutParams.setBehavior(behavior);
            btnFlashLayoutParams.setBehavior(behavior);
        }

        // The car plate type is selected and stored as the default each time the view is created.
        if (typePlateInputToggleGroup != null) {
            typePlateInputToggleGroup.check(R.id.btnPlateCar);
            mPreferences.setCurrentTypePlateOcr(true);

            typePlateInputToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                // Toggle groups also report the button being unchecked; skipping those events
                // avoids writing the preference twice per switch.
                if (!isChecked) return;

                if (checkedId == R.id.btnPlateCar) {
                    mPreferences.setCurrentTypePlateOcr(true);
                } else if (checkedId == R.id.btnPlateMotorcycle) {
                    mPreferences.setCurrentTypePlateOcr(false);
                }
            });
        }
    }

    /**
     * Re-checks camera permission on each resume, so revoking it while the app is in the
     * background closes the host on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) return;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getActivity().finish();
        }
    }

    /**
     * shutdown lets an already queued save callback finish rather than dropping it.
     */
    @Override
    public void onDestroyView() {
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

    /**
     * getCallingActivity is non-null only when the host was launched for a result. For example, a
     * launch from CashierActivity sets mIsCashierScreen and inflates the third layout.
     */
    @Override
    protected View getFragmentLayout(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        if (getActivity() != null) {
            var component = getActivity().getCallingActivity();

            if (component != null) {
                String callingClass = component.getClassName();
                String initialActivityClassName = InitialActivity.class.getName();
                String vehicleEntryActivityClassName = VehicleEntryActivity.class.getName();
                String cashierActivityClassName = CashierActivity.class.getName();
                String transactionsActivityClassName = TransactionsActivity.class.getName();

                mIsInitialScreen = callingClass.equals(initialActivityClassName);
                // The initial screen sets both this flag and mIsInitialScreen; the vehicle entry
                // screen sets only this one.
                mIsInitialOrEntryScreen = callingClass.equals(initialActivityClassName) || callingClass.equals(vehicleEntryActivityClassName);
                mIsCashierScreen = callingClass.equals(cashierActivityClassName);
                mIsTransactionScreen = callingClass.equals(transactionsActivityClassName);
            }
        }

        if (mIsInitialOrEntryScreen) {
            mSecondBinding = FragmentCameraXSecondBinding.inflate(inflater, container, false);
            return mSecondBinding.getRoot();
        } else if (mIsCashierScreen || mIsTransactionScreen) {
            mThirdBinding = FragmentCameraXThirdBinding.inflate(inflater, container, false);
            return mThirdBinding.getRoot();
        } else {
            mFirstBinding = FragmentCameraXFirstBinding.inflate(inflater, container, false);
            return mFirstBinding.getRoot();
        }
    }

    /**
     * If any requested permission was denied, a warning is shown and the camera is not started.
     */
    @Override
    public void onGranted(Map<String, Boolean> result) {
        if (result.containsValue(false)) {
            showWarningMessage(getString(R.string.camera_storage_permission_warning));
        } else {
            startCamera();
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        startCamera();
    }

    /**
     * Obtains the camera provider asynchronously, with its listener running on the main executor.
     * A missing preview view or camera leaves a snackbar whose dismissal closes the host.
     */
    private void startCamera() {
        if (getActivity() == null) return;

        Activity activity = getActivity();

        if (mPreviewView == null) {
            showWarningMessage(activity.getString(R.string.message_no_camera_preview)).addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    activity.finish();
                }
            });

            return;
        }

        var cameraProviderFuture = ProcessCameraProvider.getInstance(getActivity());
        cameraProviderFuture.addListener(() -> {
            try {
                // The provider must be stored before the hasBackCamera and hasFrontCamera checks,
                // because both return false while it is null.
                mCameraProvider = cameraProviderFuture.get();

                if (hasBackCamera() || hasFrontCamera()) {
                    bindPreview(mCameraProvider);
                } else {
                    showWarningMessage(activity.getString(R.string.device_has_no_camera)).addCallback(
                            new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar transientBottomBar, int event) {
                                    super.onDismissed(transientBottomBar, event);
                                    activity.finish();
                                }
                            }
                    );
                }
            } catch (ExecutionException | InterruptedException e) {
                showWarningMessage(activity.getString(R.string.device_camera_error));
            }
        }, ContextCompat.getMainExecutor(getActivity()));
    }

    /**
     * When the preview has no display yet, rotation stays 0 and the metrics stay zero. The ratio
     * is then 0/0, which is NaN, both comparisons in aspectRatio fail, and the preview gets 16:9.
     */
    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        if (getActivity() == null || mPreviewView == null) return;

        var displayMetrics = new DisplayMetrics();
        @Nullable Display display = mPreviewView.getDisplay();
        var rotation = 0;

        if (display != null) {
            display.getRealMetrics(displayMetrics);
            rotation = display.getRotation();
        }

        int screenAspectRatio = aspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels);
        Preview preview = new Preview.Builder().setTargetAspectRatio(screenAspectRatio).setTargetRotation(rotation).build();

        // Capture is always 4:3 and favours speed, whatever ratio the preview uses.
        mImageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .setTargetRotation(rotation)
                .build();

        boolean hasBackCamera = hasBackCamera();
        // The back camera is preferred; the front camera is used only when no back camera exists.
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(hasBackCamera ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT).build();

        try {
            // Unbinding first means repeated calls from takePicture replace the use cases instead
            // of adding more.
            cameraProvider.unbindAll();
            mCamera = cameraProvider.bindToLifecycle(getActivity(), cameraSelector, mImageCapture, preview);
            // The surface is attached after binding, so a failed bind leaves the preview without a
            // surface.
            preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
        } catch (Exception exc) {
            exc.printStackTrace();
            showWarningMessage(getString(R.string.device_camera_error));
        }
    }

    /**
     * Uses the long side over the short side, so orientation does not matter. For example,
     * 1080x1920 gives 1.78, which is closest to 16:9, and 1080x1440 gives 1.33, which is 4:3; a
     * tie also goes to 4:3 because the test is <=.
     */
    @SuppressWarnings("SameParameterValue")
    private int aspectRatio(int width, int height) {
        double previewRatio = (float) Math.max(width, height) / Math.min(width, height);
        if (Math.abs(previewRatio - RATIO_4_3_VALUE) <= Math.abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    /**
     * Every capture reuses the same temp file and overwrites it. The method returns null when the
     * temp directory cannot be created.
     */
    private File createFileForHighResImage() {
        var tempPath = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/temp/");

        if (!tempPath.exists()) {
            if (!tempPath.mkdirs()) {
                Log.e("TAG", "Falha ao criar o diretório para a imagem");
                return null;
            }
        }

        return new File(tempPath, "tempPhoto.jpg");
    }

    private void takePicture() {
        // Rebinds when the capture use case is missing or unbound. When there is no provider,
        // startCamera finishes later, so on this tap mImageCapture can still be null and the
        // capture below is skipped.
        if (mCameraProvider != null && (!mCameraProvider.isBound(mImageCapture) || mImageCapture == null)) {
            bindPreview(mCameraProvider);
        } else if (mCameraProvider == null) {
            startCamera();
        }

        var highResPhotoFile = createFileForHighResImage();
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(highResPhotoFile).build();

        if (mImageCapture != null) {
            // Both callbacks run on mExecutor, so every step of processCapturedImage happens off
            // the UI thread.
            mImageCapture.takePicture(
                    outputFileOptions, mExecutor, new ImageCapture.OnImageSavedCallback() {
                        @Override
                        public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                            processCapturedImage(highResPhotoFile);
                        }

                        @Override
                        public void onError(@NonNull ImageCaptureException exception) {
                            Log.e("TAG", "Erro ao capturar a imagem de alta resolução: " + exception.getMessage(), exception);
                        }
                    });
        }
    }

    /**
     * Decodes the temp file with 1920x1080 bounds, rotates it, and crops it to the placeholder
     * only in the second layout. The result overwrites the temp file, then gets its final name;
     * any failure is only printed.
     */
    private void processCapturedImage(File highResPhotoFile) {
        try {
            Bitmap highResBitmap = BitmapUtils.decodeBitmapFromFile(highResPhotoFile.getAbsolutePath(), 1920, 1080);
            Bitmap rotatedImage = BitmapUtils.rotateImage(highResBitmap, highResPhotoFile.getAbsolutePath());
            Bitmap croppedImage = mSecondBinding != null ? BitmapUtils.cropImage(rotatedImage, mPreviewView, mSecondBinding.placeHolder) : rotatedImage;

            saveCroppedImage(highResPhotoFile, croppedImage);

            highResBitmap.recycle();
            croppedImage.recycle();
            rotatedImage.recycle();

            createAndCopyImageWithNewName(highResPhotoFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the temp file at JPEG quality 100, so the copy made next holds the cropped
     * picture.
     */
    private void saveCroppedImage(File file, Bitmap croppedImage) {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            Log.e("TAG", "Erro ao salvar a imagem recortada: " + e.getMessage(), e);
        }
    }

    /**
     * The copy goes into the app's external files root under a context name; its name is recorded,
     * and then the file is shrunk in place.
     */
    private void createAndCopyImageWithNewName(File highResPhotoFile) {
        String fileNameType = generateFileNameBasedOnContext();
        File croppedImageFile = fetchCameraFile(fileNameType);

        copyFile(highResPhotoFile, croppedImageFile);
        updateUIAndProcessImage(croppedImageFile);
        decodeSampledBitmapFromFile(croppedImageFile.getAbsolutePath());
    }

    private String generateFileNameBasedOnContext() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR")).format(new Date());
        // The cashier and transaction screens win over the image type. Otherwise the plate prefix
        // applies only when the type is plate, and any other type, including null in the first
        // layout, gets the damage prefix. The name follows the pattern prefix, underscore,
        // yyyyMMdd_HHmmss, then ".jpg".
        boolean isTypePlate = mImageType != null && mImageType.equals(PLATE_IMAGE_TYPE);

        if (mIsCashierScreen)
            return CASHIER_CLOSING_RECEIPT_IMAGE + "_" + timeStamp + ".jpg";
        else if (mIsTransactionScreen)
            return TRANSACTION_RECEIPT_IMAGE + "_" + timeStamp + ".jpg";
        else
            return isTypePlate ? PLATE_IMAGE_TYPE + "_" + timeStamp + ".jpg" : VEHICLE_DAMAGE_IMAGE_TYPE + "_" + timeStamp + ".jpg";
    }

    /**
     * Transfers the whole source, from position 0 up to its size, into the destination; errors are
     * only logged.
     */
    private void copyFile(File sourceFile, File destFile) {
        try (var src = new FileInputStream(sourceFile); var dest = new FileOutputStream(destFile); var srcChannel = src.getChannel(); var destChannel = dest.getChannel()) {
            destChannel.transferFrom(srcChannel, 0, srcChannel.size());
        } catch (IOException e) {
            Log.e("TAG", "Erro ao copiar a imagem: " + e.getMessage(), e);
        }
    }

    /**
     * Names are stored without ".jpg", and fetchCameraFile callers add it back. Badge and
     * damage-set updates are posted to the UI thread because this runs on the executor.
     */
    private void updateUIAndProcessImage(File croppedImageFile) {
        boolean isTypePlate = mImageType != null && mImageType.equals(PLATE_IMAGE_TYPE);
        boolean isTypeDamage = mImageType != null && mImageType.equals(VEHICLE_DAMAGE_IMAGE_TYPE);

        // Only the first plate capture is recorded. Later plate captures still produce a file, but
        // the name and badge stay unchanged.
        if (isTypePlate && mCount1 < 1) {
            mVehiclePlatePictureName = croppedImageFile.getName().replace(".jpg", "");
            requireActivity().runOnUiThread(() -> mBadgeDrawable.setNumber(++mCount1));
        } else if (isTypeDamage) {
            // For example, with mCount2 at 8 the badge becomes 9; after that the capture button
            // refuses more once the set holds 9 names.
            String vehicleDamagePictureName = croppedImageFile.getName().replace(".jpg", "");
            requireActivity().runOnUiThread(() -> mPictureNames.add(vehicleDamagePictureName));

            if (mCount2 < 9) {
                requireActivity().runOnUiThread(() -> mBadgeDrawable.setNumber(++mCount2));
            }
        } else if (mIsCashierScreen) {
            // The cashier set is read by decodeSampledBitmapFromFile right after this, which
            // writes it to preferences.
            String cashierReceiptPictureName = croppedImageFile.getName().replace(".jpg", "");
            mCashierReceiptPictureNames.add(cashierReceiptPictureName);
        } else if (mIsTransactionScreen) {
            mTransactionReceiptPictureName = croppedImageFile.getName().replace(".jpg", "");
        } else {
            // Fallback for the first layout: the single name is saved as the vehicle damage
            // picture name.
            mVehicleDamagePictureName = croppedImageFile.getName().replace(".jpg", "");
        }
    }

    /**
     * Returns false while the provider is not yet available or when camera info cannot be read.
     */
    private boolean hasBackCamera() {
        if (mCameraProvider == null) return false;
        try {
            return mCameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean hasFrontCamera() {
        if (mCameraProvider == null) return false;
        try {
            return mCameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * All saved pictures live in the root of the app-specific external files directory, and the
     * delete paths resolve names through here as well.
     */
    public File fetchCameraFile(String imageName) {
        var filesDir = getActivity().getExternalFilesDir(null);
        return new File(filesDir, imageName);
    }

    /**
     * Receipts are decoded with 800x800 bounds and other pictures with 800x600. Every picture is
     * then rotated, scaled to exactly 400x300 whatever its shape, and written back over the same
     * file at JPEG quality 80.
     */
    private void decodeSampledBitmapFromFile(String imageFile) {
        FileOutputStream outputStream = null;

        try {
            Bitmap resampledImage;

            // Cenário de cupom do caixa e cupom de transação
            if (mIsCashierScreen || mIsTransactionScreen) {
                resampledImage = BitmapUtils.decodeBitmapFromFile(imageFile, 800, 800);
            } else {
                // Cenário da leitura da placa do veículo e avarias
                resampledImage = BitmapUtils.decodeBitmapFromFile(imageFile, 800, 600);
            }

            resampledImage = BitmapUtils.rotateImage(resampledImage, imageFile);
            resampledImage = Bitmap.createScaledBitmap(resampledImage, 400, 300, true);
            outputStream = new FileOutputStream(imageFile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
            resampledImage.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

            resampledImage.recycle();

            // Entry screens stay open for more captures with a 500 ms vibration and a thumbnail.
            // Every other screen saves its names and closes after one capture.
            if (mIsInitialOrEntryScreen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mVibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    // Devices below API 26 use the older duration-only vibrate call.
                    mVibrator.vibrate(500);
                }
                showImage(imageFile);
            } else {
                // All three values are written, even those this screen never set.
                mPreferences.setVehicleDamagePictureName(mVehicleDamagePictureName);
                mPreferences.setCashierReceiptPictureNames(mCashierReceiptPictureNames);
                mPreferences.setTransactionReceiptPictureName(mTransactionReceiptPictureName);
                getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream already closes this one; this close covers the case
            // where an exception happened before that point.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Always anchored on the coordinator layout, unlike the capture button warnings, which prefer
     * the inner container.
     */
    private Snackbar showWarningMessage(String message) {
        return showSnackbar(mCoordinatorLayout, message, BaseTransientBottomBar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    //Metodo para efetuar a visualizacao da imagem
    public void showImage(String imageFile) {
        // Decodes the full file on the calling thread and posts only the view update to the UI
        // thread. The fab appears only when decoding succeeds.
        if (getActivity() == null) return;

        Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile);
        if (imageBitmap != null) {
            getActivity().runOnUiThread(() -> {
                if (mImg != null) {
                    mImg.setImageBitmap(imageBitmap);
                }
                //Torna o fab para continuar a Activity seguinte visivel
                showFab();
            });
        }
    }

    //Metodo para  tornar o fab para continuar a Activity seguinte visivel e clicavel
    private void showFab() {
        // The fab becomes visible and clickable only after the first capture is shown.
        mFab.setVisibility(View.VISIBLE);
        mFab.setClickable(true);
    }

    /**
     * Missing files are skipped, and the delete result is only logged.
     */
    private void deleteImageFile(File currentPhotoFile) {
        if (currentPhotoFile != null && currentPhotoFile.exists()) {
            Log.d("TAG", "file deleted: " + currentPhotoFile.delete());
        }
    }

    /**
     * Deletes every stored damage file, then writes an empty set back to preferences; when the
     * stored set is already empty, preferences are left untouched.
     */
    private void deleteVehicleDamagePictures() {
        Set<String> pictureNames = mPreferences.getVehicleDamagePictureNames();

        if (!pictureNames.isEmpty()) {
            for (String pictureName : pictureNames) {
                File currentPhotoFile = fetchCameraFile(pictureName + ".jpg");
                deleteImageFile(currentPhotoFile);
            }
            pictureNames.clear();
            mPreferences.setVehicleDamagePictureNames(pictureNames);
        }
    }
}

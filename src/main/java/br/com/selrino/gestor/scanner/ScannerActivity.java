/*
 * Hosts a camera screen that reads a QR code, or accepts a code typed into a dialog, and stores
 * the text in the user preferences before closing. onCreate gets the camera provider, wires the
 * two buttons and calls bindCameraPreview. That method binds a preview and an image analyzer to
 * the activity lifecycle, and the analyzer feeds each frame to the ML Kit scanner in
 * processImageProxy. Both the scan path and the dialog path end in saveScannerResult. The torch
 * state is kept in the preferences, so toggleFlash and the delayed start-up step in
 * bindCameraPreview agree across visits.
 */
package br.com.selrino.gestor.scanner;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.OptIn;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityScannerBinding;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.utils.ActivityUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScannerActivity extends BaseActivity {

    private static final String TAG = ScannerActivity.class.getSimpleName();

    private EditText mEditCode;

    private ImageButton mBtnFlash;

    /**
     * Obtained in onCreate and stays null if that lookup throws; hasBackCamera treats null as "no
     * back camera".
     */
    private ProcessCameraProvider processCameraProvider;

    /**
     * Set only after a successful bind; toggleFlash checks it for null, so the flash button does
     * nothing when binding failed.
     */
    private Camera camera;

    /**
     * Kept so onDestroy can close the scanner when no code was read before leaving.
     */
    private BarcodeScanner mScanner;

    private ExecutorService mAnalysisExecutor;

    private ActivityScannerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // get() blocks until the provider future completes, so the provider is ready before
            // bindCameraPreview runs below.
            processCameraProvider = ProcessCameraProvider.getInstance(this).get();
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        // binding is assigned only in getLayoutResource, so that method must have run by this
        // point.
        mBtnFlash = binding.btnFlash;

        binding.fab.setOnClickListener(view -> createDialogToEnterCode());

        mBtnFlash.setOnClickListener(view -> toggleFlash());

        bindCameraPreview();
    }

    @OptIn(markerClass = ExperimentalGetImage.class)
    private void bindCameraPreview() {

        try {

            Preview preview = new Preview.Builder().build();

            preview.setSurfaceProvider(binding.preview.getSurfaceProvider());

            BarcodeScannerOptions options = new BarcodeScannerOptions
                    .Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .build();

            // The local copy is captured by the analyzer lambda, and the field copy is used for
            // cleanup in onDestroy.
            BarcodeScanner scanner = BarcodeScanning.getClient(options);
            mScanner = scanner;

            ResolutionSelector resolutionSelector =
                    new ResolutionSelector
                            .Builder()
                            .setResolutionStrategy(ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY)
                            .build();

            ImageAnalysis analysis =
                    new ImageAnalysis.Builder()
                            .setResolutionSelector(resolutionSelector)
                            .build();

            // A single-thread executor delivers frames one at a time, in order; onDestroy shuts it
            // down.
            mAnalysisExecutor = Executors.newSingleThreadExecutor();
            analysis.setAnalyzer(mAnalysisExecutor, imageProxy ->
                    processImageProxy(scanner, imageProxy));

            // Falls back to the front lens when there is no back camera or the provider is
            // unavailable.
            int lensFacing = hasBackCamera() ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT;

            CameraSelector cameraSelector =
                    new CameraSelector
                            .Builder()
                            .requireLensFacing(lensFacing)
                            .build();

            // Removes any earlier use cases so this call does not add a second preview or analyzer
            // to the same lifecycle.
            processCameraProvider.unbindAll();

            camera = processCameraProvider.bindToLifecycle(this, cameraSelector, preview, analysis);

            // The no-argument Handler posts to the current thread's looper, the main thread here.
            // After 400 ms it applies the saved torch preference and sets the matching icon;
            // camera is read only when the callback runs.
            new Handler().postDelayed(() -> {
                boolean isScannerFlashMode = getUserPreferences().checkScannerFlashMode();
                camera.getCameraControl().enableTorch(isScannerFlashMode);
                mBtnFlash.setImageResource(isScannerFlashMode ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
            }, 400);

        } catch (Exception e) {
            // Any failure during setup, including a null provider, ends here and leaves the screen
            // without a bound camera.
            e.printStackTrace();
        }
    }

    @OptIn(markerClass = ExperimentalGetImage.class)
    private void processImageProxy(BarcodeScanner barcodeScanner, ImageProxy imageProxy) {

        if (imageProxy.getImage() == null) return;

        // The rotation from the frame info lets ML Kit read codes whatever the device orientation.
        InputImage inputImage = InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());

        barcodeScanner.process(inputImage)
                .addOnSuccessListener(barcodes -> {
                    // Only the first detected code is used; frames with no code, or with a code
                    // that has no display value, are skipped so analysis continues.
                    if (barcodes.isEmpty() || barcodes.get(0).getDisplayValue() == null) {
                        return;
                    }

                    String value = barcodes.get(0).getDisplayValue();

                    if (value != null) saveScannerResult(value.trim());

                    // After a successful read the scanner is closed and all use cases unbound, so
                    // no further frames are analyzed while the activity finishes.
                    barcodeScanner.close();

                    processCameraProvider.unbindAll();
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, e.getMessage() != null ? e.getMessage() : e.toString());
                })
                .addOnCompleteListener(task -> {
                    // Runs after both success and failure. ImageAnalysis delivers no new frame
                    // until the current ImageProxy is closed.
                    imageProxy.close();
                });
    }

    private void createDialogToEnterCode() {

        // Stays false when loading the settings throws, so the dialog then falls back to
        // unrestricted input.
        boolean isReserveActivation = false;

        try {
            EstablishmentSetting settings =
                    getSettingsHelper().getState().call();
            if (settings.getReserveActivation() == 1) {
                isReserveActivation = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.dialog_code_title))
                .customView(R.layout.item_dialog_code, true).positiveText(getString(R.string.confirmation_ok))
                .negativeText(getString(R.string.confirmation_cancel))
                .onPositive((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                    saveScannerResult(mEditCode.getText().toString().trim());
                })
                .onNegative((dialog1, which) -> dialog1.dismiss())
                .canceledOnTouchOutside(false).build();

        mEditCode = (EditText) dialog.getCustomView();

        if (mEditCode != null) {
            if (isReserveActivation) {
                // The restrictions apply only when the establishment's reserve activation setting
                // equals 1.
                mEditCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Reject input that does not start with a letter or digit.
                InputFilter filter = (source, start, end, dest, dstart, dend) -> {
                    // Only the first character of each inserted chunk is checked. Typing "-" is
                    // dropped, but pasting "A-1" is accepted whole because it starts with a
                    // letter.
                    if (source.length() > 0 && !Character.isLetterOrDigit(source.charAt(0)))
                        return "";
                    return null;
                };
                // AllCaps runs after the first filter, so typed "ab1" becomes "AB1".
                mEditCode.setFilters(new InputFilter[]{filter, new InputFilter.AllCaps()});
            }
            ActivityUtils.showKeyboard(this, mEditCode, 600);
        }

        dialog.show();
    }

    private void saveScannerResult(String result) {
        // Every result, scanned or typed, is stored in the preferences before the screen closes.
        getUserPreferences().setScannerResult(result);
        finish();
    }

    private void toggleFlash() {

        if (camera != null) {
            CameraInfo cameraInfo = camera.getCameraInfo();
            if (cameraInfo.hasFlashUnit()) {
                Integer flashState = cameraInfo.getTorchState().getValue();
                if (flashState != null) {
                    boolean enable;
                    // A value of 1 is CameraX TorchState.ON, so an on torch is switched off and
                    // any other state is switched on.
                    if (flashState == 1) {
                        camera.getCameraControl().enableTorch(false);
                        mBtnFlash.setImageResource(R.drawable.ic_flash_off);
                        enable = false;
                    } else {
                        camera.getCameraControl().enableTorch(true);
                        mBtnFlash.setImageResource(R.drawable.ic_flash_on);
                        enable = true;
                    }
                    // The new state is saved so the next bindCameraPreview restores the same torch
                    // setting.
                    getUserPreferences().setScannerFlashMode(enable);
                }
            }
        }
    }

    private boolean hasBackCamera() {
        if (processCameraProvider == null) {
            return false;
        }
        try {
            // Asks the provider whether a back-facing camera exists; if the camera info cannot be
            // read, this is treated as no back camera.
            return processCameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scanner may already have been closed after a successful read; this also covers
        // leaving the screen without one.
        if (mScanner != null) mScanner.close();
        if (mAnalysisExecutor != null) mAnalysisExecutor.shutdown();
    }

    @Override
    protected View getLayoutResource() {
        // The view is inflated here, and the binding field is set for onCreate and getToolbar to
        // use.
        binding = ActivityScannerBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        return binding.contentToolbar.toolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}

/*
 * Shows a receipt photo passed in by intent and, when editing is allowed, lets the user replace it
 * with a new camera capture. onCreate reads the path or URL extra, registers the camera result
 * launcher and displays the photo. Tapping the capture button asks for permissions, and the
 * permission callbacks create a temp JPEG, point the camera at its content URI and launch the
 * camera. The result callback copies and compresses the capture into covenantFile, which
 * onBackPressed hands back to the caller as the photo path. The imageUri field is shared by file
 * creation, launch and the result callback, so it must be set before each launch.
 */
package br.com.selrino.gestor.vehicle.covenant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityCovenantReceiptBinding;
import br.com.selrino.gestor.utils.BitmapUtils;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.PermissionHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CovenantReceiptActivity extends BaseActivity implements PermissionHelper.PermissionCallback {

    /**
     * Extra key for the incoming receipt; its value may be a local file path or any other string
     * Glide can load, such as a URL.
     */
    public static String COVENANT_PARAMETER = "covenantUri";
    /**
     * Extra key that controls whether the capture button is shown; when the extra is absent,
     * onCreate treats the screen as editable (true).
     */
    public static String COVENANT_IS_EDITABLE = "isEditable";
    /**
     * Prefix used both for the temp file the camera writes to and for the name passed to
     * uriToFile.
     */
    private static final String CONVENANT_RECEIPT_IMAGE = "CONVENANT";
    private boolean isEditable;
    private final PermissionHelper permissionHelper = new PermissionHelper(this);
    private ActivityCovenantReceiptBinding mBinding;
    private String photoReceive;
    private ActivityResultLauncher<Intent> takePictureLauncher;
    private Uri imageUri;
    /**
     * Set in onCreate when the incoming path is an existing file, and replaced after each
     * successful capture; while it is null, onBackPressed returns the original string.
     */
    private File covenantFile;

    /**
     * Fixed when the instance is constructed, so every capture in one instance passes the same
     * name to uriToFile, unlike createImageFile, which formats a fresh timestamp on each call.
     */
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR")).format(new Date());

    /**
     * Full set used below Android 13; from Android 13 only CAMERA (index 0) is taken from here and
     * paired with READ_MEDIA_IMAGES.
     */
    final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper.requestPermissionsLauncher(this);
        Intent intent = getIntent();
        photoReceive = intent.getStringExtra(COVENANT_PARAMETER);
        isEditable = intent.getBooleanExtra(COVENANT_IS_EDITABLE, true);
        // Must run during onCreate: AndroidX throws if a result launcher is registered after the
        // activity has reached STARTED.
        registerForActivityResult();

        // An existing local file is wrapped in a content URI via BitmapUtils; anything else,
        // including a path that does not exist, goes to Glide as a plain string.
        if (isFile(photoReceive)) {
            covenantFile = new File(photoReceive);
            Uri imageUri = BitmapUtils.getUriForFile(covenantFile, this);
            showPhoto(imageUri);
        } else
            showPhoto(photoReceive);

        initListener();
        initViews();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        // Always reports RESULT_OK, even when nothing was captured, so the caller gets back either
        // the current file path or the original string unchanged.
        if (covenantFile != null)
            intent.putExtra(getString(R.string.parameter_photo_path), covenantFile.getPath());
        else
            intent.putExtra(getString(R.string.parameter_photo_path), photoReceive);

        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * True only when the string names something that exists on this device's file system; a URL
     * string gives false.
     */
    public boolean isFile(String url) {
        File file = new File(url);
        return file.exists();
    }

    private void initViews() {
        // Only the capture button changes; the back button stays usable either way.
        if (isEditable) {
            mBinding.takePicture.setVisibility(View.VISIBLE);
        } else {
            mBinding.takePicture.setVisibility(View.GONE);
        }
    }

    /**
     * createTempFile inserts random characters between the prefix (CONVENANT followed by a
     * yyyyMMdd_HHmmss stamp) and .jpg, so two calls in the same second still get distinct files.
     * It also sets imageUri as a side effect, and takePictureIntent reads that field right after
     * this returns.
     */
    private File createImageFile() throws IOException {
        String CATEGORY_PREFIX = CONVENANT_RECEIPT_IMAGE;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = CATEGORY_PREFIX + timeStamp;

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        this.imageUri = BitmapUtils.getUriForFile(image, this);
        return image;
    }

    /**
     * Overloads the AndroidX method of the same name; the inner call resolves to the two-argument
     * framework version. Results other than RESULT_OK, such as a cancelled camera, are ignored and
     * leave the previous photo and covenantFile in place.
     */
    public void registerForActivityResult() {
        takePictureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            // Copies the camera output at imageUri into a file, compresses it
                            // with 300, 300, then makes it covenantFile.
                            File capturedFile = BitmapUtils.uriToFile(imageUri, this, CONVENANT_RECEIPT_IMAGE + timeStamp);
                            BitmapUtils.compressImageFile(capturedFile, 300, 300);
                            covenantFile = capturedFile;
                            // Shown only once the copy and compression succeeded.
                            showPhoto(imageUri);
                        } catch (Exception e) {
                            // A failure leaves covenantFile unchanged, so the back result still
                            // points at the previous photo.
                            Log.e("TAG", "takePictureLauncherError: ", e);
                            GeneralMessages.displayToast(getString(R.string.failed_image_capture), this);
                        }
                    }
                });
    }

    private void takePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app on the device can handle the capture intent, nothing happens and no message is
        // shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                GeneralMessages.displayToast(getString(R.string.failed_image_capture), this);
            }

            // A null here means createImageFile failed and a toast was already shown, so the
            // camera is not launched.
            if (photoFile != null) {
                // The camera writes the full-size image to this URI, which is why the result
                // callback reads imageUri rather than the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                takePictureLauncher.launch(takePictureIntent);
            }
        }
    }

    private void initListener() {
        // Capture goes through the permission check first; onGranted or onAllPermissionsGranted
        // then starts the camera.
        mBinding.takePicture.setOnClickListener(view -> checkPermissions());

        // Routes through onBackPressed so this button returns the same result as system back.
        mBinding.goBack.setOnClickListener(view -> onBackPressed());
    }

    private void checkPermissions() {
        // Android 13 and later replace the storage permissions with READ_MEDIA_IMAGES, so only the
        // camera and media-images permissions are requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.askPermissions(this, PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissionHelper.askPermissions(this, PERMISSIONS);
        }
    }

    @Override
    protected View getLayoutResource() {
        // mBinding is assigned here; getToolbar, initViews, initListener and showPhoto all read
        // it, so this must run before them.
        mBinding = ActivityCovenantReceiptBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {

        return mBinding.contentToolbar.toolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    private void showPhoto(Uri data) {
        // DiskCacheStrategy.ALL caches both the source data and the fitCenter-transformed result.
        GlideApp.with(this)
                .load(data)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mBinding.covenantReceiptPhoto);
    }

    /**
     * Used for paths or URLs that were not turned into a content URI.
     */
    private void showPhoto(String photoPath) {
        GlideApp.with(this)
                .load(photoPath)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mBinding.covenantReceiptPhoto);
    }

    @Override
    public void onGranted(Map<String, Boolean> isGranted) {
        // A single denial blocks the camera; an empty map has no false value and so counts as all
        // granted.
        if (isGranted.containsValue(false)) {
            showPermissionDeniedMessage();
        } else {
            takePictureIntent();
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        // Same outcome as onGranted with no denials.
        takePictureIntent();
    }

    private void showPermissionDeniedMessage() {
        String message = getString(R.string.camera_storage_permission_warning);
        showSnackbar(mBinding.getRoot(), message, 0, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

}

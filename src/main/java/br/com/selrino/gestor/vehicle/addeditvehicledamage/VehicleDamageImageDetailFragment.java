/*
 * Shows one vehicle damage photo in a full-screen dialog with buttons to go back, take a new
 * picture or delete. On each start it first looks for a picture file named in the user
 * preferences. If that file exists it is shown, or the dialog closes when the user has just come
 * back from the camera. Otherwise it loads the IMAGE_PATH or PHOTO_URL argument through Glide.
 * Delete calls the DeleteImageCallback set by the host and then dismisses.
 */
package br.com.selrino.gestor.vehicle.addeditvehicledamage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.camera.CameraActivity;
import br.com.selrino.gestor.databinding.FragmentVehicleDamageImageDetailBinding;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

/**
 * VehicleDamageImageDetailFragment
 */

public class VehicleDamageImageDetailFragment extends DialogFragment {

    private FragmentVehicleDamageImageDetailBinding mBinding;

    /**
     * Set when the camera opens so that the next onStart can tell a return from the camera from a
     * normal start; nothing here resets it.
     */
    private boolean mIsReturnedFromCamera;

    /**
     * Must be set through setDeleteImageCallback before the delete button is tapped, or that click
     * throws.
     */
    private DeleteImageCallback mCallback;

    public static final String PHOTO_URL = "PHOTO_URL";
    public static final String IMAGE_PATH = "IMAGE_PATH";


    public static VehicleDamageImageDetailFragment newInstance() {
        return new VehicleDamageImageDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the FullScreenDialog style lets the dialog fill the screen.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        mBinding = FragmentVehicleDamageImageDetailBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.goBack.setOnClickListener((r) -> dismiss());
        mBinding.takePicture.setOnClickListener((r) -> {
            mIsReturnedFromCamera = true;
            // onStart runs again when the camera activity returns, and that is where the flag is
            // read.
            startActivity(new Intent(getActivity(), CameraActivity.class));
        });

        mBinding.delete.setOnClickListener((r) -> {
            // The callback runs before dismiss, while the dialog is still attached.
            mCallback.onDeleteImage();
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // getActivity is null when detached; the cast below also requires a BaseActivity host.
        if (getActivity() == null) return;

        final CurrentUserSharedPreferences userPrefs = ((BaseActivity) getActivity()).getUserPreferences();


        boolean isImageAvailable = false;

        String currentUserVehiclePicture = "";


        // A null or empty stored name leaves currentUserVehiclePicture empty, which skips the file
        // check.
        if (!TextUtils.isEmpty(userPrefs.getVehicleDamagePictureName())) {
            currentUserVehiclePicture = userPrefs.getVehicleDamagePictureName();
        }

        if (!currentUserVehiclePicture.isEmpty()) {
            final File imageFile = fetchImageFile(currentUserVehiclePicture);
            isImageAvailable = imageFile.exists();
        }

        // Coming back from the camera with a saved picture closes the dialog instead of showing
        // it.
        if (isImageAvailable && mIsReturnedFromCamera) {
            dismiss();
            return;
        }

        if (isImageAvailable) {
            // Otherwise the saved file takes priority over the arguments.
            final File imageFile = fetchImageFile(currentUserVehiclePicture);
            loadImage(imageFile);
            return;
        }


        //load image from the path or url in the arguments
        if (getArguments() != null) {

            String url = null;

            // IMAGE_PATH wins when both keys are present; with neither, url stays null and null is
            // passed to loadImage.
            if (getArguments().containsKey(IMAGE_PATH)) {
                url = getArguments().getString(IMAGE_PATH);
            } else if (getArguments().containsKey(PHOTO_URL)) {
                url = getArguments().getString(PHOTO_URL);
            }

            loadImage(url);

        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the binding because the fragment can outlive its view.
        mBinding = null;
    }

    private void loadImage(Object obj) {
        if (getActivity() == null) return;

        // Both caches are skipped, so a picture rewritten under the same file name is read again
        // rather than served from cache.
        GlideApp.with(getActivity())
                .load(obj)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mBinding.imageDetail);
    }

    public File fetchImageFile(String fileName) {
        // For a name "abc" this gives abc.jpg in the app's external files directory; it needs an
        // attached activity.
        return new File(getActivity().getExternalFilesDir(null), "/" + fileName + ".jpg");
    }

    public Snackbar showSnackbar(View view,
                                 String message,
                                 int duration,
                                 int backgroundResId,
                                 int textColorResId) {

        // Created with empty text; the message is set on the internal text view below so that its
        // line limit and color can be set too.
        final Snackbar snackBar = Snackbar.make(view, "", duration);
        snackBar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE);
        final Snackbar.SnackbarLayout snackView = (Snackbar.SnackbarLayout) snackBar.getView();
        snackView.setBackgroundResource(backgroundResId);
        final TextView textView = snackView.findViewById(R.id.snackbar_text);
        // Lets a long message wrap to as many as four lines.
        textView.setMaxLines(4);
        textView.setText(message);
        textView.setTextColor(getResources().getColor(textColorResId));

        ViewTreeObserver vto = snackView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself so this runs only on the first draw.
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackView.getLayoutParams();
                // Drops the snackbar's coordinator behavior, such as swipe to dismiss; the cast
                // requires the snackbar to sit in a CoordinatorLayout.
                layoutParams.setBehavior(null);
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

        snackBar.show();
        return snackBar;
    }

    public void setDeleteImageCallback(DeleteImageCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Called once per delete tap, just before the dialog dismisses.
     */
    public interface DeleteImageCallback {
        void onDeleteImage();
    }
}

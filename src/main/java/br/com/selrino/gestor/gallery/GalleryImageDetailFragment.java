/*
 * Shows one picture full screen in a frameless dialog that the gallery grid opens. It reads the
 * picture name from its arguments, and loads that name's .jpg from the external files directory
 * when the file exists, otherwise the name itself. A back control dismisses it, and the binding is
 * held only between onCreateView and onDestroyView.
 */
package br.com.selrino.gestor.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.databinding.FragmentGalleryImageDetailBinding;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;

/*
 * Area used to show the details of some image
 */
public class GalleryImageDetailFragment extends DialogFragment {

    private FragmentGalleryImageDetailBinding mBinding;

    public static final String EXTRA_IMAGE_FILE_NAME = "EXTRA_IMAGE_FILE_NAME";

    public static GalleryImageDetailFragment newInstance() {
        return new GalleryImageDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME together with the full-screen theme drops the usual dialog frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mBinding = FragmentGalleryImageDetailBinding.inflate(inflater, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        mBinding.goBack.setOnClickListener(v -> dismiss());

        // Without arguments or a name, nothing is loaded and the image stays empty.
        if (getArguments() != null) {

            final String imageFileName = getArguments().getString(EXTRA_IMAGE_FILE_NAME, null);
            Object loadingObject = imageFileName;

            if (imageFileName != null) {
                // The .jpg extension is appended here, the same way the grid resolves the name.
                final File imageFile = fetchCameraFile(getActivity(), imageFileName + ".jpg");
                loadingObject = imageFile.exists() ? imageFile : loadingObject;
                // Prefer the local file; otherwise load by the image name
                loadImage(loadingObject);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mBinding = null;
    }

    private void loadImage(Object obj) {

        // Glide is bound to the activity, so loading is skipped without one.
        if (getActivity() == null) {
            return;
        }

        GlideApp
                .with(getActivity())
                .load(obj)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mBinding.imageDetail);
    }

    @Nullable
    public File fetchCameraFile(Context context, String imageName) {
        final File storageDir = context.getExternalFilesDir(null);
        return new File(storageDir, imageName);
    }
}

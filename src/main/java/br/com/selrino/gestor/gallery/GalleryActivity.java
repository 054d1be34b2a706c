/*
 * Hosts the gallery screen. It reuses the fragment already attached to the content frame, or
 * creates and attaches a new one. It then forwards the bundle stored under EXTRA_PICTURE_NAMES as
 * that fragment's arguments. getToolbar reads mBinding, which is set in getLayoutResource, so
 * getToolbar must not run before the layout is inflated.
 */
package br.com.selrino.gestor.gallery;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityGalleryBinding;
import br.com.selrino.gestor.utils.ActivityUtils;

public class GalleryActivity extends BaseActivity {

    /**
     * Key of a nested Bundle extra. The fragment reads the name list from inside it under
     * GalleryFragment.PICTURE_NAMES_KEY.
     */
    public static final String EXTRA_PICTURE_NAMES = "EXTRA_PICTURE_NAMES";

    private ActivityGalleryBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Obtain the FragmentManager.
        final FragmentManager fragmentManager = getSupportFragmentManager();

        // Looking the fragment up first keeps an existing instance instead of adding a second one
        // to the same container.
        GalleryFragment galleryFragment = (GalleryFragment) fragmentManager.findFragmentById(R.id.contentFrame);

        if (galleryFragment == null) {
            // Create the fragment
            galleryFragment = GalleryFragment.newInstance();
            ActivityUtils.addFragmentToActivity(fragmentManager, galleryFragment, R.id.contentFrame);
        }

        // Only the nested bundle is forwarded. If the intent has extras but none under this key,
        // the arguments become null.
        if (getIntent().getExtras() != null) {
            galleryFragment.setArguments(getIntent().getBundleExtra(GalleryActivity.EXTRA_PICTURE_NAMES));
        }
    }

    @Override
    protected View getLayoutResource() {
        mBinding = ActivityGalleryBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected Toolbar getToolbar() {
        Toolbar toolBar = mBinding.contentToolbar.toolbar;
        toolBar.setTitle(R.string.gallery);

        return toolBar;
    }
}

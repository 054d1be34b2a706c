/*
 * Hosts the contact screen. BaseActivity receives the root view and toolbar through the overrides.
 * onCreate then picks the logo by flavor, makes the status bar translucent and adds the contact
 * fragment to contentFrame. mBinding is assigned only in getLayoutResource, so that method must
 * have run before getToolbar, getBinding or the code after super.onCreate reads the binding.
 */
package br.com.selrino.gestor.contactus;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityContactUsBinding;
import br.com.selrino.gestor.utils.ActivityUtils;

public class ContactUsActivity extends BaseActivity {

    /**
     * Created by getLayoutResource; the fragment reaches it through getBinding to use mainContent.
     */
    private ActivityContactUsBinding mBinding;

    @Override
    protected View getLayoutResource() {
        mBinding = ActivityContactUsBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        mBinding.toolbar.setTitle(R.string.contact_us_title);
        return mBinding.toolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackground(0);

        // Sets the toolbar title invisible
        mBinding.collapsingToolbar.setTitleEnabled(false);

        // Checks flavor
        String flavor = App.getJumpCarFlavor();
        if("jump".equals(flavor)) {
            mBinding.imageView.setImageResource(R.drawable.jump_car_logo_dark);
            int paddingDp = 56;
            float density = getResources().getDisplayMetrics().density;
            // Converts dp to pixels, with the 0.5 rounding to the nearest pixel instead of
            // truncating: at density 2.0 this gives 56 × 2 + 0.5 = 112.5, which becomes 112 px; at
            // density 1.5 it gives 84.5, which becomes 84 px.
            int paddingPixel = (int)(paddingDp * density + 0.5f);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.imageView.getLayoutParams();
            // A width of 0 in ConstraintLayout means match constraints, so the logo spans its
            // constraints minus the two margins.
            lp.width = 0;
            lp.leftMargin = paddingPixel;
            lp.rightMargin = paddingPixel;
        } else {
            mBinding.imageView.setImageResource(R.drawable.jump_new_logo_dark);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Inflates ContactUsFragment
        ContactUsFragment contactUsFragment =
                (ContactUsFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Adds a fragment only when contentFrame holds none, so after recreation the restored
        // fragment is reused rather than a second one being stacked on it.
        if (contactUsFragment == null) {
            contactUsFragment = ContactUsFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), contactUsFragment, R.id.contentFrame);
        }
    }

    /**
     * The fragment casts its host to this class and calls this to anchor snackbars on mainContent.
     */
    public ActivityContactUsBinding getBinding() {
        return mBinding;
    }
}

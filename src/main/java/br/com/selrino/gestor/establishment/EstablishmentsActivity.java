/*
 * Hosts the establishment picker screen: onCreate builds helpers over the app's DatabaseHelper,
 * reuses the fragment already in contentFrame or builds a new one from the establishment list in
 * the launching intent, and then binds a presenter to it. Without intent extras the user is sent
 * to LoginActivity, and this activity finishes before any fragment or presenter exists. The view
 * binding created in getLayoutResource is shared with the toolbar setup and exposed to the
 * fragment through getBinding.
 */
package br.com.selrino.gestor.establishment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.api.AsyncServicesSessionApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityEstablishmentsBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.login.LoginActivity;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.utils.ActivityUtils;

import java.util.ArrayList;

public class EstablishmentsActivity extends BaseActivity {

    private ActivityEstablishmentsBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseHelper dbHelper = App.getDbHelper(this);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
        CashierHelper cashierHelper = new CashierHelper(dbHelper);
        UserHelper userHelper = new UserHelper(dbHelper);
        SessionHelper sessionHelper = new SessionHelper(dbHelper);

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // After a configuration change the fragment manager restores the previous fragment, so a
        // new one is built only when contentFrame is still empty.
        EstablishmentsFragment fragment = (EstablishmentsFragment) supportFragmentManager
                .findFragmentById(R.id.contentFrame);

        if (fragment == null){

            if (getIntent().getExtras() != null){
                fragment = EstablishmentsFragment.newInstance();

                // The list is copied into the fragment arguments so it survives fragment
                // recreation; a missing extra yields a null list, which the fragment's onStart
                // ignores.
                ArrayList<Establishment> elements = getIntent()
                        .getParcelableArrayListExtra(EstablishmentsFragment.EXTRA_ESTABLISHMENTS);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(EstablishmentsFragment.EXTRA_ESTABLISHMENTS , elements);

                fragment.setArguments(bundle);

            }else {
                startActivity(new Intent(this , LoginActivity.class));
                finish();
                return;
            }

            ActivityUtils.addFragmentToActivity(supportFragmentManager , fragment, R.id.contentFrame);
        }

        // Runs on every onCreate, including recreation, so a restored fragment also receives a
        // fresh presenter, which attaches itself through setPresenter in its constructor.
        new EstablishmentsPresenter((EstablishmentsContract.View) fragment ,
                new AsyncServicesSessionApiImpl(),
                establishmentHelper, cashierHelper, getSettingsHelper(), userHelper, sessionHelper);
    }

    @Override
    protected View getLayoutResource() {
        mBinding = ActivityEstablishmentsBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        // Depends on mBinding having been set by getLayoutResource first.
        Toolbar toolbar = mBinding.contentToolbar.toolbar;

        toolbar.setTitle(R.string.establishments_title);

        return toolbar;
    }

    public ActivityEstablishmentsBinding getBinding(){
        return  mBinding;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }
}

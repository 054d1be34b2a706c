/*
 * Hosts the login screen and wires it together. It styles the status bar, builds database-backed
 * helpers and network API objects, ensures a LoginFragment is in the content frame, and creates a
 * LoginPresenter bound to that fragment.
 */
package br.com.selrino.gestor.login;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.api.AsyncServicesSyncApiImpl;
import br.com.selrino.gestor.api.AsyncServicesUserApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityLoginBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.utils.ActivityUtils;

public class LoginActivity extends BaseActivity {

    private ActivityLoginBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the status bar
        if (Build.VERSION.SDK_INT < 23) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Window window = this.getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Helpers
        DatabaseHelper databaseHelper = App.getDbHelper(this);
        UserHelper userHelper = new UserHelper(databaseHelper);
        CashierHelper cashierHelper = new CashierHelper(databaseHelper);
        SessionHelper sessionHelper = new SessionHelper(databaseHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(App.getDbHelper(this));

        LoginFragment loginFragment =
                (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // After a configuration change the fragment manager already holds the fragment, so a new
        // one is added only on first creation, which avoids stacking duplicates.
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    loginFragment, R.id.contentFrame);
        }

        AsyncServicesUserApiImpl asyncServicesUserApi = new AsyncServicesUserApiImpl();
        AsyncServicesSyncApiImpl asyncServicesSyncApi = new AsyncServicesSyncApiImpl();

        // A new presenter is built on every onCreate and is not kept in a field here. It also
        // receives the settings helper and sync preferences from BaseActivity.
        new LoginPresenter(loginFragment, asyncServicesUserApi, asyncServicesSyncApi, userHelper,
                establishmentHelper, cashierHelper, getSettingsHelper(), getSyncPreferences(),
                sessionHelper);
    }

    @Override
    protected View getLayoutResource() {

        // mBinding is set here, so getBinding returns null until the layout has been requested.
        mBinding = ActivityLoginBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    public ActivityLoginBinding getBinding() {
        return mBinding;
    }

    @Override
    protected Toolbar getToolbar() {
        return null;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }
}

/*
 * Hosts the add/edit vehicle damage screen. onCreate builds the database-backed helpers, finds or
 * creates the fragment in the content frame, and builds a presenter that registers itself with
 * that fragment. It then runs the presenter's start-up read once. On success the establishment
 * data goes first to the base activity and then to the fragment. The subscription is disposed in
 * onDestroy, and the options menu shows delete only when a vehicle damage came in the launching
 * intent.
 */
package br.com.selrino.gestor.vehicle.addeditvehicledamage;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityAddEditVehicleDamageBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.FancyBehavior;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AddEditVehicleDamageActivity extends BaseActivity {

    private ActivityAddEditVehicleDamageBinding mBinding;
    private Disposable mSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three helpers share this one DatabaseHelper.
        final DatabaseHelper dbHelper = new DatabaseHelper(this);
        UserHelper userHelper = new UserHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
        VehicleDamageHelper vehicleDamageHelper = new VehicleDamageHelper(dbHelper);
        final AddEditVehicleDamageFragment currentFragment;
        // After recreation the fragment manager still holds the earlier fragment, so it is reused
        // rather than a second one being added to the same frame.
        AddEditVehicleDamageFragment fragment = (AddEditVehicleDamageFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (fragment != null) {
            currentFragment = fragment;
        } else {
            currentFragment = AddEditVehicleDamageFragment.newInstance();
            if (getIntent().getExtras() != null) {
                // The intent extras, including any EXTRA_VEHICLE_DAMAGE, become the fragment's
                // arguments; with no extras the fragment gets no arguments.
                currentFragment.setArguments(getIntent().getExtras());
            }
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), currentFragment, R.id.contentFrame);
        }

        // The presenter's constructor calls setPresenter on currentFragment, so the fragment is
        // wired to it before the read below delivers.
        AddEditVehicleDamagePresenter addEditVehicleDamagePresenter = new AddEditVehicleDamagePresenter(currentFragment, userHelper, establishmentHelper, getSettingsHelper(), vehicleDamageHelper);

        this.mSubscriber = addEditVehicleDamagePresenter.callInitialVerifications()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(establishmentCollection -> {

                    // The base activity receives the establishment and its settings before the
                    // fragment receives the whole collection.
                    baseCallInitialVerifications(establishmentCollection.getEstablishment(), establishmentCollection.getEstablishmentSetting(), null);

                    currentFragment.setEstablishmentCollection(establishmentCollection);

                }, e -> {

                    // Errors are only logged, and the fragment then never receives a collection.
                    Log.d("TAG", "Error reading from the database", e);

                });

        // mBinding is assigned only in getLayoutResource, so that method must already have run.
        // The cast also requires the submit button to sit in a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBinding.submitButton.getLayoutParams();
        params.setBehavior(new FancyBehavior<View>());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The read is made once in onCreate, so it is kept until the activity is destroyed.
        if (mSubscriber != null) {
            // Disposing stops the success callback from reaching currentFragment after the
            // activity is gone.
            mSubscriber.dispose();
        }
    }

    @Override
    protected View getLayoutResource() {
        mBinding = ActivityAddEditVehicleDamageBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        return mBinding.contentToolbar.toolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // True only when extras exist and contain EXTRA_VEHICLE_DAMAGE; a launch with no extras,
        // or without that key, hides delete.
        boolean status = getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_VEHICLE_DAMAGE");
        menu.findItem(R.id.action_delete).setVisible(status);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_add_edit_vehicle_damage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Null until getLayoutResource has inflated the layout.
     */
    public ActivityAddEditVehicleDamageBinding getBinding() {
        return mBinding;
    }
}

/*
 * Hosts the vehicle damage summary screen: it puts the summary fragment in the content frame,
 * builds a presenter over database-backed helpers, and starts the establishment load. When that
 * load succeeds, it builds a printer helper from the establishment, hands it to the base
 * activity's checks and then to the presenter. The view binding is inflated in getLayoutResource
 * and read again by getToolbar. The load's subscription is kept in a field so onDestroy can
 * dispose it.
 */
package br.com.selrino.gestor.vehicle.vehicledamagesummary;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityVehicleDamageSummaryBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.utils.ActivityUtils;

import io.reactivex.disposables.Disposable;

public class VehicleDamageSummaryActivity extends BaseActivity {
    private VehicleDamageSummaryFragment mFragment;
    private Disposable mSubscriber;

    private ActivityVehicleDamageSummaryBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All the helpers share this one DatabaseHelper.
        DatabaseHelper helper = new DatabaseHelper(this);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(helper);
        VehicleDamageHelper vehicleDamageHelper = new VehicleDamageHelper(helper);

        // After a configuration change the fragment manager has already restored the fragment into
        // contentFrame, so it is reused here rather than added a second time.
        mFragment = (VehicleDamageSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (mFragment == null) {
            mFragment = VehicleDamageSummaryFragment.newInstance();

            // Any intent extras are passed on unchanged as the fragment's arguments; with no
            // extras, the fragment gets no arguments at all.
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                mFragment.setArguments(bundle);
            }

            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragment, R.id.contentFrame);
        }

        // A new presenter is built on every onCreate, even when the restored fragment is reused.
        VehicleDamageSummaryPresenter presenter = new VehicleDamageSummaryPresenter(mFragment, establishmentHelper, getSettingsHelper(), vehicleDamageHelper);
        // The stored subscription is what onDestroy disposes; a failed load is only logged, so no
        // printer helper is ever created or set.
        mSubscriber = presenter.callInitialVerifications().subscribe(collection -> {
                    Establishment establishment = collection.getEstablishment();
                    EstablishmentSetting establishmentSetting = collection.getEstablishmentSetting();

                    // Creates the main classes if data loaded correctly
                    PrinterHelper printerHelper = new PrinterHelper(this, establishment);
                    baseCallInitialVerifications(establishment, establishmentSetting, printerHelper);
                    presenter.setPrinterHelper(printerHelper);
                },
                e -> Log.d("TAG", "Error reading from the database", e)
        );

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onCreateOptionsMenu has already inflated the menu, so this item can be found; deciding
        // what to do with it is left to the fragment.
        MenuItem printItem = menu.findItem(R.id.action_print_vehicle_damage);
        mFragment.showPrintMenu(printItem);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_vehicle_damage_summary, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        // Does nothing beyond the superclass.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels a load still in flight; the subscription is made only in onCreate, so it is
        // released only when the activity is destroyed.
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }

        super.onDestroy();
    }

    @Override
    protected View getLayoutResource() {
        // mBinding is set only here, so getToolbar needs this method to have run first or it would
        // fail on a null binding.
        mBinding = ActivityVehicleDamageSummaryBinding.inflate(getLayoutInflater());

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
}

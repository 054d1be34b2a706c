/*
 * Hosts the vehicle search screen. It reuses or adds the search fragment, builds the
 * database-backed helpers and a presenter around that fragment, then subscribes to the presenter's
 * initial verifications. When that collection arrives, it creates the PrinterHelper and
 * ServiceOrderHelper, which need its establishment, hands them to the presenter and hides the
 * loading indicator. The camera menu item asks for permissions through PermissionHelper and, once
 * they are granted, opens ScannerActivity.
 */
package br.com.selrino.gestor.vehicle.search;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityVehicleSearchBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.scanner.ScannerActivity;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.PermissionHelper;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class VehicleSearchActivity extends BaseActivity implements PermissionHelper.PermissionCallback {

    private VehicleSearchFragment mFragment;
    private Disposable mSubscriber;
    /**
     * Built at field initialization with this activity as its owner. Its request launcher is set
     * up in onCreate through requestPermissionsLauncher.
     */
    private final PermissionHelper mPermissionHelper = new PermissionHelper(this);
    /**
     * Order matters: on Android 13 and above only PERMISSIONS[0], the camera entry, is requested,
     * paired with READ_MEDIA_IMAGES in place of the two storage entries.
     */
    final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity is started. The result callback is empty, so anything ScannerActivity returns is
     * ignored here.
     */
    private final ActivityResultLauncher<Intent> resultLauncher;
    private ActivityVehicleSearchBinding mBinding;

    public VehicleSearchActivity() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a configuration change the fragment manager restores the fragment. It is looked up
        // first and only created and added when absent, which keeps a second copy out of
        // contentFrame.
        mFragment = (VehicleSearchFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (mFragment == null) {
            mFragment = VehicleSearchFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragment, R.id.contentFrame);
        }

        // All helpers share the one DatabaseHelper from App. TransactionHelper also takes
        // FinancialHelper, so FinancialHelper must be built before it.
        DatabaseHelper databaseHelper = App.getDbHelper(this);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(databaseHelper);
        CashierHelper cashierHelper = new CashierHelper(databaseHelper);
        ClientHelper clientHelper = new ClientHelper(databaseHelper);
        FinancialHelper financialHelper = new FinancialHelper(databaseHelper);
        TransactionHelper transactionHelper = new TransactionHelper(databaseHelper, financialHelper);
        VehicleHelper vehicleHelper = new VehicleHelper(databaseHelper);
        VehicleDamageHelper vehicleDamageHelper = new VehicleDamageHelper(databaseHelper);
        ServiceOrderServiceHelper serviceOrderServiceHelper = new ServiceOrderServiceHelper(databaseHelper);
        UserHelper userHelper = new UserHelper(databaseHelper);

        // The fragment is passed as the presenter's view. ServiceOrderHelper and PrinterHelper
        // cannot exist yet, so they are set later inside the subscription.
        VehicleSearchPresenter presenter = new VehicleSearchPresenter(mFragment, userHelper,establishmentHelper, getSettingsHelper(), cashierHelper,
                clientHelper, transactionHelper, vehicleHelper, serviceOrderServiceHelper, vehicleDamageHelper);

        // mBinding is assigned only in getLayoutResource, which must have run by this point or
        // this line throws NullPointerException.
        mBinding.contentLoading.loadingProgress.setVisibility(View.VISIBLE);

        mPermissionHelper.requestPermissionsLauncher(this);

        mSubscriber = presenter.callInitialVerifications()
            .subscribe(collection -> {
                // The collection's establishment feeds both the base-class setup and the
                // PrinterHelper. ServiceOrderHelper then takes that PrinterHelper, which fixes the
                // order of construction.
                mFragment.setEstablishmentCollection(collection);
                PrinterHelper printerHelper = new PrinterHelper(this, collection.getEstablishment());
                baseCallInitialVerifications(collection.getEstablishment(), collection.getEstablishmentSetting(), printerHelper);

                ServiceOrderHelper serviceOrderHelper = new ServiceOrderHelper(databaseHelper, getSettingsHelper(), printerHelper, getVibrator());
                presenter.setServiceOrderHelper(serviceOrderHelper);
                presenter.setPrinterHelper(printerHelper);
                mBinding.contentLoading.loadingProgress.setVisibility(View.GONE);
            }, t -> Log.e("TAG", "Error reading from the database", t));

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Disposes the initial verification so its callback cannot touch the views after the
        // activity is destroyed.
        if(mSubscriber != null)
            mSubscriber.dispose();
        super.onDestroy();
    }

    @Override
    public void onGranted(Map<String, Boolean> map) {
        // Any false entry in the result map shows a warning snackbar and leaves the scanner
        // closed. Only a map with no denials launches it.
        if (map.containsValue(false)) {
            String message = getString(R.string.camera_storage_permission_warning);
            showSnackbar(mBinding.mainContent, message, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
        } else {
            resultLauncher.launch(new Intent(this, ScannerActivity.class));
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        // A second route to the scanner, using the same launcher as onGranted.
        resultLauncher.launch(new Intent(this, ScannerActivity.class));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_camera) {
            // check for storage and camera permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mPermissionHelper.askPermissions(this, PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                mPermissionHelper.askPermissions(this, PERMISSIONS);
            }

        }
        // Always returns the superclass result, including for the camera item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search_vehicle, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected View getLayoutResource() {
        // Inflating here stores mBinding for the rest of the class and also supplies the root view
        // to the base activity.
        mBinding = ActivityVehicleSearchBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        Toolbar toolbar = mBinding.contentToolbar.toolbar;
        toolbar.setTitle(R.string.activity_search_vehicle_title);
        return toolbar;
    }

    /**
     * Gives other classes the binding. It is null until getLayoutResource has run.
     */
    public ActivityVehicleSearchBinding getBinding() {
        return mBinding;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}

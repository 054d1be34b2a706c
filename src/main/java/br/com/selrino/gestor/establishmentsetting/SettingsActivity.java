/*
 * Hosts the settings screen: it builds the database helpers, attaches the manual settings
 * fragment, loads the current user, establishment and settings through SettingsPresenter, and
 * wires a ManualSettingsPresenter to the fragment once that load succeeds. The loaded
 * EstablishmentCollection is kept in mCollection and reused when the user exports unsynced data.
 * The toolbar menu offers a device information dialog and that export, which reads not-yet-synced
 * records from SyncHelper, builds a text report and hands it to SettingsPresenter.sendReport,
 * whose callbacks hide progress and show the result through this activity's view methods.
 */
package br.com.selrino.gestor.establishmentsetting;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivitySettingsBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.utils.ActivityUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public class SettingsActivity extends BaseActivity implements SettingsContract.View {

    private ActivitySettingsBinding mBinding;

    private SyncHelper mSyncHelper;

    private CoordinatorLayout mCoordinatorLayout;

    private Disposable mSubscriber;

    /**
     * Set only after the initial load succeeds; it stays null until then, and the export path
     * depends on it.
     */
    private EstablishmentCollection mCollection;

    private SettingsPresenter mPresenter;

    /**
     * Device details shown in the info dialog; empty strings until setupInfo fills them during
     * onCreate.
     */
    private String mSdkInfo = "";

    private String mBrand = "";

    private String mManufacture = "";

    private String mModel = "";

    private String mDensity = "";

    private String mScreenHeightDP = "";

    private String mScreenWidthDP = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mBinding must already be set by getLayoutResource at this point, otherwise this line
        // throws.
        mCoordinatorLayout = mBinding.mainContent;

        // All helpers share one DatabaseHelper from App; only mSyncHelper is kept as a field
        // because the export menu needs it later.
        DatabaseHelper dbHelper = App.getDbHelper(SettingsActivity.this);
        VehicleHelper mVehicleHelper = new VehicleHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
        UserHelper mUserHelper = new UserHelper(dbHelper);
        mSyncHelper = new SyncHelper(dbHelper);

        setupInfo();

        // After a configuration change the fragment manager may already hold the fragment, so it
        // is reused instead of adding a second copy to contentFrame.
        ManualSettingsFragment manualSettingsFragment = (ManualSettingsFragment) getSupportFragmentManager()
            .findFragmentById(R.id.contentFrame);

        if (manualSettingsFragment == null) {
            manualSettingsFragment = ManualSettingsFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                getSupportFragmentManager(), manualSettingsFragment, R.id.contentFrame);
        }

        // Copied into a final local so the lambda below can capture it.
        final ManualSettingsFragment finalFragment = manualSettingsFragment;
        mPresenter = new SettingsPresenter(this, establishmentHelper, mUserHelper, getSettingsHelper());
        // With no scheduler set, the database reads in callInitialVerifications run on this thread
        // as soon as subscribe is called, and an exception there reaches the error handler below.
        mSubscriber = mPresenter.callInitialVerifications()
            .subscribe(
                collection -> {
                    mCollection = collection;
                    finalFragment.setEstablishmentCollection(collection);
                    baseCallInitialVerifications(collection.getEstablishment(), collection.getEstablishmentSetting(), null);
                    // The new presenter is not kept here; its constructor registers it with the
                    // fragment through setPresenter. It needs the user and establishment ids,
                    // which is why it is built only after the load succeeds.
                    new ManualSettingsPresenter(finalFragment, mVehicleHelper, getSettingsHelper(), mUserHelper, getUserPreferences(), getSyncPreferences(), collection.getUser().getUserId(), collection.getEstablishment().getEstablishmentId());
                    // Progress is hidden here on success, and by the error handler on failure.
                    showProgress(false);
                },
                throwable -> {
                    Log.d("TAG", "Error reading from the database", throwable);
                    showProgress(false);
                    // Passing null makes showErrorMessage fall back to the generic error text.
                    showErrorMessage(null);
                }
            );
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mSubscriber != null) {
            // Disposing stops delivery of the initial load if it has not finished; a report send
            // is cancelled separately in onDestroy.
            mSubscriber.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending report send, so its callbacks don't touch the view after destroy.
        mPresenter.clearSubscriptions();
        super.onDestroy();
    }

    @Override
    protected View getLayoutResource() {
        // Also assigns mBinding, which onCreate and every view method read.
        mBinding = ActivitySettingsBinding.inflate(getLayoutInflater());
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu entries are handled here and return true; any other item, including the up
        // button, goes to the base class.
        if (item.getItemId() == R.id.menu_device_info) {
            showDeviceInfo();
            return true;
        }

        if (item.getItemId() == R.id.menu_export_sync) {
            shareExportSyncText();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress(boolean active) {
        mBinding.contentLoading.loadingProgress.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {

    }

    @Override
    public void showSuccessMessage() {
        showSnackbar(mCoordinatorLayout, getString(R.string.message_report_sent), 0, R.drawable.snackbar_background_success, android.R.color.white);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // A null or empty message, such as the null passed by the error paths, is replaced by the
        // generic error string.
        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(errorMessage) ? getString(R.string.generic_error) : errorMessage, 0, R.drawable.snackbar_background_error, android.R.color.white);
    }

    private void showDeviceInfo() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
            .title(getString(R.string.dialog_infos_title))
            .customView(R.layout.dialog_info_display, true)
            .positiveText(getString(R.string.confirmation_ok))
            .autoDismiss(true)
            .build();

        final String info = "SDK: " + mSdkInfo
            + "\nMarca: " + mBrand
            + "\nFabricante: " + mManufacture
            + "\nModelo: " + mModel
            + "\nDensidade: " + mDensity
            + "\nAltura da tela em dpi: " + mScreenHeightDP
            + "\nLargura da tela em dpi: " + mScreenWidthDP;

        // The custom view is checked for null before its text is set, so the dialog still shows,
        // without the details, if the view is absent.
        View view = dialog.getCustomView();
        if (view != null) {
            TextView text = view.findViewById(R.id.info_display);
            text.setText(info);
        }

        dialog.show();
    }

    private void setupInfo() {
        mSdkInfo = String.valueOf(Build.VERSION.SDK_INT);
        // Brand and manufacturer are upper-cased for display; the model is shown as reported.
        mBrand = Build.BRAND.toUpperCase();
        mManufacture = Build.MANUFACTURER.toUpperCase();
        mModel = Build.MODEL;
        Configuration configuration = this.getResources().getConfiguration();
        // Density is the screen's dpi value, while height and width come from the current
        // configuration in dp, so they change with orientation.
        mDensity = String.valueOf(this.getResources().getDisplayMetrics().densityDpi);
        mScreenHeightDP = String.valueOf(configuration.screenHeightDp);
        mScreenWidthDP = String.valueOf(configuration.screenWidthDp);
    }

    private void shareExportSyncText() {
        new MaterialDialog.Builder(this)
            .title(getString(R.string.dialog_export_sync_title))
            .content(getString(R.string.dialog_export_sync_content))
            .positiveText(getString(R.string.confirmation_yes))
            .negativeText(getString(R.string.confirmation_no))
            .onPositive((dialog, which) -> {
                try {
                    // Progress is shown before the report is built; the presenter's callbacks hide
                    // it once the send finishes, or the catch block below does if building fails.
                    showProgress(true);

                    // Each array holds the local records of one type that have not been synced
                    // yet.
                    final JSONArray jsonArrayClient = mSyncHelper.createNotSyncedClientJsonArray();
                    final JSONArray jsonArraySO = mSyncHelper.createNotSyncedServiceOrderJsonArray();
                    final JSONArray jsonArrayTransaction = mSyncHelper.createNotSyncedTransactionJsonArray();
                    final JSONArray jsonArrayInvoice = mSyncHelper.createNotSyncedInvoiceJsonArray();

                    // Keys are unquoted and strings single-quoted, so the report is a hand-built
                    // literal, not strict JSON. If the initial load hasn't finished, mCollection
                    // is null, and the exception is caught below, which shows an error.
                    final String report = "{ versionName: '"
                        + App.getVersionName()
                        + "', serviceOrderCount: "
                        + mCollection.getUser().getServiceOrderCount()
                        + ", rpsCount: "
                        + mCollection.getUser().getRpsCount()
                        + ", lastSync: '"
                        + getSyncPreferences().getLastSync()
                        + "', clients: "
                        + jsonArrayClient.toString()
                        + ", serviceOrders: "
                        + jsonArraySO.toString()
                        + ", transactions: "
                        + jsonArrayTransaction.toString()
                        + ", invoices: "
                        + jsonArrayInvoice.toString()
                        + " }";

                    // The ids come from the loaded collection, so the report is sent for the same
                    // user and establishment the screen loaded.
                    mPresenter.sendReport(mCollection.getUser().getUserId(), mCollection.getEstablishment().getEstablishmentId(), report);
                } catch (Exception err) {
                    Log.e("TAG", "shareExportSyncTextError: ", err);
                    showProgress(false);
                    showErrorMessage(null);
                }
            })
            .autoDismiss(true)
            .build()
            .show();
    }

    public ActivitySettingsBinding getBinding() {
        return mBinding;
    }
}

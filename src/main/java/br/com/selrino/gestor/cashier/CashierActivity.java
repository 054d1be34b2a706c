/*
 * Screen for opening or closing the cashier, or for no-cashier mode when the intent carries that
 * extra. onCreate builds the database helpers and the CashierPresenter, reads the current cashier,
 * and hosts either OpenCashierFragment or CloseCashierFragment; the hosted fragment also becomes
 * the presenter's view. A second load delivers the EstablishmentCollection to that fragment and
 * gives the presenter its printer and service-order helpers. Until that load arrives, mCollection
 * stays null and the logout and print menu actions do nothing. All subscriptions go into one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package br.com.selrino.gestor.cashier;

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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.api.AsyncServicesCashierApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.camera.CameraActivity;
import br.com.selrino.gestor.databinding.ActivityCashierBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.FancyBehavior;
import br.com.selrino.gestor.utils.PermissionHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import org.joda.time.DateTime;

public class CashierActivity extends BaseActivity
        implements PermissionHelper.PermissionCallback {

    /**
     * Intent extra key. Only its presence is checked, so any value switches the screen to
     * no-cashier mode.
     */
    public static final String NO_CASHIER_MODE = "no_cashier_mode";

    private ActivityCashierBinding mBinding;

    private CoordinatorLayout mCoordinatorLayout;

    private CashierPresenter mPresenter;

    private EstablishmentCollection mCollection;

    private PermissionHelper mPermissionHelper;

    private boolean mIsNoCashierMode;

    private CloseCashierFragment mCloseFragment;
    private OpenCashierFragment mOpenFragment;

    private Cashier mCurrentCashier;

    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    /**
     * On API 33 and later, only the first entry, CAMERA, is requested from this array, paired with
     * READ_MEDIA_IMAGES.
     */
    final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Registered in a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. The camera screen's result is ignored.
     */
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBinding is assigned only in getLayoutResource, so that method must already have run
        // here; otherwise this line throws a NullPointerException.
        mCoordinatorLayout = mBinding.mainContent;

        DatabaseHelper helper = App.getDbHelper(this);
        CashierHelper cashierHelper = new CashierHelper(helper);
        FinancialHelper financialHelper = new FinancialHelper(helper);
        TransactionHelper transactionHelper = new TransactionHelper(helper, financialHelper);
        ServiceOrderServiceHelper serviceOrderServiceHelper = new ServiceOrderServiceHelper(helper);
        SyncSharedPreferences sharedPreferences = new SyncSharedPreferences(this);
        SyncHelper syncHelper = new SyncHelper(helper);
        UserHelper userHelper = new UserHelper(helper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(helper);
        SessionHelper sessionHelper = new SessionHelper(helper);
        CurrentUserSharedPreferences userPreferences = getUserPreferences();

        SettingsHelper settingsHelper = getSettingsHelper();

        VehicleHelper vehicleHelper = new VehicleHelper(helper);

        mIsNoCashierMode = getIntent().hasExtra(NO_CASHIER_MODE);
        mPresenter = new CashierPresenter(new AsyncServicesCashierApiImpl(),
                cashierHelper,
                transactionHelper,
                syncHelper,
                serviceOrderServiceHelper,
                userPreferences,
                sharedPreferences,
                userHelper,
                establishmentHelper,
                sessionHelper,
                vehicleHelper);
        mPresenter.setSettingsHelper(settingsHelper);

        // The check below runs right after subscribe, so it sees a cashier only if this observable
        // emits during the subscribe call. Otherwise mCurrentCashier is still null and the open
        // screen is chosen.
        mSubscriber.add(mPresenter.getCurrentCashier()
                .subscribe(
                        cashier -> mCurrentCashier = cashier,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)));

        // A null cashier (no-cashier mode, or none read) gets the open-cashier screen, so
        // isClosed() is never called on it.
        if (mIsNoCashierMode || mCurrentCashier == null || mCurrentCashier.isClosed()) {
            final Fragment fragment =
                    getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            // A fragment restored after recreation is reused only when its type matches, so no
            // second copy is added.
            if (fragment instanceof OpenCashierFragment) {
                mOpenFragment = (OpenCashierFragment) fragment;
            }

            if (mOpenFragment == null) {
                mOpenFragment = OpenCashierFragment.newInstance();

                ActivityUtils.addFragmentToActivity(
                        getSupportFragmentManager(), mOpenFragment, R.id.contentFrame);
            }
            // This may hand the fragment a null cashier.
            mOpenFragment.setCurrentCashier(mCurrentCashier);
        } else {
            final Fragment fragment =
                    getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            // Same reuse rule as the open branch, applied to the close fragment.
            if (fragment instanceof CloseCashierFragment) {
                mCloseFragment = (CloseCashierFragment) fragment;
            }

            if (mCloseFragment == null) {
                mCloseFragment = CloseCashierFragment.newInstance();

                ActivityUtils.addFragmentToActivity(
                        getSupportFragmentManager(), mCloseFragment, R.id.contentFrame);
            }
            mCloseFragment.setCurrentCashier(mCurrentCashier);
        }

        // The branches above set exactly one of the two fragment fields, so the presenter gets the
        // fragment actually shown.
        mPresenter.setCashierContractView(mOpenFragment != null ? mOpenFragment : mCloseFragment);

        // The emitted collection feeds whichever fragment exists. Its establishment then goes into
        // one PrinterHelper, which is shared by baseCallInitialVerifications, the
        // ServiceOrderHelper and the presenter.
        mSubscriber.add(mPresenter.callInitialVerifications()
                .subscribe(establishmentCollection -> {
                            mCollection = establishmentCollection;

                            if (mCloseFragment != null) {
                                mCloseFragment.setEstablishmentCollection(mCollection);
                                mCloseFragment.checkUserPermission();
                            }

                            if (mOpenFragment != null) {
                                mOpenFragment.setEstablishmentCollection(mCollection);
                                mOpenFragment.setupInitialValue();
                            }

                            PrinterHelper printerHelper = new PrinterHelper(this,
                                    mCollection.getEstablishment());
                            baseCallInitialVerifications(mCollection.getEstablishment(),
                                    mCollection.getEstablishmentSetting(),
                                    printerHelper);

                            ServiceOrderHelper serviceOrderHelper = new ServiceOrderHelper(helper,
                                    settingsHelper, printerHelper, getVibrator());

                            mPresenter.setPrinterHelper(printerHelper);
                            mPresenter.setServiceOrderHelper(serviceOrderHelper);
                        },
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                ));

        // The cast needs submitButton to sit directly in a CoordinatorLayout; otherwise it throws
        // ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) mBinding.submitButton.getLayoutParams();
        layoutParams.setBehavior(new FancyBehavior<>());

        if (mIsNoCashierMode)
            firstLoginDialog();

        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.requestPermissionsLauncher(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The loads made in onCreate run once, so they are kept until the activity is destroyed.
        mSubscriber.clear();
    }

    /**
     * Inflates the binding and stores it in mBinding, the only place that field is set. getBinding
     * later returns this same instance.
     */
    @Override
    protected View getLayoutResource() {
        mBinding = ActivityCashierBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        // The title is the open-cashier title in every mode, including when the close fragment is
        // shown.
        Toolbar toolbar = mBinding.contentToolbar.toolbar;
        toolbar.setTitle(R.string.activity_open_cashier_title);
        return toolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return !mIsNoCashierMode;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is inflated inside the callback, so it gets items only once the setting emits.
        // No-cashier mode gets its own menu. A missing or closed cashier, or a setting with
        // withdrawal, gets the open menu; any other case gets the close menu. Each call adds a
        // subscription that stays in mSubscriber until onDestroy.
        mSubscriber.add(mPresenter.getCurrentEstablishmentSetting()
                .subscribe(
                        establishmentSetting -> {
                            if (mIsNoCashierMode)
                                getMenuInflater().inflate(R.menu.activity_no_cashier, menu);
                            else if (mCurrentCashier == null || mCurrentCashier.isClosed()
                                    || establishmentSetting.isWithdrawal())
                                getMenuInflater().inflate(R.menu.activity_open_cashier, menu);
                            else
                                getMenuInflater().inflate(R.menu.activity_close_cashier, menu);
                        },
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_logout) {
            // Logout needs the user, establishment and session from the loaded collection, so it
            // does nothing until callInitialVerifications has emitted.
            if (mCollection == null)
                return true;
            mPresenter.closeSession(mCollection.getUser(),
                    DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()),
                    getSyncPreferences().getLastSync(),
                    mCollection.getEstablishment().getEstablishmentId(),
                    mCollection.getSession().getSessionId());

            return true;
        } else if (item.getItemId() == R.id.menu_printer) {
            if (mCollection == null || mCurrentCashier == null)
                return true;
            DateTime now = DateTimeUtil.getCurrentDateTime();
            // The current time is written as the closing time on the in-memory cashier before the
            // printout is built from it.
            mCurrentCashier.setClosingDateTime(now.toString(DateTimeUtil.getDateTimeFormatter()));

            final PrintOutCashier printOutCashier =
                    mPresenter.fetchPrintOutCashier(mCurrentCashier, "", mCollection.getUser().getName());
            // Printer type "3" gets a text rendering of the printout through print. Every other
            // type gets the PrintOutCashier object through printData.
            if (getUserPreferences().getPrinterSharedPreferences().getPrinterType().equals("3")) {
                String cashierText = mPresenter.fetchPrintOutCashierText(printOutCashier);
                mPresenter.print(cashierText);
            } else {
                mPresenter.printData(printOutCashier);
            }
            return true;
        } else if (item.getItemId() == R.id.action_file_upload) {
            // API 33 and later request camera and READ_MEDIA_IMAGES. Earlier versions request all
            // three entries of PERMISSIONS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                mPermissionHelper.askPermissions(this, PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
            else
                mPermissionHelper.askPermissions(this, PERMISSIONS);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGranted(final Map<String, Boolean> permissions) {
        // Any denied permission shows a warning snackbar instead of the camera. Only a result with
        // no false value launches CameraActivity.
        if (permissions.containsValue(false)) {
            String message = getString(R.string.camera_storage_permission_warning);
            showSnackbar(mCoordinatorLayout,
                    message,
                    Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_warning,
                    R.color.colorPrimaryText);
        } else {
            resultLauncher.launch(new Intent(CashierActivity.this, CameraActivity.class));
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        resultLauncher.launch(new Intent(CashierActivity.this, CameraActivity.class));
    }

    public boolean isNoCashierMode() {
        return mIsNoCashierMode;
    }

    private void firstLoginDialog() {
        // autoDismiss(false) and cancelable(false) leave the OK button's dismiss as the only way
        // to close the dialog. The content string is formatted with the admin website address.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.first_login_title))
                .titleColor(getResources().getColor(R.color.colorGreen))
                .content(String.format(getString(R.string.first_login_content), App.getAdminWebSite()))
                .autoDismiss(false)
                .cancelable(false)
                .positiveText(getString(R.string.confirmation_ok))
                .onPositive((materialDialog, dialogAction) -> materialDialog.dismiss())
                .show();
    }

    public ActivityCashierBinding getBinding() {
        return mBinding;
    }
}

/*
 * Hosts a two-page ViewPager2, with the create-transaction page first and the transaction list
 * second, and builds the database helpers and both presenters in onCreate, passing each presenter
 * its fragment. When callInitialVerifications emits the establishment collection, it goes to both
 * fragments. A single PrinterHelper is then built for that establishment and shared by both
 * presenters. The toolbar upload action shows only on the create page: it asks for camera and
 * storage or media-image permissions, and it opens CameraActivity once they come back granted.
 * Each page change toggles the submit button and gradient and rebuilds the options menu.
 */
package br.com.selrino.gestor.transaction;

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
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TabsViewPagerAdapter;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.camera.CameraActivity;
import br.com.selrino.gestor.databinding.ActivityTransactionsBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.transaction.create.CreateTransactionFragment;
import br.com.selrino.gestor.transaction.create.CreateTransactionPresenter;
import br.com.selrino.gestor.utils.FancyBehavior;
import br.com.selrino.gestor.utils.PermissionHelper;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class TransactionsActivity extends BaseActivity implements
        PermissionHelper.PermissionCallback {

    /**
     * Index of the create page, which is page 0 because setupViewPager adds its fragment first;
     * tab titles, menu visibility and submit button visibility all compare against it.
     */
    private static final int CREATE_TRANSACTION_TAB = 0;

    private ActivityTransactionsBinding mBinding;
    private CoordinatorLayout mCoordinatorLayout;
    private ViewPager2 mViewPager;
    private TransactionsFragment mTransactionsFragment;
    private CreateTransactionFragment mCreateTransactionFragment;
    private CreateTransactionPresenter mCreateTransactionPresenter;

    private PermissionHelper mPermissionHelper;
    /**
     * Index 0 must stay CAMERA, because on API 33 and above only that entry is requested, together
     * with READ_MEDIA_IMAGES; older versions request the whole array.
     */
    final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Handle to the initial-verifications subscription, kept so onDestroy can dispose it.
     */
    private Disposable mSubscriber;

    /**
     * Registered as a field initializer, so registration happens before the activity reaches
     * STARTED, as registerForActivityResult requires; the camera result is received but ignored.
     */
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {

                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mBinding must already be set by getLayoutResource at this point, or these field reads
        // fail with a NullPointerException.
        mCoordinatorLayout = mBinding.mainContent;
        mViewPager = mBinding.viewPager;
        // Must run before the presenters are built, because it creates the two fragment instances
        // they receive.
        setupViewPager(mViewPager);

        DatabaseHelper dbHelper = App.getDbHelper(this);
        FinancialHelper financialHelper = new FinancialHelper(dbHelper);
        TransactionHelper transactionHelper = new TransactionHelper(dbHelper, financialHelper);
        CashierHelper cashierHelper = new CashierHelper(dbHelper);
        UserHelper userHelper = new UserHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);

        TransactionsPresenter transactionsPresenter = new TransactionsPresenter(
                mTransactionsFragment, transactionHelper, cashierHelper);
        mCreateTransactionPresenter = new CreateTransactionPresenter(
                mCreateTransactionFragment, transactionHelper, getUserPreferences(), cashierHelper,
                userHelper, establishmentHelper, getSettingsHelper());

        // On error the failure is only logged, so neither fragment gets a collection,
        // checkUserPermission never runs and the presenters get no PrinterHelper.
        mSubscriber = mCreateTransactionPresenter.callInitialVerifications()
                .subscribe(collection -> {

                    mCreateTransactionFragment.setEstablishmentCollection(collection);
                    mTransactionsFragment.setEstablishmentCollection(collection);
                    // Called after setEstablishmentCollection because checkUserPermission reads
                    // the stored collection's user.
                    mTransactionsFragment.checkUserPermission();

                    Establishment establishment = collection.getEstablishment();
                    // One PrinterHelper per establishment, handed to both presenters so list
                    // printing and create-page printing use the same instance.
                    PrinterHelper printerHelper = new PrinterHelper(this, establishment);
                    baseCallInitialVerifications(establishment, collection.getEstablishmentSetting(), printerHelper);
                    transactionsPresenter.setPrinterHelper(printerHelper);
                    mCreateTransactionPresenter.setPrinterHelper(printerHelper);

                }, throwable ->  Log.d("TAG", "Error reading from the database", throwable));

        // The cast assumes the submit button's direct parent is a CoordinatorLayout; FancyBehavior
        // is attached through its layout params.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBinding.submitButton
                .getLayoutParams();
        params.setBehavior(new FancyBehavior<>());

        // The launcher is registered here in onCreate, so it is ready before the upload action can
        // call askPermissions.
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.requestPermissionsLauncher(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here cancels a load that has not emitted yet once the activity is destroyed.
        // Nothing subscribes again until the activity is created anew.
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The upload item is visible only on the create page; supportInvalidateOptionsMenu in the
        // page callback re-runs this on every page change.
        int position = mViewPager.getCurrentItem();
        menu.findItem(R.id.action_file_upload)
                .setVisible(position == CREATE_TRANSACTION_TAB);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_transactions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_file_upload) {

            // From API 33 (TIRAMISU), image access uses READ_MEDIA_IMAGES, so camera plus that
            // permission is requested; earlier versions get camera, write storage and read
            // storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mPermissionHelper.askPermissions(
                        this,
                        PERMISSIONS[0],
                        Manifest.permission.READ_MEDIA_IMAGES
                );
            } else {
                mPermissionHelper.askPermissions(
                        this,
                        PERMISSIONS
                );
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View getLayoutResource() {
        // Inflates and stores the binding so that onCreate and getToolbar can read its views.
        mBinding = ActivityTransactionsBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected Toolbar getToolbar() {
        // The toolbar comes from the included content_toolbar layout inside this activity's
        // binding.
        Toolbar toolbar = mBinding.contentToolbar.toolbar;
        toolbar.setTitle(R.string.activity_transactions_title);
        return toolbar;
    }

    @Override
    public void onGranted(@NonNull Map<String, Boolean> result) {
        // A single denied entry in the result map is enough to show the warning snackbar instead
        // of opening the camera; for example, {CAMERA=true, READ_MEDIA_IMAGES=false} shows the
        // warning.
        if (result.containsValue(false)) {
            String message = getString(R.string.camera_storage_permission_warning);
            showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
        } else {
            Intent intent = new Intent(this, CameraActivity.class);
            resultLauncher.launch(intent);
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        Intent intent = new Intent(this, CameraActivity.class);
        resultLauncher.launch(intent);
    }

    /**
     * Page order is create page at 0 and list at 1; the tab titles and the CREATE_TRANSACTION_TAB
     * checks depend on this order.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);
        mCreateTransactionFragment = CreateTransactionFragment.newInstance();
        mTransactionsFragment = TransactionsFragment.newInstance();
        adapter.addFragment(mCreateTransactionFragment);
        adapter.addFragment(mTransactionsFragment);

        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments' views alive while switching, so
        // the list is not rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(2);
        // Position 0 gets the create title and every other position gets the list title.
        new TabLayoutMediator(mBinding.tabs, viewPager,
                (tab, position) -> tab.setText((position == CREATE_TRANSACTION_TAB)
                        ? getString(R.string.fragment_create_transaction_title)
                        : getString(R.string.fragment_transactions_title))).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mBinding.viewPager.getCurrentItem() == CREATE_TRANSACTION_TAB) {
                    mBinding.submitButton.setVisibility(View.VISIBLE);
                    mBinding.gradient.setVisibility(View.VISIBLE);
                } else {
                    mBinding.submitButton.setVisibility(View.GONE);
                    mBinding.gradient.setVisibility(View.GONE);
                }

                // Forces onPrepareOptionsMenu so that the upload item's visibility follows the new
                // page.
                supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Returns null until onCreate has built the presenter.
     */
    public CreateTransactionPresenter getCreateTransactionPresenter() {
        return mCreateTransactionPresenter;
    }

    public ActivityTransactionsBinding getBinding() {
        return mBinding;
    }
}

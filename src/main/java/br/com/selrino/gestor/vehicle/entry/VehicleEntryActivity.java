/*
 * Runs a three-tab vehicle entry screen: the vehicle form, the driver form and the damage
 * checklist, at pager positions 0, 1 and 2. onCreate builds the fragments first, hands them with
 * database-backed helpers to three presenters, then loads the entry collection asynchronously and
 * reveals the pager only when that load succeeds. One submit button and one floating action button
 * are shared by all tabs; the page-change callback and the client-load callback swap the button's
 * label and listener and show or hide the button depending on the page and on whether a client is
 * loaded. Shared preferences carry flags between screens, such as a created client, a created or
 * deleted damage and advance payment, and each flag is read and reset on resume.
 */
package br.com.selrino.gestor.vehicle.entry;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TabsViewPagerAdapter;
import br.com.selrino.gestor.api.AsyncServicesServiceOrderApiImpl;
import br.com.selrino.gestor.api.AsyncServicesViaCepApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.camera.CameraActivity;
import br.com.selrino.gestor.camera.CameraMlKitActivity;
import br.com.selrino.gestor.client.addeditpostpaid.AddEditPostPaidClientActivity;
import br.com.selrino.gestor.client.addeditpostpaidwithservices.AddEditPostPaidClientWithServicesActivity;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.ActivityVehicleEntryBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.CommissionHelper;
import br.com.selrino.gestor.helpers.DiscountHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceCategoryHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceProductHelper;
import br.com.selrino.gestor.helpers.ServiceProductHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.FancyBehavior;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.vehicle.vehicledamage.VehicleDamageFragment;
import br.com.selrino.gestor.vehicle.vehicledamage.VehicleDamagePresenter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class VehicleEntryActivity extends BaseActivity
        implements PermissionHelper.PermissionCallback {

    /**
     * Key under which goToAddEditActivity passes the loaded Client to the client edit screens.
     */
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    /**
     * Holds subscriptions started after creation, such as the client fetch from onResume; emptied
     * in onStop and reused after a restart.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Holds the two loads started in onCreate; disposed only in onDestroy so they survive stop and
     * start cycles.
     */
    private final CompositeDisposable mInitialSubscriber = new CompositeDisposable();
    /**
     * Index 0 is CAMERA, which is also requested on its own together with READ_MEDIA_IMAGES on
     * newer Android versions.
     */
    final String[] PERMISSIONS;
    private ActivityVehicleEntryBinding mBinding;
    private VehicleEntryFragment mEntryFragment;
    private DriverEntryFragment mDriverEntryFragment;
    private VehicleDamageFragment mDamageFragment;
    private VehicleEntryPresenter mPresenter;
    private DriverEntryPresenter mDriverPresenter;
    private VehicleDamagePresenter mDamagePresenter;
    private ViewPager2 mViewPager;
    private MaterialButton mButton;
    private View mView;
    private FloatingActionButton mFab;
    private EntryCollection mEntryCollection;
    private EstablishmentSetting mSetting;
    private PermissionHelper mPermissionHelper;
    private PrinterHelper mPrinterHelper;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Set by the client-load callback; drives FAB visibility on the driver tab and the bind,
     * unbind, budget and history menu items.
     */
    private boolean mHasClient;
    /**
     * Chooses between the add-discount and edit-discount menu items; set through setHasDiscount.
     */
    private boolean hasDiscount = false;
    /**
     * Taken from the entry collection when it loads, or fetched from the presenter the first time
     * the menu is prepared.
     */
    private User mUser;
    /**
     * Last snackbar shown, kept so a page change can dismiss it.
     */
    private Snackbar mSnackbar;

    /*
     * Launches the camera and client screens; their results are ignored.
     * */
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                    });

    {
        // Instance initializer runs before onCreate, so the array is ready whenever the camera
        // item is selected.
        PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mBinding is assigned only in getLayoutResource, so these reads rely on the base onCreate
        // having already inflated the layout; placed above super.onCreate they would read a null
        // binding.
        mCoordinatorLayout = mBinding.mainContent;
        mViewPager = mBinding.viewPager;
        mButton = mBinding.submitButton;
        mView = mBinding.gradient;
        mFab = mBinding.fab;

        // Must run before the presenters are built, because it creates the three fragments that
        // the presenter constructors receive; swapping the order would pass null views.
        setupViewPager(mViewPager);

        // Every helper below shares this one database helper instance.
        DatabaseHelper dbHelper = App.getDbHelper(this);
        PriceHelper priceHelper = new PriceHelper(dbHelper);
        VehicleHelper vehicleHelper = new VehicleHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
        ClientHelper clientHelper = new ClientHelper(dbHelper);
        UserHelper userHelper = new UserHelper(dbHelper);
        FinancialHelper financialHelper = new FinancialHelper(dbHelper);
        SyncHelper syncHelper = new SyncHelper(dbHelper);
        TransactionHelper transactionHelper = new TransactionHelper(dbHelper, financialHelper);
        InvoiceHelper invoiceHelper = new InvoiceHelper(dbHelper);
        ServiceHelper serviceHelper = new ServiceHelper(dbHelper);
        CashierHelper cashierHelper = new CashierHelper(dbHelper);
        VehicleDamageHelper damageHelper = new VehicleDamageHelper(dbHelper);
        CommissionHelper commissionHelper = new CommissionHelper(dbHelper);
        ServiceContractHelper contractHelper = new ServiceContractHelper(dbHelper);
        ServiceOrderServiceHelper orderServiceHelper = new ServiceOrderServiceHelper(dbHelper);
        ServiceCategoryHelper serviceCategoryHelper  = new ServiceCategoryHelper(dbHelper);
        DiscountHelper discountHelper  = new DiscountHelper(dbHelper);
        ServiceProductHelper serviceProductHelper  = new ServiceProductHelper(dbHelper);
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.requestPermissionsLauncher(this);
        ServiceOrderServiceProductHelper serviceOrderServiceProductHelper = new ServiceOrderServiceProductHelper(dbHelper);

        // Built before any printer helper exists; the printer helper is attached in the
        // entry-collection callback once the establishment is known.
        ServiceOrderHelper orderHelper = new ServiceOrderHelper(dbHelper, getSettingsHelper(), null, getVibrator());
        
        AsyncServicesServiceOrderApiImpl api = new AsyncServicesServiceOrderApiImpl();
        mPresenter = new VehicleEntryPresenter(mEntryFragment, api, clientHelper, vehicleHelper,
                priceHelper, userHelper, financialHelper, transactionHelper, invoiceHelper,
                syncHelper, getSettingsHelper(), establishmentHelper, serviceHelper, cashierHelper, orderHelper,
                contractHelper, orderServiceHelper, damageHelper ,commissionHelper, serviceCategoryHelper, discountHelper, serviceProductHelper ,serviceOrderServiceProductHelper);

        mDriverPresenter = new DriverEntryPresenter(mDriverEntryFragment,
                new AsyncServicesViaCepApiImpl(), clientHelper);

        mDamagePresenter = new VehicleDamagePresenter(mDamageFragment, damageHelper);

        CurrentUserSharedPreferences sharedPreferences = this.getUserPreferences();
        boolean advancePayment = sharedPreferences.isAdvancePayment();

        // On success this fills both forms, caches the user, builds the printer helper, runs the
        // base verifications, hides the spinner and shows the pager. On error it only logs, so the
        // pager is never made visible by this screen.
        mInitialSubscriber.add(mPresenter.callInitialVerifications(sharedPreferences.getCurrentCard(), advancePayment)
                .subscribe(entryCollection -> {
                    mEntryCollection = entryCollection;
                    mEntryFragment.setEntryCollection(entryCollection);
                    mDriverEntryFragment.setEntryCollection(entryCollection);

                    // Cached so onPrepareOptionsMenu can check permissions without going back to
                    // the presenter.
                    mUser = mEntryCollection.getEstablishmentCollection().getUser();

                    mDriverEntryFragment.setCurrentUser(entryCollection.getEstablishmentCollection().getUser());

                    EstablishmentSetting establishmentSetting =
                            entryCollection.getEstablishmentCollection().getEstablishmentSetting();
                    mPrinterHelper = new PrinterHelper(this, entryCollection.getEstablishmentCollection().getEstablishment());

                    super.baseCallInitialVerifications(entryCollection.getEstablishmentCollection().getEstablishment(),
                            establishmentSetting, mPrinterHelper);

                    // The order helper is re-handed to the presenter after the printer helper is
                    // attached, so later order work can print.
                    orderHelper.setPrinterHelper(mPrinterHelper);
                    mPresenter.setServiceOrderHelper(orderHelper);

                    mBinding.contentLoading.loadingProgress.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);

                }, throwable -> Log.e("TAG", "Error reading from the database", throwable))
        );

        // With a nonzero current card the keyboard starts hidden and the window pans instead of
        // resizing.
        if (sharedPreferences.getCurrentCard() != 0) {
            this.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Cleared on every creation, so each visit starts without a scanner result.
        sharedPreferences.clearScannerResult();

        // Switches the pending transition to a plain fade when that preference flag is set.
        if (sharedPreferences.getReturnEntryBeforeVehicleEntry()) {
            overrideTransition();
        }

        // Every plate change reaches the damage tab. Auto-binding happens only when a client is
        // already loaded and the plate has exactly 7 characters: "ABC1D23" binds and resets the
        // created-client preference, while "ABC1D2" does neither.
        mEntryFragment.setPlateChangeCallback(vehiclePlate -> {
            mDamageFragment.setPlate(vehiclePlate);

            if (mEntryFragment.getClient() != null) {
                if (vehiclePlate != null && vehiclePlate.length() == 7) {
                    mEntryFragment.bindVehicleToClient(mEntryFragment.getClient());
                    sharedPreferences.setClientCreated(null, 0);
                }
            }
        });

        // Both forms get the client, including null. The tab-specific changes run only when the
        // driver tab (position 1) is showing; otherwise onPageSelected applies them when that tab
        // is opened.
        mEntryFragment.setClientLoadCallback(client -> {
            mEntryFragment.setClient(client);
            mDriverEntryFragment.setClient(client);
            mHasClient = (client != null);
            boolean show = (mViewPager.getCurrentItem() == 1);

            if (mHasClient) {
                if (show) {
                    mButton.setVisibility(View.GONE);
                    showFab();
                }
                // The listener captures this client, but mHasClient is read at click time, so
                // after a later null load a stale tap does nothing. Client types other than the
                // four listed open no screen.
                mFab.setOnClickListener(v -> {
                    if (mHasClient) {
                        if (client.getEnumClientType().equals(EnumClientType.ROTARY)) {
                            goToAddEditActivity(AddEditRotaryClientActivity.class, client);
                        } else if (client.getEnumClientType().equals(EnumClientType.RECURRENT)) {
                            goToAddEditActivity(AddEditRecurringClientActivity.class, client);
                        } else if (client.getEnumClientType().equals(EnumClientType.POSTPAID)) {
                            goToAddEditActivity(AddEditPostPaidClientActivity.class, client);
                        } else if (client.getEnumClientType().equals(EnumClientType.POSTPAID_WITH_SERVICES)) {
                            goToAddEditActivity(AddEditPostPaidClientWithServicesActivity.class, client);
                        }

                    }
                });
            } else {
                hideFab();
                if (show) {
                    mButton.setText(R.string.driver_entry_submit_button_label);
                    mButton.setOnClickListener(mDriverEntryFragment.submitButtonClickListener);
                    mButton.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    mDriverEntryFragment.enableFields(true);
                }
            }

            // Properly set driver entry fragment fields
            if (mDriverEntryFragment.isAdded()) {
                // A null client empties the driver form; a loaded one fills it. Both calls wait
                // until the fragment is attached.
                if (client == null) {
                    mDriverEntryFragment.clearData();
                } else {
                    mDriverEntryFragment.settingClient();
                }
            }

            // Rebuilds the menu so the bind, unbind, budget and history items follow the new
            // mHasClient.
            supportInvalidateOptionsMenu();
        });

        // The cast requires the button's parent to be a CoordinatorLayout; any other parent would
        // throw a ClassCastException here.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                mButton.getLayoutParams();
        layoutParams.setBehavior(new FancyBehavior<MaterialButton>());

        // Default target is the vehicle form's submit, matching the pager's starting page 0.
        mButton.setOnClickListener(mEntryFragment.submitButtonClickListener);

        mInitialSubscriber.add(
                mPresenter.getEstablishmentSetting().subscribe(setting -> {
                    mSetting = setting;
                    // A prepaid-exit setting forces advance payment on in the preferences; this
                    // code never sets it back to false.
                    if (mSetting.isPrePaidExit()) {
                        getUserPreferences().setAdvancePayment(true);
                    }
                }, throwable ->
                        Log.d("TAG", "Error reading from the database")));

        // The dialog keeps appearing on each creation until its button clears this preference.
        if (getSyncPreferences().shouldShowNewPlateInputChangesMessage()) showNewChangesDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Null on the first start, because the collection arrives asynchronously; on later starts
        // the base verifications rerun with cached values, and mSetting may still be null if its
        // load has not finished.
        if (mEntryCollection != null) {
            baseCallInitialVerifications(mEntryCollection.getEstablishmentCollection().getEstablishment(),
                    mSetting, mPrinterHelper);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrentUserSharedPreferences userPreferences = this.getUserPreferences();

        // Each flag is consumed once. If both are set, only the created message shows now and the
        // deleted one shows on the next resume, because only the created flag is cleared in this
        // branch.
        if (userPreferences.isVehicleDamageCreated()) {
            String message = getString(R.string.vehicle_damage_created_success);
            mSnackbar = this.showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_success, android.R.color.white);
            userPreferences.clearVehicleDamageCreated();
        } else if (userPreferences.isVehicleDamageHasBeenDeleted()) {
            userPreferences.setVehicleDamageWasDeleted(false);
            String message = getString(R.string.message_vehicle_damage_deleted);
            mSnackbar = this.showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_success, android.R.color.white);
        }

        // Runs on every resume, so a client created or bound on another screen is picked up when
        // the user returns.
        checkClientHasBeenCreated();
    }

    @Override
    protected void onPause() {
        super.onPause();

        int time = getResources().getInteger(android.R.integer.config_longAnimTime);
        // After a long animation delay the pager goes back to the vehicle tab, so returning to
        // this screen always starts on position 0.
        mViewPager.postDelayed(() -> mViewPager.setCurrentItem(0), time);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hidden on stop so the FAB only reappears through showFab when the driver tab and a
        // client call for it.
        hideFab();
        // clear() rather than dispose() keeps the container usable, so subscriptions added after a
        // restart (for example the client fetch started from onResume) still run. The initial loads
        // (entry collection and setting) are held separately and are released only at destroy.
        mSubscriber.clear();
    }

    @Override
    protected void onDestroy() {
        // Ends the initial loads before the base teardown so their callbacks cannot touch views
        // being destroyed.
        mInitialSubscriber.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int currentItem = mViewPager.getCurrentItem();

        MenuItem advancePayment = menu.findItem(R.id.action_advance_payment);
        MenuItem actionFreePlate = menu.findItem(R.id.action_free_plate);
        // Free plate shows only on the vehicle tab, and its check mark mirrors the deactivated
        // plate watcher preference.
        actionFreePlate.setVisible(currentItem == 0);
        actionFreePlate.setChecked(getUserPreferences().isDeactivatedPlateTextWatcher());

        MenuItem menuSendBudget = menu.findItem(R.id.action_send_budget);
        // Budget and history need both the driver tab and a loaded client.
        menuSendBudget.setVisible(currentItem == 1 && mHasClient);
        MenuItem menuActionHistory = menu.findItem(R.id.action_history);
        menuActionHistory.setVisible(currentItem == 1 && mHasClient);

        MenuItem cameraItem = menu.findItem(R.id.action_camera);
        cameraItem.setVisible(currentItem == 0);
        // Covers a menu prepared before the entry collection has loaded.
        if (mUser == null) {
            mUser = mPresenter.getCurrentUser();
        }
        if (mUser != null) {
            CurrentUserSharedPreferences userPreferences = this.getUserPreferences();
            // These restriction codes are passed to checkUserPermission, and its result is used as
            // whether the action is allowed.
            int noPermissionCode = EnumAppRestrictions.NO_PERMISSION_TO_ADVANCE_PAYMENT.getValue();
            int noDiscountPermissionCode = EnumAppRestrictions.NO_PERMISSION_TO_DISCOUNT.getValue();
            int noPermissionBindClient = EnumAppRestrictions.NO_PERMISSION_TO_BIND_CLIENT.getValue();

            boolean hasDiscountPermission = userPreferences.checkUserPermission(mUser, noDiscountPermissionCode);

            boolean hasPermission = userPreferences.checkUserPermission(mUser, noPermissionBindClient);
            MenuItem menuBindVehicle = menu.findItem(R.id.action_bind_vehicle);
            // Bind and unbind are mutually exclusive on the driver tab: bind with no client,
            // unbind with one.
            menuBindVehicle.setVisible(hasPermission && currentItem == 1 && !mHasClient);

            MenuItem menuUnbindVehicle = menu.findItem(R.id.action_unbind_vehicle);
            menuUnbindVehicle.setVisible(hasPermission && currentItem == 1 && mHasClient);

            // The advance payment item is adjusted only after settings load and when prepaid exit
            // is off; otherwise it keeps its inflated state, and with prepaid exit the preference
            // is already forced on.
            if (mSetting != null && !mSetting.isPrePaidExit()) {
                advancePayment.setVisible(userPreferences.checkUserPermission(mUser, noPermissionCode)
                        && currentItem == 0);
                advancePayment.setChecked(userPreferences.isAdvancePayment());
            }

            // On the vehicle tab with permission, exactly one of add or edit discount shows,
            // chosen by hasDiscount; elsewhere both are hidden. With mUser null none of these
            // permission items are touched.
            if (hasDiscountPermission && currentItem == 0) {
                if (!hasDiscount) {
                    menu.findItem(R.id.action_add_discount).setVisible(true);
                    menu.findItem(R.id.action_edit_discount).setVisible(false);
                } else {
                    menu.findItem(R.id.action_add_discount).setVisible(false);
                    menu.findItem(R.id.action_edit_discount).setVisible(true);
                }
            }
            else {
                menu.findItem(R.id.action_add_discount).setVisible(false);
                menu.findItem(R.id.action_edit_discount).setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_vehicle_entry, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_camera) {
            // From Android 13 the storage permissions are replaced by READ_MEDIA_IMAGES, so only
            // CAMERA plus that permission is requested; older versions ask for all three in
            // PERMISSIONS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mPermissionHelper.askPermissions(this, PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                mPermissionHelper.askPermissions(this, PERMISSIONS);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected View getLayoutResource() {
        // The only place mBinding is assigned; the base class gets the root view to use as
        // content.
        mBinding = ActivityVehicleEntryBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected Toolbar getToolbar() {
        // The title is read from the advance payment preference each time the toolbar is
        // requested, so it follows that preference at that moment.
        boolean isAdvancePayment = this.getUserPreferences().isAdvancePayment();
        Toolbar toolbar = mBinding.contentToolbar.toolbar;
        toolbar.setTitle(isAdvancePayment ? R.string.title_advance_payment :
                R.string.title_activity_vehicle_entry);
        return toolbar;
    }

    @Override
    public void onGranted(Map<String, Boolean> permissions) {
        // A single denied entry in the result map is enough to show the warning instead of opening
        // the camera.
        if (permissions.containsValue(false)) {
            String message = getString(R.string.camera_storage_permission_warning);
            this.showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
        } else {
            openCamera();
        }
    }

    /**
     * Takes effect the next time the menu is prepared; this setter does not invalidate the menu
     * itself.
     */
    public void setHasDiscount (boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    private void openCamera() {
        // The premium package selects the ML Kit camera; otherwise the basic camera opens. Either
        // result is ignored.
        boolean hasPremiumService = getSyncPreferences().hasPremiumPackage();

        if (hasPremiumService) {
            resultLauncher.launch(new Intent(this, CameraMlKitActivity.class));
        } else {
            resultLauncher.launch(new Intent(this, CameraActivity.class));
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        openCamera();
    }

    private void setupViewPager(ViewPager2 viewPager) {
        // Adapter order fixes the positions used everywhere else: 0 vehicle, 1 driver, 2
        // checklist.
        mEntryFragment = VehicleEntryFragment.newInstance();
        mDriverEntryFragment = DriverEntryFragment.newInstance();
        mDamageFragment = VehicleDamageFragment.newInstance();

        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);
        adapter.addFragment(mEntryFragment);
        adapter.addFragment(mDriverEntryFragment);
        adapter.addFragment(mDamageFragment);

        viewPager.setAdapter(adapter);
        // With three pages a limit of 3 keeps every fragment alive, so the activity can call into
        // any of them regardless of the visible tab.
        viewPager.setOffscreenPageLimit(3);

        // Captured once; the advance payment flag itself is reread on each page change.
        CurrentUserSharedPreferences userPrefs = this.getUserPreferences();
        new TabLayoutMediator(mBinding.tabs, viewPager,
                (tab, position) -> {
                    if (position == 0) {
                        tab.setText(getString(R.string.title_vehicle));
                    } else if (position == 1) {
                        tab.setText(getString(R.string.title_activity_driver_entry));
                    } else {
                        tab.setText(getString(R.string.title_checklist));
                    }
                }).attach();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The menu is rebuilt, focus cleared and the keyboard hidden on every page change
                // before the button is reconfigured.
                supportInvalidateOptionsMenu();
                getWindow().getDecorView().clearFocus();
                hideKeyboard();
                boolean isAdvancePayment = userPrefs.isAdvancePayment();

                // Brand and color are copied to the checklist only when non-empty, so an empty
                // value never overwrites an earlier one.
                if (!TextUtils.isEmpty(mEntryFragment.getBrandAndColor())) {
                    mDamageFragment.setBrandAndColor(mEntryFragment.getBrandAndColor());
                }

                if (position == 0) {
                    // On the vehicle tab the button's label follows advance payment and it submits
                    // the vehicle form.
                    int buttonLabel = isAdvancePayment ? R.string.title_receive_advance :
                            R.string.vehicle_entry_submit_button_label;
                    mButton.setText(buttonLabel);
                    mButton.setOnClickListener(mEntryFragment.submitButtonClickListener);
                    mButton.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);

                    hideFab();
                } else if (position == 1) {
                    // With a client the driver fields are locked except the phone and the FAB
                    // opens the client's edit screen; without one the button submits the driver
                    // form with all fields enabled.
                    if (mHasClient) {
                        mButton.setVisibility(View.GONE);
                        mView.setVisibility(View.GONE);
                        mDriverEntryFragment.enableFields(false);
                        mDriverEntryFragment.setPhoneEnabled(true);
                        showFab();
                    } else {
                        mButton.setText(R.string.driver_entry_submit_button_label);
                        mButton.setOnClickListener(mDriverEntryFragment.submitButtonClickListener);
                        mButton.setVisibility(View.VISIBLE);
                        mView.setVisibility(View.VISIBLE);
                        mDriverEntryFragment.enableFields(true);

                        hideFab();
                    }
                } else {
                    mButton.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                    hideFab();
                }

                // Any snackbar still showing from the previous tab is dismissed and forgotten.
                if (mSnackbar != null && mSnackbar.isShown()) {
                    mSnackbar.dismiss();
                    mSnackbar = null;
                }
            }
        });
    }

    /**
     * Acts only when the preferences say a client was created; the message is the bind or the save
     * success depending on the vehicle form's bind flag.
     */
    public void checkClientHasBeenCreated() {
        CurrentUserSharedPreferences prefs = this.getUserPreferences();
        if (prefs.thereIsClientCreated()) {
            if (!mEntryFragment.isBindClient()) {
                mSnackbar = this.showSnackbar(mCoordinatorLayout, getString(R.string.client_save_success),
                        Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success,
                        android.R.color.white);
            } else {
                mSnackbar = this.showSnackbar(mCoordinatorLayout, getString(R.string.client_bind_success),
                        Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success,
                        android.R.color.white);
            }

            String id = prefs.getCurrentClientId();
            if (!TextUtils.isEmpty(id)) {
                // After loading, driver fields lock except the phone and tolerance is checked. The
                // flag is reset only when a plate exists; without one it stays set, so the plate
                // callback can bind once a 7-character plate is typed, and the next resume repeats
                // this snackbar and fetch.
                mSubscriber.add(mPresenter.fetchClientById(id).subscribe(client -> {
                    mDriverEntryFragment.enableFields(false);
                    mDriverEntryFragment.setPhoneEnabled(true);
                    mEntryFragment.verifyClientTolerance(client);
                    if (mEntryFragment.hasPlate()) {
                        mEntryFragment.bindVehicleToClient(client);
                        prefs.setClientCreated(null, 0);
                    }
                    mEntryFragment.setIsBindClient(false);
                }, throwable -> Log.d("TAG", "Error reading from the database", throwable))
                );
            } else {
                // With no stored id the flag and the bind mode are reset directly, so the snackbar
                // shows only once.
                prefs.setClientCreated(null, 0);
                mEntryFragment.setIsBindClient(false);
            }
        }
    }

    private void showFab() {
        // The isShown guard skips repeated calls; clickability is toggled with visibility so a
        // hidden FAB cannot take taps.
        if (!mFab.isShown()) {
            mFab.setClickable(true);
            mFab.show();
        }
    }

    private void hideFab() {
        if (mFab.isShown()) {
            mFab.setClickable(false);
            mFab.hide();
        }
    }

    private void goToAddEditActivity(Class<? extends AppCompatActivity> cls, Client client) {
        // The client travels as an extra under EXTRA_CLIENT; the edit screen's result is ignored.
        resultLauncher.launch(new Intent(this, cls).putExtra(EXTRA_CLIENT, client));
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        // Any view in this window supplies the same window token; the method returns quietly if
        // the vehicle form's view does not exist yet.
        View view = mEntryFragment.getView();
        if (view == null) return;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showNewChangesDialog() {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.colorRed));
        String text = getString(R.string.title_update);
        SpannableStringBuilder textSpan = new SpannableStringBuilder(text);
        // The whole title text is colored red by spanning from 0 to its full length.
        textSpan.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_new_changes, null);

        // The dialog cannot be cancelled, so the positive button is the only exit and also clears
        // the preference that triggers it.
        MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialogCustom)
                        .setTitle(textSpan)
                        .setView(dialogView)
                        .setCancelable(false)
                        .setPositiveButton(R.string.title_understand, (dialog, which) -> {
                            dialog.dismiss();
                            getSyncPreferences().setShouldShowNewPlateInputChangesMessage(false);
                        });

        builder.create().show();
    }

    /**
     * These accessors expose objects built in onCreate; before setupViewPager and the presenter
     * setup have run they return null.
     */
    public ActivityVehicleEntryBinding getBinding() {
        return mBinding;
    }

    private void overrideTransition() {
        // Uses the platform fade animations for both the entering and the exiting screen.
        int fadeIn = android.R.anim.fade_in;
        int fadeOut = android.R.anim.fade_out;
        overridePendingTransition(fadeIn, fadeOut);
    }

    public VehicleEntryFragment getEntryFragment() {
        return mEntryFragment;
    }

    public DriverEntryFragment getDriverEntryFragment() {
        return mDriverEntryFragment;
    }

    public VehicleEntryPresenter getPresenter() {
        return mPresenter;
    }

    public VehicleDamagePresenter getDamagePresenter() {
        return mDamagePresenter;
    }

    public DriverEntryPresenter getDriverEntryPresenter() {
        return mDriverPresenter;
    }
}

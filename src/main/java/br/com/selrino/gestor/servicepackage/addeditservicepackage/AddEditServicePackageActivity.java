/*
 * Shows a two-tab form for creating or editing a service package: tab 0 holds the package fragment
 * and tab 1 the client fragment. setupViewPager creates both fragments, and onCreate then builds
 * their presenters from helpers sharing one DatabaseHelper and loads the current user and
 * establishment. Tab changes swap a single submit button between the fragments' click listeners,
 * or show a FAB that opens the client edit screen for the client's type. Clients created or bound
 * elsewhere come back through preference flags that checkClientHasBeenCreated reads on each
 * resume. The flags are used to fetch the client, which is passed to both fragments, and are then
 * cleared.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TabsViewPagerAdapter;
import br.com.selrino.gestor.api.AsyncServicesViaCepApiImpl;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.client.addeditpostpaid.AddEditPostPaidClientActivity;
import br.com.selrino.gestor.client.addeditpostpaidwithservices.AddEditPostPaidClientWithServicesActivity;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.ActivityAddEditServicePackageBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.ServiceCategoryHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.FancyBehavior;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.CompositeDisposable;

public class AddEditServicePackageActivity extends BaseActivity {

    /**
     * Intent extra key holding the service contract id; it is also reused as the fragment argument
     * key.
     */
    public static final String EXTRA_SERVICE_CONTRACT_ID = "EXTRA_SERVICE_CONTRACT_ID";

    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";

    private ViewPager2 mViewPager;

    private CoordinatorLayout mCoordinatorLayout;

    private Snackbar mSnackbar;

    private MaterialButton mButton;

    private View mView;

    private FloatingActionButton mFab;

    private ActivityAddEditServicePackageBinding mBinding;

    /**
     * Cleared in onStop, so client fetches started in onResume do not outlive the visible period.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Holds the initial load. It is cleared only in onDestroy, so that load survives stop and
     * start.
     */
    private final CompositeDisposable mLoadSubscriber = new CompositeDisposable();

    private AddEditServicePackageClientFragment mServicePackageClientFragment;

    private AddEditServicePackageFragment mAddEditServicePackageFragment;

    private AddEditServicePackagePresenter mPresenter;

    /**
     * Set either by the package fragment's client callback or by a fetch in
     * checkClientHasBeenCreated. Its presence decides whether tab 1 shows the FAB or the submit
     * button.
     */
    private Client mClient;

    /**
     * Cached so onStart can repeat the base verifications without reading the database again.
     */
    private EstablishmentCollection mCollection;

    /**
     * Must be registered as a field, before the activity is started. The result is ignored because
     * a returning client screen is picked up from preferences in onResume.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {});

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // mBinding must already be inflated by getLayoutResource here, or these reads would fail.
        mCoordinatorLayout = mBinding.mainContent;

        mViewPager = mBinding.viewPager;

        mView = mBinding.gradient;

        mButton = mBinding.submitButton;

        mFab = mBinding.fab;

        // Must run before the presenters are built, because it creates the two fragment instances
        // they receive.
        setupViewPager(mViewPager);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        UserHelper userHelper = new UserHelper(databaseHelper);

        EstablishmentHelper establishmentHelper = new EstablishmentHelper(databaseHelper);

        ServiceContractHelper serviceContractHelper = new ServiceContractHelper(databaseHelper);

        ServiceHelper serviceHelper = new ServiceHelper(databaseHelper);

        ClientHelper clientHelper = new ClientHelper(databaseHelper);

        InvoiceHelper invoiceHelper = new InvoiceHelper(databaseHelper);

        VehicleHelper vehicleHelper = new VehicleHelper(databaseHelper);

        ServiceCategoryHelper serviceCategoryHelper = new ServiceCategoryHelper(databaseHelper);

        // This presenter is not kept in a field; only the package presenter is stored for later
        // calls.
        new AddEditServicePackageClientPresenter(mServicePackageClientFragment, new AsyncServicesViaCepApiImpl(), clientHelper, vehicleHelper, getSettingsHelper());

        mPresenter = new AddEditServicePackagePresenter(mAddEditServicePackageFragment, userHelper, establishmentHelper, getSettingsHelper(), serviceContractHelper, serviceHelper, clientHelper, invoiceHelper, serviceCategoryHelper);

        // Pass the service contract id from the intent extras to the service package
        // fragment as arguments.
        if (getIntent().getExtras() != null) {
            String serviceContractId = getIntent().getExtras().getString(EXTRA_SERVICE_CONTRACT_ID);
            if (serviceContractId != null) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_SERVICE_CONTRACT_ID, serviceContractId);
                mAddEditServicePackageFragment.setArguments(bundle);
            }
        }

        // Verify if there is a currentUser and establishment stored in local database.
        mLoadSubscriber.add(
                mPresenter.callInitialVerifications()
                        .subscribe(collection -> {
                            mCollection = collection;

                            mServicePackageClientFragment.setCurrentUser(collection.getUser());
                            mAddEditServicePackageFragment.setCurrentUser(collection.getUser());

                            // The collection arrives asynchronously, so an onStart before it
                            // arrives skips its own verification.
                            baseCallInitialVerifications(collection.getEstablishment(), collection.getEstablishmentSetting(), null);

                        }, throwable -> Log.d("TAG", "Error reading from the database", throwable))
        );

        // Attach the CoordinatorLayout.Behavior to submit button.
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) mButton.getLayoutParams();
        // FancyBehavior is set on the button through its CoordinatorLayout params, so the button
        // must be a direct child of the CoordinatorLayout.
        coordinatorLayoutParams.setBehavior(new FancyBehavior<>());

        mFab.setOnClickListener(view -> {
            if (mClient != null) {
                // Picks the edit screen from the client type; a type matching none of the four
                // branches opens nothing.
                if (mClient.getEnumClientType().equals(EnumClientType.ROTARY)) {
                    goToAddEditClientActivity(AddEditRotaryClientActivity.class, mClient);
                } else if (mClient.getEnumClientType().equals(EnumClientType.RECURRENT)) {
                    goToAddEditClientActivity(AddEditRecurringClientActivity.class, mClient);
                } else if (mClient.getEnumClientType().equals(EnumClientType.POSTPAID)) {
                    goToAddEditClientActivity(AddEditPostPaidClientActivity.class, mClient);
                } else if (mClient.getEnumClientType().equals(EnumClientType.POSTPAID_WITH_SERVICES)) {
                    goToAddEditClientActivity(AddEditPostPaidClientWithServicesActivity.class, mClient);
                }
            }
        });

        // When the package fragment loads a client, the activity stores it and passes it to the
        // client tab, which binds it.
        mAddEditServicePackageFragment.setClientLoadCallback(client -> {
            mClient = client;
            mServicePackageClientFragment.setClient(client);
            mServicePackageClientFragment.bindData();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null on the first start when the initial load has not emitted yet.
        if (mCollection != null)
            baseCallInitialVerifications(mCollection.getEstablishment(), mCollection.getEstablishmentSetting(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a client screen opened by the FAB.
        checkClientHasBeenCreated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideFab();
        int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        // Waits one long animation (the platform's config_longAnimTime) and then returns to tab 0.
        // If the tab changes, this triggers onPageSelected, which resets the button for the
        // package tab.
        mViewPager.postDelayed(() -> mViewPager.setCurrentItem(0), mShortAnimationDuration);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear() cancels the current disposables but, unlike dispose(), leaves the
        // CompositeDisposable usable, so disposables added on a later resume still run.
        if (mSubscriber != null)
            mSubscriber.clear();
    }

    @Override
    protected void onDestroy() {
        // The load started in onCreate is kept until the activity is destroyed.
        mLoadSubscriber.clear();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int currentSelectedTabIndex = mViewPager.getCurrentItem();
        boolean isClient = mClient != null;
        // Any intent extras count as edit mode, not only the contract id.
        boolean isServiceContractEdit = getIntent().getExtras() != null;
        // Delete shows only on tab 0 in edit mode, and bind client only on tab 1 with no client
        // yet. For example, tab 1 with mClient null shows bind client and hides delete.
        menu.findItem(R.id.action_delete).setVisible(currentSelectedTabIndex == 0 && isServiceContractEdit);
        menu.findItem(R.id.action_bind_client).setVisible(currentSelectedTabIndex == 1 && !isClient);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_add_edit_service_package, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialogCustom);
            alertDialog.setView(R.layout.dialog_service_packages_info);
            alertDialog.setPositiveButton(android.R.string.ok, null);
            AlertDialog alert = alertDialog.create();
            alert.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Set the view binding.
    @Override
    protected View getLayoutResource() {
        mBinding = ActivityAddEditServicePackageBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    // Set the toolbar to the activity layout.
    @Override
    protected Toolbar getToolbar() {
        Toolbar toolbar = mBinding.contentToolbar.toolbar;
        // The title follows the same edit-mode test: any extras mean editing.
        toolbar.setTitle(getIntent().getExtras() != null ? R.string.title_package_edit : R.string.title_package_create);
        return toolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Check if {@link CurrentUserSharedPreferences} store a recently created client object
     * record and shows a confirmation message to the user if necessary.
     */
    public void checkClientHasBeenCreated() {

        CurrentUserSharedPreferences userSharedPreferences = getUserPreferences();
        // Either flag may be set by a client screen. isBindClient then picks which success message
        // is shown.
        boolean clientSave = userSharedPreferences.isClientCreatedToServicePackage();

        if (clientSave || userSharedPreferences.thereIsClientCreated()) {

            boolean isBindClient = mAddEditServicePackageFragment.isBindClient();

            // Tab 1 is the client tab; when it is open, the submit button gives way to the FAB at
            // once.
            boolean isMainContentVisible = mViewPager.getCurrentItem() == 1;
            if (isMainContentVisible) {
                mButton.setVisibility(View.GONE);
                showFab();
            }

            showMessage(isBindClient ? getString(R.string.client_bind_success) : getString(R.string.client_save_success));
            String clientId = userSharedPreferences.getCurrentClientId();

            // Now fetch the saved client.
            if (!TextUtils.isEmpty(clientId)) {

                // The fetched client is given to both fragments, and the client view is made
                // read-only except for the phone field.
                mSubscriber.add(
                        mPresenter.fetchClientById(clientId)
                                .subscribe(client -> {
                                    mClient = client;
                                    mAddEditServicePackageFragment.setClient(client);
                                    mServicePackageClientFragment.setClient(client);
                                    mServicePackageClientFragment.bindData();

                                    View view = getClientFragmentView();
                                    if (view != null) {
                                        mServicePackageClientFragment.disableViews((ViewGroup) view, false);
                                        mServicePackageClientFragment.setPhoneEnabled(true);
                                    }

                                }, throwable -> Log.d("TAG", "Error reading from the database", throwable))
                );

                // The flags are cleared right after subscribing. clientId has already been read,
                // so the pending fetch still uses it, and the next resume will not repeat the
                // message.
                userSharedPreferences.setClientIsCreatedToServicePackage(null);
                userSharedPreferences.setClientCreated(null, 0);
                mAddEditServicePackageFragment.setIsBindClient(false);
            }
        }
    }

    private void setupViewPager(ViewPager2 viewPager) {

        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);

        // The order in which the fragments are added to the adapter fixes the tab positions: 0 is
        // the package, 1 the client.
        mAddEditServicePackageFragment = AddEditServicePackageFragment.newInstance();
        mServicePackageClientFragment = AddEditServicePackageClientFragment.newInstance();

        adapter.addFragment(mAddEditServicePackageFragment);
        adapter.addFragment(mServicePackageClientFragment);
        viewPager.setAdapter(adapter);
        // With a limit of 2, both pages stay created, so the client fragment's view can exist
        // while tab 0 is shown.
        viewPager.setOffscreenPageLimit(2);

        new TabLayoutMediator(mBinding.tabs, viewPager,
                (tab, position) -> tab.setText(position == 0 ? R.string.title_package : R.string.client))
                .attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The menu is rebuilt so the visibility rules in onPrepareOptionsMenu follow the
                // new tab.
                supportInvalidateOptionsMenu();
                getWindow().getDecorView().clearFocus();
                hideKeyboard();

                boolean isEdit = getIntent().getExtras() != null;

                if (position == 0) {

                    mButton.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    hideFab();

                    mButton.setText(isEdit ? R.string.title_update_service_package : R.string.title_generate_package_invoice);
                    // The shared button is pointed at the fragment of the selected page, so one
                    // button submits either form.
                    mButton.setOnClickListener(mAddEditServicePackageFragment.submitButtonClickListener);

                } else if (position == 1) {
                    // An existing client is shown read-only except for the phone, and can be
                    // edited through the FAB.
                    if (mClient != null) {

                        mButton.setVisibility(View.GONE);
                        mView.setVisibility(View.GONE);

                        View view = getClientFragmentView();
                        if (view != null) {
                            mServicePackageClientFragment.disableViews((ViewGroup) view, false);
                            mServicePackageClientFragment.setPhoneEnabled(true);
                        }

                        showFab();

                    } else {

                        mButton.setText(R.string.driver_entry_submit_button_label);
                        mButton.setVisibility(View.VISIBLE);
                        mView.setVisibility(View.VISIBLE);

                        // With no client yet, the button submits the client form and the client
                        // views are enabled for entry.
                        mButton.setOnClickListener(mServicePackageClientFragment.submitButtonClickListener);

                        View view = getClientFragmentView();
                        if (view != null) mServicePackageClientFragment.disableViews((ViewGroup) view, true);

                        hideFab();
                    }
                }

                // A success snackbar from checkClientHasBeenCreated is dismissed once the user
                // switches tabs.
                if (mSnackbar != null && mSnackbar.isShown()) {
                    mSnackbar.dismiss();
                    mSnackbar = null;
                }
            }
        });
    }

    private void goToAddEditClientActivity(Class<? extends AppCompatActivity> cls, Client client) {
        Intent intent = new Intent(this, cls);
        // Client is put as a Parcelable or Serializable extra under EXTRA_CLIENT, which the target
        // screen reads.
        intent.putExtra(EXTRA_CLIENT, client);
        resultLauncher.launch(intent);
    }

    private void showMessage(String message) {
        // The snackbar is kept in mSnackbar so onPageSelected can dismiss it.
        mSnackbar = showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_success, android.R.color.white);
    }

    private void showFab() {
        if (!mFab.isShown()) {
            // Clickability follows visibility so that a hidden FAB cannot take a click.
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

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getClientFragmentView();
            if (view != null) {
                // Uses the client fragment's window token. If that fragment has no view yet, the
                // keyboard is left open.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private View getClientFragmentView() {
        // Returns the client fragment's view, or null before it is created or after it is
        // destroyed.
        if (mServicePackageClientFragment.getView() != null) {
            return mServicePackageClientFragment.getView();
        } else {
            return null;
        }
    }

    public AddEditServicePackageFragment getAddEditServicePackageFragment() {
        return mAddEditServicePackageFragment;
    }

    public ActivityAddEditServicePackageBinding getBinding() {
        return mBinding;
    }
}

/*
 * Shows a service order for a vehicle leaving the establishment in three swipeable tabs (vehicle
 * and order, driver entry, damage checklist) and wires presenters, built from database-backed
 * helpers, to those tab fragments. onCreate builds the pager first so the fragment fields exist
 * when the presenters receive them. It then loads the full service order named by the intent and,
 * once that arrives, the entry collection that sets up printing and reveals the pager. A
 * client-load callback from the first tab updates the shared mHasClient flag, the floating
 * button's target and the options menu, whose items are shown per tab. All RxJava subscriptions
 * share one CompositeDisposable released in onDestroy.
 */
package br.com.selrino.gestor.vehicle.offestablishment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TabsViewPagerAdapter;
import br.com.selrino.gestor.api.AsyncServicesServiceOrderApiImpl;
import br.com.selrino.gestor.api.AsyncServicesViaCepApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.client.addeditpostpaid.AddEditPostPaidClientActivity;
import br.com.selrino.gestor.client.addeditpostpaidwithservices.AddEditPostPaidClientWithServicesActivity;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.ActivityVehicleOffEstablishmentBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.CommissionHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.vehicle.entry.DriverEntryFragment;
import br.com.selrino.gestor.vehicle.entry.DriverEntryPresenter;
import br.com.selrino.gestor.vehicle.vehicledamage.VehicleDamageFragment;
import br.com.selrino.gestor.vehicle.vehicledamage.VehicleDamagePresenter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class VehicleOffEstablishmentActivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate; if it is absent, no order is loaded and the loading
     * indicator is never hidden.
     */
    public static final String EXTRA_SERVICE_ORDER_ID = "EXTRA_SERVICE_ORDER_ID";
    /**
     * Key under which goToAddEditActivity passes the client to the add/edit screens; it is omitted
     * when a new client is being created.
     */
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";

    //UI
    private CoordinatorLayout mCoordinatorLayout;
    private ViewPager2 mViewPager;
    /**
     * Its click listener is replaced each time the first tab reports a client, so its target
     * always follows the latest client.
     */
    private FloatingActionButton mFab;

    //Presenter
    private VehicleOffEstablishmentPresenter mPresenter;
    /**
     * Presenters are exposed through the getters at the end of the class.
     */
    private VehicleDamagePresenter mDamagePresenter;
    private DriverEntryPresenter mDriverEntryPresenter;

    //Fragments
    private VehicleOffEstablishmentFragment mVehicleOffEstablishmentFragment;
    /**
     * Assigned in setupViewPager, which must run before the presenters are constructed because
     * they receive these references.
     */
    private DriverEntryFragment mDriverEntryFragment;
    private VehicleDamageFragment mDamageFragment;

    //General
    private String mServiceOrderId;
    /**
     * Set from the first tab's getNewServiceOrder once the order loads, or by
     * checkClientToSendNFSE from the fetched order if still null.
     */
    private ServiceOrder mServiceOrder;
    /**
     * Null until the nested load in onCreate succeeds; onStart skips the verifications while it is
     * null.
     */
    private EntryCollection mEntryCollection;
    /**
     * Comes with the full service order; checkClientToSendNFSE fetches it by the order's
     * transaction id when it is still missing.
     */
    private Transaction mTransaction;
    /**
     * Filled once from the loaded order; only its emptiness is read, to show the send-message menu
     * item.
     */
    private final List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    /**
     * True when the last client callback delivered a non-null client; it drives the floating
     * button and the bind, unbind and history menu items.
     */
    private boolean mHasClient;
    /**
     * Built from the establishment once the entry collection arrives and shared with the base
     * checks, the service order helper and the presenter; null before that.
     */
    private PrinterHelper mPrinterHelper;

    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Assigned only in getLayoutResource; onCreate dereferences it right after super.onCreate, so
     * it depends on that method having run by then.
     */
    private ActivityVehicleOffEstablishmentBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCoordinatorLayout = mBinding.mainContent;
        mBinding.collapsingToolbar.setTitleEnabled(false);
        mViewPager = mBinding.viewPager;
        mFab = mBinding.fab;

        // The plate is displayed on this screen but its edit icon is removed.
        mBinding.contentVehicleAndStay.imgEditPlate.setVisibility(View.GONE);

        // Must precede the presenter constructors below; otherwise they would receive null
        // fragment references.
        setupViewPager(mViewPager);

        DatabaseHelper dbHelper = App.getDbHelper(this);
        SettingsHelper settingsHelper = getSettingsHelper();

        ClientHelper clientHelper = new ClientHelper(dbHelper);
        UserHelper userHelper = new UserHelper(dbHelper);
        PriceHelper priceHelper = new PriceHelper(dbHelper);

        FinancialHelper financialHelper = new FinancialHelper(dbHelper);
        TransactionHelper transactionHelper = new TransactionHelper(dbHelper, financialHelper);
        VehicleHelper vehicleHelper = new VehicleHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
        VehicleDamageHelper vehicleDamageHelper = new VehicleDamageHelper(dbHelper);

        ServiceContractHelper serviceContractHelper = new ServiceContractHelper(dbHelper);
        ServiceOrderServiceHelper orderServiceHelper = new ServiceOrderServiceHelper(dbHelper);
        CommissionHelper commissionHelper = new CommissionHelper(dbHelper);
        // No printer helper exists yet, so one is attached through setPrinterHelper after the
        // establishment loads.
        ServiceOrderHelper serviceOrderHelper = new ServiceOrderHelper(dbHelper, settingsHelper, null, getVibrator());

        mPresenter = new VehicleOffEstablishmentPresenter(mVehicleOffEstablishmentFragment, new AsyncServicesServiceOrderApiImpl(), serviceOrderHelper, vehicleHelper,
                priceHelper, financialHelper, clientHelper, transactionHelper, userHelper, establishmentHelper, settingsHelper, orderServiceHelper, serviceContractHelper,
                commissionHelper);
        mDriverEntryPresenter = new DriverEntryPresenter(mDriverEntryFragment, new AsyncServicesViaCepApiImpl(), clientHelper);
        mDamagePresenter = new VehicleDamagePresenter(mDamageFragment, vehicleDamageHelper);

        // Both the extras check and the id check below must pass for anything to load.
        if (getIntent().getExtras() != null) {

            String alertId = getIntent().getStringExtra(EXTRA_SERVICE_ORDER_ID);
            mServiceOrderId = alertId;

            if (mServiceOrderId != null) {
                // Reads on a new thread and delivers on the main thread because the callback
                // updates fragments and views.
                mSubscriber.add(mPresenter.fetchClientServiceOrderById(mServiceOrderId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fullServiceOrder -> {

                                    mVehicleOffEstablishmentFragment.setServiceOrder(fullServiceOrder);
                                    mServiceOrder = mVehicleOffEstablishmentFragment.getNewServiceOrder();
                                    mServiceOrderServices.addAll(fullServiceOrder.getServiceOrderServices());
                                    mTransaction = fullServiceOrder.getTransaction();

                                    // The entry collection is keyed by the order's client id; only
                                    // after it arrives are printing, base checks, the damage tab
                                    // and the pager set up.
                                    mSubscriber.add(mPresenter.callInitialVerifications(mServiceOrder.getClientId()).subscribe(entryCollection -> {

                                        mEntryCollection = entryCollection;
                                        mVehicleOffEstablishmentFragment.setEntryCollection(entryCollection);
                                        mDriverEntryFragment.setEntryCollection(entryCollection);
                                        mDriverEntryFragment.setCurrentUser(entryCollection.getEstablishmentCollection().getUser());

                                        EstablishmentSetting establishmentSetting = entryCollection.getEstablishmentCollection().getEstablishmentSetting();

                                        // One printer helper instance is shared by the base
                                        // checks, the service order helper and the presenter, so
                                        // all printing uses the same establishment.
                                        mPrinterHelper = new PrinterHelper(VehicleOffEstablishmentActivity.this, entryCollection.getEstablishmentCollection().getEstablishment());

                                        baseCallInitialVerifications(entryCollection.getEstablishmentCollection().getEstablishment(), establishmentSetting, mPrinterHelper);

                                        serviceOrderHelper.setPrinterHelper(mPrinterHelper);
                                        mPresenter.setPrinterHelper(mPrinterHelper);

                                        // The spinner gives way to the pager only when both loads
                                        // succeed; on either error the failure is only logged and
                                        // the spinner stays.
                                        mBinding.contentLoading.loadingProgress.setVisibility(View.GONE);
                                        mViewPager.setVisibility(View.VISIBLE);

                                        // The damage tab receives the order and its plate only
                                        // here, after both loads.
                                        mDamageFragment.setServiceOrder(mServiceOrder);
                                        mDamageFragment.setPlate(mServiceOrder.getPlate());
                                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));

                                },
                                throwable -> Log.d("TAG", "Error reading from the database", throwable)));
            }
        }

        // Fires with the client the first tab loaded or changed to, which may be null when the
        // vehicle has none.
        mVehicleOffEstablishmentFragment.setClientLoadCallback(client -> {

            mHasClient = client != null;

            if (!mHasClient) {
                hideFab();
            }

            // The captured client's type picks the form: rotary, recurring, postpaid or postpaid
            // with services; a type matching none does nothing. With no client it jumps to the
            // first tab and shows an error snackbar.
            mFab.setOnClickListener(view -> {
                if (mHasClient) {
                    if (client.getClientTypeId().equals(EnumClientType.ROTARY.getValue())) {
                        goToAddEditActivity(AddEditRotaryClientActivity.class, client);
                    } else if (client.getClientTypeId().equals(EnumClientType.RECURRENT.getValue())) {
                        goToAddEditActivity(AddEditRecurringClientActivity.class, client);
                    } else if (client.getClientTypeId().equals(EnumClientType.POSTPAID.getValue())) {
                        goToAddEditActivity(AddEditPostPaidClientActivity.class, client);
                    } else if (client.getEnumClientType().equals(EnumClientType.POSTPAID_WITH_SERVICES)) {
                        goToAddEditActivity(AddEditPostPaidClientWithServicesActivity.class, client);
                    }
                } else {
                    mViewPager.setCurrentItem(0);

                    // The snackbar is posted after the platform's short animation time so it
                    // appears once the page switch has been requested.
                    final int animTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                    view.postDelayed(() ->
                            showSnackbar(mCoordinatorLayout, getString(R.string.client_removed), Toast.LENGTH_SHORT, R.drawable.snackbar_background_error, android.R.color.white), animTime);
                }
            });

            mVehicleOffEstablishmentFragment.setClient(client);
            mDriverEntryFragment.setClient(client);

            // A null client empties the driver tab; otherwise the tab is filled from the client.
            if (client == null) {
                mDriverEntryFragment.clearData();
            } else {
                mDriverEntryFragment.settingClient();
            }

            // Rebuilds the menu because the bind, unbind and history items depend on mHasClient.
            supportInvalidateOptionsMenu();
        });

        // Default until the first client callback replaces it: opens the rotary client form with
        // no client, so it creates one.
        mFab.setOnClickListener(view -> goToAddEditActivity(AddEditRotaryClientActivity.class, null));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Repeats the establishment verifications whenever the activity returns to the foreground,
        // but only once the entry collection has loaded.
        if (mEntryCollection != null) {
            baseCallInitialVerifications(mEntryCollection.getEstablishmentCollection().getEstablishment(),
                    mEntryCollection.getEstablishmentCollection().getEstablishmentSetting(), mPrinterHelper);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume returns to the first tab.
        mViewPager.setCurrentItem(0);
        CurrentUserSharedPreferences sharedPreferences = getUserPreferences();

        // Each flag is consumed when shown so the message appears once; a created damage takes
        // precedence over a deleted one within a single resume.
        if (sharedPreferences.isVehicleDamageCreated()) {
            showSnackbar(mCoordinatorLayout, getString(R.string.vehicle_damage_created_success), Toast.LENGTH_SHORT, R.drawable.snackbar_background_success, android.R.color.white);
            sharedPreferences.clearVehicleDamageCreated();
        } else if (sharedPreferences.isVehicleDamageHasBeenDeleted()) {
            sharedPreferences.setVehicleDamageWasDeleted(false);
            showSnackbar(mCoordinatorLayout, getString(R.string.message_vehicle_damage_deleted), Toast.LENGTH_SHORT, R.drawable.snackbar_background_success, android.R.color.white);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Released at destroy, so loads started in onCreate still complete if the activity is
        // stopped and started again before they finish.
        mSubscriber.clear();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Visibility is decided per tab: 0 is the vehicle tab and 1 the driver tab, so on tab 2
        // every item named here is hidden. For example on tab 1 with no client only bind is
        // visible among them.
        int currentItem = mViewPager.getCurrentItem();
        MenuItem sendReceiptItem = menu.findItem(R.id.action_send_receipt_by_whatsapp);
        sendReceiptItem.setVisible(currentItem == 0);

        boolean hasServiceOrderServices = !mServiceOrderServices.isEmpty();
        menu.setGroupVisible(R.id.first_section, currentItem == 0);
        menu.findItem(R.id.action_send_NFSE).setVisible(currentItem == 0 && checkClientToSendNFSE());
        menu.findItem(R.id.action_bind_vehicle).setVisible(currentItem == 1 && !mHasClient);
        menu.findItem(R.id.action_unbind_vehicle).setVisible(currentItem == 1 && mHasClient);
        menu.findItem(R.id.action_history).setVisible(currentItem == 1 && mHasClient);

        MenuItem sendMessageEntryItem = menu.findItem(R.id.action_send_message);
        sendMessageEntryItem.setVisible(currentItem == 0 && hasServiceOrderServices);
        // With services but no client, the send-message item stays visible on tab 0 while its
        // submenu entries are removed.
        if (!mHasClient && hasServiceOrderServices) {
            SubMenu subMenu = sendMessageEntryItem.getSubMenu();
            if (subMenu != null) {
                subMenu.clear();
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated once; visibility is recomputed in onPrepareOptionsMenu after each page change
        // or client change invalidates the menu.
        getMenuInflater().inflate(R.menu.activity_vehicle_off_establishment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected View getLayoutResource() {
        // The only assignment of mBinding; its root becomes the activity's content.
        mBinding = ActivityVehicleOffEstablishmentBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        Toolbar toolbar = mBinding.contentToolbar.toolbar;
        toolbar.setTitle(R.string.vehicle_out);
        // The inset after the navigation icon uses the activity vertical margin dimension.
        toolbar.setContentInsetStartWithNavigation(getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin));

        return toolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Registered as a field initializer, before the activity is started, as the Activity Result
     * API requires. The result itself is ignored; the launched screens report back through shared
     * preferences.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

    });

    /**
     * Runs only when shared preferences flag a newly created client: it shows success, loads that
     * client by the stored id and binds the vehicle to it in the first tab, leaving only the
     * driver phone editable. The flag is reset afterward whether or not an id was present, so it
     * acts once per creation.
     */
    public void checkClientHasBeenCreated() {
        CurrentUserSharedPreferences userPreferences = getUserPreferences();
        if (userPreferences.thereIsClientCreated()) {
            showSnackbar(mCoordinatorLayout, getString(R.string.client_save_success), Toast.LENGTH_SHORT, R.drawable.snackbar_background_success, android.R.color.white);
            String clientId = userPreferences.getCurrentClientId();

            if (!TextUtils.isEmpty(clientId)) {
                mSubscriber.add(mPresenter.fetchClientById(clientId)
                        .subscribe(client -> {
                            mDriverEntryFragment.enableFields(false);
                            mDriverEntryFragment.setPhoneEnabled(true);
                            mVehicleOffEstablishmentFragment.bindVehicleToClient(client);
                        }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
            }

            userPreferences.setClientCreated(null, 0);
        }
    }

    /**
     * Returns the fragment created in setupViewPager; null if called before onCreate.
     */
    public VehicleOffEstablishmentFragment getVehicleOffEstablishmentFragment() {
        return mVehicleOffEstablishmentFragment;
    }

    /**
     * The order of addFragment calls fixes tab positions 0, 1 and 2, which the titles, the page
     * callback and the menu all rely on.
     */
    private void setupViewPager(ViewPager2 viewPager) {

        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);
        mVehicleOffEstablishmentFragment = VehicleOffEstablishmentFragment.newInstance();
        mDriverEntryFragment = DriverEntryFragment.newInstance();
        mDamageFragment = VehicleDamageFragment.newInstance();

        adapter.addFragment(mVehicleOffEstablishmentFragment);
        adapter.addFragment(mDriverEntryFragment);
        adapter.addFragment(mDamageFragment);

        viewPager.setAdapter(adapter);
        // With three pages, a limit of three keeps every fragment alive while swiping, so the
        // direct field references stay attached to live views.
        viewPager.setOffscreenPageLimit(3);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mBinding.tabs, viewPager, (tab, position) -> {

            if (position == 0) {
                tab.setText(getString(R.string.title_vehicle));
            } else if (position == 1) {
                tab.setText(getString(R.string.title_activity_driver_entry));
            } else {
                tab.setText(getString(R.string.title_checklist));
            }
        });
        tabLayoutMediator.attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                supportInvalidateOptionsMenu();

                // The floating button appears only on tab 1 and only when a client is bound;
                // entering tab 1 also sets the driver fields read-only except the phone.
                if (position == 0) {
                    hideFab();
                } else if (position == 1) {
                    mDriverEntryFragment.enableFields(false);
                    mDriverEntryFragment.setPhoneEnabled(true);
                    showFab();
                    if (!mHasClient) {
                        hideFab();
                    }
                } else if (position == 2) {
                    hideFab();
                }
            }
        });

    }

    /**
     * Launches through resultLauncher so the form runs as a result request; the client extra is
     * added only when a client exists.
     */
    public void goToAddEditActivity(Class<? extends AppCompatActivity> clazz, Client client) {
        Intent intent;

        if (client != null) {
            intent = new Intent(this, clazz).putExtra(EXTRA_CLIENT, client);
        } else {
            intent = new Intent(this, clazz);
        }
        resultLauncher.launch(intent);
    }

    /**
     * Clickability follows visibility so the button takes no clicks while hidden; the isShown
     * check skips redundant show calls.
     */
    private void showFab() {
        if (!mFab.isShown()) {
            mFab.setClickable(true);
            mFab.show();
        }
    }

    /**
     * Mirrors showFab; hidden means not clickable.
     */
    private void hideFab() {
        if (mFab.isShown()) {
            mFab.setClickable(false);
            mFab.hide();
        }
    }

    /**
     * Decides whether the NFSE menu item is shown. It is hidden unless automatic RPS generation is
     * activated. Otherwise, a transaction with no RPS series, or with an RPS number of zero or
     * less, qualifies only if it was paid within the last five calendar days. With no transaction
     * (an exempt order) there is nothing to invoice, and the item is hidden.
     */
    private boolean checkClientToSendNFSE() {

        // Any exception from the settings lookup is printed and ignored, and the transaction check
        // below then runs.
        try {
            EstablishmentSetting establishmentSetting = mPresenter.getEstablishmentSetting();
            RpsAutomaticGenerate generateObject = establishmentSetting.getRpsAutomaticGenerateObject();

            boolean rpsAutomaticGenerateContainsActivated = generateObject != null && generateObject.isActivated();

            if (!rpsAutomaticGenerateContainsActivated) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check below reads mServiceOrder and mTransaction as they stand once these subscribe
        // calls return.
        if (mServiceOrder == null && mServiceOrderId != null) {
            mSubscriber.add(mPresenter.fetchClientServiceOrderById(mServiceOrderId)
                    .subscribe(fullServiceOrder -> {
                        mServiceOrder = fullServiceOrder.getServiceOrder();
                        mTransaction = fullServiceOrder.getTransaction();
                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        }

        if (mTransaction == null && mServiceOrder != null) {
            mSubscriber.add(mPresenter.fetchTransactionById(mServiceOrder.getTransactionId())
                    .subscribe(transaction -> mTransaction = transaction,
                            throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        }

        boolean transactionEligibleForNFSe;

        if (mTransaction != null) {
            // Eligible when the RPS series is null or the number is zero or less: series set with
            // number 0 qualifies, series set with number 12 does not.
            transactionEligibleForNFSe = mTransaction.getRpsSeries() == null || mTransaction.getRpsNumber() <= 0;

            if (transactionEligibleForNFSe) {
                // Both values are cut to midnight so the comparison is by calendar day: with today
                // on day 10, the cutoff is day 5 at 00:00, so a payment on day 5 at 23:59 counts
                // and one on day 4 does not.
                DateTime paymentDateTime = DateTime.parse(mTransaction.getPaymentDateTime(), DateTimeUtil.getDateTimeFormatter()).withTime(0, 0, 0, 0);
                DateTime nowDateTime = DateTimeUtil.getCurrentDateTime().minusDays(5).withTime(0, 0, 0, 0);

                DateTimeComparator dateTimeComparator = DateTimeComparator.getInstance();

                return dateTimeComparator.compare(paymentDateTime, nowDateTime) >= 0;
            }
        } else {
            transactionEligibleForNFSe = false;
        }

        return transactionEligibleForNFSe;
    }

    public ActivityVehicleOffEstablishmentBinding getBinding() {
        return mBinding;
    }

    public VehicleOffEstablishmentPresenter getPresenter() {
        return mPresenter;
    }

    public VehicleDamagePresenter getDamagePresenter() {
        return mDamagePresenter;
    }

    public DriverEntryPresenter getDriverEntryPresenter() {
        return mDriverEntryPresenter;
    }

    /**
     * Null until the service order load supplies it, or until checkClientToSendNFSE fetches it.
     */
    public Transaction getTransaction() {
        return mTransaction;
    }

    /**
     * Null until the nested load in onCreate completes.
     */
    public EntryCollection getEntryCollection() {
        return mEntryCollection;
    }
}

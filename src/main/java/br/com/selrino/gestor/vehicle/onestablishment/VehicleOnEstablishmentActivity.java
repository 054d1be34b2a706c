/*
 * Runs the screen for a vehicle already inside the establishment as three tabs: the vehicle and
 * its service order, the driver entry, and the damage checklist. onCreate builds the tab
 * fragments, a set of database-backed helpers and three presenters. When a service order id extra
 * is present, it loads the full service order and then the entry data for its client, or restores
 * both from saved state, and hands them to the fragments. The page-change callback, the
 * client-loaded callback and onPrepareOptionsMenu all read the shared fields mServiceOrder,
 * mEntryCollection, mClient, mHasClient and mCurrentUser. From these and the user's permissions
 * they decide what the bottom button, the floating action button and the menu show.
 */
package br.com.selrino.gestor.vehicle.onestablishment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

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
import br.com.selrino.gestor.databinding.ActivityVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumModality;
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
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.FancyBehavior;
import br.com.selrino.gestor.vehicle.entry.DriverEntryFragment;
import br.com.selrino.gestor.vehicle.entry.DriverEntryPresenter;
import br.com.selrino.gestor.vehicle.vehicledamage.VehicleDamageFragment;
import br.com.selrino.gestor.vehicle.vehicledamage.VehicleDamagePresenter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.CompositeDisposable;

/**
 * mBinding is assigned only in getLayoutResource, yet onCreate reads it right after super.onCreate
 * returns, so the base class setup is where the view hierarchy comes into existence.
 */
public class VehicleOnEstablishmentActivity extends BaseActivity {

  /**
   * variables and constants
   */
  public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
  /**
   * Nothing is loaded unless this extra is present and non-null; without it the tabs get no
   * service order and this class never hides the loading indicator or reveals the pager.
   */
  public static final String EXTRA_SERVICE_ORDER_ID = "EXTRA_SERVICE_ORDER_ID";
  /**
   * These two keys pair onSaveInstanceState with the restore branch of onCreate, which runs
   * instead of the database load whenever a saved state bundle exists.
   */
  public static final String FULL_SERVICE_ORDER_KEY = "FULL_SERVICE_ORDER_KEY";
  public static final String ENTRY_COLLECTION_KEY = "ENTRY_COLLECTION_KEY";
  private VehicleOnEstablishmentPresenter mPresenter;
  private VehicleOnEstablishmentFragment mVehicleOnEstablishmentFragment;
  private ActivityVehicleOnEstablishmentBinding mBinding;
  private DriverEntryFragment mDriverEntryFragment;
  private VehicleDamageFragment mDamageFragment;
  /**
   * Null until the load or restore in onCreate finishes, so every reader below tests it for null
   * before use.
   */
  private ServiceOrder mServiceOrder;
  /**
   * Set only from outside through setHasService; once a client is linked, it decides whether the
   * start-of-service and end-of-service menu items appear.
   */
  private boolean hasService;
  /**
   * Collects every subscription made here so that all of them can be released together in
   * onDestroy.
   */
  private final CompositeDisposable mSubscriber = new CompositeDisposable();
  private Client mClient;
  /**
   * Written only by ClientLoadCallbackImpl.onLoaded; it switches the driver tab between editing a
   * new driver and showing a linked client, and it gates several menu items.
   */
  private boolean mHasClient;
  private FullServiceOrder mFullServiceOrder;
  private EntryCollection mEntryCollection;
  /**
   * Refreshed in each onResume; until the first refresh it is null and onPrepareOptionsMenu skips
   * every permission-based item.
   */
  private User mCurrentUser;
  /**
   * Built once the establishment is known, then handed to the service order helper and the
   * presenter so that all printing uses the same instance.
   */
  private PrinterHelper mPrinterHelper;
  private DriverEntryPresenter mDriverEntryPresenter;
  private VehicleDamagePresenter mDamagePresenter;
  /**
   * Registered as a field initializer because the Activity Result API requires registration before
   * the activity reaches STARTED; the callback ignores whatever result the add/edit screens
   * return.
   */
  private final ActivityResultLauncher<Intent> resultLauncher =
    registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), result -> {
      });
  private ViewPager2 mViewPager;
  private MaterialButton mButton;
  private FloatingActionButton mFab;
  private View mView;
  private CoordinatorLayout mCoordinatorLayout;
  /**
   * The fragment reports client changes through this callback, and getCallback exposes the same
   * instance to other code.
   */
  private ClientLoadCallbackImpl callback;

  /**
   * Methods
   */

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarBackground(0);
    mCoordinatorLayout = mBinding.mainContent;
    mBinding.collapsingToolbar.setTitleEnabled(false);
    mViewPager = mBinding.viewPager;
    mButton = mBinding.submitButton;
    mFab = mBinding.fab;
    mView = mBinding.gradient;
    // Must run before the presenters are built, because it creates the three fragment instances
    // that the presenter constructors receive as their views.
    setupViewPager(mViewPager);
    // Every helper below wraps the same DatabaseHelper, so they all read and write one database.
    DatabaseHelper dbHelper = App.getDbHelper(this);
    SettingsHelper settingsHelper = getSettingsHelper();
    ClientHelper clientHelper = new ClientHelper(dbHelper);
    PriceHelper priceHelper = new PriceHelper(dbHelper);
    FinancialHelper financialHelper = new FinancialHelper(dbHelper);
    SyncHelper syncHelper = new SyncHelper(dbHelper);
    TransactionHelper transactionHelper =
      new TransactionHelper(dbHelper, financialHelper);
    InvoiceHelper invoiceHelper = new InvoiceHelper(dbHelper);
    VehicleHelper vehicleHelper = new VehicleHelper(dbHelper);
    EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
    UserHelper userHelper = new UserHelper(dbHelper);
    VehicleDamageHelper damageHelper = new VehicleDamageHelper(dbHelper);
    ServiceContractHelper serviceContractHelper = new ServiceContractHelper(dbHelper);
    ServiceOrderServiceHelper serviceOrderServiceHelper = new ServiceOrderServiceHelper(dbHelper);
    CashierHelper cashierHelper = new CashierHelper(dbHelper);
    CommissionHelper commissionHelper = new CommissionHelper(dbHelper);
    ServiceCategoryHelper serviceCategoryHelper = new ServiceCategoryHelper(dbHelper);
    DiscountHelper discountHelper = new DiscountHelper(dbHelper);
    ServiceProductHelper serviceProductHelper = new ServiceProductHelper(dbHelper);
    ServiceOrderServiceProductHelper serviceOrderServiceProductHelper = new ServiceOrderServiceProductHelper(dbHelper);
    // The printer helper is not known yet; it is injected later through setPrinterHelper once the
    // establishment has been loaded or restored.
    ServiceOrderHelper serviceOrderHelper =
      new ServiceOrderHelper(dbHelper, settingsHelper, null,
        getVibrator());
    mPresenter = new VehicleOnEstablishmentPresenter(mVehicleOnEstablishmentFragment,
      new AsyncServicesServiceOrderApiImpl(), serviceOrderHelper,
      syncHelper, clientHelper, priceHelper, transactionHelper, invoiceHelper,
      getSettingsHelper(), vehicleHelper, establishmentHelper, userHelper, damageHelper, serviceOrderServiceHelper, serviceContractHelper,
      cashierHelper, commissionHelper, serviceCategoryHelper, discountHelper, serviceProductHelper, serviceOrderServiceProductHelper);
    mDriverEntryPresenter =
      new DriverEntryPresenter(mDriverEntryFragment, new AsyncServicesViaCepApiImpl(),
        clientHelper);
    mDamagePresenter =
      new VehicleDamagePresenter(mDamageFragment, damageHelper);
    CurrentUserSharedPreferences userPrefs = getUserPreferences();
    callback = new ClientLoadCallbackImpl();
    // The callback is wired before any loading starts, so the fragment can report a client as soon
    // as it has one.
    mVehicleOnEstablishmentFragment.setClientLoadCallback(callback);
    if (getIntent().getExtras() != null && getIntent().getExtras()
      .containsKey(EXTRA_SERVICE_ORDER_ID)) {
      String serviceOrderId = getIntent().getStringExtra(EXTRA_SERVICE_ORDER_ID);
      if (serviceOrderId != null) {
        // The presenter receives a ServiceHelper only when an order id is given.
        mPresenter.setServiceHelper(new ServiceHelper(dbHelper));
        // A fresh start reads from the database; a recreated activity reuses the parcels saved in
        // onSaveInstanceState and skips the database reads.
        if (savedInstanceState == null) {
          // The two reads are chained: the entry data needs the client id of the loaded order, so
          // callInitialVerifications is subscribed only inside the success handler of the first
          // read.
          mSubscriber.add(mPresenter.fetchClientServiceOrderById(serviceOrderId)
            .subscribe(fullServiceOrder -> {
              mFullServiceOrder = fullServiceOrder;
              mVehicleOnEstablishmentFragment.setServiceOrder(fullServiceOrder);
              mServiceOrder = mFullServiceOrder.getServiceOrder();
              mSubscriber.add(mPresenter.callInitialVerifications(
                  mServiceOrder.getClientId())
                .subscribe(entryCollection -> {
                  mEntryCollection = entryCollection;
                  mVehicleOnEstablishmentFragment.setEntryCollection(
                    entryCollection);
                  mDriverEntryFragment.setEntryCollection(entryCollection);
                  mDriverEntryFragment.setCurrentUser(entryCollection
                    .getEstablishmentCollection()
                    .getUser());
                  EstablishmentSetting eSetting = entryCollection
                    .getEstablishmentCollection()
                    .getEstablishmentSetting();
                  // The printer helper depends on the establishment inside the entry collection,
                  // which is why it is created here rather than alongside the other helpers.
                  mPrinterHelper =
                    new PrinterHelper(this, entryCollection.getEstablishmentCollection().getEstablishment());
                  // On the first start, onStart runs before this data arrives and skips its check,
                  // so the verification is made here once instead.
                  baseCallInitialVerifications(
                    entryCollection.getEstablishmentCollection()
                      .getEstablishment(), eSetting, mPrinterHelper);
                  serviceOrderHelper.setPrinterHelper(mPrinterHelper);
                  mPresenter.setPrinterHelper(mPrinterHelper);
                  // The loading indicator is hidden and the pager shown only after both reads
                  // succeed; if either fails the error is only logged and the pager stays hidden.
                  mBinding.contentLoading.loadingProgress.setVisibility(View.GONE);
                  // The pager tag carries the client from the entry collection; the page-change
                  // callback reads it back into mClient.
                  mViewPager.setTag(mEntryCollection.getClient());
                  mViewPager.setVisibility(View.VISIBLE);
                  mDamageFragment.setServiceOrder(mServiceOrder);
                  mDamageFragment.setPlate(mServiceOrder.getPlate());
                }, throwable -> {
                  Log.d("TAG",
                    "Error reading from the database",
                    throwable);
                }));
            }, throwable -> {
              Log.d("TAG",
                "Error reading from the database",
                throwable);
            }));
        } else {
          // Either parcel can be null if state was saved before the loads finished, so each is
          // checked separately below.
          mFullServiceOrder =
            savedInstanceState.getParcelable(FULL_SERVICE_ORDER_KEY);
          mEntryCollection =
            savedInstanceState.getParcelable(ENTRY_COLLECTION_KEY);
          if (mFullServiceOrder != null) {
            mServiceOrder = mFullServiceOrder.getServiceOrder();
            mVehicleOnEstablishmentFragment.setServiceOrder(mFullServiceOrder);
            mDamageFragment.setServiceOrder(mServiceOrder);
            mDamageFragment.setPlate(mServiceOrder.getPlate());
          }
          if (mEntryCollection != null) {
            mVehicleOnEstablishmentFragment.setEntryCollection(
              mEntryCollection);
            mDriverEntryFragment.setEntryCollection(mEntryCollection);
            mPrinterHelper =
              new PrinterHelper(this, mEntryCollection.getEstablishmentCollection().getEstablishment());
            serviceOrderHelper.setPrinterHelper(mPrinterHelper);
            mPresenter.setPrinterHelper(mPrinterHelper);
            // An existing tag is left untouched, so a client already placed on the pager is not
            // overwritten by the restored one.
            if (mViewPager.getTag() == null) {
              mViewPager.setTag(mEntryCollection.getClient());
            }
          }
          // Unlike the fresh-load path, the restore path always reveals the pager, even when both
          // restored values are null.
          mBinding.contentLoading.loadingProgress.setVisibility(View.GONE);
          mViewPager.setVisibility(View.VISIBLE);
        }
      }
    }
    CoordinatorLayout.LayoutParams layoutParams =
      (CoordinatorLayout.LayoutParams) mButton.getLayoutParams();
    layoutParams.setBehavior(new FancyBehavior<>());

    // This listener is only the starting state; the page-change callback swaps it whenever the
    // user moves between tabs.
    mButton.setOnClickListener(mVehicleOnEstablishmentFragment.submitButtonClickListener);

    mFab.setOnClickListener(view -> {
      // The floating action button disables itself so a second tap cannot launch a second screen;
      // onResume makes it clickable again.
      view.setClickable(false);
      goToAddEditActivity(AddEditRotaryClientActivity.class, null);
    });
    mViewPager.registerOnPageChangeCallback(
      new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
          super.onPageSelected(position);
          // Rebuilding the menu makes onPrepareOptionsMenu run again with the new page index.
          supportInvalidateOptionsMenu();
          getWindow().getDecorView().clearFocus();
          // The user comes from the loaded entry data when available, otherwise from the
          // presenter.
          User user;
          if (mEntryCollection != null) {
            user = mEntryCollection.getEstablishmentCollection().getUser();
          } else {
            user = mPresenter.getCurrentUser();
          }
          // Example: with no tag and mServiceOrder still null, clientId is "" and no fetch is
          // made, so mClient keeps its previous value.
          if (mViewPager.getTag() != null) {
            mClient = (Client) mViewPager.getTag();
          } else {
            String clientId =
              mServiceOrder != null ? mServiceOrder.getClientId() : "";
            if (!TextUtils.isEmpty(clientId)) {
              // The fetch is asynchronous and a failure becomes an empty Client whose empty id is
              // ignored; mClient is updated only later, so the button label chosen below on this
              // same pass still uses the old client.
              mSubscriber.add(
                mPresenter.fetchClientById(clientId)
                  .onErrorReturnItem(new Client())
                  .subscribe(client -> {
                    if (!TextUtils.isEmpty(client.getClientId())) {
                      mClient = client;
                    }
                  }, throwable -> {
                    Log.e("TAG", "onFetchClientByIdError: ", throwable);
                  }));
            }
          }
          String carInfo =
            mVehicleOnEstablishmentFragment.getBrandAndColor();
          // An empty brand and colour string is not passed on, so the damage tab keeps any value
          // it already has.
          if (!carInfo.isEmpty()) {
            mDamageFragment.setBrandAndColor(carInfo);
          }
          boolean isPrePaid = mServiceOrder != null && mServiceOrder.isPrePaid();
          boolean userHasPermission =
            userPrefs.checkUserPermission(user, CurrentUserSharedPreferences.PAY_ACTION);
          boolean canEditClientData =
            userPrefs.checkUserPermission(user,
              EnumAppRestrictions.NO_PERMISSION_TO_EDIT_CLIENT_DATA.getValue());
          // Without the pay permission the button, its gradient and the floating action button are
          // hidden on every tab. With it, tab 0 submits the vehicle, tab 1 depends on client-data
          // permission and on whether a client is linked, and tab 2 hides everything.
          if (userHasPermission) {
            if (position == 0) {
              // Example: a prepaid order, or a client whose isPostPaid is true, gets the
              // leave-with-vehicle label; any other case gets the confirm-receipt label.
              mButton.setText(isPrePaid || (mClient != null && mClient.isPostPaid()) ? R.string.go_out_with_vehicle : R.string.vehicle_to_receive_confirm_button_label);
              mButton.setOnClickListener(
                mVehicleOnEstablishmentFragment.submitButtonClickListener);
              mButton.setVisibility(View.VISIBLE);
              mView.setVisibility(View.VISIBLE);
              hideFab();
            } else if (position == 1) {
              if (canEditClientData) {
                // With a client already linked, the fields are locked except the phone, and the
                // floating action button opens that client's edit screen.
                if (mHasClient) {
                  mButton.setVisibility(View.GONE);
                  mView.setVisibility(View.GONE);
                  mDriverEntryFragment.enableFields(false);
                  mDriverEntryFragment.setPhoneEnabled(true);
                  showFab();
                } else {
                  // With no linked client, the same bottom button is rewired to submit the driver
                  // entry form and the fields become editable.
                  mButton.setText(R.string.driver_entry_submit_button_label);
                  mButton.setOnClickListener(mDriverEntryFragment.submitButtonClickListener);
                  mButton.setVisibility(View.VISIBLE);
                  mView.setVisibility(View.VISIBLE);
                  mDriverEntryFragment.enableFields(true);
                  hideFab();
                }
              } else {
                mDriverEntryFragment.enableFields(false);
                mDriverEntryFragment.setPhoneEnabled(true);
                mButton.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
              }
            } else if (position == 2) {
              mButton.setVisibility(View.GONE);
              mView.setVisibility(View.GONE);
              hideFab();
            }
          } else {
            mButton.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            hideFab();
          }
        }
      });
  }

  @Override protected void onStart() {
    super.onStart();
    // The verification is repeated on every later start, but only after the entry data exists;
    // before the first load finishes it is skipped.
    if (mEntryCollection != null) {
      EstablishmentSetting eSetting = mEntryCollection
        .getEstablishmentCollection()
        .getEstablishmentSetting();
      baseCallInitialVerifications(
        mEntryCollection.getEstablishmentCollection()
          .getEstablishment(), eSetting, mPrinterHelper);
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Either value may still be null here; the restore path in onCreate tolerates that.
    outState.putParcelable(FULL_SERVICE_ORDER_KEY, mFullServiceOrder);
    outState.putParcelable(ENTRY_COLLECTION_KEY, mEntryCollection);
  }

  @Override protected void onResume() {
    super.onResume();
    // Every resume returns to the vehicle tab.
    mViewPager.setCurrentItem(0);
    CurrentUserSharedPreferences userPrefs = getUserPreferences();
    // Here prepaid means getPrePaid equals 1; onPrepareOptionsMenu instead compares it with
    // EnumModality.PRE_PAID.
    boolean isPrePaid = mServiceOrder != null && mServiceOrder.getPrePaid() == 1;
    if (isPrePaid) {
      mButton.setText(R.string.go_out_with_vehicle);
    }
    // Undoes the self-disabling done by the floating action button's click handlers once the
    // launched screen has returned.
    if (!mFab.isClickable()) {
      mFab.setClickable(true);
    }
    // These preference flags are one-shot: each is reset right after its snackbar is shown, so the
    // message appears only once. Only one of the two messages can show per resume.
    if (userPrefs.isVehicleDamageCreated()) {
      showSnackbar(mCoordinatorLayout, getString(R.string.vehicle_damage_created_success), 0, R.drawable.snackbar_background_success, android.R.color.white);
      userPrefs.clearVehicleDamageCreated();
    } else if (userPrefs.isVehicleDamageHasBeenDeleted()) {
      userPrefs.setVehicleDamageWasDeleted(false);
      showSnackbar(mCoordinatorLayout, getString(R.string.message_vehicle_damage_deleted), 0, R.drawable.snackbar_background_success, android.R.color.white);
    }

  // Refreshed on every resume so that the permission checks in onPrepareOptionsMenu use the
  // current user.
  mCurrentUser = mPresenter.getCurrentUser();
  }

  @Override protected void onPause() {
    super.onPause();
    // Hiding also makes the button unclickable, so it cannot be tapped while the activity is
    // paused.
    hideFab();
  }

  @Override protected void onDestroy() {
    // Released at destroy, so the loads started in onCreate still complete if the activity is
    // stopped and started again before they finish.
    mSubscriber.clear();
    super.onDestroy();
  }

  /**
   * Items that work on the service order are mostly limited to tab 0, and items about the client
   * to tab 1. Permission-based items are considered only once mCurrentUser is set.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    int prePaidValue = EnumModality.PRE_PAID.getValue();
    int currentPage = mViewPager.getCurrentItem();
    menu.setGroupVisible(R.id.first_section, currentPage == 0);
    menu.setGroupVisible(R.id.second_section, currentPage == 0);
    MenuItem actionSendMessage = menu.findItem(R.id.action_send_message);
    MenuItem changeServiceOrder = menu.findItem(R.id.change_service_order);
    MenuItem changeServiceOrderPriceType = menu.findItem(R.id.change_service_order_price_type);
    MenuItem changeServiceOrderVehicle = menu.findItem(R.id.change_service_order_vehicle);
    MenuItem changeServiceOrderEntry = menu.findItem(R.id.change_service_order_entry);
    MenuItem cancelServiceOrder = menu.findItem(R.id.cancel_service_order);
    actionSendMessage.setVisible(currentPage == 0);
    menu.findItem(R.id.sync_service_order).setVisible(currentPage == 0);
    // The history item needs both the driver tab and a linked client.
    menu.findItem(R.id.action_history)
      .setVisible(currentPage == 1 && mHasClient);
    boolean prePaid = mServiceOrder != null && mServiceOrder.getPrePaid() == prePaidValue;
    boolean hasTypePrice = mServiceOrder != null && !TextUtils.isEmpty(mServiceOrder.getTypePrice());
    // With no client, the send-message submenu is emptied. With a client, the start, end and
    // entry-receipt items follow hasService and whether the order has a price type.
    if (!mHasClient) {
      SubMenu subMenu = actionSendMessage.getSubMenu();
      if (subMenu != null) {
        subMenu.clear();
      }
    } else {
      menu.findItem(R.id.action_start_of_service).setVisible(hasService);
      menu.findItem(R.id.action_end_of_service).setVisible(hasService);
      menu.findItem(R.id.action_entry_receipt).setVisible(hasTypePrice);
    }

    // Until onResume has set mCurrentUser, none of the items below have their visibility changed
    // here.
    if (mCurrentUser != null) {
      CurrentUserSharedPreferences userPrefs = getUserPreferences();
      int enumVehicle =
        EnumAppRestrictions.NO_PERMISSION_TO_EDIT_VEHICLE_DATA.getValue();
      int enumCancelServiceOrder = EnumAppRestrictions.NO_PERMISSION_TO_CANCEL_SERVICE_ORDER.getValue();
      int enumChangeITemServiceOrder = EnumAppRestrictions.NO_PERMISSION_TO_EDIT_PRICE_TYPE.getValue();
      int enumReprint = EnumAppRestrictions.NO_PERMISSION_TO_REPRINT.getValue();
      int enumChangeServiceOrder = EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ORDER.getValue();
      int enumChangeEntryDateTime = EnumAppRestrictions.NO_PERMISSION_TO_EDIT_ENTRY_DATE_TIME.getValue();
      int enumDiscount = EnumAppRestrictions.NO_PERMISSION_TO_DISCOUNT.getValue();
      int enumBindClient = EnumAppRestrictions.NO_PERMISSION_TO_BIND_CLIENT.getValue();
      // The order counts as services-only if either the fragment or the service order says so;
      // services-only orders cannot change the order or its price type.
      boolean isOnlyService = mVehicleOnEstablishmentFragment.isOnlyServices() || (mServiceOrder != null && mServiceOrder.isOnlyService());
      boolean userCanEditVehicle = userPrefs.checkUserPermission(mCurrentUser, enumVehicle);
      boolean userCanCancelServiceOrder = userPrefs.checkUserPermission(mCurrentUser, enumCancelServiceOrder);
      boolean userCanEditPriceType = userPrefs.checkUserPermission(mCurrentUser, enumChangeITemServiceOrder);
      boolean userCanReprint = userPrefs.checkUserPermission(mCurrentUser, enumReprint);
      boolean userCanEditServiceOrder = userPrefs.checkUserPermission(mCurrentUser, enumChangeServiceOrder);
      boolean userCanEditEntryDateTime = userPrefs.checkUserPermission(mCurrentUser, enumChangeEntryDateTime);
      boolean userCanDiscount = userPrefs.checkUserPermission(mCurrentUser, enumDiscount);
      boolean userCanBindClient = userPrefs.checkUserPermission(mCurrentUser, enumBindClient);
      // Bind and unbind never show together, because one requires mHasClient and the other
      // requires its negation.
      menu.findItem(R.id.action_bind_vehicle).setVisible(currentPage == 1 && !mHasClient && userCanBindClient);
      menu.findItem(R.id.action_unbind_vehicle).setVisible(currentPage == 1 && mHasClient && userCanBindClient);
      cancelServiceOrder.setVisible(currentPage == 0 && userCanCancelServiceOrder);
      menu.findItem(R.id.print_service_order)
        .setVisible(currentPage == 0 && userCanReprint);
      // A prepaid order hides all four change items whatever the user's permissions.
      if (prePaid) {
        changeServiceOrder.setVisible(false);
        changeServiceOrderPriceType.setVisible(false);
        changeServiceOrderVehicle.setVisible(false);
        changeServiceOrderEntry.setVisible(false);
      } else {
        changeServiceOrder.setVisible(currentPage == 0 && hasTypePrice && !isOnlyService && userCanEditServiceOrder);
        changeServiceOrderPriceType.setVisible(currentPage == 0 && hasTypePrice && !isOnlyService && userCanEditPriceType);
        changeServiceOrderVehicle.setVisible(currentPage == 0 && userCanEditVehicle);
        changeServiceOrderEntry.setVisible(currentPage == 0 && userCanEditEntryDateTime);
      }
      menu.findItem(R.id.print_service_order)
        .setVisible(currentPage == 0 && userCanReprint);

      // The discount items appear only for a non-prepaid order on tab 0. Edit replaces add once
      // the order already has a discount id, so at most one of them is visible.
      if (userCanDiscount && currentPage == 0 && mServiceOrder != null && !mServiceOrder.isPrePaid()) {
        if (mServiceOrder != null && !TextUtils.isEmpty(mServiceOrder.getDiscountId())) {
          menu.findItem(R.id.action_edit_discount).setVisible(true);
          menu.findItem(R.id.action_add_discount).setVisible(false);
        } else {
          menu.findItem(R.id.action_add_discount).setVisible(true);
          menu.findItem(R.id.action_edit_discount).setVisible(false);
        }
      } else {
        menu.findItem(R.id.action_add_discount).setVisible(false);
        menu.findItem(R.id.action_edit_discount).setVisible(false);
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.activity_vehicle_on_establishment, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override protected View getLayoutResource() {
    // This is the only place mBinding is created; its root becomes the activity's content view.
    mBinding = ActivityVehicleOnEstablishmentBinding.inflate(getLayoutInflater());
    return mBinding.getRoot();
  }

  @Override protected Toolbar getToolbar() {
    Toolbar toolbar = mBinding.contentToolbar.toolbar;
    toolbar.setTitle(R.string.title_activity_vehicle_to_receive_tab);
    toolbar.setContentInsetStartWithNavigation(
      getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin));
    return toolbar;
  }

  /**
   * Consumes a created-client flag left in preferences. If a stored id leads to a real client,
   * that client is bound to the vehicle.
   */
  public void checkClientHasBeenCreated() {
    CurrentUserSharedPreferences preferences = getUserPreferences();
    boolean clientHasBeenCreated = preferences.thereIsClientCreated();
    if (clientHasBeenCreated) {
      String clientId = preferences.getCurrentClientId();
      if (!TextUtils.isEmpty(clientId)) {
        mSubscriber.add(mPresenter.fetchClientById(clientId)
          .onErrorReturnItem(new Client())
          .subscribe(client -> {
            if (!TextUtils.isEmpty(client.getClientId())) {
              doActionsAfterClientCreated(client);
            }
          }, throwable -> {
            Log.d("TAG",
              "Error reading from the database", throwable);
          }));
      }
      // The flag is reset right away, before the asynchronous fetch finishes and even when the id
      // is empty, so the same created client is handled at most once.
      preferences.setClientCreated(null, 0);
    }
  }

  /**
   * The order in which fragments are added fixes their positions 0, 1 and 2. The page callback,
   * the menu and the tab labels all rely on those indices.
   */
  private void setupViewPager(ViewPager2 upViewPager) {
    TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);
    mVehicleOnEstablishmentFragment = VehicleOnEstablishmentFragment.newInstance();
    mDriverEntryFragment = DriverEntryFragment.newInstance();
    mDamageFragment = VehicleDamageFragment.newInstance();
    adapter.addFragment(mVehicleOnEstablishmentFragment);
    adapter.addFragment(mDriverEntryFragment);
    adapter.addFragment(mDamageFragment);
    upViewPager.setAdapter(adapter);
    // A limit of 3 covers all three pages, so no tab fragment is torn down while the user swipes
    // between them.
    upViewPager.setOffscreenPageLimit(3);
    new TabLayoutMediator(mBinding.tabs, upViewPager, (tab, position) -> {
      if (position == 0) {
        tab.setText(getString(R.string.title_vehicle));
      } else if (position == 1) {
        tab.setText(getString(R.string.title_activity_driver_entry));
      } else {
        tab.setText(getString(R.string.title_checklist));
      }
    }).attach();
  }

  private void goToAddEditActivity(Class<? extends AppCompatActivity> c, Client client) {
    Intent intent = new Intent(this, c);
    // The client extra is added only for editing; a null client opens the screen empty, as the
    // floating action button does when it creates a rotary client.
    if (client != null) intent.putExtra(EXTRA_CLIENT, client);
    resultLauncher.launch(intent);
  }

  /**
   * Clickability follows visibility so that a hidden button cannot receive taps; nothing happens
   * if the button is already shown.
   */
  private void showFab() {
    if (!mFab.isShown()) {
      mFab.setClickable(true);
      mFab.show();
    }
  }

  /**
   * This is the mirror of showFab, and it only acts when the button is currently shown.
   */
  private void hideFab() {
    if (mFab.isShown()) {
      mFab.setClickable(false);
      mFab.hide();
    }
  }

  public void setHasService(boolean hasService) {
    this.hasService = hasService;
  }

  @Override protected boolean isDisplayHomeAsUpEnabled() {
    return true;
  }

  /**
   * The driver fields are locked except the phone, and the fragment binds the vehicle to the newly
   * created client.
   */
  private void doActionsAfterClientCreated(Client client) {
    mDriverEntryFragment.enableFields(false);
    mDriverEntryFragment.setPhoneEnabled(true);
    mVehicleOnEstablishmentFragment.bindVehicleToClient(client);
  }

  /* Helper Getters */
  public ActivityVehicleOnEstablishmentBinding getBinding() {
    return mBinding;
  }

  public VehicleOnEstablishmentFragment getVehicleOnEstablishmentFragment() {
    return mVehicleOnEstablishmentFragment;
  }

  public VehicleDamagePresenter getDamagePresenter() {
    return mDamagePresenter;
  }

  public DriverEntryPresenter getDriverEntryPresenter() {
    return mDriverEntryPresenter;
  }

  public ClientLoadCallbackImpl getCallback() {
    return callback;
  }

  /**
   * Being an inner class, it changes the activity's fields and views directly whenever the vehicle
   * fragment reports a loaded or removed client.
   */
  public class ClientLoadCallbackImpl
    implements VehicleOnEstablishmentFragment.ClientLoadCallback,
    Parcelable {
    public ClientLoadCallbackImpl() {
    }

    @Override public void onLoaded(Client client) {
      // A null client means no client is linked, and the floating action button is hidden right
      // away.
      mHasClient = client != null;
      if (!mHasClient) hideFab();
      // The listener is rebuilt on each call so that it captures the latest client.
      mFab.setOnClickListener(view -> {
        if (client != null) {
          view.setClickable(false);
          // The client type id picks the edit screen; for example, a ROTARY id opens the rotary
          // client screen with the client attached. A null client sends the user back to tab 0
          // instead.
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
          // The snackbar is delayed by the platform's short animation time so that it appears
          // after the switch back to tab 0.
          int millis =
            getResources().getInteger(android.R.integer.config_shortAnimTime);
          view.postDelayed(() -> showSnackbar(mCoordinatorLayout,
            getString(R.string.client_removed), 0,
            R.drawable.snackbar_background_error, android.R.color.white), millis);
        }
      });
      mVehicleOnEstablishmentFragment.setClient(client);
      mDriverEntryFragment.setClient(client);
      // The client is always stored on the driver fragment, but its views are cleared or filled
      // only once it is attached.
      if (mDriverEntryFragment.isAdded()) {
        if (client == null) {
          mDriverEntryFragment.clearData();
        } else {
          mDriverEntryFragment.settingClient();
        }
      }
      // Rebuilding the menu lets the history, bind and unbind items reflect the new mHasClient
      // value.
      supportInvalidateOptionsMenu();
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int i) {

    }

    protected ClientLoadCallbackImpl(Parcel in) {
    }

    public final Creator<ClientLoadCallbackImpl> CREATOR = new Creator<ClientLoadCallbackImpl>() {
      @Override public ClientLoadCallbackImpl createFromParcel(Parcel in) {
        return new ClientLoadCallbackImpl(in);
      }

      @Override public ClientLoadCallbackImpl[] newArray(int size) {
        return new ClientLoadCallbackImpl[size];
      }
    };
  }
}

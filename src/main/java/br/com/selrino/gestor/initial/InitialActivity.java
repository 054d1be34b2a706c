/*
 * Runs the app's home screen once a cashier is open: it loads the establishment data, builds the
 * navigation drawer and floating buttons, and drives data syncs and session closing through
 * InitialPresenter. onCreate redirects to the cashier screen when no cashier is open. Otherwise it
 * wires the database helpers into the presenter and waits for one EstablishmentCollection, whose
 * callback creates the printer, service order helper and drawer. onStart then reads sync flags
 * from SyncSharedPreferences to choose an initial sync, manual sync, service order service sync or
 * session close. Camera, scanner and Bluetooth actions share one permission callback that routes
 * by two boolean flags.
 */
package br.com.selrino.gestor.initial;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.ExistingWorkPolicy;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.api.AsyncServicesPlateApiImpl;
import br.com.selrino.gestor.api.AsyncServicesSessionApiImpl;
import br.com.selrino.gestor.api.AsyncServicesSyncApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.camera.CameraActivity;
import br.com.selrino.gestor.camera.CameraMlKitActivity;
import br.com.selrino.gestor.cashier.CashierActivity;
import br.com.selrino.gestor.client.clients.ClientsActivity;
import br.com.selrino.gestor.contactus.ContactUsActivity;
import br.com.selrino.gestor.databinding.ActivityInitialBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.establishmentsetting.SettingsActivity;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.DiscountHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.QrCodeHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.SyncHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.helpers.VersionHelper;
import br.com.selrino.gestor.invoice.InvoicesActivity;
import br.com.selrino.gestor.model.AppVersion;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.scanner.ScannerActivity;
import br.com.selrino.gestor.servicepackage.servicepackages.ServicePackagesActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.transaction.TransactionsActivity;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.ClosedCashierListener;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.FancyBehavior;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.vehicle.VehiclesActivity;
import br.com.selrino.gestor.vehicle.entry.VehicleEntryActivity;
import br.com.selrino.gestor.vehicle.search.VehicleSearchActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class InitialActivity extends BaseActivity implements PermissionHelper.PermissionCallback {

	/**
	 * Intent extra key; when true, onStart closes the session and skips the rest of its work.
	 */
	public final static String LOGOUT = "logoutAndClearDB";
	/**
	 * Intent extra key read by intentActions; it only takes effect while no sync has ever
	 * completed.
	 */
	public final static String SYNC = "initialSync";
	/**
	 * Holds every Rx subscription made here. onStop clears it without disposing it, so onStart can
	 * add new subscriptions after each restart.
	 */
	private final CompositeDisposable mSubscriber = new CompositeDisposable();
	private InitialPresenter mPresenter;
	private InitialFragment mInitialFragment;
	private CurrentUserSharedPreferences mPreferences;
	private SyncSharedPreferences mSyncPreferences;
	private DrawerLayout mDrawerLayout;
	private ServiceOrderHelper mServiceOrderHelper;
	private ActionBarDrawerToggle mDrawerToggle;
	private NavigationView mNavigationView;
	private CoordinatorLayout mCoordinatorLayout;
	private TextView mSessionTime;
	/**
	 * Result of checkCashierPermission, refreshed on every onStart; the drawer's transactions item
	 * opens its screen only when this is true.
	 */
	private boolean mHasPermission;
	private MaterialDialog mAppVersionDialog;
	private DatabaseHelper mDbHelper;
	private ActivityInitialBinding mBinding;
	private PermissionHelper mPermissionHelper;
	/**
	 * Set by the scanner button before the permission request; redirectAfterPermissionsGranted
	 * reads it to launch the scanner and then resets it.
	 */
	private boolean mIsScanner;
	/**
	 * Set by the printer menu item on API 31 and above; it makes the permission callbacks choose a
	 * printer and pick the Bluetooth warning text.
	 */
	private boolean mIsBlueToothConnect;
	private PrinterHelper mPrinterHelper;
	/**
	 * Set only inside the callInitialVerifications callback; onStart, the menu handlers, the
	 * drawer and closeSession all dereference it.
	 */
	private EstablishmentCollection mCollection;
	/**
	 * Index 0 must stay CAMERA, because the scanner button and the API 33+ camera path pass only
	 * CAMERA_PERMISSIONS[0].
	 */
	private final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Registered in a field initializer so it exists before the activity starts, as the Activity
	 * Result API requires; the empty callback ignores whatever the launched screens return.
	 */
	private final ActivityResultLauncher<Intent> resultLauncher =
			registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					result -> {
					});

	@Override
	protected void onCreate(Bundle safedInstanceSate) {
		// mBinding is assigned only in getLayoutResource, so this super call must already have
		// inflated the binding before the field reads below.
		super.onCreate(safedInstanceSate);

		setManualTimePermission(true);

		setTitle(R.string.app_name);

		mPreferences = getUserPreferences();
		mDrawerLayout = mBinding.drawerLayout;
		mNavigationView = mBinding.navView;
		var scannerFab = mBinding.contentInitial.scannerAction;
		var financialDetailsFab = mBinding.contentInitial.financialDetailsAction;
		var cameraFab = mBinding.contentInitial.fabCam;
		mCoordinatorLayout = mBinding.contentInitial.mainContent;
		var vehicleEntryAction = mBinding.contentInitial.vehicleEntry;
		var vehicleSearchAction = mBinding.contentInitial.vehicleSearch;

		// Without a current cashier the home screen is not built. The cashier screen opens in
		// no-cashier mode and this activity finishes before any helper or presenter exists;
		// onDestroy still runs and uses mPreferences, which is set above.
		if (!mPreferences.thereIsCurrentCashier()) {
			var intent = new Intent(InitialActivity.this, CashierActivity.class);
			intent.putExtra("no_cashier_mode", true);
			startActivity(intent);
			finish();
			return;
		}

		mSyncPreferences = getSyncPreferences();

		mDbHelper = App.getDbHelper(InitialActivity.this);

		var qrCodeHelper = new QrCodeHelper();
		var financialHelper = new FinancialHelper(mDbHelper);
		var mSyncHelper = new SyncHelper(mDbHelper);
		var mCashierHelper = new CashierHelper(mDbHelper);
		var mClientHelper = new ClientHelper(mDbHelper);
		var mInvoiceHelper = new InvoiceHelper(mDbHelper);
		var mTransactionHelper = new TransactionHelper(mDbHelper, financialHelper);
		var mVehicleHelper = new VehicleHelper(mDbHelper);
		var mUserHelper = new UserHelper(mDbHelper);
		var mServiceOrderServiceHelper = new ServiceOrderServiceHelper(mDbHelper);
		var mEstablishmentHelper = new EstablishmentHelper(mDbHelper);
		var mSessionHelper = new SessionHelper(mDbHelper);
		var mServiceContractHelper = new ServiceContractHelper(mDbHelper);
		var mServiceHelper = new ServiceHelper(mDbHelper);
		var mVehicleDamageHelper = new VehicleDamageHelper(mDbHelper);
		var mDiscountHelper = new DiscountHelper(mDbHelper);

		mPermissionHelper = new PermissionHelper(InitialActivity.this);
		mPermissionHelper.requestPermissionsLauncher(InitialActivity.this);

		// After a recreation the fragment manager already holds the fragment, so a new one, with
		// its progress dialog, is only created on the first start.
		mInitialFragment = (InitialFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (mInitialFragment == null) {
			mInitialFragment = InitialFragment.newInstance();
			mInitialFragment.setProgressDialog(setupProgressDialog());
			ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mInitialFragment, R.id.contentFrame);
		}

		// Every helper shares the one mDbHelper instance. The ServiceOrderHelper is passed in
		// later through setServiceOrderHelper, because it needs the printer, which exists only
		// after the collection loads.
		mPresenter = new InitialPresenter(mInitialFragment,
											new AsyncServicesSyncApiImpl(),
											new AsyncServicesPlateApiImpl(),
											new AsyncServicesSessionApiImpl(),
											mDbHelper,
											qrCodeHelper,
											financialHelper,
											mSyncHelper,
											mVehicleHelper,
											mCashierHelper,
											mClientHelper,
											mTransactionHelper,
											mInvoiceHelper,
											mSyncPreferences,
											mEstablishmentHelper,
											getSettingsHelper(), mUserHelper, mSessionHelper, mServiceContractHelper, mServiceHelper, mServiceOrderServiceHelper, mVehicleDamageHelper, mDiscountHelper);

		// All setup that needs the loaded user, establishment or session happens here.
		// mDrawerToggle, which onPostCreate and onConfigurationChanged use, is also created here,
		// so those callbacks depend on this emission happening first. On a read error the callback
		// only logs, and the collection-dependent setup is skipped.
		mSubscriber.add(mPresenter.callInitialVerifications().subscribe(collection -> {
			mCollection = collection;
			mInitialFragment.setEstablishmentCollection(collection);
			// Built from the loaded establishment before baseCallInitialVerifications and the
			// ServiceOrderHelper, both of which receive it.
			mPrinterHelper = new PrinterHelper(InitialActivity.this, collection.getEstablishment());

			baseCallInitialVerifications(collection.getEstablishment(), collection.getEstablishmentSetting(), mPrinterHelper);

			mServiceOrderHelper = new ServiceOrderHelper(mDbHelper, getSettingsHelper(), mPrinterHelper, getVibrator());
			mPresenter.setServiceOrderHelper(mServiceOrderHelper);

			initCrashlyticsAndAnalytics();

			setupDrawerContent(mNavigationView);

			// Handles the launch intent's SYNC extra before onStart reads the sync flags it may
			// set.
			intentActions(getIntent());

			mInitialFragment.initWorkManager(InitialActivity.this);
			// REPLACE means a sync worker already scheduled under the same work is replaced, not
			// added to.
			mInitialFragment.createSyncWorker(InitialActivity.this, 3000L, ExistingWorkPolicy.REPLACE);
		}, throwable -> Log.d("TAG", "Error reading from the database", throwable)));

		// o mesmo FancyBehavior e compartilhado pelos tres botoes flutuantes
		FancyBehavior fabBehavior = new FancyBehavior<>();
		((CoordinatorLayout.LayoutParams) financialDetailsFab.getLayoutParams()).setBehavior(fabBehavior);
		((CoordinatorLayout.LayoutParams) scannerFab.getLayoutParams()).setBehavior(fabBehavior);
		((CoordinatorLayout.LayoutParams) cameraFab.getLayoutParams()).setBehavior(fabBehavior);

		// Only CAMERA is requested; the flag routes the permission result to the scanner screen.
		scannerFab.setOnClickListener(view -> {
			mIsScanner = true;
			mPermissionHelper.askPermissions(this, CAMERA_PERMISSIONS[0]);
		});

		financialDetailsFab.setOnClickListener(view -> startActivity(new Intent(this, VehiclesActivity.class)));

		cameraFab.setOnClickListener(view -> {
			// From API 33 (TIRAMISU) image access is requested through READ_MEDIA_IMAGES with the
			// camera permission. Older versions request camera plus both external storage
			// permissions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				mPermissionHelper.askPermissions(this, CAMERA_PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
			else
				mPermissionHelper.askPermissions(this, CAMERA_PERMISSIONS);
		});

		vehicleEntryAction.setOnClickListener(v -> startActivity(new Intent(this, VehicleEntryActivity.class)));

		vehicleSearchAction.setOnClickListener(v -> {
			// The anti-fraud permission is checked on each click against the loaded user. With
			// anti-fraud on and the check failing, a warning is shown instead of the search
			// screen.
			boolean isVehicleSearchPermission = mPreferences.checkUserPermission(mCollection.getUser(), CurrentUserSharedPreferences.ANTI_FRAUD_ACTION);

			if (mPreferences.isAntiFraud() && !isVehicleSearchPermission)
				showSnackbar(mCoordinatorLayout, getString(R.string.user_without_permission), Snackbar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
			else
				startActivity(new Intent(this, VehicleSearchActivity.class));

		});

	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Needs mDrawerToggle, which exists only once the collection callback in onCreate has run.
		mDrawerToggle.syncState();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Sync flags are read on each start, so a flag set elsewhere, for example by
		// intentActions, is acted on the next time the screen becomes visible.
		final boolean hasLastSync = mSyncPreferences.hasLastSync();
		var isVehicleSearchPermission = mPreferences.checkUserPermission(mCollection.getUser(), CurrentUserSharedPreferences.ANTI_FRAUD_ACTION);

		// The logout extra takes priority: the session is closed and no sync, cleanup or
		// anti-fraud check runs on this start.
		if (getIntent().getBooleanExtra(LOGOUT, false)) {
			closeSession();
			return;
		}

		// The first sync only runs while no sync has completed; the following two syncs need an
		// earlier sync, and a pending session close is handled only when none has completed yet.
		if (!hasLastSync && mSyncPreferences.hasToSyncInitial()) {
			var userId = mCollection.getUser().getUserId();
			var establishmentId = mCollection.getEstablishment().getEstablishmentId();
			var sessionId = mCollection.getSession().getSessionId();
			mPresenter.initialSync(userId, establishmentId, sessionId);
		}

		if (hasLastSync && mSyncPreferences.hasToSyncManual()) {
			mPresenter.manualSync(mCollection.getUser().getUserId(), mCollection.getEstablishment().getEstablishmentId(), false);
		}

		if (hasLastSync && mSyncPreferences.hasToSyncServiceOrderService()) {
			mPresenter.serviceOrderServicesSync(mCollection.getUser().getUserId(), mCollection.getEstablishment().getEstablishmentId());
		}

		if (!hasLastSync && mSyncPreferences.hasToCloseSession()) {
			closeSession();
		}

		if (!mPreferences.isAppUpdated()) {
			checkAppVersion();
		}

		if (mPreferences.isShouldManuallySynchronize()) {
			mPresenter.manualSync(mCollection.getUser().getUserId(), mCollection.getEstablishment().getEstablishmentId(), false);
		}

		// Cashier permission is read on a new thread and delivered on the main thread into
		// mHasPermission. Until it arrives, the field keeps its previous value, false on a first
		// start.
		mSubscriber.add(mPresenter.checkCashierPermission()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(hasPermission -> mHasPermission = hasPermission,
						throwable -> Log.d("TAG", "Error reading from the database", throwable)));

		// Removes the leftover temp.jpg in the app's external files directory on each start.
		deleteImageFile(fetchImageFile("temp"));

		deleteVehicleDamagePictures();

		checkLogout();

		if (mPreferences.isAntiFraud() && !isVehicleSearchPermission)
			showAntiFraudMessage();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning from any other screen can show the out-of-date
		// dialog.
		checkLastSync(InitialActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops pending results such as the cashier permission check; nothing subscribed here is
		// delivered while the screen is stopped.
		mSubscriber.clear();

		// The version dialog is kept in a field so it can be closed here and not stay attached to
		// a stopped window.
		if (mAppVersionDialog != null && mAppVersionDialog.isShowing()) {
			mAppVersionDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPreferences.setUpdateAppVersion(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_initial, menu);
		MenuItem printerMenu = menu.findItem(R.id.menu_printer);

		// mPrinterHelper is still null if the menu is built before the collection callback runs or
		// after it failed; the printer item is then left in its default state.
		if (printerMenu != null && mPrinterHelper != null) {
			mPrinterHelper.setPrinterMenuItem(printerMenu);
			mPrinterHelper.setPrinterPreferenceState();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_sync) {

			// Uses the same test as onStart: while no sync has completed and an initial sync is
			// pending, the sync item runs the initial sync; otherwise a manual sync with the
			// prepaid-exit setting.
			if (!mSyncPreferences.hasLastSync() && mSyncPreferences.hasToSyncInitial()) {
				var userId = mCollection.getUser().getUserId();
				var establishmentId = mCollection.getEstablishment().getEstablishmentId();
				var sessionId = mCollection.getSession().getSessionId();
				mPresenter.initialSync(userId, establishmentId, sessionId);
			} else {
				manualSync();
			}
		} else if (item.getItemId() == R.id.menu_printer) {

			// From API 31 (S) Bluetooth printing needs runtime BLUETOOTH_CONNECT and
			// BLUETOOTH_SCAN; the printer is chosen in the permission callback. Older versions
			// choose it at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				mIsBlueToothConnect = true;
				mPermissionHelper.askPermissions(InitialActivity.this, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
			} else {
				if (mPrinterHelper != null)
					mPrinterHelper.choosePrinter();
			}
		}

		// Reached for every item, so the toggle still handles the home/drawer button after the
		// checks above.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intentActions(intent);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and only leaves the screen when the drawer is already
		// closed.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected View getLayoutResource() {
		// Called by BaseActivity in place of a layout id; this is the only place mBinding is
		// created.
		mBinding = ActivityInitialBinding.inflate(getLayoutInflater());
		return mBinding.getRoot();
	}

	@Override
	protected Toolbar getToolbar() {
		Toolbar mToolbar = mBinding.contentInitial.toolbar;
		mToolbar.setTitle(R.string.app_name);
		return mToolbar;
	}

	@Override
	public void onGranted(Map<String, Boolean> permissionsGranted) {
		// A single denied permission in the map counts as a refusal, and nothing is launched. The
		// flags are left as they were.
		if (permissionsGranted.containsValue(false)) {

			String snackText =
					mIsBlueToothConnect ? getString(R.string.bluetooth_permission_warning) : getString(R.string.camera_storage_permission_warning);

			showSnackbar(mCoordinatorLayout, snackText, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);

		} else {
			redirectAfterPermissionsGranted();
		}
	}

	@Override
	public void onAllPermissionsGranted() {
		redirectAfterPermissionsGranted();
	}

	private void redirectAfterPermissionsGranted() {
		// Routing order: scanner flag first, then the Bluetooth flag with an available printer,
		// otherwise the camera, with the ML Kit camera for premium packages. The camera button
		// sets no flag, so it relies on this last branch.
		if (mIsScanner) {
			resultLauncher.launch(new Intent(InitialActivity.this, ScannerActivity.class));
		} else {
			if (mIsBlueToothConnect && mPrinterHelper != null)
				mPrinterHelper.choosePrinter();
			else {
				if (mSyncPreferences.hasPremiumPackage())
					resultLauncher.launch(new Intent(InitialActivity.this, CameraMlKitActivity.class));
				else
					resultLauncher.launch(new Intent(InitialActivity.this, CameraActivity.class));
			}
		}

		// Both flags are reset after each successful routing, so the next permission result starts
		// from the camera default.
		mIsScanner = false;
		mIsBlueToothConnect = false;
	}

	public void checkAppVersion() {

		try {
			VersionHelper helper = new VersionHelper(App.getDbHelper(this));
			AppVersion version = helper.getCurrentVersion();

			// A dialog appears only when the stored version code is higher than the installed one;
			// a required version gets the mandatory dialog. A null version or any exception, which
			// is only printed, shows nothing.
			if (version != null && version.getCode() > App.getVersionCode()) {
				if (version.isRequired()) {
					mAppVersionDialog = GeneralMessages.appMandatoryVersionDialog(this);
				} else {
					mAppVersionDialog = GeneralMessages.appVersionDialog(this, mPreferences);
				}
				mAppVersionDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void checkLogout() {
		var hasSessionLogout = mSyncPreferences.hasSessionLogout();
		GeneralMessages.checkLogout(hasSessionLogout, this, getLayoutInflater());
	}

	public void manualSync() {
		boolean prePaidExit = mCollection.getEstablishmentSetting().isPrePaidExit();
		// Clears the cashier-closing flag before starting a manual sync.
		mSyncPreferences.setCashierIsBeingClosed(false);
		mPresenter.manualSync(mCollection.getUser().getUserId(), mCollection.getEstablishment().getEstablishmentId(), prePaidExit);
	}

	private void checkLastSync(Activity activity) {

		// Skips the check for a finishing or destroyed activity and when no sync has ever
		// completed.
		if (activity != null
				&& !activity.isFinishing()
				&& !activity.isDestroyed()
				&& mSyncPreferences.hasLastSync()) {

			String lastSync = mSyncPreferences.getLastSync();
			DateTime currentDate = DateTimeUtil.getCurrentDateTime();
			// The last-sync text uses the same formatter that closeSession uses to write dates.
			// Adding 15 days gives the deadline: a sync at noon on day 1 gives noon on day 16, so
			// a resume on day 10 shows nothing and a resume on day 17 compares below zero and
			// shows the dialog.
			DateTime lastSyncDate = DateTime.parse(lastSync, DateTimeUtil.getDateTimeFormatter())
					.plusDays(15);

			int verify = DateTimeComparator.getInstance().compare(lastSyncDate, currentDate);

			if (verify < 0) {
				GeneralMessages.showDialogLastSyncOutOfDate(InitialActivity.this);
			}
		}
	}

	private void setupDrawerContent(final NavigationView navigationView) {

		mDrawerToggle = new ActionBarDrawerToggle(
				this,
				mDrawerLayout,
				mBinding.contentInitial.toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

				// Selection marks an item checked; clearing it when the drawer closes leaves no
				// item highlighted on the next opening.
				MenuItem currentChecked = navigationView.getCheckedItem();
				if (currentChecked != null) {
					currentChecked.setChecked(false);
				}
			}

		};

		// The menu permission selects the full menu; otherwise the valet profile menu is inflated.
		if (getUserPreferences().checkUserPermission(mCollection.getUser(), CurrentUserSharedPreferences.MENU_ACTION)) {
			navigationView.inflateMenu(R.menu.menu_nav_drawer);
		} else {
			navigationView.inflateMenu(R.menu.menu_nav_drawer_valet_profile);
		}

		String version = App.getAppVersion();
		navigationView.getMenu().findItem(R.id.nav_version).setTitle(version);

		MenuItem configurationItem = navigationView.getMenu().findItem(R.id.nav_configuration);
		// The settings entry is hidden unless the permission check passes for this restriction
		// value.
		int userHasRestrictionToAccessSettings = EnumAppRestrictions.NO_PERMISSION_TO_ACCESS_SETTING.getValue();
		boolean hasPermission = mPreferences.checkUserPermission(mCollection.getUser(), userHasRestrictionToAccessSettings);
		configurationItem.setVisible(hasPermission);

		mDrawerLayout.addDrawerListener(mDrawerToggle);

		View view = navigationView.getHeaderView(0);
		mSessionTime = view.findViewById(R.id.open_session_time);

		TextView userName = view.findViewById(R.id.user_name);
		TextView establishmentName = view.findViewById(R.id.establishmentName);

		String user = mCollection.getUser().getName();
		User currentUser = mCollection.getUser();
		String profileName = "";
		EnumProfile[] profiles = EnumProfile.values();

		// The first EnumProfile whose value equals the user's profile id supplies the label; with
		// no match the label stays empty and the header shows "Name ()".
		for (EnumProfile profile : profiles) {
			if (currentUser.getProfileId().intValue() == profile.getValue().intValue()) {
				profileName = profile.getDescription();
				break;
			}
		}

		user = user.concat(" (").concat(profileName).concat(")");

		SpannableStringBuilder ss = new SpannableStringBuilder(user);
		// indexOf finds the first "(" and ")". For "X (P)" open is 2 and close is 4, so the
		// end-exclusive span makes "(P" 13dip while ")" keeps the default size.
		int open = user.indexOf("(");
		int close = user.indexOf(")");

		if (open >= 0 && close >= 0) {
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
			ss.setSpan(new AbsoluteSizeSpan(px), open, close, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		userName.setText(ss);

		if (mCollection.getEstablishment() != null) {
			establishmentName.setText(mCollection.getEstablishment().getEstablishmentName());
		}

		if (mCollection.getSession() != null) {
			setupSessionTextView(mCollection.getSession());
		}

		final Handler handler = new Handler(getMainLooper());

		// Each navigation start is posted 280 ms later, after closeDrawer below has begun. Logout
		// opens its dialog at once, and transactions without cashier permission show the error
		// snackbar in place of the screen.
		navigationView.setNavigationItemSelectedListener(menuItem -> {

			if (menuItem.getItemId() == R.id.nav_vehicles) {
				handler.postDelayed(() -> goToNextActivity(VehiclesActivity.class), 280);
			} else if (menuItem.getItemId() == R.id.nav_clients) {
				handler.postDelayed(() -> goToNextActivity(ClientsActivity.class), 280);
			} else if (menuItem.getItemId() == R.id.nav_invoices) {
				handler.postDelayed(() -> goToNextActivity(InvoicesActivity.class), 280);
			} else if (menuItem.getItemId() == R.id.nav_service_packages) {
				handler.postDelayed(() -> goToNextActivity(ServicePackagesActivity.class), 280);
			} else if (menuItem.getItemId() == R.id.nav_transactions) {
				if (mHasPermission)
					handler.postDelayed(() -> goToNextActivity(TransactionsActivity.class), 280);
				else
					showErrorMessageWithAction();
			} else if (menuItem.getItemId() == R.id.nav_cashier) {
				handler.postDelayed(() -> goToNextActivity(CashierActivity.class), 280);
			} else if (menuItem.getItemId() == R.id.nav_administrator_web) {
				handler.postDelayed(this::goToWebSite, 280);
			} else if (menuItem.getItemId() == R.id.nav_configuration) {
				handler.postDelayed(() -> goToNextActivity(SettingsActivity.class), 280);
			} else if (menuItem.getItemId() == R.id.nav_logout) {
				logoutConfirmationDialog();
			} else if (menuItem.getItemId() == R.id.nav_contact_us) {
				handler.postDelayed(() -> goToNextActivity(ContactUsActivity.class), 280);
			}

			menuItem.setChecked(true);
			mDrawerLayout.closeDrawer(GravityCompat.START);

			return true;

		});

	}

	private void setupSessionTextView(Session session) {
		// The session start is stored in the app's date format and shown with the Brazilian
		// formatter.
		var dateTime = DateTime.parse(session.getStartDateTime(), DateTimeUtil.getDateTimeFormatter());
		var formatter = DateTimeUtil.getBrazilDateTimeFormatter();
		mSessionTime.setText(dateTime.toString(formatter));
	}

	private void logoutConfirmationDialog() {

		new MaterialDialog.Builder(this)
				.title(getString(R.string.dialog_logout_title))
				.content(getString(R.string.dialog_logout_content))
				.negativeText(getString(R.string.confirmation_no))
				.positiveText(getString(R.string.confirmation_yes))
				.onPositive((dialog, which) -> closeSession())
				.show();
	}

	private void intentActions(Intent intent) {

		// The extra is set back to false so handling the same intent again does not flag another
		// initial sync. The flag set here is what onStart and the sync menu item test.
		if (intent.hasExtra(SYNC) && intent.getBooleanExtra(SYNC, false) && !mSyncPreferences.hasLastSync()) {
			intent.putExtra(SYNC, false);
			mSyncPreferences.setSyncInitial();
		}
		// The logout extra is handled in onStart, once the fragment that logs out is attached.
	}

	public void closeSession() {
		var sessionId = mCollection.getSession().getSessionId();
		String closingDateTime = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter());

		// Each array holds one entity type's records not yet synced, gathered before the request
		// so they are sent with the session close.
		var createClientsArray = mPresenter.createClientNotSyncedArray();
		var createServiceOrdersArray = mPresenter.createServiceOrderNotSyncedArray();
		var createServiceOrderServicesArray = mPresenter.createServiceOrderServiceNotSyncedArray();
		var createVehiclesArray = mPresenter.createVehicleNotSyncedArray();
		var createVehicleDamageArray = mPresenter.createVehicleDamageNotSyncedArray();
		var createServiceContractArray = mPresenter.createServiceContractNotSyncedArray();
		var createTransactionsArray = mPresenter.createTransactionNotSyncedArray();
		var createInvoiceArray = mPresenter.createInvoiceNotSyncedArray();
		var createCommissionArray = mPresenter.createCommissionNotSyncedArray();
		var createDiscountArray = mPresenter.createDiscountNotSyncedArray();
		var createServiceOrderServiceProductArray = mPresenter.createServiceOrderServiceProductNotSyncedArray();

		// The refreshed user reaches mCollection only when this emits; the closeSession call below
		// reads whatever user mCollection holds at that moment.
		mSubscriber.add(mPresenter.getCurrentUser()
				.subscribe(user -> mCollection.setUser(user),
						throwable -> Log.d("TAG", "Error reading from the database", throwable)));

		mPresenter.closeSession(mCollection.getUser(),
				mCollection.getEstablishment().getEstablishmentId(),
				sessionId, closingDateTime,
				mSyncPreferences.getLastSync(),
				createServiceOrdersArray,
				createServiceOrderServicesArray,
				createVehiclesArray,
				createVehicleDamageArray,
				createServiceContractArray,
				createClientsArray,
				createInvoiceArray,
				createTransactionsArray,
				createCommissionArray,
				createDiscountArray,
				createServiceOrderServiceProductArray,
				mSyncPreferences.hasToCloseSession());

	}

	private ProgressDialog setupProgressDialog() {
		// Not cancelable by back or outside touch; it is handed to the fragment only when the
		// fragment is created in onCreate.
		var pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.syncing_initial_datas_process));
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		return pd;
	}

	private void goToNextActivity(final Class<? extends AppCompatActivity> targetActivityClass) {
		startActivity(new Intent(InitialActivity.this, targetActivityClass));
	}

	private void goToWebSite() {
		try {
			// The admin host from App gets an https prefix; if no activity can open the link, or
			// starting it fails in any other way, a toast is shown.
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://" + App.getAdminWebSite())));
		} catch (Exception e) {
			GeneralMessages.displayToast(getString(R.string.web_site_reader_application_error), this);
		}
	}

	// snack de erro ao tentar abrir telas que requerem abertura de caixa
	private void showErrorMessageWithAction() {

		showSnackbarWithAction(mCoordinatorLayout,
				getString(R.string.cashier_permission_error),
				Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error,
				android.R.color.white,
				getString(R.string.title_open),
				new ClosedCashierListener(InitialActivity.this, false));
	}

	private void initCrashlyticsAndAnalytics() {
		User mCurrentUser = mCollection.getUser();

		// The same user id tags Crashlytics reports and Analytics, both as the user id and as the
		// "UserId" property.
		FirebaseCrashlytics.getInstance().setUserId(mCurrentUser.getUserId().toString());
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setUserId(mCurrentUser.getUserId().toString());
		mFirebaseAnalytics.setUserProperty("UserId", mCurrentUser.getUserId().toString());
	}

	private File fetchImageFile(String directory) {
		// Maps a bare name to <external files dir>/<name>.jpg; "temp" gives temp.jpg.
		return new File(getExternalFilesDir(null), "/" + directory + ".jpg");
	}

	private void deleteImageFile(File file) {

		if (file != null && file.exists()) {
			// A failed delete is only logged and does not stop the calling loop.
			boolean deleted = file.delete();
			Log.d("TAG", "file deleted: " + deleted);
		}
	}

	private void deleteVehicleDamagePictures() {
		// Each stored damage picture name is deleted as a .jpg file, and the emptied set is
		// written back, so the same files are not targeted on the next start.
		Set<String> pictureNames = mPreferences.getVehicleDamagePictureNames();

		if (!pictureNames.isEmpty()) {

			for (var image : pictureNames) {
				deleteImageFile(fetchImageFile(image));
			}
			pictureNames.clear();
			mPreferences.setVehicleDamagePictureNames(pictureNames);
		}
	}

	private void showAntiFraudMessage() {
		// LENGTH_INDEFINITE keeps the anti-fraud warning up until something dismisses it, with up
		// to four lines of 16dip text.
		var snackbar = Snackbar.make(mCoordinatorLayout, getString(R.string.message_anti_fraud_activated), Snackbar.LENGTH_INDEFINITE);
		snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
		var snackView = snackbar.getView();
		snackView.setBackgroundResource(R.drawable.snackbar_background_warning);
		var textView = (TextView) snackView.findViewById(R.id.snackbar_text);
		textView.setMaxLines(4);
		textView.setTextColor(getResources().getColor(R.color.colorPrimaryText));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// On the first pre-draw the listener removes itself and clears the view's
		// CoordinatorLayout behavior, so the snackbar can no longer be swiped away; returning true
		// lets that frame draw.
		snackView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						snackView.getViewTreeObserver().removeOnPreDrawListener(this);
						var params = (CoordinatorLayout.LayoutParams) snackView.getLayoutParams();
						params.setBehavior(null);
						return true;
					}
				});
		snackbar.show();
	}

	/**
	 * Lets other classes launch screens through the launcher registered here, whose results are
	 * ignored.
	 */
	public ActivityResultLauncher<Intent> getResultLauncher() {
		return resultLauncher;
	}

	public ActivityInitialBinding getBinding() {
		return mBinding;
	}
}

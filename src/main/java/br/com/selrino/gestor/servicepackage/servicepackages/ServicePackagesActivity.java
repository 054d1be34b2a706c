/*
 * Shows service packages in three tabs (on date, delayed, paid), each a fragment in a ViewPager2,
 * and wires each fragment to its own presenter. Every presenter is built on helpers that share one
 * DatabaseHelper, and the presenters are exposed through getters. onCreate must run setupViewPager
 * before building the presenters, since each presenter is handed a fragment field that is null
 * until then. The activity also runs the establishment verifications once, shows a success
 * snackbar after a package was created or deleted, and slides the add button away while a list
 * scrolls down. While mSnackbar is set the button is never hidden, and switching tabs dismisses
 * the snackbar.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TabsViewPagerAdapter;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityServicePackageBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.servicepackage.addeditservicepackage.AddEditServicePackageActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.Disposable;

public class ServicePackagesActivity extends BaseActivity implements ServicePackagesContract.View {

	/**
	 * Tracks whether the add button is in its resting place. Only the show and hide methods flip
	 * it, so each slide animation runs once per change of state.
	 */
	private boolean mIsShowingFloatingButton = true;
	/**
	 * Non-null only while a success snackbar is on screen. It is cleared by the dismiss callback
	 * or on tab change, and while it is set handleFabBehavior leaves the button where it is.
	 */
	private Snackbar mSnackbar;
	private CoordinatorLayout mCoordinatorLayout;
	private DelayedServicePackagesFragment mDelayedServicePackagesFragment;
	private DelayedServicePackagesPresenter mDelayedServicePackagesPresenter;
	private Disposable mSubscriber;
	private FloatingActionButton mFab;
	private PaidServicePackagesFragment mPaidServicePackagesFragment;
	private PaidServicePackagesPresenter mPaidServicePackagesPresenter;
	private SearchView mSearchView;

	private ServicePackagesOnDateFragment mServicePackagesOnDateFragment;
	private ServicePackagesOnDatePresenter mServicePackagesOnDatePresenter;
	private ActivityServicePackageBinding mBinding;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mBinding is read right after super.onCreate, so getLayoutResource must already have set
		// it by then. Otherwise these lines throw a NullPointerException.
		mCoordinatorLayout = mBinding.mainContent;
		mFab = mBinding.fab;
		ViewPager2 viewPager = mBinding.viewPager;
		setupViewPager(viewPager);

		// One DatabaseHelper backs all four helpers below, so every presenter reads the same
		// database.
		DatabaseHelper dbHelper = App.getDbHelper(this);

		//helpers
		EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
		CashierHelper cashierHelper = new CashierHelper(dbHelper);
		ServiceHelper serviceHelper = new ServiceHelper(dbHelper);
		ServiceContractHelper serviceContractHelper = new ServiceContractHelper(dbHelper);

		//presenters
		mServicePackagesOnDatePresenter = new ServicePackagesOnDatePresenter(
				mServicePackagesOnDateFragment, serviceContractHelper,
				cashierHelper, serviceHelper);
		mDelayedServicePackagesPresenter = new DelayedServicePackagesPresenter(
				mDelayedServicePackagesFragment, serviceContractHelper,
				cashierHelper, serviceHelper);
		mPaidServicePackagesPresenter = new PaidServicePackagesPresenter(
				mPaidServicePackagesFragment, serviceContractHelper, serviceHelper);

		// Database errors are only logged, so the screen stays up without the initial
		// verifications. The subscription is disposed in onDestroy.
		mSubscriber = new ServicePackagesPresenter(this, establishmentHelper,
				getSettingsHelper()).callInitialVerifications()
				.subscribe(collection -> baseCallInitialVerifications(collection.getEstablishment(),
						collection.getEstablishmentSetting(), null),
						e -> Log.d("TAG", "Error reading from the database", e));

		// Opens the add screen. If the created flag is set by the time this screen resumes,
		// onResume shows the success message.
		mFab.setOnClickListener(view ->
				startActivity(new Intent(this, AddEditServicePackageActivity.class)));
	}

	@Override protected void onResume() {
		super.onResume();

		CurrentUserSharedPreferences userPreferences = getUserPreferences();
		String message = null;
		// Each flag is cleared before its message is shown, so a message appears once. The created
		// case wins: if both flags are set, only the created message shows now, and the deleted
		// one waits for the next onResume.
		if (userPreferences.isServicePackageCreated()) {
			userPreferences.setServicePackageIsCreated(false);
			message = getString(R.string.message_service_package_created);
		} else if (userPreferences.isServicePackageHasBeenDeleted()) {
			userPreferences.setServicePackageWasDeleted(false);
			message = getString(R.string.message_service_package_deleted);
		}

		if (message != null) {
			showSuccessMessage(message);
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		if (mSubscriber != null)
			mSubscriber.dispose();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_service_package, menu);

		MenuItem item = menu.findItem(R.id.search);
		// Kept so a tab change can collapse the search field. It stays null until the menu has
		// been created, which is why onPageSelected checks it.
		mSearchView = (SearchView) item.getActionView();

		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_info) {
			MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this,
					R.style.AppTheme_AlertDialogCustom);
			// The dialog body comes only from the layout. The OK button has a null listener, so
			// tapping it just closes the dialog.
			alertDialog.setView(R.layout.dialog_service_packages_info);
			alertDialog.setPositiveButton(android.R.string.ok, null);

			alertDialog.create().show();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override protected View getLayoutResource() {
		// Stores the binding that the rest of the activity reads and hands back its root view.
		mBinding = ActivityServicePackageBinding.inflate(getLayoutInflater());
		return mBinding.getRoot();
	}

	@Override protected Toolbar getToolbar() {
		Toolbar toolbar = mBinding.contentToolbar.toolbar;
		// Sets the gap before the title, when a navigation icon is shown, to the horizontal
		// activity margin.
		toolbar.setContentInsetStartWithNavigation(
				getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));

		return toolbar;
	}

	private void setupViewPager(ViewPager2 viewPager) {
		TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);

		mServicePackagesOnDateFragment = ServicePackagesOnDateFragment.newInstance();
		mDelayedServicePackagesFragment = DelayedServicePackagesFragment.newInstance();
		mPaidServicePackagesFragment = PaidServicePackagesFragment.newInstance();

		adapter.addFragment(mServicePackagesOnDateFragment);
		adapter.addFragment(mDelayedServicePackagesFragment);
		adapter.addFragment(mPaidServicePackagesFragment);

		viewPager.setAdapter(adapter);
		// With only three pages, a limit of 3 keeps every page attached, so no fragment is dropped
		// as the user swipes.
		viewPager.setOffscreenPageLimit(3);

		new TabLayoutMediator(mBinding.tabs, viewPager, (tab, position) -> {
			// Tab titles follow the order in which the fragments were added to the adapter. A
			// position outside 0 to 2 would get no title here.
			switch (position) {
				case 0:
					tab.setText(getString(R.string.client_agreement_tab_on_date));
					break;
				case 1:
					tab.setText(getString(R.string.title_delayed));
					break;
				case 2:
					tab.setText(getString(R.string.title_paid));
					break;
			}
		}).attach();

		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override public void onPageSelected(int position) {
				super.onPageSelected(position);

				// Collapses any open search so a query typed on one tab is not left over on the
				// next.
				if (mSearchView != null) mSearchView.setIconified(true);

				// Only the selected fragment contributes menu items. Invalidating the menu then
				// rebuilds it so the bar matches the new tab.
				mServicePackagesOnDateFragment.setHasOptionsMenu(position == 0);
				mDelayedServicePackagesFragment.setHasOptionsMenu(position == 1);
				mPaidServicePackagesFragment.setHasOptionsMenu(position == 2);

				supportInvalidateOptionsMenu();
				ActivityUtils.hideKeyboard(ServicePackagesActivity.this);

				// Dropping the snackbar and clearing the field lets handleFabBehavior hide the
				// button again on the new tab.
				if (mSnackbar != null && mSnackbar.isShown()) {
					mSnackbar.dismiss();
					mSnackbar = null;
				}
			}
		});
	}

	private void showSuccessMessage(String message) {
		// The result is checked for null. When it is null, mSnackbar stays null and the button
		// keeps reacting to scrolls.
		mSnackbar = showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
				R.drawable.snackbar_background_success, android.R.color.white);

		if (mSnackbar != null) {
			mSnackbar.addCallback(new Snackbar.Callback() {
				@Override public void onDismissed(Snackbar snackbar, int event) {
					super.onDismissed(snackbar, event);
					// Clearing the field on dismiss, whether by timeout, swipe or code, lets
					// handleFabBehavior hide the button again.
					mSnackbar = null;
				}
			});
		}
	}

	@Override public void setPresenter(ServicePackagesContract.Presenter presenter) {

	}

	/**
	 * Handle the behavior of the Floating Action Button according to the scrolling of the RecyclerView (in the 3 pages)
	 */
	public void handleFabBehavior(RecyclerView recyclerView, int dy) {
		// Assumes each list uses a LinearLayoutManager, since the cast throws otherwise. A null
		// manager leaves the button unchanged.
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		if (linearLayoutManager != null) {
			// Hides the button only when scrolling down, past the first three rows and with no
			// snackbar. For example, last visible row 5 with dy 12 hides it, while dy -4, or last
			// visible row 2, shows it again.
			if ((linearLayoutManager.findLastVisibleItemPosition() > 2) && (dy > 0)
					&& (mSnackbar == null)) {
				hideFloatingActionButton();
			} else {
				if (mSnackbar == null) showFloatingActionButton();
			}
		}
	}

	/**
	 * Show the floating action button
	 */
	private void showFloatingActionButton() {
		// The flag guards against restarting the animation on every scroll event. It starts true,
		// because the button is visible when the screen opens.
		if (!mIsShowingFloatingButton) {
			mIsShowingFloatingButton = true;

			// Slides the button back to translation 0 over the platform medium duration, slowing
			// at the end.
			int animationTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
			mFab.animate()
					.setDuration(animationTime)
					.translationY(0)
					.setInterpolator(new DecelerateInterpolator())
					.setListener(null).start();
		}
	}

	/**
	 * Hides the floating action button
	 */
	private void hideFloatingActionButton() {
		if (mIsShowingFloatingButton) {
			mIsShowingFloatingButton = false;

			int animationTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
			// Moves the button down by its bottom coordinate within the parent, which is at least
			// its own height. The accelerating curve makes it leave quickly.
			mFab.animate()
					.setDuration(animationTime)
					.translationY(mFab.getBottom())
					.setInterpolator(new AccelerateInterpolator())
					.setListener(null).start();
		}
	}

	@Override protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	/**
	 * Lets fragments reach the presenters built in onCreate. Each getter returns null if read
	 * before onCreate has run.
	 */
	public ServicePackagesOnDatePresenter getServicePackagesOnDatePresenter() {
		return mServicePackagesOnDatePresenter;
	}

	public DelayedServicePackagesPresenter getDelayedServicePackagesPresenter() {
		return mDelayedServicePackagesPresenter;
	}

	public PaidServicePackagesPresenter getPaidServicePackagesPresenter() {
		return mPaidServicePackagesPresenter;
	}

	public ActivityServicePackageBinding getBinding() {
		return mBinding;
	}
}

/*
 * Hosts two tabs of vehicle lists as fragments in a ViewPager2 and wires each fragment to its own
 * presenter, alongside an activity-level presenter. onCreate builds the pager first so the
 * fragments exist when the presenters receive them, then subscribes to the initial verifications.
 * Only when those emit does it create the printer and service-order helpers, hand them to all
 * three presenters and replace the loading indicator with the pager. The options menu shows the
 * print item only when the current user may print the list of the selected tab, and the menu is
 * refreshed on every page change.
 */
package br.com.selrino.gestor.vehicle;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TabsViewPagerAdapter;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityVehiclesBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.ServiceOrderServiceHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleDamageHelper;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.Disposable;

public class VehiclesActivity extends BaseActivity implements VehiclesContract.View {

    private VehiclesPresenter mPresenter;
    private VehiclesOnEstablishmentPresenter mVehiclesOnPresenter;
    private VehiclesOffEstablishmentPresenter mVehiclesOffPresenter;

    private VehiclesOnEstablishmentFragment mVehiclesOnFragment;
    private VehiclesOffEstablishmentFragment mVehiclesOffFragment;

    /**
     * Stays null until the initial verifications emit; the menu code falls back to the presenter's
     * user, or prints nothing, while it is null.
     */
    private EstablishmentCollection mCollection;

    /**
     * Disposed in onDestroy so the callbacks stop reaching this activity once it is gone.
     */
    private Disposable mSubscriber;

    /**
     * Both helpers are created only in the success callback and remain null if the verifications
     * fail.
     */
    private PrinterHelper mPrinterHelper;
    private ServiceOrderHelper mServiceOrderHelper;

    private ActivityVehiclesBinding mBinding;

    private ViewPager2 mViewPager;

    @Override
    protected View getLayoutResource() {
        // onCreate reads mBinding right after super.onCreate, so it relies on this method having
        // run during that call.
        mBinding = ActivityVehiclesBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        Toolbar toolbar = mBinding.contentToolbar.toolbar;
        toolbar.setTitle(R.string.title_activity_vehicles_detail);
        return toolbar;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = mBinding.viewPager;
        // Must run before the presenters are built, because it assigns mVehiclesOnFragment and
        // mVehiclesOffFragment, which are passed to their constructors.
        setupViewPager(mViewPager);

        DatabaseHelper dbHelper = App.getDbHelper(this);
        SettingsHelper settingsHelper = getSettingsHelper();

        ClientHelper clientHelper = new ClientHelper(dbHelper);
        UserHelper userhelper = new UserHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
        CashierHelper cashierHelper = new CashierHelper(dbHelper);
        TransactionHelper transactionHelper = new TransactionHelper(dbHelper, new FinancialHelper(dbHelper));
        VehicleDamageHelper vehicleDamageHelper = new VehicleDamageHelper(dbHelper);
        ServiceOrderServiceHelper serviceOrderServiceHelper = new ServiceOrderServiceHelper(dbHelper);

        mPresenter = new VehiclesPresenter(this, getUserPreferences(), userhelper, getSettingsHelper(), establishmentHelper, cashierHelper);
        mVehiclesOnPresenter = new VehiclesOnEstablishmentPresenter(mVehiclesOnFragment, userhelper, clientHelper, transactionHelper, cashierHelper, serviceOrderServiceHelper, vehicleDamageHelper);
        mVehiclesOffPresenter = new VehiclesOffEstablishmentPresenter(mVehiclesOffFragment, transactionHelper, serviceOrderServiceHelper, clientHelper);

        // The success lambda runs once per emission, so every emitted collection repeats the whole
        // helper setup below.
        mSubscriber = mPresenter.callInitialVerifications().subscribe(
                collection -> {
                    mCollection = collection;
                    mVehiclesOnFragment.setEstablishmentCollection(collection);
                    mVehiclesOffFragment.setEstablishmentCollection(collection);
                    // The PrinterHelper is created first because baseCallInitialVerifications,
                    // ServiceOrderHelper and every presenter receive it.
                    mPrinterHelper = new PrinterHelper(VehiclesActivity.this, collection.getEstablishment());
                    baseCallInitialVerifications(collection.getEstablishment(), collection.getEstablishmentSetting(), mPrinterHelper);
                    mServiceOrderHelper = new ServiceOrderHelper(dbHelper, settingsHelper, mPrinterHelper, getVibrator());
                    mPresenter.setPrinterHelper(mPrinterHelper);
                    mPresenter.setServiceOrderHelper(mServiceOrderHelper);
                    mVehiclesOnPresenter.setPrinterHelper(mPrinterHelper);
                    mVehiclesOffPresenter.setPrinterHelper(mPrinterHelper);
                    mVehiclesOnPresenter.setServiceOrderHelper(mServiceOrderHelper);
                    mVehiclesOffPresenter.setServiceOrderHelper(mServiceOrderHelper);
                    // Only the success path swaps the progress indicator for the pager; the error
                    // path below only logs.
                    mBinding.contentLoading.loadingProgress.setVisibility(View.GONE);
                    mBinding.viewPager.setVisibility(View.VISIBLE);
                },
                throwable -> {
                    // Logged at debug level only; the user sees no message.
                    Log.d("TAG", "Error reading from the database", throwable);
                }
        );

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The subscription is created only in onCreate, so it is released only here.
        if (mSubscriber != null) mSubscriber.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Position 0 is the on-establishment tab and any other position is the off-establishment
        // tab, matching the fragment order in setupViewPager.
        int position = mViewPager.getCurrentItem();
        int restrictionOn = EnumAppRestrictions.NO_PERMISSION_TO_PRINT_VEHICLES_ON_ESTABLISHMENT.getValue();
        int restrictionOff = EnumAppRestrictions.NO_PERMISSION_TO_PRINT_VEHICLES_OFF_ESTABLISHMENT.getValue();
        // Before mCollection arrives, or when it carries no user, the presenter's current user is
        // checked instead.
        User user = mCollection != null && mCollection.getUser() != null ? mCollection.getUser() : mPresenter.getCurrentUser();
        boolean hasPermission = getUserPreferences().checkUserPermission(user, (position != 0 ? restrictionOff : restrictionOn));

        MenuItem printMenu = menu.findItem(R.id.menu_printer);
        // Hides the print item when the restriction for the visible tab applies to this user.
        printMenu.setVisible(hasPermission);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_vehicles_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_printer) {
            int position = mBinding.viewPager.getCurrentItem();
            // Needs mCollection loaded, and it is set only when the initial verifications succeed;
            // nothing is printed until then. Page 0 prints with the user's name, page 1 with the
            // whole User.
            User user = mCollection != null ? mCollection.getUser() : null;
            if (user == null) {
                return super.onOptionsItemSelected(item);
            }
            if (position == 0) {
                mPresenter.formatAllInServiceOrdersAndPrint(user.getName());
            } else if (position == 1) {
                mPresenter.formatAllNotInServiceOrdersAndPrint(user);
            }
        }
        // Every case, including after printing, still goes on to the base handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(VehiclesContract.Presenter presenter) {
        // Required by BaseView<Presenter>; not used here.
    }

    /**
     * The order of addFragment calls fixes tab positions 0 and 1, which onPrepareOptionsMenu and
     * onOptionsItemSelected rely on.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);

        mVehiclesOnFragment = VehiclesOnEstablishmentFragment.newInstance();

        mVehiclesOffFragment = VehiclesOffEstablishmentFragment.newInstance();

        adapter.addFragment(mVehiclesOnFragment);
        adapter.addFragment(mVehiclesOffFragment);

        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so neither is destroyed
        // when the other tab is shown.
        viewPager.setOffscreenPageLimit(2);

        new TabLayoutMediator(mBinding.tabs, viewPager, (tab, position) -> {
            // Position 0 gets the on-establishment label; any other position gets vehicles_out.
            tab.setText(position == 0 ? getString(R.string.vehicles_detail_tab_2) : getString(R.string.vehicles_out));
        }).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Invalidating the menu makes onPrepareOptionsMenu run again, so the print item
                // follows the permission for the newly selected tab.
                supportInvalidateOptionsMenu();
                super.onPageSelected(position);
            }
        });
    }

    public ActivityVehiclesBinding getBinding() {
        return mBinding;
    }
}

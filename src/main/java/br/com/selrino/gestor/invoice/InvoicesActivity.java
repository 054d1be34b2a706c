/*
 * Hosts three invoice tabs in a ViewPager2: on-date, late and paid. onCreate builds the pager
 * first so that the three fragment fields exist, then wraps each fragment in its presenter, all
 * sharing one DatabaseHelper. A separate InvoicesPresenter runs the initial verifications and
 * passes the result to baseCallInitialVerifications. On every page change the search view
 * collapses, only the visible fragment keeps an options menu, and the keyboard is hidden.
 * Fragments can reach their presenters through the public getters.
 */
package br.com.selrino.gestor.invoice;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TabsViewPagerAdapter;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityInvoicesBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.Disposable;

public class InvoicesActivity extends BaseActivity implements InvoicesContract.View {

    private InvoicesOffDatePresenter mOffDatePresenter;
    private InvoicesOnDatePresenter mOnDatePresenter;
    private PaidInvoicesPresenter mPaidInvoicesPresenter;
    private ActivityInvoicesBinding mBinding;
    private InvoicesOnDateFragment mInvoicesOnDateFragment;
    private InvoicesOffDateFragment mInvoicesOffDateFragment;
    private PaidInvoicesFragment mPaidInvoicesFragment;
    private Disposable mSubscriber;
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // mBinding is assigned only in getLayoutResource, so that must have run before this line.
        // setupViewPager must also come before the presenters, because it creates the fragments
        // they are given; a null view makes the on-date and off-date presenter constructors throw.
        setupViewPager(mBinding.viewPager);
        // A single DatabaseHelper backs all three helpers, so every tab reads from the same
        // database.
        DatabaseHelper dbHelper = App.getDbHelper(this);
        InvoiceHelper invoiceHelper = new InvoiceHelper(dbHelper);
        CashierHelper cashierHelper = new CashierHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);
        mOnDatePresenter = new InvoicesOnDatePresenter(mInvoicesOnDateFragment, invoiceHelper, cashierHelper);
        mOffDatePresenter = new InvoicesOffDatePresenter(mInvoicesOffDateFragment, invoiceHelper, cashierHelper);
        mPaidInvoicesPresenter = new PaidInvoicesPresenter(mPaidInvoicesFragment, invoiceHelper);
        // Created only here, so it is kept until onDestroy disposes it.
        mSubscriber = new InvoicesPresenter(this, establishmentHelper, getSettingsHelper())
                .callInitialVerifications()
                .subscribe(collection -> {
                    // Only the establishment and its setting are passed on, with null as the third
                    // argument; a failure is just logged and the screen stays usable.
                    baseCallInitialVerifications(collection.getEstablishment(),
                            collection.getEstablishmentSetting(), null);
                }, throwable -> Log.d("TAG", "Error reading from the database", throwable));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrentUserSharedPreferences sharedPreferences = getUserPreferences();
        // The flag is cleared right after the snackbar, so returning to this screen again does not
        // repeat the success message.
        if (sharedPreferences.thereIsClientCreated()) {
            showSnackbar(mBinding.mainContent, getString(R.string.client_save_success), Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_success, android.R.color.white);
            sharedPreferences.setClientCreated(null, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onCreate having ended before the subscription was assigned.
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.acitivity_invoices, menu);
        MenuItem search = menu.findItem(R.id.search);
        // Kept so page changes can collapse it; it stays null until the menu is first created,
        // hence the null check in onPageSelected.
        mSearchView = (SearchView) search.getActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected View getLayoutResource() {
        mBinding = ActivityInvoicesBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected Toolbar getToolbar() {
        Toolbar toolbar = mBinding.contentToolbar.toolbar;
        toolbar.setTitle(R.string.invoices);
        return toolbar;
    }

    /**
     * Left empty: the activity's own presenter is created inline in onCreate and never stored.
     */
    @Override
    public void setPresenter(InvoicesContract.Presenter presenter) {
    }

    private void setupViewPager(ViewPager2 viewPager) {
        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);

        mInvoicesOnDateFragment = InvoicesOnDateFragment.newInstance();
        mInvoicesOffDateFragment = InvoicesOffDateFragment.newInstance();
        mPaidInvoicesFragment = PaidInvoicesFragment.newInstance();

        adapter.addFragment(mInvoicesOnDateFragment);
        adapter.addFragment(mInvoicesOffDateFragment);
        adapter.addFragment(mPaidInvoicesFragment);

        viewPager.setAdapter(adapter);
        // With three pages and a limit of 3, every fragment stays alive off screen, so each
        // presenter's view remains attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        // Titles are chosen by position, so the cases must follow the addFragment order above: 0
        // on date, 1 late, 2 paid.
        new TabLayoutMediator(mBinding.tabs, viewPager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(getString(R.string.client_agreement_tab_on_date));
                    break;
                case 1:
                    tab.setText(getString(R.string.client_agreement_tab_late));
                    break;
                case 2:
                    tab.setText(getString(R.string.client_paid_invoices));
                    break;
            }
        }).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                if (mSearchView != null) {
                    mSearchView.setIconified(true);
                }

                // Exactly one fragment contributes menu items; for example, position 1 enables
                // only the off-date fragment. supportInvalidateOptionsMenu then rebuilds the menu
                // to match.
                mInvoicesOnDateFragment.setHasOptionsMenu(position == 0);
                mInvoicesOffDateFragment.setHasOptionsMenu(position == 1);
                mPaidInvoicesFragment.setHasOptionsMenu(position == 2);

                supportInvalidateOptionsMenu();

                ActivityUtils.hideKeyboard(InvoicesActivity.this);
            }
        });
    }

    /**
     * These getters return null until onCreate has created the presenters.
     */
    public InvoicesOnDatePresenter getInvoicesOnDatePresenter() {
        return mOnDatePresenter;
    }

    public InvoicesOffDatePresenter getInvoicesOffDatePresenter() {
        return mOffDatePresenter;
    }

    public PaidInvoicesPresenter getPaidInvoicesPresenter() {
        return mPaidInvoicesPresenter;
    }

    public ActivityInvoicesBinding getBinding() {
        return mBinding;
    }
}

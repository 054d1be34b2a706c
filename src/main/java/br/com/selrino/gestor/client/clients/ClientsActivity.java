/*
 * Shows clients in two tabs, those with an invoice and rotary ones, each a fragment paired with
 * its own presenter, plus a floating action menu for creating each client type. onCreate builds
 * the pager and presenters, then subscribes to ClientsPresenter's lookup of the current user,
 * establishment and settings. When it arrives, both fragments receive it and check permissions,
 * and the action menu is set up only if the user may create clients. A filter popup on the first
 * tab calls the invoice presenter's fetch methods and remembers the checked entry across tab
 * switches.
 */
package br.com.selrino.gestor.client.clients;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TabsViewPagerAdapter;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.client.addeditpostpaid.AddEditPostPaidClientActivity;
import br.com.selrino.gestor.client.addeditpostpaidwithservices.AddEditPostPaidClientWithServicesActivity;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.ActivityClientsBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.FancyBehavior;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.Disposable;

public class ClientsActivity extends BaseActivity implements ClientsContract.View {

  /**
   * Assigned only in getLayoutResource, which must have run before onCreate reads the pager from
   * it.
   */
  private ActivityClientsBinding mBinding;
  private Disposable mSubscriber;

  private EstablishmentCollection mCollection;

  /**
   * Created in setupViewPager and kept because the subscription and the page callback call into
   * both fragments directly.
   */
  private ClientsWithInvoiceFragment mClientsWithInvoiceFragment;
  private RotaryClientsFragment mRotaryClientsFragment;

  /**
   * Kept because the filter popup calls its fetch methods; the rotary presenter needs no reference
   * here.
   */
  private ClientsWithInvoicePresenter mClientsPresenter;

  private SearchView mSearchView;
  private PopupMenu mPopupMenu;

  /**
   * Id of the filter entry to re-check when the popup is rebuilt; the default 0 and the reset
   * value -1 both mean none, since only positive values are restored.
   */
  private int mPopupMenuItemSelected;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The pager and fragments are set up before the presenters, because the presenter constructors
    // take the fragment instances.
    setupViewPager(mBinding.viewPager);

    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    ClientHelper clientHelper = new ClientHelper(databaseHelper);
    EstablishmentHelper establishmentHelper = new EstablishmentHelper(databaseHelper);
    UserHelper userHelper = new UserHelper(databaseHelper);

    mClientsPresenter = new ClientsWithInvoicePresenter(mClientsWithInvoiceFragment, clientHelper);
    new RotaryClientsPresenter(mRotaryClientsFragment, clientHelper);

    // Passing this makes the activity the view, whose setPresenter ignores the call; the presenter
    // is used only for the lookup below.
    ClientsPresenter presenter =
        new ClientsPresenter(this, establishmentHelper, getSettingsHelper(), userHelper);

    mSubscriber =
        presenter.callInitialVerifications()
            .subscribe(
                establishmentCollection -> {
                  // Stored in a field and handed to both fragments before their permission checks
                  // run.
                  mCollection = establishmentCollection;

                  mClientsWithInvoiceFragment.setEstablishmentCollection(mCollection);
                  mClientsWithInvoiceFragment.checkUserPermission();

                  mRotaryClientsFragment.setEstablishmentCollection(mCollection);
                  mRotaryClientsFragment.checkUserPermission();

                  baseCallInitialVerifications(
                      establishmentCollection.getEstablishment(),
                      establishmentCollection.getEstablishmentSetting(),
                      null);

                  // Comparing from the literal side yields false rather than throwing when the
                  // flavor is null.
                  final boolean isJumpCar = "jump".equals(App.getJumpCarFlavor());

                  int permission =
                      EnumAppRestrictions.NO_PERMISSION_TO_CREATE_CLIENT.getValue();
                  // Without this permission the action menu keeps the visibility the layout gives
                  // it and gets no click listeners; only its layout behavior is attached below.
                  boolean hasPermission =
                      getUserPreferences().checkUserPermission(mCollection.getUser(), permission);

                  FloatingActionMenu fab = mBinding.fab;

                  if (hasPermission) {
                    fab.setVisibility(View.VISIBLE);
                    fab.setClosedOnTouchOutside(true);

                    // In this flavor the recurring and postpaid entries are hidden, leaving the
                    // rotary and postpaid-with-services entries.
                    if (isJumpCar) {
                      mBinding.menuItem1.setVisibility(View.GONE);
                      mBinding.menuItem3.setVisibility(View.GONE);
                    } else {
                      mBinding.menuItem1.setImageResource(R.drawable.ic_account_white);
                      mBinding.menuItem3.setImageResource(R.drawable.ic_account_white);
                    }

                    mBinding.menuItem2.setImageResource(R.drawable.ic_account_white);

                    mBinding.menuItem4.setImageResource(R.drawable.ic_account_white);
                    mBinding.menuItem4.setLabelText(
                        EnumClientType.POSTPAID_WITH_SERVICES.getDescription());

                    // Each entry closes the menu with animation before opening the matching add or
                    // edit screen.
                    mBinding.menuItem1.setOnClickListener(
                        view -> {
                          fab.close(true);
                          goToAddEditActivity(AddEditRecurringClientActivity.class);
                        });

                    mBinding.menuItem2.setOnClickListener(
                        view -> {
                          fab.close(true);
                          goToAddEditActivity(AddEditRotaryClientActivity.class);
                        });

                    mBinding.menuItem3.setOnClickListener(
                        view -> {
                          fab.close(true);
                          goToAddEditActivity(AddEditPostPaidClientActivity.class);
                        });

                    mBinding.menuItem4.setOnClickListener(
                        view -> {
                          fab.close(true);
                          goToAddEditActivity(AddEditPostPaidClientWithServicesActivity.class);
                        });

                    // The translucent overlay follows the menu state, so it is visible only while
                    // the menu is open.
                    fab.setOnMenuToggleListener(isMenuOpen -> mBinding
                        .translucentView.setVisibility(isMenuOpen ? View.VISIBLE : View.GONE));
                  }

                  ((CoordinatorLayout.LayoutParams) fab.getLayoutParams())
                      .setBehavior(new FancyBehavior<>());
                },
                throwable -> Log.d("TAG", "Error reading from the database", throwable));
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The filter entry is shown only on page 0; onPageSelected invalidates the menu, so this is
    // re-evaluated after each switch.
    int currentItem = mBinding.viewPager.getCurrentItem();
    menu.findItem(R.id.action_client_filter).setVisible(currentItem == 0);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void setPresenter(ClientsContract.Presenter presenter) {
    // NOP
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_clients, menu);
    MenuItem menuItem = menu.findItem(R.id.search);
    // Kept so a tab switch can collapse the search field; it stays null until the menu is first
    // created, which is why the page callback checks it.
    mSearchView = (SearchView) menuItem.getActionView();
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_client_filter) {
      // The toolbar's view for the filter item serves as the popup's anchor.
      showPopupMenu(findViewById(item.getItemId()));
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Dropping the popup and the remembered selection means the filter is rebuilt with no checked
    // entry after the activity comes back from the background.
    mPopupMenu = null;
    mPopupMenuItemSelected = -1;
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Cancels a pending lookup so its callback, which touches the binding and fragments, does not
    // run after stop.
    if (mSubscriber != null) mSubscriber.dispose();
  }

  @Override
  protected View getLayoutResource() {
    mBinding = ActivityClientsBinding.inflate(getLayoutInflater());
    return mBinding.getRoot();
  }

  @Override
  protected boolean isDisplayHomeAsUpEnabled() {
    return true;
  }

  @Override
  protected Toolbar getToolbar() {
    Toolbar toolbar = mBinding.contentToolbar.toolbar;
    toolbar.setTitle(R.string.title_clients);
    return toolbar;
  }

  /**
   * Adapter order decides tab positions: the invoice fragment is page 0 and the rotary fragment
   * page 1, matching the labels and position checks below.
   */
  private void setupViewPager(ViewPager2 viewPager) {
    TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(this);

    mClientsWithInvoiceFragment = ClientsWithInvoiceFragment.newInstance();
    mRotaryClientsFragment = RotaryClientsFragment.newInstance();

    adapter.addFragment(mClientsWithInvoiceFragment);
    adapter.addFragment(mRotaryClientsFragment);

    viewPager.setAdapter(adapter);

    // Set the number of pages that should be retained to either side of the
    // current page in the view hierarchy in an idle state.
    viewPager.setOffscreenPageLimit(2);

    // Any position other than 0 is labelled rotary, which covers the only other page.
    new TabLayoutMediator(
            mBinding.tabs,
            viewPager,
            (tab, position) -> {
              if (position == 0) {
                tab.setText(getString(R.string.with_invoice));
              } else {
                tab.setText(getString(R.string.rotary));
              }
            })
        .attach();

    viewPager.registerOnPageChangeCallback(
        new ViewPager2.OnPageChangeCallback() {
          @Override
          public void onPageSelected(int position) {
            super.onPageSelected(position);

            // A search field left open on one tab is collapsed whenever the page changes.
            if (mSearchView != null) mSearchView.setIconified(true);

            // Only the visible fragment contributes options, and the invalidation rebuilds the
            // menu from that choice.
            mClientsWithInvoiceFragment.setHasOptionsMenu(position == 0);
            mRotaryClientsFragment.setHasOptionsMenu(position == 1);

            supportInvalidateOptionsMenu();

            ActivityUtils.hideKeyboard(ClientsActivity.this);

            mClientsWithInvoiceFragment.dismissSnackbar();
            mRotaryClientsFragment.dismissSnackbar();

            // The checked entry is saved by id and the popup discarded, so showPopupMenu rebuilds
            // it and checks the entry again. For example, if the postpaid filter was checked, its
            // id is stored here and that entry is checked when the popup next opens.
            if (mPopupMenu != null) {
              for (int i = 0; i < mPopupMenu.getMenu().size(); i++) {
                MenuItem menuItem = mPopupMenu.getMenu().getItem(i);

                if (menuItem.isChecked()) {
                  mPopupMenuItemSelected = menuItem.getItemId();
                  break;
                }
              }

              mPopupMenu = null;
            }

            supportInvalidateOptionsMenu();
          }
        });
  }

  private void showPopupMenu(View v) {
    // The popup is built lazily on first use and reused until a page switch or onPause clears it.
    if (mPopupMenu == null) {
      mPopupMenu = new PopupMenu(this, v);
      mPopupMenu.getMenuInflater().inflate(R.menu.menu_client_filter, mPopupMenu.getMenu());

      mPopupMenu.setOnMenuItemClickListener(
          menuItem -> {
            // An entry other than the three filter ids triggers no fetch but is still marked
            // checked.
            if (menuItem.getItemId() == R.id.action_all_clients_with_invoice) {
              mClientsPresenter.fetchClientsWithInvoice();
            } else if (menuItem.getItemId() == R.id.action_postpaid_client) {
              mClientsPresenter.fetchPostPaidClients();
            } else if (menuItem.getItemId() == R.id.action_recurrent_client) {
              mClientsPresenter.fetchRecurrentClients();
            }

            setPopupMenuSelection(menuItem);

            return true;
          });

      // Restores the entry saved by the page callback; the initial 0 and the reset value -1 both
      // fail this check.
      if (mPopupMenuItemSelected > 0) {
        MenuItem menuItem = mPopupMenu.getMenu().findItem(mPopupMenuItemSelected);
        setPopupMenuSelection(menuItem);
      }
    }

    mPopupMenu.show();
  }

  /**
   * Matching by id lets an item from an earlier popup instance check its counterpart in the
   * current one; an id that is not found leaves every entry unchanged.
   */
  private void setPopupMenuSelection(MenuItem item) {
    for (int i = 0; i < mPopupMenu.getMenu().size(); i++) {
      MenuItem menuItem = mPopupMenu.getMenu().getItem(i);

      if (menuItem.getItemId() == item.getItemId()) {
        menuItem.setChecked(true);
        break;
      }
    }
  }

  /**
   * Launches through the registered launcher, whose result callback ignores the outcome.
   */
  private void goToAddEditActivity(Class<? extends AppCompatActivity> intentClass) {
    resultLauncher.launch(new Intent(this, intentClass));
  }

  /**
   * Registered as a field initializer because AndroidX requires result launchers to be registered
   * before the activity reaches the started state.
   */
  private final ActivityResultLauncher<Intent> resultLauncher =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          result -> {
            //NOP
          });

  /**
   * Returns the binding, which stays null until getLayoutResource has run.
   */
  public ActivityClientsBinding getBinding() {
    return mBinding;
  }
}

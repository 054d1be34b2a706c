/*
 * Hosts the recurring-client form. onCreate builds the database helpers, adds the form fragment or
 * reuses one the fragment manager already holds, and wires a presenter to it. It then starts a
 * background load of the current user, establishment and settings, whose result is cached in
 * mCollection, handed to the fragment and passed to baseCallInitialVerifications. onStop disposes
 * that load; onStart reruns the base checks from the cached result, or restarts the load if it was
 * disposed before it emitted. A client in the intent extras switches the screen to edit mode,
 * which sets the title and shows the history menu item.
 */
package br.com.selrino.gestor.client.addeditrecurring;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.api.AsyncServicesViaCepApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.client.history.ClientHistoryActivity;
import br.com.selrino.gestor.databinding.ActivityAddEditRecurringClientBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.FancyBehavior;

import io.reactivex.disposables.Disposable;

public class AddEditRecurringClientActivity extends BaseActivity {

    /**
     * Assigned in getLayoutResource; onCreate reads it after super.onCreate to reach the submit
     * button, and getToolbar reads it for the toolbar.
     */
    private ActivityAddEditRecurringClientBinding mBinding;

    /**
     * Null in create mode and non-null in edit mode. It decides the title and whether the history
     * item is shown, and supplies the id passed to the history screen.
     */
    private Client mClient;
    /**
     * Stays null until the initial load emits. After that, onStart reuses it instead of querying
     * the database again.
     */
    private EstablishmentCollection mCollection;
    /**
     * Subscription of the most recent initial load. onStop disposes it, and onStart checks it to
     * decide whether the load must be started again.
     */
    private Disposable mSubscriber;
    private AddEditRecurringClientPresenter mPresenter;
    /**
     * Kept so the load callback in subscribeInitialLoad can reach the fragment outside onCreate.
     */
    private AddEditRecurringClientFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseHelper dbHelper = App.getDbHelper(this);
        ClientHelper clientHelper = new ClientHelper(dbHelper);
        InvoiceHelper invoiceHelper = new InvoiceHelper(dbHelper);
        VehicleHelper vehicleHelper = new VehicleHelper(dbHelper);
        PriceHelper priceHelper = new PriceHelper(dbHelper);
        UserHelper userHelper = new UserHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);

        // After recreation the fragment manager already holds the fragment, so its arguments are
        // only built for a newly created instance.
        AddEditRecurringClientFragment addEditClientFragment =
                (AddEditRecurringClientFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (addEditClientFragment == null) {
            addEditClientFragment = AddEditRecurringClientFragment.newInstance();
            // Both error flags default to false when absent and are copied into the fragment
            // arguments whether or not a client is present.
            if (getIntent().getExtras() != null) {
                mClient = getIntent().getParcelableExtra("EXTRA_CLIENT");
                boolean clientCodeError = getIntent().getBooleanExtra("EXTRA_SHOULD_SHOW_EMAIL_ERROR", false);
                boolean personCodeError = getIntent().getBooleanExtra("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_SHOULD_SHOW_EMAIL_ERROR", clientCodeError);
                bundle.putBoolean("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", personCodeError);
                if (mClient != null) {
                    // In edit mode the keyboard starts hidden and the window pans instead of
                    // resizing.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    setTitle(R.string.edit_recurring);
                    bundle.putParcelable("EXTRA_CLIENT", mClient);
                } else {
                    setTitle(R.string.activity_create_client_title);
                }
                addEditClientFragment.setArguments(bundle);
            } else {
                setTitle(R.string.activity_create_client_title);
            }
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), addEditClientFragment, R.id.contentFrame);
        } else {
            // Recreated with the fragment already present: edit mode is restored from the extras.
            mClient = getIntent().getParcelableExtra("EXTRA_CLIENT");
            setTitle(mClient != null ? R.string.edit_recurring : R.string.activity_create_client_title);
        }

        // Create the presenter
        AsyncServicesViaCepApiImpl api = new AsyncServicesViaCepApiImpl();

        // The load callback reads the fragment from a field because onStart may start the load
        // again.
        final AddEditRecurringClientFragment finalFragment = addEditClientFragment;
        mFragment = finalFragment;
        // Constructing the presenter also registers it on the fragment. The subscription is kept
        // so onStop can dispose it and onStart can start it again.
        mPresenter = new AddEditRecurringClientPresenter(
                addEditClientFragment, api, clientHelper, priceHelper, invoiceHelper,
                vehicleHelper, userHelper, establishmentHelper, getSettingsHelper()
        );
        mSubscriber = subscribeInitialLoad();

        /* Set the button behavior */
        CoordinatorLayout.LayoutParams clickButtonParam = (CoordinatorLayout.LayoutParams) mBinding.submitButton.getLayoutParams();
        // The cast requires the submit button's parent to be a CoordinatorLayout; any other parent
        // makes it throw ClassCastException.
        clickButtonParam.setBehavior(new FancyBehavior<>());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the load already emitted, only the base checks are repeated. With no result and a
        // disposed subscription, for example when onStop ran before the query finished, a fresh
        // load starts.
        if (mCollection != null) {
            baseCallInitialVerifications(mCollection.getEstablishment(),
                    mCollection.getEstablishmentSetting(), null);
        } else if (mSubscriber != null && mSubscriber.isDisposed()) {
            // The load was stopped before it emitted, so it is started again.
            mSubscriber = subscribeInitialLoad();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing means a load still running in the background cannot touch the fragment while
        // the activity is stopped.
        if (mSubscriber != null) mSubscriber.dispose();
    }

    private Disposable subscribeInitialLoad() {
        // The presenter runs the queries on a new thread and delivers on the main thread, so this
        // callback can update the fragment directly. On error it only logs and mCollection stays
        // null.
        return mPresenter.callInitialVerifications().subscribe(establishmentCollection -> {
            mCollection = establishmentCollection;
            mFragment.setEstablishmentCollection(establishmentCollection);
            mFragment.checkUserPermission();
            EstablishmentSetting setting = establishmentCollection.getEstablishmentSetting();
            baseCallInitialVerifications(establishmentCollection.getEstablishment(), setting, null);
        }, e -> Log.d("TAG", "Error reading from the database", e));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The history item is visible only in edit mode. This keeps the mClient dereference in
        // onOptionsItemSelected from being reached with a null client.
        menu.findItem(R.id.action_history).setVisible(mClient != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_recurring_client, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_history) {
            Intent intent = new Intent(this, ClientHistoryActivity.class);
            intent.putExtra("EXTRA_CLIENT_ID", mClient.getClientId());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View getLayoutResource() {
        // Inflates the view binding and stores it in mBinding, which the rest of the activity
        // relies on.
        mBinding = ActivityAddEditRecurringClientBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected Toolbar getToolbar() {
        return mBinding.contentToolbar.toolbar;
    }

    public ActivityAddEditRecurringClientBinding getBinding() {
        return mBinding;
    }
}

/*
 * Hosts the add or edit screen for a post-paid client with services. It attaches the fragment, or
 * reuses the one already in contentFrame, and builds the presenter from database helpers that
 * share one DatabaseHelper plus the zip-code lookup service. It then subscribes to the presenter's
 * initial read of the current user, establishment and settings. When that read arrives, the
 * collection goes to the fragment and the base verifications run; onStart repeats them once the
 * collection is held. The history menu item appears only when a client was passed in, that is,
 * when editing.
 */
package br.com.selrino.gestor.client.addeditpostpaidwithservices;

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
import br.com.selrino.gestor.api.AsyncServicesViaCepApi;
import br.com.selrino.gestor.api.AsyncServicesViaCepApiImpl;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.client.history.ClientHistoryActivity;
import br.com.selrino.gestor.databinding.ActivityAddEditPostPaidClientWithServicesBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.FancyBehavior;

import io.reactivex.disposables.Disposable;

/**
 * Holds the client being edited (null for a new one), the view binding, the initial-read
 * subscription and the collection that read returned.
 */
public class AddEditPostPaidClientWithServicesActivity extends BaseActivity {

    private Client mClient;
    private ActivityAddEditPostPaidClientWithServicesBinding mBinding;
    private Disposable mSubscriber;
    private EstablishmentCollection mCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every helper below is built on this same DatabaseHelper instance, so they all work
        // against one database.
        final DatabaseHelper dbHelper = App.getDbHelper(AddEditPostPaidClientWithServicesActivity.this);
        final ClientHelper clientHelper = new ClientHelper(dbHelper);
        InvoiceHelper invoiceHelper = new InvoiceHelper(dbHelper);
        VehicleHelper vehicleHelper = new VehicleHelper(dbHelper);
        ServiceHelper serviceHelper = new ServiceHelper(dbHelper);
        PriceHelper priceHelper = new PriceHelper(dbHelper);
        UserHelper userHelper = new UserHelper(dbHelper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(dbHelper);

        AddEditPostPaidClientWithServicesFragment fragment = (AddEditPostPaidClientWithServicesFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);

        // A fragment is only built when none is attached to contentFrame. After recreation the
        // existing one is reused with its original arguments.
        mClient = getIntent().getParcelableExtra("EXTRA_CLIENT");
        // The title is set from the extra even when an existing fragment is reused, so it is
        // correct after recreation too.
        setTitle(mClient != null ? R.string.edit_postpaid_with_services : R.string.new_postpaid_with_services);
        if (fragment == null) {
            // Create the fragment
            fragment = AddEditPostPaidClientWithServicesFragment.newInstance();

            // Extras are non-null only when the caller supplied at least one extra; the two error
            // flags default to false when absent.
            if (getIntent().getExtras() != null) {
                mClient = getIntent().getParcelableExtra("EXTRA_CLIENT");
                boolean shouldShowEmailError = getIntent().getBooleanExtra("EXTRA_SHOULD_SHOW_EMAIL_ERROR", false);
                boolean shouldShowDocumentError = getIntent().getBooleanExtra("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", false);

                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_SHOULD_SHOW_EMAIL_ERROR", shouldShowEmailError);
                bundle.putBoolean("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", shouldShowDocumentError);

                // In edit mode the keyboard stays hidden and the window pans, and the client is
                // copied into the fragment arguments; a new client gets only the two flags.
                if (mClient != null) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    setTitle(R.string.edit_postpaid_with_services);
                    bundle.putParcelable("EXTRA_CLIENT", mClient);
                }
                fragment.setArguments(bundle);
            } else {
                setTitle(R.string.new_postpaid_with_services);
            }
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        // Create the service and presenter
        AsyncServicesViaCepApi service = new AsyncServicesViaCepApiImpl();
        // The lambda below cannot capture fragment because that variable is reassigned above, so
        // this effectively-final copy is used instead.
        AddEditPostPaidClientWithServicesFragment finalFragment = fragment;
        // The presenter constructor registers itself with the fragment through setPresenter, so
        // the fragment reaches it even though the activity keeps only the subscription. The
        // callback runs on the main thread, because callInitialVerifications observes there.
        mSubscriber = new AddEditPostPaidClientWithServicesPresenter(
                fragment,
                service,
                clientHelper,
                priceHelper,
                invoiceHelper,
                vehicleHelper,
                userHelper,
                establishmentHelper,
                serviceHelper,
                getSettingsHelper()).callInitialVerifications().subscribe(collection -> {
            mCollection = collection;
            finalFragment.setEstablishmentCollection(mCollection);
            // Runs only after setEstablishmentCollection, so the permission check sees the loaded
            // user and establishment.
            finalFragment.checkUserPermission();
            EstablishmentSetting mSetting = collection.getEstablishmentSetting();
            baseCallInitialVerifications(mCollection.getEstablishment(), mSetting, null);
        }, e -> Log.d("TAG", "Error reading from the database", e));

        // mBinding must already be set here, which relies on getLayoutResource having run during
        // super.onCreate.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBinding.submitButton.getLayoutParams();
        params.setBehavior(new FancyBehavior<>());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Before the initial read completes, mCollection is null and nothing runs here; the
        // subscribe callback performs the first verification instead.
        if (mCollection != null)
            baseCallInitialVerifications(mCollection.getEstablishment(), mCollection.getEstablishmentSetting(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The initial read is kept until destroy, so a stop before it finishes still delivers it.
        if (mSubscriber != null)
            mSubscriber.dispose();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_history);
        // Visible only in edit mode, which guarantees that mClient is non-null when the item is
        // selected below.
        menuItem.setVisible(mClient != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_post_paid_with_services_client, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_history) {
            Intent intent = new Intent(AddEditPostPaidClientWithServicesActivity.this, ClientHistoryActivity.class);
            intent.putExtra("EXTRA_CLIENT_ID", mClient.getClientId());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View getLayoutResource() {
        // The binding is created here and cached, so getToolbar, onCreate and getBinding all use
        // this one inflated layout.
        mBinding = ActivityAddEditPostPaidClientWithServicesBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        return mBinding.contentToolbar.toolbar;
    }

    public ActivityAddEditPostPaidClientWithServicesBinding getBinding() {
        return mBinding;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}

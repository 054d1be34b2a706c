/*
 * Hosts the screen for creating or editing a post-paid client. A client parcelable in the intent
 * means editing, which sets the edit title and makes the history menu item visible. On first
 * creation it builds the form fragment and passes it the client and two error flags as arguments.
 * On every creation it builds a new presenter wired to that fragment and to helpers sharing one
 * DatabaseHelper. The presenter's initial load yields the user, establishment and settings, which
 * are cached in mCollection, handed to the fragment, and re-checked by
 * baseCallInitialVerifications on each later onStart.
 */
package br.com.selrino.gestor.client.addeditpostpaid;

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
import br.com.selrino.gestor.databinding.ActivityAddEditPostPaidClientBinding;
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
 * Activity for Adding or Editing a Post Paid client
 */
public class AddEditPostPaidClientActivity extends BaseActivity {

    /**
     * Created in getLayoutResource; onCreate, getToolbar and getBinding all need it to be set
     * first.
     */
    private ActivityAddEditPostPaidClientBinding mBinding;
    /**
     * Last collection emitted by the initial load, reused by onStart for the repeated
     * verification.
     */
    private EstablishmentCollection mCollection;
    /**
     * Non-null means edit mode; it drives the title and whether the history menu item is visible.
     */
    private Client mClient;
    /**
     * Subscribed once in onCreate and disposed in onDestroy. Until the load emits,
     * mCollection stays null and starts skip the re-verification.
     */
    private Disposable mSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Create helpers
        DatabaseHelper helper = App.getDbHelper(this);
        // All helpers share the single database helper obtained from App.
        ClientHelper clientHelper = new ClientHelper(helper);
        InvoiceHelper invoiceHelper = new InvoiceHelper(helper);
        VehicleHelper vehicleHelper = new VehicleHelper(helper);
        ServiceHelper serviceHelper = new ServiceHelper(helper);
        PriceHelper priceHelper = new PriceHelper(helper);
        UserHelper userHelper = new UserHelper(helper);
        EstablishmentHelper establishmentHelper = new EstablishmentHelper(helper);

        //View
        AddEditPostPaidClientFragment fragment =
                (AddEditPostPaidClientFragment) getSupportFragmentManager().findFragmentById(
                        R.id.contentFrame);
        // Read on every creation, including recreation, so the title and history item stay in edit
        // mode even though the fragment arguments are not rebuilt then.
        mClient = getIntent().getParcelableExtra("EXTRA_CLIENT");
        setTitle(mClient != null ? R.string.edit_postpaid : R.string.new_postpaid);
        //Add the fragment if it isn't there yet
        if (fragment == null) {
            // The fragment is null only on first creation. After recreation the FragmentManager
            // restores it with its arguments, so its extras are read only here.
            fragment = AddEditPostPaidClientFragment.newInstance();
            //Without extras this is a new client; a client extra means editing one
            if (getIntent().getExtras() != null) {
                // Extras may exist without a client. In that case the fragment gets only the two
                // error flags, and the new-client title set above stays.
                mClient = getIntent().getParcelableExtra("EXTRA_CLIENT");

                // Both flags default to false when the caller did not put them in the intent.
                boolean shouldShowEmailError = getIntent().getBooleanExtra(
                        "EXTRA_SHOULD_SHOW_EMAIL_ERROR",
                        false);

                boolean shouldShowDocumentError = getIntent().getBooleanExtra(
                        "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR",
                        false);

                // Both flags are always written, even when false, so the arguments carry both keys
                // whenever the intent has extras.
                Bundle bundle = new Bundle();
                bundle.putBoolean(
                        "EXTRA_SHOULD_SHOW_EMAIL_ERROR",
                        shouldShowEmailError);
                bundle.putBoolean(
                        "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR",
                        shouldShowDocumentError);

                if (mClient != null) {
                    // When editing, the keyboard stays hidden on open and the window pans instead
                    // of resizing; this is applied only on first creation.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    setTitle(R.string.edit_postpaid);
                    bundle.putParcelable("EXTRA_CLIENT", mClient);
                }

                fragment.setArguments(bundle);
            } else {
                setTitle(R.string.new_postpaid);
            }
            // Only reached on first creation; after recreation the restored fragment found above
            // is used.
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment,
                                                R.id.contentFrame
            );
        }
        //Api service
        AsyncServicesViaCepApi service = new AsyncServicesViaCepApiImpl();

        // Effectively final copy of the reassigned fragment variable, so the subscriber lambda can
        // capture it.
        AddEditPostPaidClientFragment finalFragment = fragment;
        //Create the presenter
        AddEditPostPaidClientContract.Presenter mPresenter =
                new AddEditPostPaidClientPresenter(fragment, service, clientHelper, priceHelper,
                                                   invoiceHelper, vehicleHelper, userHelper,
                                                   establishmentHelper, serviceHelper,
                                                   getSettingsHelper()
                );

        // The load runs on a new thread and delivers on the main thread, so the lambda below may
        // touch the fragment and views. A database error is only logged and is not retried.
        mSubscriber = mPresenter.callInitialVerifications()
                .subscribe(establishmentCollection -> {
                               mCollection = establishmentCollection;
                               finalFragment.setEstablishmentCollection(establishmentCollection);
                               finalFragment.checkUserPermission();
                               EstablishmentSetting establishmentSetting =
                                       establishmentCollection.getEstablishmentSetting();

                               // Runs the base check as soon as data arrives; onStart repeats it
                               // on later starts once mCollection is set.
                               baseCallInitialVerifications(
                                       establishmentCollection.getEstablishment(),
                                       establishmentSetting, null
                               );
                           }, e -> Log.d("TAG", "Error reading from the database", e)
                );


        //Changing FAB behaviour of CoordinatorLayout
        ((CoordinatorLayout.LayoutParams) mBinding.submitButton.getLayoutParams()).setBehavior(
                new FancyBehavior<>());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A start that happens before the first emission does nothing here and leaves the check to
        // the subscriber in onCreate.
        if (mCollection != null) {
            baseCallInitialVerifications(mCollection.getEstablishment(),
                                         mCollection.getEstablishmentSetting(), null
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops a load still in flight, so its lambda cannot reach the fragment or views
        // after destruction.
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem historyIten = menu.findItem(R.id.action_history);
        // The history screen needs an existing client id, so the item appears only in edit mode.
        historyIten.setVisible(mClient != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_post_paid_client, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_history) {
            Intent intent = new Intent(this, ClientHistoryActivity.class);
            // The item is visible only when mClient is non-null, as set in onPrepareOptionsMenu,
            // so the client id can be read here.
            intent.putExtra("EXTRA_CLIENT_ID", mClient.getClientId());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View getLayoutResource() {
        // Inflates and keeps the binding that backs the toolbar, the submit button and getBinding.
        mBinding = ActivityAddEditPostPaidClientBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() {
        return mBinding.contentToolbar.toolbar;
    }

    /**
     * Returns null until getLayoutResource has run.
     */
    public ActivityAddEditPostPaidClientBinding getBinding() {
        return mBinding;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}

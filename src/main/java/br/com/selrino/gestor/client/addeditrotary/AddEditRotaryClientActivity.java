/*
 * Hosts the form for adding or editing a rotary client. It attaches or reuses the form fragment in
 * the content frame, builds a presenter around that fragment with the database helpers and a
 * ViaCep address service, and loads the current user, establishment and settings in the
 * background. A client passed in the intent switches the screen to edit mode: that sets the title,
 * keeps the keyboard hidden and makes the history menu item visible. The loaded collection is
 * handed to the fragment and cached so later starts can repeat the base verifications. The
 * subscription is disposed when the activity is destroyed.
 */
package br.com.selrino.gestor.client.addeditrotary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import br.com.selrino.gestor.databinding.ActivityAddEditRotaryClientBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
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

public class AddEditRotaryClientActivity extends 	BaseActivity {

    /**
     * Client passed in for editing, or null when creating; it decides the title and whether the
     * history menu item is shown.
     */
    private Client mClient;

    /**
     * Result of callInitialVerifications; it stays null until the background load delivers it,
     * which onStart checks before using it.
     */
    private EstablishmentCollection mCollection;

    ActivityAddEditRotaryClientBinding mBinding;

    /**
     * Subscription to the initial load, disposed in onDestroy so the callback cannot reach the
     * fragment after the activity is gone.
     */
    private Disposable mSubscriber;

    @Override
    protected View getLayoutResource() {
        // getToolbar and getBinding read mBinding, so they return null until this has run.
        mBinding = ActivityAddEditRotaryClientBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    protected Toolbar getToolbar() { return mBinding.contentToolbar.toolbar; }

    public ActivityAddEditRotaryClientBinding getBinding() { return mBinding; }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseHelper helper = App.getDbHelper(this);

        ClientHelper clientHelper = new ClientHelper(helper);

        VehicleHelper vehicleHelper = new VehicleHelper(helper);

        PriceHelper priceHelper = new PriceHelper(helper);

        UserHelper userHelper = new UserHelper(helper);

        EstablishmentHelper establishmentHelper = new EstablishmentHelper(helper);

        AddEditRotaryClientFragment addEditRotaryClientFragment =
                (AddEditRotaryClientFragment)
                        getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // The fragment is built and configured only when none is attached yet. When an existing
        // fragment is reused, only the client and the title are restored from the intent.
        if (addEditRotaryClientFragment == null) {

            addEditRotaryClientFragment = AddEditRotaryClientFragment.newInstance();

            if(getIntent().getExtras() != null) {

                mClient = getIntent().getParcelableExtra("EXTRA_CLIENT");

                // Both error flags default to false and are copied into the fragment arguments
                // whether or not a client was passed.
                boolean shouldShowEmailError = getIntent().getBooleanExtra("EXTRA_SHOULD_SHOW_EMAIL_ERROR", false);

                boolean shouldShowDocumentError = getIntent().getBooleanExtra("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", false);

                Bundle extras = new Bundle();

                extras.putBoolean("EXTRA_SHOULD_SHOW_EMAIL_ERROR", shouldShowEmailError);

                extras.putBoolean("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", shouldShowDocumentError);

                if(mClient != null) {

                    // In edit mode the keyboard stays hidden on entry, and if it is opened the
                    // window pans instead of resizing.
                    getWindow()
                            .setSoftInputMode(
                                    WindowManager
                                            .LayoutParams
                                            .SOFT_INPUT_ADJUST_PAN |
                                    WindowManager
                                            .LayoutParams
                                            .SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            );

                    setTitle(R.string.edit_rotary);

                    extras.putParcelable("EXTRA_CLIENT", mClient);                }
                else {
                    setTitle(R.string.new_rotary);
                }

                addEditRotaryClientFragment.setArguments(extras);
            }
            else {
                setTitle(R.string.new_rotary);
            }

            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    addEditRotaryClientFragment, R.id.contentFrame);
        }
        else {
            // A reused fragment keeps the arguments it was given originally, so only the
            // activity's own copy of the client and the title need restoring here.
            mClient = getIntent().getParcelableExtra("EXTRA_CLIENT");

            setTitle(mClient != null ? R.string.edit_rotary : R.string.new_rotary);
        }

        // Effectively final copy for use inside the lambda below
        AddEditRotaryClientFragment rotaryClientFragment = addEditRotaryClientFragment;

        // A new presenter is built on every create, including when the fragment is reused; its
        // constructor registers it with the fragment, so no separate wiring step is needed.
        AddEditRotaryClientPresenter presenter = new AddEditRotaryClientPresenter(
                rotaryClientFragment,
                new AsyncServicesViaCepApiImpl(),
                clientHelper,
                priceHelper,
                vehicleHelper,
                userHelper,
                establishmentHelper,
                getSettingsHelper());

        // Results arrive on the main thread, so the callback can touch the fragment directly; an
        // error is only logged, which leaves mCollection null and the service helper unset.
        mSubscriber =
                presenter
                        .callInitialVerifications()
                        .subscribe(
                                collection -> {

                                    this.mCollection = collection;

                                    rotaryClientFragment.setEstablishmentCollection(collection);

                                    rotaryClientFragment.checkUserPermission();

                                    EstablishmentSetting setting = collection.getEstablishmentSetting();

                                    baseCallInitialVerifications(collection.getEstablishment(), setting, null);

                                    // The service helper reaches the presenter only here, after
                                    // the load succeeds, so getEstablishmentServices cannot be
                                    // used before this callback has run.
                                    ServiceHelper serviceHelper = new ServiceHelper(helper);

                                    presenter.setServiceHelper(serviceHelper);

                                },
                                throwable -> Log.d("TAG",
                                        "Error reading from the database", throwable)
                        );

        // The cast requires the submit button's parent to be a CoordinatorLayout; with any other
        // parent it throws ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) mBinding.submitButton.getLayoutParams();

        layoutParams.setBehavior(new FancyBehavior<>());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Skipped while the initial load has not delivered, because the load callback in onCreate
        // runs the same check itself.
        if(mCollection != null)
            baseCallInitialVerifications(mCollection.getEstablishment(), mCollection.getEstablishmentSetting(), null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSubscriber != null)
            mSubscriber.dispose();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.action_history);

        // The item is visible only in edit mode, which keeps mClient non-null when the history
        // item is handled below.
        menuItem.setVisible(mClient != null);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.activity_rotary_client, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_history) {

            Intent intent = new Intent(AddEditRotaryClientActivity.this, ClientHistoryActivity.class);

            // The history screen receives only the client id, not the whole client.
            intent.putExtra("EXTRA_CLIENT_ID", mClient.getClientId());

            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Hosts the client list screen. onCreate builds database-backed helpers, reuses or adds the
 * AllClientsFragment in the content frame, and wires an AllClientsPresenter to it with the
 * rotary-only flag from the launching intent. The presenter's initial verifications load the
 * current establishment and its settings off the main thread and hand them to the base activity.
 * That subscription is kept in a field and disposed in onStop.
 */
package br.com.selrino.gestor.client.allclients;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.databinding.ActivityAllClientsBinding;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.utils.ActivityUtils;

import io.reactivex.disposables.Disposable;

public class AllClientsActivity extends BaseActivity {

  private ActivityAllClientsBinding mBinding;

  private Disposable mSubscriber;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    DatabaseHelper helper = new DatabaseHelper(this);
    ClientHelper clientHelper = new ClientHelper(helper);
    EstablishmentHelper establishmentHelper = new EstablishmentHelper(helper);

    // The fragment manager restores an attached fragment after a configuration change, so a new
    // instance and its arguments are created only when none is found in the content frame.
    AllClientsFragment allClientsFragment =
        (AllClientsFragment)
            getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    boolean onlyRotaryClients = getIntent().getBooleanExtra("ONLY_ROTARY_CLIENTS", false);

    if (allClientsFragment == null) {
      allClientsFragment = AllClientsFragment.newInstance();

      // Both flags default to false, so an intent without extras leaves the fragment with no
      // arguments at all.
      if (getIntent().getExtras() != null) {
        boolean vehicleHasPlate =
            getIntent().getBooleanExtra("VEHICLE_HAS_PLATE_KEY", false);
        onlyRotaryClients = getIntent().getBooleanExtra("ONLY_ROTARY_CLIENTS", false);
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_VEHICLE_HAS_PLATE", vehicleHasPlate);
        args.putBoolean("EXTRA_ONLY_ROTARY_CLIENTS", onlyRotaryClients);
        allClientsFragment.setArguments(args);
      }

      ActivityUtils.addFragmentToActivity(
          getSupportFragmentManager(), allClientsFragment, R.id.contentFrame);
    }

    // A presenter is created on every onCreate, including after rotation, and its constructor
    // registers it on the fragment through setPresenter.
    AllClientsPresenter presenter = new AllClientsPresenter(allClientsFragment, clientHelper,
            establishmentHelper, getSettingsHelper());
    // This must be set before the presenter's start runs, because fetchClients reads the flag at
    // that moment to choose between rotary clients and all clients.
    presenter.setOnlyRotaryClients(onlyRotaryClients);


    // Errors are only logged, so a failed read skips the base verifications without any message on
    // screen.
    mSubscriber =
        presenter
            .callInitialVerifications()
            .subscribe(
                establishmentCollection -> baseCallInitialVerifications(
                    establishmentCollection.getEstablishment(),
                    establishmentCollection.getEstablishmentSetting(), null),
                throwable -> Log.d("TAG", "Error reading from the database", throwable));
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Disposing here cancels a load that is still running, so its callback does not reach a
    // stopped activity.
    if (mSubscriber != null) mSubscriber.dispose();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_all_clients, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected View getLayoutResource() {
    // mBinding is assigned only here, and getToolbar dereferences it, so this must run first.
    mBinding = ActivityAllClientsBinding.inflate(getLayoutInflater());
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
}

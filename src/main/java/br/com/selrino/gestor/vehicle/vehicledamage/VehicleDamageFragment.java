/*
 * Shows car parts in a three-column grid and routes taps either to the add/edit damage screen or
 * to the damage summary. The host activity supplies the plate, brand and colour, and service order
 * through setters, and these are read when a tap happens. The presenter either comes through
 * setPresenter or is taken from the host activity in onStart. Its start call loads the parts and
 * calls back into addItems, setInternalDamage or showEmptyView. Subscriptions are disposed of in
 * onStop.
 */
package br.com.selrino.gestor.vehicle.vehicledamage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.SpacesItemDecoration;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentVehicleDamageBinding;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.vehicle.addeditvehicledamage.AddEditVehicleDamageActivity;
import br.com.selrino.gestor.vehicle.entry.VehicleEntryActivity;
import br.com.selrino.gestor.vehicle.offestablishment.VehicleOffEstablishmentActivity;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;
import br.com.selrino.gestor.vehicle.vehicledamagesummary.VehicleDamageSummaryActivity;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class VehicleDamageFragment extends BaseFragment implements VehicleDamageContract.View {

    private FragmentVehicleDamageBinding mBinding;
    private VehicleDamageContract.Presenter mPresenter;
    private VehicleDamageAdapter mAdapter;
    private CoordinatorLayout mCoordinatorLayout;
    private VehiclePart mInternalDamage;
    /**
     * Holds the subscription for the plate check started by the summary button, so a new tap or
     * onStop can dispose of it.
     */
    private Disposable mSubscriber;
    /**
     * Set by the host through the setters below and read only inside click handlers and intents,
     * so the latest values apply.
     */
    private String mPlate, mBrandAndColor;
    private ServiceOrder mServiceOrder;

    public static VehicleDamageFragment newInstance() {
        return new VehicleDamageFragment();
    }

    public VehicleDamageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every step below needs a host activity, both to find the snackbar anchor and to build
        // the layout manager.
        if (getActivity() == null) return;

        // Snackbars are anchored to the host's mainContent view, so every host layout needs a view
        // with that id.
        mCoordinatorLayout = getActivity().findViewById(R.id.mainContent);

        // Three columns with nine parts give a 3 × 3 grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        final RecyclerView mRecyclerViewVehicleDamage = mBinding.recyclerViewVehicleDamage;
        mRecyclerViewVehicleDamage.setHasFixedSize(true);
        mRecyclerViewVehicleDamage.setLayoutManager(gridLayoutManager);

        final CurrentUserSharedPreferences preferences = new CurrentUserSharedPreferences(getActivity());
        // Starts with an empty list; the presenter fills it later through addItems.
        mAdapter = new VehicleDamageAdapter(new ArrayList<>(), (view1, item) -> {
            boolean serviceOrderCreated = false;
            if (mServiceOrder != null) {
                // A service order counts as created when getEntryWithoutPlate is above zero. For
                // example, a value of 0 with an empty plate leads to the plate-required warning
                // instead of opening the editor.
                serviceOrderCreated = mServiceOrder.getEntryWithoutPlate() > 0;
            }

            if (TextUtils.isEmpty(mPlate) && !serviceOrderCreated) {
                showSnackbar(mCoordinatorLayout, getString(R.string.message_vehicle_plate_required), Snackbar.LENGTH_LONG,
                                                                R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            } else {
                goToAddEditVehicleDamageActivity(item);
            }
        });
        mRecyclerViewVehicleDamage.setAdapter(mAdapter);
        mRecyclerViewVehicleDamage.addItemDecoration(new SpacesItemDecoration(3));

        mBinding.viewDamageSummary.setOnClickListener(view12 -> {
            // Computed before the asynchronous check so that both branches share the same test.
            final boolean isServiceOrderIdNotNull = mServiceOrder != null && mServiceOrder.getServiceOrderId() != null;

            if (!TextUtils.isEmpty(mPlate)) {
                // Disposing of the earlier check keeps repeated taps from delivering more than one
                // result.
                if (mSubscriber != null) mSubscriber.dispose();
                mSubscriber = mPresenter.checkVehicleDamageByPlate(mPlate).subscribe(isVehicleDamageNotNull -> {
                    // Checks run in this order: stored damage for the plate, then picture names
                    // saved in preferences, then a presenter query by service order id, and only
                    // then the no-damage message.
                    if (isVehicleDamageNotNull) {
                        goToVehicleDamageSummaryActivity();
                    } else if (!preferences.getVehicleDamagePictureNames().isEmpty()) {
                        goToVehicleDamageSummaryActivity();
                    } else if (isServiceOrderIdNotNull) {
                        mPresenter.checkVehicleDamageByServiceOrderId(mServiceOrder.getServiceOrderId());
                    } else {
                        showMessageNoVehicleDamage();
                    }
                });
            } else {
                // With no plate, either saved picture names or saved damage ids are enough to open
                // the summary.
                if (TextUtils.isEmpty(mPlate) && (!preferences.getVehicleDamagePictureNames().isEmpty() || !preferences.getVehicleDamageIds().isEmpty())) {
                    goToVehicleDamageSummaryActivity();
                } else if (isServiceOrderIdNotNull) {
                    mPresenter.checkVehicleDamageByServiceOrderId(mServiceOrder.getServiceOrderId());
                } else {
                    showSnackbar(mCoordinatorLayout, getString(R.string.message_vehicle_plate_required), Snackbar.LENGTH_LONG,
                            R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
                }
            }
        });

        // setInternalDamage stores this part and also makes the button visible.
        mBinding.internalDamage.setOnClickListener(v -> goToAddEditVehicleDamageActivity(mInternalDamage));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) return;

        // Once a presenter is held, it is kept across restarts. Any host that is neither the entry
        // nor the on-establishment activity is cast to the off-establishment activity.
        if (mPresenter == null) {
            if (getActivity() instanceof VehicleEntryActivity) {
                mPresenter = ((VehicleEntryActivity) getActivity()).getDamagePresenter();
            } else if (getActivity() instanceof VehicleOnEstablishmentActivity) {
                mPresenter = ((VehicleOnEstablishmentActivity) getActivity()).getDamagePresenter();
            } else {
                mPresenter = ((VehicleOffEstablishmentActivity) getActivity()).getDamagePresenter();
            }
        }

        // Reloads the parts on every start; addItems then replaces the grid contents.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the presenter's own subscriptions, and then the plate check, which is held here.
        if (mPresenter != null) mPresenter.clearSubscriptions();

        if (mSubscriber != null) mSubscriber.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so it no longer holds views that are gone.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentVehicleDamageBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void addItems(List<VehiclePart> vehicleDamageList) {
        mAdapter.addItems(vehicleDamageList);
    }

    @Override
    public void showEmptyView(boolean active) {
        // The empty view is shared, so its title is set here each time before it is shown.
        mBinding.contentEmptyView.textView3.setText(R.string.title_empty_view_vehicle_parts);
        mBinding.contentEmptyView.emptyView.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage() {
        // Stays on screen for 8000 ms, longer than LENGTH_LONG, and allows up to three lines of
        // text.
        final Snackbar snackbar = Snackbar.make(mCoordinatorLayout, R.string.go_to_initial, 8000);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);

        final View sbView = snackbar.getView();
        sbView.setBackgroundResource(R.drawable.snackbar_background_warning);
        final TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);
        final int color = getResources().getColor(R.color.colorPrimaryText);
        snackbar.setTextColor(color);
        snackbar.setActionTextColor(color);

        // From the entry activity the action only finishes the screen. From the on- and
        // off-establishment activities it goes to InitialActivity instead.
        snackbar.setAction(R.string.title_go, v -> {
            if (getActivity() == null) return;

            if (getActivity() instanceof VehicleEntryActivity) {
                getActivity().finish();
            } else if (getActivity() instanceof VehicleOnEstablishmentActivity || getActivity() instanceof VehicleOffEstablishmentActivity) {
                goToInitialActivity();
            }
        });

        snackbar.show();
    }

    @Override
    public void showMessageNoVehicleDamage() {
        showSnackbar(mCoordinatorLayout, getString(R.string.message_no_vehicle_damage), Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    @Override
    public void goToVehicleDamageSummaryActivity() {
        final Intent intent = new Intent(getActivity(), VehicleDamageSummaryActivity.class);
        // Plate and brand extras are added only when they are non-empty, so the summary screen
        // must handle their absence.
        if (!TextUtils.isEmpty(mPlate)) intent.putExtra("EXTRA_VEHICLE_PLATE", mPlate);
        if (!TextUtils.isEmpty(mBrandAndColor)) intent.putExtra("EXTRA_VEHICLE_BRAND_AND_COLOR", mBrandAndColor);
        // Added whenever a service order exists, even if its id is null.
        if (mServiceOrder != null) intent.putExtra("EXTRA_SERVICE_ORDER_ID", mServiceOrder.getServiceOrderId());
        startActivity(intent);
    }

    @Override
    public void setInternalDamage(VehiclePart vehicleDamage) {
        mInternalDamage = vehicleDamage;
        mBinding.internalDamage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(VehicleDamageContract.Presenter presenter) {
        // Fails at once on a null presenter instead of at the first call.
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehicleDamageContract.Presenter is null");
    }

    /**
     * Go to InitialActivity.
     */
    private void goToInitialActivity() {
        if(getActivity() == null) return;

        final Intent intent = new Intent(getActivity(), InitialActivity.class);
        // CLEAR_TOP removes activities above an existing InitialActivity, and finish closes this
        // host as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    private void goToAddEditVehicleDamageActivity(final VehiclePart item) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_VEHICLE_PART", item);
        bundle.putString("EXTRA_VEHICLE_PLATE", mPlate);
        // Unlike the summary intent, this one always carries the key, with an empty string when
        // there is no service order.
        bundle.putString("EXTRA_SERVICE_ORDER_ID", mServiceOrder != null ? mServiceOrder.getServiceOrderId() : "");
        startActivity(new Intent(getActivity(), AddEditVehicleDamageActivity.class).putExtras(bundle));
    }

    /**
     * Called by the host; it takes effect at the next tap because nothing here refreshes the view.
     */
    public void setPlate(String plate) {
        mPlate = plate;
    }

    public void setBrandAndColor(String brandAndColor) {
        mBrandAndColor = brandAndColor;
    }

    public void setServiceOrder(ServiceOrder serviceOrder) {
        mServiceOrder = serviceOrder;
    }
}

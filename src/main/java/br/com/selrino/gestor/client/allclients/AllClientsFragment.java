package br.com.selrino.gestor.client.allclients;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.client.ClientsAdapter;
import br.com.selrino.gestor.client.history.ClientHistoryActivity;
import br.com.selrino.gestor.databinding.FragmentAllClientsBinding;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Client picker of AllClientsActivity. A tap hands the client back to the screen that opened the
 * picker: its id goes into the client-created preferences, which the vehicle and service package
 * screens read when they resume, and the picker closes.
 *
 * The arguments come from AllClientsActivity: EXTRA_ONLY_ROTARY_CLIENTS limits the list to rotary
 * clients, and EXTRA_VEHICLE_HAS_PLATE tells whether the caller's vehicle already has a plate,
 * which is then added to the chosen client's vehicles when the caller binds it.
 */
public class AllClientsFragment extends BaseFragment implements AllClientsContract.View,
        ClientsAdapter.OnItemClickListener {

    public static final String EXTRA_VEHICLE_HAS_PLATE = "EXTRA_VEHICLE_HAS_PLATE";
    public static final String EXTRA_ONLY_ROTARY_CLIENTS = "EXTRA_ONLY_ROTARY_CLIENTS";
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    public static final String EXTRA_CLIENT_ID = "EXTRA_CLIENT_ID";

    private AllClientsContract.Presenter mPresenter;

    private FragmentAllClientsBinding mBinding;
    private ClientsAdapter mAdapter;

    private boolean mVehicleHasPlate;
    private boolean mOnlyRotaryClients;

    /**
     * The search item is shown only while the last load delivered clients.
     */
    private boolean mShowSearch;

    public static AllClientsFragment newInstance() {
        return new AllClientsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only fragment of its activity, so it always receives the search item.
        setHasOptionsMenu(true);

        // Without arguments both flags stay false: every client is listed and no plate is bound.
        if (getArguments() != null) {
            mVehicleHasPlate = getArguments().getBoolean(EXTRA_VEHICLE_HAS_PLATE, false);
            mOnlyRotaryClients = getArguments().getBoolean(EXTRA_ONLY_ROTARY_CLIENTS, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = mBinding.recyclerViewAllClients;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ClientsAdapter(getActivity(), new ArrayList<>(),
                mBinding.contentEmptyView.emptyView);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        // Tells the operator why clients of other types are missing from the list.
        mBinding.warningRotaryClients.setVisibility(mOnlyRotaryClients ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        // Without a presenter nothing can be loaded, so the host activity is closed instead.
        if (mPresenter == null) {
            getActivity().finish();
            return;
        }

        if (mAdapter.getItemCount() == 0) {
            showProgress(true);
        }

        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentAllClientsBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        prepareSearchItem(menu, mShowSearch, mAdapter);
    }

    @Override
    public void setPresenter(AllClientsContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "AllClientsContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean show) {
        if (mBinding == null) return;
        mBinding.contentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrHideSearchView() {
        if (getActivity() == null) return;

        mShowSearch = mAdapter.getItemCount() > 0;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void showEmptyView(boolean show) {
        if (mBinding == null) return;

        if (show && mAdapter.getItemCount() > 0) {
            mAdapter.addItems(new ArrayList<>());
        }

        mBinding.contentEmptyView.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * With EXTRA_ONLY_ROTARY_CLIENTS only rotary clients are kept. The presenter is told the same
     * flag by the activity, but only when the fragment is first created, so the list is filtered
     * here as well.
     */
    @Override
    public void addItems(List<Client> clients) {
        if (mBinding == null) return;

        List<Client> items = new ArrayList<>();
        for (Client client : clients) {
            if (!mOnlyRotaryClients || EnumClientType.ROTARY.equals(client.getEnumClientType())) {
                items.add(client);
            }
        }

        mAdapter.addItems(items);

        if (items.isEmpty()) {
            mBinding.contentEmptyView.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the client back and closes the picker. The caller reads the id from the client-created
     * preferences: with a plate on the caller's vehicle the client is marked as created with a
     * vehicle, so the caller adds that plate to the client when it binds the two.
     */
    @Override
    public void onItemClick(View view, Client client) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ActivityUtils.hideKeyboard(activity);

        CurrentUserSharedPreferences preferences = ((BaseActivity) activity).getUserPreferences();
        int state = mVehicleHasPlate
                ? CurrentUserSharedPreferences.CLIENT_IS_CREATED_VEHICLE
                : CurrentUserSharedPreferences.CLIENT_IS_CREATED_NO_VEHICLE;
        preferences.setClientCreated(client.getClientId(), state);

        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_CLIENT, client));
        activity.finish();
    }

    @Override
    public void onHistoryClick(View view, Client client) {
        startActivity(new Intent(getActivity(), ClientHistoryActivity.class)
                .putExtra(EXTRA_CLIENT_ID, client.getClientId()));
    }
}

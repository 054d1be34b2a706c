package br.com.selrino.gestor.client.clients;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.client.ClientsAdapter;
import br.com.selrino.gestor.client.addeditpostpaid.AddEditPostPaidClientActivity;
import br.com.selrino.gestor.client.addeditpostpaidwithservices.AddEditPostPaidClientWithServicesActivity;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.client.history.ClientHistoryActivity;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of ClientsActivity listing clients: the list, the search box, the loading and empty views,
 * and the taps on a row (edit screen) or its history icon (client history), both of which need the
 * permission to view client data. A subclass inflates its own layout, hands its views over through
 * keepViews, and gives access to its presenter.
 */
public abstract class ClientsTabFragment extends BaseFragment implements
        ClientsAdapter.OnItemClickListener {

    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    public static final String EXTRA_CLIENT_ID = "EXTRA_CLIENT_ID";

    /**
     * The views handed over by keepViews; all null once the view is destroyed.
     */
    private View mRoot;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private View mLoadingProgress;
    private ClientsAdapter mAdapter;
    private CoordinatorLayout mCoordinatorLayout;
    private EstablishmentCollection mCollection;
    private Snackbar mSnackbar;

    /**
     * Set by checkUserPermission once the collection is known. While false, a tap checks again
     * before showing the no-permission message.
     */
    private boolean mHasPermission;

    /**
     * The search item is shown only while the last load delivered clients.
     */
    private boolean mShowSearch;

    /**
     * Started for a result so the edit screens see ClientsActivity as their caller, as they do
     * when opened from its add button. The list itself is reloaded in onResume.
     */
    private final ActivityResultLauncher<Intent> mResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> Log.d(TAG, "Client screen closed with result " + result.getResultCode()));

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = mRecyclerView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter animates the empty view itself while a search is active.
        mAdapter = new ClientsAdapter(getActivity(), new ArrayList<>(), mEmptyView);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        // The host must be ClientsActivity, which owns the coordinator layout for snackbars.
        mCoordinatorLayout = ((ClientsActivity) getActivity()).getBinding().mainContent;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        // Without a presenter nothing can be loaded, so the host activity is closed instead.
        if (getPresenter() == null) {
            getActivity().finish();
            return;
        }

        // The spinner is shown only for the first load, so a reload does not flash over the rows.
        if (mAdapter.getItemCount() == 0) {
            showProgress(true);
        }

        getPresenter().start();

        showClientSavedMessage();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getPresenter() != null) {
            clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view callbacks below all use mRoot, so they must not run after this point.
        mRoot = null;
        mRecyclerView = null;
        mEmptyView = null;
        mLoadingProgress = null;
    }

    /**
     * Called by the subclass's getFragmentLayout with the views of the layout it inflated: its
     * root, the list, the empty view and the loading progress. Returns the root.
     */
    protected View keepViews(View root, RecyclerView recyclerView, View emptyView,
            View loadingProgress) {
        mRoot = root;
        mRecyclerView = recyclerView;
        mEmptyView = emptyView;
        mLoadingProgress = loadingProgress;
        return mRoot;
    }

    /**
     * The presenter set by the subclass's setPresenter, or null before it is set.
     */
    protected abstract BasePresenter getPresenter();

    /**
     * Disposes the presenter's running fetch; called only while getPresenter is not null.
     */
    protected abstract void clearSubscriptions();

    /**
     * Called only while this tab is the selected one, since ClientsActivity gives the options menu
     * to the current page. The search box filters this tab's rows.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        prepareSearchItem(menu, mShowSearch, mAdapter);
    }

    public void showProgress(boolean show) {
        if (mRoot == null) return;
        mLoadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showOrHideSearchView() {
        if (getActivity() == null) return;

        mShowSearch = mAdapter.getItemCount() > 0;
        // Rebuilds the menu so onPrepareOptionsMenu applies the new visibility.
        getActivity().invalidateOptionsMenu();
    }

    public void showEmptyView(boolean show) {
        if (mRoot == null) return;

        // An empty result leaves no rows from an earlier load under the empty message.
        if (show && mAdapter.getItemCount() > 0) {
            mAdapter.addItems(new ArrayList<>());
        }

        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void addItems(List<Client> clients) {
        if (mAdapter == null) return;
        mAdapter.addItems(clients);
    }

    @Override
    public void onItemClick(View view, Client client) {
        if (!hasPermission()) {
            showWarningMessage(getString(R.string.user_without_permission));
            return;
        }

        Class<? extends AppCompatActivity> editScreen = getEditScreen(client);
        if (editScreen == null) {
            showErrorMessage(getString(R.string.generic_error));
            return;
        }

        mResultLauncher.launch(new Intent(getActivity(), editScreen).putExtra(EXTRA_CLIENT, client));
    }

    @Override
    public void onHistoryClick(View view, Client client) {
        if (!hasPermission()) {
            showWarningMessage(getString(R.string.user_without_permission));
            return;
        }

        startActivity(new Intent(getActivity(), ClientHistoryActivity.class)
                .putExtra(EXTRA_CLIENT_ID, client.getClientId()));
    }

    /**
     * Reads the permission to view client data for the collection's user. It touches no view, so
     * it may run before the view exists.
     */
    public void checkUserPermission() {
        if (getActivity() == null || mCollection == null) {
            return;
        }

        CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();
        int restriction = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_CLIENT_DATA.getValue();
        mHasPermission = preferences.checkUserPermission(mCollection.getUser(), restriction);
    }

    /**
     * ClientsActivity may ask before this page is attached, when the preferences cannot be read
     * yet; the check is then repeated on the first tap.
     */
    private boolean hasPermission() {
        if (!mHasPermission) {
            checkUserPermission();
        }
        return mHasPermission;
    }

    public void setEstablishmentCollection(EstablishmentCollection collection) {
        mCollection = collection;
    }

    public void dismissSnackbar() {
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
        mSnackbar = null;
    }

    /**
     * A client saved on one of the edit screens leaves its id in the preferences. The message is
     * shown once and the state cleared, so no later screen binds that client by mistake.
     */
    private void showClientSavedMessage() {
        if (getActivity() == null) return;

        CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();
        if (preferences.thereIsClientCreated()) {
            mSnackbar = showSnackbar(mCoordinatorLayout, getString(R.string.client_save_success),
                    Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success, android.R.color.white);
            preferences.setClientCreated(null, 0);
        }
    }

    /**
     * Edit screen for each stored client type; null for a type that has no form.
     */
    static Class<? extends AppCompatActivity> getEditScreen(Client client) {
        EnumClientType clientType = client.getEnumClientType();

        if (EnumClientType.ROTARY.equals(clientType)) {
            return AddEditRotaryClientActivity.class;
        } else if (EnumClientType.RECURRENT.equals(clientType)) {
            return AddEditRecurringClientActivity.class;
        } else if (EnumClientType.POSTPAID.equals(clientType)) {
            return AddEditPostPaidClientActivity.class;
        } else if (EnumClientType.POSTPAID_WITH_SERVICES.equals(clientType)) {
            return AddEditPostPaidClientWithServicesActivity.class;
        }

        return null;
    }

    private void showWarningMessage(String message) {
        mSnackbar = showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    private void showErrorMessage(String message) {
        mSnackbar = showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error, android.R.color.white);
    }
}

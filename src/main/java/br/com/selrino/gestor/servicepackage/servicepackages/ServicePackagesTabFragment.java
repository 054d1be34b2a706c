package br.com.selrino.gestor.servicepackage.servicepackages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.ContentEmptyServicePackageViewBinding;
import br.com.selrino.gestor.databinding.ContentLoadingBinding;
import br.com.selrino.gestor.databinding.HeaderTotalRecordsBinding;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.servicepackage.addeditservicepackage.AddEditServicePackageActivity;
import br.com.selrino.gestor.utils.ClosedCashierListener;
import br.com.selrino.gestor.utils.HideOnScrollListener;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared code of the on-date and delayed tabs of ServicePackagesActivity. Subclasses inflate their
 * layout, hand its views over through setViews, and give access to their presenter.
 */
public abstract class ServicePackagesTabFragment extends BaseFragment implements
        ServicePackagesAdapter.OnItemClickListener {

    /**
     * True for the on-date tab: green bars and payments not marked as late. False for the delayed
     * tab: red bars and late payments.
     */
    private final boolean mOnDate;

    private View mRoot;
    private RecyclerView mRecyclerView;
    private HeaderTotalRecordsBinding mHeaderTotal;
    private ContentEmptyServicePackageViewBinding mContentEmptyView;
    private ContentLoadingBinding mContentLoading;
    private ServicePackagesAdapter mAdapter;
    private MaterialCardView mCardView;
    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Holds the cashier check. clear() in onStop drops it and keeps the container usable.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    /**
     * False until the cashier check answers, so a tap before then is treated as a closed cashier.
     */
    private boolean mHasPermission;

    /**
     * The search item is shown only while the last load delivered packages.
     */
    private boolean mShowSearch;

    protected ServicePackagesTabFragment(boolean onDate) {
        mOnDate = onDate;
    }

    /**
     * Called by the subclass from getFragmentLayout with the views of its freshly inflated layout.
     */
    protected void setViews(View root, RecyclerView recyclerView,
            HeaderTotalRecordsBinding headerTotal,
            ContentEmptyServicePackageViewBinding contentEmptyView,
            ContentLoadingBinding contentLoading) {
        mRoot = root;
        mRecyclerView = recyclerView;
        mHeaderTotal = headerTotal;
        mContentEmptyView = contentEmptyView;
        mContentLoading = contentLoading;
    }

    /**
     * The subclass's presenter, or null while none has been set.
     */
    protected abstract BasePresenter getPresenter();

    protected abstract Observable<Boolean> checkCashierPermission();

    protected abstract void clearPresenterSubscriptions();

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
        // Green bars when these packages are on date, red bars when they are late.
        mAdapter = new ServicePackagesAdapter(getActivity(), new ArrayList<>(),
                mContentEmptyView.emptyView, mOnDate);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        mCardView = mHeaderTotal.cardView;
        mCardView.setVisibility(View.GONE);

        // The host must be ServicePackagesActivity: it owns the coordinator layout for snackbars
        // and moves its add button with the scrolling of each tab.
        ServicePackagesActivity activity = (ServicePackagesActivity) getActivity();
        mCoordinatorLayout = activity.getBinding().mainContent;

        recyclerView.addOnScrollListener(new HideOnScrollListener(mCardView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                activity.handleFabBehavior(recyclerView, dy);
            }
        });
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

        if (mAdapter.getItemCount() == 0) {
            showProgress(true);
        }

        getPresenter().start();

        mSubscriber.add(checkCashierPermission()
                .subscribe(hasPermission -> mHasPermission = hasPermission,
                        throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    @Override
    public void onStop() {
        super.onStop();

        mSubscriber.clear();

        if (getPresenter() != null) {
            clearPresenterSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRoot = null;
        mRecyclerView = null;
        mHeaderTotal = null;
        mContentEmptyView = null;
        mContentLoading = null;
    }

    /**
     * Called only while this tab is the selected one, since ServicePackagesActivity gives the
     * options menu to the current page.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        prepareSearchItem(menu, mShowSearch, mAdapter);
    }

    public void showEmptyView(final boolean show) {
        if (mRoot == null) return;

        // An empty result leaves no rows or count from an earlier load under the empty message.
        if (show) {
            if (mAdapter.getItemCount() > 0) {
                mAdapter.addItems(new ArrayList<>());
            }
            mCardView.setVisibility(View.GONE);
        }

        mContentEmptyView.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void addItems(List<ClientInvoiceServiceContract> list) {
        if (mRoot == null) return;

        mAdapter.addItems(list);

        if (!list.isEmpty()) {
            mHeaderTotal.totalRecords.setText(String.valueOf(list.size()));
            mCardView.setVisibility(View.VISIBLE);
        }
    }

    public void setServices(SparseArray<String> services) {
        if (mAdapter == null) return;
        mAdapter.setServices(services);
    }

    public void showProgress(boolean show) {
        if (mRoot == null) return;
        mContentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showOrHideSearchView() {
        if (getActivity() == null) return;

        mShowSearch = mAdapter.getItemCount() > 0;
        // Rebuilds the menu so onPrepareOptionsMenu applies the new visibility.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Opens the package in the add/edit screen, which loads it by its contract id.
     */
    @Override
    public void onItemClick(View view, ClientInvoiceServiceContract item) {
        if (getActivity() == null) {
            return;
        }

        startActivity(new Intent(getActivity(), AddEditServicePackageActivity.class)
                .putExtra(AddEditServicePackageActivity.EXTRA_SERVICE_CONTRACT_ID,
                        item.getServiceContract().getServiceContractId()));
    }

    /**
     * The invoice icon: pays the package's open invoice. Paying needs an open cashier, and without
     * one the snackbar offers to open it.
     */
    @Override
    public void onItemClickView(View view, ClientInvoiceServiceContract item) {
        if (getActivity() == null) {
            return;
        }

        if (!mHasPermission) {
            showErrorMessageWithAction(getString(R.string.cashier_permission_error),
                    new ClosedCashierListener(getActivity(), true));
            return;
        }

        startActivity(new Intent(getActivity(), InvoicePaymentActivity.class)
                .putExtra(InvoicePaymentActivity.EXTRA_INVOICE_ID, item.getInvoice().getInvoiceId())
                .putExtra(InvoicePaymentActivity.EXTRA_IS_ON_DATE, mOnDate)
                .putExtra(InvoicePaymentActivity.EXTRA_SERVICE_CONTRACT_ID,
                        item.getServiceContract().getServiceContractId()));
    }

    private void showErrorMessageWithAction(String message, View.OnClickListener listener) {
        showSnackbarWithAction(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error, android.R.color.white,
                getString(R.string.title_open), listener);
    }
}

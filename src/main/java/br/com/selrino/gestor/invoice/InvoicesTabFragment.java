package br.com.selrino.gestor.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.HeaderTotalRecordsBinding;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.single.ClientInvoice;
import br.com.selrino.gestor.utils.ClosedCashierListener;
import br.com.selrino.gestor.utils.HideOnScrollListener;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The code shared by the on-date and late tabs of InvoicesActivity. A subclass inflates its own
 * layout, hands its views over through bind, and gives access to its presenter through the
 * abstract hooks.
 */
abstract class InvoicesTabFragment extends BaseFragment
        implements InvoicesAdapter.OnItemClickListener {

    /**
     * True for the on-date tab, false for the late one.
     */
    private final boolean mOnDate;

    /**
     * The views handed over by bind. mRoot is null until then and again after onDestroyView.
     */
    private View mRoot;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private HeaderTotalRecordsBinding mHeaderAmount;
    private View mLoadingView;

    private InvoicesAdapter mAdapter;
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
     * The search item is shown only while the last load delivered invoices.
     */
    private boolean mShowSearch;

    protected InvoicesTabFragment(boolean onDate) {
        mOnDate = onDate;
    }

    /**
     * Keeps the subclass's views for the shared code, and returns root for getFragmentLayout.
     */
    protected View bind(View root, RecyclerView recyclerView, View emptyView,
                        HeaderTotalRecordsBinding headerAmount, View loadingView) {
        mRoot = root;
        mRecyclerView = recyclerView;
        mEmptyView = emptyView;
        mHeaderAmount = headerAmount;
        mLoadingView = loadingView;
        return root;
    }

    /**
     * The subclass's presenter, null until setPresenter is called.
     */
    protected abstract BasePresenter getPresenter();

    /**
     * Called only when getPresenter is not null.
     */
    protected abstract void clearSubscriptions();

    /**
     * Called only when getPresenter is not null.
     */
    protected abstract Observable<Boolean> checkCashierPermission();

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
        // Green bars when these invoices are on date, red bars when they are late.
        mAdapter = new InvoicesAdapter(getActivity(), new ArrayList<>(),
                mEmptyView, mOnDate);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        mCardView = mHeaderAmount.cardView;
        mCardView.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new HideOnScrollListener(mCardView));

        // The host must be InvoicesActivity, which owns the coordinator layout for snackbars.
        mCoordinatorLayout = ((InvoicesActivity) getActivity()).getBinding().mainContent;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        // Without a presenter nothing can be loaded, so the host activity is closed instead.
        BasePresenter presenter = getPresenter();
        if (presenter == null) {
            getActivity().finish();
            return;
        }

        if (mAdapter.getItemCount() == 0) {
            showProgress(true);
        }

        presenter.start();

        mSubscriber.add(checkCashierPermission()
                .subscribe(hasPermission -> mHasPermission = hasPermission,
                        throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    @Override
    public void onStop() {
        super.onStop();

        mSubscriber.clear();

        if (getPresenter() != null) {
            clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRoot = null;
        mRecyclerView = null;
        mEmptyView = null;
        mHeaderAmount = null;
        mLoadingView = null;
    }

    /**
     * Called only while this tab is the selected one, since InvoicesActivity gives the options
     * menu to the current page.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        prepareSearchItem(menu, mShowSearch, mAdapter);
    }

    public void showProgress(boolean show) {
        if (mRoot == null) return;
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmptyView(boolean show) {
        if (mRoot == null) return;

        // An empty result leaves no rows or count from an earlier load under the empty message.
        if (show) {
            if (mAdapter.getItemCount() > 0) {
                mAdapter.addItems(new ArrayList<>());
            }
            mCardView.setVisibility(View.GONE);
        }

        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void addItems(List<ClientInvoice> items) {
        if (mRoot == null) return;

        mAdapter.addItems(items);

        mHeaderAmount.totalRecords.setText(String.valueOf(items.size()));
        mCardView.setVisibility(View.VISIBLE);
    }

    public void showOrHideSearchView() {
        if (getActivity() == null) return;

        mShowSearch = mAdapter.getItemCount() > 0;
        // Rebuilds the menu so onPrepareOptionsMenu applies the new visibility.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Paying needs an open cashier. Without one the snackbar offers to open it.
     */
    @Override
    public void onItemClick(View view, ClientInvoice clientInvoice) {
        if (getActivity() == null) {
            return;
        }

        if (!mHasPermission) {
            showErrorMessageWithAction(getString(R.string.cashier_permission_error),
                    new ClosedCashierListener(getActivity(), true));
            return;
        }

        startActivity(new Intent(getActivity(), InvoicePaymentActivity.class)
                .putExtra(InvoicePaymentActivity.EXTRA_INVOICE_ID, clientInvoice.getInvoice().getInvoiceId())
                .putExtra(InvoicePaymentActivity.EXTRA_IS_ON_DATE, mOnDate));
    }

    private void showErrorMessageWithAction(String message, View.OnClickListener listener) {
        showSnackbarWithAction(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error, android.R.color.white,
                getString(R.string.title_open), listener);
    }
}

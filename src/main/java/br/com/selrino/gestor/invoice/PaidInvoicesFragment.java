package br.com.selrino.gestor.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentPaidInvoicesBinding;
import br.com.selrino.gestor.invoice.lastpaid.LastPaidInvoiceActivity;
import br.com.selrino.gestor.model.single.ClientInvoice;

import com.google.android.material.card.MaterialCardView;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Third tab of InvoicesActivity: the paid invoices, newest payment first. Tapping a row opens the
 * paid invoice screen, where the receipt can be printed or sent and the payment method changed.
 */
public class PaidInvoicesFragment extends BaseFragment implements PaidInvoicesContract.View,
        InvoicesAdapter.OnItemClickListener {

    private PaidInvoicesContract.Presenter mPresenter;

    private FragmentPaidInvoicesBinding mBinding;
    private InvoicesAdapter mAdapter;
    private MaterialCardView mCardView;

    /**
     * The search item is shown only while the last load delivered invoices.
     */
    private boolean mShowSearch;

    /**
     * Starts true because the header card starts in place, not translated away.
     */
    private boolean mIsShown = true;

    public static PaidInvoicesFragment newInstance() {
        return new PaidInvoicesFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = mBinding.recyclerViewPaidInvoices;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Green bars: these invoices are settled.
        mAdapter = new InvoicesAdapter(getActivity(), new ArrayList<>(),
                mBinding.contentEmptyView.emptyView, true);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        mCardView = mBinding.headerAmount.cardView;
        mCardView.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleViewBehavior(recyclerView, dy);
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
        mBinding = FragmentPaidInvoicesBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    /**
     * Called only while this tab is the selected one, since InvoicesActivity gives the options
     * menu to the current page.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem == null) {
            return;
        }

        searchItem.setVisible(mShowSearch);

        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    mAdapter.getFilter().filter(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    mAdapter.getFilter().filter(newText);
                    return true;
                }
            });
        }
    }

    @Override
    public void setPresenter(PaidInvoicesContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "PaidInvoicesContract.Presenter is null");
    }

    @Override
    public void showProgress(final boolean active) {
        if (mBinding == null) return;
        mBinding.contentLoading.loadingProgress.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyView(final boolean show) {
        if (mBinding == null) return;

        // An empty result leaves no rows or count from an earlier load under the empty message.
        if (show) {
            if (mAdapter.getItemCount() > 0) {
                mAdapter.addItems(new ArrayList<>());
            }
            mCardView.setVisibility(View.GONE);
        }

        mBinding.contentEmptyView.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addItems(final List<ClientInvoice> lastPaidInvoices) {
        if (mBinding == null) return;

        mAdapter.addItems(lastPaidInvoices);

        mBinding.headerAmount.totalRecords.setText(String.valueOf(lastPaidInvoices.size()));
        mCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrHideSearchView() {
        if (getActivity() == null) return;

        mShowSearch = mAdapter.getItemCount() > 0;
        // Rebuilds the menu so onPrepareOptionsMenu applies the new visibility.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Opens the paid invoice screen with the tapped invoice, the one that screen reads under
     * EXTRA_LAST_PAID_INVOICE.
     */
    @Override
    public void onItemClick(View view, ClientInvoice clientInvoice) {
        if (getActivity() == null) {
            return;
        }

        startActivity(new Intent(getActivity(), LastPaidInvoiceActivity.class)
                .putExtra(LastPaidInvoiceActivity.EXTRA_LAST_PAID_INVOICE, clientInvoice.getInvoice()));
    }

    private void handleViewBehavior(RecyclerView recyclerView, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // The header hides only while scrolling down past the fourth row. Any other scroll
            // shows it.
            if (layoutManager.findLastVisibleItemPosition() > 3 && dy > 0) {
                hideView();
            } else {
                showView();
            }
        }
    }

    private void showView() {
        if (mIsShown) {
            return;
        }

        mIsShown = true;

        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        mCardView.animate()
                .setDuration(duration)
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();
    }

    private void hideView() {
        if (!mIsShown) {
            return;
        }

        mIsShown = false;

        int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mCardView.animate()
                .setDuration(duration)
                .translationY(-mCardView.getBottom())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(null)
                .start();
    }
}

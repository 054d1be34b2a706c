package br.com.selrino.gestor.invoice;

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
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentPaidInvoicesBinding;
import br.com.selrino.gestor.invoice.lastpaid.LastPaidInvoiceActivity;
import br.com.selrino.gestor.model.single.ClientInvoice;
import br.com.selrino.gestor.utils.HideOnScrollListener;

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

        recyclerView.addOnScrollListener(new HideOnScrollListener(mCardView));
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
        prepareSearchItem(menu, mShowSearch, mAdapter);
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
}

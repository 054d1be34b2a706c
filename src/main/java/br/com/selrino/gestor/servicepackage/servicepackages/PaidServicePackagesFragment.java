package br.com.selrino.gestor.servicepackage.servicepackages;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentPaidServicePackageBinding;
import br.com.selrino.gestor.invoice.lastpaid.LastPaidInvoiceActivity;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.utils.HideOnScrollListener;

import com.google.android.material.card.MaterialCardView;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Third tab of ServicePackagesActivity: packages whose invoice is paid, newest payment first.
 * Tapping a row opens the paid invoice screen for the package's invoice, where the receipt, with
 * the package's services, can be printed or sent and the payment method changed.
 */
public class PaidServicePackagesFragment extends BaseFragment implements
        PaidServicePackagesContract.View, ServicePackagesAdapter.OnItemClickListener {

    private PaidServicePackagesContract.Presenter mPresenter;

    private FragmentPaidServicePackageBinding mBinding;
    private ServicePackagesAdapter mAdapter;
    private MaterialCardView mCardView;

    /**
     * The search item is shown only while the last load delivered packages.
     */
    private boolean mShowSearch;

    public static PaidServicePackagesFragment newInstance() {
        return new PaidServicePackagesFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = mBinding.recyclerViewPaidServicePackage;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Green bars: these packages are settled.
        mAdapter = new ServicePackagesAdapter(getActivity(), new ArrayList<>(),
                mBinding.contentEmptyView.emptyView, true);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        mCardView = mBinding.headerTotal.cardView;
        mCardView.setVisibility(View.GONE);

        // The host must be ServicePackagesActivity, which moves its add button with the scrolling
        // of each tab.
        ServicePackagesActivity activity = (ServicePackagesActivity) getActivity();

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
        mBinding = FragmentPaidServicePackageBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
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

    @Override
    public void setPresenter(PaidServicePackagesContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "PaidServicePackagesContract.Presenter is null");
    }

    @Override
    public void showEmptyView(boolean b) {
        if (mBinding == null) return;

        // An empty result leaves no rows or count from an earlier load under the empty message.
        if (b) {
            if (mAdapter.getItemCount() > 0) {
                mAdapter.addItems(new ArrayList<>());
            }
            mCardView.setVisibility(View.GONE);
        }

        mBinding.contentEmptyView.emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addItems(List<ClientInvoiceServiceContract> items) {
        if (mBinding == null) return;

        mAdapter.addItems(items);

        if (!items.isEmpty()) {
            mBinding.headerTotal.totalRecords.setText(String.valueOf(items.size()));
            mCardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setServices(SparseArray<String> services) {
        if (mAdapter == null) return;
        mAdapter.setServices(services);
    }

    @Override
    public void showProgress(boolean b) {
        if (mBinding == null) return;
        mBinding.contentLoading.loadingProgress.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrHideSearchView() {
        if (getActivity() == null) return;

        mShowSearch = mAdapter.getItemCount() > 0;
        // Rebuilds the menu so onPrepareOptionsMenu applies the new visibility.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Opens the paid invoice screen with the package's invoice. The invoice carries its contract
     * id, so that screen lists the package's services in the receipt.
     */
    @Override
    public void onItemClick(View view, ClientInvoiceServiceContract item) {
        if (getActivity() == null) {
            return;
        }

        startActivity(new Intent(getActivity(), LastPaidInvoiceActivity.class)
                .putExtra(LastPaidInvoiceActivity.EXTRA_LAST_PAID_INVOICE, item.getInvoice()));
    }

    /**
     * The adapter shows the invoice icon only for open invoices, which this tab does not list; a
     * tap on it is taken as a tap on the row.
     */
    @Override
    public void onItemClickView(View view, ClientInvoiceServiceContract item) {
        onItemClick(view, item);
    }
}

/*
 * Builds the tab of on-date invoices from InvoicesTabFragment by supplying its own layout and
 * presenter. Passing true to the base makes the shared code treat every invoice here as on date.
 * getFragmentLayout inflates the binding and passes its views to bind, which keeps them for the
 * shared lifecycle code. setPresenter has to run before onResume, or the base closes the host
 * activity.
 */
package br.com.selrino.gestor.invoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.FragmentInvoicesOnDateBinding;

import io.reactivex.Observable;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * First tab of InvoicesActivity: the invoices still within their due date. Tapping a row opens the
 * payment screen for that invoice, which needs an open cashier.
 */
public class InvoicesOnDateFragment extends InvoicesTabFragment
        implements InvoicesOnDateContract.View {

    private InvoicesOnDateContract.Presenter mPresenter;

    public InvoicesOnDateFragment() {
        // True gives green bars in the adapter and sends EXTRA_IS_ON_DATE true to the payment
        // screen.
        super(true);
    }

    public static InvoicesOnDateFragment newInstance() {
        return new InvoicesOnDateFragment();
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        FragmentInvoicesOnDateBinding binding =
                FragmentInvoicesOnDateBinding.inflate(inflater, container, false);
        // bind returns the same root, so the inflated layout becomes this fragment's view.
        return bind(binding.getRoot(),
                binding.recyclerViewClientsOnDate, binding.contentEmptyViewClient.emptyView,
                binding.headerAmount, binding.contentLoading.loadingProgress);
    }

    @Override
    public void setPresenter(InvoicesOnDateContract.Presenter presenter) {
        // requireNonNull throws on null, so getPresenter stays null only until this call.
        mPresenter = ObjectHelper.requireNonNull(presenter, "InvoicesOnDateContract.Presenter is null");
    }

    @Override
    protected BasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void clearSubscriptions() {
        mPresenter.clearSubscriptions();
    }

    @Override
    protected Observable<Boolean> checkCashierPermission() {
        return mPresenter.checkCashierPermission();
    }
}

/*
 * Builds the tab of late invoices from InvoicesTabFragment by supplying its own layout and
 * presenter. Passing false to the base makes the shared code treat every invoice here as late.
 * getFragmentLayout inflates the binding and passes its views to bind, which keeps them for the
 * shared lifecycle code. setPresenter has to run before onResume, or the base closes the host
 * activity.
 */
package br.com.selrino.gestor.invoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.FragmentInvoicesOffDateBinding;

import io.reactivex.Observable;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * Second tab of InvoicesActivity: the invoices past their due date. Tapping a row opens the
 * payment screen for that invoice, marked as late, which needs an open cashier.
 */
public class InvoicesOffDateFragment extends InvoicesTabFragment
        implements InvoicesOffDateContract.View {

    private InvoicesOffDateContract.Presenter mPresenter;

    public InvoicesOffDateFragment() {
        // False gives red bars in the adapter and sends EXTRA_IS_ON_DATE false to the payment
        // screen.
        super(false);
    }

    public static InvoicesOffDateFragment newInstance() {
        return new InvoicesOffDateFragment();
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        FragmentInvoicesOffDateBinding binding =
                FragmentInvoicesOffDateBinding.inflate(inflater, container, false);
        // bind returns the same root, so the inflated layout becomes this fragment's view.
        return bind(binding.getRoot(),
                binding.recyclerViewClientsOffDate, binding.contentEmptyView.emptyView,
                binding.headerAmount, binding.contentLoading.loadingProgress);
    }

    @Override
    public void setPresenter(InvoicesOffDateContract.Presenter presenter) {
        // requireNonNull throws on null, so getPresenter stays null only until this call.
        mPresenter = ObjectHelper.requireNonNull(presenter, "InvoicesOffDateContract.Presenter is null");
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

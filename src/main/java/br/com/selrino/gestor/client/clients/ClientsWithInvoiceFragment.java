package br.com.selrino.gestor.client.clients;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.FragmentRecurringClientsBinding;

import io.reactivex.internal.functions.ObjectHelper;

/**
 * First tab of ClientsActivity: the clients that have invoices (recurring and post-paid). Tapping
 * a row opens the edit screen of the client's type, and the history icon opens the client's
 * history. Both need the permission to view client data.
 */
public class ClientsWithInvoiceFragment extends ClientsTabFragment implements
        ClientsWithInvoiceContract.View {

    private ClientsWithInvoiceContract.Presenter mPresenter;

    public static ClientsWithInvoiceFragment newInstance() {
        return new ClientsWithInvoiceFragment();
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        FragmentRecurringClientsBinding binding =
                FragmentRecurringClientsBinding.inflate(inflater, container, false);
        return keepViews(binding.getRoot(), binding.recyclerViewPostPaidClients,
                binding.contentEmptyView.emptyView, binding.contentLoading.loadingProgress);
    }

    @Override
    public void setPresenter(ClientsWithInvoiceContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "ClientsWithInvoiceContract.Presenter is null");
    }

    @Override
    protected BasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void clearSubscriptions() {
        mPresenter.clearSubscriptions();
    }
}

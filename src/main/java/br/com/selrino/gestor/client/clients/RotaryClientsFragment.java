package br.com.selrino.gestor.client.clients;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.FragmentRotaryClientsBinding;

import io.reactivex.internal.functions.ObjectHelper;

/**
 * Second tab of ClientsActivity: the rotary clients. Tapping a row opens the rotary edit screen,
 * and the history icon opens the client's history. Both need the permission to view client data.
 */
public class RotaryClientsFragment extends ClientsTabFragment implements
        RotaryClientsContract.View {

    private RotaryClientsContract.Presenter mPresenter;

    public static RotaryClientsFragment newInstance() {
        return new RotaryClientsFragment();
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        FragmentRotaryClientsBinding binding =
                FragmentRotaryClientsBinding.inflate(inflater, container, false);
        return keepViews(binding.getRoot(), binding.recyclerViewRotaryClients,
                binding.contentEmptyView.emptyView, binding.contentLoading.loadingProgress);
    }

    @Override
    public void setPresenter(RotaryClientsContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "RotaryClientsContract.Presenter is null");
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

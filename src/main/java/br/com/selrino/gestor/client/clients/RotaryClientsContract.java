/*
 * Declares the view and presenter pair for the rotary client list: the view shows items, progress,
 * an empty state and search, and the presenter adds subscription cleanup to BasePresenter.
 */
package br.com.selrino.gestor.client.clients;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;

import java.util.List;

public interface RotaryClientsContract {
    interface View extends BaseView<Presenter> {
        void addItems(List<Client> items);
        void showOrHideSearchView();
        void showEmptyView(boolean flag);
        void showProgress(boolean flag);
    }

    interface Presenter extends BasePresenter {
        void clearSubscriptions();
    }
}

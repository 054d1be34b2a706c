/*
 * Contract for the clients-with-invoice tab: the view offers progress, search, empty-state and
 * list updates, and the presenter adds only subscription cleanup to BasePresenter.
 */
package br.com.selrino.gestor.client.clients;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;

import java.util.List;

public interface ClientsWithInvoiceContract {

  interface View extends BaseView<Presenter> {

    void showProgress(boolean show);

    void showOrHideSearchView();

    void showEmptyView(boolean show);

    void addItems(List<Client> clients);
  }

  interface Presenter extends BasePresenter {
    void clearSubscriptions();
  }
}

/*
 * Defines what the all-clients screen and its presenter offer each other: the view operations the
 * presenter calls after a client load, and the presenter's subscription cleanup and
 * establishment-and-settings lookup.
 */
package br.com.selrino.gestor.client.allclients;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

import java.util.List;

public interface AllClientsContract {

  interface View extends BaseView<Presenter> {

    void showProgress(boolean show);

    void showOrHideSearchView();

    void showEmptyView(boolean show);

    void addItems(List<Client> clients);
  }

  interface Presenter extends BasePresenter {
    void clearSubscriptions();

    Observable<EstablishmentCollection> callInitialVerifications();
  }
}

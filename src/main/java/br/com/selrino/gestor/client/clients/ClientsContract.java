/*
 * Package-private contract for the clients screen: the view adds nothing to BaseView, and the
 * presenter adds only the initial user, establishment and settings lookup.
 */
package br.com.selrino.gestor.client.clients;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

interface ClientsContract {

  interface View extends BaseView<Presenter> {}

  interface Presenter extends BasePresenter {
    Observable<EstablishmentCollection> callInitialVerifications();
  }
}

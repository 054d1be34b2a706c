/*
 * Contract between the invoices screen and its presenter, which supplies the establishment data
 * for the initial verifications.
 */
package br.com.selrino.gestor.invoice;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

public interface InvoicesContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {

        Observable<EstablishmentCollection> callInitialVerifications();
    }
}

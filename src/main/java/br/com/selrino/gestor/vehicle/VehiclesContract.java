/*
 * Defines the contract between the vehicles screen and its presenter. The view adds nothing to
 * BaseView, while the presenter prints the service-order list for either tab and supplies the
 * initial verification results and the current user.
 */
package br.com.selrino.gestor.vehicle;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

public interface VehiclesContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void formatAllInServiceOrdersAndPrint(String userName) throws Exception;

        void formatAllNotInServiceOrdersAndPrint(User user);

        Observable<EstablishmentCollection> callInitialVerifications();

        User getCurrentUser();
    }
}

/*
 * Defines the contract between the establishment screen and its presenter: the view exposes
 * progress, messages and navigation, while the presenter opens a session for a chosen
 * establishment and lets the view cancel pending work.
 */
package br.com.selrino.gestor.establishment;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Establishment;

public interface EstablishmentsContract {

    interface View extends BaseView<Presenter> {
        void showProgress(boolean show);

        void goToInitialActivity(boolean loggedWithSuccess);

        void showErrorMessage(String errorMessage, String errorCode);

        void showWarningMessage(String message);
    }

    interface Presenter extends BasePresenter{
        void openSession(Establishment establishment, int userId, String openDateTime);

        void clearSubscriptions();

        void fetchCurrentUserAndOpenSession(Establishment establishment);
    }

}

/*
 * Defines the login screen's view and presenter pair. The view exposes progress, messages, dialogs
 * and navigation to establishments or the initial screen, and the presenter covers authentication,
 * session opening, migration from an old user id, password redefinition and subscription cleanup.
 */
package br.com.selrino.gestor.login;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.Session;

import java.util.List;
import java.util.Map;

public interface LoginContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean show);

        /**
         * The error code is passed along with the message.
         */
        void showErrorMessage(String message, String errorCode);

        void showSuccessMessage(String message);

        void showAuthenticationError();

        void goToEstablishmentsActivity(List<Establishment> establishments);

        void goToInitialActivity(Session session);

        void checkUserLogged(boolean isLogged);

        void showWarningMessageDialog();

        void clearOldUserId();

        void createRedefinePasswordDialog();

        void dismissMigrationDialog();
    }

    interface Presenter extends BasePresenter {

        void authenticateUser(String username, String password, String dateTime);

        void openSession(Session session);

        void checkUserLogged();

        void migrateOldSystem(Integer oldUserId);

        void redefinePassword(Map<String, String> accessData);

        /**
         * Overload taking only the email, beside the map-based variant.
         */
        void redefinePassword(String email);

        /**
         * Lets the view release the presenter's pending subscriptions.
         */
        void clearSubscriptions();
    }
}

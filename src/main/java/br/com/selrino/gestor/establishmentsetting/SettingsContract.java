/*
 * Defines the contract between the settings activity and its presenter: the view shows progress, a
 * success message or an error text, and the presenter loads initial data, sends a report and
 * cancels pending work.
 */
package br.com.selrino.gestor.establishmentsetting;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

public interface SettingsContract {

    interface View extends BaseView<Presenter> {

        void showErrorMessage(String errorMessage);

        void showProgress(boolean active);

        void showSuccessMessage();
    }

    interface Presenter extends BasePresenter {

        void sendReport(int userId, int establishmentId, String report);

        Observable<EstablishmentCollection> callInitialVerifications();

        void clearSubscriptions();
    }
}

/*
 * Pairs the service packages screen with a presenter whose callInitialVerifications emits the
 * establishment data that ServicePackagesActivity subscribes to in onCreate.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.EstablishmentCollection;

import io.reactivex.Observable;

public interface ServicePackagesContract {

	interface View extends BaseView<ServicePackagesContract.Presenter> {

	}

	interface Presenter extends BasePresenter {

		Observable<EstablishmentCollection> callInitialVerifications();

		void clearSubscriptions();
	}
}

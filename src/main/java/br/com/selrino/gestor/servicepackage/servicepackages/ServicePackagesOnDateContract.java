/*
 * Declares what the on-date tab's view and presenter provide. The view takes the item list and a
 * services map and toggles the empty view, progress and search, while the presenter reports
 * cashier permission as an Observable of Boolean.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import android.util.SparseArray;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;

import io.reactivex.Observable;

import java.util.List;

public interface ServicePackagesOnDateContract {

	interface View extends BaseView<Presenter> {
		void showEmptyView(final boolean show);

		void addItems(List<ClientInvoiceServiceContract> list);

		void setServices(SparseArray<String> services);

		void showProgress(boolean show);

		void showOrHideSearchView();
	}

	interface Presenter extends BasePresenter {
		Observable<Boolean> checkCashierPermission();

		void clearSubscriptions();
	}
}

/*
 * Declares both sides of the delayed service packages screen. The view takes the item list,
 * per-position service summaries, and progress, empty-state and search toggles; the presenter also
 * reports whether the current cashier is open.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import android.util.SparseArray;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;

import io.reactivex.Observable;

import java.util.List;

public interface DelayedServicePackagesContract {

    interface View extends BaseView<Presenter> {
        void setServices(SparseArray<String> services);
        void addItems(List<ClientInvoiceServiceContract> items);
        void showOrHideSearchView();
        void showProgress(boolean b);
        void showEmptyView(boolean b);
    }

    interface Presenter extends BasePresenter {
        Observable<Boolean> checkCashierPermission();
        void clearSubscriptions();
    }
}

/*
 * Contract for the on-date tab: the view shows progress, the empty state and rows, and the
 * presenter can cancel its loads and check cashier permission.
 */
package br.com.selrino.gestor.invoice;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.ClientInvoice;

import io.reactivex.Observable;

import java.util.List;

public interface InvoicesOnDateContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean show);

        void showEmptyView(boolean show);

        void addItems(List<ClientInvoice> items);

        void showOrHideSearchView();
    }

    interface Presenter extends BasePresenter {

        /**
         * Cancels pending loads while keeping the presenter able to start new ones.
         */
        void clearSubscriptions();

        Observable<Boolean> checkCashierPermission();
    }
}

/*
 * Defines the view and presenter pair for the paid-invoices list. The presenter reports progress,
 * an empty state or loaded items to the view, and clearSubscriptions drops its pending work.
 */
package br.com.selrino.gestor.invoice;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.ClientInvoice;

import java.util.List;

public interface PaidInvoicesContract {

    interface View extends BaseView<Presenter> {

        void showProgress(final boolean active);

        void showEmptyView(final boolean show);

        void addItems(final List<ClientInvoice> lastPaidInvoices);

        void showOrHideSearchView();
    }

    interface Presenter extends BasePresenter {

        void clearSubscriptions();
    }
}

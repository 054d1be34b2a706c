/*
 * Pairs the transaction list view, which receives the rows with a record count and a total amount,
 * with a presenter that can drop its subscriptions and print a transaction either as regular
 * output or as text.
 */
package br.com.selrino.gestor.transaction;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.single.TransactionCategoryPayment;
import br.com.selrino.gestor.myprinter.PrintOutTransaction;

import java.util.List;

public interface TransactionsContract {

    interface View extends BaseView<Presenter> {

        void setTransactionsList(List<TransactionCategoryPayment> transactions,
                                        int count, double amount);
    }

    interface Presenter extends BasePresenter {

        void clearSubscriptions();

        void print(PrintOutTransaction printOutTransaction);

        void printText(PrintOutTransaction printOutTransaction);
    }
}

/*
 * Loads the transaction list for its view and forwards print requests to a printer helper. start
 * runs the helper's transaction query on a new thread and hands its transactions, count and total
 * to the view on the main thread. clearSubscriptions disposes the subscription that start created.
 * A PrinterHelper must be passed through setPrinterHelper before print or printText is called,
 * since the constructor never sets one.
 */
package br.com.selrino.gestor.transaction;

import android.util.Log;

import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.myprinter.PrintOutTransaction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

/**
 * Listens to user actions from the UI, retrieves the data and updates the
 * UI as required.
 */

public class TransactionsPresenter implements TransactionsContract.Presenter {

    private final TransactionsContract.View mView;
    private final TransactionHelper mTransactionHelper;
    private final CashierHelper mCashierHelper;

    private Disposable mSubscriber;
    private PrinterHelper mPrinterHelper;

    public TransactionsPresenter(TransactionsContract.View view,
                                 TransactionHelper transactionHelper,
                                 CashierHelper cashierHelper) {
        // Only the view is null-checked (ObjectHelper throws a NullPointerException with this
        // message); the helpers are stored as given.
        mView = ObjectHelper.requireNonNull(view, "TransactionsContract.View is null");
        mTransactionHelper = transactionHelper;
        mCashierHelper = cashierHelper;

        // Registers this presenter with the view so the view can call back into it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Query errors are only logged, so on failure the view keeps its previous list and is not
        // told.
        mSubscriber = this.makeObservable(mTransactionHelper.getTransactionsNoFeeTypeTransaction())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        payment -> mView.setTransactionsList(payment.getTransactions(), payment.getCount(), payment.getTotal()),
                        t -> Log.d("TAG", "Error reading from the database", t)
                );
    }

    @Override
    public void print(PrintOutTransaction printOutTransaction) {
        mPrinterHelper.printTransaction(printOutTransaction);
    }

    @Override
    public void printText(PrintOutTransaction printOutTransaction) {
        // The transaction helper turns the printout into plain text, and that text is sent instead
        // of the structured printout used by print.
        String text = mTransactionHelper
                .formatTransactionToPrintText(printOutTransaction);
        mPrinterHelper.printText(text);
    }

    @Override
    public void clearSubscriptions() {
        // The null check covers a call made before start has ever run.
        if (mSubscriber != null) mSubscriber.dispose();
    }

    public void setPrinterHelper(PrinterHelper printerHelper) {
        mPrinterHelper = printerHelper;
    }
}

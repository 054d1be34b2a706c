/*
 * Loads, for the on-date tab, the clients that the invoice helper's on-date query returns for the
 * start of today. It hands them to the view on the main thread. The constructor requires a
 * non-null view and registers itself on it. Each load's subscription joins one
 * CompositeDisposable, which clearSubscriptions empties. checkCashierPermission reports whether a
 * current cashier exists and is open.
 */
package br.com.selrino.gestor.invoice;

import android.util.Log;

import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.InvoiceHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.utils.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public class InvoicesOnDatePresenter implements InvoicesOnDateContract.Presenter {

    private final InvoicesOnDateContract.View mView;
    private final InvoiceHelper mInvoiceHelper;
    private final CashierHelper mCashierHelper;
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public InvoicesOnDatePresenter(InvoicesOnDateContract.View view,
                                   InvoiceHelper invoiceHelper,
                                   CashierHelper cashierHelper) {
        // A null view fails here with this message, so the fragment must exist before this
        // presenter is constructed.
        mView = ObjectHelper.requireNonNull(view, "InvoicesOnDateContract.View is null");
        mInvoiceHelper = invoiceHelper;
        mCashierHelper = cashierHelper;
        // Registers with the view so the fragment can call start and checkCashierPermission.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchAllClientsWithInvoiceOnDate();
    }

    private void fetchAllClientsWithInvoiceOnDate() {
        DateTime currentDateTime = DateTimeUtil.getCurrentDateTime();
        // Dropping the time of day sends the start of today to the query; 09:10 becomes 00:00.
        currentDateTime = currentDateTime.withTime(0, 0, 0, 0);
        String stringDate = currentDateTime.toString(DateTimeUtil.getDateTimeFormatter());

        // Runs the query off the main thread and delivers rows on it. Keeping the disposable lets
        // clearSubscriptions stop a load that is still running.
        mSubscriber.add(makeObservable(mInvoiceHelper.getAllClientsWithInvoiceOnDate(stringDate))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Both indicators are reset first; the empty view comes back only for an empty
                    // result.
                    mView.showProgress(false);
                    mView.showEmptyView(false);
                    if (!data.isEmpty()) {
                        mView.addItems(data);
                    } else {
                        mView.showEmptyView(true);
                    }

                    // Runs for empty and non-empty data so the search view matches the current
                    // list.
                    mView.showOrHideSearchView();
                }, throwable -> {
                    // A failed read hides progress and shows the empty state, leaving any earlier
                    // rows in the adapter.
                    Log.d("TAG", "Error reading from the database", throwable);
                    mView.showProgress(false);
                    mView.showEmptyView(true);
                }));
    }

    @Override
    public void clearSubscriptions() {
        // Clears without disposing the container, so later calls to start still register their
        // loads.
        mSubscriber.clear();
    }

    @Override
    public Observable<Boolean> checkCashierPermission() {
        // No scheduler is applied, so the cashier lookup runs on the subscriber's thread. An
        // exception from call() goes to onError, and a single value is emitted without completion.
        return Observable.create(emitter -> {
            Callable<Cashier> callable = mCashierHelper.getCurrentCashier();
            Cashier cashier = callable.call();
            // Permission requires an existing cashier that is not closed; a null cashier yields
            // false.
            boolean hasPermission = cashier != null && !cashier.isClosed();
            emitter.onNext(hasPermission);
        });
    }
}

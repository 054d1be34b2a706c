/*
 * Reads every paid invoice through InvoiceHelper on a new thread and pushes the outcome to the
 * view on the main thread. start triggers the load, and its subscription is kept in a
 * CompositeDisposable so clearSubscriptions can drop it when the view no longer wants results.
 */
package br.com.selrino.gestor.invoice;

import android.util.Log;

import br.com.selrino.gestor.helpers.InvoiceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

public class PaidInvoicesPresenter implements PaidInvoicesContract.Presenter {

    private final InvoiceHelper mInvoiceHelper;

    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    private final PaidInvoicesContract.View mView;

    PaidInvoicesPresenter(PaidInvoicesContract.View view,
                          InvoiceHelper invoiceHelper) {
        this.mView = ObjectHelper.requireNonNull(view, "PaidInvoicesContract.View is null");
        this.mInvoiceHelper = invoiceHelper;
         this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchAllPaidInvoices();
    }

    private void fetchAllPaidInvoices() {

        mSubscriber.add(makeObservable(mInvoiceHelper.getAllPaidInvoices())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            mView.showProgress(false);

                            // The empty view is reset before deciding, so an empty state from an
                            // earlier load does not stay visible when items arrive.
                            mView.showEmptyView(false);

                            // A null list is treated like an empty one: both show the empty view
                            // instead of calling addItems.
                            if (list != null
                                    && !list.isEmpty()) {

                                mView.addItems(list);

                            } else { // Not found, so show the empty list

                                mView.showEmptyView(true);
                            }

                            mView.showOrHideSearchView();

                        }, throwable -> {
                            // Fires when errors occur, of course
                            Log.d("TAG", "Error reading from the database", throwable);

                            mView.showProgress(false);

                            mView.showEmptyView(true); // Notify the user of the error
                        }
                )
        );
    }

    @Override
    public void clearSubscriptions() {
        // clear disposes the running load but, unlike dispose, leaves the container usable, so a
        // later start can add a new subscription.
        mSubscriber.clear();
    }
}

/*
 * Loads rotary clients through the helper on a new background thread and, on the Android main
 * thread, updates the view's progress, empty state, items and search view. start is the only path
 * into the load. The subscription is kept so clearSubscriptions can dispose it. Unlike the invoice
 * presenter, it keeps no copy of the list and does not sort it.
 */
package br.com.selrino.gestor.client.clients;

import android.util.Log;

import androidx.annotation.NonNull;

import br.com.selrino.gestor.helpers.ClientHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

public class RotaryClientsPresenter implements RotaryClientsContract.Presenter {

    @NonNull
    private final RotaryClientsContract.View mView;
    @NonNull
    private final ClientHelper mClientHelper;

    /**
     * Null until start runs, which is why clearSubscriptions checks it before disposing.
     */
    private Disposable mSubscriber;

    public RotaryClientsPresenter(@NonNull RotaryClientsContract.View view, @NonNull ClientHelper clientHelper) {
        mView = ObjectHelper.requireNonNull(view, "RecurringClientsContract.View is null");
        mClientHelper = clientHelper;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchRotaryClients();
    }

    @Override
    public void clearSubscriptions() {
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }

    private void fetchRotaryClients() {
        mSubscriber = makeObservable(mClientHelper.getRotaryClients())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clients -> {
                    mView.showProgress(false);
                    // The empty view is reset first; only a null or empty result turns it back on.
                    mView.showEmptyView(false);

                    if (clients == null || clients.isEmpty()) {
                        mView.showEmptyView(true);
                    } else {
                        mView.addItems(clients);
                    }

                    mView.showOrHideSearchView();
                }, throwable -> {
                    // A failure is logged and shown as an empty screen; the view's items and the
                    // search view are left as they were.
                    Log.d("TAG", "Error reading from the database", throwable);
                    mView.showProgress(false);
                    mView.showEmptyView(true);
                });
    }
}

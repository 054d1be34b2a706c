/*
 * Loads clients from the helper on a new background thread, delivers them on the Android main
 * thread, and drives the view's progress, empty state, item list and search view from the result.
 * start triggers the load, and the delivered list is kept in mClients. The two filter methods
 * later split that cached list into post-paid and non-post-paid subsets without reloading, so they
 * show only the empty view until a load has succeeded. clearSubscriptions disposes the current
 * load so a late result is not delivered to the view.
 */
package br.com.selrino.gestor.client.clients;

import android.util.Log;

import androidx.annotation.NonNull;

import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.model.Client;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientsWithInvoicePresenter implements ClientsWithInvoiceContract.Presenter {

    @NonNull
    private final ClientsWithInvoiceContract.View mView;
    @NonNull
    private final ClientHelper mClientHelper;
    /**
     * Last list delivered by a successful load, sorted in place there; null until then, and left
     * unchanged when a load fails.
     */
    private List<Client> mClients;

    /**
     * Each fetchClientsWithInvoice call overwrites this, so clearSubscriptions only disposes the
     * most recent load; null until the first load starts.
     */
    private Disposable mSubscriber;

    public ClientsWithInvoicePresenter(@NonNull ClientsWithInvoiceContract.View view, @NonNull ClientHelper clientHelper) {
        // Fails at once with the given message if no view is passed; clientHelper is stored
        // without any check.
        mView = ObjectHelper.requireNonNull(view, "RecurringClientsContract.View is null");
        mClientHelper = clientHelper;
        // Gives the view its presenter inside the constructor, so building the presenter is enough
        // to connect both sides.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchClientsWithInvoice();
    }

    @Override
    public void clearSubscriptions() {
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }

    public void fetchClientsWithInvoice() {
        mSubscriber = makeObservable(mClientHelper.getClientsWithInvoice())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clients -> {
                    mClients = clients;
                    // Both flags are reset before branching, so the branch below only has to turn
                    // the empty view on.
                    mView.showProgress(false);
                    mView.showEmptyView(false);

                    if (clients == null || clients.isEmpty()) {
                        mView.showEmptyView(true);
                    } else {
                        // Sorts in place, so mClients is sorted too. Names are compared ignoring
                        // case, and clients without a name are placed after the named ones.
                        Collections.sort(clients, (clientA, clientB) -> {
                            if(clientA.getName() != null && clientB.getName() != null) {
                                String a = clientA.getName().toLowerCase();
                                String b = clientB.getName().toLowerCase();
                                return a.compareTo(b);
                            }
                            // Example: names "bob", null and "Ann" sort to "Ann", "bob", null; two
                            // nameless clients compare equal.
                            return clientA.getName() == null ? (clientB.getName() == null ? 0 : 1) : -1;
                        });
                        mView.addItems(clients);
                    }

                    // Runs on both branches, so the search view follows every successful load,
                    // empty or not.
                    mView.showOrHideSearchView();
                }, throwable -> {
                    // On failure the items and mClients keep whatever they held before; only the
                    // progress and empty flags change.
                    Log.d("TAG", "Error reading from the database", throwable);
                    mView.showProgress(false);
                    mView.showEmptyView(true);
                });
    }

    /**
     * Runs synchronously on the caller's thread over the cached list and keeps only clients whose
     * isPostPaid is true. If nothing matches, the empty view is shown.
     */
    public void fetchPostPaidClients() {
        if (mClients == null || mClients.isEmpty()) {
            mView.showEmptyView(true);
        } else {
            List<Client> postPaidClients = new ArrayList<>();
            for(Client client : mClients) {
                if(client.isPostPaid()) {
                    postPaidClients.add(client);
                }
            }
            mView.addItems(postPaidClients);
            mView.showEmptyView(postPaidClients.isEmpty());
        }
        mView.showOrHideSearchView();
    }

    /**
     * Complement of fetchPostPaidClients: keeps clients whose isPostPaid is false, so between them
     * the two filters cover every cached client exactly once.
     */
    public void fetchRecurrentClients() {
        if (mClients == null || mClients.isEmpty()) {
            mView.showEmptyView(true);
        } else {
            List<Client> recurrentClients = new ArrayList<>();
            for(Client client : mClients) {
                if(!client.isPostPaid()) {
                    recurrentClients.add(client);
                }
            }
            mView.addItems(recurrentClients);
            mView.showEmptyView(recurrentClients.isEmpty());
        }
        mView.showOrHideSearchView();
    }


}

/*
 * Loads delayed service packages when start is called, turns each package's service items into a
 * multi-line text summary, and passes the list and summaries to the view on the Android main
 * thread. The database work runs on a new thread inside a Completable whose Disposable is kept in
 * mSubscriber, so clearSubscriptions stops the view updates of a load still in flight.
 * checkCashierPermission is separate: it reports whether a current cashier exists and is still
 * open.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import android.util.Log;
import android.util.SparseArray;

import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DelayedServicePackagesPresenter implements DelayedServicePackagesContract.Presenter {

    private final CompositeDisposable mSubscriber;
    private final DelayedServicePackagesContract.View mView;
    private final ServiceContractHelper mServiceContractHelper;
    private final CashierHelper mCashierHelper;
    private final ServiceHelper mServiceHelper;

    public DelayedServicePackagesPresenter(DelayedServicePackagesContract.View view,
                                           ServiceContractHelper serviceContractHelper,
                                           CashierHelper cashierHelper,
                                           ServiceHelper serviceHelper) {

        mSubscriber = new CompositeDisposable();
        // The view is the only dependency that is null-checked, and it is stored because the load
        // callbacks update it.
        mView = ObjectHelper.requireNonNull(view, "ServicePackageOffDateContract.View is null");
        mServiceContractHelper = serviceContractHelper;
        mCashierHelper = cashierHelper;
        mServiceHelper = serviceHelper;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchAllDelayedServicePackages();
    }

    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    @Override
    public Observable<Boolean> checkCashierPermission() {
        // No schedulers are applied, so the cashier lookup runs on the thread that subscribes. The
        // result is false when there is no current cashier or it is closed, and a lookup that
        // throws reaches the subscriber as onError.
        return Observable.create(emitter -> {
            Cashier currentCashier = mCashierHelper.getCurrentCashier().call();
            boolean result = currentCashier != null && !currentCashier.isClosed();
            emitter.onNext(result);
        });
    }

    // Loads delayed packages and builds, per list position, a text summary of their services.
    private void fetchAllDelayedServicePackages() {
        // Both collections are local to this load. They are filled on the worker thread and read
        // only after onComplete, on the main thread, and keys in the sparse array are positions in
        // this list.
        List<ClientInvoiceServiceContract> mClientInvoiceServiceContractsList = new ArrayList<>();
        SparseArray<String> delayedServicesList = new SparseArray<>();

        mSubscriber.add(Completable.create(emitter -> {
            mClientInvoiceServiceContractsList.addAll(mServiceContractHelper.getAllDelayedServicePackages().call());

            if (!mClientInvoiceServiceContractsList.isEmpty()) {
                // One builder is reused across packages and emptied after each stored summary.
                StringBuilder mBuilder = new StringBuilder();

                for (int i = 0; i < mClientInvoiceServiceContractsList.size(); i++) {
                    List<ServiceContractItem> services = mClientInvoiceServiceContractsList
                            .get(i).getServiceContract().getServicesContractList();
                    // A package with no items gets no entry. A null item list would throw here and
                    // end the load through the error callback.
                    if (!services.isEmpty()) {
                        // size is the index of the last item; a newline follows every found item
                        // except the one at that index.
                        int size = services.size() - 1;
                        for (ServiceContractItem serviceContractItem : services) {
                            Service service = mServiceHelper
                                    .fetchServiceById(serviceContractItem.getServiceId()).call();
                            // Items whose service lookup returns null are skipped, adding neither
                            // text nor separator.
                            if (service != null) {

                                int position = services.indexOf(serviceContractItem);
                                // The description is written back onto the item itself, so the
                                // items later handed to the view carry it.
                                serviceContractItem.setDescription(service.getDescription());
                                // Counts are zero-padded to two digits: a count of 3 gives "03 - "
                                // followed by the description, while 12 stays "12".
                                mBuilder.append(String.format(new Locale("pt", "BR"), "%02d", serviceContractItem.getCount()))
                                        .append(" - ")
                                        .append(serviceContractItem.getDescription());
                                if (position != size) {
                                    mBuilder.append("\n");
                                }
                            }
                        }

                        // The last item may have failed lookup, leaving a separator at the end.
                        if (mBuilder.length() > 0 && mBuilder.charAt(mBuilder.length() - 1) == '\n') {
                            mBuilder.setLength(mBuilder.length() - 1);
                        }

                        // Worked case: items with counts 1 and 2, where the second item's service
                        // is missing, produce "01 - desc\n". That is trimmed above to "01 - desc"
                        // and stored under this package's position. If every lookup failed, the
                        // builder is empty and the position gets no entry.
                        if (mBuilder.length() > 0) {
                            delayedServicesList.put(i, mBuilder.toString());
                            mBuilder.delete(0, mBuilder.length());
                        }
                    }
                }

                // When packages exist but none produced a summary, placeholder text is stored
                // under position 0. An empty package list leaves the map empty.
                if (delayedServicesList.size() == 0) {
                    delayedServicesList.put(0, "Serviço(s) desativado(s)");
                }

            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            // On success, progress is hidden and the empty view is shown only for
                            // an empty list. The summaries and items are then passed, and the view
                            // decides on the search view last.
                            mView.showProgress(false);
                            mView.showEmptyView(mClientInvoiceServiceContractsList.isEmpty());

                            mView.setServices(delayedServicesList);
                            mView.addItems(mClientInvoiceServiceContractsList);
                            mView.showOrHideSearchView();
                        },
                        (e) -> {
                            // Any exception from the load ends here, including one thrown by a
                            // helper call. Progress is hidden, the empty view is shown, and the
                            // view receives no items.
                            Log.d("TAG", "Error reading from the database", e);
                            mView.showProgress(false);
                            mView.showEmptyView(true);
                        }));
    }
}

/*
 * Loads paid service packages when start is called and hands them to the view on the Android main
 * thread, along with a text summary of each package's services. The work runs on a new thread in a
 * Completable whose Disposable is held in mSubscriber, so clearSubscriptions stops callbacks from
 * a load still pending. Each load uses its own local list and sparse array, filled in the
 * background and read only after completion.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import android.util.Log;
import android.util.SparseArray;

import br.com.selrino.gestor.helpers.ServiceContractHelper;
import br.com.selrino.gestor.helpers.ServiceHelper;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaidServicePackagesPresenter implements PaidServicePackagesContract.Presenter {

    private final CompositeDisposable mSubscriber;
    private final PaidServicePackagesContract.View mView;
    private final ServiceContractHelper mServiceContractHelper;
    private final ServiceHelper mServiceHelper;

    public PaidServicePackagesPresenter(PaidServicePackagesContract.View view,
                                        ServiceContractHelper serviceContractHelper,
                                        ServiceHelper serviceHelper) {
        mSubscriber = new CompositeDisposable();
        // Only the view is null-checked, and it is kept for the load's callbacks.
        mView = ObjectHelper.requireNonNull(view, "PaidServicePackageContract.View is null");
        mServiceContractHelper = serviceContractHelper;
        mServiceHelper = serviceHelper;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchAllPaidServicePackages();
    }

    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    // Loads paid packages and builds, per list position, a text summary of their services.
    private void fetchAllPaidServicePackages() {
        List<ClientInvoiceServiceContract> mClientInvoiceServiceContractsList = new ArrayList<>();
        // Keys are positions in the package list. A position has an entry only when at least one
        // of its services was found.
        SparseArray<String> mDelayedServicesList = new SparseArray<>();

        mSubscriber.add(Completable.create(emitter -> {
            mClientInvoiceServiceContractsList.addAll(mServiceContractHelper.getAllPaidServicePackages().call());

            if (!mClientInvoiceServiceContractsList.isEmpty()) {

                // A single builder is shared by all packages and cleared after each stored
                // summary.
                StringBuilder mBuilder = new StringBuilder();

                for (int i = 0; i < mClientInvoiceServiceContractsList.size(); i++) {
                    List<ServiceContractItem> services = mClientInvoiceServiceContractsList
                            .get(i).getServiceContract().getServicesContractList();

                    // Packages without items are skipped. A null item list throws and is reported
                    // through the error callback.
                    if (!services.isEmpty()) {
                        // size indexes the last item, and every found item except that one is
                        // followed by a newline.
                        int size = services.size() - 1;

                        for (ServiceContractItem serviceContractItem : services) {
                            Service service = mServiceHelper
                                    .fetchServiceById(serviceContractItem.getServiceId()).call();
                            // Items whose service cannot be found add nothing, which is why a
                            // trailing newline can remain and is trimmed below.
                            if (service != null) {

                                int position = services.indexOf(serviceContractItem);
                                // Writes the service description onto the item, so the items
                                // passed to the view carry it.
                                serviceContractItem.setDescription(service.getDescription());
                                // Two-digit zero padding: a count of 7 appears as "07 - " plus the
                                // description, and counts of 100 or more keep all their digits.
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

                        // Example: items with counts 2 and 10, both found, give "02 - first\n10 -
                        // second", stored under this position. If nothing was found, the builder
                        // stays empty and no entry is made.
                        if (mBuilder.length() > 0) {
                            mDelayedServicesList.put(i, mBuilder.toString());
                            mBuilder.delete(0, mBuilder.length());
                        }
                    }
                }

                // Placeholder text goes under position 0 when packages exist but none yielded a
                // summary. An empty package list leaves the map empty.
                if (mDelayedServicesList.size() == 0) {
                    mDelayedServicesList.put(0, "Serviço(s) desativado(s)");
                }

            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            // On completion, progress is hidden and the empty view is shown only
                            // when no packages were loaded. The summaries and items are then
                            // passed and the search view toggled.
                            mView.showProgress(false);
                            mView.showEmptyView(mClientInvoiceServiceContractsList.isEmpty());

                            mView.setServices(mDelayedServicesList);
                            mView.addItems(mClientInvoiceServiceContractsList);
                            mView.showOrHideSearchView();
                        },
                        (e) -> {
                            // Any exception from the load lands here. The view only gets progress
                            // hidden and the empty view shown, with no items.
                            Log.d("TAG", "Error reading from the database", e);
                            mView.showProgress(false);
                            mView.showEmptyView(true);
                        }));
    }
}

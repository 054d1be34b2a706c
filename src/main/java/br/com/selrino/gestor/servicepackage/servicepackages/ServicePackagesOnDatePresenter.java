/*
 * Loads the packages returned by getAllServicePackageOnDate on a new thread and builds one text
 * summary per package from its services' counts and descriptions. It then hands the packages and
 * the summaries to the view on the main thread. The constructor registers this presenter with the
 * view, start triggers the load, and clearSubscriptions cancels a pending load through the shared
 * CompositeDisposable. checkCashierPermission separately reports whether a current cashier exists
 * and is still open.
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

public class ServicePackagesOnDatePresenter implements ServicePackagesOnDateContract.Presenter {

    private final ServicePackagesOnDateContract.View mView;
    private final ServiceContractHelper mServiceContractHelper;
    private final CashierHelper mCashierHelper;
    private final ServiceHelper mServiceHelper;

    /**
     * Holds the load's disposable so clearSubscriptions can cancel it; clear, unlike dispose,
     * leaves the container usable for a later start.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public ServicePackagesOnDatePresenter(ServicePackagesOnDateContract.View view, ServiceContractHelper serviceContractHelper, CashierHelper cashierHelper, ServiceHelper serviceHelper) {
        // Only the view is null-checked here; a null helper fails only when a load or permission
        // check first uses it.
        mView = ObjectHelper.requireNonNull(view, "ServicePackageOnDateContract.View is null");
        mServiceContractHelper = serviceContractHelper;
        mCashierHelper = cashierHelper;
        mServiceHelper = serviceHelper;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        fetchAllServicePackagesOnDate();
    }

    @Override
    public void clearSubscriptions() {
        mSubscriber.clear();
    }

    @Override
    public Observable<Boolean> checkCashierPermission() {
        // No scheduler is applied, so the helper call runs on the subscriber's thread; it emits a
        // single value and never completes, and a null cashier yields false.
        return Observable.create(emitter -> {
            Cashier cashier = mCashierHelper.getCurrentCashier().call();
            emitter.onNext(cashier != null && !cashier.isClosed());
        });
    }

    private void fetchAllServicePackagesOnDate() {

        // Both collections are filled on the worker thread and read in the main-thread callback,
        // which runs only after onComplete, so the view sees finished data; summaries are keyed by
        // the package's index in ptList.
        final List<ClientInvoiceServiceContract> ptList = new ArrayList<>();
        final SparseArray<String> services = new SparseArray<>();

        mSubscriber.add(Completable.create(emitter -> {
            ptList.addAll(mServiceContractHelper.getAllServicePackageOnDate().call());

            if (!ptList.isEmpty()) {
                final StringBuilder stringBuilder = new StringBuilder();

                // Formats counts as two digits with the pt-BR locale, e.g. a count of 3 becomes
                // "03" and 12 stays "12".
                final Locale locale = new Locale("pt", "BR");

                for (int i = 0; i < ptList.size(); i++) {
                    final List<ServiceContractItem> serviceContractItemList = ptList.get(i).getServiceContract().getServicesContractList();
                    if (!serviceContractItemList.isEmpty()) {
                        int lastIndex = serviceContractItemList.size() - 1;
                        for (ServiceContractItem serviceContractItem : serviceContractItemList) {
                            // One helper lookup per item; when it returns null, the item gets no
                            // description and adds nothing to the summary.
                            Service service = mServiceHelper.fetchServiceById(serviceContractItem.getServiceId()).call();

                            if (service != null) {
                                // The position is looked up by equality to decide on the
                                // separator. The newline is left out only after the list's last
                                // item; if that item is skipped, the trailing newline is dropped
                                // below.
                                int pos = serviceContractItemList.indexOf(serviceContractItem);

                                // Sets the description on the item object inside the package's
                                // contract list, so it also reaches the view through ptList.
                                serviceContractItem.setDescription(service.getDescription());

                                // Example: items with counts 2 and 5 whose services are described
                                // as A and B give "02 - A\n05 - B".
                                stringBuilder.append(String.format(locale, "%02d", serviceContractItem.getCount()));
                                stringBuilder.append(" - ");
                                stringBuilder.append(serviceContractItem.getDescription());
                                if (pos != lastIndex) {
                                    stringBuilder.append("\n");
                                }
                            }
                        }
                        if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) == '\n') {
                            stringBuilder.setLength(stringBuilder.length() - 1);
                        }
                        // Only packages that produced text get an entry, so some indices can have
                        // no key; the builder is emptied for the next package.
                        if (stringBuilder.length() > 0) {
                            services.put(i, stringBuilder.toString());
                            stringBuilder.delete(0, stringBuilder.length());
                        }
                    }
                }

                // Este bloco de codigo é responsavel por tratar quando o servico mensalista esta
                // deletado (deletado ou inativo)
                if (services.size() == 0) {
                    // The placeholder goes under key 0, the first package's index, and only when
                    // ptList is not empty.
                    services.put(0, "Serviço(s) desativado(s)");
                }
            }
            // An exception from any helper call skips this and reaches the error callback instead.
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    mView.showProgress(false);
                    mView.showEmptyView(ptList.isEmpty());
                    mView.setServices(services);
                    mView.addItems(ptList);
                    mView.showOrHideSearchView();
                }, throwable -> {
                    // On failure the view gets neither items nor summaries, even if ptList was
                    // partly filled, and is shown as empty.
                    Log.d("TAG", "Error reading from the database", throwable);
                    mView.showProgress(false);
                    mView.showEmptyView(true);
                }));
    }
}

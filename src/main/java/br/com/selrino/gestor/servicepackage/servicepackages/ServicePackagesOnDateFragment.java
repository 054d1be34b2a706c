/*
 * Fills in the on-date tab for ServicePackagesTabFragment, which owns the adapter, header count,
 * search item and click handling. Its views reach the base class through setViews during
 * inflation, and the base class reaches its presenter through the overrides below during resume
 * and stop, once the presenter is set.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.FragmentServicePackageOnDateBinding;

import io.reactivex.Observable;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * First tab of ServicePackagesActivity: packages whose open invoice is not yet due. Tapping a row
 * opens the package for editing; the invoice icon opens the payment of its invoice, which needs an
 * open cashier.
 */
public class ServicePackagesOnDateFragment extends ServicePackagesTabFragment implements
        ServicePackagesOnDateContract.View {

    private ServicePackagesOnDateContract.Presenter mPresenter;

    public ServicePackagesOnDateFragment() {
        // True gives green bars and sends payments as not late through EXTRA_IS_ON_DATE.
        super(true);
    }

    public static ServicePackagesOnDateFragment newInstance() {
        return new ServicePackagesOnDateFragment();
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        FragmentServicePackageOnDateBinding binding =
                FragmentServicePackageOnDateBinding.inflate(inflater, container, false);
        // The base class's onViewCreated uses these views, so they must be set before this method
        // returns.
        setViews(binding.getRoot(), binding.recyclerViewServicePackageOnDate, binding.headerTotal,
                binding.contentEmptyView, binding.contentLoading);
        return binding.getRoot();
    }

    @Override
    public void setPresenter(ServicePackagesOnDateContract.Presenter presenter) {
        // A null presenter throws a NullPointerException carrying this message.
        mPresenter = ObjectHelper.requireNonNull(presenter, "ServicePackagesOnDateContract.Presenter is null");
    }

    @Override
    protected BasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected Observable<Boolean> checkCashierPermission() {
        return mPresenter.checkCashierPermission();
    }

    @Override
    protected void clearPresenterSubscriptions() {
        mPresenter.clearSubscriptions();
    }
}

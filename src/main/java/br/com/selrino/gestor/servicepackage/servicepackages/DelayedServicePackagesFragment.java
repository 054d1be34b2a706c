/*
 * Fills in the delayed tab for ServicePackagesTabFragment, which does the listing, search, row
 * taps and payment launch. While inflating, it hands its layout's views to the base class; its
 * presenter serves loading, the cashier check and unsubscribing, which the base calls from
 * onResume and onStop.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.FragmentServicePackageOffDateBinding;

import io.reactivex.Observable;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * Second tab of ServicePackagesActivity: packages whose open invoice is past due. Tapping a row
 * opens the package for editing; the invoice icon opens the payment of its invoice, marked as
 * late, which needs an open cashier.
 */
public class DelayedServicePackagesFragment extends ServicePackagesTabFragment implements
        DelayedServicePackagesContract.View {

    private DelayedServicePackagesContract.Presenter mPresenter;

    public DelayedServicePackagesFragment() {
        // False makes the adapter draw red bars and marks payments opened from the invoice icon as
        // late.
        super(false);
    }

    public static DelayedServicePackagesFragment newInstance() {
        return new DelayedServicePackagesFragment();
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        FragmentServicePackageOffDateBinding binding =
                FragmentServicePackageOffDateBinding.inflate(inflater, container, false);
        // Must run here, before the base class's onViewCreated reads these views; onDestroyView
        // nulls them again.
        setViews(binding.getRoot(), binding.recyclerViewDelayedServicePackage, binding.headerTotal,
                binding.contentEmptyView, binding.contentLoading);
        return binding.getRoot();
    }

    @Override
    public void setPresenter(DelayedServicePackagesContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "DelayedServicePackagesContract.Presenter is null");
    }

    @Override
    protected BasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected Observable<Boolean> checkCashierPermission() {
        // Its answer, once delivered in onResume, decides whether the invoice icon opens payment
        // or the cashier snackbar.
        return mPresenter.checkCashierPermission();
    }

    @Override
    protected void clearPresenterSubscriptions() {
        mPresenter.clearSubscriptions();
    }
}

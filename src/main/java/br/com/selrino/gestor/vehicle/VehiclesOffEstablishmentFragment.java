/*
 * Hosts the list of vehicles that have left the establishment and acts as the contract's view. The
 * presenter must be set through setPresenter before onResume, or the activity finishes;
 * setEstablishmentCollection must be called before checkPermissionToViewPaidVehicles.
 * onViewCreated builds the adapter and the scroll listener, onResume starts the presenter, and
 * onStop clears both this fragment's and the presenter's subscriptions. Row taps open the order
 * screen after the canceled and pre-paid checks. Printer taps ask for confirmation, gather the
 * client, payment type and RPS, and print. Scrolling down past the fourth row slides the total
 * header card away, and any other scroll brings it back.
 */
package br.com.selrino.gestor.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentVehiclesOffEstablishmentBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.ClientServiceOrder;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.vehicle.offestablishment.VehicleOffEstablishmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class VehiclesOffEstablishmentFragment extends BaseFragment implements
        VehiclesOffEstablishmentAdapter.OnItemClickListener, VehiclesOffEstablishmentContract.View {

    private VehiclesOffEstablishmentContract.Presenter mPresenter;

    private FragmentVehiclesOffEstablishmentBinding mBinding;

    private VehiclesOffEstablishmentAdapter mAdapter;
    private MaterialCardView mCardView;
    private CoordinatorLayout mCoordinatorLayout;
    private EstablishmentCollection mCollection;
    /**
     * Client found by the last print lookup; reset to null before each lookup.
     */
    private Client mClient;

    /**
     * Holds only this fragment's own lookups; the presenter's subscriptions are cleared
     * separately.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    /**
     * Starts true, matching the header card's initial position before any scroll moves it.
     */
    private boolean mIsShown = true;

    public static VehiclesOffEstablishmentFragment newInstance() {
        return new VehiclesOffEstablishmentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The casts below require the host to be both a BaseActivity and a VehiclesActivity; any
        // other host throws ClassCastException.
        if (getActivity() == null) {
            return;
        }

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL,
                false);

        CurrentUserSharedPreferences userSharedPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        mCardView = mBinding.headerTotal.cardView;
        RecyclerView recyclerView = mBinding.recyclerViewVehicles;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        mAdapter = new VehiclesOffEstablishmentAdapter(getActivity(), new ArrayList<>(), this);
        // The amount-visibility preference is read once here, so a change applies only when the
        // view is created again.
        mAdapter.setVisibleValue(userSharedPreferences.getVisible());
        recyclerView.setAdapter(mAdapter);
        mCoordinatorLayout = ((VehiclesActivity) getActivity()).getBinding().mainContent;

        int paddingTop = getResources().getDimensionPixelSize(R.dimen.recycler_view_custom_padding_top);
        // Only the top padding is replaced; the other sides keep their current values.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list is moving toward later items.
                handleViewBehavior(recyclerView, dy);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }

        // Without a presenter nothing can load the list, so the screen closes instead of staying
        // empty.
        if (mPresenter == null) {
            getActivity().finish();
            return;
        }

        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes pending lookups so their callbacks don't reach a stopped fragment, while
        // keeping the container usable after onResume.
        mSubscriber.clear();
        // The presenter's list query is started again by onResume.
        if (mPresenter != null) mPresenter.clearSubscriptions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any view method that touches mBinding, such as showProgress or setRecords, must not run
        // after this point.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentVehiclesOffEstablishmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(VehiclesOffEstablishmentContract.Presenter presenter) {
        // Throws NullPointerException with this message when given null.
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehiclesOffEstablishmentContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean isRefreshing) {
        mBinding.contentLoading.loadingProgress.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyView(boolean show, boolean colorTextView) {
        // Only false changes the text, and nothing here sets it back, so the restricted-access
        // text stays for the life of the view.
        if(!colorTextView) {
            mBinding.contentEmptyView.textView3.setText(R.string.title_restricted_access);
        }
        mBinding.contentEmptyView.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean checkPermissionToViewPaidVehicles() {
        if (getActivity() == null) {
            return false;
        }
        // Reads the user from mCollection, so setEstablishmentCollection must have been called
        // first.
        int restriction = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_PAID_VEHICLES.getValue();
        return ((BaseActivity) getActivity()).getUserPreferences().checkUserPermission(
                mCollection.getUser(),
                restriction);
    }

    @Override
    public void addItems(List<ClientServiceOrder> items) {
        mAdapter.addItems(items);
    }

    @Override
    public void setServices(SparseArray<String> services) {
        mAdapter.setServices(services);
    }

    @Override
    public void setRecords(String total) {
        mBinding.headerTotal.totalRecords.setText(total);
        // The header card stays hidden until the first total arrives.
        mCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, ServiceOrder serviceOrder) {
        // Canceled orders show an error. Orders that are not pre-paid open directly. Pre-paid
        // orders with a free-situation id of 0 open only after their transaction is found, with an
        // error message if the lookup fails; other pre-paid orders open directly.
        if (serviceOrder.isCanceled()) {
            showErrorMessage(getString(R.string.service_order_canceled_message));
        } else {
            if (serviceOrder.getPrePaid() != EnumModality.PRE_PAID.getValue()) {
                goToNextActivity(serviceOrder);
            } else {
                if (serviceOrder.getForFreeSituationId() == 0) {
                    mSubscriber.add(mPresenter.fetchTransactionById(serviceOrder.getTransactionId())
                            .subscribe(transaction -> goToNextActivity(serviceOrder),
                                    exception -> {
                                        Log.d("TAG", "Error reading from the database", exception);
                                        showErrorMessage(getString(R.string.message_previous_cashier_transaction));
                                    }));
                } else {
                    goToNextActivity(serviceOrder);
                }
            }
        }
    }

    @Override
    public void onItemClickView(View view, ServiceOrder serviceOrder, Vehicle vehicle) {
        createDialogToPrintServiceOrder(serviceOrder, vehicle);
    }

    private void createDialogToPrintServiceOrder(ServiceOrder serviceOrder, Vehicle vehicle) {
        if (getActivity() == null) {
            return;
        }

        // Nothing is looked up or printed unless the user confirms.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_print_service_order_title)
                .content(R.string.dialog_print_service_order_content)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();
                    // The printer type is read when the user confirms, so a change made while the
                    // dialog is open is still used.
                    String printerType = preferences.getPrinterSharedPreferences().getPrinterType();

                    // Resetting first keeps a previous order's client from being printed. Name and
                    // document are read right after subscribing, so they carry the client only if
                    // the lookup emits during subscribe; otherwise both are empty strings.
                    mClient = null;
                    mSubscriber.add(mPresenter.searchClientById(serviceOrder.getClientId())
                            .subscribe(client -> mClient = client,
                                    exception -> Log.d("TAG", "Error reading from the database", exception)));

                    String name = mClient != null ? mClient.getName() : "";
                    String documentId = mClient != null ? mClient.getDocumentId() : "";

                    mSubscriber.add(mPresenter.fetchTransactionById(serviceOrder.getTransactionId())
                            .subscribe(transaction -> {
                                        PaymentMethod method = mPresenter.fetchPaymentMethodById(transaction.getPaymentMethodId());
                                        // Uses the payment method's name when one is found, else
                                        // the postpaid description for rotary post-paid contracts,
                                        // else an empty string.
                                        String type = method != null ? method.getPaymentMethodName() :
                                                serviceOrder.getContractEnum().equals(EnumContract.ROTARY_POST_PAID) ?
                                                        EnumClientType.POSTPAID.getDescription() : "";

                                        // An RPS is built only when the transaction has a nonzero
                                        // number.
                                        Rps rps = transaction.getRpsNumber() != 0 ? new Rps(transaction.getRpsSeries(), transaction.getRpsNumber()) : null;
                                        // The stored type "3" goes to print and any other value to
                                        // printData; both are marked as a reprint.
                                        if (printerType.equals("3")) {
                                            mPresenter.print(serviceOrder, vehicle, type, rps, name, documentId, true);
                                        } else {
                                            mPresenter.printData(serviceOrder, vehicle, type, rps, name, documentId, true);
                                        }

                                    }, exception -> {
                                        Log.d("TAG", "Error reading from the database", exception);
                                        // A failed transaction lookup still prints, but with no
                                        // payment type and no RPS.
                                        if (printerType.equals("3")) {
                                            mPresenter.print(serviceOrder, vehicle, "", null, name, documentId, true);
                                        } else {
                                            mPresenter.printData(serviceOrder, vehicle, "", null, name, documentId, true);
                                        }
                                    }
                            ));
                })
                .build()
                .show();
    }

    /**
     * E.g. with the last visible row at position 5 and dy 12 the card hides; scrolling up, or
     * scrolling while the last visible row is at position 3 or earlier, shows it.
     */
    private void handleViewBehavior(RecyclerView recyclerView, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition > 3 && dy > 0) {
                hideView();
            } else {
                showView();
            }
        }
    }

    private void showView() {
        // Scroll events arrive many times per gesture; the guard keeps the running animation from
        // being restarted.
        if (mIsShown) {
            return;
        }

        mIsShown = true;

        // Showing uses the platform's medium duration and hiding uses the short one.
        int animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        mCardView.animate()
                .setDuration(animationDuration)
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();
    }

    private void hideView() {
        if (!mIsShown) {
            return;
        }

        mIsShown = false;

        int animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // getBottom is measured from the parent's top, so a card spanning 0 to 120 px moves up by
        // 120 px and ends fully above the parent's top edge.
        mCardView.animate()
                .setDuration(animationDuration)
                .translationY(-mCardView.getBottom())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(null)
                .start();
    }

    private void goToNextActivity(ServiceOrder serviceOrder) {
        // Only the service order id is passed, so the next screen has to load the order itself.
        startActivity(new Intent(getActivity(), VehicleOffEstablishmentActivity.class).putExtra("EXTRA_SERVICE_ORDER_ID", serviceOrder.getServiceOrderId()));
    }

    private void showErrorMessage(String snackbarMessage) {
        // Anchored on the host activity's coordinator layout taken in onViewCreated, so it fails
        // if called before the view is created.
        showSnackbar(mCoordinatorLayout, snackbarMessage, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error, android.R.color.white);
    }

    /**
     * Must be set before the presenter asks checkPermissionToViewPaidVehicles.
     */
    public void setEstablishmentCollection(EstablishmentCollection collection) {
        mCollection = collection;
    }
}

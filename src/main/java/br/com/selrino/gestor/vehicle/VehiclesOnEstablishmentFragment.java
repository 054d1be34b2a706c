/*
 * Shows the service orders of vehicles still in the establishment as a list and handles taps on
 * them. The presenter drives the screen through the View interface: it pushes rows, per-row
 * service text, and progress and empty states. A row tap opens the order's detail screen, but only
 * after an anti-fraud permission check and an open-cashier check. A print tap opens a dialog that
 * picks one of two presenter print paths by printer type. setPresenter must run before onResume,
 * or the host activity is finished. The binding must exist before any view callback uses it.
 */
package br.com.selrino.gestor.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.DialogPrintServiceOrderBinding;
import br.com.selrino.gestor.databinding.FragmentVehiclesOnEstablishmentBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.ClientServiceOrder;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ClosedCashierListener;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class VehiclesOnEstablishmentFragment extends BaseFragment implements VehiclesOnEstablishmentAdapter.OnItemClickListener, VehiclesOnEstablishmentContract.View {

    /**
     * Injected through setPresenter. When it is still null in onResume, the host activity is
     * finished because nothing can load.
     */
    private VehiclesOnEstablishmentContract.Presenter mPresenter;

    /**
     * Lives from getFragmentLayout until onDestroyView. The show* callbacks check it for null so
     * that presenter results arriving after the view is gone are ignored.
     */
    private FragmentVehiclesOnEstablishmentBinding mBinding;
    private VehiclesOnEstablishmentAdapter mAdapter;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Supplied from outside through setEstablishmentCollection. Its user is used for the
     * anti-fraud check and is passed to both print paths. onResume falls back to the presenter's
     * current user when it or its user is null.
     */
    private EstablishmentCollection mCollection;
    /**
     * Written asynchronously by the cashier check in onResume and read on each row tap. It starts
     * false, so taps made before the check emits are refused with the cashier error.
     */
    private boolean mHasPermission;

    public static VehiclesOnEstablishmentFragment newInstance() {

        return new VehiclesOnEstablishmentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Check if this is in the context of Activity
        if (getActivity() == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = mBinding.recyclerViewVehicles;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list and is filled later through addItems. This
        // fragment receives both its row and print click callbacks.
        recyclerView.setAdapter(mAdapter = new VehiclesOnEstablishmentAdapter(getActivity(),
                new ArrayList<>(),
                this));

        // Snackbars are anchored in the host's coordinator layout. The cast requires the host to
        // be a VehiclesActivity.
        mCoordinatorLayout = ((VehiclesActivity) getActivity()).getBinding().mainContent;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Check if this is in the context of Activity
        if (getActivity() == null) {
            return;
        }

        if (mPresenter == null) {
            getActivity().finish();

            return;
        }

        // Runs on every resume, so the pending orders are reloaded each time the screen returns.
        mPresenter.start();

        // Prefer the user carried by the establishment collection. Ask the presenter only when
        // that is unavailable.
        User currentUser;
        if (mCollection != null && mCollection.getUser() != null) {
            currentUser = mCollection.getUser();
        } else {
            currentUser = mPresenter.getCurrentUser();
        }

        CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();

        // The adapter receives the result of the NO_PERMISSION_TO_REPRINT check as its print
        // permission. It is recomputed each resume, so permission changes take effect on return.
        boolean hasPermission = preferences.checkUserPermission(currentUser, EnumAppRestrictions.NO_PERMISSION_TO_REPRINT.getValue());
        mAdapter.setHasPermissionToPrint(hasPermission);

        CompositeDisposable subscriber = new CompositeDisposable();
        // The emitted value is stored for onItemClick. Errors are only logged, which leaves
        // mHasPermission at its last value.
        Disposable subscription = mPresenter.checkCashierPermission()
                .doOnComplete(subscriber::dispose)
                .subscribe(aBoolean -> mHasPermission = aBoolean,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable));

        subscriber.add(subscription);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Drops the binding so no view is held past its lifetime. The show* methods rely on this
        // null.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup parent) {

        mBinding = FragmentVehiclesOnEstablishmentBinding.inflate(inflater, parent, false);

        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(VehiclesOnEstablishmentContract.Presenter presenter) {

        // Rejects a null presenter at once with a NullPointerException carrying this message.
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehiclesOnEstablishmentContract.Presenter is null");
    }

    @Override
    public void onItemClick(View view, ServiceOrder serviceOrder) {

        // Check if this is in the context of Activity
        if (getActivity() == null) {
            return;
        }

        CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();

        // The anti-fraud permission is computed first but only enforced when the anti-fraud
        // preference is on. With it off, any user passes this step.
        boolean hasPermission = preferences.checkUserPermission(mCollection.getUser(), CurrentUserSharedPreferences.ANTI_FRAUD_ACTION);
        if (preferences.isAntiFraud()) {
            if (!hasPermission) {
                String message = getString(R.string.user_without_permission);
                showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_warning,
                        R.color.colorPrimaryText);

                return;
            }
        }

        // Rows can only be opened while the presenter last reported an open cashier. The snackbar
        // action leads to the cashier screen through ClosedCashierListener.
        if (!mHasPermission) {
            String message = getString(R.string.cashier_permission_error);
            showErrorMessageWithAction(message, new ClosedCashierListener(getActivity(), true));

            return;
        }

        // A null or empty order id cannot be opened, so an error snackbar is shown instead of
        // starting the detail activity.
        if (!TextUtils.isEmpty(serviceOrder.getServiceOrderId())) {
            startActivity(new Intent(getActivity(), VehicleOnEstablishmentActivity.class)
                    .putExtra("EXTRA_SERVICE_ORDER_ID", serviceOrder.getServiceOrderId()));
        } else {
            String message = getString(R.string.service_order_could_not_retreive_error);
            showErrorMessage(message);
        }
    }

    @Override
    public void onItemClickView(View view, ServiceOrder serviceOrder, Vehicle vehicle) {

        createDialogToPrint(serviceOrder, vehicle);
    }

    @Override
    public void showProgress(boolean show) {

        if (mBinding == null) {
            return;
        }

        mBinding.contentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyView(boolean show) {

        if (mBinding == null) {
            return;
        }

        mBinding.contentEmptyView.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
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
    public void showErrorMessage(String msg) {

        // A null message falls back to the generic screen error text.
        String message = msg == null ?
                getString(R.string.message_vehicle_on_establishment_error) :
                msg;

        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error,
                android.R.color.white);
    }

    /**
     * Builds and shows the print confirmation dialog for one order and vehicle. On confirm it
     * resolves the client name and, for pre-paid orders, the transaction, then hands everything to
     * the presenter.
     */
    private void createDialogToPrint(ServiceOrder serviceOrder, Vehicle vehicle) {

        if (getActivity() == null) {
            return;
        }

        // Getting inflater from LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflating dialog with view binding
        DialogPrintServiceOrderBinding binding = DialogPrintServiceOrderBinding.inflate(inflater, null, false);

        CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();

        CheckBox checkBoxPrintValue = binding.checkBoxPrintValue;
        // The listener is attached before setChecked, so restoring the saved state also fires it
        // when the box changes and writes the same value back. Later toggles persist the choice
        // for future dialogs.
        checkBoxPrintValue.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferences.setShouldPrintServiceValues(buttonView.isChecked()));

        List<ServiceOrderService> services = mPresenter.fetchServicesByServiceOrder(serviceOrder);
        // An order without services has no values to print, so the option is hidden.
        checkBoxPrintValue.setVisibility(services.isEmpty() ? View.GONE : View.VISIBLE);
        checkBoxPrintValue.setChecked(preferences.shouldPrintServiceValues());

        // Creating AlertDialog
        AlertDialog dialog = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle(R.string.dialog_print_service_order_title)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.confirmation_yes, (dialogInterface, i) -> {

                    dialogInterface.dismiss();

                    String printerType = preferences.getPrinterSharedPreferences().getPrinterType();

                    // A missing client prints with an empty name rather than failing.
                    Client client = mPresenter.searchClientById(serviceOrder.getClientId());

                    String clientName = "";
                    if (client != null) {
                        clientName = client.getName();
                    }

                    Transaction transaction = null;
                    // A transaction is looked up only for pre-paid orders. A failed lookup leaves
                    // it null, so the presenter prints without payment method or RPS.
                    if (serviceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue()) {
                        try {
                            transaction = mPresenter.fetchTransactionById(serviceOrder.getTransactionId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Printer type "3" takes the plain-text path. Every other type takes the
                    // structured-packet path. The current checkbox state decides whether values
                    // are printed.
                    if (printerType.equals("3")) {
                        mPresenter.print(mCollection.getUser(), preferences, serviceOrder,
                                vehicle, clientName, transaction, checkBoxPrintValue.isChecked());
                    } else {
                        mPresenter.printData(mCollection.getUser(), preferences, serviceOrder,
                                vehicle, clientName, transaction, checkBoxPrintValue.isChecked());
                    }
                })
                .setNegativeButton(R.string.confirmation_no, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();

        dialog.show();
    }

    private void showErrorMessageWithAction(String message, View.OnClickListener listener) {

        // Same error styling as showErrorMessage, plus an action button labelled title_open that
        // runs the given listener.
        showSnackbarWithAction(mCoordinatorLayout, message, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error,
                android.R.color.white, getString(R.string.title_open), listener);
    }

    public void setEstablishmentCollection(EstablishmentCollection collection) {

        mCollection = collection;
    }
}

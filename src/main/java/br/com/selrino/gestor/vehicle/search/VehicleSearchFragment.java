/*
 * Fragment that searches service orders from typed or scanned text and lists the matches, each
 * with its vehicle, client and a formatted service summary. Each text change clears the list and
 * resets a one-second timer, so the presenter searches only after typing pauses. The presenter
 * then calls back into the View methods here, such as setupVehicleList, showProgress and
 * showEmptyView. Tapping an item opens the order if the asynchronously loaded cashier permission
 * is true, and the print action opens a confirmation dialog. setPresenter must be called before
 * onViewCreated, which uses mPresenter at once, and subscriptions are cleared in onStop.
 */
package br.com.selrino.gestor.vehicle.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.DialogPrintServiceOrderBinding;
import br.com.selrino.gestor.databinding.FragmentVehicleSearchBinding;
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
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.ClosedCashierListener;
import br.com.selrino.gestor.vehicle.VehiclesOnEstablishmentAdapter;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehicleSearchFragment extends BaseFragment
        implements TextWatcher,
        VehiclesOnEstablishmentAdapter.OnItemClickListener,
        VehicleSearchContract.View {

    /**
     * Debounce delay in milliseconds between the last text change and the search being run.
     */
    private static final long ONE_SECOND = 1000;
    /**
     * Boolean intent extra on the host activity; when true, a success snackbar is shown once the
     * view is created.
     */
    private static final String ACTIVATED_OPERATIONAL_CONFIG = "ACTIVATED_OPERATIONAL_CONFIG";
    /**
     * Handler on the looper of the thread that creates the fragment, used only to post and cancel
     * the delayed search runnable.
     */
    private final Handler mQueryHandler = new Handler();

    private FragmentVehicleSearchBinding mBinding;

    private VehicleSearchContract.Presenter mPresenter;
    private VehiclesOnEstablishmentAdapter mAdapter;
    /**
     * The pending search, kept so the next keystroke can remove it before posting a new one.
     */
    private Runnable mQueryTextRunnable;
    /**
     * Written only by the checkCashierPermission subscriber and false until it emits, so taps
     * before then are refused as if the cashier were closed.
     */
    private boolean mHasPermission;
    private ProgressBar mProgressBar;
    private CoordinatorLayout mCoordinatorLayout;
    private View mEmptyView;
    private CurrentUserSharedPreferences mPreferences;
    /**
     * Optional; when set and holding a user, that user takes precedence over the presenter's
     * current user for the print permission and for printing.
     */
    private EstablishmentCollection mCollection;

    public VehicleSearchFragment() { /* Requires empty public constructor */ }

    public static VehicleSearchFragment newInstance() {
        return new VehicleSearchFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) return;

        // Must run before the rest, because it assigns mCoordinatorLayout, mAdapter and the other
        // views the later code and callbacks use.
        setupViews();

        // The composite disposes itself when the stream completes; an error is only logged and
        // leaves mHasPermission as it was.
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(
                mPresenter.checkCashierPermission()
                        .doOnComplete(disposable::dispose)
                        .subscribe(hasPermission -> mHasPermission = hasPermission,
                                throwable -> {
                                    Log.d("TAG", "Error reading from the database", throwable);
                                }));

        // The field assigned here is what checkScannerResult reads, which works because onResume
        // follows onViewCreated.
        mPreferences = ((BaseActivity) requireActivity()).getUserPreferences();

        boolean hasConfigChanged = requireActivity()
                .getIntent()
                .getBooleanExtra(ACTIVATED_OPERATIONAL_CONFIG, false);
        // The keyboard is hidden before the success snackbar is shown.
        if (hasConfigChanged) {
            ActivityUtils.hideKeyboard(getActivity());
            showSnackbar(
                    mCoordinatorLayout,
                    getString(R.string.service_order_creation_success),
                    Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_success,
                    R.color.white
            );
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() == null) return;

        final int noPermission = EnumAppRestrictions.NO_PERMISSION_TO_REPRINT.getValue();
        // Same user resolution as in the print dialog: the collection's user if present, else the
        // presenter's current user.
        final User currentUser = mCollection != null && mCollection.getUser() != null
                ? mCollection.getUser()
                : mPresenter.getCurrentUser();

        if (currentUser != null) {
            // Local variable that shadows the field, taken from the same activity preferences.
            CurrentUserSharedPreferences mPreferences =
                    ((BaseActivity) getActivity()).getUserPreferences();

            final boolean hasPermissionToPrint =
                    mPreferences.checkUserPermission(currentUser, noPermission);
            // When no user can be resolved, the adapter's print flag is left unchanged.
            mAdapter.setHasPermissionToPrint(hasPermissionToPrint);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume. The stored result is cleared before setText, so a scan is
        // consumed once, and setText triggers onTextChanged, so the scanned text is searched after
        // the usual one-second delay.
        checkScannerResult();
        super.onResume();
    }

    public void checkScannerResult() {
        if (getActivity() == null) return;

        String result = mPreferences.getScannerResult();
        if (!TextUtils.isEmpty(result)) {
            mPreferences.clearScannerResult();
            mBinding.queryEditText.setText(result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the view hierarchy; any later access through mBinding
        // would throw.
        mBinding = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Each keystroke immediately clears the list and shows both the progress bar and the empty
        // view until the delayed search answers.
        mAdapter.clear();
        showProgress(true);
        showEmptyView(true);

        // Cancels the search queued by the previous keystroke. Typing "ABC" quickly posts three
        // runnables, but only the last one runs, one second after "C".
        if (mQueryTextRunnable != null) {
            mQueryHandler.removeCallbacks(mQueryTextRunnable);
        }

        mQueryTextRunnable = () -> {
            // Non-empty text is handed to the presenter. Cleared text instead ends with no
            // progress bar and the empty view shown.
            if (s.toString().length() > 0) {
                mPresenter.search(s.toString());
            } else {
                mAdapter.clear();
                showProgress(false);
                showEmptyView(true);
            }
        };

        mQueryHandler.postDelayed(mQueryTextRunnable, ONE_SECOND);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(View view, ServiceOrder serviceOrder) {
        if (getActivity() == null) return;

        // Opening an order requires cashier permission; otherwise a snackbar offers an action
        // handled by ClosedCashierListener.
        if (mHasPermission) {
            // An order without an id cannot be opened, so an error snackbar is shown instead of
            // starting the activity.
            if (!TextUtils.isEmpty(serviceOrder.getServiceOrderId())) {
                final String serviceOrderId = serviceOrder.getServiceOrderId();
                startActivity(new Intent(getActivity(), VehicleOnEstablishmentActivity.class)
                        .putExtra(
                                "EXTRA_SERVICE_ORDER_ID",
                                serviceOrderId
                        )
                );
            } else {
                showErrorMessage(getString(R.string.service_order_could_not_retreive_error));
            }
        } else {
            showErrorMessageWithAction(
                    getString(R.string.cashier_permission_error),
                    new ClosedCashierListener(getActivity(), false)
            );
        }
    }

    @Override
    public void onItemClickView(View view, ServiceOrder serviceOrder, Vehicle vehicle) {
        // Opens the print confirmation dialog directly; no cashier permission check is made on
        // this path.
        createDialogToPrint(serviceOrder, vehicle);
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        // The binding is kept in the field so setupViews and onDestroyView can reach it.
        mBinding = FragmentVehicleSearchBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setupVehicleList(List<ServiceOrder> serviceOrders) {
        final List<ClientServiceOrder> clientServices = new ArrayList<>();
        final SparseArray<String> services = new SparseArray<>();
        final StringBuilder mPrintBuilder = new StringBuilder();

        for (int i = 0; i < serviceOrders.size(); i++) {
            final ServiceOrder serviceOrder = serviceOrders.get(i);
            // The vehicle and client are looked up synchronously for each order; a null client id
            // gives a null client without a lookup.
            final Vehicle vehicle = mPresenter.fetchVehicleByPlate(serviceOrder.getPlate());
            final Client client = (serviceOrder.getClientId() != null)
                    ? mPresenter.searchClientById(serviceOrder.getClientId())
                    : null;
            final ClientServiceOrder clientServiceOrder =
                    new ClientServiceOrder(client, serviceOrder, vehicle);

            // Duplicates are found by position: the order is skipped only when the adapter item at
            // the same index has the same id. With the adapter holding [A, B] and incoming [A, C],
            // A is skipped and C is added.
            boolean hasItem = mAdapter.getItemCount() != 0
                    && mAdapter.getServiceOrder(i)
                    .getServiceOrderId()
                    .equals(serviceOrder.getServiceOrderId());

            if (!hasItem) {
                clientServices.add(clientServiceOrder);

                // Services are fetched and formatted only for orders being added, one line per
                // service.
                final List<ServiceOrderService> mServices =
                        mPresenter.fetchServicesByServiceOrder(serviceOrder);

                if (!mServices.isEmpty()) {
                    final int lastIndex = mServices.size() - 1;

                    for (ServiceOrderService mService : mServices) {
                        // Quantities are zero-padded to two digits, so 3 becomes "03" and 12 stays
                        // "12", giving lines such as "- 03 Wash".
                        final String quantity =
                                String.format(Locale.getDefault(), "%02d", mService.getQuantity());

                        mPrintBuilder.append("- ")
                                .append(quantity).append(" ")
                                .append(mService.getDescription());

                        // indexOf returns the first equal element; comparing it with the last
                        // index keeps a trailing newline off the final line.
                        final int nextIndex = mServices.indexOf(mService);
                        if (nextIndex != lastIndex) {
                            mPrintBuilder.append("\n");
                        }
                    }

                    // Keyed by the order's index in the incoming list, not its adapter position.
                    // The builder is then emptied so it can be reused for the next order.
                    services.put(i, mPrintBuilder.toString());
                    mPrintBuilder.delete(0, mPrintBuilder.length());
                }
            }
        }

        // The adapter is updated only when at least one new order remains, but setServices is
        // called even with an empty map.
        if (!clientServices.isEmpty()) {
            mAdapter.addItems(clientServices);
        }

        mAdapter.setServices(services);
    }

    @Override
    public void setPresenter(VehicleSearchContract.Presenter presenter) {
        // Rejects a null presenter with a NullPointerException carrying this message.
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehicleSearchContract.Presenter is null");
    }

    @Override
    public void showEmptyView(boolean show) {
        // Fades in over 300 ms. Clearing the listener stops a hide listener left by an earlier
        // fade-out from setting the view to GONE after it has been shown again.
        if (show) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView
                    .animate()
                    .alpha(1.0f)
                    .setDuration(300)
                    .setListener(null);
        } else {
            // Fades out over 100 ms and sets the view to GONE only when the animation ends.
            mEmptyView
                    .animate()
                    .alpha(0.0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mEmptyView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public void clearAdapter() {
        mAdapter.clear();
    }

    @Override
    public void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setupViews() {
        if (getActivity() == null) return;

        // The host must be a VehicleSearchActivity, because the snackbar container and the
        // progress bar belong to the activity layout, not to this fragment.
        mCoordinatorLayout = ((VehicleSearchActivity) getActivity()).getBinding().mainContent;
        mEmptyView = mBinding.contentEmptyView.emptyView;
        mProgressBar = ((VehicleSearchActivity) getActivity()).getBinding().contentLoading.loadingProgress;
        // The fragment itself is the text watcher, so every edit goes through onTextChanged.
        mBinding.queryEditText.addTextChangedListener(this);
        RecyclerView mRecyclerView = mBinding.recyclerViewVehicles;
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        );
        // The adapter starts empty, and the fragment receives its item and print clicks.
        mAdapter = new VehiclesOnEstablishmentAdapter(getActivity(), new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void createDialogToPrint(final ServiceOrder serviceOrder, final Vehicle vehicle) {
        if (getActivity() == null) return;

        // This dialog binding and the preferences below are locals that shadow the fields of the
        // same names.
        DialogPrintServiceOrderBinding mBinding =
                DialogPrintServiceOrderBinding.inflate(LayoutInflater.from(getActivity()), null, false);
        CurrentUserSharedPreferences mPreferences =
                ((BaseActivity) getActivity()).getUserPreferences();

        CheckBox mCheckBoxValues = mBinding.checkBoxPrintValue;
        // Select or deselect checkbox to print services value.
        mCheckBoxValues.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPreferences.setShouldPrintServiceValues(buttonView.isChecked());
        });

        final List<ServiceOrderService> mServices =
                mPresenter.fetchServicesByServiceOrder(serviceOrder);
        // The box is hidden for orders with no services, but its checked state is still passed to
        // the printer.
        mCheckBoxValues.setVisibility(mServices.isEmpty() ? View.GONE : View.VISIBLE);
        // Set after the listener is attached, so a change of state here writes the same stored
        // value back.
        mCheckBoxValues.setChecked(mPreferences.shouldPrintServiceValues());

        MaterialAlertDialogBuilder mBuilder =
                new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
        mBuilder.setTitle(R.string.dialog_print_service_order_title)
                .setView(mBinding.getRoot())
                .setPositiveButton(R.string.confirmation_yes, (dialog, which) -> {
                    dialog.dismiss();

                    final String mPrintType =
                            mPreferences.getPrinterSharedPreferences().getPrinterType();
                    // The client name falls back to an empty string when no client is found.
                    final Client mClient = mPresenter.searchClientById(serviceOrder.getClientId());
                    final String clientName = (mClient != null) ? mClient.getName() : "";

                    // A transaction is fetched only for pre-paid orders. A failure is printed to
                    // the log and printing goes on with a null transaction.
                    final boolean isPrePaid =
                            serviceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue();

                    Transaction mTransaction = null;
                    if (isPrePaid) {
                        try {
                            mTransaction =
                                    mPresenter.fetchTransactionById(serviceOrder.getTransactionId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    final User printUser = mCollection != null && mCollection.getUser() != null
                            ? mCollection.getUser()
                            : mPresenter.getCurrentUser();
                    // Printer type "3" goes to print and every other type to printData, both with
                    // the same arguments.
                    if (mPrintType.equals("3")) {
                        mPresenter.print(
                                printUser,
                                mPreferences,
                                serviceOrder,
                                vehicle,
                                clientName,
                                mTransaction,
                                mCheckBoxValues.isChecked()
                        );
                    } else {
                        mPresenter.printData(
                                printUser,
                                mPreferences,
                                serviceOrder,
                                vehicle,
                                clientName,
                                mTransaction,
                                mCheckBoxValues.isChecked()
                        );
                    }
                })
                .setNegativeButton(R.string.confirmation_no, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Error-styled snackbar with no action, shown in the activity's coordinator layout.
     */
    private void showErrorMessage(String message) {
        showSnackbar(
                mCoordinatorLayout,
                message,
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error,
                android.R.color.white
        );
    }

    /**
     * Hides the keyboard, then shows an error snackbar whose action, labelled with title_open,
     * runs the given listener.
     */
    private void showErrorMessageWithAction(String message, View.OnClickListener listener) {
        if (getActivity() == null) return;

        ActivityUtils.hideKeyboard(getActivity());
        showSnackbarWithAction(
                mCoordinatorLayout,
                message,
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error,
                android.R.color.white,
                getString(R.string.title_open),
                listener
        );
    }

    /**
     * Must be called before onStart for its user to affect the adapter's print permission; the
     * print dialog reads it again when printing is confirmed.
     */
    public void setEstablishmentCollection(EstablishmentCollection mCollection) {
        this.mCollection = mCollection;
    }
}

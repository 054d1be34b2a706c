package br.com.selrino.gestor.vehicle.onestablishment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.discount.DiscountDialog;
import br.com.selrino.gestor.discount.DiscountUtils;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumFreeSituations;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.CustomCheckBox;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import java.util.ArrayList;
import java.util.List;

public class VehicleOnEstablishmentFragment extends BaseFragment implements VehicleOnEstablishmentContract.View,
                                                                            PermissionHelper.PermissionCallback,
                                                                            CalculateServiceOrderPrice.TaskCompleteCallback,
                                                                            PlateTextWatcher.PlateWatcherCallback,
                                                                            ServiceAdapter.OnItemClickListener,
                                                                            ServiceAdapter.OnAddCommissionedClickListener,
                                                                            Observable<VehicleChangeObserver> {

    private VehicleOnEstablishmentContract.Presenter mPresenter;
    private FormHelper mFormHelper;

    private FragmentVehicleOnEstablishmentBinding mBinding;
    private CoordinatorLayout mCoordinatorLayout;

    private TextView mTotalAmount;
    private Spinner mPaymentType;
    private CustomCheckBox mCheckOnlyServices;

    private AlertDialog mDialogSelectLinkedClient;

    private FullServiceOrder mFullServiceOrder;
    private EntryCollection mEntryCollection;
    private Double mAmountServices = 0.00;
    private String mCurrentExitDateTime;
    private double mServiceOrderTotalPrice;

    private ClientLoadCallback mCallback;

    protected ServiceOrder mNewServiceOrder;
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private TextView mTitleTable;
    private TextView mPriceType;
    private TextView mTitleStayTime;
    private TextView mStayTimeAmount;
    private ImageButton mAddService;
    private Spinner mCommissionedSeller;
    private CustomEditText mEditObservation;
    private MaterialButton mButton;
    private boolean mIsTotalAmountFinish;
    private MaterialDialog mMaterialDialog;
    protected Client mClient;
    private boolean mIsReceipt;
    private boolean mIsInvoice;
    private boolean mHasSyncServiceOrder;
    private Discount mDiscount = null;
    private ServiceAdapter mAdapter;
    private Vehicle mVehicle;
    private String mCurrentTypePrice;
    private AlertDialog mDialogEditService;
    private CurrentUserSharedPreferences mPreferences;
    private boolean isMenuClick = false;
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mServiceOrderTotalPrice = savedInstanceState.getDouble("ServiceOrderTotalPrice");
            mAmountServices = savedInstanceState.getDouble("AmountServices");
            mIsInvoice = savedInstanceState.getBoolean("INVOICE_KEY");
            mIsReceipt = savedInstanceState.getBoolean("RECEIPT_KEY");
            mCurrentExitDateTime = savedInstanceState.getString("CurrentExitDateTime");
            mFullServiceOrder = savedInstanceState.getParcelable("FULL_SERVICE_ORDER_KEY");
            mEntryCollection = savedInstanceState.getParcelable("ENTRY_COLLECTION_KEY");
            // The stored parcelable must also implement ClientLoadCallback, or the cast fails.
            mCallback = (ClientLoadCallback) savedInstanceState.getParcelable("CLIENT_LOAD_CALLBACK_KEY");
            mClient = savedInstanceState.getParcelable("EXTRA_CLIENT");
            setServiceOrder(mFullServiceOrder);
            showProceedWithPaymentDialog(getActivity(), mPreferences);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveServiceOrderState();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSubscriber.clear();
        if (mPresenter != null) {
            mPresenter.killPriceCalculation();
        }
        if (mDialogEditService != null)
            mDialogEditService.dismiss();

        if (mDialogSelectLinkedClient != null)
            mDialogSelectLinkedClient.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.print_service_order) {
            createDialogToPrintServiceOrder();
            return true;
        }

        if (item.getItemId() == R.id.calculator) {
            createDialogToCalculate();
            return true;
        }

        if (item.getItemId() == R.id.cancel_service_order) {
            createDialogToCancelServiceOrder();
            return true;
        }

        if (item.getItemId() == R.id.change_service_order) {
            // Changing the stay-time amount needs a type price on the order.
            if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice()))
                createDialogToChangeStayTimeAmount();
            else showErrorMessage(getString(R.string.type_price_not_found));
            return true;
        }

        if (item.getItemId() == R.id.change_service_order_price_type) {
            // Set before the dialog opens so the dialog flow can tell it was started from the
            // menu.
            isMenuClick = true;
            createDialogToChangeTypePrice(false);
            return true;
        }

        if (item.getItemId() == R.id.change_service_order_vehicle) {
            createDialogToChangeVehicle();
            return true;
        }

        if (item.getItemId() == R.id.change_service_order_entry) {
            createDialogToChangeEntry();
            return true;
        }

        if (item.getItemId() == R.id.sync_service_order) {
            syncServiceOrder();
            return true;
        }

        if (item.getItemId() == R.id.action_send_message) {
            if (mClient == null) {
                showErrorMessage(getString(R.string.whatsapp_contact_required));
            }
            return true;
        }

        if (item.getItemId() == R.id.action_entry_receipt) {
            List<VehicleDamageCollection> collectionList = mPresenter
                .fetchVehicleDamageByPlateOrServiceOrderId(mNewServiceOrder.getPlate(),
                    mNewServiceOrder.getServiceOrderId());
            doEntryReceiptMessage(mClient, mNewServiceOrder, collectionList);
            return true;
        }

        if (item.getItemId() == R.id.action_start_of_service) {
            List<VehicleDamageCollection> collectionList = mPresenter
                .fetchVehicleDamageByPlateOrServiceOrderId(mNewServiceOrder.getPlate(),
                    mNewServiceOrder.getServiceOrderId());
            doStartServiceMessage(mClient, collectionList);
            return true;
        }

        if (item.getItemId() == R.id.action_end_of_service) {
            doEndOfServiceMessage(mClient);
            return true;
        }

        if (item.getItemId() == R.id.action_add_discount
            || item.getItemId() == R.id.action_edit_discount) {
            createDiscountDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loaded asynchronously, so mDiscount is set only once the result arrives. Errors are only
     * logged.
     */
    private void getDiscount() {
        mSubscriber.add(mPresenter.getDiscount(mNewServiceOrder.getDiscountId())
            .subscribe(discount -> mDiscount = discount,
                error -> Log.d("TAG", "Error reading from the database", error)));
    }

    /**
     * The deleting user is recorded on the discount before deletion. The order then drops the
     * discount id and amount and is saved again.
     */
    private void removeDiscount() {
        mDiscount.setDeletedUserId(getCurrentUser().getUserId());
        mPresenter.deleteDiscount(mDiscount);

        mDiscount = null;
        mNewServiceOrder.setDiscountId(null);
        mNewServiceOrder.setDiscountAmount(null);
        mPresenter.updateServiceOrder(mNewServiceOrder);
        reloadServiceOrderState();
    }

    /**
     * The current total and the displayed text are passed in. A null mDiscount opens the dialog
     * for a new discount.
     */
    private void createDiscountDialog() {
        new DiscountDialog(mServiceOrderTotalPrice, getCurrentUser().getUserId(), requireContext(),
            this::saveDiscount).createDiscountDialog(mTotalAmount.getText().toString(),
            mNewServiceOrder.getServiceOrderId(), mDiscount);
    }

    /**
     * A null discount from the dialog means the discount was removed.
     */
    private void saveDiscount(Discount discount) {
        if (discount != null) {
            mDiscount = discount;
            mPresenter.saveDiscount(discount);
            // Copies the discount id and value onto the order before it is saved.
            setDiscount();
            mPresenter.updateServiceOrder(mNewServiceOrder);
            reloadServiceOrderState();
        } else {
            removeDiscount();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the view references. showProgress checks the binding for null, because callbacks
        // can arrive after this point.
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentVehicleOnEstablishmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(VehicleOnEstablishmentContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehicleOnEstablishmentContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean isShow) {
        if (mBinding != null) mBinding.contentLoading.loadingProgress
            .setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(String message) {
        // Does nothing when detached. An empty message falls back to the generic error text.
        if (getActivity() == null) return;

        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(message) ?
            getActivity().getString(R.string.generic_error) : message, Snackbar.LENGTH_LONG,
            R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void showErrorDialog(String message) {
        if (getActivity() != null) GeneralMessages.errorDialog(message, getActivity());
    }

    /**
     * The value is computed against the current total. With no discount, the order's fields are
     * left untouched.
     */
    private void setDiscount() {
        if (mDiscount != null) {
            mNewServiceOrder.setDiscountId(mDiscount.getId());
            double discountValue = DiscountUtils.
                calculateDiscountValue(mDiscount, mServiceOrderTotalPrice);
            mNewServiceOrder.setDiscountAmount(discountValue);
        }
    }

    /**
     * Called when the price calculation finishes. It rebuilds the total from the services plus the
     * stay time, recomputes the discount against that total, then decides whether the order is
     * free. The free situation is reset to 0 first, so a value left from an earlier calculation
     * never carries over.
     */
    @Override
    public void onTaskComplete(double mAmountStayTime, String currentTypePrice,
                               Boolean isLateCustomerForPrepaidClient, Boolean hasPendingInvoice,
                               boolean hasToleranceTime) {
        if (getActivity() == null) return;

        mNewServiceOrder.setForFreeSituationId(0);
        mServiceOrderTotalPrice = mAmountServices + mAmountStayTime;
        setDiscount();
        bindDiscount(mServiceOrderTotalPrice);

        String mServiceOrderTotalPriceFormatted = getNumberFormatted(mServiceOrderTotalPrice);
        String mAmountStayTimeFormatted = getNumberFormatted(mAmountStayTime);
        mStayTimeAmount.setText(mAmountStayTimeFormatted);

        if (!TextUtils.isEmpty(currentTypePrice)) {
            mPriceType.setText(currentTypePrice);
            mCurrentTypePrice = currentTypePrice;
            // The empty fallback never equals the non-empty current type, so without a client the
            // observation is never written.
            String restrictionTypePrice = (mClient != null) ?
                mClient.getRestrictionTypePrice() : "";

            // The observation is written only when the calculated price type differs from the one
            // stored on the order, matches the client's restriction price, and "only services" is
            // unchecked.
            if (!currentTypePrice.equals(mNewServiceOrder.getTypePrice()) &&
                currentTypePrice.equals(restrictionTypePrice) &&
                !mCheckOnlyServices.isChecked()) {

                Observation jsonObservation = mFormHelper.
                    getFormJson(mNewServiceOrder.getObservations());
                String messageTypePrice = getString(R.string.
                    message_change_service_order_type_price_, currentTypePrice);
                jsonObservation.setEditObservation(messageTypePrice);
                mNewServiceOrder.setObservations(jsonObservation.toString());
                mEditObservation.setText(messageTypePrice);
                mEditObservation.setVisibility(View.VISIBLE);
            }
        }

        // When the price is the client's restriction price and the client is late or has a pending
        // invoice, a dialog is shown and no free situation is set. The order then keeps
        // forForFreeSituationId 0 and goes through normal payment.
        if (mClient != null && !TextUtils.isEmpty(currentTypePrice) &&
            currentTypePrice.equals(mClient.getRestrictionTypePrice()) && (isLateCustomerForPrepaidClient || hasPendingInvoice)) {

            if (isLateCustomerForPrepaidClient) {
                // The null check stops the dialog from stacking when the calculation completes
                // more than once. Confirming only dismisses it and leaves the field set, so it is
                // not shown again while this fragment lives. Choosing to pay clears the field.
                if (mMaterialDialog == null) {
                    mMaterialDialog = new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.late_customer, mClient.getName()))
                        .content(R.string.make_payment_message)
                        .autoDismiss(false)
                        .cancelable(false)
                        .positiveText(R.string.confirmation_go_a_head)
                        .negativeText(R.string.pay)
                        .onNegative((dialog, which) -> {
                            dialog.dismiss();
                            mMaterialDialog = null;
                            mSubscriber.add(mPresenter.checkCashierPermission().
                                subscribe(hasPermission -> {
                                    // The payment screen opens only when the user has cashier
                                    // permission and the entry has an invoice. With permission but
                                    // no invoice, nothing happens.
                                    if (hasPermission && mEntryCollection.getInvoice() != null) {
                                        String invoiceId = mEntryCollection.getInvoice().getInvoiceId();
                                        startActivity(new Intent(getActivity(), InvoicePaymentActivity.class)
                                            .putExtra("EXTRA_INVOICE_ID", invoiceId));
                                        getActivity().finish();
                                    } else if (!hasPermission) {
                                        showErrorMessage(getString(R.string.cashier_permission_error));
                                    }
                                }, error -> Log.d("TAG", "Error reading from the database", error)));
                        })
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .build();
                    mMaterialDialog.show();
                }
            } else {
                if (mMaterialDialog == null) {
                    String message = getString(R.string.message_client_restriction_price,
                        mClient.getRestrictionTypePrice());

                    mMaterialDialog = new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.title_client_outside_day_of_use, mClient.getName()))
                        .content(message)
                        .autoDismiss(false)
                        .cancelable(false)
                        .positiveText(R.string.confirmation_ok)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .build();
                    mMaterialDialog.show();
                }
            }

        } else {
            // Without a client the type is 0, so the order is never treated as recurrent.
            int clientTypeId = mClient != null ? mClient.getClientTypeId() : 0;
            boolean isClientRecurrent = (clientTypeId == EnumClientType.RECURRENT.getValue());
            // The total must be above 0 for a discount to count here. A zero total with a discount
            // on record falls through to the invoice, tolerance, package or exempt checks.
            boolean hasAppliedDiscount = mServiceOrderTotalPrice > 0 && mNewServiceOrder.getDiscountAmount() != null;
            // Only the first service in the adapter is checked for a service contract.
            boolean hasServiceContract = !TextUtils.isEmpty(mAdapter.getServiceContract(0));

            // Discount zerou
            if (hasAppliedDiscount && (mServiceOrderTotalPrice - mNewServiceOrder.getDiscountAmount()) <= 0) {
                // The checks run in priority order, and the first match wins. A discount that
                // covers the whole total is checked before the zero-total cases. For example, a
                // total of 30 with a discount of 30 gives 30 - 30 = 0, so the order is marked
                // DISCOUNT even for a recurrent client.
                mNewServiceOrder.setForFreeSituationId(EnumFreeSituations.DISCOUNT.getValue());
            } else if (mServiceOrderTotalPrice == 0 && isClientRecurrent) {
                mNewServiceOrder.setForFreeSituationId(EnumFreeSituations.INVOICE.getValue());
            } else if (mServiceOrderTotalPrice == 0 && hasToleranceTime) {
                mNewServiceOrder.setForFreeSituationId(EnumFreeSituations.TOLERANCE.getValue());
            } else if (mServiceOrderTotalPrice == 0 && hasServiceContract) {
                mNewServiceOrder.setForFreeSituationId(EnumFreeSituations.SERVICE_PACKAGE.getValue());
            } else if (mServiceOrderTotalPrice == 0) {
                mNewServiceOrder.setForFreeSituationId(EnumFreeSituations.EXEMPT.getValue());
            }

        }

        mTotalAmount.setText(mServiceOrderTotalPriceFormatted);
        final boolean isPostPaid = (mClient != null && mClient.isPostPaid());

        // Post-paid clients keep the payment spinner and button as they are. The spinner is also
        // disabled for them further down.
        if (!isPostPaid) {
            if (mNewServiceOrder.getForFreeSituationId() == 0) {
                setupPaymentType(mPaymentType, false);
                mButton.setText(R.string.vehicle_to_receive_confirm_button_label);
            } else {
                String paymentId = getExemptionStatus(mNewServiceOrder);
                setupSpinnerToExemptPayment(paymentId);
                mButton.setText(R.string.go_out_with_vehicle);
            }
        }

        final boolean isTypePrice = !TextUtils.isEmpty(mNewServiceOrder.getTypePrice());
        // A rotary recurrent contract with no stay-time charge hides the price table label. The
        // stay-time row still depends only on whether a type price exists.
        final boolean isContractRecurrentRotary = mNewServiceOrder.getContractEnum().getValue()
            .equals(EnumContract.ROTARY_RECURRENT.getValue())
            && mAmountStayTime == 0.0;
        final boolean isVisible = !isContractRecurrentRotary && isTypePrice;

        mTitleTable.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mPriceType.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mTotalAmount.setVisibility(View.VISIBLE);
        mTitleStayTime.setVisibility(isTypePrice ? View.VISIBLE : View.GONE);
        mStayTimeAmount.setVisibility(isTypePrice ? View.VISIBLE : View.GONE);

        // With no type price there is no stay-time charge, so the order is forced to count
        // services only.
        if (!isTypePrice) {
            mCheckOnlyServices.setChecked(true);
        }

        final int currentUser = getCurrentUser().getProfileId();
        // Valet and vehicle washer profiles see the values but cannot change payment, seller or
        // services.
        boolean isEditing = currentUser != EnumProfile.VALET.getValue()
            && currentUser != EnumProfile.VEHICLE_WASHER.getValue();

        enableCovenant(mCheckOnlyServices.isChecked());
        mPaymentType.setEnabled(isEditing && !isPostPaid && mNewServiceOrder.getForFreeSituationId() == 0);
        mCommissionedSeller.setEnabled(isEditing);
        mAddService.setEnabled(isEditing);

        // This runs after the plain total is set, so a changed order always shows the "price
        // changed" label instead.
        if (mNewServiceOrder.isChanged())
            mTotalAmount.setText(getString(R.string.price_changed, mServiceOrderTotalPriceFormatted));

        mEditObservation.setEnabled(false);
        // Marks the total as final. It is cleared again when a new calculation starts.
        mIsTotalAmountFinish = true;
        showProgress(false);

        // A sync that was waiting on the price runs here, once the total is final. The flag is
        // cleared before the call so the sync is not triggered twice.
        if (mHasSyncServiceOrder) {
            mHasSyncServiceOrder = false;
            syncServiceOrder();
        }
    }

    @Override
    public void onItemClick(View view, ServiceOrderService serviceOrderService, int position) {
        createServiceEditDialog(serviceOrderService, position);
    }

    @Override
    public void onCommissionedClick(View view, ServiceOrderService serviceOrderService) {
        createCommissionedEditDialog(new ArrayList<>(mEntryCollection.getCommissionedWashers()), serviceOrderService);
    }

    @Override
    public void updateAndBindData(ServiceOrder serviceOrder, Vehicle vehicle, List<ServiceOrderService> services) {
        // A null vehicle keeps the one already held. State is saved before binding so it reflects
        // the new data.
        if (vehicle != null) mVehicle = vehicle;
        mNewServiceOrder = serviceOrder;
        mServiceOrderServices = services;
        saveServiceOrderState();
        bindData(serviceOrder, mVehicle);
    }

    /**
     * Starts a new price calculation. The exit time is captured now and kept so it can be restored
     * with the saved state.
     */
    @Override
    public void calculateServiceOrderPrice(ServiceOrder serviceOrder) {
        showProgress(true);
        mIsTotalAmountFinish = false;
        mCurrentExitDateTime = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter());
        // Reset before summing. Without it, each recalculation would add the services on top of
        // the previous amount.
        mAmountServices = 0.0;

        for (ServiceOrderService mServiceOrderService : mServiceOrderServices) {
            // Services under a contract are excluded. For example, services of 20 (no contract)
            // and 15 (contract) give an amount of 20.
            if (TextUtils.isEmpty(mServiceOrderService.getServiceContractId())) {
                mAmountServices += mServiceOrderService.getAmount();
            }
        }

        mPresenter.calculateServiceOrderPrice(serviceOrder, mCurrentExitDateTime,
            VehicleOnEstablishmentFragment.this);
    }

    @Override
    public void syncServiceOrderRemoved() {
        if (getActivity() == null) return;

        new MaterialDialog.Builder(getActivity())
            .title(getString(R.string.removed_service_order_title))
            .titleColor(getResources().getColor(R.color.colorRed))
            .content(getString(R.string.removed_service_order_content))
            .cancelable(false)
            .autoDismiss(false)
            .positiveText(getString(R.string.confirmation_ok))
            .onPositive((dialog, which) -> goToInitialActivity())
            .build().show();
    }

    /**
     * Receives the client once it has been loaded.
     */
    public interface ClientLoadCallback {
        void onLoaded(Client client);
    }

}

package br.com.selrino.gestor.vehicle.onestablishment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.FragmentVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumFinancialSituation;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.observers.Notification;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.ObserversHandler;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.CustomCheckBox;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.NetworkAvailability;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import br.com.selrino.gestor.vehicle.search.VehicleSearchActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class VehicleOnEstablishmentFragment extends BaseFragment implements VehicleOnEstablishmentContract.View,
        PermissionHelper.PermissionCallback, CalculateServiceOrderPrice.TaskCompleteCallback,
        PlateTextWatcher.PlateWatcherCallback, ServiceAdapter.OnItemClickListener,
        ServiceAdapter.OnAddCommissionedClickListener, Observable<VehicleChangeObserver> {

    /**
     * Static, so every instance of this fragment shares one observer list. Observers stay
     * registered across instances until they are removed or cleared.
     */
    private static final ObserversHandler<VehicleChangeObserver> vehicleObserversHandler = new ObserversHandler<>();
    private VehicleOnEstablishmentContract.Presenter mPresenter;
    protected ServiceOrder mNewServiceOrder;
    protected Client mClient;
    private FullServiceOrder mFullServiceOrder;
    private ServiceOrder mOldServiceOrder;
    private Vehicle mVehicle;
    private CoordinatorLayout mCoordinatorLayout;
    private EntryCollection mEntryCollection;
    private boolean mBindClient;
    private TextView mTitleStayTime, mStayTimeAmount, mDiscountAmount, mTotalAmount, mPlate, mTotalBeforeDiscount;
    private TextView mContract, mPriceType, mTitleCovenant;
    private View mDivider, mContainer;
    private CurrentUserSharedPreferences mPreferences;
    private FormHelper mFormHelper;
    private AutoCompleteTextView mVehicleBrand, mVehicleColor;
    private CustomEditText mObservation, mEditObservation;
    private Spinner mPaymentType, mCommissionedSeller, mCovenant;
    private FragmentVehicleOnEstablishmentBinding mBinding;
    private CustomCheckBox mCheckOnlyServices;
    private ImageView mImageEditPlate;
    private Activity mActivity;
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private ClientLoadCallback mCallback;
    private final Bundle mArguments = new Bundle();
    private String mCurrentExitDateTime;
    private Snackbar mSnackbar;
    private SyncSharedPreferences mSyncSharedPreferences;
    private boolean mHasTransaction = true;
    private boolean mInPayment;
    private ImageButton mAddService;
    private ViewPager2 mViewPager;
    private final CompositeDisposable mSubscriber = new CompositeDisposable();


    /**
     * The dialog can't be cancelled and doesn't dismiss itself, so pressing OK and leaving for the
     * initial screen is the only way out once the order is known to be paid.
     */
    @Override
    public void syncServiceOrderPaid() {
        if (getActivity() == null) return;

        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.paid_service_order_title))
                .titleColor(getResources().getColor(R.color.colorGreen))
                .content(getString(R.string.paid_service_order_content))
                .cancelable(false)
                .autoDismiss(false)
                .positiveText(getString(R.string.confirmation_ok))
                .onPositive((dialog, which) -> goToInitialActivity())
                .build()
                .show();
    }

    @Override
    public void setIsInPayment(boolean isInPayment) {
        mInPayment = isInPayment;

        showProgress(isInPayment);
    }

    /**
     * Does nothing when offline, with no progress shown and no message. The order state is saved
     * before the presenter sync starts, so the sync works on the current form values.
     */
    protected void syncServiceOrder() {
        if (getActivity() == null) return;

        if (NetworkAvailability.isNetworkAvailable(getActivity())) {
            showProgress(true);

            saveServiceOrderState();

            mPresenter.syncServiceOrder(getCurrentUser().getUserId(), getEstablishmentSetting()
                    .getEstablishmentId(), mNewServiceOrder, mServiceOrderServices, mVehicle);
        }
    }

    public void showSnackbar(final CoordinatorLayout coordinatorLayout, final String message,
                             final int duration, final int background, final int color,
                             final Client client, final boolean isReceipt, final boolean isInvoice) {
        if (getActivity() == null) return;

        mSnackbar = Snackbar.make(coordinatorLayout, message, duration);

        mSnackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);

        final View snackView = mSnackbar.getView();
        snackView.setBackgroundResource(background);
        TextView snackTextView = snackView.findViewById(R.id.snackbar_text);
        snackTextView.setMaxLines(4);

        int textColor = getResources().getColor(color);
        mSnackbar.setTextColor(textColor);
        mSnackbar.setActionTextColor(textColor);

        mSnackbar.setAction(R.string.title_continue, view -> mSnackbar.dismiss());

        // Runs only once because the listener removes itself on the first pre-draw. Clearing the
        // CoordinatorLayout behavior at that point turns off swipe-to-dismiss, so the snackbar can
        // only close by timeout or by its action. Returning true lets the frame draw.
        snackView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);
                ((CoordinatorLayout.LayoutParams) snackView.getLayoutParams()).setBehavior(null);
                return true;
            }
        });

        mSnackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);

                if (getActivity() == null) return;

                ((VehicleOnEstablishmentActivity) getActivity()).getBinding().viewPager.setCurrentItem(1);
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);

                // Only the "continue" action opens the client form. A timeout, a swipe or a
                // replacement by another snackbar just closes it.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    // mArguments is one shared bundle, so it is cleared first. Otherwise error
                    // flags or a client from an earlier snackbar would reach this form.
                    mArguments.clear();

                    if (isReceipt) {
                        mArguments.putBoolean("EXTRA_SHOULD_SHOW_EMAIL_ERROR", true);
                    }

                    if (isInvoice) {
                        mArguments.putBoolean("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", true);
                    }

                    if (client != null) {
                        mArguments.putParcelable("EXTRA_CLIENT", client);

                        // A client that is neither rotary nor recurrent opens no form at all. A
                        // null client always opens the rotary form.
                        if (client.getClientTypeId().equals(EnumClientType.ROTARY.getValue())) {
                            goToAddEditActivity(AddEditRotaryClientActivity.class, mArguments);
                        } else if (client.getClientTypeId().equals(EnumClientType.RECURRENT.getValue())) {
                            goToAddEditActivity(AddEditRecurringClientActivity.class, mArguments);
                        }
                    } else {
                        goToAddEditActivity(AddEditRotaryClientActivity.class, mArguments);
                    }
                }
            }
        });

        // Stops the same snackbar from being shown twice while it is already on screen.
        if (!mSnackbar.isShown()) {
            mSnackbar.show();
        }
    }

    @Override
    public void onPlateTextFinish(final String query) {
        if (getActivity() == null) return;

        ActivityUtils.hideKeyboard(getActivity());

        // Get values of vehicle
        mSubscriber.add(
                mPresenter.fetchVehicleByPlate(query).subscribe(vehicle -> {
                    // Empty strings are set when a field is missing, so text from an earlier
                    // lookup doesn't stay on screen. Lookup errors are only logged.
                    mVehicleBrand.setText(!TextUtils.isEmpty(vehicle.getModel()) ? vehicle.getModel() :
                            "");
                    mVehicleColor.setText(!TextUtils.isEmpty(vehicle.getColor()) ? vehicle.getColor() :
                            "");
                }, error -> Log.d("TAG", "Error reading from the database", error))
        );
    }

    @Override
    public void addObserver(VehicleChangeObserver observer) {
        vehicleObserversHandler.addObserver(observer);
    }

    @Override
    public void removeObserver(VehicleChangeObserver observer) {
        vehicleObserversHandler.removeObserver(observer);
    }

    @Override
    public void notifyObservers(Notification<VehicleChangeObserver> notification) {
        vehicleObserversHandler.notifyObservers(notification);
    }

    @Override
    public void clearObservers() {
        vehicleObserversHandler.clearObservers();
    }

    @Override
    public void goToInitialActivity() {
        // Even if starting the initial activity throws, this activity still finishes.
        try {
            final Intent it = new Intent(mActivity, InitialActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            mActivity.finish();
        } catch (Exception e) {
            mActivity.finish();
        }
    }

    @Override
    public void goToSearchActivity() {
        // CLEAR_TOP with SINGLE_TOP brings back the existing initial screen instead of stacking a
        // new one. The search screen is then opened on top of it, and this activity finishes.
        final Intent it = new Intent(mActivity, InitialActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);

        final Intent it2 = new Intent(getActivity(), VehicleSearchActivity.class);
        it2.putExtra("ACTIVATED_OPERATIONAL_CONFIG", true);
        startActivity(it2);
        mActivity.finish();
    }

    public void bindVehicleToClient(Client client) {
        if (getActivity() == null) return;

        // The plate is trimmed before the case-insensitive comparison, so "abc1234 " matches a
        // stored "ABC1234".
        final String plate = mNewServiceOrder.getPlate().trim();

        final CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        if (!userPreferences.isBindVehicleOnlyOnServiceOrder() && !TextUtils.isEmpty(plate)) {
            boolean notFound = true;
            List<String> list = client.getVehiclesList();

            for (String v : list) {
                if (v.equalsIgnoreCase(plate)) {
                    notFound = false;
                    break;
                }
            }

            // The plate is added only when the client doesn't have it yet and the preference
            // allows it. The vehicles field is then written back as JSON, for example
            // ["ABC1234","XYZ9876"].
            if (notFound && userPreferences.thereIsClientCreatedWithVehicle()) {
                list.add(plate);
                final Gson gson = new Gson();
                client.setVehicles(gson.toJson(list));
            }
        }

        // The tagged client is how the pager pages can read the bound client.
        mViewPager.setTag(client);
        mViewPager.setCurrentItem(0);

        mSubscriber.add(mPresenter.updateClientServiceOrder(client, mNewServiceOrder)
                .subscribe(isUpdated -> {
                    if (isUpdated) {
                        Log.d("TAG", "CLIENT AND SERVICE ORDER SAVED SUCCESSFULLY!");

                        mClient = client;
                        // mCallback must be set before a client is bound, or this line throws.
                        mCallback.onLoaded(client);

                        if (mBindClient) {
                            showSnackbar(mCoordinatorLayout, getString(R.string.client_bind_success),
                                    Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success, android.R.color.white);
                        }

                        // For post-paid clients mBindClient stays true, so later updates to the
                        // same client show the success snackbar again.
                        if (!client.isPostPaid()) mBindClient = false;
                    }
                }, error -> Log.d("TAG", "Error reading from the database")));
    }

    public void setIsBindClient(boolean bindClient) {
        mBindClient = bindClient;
    }

    public void setEntryCollection(EntryCollection entryCollection) {
        mEntryCollection = entryCollection;
    }

    public void setServiceOrder(FullServiceOrder fullServiceOrder) {
        mFullServiceOrder = fullServiceOrder;
        mOldServiceOrder = fullServiceOrder.getServiceOrder();

        // With no stored vehicle, a placeholder is built from the order's plate with empty model
        // and color. This keeps bindData from reading a null vehicle.
        mVehicle = fullServiceOrder.getVehicle() != null ? fullServiceOrder.getVehicle() :
                new Vehicle(fullServiceOrder.getServiceOrder().getPlate(), "", "");

        // An empty or null service list keeps the list already held instead of replacing it.
        if (fullServiceOrder.getServiceOrderServices() != null &&
                !fullServiceOrder.getServiceOrderServices().isEmpty()) {
            mServiceOrderServices = fullServiceOrder.getServiceOrderServices();
        }

        // Edits go to the cloned order, and mOldServiceOrder keeps the loaded values. If cloning
        // fails, mNewServiceOrder keeps its previous value, which may be null.
        try {
            mNewServiceOrder = (ServiceOrder) mOldServiceOrder.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("TAG", "setServiceOrderError: ", e);
        }
    }

    public void setAnimateParentHierarchy(final ViewGroup viewGroup) {
        // Enable the changing transition without animating the parent hierarchy
        if (viewGroup != null) {
            // Does nothing when the group is null or has no LayoutTransition.
            LayoutTransition transition = viewGroup.getLayoutTransition();
            if (transition != null) {
                transition.setAnimateParentHierarchy(false);
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
    }

    private void apiServiceOrderPayment(PaymentMethod paymentMethod, int quantityDaysToSync,
                                        boolean performCheckoutRequest) {
        if (getActivity() == null) return;

        // Offline, the payment request is silently skipped. If the seller spinner has no
        // selection, the commissioned argument is null.
        if (NetworkAvailability.isNetworkAvailable(getActivity())) {
            mPresenter.apiServiceOrderPayment(mSyncSharedPreferences.getLastSync(), paymentMethod,
                    mNewServiceOrder, mServiceOrderServices, mVehicle, mClient, (Commissioned)
                            mCommissionedSeller.getSelectedItem(), mPreferences, quantityDaysToSync,
                    performCheckoutRequest);
        }
    }

    private void bindDiscount(double amountServices) {
        // Bind discount
        if (!TextUtils.isEmpty(mNewServiceOrder.getDiscountId())) {
            // The discount is shown negated, so a discount of 5.00 is shown as -5.00.
            mDiscountAmount.setText(getNumberFormatted(-1 * mNewServiceOrder.getDiscountAmount()));

            // This field shows the amount after the discount, not before it, and never below zero.
            // For example, 30.00 - 10.00 gives 20.00, and 30.00 - 50.00 gives 0.00.
            double totalBeforeDiscount = amountServices - mNewServiceOrder.getDiscountAmount();
            if (totalBeforeDiscount < 0) {
                totalBeforeDiscount = 0;
            }

            mTotalBeforeDiscount.setText(getNumberFormatted(totalBeforeDiscount));
        }

        // If there is discount then shows discount table
        if (!TextUtils.isEmpty(mNewServiceOrder.getDiscountId())) {
            mDiscountAmount.setVisibility(View.VISIBLE);
            mTotalBeforeDiscount.setVisibility(View.VISIBLE);
        } else {
            mDiscountAmount.setVisibility(View.GONE);
            mTotalBeforeDiscount.setVisibility(View.GONE);
        }
    }

    private void bindData(ServiceOrder serviceOrder, Vehicle vehicle) {
        if (getActivity() == null) return;

        // Calculates price for service order's amount
        if (!serviceOrder.isPrePaid()) {
            // Orders that aren't prepaid get their amounts from the asynchronous price
            // calculation. The prepaid branch below fills the totals directly.
            calculateServiceOrderPrice(serviceOrder);
        } else {
            // If it's pre paid then shows amount with payment option
            mCurrentExitDateTime = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter());
            showProgress(false);

            mTitleCovenant.setVisibility(View.GONE);
            mCovenant.setVisibility(View.GONE);

            // If has services then can't add another services
            if (!mServiceOrderServices.isEmpty()) {
                mAddService.setVisibility(View.GONE);
                mCheckOnlyServices.setClickable(false);
            } else {
                // Hide panel if there are no services
                mContainer.setVisibility(View.GONE);
            }

            // Bind amount
            mStayTimeAmount.setText(getNumberFormatted(serviceOrder.getAmount()));
            mTitleStayTime.setVisibility(View.VISIBLE);
            mStayTimeAmount.setVisibility(View.VISIBLE);

            // Bind total amount
            double totalAmount = serviceOrder.getAmount() + serviceOrder.getAmountServices();
            mTotalAmount.setText(getNumberFormatted(totalAmount));

            // A zero situation id takes the normal payment path. Any other value marks the order
            // exempt: the spinner shows only the exemption label and is disabled.
            if (serviceOrder.getForFreeSituationId() == 0) {
                setServiceOrderPaymentType(serviceOrder);
            } else {
                // Can't register transaction for exempt service orders
                mHasTransaction = false;

                // Get label of exemption
                final String exemptionStatus = getExemptionStatus(serviceOrder);

                setupSpinnerToExemptPayment(exemptionStatus);

                mPaymentType.setEnabled(false);
            }

            bindDiscount(totalAmount);

            // Show description in service order's vehicle
            mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.titleTable.setVisibility(View.VISIBLE);
            mPriceType.setVisibility(View.VISIBLE);
        }

        String plate = serviceOrder.getPlate();
        final String model = vehicle.getModel();
        final String color = vehicle.getColor();

        final boolean hasPlate = !TextUtils.isEmpty(plate);
        final boolean hasModel = !TextUtils.isEmpty(model);
        final boolean hasColor = !TextUtils.isEmpty(color);

        // Builds "plate - model", "plate - color" or "plate - model / color", for example "ABC1234
        // - Gol / Preto". Without a plate nothing is appended, and the no-plate text replaces it
        // at the end.
        if (hasPlate && hasModel && !hasColor) {
            plate += " - " + model;
        } else if (hasPlate && !hasModel && hasColor) {
            plate += " - " + color;
        } else if (hasPlate && hasModel) {
            plate += " - " + model + " / " + color;
        }

        mPlate.setText(plate);
        mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.serviceOrderCode.setText(serviceOrder.getServiceOrderCode());
        mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.cardCode.setText(serviceOrder.getCardCode());
        mContract.setText(serviceOrder.getContractEnum().getDescription());

        final EnumOperationSituation operationSituation = serviceOrder.getSituationEnum();
        if (operationSituation != null) {
            // Prepaid orders show the operation situation with "paid". All others show it with
            // "pending".
            final String situation = serviceOrder.isPrePaid() ? operationSituation.getDescription()
                    + "/" + EnumFinancialSituation.PAID.getDescription() : operationSituation
                    .getDescription() + "/" + EnumFinancialSituation.PENDING.getDescription();
            mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.situation.setText(situation);
        }

        // A changed order shows only the "changed" label, overriding the situation text above.
        if (serviceOrder.isChanged()) {
            mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.situation.setText(R.string.changed);
        }

        // The entry time is stored in the app's date-time format and shown in the Brazilian
        // format. A value that doesn't match that formatter makes Joda throw here.
        String initialDate = DateTime.parse(serviceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter())
                .toString(DateTimeUtil.getBrazilDateTimeFormatter());
        mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.initialDate.setText(initialDate);
        mDivider.setVisibility(View.VISIBLE);

        // Only-service orders hide the stay amount, even when the prepaid branch has just shown
        // it.
        if (serviceOrder.isOnlyService()) {
            mPriceType.setText(R.string.vehicle_entry_only_services);
            hideViews(mTitleStayTime, mStayTimeAmount);
        } else if (!TextUtils.isEmpty(serviceOrder.getTypePrice())) {
            mPriceType.setText(serviceOrder.getTypePrice());
        }

        // Bind permanence
        String periodTime = DateTimeUtil.getTimePeriod(serviceOrder.getEntryDateTime(),
                mCurrentExitDateTime);
        periodTime = getFormattedTime(periodTime);
        ((VehicleOnEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.permanence
                .setText(periodTime);

        mObservation.setText(serviceOrder.getObservationsObject() != null ? serviceOrder
                .getObservationsObject().getObservation() : "");
        // Observations stored as form JSON take precedence over the observations object set just
        // above. The edit observation is shown read-only, and only when it is not empty.
        Observation observationJson = mFormHelper.getFormJson(serviceOrder.getObservations());
        if (observationJson != null) {
            mObservation.setText(observationJson.getObservation());

            if (!TextUtils.isEmpty(observationJson.getEditObservation())) {
                mEditObservation.setText(observationJson.getEditObservation());
                mEditObservation.setVisibility(View.VISIBLE);
                mEditObservation.setEnabled(false);
            }
        }

        File photoEntry = null;
        if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUri())) {
            photoEntry = new File(serviceOrder.getEntryPhotoUri());
        }

        // A local entry photo is used only if the file still exists. Otherwise the remote URL is
        // used, and with neither, no image loads.
        if (photoEntry != null && photoEntry.exists()) {
            loadImage(photoEntry);
        } else if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUrl())) {
            loadImage(serviceOrder.getEntryPhotoUrl());
        }

        if (!hasPlate) {
            mPlate.setText(R.string.title_no_plate);

            // Washer and valet users don't get the edit-plate icon.
            if (!isWasherOrValet()) mImageEditPlate.setVisibility(View.VISIBLE);
        }
    }
}

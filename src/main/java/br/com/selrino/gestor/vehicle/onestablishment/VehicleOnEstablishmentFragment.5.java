package br.com.selrino.gestor.vehicle.onestablishment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.CustomCheckBox;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import br.com.selrino.gestor.vehicle.covenant.CovenantReceiptActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleOnEstablishmentFragment extends BaseFragment implements
        VehicleOnEstablishmentContract.View,
        PermissionHelper.PermissionCallback,
        CalculateServiceOrderPrice.TaskCompleteCallback,
        PlateTextWatcher.PlateWatcherCallback,
        ServiceAdapter.OnItemClickListener,
        ServiceAdapter.OnAddCommissionedClickListener,
        Observable<VehicleChangeObserver> {

    private ActivityResultLauncher<Intent> activityResultLauncher;
    private int lastCovenantSpinnerPosition;
    private ServiceAdapter mAdapter;
    private boolean mBindClient;
    private FragmentVehicleOnEstablishmentBinding mBinding;
    private CustomCheckBox mCheckOnlyServices;
    protected Client mClient;
    private Spinner mCommissionedSeller;
    private CoordinatorLayout mCoordinatorLayout;
    private Spinner mCovenant;
    private String mCurrentExitDateTime;
    private EntryCollection mEntryCollection;
    private FormHelper mFormHelper;
    private boolean mHasCovenantReceipt;
    private boolean mInPayment;
    private boolean mIsCommissionedUpdated;
    private boolean mIsEntryDateTimeChanged;
    private boolean mIsServicesUpdated;
    private boolean mIsTotalAmountFinish;
    private boolean mIsVehicleChanged;
    protected ServiceOrder mNewServiceOrder;
    private CustomEditText mObservation;
    private ServiceOrder mOldServiceOrder;
    private Spinner mPaymentType;
    private CurrentUserSharedPreferences mPreferences;
    private VehicleOnEstablishmentContract.Presenter mPresenter;
    private Map<ServiceProduct, ServiceOrderServiceProduct> mProducts;
    private String mSelectedPrice;
    private Snackbar mSnackbar;
    private MaterialButton mTakePicture;
    private TextView mTitleCovenant;
    private Transaction mTransaction;
    private Vehicle mVehicle;
    private PermissionHelper permissionHelper;
    private List<ServiceContract> mServiceContracts = new ArrayList<>();
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private boolean covenantReceiptMandatoryNotInsert = false;
    private boolean covenantReceiptInsert = true;
    private final Bundle mArguments = new Bundle();
    private boolean mIsFirstTimeCovenant = true;
    private boolean mHasTransaction = true;
    private boolean isMenuClick = false;
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Order matters: index 0 must stay the camera permission, because Android 13 and later request
     * only that entry plus READ_MEDIA_IMAGES.
     */
    final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Registering as a field initializer meets the rule that activity-result launchers are
     * registered before the fragment is created. The callback is empty, so results from activities
     * started with it are dropped.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {});

    private void showOnlyServicesOption() {
        if (getActivity() == null) {
            return;
        }
        boolean isOnlyServices = getEstablishmentSetting().getServiceOnly();
        int hasServices = mAdapter.getItemCount();

        // The checkbox is clickable only when checkUserPermission returns true for this
        // restriction and the user is not a washer or valet.
        boolean enable = mPreferences.checkUserPermission(getCurrentUser(), EnumAppRestrictions.NO_PERMISSION_TO_ACTIVATE_ONLY_SERVICE.getValue()) && !isWasherOrValet();

        mCheckOnlyServices.setClickable(enable);

        ((VehicleOnEstablishmentActivity) requireActivity()).setHasService(hasServices > 0);

        // Three cases: with services and an establishment set to services only, it is forced on.
        // With services otherwise, the order's own flag is kept. Without services, it is cleared
        // and hidden.
        if (hasServices > 0 && isOnlyServices) {
            mNewServiceOrder.setOnlyService(1);
            mCheckOnlyServices.setChecked(true);
            mCheckOnlyServices.setVisibility(View.VISIBLE);
        } else if (hasServices > 0) {

            boolean hasPriceList = !mEntryCollection.getPriceList().isEmpty();

            // Even with services, the option stays hidden unless there is a price list and the
            // user may toggle it.
            mCheckOnlyServices.setVisibility(hasPriceList && enable ? View.VISIBLE : View.GONE);
            mCheckOnlyServices.setChecked(mNewServiceOrder.isOnlyService());

        } else {
            mCheckOnlyServices.setChecked(false);
            mCheckOnlyServices.setVisibility(View.GONE);
            mNewServiceOrder.setOnlyService(0);
        }

        // Rebuilds the options menu so it reflects the setHasService value just sent to the
        // activity.
        requireActivity().invalidateOptionsMenu();
    }

    protected void showPermissionErrorMessage() {
        showSnackbar(mCoordinatorLayout, getString(R.string.permission_denied), 0, R.drawable.snackbar_background_error, android.R.color.white);
    }

    private void prePaidExit() {
        // The form JSON is read from the stored observations and only its observation text is
        // replaced, so other form fields survive.
        Observation observation = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
        observation.setObservation(mObservation.getCustomText());

        mNewServiceOrder.setExitDateTime(mCurrentExitDateTime);
        mNewServiceOrder.setObservations(observation.toString());
        mNewServiceOrder.setSituationId(EnumOperationSituation.OUT.getValue());

        // The order is saved as OUT before commissions and printing, so both work from the exit
        // state.
        mPresenter.updateServiceOrder(mNewServiceOrder);

        mPresenter.createCommissionsIfNeeded((Commissioned) mCommissionedSeller.getSelectedItem(), mServiceOrderServices);

        String printerType = mPreferences.getPrinterSharedPreferences().getPrinterType();
        boolean isMandatory = getEstablishmentSetting().getPrintEnum() == EnumPrinter.MANDATORY;

        PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();
        // Without a transaction the payment method name is left empty, but the selected spinner
        // item is still cast.
        String paymentMethodString = mHasTransaction ? paymentMethod.getPaymentMethodName() : "";

        // A missing client prints with empty name and document instead of failing.
        String clientName = mClient != null ? mClient.getName() : "";
        String documentId = mClient != null ? mClient.getDocumentId() : "";

        // Only mandatory printing prints here. Printer type "3" goes through print and any other
        // type through printData.
        if (isMandatory && printerType.equals("3")) {
            mPresenter.print(getCurrentUser(), mPreferences, mNewServiceOrder, mServiceOrderServices, mVehicle, null, clientName, documentId, paymentMethodString, true, false, true);
        } else {
            if (isMandatory) {
                mPresenter.printData(getCurrentUser(), mPreferences, mNewServiceOrder, mServiceOrderServices, mVehicle, null, clientName, documentId, paymentMethodString, true, false, true);
            }
        }

        mPreferences.setCurrentServiceOrderPlate(mNewServiceOrder.getServiceOrderId(), mNewServiceOrder.getPlate(), null);

        mPreferences.setPaidVehicle(true);
        // A preference chooses whether the user lands on search or on the initial screen after
        // exit.
        if (mPreferences.getReturnExitBeforeVehicleExit()) {
            goToSearchActivity();
        } else {
            goToInitialActivity();
        }
    }

    private void showMessage(Client client, boolean isReceipt, boolean isInvoice) {

        String message = "";

        // A missing client takes priority. The email warning applies only to receipts, and
        // isInvoice alone never produces a message.
        if (client == null) {
            message = getString(R.string.message_necessary_client);
        } else if (TextUtils.isEmpty(client.getEmail()) && isReceipt) {
            message = getString(R.string.message_receipt);
        }

        if (!TextUtils.isEmpty(message)) {
            showSnackbar(mCoordinatorLayout, message,
                    8000, R.drawable.snackbar_background_warning,
                    R.color.colorPrimaryText,
                    client,
                    isReceipt,
                    isInvoice);
        }

    }

    private void goToAddEditActivity(Class<? extends AppCompatActivity> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        resultLauncher.launch(intent);
    }

    private void reloadServiceOrderState() {

        if (getActivity() == null) {
            return;
        }

        // Any failure while restoring shows the same toast and closes the activity.
        try {
            if (mNewServiceOrder != null) {
                if (mServiceOrderServices != null && !mServiceOrderServices.isEmpty()) {
                    mAdapter.addItems(mServiceOrderServices);
                    mAdapter.addServiceContracts(setAllServiceContractUsage(mServiceOrderServices));
                    // Products are refetched only when services exist; otherwise mProducts keeps
                    // its earlier value.
                    mProducts = mPresenter.fetchProductsByServiceOrderId(mNewServiceOrder.getServiceOrderId());
                }

                showOnlyServicesOption();

                boolean isReceipt = mArguments.getBoolean("EXTRA_SHOULD_SHOW_EMAIL_ERROR", false);
                boolean isInvoice = mArguments.getBoolean("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", false);

                if (mPreferences.thereIsClientCreated()) {

                    String clientId = mPreferences.getCurrentClientId();
                    // Errors are replaced with a new Client so the success branch always runs, and
                    // the id check then decides whether the result is used.
                    mSubscriber.add(
                            mPresenter.fetchClientById(clientId)
                                    .onErrorReturnItem(new Client())
                                    .subscribe(
                                            client -> {
                                                if (!TextUtils.isEmpty(client.getClientId())) {

                                                    mNewServiceOrder.setClientId(client.getClientId());

                                                    // Pre-paid orders keep their contract. Only other
                                                    // orders are switched by client type.
                                                    if (!mNewServiceOrder.isPrePaid()) {

                                                        if (client.getClientTypeId().equals(EnumClientType.RECURRENT.getValue())) {
                                                            mNewServiceOrder.setContractId(EnumContract.ROTARY_RECURRENT.getValue());

                                                            // A recurrent client's restricted price is not
                                                            // applied to only-service orders.
                                                            if (!TextUtils.isEmpty(client.getRestrictionTypePrice()) && !mNewServiceOrder.isOnlyService()) {
                                                                mNewServiceOrder.setTypePrice(client.getRestrictionTypePrice());
                                                            }
                                                        }

                                                        // This runs after the recurrent check, so a
                                                        // post-paid client ends up with the post-paid
                                                        // contract even if also recurrent.
                                                        if (client.isPostPaid()) {
                                                            mNewServiceOrder.setContractId(EnumContract.ROTARY_POST_PAID.getValue());
                                                        }

                                                    }

                                                    bindVehicleToClient(client);

                                                }

                                            }, throwable -> Log.d("TAG", "Error reading from the database", throwable))
                    );

                    // This checks the field mClient, not the client fetched above.
                    if (mClient != null && mClient.isPostPaid()) {
                        try {
                            mPresenter.registerServiceOrderClientPostPaid(mTransaction, mClient);
                        } catch (Exception e) {
                            Log.d("TAG", e.getMessage(), e);
                        }
                    }

                    // A pending snackbar means payment confirmation was interrupted. Clearing it
                    // first makes the dialog open only once.
                    if (mSnackbar != null) {
                        mSnackbar = null;
                        createDialogToConfirmPayment(isReceipt, isInvoice);
                    }
                    // Resetting the flag keeps a later reload from handling the same created
                    // client again.
                    mPreferences.setClientCreated(null, 0);
                }

                bindData(mNewServiceOrder, mVehicle);
            } else {
                GeneralMessages.displayToast(getString(R.string.service_order_could_not_retreive_error), getContext());
                getActivity().finish();
            }
        } catch (Exception e) {
            GeneralMessages.displayToast(getString(R.string.service_order_could_not_retreive_error), getContext());
            getActivity().finish();
        }

    }

    private void saveServiceOrderState() {
        boolean hasChanged = false;

        if (mObservation != null) {
            String observation = mObservation.getCustomText();
            // Compared against the last saved snapshot; a null text counts as no change.
            if (observation != null && !observation.equals(mOldServiceOrder.getObservationsObject().getObservation())) {
                hasChanged = true;

                Observation formJson = mNewServiceOrder.getObservationsObject();
                formJson.setObservation(observation);

                mNewServiceOrder.setObservations(formJson.toString());
            }
        }

        if (mIsServicesUpdated) {
            // The flag is cleared first, and services and products are deactivated and then
            // rewritten from the current lists.
            mIsServicesUpdated = false;

            mPresenter.deactivateServices(mNewServiceOrder.getServiceOrderId());
            mPresenter.deactivateProducts(mNewServiceOrder.getServiceOrderId());

            if (!mServiceOrderServices.isEmpty()) {
                List<ServiceOrderService> serviceOrderServices = mPresenter.updateServiceOrderServiceList(mNewServiceOrder, mServiceOrderServices);
                mPresenter.updateServiceOrderServiceProducts(mProducts, mNewServiceOrder, serviceOrderServices, getEstablishmentSetting().getEstablishmentId());
            }

            if (!mServiceContracts.isEmpty()) {
                mPresenter.updateServiceContractList(mServiceContracts);
            }
        }

        if (mNewServiceOrder.isOnlyService() != mOldServiceOrder.isOnlyService()) {
            hasChanged = true;
        }

        // Only a non-empty new type price is compared.
        if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice()) && !mNewServiceOrder.getTypePrice().equals(mOldServiceOrder.getTypePrice())) {
            hasChanged = true;
        }

        // The client is checked both ways: the first catches a new or changed id, the second
        // catches a removed one.
        if (!TextUtils.isEmpty(mNewServiceOrder.getClientId()) && !mNewServiceOrder.getClientId().equals(mOldServiceOrder.getClientId())) {
            hasChanged = true;
        }

        if (!TextUtils.isEmpty(mOldServiceOrder.getClientId()) && !mOldServiceOrder.getClientId().equals(mNewServiceOrder.getClientId())) {
            hasChanged = true;
        }

        // Each one-shot flag is reset once it has been counted, so the next save starts clean.
        if (mIsVehicleChanged) {
            mIsVehicleChanged = false;
            hasChanged = true;
        }
        if (mHasCovenantReceipt) {
            mHasCovenantReceipt = false;
            hasChanged = true;
        }

        if (mIsEntryDateTimeChanged) {
            mIsEntryDateTimeChanged = false;
            hasChanged = true;
        }

        if (mIsCommissionedUpdated) {
            mIsCommissionedUpdated = false;
            hasChanged = true;
        }

        // Nothing is written during payment or for orders that are not pending.
        if ((hasChanged && !mInPayment) && mNewServiceOrder.isPending()) {
            mPresenter.clearAllServiceContractUsageOfServiceOrder(mServiceContracts, mNewServiceOrder.getServiceOrderId());

            // Both branches store the same fixed exit value. Only the non-pre-paid branch also
            // zeroes the amounts and calls setNotChanged.
            if (mNewServiceOrder.isPrePaid()) {
                try {
                    mNewServiceOrder.setExitDateTime("0001-01-01 00:00:00");
                    mPresenter.updateServiceOrder(mNewServiceOrder);
                    // Refreshing the snapshot makes a following save with no further edits a
                    // no-op.
                    mOldServiceOrder = (ServiceOrder) mNewServiceOrder.clone();
                } catch (Exception e) {
                    Log.e("TAG", "saveServiceOrderStateError: ", e);
                }
            } else {
                try {
                    mNewServiceOrder.setAmount(0.0d);
                    mNewServiceOrder.setAmountServices(0.0d);
                    mNewServiceOrder.setNotChanged();

                    mNewServiceOrder.setExitDateTime("0001-01-01 00:00:00");
                    mPresenter.updateServiceOrder(mNewServiceOrder);
                    mOldServiceOrder = (ServiceOrder) mNewServiceOrder.clone();
                } catch (CloneNotSupportedException e) {
                    Log.e("TAG", "saveServiceOrderStateError: ", e);
                }
            }

        }
    }

    private void loadAnimation(boolean isExpanded) {
        final int id;
        // Expanded uses rotate_down, collapsed uses rotate_up.
        if (isExpanded) {
            id = R.anim.rotate_down;
        } else {
            id = R.anim.rotate_up;
        }
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), id);
        mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.iconArrow.startAnimation(rotate);
    }

    private void createCovenantBehavior(ServiceOrder order) {
        // Reset before the fetch, so the match below relies on the order's type price unless
        // mSelectedPrice is set in between.
        mSelectedPrice = "";
        List<String> covenants = new ArrayList<>();
        mSubscriber.add(mPresenter.fetchCovenants().subscribe(s -> {
            covenants.addAll(s);
            if (!covenants.isEmpty()) {
                // Empty first entry means "no covenant"
                covenants.add(0, " -- ");
                setupSpinner(mCovenant, covenants);
                enableCovenant(mNewServiceOrder.isOnlyService());
                for (int i = 0; i < covenants.size(); i++) {
                    String covenant = covenants.get(i);
                    // && binds tighter than ||: a match is the order's type price, or a non-empty
                    // mSelectedPrice.
                    if (covenant.equals(order.getTypePrice()) || !TextUtils.isEmpty(mSelectedPrice) && covenant.equals(mSelectedPrice)) {
                        // Index 0 is the placeholder, so selecting it does not offer the photo
                        // button.
                        if (i > 0) {
                            enableButtonPhoto();
                        }
                        mCovenant.setSelection(i);
                        lastCovenantSpinnerPosition = i;
                        break;
                    }
                }
            } else {
                mTitleCovenant.setVisibility(View.GONE);
                mCovenant.setVisibility(View.GONE);
            }
        }, error -> Log.d("TAG", "Error reading from the database", error)));
        mCovenant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The first selection event, from setting up the spinner, and one event after a
                // client is bound are swallowed instead of handled as user choices.
                if (!mIsFirstTimeCovenant && !mBindClient) {
                    // Changes are acted on only after the total amount has been computed.
                    if (mIsTotalAmountFinish) {
                        if (position != 0) {
                            enableButtonPhoto();
                            lastCovenantSpinnerPosition = position;
                            isMenuClick = false;

                            // When the establishment requires a receipt, permissions are asked
                            // first. Otherwise the covenant is applied at once.
                            if (getEstablishmentSetting().requireReceiptCovantTypePrice()) {
                                checkPermissions();
                            } else {
                                setCovenant();

                            }
                        }

                        // ^ binds tighter than &&, so this is (mandatory-not-inserted XOR
                        // inserted) and not a menu click. With the initial false and true values
                        // it holds.
                        if (covenantReceiptMandatoryNotInsert ^ covenantReceiptInsert && !isMenuClick) {
                            if (position == 0) {
                                createDialogToChangeTypePrice(true);
                            }
                        }
                    }
                } else {
                    mIsFirstTimeCovenant = false;
                    mBindClient = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void enableButtonPhoto() {

        // The label switches to "show" when either a local URI or a remote URL exists; otherwise
        // it keeps its current text.
        if (!TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUri()) || !TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl())) {
            mTakePicture.setText(R.string.show_covenant_receipt);
        }
        // The button appears only when the establishment requires a receipt for covenant prices.
        if (getEstablishmentSetting().requireReceiptCovantTypePrice()) {
            mTakePicture.setVisibility(View.VISIBLE);
            mTakePicture.setOnClickListener(v -> {
                // With no receipt yet, permissions are needed before one can be taken; otherwise
                // the existing one is opened.
                if (covenantReceiptIsEmpty()) {
                    checkPermissions();
                } else {
                    openCovenantActivity();
                }

            });
        }
    }

    private void openCovenantActivity() {
        Intent intent = new Intent(requireContext(), CovenantReceiptActivity.class);
        intent.putExtra(CovenantReceiptActivity.COVENANT_IS_EDITABLE, true);

        if (!covenantReceiptIsEmpty()) {
            // The remote URL is preferred, and the local URI is used only when no URL is set.
            String path = TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl()) ? mNewServiceOrder.getCovenantReceiptUri() : mNewServiceOrder.getCovenantReceiptUrl();
            intent.putExtra(CovenantReceiptActivity.COVENANT_PARAMETER, path);
        }

        activityResultLauncher.launch(intent);
    }

    private void checkPermissions() {
        // From Android 13, storage permissions are replaced by READ_MEDIA_IMAGES alongside the
        // camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper.askPermissions(this.getActivity(), PERMISSIONS[0], "android.permission.READ_MEDIA_IMAGES");
        } else {
            permissionHelper.askPermissions(this.getActivity(), PERMISSIONS);
        }
    }

    private void disableButtonPhoto() {
        mTakePicture.setVisibility(View.GONE);
    }

    private void setupSpinner(Spinner spinner, List<?> collection) {
        // Without an attached activity the spinner is left with its previous adapter.
        if (getActivity() == null){
            return;
        }
        ArrayAdapter<?> itemsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, collection);
        itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(itemsAdapter);
    }

}

package br.com.selrino.gestor.vehicle.onestablishment;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.base.PresenterLoader;
import br.com.selrino.gestor.databinding.FragmentVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.BitmapUtils;
import br.com.selrino.gestor.utils.CustomCheckBox;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen for a vehicle currently parked: services, covenant receipt, payment type and totals of
 * its service order. Several views it drives belong to the host activity's layout, not this
 * fragment's.
 */
public class VehicleOnEstablishmentFragment extends BaseFragment implements VehicleOnEstablishmentContract.View, PermissionHelper.PermissionCallback, CalculateServiceOrderPrice.TaskCompleteCallback,
                                                                            PlateTextWatcher.PlateWatcherCallback, ServiceAdapter.OnItemClickListener, ServiceAdapter.OnAddCommissionedClickListener,
                                                                            Observable<VehicleChangeObserver> {

    /**
     * Notified with the client linked to the entry once it is known.
     */
    public interface ClientLoadCallback {
        void onLoaded(Client client);
    }

    private FragmentVehicleOnEstablishmentBinding mBinding;
    private VehicleOnEstablishmentContract.Presenter mPresenter;

    private Spinner mCovenant;
    private Spinner mPaymentType;
    private View mContainer;
    private ImageButton mAddService;
    private Spinner mCommissionedSeller;
    private CustomCheckBox mCheckOnlyServices;
    private ServiceAdapter mAdapter;
    private View mDivider;

    private ImageView mImageEditPlate;
    private ImageView mImageVehiclePlate;
    private com.google.android.material.button.MaterialButton mTakePicture;
    protected Client mClient;
    private CustomEditText mEditObservation;
    private CustomEditText mObservation;
    private TextView mContract;
    private TextView mTitleCovenant;
    private TextView mPriceType;
    private TextView mStayTimeAmount;
    private TextView mTitleStayTime;
    private TextView mTitleTable;
    private TextView mTotalBeforeDiscount;
    private ImageView mDelete;

    private MaterialButton mButton;
    private FormHelper mFormHelper;

    private Double mAmountServices = 0.0;
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();

    /**
     * Set when a covenant price type needs a receipt and the capture was cancelled. It is cleared
     * again by a successful capture.
     */
    private boolean covenantReceiptMandatoryNotInsert = false;
    private boolean covenantReceiptInsert = true;
    private String mCurrentExitDateTime;
    private Activity mActivity;

    private boolean mIsInvoice;
    private boolean mIsReceipt;
    private CoordinatorLayout mCoordinatorLayout;
    private ViewPager2 mViewPager;
    protected ServiceOrder mNewServiceOrder;

    private FullServiceOrder mFullServiceOrder;
    private EntryCollection mEntryCollection;

    private double mServiceOrderTotalPrice;
    private TextView mTotalAmount;
    private PermissionHelper permissionHelper;
    private CurrentUserSharedPreferences mPreferences;
    private SyncSharedPreferences mSyncSharedPreferences;
    private ClientLoadCallback mCallback;
    boolean hasPremiumPackage;
    private TextView mDiscountAmount;
    private TextView mPlate;
    private boolean mBindClient;
    private boolean mUnbindClient;
    private String mPaymentMethodName;
    private boolean mHasSyncServiceOrder;

    private ActivityResultLauncher<Intent> activityResultLauncher;
    private ActivityResultLauncher<Intent> takePictureLauncher;
    private File covenantFile;
    private boolean mHasCovenantReceipt;

    private boolean mIsTakingPicture;
    private boolean mIsFirstTime = true;
    private Uri imageUri;

    /**
     * Computed once when the fragment is created, so every capture from this instance is written
     * under the same "COVENANT" plus 15-character yyyyMMdd_HHmmss name.
     */
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR")).format(new Date());

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null)
            return;

        mActivity = getActivity();

        mPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        // Reset before the saved state is read, so a fresh screen never shows a previous total.
        mServiceOrderTotalPrice = 0D;

        // Restored keys must match those written in onSaveInstanceState. setServiceOrder runs
        // after mFullServiceOrder is restored so the order fields are rebuilt from it.
        if(savedInstanceState != null){

            mServiceOrderTotalPrice = savedInstanceState.getDouble("ServiceOrderTotalPrice");
            mAmountServices = savedInstanceState.getDouble("AmountServices");
            mIsInvoice = savedInstanceState.getBoolean("INVOICE_KEY");
            mIsReceipt = savedInstanceState.getBoolean("RECEIPT_KEY");
            mCurrentExitDateTime = savedInstanceState.getString("CurrentExitDateTime");
            mFullServiceOrder = savedInstanceState.getParcelable("FULL_SERVICE_ORDER_KEY");
            mEntryCollection = savedInstanceState.getParcelable("ENTRY_COLLECTION_KEY");
            // The callback travels through the bundle, so the activity's callback must be
            // Parcelable.
            mCallback = savedInstanceState.getParcelable("CLIENT_LOAD_CALLBACK_KEY");
            mClient = savedInstanceState.getParcelable("EXTRA_CLIENT");

            setServiceOrder(mFullServiceOrder);
        }

        setAnimateParentHierarchy(mBinding.contentVehicleOnEstablishment.mainContent);
        setAnimateParentHierarchy(mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.innerContainer);

        mTakePicture = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.takePicture;
        mContract = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.contract;
        mCovenant = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.covenant;
        TextView infoButton = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.infoButton;
        mPriceType = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.priceType;

        mImageVehiclePlate = mBinding.contentVehicleOnEstablishment.imgVehiclePlate;
        mDelete = mBinding.contentVehicleOnEstablishment.imgDelete;

        mObservation = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.observation;
        mEditObservation = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.editObservation;

        mTitleCovenant = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.titleCovenant;

        mPaymentType = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.paymentType;

        mTitleStayTime = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.titleValueOfStay;
        mStayTimeAmount = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.stayTimeAmount;

        mImageEditPlate = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.imgEditPlate;

        mContainer = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.servicesContent;
        mAddService = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.addService;
        mCommissionedSeller = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.commissionedSellerId;
        mCheckOnlyServices = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.onlyServices;

        mCoordinatorLayout = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().mainContent;
        mViewPager = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().viewPager;
        mTotalAmount = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.totalAmount;
        mTitleTable = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.titleTable;
        mTotalBeforeDiscount = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.totalBeforeDiscount;
        mDiscountAmount = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.discountAmount;
        mPlate = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.vehicle;
        mDivider = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.divider;
        mButton = ((VehicleOnEstablishmentActivity) getActivity()).getBinding().submitButton;

        RecyclerView recyclerView = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.recyclerView;

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLayoutManager);

        // mNewServiceOrder and mEntryCollection must already be set before the view is created.
        // Both are dereferenced below without a null check.
        boolean isPrePaid = mNewServiceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue();
        int serviceAmountPermission = EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_SERVICE_QUANTITY.getValue();
        mSyncSharedPreferences = ((BaseActivity) getActivity()).getSyncPreferences();
        hasPremiumPackage = mSyncSharedPreferences.hasPremiumPackage();
        boolean hasPermissionToChangeServiceAmount = mPreferences.checkUserPermission(getCurrentUser(), serviceAmountPermission);

        // The service list is read-only for prepaid orders or for users without the
        // quantity-change permission.
        boolean isReadOnly = isPrePaid || !(hasPermissionToChangeServiceAmount);
        mAdapter = new ServiceAdapter(new ArrayList<>(), isReadOnly, hasPremiumPackage);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCommissionedClickListener(this);

        boolean hasWasher;

        // The entry's own washer list wins. The presenter is asked only when it is already
        // attached, because the loader below assigns it later.
        if(mEntryCollection != null && mEntryCollection.getCommissionedWashers() != null && !mEntryCollection.getCommissionedWashers().isEmpty()){
            hasWasher = true;
        }else if(mPresenter != null && mPresenter.hasCommissionedWashers()){
            hasWasher = true;
        }else{
            hasWasher = false;
        }

        mAdapter.setHasWasher(hasWasher);
        recyclerView.setAdapter(mAdapter);

        mHasSyncServiceOrder = mSyncSharedPreferences.hasToSyncServiceOrder();

        mFormHelper = new FormHelper();

        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissionsLauncher(this);

        mCheckOnlyServices.setClickable(true);

        // The chosen price type is shared through preferences so other parts of the screen read
        // the same value.
        mPreferences.setSelectedPriceType(mNewServiceOrder.getTypePrice());

        if(isWasherOrValet()) {
            // Any profile other than valet is described as a washer here.
            String profileDescription = getCurrentUser().getProfileId().intValue() == EnumProfile.VALET.getValue() ? "Manobrista" : "Lavador";
            showSnackbar(mCoordinatorLayout, "Este usuário é " +  profileDescription + " e não consegue receber pagamentos", Snackbar.LENGTH_INDEFINITE, R.drawable.snackbar_background_warning, android.R.color.black);
        }

        setupPaymentType(mPaymentType, false);

        boolean isNoServices = true;

        if(mEntryCollection.getServices() != null && !mEntryCollection.getServices().isEmpty()){
            isNoServices = false;
        }

        // && binds tighter than ||. The add button is hidden when services are already chosen but
        // the entry offers none, or when the user is a washer or valet. Otherwise, an entry with
        // no services hides the whole services container.
        if(!mServiceOrderServices.isEmpty() && isNoServices || isWasherOrValet()){
            mAddService.setVisibility(View.GONE);
        }else if (isNoServices) {
            mContainer.setVisibility(View.GONE);
        }

        mAddService.setOnClickListener(v -> createFragmentServicesList());

        infoButton.setOnClickListener(v -> {
            Window window = getActivity().getWindow();

            if (window != null) {
                window.getDecorView().clearFocus();
            }

            ViewGroup container = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.infoContainer;

            // CHANGING lets the parent animate the size change. The layout must declare a
            // LayoutTransition, or getLayoutTransition returns null.
            container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            boolean expand = container.getVisibility() != View.VISIBLE;
            loadAnimation(expand);
            TransitionManager.beginDelayedTransition(container, new AutoTransition());
            container.setVisibility(expand ? View.VISIBLE : View.GONE);

            if (expand) {
                // The scroll waits one animation length so it runs after the expansion has grown
                // the content. Scrolling earlier would stop short of the new bottom.
                int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                NestedScrollView scrollView = mBinding.contentVehicleOnEstablishment.scrollView;

                // Focus is cleared again after the scroll, because scrolling can move focus into
                // an input and raise the keyboard.
                scrollView.postDelayed(() -> {
                    scrollView.fullScroll(View.FOCUS_DOWN);

                    if (window != null) {
                        window.getDecorView().clearFocus();
                    }
                }, shortAnimTime);
            }
        });

        // Checking opens the price-type dialog. Unchecking is reverted at once: the order becomes
        // service-only (1), its price type and edited observation are cleared, and the covenant is
        // disabled.
        mCheckOnlyServices.setCustomCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                createDialogToSelectPriceType();
            } else {
                buttonView.setChecked(true);
                mNewServiceOrder.setOnlyService(1);
                mNewServiceOrder.setTypePrice(null);
                mCovenant.setEnabled(false);
                Observation observation = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
                if(observation != null) {
                    observation.setEditObservation(null);
                    mNewServiceOrder.setObservations(observation.toString());
                }
                // Prepaid orders keep their paid price, so only post-paid orders are recalculated.
                if(!isPrePaid){
                    calculateServiceOrderPrice(mNewServiceOrder);
                }
            }

            // The options menu depends on the service-only state, so it is rebuilt after either
            // branch.
            requireActivity().invalidateOptionsMenu();
        });

        mImageEditPlate.setOnClickListener(v -> createDialogToChangeVehicle());

        mDelete.setOnClickListener(v -> new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setMessage(R.string.message_delete_vehicle_plate_picture)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    hideImageView();
                    deleteCovenantReceiptPhoto();
                })
                .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> dialog
                        .dismiss()).create()
                .show());

        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String imagePath = data.getStringExtra(getString(R.string.parameter_photo_path));
                    // Only local file paths are accepted; a URL result is ignored. Setting the URI
                    // clears the URL so the order points at a single receipt source.
                    if (imagePath != null && !isUrl(imagePath)) {
                        mNewServiceOrder.setCovenantReceiptUri(imagePath);
                        mNewServiceOrder.setCovenantReceiptUrl(null);
                        mPresenter.updateServiceOrder(mNewServiceOrder);
                        mTakePicture.setText(R.string.show_covenant_receipt);
                        mHasCovenantReceipt = true;
                    }
                }
            }
        });

        takePictureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            mIsTakingPicture = false;
            if (result.getResultCode() == Activity.RESULT_OK) {
                mHasCovenantReceipt = true;
                try {
                    covenantFile = BitmapUtils.uriToFile(imageUri, requireContext(), "COVENANT" + timeStamp);
                    // The photo is recompressed to 300 by 300 bounds before its path is stored on
                    // the order.
                    BitmapUtils.compressImageFile(covenantFile, 300, 300);
                    mNewServiceOrder.setCovenantReceiptUri(covenantFile.getPath());
                } catch (Exception e) {
                    Log.e("TAG", "takePictureLauncherError: ", e);
                    showWarningMessage(getString(R.string.failed_image_capture));
                }

                // When covenant price types need a receipt, a successful capture clears the
                // "mandatory but missing" state and reapplies the covenant.
                if (getEstablishmentSetting().requireReceiptCovantTypePrice()) {
                    covenantReceiptMandatoryNotInsert = false;
                    covenantReceiptInsert = true;

                    setCovenant();

                    mTakePicture.setText(R.string.show_covenant_receipt);
                }
            } else {
                // Treat cancel picture
                if (getEstablishmentSetting().requireReceiptCovantTypePrice() && covenantReceiptIsEmpty()) {
                    mCovenant.setSelection(0);
                    String message = getString(R.string.covenant_receipt_required);
                    showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
                    covenantReceiptMandatoryNotInsert = true;
                    removeCovenant();

                    createDialogToChangeTypePrice(true);
                }
            }
        });

        mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A Spinner reports a selection when its adapter is first laid out, not only when
                // the user picks one. This swallows that first callback so it is not taken as a
                // user change.
                if(mIsFirstTime){
                    mIsFirstTime = false;
                    return;
                }

                PaymentMethod selected = (PaymentMethod) parent.getSelectedItem();
                // The first real selection only records the method name. After that, a pending
                // bind or unbind of the client consumes exactly one event, since binding changes
                // the spinner from code. Only then may a prepaid order with no free situation (id
                // 0) ask for confirmation.
                if(TextUtils.isEmpty(mPaymentMethodName)){
                    mPaymentMethodName = selected.getPaymentMethodName();
                }else if(mBindClient){
                    mBindClient = false;
                } else if(mUnbindClient){
                    mUnbindClient = false;
                }else if(mNewServiceOrder.isPrePaid() && mNewServiceOrder.getForFreeSituationId() == 0){
                    createDialogToChangePaymentType(selected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // mCallback must be non-null whenever the entry carries a client.
        if(mEntryCollection.getClient() != null){
            mClient = mEntryCollection.getClient();
            mCallback.onLoaded(mClient);

        }

        createCovenantBehavior(mNewServiceOrder);
        showCommissionedSellers();

        if(mNewServiceOrder.getDiscountId() != null){
            getDiscount();
        }

        // The loader is kept by the activity's LoaderManager, so id 101 must be unique within that
        // activity. A loader that already exists keeps its presenter across recreation instead of
        // calling the factory again.
        LoaderManager.getInstance(getActivity()).initLoader(101, null, new LoaderManager.LoaderCallbacks<VehicleOnEstablishmentContract.Presenter>() {

            @NonNull
            @Override
            public Loader<VehicleOnEstablishmentContract.Presenter> onCreateLoader(int id, @Nullable Bundle args) {
                // The factory hands over whatever presenter this fragment holds at creation time.
                return new PresenterLoader<>(mActivity, () -> mPresenter);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<VehicleOnEstablishmentContract.Presenter> loader, VehicleOnEstablishmentContract.Presenter presenter) {
                mPresenter = presenter;

            }

            @Override
            public void onLoaderReset(@NonNull Loader<VehicleOnEstablishmentContract.Presenter> loader) {
                // Clearing on reset keeps a stale presenter from being used after the loader is
                // destroyed.
                mPresenter = null;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // While a capture is running, the state is not reloaded, so the picture result lands on
        // the order being edited. takePictureLauncher's callback clears the flag.
        if(!mIsTakingPicture){
            reloadServiceOrderState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys here must match those read in onViewCreated.
        outState.putParcelable("FULL_SERVICE_ORDER_KEY", mFullServiceOrder);
        outState.putParcelable("ENTRY_COLLECTION_KEY", mEntryCollection);
        outState.putParcelable("EXTRA_CLIENT", mClient);
        outState.putDouble("ServiceOrderTotalPrice", mServiceOrderTotalPrice);
        outState.putDouble("AmountServices", mAmountServices);
        outState.putString("CurrentExitDateTime", mCurrentExitDateTime);
        outState.putBoolean("INVOICE_KEY", mIsInvoice);
        outState.putBoolean("RECEIPT_KEY", mIsReceipt);
        // The callback is taken from the host activity, which must be a
        // VehicleOnEstablishmentActivity.
        outState.putParcelable("CLIENT_LOAD_CALLBACK_KEY", ((VehicleOnEstablishmentActivity) getActivity()).getCallback());
    }

}

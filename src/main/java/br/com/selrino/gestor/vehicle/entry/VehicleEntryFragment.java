package br.com.selrino.gestor.vehicle.entry;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.AddServicesFragment;
import br.com.selrino.gestor.CommissionedAdapter;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.budget.BudgetActivity;
import br.com.selrino.gestor.budget.CreateAndSharePdf;
import br.com.selrino.gestor.camera.CameraMlKitActivity;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.ActivityVehicleEntryBinding;
import br.com.selrino.gestor.databinding.DialogEditServiceBinding;
import br.com.selrino.gestor.databinding.FragmentVehicleEntryBinding;
import br.com.selrino.gestor.discount.DiscountDialog;
import br.com.selrino.gestor.discount.DiscountUtils;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.enums.EnumFreeSituations;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.PdfModel;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.model.dto.CommissionedObject;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.dto.ServiceUsage;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.scanner.ScannerActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.ClosedCashierListener;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.NetworkAvailability;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.Validation;
import br.com.selrino.gestor.utils.ocr.LicensePlateProcessor;
import br.com.selrino.gestor.utils.ocr.ProcessedPlateResult;
import br.com.selrino.gestor.utils.plateautocomplete.PlateAutoCompleteView;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import br.com.selrino.gestor.vehicle.VehiclesClientAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class VehicleEntryFragment extends BaseFragment implements
        VehicleEntryContract.View, ServiceAdapter.OnItemClickListener,
        ServiceAdapter.OnAddCommissionedClickListener,
        PlateAutoCompleteView.OnPlateCompleteCallback,
        CalculateServiceOrderPrice.TaskCompleteCallback,
        PermissionHelper.PermissionCallback {

    /**
     * View binding for the fragment layout; set in getFragmentLayout and set back to null in
     * onDestroyView, so view helpers that use it only work between those two calls.
     */
    private FragmentVehicleEntryBinding mBinding;
    private MaterialButton mButton;
    private ServiceAdapter mAdapter;
    private VehicleEntryContract.Presenter mPresenter;
    private View mPendingCard;
    private ImageView mRemovePendingCard;
    private AutoCompleteTextView mVehicleBrand;
    private AutoCompleteTextView mVehicleColor;
    private CheckBox mCheckOnlyServices;
    private CoordinatorLayout mCoordinatorLayout;
    private View mServicesContainer;
    private CurrentUserSharedPreferences mPreferences;
    private SyncSharedPreferences mSyncSharedPreferences;
    private CustomEditText mObservation;
    private Toolbar mToolbar;
    private Dialog mDialog;
    private AlertDialog mDialogEditService;
    private AlertDialog mClientsDialog;
    private Dialog mClientIsOffRestrictionsDialog;
    /**
     * Working order that gathers flags while the form is filled in (only-service, OCR plate,
     * amounts from the price calculation, entry date); setupNewServiceOrder reads it to build
     * mNewServiceOrder, which is the order actually saved.
     */
    private ServiceOrder mServiceOrder;
    private ServiceOrder mNewServiceOrder;
    private PlateAutoCompleteView mLicensePlate;
    private Client mClient;
    private Client mOldClient;
    private List<String> mPriceTypes;
    private List<String> mClientPriceTypes;
    private Spinner mPriceType;
    private Spinner mCommissionedSeller;
    private Commissioned mSelectedCommissioned;
    private Snackbar mSnackbar;
    /**
     * Sum of the amounts of service rows that are paid and not covered by a package contract;
     * zeroed and rebuilt whenever the service list is rebuilt, and adjusted in place by the edit
     * dialog.
     */
    private double mAmountServices = 0.0;
    /**
     * Quantity shown in the open service edit dialog; loaded from the row when the dialog opens
     * and reset to 0 after save or cancel, and 0 at save time means the row is removed.
     */
    private int mCounter;
    /**
     * Per-unit price in the open edit dialog of a priced row, taken as row amount divided by
     * quantity; with 60.00 for 3 units it starts at 20.00.
     */
    private double mUnitaryValue;
    private boolean mIsBindClient;
    private boolean mClientHasRestrictions;
    /**
     * Package usage count shown in the edit dialog of a contract row, parsed from the "used/limit"
     * text of that row.
     */
    private int mServiceContractUse;
    /**
     * Key that marks package usages made by this not yet saved order; built in onViewCreated from
     * the user id, a random plate and the current time, and left empty when no entry collection is
     * set.
     */
    private String mTempId = "";
    /**
     * Package contracts of the bound client that have no expiry or have not expired yet; reset to
     * an empty list when the client is removed.
     */
    private List<ServiceContract> mServiceContracts = new ArrayList<>();
    /**
     * Number of the pending card read from preferences; 0 when none is pending, and passed to
     * entry() as the card number.
     */
    private int mCurrentCard = 0;
    private Spinner mPaymentType;
    private PaymentMethod mSelectedPaymentMethod;
    private MaterialDialog mExtractDialog;
    private Invoice mInvoice;
    private List<Service> mClientServices;
    /**
     * Set to 1 when the receipt checkbox of the advance payment dialog is checked, and passed to
     * both advance payment calls of the presenter.
     */
    private int mRpsGenerate = 0;
    private boolean mIsCardPending;
    private EntryCollection mEntryCollection;
    /**
     * Read from sync preferences in onViewCreated; it turns on service products, commission
     * handling, the seller spinner and plate text recognition.
     */
    boolean hasPremiumPackage;
    /**
     * Copy of the adapter rows taken after each change, so the presenter gets a list that later
     * adapter edits do not touch.
     */
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    /**
     * Holds the database subscriptions of this screen; cleared in onStop, which drops any result
     * that arrives after the screen stops.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Reason code for a free entry: -1 at start, the invoice situation for recurrent clients, and
     * 0 once a warning dialog is answered; entry() uses it only when it is above 0.
     */
    private int mForFreeSituationId = -1;
    /**
     * Products chosen for services in AddServicesFragment, keyed by product; removeProduct and
     * updateProduct keep it in step with row removal and quantity changes.
     */
    private Map<ServiceProduct, ServiceOrderServiceProduct> mProducts;
    private MaterialCardView mCardImage;
    private PermissionHelper mPermissionHelper;
    /**
     * Permissions for the plate camera; on Android 13 and later only the first entry is asked,
     * together with READ_MEDIA_IMAGES.
     */
    final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Validates the form against the establishment's required-field settings and stops at the
     * first failure with a snackbar; the checks with several missing fields come before the
     * single-field ones, so the message names every missing field at once.
     */
    public View.OnClickListener submitButtonClickListener = view -> {
        if (getActivity() == null) {
            return;
        }

        EstablishmentSetting establishmentSetting = mEntryCollection.getEstablishmentCollection().getEstablishmentSetting();

        boolean hasModel = !TextUtils.isEmpty(mVehicleBrand.getText().toString());
        boolean hasColor = !TextUtils.isEmpty(mVehicleColor.getText().toString());

        boolean requiredOpenedCashier = establishmentSetting.getRequiredOpenedCashierForVehicleEntry() == 1;
        boolean requiredPlateOrPhoto = establishmentSetting.getRequiredPlateOrPhoto() == 1;
        boolean requiredEntryPhoto = establishmentSetting.getRequiredEntryPhoto() == 1;
        boolean requiredPlate = establishmentSetting.getRequiredVehiclePlate() == 1;
        boolean requiredModel = establishmentSetting.getRequiredVehicleModel() == 1;
        boolean requiredColor = establishmentSetting.getRequiredVehicleColor() == 1;
        boolean requiredDamage = establishmentSetting.getRequiredVehicleDamage() == 1;
        boolean requiredClientInfo = establishmentSetting.getRequiredClientRegisterInfo() == 1;

        // blockingFirst waits for the first emission, and when the source completes with nothing
        // the default true lets the entry go on.
        if (requiredOpenedCashier && !mPresenter.checkCashierPermission().blockingFirst(true)) {
            showMessage(getString(R.string.message_open_cashier_required), R.drawable.snackbar_background_error, android.R.color.white);
            return;
        }

        // The checks run when neither the establishment nor the user's preference asks for an
        // entry photo, or when the plate photo file exists; any other case jumps to the
        // photo-required message at the end.
        if ((!requiredEntryPhoto && !mPreferences.isVehicleImageRequired()) || this.mFile.exists()) {
            // Plate-or-photo mode accepts either a typed plate or the plate photo, and rejects
            // only when both are missing.
            if (!hasPlate() && !this.mFile.exists() && requiredPlateOrPhoto) {
                showMessage(getString(R.string.message_vehicle_image_plate_required), R.drawable.snackbar_background_error, android.R.color.white);
                return;
            }

            // Order matters here: with plate, model and color all required and all empty this
            // message wins; with plate and model empty but color filled, the next check gives the
            // plate-and-model message instead.
            if (!hasPlate() && requiredPlate && !hasModel && requiredModel && !hasColor && requiredColor) {
                showMessage(getString(R.string.message_all_vehicle_data_required), R.drawable.snackbar_background_error, android.R.color.white);
                return;
            }

            if (!hasPlate() && requiredPlate && !hasModel && requiredModel) {
                showMessage(getString(R.string.message_vehicle_plate_model_required), R.drawable.snackbar_background_error, android.R.color.white);
                return;
            }

            if (!hasPlate() && requiredPlate && !hasColor && requiredColor) {
                showMessage(getString(R.string.message_vehicle_plate_color_required), R.drawable.snackbar_background_error, android.R.color.white);
                return;
            }

            if (!hasPlate() && requiredPlate) {
                showMessage(getString(R.string.message_vehicle_plate_required), R.drawable.snackbar_background_error, android.R.color.white);
                return;
            }

            if (!hasModel && requiredModel && !hasColor && requiredColor) {
                showMessage(getString(R.string.message_vehicle_model_color_required), R.drawable.snackbar_background_error, android.R.color.white);
                return;
            }

            if (!hasModel && requiredModel) {
                showMessage(getString(R.string.message_vehicle_model_required), R.drawable.snackbar_background_error, android.R.color.white);
                return;
            }

            if (!hasColor && requiredColor) {
                showMessage(getString(R.string.message_vehicle_color_required), R.drawable.snackbar_background_error, android.R.color.white);
                return;
            }

            // Damage counts as recorded if the database holds damages for the plate (or, with no
            // plate, for the order id), or if damage pictures or damage ids are still pending in
            // preferences.
            if (requiredDamage) {
                List<VehicleDamageCollection> vehicleDamageCollections = new ArrayList<>();

                if (hasPlate()) {
                    mSubscriber.add(mPresenter.fetchVehicleDamageByPlate(mLicensePlate.getText())
                            .subscribe(vehicleDamageCollections::addAll,
                                    throwable -> Log.d("TAG", "Error reading from the database", throwable)));
                } else {
                    // Before the order exists its damages are stored under mTempId, so that key is
                    // used until mNewServiceOrder has an id.
                    String serviceOrderId = mNewServiceOrder != null && mNewServiceOrder.getServiceOrderId() != null
                            ? mNewServiceOrder.getServiceOrderId()
                            : mTempId;

                    vehicleDamageCollections.addAll(mPresenter.fetchVehicleDamageByServiceOrderId(serviceOrderId));
                }

                boolean hasDamage = !vehicleDamageCollections.isEmpty()
                        || !mPreferences.getVehicleDamagePictureNames().isEmpty()
                        || !mPreferences.getVehicleDamageIds().isEmpty();

                if (!hasDamage) {
                    showMessage(getString(R.string.message_vehicle_damage_required), R.drawable.snackbar_background_error, android.R.color.white);
                    return;
                }
            }

            // Client data counts as complete with a name and at least one phone; the message
            // argument changes depending on whether no client is bound at all.
            if (requiredClientInfo) {
                boolean hasClientInfo = mClient != null && !TextUtils.isEmpty(mClient.getName())
                        && !mClient.getPhonesList().isEmpty();

                if (!hasClientInfo) {
                    showMessage(getString(R.string.message_client_required, mClient == null ? " cadastrar " : " "),
                            R.drawable.snackbar_background_error, android.R.color.white);
                    return;
                }
            }

            // Budget sharing, automatic or through the WhatsApp printer, needs a client with a
            // phone; both cases below offer a snackbar with a continue action that calls enter()
            // without these checks.
            boolean isWhatsAppPrinter = mEntryCollection.getEstablishmentCollection().getEstablishmentSetting()
                    .getPrintEnum().equals(EnumPrinter.WHATS_APP);

            // Reached when sharing is off or a client is bound; with sharing on, the client still
            // needs at least one phone before entering.
            if ((!mPreferences.isAutomaticBudgetSharing() && !isWhatsAppPrinter) || mClient != null) {
                if (mPreferences.isAutomaticBudgetSharing() || isWhatsAppPrinter) {
                    if (mClient != null && mClient.getPhonesArray().length() == 0) {
                        showMessageEnterWithoutClient(getString(R.string.message_client_phone_is_necessary_to_send_budget));
                        return;
                    }
                }

                enter();
                return;
            }

            // Sharing is on and no client is bound, so the user is warned but may still continue.
            showMessageEnterWithoutClient(getString(R.string.message_client_is_necessary_to_send_budget));
            return;
        }

        showMessage(getString(R.string.message_vehicle_image_required), R.drawable.snackbar_background_error, android.R.color.white);
    };

    private ImageView mImageVehiclePlate;
    private ImageView mDelete;
    /**
     * Plate photo file, resolved in onStart from the picture name kept in preferences; deleted on
     * back press or by the delete icon.
     */
    private File mFile;
    private ClientLoadCallback mCallback;
    private PlateChangeCallback mPlateCallback;
    /**
     * Discount chosen in the discount dialog; null means no discount, and every total on screen
     * and in the saved order applies it only when set.
     */
    private Discount mDiscount;

    public static VehicleEntryFragment newInstance() {
        return new VehicleEntryFragment();
    }

    /**
     * Options menu is enabled so the advance payment, free plate and discount actions reach
     * onOptionsItemSelected.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Key under which the client is put into the intent that opens the client edit screens.
     */
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";

    /**
     * Looks up views, reads preferences and wires listeners; the host must be
     * VehicleEntryActivity, since its binding, toolbar and presenter are read through a cast.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        setAnimateParentHierarchy();

        mCoordinatorLayout = ((VehicleEntryActivity) getActivity()).getBinding().mainContent;
        mToolbar = ((VehicleEntryActivity) getActivity()).getToolbar();
        mButton = ((VehicleEntryActivity) getActivity()).getBinding().submitButton;
        mVehicleBrand = mBinding.contentVehicleEntry.vehicleBrand;
        mVehicleColor = mBinding.contentVehicleEntry.vehicleColor;
        mPriceType = mBinding.contentVehicleEntry.priceType;
        mCommissionedSeller = mBinding.contentVehicleEntry.servicesContent.commissionedSellerId;
        mObservation = mBinding.contentVehicleEntry.editObservation;
        mPendingCard = mBinding.contentVehicleEntry.pendingCardContainer;
        mRemovePendingCard = mBinding.contentVehicleEntry.removePendingCard;
        mCheckOnlyServices = mBinding.contentVehicleEntry.servicesContent.onlyServices;
        mServicesContainer = mBinding.contentVehicleEntry.servicesContent.servicesContent;
        mPaymentType = mBinding.contentVehicleEntry.paymentType;

        mCardImage = mBinding.contentVehicleEntry.cardImage;
        mImageVehiclePlate = mBinding.contentVehicleEntry.imgVehiclePlate;
        mDelete = mBinding.contentVehicleEntry.imgDelete;
        mLicensePlate = mBinding.contentVehicleEntry.plateTextLayout;

        // A new working order per view creation, so flags from an earlier view do not carry over.
        mServiceOrder = new ServiceOrder();

        mPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        mSyncSharedPreferences = ((BaseActivity) getActivity()).getSyncPreferences();
        hasPremiumPackage = mSyncSharedPreferences.hasPremiumPackage();
        mPermissionHelper = new PermissionHelper(this);
        // The permission launcher is registered while the view is being created, before the camera
        // can be requested from the plate dialogs.
        mPermissionHelper.requestPermissionsLauncher(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL,
                false);

        RecyclerView recyclerView = mBinding.contentVehicleEntry.servicesContent.recyclerView;
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts empty; rows are only added through the add-services callback or a
        // rebuild in updateServiceOrderServices.
        mAdapter = new ServiceAdapter(new ArrayList<>(), false, hasPremiumPackage);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCommissionedClickListener(this);
        recyclerView.setAdapter(mAdapter);

        // A pending card left in preferences shows a banner in bindData and is used as the card
        // number when the order is entered.
        mIsCardPending = mPreferences.thereIsCurrentCard();
        mCurrentCard = mPreferences.getCurrentCard();

        // Dropping the pending card also clears the form and unbinds the client, since that card's
        // data should not stay on the form.
        mRemovePendingCard.setOnClickListener(v -> {
            mPreferences.clearCurrentCard();
            mPendingCard.setVisibility(View.GONE);
            mRemovePendingCard.setVisibility(View.GONE);
            mCurrentCard = 0;
            mIsCardPending = false;
            clearData();
            unbindClientData();
        });

        // The checkbox writes straight into the working order; showOnlyServicesOption and
        // setupPriceViews may also set it in code, which fires this listener too.
        mCheckOnlyServices.setOnCheckedChangeListener((view1, isChecked) -> {
            mServiceOrder.setOnlyService(isChecked ? 1 : 0);
        });

        mVehicleBrand.setOnItemClickListener((adapterView, view12, i, l) -> ActivityUtils.hideKeyboard(getActivity()));
        mVehicleColor.setOnItemClickListener((adapterView, view12, i, l) -> ActivityUtils.hideKeyboard(getActivity()));
        mBinding.contentVehicleEntry.servicesContent.addService.setOnClickListener(v -> createFragmentServicesList());
        mLicensePlate.setOnPlateCompleteCallback(this);
        mLicensePlate.showKeyboard();

        // Starts the payment spinner and the plate mode from the saved preferences, so both menu
        // toggles survive a restart of the screen.
        showPaymentType(mPreferences.isAdvancePayment());
        showFreePlate(mPreferences.isDeactivatedPlateTextWatcher());
        showCommissionedSellers();

        // A price-type change searches for clients that use it only while no client is bound; with
        // a client bound the selection just changes the price type.
        mPriceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                String priceType = (String) adapterView.getItemAtPosition(pos);

                if (mClient == null) {
                    selectClientByTypePrice(priceType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Hides the photo card after an animation delay and deletes the file, which also clears
        // its saved name.
        mDelete.setOnClickListener(view1 -> {
            hideImageView();
            deleteImageFile(mFile);
        });

        // Back deletes the plate photo and pending damage pictures so they are not picked up by
        // the next entry, then closes the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                if (getActivity() == null) {
                    return;
                }

                deleteImageFile(mFile);
                deleteVehicleDamagePictures();
                getActivity().finish();
            }
        };

        getActivity().getOnBackPressedDispatcher().addCallback(callback);

        // Builds the temporary order key, for example user id, then a random plate, then a
        // timestamp with no separators; it needs mPresenter already set.
        if (mEntryCollection != null && mEntryCollection.getEstablishmentCollection() != null) {
            mTempId = mEntryCollection.getEstablishmentCollection().getUser().getUserId() +
                    mPresenter.getRandomVehiclePlate() + DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeBlankFormatter());
        }

        // A client carried in by the entry collection is checked at once, the same way as one
        // found by a search.
        mClient = mEntryCollection != null
                ? mEntryCollection.getClient()
                : null;

        verifyClientTolerance(mClient);

        // Shows the services section only when the collection has services; bindData checks again
        // with the presenter while the section is hidden.
        if (mEntryCollection != null) {
            showServicesView(mEntryCollection.getServices() != null && !mEntryCollection.getServices().isEmpty());
        }
    }

    /**
     * Fills the form each time the screen starts: presenter, washer flag, payment options, price
     * types, suggestions and the plate photo.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() == null) {
            return;
        }

        // Falls back to the activity's presenter when setPresenter has not been called yet.
        if (mPresenter == null) {
            mPresenter = ((VehicleEntryActivity) getActivity()).getPresenter();
        }

        // Washers come from the entry collection, or from the presenter when the collection has
        // none, and the adapter shows the commission action only when some exist.
        boolean hasWasher = (mEntryCollection != null && mEntryCollection.getCommissionedWashers() != null &&
                !mEntryCollection.getCommissionedWashers().isEmpty()) || mPresenter.hasCommissionedWashers();

        mAdapter.setHasWasher(hasWasher);

        // Only loads the payment list while nothing is selected, so a returning screen keeps the
        // user's choice.
        if (mPreferences.isAdvancePayment() && mSelectedPaymentMethod == null) {
            mBinding.contentVehicleEntry.tvPaymentTypeTitle.setVisibility(View.VISIBLE);
            mPaymentType.setVisibility(View.VISIBLE);

            List<PaymentMethod> paymentMethods = mPresenter.fetchPaymentMethods();

            // With automatic money payment turned off, a "--" placeholder goes first so no method
            // is picked by default; enter() and the extract dialog refuse the placeholder.
            if (mPreferences.isDeactivateAutoMoneyPayment()) {
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setPaymentMethodName("--");
                paymentMethods.add(0, paymentMethod);
            }

            setupSpinner(mPaymentType, paymentMethods);
        }

        bindData();

        // The plate photo name is read on every start, so a picture taken in the camera activity
        // appears when this screen comes back.
        mFile = fetchImageFile(mPreferences.getVehiclePlatePictureName());

        if (mFile.exists()) {
            loadImage(mFile.getAbsolutePath());
        }
    }

    /**
     * Hides the keyboard when a plate is already typed and picks up a code left by the QR scanner.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        if (!TextUtils.isEmpty(mLicensePlate.getText())) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // The scanner stores its code in preferences; when the presenter accepts it for the new
        // order, entry() runs with the code as card number and the code is cleared so it is not
        // used twice.
        String scannerResult = mPreferences.getScannerResult();

        try {
            if (!TextUtils.isEmpty(scannerResult)) {
                if (mPresenter.checkCodeToNewServiceOrder(scannerResult)) {
                    entry(mNewServiceOrder, scannerResult);
                    mPreferences.clearScannerResult();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mSubscriber.clear();

        if (mPresenter != null) {
            mPresenter.killPriceCalculation();
        }

        // Open dialogs are dismissed so they do not outlive the stopped screen. The client warnings
        // and chooser are released too, so the next check of a client shows them again.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mClientIsOffRestrictionsDialog != null) {
            mClientIsOffRestrictionsDialog.dismiss();
            mClientIsOffRestrictionsDialog = null;
        }

        if (mDialogEditService != null) {
            mDialogEditService.dismiss();
        }

        if (mClientsDialog != null) {
            mClientsDialog.dismiss();
            mClientsDialog = null;
        }
    }

    /**
     * Each toggle flips the item's checked state and saves it; advance payment also changes the
     * button and toolbar titles, and free plate clears the form.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_advance_payment) {
            boolean isActive = !item.isChecked();

            item.setChecked(isActive);
            mPreferences.setAdvancePayment(isActive);
            showPaymentType(isActive);
            mButton.setText(isActive ? R.string.title_receive_advance : R.string.vehicle_entry_submit_button_label);
            mToolbar.setTitle(isActive ? R.string.title_advance_payment : R.string.title_activity_vehicle_entry);

            return true;
        } else if (item.getItemId() == R.id.action_free_plate) {
            boolean isActive = !item.isChecked();
            item.setChecked(isActive);
            mPreferences.setDeactivatePlateTextWatcher(isActive);
            showFreePlate(item.isChecked());
            clearData();

            return true;
        } else if (item.getItemId() == R.id.action_add_discount || item.getItemId() == R.id.action_edit_discount) {
            createDiscountDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the discount dialog prefilled with the current discount, or empty when none is set;
     * its result goes to saveDiscount.
     */
    private void createDiscountDialog() {
        DiscountDialog discountDialog = new DiscountDialog(
                this.mEntryCollection.getEstablishmentCollection().getUser().getUserId(),
                requireContext(),
                this::saveDiscount
        );

        if (this.mDiscount != null) {
            discountDialog.createDiscountDialog(this.mDiscount);
        } else {
            discountDialog.createDiscountDialog(null);
        }
    }

    /**
     * A null discount clears it; the activity learns whether a discount exists, and the totals are
     * drawn again.
     */
    private void saveDiscount(Discount discount) {
        ((VehicleEntryActivity) requireActivity()).setHasDiscount(discount != null);
        this.mDiscount = discount;
        updateAmountServicesLayout();
    }

    /**
     * Damage records whose ids are still pending in preferences are marked inactive when the
     * fragment leaves, since no order was saved with them.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        deletePreviouslyCreatedVehicleDamage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentVehicleEntryBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    /**
     * Rejects a null presenter at once with an exception naming the contract.
     */
    @Override
    public void setPresenter(VehicleEntryContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehicleEntryContract.Presenter is null");
    }

    @Override
    public void onItemClick(View view, ServiceOrderService serviceOrderService, int position) {
        createServiceEditDialog(serviceOrderService, position);
    }

    /**
     * Passes a copy of the washers, because the dialog adds a placeholder to the list it receives.
     */
    @Override
    public void onCommissionedClick(View view, ServiceOrderService serviceOrderService) {
        List<Commissioned> commissionedsList = new ArrayList<>(mEntryCollection.getCommissionedWashers());
        createCommissionedEditDialog(commissionedsList, serviceOrderService);
    }

    @Override
    public void showQrCodeWarningMessage(int warningMessage) {
        GeneralMessages.warningDialog(getString(warningMessage), getActivity());
    }

    @Override
    public void showErrorDialog(String message) {
        GeneralMessages.errorDialog(message, getActivity());
    }

    /**
     * After this warning the scanner code is cleared so onResume does not try the same code again.
     */
    @Override
    public void showWarningMessageToNewServiceOrder(int warningMessage) {
        if (getActivity() == null) {
            return;
        }

        GeneralMessages.warningDialog(getString(warningMessage), getActivity());
        mPreferences.clearScannerResult();
    }

    /**
     * An empty message from the payment API is replaced by a generic payment error text.
     */
    @Override
    public void showPaymentErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.message_api_payment_error);
        }

        showMessage(message, R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void finish() {
        if (getActivity() == null) {
            return;
        }

        getActivity().finish();
    }

    @Override
    public void setClientServices(List<Service> services) {
        mClientServices = services;
    }

    /**
     * Runs when a full plate is typed: it drops any pending undo, loads the stored vehicle,
     * notifies the listener, and looks for clients of the plate when none is bound.
     */
    @Override
    public void onPlateTextFinish(String plate) {
        if (getActivity() == null) {
            return;
        }

        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mOldClient = null;
        }

        ActivityUtils.hideKeyboard(getActivity());

        if (mPresenter != null) {
            mPresenter.fetchVehicleByPlate(plate);
        }

        if (mPlateCallback != null) {
            mPlateCallback.afterPlateChanged(plate);
        }

        if (mClient == null) {
            selectClientByPlate(plate);
        }
    }

    /**
     * Runs after each plate change; a 6-character text with textLength 7, or an empty text,
     * unbinds the client and clears model, color and observation.
     */
    @Override
    public void afterPlateTextChanged(CharSequence s, int textLength) {
        if (getActivity() == null) {
            return;
        }

        int len = s.toString().length();

        if ((len == 6 && textLength == 7) || (len == 0)) {
            if (mClient != null) {
                mOldClient = mClient;
                unbindClientData();
                // The keyboard is hidden first and the undo snackbar is shown 300 ms later, after
                // the layout has settled.
                mLicensePlate.post(() -> ActivityUtils.hideKeyboard(getActivity()));
                mLicensePlate.postDelayed(this::showUndoMessage, 300);
            }

            clearData();
        }

        if (mPlateCallback != null) {
            mPlateCallback.afterPlateChanged(s.toString());
        }
    }

    /**
     * Removes everything tied to the plate; the old client is kept so it can still be restored.
     */
    @Override
    public void clearAllLinkedInfo() {
        if (getActivity() == null) {
            return;
        }

        if (mClient != null) {
            mOldClient = mClient;
            unbindClientData();
        }

        clearData();

        if (mPlateCallback != null) {
            mPlateCallback.afterPlateChanged(null);
        }
    }

    /**
     * Price calculation result: parkingAmount is stored as the order amount, and the
     * running services total is stored beside it. The summary shows their sum, so 15.00 + 40.00
     * shows 55.00. The dialog is posted to the main looper so it is built on the UI thread
     * whatever thread delivers this callback.
     */
    @Override
    public void onTaskComplete(double parkingAmount, String paymentType, Boolean isInvoiceOutOfDate, Boolean isClientOutOfUse, boolean hasTolerance) {
        mServiceOrder.setAmount(parkingAmount);
        mServiceOrder.setAmountServices(mAmountServices);

        showProgress(false);

        double price = parkingAmount + mAmountServices;

        new Handler(Looper.getMainLooper()).post(() -> createDialogToServiceOrderExtract(price));
    }

    /**
     * Toggles the loading spinner over the form.
     */
    @Override
    public void showProgress(boolean show) {
        mBinding.contentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies a client set by the presenter: it sets payment options, collects valid package
     * contracts, offers the client's vehicles when no plate is typed, and rebuilds the service
     * rows for the new contracts.
     */
    @Override
    public void setClient(Client client) {
        if (getActivity() == null) {
            return;
        }

        mClient = client;

        if (mPreferences == null) {
            mPreferences = ((VehicleEntryActivity) getActivity()).getUserPreferences();
        }

        if (mClient != null) {
            // A postpaid client under advance payment gets a single fixed postpaid entry, and the
            // spinner is locked.
            if (mPreferences.isAdvancePayment() && mClient.isPostPaid()) {

                List<PaymentMethod> paymentMethods = new ArrayList<>();

                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setPaymentMethodName(EnumClientType.POSTPAID.getDescription());
                paymentMethods.add(0, paymentMethod);

                setupSpinner(mPaymentType, paymentMethods);
                mPaymentType.setEnabled(false);
            }

            // call() runs the contract query right away; any failure, such as a bad expiry text,
            // is only logged, and the contract list stays as it was.
            try {
                List<ServiceContract> serviceContracts = mPresenter.fetchServiceContractsByClient(mClient.getClientId()).call();
                DateTime currentDate = null;

                if (serviceContracts != null && !serviceContracts.isEmpty()) {
                    for (ServiceContract serviceContract : serviceContracts) {
                        // An empty expiry or "0001-01-01" is treated as no expiry, so the contract
                        // is kept.
                        boolean validate = !TextUtils.isEmpty(serviceContract.getExpirationDate())
                                &&
                                !serviceContract.getExpirationDate().equals("0001-01-01");

                        if (validate) {
                            DateTime expiredDate = DateTime.parse(serviceContract.getExpirationDate(), DateTimeUtil.getDateFormatter());

                            if (currentDate == null) {
                                currentDate = DateTimeUtil.getCurrentDateTime().withTime(0, 0, 0, 0);
                            }

                            // Expiry is compared with midnight today, so a contract that expires
                            // today is still kept.
                            if (currentDate.compareTo(expiredDate) <= 0) {
                                mServiceContracts.add(serviceContract);
                            }
                        } else {
                            mServiceContracts.add(serviceContract);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no plate typed, one stored vehicle fills the form and several open a chooser.
            if (!hasPlate() && !mClient.getVehiclesList().isEmpty()) {
                List<Vehicle> vehicles = mPresenter.fetchVehiclesByPlates(mClient.getVehiclesList());
                showVehicles(vehicles);
            }
        } else {
            // Without a client the full payment list returns and the spinner is unlocked.
            if (mPreferences.isAdvancePayment()) {
                List<PaymentMethod> paymentMethods = mPresenter.fetchPaymentMethods();

                if (mPreferences.isDeactivateAutoMoneyPayment()) {
                    PaymentMethod paymentMethod = new PaymentMethod();
                    paymentMethod.setPaymentMethodName("--");
                    paymentMethods.add(0, paymentMethod);
                }

                setupSpinner(mPaymentType, paymentMethods);
                mPaymentType.setEnabled(true);
            }

            mServiceContracts = new ArrayList<>();
        }

        // Rebuilds rows from the current adapter items so package usage is worked out again for
        // the new client's contracts.
        mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
        updateServiceOrderServices(mServiceOrderServices);
    }

    /**
     * Checks whether a client may be bound now and binds it when allowed; rotary, recurrent and
     * postpaid clients go through invoice, days-and-hours and vacancy checks first, and any client
     * without those types is bound at once.
     */
    public void verifyClientTolerance(Client client) {
        if (client == null) {
            return;
        }

        boolean isRecurrent = client.getClientTypeId() == EnumClientType.RECURRENT.getValue().intValue();
        boolean isRotary = client.getClientTypeId() == EnumClientType.ROTARY.getValue().intValue();

        mClientHasRestrictions = isRecurrent || client.isPostPaid() || isRotary;

        if (!mClientHasRestrictions) {
            bindClientData(client);
            return;
        }

        // A recurrent client starts with the invoice reason for free entry; answering a warning
        // dialog resets it to 0.
        if (isRecurrent) {
            mForFreeSituationId = EnumFreeSituations.INVOICE.getValue();
        }

        ActivityUtils.hideKeyboard(getActivity());
        int occupiedVacancies = mPresenter.getOccupiedVacancies(client);

        // The snackbar names the client type and adds occupied and total vacancies when any are in
        // use.
        StringBuilder clientSummary = new StringBuilder("Cliente ");
        clientSummary.append(client.getEnumClientType().getDescription());

        if (occupiedVacancies > 0) {
            clientSummary.append("\n");
            clientSummary.append(getString(
                    R.string.occupied_vacancies_message,
                    String.valueOf(occupiedVacancies),
                    client.getVacanciesCount().toString()
            ));
        }

        showSnackbar(
                mCoordinatorLayout,
                clientSummary.toString(),
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning,
                R.color.colorPrimaryText
        );

        try {
            mInvoice = null;

            // The invoice comes from the entry collection when present, otherwise from the
            // presenter.
            if (mEntryCollection != null && mEntryCollection.getInvoice() != null) {
                mInvoice = mEntryCollection.getInvoice();
            } else {
                mSubscriber.add(mPresenter.fetchRecurrentPendingInvoice(client)
                        .subscribe(invoice -> mInvoice = invoice,
                                throwable -> Log.d("TAG", "Error reading from the database", throwable)));
            }

            if (mInvoice != null) {
                DateTime nowDateTime = DateTimeUtil.getCurrentDateTime();

                // The invoice counts as late only after the last second of its due day plus the
                // tolerance days; with tolerance 3, a due day D becomes late at the start of day
                // D+4.
                DateTime dueDate = DateTime.parse(mInvoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter())
                        .plusDays(client.getToleranceDays())
                        .withTime(23, 59, 59, 59);

                boolean dialogToWarningInvoiceLate = dueDate.getMillis() < nowDateTime.getMillis();

                // A late invoice opens the warning dialog and stops here; binding then depends on
                // the user's answer.
                if (dialogToWarningInvoiceLate && mDialog == null) {
                    mDialog = createDialogToWarningInvoiceLate(client, mInvoice);
                    return;
                }
            } else {
                // Without an invoice only rotary clients go on; others get a warning, the free
                // reason becomes 0, and the client is not bound.
                if (client.getClientTypeId() != EnumClientType.ROTARY.getValue().intValue()) {
                    showMessage(getString(R.string.invoice_not_found), R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
                    mForFreeSituationId = 0;
                    return;
                }
            }

            // Compares the time of day in seconds with the client's start and end times; with both
            // at or below 0 there is no time limit.
            DateTime currentDateTime = DateTimeUtil.getCurrentDateTime();
            int startSeconds = DateTimeUtil.convertTimeStringToSeconds(client.getStartTime());
            int endSeconds = DateTimeUtil.convertTimeStringToSeconds(client.getEndTime());
            int currentSeconds = DateTimeUtil.convertTimeStringToSeconds(DateTimeUtil.getTimeOfDay(currentDateTime).toString());

            boolean isWithinTimeOfUse;

            if (startSeconds <= 0 && endSeconds <= 0) {
                isWithinTimeOfUse = true;
            } else if (startSeconds > endSeconds) {
                // Period of use crosses midnight
                int endOfDaySeconds = DateTimeUtil.convertTimeStringToSeconds("23:59:59");
                int startOfDaySeconds = DateTimeUtil.convertTimeStringToSeconds("00:00:00");

                // With start 22:00 (79200 s) and end 06:00 (21600 s), 23:00 (82800 s) matches the
                // first part and 05:00 (18000 s) the second; a time exactly at start or end does
                // not match.
                isWithinTimeOfUse = (currentSeconds > startSeconds && currentSeconds < endOfDaySeconds)
                        || (currentSeconds > startOfDaySeconds && currentSeconds < endSeconds);
            } else {
                isWithinTimeOfUse = currentSeconds > startSeconds && currentSeconds < endSeconds;
            }

            // Outside the allowed days or hours, the warning dialog opens unless one is already
            // showing, and binding waits for the user's answer.
            if ((!checkDaysOfUse(client) || !isWithinTimeOfUse) && mClientIsOffRestrictionsDialog == null) {
                mClientIsOffRestrictionsDialog = createDialogToWarningClientIsOffRestriction(client);
                return;
            }

            // Last check: with no vacancy free the vacancy dialog decides; otherwise the client is
            // bound.
            mSubscriber.add(mPresenter.checkVacancies(client)
                    .subscribe(isVacancyAvailable -> {
                        if (!isVacancyAvailable) {
                            createDialogToWarningVacancies(client);
                        } else {
                            bindClientData(client);
                        }
                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        } catch (Exception e) {
            showMessage(getString(R.string.client_bind_warning), R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
        }
    }

    /**
     * Links the typed plate to the client and saves the vehicle; it does nothing without a plate.
     */
    public void bindVehicleToClient(Client client) {
        if (getActivity() == null) {
            return;
        }

        if (hasPlate()) {
            String plate = mLicensePlate.getText().trim();
            String brand = mVehicleBrand.getText().toString().trim();
            String color = mVehicleColor.getText().toString().trim();

            Vehicle vehicle = new Vehicle(plate, brand, color);

            CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();

            boolean isFind = false;

            // Unless vehicles are linked only on the service order, a known plate (compared
            // without case) loads its stored model and color, and an unknown plate is added to the
            // client's vehicle list when the preference allows it.
            if (!preferences.isBindVehicleOnlyOnServiceOrder()) {
                List<String> vehicleList = client.getVehiclesList();

                for (String item : vehicleList) {
                    if (item.equalsIgnoreCase(plate)) {
                        mSubscriber.add(mPresenter.findVehicleByPlate(plate).subscribe(vehicleResult -> {
                            vehicle.setVehicleModel(vehicleResult.getModel());
                            vehicle.setVehicleColor(vehicleResult.getColor());
                        }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));

                        isFind = true;
                        break;
                    }
                }

                if (!isFind && preferences.thereIsClientCreatedWithVehicle()) {
                    vehicleList.add(plate);
                    client.setVehicles(new Gson().toJson(vehicleList));
                    mPresenter.updateClient(client);
                }
            }

            // The vehicle is created or updated whether or not the client's list changed.
            mPresenter.createOrUpdateVehicle(vehicle);
        }
    }

    public boolean hasPlate() {
        return mLicensePlate != null && !TextUtils.isEmpty(mLicensePlate.getText());
    }

    /**
     * Builds a budget PDF model from the form and opens BudgetActivity; with no services it moves
     * to the first page and asks for services.
     */
    public void actionSendBudget() {
        if (getActivity() == null) {
            return;
        }

        int serviceCount = mAdapter.getItemCount();

        if (serviceCount > 0) {

            Vehicle vehicle = new Vehicle();
            vehicle.setPlate(mLicensePlate.getText());
            vehicle.setVehicleColor(mVehicleColor.getText().toString());
            vehicle.setVehicleModel(mVehicleBrand.getText().toString());

            String observation = mObservation.getCustomText().trim();

            String paymentMethodName = (mSelectedPaymentMethod != null && mSelectedPaymentMethod.getPaymentMethodName() != null)
                    ? mSelectedPaymentMethod.getPaymentMethodName()
                    : "";

            // Damages come from the plate's records, from pending pictures turned into damages
            // with category and type 0, and from pending damage ids.
            List<VehicleDamageCollection> vehicleDamageCollections = new ArrayList<>();

            Set<String> pictures = mPreferences.getVehicleDamagePictureNames();

            mSubscriber.add(mPresenter.fetchVehicleDamageByPlate(vehicle.getPlate())
                    .subscribe(vehicleDamageCollections::addAll,
                            throwable -> Log.d("TAG", "Error reading from the database", throwable)));

            if (!pictures.isEmpty()) {
                VehicleDamage vehicleDamage;

                for (String name : pictures) {
                    VehiclePart vehiclePart = new VehiclePart();
                    VehicleDamageCategory vehicleDamageCategory = new VehicleDamageCategory();
                    VehicleDamageType vehicleDamageType = new VehicleDamageType();
                    vehicleDamage = new VehicleDamage();
                    vehicleDamage.setPlate(vehicle.getPlate());
                    vehicleDamage.setStatus(1);
                    vehicleDamage.setCategoryId(0);
                    vehicleDamage.setTypeId(0);
                    vehicleDamage.setFileName(name);

                    VehicleDamageCollection damageCollection = new VehicleDamageCollection(
                            vehiclePart,
                            vehicleDamage,
                            vehicleDamageCategory,
                            vehicleDamageType
                    );

                    vehicleDamageCollections.add(damageCollection);
                }
            }

            if (!mPreferences.getVehicleDamageIds().isEmpty()) {
                Set<String> ids = mPreferences.getVehicleDamageIds();

                vehicleDamageCollections.addAll(
                        mPresenter.fetchVehicleDamageById(ids)
                );
            }

            // The discount is computed over the services total only; it stays null without a
            // discount or without rows.
            Double descountAmount = null;

            if (this.mDiscount != null && !mAdapter.getItems().isEmpty()) {
                descountAmount = DiscountUtils.calculateDiscountValue(this.mDiscount, totalServicesAmount());
            }

            List<ServiceOrderService> serviceOrderServices = mAdapter.getItems();

            CreateAndSharePdf createAndSharePdf = new CreateAndSharePdf(getActivity());
            PdfModel pdfModel = createAndSharePdf.createPdfModel(
                    mClient,
                    vehicle,
                    serviceOrderServices,
                    paymentMethodName,
                    getString(R.string.title_budget),
                    mPreferences,
                    this.mEntryCollection.getEstablishmentCollection().getEstablishment(),
                    this.mEntryCollection.getEstablishmentCollection().getEstablishmentSetting(),
                    vehicleDamageCollections,
                    observation,
                    descountAmount
            );

            // A failure while starting the budget screen, such as a model too large for the
            // intent, shows a PDF error dialog.
            try {
                Intent intent = new Intent(getActivity(), BudgetActivity.class);
                intent.putExtra("EXTRA_PDF_MODEL", pdfModel);
                startActivity(intent);
            } catch (Exception e) {
                GeneralMessages.warningDialog(getString(R.string.message_pdf_error), getActivity());
            }
        } else {
            ((VehicleEntryActivity) getActivity()).getBinding().viewPager.setCurrentItem(0);

            showSnackbar(
                    mCoordinatorLayout,
                    getString(R.string.services_required),
                    Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_warning,
                    R.color.colorPrimaryText
            );
        }
    }

    /**
     * Adds up the amount of every adapter row, contract rows included, so a contract row counts
     * whatever amount it holds.
     */
    private double totalServicesAmount() {
        return mAdapter.getItems().stream()
                .mapToDouble(ServiceOrderService::getAmount)
                .sum();
    }

    /**
     * Fills lists and suggestions from the entry collection when it has them, otherwise from the
     * presenter, and shows or hides the pending card banner.
     */
    public void bindData() {
        mLicensePlate.setOnClearConsumer(isCleared -> {
            if (isCleared) {
                clearData();
            }
        });

        // While the services section is hidden, the presenter decides whether the establishment
        // has services to show.
        if (mServicesContainer.getVisibility() == View.GONE) {
            mSubscriber.add(mPresenter.fetchEstablishmentServices()
                    .subscribe(services -> showServicesView(!services.isEmpty()), throwable ->
                            Log.d("TAG", "Error reading from the database", throwable)));
        }

        mPriceTypes = new ArrayList<>();

        if (mEntryCollection != null && mEntryCollection.getPriceList() != null) {
            mPriceTypes = mEntryCollection.getPriceList();
            setupPriceViews();
        } else {
            // setupPriceViews runs after both success and failure, so the price views are set up
            // even when the list cannot be read.
            mSubscriber.add(mPresenter.fetchPriceList()
                    .subscribe(priceTypes -> {
                        mPriceTypes = priceTypes;
                        setupPriceViews();
                    }, throwable -> {
                        Log.d("TAG", "Error reading from the database", throwable);
                        setupPriceViews();
                    }));
        }

        String[] brands = getResources().getStringArray(R.array.brands);
        setupAutoCompleteTextView(mVehicleBrand, Arrays.asList(brands));

        String[] colors = getResources().getStringArray(R.array.colors_name);
        setupAutoCompleteTextView(mVehicleColor, Arrays.asList(colors));

        // Plate suggestions for the autocomplete field come from the collection or from all stored
        // plates.
        if (mEntryCollection != null && mEntryCollection.getPlates() != null) {
            mLicensePlate.setSuggestedPlates(mEntryCollection.getPlates());
        } else {
            mSubscriber.add(mPresenter.fetchAllPlates()
                    .subscribe(plates -> mLicensePlate.setSuggestedPlates(plates)
                            , throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        }

        if (mIsCardPending) {
            mPendingCard.setVisibility(View.VISIBLE);
            mRemovePendingCard.setVisibility(View.VISIBLE);

            String card = getString(R.string.vehicle_entry_card_pending) + mCurrentCard;
            mBinding.contentVehicleEntry.tvCard.setText(card);
        } else {
            mPendingCard.setVisibility(View.GONE);
            mRemovePendingCard.setVisibility(View.GONE);
        }

        showProgress(false);
    }

    /**
     * Fills model and color from a stored vehicle; a missing value clears the field.
     */
    @Override
    public void setVehicleExtraInfo(Vehicle vehicle) {
        mVehicleBrand.setText(!TextUtils.isEmpty(vehicle.getModel()) ? vehicle.getModel() : "");
        mVehicleColor.setText(!TextUtils.isEmpty(vehicle.getColor()) ? vehicle.getColor() : "");
    }

    /**
     * Removes client-specific services and price types, goes back to the general price list, tells
     * the listener that no client is loaded, and returns to the first page.
     */
    public void unbindClientData() {
        if (getActivity() == null) {
            return;
        }

        mClientServices = new ArrayList<>();

        mClientPriceTypes = new ArrayList<>();

        setupSpinner(mPriceType, mPriceTypes);

        if (mPriceType.getCount() > 0) {
            String priceType = (String) mPriceType.getSelectedItem();

            for (int i = 0; i < mPriceType.getCount(); i++) {
                if (mPriceType.getItemAtPosition(i).equals(priceType)) {
                    mPriceType.setSelection(i);
                    break;
                }
            }
        }

        if (mCallback != null) {
            mCallback.onLoaded(null);
        }

        ((VehicleEntryActivity) getActivity()).getBinding().viewPager.setCurrentItem(0);
    }

    private void showServicesView(boolean show) {
        mServicesContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * One vehicle fills the form at once, several open a chooser, and an empty list does nothing.
     */
    private void showVehicles(List<Vehicle> vehicles) {

        if (vehicles.size() == 1) {
            Vehicle vehicle = vehicles.get(0);
            bindVehicleData(vehicle);
        } else if (vehicles.size() > 1) {
            createVehiclesDialog(vehicles);
        }
    }

    /**
     * The client's own services, when present, replace the establishment's list in the chooser.
     */
    private void createFragmentServicesList() {
        if (getActivity() == null) {
            return;
        }

        if (mEntryCollection != null) {
            List<Service> services = mEntryCollection.getServices();

            if (mClientServices != null && !mClientServices.isEmpty()) {
                services = mClientServices;
            }

            showAddServicesFragment(services);
        }
    }

    /**
     * Opens the edit dialog of a service row; rows without package usage edit price and quantity,
     * and package rows edit quantity inside the contract limit.
     */
    private void createServiceEditDialog(ServiceOrderService serviceOrderService, int position) {
        if (getActivity() == null) {
            return;
        }

        User user = mEntryCollection.getEstablishmentCollection().getUser();

        int function = EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ENTRY.getValue();
        String serviceContractUse = mAdapter.getServiceContract(position);

        if (TextUtils.isEmpty(serviceContractUse)) {
            // The catalogue service is loaded so its price can serve as the lower limit in
            // validateTextWatcher.
            mSubscriber.add(mPresenter.fetchServiceById(serviceOrderService.getServiceId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(service -> {
                        // Only one edit dialog at a time; its dismiss listener clears the field
                        // again.
                        if (mDialogEditService == null) {

                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);

                            DialogEditServiceBinding serviceBinding = DialogEditServiceBinding
                                    .inflate(LayoutInflater.from(getActivity()), null, false);

                            final EditText editAmount = serviceBinding.editAmount;
                            final TextView counter = serviceBinding.counter;
                            final TextView txtAmount = serviceBinding.amount;

                            serviceBinding.description.setText(serviceOrderService.getDescription());
                            serviceBinding.counter.setText(String.valueOf(serviceOrderService.getQuantity()));

                            mCounter = serviceOrderService.getQuantity();

                            mUnitaryValue = serviceOrderService.getAmount() / mCounter;
                            txtAmount.setText(getString(R.string.total_label, getNumberFormatted(serviceOrderService.getAmount())));

                            // Users allowed to edit the amount get a currency mask, the
                            // lower-limit check and a live total; others see only quantity and
                            // total.
                            if (mPreferences.checkUserPermission(user, function)) {
                                editAmount.addTextChangedListener(new ValorMonetarioWatcher.Builder()
                                        .comSimboloReal()
                                        .comMantemZerosAoLimpar()
                                        .build());
                                // The mask and check are added before setText so the first value
                                // is formatted and checked too; the total watcher comes after, so
                                // setText does not change mUnitaryValue.
                                editAmount.addTextChangedListener(validateTextWatcher(serviceBinding.tiAmount, service.getAmount()));
                                editAmount.setText(getNumberFormatted(mUnitaryValue));
                                editAmount.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {

                                        // Each keystroke takes the typed unit price, and the total
                                        // follows; 25.00 with quantity 2 shows 50.00.
                                        mUnitaryValue = MoneyTextWatcher.unText(charSequence.toString());

                                        txtAmount.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {

                                    }
                                });
                            } else {
                                serviceBinding.tiAmount.setVisibility(View.GONE);
                            }

                            // Going up from 0 turns the delete button back into save.
                            serviceBinding.btnPlus.setOnClickListener(view1 -> {
                                if (mCounter == 0) {
                                    mDialogEditService.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string
                                            .dialog_edit_service_save);
                                }

                                mCounter += 1;
                                counter.setText(String.valueOf(mCounter));

                                txtAmount.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));
                            });

                            // Quantity stays at 0 or above; reaching 0 changes the positive button
                            // to delete.
                            serviceBinding.btnMinus.setOnClickListener(view1 -> {
                                if (mCounter > 0) {
                                    mCounter -= 1;
                                    counter.setText(String.valueOf(mCounter));

                                    txtAmount.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));

                                    if (mCounter == 0) {
                                        mDialogEditService.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string
                                                .confirmation_delete);
                                    }
                                }
                            });

                            dialogBuilder.setView(serviceBinding.getRoot())
                                    .setPositiveButton(R.string.dialog_edit_service_save, (dialog, i1) -> {
                                        dialog.dismiss();

                                        // Quantity 0 removes the row and its products and takes
                                        // its amount off the total; the only-services option is
                                        // hidden when no rows remain and price types exist.
                                        if (mCounter == 0) {
                                            mAmountServices -= serviceOrderService.getAmount();
                                            mAdapter.removeItemAndContract(serviceOrderService, position);
                                            if (!mPriceTypes.isEmpty()) {
                                                hideOnlyServicesOption();
                                            }

                                            removeProduct(serviceOrderService.getServiceId());

                                        } else {
                                            TextInputLayout layout = serviceBinding.tiAmount;

                                            // When the amount field shows an error the row is left
                                            // as it was.
                                            if (layout.isErrorEnabled()) {
                                                return;
                                            }

                                            // The old row amount is replaced in the total: 40.00
                                            // becomes 3 × 15.00 = 45.00, so the total rises by
                                            // 5.00.
                                            mAmountServices -= serviceOrderService.getAmount();
                                            mAmountServices += (mUnitaryValue * mCounter);

                                            serviceOrderService.setAmount(mUnitaryValue * mCounter);
                                            serviceOrderService.setQuantity(mCounter);

                                            mAdapter.setItemAndContract(position, serviceOrderService, "");
                                            updateProduct(serviceOrderService);
                                        }
                                        mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
                                        updateAmountServicesLayout();
                                        // Resets the counter so the next dialog starts from the
                                        // row's own quantity.
                                        mCounter = 0;
                                    })
                                    .setNegativeButton(R.string.confirmation_cancel, (dialog, i1) -> {
                                        dialog.dismiss();
                                        mCounter = 0;
                                    });

                            dialogBuilder.setOnDismissListener(dialogInterface -> mDialogEditService = null);

                            mDialogEditService = dialogBuilder.create();
                            mDialogEditService.show();
                        }
                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        } else {
            if (mDialogEditService == null) {
                MaterialAlertDialogBuilder dialogEditService = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);

                DialogEditServiceBinding serviceBinding = DialogEditServiceBinding
                        .inflate(LayoutInflater.from(getActivity()), null, false);

                serviceBinding.tiAmount.setVisibility(View.GONE);

                final TextView counter = serviceBinding.counter;

                serviceBinding.description.setText(serviceOrderService.getDescription());
                serviceBinding.amount.setText(getString(R.string.package_label, serviceContractUse));

                mCounter = serviceOrderService.getQuantity();
                counter.setText(String.valueOf(mCounter));

                final StringBuilder serviceContractBuilder = new StringBuilder();
                // Package usage text has the form "used/limit", for example "3/10"; both parts
                // must parse as whole numbers.
                String[] serviceContract = serviceContractUse.split("/");

                mServiceContractUse = Integer.parseInt(serviceContract[0]);
                int serviceContractLimit = Integer.parseInt(serviceContract[1]);

                serviceBinding.btnPlus.setOnClickListener(view1 -> {
                    if (mCounter == 0) {
                        mDialogEditService.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string
                                .dialog_edit_service_save);
                    }

                    serviceContractBuilder.delete(0, serviceContractBuilder.length());

                    // Adding stops at the contract limit: from "9/10" plus gives "10/10", and a
                    // further plus changes nothing.
                    if (mServiceContractUse < serviceContractLimit) {
                        mCounter += 1;
                        mServiceContractUse += 1;

                        counter.setText(String.valueOf(mCounter));
                        serviceContractBuilder.append(mServiceContractUse);
                        serviceContractBuilder.append("/");
                        serviceContractBuilder.append(serviceContractLimit);

                        serviceBinding.amount.setText(getString(R.string.package_label, serviceContractBuilder.toString()));
                    }
                });

                serviceBinding.btnMinus.setOnClickListener(view1 -> {
                    if (mCounter > 0) {
                        mCounter -= 1;
                        mServiceContractUse -= 1;

                        counter.setText(String.valueOf(mCounter));
                        serviceContractBuilder.delete(0, serviceContractBuilder.length());

                        if (mServiceContractUse < serviceContractLimit) {
                            serviceContractBuilder.append(mServiceContractUse);
                            serviceContractBuilder.append("/");
                            serviceContractBuilder.append(serviceContractLimit);

                            serviceBinding.amount.setText(getString(R.string.package_label, serviceContractBuilder.toString()));
                        }

                        if (mCounter == 0) {
                            mDialogEditService.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string
                                    .confirmation_delete);
                        }
                    }
                });

                dialogEditService.setView(serviceBinding.getRoot())
                        .setPositiveButton(R.string.dialog_edit_service_save, (dialog, i) -> {
                            dialog.dismiss();

                            // addOrRemoveServiceUsage runs before setQuantity because it compares
                            // the row's old quantity with mCounter to decide how many usages to
                            // add or remove.
                            if (mCounter == 0) {
                                addOrRemoveServiceUsage(serviceOrderService);
                                mAdapter.removeItemAndContract(serviceOrderService, position);

                                if (!mPriceTypes.isEmpty()) {
                                    hideOnlyServicesOption();
                                }
                                removeProduct(serviceOrderService.getServiceId());
                            } else {
                                addOrRemoveServiceUsage(serviceOrderService);
                                serviceOrderService.setQuantity(mCounter);

                                // The row label is rebuilt from the new usage, for example "4/10"
                                // after one more unit from "3/10".
                                String serviceContractUsage = mServiceContractUse + "/" + serviceContractLimit;

                                mAdapter.setItemAndContract(position, serviceOrderService, serviceContractUsage);
                                updateProduct(serviceOrderService);
                            }

                            mServiceOrderServices = new ArrayList<>(mAdapter.getItems());

                            updateAmountServicesLayout();
                            mCounter = 0;

                        })
                        .setNegativeButton(R.string.confirmation_cancel, (dialog, i) -> {
                            dialog.dismiss();
                            mCounter = 0;
                        });

                dialogEditService.setOnDismissListener(dialogInterface -> mDialogEditService = null);
                mDialogEditService = dialogEditService.create();
                mDialogEditService.show();
            }
        }
    }

    /**
     * Opens the service chooser with rows built at catalogue prices, the rows already added and,
     * with the premium package, the service products; it does nothing with an empty list or while
     * the chooser is already attached.
     */
    private void showAddServicesFragment(List<Service> services) {

        if (services == null || services.isEmpty()) {
            return;
        }

        List<ServiceOrderService> servicesList = new ArrayList<>();
        List<ServiceProduct> products = new ArrayList<>();
        List<Client> clientsByService = new ArrayList<>();
        User user = mEntryCollection.getEstablishmentCollection().getUser();

        for (Service service : services) {

            ServiceOrderService serviceOrderService = new ServiceOrderService();
            serviceOrderService.setServiceId(service.getServiceId());
            serviceOrderService.setDescription(service.getDescription());
            serviceOrderService.setAmount(service.getAmount());
            serviceOrderService.setCategories(service.getCategories());
            serviceOrderService.setDetailing(service.getDetailing());

            servicesList.add(serviceOrderService);

            if (hasPremiumPackage) {
                List<ServiceProduct> productList = mPresenter.fetchServiceProductsByServiceId(service.getServiceId());

                if (!productList.isEmpty()) {
                    products.addAll(productList);
                }
            }
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        AddServicesFragment addServicesFragment = (AddServicesFragment) fragmentManager
                .findFragmentByTag("addServicesFragment");

        if (addServicesFragment == null) {
            addServicesFragment = AddServicesFragment.newInstance();

            Bundle addServicesBundle = new Bundle();
            addServicesBundle.putParcelableArrayList("SERVICES_CATEGORIES_KEY", new ArrayList<>(mPresenter.getServiceCategories()));
            addServicesBundle.putParcelableArrayList("SERVICES_KEY", new ArrayList<>(servicesList));

            if (mAdapter.getItemCount() > 0) {
                addServicesBundle.putParcelableArrayList("ADDED_SERVICES_KEY", new ArrayList<>(mAdapter.getItems()));
            }

            if (!products.isEmpty()) {
                addServicesBundle.putParcelableArrayList("PRODUCTS_KEY", new ArrayList<>(products));
            }

            if (mProducts != null && !mProducts.isEmpty()) {
                addServicesBundle.putParcelableArrayList("ADDED_PRODUCTS_KEY", new ArrayList<>(mProducts.values()));
            }

            addServicesFragment.setArguments(addServicesBundle);

            // The chooser returns the full new selection, so the rows, the total and this order's
            // package usages are all cleared and built again from it.
            addServicesFragment.setAddServicesCallback((newServicesList, productServiceEntryContractMap) -> {
                mAdapter.clearAll();
                mAmountServices = 0.0;
                mPresenter.clearAllServiceContractUsageOfServiceOrder(mServiceContracts, mTempId);
                List<Commissioned> commissionArray = mEntryCollection.getCommissionedWashers();

                mProducts = productServiceEntryContractMap;

                for (ServiceOrderService serviceOrderService : newServicesList) {

                    // For each usage the presenter returns, a row with no contract id is priced at
                    // amount × quantity and counted in the total, while a contract row keeps the
                    // unit amount and is not counted; if service 30.00 × 3 came back as 2 by
                    // contract and 1 paid, the total rises by 30.00.
                    List<ServiceDynamicUsage> serviceDynamicUsages = mPresenter
                            .getServiceDynamicUsages(mServiceContracts, serviceOrderService, mTempId);

                    if (hasPremiumPackage) {
                        List<CommissionedObject> commissionsIdsList = serviceOrderService.getCommissionersList();
                        List<Commissioned> commissioneds = new ArrayList<>();

                        // With commissions set for the service, washers already chosen are kept
                        // and the washer tied to the current user is added with the current time.
                        if (mPresenter.getCommissionSettingByServiceId(serviceOrderService.getServiceId()) != null && !commissionArray.isEmpty()) {

                            for (Commissioned commissioned : commissionArray) {

                                if (!commissionsIdsList.isEmpty()) {

                                    for (CommissionedObject co : commissionsIdsList) {
                                        if (commissioned.getUuid().equals(co.getUuid())) {
                                            commissioneds.add(commissioned);
                                        }
                                    }
                                }

                                boolean isSeller = !TextUtils.isEmpty(commissioned.getUserUuid()) && commissioned.getUserUuid()
                                        .equals(user.getUuid());

                                if (isSeller) {
                                    if (!commissioneds.contains(commissioned)) {
                                        commissioned.setDateTime(DateTimeUtil.getFormattedCurrentDateTime());
                                        commissioneds.add(commissioned);
                                    }
                                }
                            }

                            if (!commissioneds.isEmpty()) {
                                serviceOrderService.setCommissioners(new Gson().toJson(commissioneds));
                            }
                        }
                    }

                    for (ServiceDynamicUsage serviceDynamicUsage : serviceDynamicUsages) {

                        ServiceOrderService sos = new ServiceOrderService(
                                serviceOrderService.getServiceOrderServiceId(),
                                serviceOrderService.getServiceOrderId(),
                                serviceOrderService.getServiceId(),
                                serviceOrderService.getDescription(),
                                serviceDynamicUsage.getQuantity(),
                                serviceOrderService.getAmount(),
                                serviceOrderService.getCommissioners());

                        if (TextUtils.isEmpty(serviceDynamicUsage.getServiceContractId())) {
                            double amount = (serviceOrderService.getAmount()) * serviceDynamicUsage.getQuantity();
                            sos.setAmount(amount);
                            mAmountServices += amount;
                        } else {
                            sos.setServiceContractId(serviceDynamicUsage.getServiceContractId());
                        }

                        mAdapter.addItemAndContract(sos, serviceDynamicUsage.getUsage());
                    }

                    // Without a bound client, clients linked to each chosen service are gathered
                    // without duplicates and offered once the loop ends.
                    if (mClient == null) {
                        mSubscriber.add(mPresenter.searchClientsByService(serviceOrderService.getServiceId())
                                .subscribe(clients -> {
                                    if (!clients.isEmpty()) {
                                        for (Client client : clients) {
                                            if (!clientsByService.contains(client)) {
                                                clientsByService.add(client);
                                            }
                                        }
                                    }
                                }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
                    }

                    if (!mPriceTypes.isEmpty()) {
                        showOnlyServicesOption();
                    }

                    // Scrolls to the bottom after 300 ms so the new rows are in view, and takes
                    // focus off the observation field.
                    mBinding.contentVehicleEntry.scrollView.postDelayed(() -> {
                        mBinding.contentVehicleEntry.scrollView.fullScroll(View.FOCUS_DOWN);
                        mObservation.clearFocus();
                    }, 300L);
                }
                mServiceOrderServices = new ArrayList<>(mAdapter.getItems());

                updateAmountServicesLayout();

                if (!clientsByService.isEmpty()) {
                    bindPossibleClient(clientsByService);
                }
            });

            addServicesFragment.show(getChildFragmentManager(), "addServicesFragment");
        }
    }

    /**
     * Keeps the contract's usage list in step with a quantity change. When the quantity went down,
     * it removes one usage of this service tagged with mTempId per unit removed. When it went up,
     * it adds one usage tagged with mTempId per unit added. An unchanged quantity does nothing.
     */
    private void addOrRemoveServiceUsage(ServiceOrderService service) {
        if (service.getQuantity() > mCounter) {
            for (ServiceContract serviceC : mServiceContracts) {
                if (serviceC.getServiceContractId().equals(service.getServiceContractId())) {
                    List<ServiceUsage> serviceUsages = serviceC.getServicesUsageList();

                    // Each unit removed deletes one usage of this service marked with mTempId;
                    // going from 3 to 1 removes two, and a missing usage removes nothing.
                    for (int removed = mCounter; removed < service.getQuantity(); removed++) {
                        ServiceUsage serviceUsage = null;

                        for (ServiceUsage su : serviceUsages) {
                            if (su.getServiceId() == service.getServiceId() && su.getServiceOrderId()
                                    .equals(mTempId)) {
                                serviceUsage = su;
                                break;
                            }
                        }

                        if (serviceUsage != null) {
                            serviceUsages.remove(serviceUsage);
                        }
                    }
                    break;
                }
            }
        } else if (service.getQuantity() < mCounter) {
            for (ServiceContract serviceC : mServiceContracts) {
                if (serviceC.getServiceContractId().equals(service.getServiceContractId())) {
                    for (int added = service.getQuantity(); added < mCounter; added++) {
                        ServiceUsage serviceUsage = new ServiceUsage(
                                service.getServiceId(),
                                service.getDescription(),
                                mTempId);

                        serviceC.getServicesUsageList().add(serviceUsage);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Merges rows of the same service into one quantity, then asks the presenter again how the
     * quantity splits into package and paid rows, and rebuilds the adapter and total from that.
     */
    private void updateServiceOrderServices(List<ServiceOrderService> services) {
        Map<Integer, ServiceOrderService> map = new HashMap<>();
        Map<Integer, Double> unitPrices = new HashMap<>();

        mAdapter.clearAll();
        mAmountServices = 0.0;
        mPresenter.clearAllServiceContractUsageOfServiceOrder(mServiceContracts, mTempId);

        for (ServiceOrderService serviceOrderService : services) {

            if (!map.containsKey(serviceOrderService.getServiceId())) {
                map.put(serviceOrderService.getServiceId(), serviceOrderService);
                // A contract row holds the unit price, any other row the price of its quantity.
                unitPrices.put(serviceOrderService.getServiceId(), TextUtils.isEmpty(serviceOrderService.getServiceContractId())
                        ? serviceOrderService.getAmount() / serviceOrderService.getQuantity() : serviceOrderService.getAmount());
            } else {
                ServiceOrderService sos = map.get(serviceOrderService.getServiceId());


                if (sos != null) {
                    // Later rows only add their quantity; the first row seen for a service
                    // supplies the unit price and other fields.
                    sos.setQuantity(sos.getQuantity() + serviceOrderService.getQuantity());
                    map.put(sos.getServiceId(), sos);
                }
            }
        }

        for (ServiceOrderService serviceOrderService : map.values()) {
            // A paid row of 2 at 50.00 gives a unit price of 25.00, and a merged quantity of 3 is
            // priced again at 25.00 per paid unit.
            double unitPrice = unitPrices.get(serviceOrderService.getServiceId());

            List<ServiceDynamicUsage> serviceDynamicUsages = mPresenter
                    .getServiceDynamicUsages(mServiceContracts, serviceOrderService, mTempId);

            for (ServiceDynamicUsage serviceDynamicUsage : serviceDynamicUsages) {

                ServiceOrderService sos = new ServiceOrderService(
                        serviceOrderService.getServiceOrderServiceId(),
                        serviceOrderService.getServiceOrderId(),
                        serviceOrderService.getServiceId(),
                        serviceOrderService.getDescription(),
                        serviceDynamicUsage.getQuantity(),
                        unitPrice,
                        serviceOrderService.getCommissioners());

                if (TextUtils.isEmpty(serviceDynamicUsage.getServiceContractId())) {
                    double amount = unitPrice * serviceDynamicUsage.getQuantity();
                    sos.setAmount(amount);
                    mAmountServices += amount;
                } else {
                    sos.setServiceContractId(serviceDynamicUsage.getServiceContractId());
                }

                mAdapter.addItemAndContract(sos, serviceDynamicUsage.getUsage());
            }
        }

        mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
        updateAmountServicesLayout();
    }

    /**
     * Builds a watcher that flags the amount field when an operator, valet or vehicle washer types
     * less than the catalogue price; other profiles may set any price, so 45.00 against 50.00 is
     * flagged only for those three.
     */
    private TextWatcher validateTextWatcher(TextInputLayout layout, double value) {

        User user = mEntryCollection.getEstablishmentCollection().getUser();
        Integer profileId = user.getProfileId();

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double newValue = MoneyTextWatcher.unText(s.toString());

                if ((profileId.equals(EnumProfile.OPERATOR.getValue()) ||
                        profileId.equals(EnumProfile.VALET.getValue()) ||
                        profileId.equals(EnumProfile.VEHICLE_WASHER.getValue())) && newValue < value) {
                    layout.setErrorEnabled(true);
                    layout.setError(getString(R.string.message_service_amount_not_editable));
                } else {
                    layout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }


    /**
     * Builds and saves the new service order from the form, links pending damages to it, applies
     * the discount, and then either opens the QR scanner or goes on to entry().
     */
    private void setupNewServiceOrder() {

        if (getActivity() == null) {
            return;
        }

        // A client saved on the driver page replaces the bound client; a null result keeps the
        // current one.
        Client client = ((VehicleEntryActivity) requireActivity()).getDriverEntryFragment().saveClient();

        if (client != null) {
            mClient = client;
        }

        String entryPhotoUri = "";

        if (mFile != null && mFile.exists()) {
            entryPhotoUri = mFile.getAbsolutePath();
        }

        int isPlateFree = 0;
        String plate;

        // With no plate but an entry photo, the presenter supplies a random plate and the entry is
        // flagged as without plate; with neither, the plate stays empty.
        if (hasPlate()) {
            plate = mLicensePlate.getText();
        } else if (!entryPhotoUri.isEmpty()) {
            plate = mPresenter.getRandomVehiclePlate();
            isPlateFree = 1;
        } else {
            plate = "";
        }

        String typePrice = "";

        // An only-service order carries no price type.
        if (!mServiceOrder.isOnlyService()) {
            typePrice = (String) mPriceType.getSelectedItem();
        }

        plate = plate.trim();
        String model = mVehicleBrand.getText().toString().trim();
        String color = mVehicleColor.getText().toString().trim();

        String observation = mObservation.getCustomText().trim();
        Observation obj = new Observation();
        obj.setObservation(observation);

        FormHelper formHelper = new FormHelper();
        JSONObject jsonObject = formHelper.setFormJson(obj);

        // An order needs a price type or at least one service; the plate format is checked only
        // for a typed plate outside free-plate mode.
        if (TextUtils.isEmpty(typePrice) && mAdapter.getItemCount() <= 0) {
            GeneralMessages.warningDialog(getString(R.string.service_order_no_price_type_or_services_warning), getActivity());
        } else {
            boolean isFreePlate = mPreferences.isDeactivatedPlateTextWatcher();

            if (!plate.isEmpty() && !Validation.isPlate(plate) && !isFreePlate) {
                GeneralMessages.warningDialog(getString(R.string.plate_wrong_format_warning), getActivity());
            } else {
                User user = mEntryCollection.getEstablishmentCollection().getUser();
                EstablishmentSetting establishmentSetting = mEntryCollection.getEstablishmentCollection().getEstablishmentSetting();

                // The order code is the user code plus the next counter value, moved up until no
                // saved order uses it: if code A42 exists, A43 is tried; the final counter is
                // saved to the user.
                int serviceOrderCount = user.getServiceOrderCount() + 1;
                String osCode = user.getUserCode() + serviceOrderCount;

                if (!Validation.isNullOrEmpty(osCode)) {
                    ServiceOrder serviceOrder = mPresenter.fetchServiceOrderByCode(osCode);

                    while (serviceOrder != null) {
                        serviceOrderCount += 1;
                        osCode = user.getUserCode() + serviceOrderCount;
                        serviceOrder = mPresenter.fetchServiceOrderByCode(osCode);
                    }

                    user.setServiceOrderCount(serviceOrderCount);
                    mPresenter.updateUser(user);

                    mNewServiceOrder = mPresenter.createServiceOrder(
                            mTempId,
                            plate,
                            typePrice,
                            jsonObject.toString(),
                            model,
                            color,
                            mClient,
                            mServiceOrder.getOnlyService(),
                            osCode,
                            user.getUserId(),
                            isPlateFree == 1,
                            !mServiceOrderServices.isEmpty(),
                            mServiceOrder.getOcrPlate());

                    mNewServiceOrder.setEntryPhotoUri(entryPhotoUri);
                    mNewServiceOrder.setEntryWithoutPlate(isPlateFree);

                    // Each pending damage picture becomes a new active, unsynced damage record
                    // with an id of user id, plate, timestamp and a running index.
                    if (!mPreferences.getVehicleDamagePictureNames().isEmpty()) {
                        Set<String> pictures = mPreferences.getVehicleDamagePictureNames();
                        int count = 0;

                        String date = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeBlankFormatter());

                        for (String name : pictures) {
                            String damageId = user.getUserId() + plate + date + (++count);

                            VehicleDamage vehicleDamage = new VehicleDamage();
                            vehicleDamage.setDamageId(damageId);
                            vehicleDamage.setServiceOrderId(mNewServiceOrder.getServiceOrderId());
                            vehicleDamage.setPlate(hasPlate() ? plate : null);

                            File file = fetchImageFile(name);
                            vehicleDamage.setPhotoUri(file.getAbsolutePath());

                            vehicleDamage.setStatus(1);
                            vehicleDamage.setCategoryId(0);
                            vehicleDamage.setTypeId(0);
                            vehicleDamage.setUserId(user.getUserId());
                            vehicleDamage.setRegisterDateTime(DateTimeUtil.getCurrentDateTime()
                                    .toString(DateTimeUtil.getDateTimeFormatter()));

                            vehicleDamage.setNotSynced();

                            mPresenter.createVehicleDamage(vehicleDamage);
                        }
                    }

                    // Pending damage ids are relinked to the new order, then cleared so onDetach
                    // does not mark them inactive.
                    if (!mPreferences.getVehicleDamageIds().isEmpty()) {
                        String plateUsed = hasPlate() ? plate : null;
                        Set<String> ids = mPreferences.getVehicleDamageIds();

                        for (String damageId : ids) {
                            mSubscriber.add(mPresenter.fetchVehicleDamageById(damageId)
                                    .subscribe(vehicleDamage -> {
                                        vehicleDamage.setPlate(plateUsed);
                                        vehicleDamage.setServiceOrderId(mNewServiceOrder.getServiceOrderId());
                                        vehicleDamage.setNotSynced();
                                        mPresenter.createVehicleDamage(vehicleDamage);
                                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
                        }

                        ids.clear();
                        mPreferences.setVehicleDamageIds(ids);
                    }
                } else {
                    GeneralMessages.errorDialog(getString(R.string.service_order_generating_error), getActivity());
                }

                if (mNewServiceOrder != null) {

                    // The discount is worked out over the parking amount plus services, using the
                    // calculated services amount when set and the running total otherwise, for
                    // example over 10.00 + 40.00 = 50.00.
                    if (mDiscount != null) {
                        mNewServiceOrder.setDiscountId(mDiscount.getId());
                        mDiscount.setServiceOrderId(mNewServiceOrder.getServiceOrderId());
                        double servicesAmount = mServiceOrder.getAmountServices() == 0 ? mAmountServices : mServiceOrder.getAmountServices();
                        double amount = mServiceOrder.getAmount();
                        double value = amount + servicesAmount;
                        double discountAmount = DiscountUtils.calculateDiscountValue(this.mDiscount, value);
                        mNewServiceOrder.setDiscountAmount(discountAmount);
                    }

                    // Without a client the order is given the client with code 0.
                    if (mClient == null) {
                        mSubscriber.add(mPresenter.searchClientByCode(0)
                                .subscribe(client1 -> {
                                    mClient = client1;
                                    mNewServiceOrder.setClientId(mClient.getClientId());
                                }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
                    }

                    // The QR scanner is used only with no pending card, the free printer, and not
                    // a restricted client with the recurrent entry option; onResume then continues
                    // with the scanned code.
                    if (!mIsCardPending && !(mClientHasRestrictions && establishmentSetting.getRecurrentClientEntryOption())
                            && establishmentSetting.getPrintEnum().equals(EnumPrinter.FREE)) {
                        entryVehicleWithQrCode();
                    } else {
                        entry(mNewServiceOrder, String.valueOf(mCurrentCard));
                    }
                }
            }
        }
    }

    private void entryVehicleWithQrCode() {
        Intent intent = new Intent(getActivity(), ScannerActivity.class);
        startActivity(intent);
    }

    /**
     * Gathers vehicle, damages and seller for the order and passes them to the presenter, as an
     * advance payment or as a regular entry.
     */
    private void entry(ServiceOrder serviceOrder, String cardNumber) {
        if (getActivity() == null) {
            return;
        }

        Vehicle vehicle = new Vehicle();
        vehicle.setPlate(mLicensePlate.getText());
        vehicle.setVehicleColor(mVehicleColor.getText().toString());
        vehicle.setVehicleModel(mVehicleBrand.getText().toString());

        List<VehicleDamageCollection> vehicleDamageCollections = new ArrayList<>();

        if (!TextUtils.isEmpty(serviceOrder.getPlate())) {
            vehicleDamageCollections.addAll(mPresenter
                    .fetchVehicleDamageByPlate(serviceOrder.getServiceOrderId(), serviceOrder.getPlate()));
        } else {
            vehicleDamageCollections.addAll(mPresenter.fetchVehicleDamageByServiceOrderId(serviceOrder.getServiceOrderId()));
        }

        // The seller's time is stamped only for a real seller; the " -- " placeholder has no uuid.
        if (mSelectedCommissioned != null) {
            serviceOrder.setCommissionedUuid(mSelectedCommissioned.getUuid());

            if (!TextUtils.isEmpty(mSelectedCommissioned.getUuid())) {
                serviceOrder.setCommissionedDateTime(serviceOrder.getEntryDateTime());
            }
        }

        String printerName = mPreferences.getPrinterSharedPreferences().getPrinterType();

        // Pending plate and damage picture names are cleared because they now belong to this
        // order.
        mPreferences.setVehiclePlatePictureName("");

        Set<String> pictures = mPreferences.getVehicleDamagePictureNames();
        pictures.clear();
        mPreferences.setVehicleDamagePictureNames(pictures);

        User user = mEntryCollection.getEstablishmentCollection().getUser();
        EstablishmentSetting establishmentSetting = mEntryCollection.getEstablishmentCollection().getEstablishmentSetting();

        boolean isAdvancePayment = mPreferences.isAdvancePayment();

        if (isAdvancePayment) {

            serviceOrder.setPrePaid(EnumModality.PRE_PAID.getValue());

            serviceOrder.setAmount(mServiceOrder.getAmount());
            serviceOrder.setAmountServices(mServiceOrder.getAmountServices());

            // Advance payment needs a chosen payment method; the spinner listener sets
            // mSelectedPaymentMethod.
            boolean isInApi = EnumPaymentType.isApiPaymentType(mSelectedPaymentMethod.getPrimitivePaymentMethodId());

            mPreferences.setPaidVehicle(true);

            int isRecurrentClient = mClient != null ? mClient.getClientTypeId() : 0;
            int recurrent = EnumClientType.RECURRENT.getValue();
            boolean isFree = isRecurrentClient == recurrent;

            double amount = serviceOrder.getAmount() + serviceOrder.getAmountServices();

            boolean validateDiscount = (amount > 0.0 && serviceOrder.getDiscountAmount() != null);
            boolean hasServiceContract = !TextUtils.isEmpty(mAdapter.getServiceContract(0));

            // First matching case wins: a discount that covers the whole amount (30.00 off 30.00)
            // gives DISCOUNT, then a zero amount for a recurrent client with a pending reason,
            // then zero with a package row first, then plain zero as EXEMPT.
            if (validateDiscount && (amount - serviceOrder.getDiscountAmount() <= 0)) {
                serviceOrder.setForFreeSituationId(EnumFreeSituations.DISCOUNT.getValue());
            } else if (amount == 0.0 && isFree && mForFreeSituationId > 0) {
                serviceOrder.setForFreeSituationId(mForFreeSituationId);
            } else if (amount == 0.00 && hasServiceContract) {
                serviceOrder.setForFreeSituationId(EnumFreeSituations.SERVICE_PACKAGE.getValue());
            } else if (amount == 0.00) {
                serviceOrder.setForFreeSituationId(EnumFreeSituations.EXEMPT.getValue());
            }

            // When payment settles the exit, the exit is one second after entry; API payments also
            // mark the order as out.
            DateTime entryDate = DateTime.parse(serviceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());

            if (establishmentSetting.isPrePaidExit()) {
                serviceOrder.setExitDateTime(entryDate.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter()));

                if (isInApi) {
                    serviceOrder.setSituationId(EnumOperationSituation.OUT.getValue());
                }
            }

            // API payment types go through apiServiceOrderPayment; other methods save the paid
            // order through the presenter at once.
            if (isInApi) {
                apiServiceOrderPayment(mSelectedPaymentMethod);
            } else {
                mPresenter.createAdvancePaymentServiceOrder(
                        serviceOrder,
                        mServiceOrderServices,
                        mProducts,
                        vehicle,
                        mClient,
                        establishmentSetting,
                        user,
                        mPreferences,
                        mSelectedPaymentMethod,
                        cardNumber,
                        vehicleDamageCollections,
                        mServiceContracts,
                        mDiscount,
                        mTempId,
                        mRpsGenerate
                );
            }
        } else {

            // Regular entry joins the card or code to the new order; failures are only printed.
            try {
                mPresenter.joinCodeToNewServiceOrder(
                        user,
                        serviceOrder,
                        mServiceOrderServices,
                        mProducts,
                        vehicle,
                        mClient,
                        establishmentSetting,
                        cardNumber,
                        mPreferences,
                        printerName,
                        vehicleDamageCollections,
                        mServiceContracts,
                        mDiscount
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With rows present, the only-services box follows the establishment setting; once checked the
     * user cannot uncheck it, and it is shown only when the permission check passes.
     */
    private void showOnlyServicesOption() {

        if (getActivity() == null) {
            return;
        }

        boolean isEnable = mEntryCollection.getEstablishmentCollection().getEstablishmentSetting().getServiceOnly();
        User user = mEntryCollection.getEstablishmentCollection().getUser();

        int function = EnumAppRestrictions.NO_PERMISSION_TO_ACTIVATE_ONLY_SERVICE.getValue();

        boolean isActivationAllowed = mPreferences.checkUserPermission(user, function);

        if (mAdapter.getItemCount() > 0) {
            mCheckOnlyServices.setChecked(isEnable);
            int isChecked = mCheckOnlyServices.isChecked() ? 1 : 0;
            mCheckOnlyServices.setClickable(!(isChecked == 1));

            mServiceOrder.setOnlyService(isChecked);

            mCheckOnlyServices.setVisibility(isActivationAllowed ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Resets the only-services flag and hides the box, but only once the list is empty.
     */
    private void hideOnlyServicesOption() {

        if (mAdapter.getItemCount() <= 0) {
            mCheckOnlyServices.setChecked(false);
            mServiceOrder.setOnlyService(0);
            mCheckOnlyServices.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the client's vehicles; cancelable and auto-dismiss are off, so only Cancel or a pick
     * closes the dialog.
     */
    private void createVehiclesDialog(List<Vehicle> vehicles) {
        if (getActivity() == null) {
            return;
        }

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.choose_one_vehicle))
                .customView(R.layout.dialog_list, false)
                .cancelable(false)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_cancel)
                .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                .build();

        View view = dialog.getCustomView();

        if (view != null) {

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            VehiclesClientAdapter vehiclesClientAdapter = new VehiclesClientAdapter(new ArrayList<>(), (materialDialog1, vehicle) -> {
                dialog.dismiss();
                bindVehicleData(vehicle);
            });

            recyclerView.setAdapter(vehiclesClientAdapter);

            vehiclesClientAdapter.addItems(vehicles);

            dialog.show();
        }
    }

    /**
     * Edits the washers of a service row; without commission settings for the service it shows an
     * 8-second warning instead.
     */
    private void createCommissionedEditDialog(List<Commissioned> commissionedList, ServiceOrderService serviceOrderService) {

        if (getActivity() == null) {
            return;
        }

        if (mPresenter.getCommissionSettingByServiceId(serviceOrderService.getServiceId()) == null) {
            showSnackbar(
                    mCoordinatorLayout,
                    getString(R.string.commission_settings_not_configure),
                    8000,
                    R.drawable.snackbar_background_warning,
                    R.color.colorPrimaryText
            );
            return;
        }

        List<Commissioned> serviceCommissioners = new ArrayList<>();

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_edit_commissioned, false)
                .cancelable(false)
                .autoDismiss(false)
                .negativeText(R.string.dialog_edit_commissioned_back)
                .onNegative((materialDialog, dialogAction) -> {
                    // Leaving the dialog writes the chosen washers to the row as JSON and redraws
                    // the list.
                    serviceOrderService.setCommissioners(new Gson().toJson(serviceCommissioners));
                    mAdapter.updateItem();
                    materialDialog.dismiss();
                })
                .build();

        View view = dialog.getCustomView();

        if (view != null) {

            List<CommissionedObject> commissionedsIds = serviceOrderService.getCommissionersList();

            RecyclerView recyclerView = view.findViewById(R.id.commissioners);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

            // Washers already on the row start out selected.
            for (Commissioned commissioned : commissionedList) {
                for (CommissionedObject ca : commissionedsIds) {
                    if (commissioned.getUuid().equals(ca.getUuid())) {
                        serviceCommissioners.add(commissioned);
                    }
                }
            }

            CommissionedAdapter mCommissionedAdapter = new CommissionedAdapter(serviceCommissioners, false);
            recyclerView.setAdapter(mCommissionedAdapter);
            Spinner commissionedWasher = view.findViewById(R.id.commissionedWasherId);

            Commissioned commissioned = new Commissioned();
            commissioned.setName(" -- ");
            // The " -- " placeholder at position 0 keeps the spinner idle until a washer is
            // picked.
            commissionedList.add(0, commissioned);

            setupSpinner(commissionedWasher, commissionedList);

            commissionedWasher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Picking a washer adds it with the current time if it is not listed yet, then
                    // resets the spinner to the placeholder so the same washer can be picked
                    // again.
                    if (i > 0) {

                        Commissioned commissioned = (Commissioned) adapterView.getSelectedItem();

                        if (!serviceCommissioners.contains(commissioned)) {
                            commissioned.setDateTime(DateTimeUtil.getFormattedCurrentDateTime());

                            serviceCommissioners.add(commissioned);

                            mCommissionedAdapter.notifyDataSetChanged();
                        }

                        commissionedWasher.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            dialog.show();
        }
    }

    /**
     * Posted to the main looper so callers on any thread can fill the plate, model and color
     * views.
     */
    private void bindVehicleData(Vehicle vehicle) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mLicensePlate.setText(!TextUtils.isEmpty(vehicle.getPlate()) ? vehicle.getPlate() : "");
            mVehicleBrand.setText(!TextUtils.isEmpty(vehicle.getModel()) ? vehicle.getModel() : "");
            mVehicleColor.setText(!TextUtils.isEmpty(vehicle.getColor()) ? vehicle.getColor() : "");
        });
    }

    /**
     * Shows a short success snackbar; when it appears the form fades out and the spinner shows,
     * and when it closes the activity restarts for the next entry.
     */
    @Override
    public void entrySuccess() {

        if (getActivity() == null) {
            return;
        }

        Activity activity = getActivity();

        Snackbar snackbar = showSnackbar(
                mCoordinatorLayout,
                getString(R.string.service_order_creation_success),
                1200,
                R.drawable.snackbar_background_success,
                R.color.white
        );

        ActivityVehicleEntryBinding binding = ((VehicleEntryActivity) activity).getBinding();

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);

                ViewPager2 viewPager = binding.viewPager;

                int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

                Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        viewPager.setVisibility(View.GONE);
                        binding.submitButton.setVisibility(View.GONE);
                        binding.contentLoading.loadingProgress.setVisibility(View.VISIBLE);
                    }
                };

                viewPager.animate()
                        .alpha(0f)
                        .setDuration(mShortAnimationDuration)
                        .setListener(listener);

                binding.submitButton.animate()
                        .alpha(0f)
                        .setDuration(mShortAnimationDuration)
                        .setListener(listener);
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                finish();
                startActivity(new Intent(activity, VehicleEntryActivity.class));
            }
        });
    }

    /**
     * Clears model, color and observation; the plate stays.
     */
    private void clearData() {
        if (getActivity() == null) {
            return;
        }

        mVehicleBrand.getText().clear();
        mVehicleColor.getText().clear();
        mObservation.setText("");
    }

    /**
     * Last checks before saving: the device clock, pending orders for the plate, and for advance
     * payment the price list, services, payment choice and cashier.
     */
    private void enter() {
        if (getActivity() == null) {
            return;
        }

        String text = mLicensePlate.getText();

        DateTime current = DateTimeUtil.getCurrentDateTime();
        String dateSync = mSyncSharedPreferences.getLastSync();

        DateTime dateTime = DateTime.parse(dateSync, DateTimeUtil.getDateTimeFormatter());
        int currentYear = current.getYear();
        int lastSyncYear = dateTime.getYear();

        // A device year that differs from the year of the last sync shows a clock warning, and
        // nothing is saved.
        if (currentYear != lastSyncYear) {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);

            dialogBuilder.setTitle(R.string.title_pay_attention)
                    .setMessage(R.string.message_date_time_incorrect)
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                    .create()
                    .show();
        } else {
            // A plate that already has a pending order cannot enter again.
            if (!TextUtils.isEmpty(text)) {
                if (!mPresenter.searchPendingOSByPlate(text).isEmpty()) {
                    showMessage(getString(R.string.plate_pending), R.drawable.snackbar_background_error, android.R.color.white);
                    return;
                }
            }

            boolean isAdvancePayment = mPreferences.isAdvancePayment();
            boolean isPriceListEmpty = mPriceTypes.isEmpty();
            boolean isOrderEmpty = mAdapter.getItemCount() > 0;

            if (isAdvancePayment) {

                // The warning fires when no price types exist and no service row is present.
                if (isPriceListEmpty && !isOrderEmpty) {
                    showMessage(
                            getString(R.string.service_order_no_price_type_or_services_warning),
                            R.drawable.snackbar_background_error, android.R.color.white);
                } else if (mSelectedPaymentMethod.getPaymentMethodName().equals("--")) {
                    showMessage(getString(R.string.payment_not_selected), R.drawable.snackbar_background_error, android.R.color.white);
                } else {

                    // With cashier access the working order is priced as if leaving one second
                    // after entry; onTaskComplete gets the result.
                    mSubscriber.add(mPresenter.checkCashierPermission().subscribe(cashierPermissions -> {
                        if (cashierPermissions) {
                            showProgress(true);
                            DateTime dateTime1 = DateTimeUtil.getCurrentDateTime();
                            mServiceOrder.setEntryDateTime(dateTime1.toString(DateTimeUtil.getDateTimeFormatter()));
                            mServiceOrder.setTypePrice((String) mPriceType.getSelectedItem());
                            mServiceOrder.setClientId(mClient != null ? mClient.getClientId() : "");
                            mServiceOrder.setOnlyService(mCheckOnlyServices.isChecked() ? 1 : 0);
                            mServiceOrder.setPrePaid(1);

                            mPresenter.calculateServiceOrderPrice(mServiceOrder,
                                    dateTime1.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter()), this);

                        } else {
                            showErrorMessageWithAction();
                        }
                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
                }
            } else {
                setupNewServiceOrder();
            }
        }

    }

    /**
     * Starts payment through the API for the new order, but only while a network is available.
     */
    private void apiServiceOrderPayment(PaymentMethod paymentMethod) {
        if (getActivity() == null) {
            return;
        }

        Vehicle vehicle = new Vehicle();
        vehicle.setPlate(mLicensePlate.getText());
        vehicle.setVehicleColor(mVehicleColor.getText().toString());
        vehicle.setVehicleModel(mVehicleBrand.getText().toString());

        if (NetworkAvailability.isNetworkAvailable(getActivity())) {
            showProgress(true);

            User user = mEntryCollection.getEstablishmentCollection().getUser();
            String lastSync = mSyncSharedPreferences.getLastSync();
            Establishment establishment = mEntryCollection.getEstablishmentCollection().getEstablishment();
            EstablishmentSetting establishmentSetting = mEntryCollection.getEstablishmentCollection().getEstablishmentSetting();

            mPresenter.apiServiceOrderPayment(
                    user,
                    establishment,
                    establishmentSetting,
                    lastSync,
                    paymentMethod,
                    mNewServiceOrder,
                    mServiceOrderServices,
                    mServiceContracts,
                    mProducts,
                    vehicle,
                    mClient,
                    mDiscount,
                    mPreferences,
                    mRpsGenerate
            );
        }
    }

    /**
     * Loads the client's services, replaces the price spinner with the client's price types when
     * it has any, and tells the listener.
     */
    private void bindClientData(Client client) {

        if (getActivity() == null) {
            return;
        }

        if (!client.getServicesList().isEmpty()) {
            mPresenter.fetchClientServices(client.getServices());
        }

        mClientPriceTypes = client.getTypePricesList();

        if (mClientPriceTypes != null && !mClientPriceTypes.isEmpty()) {
            setupSpinner(mPriceType, mClientPriceTypes);
        }

        if (mCallback != null) {
            mCallback.onLoaded(client);
        }
    }

    /**
     * Clients found for the plate go to bindPossibleClient.
     */
    private void selectClientByPlate(String plate) {
        if (mPresenter != null) {
            mSubscriber.add(mPresenter.searchClientsByPlate(plate)
                    .subscribe(this::bindPossibleClient, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
        }
    }

    /**
     * An empty search result leaves the form as it is.
     */
    private void selectClientByTypePrice(String typePrice) {
        mSubscriber.add(mPresenter.searchClientsByTypePrice(typePrice)
                .subscribe(clients -> {
                    if (!clients.isEmpty()) {
                        bindPossibleClient(clients);
                    }
                }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }

    /**
     * Long snackbar with the given background and text color.
     */
    private void showMessage(String message, int background, int textColor) {
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG, background, textColor);
    }

    /**
     * Warns about a late invoice: Pay opens the invoice payment screen when the cashier allows it
     * and closes this one, and Continue binds the client with no free reason.
     */
    private Dialog createDialogToWarningInvoiceLate(final Client client, final Invoice invoice) {
        if (getActivity() == null) {
            return null;
        }

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.late_customer, client.getName()))
                .content(R.string.make_payment_message)
                .autoDismiss(false)
                .cancelable(false)
                .positiveText(R.string.confirmation_go_a_head)
                .negativeText(R.string.pay)
                .onNegative((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                    mDialog = null;

                    mSubscriber.add(mPresenter.checkCashierPermission().subscribe(cashierPermissions -> {
                        if (cashierPermissions) {
                            Intent intent = new Intent(getActivity(), InvoicePaymentActivity.class);
                            intent.putExtra("EXTRA_INVOICE_ID", invoice.getInvoiceId());
                            startActivity(intent);

                            getActivity().finish();
                        } else {
                            showMessage(getString(R.string.cashier_permission_error), R.drawable.snackbar_background_error, android.R.color.white);
                        }
                    }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
                })
                .onPositive((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                    mDialog = null;
                    mForFreeSituationId = 0;

                    bindClientData(client);
                })
                .build();

        // The dim is turned off so the form stays visible behind the dialog.
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        dialog.show();

        return dialog;
    }

    /**
     * Warns that the client's vacancies are taken, only when at least one is in use; No closes the
     * screen, Yes binds the client.
     */
    private void createDialogToWarningVacancies(final Client client) {
        if (getActivity() == null) {
            return;
        }

        int vacancies = mPresenter.getOccupiedVacancies(client);

        if (vacancies > 0) {
            String vacanciesStr = String.valueOf(vacancies);
            String message = getString(R.string.occupied_vacancies_message, vacanciesStr, client.getVacanciesCount().toString());

            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.customer_without_vacancy, client.getName()))
                    .content(message)
                    .autoDismiss(false)
                    .cancelable(false)
                    .positiveText(R.string.confirmation_yes)
                    .negativeText(R.string.confirmation_no)
                    .onNegative((materialDialog, dialogAction) -> {
                        materialDialog.dismiss();

                        mForFreeSituationId = 0;
                        getActivity().finish();
                    })
                    .onPositive((materialDialog, dialogAction) -> {
                        materialDialog.dismiss();
                        bindClientData(client);
                        mForFreeSituationId = 0;
                    })
                    .build();

            if (dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            dialog.show();
        }
    }

    /**
     * Warns that the client is outside its allowed days or hours; Yes binds the client, No binds
     * it and then closes the screen.
     */
    private Dialog createDialogToWarningClientIsOffRestriction(final Client client) {
        if (getActivity() == null) {
            return null;
        }

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.title_client_outside_day_of_use, client.getName()))
                .content(R.string.do_you_want_continue)
                .autoDismiss(false)
                .cancelable(false)
                .positiveText(R.string.confirmation_yes)
                .negativeText(R.string.confirmation_no)
                .onNegative((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                    mClientIsOffRestrictionsDialog = null;

                    mForFreeSituationId = 0;
                    bindClientData(client);
                    getActivity().finish();
                })
                .onPositive((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                    mClientIsOffRestrictionsDialog = null;

                    mForFreeSituationId = 0;
                    bindClientData(client);
                })
                .build();

        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        dialog.show();

        return dialog;
    }

    /**
     * Day numbers follow Joda-Time, Monday 1 to Sunday 7; a list of 1 to 5 rejects a Saturday (6),
     * and a null or empty list rejects every day.
     */
    private boolean checkDaysOfUse(Client client) {
        List<Integer> daysAllowedList = client.getWeekDaysPermissionList();
        DateTime currentDate = DateTimeUtil.getCurrentDateTime();

        boolean isAllowed = false;

        if (daysAllowedList != null && !daysAllowedList.isEmpty()) {

            for (Integer integer : daysAllowedList) {
                if (currentDate.getDayOfWeek() == integer) {
                    isAllowed = true;
                    break;
                }
            }
        }

        return isAllowed;
    }

    /**
     * Item labels come from each item's toString, which is how payment methods and washers show
     * their names.
     */
    private void setupSpinner(Spinner spinner, List<?> values) {

        if (getActivity() == null) {
            return;
        }

        ArrayAdapter<?> adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Autocomplete list for model or color from the given values.
     */
    private void setupAutoCompleteTextView(AutoCompleteTextView autoCompleteTextView, List<?> values) {

        ArrayAdapter<?> adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_1, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoCompleteTextView.setAdapter(adapter);
    }

    /**
     * Shows, or shows again, the advance payment summary and refreshes its content on every call;
     * confirming it saves the order.
     */
    private void createDialogToServiceOrderExtract(double value) {

        if (getActivity() == null) {
            return;
        }

        if (mExtractDialog == null) {

            mExtractDialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.title_advance_payment)
                    .customView(R.layout.dialog_vehicle_to_receive, false)
                    .positiveText(R.string.title_receive_advance)
                    .negativeText(R.string.confirmation_cancel)
                    .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                    .onPositive((materialDialog, dialogAction) -> {
                        materialDialog.dismiss();
                        boolean isAutoMoneySelectionActive = mPreferences.isDeactivateAutoMoneyPayment();
                        PaymentMethod selectedPayment = (PaymentMethod) mPaymentType.getSelectedItem();

                        // The "--" placeholder counts as no payment chosen.
                        if (isAutoMoneySelectionActive && selectedPayment.getPaymentMethodName().equals("--")) {
                            showMessage(getString(R.string.payment_not_selected), R.drawable.snackbar_background_error, R.color.colorPrimaryText);
                        } else {
                            View v = materialDialog.getCustomView();

                            if (v != null) {

                                CheckBox askRps = v.findViewById(R.id.checkbox);

                                // A receipt needs a client; for a company client with a valid CNPJ
                                // whose settings require the document, a full address is also
                                // needed.
                                if (askRps.isChecked()) {

                                    if (mClient == null) {
                                        showClientRegisterMessage(getString(R.string.message_necessary_client), 5000, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
                                        return;
                                    }

                                    String document = mClient.getDocumentId();
                                    int documentLegalType = mClient.getDocumentIdType();
                                    mRpsGenerate = 1;

                                    if (!TextUtils.isEmpty(document) &&
                                            documentLegalType == EnumDocumentType.LEGAL.getValue().intValue() && Validation.isCnpj(document)) {

                                        EstablishmentSetting establishmentSetting = mEntryCollection.getEstablishmentCollection().getEstablishmentSetting();

                                        boolean validateRpsCondition = mPresenter.hasRpsCode(establishmentSetting.getRpsAutomaticGenerateObject(),
                                                selectedPayment, value, mRpsGenerate);

                                        if (validateRpsCondition && !hasAddress()) {
                                            showMessage(getString(R.string.message_has_no_address_to_nfse), R.drawable.snackbar_background_error, android.R.color.white);
                                            return;
                                        }
                                    }
                                }

                                // Any failure while saving is logged, and the dialog stays closed.
                                try {
                                    setupNewServiceOrder();
                                } catch (Exception e) {
                                    Log.e("TAG", "createDialogToServiceOrderExtractError: ", e);
                                }
                            }
                        }
                    })
                    .build();

            mExtractDialog.show();

        } else if (!mExtractDialog.isShowing()) {
            mExtractDialog.show();
        }

        View mView = mExtractDialog.getCustomView();

        if (mView != null) {

            TextView amount = mView.findViewById(R.id.amount);

            TextView tvStayTime = mView.findViewById(R.id.titleStayTime);
            tvStayTime.setVisibility(View.GONE);

            TextView stayTime = mView.findViewById(R.id.serviceOrderStayTime);
            stayTime.setVisibility(View.GONE);

            TextView plate = mView.findViewById(R.id.plate);
            TextView tvBrand = mView.findViewById(R.id.titleBrand);
            TextView brand = mView.findViewById(R.id.brand);
            CheckBox checkBox = mView.findViewById(R.id.checkbox);
            TextView sendNoteTitle = mView.findViewById(R.id.title_send_note);

            TextView titleDiscount = mView.findViewById(R.id.titleDiscount);
            TextView discount = mView.findViewById(R.id.discount);
            TextView titleTotalAmount = mView.findViewById(R.id.titleTotalAmount);
            TextView totalAmount = mView.findViewById(R.id.totalAmount);

            // Totals are read from the working order, where onTaskComplete stored parking and
            // services amounts.
            double totalPrice = mServiceOrder.getAmount() + mServiceOrder.getAmountServices();

            String priceText = "R$ " + String.format(Locale.getDefault(), "%.2f", totalPrice);
            amount.setText(priceText);

            if (this.mDiscount != null) {
                titleDiscount.setVisibility(View.VISIBLE);
                discount.setVisibility(View.VISIBLE);
                titleTotalAmount.setVisibility(View.VISIBLE);
                totalAmount.setVisibility(View.VISIBLE);

                double amountDiscount = DiscountUtils.calculateDiscountValue(this.mDiscount, totalPrice);

                discount.setText(String.format(Locale.getDefault(), "%.2f", (-1 * amountDiscount)));

                // The total never shows below zero: 55.00 with a 60.00 discount shows 0.00.
                double totalAmountWithDiscount = totalPrice - amountDiscount;

                if (totalAmountWithDiscount < 0) {
                    totalAmountWithDiscount = 0;
                }
                totalAmount.setText("R$ " + String.format(Locale.getDefault(), "%.2f", totalAmountWithDiscount));
            } else {
                titleDiscount.setVisibility(View.GONE);
                discount.setVisibility(View.GONE);
                titleTotalAmount.setVisibility(View.GONE);
                totalAmount.setVisibility(View.GONE);
            }

            EstablishmentSetting establishmentSetting = mEntryCollection.getEstablishmentCollection()
                    .getEstablishmentSetting();
            // The receipt option shows only when automatic document generation is set and active.
            boolean showSection = establishmentSetting.getRpsAutomaticGenerateObject() != null && establishmentSetting
                    .getRpsAutomaticGenerateObject().isActivated();

            sendNoteTitle.setVisibility(showSection ? View.VISIBLE : View.GONE);
            checkBox.setVisibility(showSection ? View.VISIBLE : View.GONE);

            plate.setText(!TextUtils.isEmpty(mLicensePlate.getText()) ? mLicensePlate.getText() :
                    getString(R.string.not_informed));

            String brandText = mVehicleBrand.getText().toString();
            String colorText = mVehicleColor.getText().toString();

            if (!TextUtils.isEmpty(brandText)) {

                tvBrand.setVisibility(View.VISIBLE);
                brand.setVisibility(View.VISIBLE);

                // Model and color show as "(model - color)", or "(model)" when no color is typed.
                String brandColor = "(" + brandText;

                if (!TextUtils.isEmpty(colorText)) {
                    brandColor += " - " + colorText + ")";
                } else {
                    brandColor += ")";
                }

                brand.setText(brandColor);
            }
        }
    }

    /**
     * Asks the user to register a client: it moves to page 1 on show, and its action opens the
     * client editor that matches the client type, or a new rotary client.
     */
    public void showClientRegisterMessage(String message, int snackbarDuration, int background,
                                          int textColor) {

        if (getActivity() == null) {
            return;
        }

        Activity activity = getActivity();

        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, snackbarDuration);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);

        View snackView = snackbar.getView();
        snackView.setBackgroundResource(background);
        TextView textView = snackView.findViewById(R.id.snackbar_text);

        if (textView != null) {
            textView.setMaxLines(4);
        }

        int color = getResources().getColor(textColor);
        snackbar.setTextColor(color);
        snackbar.setActionTextColor(color);

        snackbar.setAction(R.string.title_continue, view -> snackbar.dismiss());
        ViewTreeObserver observer = snackView.getViewTreeObserver();

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself after one frame; clearing the layout behavior turns
                // off swipe dismissal.
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);

                ((CoordinatorLayout.LayoutParams) snackView.getLayoutParams()).setBehavior(null);

                return true;
            }
        });

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);

                ViewPager2 viewPager = ((VehicleEntryActivity) activity).getBinding().viewPager;
                viewPager.setCurrentItem(1);
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    Intent intent = null;

                    if (mClient == null) {
                        intent = new Intent(activity, AddEditRotaryClientActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(EXTRA_CLIENT, mClient);

                        int clientTypeId = mClient.getClientTypeId();

                        if (clientTypeId == EnumClientType.ROTARY.getValue()) {
                            intent = new Intent(activity, AddEditRotaryClientActivity.class)
                                    .putExtras(bundle);
                        } else if (clientTypeId == EnumClientType.RECURRENT.getValue()) {
                            intent = new Intent(activity, AddEditRecurringClientActivity.class)
                                    .putExtras(bundle);
                        }
                    }

                    resultLauncher.launch(intent);
                }
            }
        });

        snackbar.show();
    }

    /**
     * Offers to undo a client removal for 8 seconds; only one such snackbar shows at a time.
     */
    private void showUndoMessage() {
        if (getActivity() == null) {
            return;
        }

        if (mSnackbar != null && mSnackbar.isShown()) {
            return;
        }

        mSnackbar = Snackbar.make(mCoordinatorLayout, R.string.message_client_was_removed, 8000);
        mSnackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);

        View snackView = mSnackbar.getView();
        snackView.setBackgroundResource(R.drawable.snackbar_background_warning);

        TextView textView = snackView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);

        int color = getResources().getColor(R.color.colorPrimaryText);
        mSnackbar.setTextColor(color);
        mSnackbar.setActionTextColor(color);

        ViewTreeObserver observer = snackView.getViewTreeObserver();

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);

                ((CoordinatorLayout.LayoutParams) snackView.getLayoutParams()).setBehavior(null);

                return true;
            }
        });

        // Undo restores the old client's price types from their JSON and tells the listener the
        // old client is back.
        mSnackbar.setAction(R.string.title_undo, view -> {
            mSnackbar = null;

            List<String> typesPrice = null;

            if (!TextUtils.isEmpty(mOldClient.getTypePrices())) {
                typesPrice = new Gson()
                        .fromJson(mOldClient.getTypePrices(), new TypeToken<List<String>>() {
                        }.getType());
            }

            mClientPriceTypes = typesPrice;

            if (mClientPriceTypes != null && !mClientPriceTypes.isEmpty()) {
                setupSpinner(mPriceType, mClientPriceTypes);
            }

            mCallback.onLoaded(mOldClient);
        });

        mSnackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);

                // Only a timeout forgets the old client; other dismissals, such as a new plate,
                // leave it to their own code.
                if (event == DISMISS_EVENT_TIMEOUT) {
                    mOldClient = null;
                    unbindClientData();
                }
            }
        });

        mSnackbar.show();
    }

    /**
     * Warns that budget sharing lacks a client or phone, and its continue action calls enter()
     * without the submit checks.
     */
    private void showMessageEnterWithoutClient(String message) {
        int color = getResources().getColor(R.color.colorPrimaryText);

        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, 8000);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);

        View snackView = snackbar.getView();
        snackView.setBackgroundResource(R.drawable.snackbar_background_warning);

        TextView textView = snackView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);

        snackbar.setTextColor(color);
        snackbar.setActionTextColor(color);

        snackbar.setAction(R.string.title_continue, view -> enter());

        ViewTreeObserver observer = snackView.getViewTreeObserver();

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);

                ((CoordinatorLayout.LayoutParams) snackView.getLayoutParams()).setBehavior(null);

                return true;
            }
        });

        snackbar.show();
    }

    /**
     * Cashier error with an action that opens the cashier.
     */
    private void showErrorMessageWithAction() {
        showSnackbarWithAction(
                mCoordinatorLayout,
                getString(R.string.cashier_permission_error),
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error,
                android.R.color.white,
                getString(R.string.title_open),
                new ClosedCashierListener(getActivity(), true)
        );
    }

    /**
     * Used only when the bound client has no own price list; the general list keeps the current
     * choice, and without any price types the order is forced to only-services.
     */
    private void setupPriceViews() {

        boolean nullOrEmptyClientPriceList = mClientPriceTypes == null || mClientPriceTypes.isEmpty();

        if (nullOrEmptyClientPriceList) {
            if (!mPriceTypes.isEmpty()) {
                String priceType = (String) mPriceType.getSelectedItem();
                setupSpinner(mPriceType, mPriceTypes);

                for (int i = 0; i < mPriceType.getCount(); i++) {
                    if (mPriceType.getItemAtPosition(i).equals(priceType)) {
                        mPriceType.setSelection(i);
                        break;
                    }
                }
            } else {
                mBinding.contentVehicleEntry.tvVehicleTypeTitle.setVisibility(View.GONE);
                mPriceType.setVisibility(View.GONE);
                mCheckOnlyServices.setChecked(true);
                mCheckOnlyServices.setClickable(false);
                mServiceOrder.setOnlyService(1);

                // With neither price types nor services available, the user is told that nothing
                // can be charged.
                if (mServicesContainer.getVisibility() == View.GONE) {
                    createDialogPriceTypeOrServicesEmpty();
                }
            }
        }
    }

    private void createDialogPriceTypeOrServicesEmpty() {
        if (getActivity() == null) {
            return;
        }

        GeneralMessages.warningDialog(getString(R.string.message_price_types_or_services_empty), getActivity());
    }

    /**
     * Offers found clients: one is checked at once, several open a chooser; nothing happens while
     * a chooser is already open.
     */
    private void bindPossibleClient(List<Client> clients) {

        if (getActivity() == null) {
            return;
        }

        if (mClientsDialog == null && clients != null && !clients.isEmpty()) {
            if (clients.size() == 1) {
                verifyClientTolerance(clients.get(0));
            } else {
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
                String[] clientNames = new String[clients.size()];

                for (int i = 0; i < clients.size(); i++) {
                    clientNames[i] = clients.get(i).getName();
                }

                dialogBuilder.setTitle(R.string.choose_client);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setSingleChoiceItems(clientNames, -1, (dialog, i) -> {
                    dialog.dismiss();

                    // The pick is checked 600 ms after the chooser closes, and the chooser field
                    // stays set until then so no second chooser opens.
                    new Handler().postDelayed(() -> {
                        verifyClientTolerance(clients.get(i));
                        mClientsDialog = null;
                    }, 600);
                });

                dialogBuilder.setNegativeButton(R.string.confirmation_cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    mClientsDialog = null;
                });

                mClientsDialog = dialogBuilder.create();
                mClientsDialog.show();
            }
        }
    }

    /**
     * Shows services total, discount and subtotal: 100.00 with a discount of 10.00 shows subtotal
     * 100.00, discount " - 10.00" and total 90.00; a zero total shows " -- ".
     */
    private void updateAmountServicesLayout() {
        TextView amount = mBinding.contentVehicleEntry.servicesContent.amount;
        TextView discount = mBinding.contentVehicleEntry.servicesContent.discount;
        TextView subtotal = mBinding.contentVehicleEntry.servicesContent.subtotal;
        TextView titleDiscount = mBinding.contentVehicleEntry.servicesContent.titleDiscount;
        TextView titleSubtotal = mBinding.contentVehicleEntry.servicesContent.titleSubtotal;

        if (mAmountServices > 0) {

            if (mDiscount != null) {
                double discountAmount = DiscountUtils.calculateDiscountValue(this.mDiscount, mAmountServices);

                titleDiscount.setVisibility(View.VISIBLE);
                titleSubtotal.setVisibility(View.VISIBLE);

                discount.setVisibility(View.VISIBLE);
                subtotal.setVisibility(View.VISIBLE);

                amount.setText(MoneyTextWatcher.toCurrencyFormatText(mAmountServices));
                discount.setText(String.format(new Locale("pt", "BR"), " - %.2f", discountAmount));
                subtotal.setText(MoneyTextWatcher.toCurrencyFormatText(mAmountServices));

                double total = mAmountServices - discountAmount;

                amount.setText(MoneyTextWatcher.toCurrencyFormatText(total));

            } else {
                titleDiscount.setVisibility(View.GONE);
                titleSubtotal.setVisibility(View.GONE);

                discount.setVisibility(View.GONE);
                subtotal.setVisibility(View.GONE);

                amount.setText(MoneyTextWatcher.toCurrencyFormatText(mAmountServices));
            }
        } else {
            amount.setText(" -- ");
        }

        if (mAdapter.getItemCount() > 0) {
            mBinding.contentVehicleEntry.servicesContent.titleAmount.setVisibility(View.VISIBLE);
            amount.setVisibility(View.VISIBLE);
            showPaymentType(mPreferences.isAdvancePayment());
        } else {
            mBinding.contentVehicleEntry.servicesContent.titleAmount.setVisibility(View.GONE);

            titleDiscount.setVisibility(View.GONE);
            titleSubtotal.setVisibility(View.GONE);

            discount.setVisibility(View.GONE);
            subtotal.setVisibility(View.GONE);

            amount.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the payment spinner and fills it: one locked postpaid entry for a postpaid
     * client, or the presenter's methods with an optional "--" first; without a presenter the list
     * is empty.
     */
    private void showPaymentType(boolean isShow) {
        mBinding.contentVehicleEntry.tvPaymentTypeTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mPaymentType.setVisibility(isShow ? View.VISIBLE : View.GONE);

        mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                PaymentMethod selectedPayment = (PaymentMethod) adapterView.getSelectedItem();
                mSelectedPaymentMethod = selectedPayment;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<PaymentMethod> paymentMethods = new ArrayList<>();

        if (mClient != null && mClient.isPostPaid()) {
            PaymentMethod paymentMethod = new PaymentMethod();
            paymentMethod.setPaymentMethodName(EnumClientType.POSTPAID.getDescription());
            paymentMethods.add(0, paymentMethod);

            mPaymentType.setEnabled(false);
        } else if (mPresenter != null) {
            mPaymentType.setEnabled(true);
            paymentMethods = mPresenter.fetchPaymentMethods();

            if (mPreferences.isDeactivateAutoMoneyPayment()) {
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setPaymentMethodName("--");
                paymentMethods.add(0, paymentMethod);
            }
        }

        setupSpinner(mPaymentType, paymentMethods);
    }

    /**
     * Offers the seller list only with the premium package and sellers present, with " -- " first
     * and the current user's seller selected.
     */
    private void showCommissionedSellers() {
        boolean shouldShowSellers = mEntryCollection != null && mEntryCollection.getCommissionedSellers() != null &&
                !mEntryCollection.getCommissionedSellers().isEmpty() && hasPremiumPackage;

        mBinding.contentVehicleEntry.servicesContent.commissionedSellerTitle
                .setVisibility(shouldShowSellers ? View.VISIBLE : View.GONE);

        mCommissionedSeller.setVisibility(shouldShowSellers ? View.VISIBLE : View.GONE);

        if (shouldShowSellers) {
            List<Commissioned> commissionedSellers = new ArrayList<>(mEntryCollection.getCommissionedSellers());

            Commissioned commissioned = new Commissioned();
            commissioned.setName(" -- ");

            commissionedSellers.add(0, commissioned);

            setupSpinner(mCommissionedSeller, commissionedSellers);

            for (int i = 0; i < mCommissionedSeller.getCount(); i++) {

                String userUuid = ((Commissioned) mCommissionedSeller.getAdapter().getItem(i)).getUserUuid();
                String currentUserUuid = mEntryCollection.getEstablishmentCollection().getUser().getUuid();

                if (!TextUtils.isEmpty(userUuid) && userUuid.equals(currentUserUuid)) {
                    mCommissionedSeller.setSelection(i);
                    break;
                }
            }

            mCommissionedSeller.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    Commissioned selectedCommissioned = (Commissioned) adapterView.getSelectedItem();
                    mSelectedCommissioned = selectedCommissioned;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Free-plate mode lets the plate field accept text outside the standard plate format.
     */
    private void showFreePlate(boolean free) {
        mLicensePlate.setPlateFree(free);
    }

    /**
     * Turns on layout change animation for the form without also animating parent layouts.
     */
    public void setAnimateParentHierarchy() {
        LayoutTransition lt = mBinding.contentVehicleEntry.mainContent.getLayoutTransition();

        if (lt != null) {
            lt.setAnimateParentHierarchy(false);
            lt.enableTransitionType(LayoutTransition.CHANGING);
        }
    }

    /**
     * Registered when the fragment is built, as the result API requires; the result is ignored
     * because the plate photo is read from preferences in onStart.
     */
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {

                    });

    /**
     * Pictures are stored as name plus ".jpg" in the app's external files directory.
     */
    public File fetchImageFile(String picture) {
        return new File(getActivity().getExternalFilesDir(null), "/" + picture + ".jpg");
    }

    /**
     * Shows the plate photo without caching, so a new photo at the same path is not served from
     * cache; with the premium package the temporary photo is decoded and read for the plate.
     */
    private void loadImage(Object model) {
        if (getActivity() == null) {
            return;
        }

        mCardImage.setVisibility(View.VISIBLE);

        GlideApp.with(getActivity())
                .load(model)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transition(new DrawableTransitionOptions().crossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide handle the failure and the result as it
                        // normally would.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {

                        if (mSyncSharedPreferences.hasPremiumPackage()) {
                            Bitmap bitmap = loadBitmapFromStorage();

                            if (bitmap != null) {
                                mDelete.setVisibility(View.VISIBLE);
                                processImageForTextRecognition(bitmap);
                            } else {
                                Log.e("TAG", "Bitmap é nulo. Imagem pode não ter sido carregada corretamente.");
                            }
                        }
                        return false;
                    }
                })
                .into(mImageVehiclePlate);
    }

    /**
     * Decodes the camera's temporary photo; returns null when the file is missing or cannot be
     * read.
     */
    private Bitmap loadBitmapFromStorage() {
        String tempPhotoPath = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/temp/tempPhoto.jpg";
        Bitmap bitmap = null;
        try {
            File temporaryFile = new File(tempPhotoPath);
            if (temporaryFile.exists()) {
                bitmap = BitmapFactory.decodeFile(temporaryFile.getAbsolutePath());
            } else {
                Log.e("TAG", "Arquivo não encontrado: " + tempPhotoPath);
            }
        } catch (Exception e) {
            Log.e("TAG", "Erro ao carregar a imagem: " + e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * Removes the temporary photo once its text has been read.
     */
    private void deleteTempImage() {
        String tempPhotoPath = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/temp/tempPhoto.jpg";
        File temporaryFile = new File(tempPhotoPath);
        if (temporaryFile.exists()) {
            boolean wasDeleted = temporaryFile.delete();
            Log.d("TAG", "deleteTempImage() " + wasDeleted);
        }
    }

    /**
     * On Android 13 and later the old storage permissions do not apply, so camera and
     * READ_MEDIA_IMAGES are asked instead.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mPermissionHelper.askPermissions(requireActivity(), PERMISSIONS[0], Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            mPermissionHelper.askPermissions(requireActivity(), PERMISSIONS);
        }
    }

    /**
     * Either permission callback opens the camera.
     */
    @Override
    public void onGranted(Map<String, Boolean> result) {
        openCamera();
    }

    @Override
    public void onAllPermissionsGranted() {
        openCamera();
    }

    private void openCamera() {
        Intent intent = new Intent(requireContext(), CameraMlKitActivity.class);
        resultLauncher.launch(intent);
    }

    /**
     * Reads the plate from the photo with ML Kit text recognition and puts the result in the plate
     * field, marking the order as OCR-read.
     */
    private void processImageForTextRecognition(Bitmap bitmap) {

        if (getActivity() == null) {
            return;
        }

        ActivityUtils.hideKeyboard(requireActivity());

        InputImage binaryImage = InputImage.fromBitmap(bitmap, 0);
        TextRecognizer mRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

        mLicensePlate.clear();

        mRecognizer.process(binaryImage)
                .addOnSuccessListener(result -> {
                    ProcessedPlateResult processedResult = LicensePlateProcessor.processTextRecognitionResult(
                            result,
                            mPreferences.getCurrentTypePlateOcr()
                    );

                    if (processedResult.isSuccess()) {
                        // A result with "*" still fills the field, but first asks whether to keep
                        // it or take the photo again.
                        if (processedResult.getProcessedText().contains("*")) {
                            showIncompletePlateDialog();
                        }

                        mLicensePlate.setTextForOcr(processedResult.getProcessedText());
                        mServiceOrder.setOcrPlate(1);
                        deleteTempImage();
                    } else {
                        handleUnsuccessfulRecognition();
                    }
                })
                .addOnFailureListener(e -> GeneralMessages.errorDialog(getString(R.string.scan_plate_error), requireContext()));
    }

    /**
     * A failed read asks whether to retake the photo and shows a warning.
     */
    private void handleUnsuccessfulRecognition() {
        showIncompletePlateDialog();
        showSnackbar(mCoordinatorLayout, getString(R.string.scan_plate_warning_not_success), 0, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    /**
     * Avançar keeps the current text; Refazer Foto asks for permissions and opens the camera
     * again.
     */
    private void showIncompletePlateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage("Placa incompleta ou inválida. Deseja avançar ou refazer a foto?")
                .setPositiveButton("Avançar", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("Refazer Foto", (dialog, which) -> {
                    dialog.dismiss();
                    checkPermission();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deletes the file when present; any successful delete also clears the saved plate picture
     * name.
     */
    private void deleteImageFile(File file) {
        if (file != null && file.exists() && file.delete()) {
            Log.d("TAG", "file deleted!");

            if (!TextUtils.isEmpty(mPreferences.getVehiclePlatePictureName())) {
                mPreferences.setVehiclePlatePictureName("");
            }
        }
    }

    /**
     * Deletes every pending damage picture and empties the saved list.
     */
    private void deleteVehicleDamagePictures() {
        Set<String> vehicleDamagePictures = mPreferences.getVehicleDamagePictureNames();

        if (!vehicleDamagePictures.isEmpty()) {
            for (String name : vehicleDamagePictures) {
                File file = fetchImageFile(name);
                deleteImageFile(file);
            }

            vehicleDamagePictures.clear();

            mPreferences.setVehicleDamagePictureNames(vehicleDamagePictures);
        }
    }

    /**
     * Marks each pending damage as inactive and unsynced, then empties the saved id list.
     */
    private void deletePreviouslyCreatedVehicleDamage() {
        Set<String> vehicleDamageIds = mPreferences.getVehicleDamageIds();

        if (!vehicleDamageIds.isEmpty()) {
            for (String damageId : vehicleDamageIds) {
                mSubscriber.add(mPresenter.fetchVehicleDamageById(damageId)
                        .subscribe(vehicleDamage -> {
                            vehicleDamage.setStatus(0);
                            vehicleDamage.setNotSynced();
                            mPresenter.createVehicleDamage(vehicleDamage);
                        }, throwable -> Log.d("TAG", "Error reading from the database", throwable)));
            }

            vehicleDamageIds.clear();

            mPreferences.setVehicleDamageIds(vehicleDamageIds);
        }
    }

    /**
     * Waits the long animation time before hiding the photo card and delete icon.
     */
    private void hideImageView() {
        int delay = getResources().getInteger(android.R.integer.config_longAnimTime);

        mImageVehiclePlate.postDelayed(() -> {
            mDelete.setVisibility(View.GONE);
            mImageVehiclePlate.setImageBitmap(null);
            mCardImage.setVisibility(View.GONE);
        }, delay);
    }

    /**
     * An address counts only when street, number, district, city, state and postal code are all
     * filled.
     */
    private boolean hasAddress() {
        return mClient != null && !TextUtils.isEmpty(mClient.getStreet()) && !TextUtils.isEmpty(mClient.getStreetNumber())
                && !TextUtils.isEmpty(mClient.getDistrict()) && !TextUtils.isEmpty(mClient.getCity()) && !TextUtils.isEmpty(mClient.getState())
                && !TextUtils.isEmpty(mClient.getPostalCode());
    }

    /**
     * Formats with the Brazilian locale, so 12.5 shows as "R$ 12,50".
     */
    private String getNumberFormatted(double value) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", value);
    }

    public Client getClient() {
        return mClient;
    }

    /**
     * Joins model and color with a space; with both empty the result is a single space.
     */
    public String getBrandAndColor() {
        String brand = "";
        if (mVehicleBrand != null) {
            brand = mVehicleBrand.getText().toString();
        }

        String color = "";
        if (mVehicleColor != null) {
            color = mVehicleColor.getText().toString();
        }

        return brand.concat(" ").concat(color);
    }

    /**
     * Drops every product that belongs to the removed service.
     */
    private void removeProduct(int serviceId) {
        if (mProducts == null || mProducts.isEmpty()) return;

        mProducts.entrySet()
                .removeIf(entry -> entry.getKey().getServiceId() == serviceId);
    }

    /**
     * Product use follows quantity: 0.5 per unit with quantity 3 records 1.5.
     */
    private void updateProduct(ServiceOrderService service) {
        if (mProducts == null || mProducts.isEmpty()) return;

        mProducts.entrySet().stream()
                .filter(entry -> entry.getKey().getServiceId() == service.getServiceId())
                .forEach(entry -> {
                    entry.getValue().setUsedContent(entry.getKey().getToBeUsedContent() * service.getQuantity());
                });
    }

    public void setIsBindClient(boolean isBindClient) {
        mIsBindClient = isBindClient;
    }

    public boolean isBindClient() {
        return mIsBindClient;
    }

    /**
     * Data the form reads while loading; set it before the view is created.
     */
    public void setEntryCollection(EntryCollection entryCollection) {
        this.mEntryCollection = entryCollection;
    }

    /**
     * Rejects a null listener at once.
     */
    public void setClientLoadCallback(ClientLoadCallback callback) {
        mCallback = ObjectHelper.requireNonNull(callback, "ClientLoadCallback is null");
    }

    public void setPlateChangeCallback(PlateChangeCallback callback) {
        mPlateCallback = ObjectHelper.requireNonNull(callback, "PlateChangeCallback is null");
    }

    /**
     * Told the bound client, or null when the client is removed.
     */
    public interface ClientLoadCallback {
        void onLoaded(Client client);
    }

    /**
     * Told the plate after each change, or null when linked data is cleared.
     */
    public interface PlateChangeCallback {
        void afterPlateChanged(String plate);
    }
}

/*
 * Drives the screen for a service order whose vehicle is still in the establishment. It shows the
 * stay, services, covenant, discount and payment method, lets the user edit them, and closes the
 * order by exit, payment or cancellation. The host must call setServiceOrder, setEntryCollection
 * and setClientLoadCallback before the view is created, because onViewCreated reads
 * mNewServiceOrder, mEntryCollection and mCallback directly, and the host must be a
 * VehicleOnEstablishmentActivity whose layout holds many of the views written here. Edits go into
 * mNewServiceOrder, a clone of mOldServiceOrder. onPause passes them to saveServiceOrderState,
 * which compares the two copies and persists through mPresenter, while each pricing change runs
 * calculateServiceOrderPrice, whose presenter answer arrives in onTaskComplete to set totals,
 * exemption and the payment spinner.
 */
package br.com.selrino.gestor.vehicle.onestablishment;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;
import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.AddServicesFragment;
import br.com.selrino.gestor.CommissionedAdapter;
import br.com.selrino.gestor.DatePickerFragment;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.TimePickerFragment;
import br.com.selrino.gestor.TypePriceAdapter;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.base.PresenterLoader;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.DialogEditServiceBinding;
import br.com.selrino.gestor.databinding.DialogPrintServiceOrderBinding;
import br.com.selrino.gestor.databinding.FragmentVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.databinding.ItemEstablishmentPriceTypeBinding;
import br.com.selrino.gestor.discount.DiscountDialog;
import br.com.selrino.gestor.discount.DiscountUtils;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.enums.EnumFinancialSituation;
import br.com.selrino.gestor.enums.EnumFreeSituations;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.CommissionedObject;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.dto.ServiceUsage;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.observers.Notification;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.ObserversHandler;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.BitmapUtils;
import br.com.selrino.gestor.utils.CardViewUtils;
import br.com.selrino.gestor.utils.ClearableAutoCompleteTextView;
import br.com.selrino.gestor.utils.CustomCheckBox;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.NetworkAvailability;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.utils.SendWhatsAppMessageUtils;
import br.com.selrino.gestor.utils.Validation;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import br.com.selrino.gestor.vehicle.covenant.CovenantReceiptActivity;
import br.com.selrino.gestor.vehicle.search.VehicleSearchActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;
import org.joda.time.DateTime;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for a vehicle currently in the establishment: its service order, services, covenant,
 * payment and exit. It also answers price calculation, plate input, service list and permission
 * callbacks.
 * <p>
 * Screen for a vehicle currently parked: services, covenant receipt, payment type and totals of
 * its service order. Several views it drives belong to the host activity's layout, not this
 * fragment's.
 * <p>
 * Screen for a vehicle that is in the establishment. It keeps the adapter of service lines, the
 * sum of the charged lines in mAmountServices, and the service contract usage in step with the
 * edits made in its dialogs.
 * <p>
 * Screen for a service order whose vehicle is still in the establishment. From here the user can
 * change the plate, the entry time, the payment type and the services, and can work out change for
 * a cash payment. Edits go to mNewServiceOrder and are saved through mPresenter.
 * <p>
 * Screen for a vehicle that is in the establishment: payment type, commissioned seller, linked
 * clients and WhatsApp messages for entry, service start and service end.
 * <p>
 * Screen for a vehicle currently in the establishment. It edits the new service order against the
 * old one, handles covenant price types and receipt photos, and confirms payment on exit.
 */
public class VehicleOnEstablishmentFragment extends BaseFragment implements VehicleOnEstablishmentContract.View, PermissionHelper.PermissionCallback, CalculateServiceOrderPrice.TaskCompleteCallback, PlateTextWatcher.PlateWatcherCallback, ServiceAdapter.OnItemClickListener, ServiceAdapter.OnAddCommissionedClickListener, Observable<VehicleChangeObserver> {
    /**
     * Bundle key for mFullServiceOrder in the saved state. onSaveInstanceState and both restore
     * paths write the same text as a literal instead of using this constant, so a change here has
     * to be repeated there.
     */
    public static final String FULL_SERVICE_ORDER_KEY = "FULL_SERVICE_ORDER_KEY";
    /**
     * Key for the client both in the saved state and in mArguments, the extras handed to the
     * client add/edit screens from the snackbar action. Both uses spell the same text as a
     * literal.
     */
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    /**
     * Key under which onSaveInstanceState stores the host activity's callback. The restore paths
     * read it back as a ClientLoadCallback, so the stored object has to be a Parcelable that also
     * implements that interface.
     */
    public static final String CLIENT_LOAD_CALLBACK_KEY = "CLIENT_LOAD_CALLBACK_KEY";
    /**
     * Put as true into mArguments when the snackbar action is tapped after an invoice request
     * failed its checks. reloadServiceOrderState reads it back and reopens the payment
     * confirmation with the invoice box checked.
     */
    public static final String EXTRA_SHOULD_SHOW_DOCUMENT_ERROR = "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR";
    /**
     * Counterpart of the document flag for receipts: set when a receipt was requested and the
     * client e-mail was missing or invalid, and read back as the receipt box state when the
     * payment confirmation is reopened.
     */
    public static final String EXTRA_SHOULD_SHOW_EMAIL_ERROR = "EXTRA_SHOULD_SHOW_EMAIL_ERROR";

    /**
     * Saved-state key for mServiceOrderTotalPrice, the last computed sum of stay amount and
     * charged services.
     */
    public static final String SERVICE_ORDER_TOTAL_PRICE_KEY = "ServiceOrderTotalPrice";
    /**
     * Saved-state key for mCurrentExitDateTime, the moment the last price calculation used as the
     * exit time.
     */
    public static final String CURRENT_EXIT_DATE_TIME_KEY = "CurrentExitDateTime";

    /**
     * Saved-state key for mEntryCollection, the establishment data (price lists, services, payment
     * methods, commissioned people, settings) that the screen reads from.
     */
    public static final String ENTRY_COLLECTION_KEY = "ENTRY_COLLECTION_KEY";

    /**
     * Saved-state key for mAmountServices, so the split between services and stay survives
     * recreation.
     */
    public static final String AMOUNT_SERVICES_KEY = "AmountServices";

    /**
     * Saved-state key for the invoice choice of the payment confirmation dialog.
     */
    public static final String INVOICE_KEY = "INVOICE_KEY";
    /**
     * Saved-state key for the receipt choice of the payment confirmation dialog.
     */
    public static final String RECEIPT_KEY = "RECEIPT_KEY";

    /**
     * Id of the loader that holds the presenter. initLoader in onViewCreated passes the same
     * number as a literal.
     */
    private static final int LOADER_ID = 101;

    /**
     * Product lines of this order keyed by the service product they come from. Loaded in
     * reloadServiceOrderState, replaced by the add-services callback, pruned by removeProduct,
     * rescaled by updateProduct and handed to payServiceOrder. It stays null when the order had no
     * lines and nothing was added.
     */
    private Map<ServiceProduct, ServiceOrderServiceProduct> mProducts;

    /**
     * Unit price used by the price edit dialog. It starts as line amount divided by quantity, e.g.
     * 60.00 for 3 units gives 20.00, and follows the amount field as the user types.
     */
    private double mUnitaryValue;

    /**
     * Quantity shown in the open service edit dialog. Plus and minus change it, save reads it, and
     * both save and cancel set it back to 0. A value of 0 at save time means the line is removed.
     */
    private int mCounter;

    /**
     * Used count of a service package while its edit dialog is open. It is parsed from the
     * "used/total" text of the line and moved up and down together with mCounter.
     */
    private int mServiceContractUse;

    /**
     * Working copy of the order. Every edit on the screen lands here; it is a clone of
     * mOldServiceOrder made by setServiceOrder.
     */
    protected ServiceOrder mNewServiceOrder;
    /**
     * Last persisted state of the order, used by saveServiceOrderState to tell which fields
     * changed. It is replaced by a fresh clone of mNewServiceOrder after each save.
     */
    private ServiceOrder mOldServiceOrder;

    /**
     * The order bundle given to setServiceOrder, kept so it can be stored in the saved state and
     * passed back to setServiceOrder on recreation.
     */
    private FullServiceOrder mFullServiceOrder;

    private VehicleOnEstablishmentContract.Presenter mPresenter;

    /**
     * Current service lines of the order. After each edit it is rebuilt as a copy of the adapter
     * items, so the adapter is the source and this list follows it.
     */
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    /**
     * Service contracts (packages) of the linked client that have not expired. setClient fills it
     * and the usage and payment calls read and update it. It is replaced by an empty list when the
     * client is removed.
     */
    private List<ServiceContract> mServiceContracts = new ArrayList<>();

    /**
     * Spinner fires a selection event when its adapter is first set; this flag swallows that first
     * event of the payment spinner so it is not taken as a user change.
     */
    private boolean mIsFirstTime = true;
    /**
     * Same role for the covenant spinner. setClient also reads it: the price table dialog is
     * offered only once the first covenant event has passed.
     */
    private boolean mIsFirstTimeCovenant = true;

    private Vehicle mVehicle;

    /**
     * Brand field of the change-vehicle dialog. Kept as a field so onPlateTextFinish can fill it
     * when a typed plate matches a stored vehicle.
     */
    private AutoCompleteTextView mVehicleBrand;
    /**
     * Color field of the change-vehicle dialog, filled by onPlateTextFinish in the same way.
     */
    private AutoCompleteTextView mVehicleColor;

    /**
     * Set when a required covenant receipt photo was cancelled. The covenant spinner listener
     * reopens the price-type dialog on position 0 only while exactly one of this flag and
     * covenantReceiptInsert is true.
     */
    private boolean covenantReceiptMandatoryNotInsert = false;
    /**
     * Paired with covenantReceiptMandatoryNotInsert through an exclusive or. Start values
     * false/true make the reopen condition true; after a cancelled photo both are true and the
     * condition is false; a taken photo brings them back to false/true.
     */
    private boolean covenantReceiptInsert = true;

    /**
     * Receives the result of CovenantReceiptActivity, which returns the receipt photo path.
     * Registered in onViewCreated.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * The open price table dialog, kept so createChangePriceTableDialog shows at most one at a
     * time.
     */
    private MaterialDialog changePriceMaterialDialog;
    /**
     * File holding the compressed covenant receipt photo from the camera. Cleared when the receipt
     * is deleted.
     */
    private File covenantFile;
    /**
     * Covenant spinner position to go back to when the user declines the price-type dialog opened
     * from the covenant flow.
     */
    private int lastCovenantSpinnerPosition;
    private Activity mActivity;
    private ServiceAdapter mAdapter;
    private ImageButton mAddService;
    private FragmentVehicleOnEstablishmentBinding mBinding;
    private MaterialButton mButton;
    private ClientLoadCallback mCallback;
    private String mCancelObservation;
    private CustomCheckBox mCheckOnlyServices;
    private Spinner mCommissionedSeller;
    private View mContainer;
    private TextView mContract;
    private CoordinatorLayout mCoordinatorLayout;
    private Spinner mCovenant;
    /**
     * Timestamp set each time a price is calculated or a pre-paid order is bound. It is the exit
     * time written on payment and cancellation and the end of the shown stay time.
     */
    private String mCurrentExitDateTime;
    /**
     * Type price returned by the last calculation. Payment writes it to the order unless the order
     * is in only-services mode, where the type price is cleared.
     */
    private String mCurrentTypePrice;
    private ImageView mDelete;
    private AlertDialog mDialogEditService;
    private AlertDialog mDialogSelectLinkedClient;
    private TextView mDiscountAmount;
    private View mDivider;
    private CustomEditText mEditObservation;
    private EntryCollection mEntryCollection;
    private FormHelper mFormHelper;
    /**
     * Set when a covenant receipt photo was attached. saveServiceOrderState treats it as a change
     * and resets it.
     */
    private boolean mHasCovenantReceipt;
    /**
     * Read once from the sync preferences. When set, the first completed price calculation starts
     * one sync and clears it.
     */
    private boolean mHasSyncServiceOrder;
    private ImageView mImageEditPlate;
    private ImageView mImageVehiclePlate;
    /**
     * True while a payment is in progress. saveServiceOrderState skips persisting while it is set,
     * and it is stored in the saved state so the proceed-with-payment dialog is shown again after
     * recreation.
     */
    private boolean mInPayment;
    /**
     * Set by the commissioned seller spinner; counted as a change and reset by
     * saveServiceOrderState.
     */
    private boolean mIsCommissionedUpdated;
    /**
     * Set when the entry time was moved back; counted as a change and reset by
     * saveServiceOrderState.
     */
    private boolean mIsEntryDateTimeChanged;
    /**
     * Invoice choice of the payment confirmation dialog. Becomes the rps flag passed to payment (1
     * when true, 0 otherwise).
     */
    private boolean mIsInvoice;
    /**
     * Receipt choice of the payment confirmation dialog. Becomes the e-mail flag written to the
     * order and requires a valid client e-mail.
     */
    private boolean mIsReceipt;
    /**
     * Set by any edit of the service list. saveServiceOrderState then deactivates the stored
     * services and products and writes the current lines again; showLinkedClient also reads it on
     * cancel.
     */
    private boolean mIsServicesUpdated;
    /**
     * True while the camera is open. onStart skips reloading state during that time so the capture
     * result is not followed by a rebind of the whole screen.
     */
    private boolean mIsTakingPicture;
    /**
     * False while a price calculation is running and true after onTaskComplete. The submit button
     * for post-paid orders and the covenant spinner do nothing until it is true.
     */
    private boolean mIsTotalAmountFinish;
    /**
     * Set when the vehicle was changed through the dialog; counted as a change and reset by
     * saveServiceOrderState.
     */
    private boolean mIsVehicleChanged;
    /**
     * Late-customer or price-restriction dialog. A non-null value keeps onTaskComplete from
     * building another one; only the pay action sets it back to null, so after a dismiss with the
     * other button neither dialog appears again for this instance.
     */
    private MaterialDialog mMaterialDialog;
    private CustomEditText mObservation;
    /**
     * Name of the payment method the order currently has. Empty means none recorded yet, and the
     * next payment spinner event records the selection instead of asking for confirmation.
     */
    private String mPaymentMethodName;
    private Spinner mPaymentType;
    private TextView mPlate;
    private CurrentUserSharedPreferences mPreferences;
    private TextView mPriceType;
    /**
     * Price type picked in one of the dialogs or on the covenant spinner; an empty string means
     * none.
     */
    private String mSelectedPrice;
    /**
     * Sum of mAmountServices and the stay amount from the last calculation, before discount.
     */
    private double mServiceOrderTotalPrice;
    private Snackbar mSnackbar;
    private TextView mStayTimeAmount;
    private SyncSharedPreferences mSyncSharedPreferences;
    private MaterialButton mTakePicture;
    private TextView mTitleCovenant;
    private TextView mTitleStayTime;
    private TextView mTitleTable;
    private TextView mTotalAmount;
    private TextView mTotalBeforeDiscount;
    /**
     * Transaction found for the order's payment method. Passed to the presenter when a post-paid
     * client is registered on the order.
     */
    private Transaction mTransaction;
    private ViewPager2 mViewPager;
    /**
     * The sum of the charged lines only; lines covered by a contract are never included.
     * <p>
     * Running total of the services not covered by a contract. updateServiceOrderServices resets
     * it to zero and rebuilds it.
     * <p>
     * This is subtracted from the total when the amount to store is computed, on cancel and on
     * payment.
     */
    private Double mAmountServices = 0.0;
    /**
     * Cleared when the order has no transaction or is exempt. prePaidExit then prints an empty
     * payment method name.
     */
    private boolean mHasTransaction = true;
    /**
     * Discount linked to the order, loaded asynchronously by getDiscount. Null when the order has
     * no discount or it was removed.
     */
    private Discount mDiscount = null;
    /**
     * Set when the price-type change was started from the menu. While set, choosing the
     * placeholder on the covenant spinner does not reopen the price-type dialog; picking a real
     * covenant clears it.
     */
    private boolean isMenuClick = false;

    /**
     * Content Uri of the temporary file the camera writes into. Set by createImageFile and read
     * back when the capture returns.
     */
    private Uri imageUri;
    /**
     * Read from the sync preferences in onViewCreated. Gates products, commissioned sellers and
     * commissioner preselection.
     */
    boolean hasPremiumPackage;

    /**
     * Receives the camera result. Registered in onViewCreated and launched by takePictureIntent.
     */
    private ActivityResultLauncher<Intent> takePictureLauncher;
    /**
     * Camera plus external storage read and write, used for taking pictures through
     * PermissionHelper.
     * <p>
     * Order matters: index 0 must stay the camera permission, because Android 13 and later request
     * only that entry plus READ_MEDIA_IMAGES.
     */
    final String[] PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * Formatted once, when the instance is built, and never refreshed. Every later use sees the
     * construction moment, not the current time. The pattern has a four-digit year, two-digit
     * month, day, hour (24h), minute and second, with an underscore between date and time.
     * <p>
     * Computed once when the fragment is created, so every capture from this instance is written
     * under the same "COVENANT" plus 15-character yyyyMMdd_HHmmss name.
     */
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR")).format(new Date());

    /**
     * Creates the fragment without arguments; the order, entry collection and client callback are
     * given afterwards through their setters.
     */
    public static VehicleOnEstablishmentFragment newInstance() {
        VehicleOnEstablishmentFragment fragment = new VehicleOnEstablishmentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the host does not route menu selections to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Handler for the submit button. The entry and exit texts are compared with String.compareTo;
     * an entry not earlier than the last exit time, or a null order, leads to the warning that
     * closes the screen. Pre-paid orders just leave, post-paid orders ask to confirm payment.
     */
    View.OnClickListener submitButtonClickListener = view -> {
        int prePaid = EnumModality.PRE_PAID.getValue();
        String mEntryDateTime = mNewServiceOrder != null ? mNewServiceOrder.getEntryDateTime() : null;

        if (mNewServiceOrder != null && mEntryDateTime.compareTo(mCurrentExitDateTime) < 0) {
            if (mNewServiceOrder.getPrePaid() == prePaid) {
                prePaidExit();
            } else { //POST PAID PAYMENT
                // A tap while a calculation runs is ignored, because the totals the payment dialog
                // writes are not ready yet.
                if (mIsTotalAmountFinish) {
                    createDialogToConfirmPayment(false, false);
                }
            }
        } else {
            createDialogToExitDateTimeWarning();
        }
    };

    /**
     * Client linked to the order, or null. Set from the entry collection, by setClient and after a
     * successful bind.
     */
    protected Client mClient;
    /**
     * Set by the host before a client is bound. It makes the payment and covenant spinner
     * listeners skip the event the rebinding causes, and makes bindVehicleToClient show its
     * success message. For post-paid clients it stays set after binding.
     */
    private boolean mBindClient;

    /**
     * Set just before the payment spinner is rebuilt on unbinding so the resulting selection event
     * is skipped once.
     */
    private boolean mUnbindClient;
    /**
     * Static, so one handler and its registered observers are shared by every instance of this
     * fragment and outlive any single one.
     * <p>
     * Static, so every instance of this fragment shares one observer list. Observers stay
     * registered across instances until they are removed or cleared.
     */
    private static final ObserversHandler<VehicleChangeObserver> vehicleObserversHandler = new ObserversHandler<>();

    /**
     * Prefix of the covenant receipt file names; the capture paths write the same text as a
     * literal.
     */
    private static final String COVENANT_RECEIPT_IMAGE = "COVENANT";

    /**
     * This holds the transaction lookups started when cancelling pre-paid orders.
     * <p>
     * Holds the Rx subscriptions made by this fragment.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Bundle reused for the extras of the client add/edit screens. It is cleared and filled when
     * the snackbar action is tapped and read again in reloadServiceOrderState.
     */
    private final Bundle mArguments = new Bundle();

    /**
     * Requests camera and storage permissions and reports back through onGranted and
     * onAllPermissionsGranted.
     */
    private PermissionHelper permissionHelper;

    /**
     * Called with the Client once it is available.
     * <p>
     * Notified with the client linked to the entry once it is known.
     * <p>
     * Receives the client once it has been loaded.
     */
    public interface ClientLoadCallback {
        void onLoaded(Client client);
    }

    /**
     * Extra name sent to VehicleSearchActivity by goToSearchActivity, which writes the literal
     * text.
     */
    private static final String ACTIVATED_OPERATIONAL_CONFIG = "ACTIVATED_OPERATIONAL_CONFIG";


    /**
     * registerForActivityResult has to run before the fragment is created, which a field
     * initializer guarantees. The callback is empty, so whatever the launched activity returns is
     * dropped.
     * <p>
     * Registering as a field initializer meets the rule that activity-result launchers are
     * registered before the fragment is created. The callback is empty, so results from activities
     * started with it are dropped.
     */
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                    });

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A detached fragment has no views or host to work with, so nothing is set up.
        if (getActivity() == null)
            return;

        mActivity = getActivity();

        // The host must be a BaseActivity; later lines also cast it to
        // VehicleOnEstablishmentActivity.
        mPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        mServiceOrderTotalPrice = 0D;

        // After recreation the saved values are read back and setServiceOrder runs again, so
        // mNewServiceOrder becomes a fresh clone of the saved bundle's order.
        if(savedInstanceState != null){

            mServiceOrderTotalPrice = savedInstanceState.getDouble("ServiceOrderTotalPrice");
            mAmountServices = savedInstanceState.getDouble("AmountServices");
            mIsInvoice = savedInstanceState.getBoolean("INVOICE_KEY");
            mIsReceipt = savedInstanceState.getBoolean("RECEIPT_KEY");
            mCurrentExitDateTime = savedInstanceState.getString("CurrentExitDateTime");
            mFullServiceOrder = savedInstanceState.getParcelable("FULL_SERVICE_ORDER_KEY");
            mEntryCollection = savedInstanceState.getParcelable("ENTRY_COLLECTION_KEY");
            mCallback = savedInstanceState.getParcelable("CLIENT_LOAD_CALLBACK_KEY");
            mClient = savedInstanceState.getParcelable("EXTRA_CLIENT");

            setServiceOrder(mFullServiceOrder);
        }

        // Lets the two containers animate size changes of their children without animating their
        // parents.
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

        // This view belongs to the host activity's layout, not to the fragment binding; the same
        // holds for the pager, totals, plate, divider and submit button below.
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

        // Reads mNewServiceOrder, so setServiceOrder must have run before the view is created.
        boolean isPrePaid = mNewServiceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue();
        int serviceAmountPermission = EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_SERVICE_QUANTITY.getValue();
        mSyncSharedPreferences = ((BaseActivity) getActivity()).getSyncPreferences();
        hasPremiumPackage = mSyncSharedPreferences.hasPremiumPackage();
        boolean hasPermissionToChangeServiceAmount = mPreferences.checkUserPermission(getCurrentUser(), serviceAmountPermission);

        // Lines are read-only for pre-paid orders and when the service quantity permission check
        // returns false.
        boolean isReadOnly = isPrePaid || !(hasPermissionToChangeServiceAmount);
        mAdapter = new ServiceAdapter(new ArrayList<>(), isReadOnly, hasPremiumPackage);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCommissionedClickListener(this);

        boolean hasWasher;

        // Washers come from the entry collection first; the presenter is asked only when that list
        // is missing or empty.
        if(mEntryCollection != null && mEntryCollection.getCommissionedWashers() != null && !mEntryCollection.getCommissionedWashers().isEmpty()){
            hasWasher = true;
        }else if(mPresenter != null && mPresenter.hasCommissionedWashers()){
            hasWasher = true;
        }else{
            hasWasher = false;
        }

        mAdapter.setHasWasher(hasWasher);
        recyclerView.setAdapter(mAdapter);

        // The sync flag is read once here and consumed by the first completed calculation in
        // onTaskComplete.
        mHasSyncServiceOrder = mSyncSharedPreferences.hasToSyncServiceOrder();

        mFormHelper = new FormHelper();

        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissionsLauncher(this);

        mCheckOnlyServices.setClickable(true);

        // Stores the order's type price in the user preferences as the selected price type.
        mPreferences.setSelectedPriceType(mNewServiceOrder.getTypePrice());

        // Valets and washers see a warning that does not time out, since they cannot take
        // payments.
        if(isWasherOrValet()) {
            String profileDescription = getCurrentUser().getProfileId().intValue() == EnumProfile.VALET.getValue() ? "Manobrista" : "Lavador";
            showSnackbar(mCoordinatorLayout, "Este usuário é " +  profileDescription + " e não consegue receber pagamentos", Snackbar.LENGTH_INDEFINITE, R.drawable.snackbar_background_warning, android.R.color.black);
        }

        setupPaymentType(mPaymentType, false);

        // isNoServices is true when the establishment has no services to offer.
        boolean isNoServices = true;

        if(mEntryCollection.getServices() != null && !mEntryCollection.getServices().isEmpty()){
            isNoServices = false;
        }

        // Precedence makes this (lines exist and nothing to offer) or user is washer/valet, which
        // hides only the add button. With no lines and nothing to offer, the whole services panel
        // is hidden instead.
        if(!mServiceOrderServices.isEmpty() && isNoServices || isWasherOrValet()){
            mAddService.setVisibility(View.GONE);
        }else if (isNoServices) {
            mContainer.setVisibility(View.GONE);
        }

        mAddService.setOnClickListener(v -> createFragmentServicesList());

        // Toggles the info panel, rotates the arrow and, when opening, scrolls to the bottom after
        // the medium animation time so the new content is on screen.
        infoButton.setOnClickListener(v -> {
            Window window = getActivity().getWindow();

            if (window != null) {
                window.getDecorView().clearFocus();
            }

            ViewGroup container = mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.infoContainer;

            container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            boolean expand = container.getVisibility() != View.VISIBLE;
            loadAnimation(expand);
            TransitionManager.beginDelayedTransition(container, new AutoTransition());
            container.setVisibility(expand ? View.VISIBLE : View.GONE);

            if (expand) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                NestedScrollView scrollView = mBinding.contentVehicleOnEstablishment.scrollView;

                scrollView.postDelayed(() -> {
                    scrollView.fullScroll(View.FOCUS_DOWN);

                    if (window != null) {
                        window.getDecorView().clearFocus();
                    }
                }, shortAnimTime);
            }
        });

        // A change to checked opens the price-type dialog, whose OK unchecks the box and leaves
        // only-services mode. A change to unchecked is turned back to checked and puts the order
        // into only-services mode, clearing the type price and the edit note.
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
                // Pre-paid orders are not repriced here; their amount was fixed when they were
                // paid.
                if(!isPrePaid){
                    calculateServiceOrderPrice(mNewServiceOrder);
                }
            }

            // The menu entries depend on the mode, so the host is told to rebuild the menu.
            requireActivity().invalidateOptionsMenu();
        });

        mImageEditPlate.setOnClickListener(v -> createDialogToChangeVehicle());

        // After confirmation the image card is hidden after a delay and the covenant receipt file
        // and references are dropped and saved.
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

        // Receives the path returned by CovenantReceiptActivity. Only text that does not parse as
        // a URL is stored, as a local Uri with the remote URL cleared, and the order is saved at
        // once.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String imagePath = data.getStringExtra(getString(R.string.parameter_photo_path));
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

        // Handles the camera result. A success copies the capture into a file named from
        // timeStamp, compresses it, stores its path, and when receipts are required resets the
        // receipt flags and applies the covenant. A cancel with a required and missing receipt
        // puts the covenant back to the placeholder and reopens the price-type dialog.
        takePictureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Cleared first so the next onStart reloads state again.
            mIsTakingPicture = false;
            if (result.getResultCode() == Activity.RESULT_OK) {
                mHasCovenantReceipt = true;
                try {
                    covenantFile = BitmapUtils.uriToFile(imageUri, requireContext(), "COVENANT" + timeStamp);
                    // Compressed with the arguments 300, 300 before its path is stored on the
                    // order.
                    BitmapUtils.compressImageFile(covenantFile, 300, 300);
                    mNewServiceOrder.setCovenantReceiptUri(covenantFile.getPath());
                } catch (Exception e) {
                    Log.e("TAG", "takePictureLauncherError: ", e);
                    showWarningMessage(getString(R.string.failed_image_capture));
                }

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

        // Ignores the first event, records the name when none is stored, and skips one event after
        // a bind or an unbind. Otherwise it asks for confirmation only on a pre-paid, non-exempt
        // order.
        mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(mIsFirstTime){
                    mIsFirstTime = false;
                    return;
                }

                PaymentMethod selected = (PaymentMethod) parent.getSelectedItem();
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

        // Requires the client callback to be set, since a client from the entry is passed on to it
        // at once.
        if(mEntryCollection.getClient() != null){
            mClient = mEntryCollection.getClient();
            mCallback.onLoaded(mClient);

        }

        createCovenantBehavior(mNewServiceOrder);
        showCommissionedSellers();

        // The discount itself is loaded in the background; mDiscount stays null until it arrives.
        if(mNewServiceOrder.getDiscountId() != null){
            getDiscount();
        }

        // The loader's factory returns the presenter this fragment already holds, and
        // onLoadFinished assigns what the loader hands back. A reset clears the reference.
        LoaderManager.getInstance(getActivity()).initLoader(101, null, new LoaderManager.LoaderCallbacks<VehicleOnEstablishmentContract.Presenter>() {

            @NonNull
            @Override
            public Loader<VehicleOnEstablishmentContract.Presenter> onCreateLoader(int id, @Nullable Bundle args) {
                return new PresenterLoader<>(mActivity, () -> mPresenter);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<VehicleOnEstablishmentContract.Presenter> loader, VehicleOnEstablishmentContract.Presenter presenter) {
                mPresenter = presenter;

            }

            @Override
            public void onLoaderReset(@NonNull Loader<VehicleOnEstablishmentContract.Presenter> loader) {
                mPresenter = null;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped while the camera is open, so a return from it does not rebind the screen.
        if(!mIsTakingPicture){
            reloadServiceOrderState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("FULL_SERVICE_ORDER_KEY", mFullServiceOrder);
        outState.putParcelable("ENTRY_COLLECTION_KEY", mEntryCollection);
        outState.putParcelable("EXTRA_CLIENT", mClient);
        outState.putDouble("ServiceOrderTotalPrice", mServiceOrderTotalPrice);
        outState.putDouble("AmountServices", mAmountServices);
        outState.putString("CurrentExitDateTime", mCurrentExitDateTime);
        outState.putBoolean("INVOICE_KEY", mIsInvoice);
        outState.putBoolean("RECEIPT_KEY", mIsReceipt);
        outState.putBoolean("IN_PAYMENT_KEY", mInPayment);
        // The callback is taken from the host activity, not from mCallback, and has to be
        // Parcelable.
        outState.putParcelable("CLIENT_LOAD_CALLBACK_KEY", ((VehicleOnEstablishmentActivity) getActivity()).getCallback());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the same values as onViewCreated. A payment that was in progress reopens the
        // proceed-with-payment dialog.
        if (savedInstanceState != null) {
            mServiceOrderTotalPrice = savedInstanceState.getDouble("ServiceOrderTotalPrice");
            mAmountServices = savedInstanceState.getDouble("AmountServices");
            mIsInvoice = savedInstanceState.getBoolean("INVOICE_KEY");
            mIsReceipt = savedInstanceState.getBoolean("RECEIPT_KEY");
            mCurrentExitDateTime = savedInstanceState.getString("CurrentExitDateTime");
            mFullServiceOrder = savedInstanceState.getParcelable("FULL_SERVICE_ORDER_KEY");
            mEntryCollection = savedInstanceState.getParcelable("ENTRY_COLLECTION_KEY");
            mCallback = (ClientLoadCallback) savedInstanceState.getParcelable("CLIENT_LOAD_CALLBACK_KEY");
            mClient = savedInstanceState.getParcelable("EXTRA_CLIENT");
            setServiceOrder(mFullServiceOrder);
            if (savedInstanceState.getBoolean("IN_PAYMENT_KEY")) {
                showProceedWithPaymentDialog(getActivity(), mPreferences);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause is a save point for changed fields.
        saveServiceOrderState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending Rx results are dropped and the running price calculation is stopped, so no
        // callback reaches views of a stopped screen.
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

        // Changing the stay amount needs a type price; an only-services order has none.
        if (item.getItemId() == R.id.change_service_order) {
            if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice()))
                createDialogToChangeStayTimeAmount();
            else showErrorMessage(getString(R.string.type_price_not_found));
            return true;
        }

        if (item.getItemId() == R.id.change_service_order_price_type) {
            // Marks the change as started from the menu so the covenant spinner does not reopen
            // this dialog on its own.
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

        // With a client the item does nothing; without one an error is shown.
        if (item.getItemId() == R.id.action_send_message) {
            if (mClient == null) {
                showErrorMessage(getString(R.string.whatsapp_contact_required));
            }
            return true;
        }

        if (item.getItemId() == R.id.action_entry_receipt) {
            // The damage list is fetched synchronously by plate or order id and put into the
            // WhatsApp entry receipt.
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
     * Loads the discount in the background; on success mDiscount is set, on error it stays as it
     * was.
     */
    private void getDiscount() {
        mSubscriber.add(mPresenter.getDiscount(mNewServiceOrder.getDiscountId())
            .subscribe(discount -> mDiscount = discount,
                error -> Log.d("TAG", "Error reading from the database", error)));
    }

    /**
     * Requires mDiscount to be loaded. The discount is marked as deleted by the current user,
     * unlinked from the order, the order saved, and the screen reloaded.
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
     * The dialog receives the undiscounted total and the shown total text; it calls saveDiscount
     * with the new discount or null.
     */
    private void createDiscountDialog() {
        new DiscountDialog(mServiceOrderTotalPrice, getCurrentUser().getUserId(), requireContext(),
            this::saveDiscount).createDiscountDialog(mTotalAmount.getText().toString(),
            mNewServiceOrder.getServiceOrderId(), mDiscount);
    }

    /**
     * A null discount means the user removed it.
     */
    private void saveDiscount(Discount discount) {
        if (discount != null) {
            mDiscount = discount;
            mPresenter.saveDiscount(discount);
            // Computes the discount value against the current total before the order is saved.
            setDiscount();
            mPresenter.updateServiceOrder(mNewServiceOrder);
            reloadServiceOrderState();
        } else {
            removeDiscount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loadImage's listener checks for null, so a late image load after this does nothing.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentVehicleOnEstablishmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(VehicleOnEstablishmentContract.Presenter presenter) {
        // A null presenter fails at once with the given message.
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehicleOnEstablishmentContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean isShow) {
        // Ignored once the view is destroyed.
        if (mBinding != null) mBinding.contentLoading.loadingProgress
            .setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(String message) {
        if (getActivity() == null) return;

        // An empty message falls back to the generic error text.
        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(message) ?
            getActivity().getString(R.string.generic_error) : message, Snackbar.LENGTH_LONG,
            R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void showErrorDialog(String message) {
        if (getActivity() != null) GeneralMessages.errorDialog(message, getActivity());
    }

    /**
     * Uses mServiceOrderTotalPrice, so it must run after the total is updated, as onTaskComplete
     * does.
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
     * Presenter answer to calculateServiceOrderPrice. It adds the stay amount to mAmountServices,
     * e.g. 30.00 services plus 20.00 stay gives 50.00, applies the discount, shows restriction
     * dialogs, picks an exemption reason, sets up the payment spinner and unlocks the submit
     * button.
     */
    @Override
    public void onTaskComplete(double mAmountStayTime, String currentTypePrice,
                               Boolean isLateCustomerForPrepaidClient, Boolean hasPendingInvoice,
                               boolean hasToleranceTime) {
        if (getActivity() == null) return;

        // The exemption reason is reset and chosen again from the new total.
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
            String restrictionTypePrice = (mClient != null) ?
                mClient.getRestrictionTypePrice() : "";

            // The note is written only when the calculated type price differs from the order's,
            // equals the client's restricted price and the order is not only-services.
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

        // The dialogs are shown only when the restricted price applies and the client is late on
        // pre-paid use or has an open invoice.
        if (mClient != null && !TextUtils.isEmpty(currentTypePrice) &&
            currentTypePrice.equals(mClient.getRestrictionTypePrice()) && (isLateCustomerForPrepaidClient || hasPendingInvoice)) {

            if (isLateCustomerForPrepaidClient) {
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
                                    // Paying needs cashier permission and an invoice on the entry;
                                    // the invoice screen is opened and this screen closed.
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
            // Exemption reasons are checked in order: discount covers the total, then recurrent
            // client, tolerance time, first line under a contract, and plain exemption. E.g. total
            // 50.00 with discount 50.00 gives 0 and the discount reason.
            int clientTypeId = mClient != null ? mClient.getClientTypeId() : 0;
            boolean isClientRecurrent = (clientTypeId == EnumClientType.RECURRENT.getValue());
            boolean hasAppliedDiscount = mServiceOrderTotalPrice > 0 && mNewServiceOrder.getDiscountAmount() != null;
            // Looks only at the contract usage text of the first line.
            boolean hasServiceContract = !TextUtils.isEmpty(mAdapter.getServiceContract(0));

            // Discount zerou
            if (hasAppliedDiscount && (mServiceOrderTotalPrice - mNewServiceOrder.getDiscountAmount()) <= 0) {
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
        // Post-paid clients keep their single post-paid spinner item, so the payment setup below
        // is skipped.
        final boolean isPostPaid = (mClient != null && mClient.isPostPaid());

        if (!isPostPaid) {
            if (mNewServiceOrder.getForFreeSituationId() == 0) {
                setupPaymentType(mPaymentType, false);
                mButton.setText(R.string.vehicle_to_receive_confirm_button_label);
            } else {
                // Exempt orders show the reason as the only spinner item and the button label
                // changes to exit.
                String paymentId = getExemptionStatus(mNewServiceOrder);
                setupSpinnerToExemptPayment(paymentId);
                mButton.setText(R.string.go_out_with_vehicle);
            }
        }

        final boolean isTypePrice = !TextUtils.isEmpty(mNewServiceOrder.getTypePrice());
        // The table title is hidden for a recurrent rotary contract whose stay costs nothing, even
        // with a type price.
        final boolean isContractRecurrentRotary = mNewServiceOrder.getContractEnum().getValue()
            .equals(EnumContract.ROTARY_RECURRENT.getValue())
            && mAmountStayTime == 0.0;
        final boolean isVisible = !isContractRecurrentRotary && isTypePrice;

        mTitleTable.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mPriceType.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mTotalAmount.setVisibility(View.VISIBLE);
        mTitleStayTime.setVisibility(isTypePrice ? View.VISIBLE : View.GONE);
        mStayTimeAmount.setVisibility(isTypePrice ? View.VISIBLE : View.GONE);

        // Without a type price the order can only be only-services, so the box is checked.
        if (!isTypePrice) {
            mCheckOnlyServices.setChecked(true);
        }

        final int profileId = getCurrentUser().getProfileId();
        // Valets and washers only view; the payment spinner also stays locked for post-paid and
        // exempt orders.
        boolean isEditing = profileId != EnumProfile.VALET.getValue()
            && profileId != EnumProfile.VEHICLE_WASHER.getValue();

        enableCovenant(mCheckOnlyServices.isChecked());
        mPaymentType.setEnabled(isEditing && !isPostPaid && mNewServiceOrder.getForFreeSituationId() == 0);
        mCommissionedSeller.setEnabled(isEditing);
        mAddService.setEnabled(isEditing);

        // An order whose amount was changed by hand shows the total inside the changed-price text.
        if (mNewServiceOrder.isChanged())
            mTotalAmount.setText(getString(R.string.price_changed, mServiceOrderTotalPriceFormatted));

        mEditObservation.setEnabled(false);
        mIsTotalAmountFinish = true;
        showProgress(false);

        // Runs the pending sync once, after the totals are known.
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
        // A new list is passed because the edit dialog inserts a placeholder at position 0.
        createCommissionedEditDialog(new ArrayList<>(mEntryCollection.getCommissionedWashers()), serviceOrderService);
    }

    @Override
    public void updateAndBindData(ServiceOrder serviceOrder, Vehicle vehicle, List<ServiceOrderService> services) {
        // A null vehicle keeps the one already held.
        if (vehicle != null) mVehicle = vehicle;
        mNewServiceOrder = serviceOrder;
        mServiceOrderServices = services;
        saveServiceOrderState();
        bindData(serviceOrder, mVehicle);
    }

    /**
     * Resets the charged services to the sum of lines without a contract, takes the current time
     * as exit time and asks the presenter to price the order. E.g. lines of 25.00 and a contract
     * line give 25.00.
     */
    @Override
    public void calculateServiceOrderPrice(ServiceOrder serviceOrder) {
        showProgress(true);
        mIsTotalAmountFinish = false;
        mCurrentExitDateTime = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter());
        mAmountServices = 0.0;

        for (ServiceOrderService mServiceOrderService : mServiceOrderServices) {
            if (TextUtils.isEmpty(mServiceOrderService.getServiceContractId())) {
                mAmountServices += mServiceOrderService.getAmount();
            }
        }

        mPresenter.calculateServiceOrderPrice(serviceOrder, mCurrentExitDateTime,
            VehicleOnEstablishmentFragment.this);
    }

    @Override
    public void syncServiceOrderRemoved() {
        // Shown when a sync finds the order was removed elsewhere; OK returns to the initial
        // screen.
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

    @Override
    public void syncServiceOrderPaid() {
        // Shown when a sync finds the order already paid; OK returns to the initial screen.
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
        // Stored so saveServiceOrderState leaves the order alone during payment and so it can be
        // saved across recreation.
        mInPayment = isInPayment;

        showProgress(isInPayment);
    }

    protected void syncServiceOrder() {
        if (getActivity() == null) return;

        // Without network nothing happens and no message is shown. State is saved first so the
        // sync sends the latest edits.
        if (NetworkAvailability.isNetworkAvailable(getActivity())) {
            showProgress(true);

            saveServiceOrderState();

            mPresenter.syncServiceOrder(getCurrentUser().getUserId(), getEstablishmentSetting()
                    .getEstablishmentId(), mNewServiceOrder, mServiceOrderServices, mVehicle);
        }
    }

    /**
     * Snackbar whose action opens the client add/edit screen. The receipt and invoice flags go
     * into mArguments so the payment confirmation can be reopened on return.
     */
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

        // Clearing the layout behavior before the first draw removes the CoordinatorLayout
        // handling such as swipe-to-dismiss.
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

                // Only a tap on the action opens a client screen; timeouts and swipes do nothing.
                // A client without rotary or recurrent type opens nothing.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    mArguments.clear();

                    if (isReceipt) {
                        mArguments.putBoolean("EXTRA_SHOULD_SHOW_EMAIL_ERROR", true);
                    }

                    if (isInvoice) {
                        mArguments.putBoolean("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", true);
                    }

                    if (client != null) {
                        mArguments.putParcelable("EXTRA_CLIENT", client);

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

        // A snackbar already on screen is not shown twice.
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
        // Clears the activities above the initial screen. If starting it fails, this activity is
        // still finished.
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
        final Intent it = new Intent(mActivity, InitialActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);

        final Intent it2 = new Intent(getActivity(), VehicleSearchActivity.class);
        it2.putExtra("ACTIVATED_OPERATIONAL_CONFIG", true);
        startActivity(it2);
        mActivity.finish();
    }

    /**
     * Links the client to the order and, when allowed, adds the plate to the client's vehicles.
     * The plate comparison ignores case, e.g. a stored "abc1234" matches "ABC1234", and the list
     * is written back as JSON. On a successful save the client is passed to the callback.
     */
    public void bindVehicleToClient(Client client) {
        if (getActivity() == null) return;

        final String plate = mNewServiceOrder.getPlate().trim();

        final CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        // Skipped when vehicles are bound only on the order or the order has no plate.
        if (!userPreferences.isBindVehicleOnlyOnServiceOrder() && !TextUtils.isEmpty(plate)) {
            boolean notFound = true;
            List<String> list = client.getVehiclesList();

            for (String v : list) {
                if (v.equalsIgnoreCase(plate)) {
                    notFound = false;
                    break;
                }
            }

            if (notFound && userPreferences.thereIsClientCreatedWithVehicle()) {
                list.add(plate);
                final Gson gson = new Gson();
                client.setVehicles(gson.toJson(list));
            }
        }

        // The client travels to the host pager pages through the pager tag.
        mViewPager.setTag(client);
        mViewPager.setCurrentItem(0);

        mSubscriber.add(mPresenter.updateClientServiceOrder(client, mNewServiceOrder)
                .subscribe(isUpdated -> {
                    if (isUpdated) {
                        Log.d("TAG", "CLIENT AND SERVICE ORDER SAVED SUCCESSFULLY!");

                        mClient = client;
                        mCallback.onLoaded(client);

                        if (mBindClient) {
                            showSnackbar(mCoordinatorLayout, getString(R.string.client_bind_success),
                                    Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success, android.R.color.white);
                        }

                        // For post-paid clients the bind flag is kept, so the next spinner events
                        // are still skipped.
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

    /**
     * Keeps the bundle, its order as the baseline and a clone as the working copy. A missing
     * vehicle becomes one built from the order plate with empty model and color, and lines are
     * taken only when the bundle has some.
     */
    public void setServiceOrder(FullServiceOrder fullServiceOrder) {
        mFullServiceOrder = fullServiceOrder;
        mOldServiceOrder = fullServiceOrder.getServiceOrder();

        mVehicle = fullServiceOrder.getVehicle() != null ? fullServiceOrder.getVehicle() :
                new Vehicle(fullServiceOrder.getServiceOrder().getPlate(), "", "");

        if (fullServiceOrder.getServiceOrderServices() != null &&
                !fullServiceOrder.getServiceOrderServices().isEmpty()) {
            mServiceOrderServices = fullServiceOrder.getServiceOrderServices();
        }

        try {
            // If cloning fails the working copy keeps its previous value.
            mNewServiceOrder = (ServiceOrder) mOldServiceOrder.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("TAG", "setServiceOrderError: ", e);
        }
    }

    /**
     * Does nothing for a null group or a group without a LayoutTransition.
     */
    public void setAnimateParentHierarchy(final ViewGroup viewGroup) {
        // Enable the changing transition without animating the parent hierarchy
        if (viewGroup != null) {
            LayoutTransition transition = viewGroup.getLayoutTransition();
            if (transition != null) {
                transition.setAnimateParentHierarchy(false);
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
    }

    /**
     * Payment through an API payment method; without network nothing is sent.
     */
    private void apiServiceOrderPayment(PaymentMethod paymentMethod, int rpsGenerate,
                                        boolean isPrintedReceipt) {
        if (getActivity() == null) return;

        if (NetworkAvailability.isNetworkAvailable(getActivity())) {
            mPresenter.apiServiceOrderPayment(mSyncSharedPreferences.getLastSync(), paymentMethod,
                    mNewServiceOrder, mServiceOrderServices, mVehicle, mClient, (Commissioned)
                            mCommissionedSeller.getSelectedItem(), mPreferences, rpsGenerate,
                    isPrintedReceipt);
        }
    }

    /**
     * Shows the discount as a negative amount and the amount after discount, clamped at 0. E.g.
     * 50.00 with 10.00 off shows -10.00 and 40.00; with 60.00 off it shows 0.00.
     */
    private void bindDiscount(double amountServices) {
        // Bind discount
        if (!TextUtils.isEmpty(mNewServiceOrder.getDiscountId())) {
            mDiscountAmount.setText(getNumberFormatted(-1 * mNewServiceOrder.getDiscountAmount()));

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

    /**
     * Shows the order. Post-paid orders are repriced; pre-paid ones show their stored amounts and
     * payment method. Both then get plate line, codes, situation, entry time, stay time, notes and
     * the entry photo.
     */
    private void bindData(ServiceOrder serviceOrder, Vehicle vehicle) {
        if (getActivity() == null) return;

        // Calculates price for service order's amount
        if (!serviceOrder.isPrePaid()) {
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

            if (serviceOrder.getForFreeSituationId() == 0) {
                // The payment method is looked up in the background and selected when it arrives.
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

        // Builds "plate - model", "plate - color" or "plate - model / color"; without model and
        // color the plate stands alone. E.g. plate P, model M, color C gives "P - M / C".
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
            // Pre-paid orders show their situation with the paid label, post-paid ones with the
            // pending label.
            final String situation = serviceOrder.isPrePaid() ? operationSituation.getDescription()
                    + "/" + EnumFinancialSituation.PAID.getDescription() : operationSituation
                    .getDescription() + "/" + EnumFinancialSituation.PENDING.getDescription();
            mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.situation.setText(situation);
        }

        // A changed order replaces the situation text.
        if (serviceOrder.isChanged()) {
            mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.situation.setText(R.string.changed);
        }

        String initialDate = DateTime.parse(serviceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter())
                .toString(DateTimeUtil.getBrazilDateTimeFormatter());
        mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.initialDate.setText(initialDate);
        mDivider.setVisibility(View.VISIBLE);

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
        // The JSON notes override the text taken from the observations object when they can be
        // read.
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

        // A local entry photo that still exists takes precedence over the remote URL.
        if (photoEntry != null && photoEntry.exists()) {
            loadImage(photoEntry);
        } else if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUrl())) {
            loadImage(serviceOrder.getEntryPhotoUrl());
        }

        // Orders without plate show the no-plate label and, for users who may edit, the edit icon.
        if (!hasPlate) {
            mPlate.setText(R.string.title_no_plate);

            if (!isWasherOrValet()) mImageEditPlate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides whether the only-services box shows and is ticked. With lines and the establishment
     * set to services only, the order becomes only-services; with lines otherwise, the box follows
     * the order and shows only with a price list and permission; without lines the mode is turned
     * off and the box hidden.
     */
    private void showOnlyServicesOption() {
        if (getActivity() == null) {
            return;
        }
        boolean isOnlyServices = getEstablishmentSetting().getServiceOnly();
        int hasServices = mAdapter.getItemCount();

        boolean enable = mPreferences.checkUserPermission(getCurrentUser(), EnumAppRestrictions.NO_PERMISSION_TO_ACTIVATE_ONLY_SERVICE.getValue()) && !isWasherOrValet();

        mCheckOnlyServices.setClickable(enable);

        ((VehicleOnEstablishmentActivity) requireActivity()).setHasService(hasServices > 0);

        if (hasServices > 0 && isOnlyServices) {
            mNewServiceOrder.setOnlyService(1);
            mCheckOnlyServices.setChecked(true);
            mCheckOnlyServices.setVisibility(View.VISIBLE);
        } else if (hasServices > 0) {

            boolean hasPriceList = !mEntryCollection.getPriceList().isEmpty();

            mCheckOnlyServices.setVisibility(hasPriceList && enable ? View.VISIBLE : View.GONE);
            mCheckOnlyServices.setChecked(mNewServiceOrder.isOnlyService());

        } else {
            mCheckOnlyServices.setChecked(false);
            mCheckOnlyServices.setVisibility(View.GONE);
            mNewServiceOrder.setOnlyService(0);
        }

        requireActivity().invalidateOptionsMenu();
    }

    protected void showPermissionErrorMessage() {
        showSnackbar(mCoordinatorLayout, getString(R.string.permission_denied), 0, R.drawable.snackbar_background_error, android.R.color.white);
    }

    /**
     * Closes a pre-paid order: stores the note, exit time and out situation, saves it, creates
     * commissions, prints when printing is mandatory, forgets the current plate and returns to
     * search or initial screen.
     */
    private void prePaidExit() {
        Observation observation = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
        observation.setObservation(mObservation.getCustomText());

        mNewServiceOrder.setExitDateTime(mCurrentExitDateTime);
        mNewServiceOrder.setObservations(observation.toString());
        mNewServiceOrder.setSituationId(EnumOperationSituation.OUT.getValue());

        mPresenter.updateServiceOrder(mNewServiceOrder);

        mPresenter.createCommissionsIfNeeded((Commissioned) mCommissionedSeller.getSelectedItem(), mServiceOrderServices);

        String printerType = mPreferences.getPrinterSharedPreferences().getPrinterType();
        boolean isMandatory = getEstablishmentSetting().getPrintEnum() == EnumPrinter.MANDATORY;

        PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();
        String paymentMethodString = mHasTransaction ? paymentMethod.getPaymentMethodName() : "";

        String clientName = mClient != null ? mClient.getName() : "";
        String documentId = mClient != null ? mClient.getDocumentId() : "";

        // Printer type "3" goes through print, other types through printData.
        if (isMandatory && printerType.equals("3")) {
            mPresenter.print(getCurrentUser(), mPreferences, mNewServiceOrder, mServiceOrderServices, mVehicle, null, clientName, documentId, paymentMethodString, true, false, true);
        } else {
            if (isMandatory) {
                mPresenter.printData(getCurrentUser(), mPreferences, mNewServiceOrder, mServiceOrderServices, mVehicle, null, clientName, documentId, paymentMethodString, true, false, true);
            }
        }

        mPreferences.setCurrentServiceOrderPlate(mNewServiceOrder.getServiceOrderId(), mNewServiceOrder.getPlate(), null);

        mPreferences.setPaidVehicle(true);
        if (mPreferences.getReturnExitBeforeVehicleExit()) {
            goToSearchActivity();
        } else {
            goToInitialActivity();
        }
    }

    /**
     * A missing client, or a receipt request with a client without e-mail, shows an eight-second
     * snackbar whose action opens the client screen. Other cases show nothing.
     */
    private void showMessage(Client client, boolean isReceipt, boolean isInvoice) {

        String message = "";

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
        // Launched through the launcher with an empty result callback, so the client screen's
        // result is not read; changes come back through the preferences on the next onStart.
        resultLauncher.launch(intent);
    }

    /**
     * Rebuilds the screen from the held state. Lines and their contract usage go into the adapter,
     * a client created on another screen is linked, and the order is bound. Any exception, or a
     * missing order, shows a toast and closes the activity.
     */
    private void reloadServiceOrderState() {

        if (getActivity() == null) {
            return;
        }

        try {
            if (mNewServiceOrder != null) {
                if (mServiceOrderServices != null && !mServiceOrderServices.isEmpty()) {
                    // Lines are added with their contract usage texts, built in the same order by
                    // setAllServiceContractUsage.
                    mAdapter.addItems(mServiceOrderServices);
                    mAdapter.addServiceContracts(setAllServiceContractUsage(mServiceOrderServices));
                    mProducts = mPresenter.fetchProductsByServiceOrderId(mNewServiceOrder.getServiceOrderId());
                }

                showOnlyServicesOption();

                boolean isReceipt = mArguments.getBoolean("EXTRA_SHOULD_SHOW_EMAIL_ERROR", false);
                boolean isInvoice = mArguments.getBoolean("EXTRA_SHOULD_SHOW_DOCUMENT_ERROR", false);

                if (mPreferences.thereIsClientCreated()) {

                    String clientId = mPreferences.getCurrentClientId();
                    mSubscriber.add(
                            mPresenter.fetchClientById(clientId)
                                    .onErrorReturnItem(new Client())
                                    .subscribe(
                                            client -> {
                                                if (!TextUtils.isEmpty(client.getClientId())) {

                                                    mNewServiceOrder.setClientId(client.getClientId());

                                                    // Only post-paid orders get their contract changed:
                                                    // a recurrent client moves the order to recurrent
                                                    // rotary and may force its restricted price, and a
                                                    // post-paid client moves it to post-paid rotary.
                                                    if (!mNewServiceOrder.isPrePaid()) {

                                                        if (client.getClientTypeId().equals(EnumClientType.RECURRENT.getValue())) {
                                                            mNewServiceOrder.setContractId(EnumContract.ROTARY_RECURRENT.getValue());

                                                            if (!TextUtils.isEmpty(client.getRestrictionTypePrice()) && !mNewServiceOrder.isOnlyService()) {
                                                                mNewServiceOrder.setTypePrice(client.getRestrictionTypePrice());
                                                            }
                                                        }

                                                        if (client.isPostPaid()) {
                                                            mNewServiceOrder.setContractId(EnumContract.ROTARY_POST_PAID.getValue());
                                                        }

                                                    }

                                                    bindVehicleToClient(client);

                                                }

                                            }, throwable -> Log.d("TAG", "Error reading from the database", throwable))
                    );

                    // A post-paid client already linked is registered on the order with the
                    // transaction found earlier.
                    if (mClient != null && mClient.isPostPaid()) {
                        try {
                            mPresenter.registerServiceOrderClientPostPaid(mTransaction, mClient);
                        } catch (Exception e) {
                            Log.d("TAG", e.getMessage(), e);
                        }
                    }

                    // A non-null mSnackbar means one was shown by this instance. It is cleared and
                    // the payment confirmation is reopened with the receipt and invoice flags from
                    // mArguments.
                    if (mSnackbar != null) {
                        mSnackbar = null;
                        createDialogToConfirmPayment(isReceipt, isInvoice);
                    }
                    // Clears the created-client marker so it is handled once.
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

    /**
     * Collects whether anything changed since the last save and persists it. Changed services are
     * rewritten even without other changes. The order itself is saved only when changed, not in
     * payment and still pending, after which it becomes the new baseline.
     */
    private void saveServiceOrderState() {
        boolean hasChanged = false;

        // Null before the view exists, in which case the note is not compared.
        if (mObservation != null) {
            String observation = mObservation.getCustomText();
            if (observation != null && !observation.equals(mOldServiceOrder.getObservationsObject().getObservation())) {
                hasChanged = true;

                Observation formJson = mNewServiceOrder.getObservationsObject();
                formJson.setObservation(observation);

                mNewServiceOrder.setObservations(formJson.toString());
            }
        }

        if (mIsServicesUpdated) {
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

        // Switching only-services in either direction, a new type price, and a client added,
        // changed or removed all count as changes.
        if (mNewServiceOrder.isOnlyService() != mOldServiceOrder.isOnlyService()) {
            hasChanged = true;
        }

        if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice()) && !mNewServiceOrder.getTypePrice().equals(mOldServiceOrder.getTypePrice())) {
            hasChanged = true;
        }

        if (!TextUtils.isEmpty(mNewServiceOrder.getClientId()) && !mNewServiceOrder.getClientId().equals(mOldServiceOrder.getClientId())) {
            hasChanged = true;
        }

        if (!TextUtils.isEmpty(mOldServiceOrder.getClientId()) && !mOldServiceOrder.getClientId().equals(mNewServiceOrder.getClientId())) {
            hasChanged = true;
        }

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

        if ((hasChanged && !mInPayment) && mNewServiceOrder.isPending()) {
            // Contract usage of this order is cleared before saving.
            mPresenter.clearAllServiceContractUsageOfServiceOrder(mServiceContracts, mNewServiceOrder.getServiceOrderId());

            if (mNewServiceOrder.isPrePaid()) {
                try {
                    // The order is still open, so the exit time is written as the sentinel
                    // "0001-01-01 00:00:00".
                    mNewServiceOrder.setExitDateTime("0001-01-01 00:00:00");
                    mPresenter.updateServiceOrder(mNewServiceOrder);
                    mOldServiceOrder = (ServiceOrder) mNewServiceOrder.clone();
                } catch (Exception e) {
                    Log.e("TAG", "saveServiceOrderStateError: ", e);
                }
            } else {
                try {
                    // Post-paid orders are stored with zero amounts and the changed mark cleared,
                    // since the price is only fixed at payment.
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

    /**
     * Rotates the info arrow down when the panel opens and up when it closes.
     */
    private void loadAnimation(boolean isExpanded) {
        final int id;
        if (isExpanded) {
            id = R.anim.rotate_down;
        } else {
            id = R.anim.rotate_up;
        }
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), id);
        mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.iconArrow.startAnimation(rotate);
    }

    /**
     * Loads covenants into the spinner with the placeholder at position 0 and selects the one
     * equal to the order's type price or the picked price. Without covenants the spinner and its
     * title are hidden.
     */
    private void createCovenantBehavior(ServiceOrder order) {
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
                    if (covenant.equals(order.getTypePrice()) || !TextUtils.isEmpty(mSelectedPrice) && covenant.equals(mSelectedPrice)) {
                        // A real covenant, not the placeholder, also brings up the receipt photo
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
        // After the first event and outside a bind, and once totals are ready, a real covenant is
        // applied, after the photo permission when receipts are required. Picking the placeholder
        // may reopen the price-type dialog.
        mCovenant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (!mIsFirstTimeCovenant && !mBindClient) {
                    if (mIsTotalAmountFinish) {
                        if (position != 0) {
                            enableButtonPhoto();
                            lastCovenantSpinnerPosition = position;
                            isMenuClick = false;

                            if (getEstablishmentSetting().requireReceiptCovantTypePrice()) {
                                checkPermissions();
                            } else {
                                setCovenant();

                            }
                        }

                        if (covenantReceiptMandatoryNotInsert ^ covenantReceiptInsert && !isMenuClick) {
                            if (position == 0) {
                                createDialogToChangeTypePrice(true);
                            }
                        }
                    }
                } else {
                    // The first event, or one caused by a client bind, only clears these flags.
                    mIsFirstTimeCovenant = false;
                    mBindClient = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Labels the button for viewing when a receipt exists. When receipts are required it shows the
     * button, which takes a photo when none exists and opens the receipt screen otherwise.
     */
    private void enableButtonPhoto() {

        if (!TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUri()) || !TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl())) {
            mTakePicture.setText(R.string.show_covenant_receipt);
        }
        if (getEstablishmentSetting().requireReceiptCovantTypePrice()) {
            mTakePicture.setVisibility(View.VISIBLE);
            mTakePicture.setOnClickListener(v -> {
                if (covenantReceiptIsEmpty()) {
                    checkPermissions();
                } else {
                    openCovenantActivity();
                }

            });
        }
    }

    /**
     * Opens the receipt screen in editable mode, passing the remote URL when one exists and the
     * local path otherwise.
     */
    private void openCovenantActivity() {
        Intent intent = new Intent(requireContext(), CovenantReceiptActivity.class);
        intent.putExtra(CovenantReceiptActivity.COVENANT_IS_EDITABLE, true);

        if (!covenantReceiptIsEmpty()) {
            String path = TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl()) ? mNewServiceOrder.getCovenantReceiptUri() : mNewServiceOrder.getCovenantReceiptUrl();
            intent.putExtra(CovenantReceiptActivity.COVENANT_PARAMETER, path);
        }

        activityResultLauncher.launch(intent);
    }

    private void checkPermissions() {
        // From Android 13 on, media access uses READ_MEDIA_IMAGES, so only the camera entry and
        // that permission are asked for.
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
        if (getActivity() == null){
            return;
        }
        // Uses the platform's simple spinner layouts, so each item shows its toString().
        ArrayAdapter<?> itemsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, collection);
        itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(itemsAdapter);
    }

    // Método centralizado para preenchimento dos adapters dos auto completes
    private void setupAutoCompleteTextView(AutoCompleteTextView autoCompleteTextView, List<?> list) {
        // The drop-down uses the spinner drop-down layout while the items use simple_list_item_1.
        ArrayAdapter<?> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoCompleteTextView.setAdapter(arrayAdapter);
    }

    /**
     * Builds the list of services that can be added: the client's own services when it has some,
     * otherwise the establishment's. With nothing to add the services panel is hidden.
     */
    private void createFragmentServicesList() {

        final List<Service> services = new ArrayList<>();

        // Significa que já existe um cliente com o veículo
        if (mClient != null && !TextUtils.isEmpty(mClient.getServices())) {
            mSubscriber.add(mPresenter.fetchClientServices(mClient.getServices()).subscribe(services::addAll,
                    e -> Log.d("TAG","Error reading from the database",e)));

            // Falls back to the establishment's services when the client list is still empty at
            // this point.
            if (services.isEmpty()) {
                services.addAll(mEntryCollection.getServices());
            }
        } else {
            services.addAll(mEntryCollection.getServices());
        }

        if (services.isEmpty()) {
            mContainer.setVisibility(View.GONE);
        } else {
            showAddServicesFragment(services);
        }
    }

    /**
     * Opens the line edit dialog when the user has edit permission. A charged line gets quantity
     * and unit price editing; a line under a service contract gets quantity editing limited by the
     * package. At most one dialog is open at a time.
     */
    private void createServiceEditDialog(final ServiceOrderService serviceOrderService, final int position) {

        if (getActivity() == null) return;

        if (mPreferences.checkUserPermission(getCurrentUser(), CurrentUserSharedPreferences.EDIT_SERVICE_ACTION)) {

            String serviceUsage = mAdapter.getServiceContract(position);

            if (TextUtils.isEmpty(serviceUsage)) {

                // The catalog service is loaded off the main thread to get its reference price for
                // the validation watcher.
                mSubscriber.add(mPresenter.fetchServiceById(serviceOrderService.getServiceId()).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(service -> {

                    if (mDialogEditService == null) {

                        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(
                                getActivity(), R.style.AppTheme_AlertDialogCustom);
                        DialogEditServiceBinding binding = DialogEditServiceBinding.inflate(LayoutInflater.from(getActivity()), null, false);
                        EditText editText = binding.editAmount;
                        TextView counterView = binding.counter;
                        TextView amountView = binding.amount;

                        binding.description.setText(serviceOrderService.getDescription());
                        counterView.setText(String.valueOf(serviceOrderService.getQuantity()));

                        mCounter = serviceOrderService.getQuantity();
                        // Per-unit value recovered from the line, e.g. 45.00 for 3 gives 15.00.
                        mUnitaryValue = serviceOrderService.getAmount() / mCounter;

                        // Precedence makes this (not operator and not washer/valet and quantity
                        // above 1) or more than one line or not only-services. So minus is hidden
                        // only for the single line of an only-services order when the user is an
                        // operator, washer or valet or the quantity is 1.
                        boolean btnMinusVisible = (getCurrentUser().getProfileId().intValue() != EnumProfile.OPERATOR.getValue().intValue() &&
                                !isWasherOrValet()) && mCounter > 1 || mServiceOrderServices.size() != 1 || !mCheckOnlyServices.isChecked();
                        binding.btnMinus.setVisibility(btnMinusVisible ? View.VISIBLE : View.GONE);

                        amountView.setText(getString(R.string.total_label, getNumberFormatted(serviceOrderService.getAmount())));
                        // The formatting and validation watchers are added before the initial text
                        // is set, so they run on it; the total watcher is added after, so the
                        // first total comes from the line amount.
                        editText.addTextChangedListener(new ValorMonetarioWatcher.Builder().comSimboloReal().comMantemZerosAoLimpar().build());
                        editText.addTextChangedListener(validateTextWatcher(binding.tiAmount, service.getAmount()));
                        editText.setText(getNumberFormatted(mUnitaryValue));
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                mUnitaryValue = MoneyTextWatcher.unText(s.toString());
                                amountView.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        binding.btnPlus.setOnClickListener(v -> {

                            // Coming back from 0 turns the delete label into save again.
                            if (mCounter == 0) {
                                AlertDialog alertDialog = mDialogEditService;
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.dialog_edit_service_save);
                            }

                            counterView.setText(String.valueOf(++mCounter));
                            amountView.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));
                            binding.btnMinus.setVisibility(mServiceOrderServices.isEmpty() ? View.GONE : View.VISIBLE);
                        });

                        binding.btnMinus.setOnClickListener(v -> {

                            if (mCounter > 0) {

                                counterView.setText(String.valueOf(--mCounter));
                                amountView.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));

                                // An only-services order keeps at least one unit of its single
                                // line; at 0 the button offers deletion.
                                if (mCounter == 1 && mServiceOrderServices.size() == 1 && mCheckOnlyServices.isChecked()) {
                                    binding.btnMinus.setVisibility(View.GONE);
                                } else if (mCounter == 0) {
                                    AlertDialog alertDialog = mDialogEditService;
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.confirmation_delete);
                                }
                            }
                        });

                        alertDialogBuilder.setView(binding.getRoot())
                                .setPositiveButton(R.string.dialog_edit_service_save, (dialog, which) -> {

                                    dialog.dismiss();
                                    mIsServicesUpdated = true;

                                    // Saving with 0 removes the line, subtracts its amount and
                                    // drops its products.
                                    if (mCounter == 0) {

                                        mAmountServices = mAmountServices - serviceOrderService.getAmount();

                                        mAdapter.removeItemAndContract(serviceOrderService, position);

                                        if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice())) {
                                            showOnlyServicesOption();
                                        }

                                        removeProduct(serviceOrderService.getServiceId());
                                        requireActivity().invalidateOptionsMenu();

                                    } else {

                                        // validação para ver se preço serviço está dentro da faixa da tabela de preços
                                        if (binding.tiAmount.isErrorEnabled())
                                            return;

                                        // Replaces the old line amount by unit price times
                                        // quantity, e.g. 100.00 with an old line of 40.00 and
                                        // 15.00 × 3 becomes 105.00. The recalculation below sums
                                        // the lines again anyway.
                                        mAmountServices = (mAmountServices - serviceOrderService.getAmount()) + (mUnitaryValue * mCounter);
                                        // multiplica o valor unitário pela quantidade para obter o valor do serviço
                                        serviceOrderService.setAmount(mUnitaryValue * mCounter);
                                        serviceOrderService.setQuantity(mCounter);

                                        mAdapter.setItemAndContract(position, serviceOrderService, "");

                                        updateProduct(serviceOrderService);
                                    }

                                    // The list follows the adapter so later saves and payment see
                                    // the edit.
                                    mServiceOrderServices = new ArrayList<>(mAdapter.getItems());

                                    calculateServiceOrderPrice(mNewServiceOrder);

                                    mCounter = 0;
                                })
                                .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {

                                    dialog.dismiss();
                                    mCounter = 0;
                                });

                        // Clearing the field on dismiss lets the next tap build a new dialog; the
                        // null check above blocks a second one.
                        alertDialogBuilder.setOnDismissListener(dialog -> mDialogEditService = null);
                        mDialogEditService = alertDialogBuilder.create();

                        mDialogEditService.show();
                    }

                }, e -> Log.d("TAG","Error reading from the database",e)));

            } else if (mDialogEditService == null) {

                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
                DialogEditServiceBinding binding = DialogEditServiceBinding.inflate(LayoutInflater.from(getActivity()), null, false);
                binding.editAmount.setVisibility(View.GONE);
                final TextView counterView = binding.counter;

                binding.description.setText(serviceOrderService.getDescription());
                binding.amount.setText(serviceUsage);

                mCounter = serviceOrderService.getQuantity();
                counterView.setText(String.valueOf(mCounter));

                StringBuilder pckg = new StringBuilder();
                // The usage text has the form "used/total", e.g. "3/10" gives 3 used of 10.
                String[] packageInfo = serviceUsage.split("/");

                mServiceContractUse = Integer.parseInt(packageInfo[0]);
                final int packageTotal = Integer.parseInt(packageInfo[1]);

                boolean btnMinusVisible = getCurrentUser().getProfileId().intValue() != EnumProfile.OPERATOR.getValue().intValue() &&
                        !isWasherOrValet();

                binding.btnMinus.setVisibility(btnMinusVisible ? View.VISIBLE : View.GONE);

                binding.btnPlus.setOnClickListener(v -> {

                    if (mCounter == 0) {
                        AlertDialog alertDialog = mDialogEditService;
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.dialog_edit_service_save);
                    }

                    pckg.delete(0, pckg.length());

                    // Plus works only while the package has room, e.g. from 9/10 to 10/10; further
                    // taps do nothing.
                    if (mServiceContractUse < packageTotal) {

                        // Incrementa o contador do plus
                        mCounter = ++mCounter;

                        // Incrementa o uso principal
                        mServiceContractUse = ++mServiceContractUse;

                        // Mostra o contador atualizado no view
                        counterView.setText(String.valueOf(mCounter));

                        // Joga o novo valor dentro da String do pacote
                        pckg.append(mServiceContractUse);
                        pckg.append("/");
                        pckg.append(packageTotal);

                        // Seta o novo texto no view do uso do serviço contratado
                        binding.amount.setText(getString(R.string.package_label, pckg.toString()));
                    }
                });

                binding.btnMinus.setOnClickListener(v -> {

                    if (mCounter > 0) {

                        // Decrementa o contador do plus
                        mCounter = --mCounter;

                        // Decrementa o uso principal
                        mServiceContractUse = --mServiceContractUse;

                        // Mostra o contador atualizado no view
                        counterView.setText(String.valueOf(mCounter));

                        pckg.delete(0, pckg.length());

                        // The package text is refreshed only while the usage is below the total.
                        if (mServiceContractUse < packageTotal) {

                            // Joga o novo valor dentro da String do pacote
                            pckg.append(mServiceContractUse);
                            pckg.append("/");
                            pckg.append(packageTotal);

                            // Seta o novo texto no view do uso do serviço contratado
                            binding.amount.setText(getString(R.string.package_label, pckg.toString()));
                        }

                        // Altera o texto do botão confirmar => remover
                        if (mCounter == 0) {
                            AlertDialog alertDialog = mDialogEditService;
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.confirmation_delete);
                        }
                    }
                });

                alertDialogBuilder.setView(binding.getRoot())
                        .setPositiveButton(R.string.dialog_edit_service_save, (dialog, which) -> {

                            dialog.dismiss();
                            mIsServicesUpdated = true;

                            if (mCounter == 0) { // Se contador for igual a zero, significa que o usuário quer remover o serviço

                                // Usage entries of the contract are added or removed to match the
                                // new quantity before the line changes. No recalculation follows,
                                // since contract lines carry no charge.
                                addOrRemoveServiceUsage(serviceOrderService);

                                mAdapter.removeItemAndContract(serviceOrderService, position);

                                if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice())) {
                                    showOnlyServicesOption();
                                }

                                removeProduct(serviceOrderService.getServiceId());
                                requireActivity().invalidateOptionsMenu();

                            } else { // Por outro lado, o usuário pode querer apenas alterar a quantidade do serviço

                                addOrRemoveServiceUsage(serviceOrderService);

                                serviceOrderService.setQuantity(mCounter);
                                String usage = mServiceContractUse + "/" + packageTotal;

                                mAdapter.setItemAndContract(position, serviceOrderService, usage);

                                updateProduct(serviceOrderService);
                            }

                            mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
                            mCounter = 0;
                        })
                        .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {

                            dialog.dismiss();
                            mCounter = 0;
                        });

                alertDialogBuilder.setOnDismissListener(dialog -> mDialogEditService = null);
                mDialogEditService = alertDialogBuilder.create();

                mDialogEditService.show();
            }

        } else {
            showPermissionErrorMessage();
        }
    }

    /**
     * Brings the contract's usage list in line with the new quantity. E.g. quantity 3 lowered to 1
     * removes two entries of this service and order; raised from 1 to 3 adds two. Equal counts
     * change nothing.
     */
    private void addOrRemoveServiceUsage(final ServiceOrderService serviceOrderService) {

        // Significa que há um contrato de serviço e quer remover o uso do serviço
        if (serviceOrderService.getQuantity() > mCounter) {

            for (final ServiceContract serviceContract : mServiceContracts) {

                if (serviceContract.getServiceContractId().equals(serviceOrderService.getServiceContractId())) {

                    final List<ServiceUsage> serviceUsageList = serviceContract.getServicesUsageList();

                    // Each pass removes at most one usage entry: the first with the same service id
                    // and this service order id. One pass runs per unit the count was lowered.
                    for (int removed = mCounter; removed < serviceOrderService.getQuantity(); removed++) {

                        ServiceUsage serviceUsageToRemove = null;

                        for (ServiceUsage su : serviceUsageList) {

                            if (su.getServiceId().intValue() == serviceOrderService.getServiceId() &&
                                    su.getServiceOrderId().equals(mNewServiceOrder.getServiceOrderId())) {

                                serviceUsageToRemove = su;
                                break;
                            }
                        }

                        if (serviceUsageToRemove != null) {
                            serviceUsageList.remove(serviceUsageToRemove);
                        }
                    }

                    break;
                }
            }

            // Significa que há um contrato de serviço e quer adicionar um novo uso do serviço
        } else if (serviceOrderService.getQuantity() < mCounter) {

            for (ServiceContract serviceContract : mServiceContracts) {

                if (serviceContract.getServiceContractId().equals(serviceOrderService.getServiceContractId())) {

                    // Adds one usage entry per unit the count grew.
                    for (int added = serviceOrderService.getQuantity(); added < mCounter; added++) {
                        serviceContract.getServicesUsageList().add(new ServiceUsage(serviceOrderService.getServiceId(),
                                serviceOrderService.getDescription(), mNewServiceOrder.getServiceOrderId()));
                    }

                    break;
                }
            }
        }
    }

    /**
     * Turns every offered service into a candidate line and, with the premium package, collects
     * their products. It opens the add-services dialog unless one is already shown under its tag,
     * in which case nothing happens.
     */
    private void showAddServicesFragment(List<Service> services) {

        final List<ServiceOrderService> serviceOrderServices = new ArrayList<>();
        final List<Client> linkedClients = new ArrayList<>();
        final List<ServiceProduct> serviceProducts = new ArrayList<>();

        for (Service service : services) {

            // Transforma todos os serviços do estabelecimento em serviços passíveis de serem adicionados na ordem de serviço
            ServiceOrderService serviceOrderService = new ServiceOrderService();
            serviceOrderService.setServiceOrderId(mNewServiceOrder.getServiceOrderId());
            serviceOrderService.setServiceId(service.getServiceId());
            serviceOrderService.setDescription(service.getDescription());
            serviceOrderService.setCategories(service.getCategories());
            serviceOrderService.setDetailing(service.getDetailing());
            serviceOrderService.setAmount(service.getAmount());

            serviceOrderServices.add(serviceOrderService);

            if (hasPremiumPackage) {

                // Busca os produtos vinculados ao serviço
                List<ServiceProduct> products = mPresenter.fetchServiceProductsByServiceId(service.getServiceId());

                if (!products.isEmpty()) {
                    serviceProducts.addAll(products);
                }
            }
        }

        AddServicesFragment addServicesFragment = (AddServicesFragment) getChildFragmentManager()
                .findFragmentByTag("addServicesFragment");

        // Verifica se já existe o fragmento adicionado
        if (addServicesFragment == null) {

            addServicesFragment = AddServicesFragment.newInstance();
            Bundle args = new Bundle();
            args.putParcelableArrayList("SERVICES_CATEGORIES_KEY", new ArrayList<>(mPresenter.getServiceCategories()));
            args.putParcelableArrayList("SERVICES_KEY", new ArrayList<>(serviceOrderServices));

            // Current lines and products are passed so the dialog starts with the present
            // selection.
            if (mAdapter.getItemCount() > 0) {
                args.putParcelableArrayList("ADDED_SERVICES_KEY", new ArrayList<>(mAdapter.getItems()));
            }

            if (!serviceProducts.isEmpty()) {
                args.putParcelableArrayList("PRODUCTS_KEY", new ArrayList<>(serviceProducts));
            }

            if (mProducts != null && !mProducts.isEmpty()) {
                args.putParcelableArrayList("ADDED_PRODUCTS_KEY", new ArrayList<>(mProducts.values()));
            }

            addServicesFragment.setArguments(args);
            // Applies the chosen services. The adapter, charged total and contract usage are
            // cleared, then each service is split by the presenter into parts covered by a
            // contract and charged parts. Charged parts add unit price times quantity, e.g. 20.00
            // × 2 adds 40.00.
            addServicesFragment.setAddServicesCallback((addedServices, products) -> {

                mIsServicesUpdated = true;
                mAdapter.clearAll();
                mAmountServices = 0.0; // Reset no atributo de soma dos serviços

                List<Commissioned> commissionedWashers = mEntryCollection.getCommissionedWashers();

                mProducts = products;

                mPresenter.clearAllServiceContractUsageOfServiceOrder(mServiceContracts, mNewServiceOrder.getServiceOrderId());

                for (ServiceOrderService addedService : addedServices) {

                    List<ServiceDynamicUsage> serviceDynamicUsages = mPresenter.getServiceDynamicUsages(
                            mServiceContracts, addedService, mNewServiceOrder.getServiceOrderId());

                    if (hasPremiumPackage) {

                        List<CommissionedObject> commissionersList = addedService.getCommissionersList();
                        List<Commissioned> selectedCommissionersList = new ArrayList<>();

                        // Commissioners are preselected only when the service has a commission
                        // setting and washers exist: those already on the line plus the current
                        // user's own record, stamped with the current time.
                        if (mPresenter.getCommissionSettingByServiceId(addedService.getServiceId()) != null
                                && !commissionedWashers.isEmpty()) {

                            User currentUser = getCurrentUser();

                            for (Commissioned commissioned : commissionedWashers) {

                                if (!commissionersList.isEmpty()) {

                                    for (CommissionedObject commissionedObject : commissionersList) {

                                        if (commissioned.getUuid().equals(commissionedObject.getUuid())) {

                                            selectedCommissionersList.add(commissioned);
                                        }
                                    }
                                }

                                if (!TextUtils.isEmpty(commissioned.getUserUuid()) &&
                                        commissioned.getUserUuid().equals(currentUser.getUuid())) {

                                    if (!selectedCommissionersList.contains(commissioned)) {

                                        commissioned.setDateTime(DateTimeUtil.getFormattedCurrentDateTime());

                                        selectedCommissionersList.add(commissioned);
                                    }
                                }
                            }

                            if (!selectedCommissionersList.isEmpty()) {

                                addedService.setCommissioners(new Gson().toJson(selectedCommissionersList));
                            }
                        }
                    }

                    for (ServiceDynamicUsage serviceDynamicUsage : serviceDynamicUsages) {

                        ServiceOrderService serviceOrderService = new ServiceOrderService(addedService.getServiceOrderServiceId(),
                                addedService.getServiceOrderId(), addedService.getServiceId(), addedService.getDescription(),
                                serviceDynamicUsage.getQuantity(), addedService.getAmount(), addedService.getCommissioners());

                        if (TextUtils.isEmpty(serviceDynamicUsage.getServiceContractId())) {

                            double amount = addedService.getAmount() * serviceDynamicUsage.getQuantity();
                            serviceOrderService.setAmount(amount);
                            mAmountServices = mAmountServices + amount;

                        } else {

                            serviceOrderService.setServiceContractId(serviceDynamicUsage.getServiceContractId());
                        }

                        mAdapter.addItemAndContract(serviceOrderService, serviceDynamicUsage.getUsage());
                    }

                    // Without a client, clients linked to each added service are looked up; each
                    // is kept once.
                    if (mClient == null) {

                        mSubscriber.add(mPresenter.searchClientsByService(addedService.getServiceId())
                                .subscribe(clients -> {

                                    if (!clients.isEmpty()) {

                                        for (Client client : clients) {

                                            if (!linkedClients.contains(client)) {
                                                linkedClients.add(client);
                                            }
                                        }
                                    }
                                }, e -> Log.d("TAG","Error reading from the database",e)));
                    }
                }

                mServiceOrderServices = new ArrayList<>(mAdapter.getItems());

                calculateServiceOrderPrice(mNewServiceOrder);

                if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice())) {
                    showOnlyServicesOption();
                }

                requireActivity().invalidateOptionsMenu();

                // Offers the linked clients found by the time the loop ends.
                if (!linkedClients.isEmpty()) {
                    showLinkedClient(linkedClients);
                }
            });

            addServicesFragment.show(getChildFragmentManager(), "addServicesFragment");
        }
    }

    /**
     * Rebuilds the lines after the client changed, so contract coverage is assigned again. Lines
     * with the same service id are merged; a charged line gives its unit price as amount divided
     * by quantity, a contract line its stored amount. E.g. 2 units at 40.00 plus 1 unit merge into
     * 3 units at 20.00.
     */
    private void updateServiceOrderServices(List<ServiceOrderService> screenServices) {
        Map<Object, ServiceOrderService> mapServices = new HashMap<>();
        Map<Object, Double> unitPrices = new HashMap<>();
        mAdapter.clearAll();
        mAmountServices = 0d;

        mPresenter.clearAllServiceContractUsageOfServiceOrder(mServiceContracts, mNewServiceOrder.getServiceOrderId());

        // Merge services with the same id by summing their quantities
        for (ServiceOrderService serviceOrderService : screenServices) {
            if (!mapServices.containsKey(serviceOrderService.getServiceId())) {
                mapServices.put(serviceOrderService.getServiceId(), serviceOrderService);
                unitPrices.put(serviceOrderService.getServiceId(), TextUtils.isEmpty(serviceOrderService.getServiceContractId())
                        ? serviceOrderService.getAmount() / serviceOrderService.getQuantity() : serviceOrderService.getAmount());
            } else {
                ServiceOrderService item = mapServices.get(serviceOrderService.getServiceId());
                if (item != null) {
                    // The first line of a service is kept in the map and its quantity grows; it is
                    // changed in place.
                    item.setQuantity(item.getQuantity() + serviceOrderService.getQuantity());
                    mapServices.put(item.getServiceId(), item);
                }
            }
        }

        for (ServiceOrderService item : mapServices.values()) {
            double unitPrice = unitPrices.get(item.getServiceId());
            List<ServiceDynamicUsage> usages = mPresenter.getServiceDynamicUsages(mServiceContracts, item, mNewServiceOrder.getServiceOrderId());
            for (ServiceDynamicUsage dynamicUsage : usages) {
                ServiceOrderService newServiceOrderService = new ServiceOrderService(item.getServiceOrderServiceId(),
                        item.getServiceOrderId(), item.getServiceId(), item.getDescription(), dynamicUsage.getQuantity(),
                        Double.valueOf(unitPrice), item.getCommissioners());

                // Only usages without a contract add to the charged amount. The amount added is
                // the unit price times that usage's quantity. Usages under a contract keep the
                // contract id instead.
                if (TextUtils.isEmpty(dynamicUsage.getServiceContractId())) {
                    double amount = unitPrice * dynamicUsage.getQuantity();
                    newServiceOrderService.setAmount(amount);
                    mAmountServices += amount;
                } else {
                    newServiceOrderService.setServiceContractId(dynamicUsage.getServiceContractId());
                }
                mAdapter.addItemAndContract(newServiceOrderService, dynamicUsage.getUsage());
            }
        }

        // The lines follow the adapter and the order is repriced with the new charged total.
        mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
        calculateServiceOrderPrice(mNewServiceOrder);
    }

    /**
     * Watcher that flags the amount field for operators, valets and washers when the value falls
     * below the catalog price, e.g. 25.00 against 30.00. Other profiles may set any value. An
     * error blocks saving in the edit dialog.
     */
    private TextWatcher validateTextWatcher(final TextInputLayout textInputLayout, final double serviceAmount) {
        final Integer profile = getCurrentUser().getProfileId();
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                double mAmount = MoneyTextWatcher.unText(text.toString());
                if ((profile.equals(EnumProfile.OPERATOR.getValue()) || isWasherOrValet()) &&
                        mAmount < serviceAmount) {
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.setError(getString(R.string.message_service_amount_not_editable));
                } else {
                    textInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        };
    }

    /**
     * True for the valet and vehicle washer profiles.
     */
    private boolean isWasherOrValet() {
        Integer profileId = getCurrentUser().getProfileId();
        return profileId.equals(EnumProfile.VALET.getValue()) || profileId.equals(EnumProfile.VEHICLE_WASHER.getValue());
    }

    /**
     * Asks for a new payment method after a post-paid client was removed from a pre-paid order.
     * The placeholder "--" is refused with a toast; a real choice is applied and selected on the
     * screen spinner, skipping the event it causes.
     */
    private void createDialogToChangePaymentType() {
        if (getActivity() == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(requireActivity())
                .title(R.string.select_payment_type_text)
                .customView(R.layout.dialog_spinner, false)
                .cancelable(false)
                .autoDismiss(false)
                .positiveText(R.string.title_confirm)
                .onPositive((dialog1, which) -> {
                    Spinner spinnerDialog = (Spinner) dialog1.findViewById(R.id.spinnerDialog);

                    PaymentMethod selectedPaymentMethod = (PaymentMethod) spinnerDialog.getSelectedItem();

                    if (!selectedPaymentMethod.getPaymentMethodName().equals("--")) {
                        mUnbindClient = true;
                        changePaymentType(selectedPaymentMethod, true);
                        setupPaymentType(mPaymentType, false);
                        mPaymentType.setSelection(spinnerDialog.getSelectedItemPosition());
                        dialog1.dismiss();
                    } else {
                        Toast.makeText(requireContext(), R.string.select_payment_type_text, Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        View view = dialog.getCustomView();
        if (view != null) {
            Spinner spinner = view.findViewById(R.id.spinnerDialog);
            setupPaymentType(spinner, true);
        }
        dialog.show();
    }

    /**
     * Asks before a pre-paid order changes payment method. Yes applies it, no puts the old method
     * back.
     */
    private void createDialogToChangePaymentType(final PaymentMethod paymentMethod) {
        if (getActivity() == null) return;

        String newPaymentMethodName = paymentMethod.getPaymentMethodName();
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_change_payment_title))
                .content(getString(R.string.dialog_change_payment_content, newPaymentMethodName))
                .negativeText(getString(R.string.confirmation_no))
                .positiveText(getString(R.string.confirmation_yes))
                .cancelable(false)
                .onPositive((dialog1, which) -> {
                    dialog1.dismiss();
                    changePaymentType(paymentMethod, false);
                })
                .onNegative((dialog1, which) -> {
                    dialog1.dismiss();
                    undoPaymentTypeChange();
                })
                .build()
                .show();
    }

    /**
     * API payment methods cannot be set here, so the change is undone with a message. A different
     * method name writes an edit note naming both methods, marks the order unsynced and saves it;
     * the presenter then records the change.
     */
    private void changePaymentType(PaymentMethod paymentMethod, boolean unbindedByOperator) {
        if (EnumPaymentType.isApiPaymentType(paymentMethod.getPrimitivePaymentMethodId())) {
            showErrorMessage(getString(R.string.message_payment_method_unavailable));
            undoPaymentTypeChange();
            return;
        }
        if (!mPaymentMethodName.equalsIgnoreCase(paymentMethod.getPaymentMethodName())) {
            Observation observations = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
            String editObservation = getString(R.string.message_payment_type_has_been_changed,
                    mPaymentMethodName.toUpperCase(), paymentMethod.getPaymentMethodName().toUpperCase());
            observations.setEditObservation(editObservation);
            mNewServiceOrder.setObservations(observations.toString());
            mNewServiceOrder.setNotSynced();

            mPresenter.updateServiceOrder(mNewServiceOrder);
            mEditObservation.setText(editObservation);
            mEditObservation.setVisibility(View.VISIBLE);
            mEditObservation.setEnabled(false);
            mPaymentMethodName = paymentMethod.getPaymentMethodName();
        }
        mPresenter.changePaymentType(mNewServiceOrder, paymentMethod, unbindedByOperator);
    }

    /**
     * Lets the user change plate, brand and color. An invalid plate is refused unless plate
     * checking is turned off. The vehicle is stored, the order gets the new plate, and the plate
     * may be added to the client's vehicles when the box is ticked.
     */
    protected void createDialogToChangeVehicle() {
        if (getActivity() == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.change_service_order_vehicle_title)
                .customView(R.layout.dialog_change_service_order_vehicle, true)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onNegative((dialog1, which) -> {
                    dialog1.dismiss();
                })
                .onPositive((dialog1, which) -> {
                    dialog1.dismiss();
                    View customView = dialog1.getCustomView();
                    if (customView != null) {
                        ClearableAutoCompleteTextView licensePlate = customView.findViewById(R.id.licensePlate);
                        AutoCompleteTextView vehicleBrand = customView.findViewById(R.id.vehicleBrand);
                        AutoCompleteTextView vehicleColor = customView.findViewById(R.id.vehicleColor);
                        CheckBox checkBoxBindVehicle = customView.findViewById(R.id.checkBoxBindVehicle);

                        boolean isDeactivatedPlateTextWatcher = mPreferences.isDeactivatedPlateTextWatcher();

                        if (!Validation.isPlate(licensePlate.getText().toString()) && !isDeactivatedPlateTextWatcher) {
                            showWarningMessage(getString(R.string.plate_wrong_format_warning));
                        } else {
                            Vehicle vehicle = new Vehicle();
                            vehicle.setPlate(licensePlate.getText().toString());
                            vehicle.setVehicleModel(vehicleBrand.getText().toString());
                            vehicle.setVehicleColor(vehicleColor.getText().toString());

                            mPresenter.createOrUpdateVehicle(vehicle);
                            mVehicle = vehicle;
                            mIsVehicleChanged = true;

                            mNewServiceOrder.setPlate(vehicle.getPlate());

                            String plate = mNewServiceOrder.getPlate();
                            String model = vehicle.getModel();
                            String color = vehicle.getColor();

                            if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
                                plate = plate + " - " + model;
                            } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
                                plate = plate + " - " + color;
                            } else if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
                                plate = plate + " - " + model + " / " + color;
                            }

                            mPlate.setText(plate);
                            if (mImageEditPlate.getVisibility() == View.VISIBLE) {
                                mImageEditPlate.setVisibility(View.GONE);
                            }
                            if (mClient != null) {
                                if (checkBoxBindVehicle.isChecked()) {
                                    List<String> vehicles = mClient.getVehiclesList();
                                    boolean vehicleIsSaved = false;

                                    for (String savedPlate : vehicles) {

                                        if (savedPlate.equalsIgnoreCase(vehicle.getPlate())) {
                                            vehicleIsSaved = true;
                                            break;
                                        }

                                    }

                                    if (!vehicleIsSaved) {
                                        vehicles.add(vehicle.getPlate());
                                        mClient.setVehicles(new Gson().toJson(vehicles));
                                    }
                                }
                            }
                        }
                    }
                })
                .show();
        // For an order that entered without a plate the dialog sits at the bottom of the screen.
        if (mNewServiceOrder.getEntryWithoutPlate() > 0) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
        View customView = dialog.getCustomView();
        if (customView != null) {
            ClearableAutoCompleteTextView edLicensePlate = customView.findViewById(R.id.licensePlate);
            mVehicleBrand = customView.findViewById(R.id.vehicleBrand);
            mVehicleColor = customView.findViewById(R.id.vehicleColor);
            CheckBox bindVehicle = customView.findViewById(R.id.checkBoxBindVehicle);
            // The bind box shows only when a client is linked.
            bindVehicle.setVisibility(mClient == null ? View.GONE : View.VISIBLE);
            PlateTextWatcher plateTextWatcher = new PlateTextWatcher(edLicensePlate, getActivity(), this);
            edLicensePlate.hideClearButton();
            edLicensePlate.setOnClearListener(() -> {
                edLicensePlate.getText().clear();
                mVehicleBrand.getText().clear();
                mVehicleColor.getText().clear();
            });
            // The plate watcher is added after the plate, brand and color are prefilled, so the
            // prefill does not reach it.
            edLicensePlate.setText(mNewServiceOrder.getPlate());

            setupAutoCompleteTextView(edLicensePlate, mPresenter.fetchNotPendingPlates());
            String[] vehicleBrands = getResources().getStringArray(R.array.brands);
            setupAutoCompleteTextView(mVehicleBrand, Arrays.asList(vehicleBrands));
            mVehicleBrand.setText(mVehicle.getModel());
            String[] vehicleColors = getResources().getStringArray(R.array.colors_name);
            setupAutoCompleteTextView(mVehicleColor, Arrays.asList(vehicleColors));
            mVehicleColor.setText(mVehicle.getColor());
            edLicensePlate.addTextChangedListener(plateTextWatcher);
        }
    }

    /**
     * Allows one change of entry time per order; after that only a warning is shown. The new time
     * must not be later than the old one, and the stay is then shown again.
     */
    protected void createDialogToChangeEntry() {
        if (getActivity() == null) return;
        boolean isEntryDateTimeUpdated = mNewServiceOrder.getEntryDateTimeUpdated() == 1;
        if (!isEntryDateTimeUpdated) {
            DateTime oldDate = DateTime.parse(mNewServiceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());
            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.change_service_order_entry_title)
                    .customView(R.layout.dialog_change_service_order_entry, true)
                    .autoDismiss(false)
                    .negativeText(R.string.confirmation_no)
                    .positiveText(R.string.confirmation_yes)
                    .onNegative((dialog1, which) -> dialog1.dismiss())
                    .onPositive((dialog1, which) -> {
                        View customView = dialog1.getCustomView();
                        if (customView != null) {
                            EditText entryDate = customView.findViewById(R.id.entryDate);
                            EditText entryTime = customView.findViewById(R.id.entryTime);
                            try {
                                // Date and time are joined in the Brazilian format with the word
                                // between them and one second added.
                                DateTime newDate = DateTime.parse(entryDate.getText().toString() + " \u00e0s "
                                        + entryTime.getText().toString() + ":01", DateTimeUtil.getBrazilDateTimeFormatter());
                                // The entry time may only be moved back in time
                                if (newDate.compareTo(oldDate) <= 0) {
                                    mNewServiceOrder.setEntryDateTime(newDate.toString(DateTimeUtil.getDateTimeFormatter()));
                                    mNewServiceOrder.setEntryDateTimeUpdated(1);
                                    mIsEntryDateTimeChanged = true;
                                    bindData(mNewServiceOrder, mVehicle);
                                    dialog1.dismiss();
                                } else {
                                    showWarningMessage(getString(R.string.message_new_time_should_be_minor_of_old_time));
                                }
                            } catch (Exception error) {
                                Log.e("TAG", "createDialogToChangeEntryError: ", error);
                                showWarningMessage(getString(R.string.message_problem_with_new_time));
                            }
                        }
                    })
                    .show();
            View customView = dialog.getCustomView();
            if (customView != null) {
                EditText entryDate = customView.findViewById(R.id.entryDate);
                EditText entryTime = customView.findViewById(R.id.entryTime);
                DateTime dateTime = DateTime.parse(mNewServiceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());
                entryDate.setOnClickListener(v -> {
                    DatePickerFragment datePickerFragment = new DatePickerFragment(entryDate, dateTime, true);
                    datePickerFragment.show(getChildFragmentManager(), "datePicker");
                });
                entryTime.setOnClickListener(v -> {
                    TimePickerFragment timePickerFragment = new TimePickerFragment(entryTime);
                    timePickerFragment.show(getChildFragmentManager(), "timePicker");
                });
                entryDate.setText(oldDate.toString(DateTimeUtil.getBrazilDateFormatter()));
                entryTime.setText(DateTimeUtil.getTimeOfDay(oldDate).toString().substring(0, 5));
            }
        } else {
            showWarningMessage(getString(R.string.message_vehicle_with_entry_time_updated));
        }
    }

    /**
     * Computes change for a cash payment: received minus total before discount, e.g. 100.00
     * received on 72.50 gives 27.50. A negative result is shown as is.
     */
    protected void createDialogToCalculate() {
        if (getActivity() == null) return;
        MaterialDialog dialogCalculateChange = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_calculate_change_title)
                .content(R.string.dialog_calculate_change_content)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .negativeText(R.string.confirmation_cancel)
                .positiveText(R.string.confirmation_ok)
                .input(R.string.dialog_calculate_change_input_hint, 0, (dialog, amount) -> {
                    double amountReceived = MoneyTextWatcher.unText(amount.toString());
                    double change = amountReceived - mServiceOrderTotalPrice;
                    createDialogToChangeMoney(change);
                }).show();
        EditText inputEditText = dialogCalculateChange.getInputEditText();
        if (inputEditText != null) {
            ValorMonetarioWatcher vmw = new ValorMonetarioWatcher.Builder()
                    .comSimboloReal()
                    .comMantemZerosAoLimpar()
                    .build();
            inputEditText.addTextChangedListener(vmw);
        }
    }

    protected void createDialogToChangeMoney(double money) {
        if (getActivity() == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_change_title)
                .customView(R.layout.dialog_change_money, true)
                .positiveText(R.string.dialog_change_positive_button)
                .show();
        View view = dialog.getCustomView();
        if (view != null) {
            TextView textViewChange = view.findViewById(R.id.change);
            // Formatted with the device locale and two decimals.
            textViewChange.setText("R$ " + String.format(Locale.getDefault(), "%.2f", money));
        }
    }

    /**
     * Cancels the order after a required reason. Post-paid orders store exit time, stay amount
     * (total minus services, at least 0) and services; pre-paid orders store the current time as
     * exit, and their transaction is set to status 0 before cancelling.
     */
    protected void createDialogToCancelServiceOrder() {

        if (getActivity() == null) {
            return;
        }

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.cancel_service_order_title)
                .customView(R.layout.dialog_cancel_service_order, true)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                .onPositive((materialDialog, dialogAction) -> {

                    materialDialog.dismiss();

                    View customView = materialDialog.getCustomView();

                    if (customView != null) {

                        CustomEditText observation = customView.findViewById(R.id.cancelOsObservation);

                        mCancelObservation = observation.getCustomText();

                        // An empty reason leaves the order untouched and shows a warning.
                        if (!TextUtils.isEmpty(mCancelObservation)) {

                            materialDialog.dismiss();

                            String printerType = mPreferences.getPrinterSharedPreferences().getPrinterType();

                            Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());

                            formJson.setCancelObservation(mCancelObservation);

                            mNewServiceOrder.setObservations(formJson.toString());

                            if (mNewServiceOrder.getPrePaid() == EnumModality.POST_PAID.getValue()) {

                                // E.g. total 50.00 with 30.00 in services stores 20.00 as stay
                                // amount.
                                double priceToSet = (mServiceOrderTotalPrice - mAmountServices);

                                mNewServiceOrder.setExitDateTime(mCurrentExitDateTime);
                                mNewServiceOrder.setAmount(priceToSet < 0 ? 0 : priceToSet);
                                mNewServiceOrder.setAmountServices(mAmountServices);
                            }

                            int currentUserId = getCurrentUser().getUserId();

                            String clientName = mClient != null ? mClient.getName() : "";

                            try {

                                if (mNewServiceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue()) {

                                    DateTime currentDateTime = DateTimeUtil.getCurrentDateTime();

                                    mNewServiceOrder.setExitDateTime(currentDateTime.toString(DateTimeUtil.getDateTimeFormatter()));

                                    mSubscriber.add(mPresenter.fetchTransactionById(mNewServiceOrder.getTransactionId())
                                            .subscribe(transaction -> {

                                                transaction.setStatus(0);

                                                mPresenter.updateTransaction(transaction);

                                                cancelServiceOrder(mNewServiceOrder, printerType, clientName, currentUserId);
                                            }, error -> {
                                                Log.d("TAG", "Error reading from the database", error);
                                                // If the transaction cannot be read, nothing is
                                                // cancelled.
                                                showErrorMessage(getString(R.string.message_not_possible_cancel));
                                            })
                                    );
                                } else {

                                    cancelServiceOrder(mNewServiceOrder, printerType, clientName, currentUserId);
                                }

                            } catch (Exception ex) {

                                Log.e("TAG", "createDialogToCancelServiceOrderError: ", ex);

                                GeneralMessages.warningDialog(getString(R.string.service_order_closing_error), getActivity());
                            }

                        } else {

                            showWarningMessage(getString(R.string.cancel_service_order_field_error));
                        }
                    }
                });

        MaterialDialog materialDialog = dialog.build();
        materialDialog.show();

        View customView = materialDialog.getCustomView();

        if (customView != null) {

            View cancelOsObservation = customView.findViewById(R.id.cancelOsObservation);

            ActivityUtils.showKeyboard(getActivity(), cancelOsObservation, 600L);
        }

    }

    /**
     * Cancels through the presenter and records the cancellation and plate in the preferences.
     * Only a positive result offers printing, which then returns to the initial screen.
     */
    private void cancelServiceOrder(ServiceOrder newServiceOrder, String printerType, String clientName, int currentUserId) throws Exception {

        int result = mPresenter.cancel(newServiceOrder, mServiceContracts, currentUserId);

        mPreferences.setServiceOrderCanceled(true);
        mPreferences.setCurrentServiceOrderPlate(null, newServiceOrder.getPlate(), null);

        if (result > 0) {

            createDialogToPrintServiceOrderCanceled(newServiceOrder, mVehicle, clientName, printerType);
        }
    }

    /**
     * Replaces the stay amount by hand. A reason and an amount above 0 are required; the order is
     * marked updated and repriced.
     */
    protected void createDialogToChangeStayTimeAmount() {

        if (getActivity() == null) {
            return;
        }

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.change_service_order_title)
                .customView(R.layout.dialog_change_service_order_stay_time_amount, true)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onNegative((dialog1, which) -> dialog1.dismiss())
                .onPositive((dialog12, which) -> {

                    View customView = dialog12.getCustomView();

                    if (customView != null) {

                        CustomEditText changeOsObservation = customView.findViewById(R.id.changeOsObservation);

                        EditText stayTimeAmount = customView.findViewById(R.id.stayTimeAmount);

                        String observation = changeOsObservation.getCustomText();

                        double stayTime = 0.0;

                        if (!TextUtils.isEmpty(stayTimeAmount.getText().toString())) {

                            stayTime = MoneyTextWatcher.unText(stayTimeAmount.getText().toString().trim());
                        }

                        if (!TextUtils.isEmpty(observation) && stayTime > 0) {

                            Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());

                            if (formJson != null) {

                                formJson.setChangePriceObservation(observation);

                                mNewServiceOrder.setObservations(formJson.toString());
                            }

                            mNewServiceOrder.setUpdated();
                            mNewServiceOrder.setAmount(stayTime);

                            calculateServiceOrderPrice(mNewServiceOrder);

                            dialog12.dismiss();

                        } else {

                            showWarningMessage(getString(R.string.change_service_order_field_error));
                        }
                    }

                });

        MaterialDialog materialDialog = dialog.show();

        View customView = materialDialog.getCustomView();

        if (customView != null) {

            EditText stayTimeAmount = customView.findViewById(R.id.stayTimeAmount);

            stayTimeAmount.addTextChangedListener(new ValorMonetarioWatcher.Builder()
                    .comSimboloReal()
                    .comMantemZerosAoLimpar()
                    .build());

        }
    }

    /**
     * Lets the user pick a price table. The client's own price types are used when it has some.
     * Position 0 is the placeholder and is refused; a choice drops any covenant and applies the
     * table. Declining from the covenant flow puts the covenant spinner back.
     */
    protected void createDialogToChangeTypePrice(boolean hasCovenant) {

        if (getActivity() == null) {
            return;
        }


        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.price_service_order_title)
                .customView(R.layout.dialog_price_type_service_order, true)
                .autoDismiss(false)
                .cancelable(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onNegative((dialog1, which) -> {

                    dialog1.dismiss();

                    if (hasCovenant) {

                        mCovenant.setSelection(lastCovenantSpinnerPosition);
                    }
                })
                .onPositive((dialog12, which) -> {

                    View customView = dialog12.getCustomView();

                    if (customView != null) {

                        Spinner priceSpinner = customView.findViewById(R.id.vehicle_type_spinner);

                        if (priceSpinner.getSelectedItemPosition() == 0) {

                            GeneralMessages.displayToast(getString(R.string.select_table_warning), requireContext());

                        } else {

                            removeCovenant();

                            changeTypePrice();

                            dialog12.dismiss();
                        }
                    }
                });

        MaterialDialog materialDialog = dialog.show();

        View customView = materialDialog.getCustomView();

        if (customView != null) {

            mSelectedPrice = "";

            List<String> priceList = mEntryCollection.getPriceList();

            if (mClient != null && !mClient.getTypePricesList().isEmpty()) {
                priceList = mClient.getTypePricesList();
            }

            // The placeholder is inserted into the list it came from, once, because it is skipped
            // when already first.
            if (!priceList.isEmpty() && !priceList.get(0).equals(" -- ")) {
                priceList.add(0, " -- ");
            }

            Spinner mPricesList = customView.findViewById(R.id.vehicle_type_spinner);

            setupSpinner(mPricesList, priceList);

            for (int i = 0; i < priceList.size(); i++) {
                if (priceList.get(i).equals(mNewServiceOrder.getTypePrice())) {
                    mPricesList.setSelection(i);
                    break;
                }
            }

            mPricesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 is the placeholder, stored as an empty choice.
                    mSelectedPrice = position != 0 ? (String) parent.getSelectedItem() : "";
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Applies mSelectedPrice as the order's table. The covenant spinner goes back to the
     * placeholder, an edit note records old and new tables when they differ, the order is repriced
     * and clients linked to the table are offered.
     */
    private void changeTypePrice() {

        mCovenant.setSelection(0);

        Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());

        if (!TextUtils.equals(mOldServiceOrder.getTypePrice(), mSelectedPrice)) {

            formJson.setEditObservation(getString(R.string.message_change_service_order_type_price, mOldServiceOrder.getTypePrice(), mSelectedPrice));

            mEditObservation.setText(formJson.getEditObservation());

            mEditObservation.setEnabled(false);
            mEditObservation.setVisibility(View.VISIBLE);

        } else {

            formJson.setEditObservation("");
        }

        mNewServiceOrder.setObservations(formJson.toString());
        mNewServiceOrder.setTypePrice(mSelectedPrice);

        mPriceType.setText(mSelectedPrice);

        calculateServiceOrderPrice(mNewServiceOrder);

        if (!TextUtils.isEmpty(mSelectedPrice)) {

            loadClientByPriceType(mSelectedPrice);
        }
    }

    /**
     * Confirms exit with payment. Receipt, invoice and share choices are checked against the
     * client, payment permission is required, and the order gets note, exit time, stay and
     * services amounts before the presenter pays it through the API or locally.
     */
    private void createDialogToConfirmPayment(boolean isReceipt, boolean isNfse) {

        if (getActivity() == null) {
            return;
        }

        PaymentMethod paymentType = (PaymentMethod) mPaymentType.getSelectedItem();

        // With automatic cash payment off, the placeholder method cannot be paid.
        if (mPreferences.isDeactivateAutoMoneyPayment() && paymentType.getPaymentMethodName().equals("--")) {

            showErrorMessage(getString(R.string.payment_not_selected));

            return;
        }

        EstablishmentSetting establishmentSetting = getEstablishmentSetting();

        boolean printerMandatory = establishmentSetting.getPrintEnum() == EnumPrinter.MANDATORY;
        boolean whatsAppPrinter = establishmentSetting.getPrintEnum() == EnumPrinter.WHATS_APP;

        boolean hasRpsCode = establishmentSetting.getRpsAutomaticGenerateObject() != null && establishmentSetting.getRpsAutomaticGenerateObject().isActivated();

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(mNewServiceOrder.getForFreeSituationId() == 0 ? R.string.dialog_vehicle_extract_title : R.string.dialog_vehicle_exit_confirmation_title))
                .customView(R.layout.dialog_confirm_payment_receipt, true)
                .cancelable(false)
                .autoDismiss(false)
                .buttonRippleColorRes(R.color.colorPrimary)
                .negativeText(getString(R.string.confirmation_no))
                .positiveText(getString(R.string.confirmation_yes))
                .onPositive((dialog1, which) -> {

                    dialog1.dismiss();

                    boolean continueAction = true;
                    boolean isPrint = false;
                    boolean isShare = false;

                    View customView = dialog1.getCustomView();

                    if (customView != null) {

                        CheckBox checkBox = customView.findViewById(R.id.checkPrintedReceipt);
                        CheckBox checkSendReceiptByShare = customView.findViewById(R.id.checkSendReceiptByShare);

                        isPrint = checkBox.isChecked();
                        isShare = checkSendReceiptByShare.isChecked();

                        // Sharing the receipt needs a client
                        continueAction = !isShare || mClient != null;
                    }

                    if (mIsReceipt || mIsInvoice) {

                        if (mClient != null) {

                            String name = mClient.getName().trim();
                            String email = mClient.getEmail() != null ? mClient.getEmail().trim() : "";
                            String documentId = mClient.getDocumentId() != null ? mClient.getDocumentId().trim() : "";

                            if (mIsReceipt) {

                                // A receipt needs a non-empty, valid client e-mail.
                                if (email.isEmpty() || !Validation.isEmail(email)) {

                                    continueAction = false;
                                }
                            }

                            if (mIsInvoice) {

                                if (!TextUtils.isEmpty(documentId)) {

                                    if (!TextUtils.isEmpty(name)) {

                                        // An invoice needs a name and a document valid for its
                                        // type: CPF for a physical person, CNPJ for a legal one.
                                        if ((mClient.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue()) && !Validation.isCpf(documentId)) ||
                                                (mClient.getDocumentIdType().equals(EnumDocumentType.LEGAL.getValue()) && !Validation.isCnpj(documentId))) {

                                            continueAction = false;
                                        }

                                    } else {

                                        showWarningMessage(getString(R.string.client_receipt_document_with_no_name_warning));

                                        continueAction = false;
                                    }

                                }
                            }
                        } else {

                            continueAction = false;
                        }
                    }

                    if (continueAction) {

                        try {

                            // Closing the order requires the user to hold the pay permission.
                            if (mPreferences.checkUserPermission(getCurrentUser(), CurrentUserSharedPreferences.PAY_ACTION)) {

                                // Stay amount is the total minus services, at least 0, e.g. 50.00
                                // with 30.00 services stores 20.00.
                                double totalPriceToPay = (mServiceOrderTotalPrice - mAmountServices);
                                int rpsGenerate = mIsInvoice ? 1 : 0;

                                Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());

                                formJson.setObservation(mObservation.getCustomText());

                                mNewServiceOrder.setObservations(formJson.toString());
                                mNewServiceOrder.setExitDateTime(mCurrentExitDateTime);
                                mNewServiceOrder.setAmount(totalPriceToPay < 0 ? 0 : totalPriceToPay);
                                mNewServiceOrder.setAmountServices(mAmountServices);

                                mNewServiceOrder.setEmailGenerate(mIsReceipt ? 1 : 0);

                                if (mNewServiceOrder.isOnlyService()) {

                                    mNewServiceOrder.setTypePrice("");

                                } else {

                                    mNewServiceOrder.setTypePrice(mCurrentTypePrice);
                                }

                                String clientId = "";
                                String clientName = "";
                                String clientDocument = "";

                                boolean isPostPaid = false;

                                if (mClient != null) {

                                    isPostPaid = mClient.isPostPaid();

                                    clientId = mClient.getClientId();
                                    clientName = mClient.getName();
                                    clientDocument = mClient.getDocumentId();
                                }

                                // A legal-person client with a valid CNPJ whose payment would
                                // generate a service invoice must have a full address.
                                if (!TextUtils.isEmpty(clientDocument) && mClient.getDocumentIdType().equals(EnumDocumentType.LEGAL.getValue()) && Validation.isCnpj(clientDocument) &&
                                        mPresenter.hasRpsCode(establishmentSetting.getRpsAutomaticGenerateObject(), paymentType, mServiceOrderTotalPrice, rpsGenerate) && !hasAddress()) {

                                    showErrorMessage(getString(R.string.message_has_no_address_to_nfse));

                                    return;
                                }

                                // Payment in progress. The local path clears it when
                                // payServiceOrder returns; the API path leaves it for the
                                // presenter's answer.
                                setIsInPayment(true);

                                if (EnumPaymentType.isApiPaymentType(paymentType.getPrimitivePaymentMethodId())) {

                                    apiServiceOrderPayment(paymentType, rpsGenerate, isPrint);

                                } else {

                                    if (isShare) {

                                        mPreferences.setReceiptShared(true);
                                    }

                                    mPresenter.payServiceOrder(mNewServiceOrder, mServiceOrderServices, mProducts, mVehicle, paymentType, clientId, clientName, clientDocument, mServiceContracts, (Commissioned) mCommissionedSeller.getSelectedItem(), mPreferences, isPostPaid, establishmentSetting.getEstablishmentId(), rpsGenerate, isPrint);

                                    setIsInPayment(false);
                                }

                            } else {

                                showPermissionErrorMessage();
                            }

                        } catch (Exception ex) {

                            showErrorMessage(getString(R.string.service_order_closing_error));

                            setIsInPayment(false);
                        }

                    } else {

                        // Failed checks show what is missing with a way to the client screen and
                        // clear both choices.
                        showMessage(mClient, mIsReceipt, mIsInvoice);

                        mIsReceipt = false;
                        mIsInvoice = false;
                    }

                })
                .onNegative((dialog1, which) -> dialog1.dismiss());

        MaterialDialog materialDialog = dialog.build();

        View customView = materialDialog.getCustomView();

        if (customView != null) {

            // Set before the dialog shows so the boxes start from the requested state.
            mIsReceipt = isReceipt;
            mIsInvoice = isNfse;

            CheckBox checkPrintedReceipt = customView.findViewById(R.id.checkPrintedReceipt);
            CheckBox checkSendReceiptByShare = customView.findViewById(R.id.checkSendReceiptByShare);
            CheckBox checkInvoice = customView.findViewById(R.id.checkInvoice);
            CheckBox checkReceipt = customView.findViewById(R.id.checkReceipt);

            // Printing starts ticked when printing is mandatory, sharing when receipts go by
            // WhatsApp.
            checkPrintedReceipt.setChecked(printerMandatory);
            checkSendReceiptByShare.setChecked(whatsAppPrinter);

            checkReceipt.setChecked(mIsReceipt);
            checkInvoice.setChecked(mIsInvoice);

            checkReceipt.setOnCheckedChangeListener((compoundButton, isChecked) -> mIsReceipt = isChecked);

            checkInvoice.setOnCheckedChangeListener((compoundButton, isChecked) -> mIsInvoice = isChecked);

            // The invoice box shows only when automatic invoice generation is active.
            if (!hasRpsCode) {

                checkInvoice.setVisibility(View.GONE);
            }
        }

        materialDialog.show();
    }

    /**
     * Shown when the entry time is not before the exit time. Confirming closes the activity.
     */
    private void createDialogToExitDateTimeWarning() {

        if (getActivity() == null) {
            return;
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_error_title)
                .titleColor(getResources().getColor(R.color.colorRed))
                .content(R.string.dialog_exitdatetime_warning_content)
                .positiveText(R.string.confirmation_ok)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    getActivity().finish();
                })
                .cancelable(false)
                .show();
    }

    private void showWarningMessage(String message) {
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning,
                R.color.colorPrimaryText);
    }

    /**
     * Hides each given view.
     */
    private void hideViews(View... views){
        for (View view : views){
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reselects the spinner item named like the stored method. The stored name is cleared first so
     * the resulting event records the name instead of asking again.
     */
    private void undoPaymentTypeChange() {
        PaymentMethod paymentMethod;
        for (int i = 0; i < mPaymentType.getAdapter().getCount(); i++){
            paymentMethod = (PaymentMethod) mPaymentType.getAdapter().getItem(i);
            if (paymentMethod.getPaymentMethodName().equals(mPaymentMethodName)){
                mPaymentMethodName = "";
                mPaymentType.setSelection(i);
                break;
            }
        }
    }

    /**
     * Selects the order's payment method once its transaction loads. With no stored name, a
     * post-paid item ends the search and becomes the stored name. A pre-paid order shows the exit
     * label and locks the spinner for API methods or when the permission check returns false. No
     * transaction hides the payment choice.
     */
    private void setServiceOrderPaymentType(ServiceOrder serviceOrder) {
        mSubscriber.add(mPresenter.fetchPaymentMethodId(serviceOrder).
                subscribe(transaction -> {
                    int orderPaymentMethodId = transaction.getPaymentMethodId();
                    mTransaction = transaction;
                    for (int i = 0; i < mPaymentType.getCount(); i++){
                        PaymentMethod item = (PaymentMethod) mPaymentType.getAdapter().getItem(i);
                        String paymentMethodName = item.getPaymentMethodName();
                        if (paymentMethodName.equals("Pós-pago") && TextUtils.isEmpty(mPaymentMethodName)){
                            mPaymentMethodName = item.getPaymentMethodName();
                            return;
                        } else {
                            int establishmentPaymentMethodId = item.getEstablishmentPaymentMethodId();
                            int primitivePaymentMethodId = item.getPrimitivePaymentMethodId();
                            if (establishmentPaymentMethodId == orderPaymentMethodId){
                                mPaymentType.setSelection(i);
                                if (i == 0 && TextUtils.isEmpty(mPaymentMethodName)) {
                                    mPaymentMethodName = item.getPaymentMethodName();
                                }
                                int paymentPermissionId = EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_PAYMENT.getValue();
                                boolean isAllowed = mPreferences.checkUserPermission(getCurrentUser(), paymentPermissionId);
                                boolean isApiPaymentType = EnumPaymentType.isApiPaymentType(primitivePaymentMethodId);
                                if (serviceOrder.isPrePaid()) {
                                    mButton.setText(R.string.go_out_with_vehicle);
                                    if (isApiPaymentType || !isAllowed) {
                                        mPaymentType.setEnabled(false);
                                    }
                                }
                                break;
                            }
                        }
                    }
        }, error -> {
            mHasTransaction = false;
            mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.titleMayOfPayment.setVisibility(View.GONE);
            mPaymentType.setVisibility(View.GONE);
            String message = getString(R.string.empty_transaction_view_message);
            showWarningMessage(message);
        }));
    }

    /**
     * Sends the entry receipt to the client's first phone through WhatsApp: vehicle, entry date
     * and time, damages and establishment data. A client without phones gets no message and an
     * error is shown.
     */
    private void doEntryReceiptMessage(Client client, ServiceOrder serviceOrder, List<VehicleDamageCollection> vehicleDamageCollections){
        if (client != null && !client.getPhonesList().isEmpty()){
            String establishmentInfo = getEstablishmentInfo();
            String clientName = client.getName() != null ? client.getName() : "";
            DateTime dateTime = DateTime.parse(serviceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());
            String time = DateTimeUtil.getTimeOfDay(dateTime).toString().substring(0, 5);
            String date = dateTime.toString(DateTimeUtil.getBrazilDateFormatter());
            StringBuilder vehicleData = new StringBuilder();
            StringBuilder vehicleDamageData = new StringBuilder();
            if (mVehicle != null) {
                vehicleData.append(mVehicle.getPlate());
                if (!TextUtils.isEmpty(mVehicle.getModel())) {
                    vehicleData.append(" ");
                    vehicleData.append(mVehicle.getModel());
                }
                if (!TextUtils.isEmpty(mVehicle.getColor())) {
                    vehicleData.append(" ");
                    vehicleData.append(mVehicle.getColor());
                }
            }
            if (!vehicleDamageCollections.isEmpty()){
                int position = vehicleDamageCollections.size() - 1;
                // E.g. three damages, one without any description, give a header with 03, two
                // described lines and a final "- 01 apenas foto" line.
                vehicleDamageData.append(String.format(Locale.getDefault(),"\n\n%02d avarias foram encontradas:\n", vehicleDamageCollections.size()));
                int count = 0;
                for (VehicleDamageCollection item : vehicleDamageCollections){
                    boolean isDescriptionEmpty = TextUtils.isEmpty(item.getVehiclePart().getDescription());
                    boolean isCategoryEmpty = TextUtils.isEmpty(item.getDamageCategory().getDescription());
                    boolean isTypeEmpty = TextUtils.isEmpty(item.getDamageType().getDescription());
                    if (isDescriptionEmpty && isCategoryEmpty && isTypeEmpty ){
                        count++;
                    } else {
                        if (!isDescriptionEmpty) {
                            vehicleDamageData.append("- 01 ").append(item.getVehiclePart().getDescription());
                        }
                        if (!isCategoryEmpty) {
                            vehicleDamageData.append(" ").append(item.getDamageCategory().getDescription());
                        }
                        if (!isTypeEmpty) {
                            vehicleDamageData.append(" ").append(item.getDamageType().getDescription());
                        }
                        // A newline follows every described damage except the last list element
                        // when no photo-only line follows. indexOf gives the first equal element,
                        // so equal items share one position.
                        if (vehicleDamageCollections.indexOf(item) != position || count != 0){
                            vehicleDamageData.append("\n");
                        }
                    }
                }
                if (count != 0) {
                    vehicleDamageData.append(String.format(Locale.getDefault(), "- %02d apenas foto", count));
                }
            }
            String message = getString(R.string.entry_receipt_message, clientName, vehicleData, time, date, vehicleDamageData, establishmentInfo);
            SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
        } else {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
        }
    }

    /**
     * Sends the start-of-service message: vehicle, current time, the lines with quantity and
     * charged amount, the charged services total, damages, and the discount template when a
     * discount is set.
     */
    private void doStartServiceMessage(Client client, List<VehicleDamageCollection> vehicleDamageCollections){
        if (client != null && !client.getPhonesList().isEmpty()){
            String establishmentInfo = getEstablishmentInfo();
            String clientName = client.getName() != null ? client.getName() : "";
            DateTime dateTime = DateTimeUtil.getCurrentDateTime();
            String time = DateTimeUtil.getTimeOfDay(dateTime).toString().substring(0, 5);
            String date = dateTime.toString(DateTimeUtil.getBrazilDateFormatter());
            StringBuilder serviceOrderServices = new StringBuilder();
            StringBuilder vehicleData = new StringBuilder();
            StringBuilder vehicleDamageData = new StringBuilder();
            Locale locale = new Locale("pt", "BR");
            if (mVehicle != null) {
                vehicleData.append(mVehicle.getPlate());
                if (!TextUtils.isEmpty(mVehicle.getModel())) {
                    vehicleData.append(" ");
                    vehicleData.append(mVehicle.getModel());
                }
                if (!TextUtils.isEmpty(mVehicle.getColor())) {
                    vehicleData.append(" ");
                    vehicleData.append(mVehicle.getColor());
                }
            }
            if (!mAdapter.getItems().isEmpty()){
                serviceOrderServices.append("\n\nOs serviços são:\n");
                for (ServiceOrderService service : mAdapter.getItems()){
                    // Quantities are two digits; lines under a contract show no amount.
                    serviceOrderServices.append("- ").append(String.format(locale,"%02d", service.getQuantity())).append(" ").append(service.getDescription()).append(" ");
                    if (TextUtils.isEmpty(service.getServiceContractId())) {
                        serviceOrderServices.append(getNumberFormatted(service.getAmount()));
                    }
                    serviceOrderServices.append("\n");
                }
                serviceOrderServices.append(String.format(locale,"Total: R$ %.2f", mAmountServices));
            }
            if (!vehicleDamageCollections.isEmpty()){
                int position = vehicleDamageCollections.size() - 1;
                vehicleDamageData.append(String.format(locale,"\n\n%02d avarias foram encontradas:\n", vehicleDamageCollections.size()));
                int count = 0;
                for (VehicleDamageCollection item : vehicleDamageCollections){
                    boolean isDescriptionEmpty = TextUtils.isEmpty(item.getVehiclePart().getDescription());
                    boolean isCategoryEmpty = TextUtils.isEmpty(item.getDamageCategory().getDescription());
                    boolean isTypeEmpty = TextUtils.isEmpty(item.getDamageType().getDescription());
                    if (isDescriptionEmpty && isCategoryEmpty && isTypeEmpty ){
                        count++;
                    } else {
                        if (!isDescriptionEmpty) {
                            vehicleDamageData.append("- 01 ").append(item.getVehiclePart().getDescription());
                        }
                        if (!isCategoryEmpty) {
                            vehicleDamageData.append(" ").append(item.getDamageCategory().getDescription());
                        }
                        if (!isTypeEmpty) {
                            vehicleDamageData.append(" ").append(item.getDamageType().getDescription());
                        }
                        if (vehicleDamageCollections.indexOf(item) != position || count != 0){
                            vehicleDamageData.append("\n");
                        }
                    }
                }
                if (count != 0) {
                    vehicleDamageData.append(String.format(Locale.getDefault(), "- %02d apenas foto", count));
                }
            }
            String message;
            double totalPrice = mServiceOrderTotalPrice;
            if (mNewServiceOrder.getDiscountId() != null && mNewServiceOrder.getDiscountAmount()!= null){
                String oldPrice = getNumberFormatted(totalPrice);
                String discount = getNumberFormatted(mNewServiceOrder.getDiscountAmount());
                String newOldPrice = getNumberFormatted(totalPrice - mNewServiceOrder.getDiscountAmount());
                message = getString(R.string.start_service_with_discount_message, clientName, vehicleData, time, date, serviceOrderServices, vehicleDamageData, oldPrice, discount, newOldPrice, establishmentInfo);
            } else {
                message = getString(R.string.start_service_message, clientName, vehicleData, time, date, serviceOrderServices, vehicleDamageData, establishmentInfo);
            }
            SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
        } else {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
        }
    }

    /**
     * Sends the end-of-service message with vehicle, current time, lines and the total before and,
     * when discounted, after discount.
     */
    private void doEndOfServiceMessage(Client client) {
        if (client != null && !client.getPhonesList().isEmpty()){
            String establishmentInfo = getEstablishmentInfo();
            String clientName = client.getName() != null ? client.getName() : "";
            DateTime dateTime = DateTimeUtil.getCurrentDateTime();
            String time = DateTimeUtil.getTimeOfDay(dateTime).toString().substring(0, 5);
            String date = dateTime.toString(DateTimeUtil.getBrazilDateFormatter());
            StringBuilder vehicleData = new StringBuilder();
            vehicleData.append(mVehicle.getPlate());
            StringBuilder serviceOrderServices = new StringBuilder();
            Locale locale = new Locale("pt", "BR");
            if (!TextUtils.isEmpty(mVehicle.getModel())) {
                vehicleData.append(" ");
                vehicleData.append(mVehicle.getModel());
            }
            if (!TextUtils.isEmpty(mVehicle.getColor())) {
                vehicleData.append(" ");
                vehicleData.append(mVehicle.getColor());
            }
            if (!mAdapter.getItems().isEmpty()){
                serviceOrderServices.append("\n\nOs serviços são:\n");
                for (ServiceOrderService service : mAdapter.getItems()){
                    serviceOrderServices.append("- ").append(String.format(locale,"%02d", service.getQuantity())).append(" ").append(service.getDescription()).append(" ");
                    if (TextUtils.isEmpty(service.getServiceContractId())) {
                        serviceOrderServices.append(getNumberFormatted(service.getAmount()));
                    }
                    serviceOrderServices.append("\n");
                }
            }
            double totalPrice = mServiceOrderTotalPrice;
            String oldPrice, discount, newOldPrice, message;
            if (mNewServiceOrder.getDiscountId() != null && mNewServiceOrder.getDiscountAmount()!= null){
                oldPrice = getNumberFormatted(totalPrice);
                discount = getNumberFormatted(mNewServiceOrder.getDiscountAmount());
                newOldPrice = getNumberFormatted(totalPrice - mNewServiceOrder.getDiscountAmount());
                message = getString(R.string.end_of_service_with_discount_message, clientName, vehicleData, time, date, serviceOrderServices, oldPrice, discount, newOldPrice, establishmentInfo);
            } else {
                oldPrice = getNumberFormatted(totalPrice);
                message = getString(R.string.end_of_service_message, clientName, vehicleData, time, date, serviceOrderServices, oldPrice, establishmentInfo);
            }
            SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
        } else {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
        }
    }

    /**
     * Shows the commissioned seller spinner when there are sellers and the premium package. It
     * starts on the seller stored on the order and records each new selection on the order.
     */
    private void showCommissionedSellers() {
        boolean showCommissionedSeller = false;
        if (mEntryCollection != null
                && mEntryCollection.getCommissionedSellers() != null
                && !mEntryCollection.getCommissionedSellers().isEmpty()
                && hasPremiumPackage) {
            showCommissionedSeller = true;
        }
        mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.commissionedSellerTitle.setVisibility(showCommissionedSeller ? View.VISIBLE : View.GONE);
        mCommissionedSeller.setVisibility(showCommissionedSeller ? View.VISIBLE : View.GONE);
        if (showCommissionedSeller){
            List<Commissioned> commissionedSellers = new ArrayList<>(mEntryCollection.getCommissionedSellers());
            Commissioned initialCommissioned = new Commissioned();
            initialCommissioned.setName(" -- ");
            // The placeholder has no uuid and sits at position 0, so picking it clears the order's
            // commissioned seller. It is inserted into a copy of mEntryCollection's list.
            commissionedSellers.add(0, initialCommissioned);
            setupSpinner(mCommissionedSeller, commissionedSellers);
            // No match leaves the placeholder at position 0 selected.
            for (int i = 0; i < mCommissionedSeller.getCount(); i++){
                Commissioned commissioned = (Commissioned) mCommissionedSeller.getAdapter().getItem(i);
                String commissionedUuid = commissioned.getUuid();
                String commissionedUuidServiceOrder = mNewServiceOrder.getCommissionedUuid();
                if (!TextUtils.isEmpty(commissionedUuid)
                        && commissionedUuid.equals(commissionedUuidServiceOrder)){
                    mCommissionedSeller.setSelection(i);
                    break;
                }
            }

            mCommissionedSeller.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A real seller stores its uuid with the entry time as commission time; the
                    // placeholder clears both.
                    Commissioned commissioned = (Commissioned)parent.getSelectedItem();
                    if (commissioned != null) {
                        mIsCommissionedUpdated = true;
                        mNewServiceOrder.setCommissionedUuid(commissioned.getUuid());
                        if (!TextUtils.isEmpty(commissioned.getUuid())) {
                            mNewServiceOrder.setCommissionedDateTime(mNewServiceOrder.getEntryDateTime());
                        } else {
                            mNewServiceOrder.setCommissionedDateTime(null);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Builds the establishment block of the messages from name, CNPJ, phone, e-mail and address,
     * skipping empty parts. E.g. name N, street S and city C give "N\nS, , C".
     */
    private String getEstablishmentInfo(){
        Establishment establishment = mEntryCollection.getEstablishmentCollection().getEstablishment();
        StringBuilder establishmentData = new StringBuilder();
        establishmentData.append(establishment.getEstablishmentName());
        if(!TextUtils.isEmpty(establishment.getDocumentId())){
            establishmentData.append(" | CNPJ: ").append(establishment.getDocumentId());
        }
        if(!TextUtils.isEmpty(establishment.getPhone())){
            establishmentData.append("\nTelefone: ").append(establishment.getPhone());
        }
        if(!TextUtils.isEmpty(establishment.getEmail())){
            establishmentData.append("\nEmail: ").append(establishment.getEmail());
        }
        if(!TextUtils.isEmpty(establishment.getStreet())){
            establishmentData.append("\n").append(establishment.getStreet()).append(", ");
        }
        if (!TextUtils.isEmpty(establishment.getNumber())) {
            establishmentData.append(establishment.getNumber());
        }
        if(!TextUtils.isEmpty(establishment.getDistrict())){
            establishmentData.append(" - ").append(establishment.getDistrict());
        }
        if (!TextUtils.isEmpty(establishment.getCity())) {
            establishmentData.append(", ").append(establishment.getCity());
        }
        return establishmentData.toString();
    }

    /**
     * True only when a client is linked and street, number, district, city, state and postal code
     * are all filled.
     */
    private boolean hasAddress() {
        return mClient != null
                && !TextUtils.isEmpty(mClient.getStreet())
                && !TextUtils.isEmpty(mClient.getStreetNumber())
                && !TextUtils.isEmpty(mClient.getDistrict())
                && !TextUtils.isEmpty(mClient.getCity())
                && !TextUtils.isEmpty(mClient.getState())
                && !TextUtils.isEmpty(mClient.getPostalCode());
    }

    /**
     * One usage text per line, in the order of the lines, so it can be paired with the adapter
     * items.
     */
    private List<String> setAllServiceContractUsage(List<ServiceOrderService> serviceOrderServices){
        List<String> serviceContractUsageList = new ArrayList<>();
        for(ServiceOrderService service : serviceOrderServices) {
            serviceContractUsageList.add(mPresenter.getServiceContractUsage(mServiceContracts, service));
        }
        return serviceContractUsageList;
    }

    /**
     * One linked client is passed to the callback at once; several open a choice list. Cancelling
     * with no service edits puts the covenant spinner back to the placeholder.
     */
    private void showLinkedClient(List<Client> linkedClients){
        if (getActivity() == null){
            return;
        }
        if (linkedClients != null && !linkedClients.isEmpty()) {
            if (linkedClients.size() == 1){
                Client client = linkedClients.get(0);
                mCallback.onLoaded(client);
            } else {
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(),
                        R.style.AppTheme_AlertDialogCustom);

                String[] clients = new String[linkedClients.size()];

                for (int i = 0; i < linkedClients.size(); i++) {
                    clients[i] = linkedClients.get(i).getName();
                }

                alertDialogBuilder.setTitle(R.string.choose_client);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setSingleChoiceItems(clients, -1, (dialog, which) -> {
                    dialog.dismiss();
                    Client client = linkedClients.get(which);
                    mCallback.onLoaded(client);
                });

                alertDialogBuilder.setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if (!mIsServicesUpdated) {
                        mCovenant.setSelection(0);
                    }
                });

                mDialogSelectLinkedClient = alertDialogBuilder.create();
                mDialogSelectLinkedClient.show();
            }
        }
    }

    /**
     * Offers clients tied to the price type only when none is linked yet.
     */
    private void loadClientByPriceType(String priceType) {
        if (mClient != null) {
            return;
        }
        mSubscriber.add(mPresenter.searchClientsByTypePrice(priceType)
                .subscribe(this::showLinkedClient,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }

    /**
     * Copies the establishment's payment methods without the placeholder "--", then puts it back
     * first only for non-pre-paid orders when automatic cash payment is off or the dialog variant
     * asks for it.
     */
    private void setupPaymentType(Spinner spinner, boolean isQuickPrintState) {
        List<PaymentMethod> mutablePaymentMethods = new ArrayList<>(mEntryCollection.getPaymentMethods());
        mutablePaymentMethods.removeIf(paymentMethod -> paymentMethod.getPaymentMethodName().equals("--"));
        PaymentMethod paymentMethod;
        boolean isDeactivateAutoMoneyPayment = mPreferences.isDeactivateAutoMoneyPayment();
        if (!mNewServiceOrder.isPrePaid() && (isDeactivateAutoMoneyPayment || isQuickPrintState)) {
            paymentMethod = new PaymentMethod();
            paymentMethod.setPaymentMethodName("--");
            mutablePaymentMethods.add(0, paymentMethod);
        }
        setupSpinner(spinner, mutablePaymentMethods);
    }

    /**
     * Offers to print the cancelled order. Both answers end on the initial screen.
     */
    private void createDialogToPrintServiceOrderCanceled(ServiceOrder serviceOrder, Vehicle vehicle, String clientName, String printerType) {

        if (getActivity() == null) return;

        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
        materialAlertDialogBuilder.setTitle(R.string.menu_print_receipt).setMessage(R.string.dialog_print_service_order_canceled_title).setPositiveButton(R.string.confirmation_yes, (dialog, which) -> {
            dialog.dismiss();
            mPresenter.printServiceOrderCanceled(serviceOrder, vehicle, clientName, printerType);
            goToInitialActivity();
        }).setNegativeButton(R.string.confirmation_no, (dialog, which) -> {
            dialog.dismiss();
            goToInitialActivity();
        });
        AlertDialog dialog = materialAlertDialogBuilder.create();
        dialog.show();

    }

    /**
     * Lets the user leave only-services mode by choosing a price table. OK is wired after the
     * dialog shows so an empty choice keeps it open with a toast.
     */
    private void createDialogToSelectPriceType() {

        if (getActivity() == null) return;

        List<String> priceList = mEntryCollection.getPriceList();
        if (mClient != null && !mClient.getTypePricesList().isEmpty()) {
            priceList = mClient.getTypePricesList();
        }

        if (!priceList.isEmpty() && !priceList.get(0).equals(" -- ")) {
            priceList.add(0, " -- ");
        }

        ItemEstablishmentPriceTypeBinding priceTypeBinding = ItemEstablishmentPriceTypeBinding.inflate(LayoutInflater.from(getActivity()), null, false);
        Spinner spinner = priceTypeBinding.spinner;
        setupSpinner(spinner, priceList);
        mSelectedPrice = "";

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedPrice = (position == 0) ? "" : (String) parent.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle(R.string.title_select_price_type)
                .setCancelable(false)
                .setView(priceTypeBinding.getRoot())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();

        alertDialog.setOnShowListener(dialog -> {
            Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            okButton.setOnClickListener(v -> {
                if (!mSelectedPrice.isEmpty()) {
                    mCheckOnlyServices.setChecked(false);
                    mNewServiceOrder.setOnlyService(0);
                    mCovenant.setEnabled(true);
                    changeTypePrice();
                    alertDialog.dismiss();
                } else {
                    GeneralMessages.displayToast(getString(R.string.select_table_warning), requireContext());
                }
            });
        });

        alertDialog.show();
    }

    /**
     * Links or unlinks a client. A client sets the order's client id, may offer its price tables,
     * switches post-paid clients to a single locked post-paid method and loads its service
     * contracts. Null resets the order to rotary with no contracts. Existing lines are then
     * rebuilt so contract coverage follows the client.
     */
    public void setClient(Client client) {
        mClient = client;
        DateTime currentDate = null;
        if (mClient != null) {

            mNewServiceOrder.setClientId(mClient.getClientId());

            List<String> prices = mClient.getTypePricesList();
            if (!mIsFirstTimeCovenant) {
                createChangePriceTableDialog(prices);
            }

            if (mClient.isPostPaid()) {
                List<PaymentMethod> postPaidPayList = new ArrayList<>();
                PaymentMethod postPaidModality = new PaymentMethod();
                postPaidModality.setPaymentMethodName(EnumClientType.POSTPAID.getDescription());
                postPaidPayList.add(0, postPaidModality);
                mPaymentMethodName = postPaidModality.getPaymentMethodName();
                if (mBindClient) {
                    changePaymentType(postPaidModality, true);
                }
                setupSpinner(mPaymentType, postPaidPayList);
                mPaymentType.setEnabled(false);
            }

            try {
                List<ServiceContract> contracts = mPresenter.fetchServiceContractsByClient(mClient.getClientId()).call();
                if (contracts != null && !contracts.isEmpty()) {
                    for (ServiceContract packageServicesByClient : contracts) {

                        // The sentinel "0001-01-01" or an empty date means no expiration.
                        boolean isExpirationDateValid = !TextUtils.isEmpty(packageServicesByClient.getExpirationDate()) && !packageServicesByClient.getExpirationDate().equals("0001-01-01");

                        if (isExpirationDateValid) {
                            DateTime contractExpirationDate = DateTime.parse(packageServicesByClient.getExpirationDate(), DateTimeUtil.getDateFormatter());
                            if (currentDate == null) {
                                currentDate = DateTimeUtil.getCurrentDateTime().withTime(0, 0, 0, 0);
                            }
                            // A contract counts until the end of its expiration day, compared with
                            // today at midnight.
                            if (currentDate.compareTo(contractExpirationDate) <= 0) {
                                mServiceContracts.add(packageServicesByClient);
                            }
                        } else {
                            mServiceContracts.add(packageServicesByClient);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "setClientServicePackageError: ", e);
            }

        } else {
            mNewServiceOrder.setClientId(null);
            mNewServiceOrder.setContractId(EnumContract.ROTARY.getValue());
            mPaymentType.setEnabled(true);
            mServiceContracts = new ArrayList<>();
        }
        if (mAdapter != null && !mAdapter.getItems().isEmpty()) {
            mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
            updateServiceOrderServices(mServiceOrderServices);
        }
    }

    /**
     * Shows the entry photo from a file or URL. The memory cache is skipped while the disk cache
     * is kept; once loaded, the card is resized and the delete icon shows for users who may edit.
     */
    private void loadImage(Object object) {
        if (getActivity() == null) return;
        mBinding.contentVehicleOnEstablishment.cardImage.setVisibility(View.VISIBLE);
        GlideApp.with(getActivity())
                .load(object)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(new DrawableTransitionOptions().crossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mBinding == null) return false;
                        CardViewUtils.resizeCardView(mBinding.contentVehicleOnEstablishment.cardImage, 0.8);
                        if (!isWasherOrValet()) {
                            mDelete.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                }).into(mImageVehiclePlate);
    }

    /**
     * Removes the linked client. Requires mClient to be set. Its post-paid transaction is removed,
     * pre-paid orders with a post-paid client must pick a new method, and the establishment price
     * tables are offered when the client had its own.
     */
    public void unbindClientData() {
        if (getActivity() == null) return;

        List<String> prices = mClient.getTypePricesList();
        try {
            mPresenter.removeTransactionClientPostPaid(mNewServiceOrder, mClient);
        } catch (Exception e) {
            Log.e("TAG", "unbindClientDataError: ", e);
        }

        if (mNewServiceOrder.isPrePaid() && mClient.isPostPaid()) {
            createDialogToChangePaymentType();
        } else if (mClient.isPostPaid()) {
            mUnbindClient = true;
            setupPaymentType(mPaymentType, false);
        }
        mCallback.onLoaded(null);
        mViewPager.setTag(null);
        mViewPager.setCurrentItem(0);

        if (!prices.isEmpty()) {
            createChangePriceTableDialog(mEntryCollection.getPriceList());
        }

        showSnackbar(mCoordinatorLayout, getString(R.string.client_unbind_success), 0, R.drawable.snackbar_background_success, android.R.color.white);

    }

    /**
     * Opens a list of price tables; a tap applies it. Nothing opens for no prices or when one is
     * already on screen.
     */
    private void createChangePriceTableDialog(List<String> prices) {

        if (getActivity() == null || prices == null || prices.isEmpty()) return;

        if (changePriceMaterialDialog != null && changePriceMaterialDialog.isShowing()) {
            return;
        }

        changePriceMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.select_table_warning)
                .customView(R.layout.dialog_list, false)
                .cancelable(false)
                .autoDismiss(false)
                .build();

        View dialogView = changePriceMaterialDialog.getCustomView();

        if (dialogView != null) {

            RecyclerView mRecyclerView = dialogView.findViewById(R.id.recyclerView);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            TypePriceAdapter mTypePriceAdapter = new TypePriceAdapter(prices, typePrice -> {
                mSelectedPrice = typePrice;
                changeTypePrice();
                changePriceMaterialDialog.dismiss();
            });

            mRecyclerView.setAdapter(mTypePriceAdapter);
            changePriceMaterialDialog.show();
        }
    }

    /**
     * Clears the photo card after the long animation time.
     */
    private void hideImageView() {
        int shortAnimationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        mImageVehiclePlate.postDelayed(() -> {
            mDelete.setVisibility(View.GONE);
            mImageVehiclePlate.setImageBitmap(null);
            mBinding.contentVehicleOnEstablishment.cardImage.setVisibility(View.GONE);
        }, shortAnimationDuration);
    }

    /**
     * Turns "HH:MM:SS" into "HHh MMm SSs ", e.g. "01:05:09" gives "01h 05m 09s ". Fewer than three
     * parts throws.
     */
    private String getFormattedTime(String time) {
        String[] temp = time.split(":");
        return temp[0] + "h" + " " +
                temp[1] + "m" + " " +
                temp[2] + "s" + " ";
    }

    /**
     * Brazilian money format, e.g. 12.5 gives "R$ 12,50".
     */
    private String getNumberFormatted(double price) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", price);
    }

    private void createDialogToPrintServiceOrder() {

        if (getActivity() == null) return;

        DialogPrintServiceOrderBinding dialogBinding = DialogPrintServiceOrderBinding.inflate(LayoutInflater.from(getActivity()), null, false);
        CheckBox checkBoxPrintValue = dialogBinding.checkBoxPrintValue;
        // The print-values box appears only when the order has lines.
        checkBoxPrintValue.setVisibility(mServiceOrderServices.isEmpty() ? View.GONE : View.VISIBLE);
        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom).setTitle(R.string.dialog_print_service_order_title)
                .setView(dialogBinding.getRoot()).setPositiveButton(R.string.confirmation_yes, (dialog, which) -> {
                    boolean isChecked = checkBoxPrintValue.isChecked();
                    printServiceOrder(isChecked);
                }).setNegativeButton(R.string.confirmation_no, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * Prints the order with the shown method; the box decides whether values are printed. Printer
     * type "3" uses print, other types printData.
     */
    private void printServiceOrder(boolean isChecked) {
        PrinterSharedPreferences printerSharedPreference = mPreferences.getPrinterSharedPreferences();
        PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();
        String paymentMethodName = paymentMethod.getPaymentMethodName();
        String printerType = printerSharedPreference.getPrinterType();
        String clientName = "";
        String clientDocument = "";
        if (mClient != null) {
            clientName = mClient.getName();
            clientDocument = mClient.getDocumentId();
        }
        if (printerType.equals("3")) {
            mPresenter.print(getCurrentUser(), mPreferences, mNewServiceOrder, mServiceOrderServices, mVehicle, null, clientName, clientDocument, paymentMethodName, false, true, isChecked);
        } else {
            mPresenter.printData(getCurrentUser(), mPreferences, mNewServiceOrder, mServiceOrderServices, mVehicle, null, clientName, clientDocument, paymentMethodName, false, true, isChecked);
        }
    }

    /**
     * Edits the commissioners of one line when its service has a commission setting. The current
     * ones are matched by uuid and listed; picking a washer adds it with the current time. Closing
     * writes the list as JSON on the line and marks services as changed.
     */
    private void createCommissionedEditDialog(List<Commissioned> commissionedList, ServiceOrderService modelObject) {

        if (getActivity() == null) return;

        if (mPresenter.getCommissionSettingByServiceId(modelObject.getServiceId()) == null) {
            showSnackbar(mCoordinatorLayout, getString(R.string.commission_settings_not_configure), 8000, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            return;
        }

        List<Commissioned> commissioners = new ArrayList<>();
        MaterialDialog mDialog = new MaterialDialog.Builder(getActivity()).customView(R.layout.dialog_edit_commissioned, false).cancelable(false).autoDismiss(false).negativeText(R.string.dialog_edit_commissioned_back).onNegative((d, w) -> {
            mIsServicesUpdated = true;
            modelObject.setCommissioners(new Gson().toJson(commissioners));
            mAdapter.updateItem();
            d.dismiss();
        }).build();
        View dialogView = mDialog.getCustomView();
        if (dialogView != null) {
            List<CommissionedObject> commissionedObjectList = modelObject.getCommissionersList();
            RecyclerView recyclerView = dialogView.findViewById(R.id.commissioners);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            for (Commissioned commissioned : commissionedList) {
                for (CommissionedObject commissionedObject : commissionedObjectList) {
                    if (commissioned.getUuid().equals(commissionedObject.getUuid())) {
                        commissioners.add(commissioned);
                    }
                }
            }

            boolean isPrePaid = mNewServiceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue();
            int canChangeServicePermission = EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_SERVICE_QUANTITY.getValue();
            boolean hasRestriction = mPreferences.checkUserPermission(getCurrentUser(), canChangeServicePermission);
            // The list is read-only for pre-paid orders and when the permission check returns
            // false.
            boolean isDisabled = !(!isPrePaid && hasRestriction);
            CommissionedAdapter commissionedAdapter = new CommissionedAdapter(commissioners, isDisabled);
            recyclerView.setAdapter(commissionedAdapter);

            Spinner washers = dialogView.findViewById(R.id.commissionedWasherId);
            Commissioned hintCommissioner = new Commissioned();
            hintCommissioner.setName(" -- ");
            // The placeholder goes into the list passed in, which onCommissionedClick creates as a
            // copy.
            commissionedList.add(0, hintCommissioner);
            setupSpinner(washers, commissionedList);

            washers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        Commissioned commissionedPosition = (Commissioned) parent.getSelectedItem();
                        if (!commissioners.contains(commissionedPosition)) {
                            commissionedPosition.setDateTime(DateTimeUtil.getFormattedCurrentDateTime());
                            commissioners.add(commissionedPosition);
                            commissionedAdapter.notifyDataSetChanged();
                        }
                        // The spinner returns to the placeholder, whose event is ignored.
                        washers.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mDialog.show();
        }
    }

    /**
     * Reads the box when the view exists, otherwise the order, otherwise false.
     */
    public boolean isOnlyServices() {
        if (mCheckOnlyServices != null) {
            return mCheckOnlyServices.isChecked();
        }

        if (mNewServiceOrder != null) {
            return mNewServiceOrder.isOnlyService();
        }

        return false;
    }

    public boolean hasPlate() {
        return mNewServiceOrder != null && !TextUtils.isEmpty(mNewServiceOrder.getPlate());
    }

    /**
     * Returns model and color joined by one space, e.g. "M C"; missing parts become empty, so
     * neither gives " ".
     */
    public String getBrandAndColor() {
        String brand = "";
        String color = "";

        if (mVehicle != null && mVehicle.getModel() != null) {
            brand = mVehicle.getModel();
        }

        if (mVehicle != null && mVehicle.getColor() != null) {
            color = mVehicle.getColor();
        }

        return brand.concat(" ").concat(color);
    }

    @Override
    public void onGranted(Map<String, Boolean> result) {
        // A single refused permission shows the warning instead of opening the camera.
        if (result.containsValue(false)) {
            showPermissionDeniedMessage();
        } else {
            takePictureIntent();
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        takePictureIntent();
    }

    private void showPermissionDeniedMessage() {
        String message = getString(R.string.camera_storage_permission_warning);
        showSnackbar(mCoordinatorLayout, message, 0, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    /**
     * Deletes the local receipt file when present, clears both receipt references and saves the
     * order.
     */
    private void deleteCovenantReceiptPhoto() {
        File file = null;
        if (!TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUri())) {
            file = new File(mNewServiceOrder.getCovenantReceiptUri());
        }
        if (file != null && file.exists()) {
            boolean delete = file.delete();
            Log.d("TAG", "file deleted: " + delete);
        }

        mNewServiceOrder.setCovenantReceiptUri(null);
        mNewServiceOrder.setCovenantReceiptUrl(null);
        covenantFile = null;
        mPresenter.updateServiceOrder(mNewServiceOrder);
    }

    /**
     * Applies the covenant on the spinner as the order's type price, writes an edit note from the
     * old type, offers linked clients and reprices.
     */
    private void setCovenant() {
        mSelectedPrice = (String) mCovenant.getSelectedItem();
        mNewServiceOrder.setTypePrice(mSelectedPrice);
        mPriceType.setText(mSelectedPrice);
        Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
        String observationText = getString(R.string.message_change_service_order_type_price, mOldServiceOrder.getTypePrice(), mSelectedPrice);
        formJson.setEditObservation(observationText);
        mNewServiceOrder.setObservations(formJson.toString());
        mEditObservation.setText(observationText);
        mEditObservation.setVisibility(View.VISIBLE);
        mEditObservation.setEnabled(false);
        loadClientByPriceType(mSelectedPrice);
        calculateServiceOrderPrice(mNewServiceOrder);
    }

    /**
     * Drops the covenant, its receipt and the photo button.
     */
    private void removeCovenant() {
        mNewServiceOrder.setCovenant(0);
        deleteCovenantReceiptPhoto();
        disableButtonPhoto();
    }

    /**
     * Uses the settings in the entry collection and falls back to the presenter's current ones.
     */
    private EstablishmentSetting getEstablishmentSetting() {
        return mEntryCollection != null && mEntryCollection.getEstablishmentCollection().getEstablishmentSetting() != null ?
                mEntryCollection.getEstablishmentCollection().getEstablishmentSetting() :
                mPresenter.getCurrentEstablishmentSetting();
    }

    /**
     * Uses the user in the entry collection and falls back to the presenter's current user.
     */
    private User getCurrentUser() {
        return mEntryCollection != null && mEntryCollection.getEstablishmentCollection().getUser() != null ?
                mEntryCollection.getEstablishmentCollection().getUser() :
                mPresenter.getCurrentUser();
    }

    /**
     * Drops the products of a removed service.
     */
    private void removeProduct(int serviceId) {
        if (mProducts != null && !mProducts.isEmpty()) {
            mProducts.entrySet().removeIf(element -> element.getKey().getServiceId() == serviceId);
        }
    }

    /**
     * Scales the used content of a service's products by its quantity, e.g. 50 per unit times 3
     * gives 150.
     */
    private void updateProduct(ServiceOrderService service) {
        if (mProducts == null || mProducts.isEmpty()) {
            return;
        }
        mProducts.entrySet().stream().filter(element -> element.getKey().getServiceId() == service.getServiceId())
                .forEach(value -> value.getValue().setUsedContent(value.getKey().getToBeUsedContent() * service.getQuantity()));
    }

    /**
     * The covenant spinner is editable only with manual covenants allowed, no covenant already on
     * the order, a user who is neither valet nor washer, and only-services off.
     */
    private void enableCovenant(boolean disableManually) {
        int profileId = getCurrentUser().getProfileId();
        boolean notIsValetAndNotIsVehicleWasher = profileId != EnumProfile.VALET.getValue() && profileId != EnumProfile.VEHICLE_WASHER.getValue();
        boolean editable = getEstablishmentSetting().getManualCovenant() && !mNewServiceOrder.hasCovenant() && notIsValetAndNotIsVehicleWasher && !disableManually;
        mCovenant.setEnabled(editable);
    }

    /**
     * Opens the camera with the output Uri of a new temporary file. The capture time is refreshed
     * for the file name and the flag keeps onStart from reloading. A failed file creation shows a
     * warning and opens nothing.
     */
    private void takePictureIntent() {
        mIsTakingPicture = true;
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR")).format(new Date());
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Log.e("TAG", "takePictureIntentError: ", ex);
            showWarningMessage(getString(R.string.failed_image_capture));
        }

        if (photoFile != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takePictureLauncher.launch(takePictureIntent);
        }
    }

    /**
     * Creates a temporary JPEG named from "COVENANT" plus the time in the app's external pictures
     * directory, and sets imageUri to a Uri for it.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "COVENANT" +  timeStamp;
        File storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,".jpg",
                storageDir
        );
        imageUri = BitmapUtils.getUriForFile(image, requireContext());
        return image;
    }

    private boolean covenantReceiptIsEmpty() {
        // True when neither a local path nor a remote URL is stored.
        return TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUri()) && TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl());
    }

    /**
     * True when java.net.URL accepts the text, which needs a known protocol; a plain file path
     * gives false.
     */
    private boolean isUrl(String text) {
        try {
            new URL(text);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Replaces the payment choices by one item showing the exemption label.
     */
    private void setupSpinnerToExemptPayment(String name) {
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setPaymentMethodName(name);
        paymentMethods.add(0, paymentMethod);
        setupSpinner(mPaymentType, paymentMethods);
    }

    /**
     * Returns the label of the order's exemption reason, or an empty string when none matches. The
     * covenant label replaces it only in the case described above.
     */
    private String getExemptionStatus(ServiceOrder order) {
        int forFreeSituationId = order.getForFreeSituationId();
        // Exemption is labelled as a covenant exemption only when the covenant spinner is visible,
        // its selection equals the order's type price, and the situation is EXEMPT. An order
        // with no type price is never labelled this way.
        boolean isCovenant = mCovenant != null &&
                mCovenant.getVisibility() == View.VISIBLE && mNewServiceOrder.getTypePrice() != null && mNewServiceOrder.getTypePrice()
                .equals(mCovenant.getSelectedItem()) && forFreeSituationId == EnumFreeSituations.EXEMPT.getValue();
        String situation = "";
        for (int i = 0; i < EnumFreeSituations.values().length; i++) {
            EnumFreeSituations exemptionSituations = EnumFreeSituations.values()[i];
            if (forFreeSituationId == exemptionSituations.getValue()) {
                situation = isCovenant ? "Isenção convênio" : exemptionSituations.toString();
            }
        }
        return situation;
    }

    /**
     * Resumes a payment interrupted by recreation. Going ahead pays with the saved flags, the stay
     * amount as total minus services, and no printing; cancelling closes the activity.
     */
    public void showProceedWithPaymentDialog(Activity activity, CurrentUserSharedPreferences currentUserSharedPreferences) {
        new MaterialAlertDialogBuilder(activity,
                R.style.AppTheme_AlertDialogCustom)
                .setCancelable(false)
                .setTitle(R.string.title_pay_attention)
                .setMessage(R.string.message_proceed_with_payment)
                .setPositiveButton(R.string.go_out_with_vehicle, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    double amount = mServiceOrderTotalPrice - mAmountServices;
                    int isInvoiceChecked = mIsInvoice ? 1 : 0;
                    mFormHelper = new FormHelper();
                    Observation observation = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
                    observation.setObservation(mObservation.getCustomText());
                    mNewServiceOrder.setObservations(observation.toString());
                    mNewServiceOrder.setExitDateTime(mCurrentExitDateTime);
                    mNewServiceOrder.setAmount(amount < 0.0 ? 0.0 : amount);
                    mNewServiceOrder.setAmountServices(mAmountServices);
                    mNewServiceOrder.setEmailGenerate(mIsReceipt ? 1 : 0);
                    PaymentMethod paymentMethodSelected = (PaymentMethod) mPaymentType.getSelectedItem();
                    if (mNewServiceOrder.isOnlyService()) {
                        mNewServiceOrder.setTypePrice("");
                    } else {
                        mNewServiceOrder.setTypePrice(mCurrentTypePrice);
                    }

                    try {
                        mPresenter.payServiceOrder(mNewServiceOrder,
                                mServiceOrderServices,
                                mProducts,
                                mVehicle,
                                paymentMethodSelected,
                                mClient != null ? mClient.getClientId() : "",
                                mClient != null ? mClient.getName() : "",
                                mClient != null ? mClient.getDocumentId() : "",
                                mServiceContracts,
                                (Commissioned) mCommissionedSeller.getSelectedItem(),
                                currentUserSharedPreferences, mClient != null && mClient.isPostPaid(),
                                getEstablishmentSetting().getEstablishmentId(), isInvoiceChecked, false);
                    } catch (Exception ex) {
                        // A failure while paying is logged and shown as an error message. The
                        // dialog is already dismissed.
                        Log.e("TAG", "showProceedWithPaymentDialogError: ", ex );
                        showErrorMessage(getString(R.string.service_order_closing_error));
                    }
                })
                .setNegativeButton(R.string.confirmation_cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    activity.finish();
                })
                .create().show();
    }

    public void setClientLoadCallback(ClientLoadCallback clientLoadCallback) {
        // A null callback fails at once with the given message.
        this.mCallback = ObjectHelper.requireNonNull(clientLoadCallback, "ClientLoadCallback is null");
    }

    @Override
    public void clearAllLinkedInfo() {

    }

    @Override
    public void afterPlateTextChanged(CharSequence s, int length) {

    }
}

package br.com.selrino.gestor.vehicle.onestablishment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.ObserversHandler;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.CustomCheckBox;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for a vehicle currently in the establishment: its service order, services, covenant,
 * payment and exit. It also answers price calculation, plate input, service list and permission
 * callbacks.
 */
public class VehicleOnEstablishmentFragment extends BaseFragment implements VehicleOnEstablishmentContract.View, PermissionHelper.PermissionCallback, CalculateServiceOrderPrice.TaskCompleteCallback, PlateTextWatcher.PlateWatcherCallback, ServiceAdapter.OnItemClickListener, ServiceAdapter.OnAddCommissionedClickListener, Observable<VehicleChangeObserver> {
    public static final String FULL_SERVICE_ORDER_KEY = "FULL_SERVICE_ORDER_KEY";
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    public static final String CLIENT_LOAD_CALLBACK_KEY = "CLIENT_LOAD_CALLBACK_KEY";
    public static final String EXTRA_SHOULD_SHOW_DOCUMENT_ERROR = "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR";
    public static final String EXTRA_SHOULD_SHOW_EMAIL_ERROR = "EXTRA_SHOULD_SHOW_EMAIL_ERROR";

    public static final String SERVICE_ORDER_TOTAL_PRICE_KEY = "ServiceOrderTotalPrice";
    public static final String CURRENT_EXIT_DATE_TIME_KEY = "CurrentExitDateTime";

    public static final String ENTRY_COLLECTION_KEY = "ENTRY_COLLECTION_KEY";

    public static final String AMOUNT_SERVICES_KEY = "AmountServices";

    public static final String INVOICE_KEY = "INVOICE_KEY";
    public static final String RECEIPT_KEY = "RECEIPT_KEY";

    private static final int LOADER_ID = 101;

    private Map<ServiceProduct, ServiceOrderServiceProduct> mProducts;

    private double mUnitaryValue;

    private int mCounter;

    private int mServiceContractUse;

    protected ServiceOrder mNewServiceOrder;
    private ServiceOrder mOldServiceOrder;

    private FullServiceOrder mFullServiceOrder;

    private VehicleOnEstablishmentContract.Presenter mPresenter;

    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private List<ServiceContract> mServiceContracts = new ArrayList<>();

    private boolean mIsFirstTime = true;
    private boolean mIsFirstTimeCovenant = true;

    private Vehicle mVehicle;

    private AutoCompleteTextView mVehicleBrand;
    private AutoCompleteTextView mVehicleColor;

    private boolean covenantReceiptMandatoryNotInsert = false;
    private boolean covenantReceiptInsert = true;

    private ActivityResultLauncher<Intent> activityResultLauncher;
    private MaterialDialog changePriceMaterialDialog;
    private File covenantFile;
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
    private String mCurrentExitDateTime;
    private String mCurrentTypePrice;
    private ImageView mDelete;
    private AlertDialog mDialogEditService;
    private AlertDialog mDialogSelectLinkedClient;
    private TextView mDiscountAmount;
    private View mDivider;
    private CustomEditText mEditObservation;
    private EntryCollection mEntryCollection;
    private FormHelper mFormHelper;
    private boolean mHasCovenantReceipt;
    private boolean mHasSyncServiceOrder;
    private ImageView mImageEditPlate;
    private ImageView mImageVehiclePlate;
    private boolean mInPayment;
    private boolean mIsCommissionedUpdated;
    private boolean mIsEntryDateTimeChanged;
    private boolean mIsInvoice;
    private boolean mIsReceipt;
    private boolean mIsServicesUpdated;
    private boolean mIsTakingPicture;
    private boolean mIsTotalAmountFinish;
    private boolean mIsVehicleChanged;
    private MaterialDialog mMaterialDialog;
    private CustomEditText mObservation;
    private String mPaymentMethodName;
    private Spinner mPaymentType;
    private TextView mPlate;
    private CurrentUserSharedPreferences mPreferences;
    private TextView mPriceType;
    private String mSelectedPrice;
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
    private Transaction mTransaction;
    private ViewPager2 mViewPager;
    private Double mAmountServices = 0.0;
    private boolean mHasTransaction = true;
    private Discount mDiscount = null;
    private boolean isMenuClick = false;

    private Uri imageUri;
    boolean hasPremiumPackage;

    private ActivityResultLauncher<Intent> takePictureLauncher;
    /**
     * Camera plus external storage read and write, used for taking pictures through
     * PermissionHelper.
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
     */
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR")).format(new Date());

    /**
     * Carries no arguments. The screen gets its data after creation, not through the fragment's
     * arguments bundle.
     */
    public static VehicleOnEstablishmentFragment newInstance() {
        VehicleOnEstablishmentFragment fragment = new VehicleOnEstablishmentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, the host never calls this fragment's options menu callbacks.
        setHasOptionsMenu(true);
    }

    /**
     * Built at construction, but the lambda reads fields such as mNewServiceOrder and
     * mCurrentExitDateTime only when clicked, so it sees their values at that moment.
     */
    View.OnClickListener submitButtonClickListener = view -> {
        int prePaid = EnumModality.PRE_PAID.getValue();
        // A local variable despite the m prefix. It is null whenever there is no service order.
        String mEntryDateTime = mNewServiceOrder != null ? mNewServiceOrder.getEntryDateTime() : null;

        // Entry and exit are compared as strings, so this only matches time order when both use
        // the same fixed-width, zero-padded layout. Both values must be non-null. Equal times
        // count as not before and get the warning.
        if (mNewServiceOrder != null && mEntryDateTime.compareTo(mCurrentExitDateTime) < 0) {
            if (mNewServiceOrder.getPrePaid() == prePaid) {
                prePaidExit();
            } else { //POST PAID PAYMENT
                // A post-paid order whose total is not yet finished makes the click do nothing,
                // with no dialog and no message.
                if (mIsTotalAmountFinish) {
                    createDialogToConfirmPayment(false, false);
                }
            }
        } else {
            createDialogToExitDateTimeWarning();
        }
    };

    protected Client mClient;
    private boolean mBindClient;

    private boolean mUnbindClient;
    /**
     * Static, so one handler and its registered observers are shared by every instance of this
     * fragment and outlive any single one.
     */
    private static final ObserversHandler<VehicleChangeObserver> vehicleObserversHandler = new ObserversHandler<>();

    private static final String COVENANT_RECEIPT_IMAGE = "COVENANT";

    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Separate from getArguments(). Filling this bundle does not change the arguments the fragment
     * was created with.
     */
    private final Bundle mArguments = new Bundle();

    private PermissionHelper permissionHelper;

    /**
     * Called with the Client once it is available.
     */
    public interface ClientLoadCallback {
        void onLoaded(Client client);
    }

    private static final String ACTIVATED_OPERATIONAL_CONFIG = "ACTIVATED_OPERATIONAL_CONFIG";


    /**
     * registerForActivityResult has to run before the fragment is created, which a field
     * initializer guarantees. The callback is empty, so whatever the launched activity returns is
     * dropped.
     */
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                    });
}

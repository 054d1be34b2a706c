/*
 * Shows a service order that already has an exit time, with its vehicle, services, payment,
 * discount and photos, inside a pager hosted by VehicleOffEstablishmentActivity. From there the
 * user can change the payment type, bind or unbind a client, print, email, share by WhatsApp and
 * request an RPS code. The activity must call setServiceOrder, setEntryCollection and
 * setClientLoadCallback before the view starts, because onViewCreated and onStart read that state
 * directly. onStart loads the spinners and then renders everything through reloadServiceOrderState
 * and bindData. Edits go into mNewServiceOrder, a clone of mOldServiceOrder, and onPause persists
 * them by comparing the two. Rx subscriptions are collected in mSubscriber and cleared in onStop.
 */
package br.com.selrino.gestor.vehicle.offestablishment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.CommissionedAdapter;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.budget.CreateAndSharePdf;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.FragmentVehicleOffEstablishmentBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.enums.EnumFreeSituations;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.CommissionedObject;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.FullServiceOrder;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.CardViewUtils;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.NetworkAvailability;
import br.com.selrino.gestor.utils.SendWhatsAppMessageUtils;
import br.com.selrino.gestor.utils.Validation;
import br.com.selrino.gestor.vehicle.covenant.CovenantReceiptActivity;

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
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class VehicleOffEstablishmentFragment extends BaseFragment implements VehicleOffEstablishmentContract.View,
        ServiceAdapter.OnAddCommissionedClickListener {
    /**
     * Log tag used by every error logger in this class.
     */
    private static final String TAG = "TAG";

    /**
     * Receives the loaded client, or null after unbinding. onStart and reloadServiceOrderState
     * call it without a null check, so setClientLoadCallback must run before the fragment starts.
     */
    public interface ClientLoadCallback {
        void onLoaded(Client client);
    }

    /**
     * Parses the observations JSON string of a service order into an Observation model.
     */
    private FormHelper mFormHelper;

    /**
     * Service contracts of the bound client, filled by setClient. setAllServiceContractUsage reads
     * it to build one usage label per service; it stays empty until a client is set.
     */
    private List<ServiceContract> mServiceContracts = new ArrayList<>();

    private Spinner mCommissionedSeller;
    private Spinner mPaymentType;
    private Spinner mCovenant;

    private TextView mTitleRps;
    private TextView mRps;
    private TextView mStayTimeAmount;
    private TextView mDiscountAmount;
    private TextView mTotalAmount;
    private TextView mTotalBeforeDiscount;
    private TextView mPlate;
    private TextView mPermanence;
    private View mDivider;

    private MaterialButton mShowPhoto;

    private CustomEditText mObservation;
    private CustomEditText mEditObservation;

    private ImageView mImageVehiclePlate;

    private ServiceAdapter mAdapter;
    private VehicleOffEstablishmentContract.Presenter mPresenter;
    private CurrentUserSharedPreferences mPreferences;
    private FragmentVehicleOffEstablishmentBinding mBinding;

    /**
     * Baseline copy of the order as last persisted. saveServiceOrderState compares against it to
     * decide whether an update is needed, then replaces it with a fresh clone after a successful
     * update.
     */
    private ServiceOrder mOldServiceOrder;
    /**
     * Working clone of mOldServiceOrder. Client id, observations and payment edits are written
     * here, and this is the object the presenter persists. Most methods dereference it without a
     * null check, so setServiceOrder must have produced it first.
     */
    private ServiceOrder mNewServiceOrder;

    /**
     * Services of the order. setServiceOrder replaces it only when the incoming list is non-empty;
     * otherwise it stays the empty list created here.
     */
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    /**
     * Never null once setServiceOrder has run, because a plate-only Vehicle is built when the
     * order has none.
     */
    private Vehicle mVehicle;

    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Name of the payment method currently in effect. bindData sets it from the transaction, and
     * it changes again after a confirmed payment change. The spinner listener compares against it
     * to tell a real user change from a repeat of the current value, and undoPaymentTypeChange
     * uses it to restore the spinner.
     */
    private String mPaymentMethodName;

    /**
     * Read once in onViewCreated. It gates the commissioned-seller spinner and is passed to
     * ServiceAdapter.
     */
    boolean hasPremiumPackage;

    private Client mClient;
    private ClientLoadCallback mCallback;

    /**
     * Chooses which success snackbar reloadServiceOrderState shows for a pending client: the bind
     * text when true, the save text when false. It is reset to false after use.
     */
    private boolean mIsBindClient;
    /**
     * Set after the presenter reports updated rows for a payment change. saveServiceOrderState
     * consumes it and clears it, so each change triggers exactly one extra order update.
     */
    private boolean mPaymentMethodChanged;

    /**
     * Preloaded data from the host activity. It may be null, so several getters fall back to the
     * presenter.
     */
    private EntryCollection mEntryCollection;

    /**
     * Cleared, not disposed, in onStop. RxJava's CompositeDisposable.clear disposes the current
     * subscriptions but accepts new ones, so onStart can add to it again.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public static VehicleOffEstablishmentFragment newInstance() {
        return new VehicleOffEstablishmentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onOptionsItemSelected to receive this fragment's menu actions.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All view lookups below cast the host activity, so nothing is bound while detached.
        if (getActivity() == null) return;

        // Each call makes child size changes animate inside its container without also animating
        // the parent chain.
        setAnimateParentHierarchy(mBinding.contentVehicleOffEstablishment.cardVehicleData);
        setAnimateParentHierarchy(mBinding.contentVehicleOffEstablishment.mainContent);
        setAnimateParentHierarchy(mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.innerContainer);

        mCovenant = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.covenant;
        mPaymentType = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.paymentType;
        mStayTimeAmount = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.stayTimeAmount;
        mObservation = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.observation;
        mEditObservation = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.editObservation;
        mImageVehiclePlate = mBinding.contentVehicleOffEstablishment.imgVehiclePlate;
        mRps = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.rps;
        mTitleRps = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.titleRps;
        mCommissionedSeller = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.commissionedSellerId;
        mShowPhoto = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.takePicture;
        // The host must be both a BaseActivity and a VehicleOffEstablishmentActivity; any other
        // host fails with ClassCastException at these casts.
        hasPremiumPackage = ((BaseActivity) getActivity()).getSyncPreferences().hasPremiumPackage();
        // The coordinator, totals, plate, divider and stay-time views belong to the activity's
        // binding, not this fragment's layout, so bindData writes into the activity's shared
        // header.
        mCoordinatorLayout = ((VehicleOffEstablishmentActivity) getActivity()).getBinding().mainContent;
        mTotalAmount = ((VehicleOffEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.totalAmount;
        mTotalBeforeDiscount = ((VehicleOffEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.totalBeforeDiscount;
        mDiscountAmount = ((VehicleOffEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.discountAmount;
        mPlate = ((VehicleOffEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.vehicle;
        mDivider = ((VehicleOffEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.divider;
        mPermanence = ((VehicleOffEstablishmentActivity) getActivity()).getBinding().contentVehicleAndStay.permanence;

        RecyclerView rvServiceOrderHelper = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.recyclerView;
        View infoButton = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.infoButton;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvServiceOrderHelper.setHasFixedSize(false);
        rvServiceOrderHelper.setLayoutManager(linearLayoutManager);

        // Starts with no items; reloadServiceOrderState adds the order's services once the order
        // state is known.
        mAdapter = new ServiceAdapter(new ArrayList<>(), true, hasPremiumPackage);
        mAdapter.setOnCommissionedClickListener(this);
        rvServiceOrderHelper.setAdapter(mAdapter);

        mFormHelper = new FormHelper();
        mPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        // Focus is cleared first so an open text field closes before the layout changes. The open
        // or closed state comes from the current visibility, and the arrow animation is chosen
        // before that visibility is flipped.
        infoButton.setOnClickListener(v -> {
            getActivity().getWindow().getDecorView().clearFocus();

            View view1 = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.infoContainer;
            boolean isOpening = view1.getVisibility() != View.VISIBLE;
            loadAnimation(isOpening);
            view1.setVisibility(isOpening ? View.VISIBLE : View.GONE);
        });

        // The button only opens the receipt viewer when a covenant receipt exists;
        // setCovenantReceiptPhoto hides it otherwise.
        mShowPhoto.setOnClickListener(view1 -> openCovenantActivity());

        // Runs before onStart's fallback fetch of the entry collection. Sellers therefore appear
        // only if setEntryCollection was called before the view was created.
        showCommissionedSellers();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() == null) return;

        // Falls back to the activity's presenter when setPresenter was never called on this
        // instance.
        if (mPresenter == null) {
            mPresenter = ((VehicleOffEstablishmentActivity) getActivity()).getPresenter();
        }

        if (mEntryCollection == null) {
            mEntryCollection = ((VehicleOffEstablishmentActivity) getActivity()).getEntryCollection();
        }

        // Because && binds tighter than ||, this is true when the entry collection holds at least
        // one washer. Otherwise the presenter is asked, and only then.
        boolean hasWasher = mEntryCollection != null &&
                mEntryCollection.getCommissionedWashers() != null && !mEntryCollection.getCommissionedWashers().isEmpty() ||
                mPresenter.hasCommissionedWashers();

        mAdapter.setHasWasher(hasWasher);

        // Preloaded payment methods are used when present; otherwise they are read through the
        // presenter. Both paths replace the spinner adapter, which bindData later scans by payment
        // method id.
        if (mEntryCollection != null && mEntryCollection.getPaymentMethods() != null) {
            List<PaymentMethod> paymentMethods = mEntryCollection.getPaymentMethods();
            setupSpinner(mPaymentType, paymentMethods);
        } else {
            mSubscriber.add(mPresenter.fetchAllPaymentMethods()
                    .subscribe(paymentMethods -> setupSpinner(mPaymentType, paymentMethods),
                            throwable -> Log.d(TAG, "Error reading from the database", throwable)));
        }

        // A non-empty covenant list gets a " -- " placeholder inserted at index 0 of the emitted
        // list itself. The spinner is then filled, the selection is set from the order and locked,
        // and the receipt button is updated. An empty list hides both the title and the spinner.
        mSubscriber.add(mPresenter.fetchCovenants()
                .subscribe(covenants -> {
                    if (!covenants.isEmpty()) {
                        covenants.add(0, " -- ");

                        setupSpinner(mCovenant, covenants);

                        configCovenantSpinner();

                        setCovenantReceiptPhoto();
                    } else {
                        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.titleCovenant.setVisibility(View.GONE);
                        mCovenant.setVisibility(View.GONE);
                    }
                }, throwable -> Log.d(TAG, "Error reading from the database", throwable)));

        // A client preloaded with the entry is published to the callback on every start, before
        // the order is rendered.
        if (mEntryCollection != null && mEntryCollection.getClient() != null) {
            mClient = mEntryCollection.getClient();
            mCallback.onLoaded(mClient);
        }

        // Re-renders the whole order on each start, including after returning from the client
        // editor, so a newly created client gets picked up.
        reloadServiceOrderState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists pending edits whenever the fragment leaves the foreground, including when the
        // user switches pages or apps.
        saveServiceOrderState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops pending database reads of both the fragment and the presenter, so their callbacks
        // cannot touch views after the fragment stops.
        mSubscriber.clear();
        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Printing sends the order, its services, the vehicle and the spinner's current payment
        // name, together with the printer type from preferences.
        if (item.getItemId() == R.id.action_print_service_order) {
            String printerType = mPreferences.getPrinterSharedPreferences().getPrinterType();
            String paymentMethod = getPaymentMethodName();

            mPresenter.printServiceOrder(mNewServiceOrder, mServiceOrderServices, mVehicle, paymentMethod, printerType);

            return true;
        }

        if (item.getItemId() == R.id.action_send_email) {
            createDialogToSendEmail();

            return true;
        }

        // The preference value 0 sends a plain-text WhatsApp receipt; any other value builds and
        // shares a PDF. Without a bound client, the pager moves to page 1 and an error snackbar
        // explains that a client is needed.
        if (item.getItemId() == R.id.action_send_receipt_by_whatsapp) {
            if (mClient != null) {
                int messageType = mPreferences.getWhatsAppMessageType();

                if (messageType == 0) {
                    doServiceOrderReceiptMessage(mClient, mNewServiceOrder, mVehicle);
                } else {
                    generatePdf();
                }
            } else {
                ((VehicleOffEstablishmentActivity) getActivity()).getBinding().viewPager.setCurrentItem(1);

                showSnackbar(mCoordinatorLayout, getString(R.string.message_necessary_client),
                        Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error, android.R.color.white);
            }

            return true;
        }

        if (item.getItemId() == R.id.action_send_message) {
            if (mClient == null) {
                showErrorMessage(getString(R.string.whatsapp_bind_contact_required));
            }

            return true;
        }

        // Passes mClient as is; doEndOfServiceMessage reports an error for a null client or one
        // without phones.
        if (item.getItemId() == R.id.action_end_of_service) {
            doEndOfServiceMessage(mClient);

            return true;
        }

        // The RPS request goes through these checks in order: a client must be bound; its document
        // must be non-empty and a valid CPF or CNPJ. For a legal-entity client with a valid CNPJ,
        // the address must be complete whenever the presenter reports that an RPS code applies to
        // this payment and amount. The last argument, 1, is the same value later passed to
        // createNFSESubmissionDialog.
        if (item.getItemId() == R.id.action_send_NFSE) {
            if (mClient == null) {
                showNFSEWarningMessage(getString(R.string.message_necessary_client));

                return true;
            }

            String document = mClient.getDocumentId();
            int documentType = mClient.getDocumentIdType();
            PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();
            EstablishmentSetting establishmentSetting = getEstablishmentSetting();

            // Example: a client with an empty document, or with text that is neither a valid CPF
            // nor a valid CNPJ, gets the invoice warning and no dialog.
            if (TextUtils.isEmpty(document) || !(Validation.isCpf(document) || Validation.isCnpj(document))) {
                showNFSEWarningMessage(getString(R.string.message_invoice));

                return true;
            }

            if (!TextUtils.isEmpty(document) && documentType == EnumDocumentType.LEGAL.getValue()
                    && Validation.isCnpj(document)) {
                Transaction transaction = ((VehicleOffEstablishmentActivity) getActivity()).getTransaction();

                // The address requirement applies only when hasRpsCode is true; without an RPS
                // code, a CNPJ client without an address still reaches the dialog.
                if (mPresenter.hasRpsCode(establishmentSetting.getRpsAutomaticGenerateObject(),
                        paymentMethod, transaction.getAmount(), 1) && !hasAddress()) {
                    showWarningMessage(getString(R.string.message_has_no_address_to_nfse));

                    return true;
                }
            }

            // Reached by every client that passed the checks above; the actual RPS generation
            // happens only after the user confirms the dialog.
            createNFSESubmissionDialog(establishmentSetting, paymentMethod, 1);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view. Asynchronous callbacks that may fire later, such
        // as the Glide listener in loadImage, check it for null.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(@NonNull LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentVehicleOffEstablishmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(VehicleOffEstablishmentContract.Presenter presenter) {
        // Throws NullPointerException with this message when given null, so a missing presenter
        // fails at wiring time.
        mPresenter = ObjectHelper.requireNonNull(presenter, "VehicleOffEstablishmentContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean active) {
        mBinding.contentLoading.loadingProgress.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(String message) {
        // An empty or null message falls back to the generic error text.
        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(message) ? getString(R.string.generic_error) : message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void showSuccessMessage(String message) {
        // Falls back to the receipt-sent text; createNFSESubmissionDialog passes its own message.
        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(message) ? getString(R.string.receipt_sended_success) : message,
                Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success, android.R.color.white);
    }

    /**
     * Opens the viewer in read-only mode. The remote URL is preferred over the local URI, and
     * nothing happens when both are empty.
     */
    private void openCovenantActivity() {
        Intent intent = new Intent(requireContext(), CovenantReceiptActivity.class);
        intent.putExtra(CovenantReceiptActivity.COVENANT_IS_EDITABLE, false);

        if (!covenantReceiptIsEmpty()) {
            String filePath = TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl()) ?
                    mNewServiceOrder.getCovenantReceiptUri() :
                    mNewServiceOrder.getCovenantReceiptUrl();

            intent.putExtra(CovenantReceiptActivity.COVENANT_PARAMETER, filePath);
            startActivity(intent);
        }
    }

    private boolean covenantReceiptIsEmpty() {
        return TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUri()) && TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl());
    }

    /**
     * Runs only while the spinner is visible. It selects the first entry whose text equals the
     * order's type price; with no match the " -- " placeholder at index 0 stays selected. The
     * spinner is then disabled either way, so the covenant cannot be changed here.
     */
    private void configCovenantSpinner() {
        if (mCovenant.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mCovenant.getCount(); i++) {
                String covenant = (String) mCovenant.getAdapter().getItem(i);

                if (covenant.equals(mNewServiceOrder.getTypePrice())) {
                    mCovenant.setSelection(i);
                    break;
                }
            }

            mCovenant.setEnabled(false);
        }
    }

    /**
     * Uses dark text on the warning background, unlike the white text of the error and success
     * snackbars.
     */
    private void showWarningMessage(String message) {
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    private void loadAnimation(boolean isOpening) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                isOpening ? R.anim.rotate_down : R.anim.rotate_up);
        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.iconArrow.startAnimation(animation);
    }

    /**
     * Reads the spinner's current selection, which may be a synthetic entry for postpaid or free
     * orders. An empty spinner yields a null item, and this method then throws
     * NullPointerException.
     */
    public String getPaymentMethodName() {
        PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();

        return paymentMethod.getPaymentMethodName();
    }

    /**
     * The transaction is read off the main thread and the PDF is built on the main thread. The
     * payment name comes from mPaymentMethodName as set by bindData, not from the spinner.
     * mEntryCollection must be non-null here.
     */
    public void generatePdf() {
        Establishment establishment = mEntryCollection.getEstablishmentCollection().getEstablishment();

        mSubscriber.add(mPresenter.fetchTransactionById(mNewServiceOrder.getTransactionId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(transaction -> new CreateAndSharePdf(getActivity()).setupPdf(
                        mClient, mNewServiceOrder, mServiceOrderServices, mVehicle, null, transaction,
                        mPaymentMethodName, establishment, getEstablishmentSetting(), null, null
                ), throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    /**
     * The order's plate is trimmed and compared case-insensitively against the client's vehicles.
     * It is appended only when missing and the preferences say the client was created with a
     * vehicle, and the list is then written back as JSON. Example: the plate " AB12 " matches an
     * existing "ab12", so nothing is added. The presenter is told to link the client in every
     * case, even for an empty plate.
     */
    public void bindVehicleToClient(Client client) {
        String plate = mNewServiceOrder.getPlate().trim();

        if (!TextUtils.isEmpty(plate)) {
            List<String> vehicles = client.getVehiclesList();
            boolean plateExists = false;

            for (String vehicle : vehicles) {
                if (vehicle.equalsIgnoreCase(plate)) {
                    plateExists = true;
                    break;
                }
            }

            if (!plateExists && mPreferences.thereIsClientCreatedWithVehicle()) {
                vehicles.add(plate);

                client.setVehicles(new Gson().toJson(vehicles));
            }
        }

        mPresenter.updateClientServiceOrder(client, mNewServiceOrder, true);
    }

    /**
     * The presenter gets false to detach the client from the order. Listeners receive null, and
     * the pager returns to page 0 before the success snackbar appears.
     */
    public void unbindClientData() {
        if (getActivity() == null) return;

        mPresenter.updateClientServiceOrder(mClient, mNewServiceOrder, false);
        mCallback.onLoaded(null);

        ((VehicleOffEstablishmentActivity) getActivity()).getBinding().viewPager.setCurrentItem(0);

        showSnackbar(mCoordinatorLayout, getString(R.string.client_unbind_success),
                Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success, android.R.color.white);
    }

    /**
     * A container without a LayoutTransition is left unchanged. Otherwise CHANGING transitions are
     * enabled so size changes animate, while parent layouts are not animated along with them.
     */
    public void setAnimateParentHierarchy(ViewGroup mainContent) {
        LayoutTransition animator = mainContent.getLayoutTransition();

        if (animator != null) {
            animator.setAnimateParentHierarchy(false);
            animator.enableTransitionType(LayoutTransition.CHANGING);
        }
    }

    /**
     * A non-null client sets the order's client id. For postpaid clients, the payment spinner is
     * replaced by a single locked entry named after the postpaid type. Contracts are loaded
     * synchronously through Callable.call on the calling thread; a failure is only printed and the
     * previous contracts are kept. A null client clears the id but leaves mServiceContracts as it
     * was.
     */
    public void setClient(Client client) {
        mClient = client;

        if (mClient != null) {
            mNewServiceOrder.setClientId(mClient.getClientId());

            if (mClient.isPostPaid()) {
                List<PaymentMethod> paymentMethods = new ArrayList<>();
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setPaymentMethodName(EnumClientType.POSTPAID.getDescription());
                paymentMethods.add(0, paymentMethod);

                setupSpinner(mPaymentType, paymentMethods);

                mPaymentType.setEnabled(false);
            }

            try {
                mServiceContracts = mPresenter.fetchServiceContractsByClient(mClient.getClientId()).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mNewServiceOrder.setClientId(null);
        }
    }

    /**
     * Fills every visible detail of the order. The payment lookup and the RPS line arrive
     * asynchronously after the rest of the method has run.
     */
    private void bindData(ServiceOrder serviceOrder, Vehicle vehicle) {
        if (getActivity() == null) return;

        showProgress(false);

        String plate = serviceOrder.getPlate();
        String model = vehicle.getModel();
        String color = vehicle.getColor();

        // Computed before the suffix is appended, so an empty plate always shows the no-plate text
        // even when a model or color exists.
        boolean hasPlate = !TextUtils.isEmpty(plate);

        // Example: plate "XYZ" with model "Gol" and no color gives "XYZ - Gol"; with color "Prata"
        // as well it gives "XYZ - Gol / Prata". With neither, the plate is left unchanged.
        if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
            plate = plate + " - " + model;
        } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            plate = plate + " - " + color;
        } else if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
            plate = plate + " - " + model + " / " + color;
        }

        mPlate.setText(hasPlate ? plate : getString(R.string.title_no_plate));
        mDivider.setVisibility(View.VISIBLE);

        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.serviceOrderCode.setText(serviceOrder.getServiceOrderCode());
        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.cardCode.setText(serviceOrder.getCardCode());

        // Service editing controls are hidden because services are shown read-only for an exited
        // vehicle.
        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.addService.setVisibility(View.GONE);
        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.onlyServices.setVisibility(View.GONE);

        TextView typePrice = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.titleTable;
        TextView priceType = mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.priceType;

        // Only-service orders show a fixed label and hide the stay-value views here. Otherwise the
        // type price, when present, is shown as the price table; with neither, both views keep
        // their layout visibility.
        if (serviceOrder.isOnlyService()) {
            priceType.setText(R.string.vehicle_entry_only_services);
            typePrice.setVisibility(View.VISIBLE);
            priceType.setVisibility(View.VISIBLE);

            hideViews(mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.titleValueOfStay, mStayTimeAmount);
        } else if (!TextUtils.isEmpty(serviceOrder.getTypePrice())) {
            priceType.setText(serviceOrder.getTypePrice());
            typePrice.setVisibility(View.VISIBLE);
            priceType.setVisibility(View.VISIBLE);
        }

        // The RPS line appears only when the transaction has a positive number and a non-null
        // series, formatted as "series - number". The spinner entry whose establishment payment
        // method id equals the transaction's id is then selected and its name remembered.
        mSubscriber.add(mPresenter.fetchTransactionById(serviceOrder.getTransactionId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(transaction -> {
                    if (transaction.getRpsNumber() > 0 && transaction.getRpsSeries() != null) {
                        String rps = transaction.getRpsSeries() + " - " + transaction.getRpsNumber();

                        mRps.setText(rps);
                        mTitleRps.setVisibility(View.VISIBLE);
                        mRps.setVisibility(View.VISIBLE);
                    }

                    int paymentMethodId = transaction.getPaymentMethodId();

                    for (int i = 0; i < mPaymentType.getCount(); i++) {
                        PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getAdapter().getItem(i);
                        int currentPaymentMethodId = paymentMethod.getEstablishmentPaymentMethodId();

                        if (currentPaymentMethodId == paymentMethodId) {
                            mPaymentMethodName = paymentMethod.getPaymentMethodName();
                            mPaymentType.setSelection(i);

                            int noPermission = EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_PAYMENT.getValue();
                            // The boolean returned for this restriction value, together with the
                            // payment not being an API type, decides whether a change listener is
                            // attached or the spinner is disabled.
                            boolean canChangePayment = mPreferences.checkUserPermission(getCurrentUser(), noPermission);

                            if (!EnumPaymentType.isApiPaymentType(paymentMethod.getPrimitivePaymentMethodId())
                                    && canChangePayment) {
                                // Because the listener compares against mPaymentMethodName, a
                                // selection of the current method, such as the one made just
                                // above, never opens the dialog; only a different name does.
                                mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        PaymentMethod selectedPaymentMethod = (PaymentMethod) parent.getSelectedItem();

                                        if (!mPaymentMethodName.equals(selectedPaymentMethod.getPaymentMethodName())) {
                                            createDialogToChangePaymentType(selectedPaymentMethod);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } else {
                                mPaymentType.setEnabled(false);
                            }

                            break;
                        }
                    }
                }, throwable -> Log.d(TAG, "Error reading from the database", throwable)));

        // A local entry photo is used when its file still exists; otherwise the remote URL is
        // used. With neither, loadImage is not called and the image card keeps its layout
        // visibility.
        File file = !TextUtils.isEmpty(serviceOrder.getEntryPhotoUri()) ? new File(serviceOrder.getEntryPhotoUri()) : null;

        if (file != null && file.exists()) {
            loadImage(file);
        } else if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUrl())) {
            String entryPhotoUrl = serviceOrder.getEntryPhotoUrl();
            loadImage(entryPhotoUrl);
        }

        if (serviceOrder.getSituationEnum() != null) {
            mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.situation.setText(serviceOrder.getSituationEnum().getDescription());
        }

        // A changed order shows the changed label even when a situation description was set just
        // before.
        if (serviceOrder.isChanged()) {
            mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.situation.setText(R.string.changed);
        }

        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.contract.setText(serviceOrder.getContractEnum().getDescription());

        // The main observation goes to the editable field. A price-change reason takes priority
        // over an edit note, and whichever is shown is displayed read-only.
        Observation observation = mFormHelper.getFormJson(serviceOrder.getObservations());
        if (observation != null) {
            mObservation.setText(observation.getObservation());

            if (!TextUtils.isEmpty(observation.getChangePriceObservation())) {
                String changeReason = getString(R.string.title_reason_for_change, observation.getChangePriceObservation());

                mEditObservation.setText(changeReason);
                mEditObservation.setVisibility(View.VISIBLE);
                mEditObservation.setEnabled(false);
            } else if (!TextUtils.isEmpty(observation.getEditObservation())) {
                mEditObservation.setText(observation.getEditObservation());
                mEditObservation.setVisibility(View.VISIBLE);
                mEditObservation.setEnabled(false);
            }
        }

        // Entry and exit times are parsed with the app's storage format and shown with the
        // Brazilian formatter. The stay time is the period between them, turned into "Xh Ym Zs"
        // text by getFormattedTime.
        DateTimeFormatter dateTimeFormatter = DateTimeUtil.getBrazilDateTimeFormatter();

        DateTime starts = DateTime.parse(serviceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());
        String formattedStarts = starts.toString(dateTimeFormatter);
        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.initialDate.setText(formattedStarts);

        DateTime ends = DateTime.parse(serviceOrder.getExitDateTime(), DateTimeUtil.getDateTimeFormatter());
        String formattedEnds = ends.toString(dateTimeFormatter);
        String stayTime = getFormattedTime(DateTimeUtil.getTimePeriod(serviceOrder.getEntryDateTime(), serviceOrder.getExitDateTime()));
        mPermanence.setText(stayTime);

        // For the flavor named "jump", the stay value and its title are hidden; every other flavor
        // shows them.
        String flavor = App.getJumpCarFlavor();
        boolean isJumpFlavor = "jump".equals(flavor);

        String amountValue = getNumberFormatted(serviceOrder.getAmount());

        mStayTimeAmount.setText(amountValue);
        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.titleValueOfStay.setVisibility(!isJumpFlavor ? View.VISIBLE : View.GONE);
        mStayTimeAmount.setVisibility(!isJumpFlavor ? View.VISIBLE : View.GONE);

        double servicesAmount = serviceOrder.getAmountServices();
        // Example: stay 10.00 plus services 25.50 gives 35.50, shown as "R$ 35,50". A changed
        // order wraps that text in the price-changed string.
        double totalAmountValue = serviceOrder.getAmount() + servicesAmount;
        String totalValue = getNumberFormatted(totalAmountValue);

        mTotalAmount.setText(serviceOrder.isChanged() ? getString(R.string.price_changed, totalValue) : totalValue);

        // A nonzero free-situation id replaces the payment spinner with one locked entry named
        // after the matching EnumFreeSituations value. A covenant exemption is labelled specially
        // only when the covenant spinner is visible, its selection equals the order's type price
        // and the situation is EXEMPT. An id with no matching value yields an empty name.
        if (serviceOrder.getForFreeSituationId() != 0) {
            int situation = serviceOrder.getForFreeSituationId();

            boolean isExempted = mCovenant != null && mCovenant.getVisibility() == View.VISIBLE &&
                    mNewServiceOrder.getTypePrice() != null &&
                    mNewServiceOrder.getTypePrice().equals(mCovenant.getSelectedItem()) &&
                    situation == EnumFreeSituations.EXEMPT.getValue();

            String freeSituationText = "";

            for (int i = 0; i < EnumFreeSituations.values().length; i++) {
                EnumFreeSituations freeSituations = EnumFreeSituations.values()[i];

                if (situation == freeSituations.getValue()) {
                    freeSituationText = isExempted ? "Isenção convênio" : freeSituations.toString();
                }
            }

            List<PaymentMethod> paymentMethods = new ArrayList<>();
            PaymentMethod paymentMethod = new PaymentMethod();

            paymentMethod.setPaymentMethodName(freeSituationText);
            paymentMethods.add(0, paymentMethod);

            setupSpinner(mPaymentType, paymentMethods);

            mPaymentType.setEnabled(false);
        }

        // A discount is shown only when the discount id is non-empty. The discount appears
        // negated, and the discounted total is clamped at zero and written to
        // mTotalBeforeDiscount, while mTotalAmount keeps the undiscounted sum. Example: 35.50 with
        // a 40.00 discount gives -4.50, clamped to "R$ 0,00", next to "R$ -40,00".
        if (!TextUtils.isEmpty(mNewServiceOrder.getDiscountId())) {
            String discountValue = getNumberFormatted(mNewServiceOrder.getDiscountAmount() * -1);

            totalAmountValue = totalAmountValue - mNewServiceOrder.getDiscountAmount();

            if (totalAmountValue < 0) {
                totalAmountValue = 0;
            }

            String totalBeforeDiscount = getNumberFormatted(totalAmountValue);

            mDiscountAmount.setText(discountValue);
            mTotalBeforeDiscount.setText(totalBeforeDiscount);

            mDiscountAmount.setVisibility(View.VISIBLE);
            mTotalBeforeDiscount.setVisibility(View.VISIBLE);
        } else {
            mDiscountAmount.setVisibility(View.GONE);
            mTotalBeforeDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must answer. Declining restores the previous
     * spinner entry, and API payment types are refused and restored the same way. Otherwise an
     * edit note naming the old and new methods in upper case is written into the order's
     * observations, and the order is marked not synced before the presenter persists the change.
     */
    private void createDialogToChangePaymentType(final PaymentMethod resultMethod) {
        if (getActivity() == null) return;

        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_change_payment_title))
                .content(getString(R.string.dialog_change_payment_content, resultMethod.getPaymentMethodName()))
                .negativeText(getString(R.string.confirmation_no))
                .positiveText(getString(R.string.confirmation_yes))
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();

                    if (EnumPaymentType.isApiPaymentType(resultMethod.getPrimitivePaymentMethodId())) {
                        showErrorMessage(getString(R.string.message_payment_method_unavailable));

                        undoPaymentTypeChange();
                    } else {
                        Observation observation = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
                        String editObservation = getString(R.string.message_payment_type_has_been_changed,
                                mPaymentMethodName.toUpperCase(), resultMethod.getPaymentMethodName().toUpperCase());

                        observation.setEditObservation(editObservation);
                        mNewServiceOrder.setObservations(observation.toString());
                        mNewServiceOrder.setNotSynced();

                        // Updated before the presenter's result arrives, whatever the row count
                        // turns out to be, so later spinner events with this name are treated as
                        // no change.
                        mPaymentMethodName = resultMethod.getPaymentMethodName();

                        mSubscriber.add(mPresenter.changePaymentType(mNewServiceOrder, resultMethod)
                                .subscribe(updatedRows -> {
                                    // Zero updated rows leaves mPaymentMethodChanged false, so
                                    // saveServiceOrderState does not count this change.
                                    if (updatedRows > 0) {
                                        Log.d(TAG, "PAYMENT TYPE UPDATED SUCCESSFULLY!");

                                        mPaymentMethodChanged = true;

                                        mEditObservation.setText(editObservation);
                                        mEditObservation.setVisibility(View.VISIBLE);
                                        mEditObservation.setEnabled(false);
                                    }
                                }, throwable -> Log.d(TAG, "Error reading from the database", throwable))
                        );
                    }
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();

                    undoPaymentTypeChange();
                })
                .build()
                .show();
    }

    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new adapter, which discards the previous items and selection.
     * ArrayAdapter shows each item's toString() text, so that is the label for PaymentMethod and
     * Commissioned entries. Nothing happens while detached.
     */
    private void setupSpinner(Spinner spinner, List<?> listObjects) {
        if (getActivity() == null) return;

        ArrayAdapter<?> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listObjects);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * A null working order, such as after a failed clone, shows a toast and finishes the activity.
     * Otherwise the services and their contract-usage labels are added to the adapter as two
     * parallel lists in the same order, and the services block is shown only when services exist.
     */
    private void reloadServiceOrderState() {
        if (getActivity() == null) return;

        if (mNewServiceOrder != null) {
            if (mServiceOrderServices != null && !mServiceOrderServices.isEmpty() && mAdapter != null) {
                mAdapter.addItems(mServiceOrderServices);

                mAdapter.addServiceContracts(setAllServiceContractUsage(mServiceOrderServices));

                mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.servicesContent.setVisibility(View.VISIBLE);
            } else {
                mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.servicesContent.setVisibility(View.GONE);
            }

            // A client created or bound elsewhere is recorded in preferences. It is fetched,
            // linked to the order and the vehicle, announced, and then cleared from preferences
            // with setClientCreated(null, 0), so this runs once per stored client.
            if (mPreferences.thereIsClientCreated()) {
                String clientId = mPreferences.getCurrentClientId();

                mSubscriber.add(mPresenter.fetchClientById(clientId)
                        .subscribe(client -> {
                            mNewServiceOrder.setClientId(clientId);

                            bindVehicleToClient(client);

                            if (!mIsBindClient) {
                                showSnackbar(mCoordinatorLayout, getString(R.string.client_save_success),
                                        Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success, android.R.color.white);
                            } else {
                                showSnackbar(mCoordinatorLayout, getString(R.string.client_bind_success),
                                        Snackbar.LENGTH_LONG, R.drawable.snackbar_background_success, android.R.color.white);
                            }

                            mIsBindClient = false;

                            mPreferences.setClientCreated(null, 0);

                            mClient = client;
                            mCallback.onLoaded(mClient);
                        }, throwable -> Log.d(TAG, "Error reading from the database", throwable)));
            }

            // Runs at once, without waiting for the client fetch above to finish.
            bindData(mNewServiceOrder, mVehicle);
        } else {
            GeneralMessages.displayToast(getString(R.string.service_order_could_not_retreive_error), getActivity());
            getActivity().finish();
        }
    }

    /**
     * Three things mark the order for an update: observation text that differs from the baseline,
     * a client id that is non-empty and differs from the baseline, or a confirmed payment change.
     * A null text from the field skips the observation check, and clearing the client id alone
     * does not count as a change.
     */
    private void saveServiceOrderState() {
        String newObservation = mObservation.getCustomText();
        boolean isToUpdate = false;

        if (newObservation != null && !newObservation.equals(mOldServiceOrder.getObservationsObject().getObservation())) {
            Observation observationModel = mNewServiceOrder.getObservationsObject();

            observationModel.setObservation(newObservation);

            mNewServiceOrder.setObservations(observationModel.toString());

            isToUpdate = true;
        }

        if (!TextUtils.isEmpty(mNewServiceOrder.getClientId()) &&
                !mNewServiceOrder.getClientId().equals(mOldServiceOrder.getClientId())) {
            isToUpdate = true;
        }

        if (mPaymentMethodChanged) {
            mPaymentMethodChanged = false;
            isToUpdate = true;
        }

        // After a successful update the baseline becomes a clone of the working order, so the next
        // pause compares against what was saved. On an exception the baseline is kept and the same
        // differences are found again on the next pause.
        if (isToUpdate) {
            try {
                mPresenter.updateServiceOrder(mNewServiceOrder);
                mOldServiceOrder = (ServiceOrder) mNewServiceOrder.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always uses the pt-BR locale, which puts a comma before the decimals. Example: 12.5 becomes
     * "R$ 12,50" and -3 becomes "R$ -3,00".
     */
    private String getNumberFormatted(double value) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", value);
    }

    /**
     * Does nothing when no network is available. The input is prefilled with the client's email,
     * or empty when no client is bound. A valid address triggers a transaction read to get the
     * payment method id, then the presenter sends the receipt along with the current user's id and
     * the establishment id; an invalid address only shows a toast.
     */
    private void createDialogToSendEmail() {
        if (getActivity() == null) return;

        if (NetworkAvailability.isNetworkAvailable(getActivity())) {
            String email = mClient != null ? mClient.getEmail() : "";

            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.dialog_send_email_title))
                    .content(getString(R.string.dialog_send_email_content))
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .negativeText(getString(R.string.confirmation_cancel))
                    .positiveText(getString(R.string.confirmation_send))
                    .input(getString(R.string.dialog_receipt_email_input_hint), email, (dialog, charSequence) -> {
                        String newEmail = charSequence.toString();

                        if (Validation.isEmail(newEmail)) {
                            int establishmentId = mEntryCollection.getEstablishmentCollection().getEstablishment().getEstablishmentId();

                            mSubscriber.add(mPresenter.fetchTransactionById(mNewServiceOrder.getTransactionId())
                                    .subscribe(transaction -> {
                                        int paymentMethodId = transaction.getPaymentMethodId();

                                        mPresenter.sendReceipt(mNewServiceOrder, mServiceOrderServices, mClient,
                                                newEmail, paymentMethodId, getCurrentUser().getUserId(), establishmentId);
                                    }, throwable -> Log.d(TAG, "Error reading from the database", throwable))
                            );
                        } else {
                            GeneralMessages.displayToast(getString(R.string.email_format_error), getActivity());
                        }
                    })
                    .show();
        }
    }

    /**
     * Selects the first entry whose name equals mPaymentMethodName; with no match the selection is
     * left as it is. The listener fires for this selection, but the name check keeps the dialog
     * from reopening.
     */
    private void undoPaymentTypeChange() {
        for (int i = 0; i < mPaymentType.getAdapter().getCount(); i++) {
            if (((PaymentMethod) mPaymentType.getAdapter().getItem(i)).getPaymentMethodName().equals(mPaymentMethodName)) {
                mPaymentType.setSelection(i);
                break;
            }
        }
    }

    /**
     * Shown only when the entry collection has at least one seller and the premium package is
     * active; otherwise the title and spinner are hidden.
     */
    private void showCommissionedSellers() {
        boolean isVisible = mEntryCollection != null && mEntryCollection.getCommissionedSellers() != null &&
                mEntryCollection.getCommissionedSellers().size() > 0 && hasPremiumPackage;

        mBinding.contentVehicleOffEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.commissionedSellerTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mCommissionedSeller.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // The " -- " entry has no uuid, so the loop never selects it. The spinner is always
        // locked. The placeholder is inserted into a copy of the entry collection's list.
        if (isVisible) {
            List<Commissioned> commissionedSellers = new ArrayList<>(mEntryCollection.getCommissionedSellers());

            Commissioned selectDefault = new Commissioned();
            selectDefault.setName(" -- ");

            commissionedSellers.add(0, selectDefault);

            setupSpinner(mCommissionedSeller, commissionedSellers);

            // Only an entry whose non-empty uuid equals the order's commissioned uuid is selected.
            for (int i = 0; i < mCommissionedSeller.getCount(); i++) {
                String uuid = ((Commissioned) mCommissionedSeller.getAdapter().getItem(i)).getUuid();
                String commissionedUuid = mNewServiceOrder.getCommissionedUuid();

                if (!TextUtils.isEmpty(uuid) && uuid.equals(commissionedUuid)) {
                    mCommissionedSeller.setSelection(i);

                    break;
                }
            }

            mCommissionedSeller.setEnabled(false);
        }
    }

    /**
     * Requires a client with at least one phone and sends to the first phone. The vehicle text is
     * the plate followed by the model and color when present, and each service line shows a
     * two-digit quantity, the description and a price; contract-covered services have no price.
     */
    private void doEndOfServiceMessage(Client client) {
        if (client == null || client.getPhonesList().isEmpty()) {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
        } else {
            String establishmentInfo = getEstablishmentInfo();

            String beginningMessage = client.getName() != null ? client.getName() : "";

            DateTime dateTime = DateTimeUtil.getCurrentDateTime();
            // Keeps the first five characters of the time-of-day text, so an HH:mm:ss form such as
            // 14:05:33 becomes 14:05.
            String hours = DateTimeUtil.getTimeOfDay(dateTime).toString().substring(0, 5);
            String date = dateTime.toString(DateTimeUtil.getBrazilDateFormatter());

            StringBuilder services = new StringBuilder();
            StringBuilder vehicle = new StringBuilder();
            String discountAmount = "";
            String totalBeforeDiscountAmount = "";
            String totalAmount;
            Locale ptBR = new Locale("pt", "BR");

            vehicle.append(mVehicle.getPlate());

            if (!TextUtils.isEmpty(mVehicle.getModel())) {
                vehicle.append(" ").append(mVehicle.getModel());
            }

            if (!TextUtils.isEmpty(mVehicle.getColor())) {
                vehicle.append(" ").append(mVehicle.getColor());
            }

            if (!mAdapter.getItems().isEmpty()) {
                services.append("\n\nOs serviços são:\n");

                for (ServiceOrderService service : mAdapter.getItems()) {
                    services.append("- ").append(String.format(new Locale("pt", "BR"), "%02d", service.getQuantity()))
                            .append(" ").append(service.getDescription()).append(" ");

                    if (TextUtils.isEmpty(service.getServiceContractId())) {
                        services.append(getNumberFormatted(service.getAmount()));
                    }

                    services.append("\n");
                }
            }

            double totalAmountValue = mNewServiceOrder.getAmount() + mNewServiceOrder.getAmountServices();

            // Unlike bindData, the discount here needs both a non-null id and a non-null amount,
            // and the result is not clamped at zero. Example: 35.50 with a 5.00 discount gives "R$
            // 35,50", "R$ 5,00" and " R$ 30,50", the last with a leading space.
            if (mNewServiceOrder.getDiscountId() != null && mNewServiceOrder.getDiscountAmount() != null) {
                totalBeforeDiscountAmount = String.format(new Locale("pt", "BR"),
                        "R$ %.2f", totalAmountValue);

                totalAmountValue = totalAmountValue - mNewServiceOrder.getDiscountAmount();
                discountAmount = String.format(new Locale("pt", "BR"),
                        "R$ %.2f", mNewServiceOrder.getDiscountAmount());
            }

            totalAmount = String.format(ptBR, " R$ %.2f", totalAmountValue);

            String message;

            // The discount template is chosen only when a discount text was built; both templates
            // end with the establishment details.
            if (!discountAmount.isEmpty()) {
                message = getString(R.string.end_of_service_with_discount_message,
                        beginningMessage, vehicle, hours, date, services,
                        totalBeforeDiscountAmount, discountAmount, totalAmount, establishmentInfo);
            } else {
                message = getString(R.string.end_of_service_message,
                        beginningMessage, vehicle, hours, date, services, totalAmount, establishmentInfo);
            }

            SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
        }
    }

    /**
     * Builds the same vehicle and service text as the end-of-service message, but from
     * mServiceOrderServices instead of the adapter items. It also adds a parking line when the
     * stay amount is positive, the spinner's payment name and an RPS line. The message goes to the
     * client's first phone.
     */
    private void doServiceOrderReceiptMessage(Client client, ServiceOrder serviceOrder, Vehicle vehicle) {
        if (client == null || client.getPhonesList().isEmpty()) {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
        } else {
            StringBuilder services = new StringBuilder();
            StringBuilder vehicleBuilder = new StringBuilder();
            vehicleBuilder.append(serviceOrder.getPlate());
            String discountAmount;
            String totalBeforeDiscountAmount;
            String totalAmount;
            Locale ptBR = new Locale("pt", "BR");

            if (!TextUtils.isEmpty(vehicle.getModel())) {
                vehicleBuilder.append(" ").append(vehicle.getModel());
            }

            if (!TextUtils.isEmpty(vehicle.getColor())) {
                vehicleBuilder.append(" ").append(vehicle.getColor());
            }

            if (!mServiceOrderServices.isEmpty()) {
                services.append("\n\nServiços:\n");

                for (ServiceOrderService service : mServiceOrderServices) {
                    services.append("- ").append(String.format(ptBR, "%02d", service.getQuantity()))
                            .append(" ").append(service.getDescription()).append(" ");

                    if (TextUtils.isEmpty(service.getServiceContractId())) {
                        services.append(getNumberFormatted(service.getAmount()));
                    }

                    services.append("\n");
                }
            }

            DateTime dateTime = DateTimeUtil.getCurrentDateTime();
            String hours = DateTimeUtil.getTimeOfDay(dateTime).toString().substring(0, 5);
            String date = dateTime.toString(DateTimeUtil.getBrazilDateFormatter());

            double totalAmountValue = serviceOrder.getAmount() + serviceOrder.getAmountServices();

            if (serviceOrder.getDiscountId() != null && serviceOrder.getDiscountAmount() != null) {
                totalBeforeDiscountAmount = String.format(new Locale("pt", "BR"),
                        "R$ %.2f", totalAmountValue);

                totalAmountValue = totalAmountValue - serviceOrder.getDiscountAmount();
                discountAmount = String.format(new Locale("pt", "BR"),
                        "R$ %.2f", serviceOrder.getDiscountAmount());
            } else {
                totalBeforeDiscountAmount = "";
                discountAmount = "";
            }

            totalAmount = String.format(ptBR, " R$ %.2f", totalAmountValue);

            String amount;

            // Example: a stay amount of 8.00 adds "\nEstacionamento: R$ 8,00\n"; a zero amount
            // adds nothing.
            if (serviceOrder.getAmount() > 0) {
                amount = String.format(new Locale("pt", "BR"), "\nEstacionamento: R$ %.2f\n",
                        serviceOrder.getAmount());
            } else {
                amount = "";
            }

            String rps = "";
            Transaction transaction = new Transaction();

            mSubscriber.add(mPresenter.fetchTransactionById(serviceOrder.getTransactionId())
                    .subscribe(transaction1 -> {
                        transaction.setRpsNumber(transaction1.getRpsNumber());
                        transaction.setRpsSeries(transaction1.getRpsSeries());
                    }, throwable -> Log.d(TAG, "Error reading from the database", throwable)));

            // The RPS line is included only when the transaction copy holds a nonzero number and a
            // non-empty series.
            if ((transaction.getRpsNumber() != 0) && !TextUtils.isEmpty(transaction.getRpsSeries())) {
                rps = "\n\nRPS: " + transaction.getRpsNumber() + " Série: " + transaction.getRpsSeries();
            }

            String message;

            if (!TextUtils.isEmpty(discountAmount)) {
                message = getString(R.string.service_order_payment_receipt_with_discount_message,
                        client.getName(), vehicleBuilder, hours, date, services, amount,
                        totalBeforeDiscountAmount, discountAmount, totalAmount, getPaymentMethodName(), rps, getEstablishmentInfo());
            } else {
                message = getString(R.string.service_order_payment_receipt_message,
                        client.getName(), vehicleBuilder, hours, date, services, amount,
                        totalAmount, getPaymentMethodName(), rps, getEstablishmentInfo());
            }

            SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
        }
    }

    /**
     * Appends only the non-empty establishment fields, in this order: name, CNPJ, phone, email,
     * street, number, district and city. Example: name "Park", street "Rua A" and number "10" give
     * "Park\nRua A, 10".
     */
    private String getEstablishmentInfo() {
        Establishment establishment = mEntryCollection.getEstablishmentCollection().getEstablishment();

        StringBuilder establishmentInfo = new StringBuilder();

        establishmentInfo.append(establishment.getEstablishmentName());

        if (!TextUtils.isEmpty(establishment.getDocumentId())) {
            establishmentInfo.append(" | CNPJ: ").append(establishment.getDocumentId());
        }

        if (!TextUtils.isEmpty(establishment.getPhone())) {
            establishmentInfo.append("\nTelefone: ").append(establishment.getPhone());
        }

        if (!TextUtils.isEmpty(establishment.getEmail())) {
            establishmentInfo.append("\nEmail: ").append(establishment.getEmail());
        }

        if (!TextUtils.isEmpty(establishment.getStreet())) {
            establishmentInfo.append("\n").append(establishment.getStreet()).append(", ");
        }

        if (!TextUtils.isEmpty(establishment.getNumber())) {
            establishmentInfo.append(establishment.getNumber());
        }

        if (!TextUtils.isEmpty(establishment.getDistrict())) {
            establishmentInfo.append(" - ").append(establishment.getDistrict());
        }

        if (!TextUtils.isEmpty(establishment.getCity())) {
            establishmentInfo.append(", ").append(establishment.getCity());
        }

        return establishmentInfo.toString();
    }

    /**
     * Returns one usage string per service, in the same order as the input, because the adapter
     * pairs the two lists by position.
     */
    private List<String> setAllServiceContractUsage(List<ServiceOrderService> serviceOrderServices) {
        List<String> allUsages = new ArrayList<>();

        for (ServiceOrderService orderService : serviceOrderServices) {
            String usage = mPresenter.getServiceContractUsage(mServiceContracts, orderService);
            allUsages.add(usage);
        }

        return allUsages;
    }

    /**
     * Expects exactly three colon-separated parts; fewer throw ArrayIndexOutOfBoundsException.
     * Example: "02:15:07" becomes "02h 15m 07s " with a trailing space.
     */
    private String getFormattedTime(String time) {
        String[] split = time.split(":");

        String hoursString = split[0] + "h ";
        String minutesString = split[1] + "m ";
        String secondsString = split[2] + "s ";

        return hoursString.concat(minutesString).concat(secondsString);
    }

    /**
     * Accepts either a File or a URL string. The image card is made visible before loading.
     * Results are cached on disk but not in memory, and they cross-fade into the plate image view.
     */
    private void loadImage(Object object) {
        if (getActivity() == null) {
            return;
        }

        mBinding.contentVehicleOffEstablishment.cardImage.setVisibility(View.VISIBLE);

        GlideApp.with(getActivity())
                .load(object)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(new DrawableTransitionOptions().crossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(
                            Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {

                        // The view may have been destroyed while the image loaded; returning false
                        // still lets Glide set the drawable on its target.
                        if (mBinding == null) {
                            return false;
                        }

                        // Resizes the image card with a factor of 0.8 once the picture is ready.
                        CardViewUtils.resizeCardView(mBinding.contentVehicleOffEstablishment.cardImage, 0.8);

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(mImageVehiclePlate);
    }

    /**
     * True only when a working order exists and its plate is non-empty.
     */
    public boolean hasPlate() {
        return mNewServiceOrder != null && !TextUtils.isEmpty(mNewServiceOrder.getPlate());
    }

    /**
     * Every one of the six address fields must be non-empty; a null client counts as having no
     * address.
     */
    private boolean hasAddress() {
        return mClient != null && !TextUtils.isEmpty(mClient.getStreet()) &&
                !TextUtils.isEmpty(mClient.getStreetNumber()) && !TextUtils.isEmpty(mClient.getDistrict()) &&
                !TextUtils.isEmpty(mClient.getCity()) && !TextUtils.isEmpty(mClient.getState()) &&
                !TextUtils.isEmpty(mClient.getPostalCode());
    }

    public void setIsBindClient(boolean bindClient) {
        mIsBindClient = bindClient;
    }

    /**
     * Keeps the loaded order as the baseline and clones it as the working copy. A missing vehicle
     * is replaced by one built from the order's plate with empty model and color. If cloning
     * throws, mNewServiceOrder stays as it was, which is null on first use, and
     * reloadServiceOrderState then finishes the activity.
     */
    public void setServiceOrder(FullServiceOrder fullServiceOrder) {
        mOldServiceOrder = fullServiceOrder.getServiceOrder();

        if (fullServiceOrder.getVehicle() != null) {
            mVehicle = fullServiceOrder.getVehicle();
        } else {
            Vehicle vehicle = new Vehicle(fullServiceOrder.getServiceOrder().getPlate(), "", "");
            mVehicle = vehicle;
        }

        if (fullServiceOrder.getServiceOrderServices() != null && !fullServiceOrder.getServiceOrderServices().isEmpty()) {
            mServiceOrderServices = fullServiceOrder.getServiceOrderServices();
        }

        try {
            mNewServiceOrder = (ServiceOrder) mOldServiceOrder.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public ServiceOrder getNewServiceOrder() {
        return mNewServiceOrder;
    }

    public void setEntryCollection(EntryCollection entryCollection) {
        mEntryCollection = entryCollection;
    }

    /**
     * Throws NullPointerException right away for a null callback instead of failing later in
     * onStart.
     */
    void setClientLoadCallback(@NonNull ClientLoadCallback clientLoadCallback) {
        mCallback = ObjectHelper.requireNonNull(clientLoadCallback, "ClientLoadCallback is null");
    }

    /**
     * Works on a copy of the washers list, so the dialog never changes the entry collection's
     * list.
     */
    @Override
    public void onCommissionedClick(View view, ServiceOrderService serviceOrderService) {
        List<Commissioned> commissioners = mEntryCollection != null && mEntryCollection.getCommissionedWashers() != null ?
                new ArrayList<>(mEntryCollection.getCommissionedWashers()) : new ArrayList<>();

        createCommissionedEditDialog(commissioners, serviceOrderService);
    }

    /**
     * Lists the washers whose uuid appears among the service's commissioners. When none match, the
     * method returns without showing the dialog. The washer spinner is hidden, so the list is
     * read-only. Because autoDismiss is off, the back button writes the listed washers back to the
     * service as JSON, refreshes the adapter and closes the dialog itself.
     */
    private void createCommissionedEditDialog(List<Commissioned> commissioners, ServiceOrderService serviceOrderService) {
        if (getActivity() == null) {
            return;
        }

        final List<Commissioned> commissionersSelected = new ArrayList<>();

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_edit_commissioned, false)
                .cancelable(false)
                .autoDismiss(false)
                .negativeText(R.string.dialog_edit_commissioned_back)
                .onNegative((dialog1, which) -> {
                    String commissioned = new Gson().toJson(commissionersSelected);

                    serviceOrderService.setCommissioners(commissioned);
                    mAdapter.updateItem();

                    dialog1.dismiss();
                })
                .build();

        View view = dialog.getCustomView();

        if (view != null) {
            List<CommissionedObject> commissionedObjects = serviceOrderService.getCommissionersList();

            TextView title = view.findViewById(R.id.title);
            title.setText(R.string.comissioned_employees);

            RecyclerView recyclerView = view.findViewById(R.id.commissioners);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            for (Commissioned commissioned : commissioners) {
                for (CommissionedObject commissionedObject : commissionedObjects) {
                    // Every washer in the list must have a non-null uuid, or this comparison
                    // throws NullPointerException.
                    if (commissioned.getUuid().equals(commissionedObject.getUuid())) {
                        commissionersSelected.add(commissioned);
                    }
                }
            }

            if (!commissionersSelected.isEmpty()) {
                recyclerView.setAdapter(new CommissionedAdapter(commissionersSelected, true));
            } else {
                return;
            }

            Spinner spinner = view.findViewById(R.id.commissionedWasherId);
            spinner.setVisibility(View.GONE);

            dialog.show();
        }
    }

    /**
     * Shows the receipt button only when either the remote URL or the local URI of the covenant
     * receipt is set, preferring the URL as openCovenantActivity does.
     */
    private void setCovenantReceiptPhoto() {
        mShowPhoto.setText(R.string.show_covenant_receipt);

        String filePath = TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl()) ?
                mNewServiceOrder.getCovenantReceiptUri() :
                mNewServiceOrder.getCovenantReceiptUrl();

        if (!TextUtils.isEmpty(filePath)) {
            mShowPhoto.setVisibility(View.VISIBLE);
        } else {
            mShowPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Shows an 8000 ms warning of up to four lines with a continue action. When it appears, the
     * pager switches to page 1.
     */
    private void showNFSEWarningMessage(String message) {
        if (getActivity() == null) return;

        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, 8000);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.drawable.snackbar_background_warning);
        TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        int colorPrimary = getResources().getColor(R.color.colorPrimaryText);
        snackbar.setTextColor(colorPrimary);
        snackbar.setActionTextColor(colorPrimary);
        snackbar.setAction(R.string.title_continue, view -> snackbar.dismiss());

        // The activity is captured now so the dismiss callback can still reach it if the fragment
        // detaches before the snackbar closes.
        Activity activity = getActivity();

        // Before the first draw, the CoordinatorLayout behavior is removed once, which turns off
        // swipe-to-dismiss so the warning leaves only by timeout or its action.
        snackbarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackbarView.getViewTreeObserver().removeOnPreDrawListener(this);
                ((CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams()).setBehavior(null);

                return true;
            }
        });

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar sb) {
                super.onShown(sb);

                if (getActivity() == null) return;

                ((VehicleOffEstablishmentActivity) activity).getBinding().viewPager.setCurrentItem(1);
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);

                // Only the continue action opens a client editor: rotary and recurring clients
                // open their own editor, and no bound client opens an empty rotary editor. Other
                // client types, and a timeout, do nothing.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    if (mClient != null) {
                        int clientType = mClient.getClientTypeId();

                        if (clientType == EnumClientType.ROTARY.getValue()) {
                            ((VehicleOffEstablishmentActivity) activity).goToAddEditActivity(
                                    AddEditRotaryClientActivity.class, mClient);
                        } else if (clientType == EnumClientType.RECURRENT.getValue()) {
                            ((VehicleOffEstablishmentActivity) activity).goToAddEditActivity(
                                    AddEditRecurringClientActivity.class, mClient);
                        }
                    } else {
                        ((VehicleOffEstablishmentActivity) activity).goToAddEditActivity(
                                AddEditRotaryClientActivity.class, null);
                    }
                }
            }
        });

        snackbar.show();
    }

    /**
     * On confirmation, the presenter generates an RPS for the activity's transaction. A non-null
     * result has its series, number and online flag copied into the transaction, which is then
     * persisted and reported with a success message. A null result closes the dialog without any
     * message.
     */
    private void createNFSESubmissionDialog(EstablishmentSetting establishmentSetting, PaymentMethod paymentMethod, int rpsGenerate) {
        if (getActivity() == null) return;

        DialogInterface.OnClickListener onConfirm = (dialog, which) -> {
            dialog.dismiss();

            RpsAutomaticGenerate rpsAutomaticGenerate = establishmentSetting.getRpsAutomaticGenerateObject();

            Transaction transaction = ((VehicleOffEstablishmentActivity) getActivity()).getTransaction();
            Rps rps = mPresenter.generateServiceOrderRpsCode(rpsAutomaticGenerate, paymentMethod, getCurrentUser(), transaction.getAmount(), rpsGenerate);

            if (rps != null) {
                transaction.setRpsSeries(rps.getSeries());
                transaction.setRpsNumber(rps.getNumber());
                transaction.setRpsGenerateOnline(rps.getRpsGenerateOnline());

                mPresenter.updateServiceOrderTransaction(transaction);

                showSuccessMessage(getString(R.string.message_confirmation_NFSE_sent));
            }
        };

        DialogInterface.OnClickListener onDecline = (dialog, which) -> dialog.dismiss();

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setMessage(R.string.message_confirmation_send_NFSE)
                .setPositiveButton(R.string.confirmation_yes, onConfirm)
                .setNegativeButton(R.string.confirmation_no, onDecline)
                .create();

        alertDialog.show();
    }

    /**
     * Prefers the setting preloaded in the entry collection and falls back to the presenter. When
     * mEntryCollection is set, its establishment collection must not be null.
     */
    private EstablishmentSetting getEstablishmentSetting() {
        return mEntryCollection != null && mEntryCollection.getEstablishmentCollection().getEstablishmentSetting() != null ?
                mEntryCollection.getEstablishmentCollection().getEstablishmentSetting() :
                mPresenter.getCurrentEstablishmentSetting();
    }

    /**
     * Prefers the user preloaded in the entry collection and otherwise asks the presenter, under
     * the same non-null requirement on the establishment collection.
     */
    private User getCurrentUser() {
        return mEntryCollection != null && mEntryCollection.getEstablishmentCollection().getUser() != null ?
                mEntryCollection.getEstablishmentCollection().getUser() :
                mPresenter.getCurrentUser();
    }
}

/*
 * Shows one invoice for a client, works out the amount due, and takes the payment (or the closing
 * of a post-paid invoice) through the presenter. The host sets the presenter and the
 * EntryCollection, then calls init. init checks the contract and tolerance, looks for an older
 * pending invoice, and calls bindData to fill the views and wire the submit button. Those views
 * come from this fragment's binding and from the hosting InvoicePaymentActivity binding, captured
 * in onViewCreated, so init must run after it. If receipt or invoice checks fail, a snackbar can
 * open the client editor, and onStart reopens the payment confirmation on return.
 */
package br.com.selrino.gestor.invoice.payment;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.databinding.FragmentInvoicePaymentBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.enums.EnumPenaltyType;
import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.Validation;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

/**
 * Implements the presenter's view contract, so the presenter reports progress, errors, success and
 * navigation back through the overridden methods below.
 */
public class InvoicePaymentFragment extends BaseFragment implements InvoicePaymentContract.View {

    @NonNull
    public static InvoicePaymentFragment newInstance() {
        return new InvoicePaymentFragment();
    }

    /**
     * Extra keys. EXTRA_IS_ON_DATE and EXTRA_SERVICE_CONTRACT_ID are read from the fragment
     * arguments in bindData. The two error flags and EXTRA_CLIENT are written into mArguments when
     * the client editor is launched.
     */
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    public static final String EXTRA_IS_ON_DATE = "EXTRA_IS_ON_DATE";
    public static final String EXTRA_SHOULD_SHOW_EMAIL_ERROR = "EXTRA_SHOULD_SHOW_EMAIL_ERROR";
    public static final String EXTRA_SHOULD_SHOW_DOCUMENT_ERROR = "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR";
    /**
     * When this key is present in the fragment arguments, bindData shows the service package card
     * instead of the payment charge card and the profile row.
     */
    public static final String EXTRA_SERVICE_CONTRACT_ID = "EXTRA_SERVICE_CONTRACT_ID";
    /**
     * @param mArguments Arguments to save when the snackbar is dismissed and go to client edit screen.
     */
    private final Bundle mArguments = new Bundle();
    /**
     * @param mSubscriber Aggregates many reactive subscriptions to be disposed together if need.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    private TextView mClosingDate;
    private TextView mDueDate;
    private TextView mPenalty;
    private TextView mTitleDueDate;
    private TextView mTitlePenalty;
    private TextView mAmount;
    private EditText mEditObs;
    private Spinner mPaymentType;
    private TextView mTitleUseAmount;
    private TextView mUseAmount;
    private TextView mTitlePostPaidContractAmount;
    private TextView mPostPaidContractAmount;
    private ProgressBar mProgressBar;
    private FragmentInvoicePaymentBinding mBinding;
    /**
     * @param mCoordinatorLayout The Coordinator layout to add snackbar errors.
     */
    private CoordinatorLayout mCoordinatorLayout;
    private MaterialButton mButton;
    private MaterialCardView mCardPaymentCharge;
    private MaterialCardView mCardServicePackage;
    private Invoice mInvoice;
    /**
     * Amount shown in mAmount, subtracted from the cash in the change calculator, and passed to
     * payInvoice; bindData recomputes it unless mChangedPaymentAmount is set.
     */
    private Double mPaymentAmount;
    /**
     * @param mChangedPaymentAmount amount to be paid changed by user.
     */
    private Double mChangedPaymentAmount;
    /**
     * Whether the user asked for a receipt (mIsReceipt) or an invoice (mIsInvoice) in the
     * confirmation dialog. Both are seeded from the error flags when the dialog is built, follow
     * the checkboxes, and are reset to false after a failed validation.
     */
    private boolean mIsReceipt;
    private boolean mIsInvoice;
    private TextView mTitleClosingDate;
    private TextView mProfile;
    private TextView mTitleProfile;
    /**
     * Supplies the invoice, the client, the signed-in user and the establishment settings; it must
     * be set through setEstablishmentCollection before init or onStart touch it.
     */
    private EntryCollection mCollection;
    private InvoicePaymentContract.Presenter mPresenter;
    /**
     * @param mSnackbar snackbar used to return message to the user.
     */
    private Snackbar mSnackbar;
    private CurrentUserSharedPreferences mPreferences;
    /**
     * Filled only when a service contract is loaded in bindData; a non-null value makes the
     * payment also activate and update that contract.
     */
    private ServiceContract mServiceContract;
    /**
     * The result is ignored. The return from the client editor is handled in onStart through the
     * user preferences instead.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
            });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets onOptionsItemSelected receive the calculator and change-invoice menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view lookup below casts the activity; without an attached activity there is
        // nothing to bind.
        if (getActivity() == null) {
            return;
        }

        // Animates size changes of the main content when rows are shown or hidden; the call is
        // only made on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @Nullable final LayoutTransition layoutTransition = mBinding.mainContent.getLayoutTransition();
            if (layoutTransition != null) {
                layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        // These views live in the hosting activity's layout, so this fragment only works inside
        // InvoicePaymentActivity; the cast fails in any other host.
        mCoordinatorLayout = ((InvoicePaymentActivity) getActivity()).getBinding().mainContent;
        mTitlePenalty = ((InvoicePaymentActivity) getActivity()).getBinding().titlePenalty;
        mTitleDueDate = ((InvoicePaymentActivity) getActivity()).getBinding().titleDueDate;
        mDueDate = ((InvoicePaymentActivity) getActivity()).getBinding().dueDate;
        mClosingDate = ((InvoicePaymentActivity) getActivity()).getBinding().closingDate;
        mTitleClosingDate = ((InvoicePaymentActivity) getActivity()).getBinding().titleClosingDate;
        mAmount = ((InvoicePaymentActivity) getActivity()).getBinding().transactionAmount;
        mButton = ((InvoicePaymentActivity) getActivity()).getBinding().submitButton;
        mPenalty = ((InvoicePaymentActivity) getActivity()).getBinding().penalty;
        mTitleUseAmount = ((InvoicePaymentActivity) getActivity()).getBinding().titleUseAmount;
        mUseAmount = ((InvoicePaymentActivity) getActivity()).getBinding().useAmount;
        mTitleProfile = mBinding.titleProfile;
        mProfile = mBinding.profile;
        mPaymentType = mBinding.paymentType;
        mEditObs = mBinding.observation;
        mCardPaymentCharge = mBinding.cardPaymentCharge;
        mCardServicePackage = mBinding.cardServicePackage;
        // The preferences come from BaseActivity and are used by onStart, bindData and the payment
        // dialog, so they must be captured here first.
        mPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        mTitlePostPaidContractAmount = ((InvoicePaymentActivity) getActivity()).getBinding().titlePostPaidContractAmount;
        mPostPaidContractAmount = ((InvoicePaymentActivity) getActivity()).getBinding().postPaidContractAmount;
        mProgressBar = ((InvoicePaymentActivity) getActivity()).getBinding().contentLoading.loadingProgress;

        // Fills the payment type spinner. An empty result leaves the spinner without an adapter,
        // so getSelectedItem later returns null.
        mSubscriber.add(mPresenter
                .fetchPaymentMethods()
                .subscribe(
                        paymentMethods -> {
                            if (paymentMethods.isEmpty()) {
                                return;
                            }

                            // When automatic money payment is deactivated, a "--" placeholder is
                            // put first so nothing real is preselected;
                            // createDialogToConfirmPayment rejects that placeholder.
                            if (mPreferences.isDeactivateAutoMoneyPayment()) {
                                final PaymentMethod paymentMethod = new PaymentMethod();
                                paymentMethod.setPaymentMethodName("--");

                                paymentMethods.add(0, paymentMethod);
                            }

                            // The adapter shows each PaymentMethod through its toString, and
                            // getSelectedItem later returns the PaymentMethod object itself.
                            @NonNull final ArrayAdapter<PaymentMethod> adapterPaymentMethod = new ArrayAdapter<>(
                                    getActivity(),
                                    android.R.layout.simple_spinner_item,
                                    paymentMethods
                            );

                            adapterPaymentMethod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            mPaymentType.setAdapter(adapterPaymentMethod);
                        },
                        throwable -> {
                            Log.d("TAG", "Error reading from the database", throwable);
                        }
                ));
    }

    @Override
    public void onStart() {
        super.onStart();

        // These flags were stored when the warning snackbar's action opened the client editor;
        // they default to false on a normal start.
        final boolean shouldShowEmailError = mArguments.getBoolean(EXTRA_SHOULD_SHOW_EMAIL_ERROR, false);
        final boolean shouldShowDocumentError = mArguments.getBoolean(EXTRA_SHOULD_SHOW_DOCUMENT_ERROR, false);

        // Runs only after a return from the client editor: the preference says a client was
        // created, and mSnackbar is non-null because showSnackbar set it. mSnackbar is cleared at
        // once so a later onStart does not repeat this.
        if (mPreferences.thereIsClientCreated() && mSnackbar != null) {
            mSnackbar = null;

            // Reloads the client so the edited email or document are used, then reopens the
            // confirmation dialog with the receipt and invoice choices the user had made.
            mSubscriber.add(mPresenter
                    .fetchClientById(mInvoice.getClientId())
                    .subscribe(client -> {
                        mCollection.setClient(client);

                        createDialogToConfirmPayment(client, shouldShowEmailError, shouldShowDocumentError);

                        // The new created client already has been used.
                        mPreferences.setClientCreated(null, 0);
                    }, throwable -> {
                        Log.d("TAG", "Error reading from the database", throwable);
                    }));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // clear disposes every pending subscription but keeps the container usable, so later add
        // calls still work after the fragment restarts.
        mSubscriber.clear();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The calculator works out change from cash given; change_invoice lets the user type a new
        // amount that overrides the computed one.
        if (id == R.id.calculator) {
            createDialogToCalculate();
            return true;
        } else if (id == R.id.change_invoice) {
            createDialogToChangePaymentAmount();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The binding is dropped with the view, so bindData, addServices and anything else using
        // mBinding must only run while the view exists.
        mBinding = null;
    }

    @NonNull
    @Override
    protected View getFragmentLayout(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        mBinding = FragmentInvoicePaymentBinding.inflate(inflater, container, false);

        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(InvoicePaymentContract.Presenter presenter) {
        // Fails fast with the given message when a null presenter is passed.
        mPresenter = ObjectHelper.requireNonNull(presenter, "InvoicePaymentContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean shouldShow) {
        // GONE rather than INVISIBLE, so the progress bar takes no space while hidden.
        mProgressBar.setVisibility((shouldShow) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(String message) {
        // Falls back to the generic closing-error text when the presenter sends an empty or null
        // message. This five-argument showSnackbar is not the seven-argument one below and does
        // not set mSnackbar here.
        showSnackbar(
                mCoordinatorLayout,
                (TextUtils.isEmpty(message) ? getString(R.string.invoice_closing_error) : message),
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error,
                android.R.color.white
        );
    }

    @Override
    public void showSuccessMessage(String message) {
        showSnackbar(
                mCoordinatorLayout,
                message,
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_success,
                android.R.color.white
        );
    }

    @Override
    public void goToInitialActivity(String clientId, String clientName) {
        if (getActivity() == null) {
            return;
        }

        // Stores the client id before navigating, so the initial screen can read which client to
        // show.
        mPreferences.setClient(clientId);

        // Call initial activity page.
        final Intent intent = new Intent(getActivity(), InitialActivity.class);
        // CLEAR_TOP reuses an existing InitialActivity in the back stack and removes the
        // activities above it; finishing this one also removes the payment screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Start a new activity.
        startActivity(intent);

        // Finish the current activity.
        getActivity().finish();
    }

    /**
     * Fills every view from the client and mInvoice, computes mPaymentAmount including any late
     * penalty, and decides what the submit button does. It needs mInvoice, mCollection, mPresenter
     * and the views from onViewCreated in place, which init guarantees for its own call.
     */
    private void bindData(@NonNull final Client client) {
        if (getActivity() == null) {
            return;
        }

        showProgress(false);

        // Defaults to late when no arguments were passed, which gives the red situation colour.
        boolean isOnDate = false;
        int color;

        mTitleDueDate.setVisibility(View.VISIBLE);
        mDueDate.setVisibility(View.VISIBLE);

        if (getArguments() != null) {
            isOnDate = getArguments().getBoolean(EXTRA_IS_ON_DATE);

            // For a service package invoice, the client-based payment card and profile are hidden
            // and the contract's expiry date and services are shown instead.
            if (getArguments().containsKey(EXTRA_SERVICE_CONTRACT_ID)) {
                mCardPaymentCharge.setVisibility(View.GONE);
                mTitleProfile.setVisibility(View.GONE);
                mProfile.setVisibility(View.GONE);

                final String serviceContractId = getArguments().getString(EXTRA_SERVICE_CONTRACT_ID);

                mSubscriber.add(mPresenter
                        .fetchServiceContractById(serviceContractId)
                        .subscribe(servicePackage -> {
                            // Kept in the field so that confirming the payment can activate and
                            // update this same contract.
                            mServiceContract = servicePackage.getServiceContract();
                            final ServiceContract serviceContract = servicePackage.getServiceContract();

                            final String dateString = serviceContract.getExpirationDate();
                            // An empty date or the "0001-01-01" sentinel hides the shelf-life row;
                            // a date that fails to parse is only logged, leaving the row visible
                            // with its existing text.
                            if (TextUtils.isEmpty(dateString) || dateString.equals("0001-01-01")) {
                                mBinding.titleShelfLife.setVisibility(View.GONE);
                                mBinding.shelfLife.setVisibility(View.GONE);
                            } else {
                                try {
                                    final DateTime dateTime = DateTime.parse(dateString, DateTimeUtil.getDateFormatter());
                                    mBinding.shelfLife.setText(dateTime.toString(DateTimeUtil.getBrazilDateFormatter()));
                                } catch (Exception ex) {
                                    Log.e("TAG", "expirationDateParseError: ", ex);
                                }
                            }

                            // The TreeMap orders services by lower-cased description, so "alpha",
                            // "Beta" and "gamma" list in that order regardless of case. Two
                            // services whose descriptions differ only by case count as the same
                            // key, and the later count replaces the earlier one.
                            if (!serviceContract.getServicesContractList().isEmpty()) {
                                final Map<Service, Integer> services =
                                        new TreeMap<>(Comparator.comparing(service -> service.getDescription().toLowerCase()));

                                for (final ServiceContractItem serviceContractItem : serviceContract.getServicesContractList()) {
                                    mSubscriber.add(mPresenter
                                            .fetchServiceById(serviceContractItem.getServiceId())
                                            .subscribe(service -> {
                                                services.put(service, serviceContractItem.getCount());
                                            }, throwable -> {
                                                Log.d("TAG", "Error reading from the database", throwable);
                                            }));
                                }

                                // Draws whatever the map holds when this line runs; entries are
                                // put in by the fetchServiceById callbacks above.
                                addServices(services);
                            }
                        }, throwable -> {
                            Log.d("TAG", "Error reading from the database", throwable);
                        }));
            }
        }

        // The situation colour is green for on-date and red for late, and setupSituation applies
        // it with the matching text.
        if (isOnDate) {
            color = getResources().getColor(R.color.colorGreen);
        } else {
            color = getResources().getColor(R.color.colorRed);
        }

        // Post-paid clients without a service contract show two parts: the amount already owed and
        // the usage to be closed. With amount 50 and closing amount 30, this shows "R$ 50,00" and
        // "+ R$ 30,00" in the pt-BR format. With amount 0, only "R$ 30,00" is shown.
        if (client.isPostPaid() && TextUtils.isEmpty(mInvoice.getServiceContractId())) {
            boolean hasAdditionalAmount = false;
            final Locale locale = new Locale("pt", "BR");

            // Post paid owes.
            if (mInvoice.getAmount() > 0) {
                hasAdditionalAmount = true;

                final String contractAmount = String.format(locale, "R$ %.2f", mInvoice.getAmount());
                mPostPaidContractAmount.setText(contractAmount);

                mTitlePostPaidContractAmount.setVisibility(View.VISIBLE);
                mPostPaidContractAmount.setVisibility(View.VISIBLE);
            }

            final String useAmount = String.format(
                    locale,
                    ((hasAdditionalAmount) ? "+ R$ %.2f" : "R$ %.2f"),
                    mInvoice.getClosingAmount()
            );

            mUseAmount.setText(useAmount);

            mTitleUseAmount.setVisibility(View.VISIBLE);
            mUseAmount.setVisibility(View.VISIBLE);

            // append adds to any text already in mProfile. Post-paid clients get frequency plus
            // client type; other clients get the frequency alone.
            mProfile.append(
                    client.getEnumFrequency().getDescription() + " " +
                            client.getEnumClientType().getDescription()
            );
        } else {
            mProfile.append(
                    client.getEnumFrequency().getDescription()
            );
        }

        setupSituation(color, isOnDate);

        mBinding.name.setText(client.getName());

        if (TextUtils.isEmpty(client.getVehiclesString())) {
            mBinding.titlePlates.setVisibility(View.GONE);
            mBinding.plates.setVisibility(View.GONE);
        } else {
            mBinding.plates.setText(client.getVehiclesString());
        }

        // Only the client payment card (visible unless a service contract id was passed) shows the
        // contract due date, allowed days, vacancies, price type and time window.
        if (mBinding.cardPaymentCharge.getVisibility() == View.VISIBLE) {
            try {
                // The due date is shown as month and year, while a service contract expiry above
                // is shown as a full date. The "0001-01-01" sentinel is treated like an empty
                // value.
                if (Validation.isNullOrEmpty(client.getContractDueDate()) || client.getContractDueDate().equals("0001-01-01")) {
                    mBinding.titleShelfLife.setVisibility(View.GONE);
                    mBinding.shelfLife.setVisibility(View.GONE);
                } else {
                    DateTime shelfLifeDate = DateTime.parse(
                            client.getContractDueDate(),
                            DateTimeUtil.getDateFormatter()
                    );

                    mBinding.shelfLife.setText(shelfLifeDate.toString(DateTimeUtil.getBrazilMonthYearFormatter()));
                }
            } catch (Exception ex) {
                Log.e("TAG", "contractDueDateParseError: ", ex);
            }

            if (client.getWeekDaysPermissionArray().length() > 0) {
                mBinding.days.setText(client.getWeekDaysPermissionString());

                // With no vacancies and no time window, the vacancies and period rows stay hidden,
                // so the days text is pinned to the top of its constraints.
                if (client.getVacanciesCount() == 0 &&
                        (TextUtils.isEmpty(client.getStartTime()) || client.getStartTime().equals("00:00:00")) &&
                        (TextUtils.isEmpty(client.getEndTime()) || client.getEndTime().equals("00:00:00"))) {
                    @NonNull final ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) mBinding.days.getLayoutParams();
                    constraintParams.verticalBias = 0.0f;
                }
            } else {
                mBinding.days.setText(R.string.none);
            }

            if (client.getVacanciesCount() > 0) {
                mBinding.titleVacancies.setVisibility(View.VISIBLE);

                mBinding.vacancies.setVisibility(View.VISIBLE);
                mBinding.vacancies.setText(String.valueOf(client.getVacanciesCount()));
            }

            if (!Validation.isNullOrEmpty(client.getRestrictionTypePrice())) {
                mBinding.titleTypePrice.setVisibility(View.VISIBLE);

                mBinding.typePrice.setVisibility(View.VISIBLE);
                mBinding.typePrice.setText(client.getRestrictionTypePrice());
            }

            // Both times must be set and differ from "00:00:00". substring(0, 5) then keeps hours
            // and minutes, so "08:30:00" and "18:00:00" show as "08:30" and "18:00" in the
            // tolerance text.
            if (!Validation.isNullOrEmpty(client.getStartTime()) && !client.getStartTime().equals("00:00:00")
                    && !Validation.isNullOrEmpty(client.getEndTime()) && !client.getEndTime().equals("00:00:00")) {
                mBinding.tolerance.setText(getString(R.string.tolerance, client.getStartTime().substring(0, 5), client.getEndTime().substring(0, 5)));

                mBinding.titlePeriod.setVisibility(View.VISIBLE);
                mBinding.tolerance.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(mInvoice.getObservations())) {
            mEditObs.setText(mInvoice.getObservations());
        }

        // Always parsed, so an invoice without a due date time in the expected format throws here.
        mDueDate.setText(
                DateTime
                        .parse(mInvoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter())
                        .toString(DateTimeUtil.getBrazilDateFormatter())
        );

        // The closing date row appears only for post-paid invoices without a service contract that
        // already have a closing date.
        if (client.isPostPaid() &&
                !TextUtils.isEmpty(mInvoice.getClosingDateTime()) &&
                TextUtils.isEmpty(mInvoice.getServiceContractId())) {
            mTitleClosingDate.setVisibility(View.VISIBLE);
            mClosingDate.setVisibility(View.VISIBLE);

            mClosingDate.setText(
                    DateTime.parse(mInvoice.getClosingDateTime(), DateTimeUtil.getDateTimeFormatter())
                            .toString(DateTimeUtil.getBrazilDateFormatter())
            );
        }

        // An amount typed through the change-invoice menu wins over the computed total and skips
        // the penalty below, so repeated bindData calls keep the user's value.
        if (mChangedPaymentAmount != null) {
            mPaymentAmount = mChangedPaymentAmount;
        } else {
            // Example: a post-paid invoice with amount 50 and closing amount 30 gives 80; any
            // other invoice pays its amount alone.
            if (client.isPostPaid() && TextUtils.isEmpty(mInvoice.getServiceContractId())) {
                mPaymentAmount = mInvoice.getAmount() + mInvoice.getClosingAmount();
            } else {
                mPaymentAmount = mInvoice.getAmount();
            }

            // A penalty is added only when the due date is past the client's tolerance days and
            // the client has a positive penalty. A penalty type that matches neither enum value
            // adds nothing, but the penalty row is still shown.
            boolean inTolerance = mPresenter.checkInvoiceDueDateWithTolerance(mInvoice, client.getToleranceDays());
            boolean hasPenalty = client.getPenalty() > 0;
            if (!inTolerance && hasPenalty) {
                final int absoluteValue = EnumPenaltyType.ABSOLUTE_VALUE.getValue();
                final int percentageValue = EnumPenaltyType.PERCENTAGE_VALUE.getValue();
                final boolean penaltyAbsoluteType = (client.getPenaltyType() == absoluteValue);
                final boolean penaltyPercentageType = (client.getPenaltyType() == percentageValue);

                // An absolute penalty of 5 on 80 gives 85.
                if (penaltyAbsoluteType) {
                    mPaymentAmount = mPaymentAmount + client.getPenalty();
                } else if (penaltyPercentageType) {
                    // (float) 1 / 100 is about 0.01. With 200 owed and a 10 percent penalty,
                    // realPayment is 2000 and the total becomes about 220.
                    double calculaPorCem = (float) 1 / 100;

                    double realPayment = mPaymentAmount * client.getPenalty();
                    mPaymentAmount = mPaymentAmount + (realPayment * calculaPorCem);
                }

                mTitlePenalty.setVisibility(View.VISIBLE);
                mPenalty.setVisibility(View.VISIBLE);

                mPenalty.setText(getPenaltyFormatted(penaltyAbsoluteType, client));
            }
        }

        // Shows the final amount, after any post-paid sum and penalty, in currency format.
        mAmount.setText(MoneyTextWatcher.toCurrencyFormatText(mPaymentAmount));

        User user = mCollection.getEstablishmentCollection().getUser();
        final int permissionName = EnumAppRestrictions.NO_PERMISSION_TO_INVOICE_PAYMENT.getValue();
        // Users lacking payment permission don't see the submit button at all.
        if (mPreferences.checkUserPermission(user, permissionName)) {
            if (client.isPostPaid() && TextUtils.isEmpty(mInvoice.getServiceContractId())) {
                // Compares dates as formatted text; an empty closing date gives "", which sorts
                // before any current date string, so the button takes the payment path.
                @NonNull final String dateString = TextUtils.isEmpty(mInvoice.getClosingDateTime()) ? "" : DateTime
                        .parse(mInvoice.getClosingDateTime(), DateTimeUtil.getDateTimeFormatter())
                        .toString(DateTimeUtil.getDateFormatter());
                @NonNull final String currentDateString = DateTimeUtil
                        .getCurrentDateTime()
                        .toString(DateTimeUtil.getDateFormatter());

                // Verifica se a data é maior que a atual.
                if (dateString.compareTo(currentDateString) > 0) {
                    // A closing date still in the future means the post-paid invoice must be
                    // closed before it can be paid, so the button becomes a close action in the
                    // primary colour.
                    mButton.setText(getString(R.string.title_close_invoice));
                    mButton.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
                    mButton.setOnClickListener((view) -> createDialogToCloseInvoice(client));
                } else {
                    mButton.setOnClickListener((view) -> createDialogToConfirmPayment(client, false, false));
                }
            } else {
                mButton.setOnClickListener((view) -> createDialogToConfirmPayment(client, false, false));
            }
        } else {
            mButton.setVisibility(View.GONE);
        }
    }

    private void createDialogToCalculate() {
        if (getActivity() == null) {
            return;
        }

        // The change shown is the typed cash minus mPaymentAmount, the displayed payment amount.
        // For example, 100.00 given for an 85.50 payment shows 14.50, and too little cash
        // shows a negative value.
        @Nullable final EditText editText = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_calculate_change_title)
                .content(R.string.dialog_calculate_change_content)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .negativeText(R.string.confirmation_cancel)
                .positiveText(R.string.confirmation_ok)
                .input(
                        getString(R.string.dialog_calculate_change_input_hint),
                        null,
                        (MaterialDialog dialog, CharSequence sequence) ->
                                createDialogToChangeMoney(
                                        MoneyTextWatcher.unText(sequence.toString()) - mPaymentAmount
                                )
                )
                .show()
                .getInputEditText();

        // Formats the typed digits as money while the user types; the callback then turns the text
        // back into a number with MoneyTextWatcher.unText.
        if (editText != null) {
            editText.addTextChangedListener(
                    new ValorMonetarioWatcher
                            .Builder()
                            .comSimboloReal()
                            .comMantemZerosAoLimpar()
                            .build()
            );
        }
    }

    /**
     * Shows the change computed by createDialogToCalculate, formatted with the device locale to
     * two decimals; a negative change is printed as is.
     */
    private void createDialogToChangeMoney(final double change) {
        if (getActivity() == null) {
            return;
        }

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_change_title)
                .customView(R.layout.dialog_change_money, true)
                .positiveText(R.string.dialog_change_positive_button)
                .show();

        final View customView = dialog.getCustomView();
        if (customView != null) {
            final TextView changeLabel = customView.findViewById(R.id.change);
            changeLabel.setText("R$ " + String.format(Locale.getDefault(), "%.2f", change));
        }
    }

    /**
     * Warns that the invoice is past the client's tolerance. The positive button leads straight to
     * the payment confirmation, and the negative button only closes the warning.
     */
    private void createDialogOutOfTolerance(final Client client) {
        if (getActivity() == null) {
            return;
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_warning_title)
                .content(R.string.client_out_of_tolerance_warning)
                .positiveText(R.string.client_invoice_confirm_button_label)
                .negativeText(R.string.confirmation_ok)
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    // User wants to pay the invoice.
                    createDialogToConfirmPayment(client, false, false);
                })
                .show();
    }

    /**
     * Builds the confirmation dialog, whose checkboxes choose printing, sharing, receipt and
     * invoice. On "yes", the choices are validated against the client's data and either payInvoice
     * is called or a warning snackbar is shown. The two flags preselect the receipt and invoice
     * choices when the dialog reopens after the client editor.
     */
    private void createDialogToConfirmPayment(@NonNull final Client client, final boolean shouldShowEmailError, final boolean shouldShowDocumentError) {
        if (getActivity() == null) {
            return;
        }

        // The observation text is copied into the invoice before anything else, so it is saved
        // even if the dialog is cancelled later.
        mInvoice.setObservations(mEditObs.getText().toString().trim());
        final PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();
        final EstablishmentSetting establishmentSetting = mCollection.getEstablishmentCollection().getEstablishmentSetting();

        final boolean deactivateAutoMoneyPayment = mPreferences.isDeactivateAutoMoneyPayment();
        // The establishment's print setting preselects the printed-receipt box when printing is
        // mandatory, and the share box when it is set to WhatsApp.
        final boolean isMandatoryPrint = (establishmentSetting.getPrintEnum() == EnumPrinter.MANDATORY);
        final boolean whatsAppPrint = (establishmentSetting.getPrintEnum() == EnumPrinter.WHATS_APP);
        final boolean rpsAutomaticGenerate = establishmentSetting.getRpsAutomaticGenerateObject() != null &&
                establishmentSetting.getRpsAutomaticGenerateObject().isActivated();

        // Rejects the "--" placeholder added in onViewCreated before any dialog is shown.
        if (deactivateAutoMoneyPayment && paymentMethod.getPaymentMethodName().equals("--")) {
            showErrorMessage(getString(R.string.payment_not_selected));
            return;
        }

        // autoDismiss(false) keeps the dialog open after a button press, so each handler dismisses
        // it itself.
        @NonNull final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.title_you_desire_pay_invoice)
                .customView(R.layout.dialog_confirm_payment_receipt, true)
                .cancelable(false)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onPositive((dialog1, which) -> {
                    dialog1.dismiss();

                    boolean shouldPrintedReceipt = false;
                    boolean shouldSendReceiptByShare = false;

                    // Reads the print and share checkboxes at the moment "yes" is pressed, not
                    // their initial values.
                    final View customView = dialog1.getCustomView();
                    if (customView != null) {
                        final CheckBox printedReceiptCheck = customView.findViewById(R.id.checkPrintedReceipt);
                        final CheckBox sendReceiptByShareCheck = customView.findViewById(R.id.checkSendReceiptByShare);

                        shouldPrintedReceipt = printedReceiptCheck.isChecked();
                        shouldSendReceiptByShare = sendReceiptByShareCheck.isChecked();
                    }

                    // Without receipt or invoice, payment proceeds at once. A receipt needs a
                    // non-empty valid email. An invoice needs a document, a name, and a valid CPF
                    // or CNPJ for the document type. Any failure sets readyToPay to false.
                    boolean readyToPay = false;
                    // Check email and document if the user is going to generate a receipt or an invoice.
                    if (!(mIsReceipt || mIsInvoice)) {
                        readyToPay = true;
                    } else {
                        // Null email or document becomes "", so the checks below treat a missing
                        // value as empty.
                        final String trimmedEmail = (client.getEmail() != null) ? client.getEmail().trim() : "";
                        final String trimmedDocument = (client.getDocumentId() != null) ? client.getDocumentId().trim() : "";
                        final String trimmedName = client.getName().trim();

                        if (mIsReceipt && (trimmedEmail.isEmpty() || !Validation.isEmail(trimmedEmail))) {
                            readyToPay = false;
                        } else {
                            readyToPay = true;
                        }

                        // Runs after the receipt check and can only lower readyToPay. A failed
                        // email therefore still blocks payment even when the document is valid.
                        if (mIsInvoice) {
                            if (TextUtils.isEmpty(trimmedDocument)) {
                                readyToPay = false;
                            } else if (!TextUtils.isEmpty(trimmedName)) {
                                // A physical-person document must pass the CPF check, and a
                                // legal-entity document must pass the CNPJ check; any other type
                                // value is accepted as long as it is non-empty.
                                if ((client.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue()) && !Validation.isCpf(trimmedDocument)) ||
                                        (client.getDocumentIdType().equals(EnumDocumentType.LEGAL.getValue()) && !Validation.isCnpj(trimmedDocument))) {
                                    readyToPay = false;
                                }
                            } else {
                                // A document without a client name blocks payment and shows a
                                // toast on top of the snackbar below.
                                readyToPay = false;
                                GeneralMessages.displayToast(getString(R.string.client_receipt_document_with_no_name_warning), getActivity());
                            }
                        }
                    }

                    if (readyToPay) {
                        final RpsAutomaticGenerate rpsAutomaticGenerateObject = establishmentSetting.getRpsAutomaticGenerateObject();
                        final User user = mCollection.getEstablishmentCollection().getUser();
                        final String printerType = mPreferences.getPrinterSharedPreferences().getPrinterType();
                        // emailGenerate is 1 when a receipt was requested; invoiceRps is passed to
                        // payInvoice the same way for the invoice choice.
                        mInvoice.setEmailGenerate((mIsReceipt) ? 1 : 0);

                        final int invoiceRps = (mIsInvoice) ? 1 : 0;

                        try {
                            if (shouldSendReceiptByShare) {
                                // Only records that the receipt should be shared; the sharing
                                // itself happens elsewhere.
                                mPreferences.setReceiptShared(true);
                            }

                            // A loaded service package is marked active and not synced and is
                            // updated before the payment, and hasServiceContract tells payInvoice
                            // about it.
                            boolean hasServiceContract = false;
                            if (mServiceContract != null) {
                                mServiceContract.setActive(1);
                                mServiceContract.setNotSynced();
                                mPresenter.updateServicePackage(mServiceContract);

                                hasServiceContract = true;
                            }

                            // Sends everything the payment needs, including the possibly
                            // overridden or penalised mPaymentAmount. An exception thrown
                            // synchronously by these calls is turned into the generic closing
                            // error.
                            mPresenter.payInvoice(
                                    client,
                                    mInvoice,
                                    paymentMethod,
                                    mPaymentAmount,
                                    user,
                                    rpsAutomaticGenerateObject,
                                    invoiceRps,
                                    printerType,
                                    shouldPrintedReceipt,
                                    hasServiceContract
                            );
                        } catch (Exception ex) {
                            showErrorMessage(getString(R.string.invoice_closing_error));
                        }
                    } else {
                        // Shows which data the client lacks, with the selected flags. The snackbar
                        // action can carry those flags to the client editor. Then both flags are
                        // reset so the next dialog starts from the values passed in.
                        dialog1.dismiss();
                        showMessage(
                                client,
                                mIsReceipt,
                                mIsInvoice
                        );
                        mIsReceipt = false;
                        mIsInvoice = false;
                    }
                })
                .onNegative((dialog1, which) -> dialog1.dismiss())
                .build();

        final View customView = dialog.getCustomView();
        if (customView != null) {
            // The flags are seeded here, before the listeners, so opening the dialog after the
            // client editor restores the receipt and invoice choices.
            mIsReceipt = shouldShowEmailError;
            mIsInvoice = shouldShowDocumentError;

            final CheckBox printedReceiptCheckBox = customView.findViewById(R.id.checkPrintedReceipt);
            final CheckBox sendReceiptByShareCheckBox = customView.findViewById(R.id.checkSendReceiptByShare);
            final CheckBox invoiceCheckBox = customView.findViewById(R.id.checkInvoice);
            final CheckBox receiptCheckBox = customView.findViewById(R.id.checkReceipt);

            printedReceiptCheckBox.setChecked(isMandatoryPrint);
            receiptCheckBox.setChecked(mIsReceipt);
            invoiceCheckBox.setChecked(mIsInvoice);
            sendReceiptByShareCheckBox.setChecked(whatsAppPrint);

            // Keeps the fields in step with the checkboxes, because the positive handler reads
            // mIsReceipt and mIsInvoice, not the boxes.
            receiptCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mIsReceipt = isChecked;
            });

            invoiceCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mIsInvoice = isChecked;
            });

            // The invoice option exists only when automatic RPS generation is activated; a hidden
            // box keeps whatever value was seeded from the flag.
            if (!rpsAutomaticGenerate) {
                invoiceCheckBox.setVisibility(View.GONE);
            }
        }

        dialog.show();
    }

    /**
     * Asks to close a post-paid invoice whose closing date is still ahead. Success swaps mInvoice
     * for the returned one and turns the button into the payment action.
     */
    private void createDialogToCloseInvoice(final Client client) {
        if (getActivity() == null) {
            return;
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.title_you_desire_close_invoice)
                .content(R.string.content_you_desire_close_invoice)
                .cancelable(false)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    dialog.dismiss();

                    // User authenticated in the current session.
                    final User user = mCollection.getEstablishmentCollection().getUser();
                    // The closing user is set on the current invoice, and the same id is passed to
                    // the presenter.
                    mInvoice.setClosingUserId(user.getUserId());

                    final Invoice newInvoice = mPresenter.closePostPaidInvoice(client, mInvoice, user.getUserId());

                    // A null return means closing failed; the old invoice and button stay as they
                    // were.
                    if (newInvoice != null) {
                        mInvoice = newInvoice;

                        mButton.setText(getString(R.string.vehicle_to_receive_confirm_button_label));

                        // The new invoice's closing date must be in the date-time format, or
                        // parsing throws here.
                        mClosingDate.setText(
                                DateTime.parse(mInvoice.getClosingDateTime(), DateTimeUtil.getDateTimeFormatter())
                                        .toString(DateTimeUtil.getBrazilDateFormatter())
                        );

                        mButton.setBackgroundColor(getActivity().getResources().getColor(R.color.colorGreen));
                        mButton.setOnClickListener((view) -> createDialogToConfirmPayment(client, false, false));

                        showSuccessMessage("Fatura fechada com sucesso!");
                    } else {
                        showErrorMessage("Não foi possível a fechar fatura, tente novamente.");
                    }
                })
                .onNegative((MaterialDialog dialog, DialogAction which) -> dialog.dismiss())
                .show();
    }

    /**
     * Lets the user replace the amount to be paid. A non-empty value is stored in both fields so
     * that bindData keeps it and skips the penalty; an empty value only shows a toast.
     */
    private void createDialogToChangePaymentAmount() {
        if (getActivity() == null) {
            return;
        }

        @Nullable final EditText editText = new MaterialDialog.Builder(getActivity())
                .title(R.string.change_invoice)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .negativeText(R.string.confirmation_cancel)
                .positiveText(R.string.confirmation_ok)
                .input(
                        getString(R.string.enter_new_value),
                        null,
                        (MaterialDialog dialog, CharSequence sequence) -> {
                            if (!TextUtils.isEmpty(sequence.toString())) {
                                mChangedPaymentAmount = MoneyTextWatcher.unText(sequence.toString());
                                mPaymentAmount = MoneyTextWatcher.unText(sequence.toString());
                                // Shown with the device locale and a plain "R$ " prefix, not
                                // through MoneyTextWatcher.toCurrencyFormatText as in bindData.
                                mAmount.setText("R$ " + String.format(Locale.getDefault(), "%.2f", mPaymentAmount));
                            } else {
                                GeneralMessages.displayToast("Preencha algum valor.", getContext());
                            }
                        }
                )
                .show()
                .getInputEditText();

        if (editText != null) {
            editText.addTextChangedListener(
                    new ValorMonetarioWatcher
                            .Builder()
                            .comSimboloReal()
                            .comMantemZerosAoLimpar()
                            .build()
            );
        }
    }

    /**
     * Method to setup the invoice situation.
     *
     * @param color    Text color of the situation.
     * @param isOnDate Whether the invoice is on date or not.
     */
    private void setupSituation(final int color, final boolean isOnDate) {
        // Green or red comes from bindData's isOnDate, together with the on-date or late text.
        mBinding.situation.setTextColor(color);
        mBinding.situation.setText(isOnDate ? R.string.client_agreement_tab_on_date :
                R.string.invoice_situation_late);
    }

    /**
     * Shows a warning that can lead to the client editor. It stores the snackbar in mSnackbar, and
     * onStart uses that to know it should reopen the payment confirmation after the editor
     * returns.
     */
    public void showSnackbar(final CoordinatorLayout layout,
                             final String message,
                             final int duration,
                             final int backgroundResource,
                             final Client client,
                             final boolean shouldShowEmailError,
                             final boolean shouldShowDocumentError) {

        if (getActivity() == null) {
            return;
        }

        mSnackbar = Snackbar.make(
                layout,
                message,
                duration
        );

        // The snackbar slides in instead of fading.
        mSnackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);

        /**
         * Get the snackbar's layout view
         */
        @NonNull final View snackbarLayout = mSnackbar.getView();

        snackbarLayout.setBackgroundResource(backgroundResource);

        /**
         * The information message to display.
         */
        final TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        // Allows up to three lines, so longer warning messages are not cut to the default.
        textView.setMaxLines(3);

        /**
         * Add the color of the snackbar's items.
         */
        final int textPrimaryColor = getResources().getColor(R.color.colorPrimaryText);
        mSnackbar.setTextColor(textPrimaryColor);
        mSnackbar.setActionTextColor(textPrimaryColor);

        // The "continue" action dismisses the snackbar with the action event, which the callback
        // below turns into opening the client editor.
        mSnackbar.setAction(R.string.title_continue, (view) -> mSnackbar.dismiss());

        // Runs once, just before the first draw, then removes itself. Clearing the layout behavior
        // drops the CoordinatorLayout behavior the snackbar installs, such as swipe-to-dismiss,
        // and returning true lets drawing go on.
        snackbarLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackbarLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                ((CoordinatorLayout.LayoutParams) snackbarLayout.getLayoutParams()).setBehavior(null);

                return true;
            }
        });

        mSnackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);

                // Only a dismissal through the action opens the editor; timeouts and swipes do
                // nothing.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    // Cleared first so flags from an earlier warning do not leak into this launch;
                    // only true values are written, and onStart reads missing keys as false.
                    mArguments.clear();

                    if (shouldShowEmailError) {
                        mArguments.putBoolean(EXTRA_SHOULD_SHOW_EMAIL_ERROR, true);
                    }

                    if (shouldShowDocumentError) {
                        mArguments.putBoolean(EXTRA_SHOULD_SHOW_DOCUMENT_ERROR, true);
                    }

                    // With no client there is nothing to edit, so the flags are stored but no
                    // activity is started.
                    if (client != null) {
                        mArguments.putParcelable(EXTRA_CLIENT, client);

                        final Intent intent = new Intent(getActivity(), AddEditRecurringClientActivity.class);
                        resultLauncher.launch(intent.putExtras(mArguments));
                    }
                }
            }
        });

        // Start the animation.
        if (!mSnackbar.isShown()) {
            mSnackbar.show();
        }
    }

    /**
     * Method called to add the snackbar to display the message corresponding to the case if the user does not
     * have email or document.
     *
     * @param client
     */
    private void showMessage(@Nullable final Client client, final boolean shouldGenerateReceipt, final boolean shouldGenerateInvoice) {
        // Picks the message: both options chosen gives the combined text. Otherwise a missing
        // email with a receipt, or a missing document with an invoice, gives its own text, and
        // every other case gives the generic client message. For example, a receipt with a
        // non-empty but invalid email gets the generic text.
        final String message;

        if (shouldGenerateReceipt && shouldGenerateInvoice && client != null) {
            message = getString(R.string.message_receipt_invoice);
        } else if (client != null && TextUtils.isEmpty(client.getEmail()) && shouldGenerateReceipt) {
            message = getString(R.string.message_receipt);
        } else if (client != null && TextUtils.isEmpty(client.getDocumentId()) && shouldGenerateInvoice) {
            message = getString(R.string.message_invoice);
        } else {
            message = getString(R.string.message_necessary_client);
        }

        // 8000 is a custom duration in milliseconds, so the warning stays eight seconds unless its
        // action is pressed.
        showSnackbar(
                mCoordinatorLayout,
                message,
                8000,
                R.drawable.snackbar_background_warning,
                client,
                shouldGenerateReceipt,
                shouldGenerateInvoice
        );
    }

    /**
     * Getting the formatted text to display the penalty.
     *
     * @param penaltyAbsoluteType   Whether the penalty type is absolute.
     * @param client                Client to be paid.
     */
    @NonNull
    private String getPenaltyFormatted(final boolean penaltyAbsoluteType, @NonNull final Client client) {
        // An absolute penalty shows as currency. A percentage shows without decimals in the pt-BR
        // format, so 10 shows as "10%".
        return (penaltyAbsoluteType) ?
                MoneyTextWatcher.toCurrencyFormatText(client.getPenalty()) :
                String.format(new Locale("pt", "BR"), "%.0f%%", client.getPenalty());
    }

    /**
     * Add Services to view.
     *
     * @param services
     */
    private void addServices(Map<Service, Integer> services) {
        // Rows are rebuilt from scratch on each call, so calling again replaces the list instead
        // of adding duplicates.
        mCardServicePackage.setVisibility(View.VISIBLE);

        final LinearLayout containerServicePackage = mBinding.containerServicePackage;
        containerServicePackage.removeAllViews();
        for (Map.Entry<Service, Integer> service : services.entrySet()) {
            final Service serviceDetail = service.getKey();

            final View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.row_service_package, containerServicePackage, false);
            final TextView title = view.findViewById(R.id.text1);
            final TextView quantity = view.findViewById(R.id.quantity);
            // Counts are padded to two digits, so 3 shows as "03" and 12 as "12".
            quantity.setText(String.format(new Locale("pt", "BR"), "%02d", service.getValue()));

            title.setText(serviceDetail.getDescription());

            containerServicePackage.addView(view);
        }
    }

    /**
     * Entry point after setPresenter and setEstablishmentCollection: takes the invoice and client
     * from the collection, runs the checks, then binds the data. The checks only warn and never
     * stop bindData.
     */
    public void init() {
        mInvoice = mCollection.getInvoice();
        final Client client = mCollection.getClient();

        // A failed contract check shows an error but still binds and allows payment.
        if (!mPresenter.checkClientInvoiceContract(client)) {
            showErrorMessage(getString(R.string.invalid_contract));
        }

        // Out-of-tolerance invoices open a warning dialog that can lead straight to the payment
        // confirmation.
        if (!mPresenter.checkInvoiceDueDateWithTolerance(mInvoice, client.getToleranceDays())) {
            createDialogOutOfTolerance(client);
        }

        // Looks for the client's last pending invoice only when this invoice has no service
        // contract, on a new thread, with the result handled on the main thread.
        if (TextUtils.isEmpty(mInvoice.getServiceContractId())) {
            mSubscriber.add(
                    mPresenter
                            .getLastPendingInvoice(client.getClientId())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(invoice -> {
                                // A different pending invoice id offers a redirect to it; the same
                                // id means this is already the latest one.
                                if (!invoice.getInvoiceId().equals(mInvoice.getInvoiceId())) {
                                    createDialogRedirectToLastPendingInvoice(invoice.getInvoiceId());
                                }
                            }, throwable -> {
                                Log.d("TAG", "Error reading from the database", throwable);
                            })
            );
        }

        bindData(client);
    }

    /**
     * Offers to pay the client's last pending invoice instead. The positive button finishes this
     * screen and opens InvoicePaymentActivity for that invoice, and cancel only closes the dialog.
     */
    private void createDialogRedirectToLastPendingInvoice(final String invoiceId) {
        if (getActivity() == null) {
            return;
        }

        final View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_last_pending_invoice_title, null, false);

        new MaterialAlertDialogBuilder(getActivity(),
                R.style.AppTheme_AlertDialogCustom)
                .setCustomTitle(titleView)
                .setCancelable(false)
                .setTitle(R.string.title_pay_attention)
                .setMessage(R.string.message_pay_last_pending_invoice)
                .setPositiveButton(R.string.title_pay_last_pending_invoice, (dialog, which) -> {
                    getActivity().finish();

                    final Intent intent = new Intent(getActivity(), InvoicePaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_INVOICE_ID", invoiceId);
                    // The redirected invoice is always opened as late, so its situation shows red.
                    bundle.putBoolean(EXTRA_IS_ON_DATE, false);
                    intent.putExtras(bundle);

                    startActivity(intent);
                })
                .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * Must run before init and before onStart reads the collection; the collection is held as
     * given.
     */
    public void setEstablishmentCollection(@NonNull final EntryCollection collection) {
        mCollection = collection;
    }
}

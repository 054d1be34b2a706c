/*
 * Drives a form that creates or edits a recurring client: profile and document, an address filled
 * from a postal-code lookup, linked plates and card codes, invoice terms, and access restrictions
 * by time, weekday and price. onViewCreated wires the binding views, watchers and pickers, then
 * either fills the form from an EXTRA_CLIENT argument through bindData or, with no arguments,
 * marks the required invoice fields and checks every weekday. Whether arguments exist is the only
 * edit-mode test, and it changes the frequency listener, validation and save. The submit button
 * runs save, which validates, folds in pending plate and card input, copies the fields into a
 * Client and hands it to the presenter, while mVehicles and mCards hold the linked items that the
 * container rows mirror.
 */
package br.com.selrino.gestor.client.addeditrecurring;

import android.animation.LayoutTransition;
import android.content.ComponentName;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import br.com.concrete.canarinho.validator.Validador;
import br.com.concrete.canarinho.watcher.MascaraNumericaTextWatcher;
import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.DatePickerFragment;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TimePickerFragment;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentAddEditRecurringClientBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.enums.EnumFrequency;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.AddressViaCep;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.CepTextWatcher;
import br.com.selrino.gestor.utils.CharFilter;
import br.com.selrino.gestor.utils.ClearableAutoCompleteTextView;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.DriverValidation;
import br.com.selrino.gestor.utils.Mask;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.PhoneTextWatcher;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.utils.Validation;
import br.com.selrino.gestor.vehicle.entry.VehicleEntryActivity;
import br.com.selrino.gestor.vehicle.offestablishment.VehicleOffEstablishmentActivity;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Serves as the presenter's view and receives plate and postal-code events from the watchers it
 * installs. setPresenter must run before onViewCreated, which subscribes to presenter streams.
 * setEstablishmentCollection must run before save or checkUserPermission, because both dereference
 * mCollection.
 */
public class AddEditRecurringClientFragment extends BaseFragment implements AddEditRecurringClientContract.View, PlateTextWatcher.PlateWatcherCallback, CepTextWatcher.CepCallback {

    /**
     * Argument key for the Client being edited. The mere presence of an arguments bundle, even
     * without this key, puts the form in edit mode.
     */
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    /**
     * When this argument flag is true, onViewCreated posts an email format error onto the email
     * field.
     */
    static final String EXTRA_SHOULD_SHOW_EMAIL_ERROR = "EXTRA_SHOULD_SHOW_EMAIL_ERROR";
    /**
     * When this argument flag is true, onViewCreated posts format errors onto both the CPF and
     * CNPJ fields.
     */
    static final String EXTRA_SHOULD_SHOW_DOCUMENT_ERROR = "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR";

    private AddEditRecurringClientContract.Presenter mPresenter;

    private CoordinatorLayout mCoordinatorLayout;
    private TextInputLayout mTiName;
    private TextInputLayout mTiPhone;
    private TextInputLayout mTiEmail;
    private TextInputLayout mTiNumber;
    private EditText mName;
    private EditText mPhone;
    private EditText mEmail;
    private TextInputLayout mTiCpf;
    private TextInputLayout mTiCnpj;
    private EditText mCpf;
    private EditText mCnpj;
    private ConstraintLayout mContainerRestrictions;
    private RadioGroup mRadioGroup;
    private NestedScrollView mScrollView;
    private LinearLayout mContainerPlates;
    private LinearLayout mContainerCards;
    private ClearableAutoCompleteTextView mPlate;
    private TextInputLayout mTiPlate;
    private AutoCompleteTextView mBrand;
    private AutoCompleteTextView mColor;
    private TextInputLayout mTiBrand;
    private TextInputLayout mTiColor;
    private ImageButton mAddPlate;
    private ImageButton mAddCard;
    private EditText mDueDay;
    private EditText mFirstDate;
    private EditText mStreet;
    private EditText mNumber;
    private EditText mCep;

    private EditText mValue;
    private EditText mVacancies;
    private EditText mComments;

    private EditText mState;
    private EditText mDistrict;
    private EditText mCity;
    private EditText mComplement;

    private EditText mCard;
    private TextView mTitleDueDate;
    private EditText mTolerance;
    private TextView mTitleFirstInvoice;
    private TextView mTitleInvoiceValue;
    private Spinner mChargingType;
    private TextView mTitlePaymentCharge;
    private Spinner mContractFrequency;
    private View mRestrictions;
    private TextView mTitleRestrictions;
    private EditText mInitialTime;
    private EditText mFinalTime;
    private TextView mValueValidation;
    private TextView mInitialValidation;
    private TextView mFinalValidation;
    private TextView mChargeValidation;
    private TextView mTitleTolerance;

    private MaterialCardView mCardInvoice;
    private MaterialCardView mCardRestrictions;
    private MaterialButton mButton;

    /**
     * Placeholder inserted at position 0 of the charging-type spinner. Validation rejects it, and
     * save stores an empty price when it is still selected.
     */
    private static final String NOTHING_SELECTED = "--";
    /**
     * Background captured from the card field in onViewCreated. backToOriginalBackground clones it
     * to undo the red tint that changeEditBackground applies.
     */
    private Drawable mOriginalBackground;

    private FragmentAddEditRecurringClientBinding mBinding;

    private TextView mDueDayValidation;

    /**
     * Starts false. The showRestrictions(false) call at the end of onViewCreated flips it to true,
     * so the restrictions container opens expanded and the first title click collapses it.
     */
    private boolean mIsRestrictionExpanded;

    private View mView;

    private EstablishmentCollection mCollection;

    private EditText mDateOfBirth;

    /**
     * Written by the CPF/CNPJ radio listener with EnumDocumentType values. save compares it with
     * PHYSICAL to decide which field to store as the document.
     */
    private int mDocumentType = 1;

    /**
     * Bounds of the number picker used for both due day and tolerance, so either value can be
     * chosen from 1 to 30.
     */
    private static final int NUMBER_MIN_VALUE = 1;
    private static final int NUMBER_MAX_VALUE = 30;

    /**
     * Vehicles linked to the client. Each plate row in mContainerPlates carries its Vehicle as a
     * tag, so removePlate can drop the same object from this list.
     */
    private final List<Vehicle> mVehicles = new ArrayList<>();
    /**
     * Card codes linked to the client. Rows hold no tag, so removeCard parses the code back from
     * the row text.
     */
    private final List<Integer> mCards = new ArrayList<>();

    /**
     * Holds every Rx subscription the fragment makes. onStop clears it, which disposes any pending
     * database or presenter callbacks.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public static AddEditRecurringClientFragment newInstance() {
        return new AddEditRecurringClientFragment();
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        // The binding stays in a field because most later methods reach sections through it;
        // onDestroyView nulls it.
        mBinding = FragmentAddEditRecurringClientBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void clearAllLinkedInfo() {
        // Do nothing
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below needs the activity for resources, adapters and casts, so an unattached
        // fragment does nothing.
        if (getActivity() == null) return;
        // On API 26 and up, CHANGING transitions are enabled on the main content so sibling views
        // animate when a section expands or collapses, not only when views are added or removed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            final LayoutTransition transition = mBinding.mainContent.getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
        mScrollView = mBinding.scrollView;
        mTitleRestrictions = mBinding.contentRestrictions.titleRestrictions;
        mContainerRestrictions = mBinding.contentRestrictions.containerRestrictions;
        mRestrictions = mBinding.contentRestrictions.restrictions;
        mTiName = mBinding.contentProfile.tiName;
        mName = mBinding.contentProfile.name;
        mTiPhone = mBinding.contentProfile.tiPhone;
        mPhone = mBinding.contentProfile.phone;
        mTiEmail = mBinding.contentProfile.tiEmail;
        mEmail = mBinding.contentProfile.email;
        mTiCpf = mBinding.contentProfile.tiCpf;
        mCpf = mBinding.contentProfile.cpf;
        mTiCnpj = mBinding.contentProfile.tiCnpj;
        mCnpj = mBinding.contentProfile.cnpj;
        mRadioGroup = mBinding.contentProfile.gbrCpfCnpj;
        mTiPlate = mBinding.contentClientAssociation.tiPlate;
        mPlate = mBinding.contentClientAssociation.plate;
        mTiBrand = mBinding.contentClientAssociation.tiBrand;
        mTiColor = mBinding.contentClientAssociation.tiColor;
        mBrand = mBinding.contentClientAssociation.brand;
        mColor = mBinding.contentClientAssociation.color;
        mAddPlate = mBinding.contentClientAssociation.addPlate;
        mContainerPlates = mBinding.contentClientAssociation.containerPlates;
        mCard = mBinding.contentClientAssociation.card;
        mAddCard = mBinding.contentClientAssociation.addCard;
        mContainerCards = mBinding.contentClientAssociation.containerCards;
        mTitleDueDate = mBinding.contentInvoice.titleDueDate;
        mDueDay = mBinding.contentInvoice.dueDay;
        mTolerance = mBinding.contentInvoice.tolerance;
        mTitleFirstInvoice = mBinding.contentInvoice.titleFirstInvoiceDate;
        mFirstDate = mBinding.contentInvoice.firstInvoiceDate;
        mValue = mBinding.contentInvoice.invoiceValue;
        mTitlePaymentCharge = mBinding.contentRestrictions.titlePaymentCharge;
        mChargingType = mBinding.contentRestrictions.chargingType;
        mContractFrequency = mBinding.contentInvoice.contractFrequency;
        mInitialTime = mBinding.contentRestrictions.initialTime;
        mFinalTime = mBinding.contentRestrictions.finalTime;
        mVacancies = mBinding.contentRestrictions.vacancies;
        mValueValidation = mBinding.contentInvoice.valueValidation;
        mDueDayValidation = mBinding.contentInvoice.dueDayValidation;
        mInitialValidation = mBinding.contentRestrictions.initialValidation;
        mFinalValidation = mBinding.contentRestrictions.finalValidation;
        mChargeValidation = mBinding.contentRestrictions.chargeValidation;
        mCep = mBinding.contentAddress.cep;
        mStreet = mBinding.contentAddress.street;
        mTiNumber = mBinding.contentAddress.tiNumber;
        mNumber = mBinding.contentAddress.number;
        mComplement = mBinding.contentAddress.complement;
        mDistrict = mBinding.contentAddress.district;
        mCity = mBinding.contentAddress.city;
        mState = mBinding.contentAddress.uf;
        mCardInvoice = mBinding.cardInvoice;
        mCardRestrictions = mBinding.cardRestrictions;
        mComments = mBinding.contentProfile.comments;
        mDateOfBirth = mBinding.contentProfile.dateOfBirth;
        mTitleInvoiceValue = mBinding.contentInvoice.titleInvoiceValue;
        mTitleTolerance = mBinding.contentInvoice.titleTolerance;
        // Captured before any tinting happens, so it stays the untinted template for
        // backToOriginalBackground.
        mOriginalBackground = mCard.getBackground();

        mPlate.hideClearButton();

        // The host must be AddEditRecurringClientActivity; these casts throw otherwise. The
        // snackbar anchor, submit button and gradient belong to the activity's layout, not this
        // fragment's.
        mCoordinatorLayout = (((AddEditRecurringClientActivity) getActivity()).getBinding().mainContent);
        mButton = ((AddEditRecurringClientActivity) getActivity()).getBinding().submitButton;
        mView = ((AddEditRecurringClientActivity) getActivity()).getBinding().gradient;

        setupAutoCompleteTextView(mBrand, Arrays.asList(getResources().getStringArray(R.array.brands)));
        setupAutoCompleteTextView(mColor, Arrays.asList(getResources().getStringArray(R.array.colors_name)));

        // One shared watcher factory keys on the EditText id to choose the error text, so these
        // three fields show an error while empty and clear it once typed in.
        mName.addTextChangedListener(validateTextWatcher(mName));
        mEmail.addTextChangedListener(validateTextWatcher(mEmail));
        mNumber.addTextChangedListener(validateTextWatcher(mNumber));
        mPlate.addTextChangedListener(new PlateTextWatcher(mPlate, getActivity(), this));
        mCard.addTextChangedListener(cardTextWatcher());
        mPhone.addTextChangedListener(new PhoneTextWatcher(mPhone));
        mCep.addTextChangedListener(new CepTextWatcher(getActivity(), mBinding.contentAddress.tiCep, this));
        // The monetary watcher builder shows the currency symbol and keeps zeros when cleared. A
        // second watcher added further down hides the value error.
        mValue.addTextChangedListener(new ValorMonetarioWatcher.Builder()
                .comSimboloReal()
                .comMantemZerosAoLimpar()
                .build());

        // The numeric mask formats input as a CPF pattern while the validator checks it, and
        // DriverValidation reports results on mTiCpf.
        mCpf.addTextChangedListener(new MascaraNumericaTextWatcher.Builder().paraMascara("###.###.###-##")
                .comCallbackDeValidacao(new DriverValidation(mTiCpf, getActivity()))
                .comValidador(Validador.CPF)
                .build());

        mCnpj.addTextChangedListener(new MascaraNumericaTextWatcher.Builder().paraMascara("##.###.###/####-##")
                .comCallbackDeValidacao(new DriverValidation(mTiCnpj, getActivity()))
                .comValidador(Validador.CNPJ)
                .build());

        mTitleRestrictions.setOnClickListener(v -> showRestrictions(true));

        mBinding.contentAddress.titleAddress.setOnClickListener(v -> showAddressContainer(false));

        // Only one document field is visible at a time, and the hidden one is cleared. This keeps
        // save and validateFields from seeing a stale CPF after switching to CNPJ, or the reverse.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rdbCpf) {
                mTiCpf.setVisibility(View.VISIBLE);
                mCnpj.getText().clear();
                mTiCnpj.setVisibility(View.GONE);
                mDocumentType = EnumDocumentType.PHYSICAL.getValue();
            } else {
                mTiCnpj.setVisibility(View.VISIBLE);
                mCpf.getText().clear();
                mTiCpf.setVisibility(View.GONE);
                mDocumentType = EnumDocumentType.LEGAL.getValue();
            }
        });

        mInitialTime.setOnClickListener(v -> {
            final TimePickerFragment timePickerFragment = new TimePickerFragment(mInitialTime);
            timePickerFragment.show(getChildFragmentManager(), "timePickerInitial");
        });

        mFinalTime.setOnClickListener(v -> {
            final TimePickerFragment timePickerFragment = new TimePickerFragment(mFinalTime);
            timePickerFragment.show(getChildFragmentManager(), "timePickerFinal");
        });

        mDateOfBirth.setOnClickListener(v -> {
            final DatePickerFragment datePickerFragment = new DatePickerFragment(mDateOfBirth);
            datePickerFragment.setRawDatePicker(true);
            datePickerFragment.show(getChildFragmentManager(), "birthDatePicker");
        });

        // The first invoice date reports through a callback. A set date clears the red tint and
        // hint, while cancelling shows the hint again without tinting.
        mFirstDate.setOnClickListener(v -> {
            final DatePickerFragment datePickerFragment = new DatePickerFragment(mFirstDate);
            datePickerFragment.setRawDatePicker(true);
            datePickerFragment.show(getChildFragmentManager(), "datePicker");
            datePickerFragment.setOnDateChangeCallback(new DatePickerFragment.OnDateChangeCallback() {
                @Override
                public void onDateSet() {
                    mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(View.GONE);
                    backToOriginalBackground(mFirstDate);
                }

                @Override
                public void onCancel() {
                    mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(View.VISIBLE);
                }
            });
        });

        // Due day passes its validation label so OK hides it and cancel shows it. Tolerance passes
        // null, so cancel only clears and tints it.
        mDueDay.setOnClickListener(v -> createNumberPickerDialog(mDueDay, mDueDayValidation, R.string.title_choose_due_day));
        mTolerance.setOnClickListener(v -> createNumberPickerDialog(mTolerance, null, R.string.title_choose_tolerance));

        // List order must match spinner positions, because onItemSelected reads
        // frequencies.get(position).
        final List<EnumFrequency> frequencies = new ArrayList<>();
        frequencies.add(EnumFrequency.MENSAL);
        frequencies.add(EnumFrequency.QUINZENAL);
        frequencies.add(EnumFrequency.SEMANAL);
        final ArrayAdapter<EnumFrequency> frequencyDataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, frequencies);
        frequencyDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mContractFrequency.setAdapter(frequencyDataAdapter);
        mContractFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final EnumFrequency frequency = frequencies.get(position);
                // Only new clients react to frequency changes. In edit mode bindData lays out the
                // fields and the spinner is disabled.
                if (getArguments() == null) {
                    switch (frequency) {
                        // Non-monthly frequencies hide the due-day field and its error and pull
                        // the invoice value title up to 16dp. validateFields only demands a due
                        // day for MENSAL.
                        case QUINZENAL:
                        case SEMANAL:
                            backToOriginalBackground(mDueDay);
                            mDueDayValidation.setVisibility(View.GONE);
                            mTitleDueDate.setVisibility(View.GONE);
                            mDueDay.setVisibility(View.GONE);
                            setTitleInvoiceTopMargin(16);
                            break;
                        // Monthly restores the due-day field with a 32dp title margin and flags it
                        // red again while empty. Control then falls into default and breaks.
                        case MENSAL:
                            setTitleInvoiceTopMargin(32);
                            mTitleDueDate.setVisibility(View.VISIBLE);
                            mDueDay.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(mDueDay.getText().toString())) {
                                changeEditBackground(mDueDay);
                                mDueDayValidation.setVisibility(View.VISIBLE);
                            }
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        mAddPlate.setOnClickListener(v -> addNewPlate());
        mAddCard.setOnClickListener(v -> addNewCard());
        mButton.setOnClickListener(v -> save());

        // Picking a suggested plate fills brand and color from the stored vehicle through
        // updateBrandAndColorViews.
        mPlate.setOnItemClickListener((parent, view1, position, id) -> {
            final String text = (String) parent.getItemAtPosition(position);
            updateBrandAndColorViews(text);
        });

        // getCallingActivity is non-null only when this activity was started for a result. From
        // any of the four listed callers the form shrinks to profile and address.
        final ComponentName componentInfo = getActivity().getCallingActivity();
        if (componentInfo != null) {
            final String activityName = componentInfo.getClassName();
            if (activityName.equals(InvoicePaymentActivity.class.getName())
                    || activityName.equals(VehicleOnEstablishmentActivity.class.getName())
                    || activityName.equals(VehicleOffEstablishmentActivity.class.getName())
                    || activityName.equals(VehicleEntryActivity.class.getName())
            ) {
                // Hiding these cards also turns off their checks, because validateFields tests the
                // invoice and restrictions cards for visibility before validating them.
                mBinding.cardAssociation.setVisibility(View.GONE);
                mCardInvoice.setVisibility(View.GONE);
                mCardRestrictions.setVisibility(View.GONE);
                // In this reduced form the address toggle also scrolls down, so the opened address
                // section comes into view.
                mBinding.contentAddress.titleAddress.setOnClickListener(v -> showAddressContainer(true));
                int bottomPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
                // 10dp converted to pixels with rounding. At density 3.0 this gives 10 × 3 + 0.5 =
                // 30.5, truncated to 30.
                int topPadding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
                mBinding.mainContent.setPadding(0, topPadding, 0, bottomPadding);
            }
        }

        mValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Complements the due-day and first-date handlers: once the value is non-empty
                // after being flagged, the tint and message go away.
                if (mValueValidation.getVisibility() == View.VISIBLE) {
                    if (charSequence.length() > 0) {
                        backToOriginalBackground(mValue);
                        mValueValidation.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });

        Client client = null;
        if (getArguments() != null) {
            client = getArguments().getParcelable(EXTRA_CLIENT);
            boolean shouldShowEmailError = getArguments().getBoolean(EXTRA_SHOULD_SHOW_EMAIL_ERROR);
            boolean shouldShowDocumentError = getArguments().getBoolean(EXTRA_SHOULD_SHOW_DOCUMENT_ERROR, false);
            if (shouldShowEmailError) {
                // Posted so the error lands after the current pass. bindData's setText on the
                // email fires validateTextWatcher, which would clear an error set synchronously
                // here.
                mTiEmail.post(() -> showError(mTiEmail, R.string.email_format_error));
            }
            if (shouldShowDocumentError) {
                mTiCpf.post(() -> showError(mTiCpf, R.string.cpf_format_error));
                mTiCnpj.post(() -> showError(mTiCnpj, R.string.cnpj_format_error));
            }
            // Arguments without a client still count as edit mode elsewhere, but nothing is bound
            // here.
            if (client != null) {
                bindData(client);
            }
        } else {
            // A new form opens with every required field already flagged: the name error, plus red
            // tint and hints on due day, value and first invoice date.
            showError(mTiName, R.string.empty_name);
            changeEditBackground(mDueDay);
            changeEditBackground(mValue);
            changeEditBackground(mFirstDate);
            mDueDayValidation.setVisibility(View.VISIBLE);
            mValueValidation.setVisibility(View.VISIBLE);
            mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(View.VISIBLE);
            // Every weekday allowed, as the other forms start: saved with none, the client would be out of use every day.
            setCheckedDays("SEG", "TER", "QUA", "QUI", "SEX", "SAB", "DOM");
        }

        // A final copy is needed so the prices callback below can select the client's stored
        // charging type.
        final Client finalClient = client;
        // Plate suggestions come from the database. On failure the error is only logged and the
        // field keeps working without suggestions.
        mSubscriber.add(mPresenter.fetchAllPlates()
                .subscribe(
            plates -> setupAutoCompleteTextView(mPlate, plates),
            e -> Log.d("TAG", "Error reading from the database", e)
        ));
        mSubscriber.add(mPresenter.getAllPricesList()
                .subscribe(
            description -> {
                // The presenter's list is modified in place: the placeholder becomes item 0 and
                // the default selection. With a list like [A, B] the spinner shows [--, A, B].
                if (!description.isEmpty()) {
                    description.add(0, NOTHING_SELECTED);
                    final ArrayAdapter<String> chargingDataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, description);
                    chargingDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mChargingType.setAdapter(chargingDataAdapter);

                    mChargingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Any real or placeholder selection hides the charge error;
                            // validateFields shows it again if the placeholder is still chosen.
                            if (mChargeValidation.getVisibility() == View.VISIBLE) {
                                mChargeValidation.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Do nothing
                        }
                    });

                    // The stored price string is matched against the spinner items by equals. If
                    // nothing matches, the placeholder stays selected.
                    if (finalClient != null) {
                        setSpinnerSelection(mChargingType, finalClient.getRestrictionTypePrice());
                    }
                } else {
                    // With no prices the spinner never gets an adapter. validateFields then skips
                    // the charge check, and save's visibility test leaves the price empty.
                    mTitlePaymentCharge.setVisibility(View.GONE);
                    mChargingType.setVisibility(View.GONE);
                }
            }, e -> Log.d("TAG", "Error reading from the database", e)
        ));

        // Hides the address lookup spinner, then toggles restrictions open. See
        // mIsRestrictionExpanded for why false still expands.
        showProgress(false);
        showRestrictions(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;
        final Window window = getActivity().getWindow();
        final View mainView = window.getDecorView();
        // Measures the keyboard on every global layout of the decor view: root height minus the
        // visible frame height.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            mainView.getWindowVisibleDisplayFrame(r);
            int screenHeight = mainView.getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - (r.bottom - r.top);

            // 500 pixels separates a shown keyboard from system bars. With a root of 2000 and a
            // visible frame 0..1200, keypadHeight is 800, so the window switches to pan mode and
            // the keyboard is kept hidden by default.
            if (keypadHeight > 500) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing rather than disposing keeps the container reusable. The presenter's own
        // subscriptions are released separately.
        mSubscriber.clear();
        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void setPresenter(AddEditRecurringClientContract.Presenter presenter) {
        // Fails fast with a NullPointerException carrying this message if given null.
        mPresenter = ObjectHelper.requireNonNull(presenter, "AddEditRecurringClientContract.Presenter is null");
    }

    @Override
    public void onPlateTextFinish(String text) {
        if (getActivity() == null) return;
        ActivityUtils.hideKeyboard(getActivity());
    }

    @Override
    public void afterPlateTextChanged(CharSequence s, int length) {
        mTiPlate.setErrorEnabled(false);

        boolean notEmptyText = !s.toString().isEmpty();
        mAddPlate.setVisibility(notEmptyText ? View.VISIBLE : View.GONE);
        mTiBrand.setVisibility(notEmptyText ? View.VISIBLE : View.GONE);
        mTiColor.setVisibility(notEmptyText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(String message) {
        if (getActivity() == null) return;
        ActivityUtils.hideKeyboard(getActivity());
        final String text = TextUtils.isEmpty(message) ? getString(R.string.zipcode_error) : message;
        showSnackbar(mCoordinatorLayout, text, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void showProgress(boolean show) {
        mBinding.contentAddress.contentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearAddressFields() {
        mStreet.getText().clear();
        mDistrict.getText().clear();
        mCity.getText().clear();
        mState.getText().clear();
    }

    @Override
    public void setAddress(AddressViaCep cep) {
        if (getActivity() == null) return;
        if (!TextUtils.isEmpty(cep.getLogradouro())) {
            mStreet.setText(cep.getLogradouro());
        }
        if (!TextUtils.isEmpty(cep.getLocalidade())){
            mCity.setText(cep.getLocalidade());
        }
        if (!TextUtils.isEmpty(cep.getBairro())) {
            mDistrict.setText(cep.getBairro());
        }
        if (!TextUtils.isEmpty(cep.getUf())) {
            mState.setText(cep.getUf());
        }
    }

    private void loadAnimation(ImageView imageView, boolean rotateDown) {
        // rotateDown picks the arrow animation for opening a section, and the other one for
        // closing it.
        final Animation animation = AnimationUtils.loadAnimation(
            getActivity(), rotateDown ? R.anim.rotate_down : R.anim.rotate_up);
        imageView.startAnimation(animation);
    }

    @Override
    public void afterZipCodeChanged(String s) {
        // Shows the address progress before asking the presenter to look up the postal code.
        // onViewCreated hides the progress when setup ends.
        showProgress(true);
        mPresenter.searchZipCode(s);
    }

    @Override
    public void zipCodeCleared() {
        clearAddressFields();
    }

    /**
     * Adds a typed plate as a row and a Vehicle. After unmasking it must be exactly 7 characters,
     * and a plate already listed, compared ignoring case, shows a message instead.
     */
    private void addNewPlate() {
        if (getActivity() == null) return;
        final String plate = mPlate.getText().toString();
        if (!TextUtils.isEmpty(plate)) {
            final String brand = mBrand.getText().toString().trim();
            final String color = mColor.getText().toString().trim();

            final String plateWithoutMask = replacePlateCharacters(plate);
            if (plateWithoutMask.length() == 7) {
                for (Vehicle vehicleList : mVehicles) {
                    if (vehicleList.getPlate().equalsIgnoreCase(plateWithoutMask)) {
                        showErrorMessage(getString(R.string.plate_already_added));
                        return;
                    }
                }

                final Vehicle vehicle = new Vehicle(plateWithoutMask, brand, color);

                final View addItemView = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerPlates, false);
                final TextView tvPlate = addItemView.findViewById(R.id.text1);
                final ImageView btnRemove = addItemView.findViewById(R.id.clear);

                String description = plateWithoutMask + " - ";
                // Builds "PLATE - brand color" so that changeTextViewColor can grey the brand and
                // color part.
                description = setupPlateString(description, brand, color);
                changeTextViewColor(tvPlate, description, brand, color);

                mVehicles.add(vehicle);

                addItemView.setTag(vehicle);
                mContainerPlates.addView(addItemView);

                // Clearing the inputs empties the plate text, which through afterPlateTextChanged
                // hides the add button and the brand and color fields again.
                mPlate.setText("");
                mBrand.setText("");
                mColor.setText("");

                if (mContainerPlates.getVisibility() == View.GONE) {
                    mContainerPlates.setVisibility(View.VISIBLE);
                }

                btnRemove.setOnClickListener(this::removePlate);

                mPlate.requestFocus();
            } else {
                showError(mTiPlate, R.string.plate_wrong_format_warning);
            }
        }
    }

    /**
     * Quiet variant for save. A valid unlisted plate still in the input is added to mVehicles with
     * no row or messages, so pressing save keeps it.
     */
    private void addPlateIfNotAdded() {
        if (getActivity() == null) return;
        final String plate = mPlate.getText().toString();
        if (!TextUtils.isEmpty(plate)) {
            final String brand = mBrand.getText().toString().trim();
            final String color = mColor.getText().toString().trim();

            final String plateWithoutMask = replacePlateCharacters(plate);
            if (plateWithoutMask.length() == 7) {
                for (Vehicle vehicleList : mVehicles) {
                    if (vehicleList.getPlate().equalsIgnoreCase(plateWithoutMask)) {
                        return;
                    }
                }

                final Vehicle vehicle = new Vehicle(plateWithoutMask, brand, color);

                mVehicles.add(vehicle);
            }
        }
    }

    private void removePlate(View view) {
        // The remove button sits directly in the row, so its parent is the row whose tag is the
        // Vehicle.
        final View itemView = (View) view.getParent();
        final Vehicle vehicleJson = (Vehicle) itemView.getTag();
        mContainerPlates.removeView(itemView);
        if (vehicleJson != null) {
            mVehicles.remove(vehicleJson);
        }

        // The container is hidden as soon as its child count drops to one.
        if (mContainerPlates.getChildCount() == 1) {
            mContainerPlates.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds rows from mVehicles after bindData's vehicle fetch, using the same row layout, tag
     * and remove handler as addNewPlate.
     */
    private void addPlates() {
        if (mContainerPlates.getVisibility() == View.GONE) {
            mContainerPlates.setVisibility(View.VISIBLE);
        }

        for (Vehicle vehicleList : mVehicles) {
            final View addItemView = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerPlates, false);
            final TextView tvPlate = addItemView.findViewById(R.id.text1);
            final ImageView btnRemove = addItemView.findViewById(R.id.clear);

            final String licensePlate = vehicleList.getPlate();
            final String brand = vehicleList.getModel();
            final String color = vehicleList.getColor();
            String description = licensePlate + " - ";
            description = setupPlateString(description, brand, color);
            changeTextViewColor(tvPlate, description, brand, color);

            addItemView.setTag(vehicleList);
            mContainerPlates.addView(addItemView);

            btnRemove.setOnClickListener(this::removePlate);
        }
    }

    /**
     * Greys the brand/color tail of a plate description. With brand "ModelA" and color "Blue" in
     * "ABC1234 - ModelA Blue", the span runs from the start of "ModelA" to the end of "Blue". With
     * both empty, hyphens are stripped and "ABC1234 - " becomes "ABC1234  ".
     */
    private void changeTextViewColor(TextView textView, String currentText, String brand, String color) {
        if (getActivity() == null) return;
        final SpannableStringBuilder descriptionBuilder = new SpannableStringBuilder(currentText);
        int end = currentText.indexOf(color) + color.length();
        final ForegroundColorSpan greyColor = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.hintColor));
        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            descriptionBuilder.setSpan(greyColor, currentText.indexOf(brand), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(descriptionBuilder);
        } else if(!TextUtils.isEmpty(brand) && TextUtils.isEmpty(color)) {
            descriptionBuilder.setSpan(greyColor, currentText.indexOf(brand), currentText.indexOf(brand) + brand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(descriptionBuilder);
        } else if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            descriptionBuilder.setSpan(greyColor, currentText.indexOf(color), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(descriptionBuilder);
        } else {
            String description = currentText.replace("-", "");
            textView.setText(description);
        }
    }

    /**
     * Rows are built from mCards without tags. removeCard therefore identifies a card by parsing
     * the row's text.
     */
    private void addCards() {
        if (mContainerCards.getVisibility() == View.GONE) {
            mContainerCards.setVisibility(View.VISIBLE);
        }

        for (int cardValue : mCards) {
            final View addItemView = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerCards, false);
            final TextView tvCard = addItemView.findViewById(R.id.text1);
            final ImageView btnRemove = addItemView.findViewById(R.id.clear);

            tvCard.setText(String.valueOf(cardValue));
            mContainerCards.addView(addItemView);

            btnRemove.setOnClickListener(this::removeCard);
        }
    }

    private void bindData(Client client) {
        if (getActivity() == null) return;
        // First invoice date applies only to new clients, so edit mode hides it; save also stores
        // it only when not editing.
        mTitleFirstInvoice.setVisibility(View.GONE);
        mFirstDate.setVisibility(View.GONE);

        final boolean isMonthlyFrequency = client.getEnumFrequency().equals(EnumFrequency.MENSAL);
        final int marginTop = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

        // Monthly clients show the due day, so the value title and field are anchored under
        // dueDay, between the parent start and guideline2. activity_horizontal_margin serves as
        // both the left and top margin.
        if (isMonthlyFrequency) {
            final ConstraintLayout.LayoutParams layoutParamsTitle = (ConstraintLayout.LayoutParams) mTitleInvoiceValue.getLayoutParams();
            layoutParamsTitle.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParamsTitle.endToStart = R.id.guideline2;
            layoutParamsTitle.topToBottom = R.id.dueDay;
            layoutParamsTitle.leftMargin = marginTop;
            layoutParamsTitle.topMargin = marginTop;

            final ConstraintLayout.LayoutParams layoutParamsValue = (ConstraintLayout.LayoutParams) mValue.getLayoutParams();
            layoutParamsValue.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParamsValue.endToStart = R.id.guideline2;
            layoutParamsValue.topToBottom = R.id.titleInvoiceValue;
            layoutParamsValue.leftMargin = marginTop;
        } else {
            setTitleInvoiceTopMargin(16);
        }

        final ConstraintLayout.LayoutParams layoutParamsTolerance = (ConstraintLayout.LayoutParams) mTitleTolerance.getLayoutParams();
        layoutParamsTolerance.topMargin = marginTop;

        mName.setText(client.getName());
        if (!TextUtils.isEmpty(client.getEmail())) {
            mEmail.setText(client.getEmail());
        }
        mPhone.setText(!client.getPhonesList().isEmpty() ? Mask.unmask(client.getPhonesList().get(0)) : "");
        // "0001-01-01" is read as no date. Stored dates use yyyy-MM-dd and are shown as
        // dd/MM/yyyy, so "1990-05-20" appears as "20/05/1990".
        if (!TextUtils.isEmpty(client.getDateOfBirth()) && !client.getDateOfBirth().equals("0001-01-01")) {
            mDateOfBirth.setText(DateTimeUtil.formatDate(client.getDateOfBirth(),"yyyy-MM-dd", "dd/MM/yyyy"));
        }

        // Checking the radio button fires the group listener, which shows the matching field and
        // sets mDocumentType before the document text is filled in.
        if (client.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue())) {
            mRadioGroup.check(R.id.rdbCpf);
            mCpf.setText(client.getDocumentId());
        } else {
            mRadioGroup.check(R.id.rdbCnpj);
            mCnpj.setText(client.getDocumentId());
        }

        // A saved postal code opens the address section, as the toggle starts from the collapsed
        // state.
        if (!TextUtils.isEmpty(client.getPostalCode())) {
            showAddressContainer(false);
        }

        if (!TextUtils.isEmpty(client.getStreetNumber())) {
            mNumber.setText(client.getStreetNumber());
        }
        mCep.setText(client.getPostalCode());
        mStreet.setText(client.getStreet());
        mCity.setText(client.getCity());
        mDistrict.setText(client.getDistrict());
        mComplement.setText(client.getStreetComplement());
        mState.setText(client.getState());

        // Replaces rather than appends, so a second bind would not duplicate cards.
        mCards.clear();
        mCards.addAll(client.getCardsList());
        if (!mCards.isEmpty()) {
            addCards();
        }

        // The client stores plate strings only. Full Vehicle objects are fetched so rows can show
        // brand and color, and they replace mVehicles.
        if (!client.getVehiclesList().isEmpty()) {
            mSubscriber.add(mPresenter.fetchVehiclesByPlates(client.getVehiclesList())
                    .subscribe(
                vehicles -> {
                    mVehicles.clear();
                    mVehicles.addAll(vehicles);
                    addPlates();
                }, e -> Log.d("TAG", "Error reading from the database", e)
            ));
        }

        mTolerance.setText(String.valueOf(client.getToleranceDays()));
        mTitleDueDate.setVisibility(isMonthlyFrequency ? View.VISIBLE : View.GONE);
        // Due day is filled even when hidden for non-monthly clients, so save parses this value
        // instead of falling back to 5.
        mDueDay.setText(String.valueOf(client.getInvoiceDueDay()));
        mDueDay.setVisibility(isMonthlyFrequency ? View.VISIBLE : View.GONE);
        setSpinnerSelection(mContractFrequency, client.getEnumFrequency());
        // Frequency cannot be changed while editing. Its listener also ignores changes when
        // arguments exist.
        mContractFrequency.setEnabled(false);
        // Brazilian locale gives a comma decimal separator, so an amount of 12.5 becomes "12,50".
        mValue.setText(String.format(new Locale("pt", "BR"), "%.2f", client.getAmount()));
        // Stored times are HH:mm:ss and are shown as HH:mm, so "08:30:00" becomes "08:30". save
        // appends ":00" again.
        mInitialTime.setText(!TextUtils.isEmpty(client.getStartTime())
            ? DateTimeUtil.formatDate(client.getStartTime(), "HH:mm:ss", "HH:mm") : "");
        mFinalTime.setText(!TextUtils.isEmpty(client.getEndTime())
            ? DateTimeUtil.formatDate(client.getEndTime(), "HH:mm:ss", "HH:mm") : "");

        mVacancies.setText(client.getVacanciesCount() > 0
            ? String.valueOf(client.getVacanciesCount()) : "");

        // Spaces are removed before splitting on commas, so "SEG, QUA" becomes ["SEG", "QUA"] and
        // each code is matched to a checkbox label by setCheckedDays.
        if (!TextUtils.isEmpty(client.getWeekDaysPermissionString())) {
            final String permission = client.getWeekDaysPermissionString().replaceAll(" ", "");
            setCheckedDays(permission.split(","));
        }
        mComments.setText(!TextUtils.isEmpty(client.getComments()) ? client.getComments() : "");
    }

    private void showError(TextInputLayout textInputLayout, int id) {
        // Focusing the field's EditText moves the user to the first failing input. validateFields
        // relies on this along with its snackbar.
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(getString(id));
        if (textInputLayout.getEditText() != null) {
            textInputLayout.getEditText().requestFocus();
        }
    }

    /**
     * A card code must parse as a non-zero int. Empty or non-numeric text fails parseInt, and that
     * case is only logged.
     */
    private void addNewCard() {
        if (getActivity() == null) return;
        final String card = mCard.getText().toString();

        try {
            final int c = Integer.parseInt(card);
            if (c == 0) {
                showErrorMessage(getString(R.string.message_card_must_be_non_zero));
                return;
            }
        } catch (Exception e) {
            Log.e("TAG", "addNewCardError: ", e);
            return;
        }

        if (!TextUtils.isEmpty(card)) {
            final int value = Integer.parseInt(card);

            // Looked up off the main thread with results on the main thread. True and not yet
            // listed adds a row; false shows the card-exists error; true but already listed shows
            // card_already_added.
            mSubscriber.add(mPresenter.searchClientByCode(value).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    result -> {
                        if (result && !mCards.contains(value)) {
                            final View addItemView = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerCards, false);
                            final TextView tvCard = addItemView.findViewById(R.id.text1);
                            final ImageView btnRemove = addItemView.findViewById(R.id.clear);

                            tvCard.setText(card);
                            mCards.add(value);
                            mContainerCards.addView(addItemView);
                            mCard.setText("");

                            if (mContainerCards.getVisibility() == View.GONE) {
                                mContainerCards.setVisibility(View.VISIBLE);
                            }
                            btnRemove.setOnClickListener(this::removeCard);
                        } else if (!result) {
                            ActivityUtils.hideKeyboard(getActivity());
                            showErrorMessage(getString(R.string.client_card_exists_error));
                        } else {
                            ActivityUtils.hideKeyboard(getActivity());
                            showErrorMessage(getString(R.string.card_already_added));
                        }
                    }, e -> Log.d("TAG", "Error reading from the database", e)
                ));
        }
    }

    /**
     * Quiet variant for save. A valid typed code is added to mCards only when the presenter
     * reports true and it is not already there, with no row or message.
     */
    private void addCardIfNotAdded() {
        final String card = mCard.getText().toString();

        try {
            final int c = Integer.parseInt(card);
            if (c == 0) {
                return;
            }
        } catch (Exception e) {
            Log.e("TAG", "addCardIfNotAddedError: ", e);
            return;
        }

        if (!TextUtils.isEmpty(card)) {
            final int value = Integer.parseInt(card);

            mSubscriber.add(mPresenter.searchClientByCode(value)
                .subscribe(result -> {
                    if (result && !mCards.contains(value)) {
                        mCards.add(value);
                    }
                    }, e -> Log.d("TAG", "Error reading from the database", e)
            ));
        }
    }

    private void removeCard(View view) {
        final View itemView = (View) view.getParent();

        final TextView card = itemView.findViewById(R.id.text1);
        // Boxing with Integer.valueOf selects List.remove(Object), which removes the value. With
        // mCards [7, 3] and row text "3", 3 is removed, not the element at index 3.
        mCards.remove(Integer.valueOf(card.getText().toString()));

        mContainerCards.removeView(itemView);

        if (mContainerCards.getChildCount() == 1) {
            mContainerCards.setVisibility(View.GONE);
        }
    }

    private TextWatcher cardTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The add-card button is visible only while the card field has text.
                mAddCard.setVisibility(text.toString().isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        };
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing a field error and a
     * snackbar: name, then invoice value, due day and first date, then CPF, CNPJ, email and phone,
     * then restriction times and charging type. Invoice and restriction checks run only while
     * their cards are visible.
     */
    private boolean validateFields(String clientId) {
        final EnumFrequency enumFrequency = (EnumFrequency) mContractFrequency.getSelectedItem();
        final String name = mName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showError(mTiName, R.string.name_required);
            showErrorMessage(getString(R.string.name_required));
            return false;
        }
        mTiName.setErrorEnabled(false);

        if (mCardInvoice.getVisibility() == View.VISIBLE) {
            // The value must be present and parse to more than zero through
            // MoneyTextWatcher.unText.
            if (TextUtils.isEmpty(mValue.getText().toString()) || MoneyTextWatcher.unText(mValue.getText().toString()) <= 0) {
                changeEditBackground(mValue);
                mValueValidation.setVisibility(View.VISIBLE);
                mValue.requestFocus();
                showErrorMessage(getString(R.string.invoice_value_required));
                return false;
            } else {
                backToOriginalBackground(mValue);
                mValueValidation.setVisibility(View.GONE);
                // A due day is required only for monthly frequency.
                if (TextUtils.isEmpty(mDueDay.getText().toString()) && enumFrequency.equals(EnumFrequency.MENSAL)) {
                    changeEditBackground(mDueDay);
                    mDueDayValidation.setVisibility(View.VISIBLE);
                    showErrorMessage(getString(R.string.due_day_required));
                    return false;
                } else {
                    backToOriginalBackground(mDueDay);
                    mDueDayValidation.setVisibility(View.GONE);
                    // A first invoice date is required only when creating, matching save, which
                    // stores it only when not editing.
                    if (getArguments() == null && TextUtils.isEmpty(mFirstDate.getText().toString())) {
                        changeEditBackground(mFirstDate);
                        mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(View.VISIBLE);
                        showErrorMessage(getString(R.string.first_invoice_date_required));
                        return false;
                    } else if (getArguments() == null && !TextUtils.isEmpty(mFirstDate.getText().toString())) {
                        backToOriginalBackground(mFirstDate);
                        mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(View.GONE);
                    }
                }
            }
        }

        final String cpf = !TextUtils.isEmpty(mCpf.getText().toString()) ? mCpf.getText().toString() : "";
        final String cnpj = !TextUtils.isEmpty(mCnpj.getText().toString()) ? mCnpj.getText().toString() : "";

        // Medium animation time delays showing the charge error until the restrictions container
        // has expanded.
        final int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        if (!cpf.isEmpty() && !Validation.isCpf(cpf)) {
            showError(mTiCpf, R.string.cpf_format_error);
            showErrorMessage(getString(R.string.cpf_format_error));
            return false;
        }
        mTiCpf.setErrorEnabled(false);

        if (!cnpj.isEmpty() && !Validation.isCnpj(cnpj)) {
            showError(mTiCnpj, R.string.cnpj_format_error);
            showErrorMessage(getString(R.string.cnpj_format_error));
            return false;
        }
        mTiCnpj.setErrorEnabled(false);

        final String email = mEmail.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            if (!Validation.isEmail(email)) {
                showError(mTiEmail, R.string.email_required);
                showErrorMessage(getString(R.string.email_required));
                return false;
            }

            // The presenter answers synchronously. A non-empty result means the email is taken,
            // and save is blocked without a field error.
            final String emailExist = mPresenter.fetchClientByEmail(email, clientId);
            if (!TextUtils.isEmpty(emailExist)) {
                showErrorMessage(getString(R.string.email_exists));
                return false;
            }
            mTiEmail.setErrorEnabled(false);
        }

        if (!TextUtils.isEmpty(mPhone.getText().toString())) {
            if (!Validation.isPhone(mPhone.getText().toString())) {
                showError(mTiPhone, R.string.phone_required);
                showErrorMessage(getString(R.string.phone_required));
                return false;
            }
        }
        mTiPhone.setErrorEnabled(false);

        if (mCardRestrictions.getVisibility() == View.VISIBLE) {
            // Start and end times must be given together or not at all. An empty start with an end
            // of "18:00" flags the start, and the reverse flags the end.
            if (TextUtils.isEmpty(mInitialTime.getText().toString()) && !TextUtils.isEmpty(mFinalTime.getText().toString())) {
                changeEditBackground(mInitialTime);
                mInitialValidation.setVisibility(View.VISIBLE);
                mInitialTime.requestFocus();
                showErrorMessage(getString(R.string.message_exists_required_fields));
                return false;
            } else {
                backToOriginalBackground(mInitialTime);
                mInitialValidation.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mFinalTime.getText().toString()) && !TextUtils.isEmpty(mInitialTime.getText().toString())) {
                    changeEditBackground(mFinalTime);
                    mFinalValidation.setVisibility(View.VISIBLE);
                    mFinalTime.requestFocus();
                    showErrorMessage(getString(R.string.message_exists_required_fields));
                    return false;
                } else {
                    backToOriginalBackground(mFinalTime);
                    mFinalValidation.setVisibility(View.GONE);
                    // The adapter is null when the price list was empty or has not loaded, and the
                    // charge check is then skipped.
                    if (mChargingType.getAdapter() != null && mChargingType.getAdapter().getCount() > 0) {
                        if (mChargingType.getSelectedItem().toString().equals(NOTHING_SELECTED)) {
                            if (mContainerRestrictions.getVisibility() == View.GONE) {
                                // Expands the restrictions section through its own click handler,
                                // so mIsRestrictionExpanded stays in step with the visibility.
                                mTitleRestrictions.performClick();
                            }
                            mChargeValidation.postDelayed(() -> {
                                mChargeValidation.setVisibility(View.VISIBLE);
                            }, shortAnimTime);
                            showErrorMessage(getString(R.string.charge_required));
                            return false;
                        } else {
                            mChargeValidation.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        return true;
    }

    private void changeEditBackground(EditText editText) {
        final Drawable editTextBackground = editText.getBackground();
        // mutate() gives this EditText its own drawable state, so the red filter does not spread
        // to other views sharing the same background.
        editTextBackground.mutate().setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
    }

    private void backToOriginalBackground(EditText editText) {
        final Drawable.ConstantState state = mOriginalBackground.getConstantState();
        // A fresh copy from the constant state avoids sharing one drawable between views. Without
        // a constant state the single original is reused.
        editText.setBackground(state != null ? state.newDrawable().mutate() : mOriginalBackground);
    }

    /**
     * OK writes the picked number and clears the tint and any visible validation label. Cancel
     * clears the field, tints it red and shows the label when one is given.
     */
    private void createNumberPickerDialog(final EditText editText, final TextView tvValidation, int title) {
        if (getActivity() == null) return;
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
            .title(title)
            .customView(R.layout.item_number_picker_dialog, false)
            .positiveText(android.R.string.ok)
            .negativeText(R.string.confirmation_cancel)
            .onPositive((dialog, which) -> {
                dialog.dismiss();
                final View materialDialogCustomView = dialog.getCustomView();
                if (materialDialogCustomView != null) {
                    final NumberPicker numberPicker = materialDialogCustomView.findViewById(R.id.numberPicker1);
                    final int result = numberPicker.getValue();
                    editText.setText(String.valueOf(result));
                    backToOriginalBackground(editText);
                    if (tvValidation != null && tvValidation.getVisibility() == View.VISIBLE) {
                        tvValidation.setVisibility(View.GONE);
                    }
                }
            })
            .onNegative((dialog, which) -> {
                dialog.dismiss();
                editText.getText().clear();
                changeEditBackground(editText);
                if (tvValidation != null) {
                    tvValidation.setVisibility(View.VISIBLE);
                }
            })
            .show();
        // The picker bounds are set after show() through the dialog's custom view, and OK later
        // reads the same picker.
        View customView = materialDialog.getCustomView();
        if (customView != null) {
            NumberPicker numberPicker = customView.findViewById(R.id.numberPicker1);
            numberPicker.setMinValue(NUMBER_MIN_VALUE);
            numberPicker.setMaxValue(NUMBER_MAX_VALUE);
        }
    }

    /**
     * Returns checked weekdays as numbers, Monday 1 to Sunday 7, in child order of the
     * restrictions container. Monday, Wednesday and Friday checked give [1, 3, 5]; none checked
     * gives an empty list.
     */
    private List<Integer> getCheckedDays() {
        final List<Integer> weekDaysPermission = new ArrayList<>();
        for (int i = 0; i < mContainerRestrictions.getChildCount(); i++) {
            final View view = mContainerRestrictions.getChildAt(i);
            if (view instanceof CheckBox) {
                if (((CheckBox) view).isChecked()) {
                    if (((CheckBox) view).getId() == R.id.monday) {
                        weekDaysPermission.add(1);
                    } else if (((CheckBox) view).getId() == R.id.tuesday) {
                        weekDaysPermission.add(2);
                    } else if (((CheckBox) view).getId() == R.id.wednesday) {
                        weekDaysPermission.add(3);
                    } else if (((CheckBox) view).getId() == R.id.thursday) {
                        weekDaysPermission.add(4);
                    } else if (((CheckBox) view).getId() == R.id.friday) {
                        weekDaysPermission.add(5);
                    } else if (((CheckBox) view).getId() == R.id.saturday) {
                        weekDaysPermission.add(6);
                    } else if (((CheckBox) view).getId() == R.id.sunday) {
                        weekDaysPermission.add(7);
                    }
                }
            }
        }
        return weekDaysPermission;
    }

    /**
     * For each code, checks the first checkbox whose label, with special characters removed,
     * contains the upper-cased code. Codes that match nothing are ignored, and boxes are only
     * checked, never unchecked.
     */
    private void setCheckedDays(String... days) {
        for (String d : days) {
            for (int i = 0; i < mContainerRestrictions.getChildCount(); i++) {
                View v = mContainerRestrictions.getChildAt(i);
                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    final String label = CharFilter.removeSpecialCharacters(checkBox.getText().toString());
                    if (label.contains(d.toUpperCase())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Order matters. The client is resolved first (from arguments, or new with a generated id and
     * the chosen frequency), then validation, then pending plate and card input is folded in, and
     * only then are fields copied into the client.
     */
    private void save() {
        if (getActivity() == null) return;
        // Editing is decided by the presence of arguments alone. A bundle without a client yields
        // a new Client that is still saved without a first payment date.
        final boolean editRecurringClient = getArguments() != null;

        Client client = null;
        if (editRecurringClient) {
            client = getArguments().getParcelable(EXTRA_CLIENT);
        }
        if (client == null) {
            client = new Client();
            client.setClientId(createNewClientId());
            // Only a newly created client takes the frequency from the spinner. An edited client
            // keeps its stored frequency, which matches the disabled spinner.
            client.setFrequencyId(((EnumFrequency) mContractFrequency.getSelectedItem()).getValue());
        }

        final String clientId = client.getClientId();

        if (validateFields(clientId)) {
            // Runs after validation passes, so a typed but unadded plate or card is kept without
            // blocking the save.
            addPlateIfNotAdded();
            addCardIfNotAdded();
            String restrictionTypePrice = "";

            // Visibility is checked first because a hidden spinner with no prices has no adapter
            // and no selected item.
            final boolean chargingTypeSelected = mChargingType.getVisibility() == View.VISIBLE && !mChargingType.getSelectedItem().toString().equals(NOTHING_SELECTED);

            if (chargingTypeSelected) {
                restrictionTypePrice = mChargingType.getSelectedItem().toString();
            }

            // Phones are stored as a JSON array string: one unmasked number, or "[]" when empty.
            final JSONArray phone = new JSONArray();
            if (!TextUtils.isEmpty(mPhone.getText().toString())) {
                phone.put(Mask.unmask(mPhone.getText().toString()));
            }
            client.setPhones(phone.toString());
            client.setName(mName.getText().toString());
            client.setEmail(mEmail.getText().toString());
            String dateOfBirth = mDateOfBirth.getText().toString();
            client.setDateOfBirth(!TextUtils.isEmpty(dateOfBirth) ? DateTimeUtil.formatDate(dateOfBirth, "dd/MM/yyyy",
                "yyyy-MM-dd") : "");
            if (mDocumentType == EnumDocumentType.PHYSICAL.getValue()) {
                client.setDocumentId(mCpf.getText().toString());
                // The document type is written as 1 on the CPF path and 2 otherwise, following
                // mDocumentType.
                client.setDocumentIdType(1);
            } else {
                client.setDocumentId(mCnpj.getText().toString());
                client.setDocumentIdType(2);
            }

            List<String> list = new ArrayList<>();
            if (!mVehicles.isEmpty()) {
                // Each linked vehicle is also handed to the presenter, while the client keeps only
                // the plate strings.
                for (Vehicle v : mVehicles) {
                    list.add(v.getPlate());
                    mPresenter.createVehicle(v);
                }
            }

            final Gson gson = new Gson();
            // Gson writes plates as a JSON string array such as ["ABC1234"] and cards as a number
            // array such as [12, 45].
            final String vehicleList = gson.toJson(list);
            client.setVehicles(vehicleList);
            final String cardList = gson.toJson(mCards);
            client.setCards(cardList);
            client.setAmount(MoneyTextWatcher.unText(mValue.getText().toString()));
            try {
                client.setInvoiceDueDay(Integer.parseInt(mDueDay.getText().toString()));
            } catch (Exception e) {
                // Any parse failure, such as an empty hidden due day for a non-monthly client,
                // stores 5.
                client.setInvoiceDueDay(5);
            }
            if (!TextUtils.isEmpty(mTolerance.getText().toString())) {
                client.setToleranceDays(Integer.valueOf(mTolerance.getText().toString()));
            }
            if (!editRecurringClient && !TextUtils.isEmpty(mFirstDate.getText().toString())) {
                client.setFirstPaymentDate(DateTimeUtil.formatDate(mFirstDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
            }
            client.setContractDueDate("0001-01-01");
            client.setClientTypeId(EnumClientType.RECURRENT.getValue());
            final String initialTime = mInitialTime.getText().toString();
            final String finalTime = mFinalTime.getText().toString();
            // After Validation.padLeftZeros to five characters, ":00" adds seconds to match the
            // HH:mm:ss form that bindData parses back.
            final String startTime = !TextUtils.isEmpty(initialTime) ? Validation.padLeftZeros(initialTime, 5) + ":00" : "";
            final String endTime = !TextUtils.isEmpty(finalTime) ? Validation.padLeftZeros(finalTime, 5) + ":00" : "";
            client.setStartTime(startTime);
            client.setEndTime(endTime);
            client.setRestrictionTypePrice(restrictionTypePrice);

            // Checked weekdays are stored as a JSON number array, for example "[1,2,3,4,5,6,7]"
            // for the all-days default of a new form.
            final String weekDaysPermission = new JSONArray(getCheckedDays()).toString();
            client.setWeekDaysPermission(weekDaysPermission);

            client.setPostalCode(mCep.getText().toString());
            client.setStreet(mStreet.getText().toString());
            client.setDistrict(mDistrict.getText().toString());
            client.setCity(mCity.getText().toString());
            client.setState(mState.getText().toString());
            client.setStreetComplement(mComplement.getText().toString());
            // An empty street number is stored as "0", and empty vacancies as 0.
            final String houseNumber = !TextUtils.isEmpty(mNumber.getText().toString()) ? mNumber.getText().toString() : "0";
            client.setStreetNumber(houseNumber);
            client.setVacancies(!TextUtils.isEmpty(mVacancies.getText().toString()) ? Integer.parseInt(mVacancies.getText().toString()) : 0);
            client.setComments(!TextUtils.isEmpty(mComments.getText().toString()) ? mComments.getText().toString() : "");

            CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();

            final String finalClientId = clientId;
            // Only a true result records the client in user preferences and closes the activity.
            // False or an error leaves the form open, and errors are only logged.
            mSubscriber.add(mPresenter.createRecurringClient(client, mCollection.getUser().getUserId())
                    .subscribe(result -> {
                        if (result) {
                            Log.d("TAG", "CLIENTE SALVO COM SUCESSO!");
                            preferences.setClientCreated(finalClientId, 2);
                            getActivity().finish();
                        }
                    }, e -> Log.d("TAG", "Error reading from the database", e)
            ));
        }
    }

    /**
     * The id is the current user's id followed by the current date-time in the blank formatter's
     * pattern, so it needs mCollection to be set.
     */
    private String createNewClientId() {
        final String now = DateTimeUtil.getCurrentDateTime()
            .toString(DateTimeUtil.getDateTimeBlankFormatter());
        return mCollection.getUser().getUserId() + now;
    }

    private void showAddressContainer(boolean scrollDown) {
        // Toggles the address section from its current visibility. A collapsed section gets 10dp
        // bottom padding, and an open one none.
        final boolean showAddressContainer = mBinding.contentAddress.addressContainer.getVisibility() != View.VISIBLE;

        loadAnimation(mBinding.contentAddress.icArrow, showAddressContainer);
        mBinding.contentAddress.addressContainer.setVisibility(showAddressContainer
            ? View.VISIBLE : View.GONE);
        if (showAddressContainer) {
            mBinding.contentAddress.address.setPadding(0, 0, 0, 0);
        } else {
            final int bottomPadding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
            mBinding.contentAddress.address.setPadding(0, 0, 0, bottomPadding);
        }

        if (scrollDown) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            // The scroll waits the medium animation time so it runs after the layout transition
            // has grown the content.
            mScrollView.postDelayed(() -> mScrollView.fullScroll(View.FOCUS_DOWN), shortAnimTime);
        }
    }

    private void showRestrictions(boolean scrollDown) {
        // Flips the stored state rather than reading visibility, so every caller toggles. Only an
        // opening call with scrollDown scrolls to the bottom.
        mIsRestrictionExpanded = !mIsRestrictionExpanded;

        loadAnimation(mBinding.contentRestrictions.iconArrow, mIsRestrictionExpanded);
        mContainerRestrictions.setVisibility(mIsRestrictionExpanded ? View.VISIBLE : View.GONE);
        if (mIsRestrictionExpanded) {
            mRestrictions.setPadding(0 ,0, 0, 0);
            if (scrollDown) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                mScrollView.postDelayed(() -> mScrollView.fullScroll(View.FOCUS_DOWN), shortAnimTime);
            }
        } else {
            final int bottomPadding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
            mRestrictions.setPadding(0,0,0, bottomPadding);
        }
    }

    private TextWatcher validateTextWatcher(EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (editText.getId() == R.id.name) {
                    showOrHideError(text, mTiName, R.string.empty_name);
                } else if (editText.getId() == R.id.email) {
                    showOrHideError(text, mTiEmail, R.string.empty_email_warning);
                } else if (editText.getId() == R.id.number) {
                    showOrHideError(text, mTiNumber, R.string.empty_number);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        };
    }

    private void showOrHideError(CharSequence value, TextInputLayout textInputLayout, int id) {
        if (!value.toString().isEmpty()) {
            textInputLayout.setErrorEnabled(false);
        } else {
            showError(textInputLayout, id);
        }
    }

    /**
     * Selects the first item equal to value, so the frequency spinner compares EnumFrequency
     * values and the charging spinner compares strings. With no match the selection is left as it
     * was.
     */
    private void setSpinnerSelection(Spinner spinner, Object value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void setupAutoCompleteTextView(AutoCompleteTextView autoCompleteTextView, List<?> list) {
        final ArrayAdapter<?> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoCompleteTextView.setAdapter(adapter);
    }

    private String setupPlateString(String description, String brand, String color) {
        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            description += brand + " " + color;
        } else if (!TextUtils.isEmpty(brand) && TextUtils.isEmpty(color)) {
            description += brand;
        } else if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            description += color;
        }
        return description;
    }


    private void updateBrandAndColorViews(String plate) {
        mSubscriber.add(mPresenter.fetchVehicleByPlate(plate)
                .subscribe(vehicle -> {
                mBrand.setText(!TextUtils.isEmpty(vehicle.getModel())
                        ? vehicle.getModel() : "");
                mColor.setText(!TextUtils.isEmpty(vehicle.getColor())
                        ? vehicle.getColor() : "");
                }, e -> Log.d("TAG", "Error reading from the database", e)
        ));
    }

    /**
     * Strips the mask, then spaces, commas and plus signs. The plus is escaped because replaceAll
     * takes a regex, where "+" alone is a quantifier.
     */
    private String replacePlateCharacters(String text) {
        return Mask.unmask(text).replaceAll(" ", "")
                .replaceAll(",", "")
                .replaceAll("\\+", "");
    }

    /**
     * Disables every descendant depth-first, including nested groups, so the whole form becomes
     * read-only.
     */
    private void disableViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View view = viewGroup.getChildAt(i);
            view.setEnabled(false);
            if (view instanceof ViewGroup) {
                disableViews((ViewGroup) view);
            }
        }
    }

    /**
     * When the permission check on the current user returns false, the form is disabled and the
     * submit button and gradient are hidden. The restrictions card's bottom margin goes to zero
     * once the button no longer sits below it.
     */
    public void checkUserPermission() {
        if (getActivity() == null) return;
        final boolean hasKeyConfigurationPermission = ((BaseActivity) getActivity())
            .getUserPreferences()
            .checkUserPermission(mCollection.getUser(), EnumAppRestrictions.NO_PERMISSION_TO_EDIT_CLIENT_DATA.getValue());
        if (!hasKeyConfigurationPermission) {
            if (getView() != null) {
                disableViews((ViewGroup) getView());

                mButton.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);

                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCardRestrictions.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0);
                mCardRestrictions.setLayoutParams(layoutParams);
            }
        }
    }

    private void setTitleInvoiceTopMargin (int margin) {
        final ConstraintLayout.LayoutParams layoutParamsTitle = (ConstraintLayout.LayoutParams) mTitleInvoiceValue.getLayoutParams();
        // Converts dp to pixels with rounding. At density 2.0, a margin of 16 gives 16 × 2 + 0.5 =
        // 32.5, truncated to 32 pixels.
        layoutParamsTitle.topMargin = (int) (margin * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEstablishmentCollection(EstablishmentCollection collection) {
        // Supplies the user for client ids, the save call and the permission check. It must be set
        // before any of them run.
        mCollection = collection;
    }
}

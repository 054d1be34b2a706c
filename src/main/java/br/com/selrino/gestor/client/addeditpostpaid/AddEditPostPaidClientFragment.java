/*
 * Android fragment behind the post-paid client form, used both to create a client and to edit one
 * passed in the arguments. onViewCreated binds the views, attaches masks, validators and pickers,
 * and then either flags the required fields of an empty form or fills the form from the Client.
 * Plates, cards, price-type links, services and prices live in in-memory lists, each mirrored by
 * removable rows in its own container. save() validates the form, copies every field and those
 * lists (as Gson JSON) into a Client, and hands it to the presenter. Presenter streams go into one
 * CompositeDisposable that is cleared in onStop. setPresenter and setEstablishmentCollection must
 * run before the view is created and before save or checkUserPermission, because those methods use
 * both objects directly.
 */
package br.com.selrino.gestor.client.addeditpostpaid;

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

import androidx.annotation.Nullable;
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
import br.com.selrino.gestor.databinding.FragmentAddEditPostPaidClientBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.enums.EnumFrequency;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Service;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Serves as the presenter's View and as the callback target of the plate and CEP watchers. Those
 * watchers call back into onPlateTextFinish/afterPlateTextChanged and
 * afterZipCodeChanged/zipCodeCleared.
 */
public class AddEditPostPaidClientFragment extends BaseFragment implements AddEditPostPaidClientContract.View,
        PlateTextWatcher.PlateWatcherCallback, CepTextWatcher.CepCallback {

    /**
     * Placeholder put at index 0 of the charging-type spinner list; save() turns it back into an
     * empty restriction type price.
     */
    private static final String NOTHING_SELECTED = "--";
    /**
     * Inclusive range of the due-day and tolerance number pickers, 1 to 30.
     */
    private static final int NUMBER_MIN_VALUE = 1;
    private static final int NUMBER_MAX_VALUE = 30;
    /**
     * Inclusive range of the closing-days picker, 0 to 10.
     */
    private static final int CLOSING_NUMBER_MIN_VALUE = 0;
    private static final int CLOSING_NUMBER_MAX_VALUE = 10;
    /**
     * Due day that save() stores when the due-day field is empty, or when parsing any invoice
     * number throws.
     */
    private static final int DEFAULT_INVOICE_DUE_DAY = 5;

    /**
     * Key of the Client parcelable. Edit mode is decided by whether any arguments bundle exists,
     * not by this key alone: save() treats a non-null bundle as an edit even when it holds no
     * client.
     */
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    /**
     * Boolean argument keys that make onViewCreated show the e-mail or CPF/CNPJ format errors as
     * soon as the form opens.
     */
    static final String EXTRA_SHOULD_SHOW_EMAIL_ERROR = "EXTRA_SHOULD_SHOW_EMAIL_ERROR";
    static final String EXTRA_SHOULD_SHOW_DOCUMENT_ERROR = "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR";
    /**
     * Set in getFragmentLayout and nulled in onDestroyView; every view field below is read from it
     * in onViewCreated.
     */
    private FragmentAddEditPostPaidClientBinding mBinding;
    private View mView;
    private NestedScrollView mScrollView;
    /**
     * Open state of the restriction section. It starts false to match the container being set GONE
     * in onViewCreated, and only showRestrictionContainer flips it.
     */
    private boolean mIsRestrictionExpanded;
    private CoordinatorLayout mCoordinatorLayout;
    private MaterialButton mButton;
    private TextInputLayout mTiName;
    private EditText mName;
    private TextInputLayout mTiPhone;
    private EditText mPhone;
    private TextInputLayout mTiEmail;
    private EditText mEmail;
    private TextInputLayout mTiCpf;
    private EditText mCpf;
    private TextInputLayout mTiCnpj;
    private EditText mCnpj;
    private RadioGroup mRadioGroup;
    private EditText mDateOfBirth;
    private EditText mComments;
    private TextInputLayout mTiPlate;
    private ClearableAutoCompleteTextView mPlate;
    private TextInputLayout mTiBrand;
    private TextInputLayout mTiColor;
    private AutoCompleteTextView mBrand;
    private AutoCompleteTextView mColor;
    private ImageButton mAddPlate;
    private LinearLayout mContainerPlates;
    private EditText mCard;
    private ImageButton mAddCard;
    private LinearLayout mContainerCards;
    private EditText mClosing;
    private EditText mFirstDate;
    private Spinner mContractFrequency;
    private EditText mTolerance;
    private TextView mTitleInvoiceValue;
    private EditText mValue;
    private TextView mTitleDueDate;
    private EditText mDueDay;
    private TextView mDueDayValidation;
    private ConstraintLayout mRestrictionContainer;
    private View mRestrictions;
    private Spinner mChargingType;
    private EditText mInitialTime;
    private EditText mFinalTime;
    private EditText mVacancies;
    private TextView mInitialValidation;
    private TextView mFinalValidation;
    private TextView mChargeValidation;
    private EditText mCep;
    private EditText mStreet;
    private TextInputLayout mTiNumber;
    private EditText mNumber;
    private EditText mComplement;
    private EditText mDistrict;
    private EditText mCity;
    private EditText mState;
    private View mAddressContainer;
    private ImageView mIcArrow;
    private LinearLayout mContainerServices;
    private LinearLayout mContainerPrices;
    /**
     * Background of the card input, captured once. backToOriginalBackground clones it to reset any
     * EditText that changeEditBackground tinted red.
     */
    private Drawable mOriginalBackground;
    private View mAddress;
    /**
     * Supplies the current user for the new client id, the permission check and the save call; it
     * is set from outside through setEstablishmentCollection.
     */
    private EstablishmentCollection mCollection;
    /**
     * Working lists for vehicles, card codes, linked price types, service ids and prices. Each
     * list matches the rows in its container, and save() serializes each one with Gson.
     */
    private final List<Vehicle> mVehicles = new ArrayList<>();
    private final List<Integer> mCards = new ArrayList<>();
    private final List<String> mTypePrices = new ArrayList<>();
    private final List<Integer> mSelectedServicesIds = new ArrayList<>();
    private final List<String> mPrices = new ArrayList<>();
    private LinearLayout mContainerTypePricesLink;
    private MaterialCardView mCardInvoice;
    private MaterialCardView mCardRestrictions;
    private AddEditPostPaidClientContract.Presenter mPresenter;
    /**
     * Holds EnumDocumentType values, written by the CPF/CNPJ radio listener; save() picks the CPF
     * or the CNPJ field from it. It starts at 1, the same id save() writes for the CPF branch.
     */
    private int mDocumentType = 1;
    /**
     * Collects every presenter subscription. onStop calls clear(), not dispose(), so the container
     * can still take new subscriptions when the screen comes back.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public static AddEditPostPaidClientFragment newInstance() {
        return new AddEditPostPaidClientFragment();
    }

    /**
     * Wires the whole form once the binding exists. Later steps depend on earlier ones: the view
     * fields must be bound before the listeners, and the listeners before bindData, so that the
     * loaded values run through the same masks and callbacks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nearly every step below casts, reads or passes the host activity, so the method stops
        // when the fragment is detached.
        if (getActivity() == null) {
            return;
        }

        // On API 26 and up, the CHANGING transition type is turned on so that the main content
        // animates size changes, such as sections expanding or rows being added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final LayoutTransition itemLayoutTransition = mBinding.mainContent.getLayoutTransition();
            if (itemLayoutTransition != null) {
                itemLayoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        mScrollView = mBinding.scrollView;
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
        mComments = mBinding.contentProfile.comments;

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

        mContainerTypePricesLink = mBinding.contentPriceTypeAssociation.containerTypePricesLink;

        mClosing = mBinding.contentInvoice.closing;
        mFirstDate = mBinding.contentInvoice.firstInvoiceDate;
        mContractFrequency = mBinding.contentInvoice.contractFrequency;
        mTolerance = mBinding.contentInvoice.tolerance;
        mValue = mBinding.contentInvoice.invoiceValue;
        mTitleDueDate = mBinding.contentInvoice.titleDueDate;
        mDueDay = mBinding.contentInvoice.dueDay;
        mDueDayValidation = mBinding.contentInvoice.dueDayValidation;

        mRestrictionContainer = mBinding.contentRestrictions.containerRestrictions;
        mRestrictions = mBinding.contentRestrictions.restrictions;
        mChargingType = mBinding.contentRestrictions.chargingType;
        mInitialTime = mBinding.contentRestrictions.initialTime;
        mFinalTime = mBinding.contentRestrictions.finalTime;
        mVacancies = mBinding.contentRestrictions.vacancies;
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
        mAddressContainer = mBinding.contentAddress.addressContainer;
        mAddress = mBinding.contentAddress.address;
        mIcArrow = mBinding.contentAddress.icArrow;

        mContainerServices = mBinding.contentAutomation.containerServices;
        mContainerPrices = mBinding.contentAutomation.containerPrices;

        mCardInvoice = mBinding.cardInvoice;
        mCardRestrictions = mBinding.cardRestrictions;

        // The coordinator used for snackbars, the submit button and the gradient overlay come from
        // the host activity's binding. The host must therefore be AddEditPostPaidClientActivity,
        // or these casts throw ClassCastException.
        mCoordinatorLayout = ((AddEditPostPaidClientActivity) getActivity()).getBinding().mainContent;
        mButton = ((AddEditPostPaidClientActivity) getActivity()).getBinding().submitButton;
        mView = ((AddEditPostPaidClientActivity) getActivity()).getBinding().gradient;
        // Taken before any field is tinted, so it holds the unflagged look that later resets copy.
        mOriginalBackground = mCard.getBackground();
        // The plate field starts without its clear button.
        mPlate.hideClearButton();

        mDateOfBirth = mBinding.contentProfile.dateOfBirth;
        mTitleInvoiceValue = mBinding.contentInvoice.titleInvoiceValue;

        String infoMessage = getString(R.string.message_info_post_paid_client);
        mBinding.contentPriceTypeAssociation.tvInfo.setText(infoMessage);
        // Removes the asterisk from the invoice value title, so the title no longer marks the
        // value as required; validateFields indeed never checks it.
        mTitleInvoiceValue.setText(mTitleInvoiceValue.getText().toString().replace("*", ""));

        // Brand and color get suggestion lists from string arrays; the plate field gets its
        // suggestions later from fetchAllPlates.
        setupAutoCompleteTextView(mBrand, Arrays.asList(getResources().getStringArray(R.array.brands)));
        setupAutoCompleteTextView(mColor, Arrays.asList(getResources().getStringArray(R.array.colors_name)));

        // One watcher factory serves name, e-mail and street number; it branches on the view id to
        // choose which layout and error text to use.
        mName.addTextChangedListener(validateTextWatcher(mName));
        mEmail.addTextChangedListener(validateTextWatcher(mEmail));
        mNumber.addTextChangedListener(validateTextWatcher(mNumber));
        // The plate watcher reports back through this fragment's PlateWatcherCallback methods.
        mPlate.addTextChangedListener(new PlateTextWatcher(mPlate, getActivity(), this));
        mCard.addTextChangedListener(cardTextWatcher());
        mPhone.addTextChangedListener(new PhoneTextWatcher(mPhone));
        // The CEP watcher reports back through afterZipCodeChanged and zipCodeCleared.
        mCep.addTextChangedListener(new CepTextWatcher(getActivity(), mBinding.contentAddress.tiCep, this));
        // The invoice value gets a currency mask with the real symbol that keeps zeros when
        // cleared; save() reads it back through MoneyTextWatcher.unText.
        mValue.addTextChangedListener(new ValorMonetarioWatcher.Builder().comSimboloReal().comMantemZerosAoLimpar().build());
        // The CPF and CNPJ inputs get 11- and 14-digit masks, and DriverValidation reports each
        // validator's result on the matching TextInputLayout. validateFields checks both again on
        // save.
        mCpf.addTextChangedListener(new MascaraNumericaTextWatcher.Builder().paraMascara("###.###.###-##")
                .comCallbackDeValidacao(new DriverValidation(mTiCpf, getActivity()))
                .comValidador(Validador.CPF)
                .build());

        mCnpj.addTextChangedListener(new MascaraNumericaTextWatcher.Builder().paraMascara("##.###.###/####-##")
                .comCallbackDeValidacao(new DriverValidation(mTiCnpj, getActivity()))
                .comValidador(Validador.CNPJ)
                .build());

        // The restriction section starts collapsed, which matches mIsRestrictionExpanded being
        // false; tapping its title toggles it.
        mRestrictionContainer.setVisibility(View.GONE);
        mBinding.contentRestrictions.titleRestrictions.setOnClickListener(v -> showRestrictionContainer(false));
        mBinding.contentAddress.titleAddress.setOnClickListener(v -> showAddressContainer(false));

        // Switching document type clears the field that becomes hidden, so only one document is
        // ever kept, and records the type that save() uses. bindData calls check() before setText,
        // so this clearing never erases a loaded value.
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

        // Each time field opens its own picker, which writes the chosen time straight into that
        // EditText; validateFields later requires the two times to be filled together.
        mInitialTime.setOnClickListener(v -> new TimePickerFragment(mInitialTime).show(getChildFragmentManager(), "timePickerInitial"));
        mFinalTime.setOnClickListener(v -> new TimePickerFragment(mFinalTime).show(getChildFragmentManager(), "timePickerFinal"));

        // The date of birth uses the raw picker mode and no callback; save() converts its
        // dd/MM/yyyy text to yyyy-MM-dd.
        mDateOfBirth.setOnClickListener(v -> {
            final DatePickerFragment datePickerFragment = new DatePickerFragment(mDateOfBirth);
            datePickerFragment.setRawDatePicker(true);
            datePickerFragment.show(getChildFragmentManager(), "dateOfBirthPicker");
        });

        // The first invoice date picker is given tomorrow's date as its limit. Choosing a date
        // hides the warning and restores the normal background, and cancelling shows the warning
        // again.
        mFirstDate.setOnClickListener(v -> {
            DatePickerFragment datePickerFragment = new DatePickerFragment(mFirstDate);
            datePickerFragment.setLimitDate(DateTimeUtil.getCurrentDateTime().plusDays(1));
            datePickerFragment.show(getChildFragmentManager(), "firstInvoiceDatePicker");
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
        // Due day and tolerance both use 1–30 pickers. Tolerance passes no warning view, so
        // cancelling its picker only clears the text and flags nothing.
        mDueDay.setOnClickListener(v -> createNumberPickerDialog(mDueDay, mDueDayValidation, R.string.title_choose_due_day,
                NUMBER_MIN_VALUE, NUMBER_MAX_VALUE));

        mTolerance.setOnClickListener(v -> createNumberPickerDialog(mTolerance, null,
                R.string.title_choose_tolerance, NUMBER_MIN_VALUE, NUMBER_MAX_VALUE));

        // The closing title and field are made visible here, and the closing picker offers 0 to
        // 10.
        mBinding.contentInvoice.titleClosing.setVisibility(View.VISIBLE);
        mClosing.setVisibility(View.VISIBLE);
        mClosing.setOnClickListener(v -> createNumberPickerDialog(mClosing, mBinding.contentInvoice.closingValidation,
                R.string.title_choose_closing, CLOSING_NUMBER_MIN_VALUE, CLOSING_NUMBER_MAX_VALUE));

        // The spinner items are the enum constants themselves. This lets setSpinnerSelection match
        // client.getEnumFrequency() with equals, and lets save() cast getSelectedItem() back to
        // EnumFrequency.
        final List<EnumFrequency> frequencies = new ArrayList<>();
        frequencies.add(EnumFrequency.MENSAL);
        frequencies.add(EnumFrequency.QUINZENAL);
        frequencies.add(EnumFrequency.SEMANAL);
        final ArrayAdapter<EnumFrequency> frequencyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, frequencies);
        frequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mContractFrequency.setAdapter(frequencyAdapter);
        mContractFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                EnumFrequency frequencyId = frequencies.get(i);
                // Only a new client reacts to frequency changes; in edit mode bindData sets the
                // due-day layout and disables the spinner. Monthly shows the due day with a 32dp
                // title margin and flags it if empty. Weekly and biweekly hide it, drop its
                // warning and use 16dp.
                if (getArguments() == null) {
                    switch (frequencyId) {
                        case MENSAL:
                            setTitleInvoiceTopMargin(32);
                            mTitleDueDate.setVisibility(View.VISIBLE);
                            mDueDay.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(mDueDay.getText().toString())) {
                                changeEditBackground(mDueDay);
                                mDueDayValidation.setVisibility(View.VISIBLE);
                            }
                            break;
                        case SEMANAL:
                        case QUINZENAL:
                            backToOriginalBackground(mDueDay);
                            mDueDayValidation.setVisibility(View.GONE);
                            mTitleDueDate.setVisibility(View.GONE);
                            mDueDay.setVisibility(View.GONE);
                            setTitleInvoiceTopMargin(16);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Each add button works on its own list and container: plates, cards, price-type links,
        // services and prices. The submit button lives in the host activity.
        mAddPlate.setOnClickListener(v -> addNewPlate());
        mAddCard.setOnClickListener(v -> addNewCard());
        mBinding.contentPriceTypeAssociation.addPriceType.setOnClickListener(v -> createDialogToAddPriceType());
        mBinding.contentAutomation.addService.setOnClickListener(v -> createDialogToAddServices());
        mBinding.contentAutomation.addPrices.setOnClickListener(v -> createDialogToAddPrices());
        mButton.setOnClickListener(v -> save());

        // Picking a plate suggestion fills brand and color from the stored vehicle with that
        // plate.
        mPlate.setOnItemClickListener((adapterView, view1, position, l) -> {
            String selected = (String) adapterView.getItemAtPosition(position);
            updateBrandAndColorViews(selected);
        });

        // getCallingActivity is non-null only when the screen was started for a result. When the
        // caller is the invoice payment screen or one of the three vehicle screens, the
        // association, invoice and restriction cards are hidden, and toggling the address also
        // scrolls to the bottom.
        ComponentName callingActivity = getActivity().getCallingActivity();
        if (callingActivity != null) {
            String callingClassName = callingActivity.getClassName();
            if (callingClassName.equals(InvoicePaymentActivity.class.getName()) ||
                    callingClassName.equals(VehicleOnEstablishmentActivity.class.getName()) ||
                    callingClassName.equals(VehicleOffEstablishmentActivity.class.getName()) ||
                    callingClassName.equals(VehicleEntryActivity.class.getName())
            ) {
                mBinding.cardAssociation.setVisibility(View.GONE);
                mCardInvoice.setVisibility(View.GONE);
                mCardRestrictions.setVisibility(View.GONE);
                mBinding.contentAddress.titleAddress.setOnClickListener(v -> showAddressContainer(true));
                int paddingSides = getResources().getDimensionPixelSize(R.dimen.padding_large);
                // 10dp turned into pixels with rounding: at density 2.0 this is (int)(20 + 0.5) =
                // 20 px, and at 1.5 it is (int)(15.5) = 15.
                int paddingTop = (int) ((10 * getResources().getDisplayMetrics().density) + 0.5f);
                mBinding.mainContent.setPadding(0, paddingTop, 0, paddingSides);
            }
        }

        Client client = null;

        // Edit path. The error flags are posted so that they run after layout; showError also
        // moves focus to the flagged field. The client, when present, fills the form.
        if (getArguments() != null) {
            client = getArguments().getParcelable(EXTRA_CLIENT);
            boolean shouldShowEmailError = getArguments().getBoolean(EXTRA_SHOULD_SHOW_EMAIL_ERROR);
            boolean shouldShowDocumentError = getArguments().getBoolean(EXTRA_SHOULD_SHOW_DOCUMENT_ERROR, false);

            if (shouldShowEmailError) {
                mTiEmail.post(() -> showError(mTiEmail, R.string.email_format_error));
            }

            if (shouldShowDocumentError) {
                mTiCpf.post(() -> showError(mTiCpf, R.string.cpf_format_error));
                mTiCnpj.post(() -> showError(mTiCnpj, R.string.cnpj_format_error));
            }

            if (client != null) {
                bindData(client);
            }

        } else {
            // New-client path. Name, due day, first invoice date and closing are flagged at once
            // so the user sees what is required, and every weekday box starts checked.
            showError(mTiName, R.string.empty_name);
            changeEditBackground(mDueDay);
            changeEditBackground(mFirstDate);
            changeEditBackground(mClosing);
            mDueDayValidation.setVisibility(View.VISIBLE);
            mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(View.VISIBLE);
            mBinding.contentInvoice.closingValidation.setVisibility(View.VISIBLE);
            setAllCheckedDays();
        }

        // Effectively final copy of the client, so the price-list lambda below can read it.
        Client finalClient = client;
        // Fills the plate suggestions with every stored plate; errors are only logged.
        mSubscriber.add(mPresenter.fetchAllPlates()
                .subscribe(platesList -> setupAutoCompleteTextView(mPlate, platesList),
                        t -> Log.d("TAG", "Error reading from the database", t)));

        // Charging-type spinner. When the presenter emits prices, the placeholder is inserted at
        // index 0 of that emitted list, and picking any item hides the charge warning. In edit
        // mode the client's stored type is then selected. With no prices, the title and spinner
        // are hidden, so save() stores an empty type.
        mSubscriber.add(mPresenter.getAllPricesList()
                .subscribe(pricesList -> {
                    if (!pricesList.isEmpty()) {
                        pricesList.add(0, NOTHING_SELECTED);
                        final ArrayAdapter<String> priceTypeAdapter =
                                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, pricesList);
                        priceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mChargingType.setAdapter(priceTypeAdapter);
                        mChargingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (mChargeValidation.getVisibility() == View.VISIBLE) {
                                    mChargeValidation.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });

                        if (finalClient != null) {
                            setSpinnerSelection(mChargingType, finalClient.getRestrictionTypePrice());
                        }
                    } else {
                        mBinding.contentRestrictions.titlePaymentCharge.setVisibility(View.GONE);
                        mChargingType.setVisibility(View.GONE);
                    }
                }, t -> {
                    Log.d("TAG", "Error reading from the database", t);
                }));

        // Hides the address loading indicator once setup is done.
        showProgress(false);
    }

    /**
     * Each resume adds a global layout listener that estimates the keyboard as root height minus
     * visible frame height. Above 500 px, for example 1920 − 1100 = 820, the window switches to
     * pan mode with the keyboard state set to always hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        final Window window = getActivity().getWindow();
        final View rootView = window.getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootView.getRootView().getHeight();
            final int keypadHeight = screenHeight - (r.bottom - r.top);
            if (keypadHeight > 500) {
                window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager
                                .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    /**
     * Drops this fragment's subscriptions and asks the presenter to drop its own; the presenter
     * null check covers a stop before setPresenter ran.
     */
    @Override
    public void onStop() {
        super.onStop();
        mSubscriber.clear();
        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding with the view; the view fields taken from it in onViewCreated still
        // point at the old views.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        mBinding = FragmentAddEditPostPaidClientBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    /**
     * requireNonNull throws a NullPointerException with this message when given null, so the
     * fragment never holds a null presenter.
     */
    @Override
    public void setPresenter(AddEditPostPaidClientContract.Presenter presenter) {
        mPresenter = ObjectHelper.requireNonNull(presenter, "AddEditPostPaidClientContract.Presenter is null");
    }

    @Override
    public void onPlateTextFinish(String text) {
        if (getActivity() == null) {
            return;
        }
        ActivityUtils.hideKeyboard(getActivity());
    }

    /**
     * Called on each plate edit. The add button, brand and color inputs show only while the plate
     * has text, and any earlier plate error is cleared.
     */
    @Override
    public void afterPlateTextChanged(CharSequence s, int n) {
        mTiPlate.setErrorEnabled(false);
        final boolean isVisible = s.toString().length() > 0;
        mAddPlate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mTiBrand.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mTiColor.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows an error snackbar on the activity's coordinator after hiding the keyboard. An empty or
     * null message is replaced by the zip-code error text.
     */
    @Override
    public void showErrorMessage(String message) {
        if (getActivity() == null) {
            return;
        }
        ActivityUtils.hideKeyboard(getActivity());

        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.zipcode_error);
        }
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void showProgress(boolean show) {
        // Shows or hides the loading indicator inside the address section.
        mBinding.contentAddress.contentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears only the fields a CEP lookup fills; CEP, number and complement keep their text.
     */
    @Override
    public void clearAddressFields() {
        mStreet.getText().clear();
        mDistrict.getText().clear();
        mCity.getText().clear();
        mState.getText().clear();
    }

    /**
     * Each field is overwritten only when the lookup returned a non-empty value, so a partial
     * result leaves the other fields as the user typed them.
     */
    @Override
    public void setAddress(AddressViaCep addressViaCep) {
        if (getActivity() == null) {
            return;
        }

        if (!TextUtils.isEmpty(addressViaCep.getLogradouro())) {
            mStreet.setText(addressViaCep.getLogradouro());
        }

        if (!TextUtils.isEmpty(addressViaCep.getLocalidade())) {
            mCity.setText(addressViaCep.getLocalidade());
        }

        if (!TextUtils.isEmpty(addressViaCep.getBairro())) {
            mDistrict.setText(addressViaCep.getBairro());
        }

        if (!TextUtils.isEmpty(addressViaCep.getUf())) {
            mState.setText(addressViaCep.getUf());
        }
    }

    @Override
    public void clearAllLinkedInfo() {
        // Not used at this time
    }

    /**
     * rotate_down plays when the section opens and rotate_up when it closes.
     */
    private void loadAnimation(ImageView imageView, boolean onOpen) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                onOpen ? R.anim.rotate_down : R.anim.rotate_up);
        imageView.startAnimation(anim);
    }

    /**
     * Called by CepTextWatcher with the CEP; it shows the loading indicator and then asks the
     * presenter to search that CEP.
     */
    @Override
    public void afterZipCodeChanged(String zipcode) {
        showProgress(true);
        mPresenter.searchZipCode(zipcode);
    }

    /**
     * When the watcher reports the CEP as cleared, the fields a lookup fills are emptied.
     */
    @Override
    public void zipCodeCleared() {
        clearAddressFields();
    }

    /**
     * Uses mCollection, which must already be set. Without permission, every descendant view is
     * disabled, the submit button and gradient are hidden, and the restriction card's bottom
     * margin becomes 0, since nothing sits below it any more.
     */
    public void checkUserPermission() {
        if (getActivity() == null) {
            return;
        }
        CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();
        int permissionId = EnumAppRestrictions.NO_PERMISSION_TO_EDIT_CLIENT_DATA.getValue();
        if (!preferences.checkUserPermission(mCollection.getUser(), permissionId)) {
            if (getView() != null) {
                // Recursive, so nested sections such as address and restrictions are disabled too.
                disableViews((ViewGroup) getView());
                mButton.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCardRestrictions.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
                mCardRestrictions.setLayoutParams(params);
            }
        }
    }

    public void setEstablishmentCollection(EstablishmentCollection collection) {
        mCollection = collection;
    }

    /**
     * Adds the typed plate, brand and color as a new vehicle row. Nothing happens on empty text, a
     * wrong-length plate shows the format error, and a duplicate shows a snackbar.
     */
    private void addNewPlate() {
        if (getActivity() == null) {
            return;
        }

        final String plateString = mPlate.getText().toString();
        if (!TextUtils.isEmpty(plateString)) {
            String brand = mBrand.getText().toString().trim();
            String color = mColor.getText().toString().trim();
            String unmaskedPlate = replacePlateCharacters(plateString);

            // Only plates that are exactly 7 characters after cleaning are accepted. Duplicates
            // are compared case-insensitively, so "abc1234" matches a stored "ABC1234".
            if (unmaskedPlate.length() == 7) {
                for (Vehicle vehicle : mVehicles) {
                    if (vehicle.getPlate().equalsIgnoreCase(unmaskedPlate)) {
                        showErrorMessage(getString(R.string.plate_already_added));
                        return;
                    }
                }

                Vehicle vehicle = new Vehicle(unmaskedPlate, brand, color);
                final View viewPlate = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerPlates, false);
                TextView text = viewPlate.findViewById(R.id.text1);
                ImageView clear = viewPlate.findViewById(R.id.clear);
                // The row text comes from setupPlateString and gets the brand/color span from
                // changeTextViewColor.
                changeTextViewColor(text, setupPlateString(unmaskedPlate + " - ", brand, color), brand, color);

                mVehicles.add(vehicle);
                // The Vehicle is stored as the row's tag so that removePlate can remove that exact
                // object from mVehicles.
                viewPlate.setTag(vehicle);

                mContainerPlates.addView(viewPlate);
                // The inputs are cleared after the row is added; an empty plate also hides brand,
                // color and the add button through afterPlateTextChanged.
                mPlate.setText("");
                mBrand.setText("");
                mColor.setText("");

                if (mContainerPlates.getVisibility() == View.GONE) {
                    mContainerPlates.setVisibility(View.VISIBLE);
                }

                // The clear icon sits inside the row, so removePlate goes from the icon to its
                // parent row.
                clear.setOnClickListener(this::removePlate);
                mPlate.requestFocus();
            } else {
                showError(mTiPlate, R.string.plate_wrong_format_warning);
            }
        }
    }

    /**
     * Silent version of addNewPlate that save() runs after validation. A valid new plate still in
     * the input joins mVehicles without a row or messages, so it is saved even if the add button
     * was never pressed.
     */
    private void addPlateIfNotAdded() {
        if (getActivity() == null) {
            return;
        }

        final String plateString = mPlate.getText().toString();
        if (!TextUtils.isEmpty(plateString)) {
            String brand = mBrand.getText().toString().trim();
            String color = mColor.getText().toString().trim();
            String unmaskedPlate = replacePlateCharacters(plateString);

            if (unmaskedPlate.length() == 7) {
                for (Vehicle vehicle : mVehicles) {
                    if (vehicle.getPlate().equalsIgnoreCase(unmaskedPlate)) {
                        return;
                    }
                }

                Vehicle vehicle = new Vehicle(unmaskedPlate, brand, color);
                mVehicles.add(vehicle);
            }
        }
    }

    /**
     * The clicked view is the clear icon; its parent is the row carrying the Vehicle tag.
     */
    private void removePlate(View v) {
        View parent = (View) v.getParent();
        Vehicle vehicle = (Vehicle) parent.getTag();
        mContainerPlates.removeView(parent);

        if (vehicle != null) {
            mVehicles.remove(vehicle);
        }

        // The plate container is hidden when exactly one child view is left after removal.
        if (mContainerPlates.getChildCount() == 1) {
            mContainerPlates.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a row for each vehicle in mVehicles, in list order. bindData calls it after the plate
     * lookup has replaced the list.
     */
    private void addPlates() {
        if (mContainerPlates.getVisibility() == View.GONE) {
            mContainerPlates.setVisibility(View.VISIBLE);
        }
        for (Vehicle vehicle : mVehicles) {
            final View viewPlate = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerPlates, false);
            TextView text = viewPlate.findViewById(R.id.text1);
            ImageView clear = viewPlate.findViewById(R.id.clear);
            String plate = vehicle.getPlate();
            // The model field is shown as the brand, matching how updateBrandAndColorViews fills
            // the brand input.
            String brand = vehicle.getModel();
            String color = vehicle.getColor();
            changeTextViewColor(text, setupPlateString(plate + " - ", brand, color), brand, color);

            viewPlate.setTag(vehicle);
            mContainerPlates.addView(viewPlate);
            clear.setOnClickListener(this::removePlate);
        }
    }

    /**
     * Greys the brand and/or color part of a plate row with the hint color, using the positions
     * found by indexOf. Example: "ABC1234 - Brand Blue" spans from index 10 (Brand) to
     * indexOf("Blue") + 4 = 20, which is the end of the string.
     */
    private void changeTextViewColor(TextView text, String plateString, String brand, String color) {
        if (getActivity() == null) {
            return;
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(plateString);
        int end = plateString.indexOf(color) + color.length();
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.hintColor));

        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            spannable.setSpan(redSpan, plateString.indexOf(brand), end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannable);
        } else if (!TextUtils.isEmpty(brand) && TextUtils.isEmpty(color)) {
            spannable.setSpan(redSpan, plateString.indexOf(brand), plateString.indexOf(brand)
                            + brand.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannable);
        } else if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            spannable.setSpan(redSpan, plateString.indexOf(color), end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannable);
        } else {
            // With neither brand nor color the text is "ABC1234 - ", and removing the hyphen gives
            // "ABC1234" followed by two spaces.
            text.setText(plateString.replace("-", ""));
        }
    }

    /**
     * Builds a row for each stored card code. These rows carry no tag, so removeCard finds the
     * code by parsing the row text.
     */
    private void addCards() {
        if (mContainerCards.getVisibility() == View.GONE) {
            mContainerCards.setVisibility(View.VISIBLE);
        }
        for (int cardCode : mCards) {
            final View viewCard = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerCards, false);
            TextView text = viewCard.findViewById(R.id.text1);
            ImageView clear = viewCard.findViewById(R.id.clear);
            text.setText(String.valueOf(cardCode));

            mContainerCards.addView(viewCard);
            clear.setOnClickListener(this::removeCard);
        }
    }

    /**
     * Fills the form from an existing client. It hides the first invoice date, because save() only
     * stores that date for new clients, and it fixes the frequency. Plates and services are loaded
     * asynchronously and appear later.
     */
    private void bindData(Client client) {
        if (getActivity() == null) {
            return;
        }
        TextView titleFirstInvoiceDate = mBinding.contentInvoice.titleFirstInvoiceDate;
        titleFirstInvoiceDate.setVisibility(View.GONE);
        mFirstDate.setVisibility(View.GONE);
        // Monthly clients show the due day and use a 35dp title margin; others hide it and use
        // 16dp.
        final boolean isMensal = client.getEnumFrequency().equals(EnumFrequency.MENSAL);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBinding.contentInvoice.titleTolerance.getLayoutParams();
        float scale = getResources().getDisplayMetrics().density;
        // 16dp at density 3.0 is (int)(48.5) = 48 px.
        params.topMargin = (int) ((16 * scale) + 0.5f);
        setTitleInvoiceTopMargin(isMensal ? 35 : 16);

        mName.setText(client.getName());
        if (!TextUtils.isEmpty(client.getEmail())) {
            mEmail.setText(client.getEmail());
        }
        // Only the first stored phone is shown, unmasked, and the phone watcher then re-applies
        // its mask.
        mPhone.setText(!client.getPhonesList().isEmpty() ? Mask.unmask(client.getPhonesList().get(0)) : "");
        // "0001-01-01" is treated as no date, the same placeholder save() writes for the contract
        // due date.
        if (!TextUtils.isEmpty(client.getDateOfBirth()) && !client.getDateOfBirth().equals("0001-01-01")) {
            String date = DateTimeUtil.formatDate(client.getDateOfBirth(), "yyyy-MM-dd", "dd/MM/yyyy");
            mDateOfBirth.setText(date);
        }

        // check() runs before setText, because the radio listener clears the other document field
        // and sets mDocumentType.
        if (client.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue())) {
            mRadioGroup.check(R.id.rdbCpf);
            mCpf.setText(client.getDocumentId());
        } else {
            mRadioGroup.check(R.id.rdbCnpj);
            mCnpj.setText(client.getDocumentId());
        }

        // showAddressContainer toggles, so the section opens only because it starts collapsed.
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
        // The card list is replaced rather than appended, so loading the client twice cannot
        // double the codes.
        mCards.clear();
        mCards.addAll(client.getCardsList());

        if (!mCards.isEmpty()) {
            addCards();
        }

        // The linked price types are sorted in place on the client's list before their rows are
        // built, so the rows start in natural string order.
        if (!client.getTypePricesLinkList().isEmpty()) {
            Collections.sort(client.getTypePricesLinkList());
            addTypePricesLink(client.getTypePricesLinkList());
        }

        // Vehicle details are looked up by plate; when the result arrives, mVehicles is replaced
        // and its rows are added.
        if (!client.getVehiclesList().isEmpty()) {
            mSubscriber.add(mPresenter.fetchVehiclesByPlates(client.getVehiclesList())
                    .subscribe(vehiclesList -> {
                        mVehicles.clear();
                        mVehicles.addAll(vehiclesList);
                        addPlates();
                    }, t -> Log.d("TAG", "Error reading from the database", t)));
        }

        // Tolerance, due day and closing are shown as plain numbers, the same text the number
        // pickers write.
        mTolerance.setText(String.valueOf(client.getToleranceDays()));
        mTitleDueDate.setVisibility(isMensal ? View.VISIBLE : View.GONE);
        mDueDay.setText(String.valueOf(client.getInvoiceDueDay()));
        mDueDay.setVisibility(isMensal ? View.VISIBLE : View.GONE);
        mClosing.setText(String.valueOf(client.getClosingDays()));
        // Selects the stored frequency by enum equality and then locks the spinner, so an edit
        // cannot change the frequency.
        setSpinnerSelection(mContractFrequency, client.getEnumFrequency());
        mContractFrequency.setEnabled(false);
        // pt-BR formatting puts a comma before the decimals, as the currency watcher expects:
        // 150.5 becomes "150,50".
        mValue.setText(String.format(new Locale("pt", "BR"), "%.2f", client.getAmount()));
        // Stored times are HH:mm:ss and shown as HH:mm; save() appends ":00" again.
        mInitialTime.setText(!TextUtils.isEmpty(client.getStartTime()) ? DateTimeUtil.formatDate(client.getStartTime(), "HH:mm:ss", "HH:mm") : "");
        mFinalTime.setText(!TextUtils.isEmpty(client.getEndTime()) ? DateTimeUtil.formatDate(client.getEndTime(), "HH:mm:ss", "HH:mm") : "");
        // Zero vacancies is shown as an empty field, and save() turns an empty field back into 0.
        mVacancies.setText(client.getVacanciesCount() > 0 ? String.valueOf(client.getVacanciesCount()) : "");
        // Spaces are removed and the text is split on commas; setCheckedDays then checks each box
        // whose label matches a token.
        if (!TextUtils.isEmpty(client.getWeekDaysPermissionString())) {
            setCheckedDays(client.getWeekDaysPermissionString().replaceAll(" ", "").split(","));
        }
        mComments.setText(!TextUtils.isEmpty(client.getComments()) ? client.getComments() : "");

        // Removing the square brackets tests whether the stored JSON list is empty: "[]" becomes
        // "", so no lookup runs. The untouched JSON string is what goes to the presenter.
        String services = !TextUtils.isEmpty(client.getServices()) ? client.getServices().replaceAll("\\[", "")
                .replaceAll("]", "") : "";
        if (!TextUtils.isEmpty(services)) {
            mSubscriber.add(mPresenter.fetchClientServices(client.getServices())
                    .subscribe(servicesListFromDatabase -> {
                        if (!servicesListFromDatabase.isEmpty()) {
                            addServices(servicesListFromDatabase);
                        }
                    }, t -> {
                        Log.d("TAG", "Error reading from the database", t);
                    }));
        }
        // The stored prices are a JSON array of strings, parsed with a TypeToken so that Gson
        // builds a List<String>.
        if (!TextUtils.isEmpty(client.getTypePrices())) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> prices = new Gson().fromJson(client.getTypePrices(), type);
            if (prices != null && !prices.isEmpty()) {
                addPrices(prices);
            }
        }
    }

    /**
     * Enables and sets the error on the layout, then moves focus to its EditText so the user lands
     * on the bad field.
     */
    private void showError(TextInputLayout currentLayout, int message) {
        currentLayout.setErrorEnabled(true);
        currentLayout.setError(getString(message));

        if (currentLayout.getEditText() != null) {
            currentLayout.getEditText().requestFocus();
        }
    }

    /**
     * Adds a card code after the presenter's lookup for that code. A row is added only when the
     * lookup emits true and the code is not already in mCards.
     */
    private void addNewCard() {
        if (getActivity() == null) {
            return;
        }

        String cardCode = mCard.getText().toString();

        // The first parse only screens the input. Zero shows a snackbar; empty or non-numeric text
        // throws NumberFormatException, which is printed and ends the method with no message.
        try {
            int code = Integer.parseInt(cardCode);
            if (code == 0) {
                showErrorMessage(getString(R.string.message_card_must_be_non_zero));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!TextUtils.isEmpty(cardCode)) {
            int numberCard = Integer.parseInt(cardCode);
            // The lookup runs on a new thread and its result is delivered on the main thread,
            // where the row views are built.
            mSubscriber.add(mPresenter.searchClientByCode(numberCard)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(clientExists -> {
                        // True with a new code adds the row. False shows the
                        // client_card_exists_error text, and true with a code already listed shows
                        // the card_already_added text.
                        if (clientExists && !mCards.contains(numberCard)) {
                            final View viewCard = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerCards, false);
                            TextView text = viewCard.findViewById(R.id.text1);
                            ImageView clear = viewCard.findViewById(R.id.clear);
                            text.setText(cardCode);

                            mCards.add(numberCard);
                            mContainerCards.addView(viewCard);
                            mCard.setText("");

                            if (mContainerCards.getVisibility() == View.GONE) {
                                mContainerCards.setVisibility(View.VISIBLE);
                            }

                            clear.setOnClickListener(this::removeCard);
                        } else if (!clientExists) {
                            ActivityUtils.hideKeyboard(getActivity());
                            showErrorMessage(getString(R.string.client_card_exists_error));
                        } else {
                            ActivityUtils.hideKeyboard(getActivity());
                            showErrorMessage(getString(R.string.card_already_added));
                        }
                    }, t -> Log.d("TAG", "Error reading from the database", t)));
        }
    }

    /**
     * Shows every price from the presenter as a multi-choice dialog and links the checked ones as
     * price types. Items already linked are skipped with a warning in addTypePricesLink.
     */
    private void createDialogToAddPriceType() {
        if (getActivity() == null) {
            return;
        }

        mSubscriber.add(mPresenter.getAllPricesList()
                .subscribe(list -> {
                    List<String> selectedItems = new ArrayList<>();
                    String[] items = new String[list.size()];
                    boolean[] checkedItems = new boolean[list.size()];
                    Arrays.fill(checkedItems, false);
                    for (int i = 0; i < list.size(); i++) {
                        items[i] = list.get(i);
                    }
                    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(),
                            R.style.AppTheme_AlertDialogCustom);
                    builder.setTitle(R.string.choose_prices);
                    // The dialog writes each toggle into checkedItems before calling back, so the
                    // callback rebuilds selectedItems from that array each time and the list
                    // follows the current checks.
                    builder.setMultiChoiceItems(items, checkedItems, (dialogInterface, i, b) -> {
                        selectedItems.clear();
                        for (int j = 0; j < checkedItems.length; j++) {
                            if (checkedItems[j]) {
                                selectedItems.add(list.get(j));
                            }
                        }
                    });
                    // OK with nothing checked changes nothing. Otherwise the rows are added and
                    // the container is sorted by its string tags.
                    builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                        if (!selectedItems.isEmpty()) {
                            addTypePricesLink(selectedItems);
                            reorder(mContainerTypePricesLink);
                        }
                    });
                    builder.create().show();
                }, t -> Log.d("TAG", "Error reading from the database", t)));
    }

    /**
     * Silent card counterpart of addPlateIfNotAdded used by save(): zero, empty or non-numeric
     * text is ignored, and a code is added only when the lookup emits true and it is new.
     */
    private void addCardIfNotAdded() {
        String cardCode = mCard.getText().toString();

        try {
            int code = Integer.parseInt(cardCode);
            if (code == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!TextUtils.isEmpty(cardCode)) {
            int numberCard = Integer.parseInt(cardCode);
            mSubscriber.add(mPresenter.searchClientByCode(numberCard)
                    .subscribe(clientExists -> {
                        if (clientExists && !mCards.contains(numberCard)) {
                            mCards.add(numberCard);
                        }
                    }, t -> Log.d("TAG", "Error reading from the database", t)));
        }
    }

    /**
     * Rows carry no tag, so the code comes from parsing the row's text, which is the same number
     * that addCards or addNewCard put there.
     */
    private void removeCard(View v) {
        View parent = (View) v.getParent();
        TextView text = parent.findViewById(R.id.text1);
        // Boxed Integer, so List.remove(Object) removes the code by value; remove(int) would treat
        // the code as an index.
        mCards.remove(Integer.valueOf(text.getText().toString()));
        mContainerCards.removeView(parent);

        // The card container is hidden when exactly one child view is left after removal.
        if (mContainerCards.getChildCount() == 1) {
            mContainerCards.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the add-card button only while the card field has text.
     */
    private TextWatcher cardTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mAddCard.setVisibility(charSequence.toString().isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // ignore
            }
        };
    }

    /**
     * Checks the fields in order and stops at the first failure, flagging it inline and in a
     * snackbar; fields checked earlier have their flags cleared. clientId lets the e-mail lookup
     * leave out the client being edited.
     */
    private boolean validateFields(String clientId) {
        // Cast is valid because the frequency adapter holds EnumFrequency items.
        EnumFrequency frequency = (EnumFrequency) mContractFrequency.getSelectedItem();

        if (TextUtils.isEmpty(mName.getText().toString())) {
            showError(mTiName, R.string.name_required);
            showErrorMessage(getString(R.string.name_required));
            return false;
        } else {
            mTiName.setErrorEnabled(false);
        }

        // Invoice checks run only while the invoice card is visible, so they are skipped when the
        // card was hidden for a calling screen.
        if (mCardInvoice.getVisibility() == View.VISIBLE) {
            // The due day is required only for monthly contracts, because other frequencies hide
            // the field.
            if (TextUtils.isEmpty(mDueDay.getText().toString()) && frequency
                    .equals(EnumFrequency.MENSAL)) {
                changeEditBackground(mDueDay);
                mDueDayValidation.setVisibility(View.VISIBLE);
                showErrorMessage(getString(R.string.due_day_required));
                return false;
            } else {
                backToOriginalBackground(mDueDay);
                mDueDayValidation.setVisibility(View.GONE);
            }

            // The first invoice date is required only for new clients, because bindData hides it
            // when editing.
            if (getArguments() == null && TextUtils.isEmpty(mFirstDate.getText().toString())) {
                changeEditBackground(mFirstDate);
                mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(View.VISIBLE);
                showErrorMessage(getString(R.string.first_invoice_date_required));
                return false;
            } else if (getArguments() == null && !TextUtils.isEmpty(mFirstDate.getText().toString())) {
                backToOriginalBackground(mFirstDate);
                mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(View.GONE);
            }

            // Closing is always required while the invoice card shows; edited clients pass because
            // bindData fills it.
            if (TextUtils.isEmpty(mClosing.getText().toString())) {
                changeEditBackground(mClosing);
                mBinding.contentInvoice.closingValidation.setVisibility(View.VISIBLE);
                showErrorMessage(getString(R.string.invoice_closing_required));
                return false;
            } else {
                backToOriginalBackground(mClosing);
                mBinding.contentInvoice.closingValidation.setVisibility(View.GONE);
            }
        }

        // Both documents are checked, but the radio listener keeps only one filled. An empty
        // document is allowed.
        String cpf = !TextUtils.isEmpty(mCpf.getText().toString()) ? mCpf.getText().toString() : "";
        String cnpj = !TextUtils.isEmpty(mCnpj.getText().toString()) ? mCnpj.getText().toString() : "";

        if (!cpf.isEmpty() && !Validation.isCpf(cpf)) {
            showError(mTiCpf, R.string.cpf_format_error);
            showErrorMessage(getString(R.string.cpf_format_error));
            return false;
        } else {
            mTiCpf.setErrorEnabled(false);
        }

        if (!cnpj.isEmpty() && !Validation.isCnpj(cnpj)) {
            showError(mTiCnpj, R.string.cnpj_format_error);
            showErrorMessage(getString(R.string.cnpj_format_error));
            return false;
        } else {
            mTiCnpj.setErrorEnabled(false);
        }

        // The e-mail is optional. When present, it must pass the format check and must not already
        // belong to another client.
        String email = mEmail.getText().toString().trim();

        if (!TextUtils.isEmpty(email)) {
            if (!Validation.isEmail(email)) {
                showError(mTiEmail, R.string.email_required);
                showErrorMessage(getString(R.string.email_required));
                return false;
            }

            // Synchronous presenter lookup. A non-empty result means the e-mail is taken; no
            // inline error is set, only the snackbar is shown.
            String emailFromDB = mPresenter.fetchClientByEmail(email, clientId);
            if (!TextUtils.isEmpty(emailFromDB)) {
                showErrorMessage(getString(R.string.email_exists));
                return false;
            }
            mTiEmail.setErrorEnabled(false);
        }

        // The phone is optional, but a typed phone must pass Validation.isPhone.
        if (!TextUtils.isEmpty(mPhone.getText().toString()) && !Validation.isPhone(mPhone.getText()
                .toString())) {
            showError(mTiPhone, R.string.phone_required);
            showErrorMessage(getString(R.string.phone_required));
            return false;
        } else {
            mTiPhone.setErrorEnabled(false);
        }

        // Restriction times must be set together: only one of the two filled is an error, while
        // both empty or both filled passes.
        if (mCardRestrictions.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mInitialTime.getText().toString()) && !TextUtils
                    .isEmpty(mFinalTime.getText().toString())) {
                changeEditBackground(mInitialTime);
                mInitialValidation.setVisibility(View.VISIBLE);
                mInitialTime.requestFocus();
                showErrorMessage(getString(R.string.message_exists_required_fields));
                return false;
            } else {
                backToOriginalBackground(mInitialTime);
                mInitialValidation.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(mFinalTime.getText().toString()) && !TextUtils
                    .isEmpty(mInitialTime.getText().toString())) {
                changeEditBackground(mFinalTime);
                mFinalValidation.setVisibility(View.VISIBLE);
                mFinalTime.requestFocus();
                showErrorMessage(getString(R.string.message_exists_required_fields));
                return false;
            } else {
                backToOriginalBackground(mFinalTime);
                mFinalValidation.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * mutate() gives this EditText its own drawable state, so the red tint does not spread to
     * other views sharing the same background.
     */
    private void changeEditBackground(EditText editText) {
        editText.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.holo_red_dark),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Resets by installing a fresh copy of the card input's captured background rather than
     * removing the filter.
     */
    private void backToOriginalBackground(EditText editText) {
        editText.setBackground(mOriginalBackground.getConstantState().newDrawable());
    }

    /**
     * Shows a NumberPicker dialog. OK writes the value and clears the flag. Cancel clears the text
     * and, when a warning view is given, tints the field red and shows the warning.
     */
    private void createNumberPickerDialog(EditText numberText, TextView emptyWarning, int title, int minValue, int maxValue) {
        if (getActivity() == null) {
            return;
        }
        View customView = new MaterialDialog.Builder(getActivity())
                .title(title)
                .customView(R.layout.item_number_picker_dialog, false)
                .positiveText(android.R.string.ok)
                .negativeText(R.string.confirmation_cancel)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    View view = dialog.getCustomView();
                    if (view != null) {
                        NumberPicker picker = view.findViewById(R.id.numberPicker1);
                        // The picked number is written as plain text, and save() later parses it
                        // with Integer.valueOf.
                        numberText.setText(String.valueOf(picker.getValue()));
                        backToOriginalBackground(numberText);
                        if (emptyWarning != null && emptyWarning.getVisibility() == View.VISIBLE) {
                            emptyWarning.setVisibility(View.GONE);
                        }
                    }
                }).onNegative((dialog, which) -> {
                    dialog.dismiss();
                    numberText.getText().clear();
                    if (emptyWarning != null) {
                        changeEditBackground(numberText);
                        emptyWarning.setVisibility(View.VISIBLE);
                    }
                }).show().getCustomView();

        // The range is set on the picker after show() returns the custom view, so it applies to
        // the visible dialog.
        if (customView != null) {
            NumberPicker picker = customView.findViewById(R.id.numberPicker1);
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
        }
    }

    /**
     * Maps the checked weekday boxes to 1 (Monday) through 7 (Sunday), in the order the boxes
     * appear in the container. save() stores the result as a JSON array such as [1,3,5].
     */
    private List<Integer> getCheckedDays() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < mRestrictionContainer.getChildCount(); i++) {
            View view = mRestrictionContainer.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    if (checkBox.getId() == R.id.monday) {
                        list.add(1);
                    } else if (checkBox.getId() == R.id.tuesday) {
                        list.add(2);
                    } else if (checkBox.getId() == R.id.wednesday) {
                        list.add(3);
                    } else if (checkBox.getId() == R.id.thursday) {
                        list.add(4);
                    } else if (checkBox.getId() == R.id.friday) {
                        list.add(5);
                    } else if (checkBox.getId() == R.id.saturday) {
                        list.add(6);
                    } else if (checkBox.getId() == R.id.sunday) {
                        list.add(7);
                    }
                }
            }
        }
        return list;
    }

    /**
     * For each token, checks the first box whose label, after CharFilter removes special
     * characters, contains the uppercased token, then moves to the next token.
     */
    private void setCheckedDays(String... checkedDays) {
        for (String checkedDay : checkedDays) {
            for (int i = 0; i < mRestrictionContainer.getChildCount(); i++) {
                View view = mRestrictionContainer.getChildAt(i);
                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    if (CharFilter.removeSpecialCharacters(checkBox.getText().toString()).contains(checkedDay.toUpperCase())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Checks every weekday box; used for new clients so that no day is restricted by default.
     */
    private void setAllCheckedDays() {
        for (int i = 0; i < mRestrictionContainer.getChildCount(); i++) {
            View view = mRestrictionContainer.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Builds and submits the client. Edit mode reuses the parcelled Client; otherwise a new one
     * gets a fresh id and the chosen frequency. Plates and cards left in the inputs are added
     * after validation, then every field is copied and the presenter creates the client.
     */
    private void save() {
        if (getActivity() == null) {
            return;
        }

        final boolean isEdit = getArguments() != null;
        Client client = isEdit ? getArguments().getParcelable(EXTRA_CLIENT) : null;

        if (client == null) {
            client = new Client();
            // Frequency is set only for new clients; edits keep theirs, which bindData also locks
            // in the spinner.
            client.setClientId(createNewClientId());
            client.setFrequencyId(((EnumFrequency) mContractFrequency.getSelectedItem()).getValue());
        }

        String clientId = client.getClientId();
        // Validation runs before the pending plate and card are added, so those silent adds happen
        // only when the form passes.
        if (!validateFields(clientId)) {
            return;
        }
        addPlateIfNotAdded();
        addCardIfNotAdded();

        String restrictionTypePrice = "";
        if (mChargingType.getVisibility() == View.VISIBLE) {
            // Read only while the spinner is visible, so a hidden spinner, or the "--"
            // placeholder, becomes an empty string.
            restrictionTypePrice = mChargingType.getSelectedItem().toString();
        }
        restrictionTypePrice = restrictionTypePrice.equals(NOTHING_SELECTED) ? "" : restrictionTypePrice;
        // Phones are stored as a JSON array holding at most the unmasked typed phone; an empty
        // field gives "[]".
        final JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(mPhone.getText().toString())) {
            jsonArray.put(Mask.unmask(mPhone.getText().toString()));
        }
        client.setPhones(jsonArray.toString());
        client.setName(mName.getText().toString());
        client.setEmail(mEmail.getText().toString());
        String dateOfBirth = mDateOfBirth.getText().toString();
        client.setDateOfBirth(!TextUtils.isEmpty(dateOfBirth) ? DateTimeUtil.formatDate(dateOfBirth, "dd/MM/yyyy", "yyyy-MM-dd") : "");

        // Document id type 1 goes with the CPF field and 2 with the CNPJ field, following
        // mDocumentType.
        if (mDocumentType == EnumDocumentType.PHYSICAL.getValue()) {
            client.setDocumentId(mCpf.getText().toString());
            client.setDocumentIdType(1);
        } else {
            client.setDocumentId(mCnpj.getText().toString());
            client.setDocumentIdType(2);
        }

        final List<String> vehiclesString = new ArrayList<>();
        if (!mVehicles.isEmpty()) {
            // Each vehicle is also passed to the presenter on its own, while the client stores
            // only the list of plates as JSON.
            for (Vehicle vehicle : mVehicles) {
                vehiclesString.add(vehicle.getPlate());
                mPresenter.createVehicle(vehicle);
            }
        }

        // The list fields are stored as JSON strings, such as ["ABC1234"] for vehicles and
        // [123,456] for cards.
        final Gson gson = new Gson();
        client.setVehicles(gson.toJson(vehiclesString));
        client.setCards(gson.toJson(mCards));
        client.setTypePricesLink(gson.toJson(mTypePrices));
        client.setServices(gson.toJson(mSelectedServicesIds));
        client.setTypePrices(gson.toJson(mPrices));

        // If any number in this block fails to parse, all four values fall back together: amount
        // 0.00, due day 5, closing 0, tolerance 0. For example, a due day of "x" also resets an
        // amount that had already been read.
        try {
            client.setAmount(MoneyTextWatcher.unText(mValue.getText()
                    .toString()));

            if (!TextUtils.isEmpty(mDueDay.getText().toString())) {
                client.setInvoiceDueDay(Integer.valueOf(mDueDay.getText().toString()));
            } else {
                client.setInvoiceDueDay(DEFAULT_INVOICE_DUE_DAY);
            }

            if (!TextUtils.isEmpty(mTolerance.getText().toString())) {
                client.setToleranceDays(Integer.valueOf(mTolerance.getText().toString()));
            } else {
                client.setToleranceDays(0);
            }

            if (!TextUtils.isEmpty(mClosing.getText().toString())) {
                client.setClosingDays(Integer.valueOf(mClosing.getText().toString()));
            } else {
                client.setClosingDays(0);
            }

        } catch (Exception e) {
            client.setAmount(0.00);
            client.setInvoiceDueDay(DEFAULT_INVOICE_DUE_DAY);
            client.setClosingDays(0);
            client.setToleranceDays(0);
        }

        // The first payment date is stored only for new clients, converted from dd/MM/yyyy to
        // yyyy-MM-dd.
        if (!isEdit && !TextUtils.isEmpty(mFirstDate.getText().toString())) {
            client.setFirstPaymentDate(DateTimeUtil.formatDate(mFirstDate.getText().toString(),
                    "dd/MM/yyyy", "yyyy-MM-dd"));
        }
        client.setContractDueDate("0001-01-01");
        client.setClientTypeId(EnumClientType.POSTPAID.getValue());

        String initialTime = mInitialTime.getText().toString();
        String finalTime = mFinalTime.getText().toString();
        // A typed time is padded by Validation.padLeftZeros to width 5 and then gets ":00", giving
        // the HH:mm:ss form that bindData parses back.
        String checkInTime = !TextUtils.isEmpty(initialTime) ? Validation.padLeftZeros(initialTime, 5) + ":00" : "";
        String checkOutTime = !TextUtils.isEmpty(finalTime) ? Validation.padLeftZeros(finalTime, 5) + ":00" : "";

        client.setStartTime(checkInTime);
        client.setEndTime(checkOutTime);
        client.setRestrictionTypePrice(restrictionTypePrice);
        client.setWeekDaysPermission(new JSONArray(getCheckedDays()).toString());
        client.setPostalCode(mCep.getText().toString());
        client.setStreet(mStreet.getText().toString());
        client.setDistrict(mDistrict.getText().toString());
        client.setCity(mCity.getText().toString());
        client.setState(mState.getText().toString());
        client.setStreetComplement(mComplement.getText().toString());
        // An empty street number is stored as "0", and empty vacancies as 0.
        client.setStreetNumber(!TextUtils.isEmpty(mNumber.getText().toString()) ? mNumber.getText().toString() : "0");
        client.setVacancies(!TextUtils.isEmpty(mVacancies.getText().toString()) ? Integer.parseInt(mVacancies.getText().toString()) : 0);
        client.setComments(!TextUtils.isEmpty(mComments.getText().toString()) ? mComments.getText().toString() : "");

        // Read before subscribing so that the success callback uses the same preferences object.
        CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();
        mSubscriber.add(mPresenter
                .createPostPaidClient(client, mCollection.getUser().getUserId())
                .subscribe(clientCreated -> {
                    // On success the new id is recorded in the preferences with value 2 and the
                    // host activity finishes. A false result leaves the screen open with no
                    // message.
                    if (clientCreated) {
                        Log.d("TAG", "CLIENTE SALVO COM SUCESSO!");
                        preferences.setClientCreated(clientId, 2);
                        getActivity().finish();
                    }
                }, t -> {
                    Log.d("TAG", "Error reading from the database", t);
                    showErrorMessage("Problema ao criar cliente e/ou sua fatura, tente novamente.");
                }));
    }

    /**
     * New ids are the user id followed by the current date-time written with the blank formatter,
     * so ids from one user differ whenever the formatted time differs.
     */
    private String createNewClientId() {
        return mCollection.getUser().getUserId() +
                DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeBlankFormatter());
    }

    /**
     * Toggles the address section based on its current visibility. Opened, the header padding is
     * 0; closed, it gets 10dp at the bottom. Optionally, the scroll view goes to the bottom after
     * the medium animation time, so the opened section is in view.
     */
    private void showAddressContainer(boolean scrollToEnd) {
        final boolean isExpanded = mAddressContainer.getVisibility() != View.VISIBLE;
        loadAnimation(mIcArrow, isExpanded);
        mAddressContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        if (isExpanded) {
            mAddress.setPadding(0, 0, 0, 0);
        } else {
            // 10dp padding
            float scale = getResources().getDisplayMetrics().density;
            int pixels = (int) ((10 * scale) + 0.5f);
            mAddress.setPadding(0, 0, 0, pixels);
        }

        if (scrollToEnd) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            mScrollView.postDelayed(() -> mScrollView.fullScroll(View.FOCUS_DOWN), shortAnimTime);
        }
    }

    /**
     * Toggles the restriction section through mIsRestrictionExpanded rather than visibility. It
     * scrolls to the bottom only when opening with scrollToEnd set, and only the closed state gets
     * the 10dp bottom padding.
     */
    private void showRestrictionContainer(boolean scrollToEnd) {
        mIsRestrictionExpanded = !mIsRestrictionExpanded;
        loadAnimation(mBinding.contentRestrictions.iconArrow, mIsRestrictionExpanded);
        mRestrictionContainer.setVisibility(mIsRestrictionExpanded ? View.VISIBLE : View.GONE);

        if (mIsRestrictionExpanded) {
            mRestrictions.setPadding(0, 0, 0, 0);
            if (scrollToEnd) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                mScrollView.postDelayed(() -> mScrollView.fullScroll(View.FOCUS_DOWN), shortAnimTime);
            }
        } else {
            // 10dp padding
            float scale = getResources().getDisplayMetrics().density;
            int pixels = (int) ((10 * scale) + 0.5f);
            mRestrictions.setPadding(0, 0, 0, pixels);
        }
    }

    /**
     * Re-checks the field on every change and shows its "empty" error as soon as the text becomes
     * empty, e.g. when the user deletes the whole name.
     */
    private TextWatcher validateTextWatcher(EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (editText.getId() == R.id.name) {
                    showOrHideError(charSequence, mTiName, R.string.empty_name);

                } else if (editText.getId() == R.id.email) {
                    showOrHideError(charSequence, mTiEmail, R.string.empty_email_warning);

                } else if (editText.getId() == R.id.number) {
                    showOrHideError(charSequence, mTiNumber, R.string.empty_number);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    /**
     * Non-empty text clears the layout's error; empty text sets it and refocuses the field through
     * showError.
     */
    private void showOrHideError(CharSequence charSequence, TextInputLayout textInputLayout,
                                 int message) {
        if (charSequence.toString().length() > 0) {
            textInputLayout.setErrorEnabled(false);
        } else {
            showError(textInputLayout, message);
        }
    }

    /**
     * Selects the first item equal to the value. When nothing matches, including a null value, the
     * selection stays as it was.
     */
    private void setSpinnerSelection(Spinner spinner, Object value) {
        for (int loop = 0; loop < spinner.getCount(); loop++) {
            if (spinner.getItemAtPosition(loop).equals(value)) {
                spinner.setSelection(loop);
                break;
            }
        }
    }

    /**
     * Plain adapter over the given list, used for brands, colors and stored plates.
     */
    private void setupAutoCompleteTextView(AutoCompleteTextView textView, List<?> list) {
        final ArrayAdapter<?> adapterAutoComplete = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        adapterAutoComplete.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        textView.setAdapter(adapterAutoComplete);
    }

    /**
     * Joins the plate prefix with brand and color: "ABC1234 - " with "Brand" and "Blue" gives
     * "ABC1234 - Brand Blue"; with brand only, "ABC1234 - Brand"; with neither, the prefix
     * unchanged.
     */
    private String setupPlateString(String plate, String brand, String color) {
        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            plate = plate + brand + " " + color;
        } else if (!TextUtils.isEmpty(brand) && TextUtils.isEmpty(color)) {
            plate = plate + brand;
        } else if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            plate = plate + color;
        }
        return plate;
    }

    /**
     * Fills brand and color from the stored vehicle for the picked plate, using empty text for
     * missing values.
     */
    private void updateBrandAndColorViews(String plate) {
        mSubscriber.add(mPresenter.fetchVehicleByPlate(plate)
                .subscribe(vehicle -> {
                    mBrand.setText(!TextUtils.isEmpty(vehicle.getModel()) ? vehicle.getModel() : "");
                    mColor.setText(!TextUtils.isEmpty(vehicle.getColor()) ? vehicle.getColor() : "");
                }, t -> Log.d("TAG", "Error reading from the database", t)));
    }

    /**
     * Unmasks the plate and then removes spaces, commas and plus signs; addNewPlate accepts the
     * result only when it is 7 characters long.
     */
    private String replacePlateCharacters(String plateString) {
        return Mask.unmask(plateString).replaceAll(" ", "").replaceAll(",", "").replaceAll("\\+", "");
    }

    /**
     * Disables every descendant depth-first; the ViewGroups themselves are disabled too, along
     * with their children.
     */
    private void disableViews(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(false);
            if (child instanceof ViewGroup) {
                disableViews((ViewGroup) child);
            }
        }
    }

    /**
     * Lists the establishment's services by description in a multi-choice dialog; on OK the
     * checked services are added and the rows sorted by description.
     */
    private void createDialogToAddServices() {
        if (getActivity() == null) {
            return;
        }

        mSubscriber.add(mPresenter.getEstablishmentServices()
                .subscribe(servicesListFromDatabase -> {
                    final List<Service> selectedItems = new ArrayList<>();
                    String[] items = new String[servicesListFromDatabase.size()];
                    boolean[] checkedItems = new boolean[servicesListFromDatabase.size()];
                    Arrays.fill(checkedItems, false);
                    for (int i = 0; i < servicesListFromDatabase.size(); i++) {
                        items[i] = servicesListFromDatabase.get(i).getDescription();
                    }
                    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(),
                            R.style.AppTheme_AlertDialogCustom);
                    builder.setTitle(R.string.choose_services);
                    builder.setMultiChoiceItems(items, checkedItems, (dialogInterface, i, b) -> {
                        selectedItems.clear();
                        for (int j = 0; j < checkedItems.length; j++) {
                            if (checkedItems[j]) {
                                selectedItems.add(servicesListFromDatabase.get(j));
                            }
                        }
                    });
                    builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                        if (!selectedItems.isEmpty()) {
                            addServices(selectedItems);
                            reorder(mContainerServices);
                        }

                    });
                    builder.create().show();
                }, t -> Log.d("TAG", "Error reading from the database", t)));
    }

    /**
     * Skips, with a warning, any service whose id is already selected. Each new service gets a row
     * tagged with its Service, which removeService and reorder read.
     */
    private void addServices(List<Service> list) {
        mContainerServices.setVisibility(View.VISIBLE);
        for (Service selectedService : list) {
            if (mSelectedServicesIds.contains(selectedService.getServiceId())) {
                showMessage(getString(R.string.service_been_added));
                continue;
            }

            mSelectedServicesIds.add(selectedService.getServiceId());
            final View viewService = inflateLayout(mContainerServices);
            TextView text = viewService.findViewById(R.id.text1);
            ImageView clear = viewService.findViewById(R.id.clear);
            text.setText(selectedService.getDescription());
            viewService.setTag(selectedService);
            mContainerServices.addView(viewService);
            clear.setOnClickListener(this::removeService);
        }
    }

    /**
     * Reads the Service tag from the clear icon's parent row to know which id to drop.
     */
    private void removeService(View v) {
        View parent = (View) v.getParent();
        Service service = (Service) parent.getTag();
        mContainerServices.removeView(parent);

        if (service != null) {
            // remove by value, not by index
            mSelectedServicesIds.remove(Integer.valueOf(service.getServiceId()));
        }

        // Unlike the plate and card containers, this one hides only when no rows remain.
        if (mContainerServices.getChildCount() == 0) {
            mContainerServices.setVisibility(View.GONE);
        }
    }

    /**
     * Same multi-choice flow as the services dialog, but over the presenter's price list, adding
     * through addPrices.
     */
    private void createDialogToAddPrices() {
        if (getActivity() == null) {
            return;
        }

        mSubscriber.add(mPresenter.getPriceList()
                .subscribe(pricesList -> {
                    final List<String> selectedItems = new ArrayList<>();
                    String[] items = new String[pricesList.size()];
                    boolean[] checkedItems = new boolean[pricesList.size()];
                    Arrays.fill(checkedItems, false);
                    for (int i = 0; i < pricesList.size(); i++) {
                        items[i] = pricesList.get(i);
                    }
                    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(),
                            R.style.AppTheme_AlertDialogCustom);
                    builder.setTitle(R.string.choose_prices);
                    builder.setMultiChoiceItems(items, checkedItems, (dialogInterface, i, b) -> {
                        selectedItems.clear();
                        for (int j = 0; j < checkedItems.length; j++) {
                            if (checkedItems[j]) {
                                selectedItems.add(pricesList.get(j));
                            }
                        }
                    });
                    builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                        if (!selectedItems.isEmpty()) {
                            addPrices(selectedItems);
                            reorder(mContainerPrices);
                        }
                    });
                    builder.create().show();
                }, t -> Log.d("TAG", "Error reading from the database", t)));
    }

    /**
     * Duplicate prices are skipped with a warning; each row's tag is its price string, used for
     * removal and sorting.
     */
    private void addPrices(List<String> list) {
        mContainerPrices.setVisibility(View.VISIBLE);
        for (String selectedPrice : list) {
            if (mPrices.contains(selectedPrice)) {
                showMessage(getString(R.string.price_type_been_added));
                continue;
            }

            mPrices.add(selectedPrice);
            final View viewPrice = inflateLayout(mContainerPrices);
            TextView text = viewPrice.findViewById(R.id.text1);
            ImageView clear = viewPrice.findViewById(R.id.clear);
            text.setText(selectedPrice);
            viewPrice.setTag(selectedPrice);
            mContainerPrices.addView(viewPrice);
            clear.setOnClickListener(this::removePrice);
        }
    }

    /**
     * Removes the price named by the row's tag and hides the container when it is left empty.
     */
    private void removePrice(View v) {
        View parent = (View) v.getParent();
        String price = (String) parent.getTag();
        mContainerPrices.removeView(parent);

        if (!TextUtils.isEmpty(price)) {
            mPrices.remove(price);
        }

        if (mContainerPrices.getChildCount() == 0) {
            mContainerPrices.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts the rows case-insensitively by their tags, by description for services and by string
     * for prices and linked price types, then re-adds them in that order. For example, "b", "A",
     * "c" become "A", "b", "c".
     */
    private void reorder(ViewGroup viewGroup) {
        final int count = viewGroup.getChildCount();
        final List<View> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            items.add(v);
        }

        if (viewGroup.getId() == R.id.containerServices) {
            Collections.sort(items, Comparator.comparing(o -> ((Service) o.getTag()).getDescription().toLowerCase()));
        } else if (viewGroup.getId() == R.id.containerPrices || viewGroup
                .getId() == R.id.containerTypePricesLink) {
            // Tags in these two containers are the price strings set in addPrices and
            // addTypePricesLink.
            Collections.sort(items, Comparator.comparing(o -> ((String) o.getTag()).toLowerCase()));
        }

        // Rows are taken out and re-added; the view objects are kept, so their tags and clear
        // listeners stay attached.
        viewGroup.removeAllViews();

        for (int i = 0; i < count; i++) {
            View v = items.get(i);
            viewGroup.addView(v);
        }
    }

    /**
     * Inflates a row without attaching it, so the caller can fill it before addView.
     */
    private View inflateLayout(ViewGroup parentViewGroup) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, parentViewGroup, false);
    }

    /**
     * Warning-style snackbar, used for duplicate selections.
     */
    private void showMessage(String message) {
        if (getActivity() == null) {
            return;
        }
        ActivityUtils.hideKeyboard(getActivity());
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    /**
     * Adds a row for each new price type. An already linked type is skipped with a keyboard hide
     * and a warning, one per duplicate.
     */
    private void addTypePricesLink(List<String> typePricesLink) {
        if (getActivity() == null) {
            return;
        }
        mContainerTypePricesLink.setVisibility(View.VISIBLE);
        for (String selectedItem : typePricesLink) {
            if (mTypePrices.contains(selectedItem)) {
                ActivityUtils.hideKeyboard(getActivity());
                showMessage(getString(R.string.price_type_been_added));
                continue;
            }

            mTypePrices.add(selectedItem);
            final View viewPrice = inflateLayout(mContainerTypePricesLink);
            TextView text = viewPrice.findViewById(R.id.text1);
            ImageView clear = viewPrice.findViewById(R.id.clear);
            text.setText(selectedItem);
            viewPrice.setTag(selectedItem);
            mContainerTypePricesLink.addView(viewPrice);
            clear.setOnClickListener(this::removeTypePriceLink);
        }
    }

    /**
     * Removes the linked type named by the row's tag and hides the container once no rows remain.
     */
    private void removeTypePriceLink(View view) {
        View parent = (View) view.getParent();
        String typePrice = (String) parent.getTag();
        mContainerTypePricesLink.removeView(parent);

        if (!TextUtils.isEmpty(typePrice)) {
            mTypePrices.remove(typePrice);
        }

        if (mContainerTypePricesLink.getChildCount() == 0) {
            mContainerTypePricesLink.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the invoice value title's top margin from dp: 32dp at density 3.0 is (int)(96.5) = 96
     * px.
     */
    private void setTitleInvoiceTopMargin(int dp) {
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) mTitleInvoiceValue.getLayoutParams();
        float scale2 = getResources().getDisplayMetrics().density;
        params2.topMargin = (int) ((dp * scale2) + 0.5f);
    }
}

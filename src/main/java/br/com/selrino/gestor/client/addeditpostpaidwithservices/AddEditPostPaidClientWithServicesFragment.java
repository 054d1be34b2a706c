/*
 * Screen for creating or editing a post-paid client with services: profile, document, vehicles,
 * cards, linked and automated services, price types, invoice terms and address. onViewCreated
 * wires the binding's views to watchers and listeners, then works in one of two modes: with no
 * arguments it marks required fields in red up front, and with arguments it loads the Client
 * parcel through bindData. The lists mVehicles, mCards, mSelectedServicesIds,
 * mSelectedServicesIdsLink and mPrices mirror the rows shown in their containers, and save
 * serializes them to JSON into the Client it hands to the presenter. mPresenter must be set before
 * the view is created, and mCollection before save or checkUserPermission. Presenter streams are
 * collected in mSubscriber, which onStop clears.
 */
package br.com.selrino.gestor.client.addeditpostpaidwithservices;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import br.com.concrete.canarinho.validator.Validador;
import br.com.concrete.canarinho.watcher.MascaraNumericaTextWatcher;
import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.DatePickerFragment;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentAddEditPostPaidClientWithServicesBinding;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class AddEditPostPaidClientWithServicesFragment extends BaseFragment implements AddEditPostPaidClientWithServicesContract.View,
        PlateTextWatcher.PlateWatcherCallback, CepTextWatcher.CepCallback {

    /**
     * Tag for every Log call in this screen, including the silent error handlers of the presenter
     * streams.
     */
    private static final String TAG = "TAG";
    /**
     * Argument key of the Client parcel. The mere presence of an arguments bundle puts the screen
     * in edit mode in onViewCreated, the frequency listener, validateFields and save, even when
     * this parcel is missing.
     */
    public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    /**
     * Boolean argument read in onViewCreated; when true, the email field opens already showing a
     * format error.
     */
    public static final String EXTRA_SHOULD_SHOW_EMAIL_ERROR = "EXTRA_SHOULD_SHOW_EMAIL_ERROR";
    /**
     * Boolean argument (default false) read in onViewCreated; when true, both the CPF and CNPJ
     * fields open showing their format errors.
     */
    public static final String EXTRA_SHOULD_SHOW_DOCUMENT_ERROR = "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR";
    /**
     * Set only through setPresenter, which rejects null; onViewCreated calls it at once to load
     * plates.
     */
    private AddEditPostPaidClientWithServicesContract.Presenter mPresenter;
    /**
     * Supplies the current user, whose id prefixes new client ids, goes with createPostPaidClient
     * and is checked in checkUserPermission.
     */
    private EstablishmentCollection mCollection;
    /**
     * Created in getFragmentLayout and nulled in onDestroyView, so it is only valid between those
     * two calls.
     */
    private FragmentAddEditPostPaidClientWithServicesBinding mBinding;

    /**
     * Vehicles behind the rows of mContainerPlates; each row is tagged with its Vehicle so
     * removePlate can drop the same object, and save turns the list into the plates JSON.
     */
    private final List<Vehicle> mVehicles = new ArrayList<>();
    /**
     * Card codes shown in mContainerCards; rows carry no tag, so removeCard parses the code back
     * from the row text.
     */
    private final List<Integer> mCards = new ArrayList<>();
    /**
     * Serialized by save as the client's type-prices link.
     */
    private final List<String> mTypePrices = new ArrayList<>();
    /**
     * Service ids chosen in the automation section (mContainerServices), kept free of duplicates
     * by addServices and saved as the client's services.
     */
    private final List<Integer> mSelectedServicesIds = new ArrayList<>();
    /**
     * Service ids chosen in the service-association section (mContainerServicesLink), kept free of
     * duplicates by addServicesLink and saved as the services link.
     */
    private final List<Integer> mSelectedServicesIdsLink = new ArrayList<>();
    /**
     * Price-type strings chosen in the automation section, compared by exact text for duplicates
     * and saved as the type prices.
     */
    private final List<String> mPrices = new ArrayList<>();

    // profile
    private TextInputLayout mTiName;
    private EditText mName;
    private EditText mPhone;
    private TextInputLayout mTiEmail;
    private TextInputLayout mTiCpf;
    private EditText mCpf;
    private TextInputLayout mTiCnpj;
    private EditText mCnpj;
    /**
     * Starts at 1 and is replaced by the radio-group listener with the chosen document type's enum
     * value; save stores the CPF only when this equals PHYSICAL's value, otherwise the CNPJ.
     */
    private int mDocumentType = 1;
    private EditText mEmail;
    private EditText mComments;

    // vehicle / card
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

    // services
    private LinearLayout mContainerServicesLink;

    // invoice info
    private EditText mClosing;
    private Spinner mContractFrequency;
    private TextView mTitleDueDate;
    private EditText mDueDay;
    private TextView mDueDayValidation;
    private EditText mValue;
    private EditText mTolerance;
    private TextView mTitleInvoiceValue;
    private EditText mFirstDate;

    // address
    private EditText mCep;
    private EditText mStreet;
    private EditText mNumber;
    private EditText mComplement;
    private EditText mDistrict;
    private EditText mCity;
    private EditText mState;

    private LinearLayout mContainerServices;
    private LinearLayout mContainerPrices;

    private MaterialCardView mCardInvoice;
    private MaterialButton mButton;
    private EditText mDateOfBirth;
    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Gradient view of the host activity, hidden together with the submit button when the user
     * lacks edit permission.
     */
    private View mView;

    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    /**
     * Background of the card field as first inflated; backToOriginalBackground builds fresh copies
     * of it to undo the red tint on invoice fields.
     */
    private Drawable mOriginalBackground;
    /**
     * Due day saved when the field is empty or when parsing the invoice numbers fails.
     */
    private static final int DEFAULT_INVOICE_DUE_DAY = 5;
    /**
     * Due-day and tolerance pickers both offer 1 to 30.
     */
    private static final int NUMBER_MIN_VALUE = 1;
    private static final int NUMBER_MAX_VALUE = 30;
    /**
     * Closing-days picker offers 0 to 10, so zero is a valid closing value, unlike due day and
     * tolerance.
     */
    private static final int CLOSING_NUMBER_MIN_VALUE = 0;
    private static final int CLOSING_NUMBER_MAX_VALUE = 10;

    public AddEditPostPaidClientWithServicesFragment() { }

    public static AddEditPostPaidClientWithServicesFragment newInstance() {
        return new AddEditPostPaidClientWithServicesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All the setup below casts or reads the activity, so without one nothing is wired.
        if (getActivity() == null) return;
        // Only on Android O and later, the main content's layout transition also animates size
        // changes, so showing or hiding rows and containers resizes smoothly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LayoutTransition transition = mBinding.mainContent.getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        // profile
        mTiName = mBinding.contentProfile.tiName;
        mName = mBinding.contentProfile.name;
        mPhone = mBinding.contentProfile.phone;
        mTiEmail = mBinding.contentProfile.tiEmail;
        mEmail = mBinding.contentProfile.email;
        mTiCpf = mBinding.contentProfile.tiCpf;
        mCpf = mBinding.contentProfile.cpf;
        mTiCnpj = mBinding.contentProfile.tiCnpj;
        mCnpj = mBinding.contentProfile.cnpj;
        mComments = mBinding.contentProfile.comments;

        // vehicle / card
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

        // services
        mContainerServicesLink = mBinding.contentServiceAssociation.containerServicesLink;

        // invoice info
        mClosing = mBinding.contentInvoice.closing;
        mFirstDate = mBinding.contentInvoice.firstInvoiceDate;
        mContractFrequency = mBinding.contentInvoice.contractFrequency;
        mTolerance = mBinding.contentInvoice.tolerance;
        mValue = mBinding.contentInvoice.invoiceValue;
        mTitleDueDate = mBinding.contentInvoice.titleDueDate;
        mDueDay = mBinding.contentInvoice.dueDay;
        mDueDayValidation = mBinding.contentInvoice.dueDayValidation;

        // address
        mCep = mBinding.contentAddress.cep;
        mStreet = mBinding.contentAddress.street;
        mNumber = mBinding.contentAddress.number;
        mComplement = mBinding.contentAddress.complement;
        mDistrict = mBinding.contentAddress.district;
        mCity = mBinding.contentAddress.city;
        mState = mBinding.contentAddress.uf;
        TextView titleAddress = mBinding.contentAddress.titleAddress;

        mContainerServices = mBinding.contentAutomation.containerServices;
        mContainerPrices = mBinding.contentAutomation.containerPrices;
        ConstraintLayout tableLayout = mBinding.contentAutomation.tableLayout;
        mCardInvoice = mBinding.cardInvoice;
        mDateOfBirth = mBinding.contentProfile.dateOfBirth;

        String infoString = getString(R.string.message_info_post_paid_with_service_client);
        mBinding.contentServiceAssociation.tvInfo.setText(infoString);
        mTitleInvoiceValue = mBinding.contentInvoice.titleInvoiceValue;
        // The host must be AddEditPostPaidClientWithServicesActivity; these casts reach its
        // coordinator layout for snackbars, its submit button and its gradient view.
        mCoordinatorLayout = ((AddEditPostPaidClientWithServicesActivity) getActivity()).getBinding().mainContent;
        mButton = ((AddEditPostPaidClientWithServicesActivity) getActivity()).getBinding().submitButton;
        mView = ((AddEditPostPaidClientWithServicesActivity) getActivity()).getBinding().gradient;

        // Captured before any red tint is applied; backToOriginalBackground puts a copy of this
        // drawable on the invoice fields to clear their error look.
        mOriginalBackground = mCard.getBackground();
        // The plate field starts without its clear button; the plate watcher callbacks below
        // manage the related views as text changes.
        mPlate.hideClearButton();
        // Removes every asterisk from the invoice value title, so the field is not marked as
        // required.
        mTitleInvoiceValue.setText(mBinding.contentInvoice.titleInvoiceValue.getText().toString().replace("*",""));
        setupAutoCompleteTextView(mBrand, Arrays.asList(getResources().getStringArray(R.array.brands)));
        setupAutoCompleteTextView(mColor, Arrays.asList(getResources().getStringArray(R.array.colors_name)));
        // The same watcher factory serves name, email and street number; it picks the error by the
        // view id.
        this.mName.addTextChangedListener(validateTextWatcher(this.mName));
        this.mEmail.addTextChangedListener(validateTextWatcher(this.mEmail));
        this.mNumber.addTextChangedListener(validateTextWatcher(this.mNumber));
        // The plate watcher reports back through onPlateTextFinish and afterPlateTextChanged on
        // this fragment.
        mPlate.addTextChangedListener(new PlateTextWatcher(mPlate, getActivity(), this));
        mCard.addTextChangedListener(cardTextWatcher());
        mPhone.addTextChangedListener(new PhoneTextWatcher(mPhone));

        // In the "jump" flavor the price-type button and title are hidden, so no price types can
        // be picked there.
        boolean isJumpCarFlavor = "jump".equals(App.getJumpCarFlavor());
        mBinding.contentAutomation.addPrices.setVisibility(isJumpCarFlavor ? GONE : View.VISIBLE);
        mBinding.contentAutomation.titlePriceType.setVisibility(isJumpCarFlavor ? GONE : View.VISIBLE);

        // The CEP watcher calls afterZipCodeChanged with a complete code and zipCodeCleared when
        // emptied.
        mCep.addTextChangedListener(new CepTextWatcher(getActivity(), mBinding.contentAddress.tiCep, this));

        // Formats the invoice value as reais and keeps zeros when cleared; save reads it back
        // through MoneyTextWatcher.unText, and bindData writes it as a pt-BR decimal.
        mValue.addTextChangedListener(new ValorMonetarioWatcher.Builder()
                .comSimboloReal()
                .comMantemZerosAoLimpar()
                .build());

        // add cpf mask
        mCpf.addTextChangedListener(new MascaraNumericaTextWatcher.Builder()
                .paraMascara("###.###.###-##")
                .comCallbackDeValidacao(new DriverValidation(mTiCpf, getActivity()))
                .comValidador(Validador.CPF)
                .build());

        // add cnpj mask
        mCnpj.addTextChangedListener(new MascaraNumericaTextWatcher.Builder()
                .paraMascara("##.###.###/####-##")
                .comCallbackDeValidacao(new DriverValidation(mTiCnpj, getActivity()))
                .comValidador(Validador.CNPJ)
                .build());

        // Tapping the address title toggles the address block without scrolling; the caller check
        // below may replace this listener with a scrolling one.
        titleAddress.setOnClickListener(view1 -> showAddressContainer(false));

        // Switching document type clears the field being hidden, so only one document can carry
        // text when save reads mDocumentType.
        mBinding.contentProfile.gbrCpfCnpj.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rdbCpf) {
                mTiCpf.setVisibility(VISIBLE);
                mCnpj.getText().clear();
                mTiCnpj.setVisibility(GONE);
                mDocumentType = EnumDocumentType.PHYSICAL.getValue();
            } else {
                mTiCnpj.setVisibility(VISIBLE);
                mCpf.getText().clear();
                mTiCpf.setVisibility(GONE);
                mDocumentType = EnumDocumentType.LEGAL.getValue();
            }
        });

        // The birth date is shown as dd/MM/yyyy; save converts it to yyyy-MM-dd and bindData
        // converts it back.
        mDateOfBirth.setOnClickListener(view1 -> {
            DatePickerFragment datePicker = new DatePickerFragment(mDateOfBirth);
            datePicker.setRawDatePicker(true);
            datePicker.show(getChildFragmentManager(), "dateOfBirthPicker");
        });

        // The first invoice date picker gets tomorrow as its limit date; picking a date clears the
        // red mark and warning, and cancelling shows the warning again.
        mFirstDate.setOnClickListener(view1 -> {
            DatePickerFragment datePicker = new DatePickerFragment(mFirstDate);
            datePicker.setLimitDate(DateTimeUtil.getCurrentDateTime().plusDays(1));
            datePicker.show(getChildFragmentManager(), "datePicker");

            datePicker.setOnDateChangeCallback(new DatePickerFragment.OnDateChangeCallback() {
                @Override
                public void onDateSet() {
                    mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(GONE);
                    backToOriginalBackground(mFirstDate);
                }

                @Override
                public void onCancel() {
                    mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(VISIBLE);
                }
            });
        });

        // The due-day picker gets the validation label, so cancelling it clears the field and
        // marks it red.
        mDueDay.setOnClickListener(view12 -> createNumberPickerDialog(mDueDay, mDueDayValidation,
                R.string.title_choose_due_day, NUMBER_MIN_VALUE, NUMBER_MAX_VALUE));

        // Tolerance gets no validation label, so cancelling its picker only clears the value and
        // never marks it red.
        mTolerance.setOnClickListener(view13 -> createNumberPickerDialog(mTolerance, null,
                R.string.title_choose_tolerance, NUMBER_MIN_VALUE, NUMBER_MAX_VALUE));

        mBinding.contentInvoice.titleClosing.setVisibility(View.VISIBLE);
        mClosing.setVisibility(View.VISIBLE);

        // Closing days uses the 0 to 10 range and its own validation label, which the new-client
        // branch shows from the start.
        mClosing.setOnClickListener(view14 -> createNumberPickerDialog(mClosing,
                mBinding.contentInvoice.closingValidation, R.string.title_choose_closing,
                CLOSING_NUMBER_MIN_VALUE, CLOSING_NUMBER_MAX_VALUE));

        // The order of this list fixes the spinner positions, and onItemSelected indexes the same
        // list by position.
        final List<EnumFrequency> frequencies = new ArrayList<>();
        frequencies.add(EnumFrequency.MENSAL);
        frequencies.add(EnumFrequency.QUINZENAL);
        frequencies.add(EnumFrequency.SEMANAL);

        ArrayAdapter<EnumFrequency> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, frequencies);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mContractFrequency.setAdapter(adapter);

        mContractFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                EnumFrequency item = frequencies.get(position);

                // Only new clients react here; in edit mode bindData sets the due-day views and
                // disables the spinner. For example, choosing SEMANAL hides the due day and clears
                // its red mark with a 16dp invoice-title margin; choosing MENSAL restores 32dp and
                // re-marks an empty due day.
                if (getArguments() == null) {
                    switch (item) {
                        case SEMANAL:
                        case QUINZENAL:
                            backToOriginalBackground(mDueDay);
                            mDueDayValidation.setVisibility(GONE);
                            mTitleDueDate.setVisibility(GONE);
                            mDueDay.setVisibility(GONE);
                            setTitleInvoiceTopMargin(16);
                            break;
                        case MENSAL:
                            setTitleInvoiceTopMargin(32);
                            mTitleDueDate.setVisibility(VISIBLE);
                            mDueDay.setVisibility(VISIBLE);

                            if (TextUtils.isEmpty(mDueDay.getText().toString())) {
                                changeEditBackground(mDueDay);
                                mDueDayValidation.setVisibility(VISIBLE);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        mAddPlate.setOnClickListener(v -> addNewPlate());
        mAddCard.setOnClickListener(v -> addNewCard());
        mButton.setOnClickListener(v -> save());
        mBinding.contentServiceAssociation.addServiceLink.setOnClickListener(v -> createDialogToAddServicesLink());
        mBinding.contentAutomation.addService.setOnClickListener(v -> createDialogToAddServices());
        mBinding.contentAutomation.addPrices.setOnClickListener(v -> createDialogToAddPrices());

        // Choosing a suggested plate loads the stored vehicle's model and color into the brand and
        // color fields.
        mPlate.setOnItemClickListener((parent, view15, position, id) -> {
            String selected = (String) parent.getItemAtPosition(position);
            updateBrandAndColorViews(selected);
        });

        // getCallingActivity is non-null only when this screen was started for a result.
        ComponentName callingActivity = getActivity().getCallingActivity();

        if (callingActivity != null) {
            String className = callingActivity.getClassName();
            // When one of these four screens is the caller, the association and invoice cards are
            // hidden and the address title toggle also scrolls to the bottom.
            if (className.equals(InvoicePaymentActivity.class.getName())
                    || className.equals(VehicleOnEstablishmentActivity.class.getName())
                    || className.equals(VehicleOffEstablishmentActivity.class.getName())
                    || className.equals(VehicleEntryActivity.class.getName())) {
                mBinding.cardAssociation.setVisibility(GONE);
                mCardInvoice.setVisibility(GONE);
                titleAddress.setOnClickListener(view16 -> showAddressContainer(true));
                int bottomPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
                // 10dp converted to pixels with rounding, e.g. density 2.0 gives 10 * 2.0 + 0.5 =
                // 20.5, truncated to 20.
                int topPadding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
                mBinding.mainContent.setPadding(0, topPadding, 0, bottomPadding);
            }
        }

        if (getArguments() != null) {
            Client client = getArguments().getParcelable(EXTRA_CLIENT);
            final int POSTPAID_WITH_SERVICES_CLIENT_TYPE_ID = EnumClientType.POSTPAID_WITH_SERVICES.getValue();

            // A client already of the post-paid-with-services type does not see the automation
            // table.
            if (client != null && client.getClientTypeId() == POSTPAID_WITH_SERVICES_CLIENT_TYPE_ID) {
                tableLayout.setVisibility(GONE);
            }

            boolean emailError = getArguments().getBoolean(EXTRA_SHOULD_SHOW_EMAIL_ERROR);
            boolean documentError = getArguments().getBoolean(EXTRA_SHOULD_SHOW_DOCUMENT_ERROR, false);

            if (emailError) {
                // Posted so the error is set once the layout has been laid out, after bindData
                // below has filled the fields.
                mTiEmail.post(() -> showError(mTiEmail, R.string.email_format_error));
            }

            if (documentError) {
                // Both document fields are marked since only one of them is visible, depending on
                // the client's document type.
                mTiCpf.post(() -> showError(mTiCpf, R.string.cpf_format_error));
                // A document error marks both fields, each with its own message, since either one
                // may be the visible field.
                mTiCnpj.post(() -> showError(mTiCnpj, R.string.cnpj_format_error));
            }

            if (client != null) {
                bindData(client);
            }
        } else {
            // New client: name, due day, first invoice date and closing start flagged, and each
            // clears as the user fills it in.
            showError(mTiName, R.string.empty_name);
            changeEditBackground(mDueDay);
            changeEditBackground(mFirstDate);
            changeEditBackground(mClosing);
            mDueDayValidation.setVisibility(VISIBLE);
            mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(VISIBLE);
            mBinding.contentInvoice.closingValidation.setVisibility(VISIBLE);
        }

        // Every known plate feeds the plate auto-complete; a failed load is only logged.
        mSubscriber.add(mPresenter.fetchAllPlates()
                .subscribe(plates -> setupAutoCompleteTextView(mPlate, plates),
                        throwable -> Log.d(TAG, "Error reading from the database", throwable)));

        // The address loading indicator starts hidden and is shown only during a zip-code lookup.
        showProgress(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;
        Window keyboardWindow = getActivity().getWindow();
        final View decorView = keyboardWindow.getDecorView();
        // Treats a gap of more than 500 pixels between the root height and the visible frame as an
        // open keyboard, e.g. root 2000 and frame 0 to 1200 give 800, and then switches the window
        // to keep the keyboard hidden and pan instead of resize.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int h1 = decorView.getRootView().getHeight();
            int heightDifference = h1 - (r.bottom - r.top);
            if (heightDifference > 500) {
                keyboardWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes the pending streams but leaves the composite usable, so streams added
        // after a restart still work.
        mSubscriber.clear();
        if (mPresenter != null)
            mPresenter.clearSubscriptions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any later access to mBinding, including from a stream that completes after this, finds
        // null.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; the returned root becomes the fragment's view.
        mBinding = FragmentAddEditPostPaidClientWithServicesBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(AddEditPostPaidClientWithServicesContract.Presenter presenter) {
        // Throws NullPointerException with this message when given null.
        mPresenter = ObjectHelper.requireNonNull(presenter, "AddEditPostPaidClientWithServicesContract.Presenter is null");
    }

    @Override
    public void onPlateTextFinish(String plate) {
        if (getActivity() == null) return;
        // Called when the plate watcher reports a finished plate; it only hides the keyboard.
        ActivityUtils.hideKeyboard(getActivity());
    }

    @Override
    public void afterPlateTextChanged(CharSequence s, int start) {
        // Typing clears the plate error; the add button and the brand and color fields show only
        // while the plate has text.
        mTiPlate.setErrorEnabled(false);
        boolean isEmpty = s.toString().isEmpty();
        mAddPlate.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTiBrand.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTiColor.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        if (getActivity() == null) return;
        ActivityUtils.hideKeyboard(getActivity());
        // Empty or null messages fall back to the zip-code error text; every call in this file
        // passes a non-empty text.
        String message = TextUtils.isEmpty(errorMessage) ? getString(R.string.zipcode_error) : errorMessage;
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void showProgress(boolean show) {
        // Only the address section's loading indicator is affected.
        mBinding.contentAddress.contentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearAddressFields() {
        // Clears only the fields a CEP lookup fills; number and complement keep their text.
        mStreet.getText().clear();
        mDistrict.getText().clear();
        mCity.getText().clear();
        mState.getText().clear();
    }

    @Override
    public void setAddress(AddressViaCep cep) {
        // Blank parts of the lookup result leave the current field text in place rather than
        // erasing it.
        if (getActivity() == null) return;

        if (!TextUtils.isEmpty(cep.getLogradouro()))
            mStreet.setText(cep.getLogradouro());

        if (!TextUtils.isEmpty(cep.getLocalidade()))
            mCity.setText(cep.getLocalidade());

        if (!TextUtils.isEmpty(cep.getBairro()))
            mDistrict.setText(cep.getBairro());

        if (!TextUtils.isEmpty(cep.getUf()))
            mState.setText(cep.getUf());
    }

    private void loadAnimation(ImageView img, boolean expand) {
        // Expanding rotates the arrow down and collapsing rotates it up.
        img.startAnimation(AnimationUtils.loadAnimation(getActivity(), expand
                ? R.anim.rotate_down : R.anim.rotate_up));
    }

    @Override
    public void afterZipCodeChanged(String zipCode) {
        // The progress indicator stays on until showProgress(false) is called.
        showProgress(true);
        mPresenter.searchZipCode(zipCode);
    }

    @Override
    public void zipCodeCleared() {
        clearAddressFields();
    }

    /**
     * Fills the form from an existing client in edit mode; the lists are replaced or extended, and
     * the rows are rebuilt from them.
     */
    private void bindData(Client client) {
        if (getActivity() == null) return;

        // Editing never shows the first invoice date, and save sets the first payment date only
        // for new clients.
        mBinding.contentInvoice.titleFirstInvoiceDate.setVisibility(GONE);
        mFirstDate.setVisibility(GONE);

        // load data into contract and invoice information -------------------------------
        boolean isMensalContract = client.getEnumFrequency().equals(EnumFrequency.MENSAL);
        // convert 16dp to pixels
        final int tolerance = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)
                mBinding.contentInvoice.titleTolerance.getLayoutParams();
        lp.topMargin = tolerance;
        setTitleInvoiceTopMargin(isMensalContract ? 35 : 16);

        // -------------------------------------------------------------------------------
        mName.setText(client.getName());

        if (!TextUtils.isEmpty(client.getEmail()))
            mEmail.setText(client.getEmail());

        // Only the first stored phone is shown, unmasked; save writes back a one-element array.
        mPhone.setText((client.getPhonesList().isEmpty()) ? "" : Mask.unmask(client.getPhonesList().get(0)));

        // "0001-01-01" counts as no date, the same value save writes as the contract due date.
        if (!TextUtils.isEmpty(client.getDateOfBirth()) && !client.getDateOfBirth().equals("0001-01-01")) {
            mDateOfBirth.setText(DateTimeUtil.formatDate(client.getDateOfBirth(), "yyyy-MM-dd", "dd/MM/yyyy"));
        }

        // Checking the radio button fires the group listener, which sets visibility and
        // mDocumentType and clears the other document field before the document text is set.
        if (client.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue())) {
            mBinding.contentProfile.gbrCpfCnpj.check(R.id.rdbCpf);
            mCpf.setText(client.getDocumentId());
        } else {
            mBinding.contentProfile.gbrCpfCnpj.check(R.id.rdbCnpj);
            mCnpj.setText(client.getDocumentId());
        }

        if (!TextUtils.isEmpty(client.getPostalCode())) {
            // showAddressContainer toggles the block, so a client with a postal code gets it
            // switched from its current state.
            showAddressContainer(false);
        }

        if (!TextUtils.isEmpty(client.getStreetNumber())) {
            mNumber.setText(client.getStreetNumber());
        }

        // Setting the CEP text fires the CEP watcher attached in onViewCreated; the stored address
        // fields are written right after.
        mCep.setText(client.getPostalCode());
        mStreet.setText(client.getStreet());
        mCity.setText(client.getCity());
        mDistrict.setText(client.getDistrict());
        mComplement.setText(client.getStreetComplement());
        mState.setText(client.getState());
        // Cards are replaced by the client's list before rows are built, so addCards shows exactly
        // the client's cards.
        mCards.clear();
        mCards.addAll(client.getCardsList());

        if (!mCards.isEmpty())
            addCards();

        // Linked services are looked up only when the text has something besides brackets: "[]" is
        // skipped, "[3,7]" is fetched.
        if (client.getServicesLink() != null && !client.getServicesLink().isEmpty()
                && !TextUtils.isEmpty(client.getServicesLink()
                        .replaceAll("\\[", "")
                        .replaceAll("]", ""))) {
            mSubscriber.add(mPresenter.fetchClientServices(client.getServicesLink())
                    .subscribe(this::addServicesLink,
                            throwable -> Log.d(TAG, "Error reading from the database", throwable)));
        }

        if (!(client.getVehiclesList().isEmpty())) {
            // The stored plates are resolved to full vehicles, and mVehicles is replaced before
            // addPlates builds one row per vehicle.
            mSubscriber.add(mPresenter.fetchVehiclesByPlates(client.getVehiclesList())
                    .subscribe(vehicles -> {
                                mVehicles.clear();
                                mVehicles.addAll(vehicles);
                                addPlates();
                            },
                            throwable -> Log.d(TAG, "Error reading from the database", throwable)));
        }

        mTolerance.setText(String.valueOf(client.getToleranceDays()));
        mTitleDueDate.setVisibility(isMensalContract ? VISIBLE : GONE);
        mDueDay.setText(String.valueOf(client.getInvoiceDueDay()));
        mDueDay.setVisibility(isMensalContract ? VISIBLE : GONE);
        mClosing.setText(String.valueOf(client.getClosingDays()));
        setSpinnerSelection(mContractFrequency, client.getEnumFrequency());
        // Frequency is fixed once a client exists; the spinner is set to it and then disabled.
        mContractFrequency.setEnabled(false);
        // Two decimals in pt-BR, so 150.5 becomes "150,50" before the monetary watcher formats it.
        mValue.setText(String.format(new Locale("pt", "BR"),"%.2f", client.getAmount()));
        mComments.setText((!TextUtils.isEmpty(client.getComments())) ? client.getComments() : "");

        String text = !TextUtils.isEmpty(client.getServices()) ? client.getServices()
                .replaceAll("\\[", "")
                .replaceAll("]", "") : "";

        // The same bracket check as for linked services; an empty result list adds no rows.
        if (!TextUtils.isEmpty(text)) {
            mSubscriber.add(mPresenter.fetchClientServices(client.getServices())
                    .subscribe(vehicleServices -> {
                                if (!vehicleServices.isEmpty())
                                    addServices(vehicleServices);
                            }, throwable -> Log.d(TAG, "Error reading from the database", throwable)));
        }
    }

    /**
     * Appends one row per vehicle in mVehicles without removing existing rows, tagging each row
     * with its Vehicle for removePlate.
     */
    private void addPlates() {
        if (mContainerPlates.getVisibility() == GONE) {
            mContainerPlates.setVisibility(View.VISIBLE);
        }

        for (Vehicle vehicle : mVehicles) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerPlates, false);
            TextView tv = view.findViewById(R.id.text1);
            ImageView clear = view.findViewById(R.id.clear);
            String plateString = vehicle.getPlate();
            String carBrand = vehicle.getModel();
            String carColor = vehicle.getColor();
            // For example plate ABC1234 with model Fiat and color Preto gives "ABC1234 - Fiat
            // Preto".
            String title = setupPlateString(plateString + " - ", carBrand, carColor);
            changeTextViewColor(tv, title, carBrand, carColor);
            view.setTag(vehicle);
            mContainerPlates.addView(view);
            clear.setOnClickListener(this::removePlate);
        }
    }

    /**
     * Adds the typed plate as a row and as a Vehicle, rejecting malformed plates and repeats, then
     * clears the three inputs for the next one.
     */
    private void addNewPlate() {
        if (getActivity() == null) return;
        String plateText = mPlate.getText().toString();

        if (TextUtils.isEmpty(plateText)) return;

        String brand = mBrand.getText().toString().trim();
        String color = mColor.getText().toString().trim();
        String actualPlateString = replacePlateCharacters(plateText);

        // A plate must be exactly 7 characters after replacePlateCharacters; any other length
        // shows the wrong-format error on the plate field.
        if (actualPlateString.length() == 7) {

            for (Vehicle v : mVehicles) {
                // Repeats are found ignoring case, so "abc1234" is refused when "ABC1234" is
                // already listed.
                if (v.getPlate().equalsIgnoreCase(actualPlateString)) {
                    showErrorMessage(getString(R.string.plate_already_added));
                    return;
                }
            }

            Vehicle vehicle = new Vehicle(actualPlateString, brand, color);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerPlates, false);
            TextView tv = view.findViewById(R.id.text1);
            ImageView clear = view.findViewById(R.id.clear);
            String title = setupPlateString(actualPlateString + " - ", brand, color);
            changeTextViewColor(tv, title, brand, color);
            mVehicles.add(vehicle);
            view.setTag(vehicle);
            mContainerPlates.addView(view);
            mPlate.setText("");
            mBrand.setText("");
            mColor.setText("");

            if (mContainerPlates.getVisibility() == GONE) {
                mContainerPlates.setVisibility(View.VISIBLE);
            }

            clear.setOnClickListener(this::removePlate);
            mPlate.requestFocus();
        } else {
            showError(mTiPlate, R.string.plate_wrong_format_warning);
        }
    }

    /**
     * Used by save to take a plate typed but never added: same normalizing and repeat check as
     * addNewPlate, but it builds no row and shows no message, and ignores wrong lengths.
     */
    private void addPlateIfNotAdded() {
        if (getActivity() == null) return;
        String plateText = mPlate.getText().toString();

        if (TextUtils.isEmpty(plateText)) return;

        String brand = mBrand.getText().toString().trim();
        String color = mColor.getText().toString().trim();
        String actualPlateString = replacePlateCharacters(plateText);

        if (actualPlateString.length() == 7) {

            for (Vehicle v : mVehicles) {
                if (v.getPlate().equalsIgnoreCase(actualPlateString))
                    return;
            }

            Vehicle vehicle = new Vehicle(actualPlateString, brand, color);
            mVehicles.add(vehicle);
        }
    }

    private void removePlate(View view) {
        // The clear icon sits directly in the row, so its parent is the row tagged in addPlates or
        // addNewPlate.
        View row = (View) view.getParent();
        Vehicle tagVehicle = (Vehicle) row.getTag();
        mContainerPlates.removeView(row);

        if (tagVehicle != null)
            mVehicles.remove(tagVehicle);

        // The plate container is hidden once only one child remains, whereas the services and
        // prices containers hide at zero.
        if (mContainerPlates.getChildCount() == 1) {
            mContainerPlates.setVisibility(GONE);
        }
    }

    /**
     * One untagged row per code in mCards, appended without clearing the container first.
     */
    private void addCards() {
        if (mContainerCards.getVisibility() == GONE) {
            mContainerCards.setVisibility(View.VISIBLE);
        }

        for (int code : mCards) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerCards, false);
            TextView tv = view.findViewById(R.id.text1);
            ImageView clear = view.findViewById(R.id.clear);
            tv.setText(String.valueOf(code));
            mContainerCards.addView(view);
            clear.setOnClickListener(this::removeCard);
        }
    }

    // add card to containerCards
    private void addNewCard() {
        if (getActivity() == null) return;
        // Codes are parsed with Integer.parseInt, so "abc" or a value beyond int range such as
        // "3000000000" is logged and ignored.
        String cardCode = mCard.getText().toString();
        // Zero is rejected as a card code; a parse failure here is logged and stops the add.
        try {
            if (Integer.parseInt(cardCode) == 0) {
                showErrorMessage(getString(R.string.message_card_must_be_non_zero));
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "addNewCardError: ", e);
            return;
        }

        // Empty input fails the parse above, so it stops there as well.
        if (TextUtils.isEmpty(cardCode)) return;
        final int code = Integer.parseInt(cardCode);

        // The lookup runs on a new thread and its answer is handled on the main thread: true and
        // unlisted adds the row and code, false means the card belongs to another client, and true
        // but already listed shows the duplicate message.
        mSubscriber.add(mPresenter.searchClientByCode(code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (success && !mCards.contains(code)) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, mContainerCards, false);
                        TextView tv = view.findViewById(R.id.text1);
                        ImageView clear = view.findViewById(R.id.clear);
                        tv.setText(cardCode);
                        mCards.add(code);
                        mContainerCards.addView(view);
                        mCard.setText("");

                        if (mContainerCards.getVisibility() == GONE) {
                            mContainerCards.setVisibility(View.VISIBLE);
                        }

                        clear.setOnClickListener(this::removeCard);
                    } else if (!success) {
                        ActivityUtils.hideKeyboard(getActivity());
                        showErrorMessage(getString(R.string.client_card_exists_error));
                    } else {
                        ActivityUtils.hideKeyboard(getActivity());
                        showErrorMessage(getString(R.string.card_already_added));
                    }
                }, throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    /**
     * Save-time twin of addNewCard: same parsing, but the answer only adds the code to mCards,
     * with no row and no messages, and no schedulers are set on the stream.
     */
    private void addCardIfNotAdded() {
        String cardCode = mCard.getText().toString();
        try {
            if (Integer.parseInt(cardCode) == 0) return;
        } catch (Exception e) {
            Log.e(TAG, "addCardIfNotAddedError: ", e);
            return;
        }

        if (TextUtils.isEmpty(cardCode)) return;
        final int code = Integer.parseInt(cardCode);

        mSubscriber.add(mPresenter.searchClientByCode(code)
                .subscribe(success -> {
                    if (success && !mCards.contains(code)) {
                        mCards.add(code);
                    }
                }, throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    private void removeCard(View view) {
        View row = (View) view.getParent();
        TextView tv = row.findViewById(R.id.text1);
        // Integer.valueOf makes this remove the code by value; passing an int would remove by
        // index instead.
        mCards.remove(Integer.valueOf(tv.getText().toString()));
        mContainerCards.removeView(row);

        // Like plates, the card container hides once one child remains.
        if (mContainerCards.getChildCount() == 1) {
            mContainerCards.setVisibility(GONE);
        }
    }

    private TextWatcher cardTextWatcher() {
        return new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The add-card button appears only while the card field has text.
                mAddCard.setVisibility(charSequence.toString().isEmpty() ? View.GONE : View.VISIBLE);
            }
            @Override public void afterTextChanged(Editable editable) { }
        };
    }

    /**
     * Greys the brand and color part of a plate row title. For "ABC1234 - Fiat Preto", brand
     * starts at 10 and color ends at 15 + 5 = 20, so characters 10 to 20 are grey.
     */
    private void changeTextViewColor(TextView tv, String title, String brand, String color) {
        if (getActivity() == null) return;
        Spannable spannable = new SpannableStringBuilder(title);
        // Both positions come from indexOf before the emptiness checks, and each branch below uses
        // only the non-empty ones.
        int newPlatePositionColor = title.indexOf(color);
        int newPlatePositionBrand = title.indexOf(brand);
        newPlatePositionColor += color.length();
        ForegroundColorSpan colorSpan;

        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {

            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.hintColor));
            spannable.setSpan(colorSpan, newPlatePositionBrand, newPlatePositionColor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannable);

        } else if (!TextUtils.isEmpty(brand) && TextUtils.isEmpty(color)) {

            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.hintColor));
            spannable.setSpan(colorSpan, newPlatePositionBrand, newPlatePositionBrand + brand.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannable);

        } else if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {

            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.hintColor));
            spannable.setSpan(colorSpan, newPlatePositionColor - color.length(), newPlatePositionColor,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannable);

        } else {
            // With neither brand nor color the title is "ABC1234 - ", and removing the hyphen
            // leaves the plate with trailing spaces.
            tv.setText(title.replace("-", ""));
        }
    }

    // show error in the selected view
    private void showError(TextInputLayout view, int errorMessage) {
        // Focus also moves to the field, so the field given the last error keeps focus.
        view.setErrorEnabled(true);
        view.setError(getString(errorMessage));
        if (view.getEditText() != null)
            view.getEditText().requestFocus();
    }

    // validate input data
    private boolean validateFields(String clientId) {
        // Runs the checks in a fixed order, returning false at the first failure after marking the
        // field and showing a snackbar: name, invoice fields, CPF, CNPJ, email, phone.
        EnumFrequency frequency = (EnumFrequency) mContractFrequency.getSelectedItem();

        if (TextUtils.isEmpty(mName.getText().toString())) {
            showError(mTiName, R.string.name_required);
            showErrorMessage(getString(R.string.name_required));
            return false;
        }

        mTiName.setErrorEnabled(false);

        // Invoice fields are checked only while the invoice card is shown; callers that hide it
        // skip them all.
        if (mCardInvoice.getVisibility() == VISIBLE) {
            // The due day is required only for monthly contracts.
            if (TextUtils.isEmpty(mDueDay.getText().toString()) && frequency.equals(EnumFrequency.MENSAL)) {
                changeEditBackground(mDueDay);
                mDueDayValidation.setVisibility(VISIBLE);
                showErrorMessage(getString(R.string.due_day_required));
                return false;
            } else {
                backToOriginalBackground(mDueDay);
                mDueDayValidation.setVisibility(GONE);
            }

            // The first invoice date is required only for new clients, since editing hides that
            // field.
            if (getArguments() == null && TextUtils.isEmpty(mFirstDate.getText().toString())) {
                changeEditBackground(mFirstDate);
                mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(VISIBLE);
                showErrorMessage(getString(R.string.first_invoice_date_required));
                return false;
            } else if (getArguments() == null && !TextUtils.isEmpty(mFirstDate.getText().toString())) {
                backToOriginalBackground(mFirstDate);
                mBinding.contentInvoice.firstInvoiceDateValidation.setVisibility(GONE);
            }

            if (TextUtils.isEmpty(mClosing.getText().toString())) {
                changeEditBackground(mClosing);
                mBinding.contentInvoice.closingValidation.setVisibility(VISIBLE);
                showErrorMessage(getString(R.string.invoice_closing_required));
                return false;
            } else {
                backToOriginalBackground(mClosing);
                mBinding.contentInvoice.closingValidation.setVisibility(GONE);
            }
        }

        String cpf = TextUtils.isEmpty(mCpf.getText().toString()) ? "" : mCpf.getText().toString();
        String cnpj = TextUtils.isEmpty(mCnpj.getText().toString()) ? "" : mCnpj.getText().toString();

        // Empty documents pass; only filled ones must be valid, so a client may be saved without
        // any document.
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

        String email = mEmail.getText().toString().trim();

        if (!TextUtils.isEmpty(email)) {

            if (!Validation.isEmail(email)) {
                showError(mTiEmail, R.string.email_required);
                showErrorMessage(getString(R.string.email_required));
                return false;
            }

            // The email is checked against other clients through the presenter, with this client's
            // id passed along; any non-empty answer means the email is taken.
            String clientEmail = mPresenter.fetchClientByEmail(email, clientId);

            if (!TextUtils.isEmpty(clientEmail)) {
                showErrorMessage(getString(R.string.email_exists));
                return false;
            }

            mTiEmail.setErrorEnabled(false);
        }

        // The phone, like the documents and email, is optional and checked only when filled.
        if (!TextUtils.isEmpty(mPhone.getText().toString()) && !Validation.isPhone(mPhone.getText().toString())) {
            showError(mBinding.contentProfile.tiPhone, R.string.phone_required);
            showErrorMessage(getString(R.string.phone_required));
            return false;
        }

        mBinding.contentProfile.tiPhone.setErrorEnabled(false);

        return true;
    }

    private void changeEditBackground(EditText editText) {
        // mutate gives this field its own drawable state, so the red tint does not spread to other
        // views sharing the same background.
        editText.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.holo_red_dark),
                PorterDuff.Mode.SRC_ATOP);
    }

    private void backToOriginalBackground(EditText editText) {
        // A new drawable from the stored constant state replaces the tinted one, so each field
        // gets its own copy of the original look.
        editText.setBackground(mOriginalBackground.getConstantState().newDrawable());
    }

    /**
     * Shows a number picker whose range is set after the dialog appears; OK writes the value,
     * restores the background and hides the validator, and Cancel clears the field.
     */
    private void createNumberPickerDialog(EditText editText, @Nullable TextView validator, int titleId,
                                          int numberStartValue, int numberEndValue) {
        if (getActivity() == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(titleId)
                .customView(R.layout.item_number_picker_dialog, false)
                .positiveText(android.R.string.ok)
                .negativeText(R.string.confirmation_cancel)
                .onPositive((dialog1, which) -> {
                    dialog1.dismiss();
                    View customView = dialog1.getCustomView();

                    if (customView != null) {
                        int numberPickerValue = ((NumberPicker) customView.findViewById(R.id.numberPicker1)).getValue();
                        editText.setText(String.valueOf(numberPickerValue));
                        backToOriginalBackground(editText);

                        if (validator != null && validator.getVisibility() == VISIBLE) {
                            validator.setVisibility(GONE);
                        }
                    }
                })
                .onNegative((dialog12, which) -> {
                    dialog12.dismiss();
                    editText.getText().clear();

                    // Only fields that have a validator label turn red on cancel; tolerance,
                    // passed null, is just cleared.
                    if (validator != null) {
                        changeEditBackground(editText);
                        validator.setVisibility(VISIBLE);
                    }
                })
                .show();

        View customView = dialog.getCustomView();

        if (customView != null) {
            NumberPicker numberPicker = customView.findViewById(R.id.numberPicker1);
            numberPicker.setMinValue(numberStartValue);
            numberPicker.setMaxValue(numberEndValue);
        }
    }

    // save data
    private void save() {
        if (getActivity() == null) return;
        // Any arguments bundle counts as editing; with no parcel inside, a new client is built but
        // the first payment date is still skipped.
        boolean isEditing = getArguments() != null;
        Client client = null;

        if (isEditing) {
            client = getArguments().getParcelable(EXTRA_CLIENT);
        }

        // A new client gets a generated id and the spinner's frequency; an edited client keeps its
        // stored frequency, which the disabled spinner cannot change.
        if (client == null) {
            client = new Client();
            client.setClientId(createNewClientId());
            EnumFrequency frequency = (EnumFrequency) mContractFrequency.getSelectedItem();
            client.setFrequencyId(frequency.getValue());
        }

        String clientId = client.getClientId();

        if (validateFields(clientId)) {
            // Plate or card text typed but not added is folded in before the lists are serialized.
            addPlateIfNotAdded();
            addCardIfNotAdded();

            JSONArray jsonArray = new JSONArray();

            // Phones are saved as a JSON array of at most one unmasked number, or "[]" when the
            // field is empty.
            if (!TextUtils.isEmpty(mPhone.getText().toString()))
                jsonArray.put(Mask.unmask(mPhone.getText().toString()));

            client.setPhones(jsonArray.toString());
            client.setName(mName.getText().toString());
            client.setEmail(mEmail.getText().toString());

            String dateOfBirth = mDateOfBirth.getText().toString();
            dateOfBirth = TextUtils.isEmpty(dateOfBirth) ? ""
                    : DateTimeUtil.formatDate(dateOfBirth, "dd/MM/yyyy", "yyyy-MM-dd");
            client.setDateOfBirth(dateOfBirth);

            // The saved document type is 1 for CPF and 2 for CNPJ, matching the radio choice
            // recorded in mDocumentType.
            if (mDocumentType == EnumDocumentType.PHYSICAL.getValue()) {
                client.setDocumentId(mCpf.getText().toString());
                client.setDocumentIdType(1);
            } else {
                client.setDocumentId(mCnpj.getText().toString());
                client.setDocumentIdType(2);
            }

            List<String> finalPlates = new ArrayList<>();

            if (!mVehicles.isEmpty()) {
                for (Vehicle vehicle : mVehicles) {
                    finalPlates.add(vehicle.getPlate());
                    // Each listed vehicle is also passed to the presenter's createVehicle, while
                    // the client keeps only the plates.
                    mPresenter.createVehicle(vehicle);
                }
            }

            // Lists become JSON arrays, e.g. mCards [12, 40] gives "[12,40]" and plates
            // ["ABC1234"] give "[\"ABC1234\"]".
            Gson gson = new Gson();
            client.setVehicles(gson.toJson(finalPlates));
            client.setCards(gson.toJson(mCards));
            client.setTypePricesLink(gson.toJson(mTypePrices));
            client.setServicesLink(gson.toJson(mSelectedServicesIdsLink));
            client.setServices(gson.toJson(mSelectedServicesIds));
            client.setTypePrices(gson.toJson(mPrices));

            // Any parse failure here resets all four numbers together, so an amount read correctly
            // is also set back to 0.00 when a later field fails.
            try {
                client.setAmount(MoneyTextWatcher.unText(mValue.getText().toString()));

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

            // The first payment date is converted from dd/MM/yyyy to yyyy-MM-dd and set only for
            // new clients.
            if (!isEditing && !TextUtils.isEmpty(mFirstDate.getText().toString())) {
                String firstInvoiceDate = DateTimeUtil.formatDate(mFirstDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd");
                client.setFirstPaymentDate(firstInvoiceDate);
            }

            // The contract due date is always the "0001-01-01" value that bindData treats as no
            // date, and the client type is always post-paid with services.
            client.setContractDueDate("0001-01-01");
            client.setClientTypeId(EnumClientType.POSTPAID_WITH_SERVICES.getValue());
            client.setPostalCode(mCep.getText().toString());
            client.setStreet(mStreet.getText().toString());
            client.setDistrict(mDistrict.getText().toString());
            client.setCity(mCity.getText().toString());
            client.setState(mState.getText().toString());
            client.setStreetComplement(mComplement.getText().toString());

            // An empty street number is stored as "0".
            String streetNumber = TextUtils.isEmpty(mNumber.getText().toString())
                    ? "0" : mNumber.getText().toString();
            client.setStreetNumber(streetNumber);

            String comments = TextUtils.isEmpty(mComments.getText().toString())
                    ? "" : mComments.getText().toString();
            client.setComments(comments);

            // The preferences are taken before the async save, so the success handler does not
            // fetch them again.
            CurrentUserSharedPreferences preferences = ((BaseActivity) getActivity()).getUserPreferences();

            // On true, the client id is recorded in the preferences with the value 2 and the
            // screen closes; on false nothing happens; on error the user sees a snackbar.
            mSubscriber.add(mPresenter.createPostPaidClient(client, mCollection.getUser().getUserId())
                    .subscribe(success -> {
                        if (success) {
                            Log.d(TAG, "CLIENTE SALVO COM SUCESSO!");
                            preferences.setClientCreated(clientId, 2);
                            getActivity().finish();
                        }
                    }, throwable -> {
                        Log.d(TAG, "Error reading from the database", throwable);
                        showErrorMessage("Problema ao criar cliente e/ou sua fatura, tente novamente.");
                    }));
        }
    }

    private String createNewClientId() {
        // The user id and the current date-time, formatted with the blank formatter, joined with
        // no separator.
        return mCollection.getUser().getUserId() + DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeBlankFormatter());
    }

    // shows address container
    private void showAddressContainer(boolean showKeyboard) {
        // Toggles the address block: open when it was not visible, closed otherwise, with the
        // arrow rotated to match.
        boolean show = mBinding.contentAddress.addressContainer.getVisibility() != VISIBLE;
        loadAnimation(mBinding.contentAddress.icArrow, show);
        mBinding.contentAddress.addressContainer.setVisibility(show ? VISIBLE : View.GONE);

        // A shown block gets no bottom padding on the title row; a hidden one gets 10dp so the
        // collapsed row keeps spacing.
        if (show) {
            mBinding.contentAddress.address.setPadding(0, 0, 0, 0);
        } else {
            final int extraPadding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
            mBinding.contentAddress.address.setPadding(0, 0, 0, extraPadding);
        }

        // The flag scrolls the page to the bottom after the platform's medium animation time,
        // giving the expanded block time to appear.
        if (showKeyboard) {
            int mediumAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            mBinding.scrollView.postDelayed(() -> mBinding.scrollView.fullScroll(View.FOCUS_DOWN), mediumAnimTime);
        }
    }

    // activate error message when EditText has no text
    private TextWatcher validateTextWatcher(EditText editText) {
        return new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The view id picks the field's error; ids other than name, email and number get
                // no check.
                if (editText.getId() == R.id.name) {
                    showOrHideError(charSequence, mTiName, R.string.empty_name);
                } else if (editText.getId() == R.id.email) {
                    showOrHideError(charSequence, mTiEmail, R.string.empty_email_warning);
                } else if (editText.getId() == R.id.number) {
                    showOrHideError(charSequence, mBinding.contentAddress.tiNumber, R.string.empty_number);
                }
            }
            @Override public void afterTextChanged(Editable editable) { }
        };
    }

    private void showOrHideError(CharSequence charSequence, TextInputLayout inputLayout, int errorMessage) {
        // Empty text shows the error, which also requests focus, and any text clears it.
        if (!charSequence.toString().isEmpty()) {
            inputLayout.setErrorEnabled(false);
        } else {
            showError(inputLayout, errorMessage);
        }
    }

    // set spinner selection
    private void setSpinnerSelection(Spinner spinner, Object object) {
        // Compares with equals and stops at the first match; with no match the selection stays as
        // it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(object)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    // configures the AutoCompleteTextView to show the items in a dropdown
    private void setupAutoCompleteTextView(AutoCompleteTextView autoCompleteTextView, List<?> list) {
        // The adapter wraps the given list for the dropdown; plates, brands and colors all use it.
        ArrayAdapter<?> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoCompleteTextView.setAdapter(adapter);
    }

    /**
     * Appends brand and color after the " - " prefix: ("ABC1234 - ", "Fiat", "") gives "ABC1234 -
     * Fiat", and with neither the prefix comes back unchanged.
     */
    private String setupPlateString(String plateString, String brand, String color) {
        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            plateString += brand + " " + color;
        } else if (!TextUtils.isEmpty(brand) && TextUtils.isEmpty(color)) {
            plateString += brand;
        } else if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color)) {
            plateString += color;
        }
        return plateString;
    }

    private void updateBrandAndColorViews(String plate) {
        mSubscriber.add(mPresenter.fetchVehicleByPlate(plate)
                .subscribe(vehicle -> {
                    // A vehicle without a model or color clears that field instead of keeping old
                    // text.
                    mBrand.setText(!TextUtils.isEmpty(vehicle.getModel()) ? vehicle.getModel() : "");
                    mColor.setText(!TextUtils.isEmpty(vehicle.getColor()) ? vehicle.getColor() : "");
                }, throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    private String replacePlateCharacters(String plateText) {
        // After Mask.unmask, spaces, commas and plus signs are removed; the plus is escaped
        // because replaceAll takes a regular expression.
        return Mask.unmask(plateText)
                .replaceAll(" ", "")
                .replaceAll(",", "")
                .replaceAll("\\+", "");
    }

    // disable all views in view group
    private void disableViews(ViewGroup layout) {
        // Walks the tree depth first and disables every descendant, though the group passed in is
        // itself left enabled.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(false);

            if (child instanceof ViewGroup) {
                disableViews((ViewGroup) child);
            }
        }
    }

    @Override
    public void clearAllLinkedInfo() {
        // empty method
    }

    /**
     * Offers the establishment's services in a multi-choice dialog and, on OK, adds the checked
     * ones to the automation section in alphabetical order.
     */
    private void createDialogToAddServices() {
        if (getActivity() == null) return;

        mSubscriber.add(mPresenter.getEstablishmentServices()
                .subscribe(services -> {
                            final List<Service> selectedItems = new ArrayList<>();
                            final String[] items = new String[services.size()];
                            boolean[] toggle = new boolean[services.size()];
                            Arrays.fill(toggle, false);

                            for (int i = 0; i < services.size(); i++) {
                                items[i] = services.get(i).getDescription();
                            }

                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
                            dialogBuilder.setTitle(R.string.choose_services);

                            // The dialog updates toggle in place as items are checked, so every
                            // click rebuilds selectedItems from the whole array, in list order.
                            dialogBuilder.setMultiChoiceItems(items, toggle, (dialog, which, isChecked) -> {
                                selectedItems.clear();
                                for (int i=0; i<toggle.length; i++){
                                    if (toggle[i]) {
                                        selectedItems.add(services.get(i));
                                    }
                                }
                            });

                            dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                // OK with nothing checked adds nothing; a service already listed
                                // gives a warning from addServices instead of a second row.
                                if (!selectedItems.isEmpty()) {
                                    addServices(selectedItems);
                                    reorder(mContainerServices);
                                }
                            });

                            AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.show();
                        },
                        throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    /**
     * Appends one tagged row per new service id and shows a warning for each repeat; bindData also
     * calls this with a client's stored services.
     */
    private void addServices(List<Service> list) {
        int childCount;
        Service service;
        mContainerServices.setVisibility(View.VISIBLE);

        for (int i = 0; i < list.size(); i++) {
            service = list.get(i);

            if (mSelectedServicesIds.contains(service.getServiceId())) {
                showMessage(getString(R.string.service_been_added));
            } else {
                mSelectedServicesIds.add(service.getServiceId());
                childCount = mContainerServices.getChildCount();
                View view = inflateLayout(mContainerServices);
                TextView tv = view.findViewById(R.id.text1);
                ImageView clear = view.findViewById(R.id.clear);
                tv.setText(service.getDescription());
                view.setTag(service);
                // Rows go at the current end, and reorder then sorts them by description.
                mContainerServices.addView(view, childCount);
                clear.setOnClickListener(this::removeService);
            }
        }
    }

    private void removeService(View view) {
        View row = (View) view.getParent();
        Service service = (Service) row.getTag();
        mContainerServices.removeView(row);

        if (service != null) {
            // Integer.valueOf removes the id by value, not by index.
            mSelectedServicesIds.remove(Integer.valueOf(service.getServiceId()));
        }

        // Services rows are the only children here, so the container hides when none are left.
        if (mContainerServices.getChildCount() == 0) {
            mContainerServices.setVisibility(GONE);
        }
    }

    /**
     * Same dialog as createDialogToAddServices, but the chosen services go to the association
     * section and its own id list.
     */
    private void createDialogToAddServicesLink() {
        if (getActivity() == null) return;

        mSubscriber.add(mPresenter.getEstablishmentServices()
                .subscribe(services -> {
                            final List<Service> selectedItems = new ArrayList<>();
                            final String[] items = new String[services.size()];
                            boolean[] toggle = new boolean[services.size()];
                            Arrays.fill(toggle, false);

                            for (int i = 0; i < services.size(); i++) {
                                items[i] = services.get(i).getDescription();
                            }

                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
                            dialogBuilder.setTitle(R.string.choose_services);

                            dialogBuilder.setMultiChoiceItems(items, toggle, (dialog, which, isChecked) -> {
                                selectedItems.clear();
                                for (int i = 0; i < toggle.length; i++) {
                                    if (toggle[i]) {
                                        selectedItems.add(services.get(i));
                                    }
                                }
                            });

                            dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                if (!selectedItems.isEmpty()) {
                                    addServicesLink(selectedItems);
                                    reorder(mContainerServicesLink);
                                }
                            });

                            AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.show();
                        },
                        throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    /**
     * Same row handling as addServices, with duplicates checked against the link id list only, so
     * a service can be both linked and automated.
     */
    private void addServicesLink(List<Service> list) {
        int childCount;
        Service service;
        mContainerServicesLink.setVisibility(View.VISIBLE);

        for (int i = 0; i < list.size(); i++) {
            service = list.get(i);

            if (mSelectedServicesIdsLink.contains(service.getServiceId())) {
                showMessage(getString(R.string.service_been_added));
            } else {
                mSelectedServicesIdsLink.add(service.getServiceId());
                childCount = mContainerServicesLink.getChildCount();
                View view = inflateLayout(mContainerServicesLink);
                TextView tv = view.findViewById(R.id.text1);
                ImageView clear = view.findViewById(R.id.clear);
                tv.setText(service.getDescription());
                view.setTag(service);
                mContainerServicesLink.addView(view, childCount);
                clear.setOnClickListener(this::removeServiceLink);
            }
        }
    }

    private void removeServiceLink(View view) {
        View row = (View) view.getParent();
        Service service = (Service) row.getTag();
        mContainerServicesLink.removeView(row);

        if (service != null) {
            mSelectedServicesIdsLink.remove(Integer.valueOf(service.getServiceId()));
        }

        if (mContainerServicesLink.getChildCount() == 0) {
            mContainerServicesLink.setVisibility(GONE);
        }
    }

    /**
     * Offers the presenter's price list in a multi-choice dialog and adds the checked price types,
     * sorted, to the prices container.
     */
    private void createDialogToAddPrices() {
        if (getActivity() == null) return;

        mSubscriber.add(mPresenter.getPriceList()
                .subscribe(list -> {
                            final List<String> selectedItems = new ArrayList<>();
                            final String[] items = new String[list.size()];
                            boolean[] toggle = new boolean[list.size()];
                            Arrays.fill(toggle, false);

                            for (int i = 0; i < list.size(); i++) {
                                items[i] = list.get(i);
                            }

                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
                            dialogBuilder.setTitle(R.string.choose_prices);

                            dialogBuilder.setMultiChoiceItems(items, toggle, (dialog, which, isChecked) -> {
                                selectedItems.clear();
                                for (int i = 0; i < toggle.length; i++) {
                                    if (toggle[i]) {
                                        selectedItems.add(list.get(i));
                                    }
                                }
                            });

                            dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                if (!selectedItems.isEmpty()) {
                                    addPrices(selectedItems);
                                    reorder(mContainerPrices);
                                }

                            });

                            AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.show();
                        },
                        throwable -> Log.d(TAG, "Error reading from the database", throwable)));
    }

    /**
     * Price types are matched by exact text, so "Hora" and "hora" count as different entries.
     */
    private void addPrices(List<String> list) {
        int childCount;
        String typePrice;
        mContainerPrices.setVisibility(View.VISIBLE);

        for (int i = 0; i < list.size(); i++) {
            typePrice = list.get(i);

            if (mPrices.contains(typePrice)) {
                showMessage(getString(R.string.price_type_been_added));
            } else {
                mPrices.add(typePrice);
                childCount = mContainerPrices.getChildCount();
                View view = inflateLayout(mContainerPrices);
                TextView tv = view.findViewById(R.id.text1);
                ImageView clear = view.findViewById(R.id.clear);
                tv.setText(typePrice);
                view.setTag(typePrice);
                mContainerPrices.addView(view, childCount);
                clear.setOnClickListener(this::removePrice);
            }
        }
    }

    private void removePrice(View view) {
        View row = (View) view.getParent();
        String priceType = (String) row.getTag();
        mContainerPrices.removeView(row);

        if (!TextUtils.isEmpty(priceType)) {
            // List.remove(Object) drops the first equal string, which is the only one since
            // addPrices refuses repeats.
            mPrices.remove(priceType);
        }

        if (mContainerPrices.getChildCount() == 0) {
            mContainerPrices.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the rows in sorted order: services by lowercase description, prices by lowercase
     * text, e.g. "lavagem" and "Aspirar" end as "Aspirar", "lavagem".
     */
    private void reorder(LinearLayout layout) {
        int childCount = layout.getChildCount();
        List<View> viewList = new ArrayList<>(childCount);

        for (int i = 0; i < childCount; i++) {
            viewList.add(layout.getChildAt(i));
        }

        // Every child of a service container must be tagged with a Service, and every child of a
        // price container with a String, or the comparator fails.
        if (layout.getId() == R.id.containerServices || layout.getId() == R.id.containerServicesLink) {
            Collections.sort(viewList, Comparator.comparing(o -> ((Service) o.getTag())
                    .getDescription().toLowerCase()));
        } else if (layout.getId() == R.id.containerPrices || layout.getId() == R.id.containerTypePricesLink) {
            Collections.sort(viewList, Comparator.comparing(o -> ((String) o.getTag())
                    .toLowerCase()));
        }

        // Views are removed and re-added in sorted order; containers with other ids are re-added
        // in their original order.
        layout.removeAllViews();

        for (int i = 0; i < childCount; i++) {
            layout.addView(viewList.get(i));
        }
    }

    private View inflateLayout(LinearLayout layout) {
        // Every row uses the same item layout with a text1 label and a clear icon, inflated
        // without attaching so callers pick the index.
        return LayoutInflater.from(getActivity()).inflate(R.layout.row_add_item, layout, false);
    }

    private void showMessage(String message) {
        if (getActivity() == null) return;
        ActivityUtils.hideKeyboard(getActivity());
        // Warning style with dark text, unlike the red error style of showErrorMessage.
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }

    /**
     * Called from outside after the view exists; a user without the client-edit permission gets
     * every view disabled and loses the submit button and gradient.
     */
    public void checkUserPermission() {
        if (getActivity() == null) return;
        CurrentUserSharedPreferences sharedPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        final int fixesValue = EnumAppRestrictions.NO_PERMISSION_TO_EDIT_CLIENT_DATA.getValue();

        if (!sharedPreferences.checkUserPermission(mCollection.getUser(), fixesValue)) {
            if (getView() != null) {
                disableViews((ViewGroup) getView());
                mButton.setVisibility(GONE);
                mView.setVisibility(GONE);
            }
        }
    }

    private void setTitleInvoiceTopMargin(int topMarginDp) {
        // Converts dp to pixels despite the variable name, e.g. 32dp at density 2.75 gives 88.5,
        // truncated to 88.
        int density = (int) (topMarginDp * getResources().getDisplayMetrics().density + 0.5f);
        ConstraintLayout.LayoutParams titleInvoiceValueParams = (ConstraintLayout.LayoutParams)
                mTitleInvoiceValue.getLayoutParams();
        titleInvoiceValueParams.topMargin = density;
    }

    public void setEstablishmentCollection(EstablishmentCollection collection) {
        // Must be set before save, createNewClientId or checkUserPermission run, since each reads
        // the user from it.
        this.mCollection = collection;
    }
}

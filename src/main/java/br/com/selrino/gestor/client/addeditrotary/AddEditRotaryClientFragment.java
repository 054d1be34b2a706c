/*
 * Runs the form for creating or editing a client whose type is saved as EnumContract.ROTARY:
 * profile and CPF/CNPJ document, address filled from a zip code lookup, linked plates and cards,
 * services and price types, and time, vacancy and weekday restrictions. onViewCreated wires the
 * views and watchers, loads plate suggestions and the charging-type list from the presenter, and
 * fills the form from an EXTRA_CLIENT argument through bindData. Edits are kept in four in-memory
 * lists (vehicles, cards, service ids, prices) that mirror the rows added to their containers.
 * save() checks the form with validateFields, copies fields and lists into a Client and hands it
 * to the presenter. setEstablishmentCollection must run before save or checkUserPermission, which
 * both read mCollection.
 */
package br.com.selrino.gestor.client.addeditrotary;

import static android.text.TextUtils.isEmpty;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.LayoutTransition;
import android.content.ComponentName;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import br.com.concrete.canarinho.validator.Validador;
import br.com.concrete.canarinho.watcher.MascaraNumericaTextWatcher;
import br.com.selrino.gestor.DatePickerFragment;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TimePickerFragment;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentAddEditRotaryClientBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumDocumentType;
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
import br.com.selrino.gestor.utils.PhoneTextWatcher;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.utils.Validation;
import br.com.selrino.gestor.vehicle.entry.VehicleEntryActivity;
import br.com.selrino.gestor.vehicle.offestablishment.VehicleOffEstablishmentActivity;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class AddEditRotaryClientFragment extends BaseFragment
    implements AddEditRotaryClientContract.View,
    CepTextWatcher.CepCallback, PlateTextWatcher.PlateWatcherCallback {

  /**
   * Argument key for the Client parcel to edit; when present, onViewCreated fills the form from it
   * and save() fills that same object instead of creating a new one.
   */
  public static final String EXTRA_CLIENT = "EXTRA_CLIENT";
  /**
   * Argument flag that, when true, makes onViewCreated mark the name and email fields as errors
   * after the long animation delay.
   */
  public static final String EXTRA_SHOULD_SHOW_EMAIL_ERROR = "EXTRA_SHOULD_SHOW_EMAIL_ERROR";
  /**
   * Argument flag, false by default, that adds a CPF/CNPJ error on top of the name and email
   * errors after the same delay.
   */
  public static final String EXTRA_SHOULD_SHOW_DOCUMENT_ERROR = "EXTRA_SHOULD_SHOW_DOCUMENT_ERROR";
  /**
   * Placeholder inserted at index 0 of the charging-type spinner; save() treats a selection equal
   * to it as no price type and stores an empty string.
   */
  private static final String NOTHING_SELECTED = "--";
  private FragmentAddEditRotaryClientBinding mBinding;
  private TextInputLayout mTiName, mTiPhone, mTiEmail, mTiCnpj, mTiCpf, mTiBrand, mTiColor,
      mTiPlate, mTiNumber;
  private EditText mName, mPhone, mEmail, mCnpj, mCpf, mCep, mCity, mState, mDistrict, mStreet,
      mNumber, mComplement, mDateOfBirth, mComments, mInitialTime, mFinalTime, mVacancies;
  private AutoCompleteTextView mColor, mBrand;
  private ClearableAutoCompleteTextView mPlate;
  /**
   * Set from outside through setEstablishmentCollection; createNewClientId and checkUserPermission
   * read its user, so it must be set before either runs.
   */
  private EstablishmentCollection mCollection;
  private EditText mCard;
  private Spinner mChargingType;
  private LinearLayout mContainerPlates, mContainerCards, mContainerServices,
      mContainerPrices;
  private ConstraintLayout mContainerRestrictions;
  private ImageButton mAddCard, mAddPlate;
  private NestedScrollView mScrollView;
  private View mAddress, mView;
  /**
   * Background of the card field captured in onViewCreated; backToOriginalBackground puts a copy
   * of it on the time fields after a red error tint.
   */
  private Drawable mOriginalBackground;
  private TextView mInitialValidation, mFinalValidation, mChargeValidation;
  /**
   * Expanded state of the restrictions section, flipped by every showRestrictions call.
   */
  private boolean mIsRestrictionExpanded;
  /**
   * Document type sent on save; it starts at 1 and the CPF/CNPJ radio group switches it to the
   * PHYSICAL or LEGAL enum value.
   */
  private int mDocumentTypeId;
  private CoordinatorLayout mCoordinatorLayout;
  private MaterialButton mButton;
  private MaterialCardView mCardVehicle, mCardRestrictions;
  /**
   * Calling activity, set only when the screen was started for a result; validateFields skips the
   * plate-or-card check while it is null.
   */
  private ComponentName mComponentName;
  private AddEditRotaryClientContract.Presenter mPresenter;
  /**
   * Vehicles linked to the client; entries added through the form have a matching row in
   * mContainerPlates, tagged with the Vehicle itself so removal can find it.
   */
  private final List<Vehicle> mVehicles = new ArrayList<>();
  /**
   * Card codes linked to the client, mirrored by rows in mContainerCards whose text is the code.
   */
  private final List<Integer> mCards = new ArrayList<>();
  /**
   * Chosen service ids, each kept once; save() writes the list as a JSON array.
   */
  private final List<Integer> mSelectedServicesIds = new ArrayList<>();
  /**
   * Chosen price type names, kept without duplicates and written as a JSON array on save.
   */
  private final List<String> mPrices = new ArrayList<>();
  /**
   * Holds every subscription started in this fragment; onDestroyView clears it so pending work
   * tied to this view is disposed.
   */
  private final CompositeDisposable mSubscriber = new CompositeDisposable();

  public static AddEditRotaryClientFragment newInstance() {
    return new AddEditRotaryClientFragment();
  }

  @Override
  protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
    // The binding is kept until onDestroyView nulls it; methods that read mBinding rely on running
    // between those two points.
    mBinding = FragmentAddEditRotaryClientBinding.inflate(inflater, container, false);
    return mBinding.getRoot();
  }

  @Override
  public void setPresenter(AddEditRotaryClientContract.Presenter presenter) {
    // Rejects a null presenter right away with the given message, since nearly every action in
    // this fragment calls through mPresenter.
    this.mPresenter = ObjectHelper.requireNonNull(presenter, "AddEditRotaryClientContract.Presenter is null");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without a host activity the views cannot be wired, so the whole setup is skipped.
    if (getActivity() == null) {
      return;
    }
    // Enables CHANGING animations on the root layout's transition, when it has one, so child size
    // changes are animated; this runs only on API 26 and newer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      final LayoutTransition transition = mBinding.mainContent.getLayoutTransition();
      if (transition != null) {
        transition.enableTransitionType(LayoutTransition.CHANGING);
      }
    }
    mScrollView = mBinding.scrollView;
    mTiName = mBinding.contentProfile.tiName;
    mName = mBinding.contentProfile.name;
    mTiPhone = mBinding.contentProfile.tiPhone;
    mPhone = mBinding.contentProfile.phone;
    mTiEmail = mBinding.contentProfile.tiEmail;
    mEmail = mBinding.contentProfile.email;
    mTiCnpj = mBinding.contentProfile.tiCnpj;
    mCnpj = mBinding.contentProfile.cnpj;
    mTiCpf = mBinding.contentProfile.tiCpf;
    mCpf = mBinding.contentProfile.cpf;
    mCep = mBinding.contentAddress.cep;
    mStreet = mBinding.contentAddress.street;
    mTiNumber = mBinding.contentAddress.tiNumber;
    mNumber = mBinding.contentAddress.number;
    mComplement = mBinding.contentAddress.complement;
    mDistrict = mBinding.contentAddress.district;
    mCity = mBinding.contentAddress.city;
    mState = mBinding.contentAddress.uf;
    mAddress = mBinding.contentAddress.address;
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
    mContainerServices = mBinding.contentAutomation.containerServices;
    mContainerPrices = mBinding.contentAutomation.containerPrices;
    mCardVehicle = mBinding.cardAssociation;
    mComments = mBinding.contentProfile.comments;
    mInitialTime = mBinding.contentRestrictions.initialTime;
    mFinalTime = mBinding.contentRestrictions.finalTime;
    mVacancies = mBinding.contentRestrictions.vacancies;
    mContainerRestrictions = mBinding.contentRestrictions.containerRestrictions;
    mCardRestrictions = mBinding.cardRestrictions;
    mInitialValidation = mBinding.contentRestrictions.initialValidation;
    mFinalValidation = mBinding.contentRestrictions.finalValidation;
    mChargeValidation = mBinding.contentRestrictions.chargeValidation;
    mChargingType = mBinding.contentRestrictions.chargingType;
    // Default document type before the user touches the CPF/CNPJ radio group or bindData checks
    // one of its buttons.
    mDocumentTypeId = 1;
    // The coordinator, submit button and gradient live in the host activity's binding, so the host
    // must be an AddEditRotaryClientActivity for these casts to hold.
    mCoordinatorLayout = ((AddEditRotaryClientActivity) getActivity()).getBinding().mainContent;
    mButton = ((AddEditRotaryClientActivity) getActivity()).getBinding().submitButton;
    mView = ((AddEditRotaryClientActivity) getActivity()).getBinding().gradient;
    mDateOfBirth = mBinding.contentProfile.dateOfBirth;
    // The plate field starts without its clear button and with the required hint.
    mPlate.hideClearButton();
    mTiPlate.setHint(getString(R.string.create_client_plate_required));
    mOriginalBackground = mCard.getBackground();
    setupAutoCompleteTextView(mColor, Arrays.asList(getResources().getStringArray(R.array.colors_name)));
    setupAutoCompleteTextView(mBrand, Arrays.asList(getResources().getStringArray(R.array.brands)));
    // When App.getJumpCarFlavor() returns "jump", the restrictions card and the price-type
    // controls are hidden; bindData checks the same value before loading prices, and
    // validateFields checks times only while the restrictions card is visible.
    final boolean isHideAutomation = "jump".equals(App.getJumpCarFlavor());
    mCardRestrictions.setVisibility(isHideAutomation ? View.GONE : View.VISIBLE);
    mBinding.contentAutomation.addPrices.setVisibility(isHideAutomation ? View.GONE : View.VISIBLE);
    mContainerPrices.setVisibility(isHideAutomation ? View.GONE : View.VISIBLE);
    mBinding.contentAutomation.titlePriceType.setVisibility(isHideAutomation ? View.GONE : View.VISIBLE);
    // Name, email and number show or clear an empty-field error on every keystroke through one
    // shared watcher, which picks the layout by view id.
    mName.addTextChangedListener(validateTextWatcher(mName));
    mEmail.addTextChangedListener(validateTextWatcher(mEmail));
    mNumber.addTextChangedListener(validateTextWatcher(mNumber));
    // The plate watcher calls back into afterPlateTextChanged and onPlateTextFinish on this
    // fragment.
    mPlate.addTextChangedListener(new PlateTextWatcher(mPlate, getActivity(), this));
    mCard.addTextChangedListener(cardTextWatcher());
    mPhone.addTextChangedListener(new PhoneTextWatcher(mPhone));
    // The CEP watcher reports through afterZipCodeChanged and zipCodeCleared, which start a
    // presenter lookup or clear the address fields.
    mCep.addTextChangedListener(
        new CepTextWatcher(getActivity(), mBinding.contentAddress.tiCep, this));
    // CPF and CNPJ inputs are masked digit by digit and checked with the library's CPF and CNPJ
    // validators, and DriverValidation receives the result for the matching layout.
    mCpf.addTextChangedListener(
        new MascaraNumericaTextWatcher.Builder()
            .paraMascara("###.###.###-##")
            .comCallbackDeValidacao(new DriverValidation(mTiCpf, getActivity()))
            .comValidador(Validador.CPF)
            .build());
    mCnpj.addTextChangedListener(
        new MascaraNumericaTextWatcher.Builder()
            .paraMascara("##.###.###/####-##")
            .comCallbackDeValidacao(new DriverValidation(mTiCnpj, getActivity()))
            .comValidador(Validador.CNPJ)
            .build());
    // Switching document type clears the other document's text and hides its field, so the hidden
    // document does not keep stale text; mDocumentTypeId follows the checked button.
    mBinding.contentProfile.gbrCpfCnpj.setOnCheckedChangeListener((radioGroup, i) -> {
      if (i == R.id.rdbCpf) {
        mTiCpf.setVisibility(View.VISIBLE);
        mCnpj.getText().clear();
        mTiCnpj.setVisibility(View.GONE);
        mDocumentTypeId = EnumDocumentType.PHYSICAL.getValue();
      } else {
        mTiCnpj.setVisibility(View.VISIBLE);
        mCpf.getText().clear();
        mTiCpf.setVisibility(View.GONE);
        mDocumentTypeId = EnumDocumentType.LEGAL.getValue();
      }
    });
    // Each time field opens a time picker that writes back into that same field; the tags keep the
    // two pickers apart in the child fragment manager.
    mInitialTime.setOnClickListener(v -> new TimePickerFragment(mInitialTime)
        .show(getChildFragmentManager(), "timePickerInitial"));
    mFinalTime.setOnClickListener(v -> new TimePickerFragment(mFinalTime)
        .show(getChildFragmentManager(), "timePickerFinal"));

    // Hide vehicle and automation cards when opened from one of the vehicle screens
    if (getActivity().getCallingActivity() != null) {
      mComponentName = getActivity().getCallingActivity();
      if (mComponentName != null) {
        final String className = mComponentName.getClassName();
        // Only calls from the on-establishment, off-establishment and entry vehicle screens hide
        // the two cards; any other caller still sees them.
        if (className.equals(VehicleOnEstablishmentActivity.class.getName())
            || className.equals(VehicleOffEstablishmentActivity.class.getName())
            || className.equals(VehicleEntryActivity.class.getName())) {
          mCardVehicle.setVisibility(View.GONE);
          mBinding.cardAutomation.setVisibility(View.GONE);
        }
      }
    }

    mBinding.contentAddress.titleAddress.setOnClickListener(v -> showAddressContainer(true));
    mAddPlate.setOnClickListener(v -> addNewPlate());
    mBinding.contentAutomation.addService.setOnClickListener(v -> createDialogToAddServices());
    mBinding.contentAutomation.addPrices.setOnClickListener(v -> createDialogToAddPrices());
    mAddCard.setOnClickListener(v -> addNewCard());
    mButton.setOnClickListener(v -> save());
    mBinding.contentRestrictions.titleRestrictions.setOnClickListener(v -> showRestrictions(true));
    // Picking a suggested plate loads that vehicle's stored model and color into the brand and
    // color fields.
    mPlate.setOnItemClickListener((parent, view1, position, id) -> {
      final String selectedSuggestion = (String) parent.getItemAtPosition(position);
      updateBrandAndColorViews(selectedSuggestion);
    });
    // save() parses this field as dd/MM/yyyy and stores it as yyyy-MM-dd.
    mDateOfBirth.setOnClickListener(v -> {
      final DatePickerFragment fragment = new DatePickerFragment(mDateOfBirth);
      fragment.setRawDatePicker(true);
      fragment.show(getChildFragmentManager(), "dateOfBirthPicker");
    });
    // Stored plates become the plate field's autocomplete suggestions; a read error is only
    // logged.
    mSubscriber.add(mPresenter
        .fetchAllPlates()
        .subscribe(
            plates -> setupAutoCompleteTextView(mPlate, plates),
            throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    Client client = null;
    // Arguments may carry a client to edit and flags asking for error marks; without arguments the
    // form is a blank new client.
    if (getArguments() != null) {
      client = getArguments().getParcelable(EXTRA_CLIENT);
      // Flagged errors are posted with the platform's long animation duration as delay instead of
      // being set at once; when both flags are true the name and email errors are posted twice.
      final int longAnimTime =
          getResources().getInteger(android.R.integer.config_longAnimTime);
      final boolean showEmailError = getArguments().getBoolean(EXTRA_SHOULD_SHOW_EMAIL_ERROR);
      final boolean showDocumentError =
          getArguments().getBoolean(EXTRA_SHOULD_SHOW_DOCUMENT_ERROR, false);
      if (showEmailError) {
        mTiName.postDelayed(
            () -> showError(mTiName, R.string.name_required, mName), longAnimTime);
        mTiEmail.postDelayed(() -> showError(mTiEmail, R.string.email_required, null), longAnimTime);
      }
      if (showDocumentError) {
        mTiName.postDelayed(
            () -> showError(mTiName, R.string.name_required, mName), longAnimTime);
        mTiEmail.postDelayed(() -> showError(mTiEmail, R.string.email_required, null), longAnimTime);
        mTiCpf.postDelayed(
            () -> showError(mTiCpf, R.string.cpf_or_cnpj_required, null), longAnimTime);
      }
      if (client != null) {
        bindData(client);
      }
    } else {
      // A blank form starts with name and plate already marked as required and every weekday
      // checked.
      showError(mTiName, R.string.name_required, mTiName.getEditText());
      showError(mTiPlate, R.string.plate_required, null);
      setAllCheckedDays();
    }
    // Effectively final copy so the spinner callback below can select the client's saved price
    // type.
    final Client finalClient = client;
    mSubscriber.add(mPresenter
        .getAllPricesList()
        .subscribe(
            priceArray -> {
              // The placeholder goes first so position 0 means no choice; an empty list hides the
              // spinner and its title instead, which makes save() store no price type.
              if (!priceArray.isEmpty()) {
                priceArray.add(0, NOTHING_SELECTED);
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, priceArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mChargingType.setAdapter(adapter);
                mChargingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Choosing any entry clears a charge validation message that is still visible.
                    if (mChargeValidation.getVisibility() == View.VISIBLE) {
                      mChargeValidation.setVisibility(View.GONE);
                    }
                  }
                  @Override
                  public void onNothingSelected(AdapterView<?> adapterView) {}
                });
                // The saved price type is matched only after the adapter is in place; with no
                // match the placeholder at position 0 stays selected.
                if (finalClient != null) {
                  setSpinnerSelection(mChargingType, finalClient.getRestrictionTypePrice());
                }
              } else {
                mBinding.contentRestrictions.titlePaymentCharge.setVisibility(View.GONE);
                mChargingType.setVisibility(View.GONE);
              }
            },
            throwable -> Log.d("TAG", "Error reading from the database", throwable)
        )
    );
    // Hides the zip lookup indicator; showRestrictions flips mIsRestrictionExpanded from false to
    // true, so the restrictions section starts expanded and without scrolling.
    showProgress(false);
    showRestrictions(false);
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mPresenter != null) {
      // Presenter-side subscriptions are dropped on stop, separately from mSubscriber, which lives
      // until onDestroyView.
      mPresenter.clearSubscriptions();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Disposing before nulling the binding stops pending callbacks that would otherwise reach a
    // view hierarchy that is gone.
    mSubscriber.clear();
    mBinding = null;
  }

  @Override
  public void clearAllLinkedInfo() {
    // no op.
  }

  @Override
  public void showProgress(boolean isShown) {
    // Shows or hides the loading indicator inside the address section.
    mBinding.contentAddress.contentLoading.loadingProgress.setVisibility(
        isShown ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showErrorMessage(String message) {
    if (getActivity() == null) {
      return;
    }
    ActivityUtils.hideKeyboard(getActivity());
    // An empty or null message falls back to the zip code error text; any other text is shown as
    // given in an error-styled snackbar.
    showSnackbar(
        mCoordinatorLayout,
        isEmpty(message) ? (getString(R.string.zipcode_error)) : message,
        Snackbar.LENGTH_LONG,
        R.drawable.snackbar_background_error,
        android.R.color.white);
  }

  @Override
  public void setAddress(AddressViaCep address) {
    if (getActivity() == null) {
      return;
    }
    // Only non-empty parts of the lookup result overwrite fields, so a result without a street
    // keeps whatever the user typed there.
    if (!isEmpty(address.getLogradouro())) {
      mStreet.setText(address.getLogradouro());
    }
    if (!isEmpty(address.getLocalidade())) {
      mCity.setText(address.getLocalidade());
    }
    if (!isEmpty(address.getBairro())) {
      mDistrict.setText(address.getBairro());
    }
    if (!isEmpty(address.getUf())) {
      mState.setText(address.getUf());
    }
  }

  @Override
  public void clearAddressFields() {
    // Number and complement are left untouched; only the fields the zip lookup fills are cleared.
    mStreet.getText().clear();
    mDistrict.getText().clear();
    mCity.getText().clear();
    mState.getText().clear();
  }

  @Override
  public void afterZipCodeChanged(String zipCode) {
    // Shows the address progress indicator and hands the zip code to the presenter for lookup.
    showProgress(true);
    mPresenter.searchZipCode(zipCode);
  }

  @Override
  public void zipCodeCleared() {
    clearAddressFields();
  }

  @Override
  public void onPlateTextFinish(String plate) {
    if (getActivity() == null) {
      return;
    }
    // Hides the keyboard once the plate watcher reports the plate text is finished.
    ActivityUtils.hideKeyboard(getActivity());
  }

  @Override
  public void afterPlateTextChanged(CharSequence charSequence, int plateSize) {
    // Any plate edit clears the plate error; brand, color and the add button show only while there
    // is plate text, and emptying the plate also empties brand and color so they do not carry over
    // to a later plate.
    mTiPlate.setErrorEnabled(false);
    final boolean showViews = !charSequence.toString().isEmpty();
    mAddPlate.setVisibility(showViews ? VISIBLE : GONE);
    mTiBrand.setVisibility(showViews ? VISIBLE : GONE);
    mTiColor.setVisibility(showViews ? VISIBLE : GONE);
    if (!showViews) {
      mBrand.getText().clear();
      mColor.getText().clear();
    }
  }

  /**
   * Fills the form from a saved client: profile, document, address and cards at once, then
   * vehicles and services when their lookups return, followed by price types, comments, time
   * window, vacancies and weekdays.
   */
  private void bindData(Client client) {
    if (getActivity() == null) {
      return;
    }
    // set up info
    mName.setText(client.getName());
    if (!isEmpty(client.getEmail())) {
      mEmail.setText(client.getEmail());
    }
    // Only the first stored phone is shown, unmasked; an empty phone list leaves the field blank.
    mPhone.setText(!client.getPhonesList().isEmpty()
            ? Mask.unmask(client.getPhonesList().get(0)) : "");
    // A stored date of "0001-01-01" is treated like no date; otherwise "1990-05-31" is shown as
    // "31/05/1990".
    if (!isEmpty(client.getDateOfBirth()) && !client.getDateOfBirth().equals("0001-01-01")) {
      mDateOfBirth.setText(DateTimeUtil
              .formatDate(client.getDateOfBirth(), "yyyy-MM-dd", "dd/MM/yyyy"));
    }
    // Checking a different radio button fires the group listener, which shows the matching field
    // and sets mDocumentTypeId before the document text is set.
    final boolean isPhysicalPerson =
        client.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue());
    if (isPhysicalPerson) {
      mBinding.contentProfile.gbrCpfCnpj.check(R.id.rdbCpf);
      mCpf.setText(client.getDocumentId());
    } else {
      mBinding.contentProfile.gbrCpfCnpj.check(R.id.rdbCnpj);
      mCnpj.setText(client.getDocumentId());
    }

    // set up address stuff
    if (!isEmpty(client.getPostalCode())) {
      // A saved postal code toggles the address section open without scrolling; setting the zip
      // text below also passes through the CEP watcher attached in onViewCreated.
      showAddressContainer(false);
    }
    mNumber.setText(client.getStreetNumber());
    mCep.setText(client.getPostalCode());
    mStreet.setText(client.getStreet());
    mCity.setText(client.getCity());
    mDistrict.setText(client.getDistrict());
    mState.setText(client.getState());
    mComplement.setText(client.getStreetComplement());
    // The card list is replaced, not merged, before rows are built from it, so each card gets
    // exactly one row.
    mCards.clear();
    mCards.addAll(client.getCardsList());

    if (!mCards.isEmpty()) {
      addCards();
    }
    // Vehicles are looked up by plate and their rows added when the result arrives, so they can
    // appear after the rest of the form.
    if (!client.getVehiclesList().isEmpty()) {
      mSubscriber.add(
          mPresenter
              .fetchVehiclesByPlates(client.getVehiclesList())
              .subscribe(
                  vehicleList -> {
                    mVehicles.clear();
                    mVehicles.addAll(vehicleList);
                    addPlates();
                  },
                  throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }
    // Brackets are stripped only to test for an empty list: "[]" becomes "" and skips the fetch,
    // while "[3,5]" becomes "3,5" and the original text is what goes to the presenter.
    String sanitizedString =
        !isEmpty(client.getServices())
            ? client.getServices().replaceAll("\\[", "").replaceAll("]", "")
            : "";
    if (!isEmpty(sanitizedString)) {
      mSubscriber.add(
          mPresenter
              .fetchClientServices(client.getServices())
              .subscribe(
                  services -> {
                    if (!services.isEmpty()) {
                      addServices(services);
                    }
                  },
                  throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }

    // Saved price types are a JSON list of strings decoded with Gson; they are skipped entirely
    // under the "jump" value, where the price controls are hidden.
    if (!"jump".equals(App.getJumpCarFlavor())) {
      if (!isEmpty(client.getTypePrices())) {
        List<String> prices =
            new Gson().fromJson(client.getTypePrices(), new TypeToken<List<String>>() {}.getType());
        if (prices != null && !prices.isEmpty()) {
          addPrices(prices);
        }
      }
    }
    mComments.setText(!isEmpty(client.getComments()) ? client.getComments() : "");
    // Times are stored as HH:mm:ss and shown as HH:mm, so "08:30:00" appears as "08:30".
    mInitialTime.setText(
        !isEmpty(client.getStartTime())
            ? DateTimeUtil.formatDate(client.getStartTime(), "HH:mm:ss", "HH:mm")
            : "");
    mFinalTime.setText(
        !isEmpty(client.getEndTime())
            ? DateTimeUtil.formatDate(client.getEndTime(), "HH:mm:ss", "HH:mm")
            : "");
    // A vacancy count of zero or less leaves the field empty.
    mVacancies.setText(client.getVacanciesCount() > 0 ? String.valueOf(client.getVacanciesCount()) : "");
    // Saved weekdays arrive as comma-separated text; spaces are removed before splitting, and an
    // empty value checks all days.
    if (!isEmpty(client.getWeekDaysPermissionString())) {
      setCheckedDays(client.getWeekDaysPermissionString().replaceAll(" ", "").split(","));
    } else {
      setAllCheckedDays();
    }
  }

  /**
   * Checks the form in a fixed order and stops at the first failure, marking the field and showing
   * a snackbar: CPF, CNPJ, name, email, phone, plate-or-card, then the time window; clientId goes
   * to the duplicate lookups for document and email.
   */
  private boolean validateFields(String clientId) {
    final String name = mName.getText().toString();
    final String email = mEmail.getText().toString();
    final String cpf = mCpf.getText().toString();
    final String cnpj = mCnpj.getText().toString();
    final String phone = mPhone.getText().toString();
    if (!isEmpty(cpf)) {
      if (!Validation.isCpf(cpf)) {
        showError(mTiCpf, R.string.cpf_format_error, mCpf);
        showErrorMessage(getString(R.string.cpf_format_error));
        return false;
      }
      // The unmasked CPF and the current clientId go to the presenter; any non-empty answer is
      // treated as a duplicate and stops validation.
      final String searchCpf = mPresenter.fetchClientByDocument(Mask.unmask(cpf), clientId);
      if (!isEmpty(searchCpf)) {
        showErrorMessage(getString(R.string.document_cpf_exists));
        return false;
      }
      // A passing field has its error mark cleared so it does not keep an old error.
      mTiCpf.setErrorEnabled(false);
    } else {
      mTiCpf.setErrorEnabled(false);
    }
    if (!isEmpty(cnpj)) {
      if (!Validation.isCnpj(cnpj)) {
        showError(mTiCnpj, R.string.cnpj_format_error, mCnpj);
        showErrorMessage(getString(R.string.cnpj_format_error));
        return false;
      }
      // Same duplicate lookup as for CPF, with the unmasked CNPJ.
      final String searchCnpj = mPresenter.fetchClientByDocument(Mask.unmask(cnpj), clientId);
      if (!isEmpty(searchCnpj)) {
        showErrorMessage(getString(R.string.document_cnpj_exists));
        return false;
      }
      mTiCnpj.setErrorEnabled(false);
    } else {
      mTiCnpj.setErrorEnabled(false);
    }
    if (isEmpty(name)) {
      showError(mTiName, R.string.name_required, mName);
      showErrorMessage(getString(R.string.name_required));
      return false;
    }
    // Email is optional, but when given it must match the platform email pattern and pass the
    // duplicate lookup.
    if (!isEmpty(email)) {
      if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
        showError(mTiEmail, R.string.email_format_error, mEmail);
        showErrorMessage(getString(R.string.email_format_error));
        return false;
      }
      final String searchEmail = mPresenter.fetchClientByEmail(email, clientId);
      if (!isEmpty(searchEmail)) {
        showErrorMessage(getString(R.string.email_exists));
        return false;
      }
    }
    // Phone is optional too; a non-empty phone that fails Validation.isPhone stops validation.
    if (!isEmpty(phone) && !Validation.isPhone(phone)) {
      showError(mTiPhone, R.string.phone_format_error, mPhone);
      showErrorMessage(getString(R.string.phone_required));
      return false;
    }
    mTiPhone.setErrorEnabled(false);

    // The plate-or-card rule applies only when a calling activity exists, it is not one of the two
    // establishment vehicle screens, and the vehicle card is visible; then at least one vehicle or
    // card must be linked.
    if (mComponentName != null) {
      final String className = mComponentName.getClassName();
      if (!(className.equals(VehicleOnEstablishmentActivity.class.getName())
          || className.equals(VehicleOffEstablishmentActivity.class.getName()))) {
        final boolean shouldValidate = mCardVehicle.getVisibility() == VISIBLE;
        if (shouldValidate && mVehicles.isEmpty() && mCards.isEmpty()) {
          showError(mTiPlate, R.string.plate_required, mPlate);
          showErrorMessage(getString(R.string.plate_required));
          return false;
        } else {
          mTiPlate.setErrorEnabled(false);
        }
      }
    }
    // Time restrictions are checked only while their card is visible: both times empty or both
    // filled pass, while one without the other tints the empty field red, shows its message and
    // focuses it.
    if (mCardRestrictions.getVisibility() == View.VISIBLE) {
      final boolean validateInitialTime =
          isEmpty(mInitialTime.getText().toString()) && !isEmpty(mFinalTime.getText().toString());
      if (validateInitialTime) {
        changeEditBackground(mInitialTime);
        mInitialValidation.setVisibility(VISIBLE);
        mInitialTime.requestFocus();
        showErrorMessage(getString(R.string.message_exists_required_fields));
        return false;
      } else {
        // Passing resets the tint by restoring a copy of the stored background and hides the
        // message.
        backToOriginalBackground(mInitialTime);
        mInitialValidation.setVisibility(GONE);
      }
      final boolean validateFinalTime =
          isEmpty(mFinalTime.getText().toString()) && !isEmpty(mInitialTime.getText().toString());
      if (validateFinalTime) {
        changeEditBackground(mFinalTime);
        mFinalValidation.setVisibility(VISIBLE);
        mFinalTime.requestFocus();
        showErrorMessage(getString(R.string.message_exists_required_fields));
        return false;
      } else {
        backToOriginalBackground(mFinalTime);
        mFinalValidation.setVisibility(GONE);
      }
    }
    return true;
  }

  /**
   * Turns on the layout's error with the given text and, when an input is given, moves focus to
   * it; null leaves focus where it is.
   */
  private void showError(TextInputLayout inputLayout, @StringRes int errorMessageRes, EditText input) {
    inputLayout.setErrorEnabled(true);
    inputLayout.setError(getString(errorMessageRes));
    if (input != null) {
      input.requestFocus();
    }
  }

  /**
   * One watcher type serves name, email and number; the view id chooses which layout and message
   * get toggled, and any other id does nothing.
   */
  private TextWatcher validateTextWatcher(EditText editText) {
    return new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.getId() == R.id.name) {
          showOrHideError(s, mTiName, R.string.empty_name);
        } else if (editText.getId() == R.id.email) {
          showOrHideError(s, mTiEmail, R.string.empty_email_warning);
        } else if (editText.getId() == R.id.number) {
          showOrHideError(s, mTiNumber, R.string.empty_number);
        }
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    };
  }

  /**
   * Empty text shows the error and focuses the layout's own input; any text clears it.
   */
  private void showOrHideError(CharSequence s, TextInputLayout textInputLayout, int errorMessage) {
    if (!s.toString().isEmpty()) {
      textInputLayout.setErrorEnabled(false);
    } else {
      showError(textInputLayout, errorMessage, textInputLayout.getEditText());
    }
  }

  /**
   * rotate_down plays when a section is opening and rotate_up when it is closing.
   */
  private void loadAnimation(ImageView imageView, boolean isExpanded) {
    imageView.startAnimation(
        AnimationUtils.loadAnimation(getActivity(), isExpanded ? R.anim.rotate_down : R.anim.rotate_up));
  }

  /**
   * Toggles the address section: if hidden it opens, otherwise it closes. Opening removes the
   * header's bottom padding and can scroll to the bottom after the medium animation time; closing
   * adds about 10dp of bottom padding.
   */
  private void showAddressContainer(boolean shouldScroll) {
    if (getActivity() == null) {
      return;
    }
    int mediumAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    final View addressContainer = mBinding.contentAddress.addressContainer;
    final boolean isExpanded = addressContainer.getVisibility() != VISIBLE;
    final ImageView icArrow = mBinding.contentAddress.icArrow;
    loadAnimation(icArrow, isExpanded);
    if (isExpanded) {
      mAddress.setPadding(0, 0, 0, 0);
      addressContainer.setVisibility(VISIBLE);
      if (shouldScroll) {
        mScrollView.postDelayed(() -> mScrollView.fullScroll(View.FOCUS_DOWN), mediumAnimTime);
      }
    } else {
      // Converts 10dp to pixels with rounding; at a density of 2.625 that is 10 * 2.625 + 0.5 =
      // 26.75, cast to 26.
      int paddingBottom = (int) ( 10 * getResources().getDisplayMetrics().density + 0.5f);
      mAddress.setPadding(0, 0, 0, paddingBottom);
      addressContainer.setVisibility(GONE);
    }
  }

  /**
   * Adds the typed plate with its brand and color as a new vehicle and row, then clears the three
   * fields and refocuses the plate for the next one; empty plate text does nothing.
   */
  private void addNewPlate() {
    if (getActivity() == null) {
      return;
    }
    final String plateValue = mPlate.getText().toString();
    if (!isEmpty(plateValue)) {
      final String brandValue = mBrand.getText().toString().trim();
      final String colorValue = mColor.getText().toString().trim();
      // Mask, spaces, commas and plus signs are removed, so text that unmasks to "ABC 1234"
      // becomes the seven-character "ABC1234"; any other length shows a format error.
      final String plate = replacePlateCharacters(plateValue);
      if (plate.length() == 7) {
        // Duplicates are found case-insensitively, so "abc1234" matches an existing "ABC1234".
        for (Vehicle plates : mVehicles) {
          if (plates.getPlate().equalsIgnoreCase(plate)) {
            ActivityUtils.hideKeyboard(getActivity());
            showErrorMessage(getString(R.string.plate_already_added));
            return;
          }
        }
        final Vehicle newVehicle = new Vehicle(plate, brandValue, colorValue);
        final View row = inflateLayout(mContainerPlates);
        final TextView textView = row.findViewById(R.id.text1);
        final ImageView imageView = row.findViewById(R.id.clear);
        final String brandText = plate + " - ";
        // The row reads "plate - model color", and changeTextViewColor grays the part after the
        // plate.
        final String plateAndBrand = setupPlateString(brandText, brandValue, colorValue);
        changeTextViewColor(textView, plateAndBrand, brandValue, colorValue);
        mVehicles.add(newVehicle);
        // Tagging the row with its Vehicle lets removePlate find the list entry to drop.
        row.setTag(newVehicle);
        mContainerPlates.addView(row);
        mPlate.setText("");
        mBrand.setText("");
        mColor.setText("");
        if (mContainerPlates.getVisibility() == View.GONE) {
          mContainerPlates.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(this::removePlate);
        mPlate.requestFocus();
      } else {
        showError(mTiPlate, R.string.plate_wrong_format_warning, mPlate);
      }
    }
  }

  /**
   * Same plate rules as addNewPlate but silent and without a row: a valid, new plate is only
   * appended to mVehicles so validateFields can count it; invalid or duplicate text is ignored.
   */
  private void addPlateIfNotAdded() {
    if (getActivity() == null) {
      return;
    }
    final String plateValue = mPlate.getText().toString();
    if (!isEmpty(plateValue)) {
      final String brandValue = mBrand.getText().toString().trim();
      final String colorValue = mColor.getText().toString().trim();
      final String plate = replacePlateCharacters(plateValue);
      if (plate.length() == 7) {
        for (Vehicle plates : mVehicles) {
          if (plates.getPlate().equalsIgnoreCase(plate)) {
            return;
          }
        }
        final Vehicle newVehicle = new Vehicle(plate, brandValue, colorValue);
        mVehicles.add(newVehicle);
      }
    }
  }

  /**
   * Builds one row per entry of mVehicles, used after bindData loads saved vehicles; the container
   * is made visible even when the list is empty.
   */
  private void addPlates() {
    if (mContainerPlates.getVisibility() == View.GONE) {
      mContainerPlates.setVisibility(View.VISIBLE);
    }
    if (!mVehicles.isEmpty()) {
      for (Vehicle plates : mVehicles) {
        final View row = inflateLayout(mContainerPlates);
        final TextView textView = row.findViewById(R.id.text1);
        final ImageView imageView = row.findViewById(R.id.clear);
        final String plate = plates.getPlate();
        final String model = plates.getModel();
        final String color = plates.getColor();
        // Row text follows the same plate, model and color layout as rows added by hand.
        final String brand = setupPlateString(plate + " - ", model, color);
        changeTextViewColor(textView, brand, model, color);
        row.setTag(plates);
        mContainerPlates.addView(row);
        imageView.setOnClickListener(this::removePlate);
      }
    }
  }

  /**
   * The clear icon's parent is the row; its Vehicle tag is removed from mVehicles by equality. The
   * container is hidden once its child count drops to one.
   */
  private void removePlate(View v) {
    final View row = (View) v.getParent();
    final Vehicle vehicle = (Vehicle) row.getTag();
    mContainerPlates.removeView(row);
    if (vehicle != null) {
      mVehicles.remove(vehicle);
    }
    if (mContainerPlates.getChildCount() == 1) {
      mContainerPlates.setVisibility(View.GONE);
    }
  }

  /**
   * The card number must parse as a non-zero int. Empty text, or text that does not fit an int,
   * fails to parse, is logged, and stops here.
   */
  private void addNewCard() {
    final String cardValue = mCard.getText().toString();
    try {
      if (Integer.parseInt(cardValue) == 0) {
        showErrorMessage(getString(R.string.message_card_must_be_non_zero));
        return;
      }
    } catch (Exception e) {
      Log.e("TAG", "addNewCardError: ", e);
      return;
    }
    // Reached only after a successful non-zero parse, so the text is never empty here.
    if (!isEmpty(cardValue)) {
      final int card = Integer.parseInt(cardValue);
      // The lookup runs on a new thread and reports on the main thread: true for a card not yet
      // linked adds a row and clears the field, false shows the client_card_exists_error message,
      // and true for a listed card shows card_already_added.
      mSubscriber.add(
          mPresenter.searchClientByCode(card)
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  containsClient -> {
                    if (containsClient && !mCards.contains(card)) {
                      final View row = inflateLayout(mContainerCards);
                      final TextView textView = row.findViewById(R.id.text1);
                      final ImageView imageView = row.findViewById(R.id.clear);
                      textView.setText(cardValue);
                      mCards.add(card);
                      mContainerCards.addView(row);
                      mCard.setText("");
                      if (mContainerCards.getVisibility() == View.GONE) {
                        mContainerCards.setVisibility(View.VISIBLE);
                      }
                      imageView.setOnClickListener(this::removeCard);
                    } else if (!containsClient) {
                      showErrorMessage(getString(R.string.client_card_exists_error));
                    } else {
                      showErrorMessage(getString(R.string.card_already_added));
                    }
                  },
                  throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }
  }

  /**
   * Silent variant of addNewCard used by save(): a non-zero card that the lookup answers true for,
   * and that is not listed yet, is appended to mCards without a row. No schedulers are set, so the
   * card lands whenever the presenter's stream emits.
   */
  private void addCardIfNotAdded() {
    final String cardValue = mCard.getText().toString();
    try {
      if (Integer.parseInt(cardValue) == 0) {
        return;
      }
    } catch (Exception e) {
      Log.e("TAG", "addCardIfNotAddedError: ", e);
      return;
    }
    if (!isEmpty(cardValue)) {
      final int card = Integer.parseInt(cardValue);
      mSubscriber.add(
          mPresenter.searchClientByCode(card)
              .subscribe(
                  containsClient -> {
                    if (containsClient && !mCards.contains(card)) {
                      mCards.add(card);
                    }
                  },
                  throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }
  }

  /**
   * Creates one row per code in mCards, as loaded by bindData; rows carry no tag, so removeCard
   * reads the code back from the row text.
   */
  private void addCards() {
    if (mContainerCards.getVisibility() == View.GONE) {
      mContainerCards.setVisibility(View.VISIBLE);
    }
    for (int card : mCards) {
      final View row = inflateLayout(mContainerCards);
      final TextView textView = row.findViewById(R.id.text1);
      final ImageView imageView = row.findViewById(R.id.clear);
      textView.setText(String.valueOf(card));
      mContainerCards.addView(row);
      imageView.setOnClickListener(this::removeCard);
    }
  }

  private void removeCard(View v) {
    final View row = (View) v.getParent();
    final TextView textView = row.findViewById(R.id.text1);
    // Integer.valueOf makes remove() drop the value rather than an index; card 3 removes the entry
    // 3, not position 3.
    final int card = Integer.parseInt(textView.getText().toString());
    mCards.remove(Integer.valueOf(card));
    mContainerCards.removeView(row);
    if (mContainerCards.getChildCount() == 1) {
      mContainerCards.setVisibility(View.GONE);
    }
  }

  /**
   * Grays the model and color part of a plate row. With text "ABC1234 - Gol Prata", model "Gol"
   * and color "Prata", the span runs from the index of "Gol" to the end of "Prata"; with neither,
   * dashes are removed and plain text is set.
   */
  private void changeTextViewColor(TextView view, String text, String searchFor1, String searchFor2) {
    if (getActivity() == null) {
      return;
    }
    final SpannableStringBuilder builder = new SpannableStringBuilder(text);
    final int start = text.indexOf(searchFor2);
    // end marks the end of the color text and is used only in the branches where a color is
    // present.
    int end = start + searchFor2.length();
    final ForegroundColorSpan grayColor =
        new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.hintColor));
    if (!isEmpty(searchFor1) && !isEmpty(searchFor2)) {
      builder.setSpan(grayColor, text.indexOf(searchFor1), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      view.setText(builder);
    } else if (!isEmpty(searchFor1) && isEmpty(searchFor2)) {
      builder.setSpan(
          grayColor,
          text.indexOf(searchFor1),
          text.indexOf(searchFor1) + searchFor1.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      view.setText(builder);
    } else if (isEmpty(searchFor1) && !isEmpty(searchFor2)) {
      builder.setSpan(grayColor, text.indexOf(searchFor2), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      view.setText(builder);
    } else {
      view.setText(text.replace("-", ""));
    }
  }

  /**
   * Keeps the add-card button visible only while the card field has text.
   */
  private TextWatcher cardTextWatcher() {
    return new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAddCard.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    };
  }

  /**
   * Builds the Client from the form and hands it to the presenter; on a created or updated status
   * it records the client id in the user preferences and closes the activity.
   */
  private void save() {
    if (getActivity() == null) {
      return;
    }
    final boolean hasArguments = getArguments() != null;
    Client client =
        hasArguments ? getArguments().getParcelable(EXTRA_CLIENT) : null;
    if (client == null) {
      // a new client gets a freshly generated id
      client = new Client();
      client.setClientId(createNewClientId());
    }
    final String clientId = client.getClientId();
    // A price type counts only when the spinner is visible and not on the "--" placeholder;
    // otherwise an empty string is saved.
    final boolean validPrice =
        mChargingType.getVisibility() == View.VISIBLE
            && !mChargingType.getSelectedItem().toString().equals(NOTHING_SELECTED);
    final String typePrice = validPrice ? mChargingType.getSelectedItem().toString() : "";
    // These run before validation so that a plate or card typed but never added still satisfies
    // the plate-or-card rule. They have no row, so they are taken back out when validation fails.
    final int vehicleCount = mVehicles.size();
    final int cardCount = mCards.size();
    addPlateIfNotAdded();
    addCardIfNotAdded();
    final boolean areFieldsValid = validateFields(clientId);
    if (!areFieldsValid) {
      // subList views write through, so clearing them removes exactly the entries appended after
      // the counts taken above.
      mVehicles.subList(vehicleCount, mVehicles.size()).clear();
      mCards.subList(cardCount, mCards.size()).clear();
    }
    if (areFieldsValid) {
      final JSONArray phones = new JSONArray();
      final Gson gson = new Gson();
      // Phones are stored as a JSON array holding at most the one unmasked number, or "[]" when
      // the field is empty.
      if (!isEmpty(mPhone.getText().toString())) {
        phones.put(Mask.unmask(mPhone.getText().toString()));
      }
      client.setPhones(phones.toString());
      client.setName(mName.getText().toString());
      client.setEmail(mEmail.getText().toString());
      final String cpf = mCpf.getText().toString();
      final String cnpj = mCnpj.getText().toString();
      final String dateOfBirth = mDateOfBirth.getText().toString();
      final boolean isPhysicalPerson = mDocumentTypeId == EnumDocumentType.PHYSICAL.getValue();
      // Only the document of the selected type is saved, unmasked, whatever the other field holds.
      final String document = isPhysicalPerson ? Mask.unmask(cpf) : Mask.unmask(cnpj);
      client.setDocumentId(document);
      client.setDocumentIdType(mDocumentTypeId);
      // The displayed dd/MM/yyyy date is stored as yyyy-MM-dd, so "31/05/1990" becomes
      // "1990-05-31"; an empty field stores an empty string.
      client.setDateOfBirth(
          !isEmpty(dateOfBirth) ? DateTimeUtil.formatDate(dateOfBirth, "dd/MM/yyyy", "yyyy-MM-dd") : "");
      final List<String> plates = new ArrayList<>();
      if (!mVehicles.isEmpty()) {
        // Every linked vehicle is handed to the presenter's createVehicle, and only its plate goes
        // into the client's vehicle list.
        for (final Vehicle vehicle : mVehicles) {
          plates.add(vehicle.getPlate());
          mPresenter.createVehicle(vehicle);
        }
      }
      // Lists are stored as JSON text: plates as strings such as ["ABC1234"], cards and service
      // ids as numbers such as [12,40], price types as strings.
      client.setVehicles(gson.toJson(plates));
      client.setCards(gson.toJson(mCards));
      client.setServices(gson.toJson(mSelectedServicesIds));
      client.setTypePrices(gson.toJson(mPrices));
      client.setStreet(mStreet.getText().toString());
      client.setDistrict(mDistrict.getText().toString());
      client.setCity(mCity.getText().toString());
      client.setState(mState.getText().toString());
      // An empty street number is saved as "0".
      client.setStreetNumber(
          !isEmpty(mNumber.getText().toString()) ? mNumber.getText().toString() : "0");
      client.setStreetComplement(mComplement.getText().toString());
      client.setPostalCode(mCep.getText().toString());
      client.setClientTypeId(EnumContract.ROTARY.getValue());
      client.setComments(!isEmpty(mComments.getText().toString()) ? mComments.getText().toString() : "");
      client.setRestrictionTypePrice(typePrice);
      // Checked weekdays become numbers, Monday 1 through Sunday 7; Monday and Friday checked
      // gives "[1,5]".
      client.setWeekDaysPermission(new JSONArray(getCheckedDays()).toString());
      final String initialTime = mInitialTime.getText().toString();
      final String finalTime = mFinalTime.getText().toString();
      // Times are sent in HH:mm:ss form: the picked text goes through Validation.padLeftZeros with
      // width 5 and gets ":00" seconds appended; an empty field sends an empty string.
      String startTime =
          !TextUtils.isEmpty(initialTime)
              ? (Validation.padLeftZeros(initialTime, 5) + ":00")
              : "";
      String endTime =
          !TextUtils.isEmpty(finalTime)
              ? (Validation.padLeftZeros(finalTime, 5) + ":00")
              : "";
      client.setStartTime(startTime);
      client.setEndTime(endTime);
      // Vacancies are set only when the field has text; text that does not parse is logged and
      // saves 0.
      if (!isEmpty(mVacancies.getText().toString())) {
        int vacancies = 0;
        try {
          vacancies = Integer.parseInt(mVacancies.getText().toString());
        } catch (Exception e) {
          Log.e("TAG", "saveClientError: ", e);
        }
        client.setVacancies(vacancies);
      }
      mSubscriber.add(
          mPresenter
              .createClient(client)
              .subscribe(
                  status -> {
                    // Only a created or updated status closes the screen; any other status leaves
                    // the form open, and errors are only logged.
                    if (status.isCreated() || status.isUpdated()) {
                      ((BaseActivity) getActivity())
                          .getUserPreferences()
                          .setClientCreated(clientId, 2);
                      getActivity().finish();
                    }
                  },
                  throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }
  }

  /**
   * Attaches a plain list adapter over the given items as autocomplete suggestions; used for
   * colors, brands and stored plates.
   */
  private void setupAutoCompleteTextView(AutoCompleteTextView textView, List<?> data) {
    final ArrayAdapter adapter =
        new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, data);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    textView.setAdapter(adapter);
  }

  /**
   * Warning-styled snackbar, unlike the error style of showErrorMessage; used when a service or
   * price type is picked twice.
   */
  private void showMessage(String message) {
    if (getActivity() == null) {
      return;
    }
    ActivityUtils.hideKeyboard(getActivity());
    showSnackbar(
        mCoordinatorLayout,
        message,
        Snackbar.LENGTH_LONG,
        R.drawable.snackbar_background_warning,
        R.color.colorPrimaryText);
  }

  /**
   * Loads the establishment's services into a multi-choice dialog, all unchecked. The dialog
   * writes each toggle into checkedItems, so the listener rebuilds selectedServices from that
   * array every time; OK adds the selection and sorts the rows.
   */
  private void createDialogToAddServices() {
    if (getActivity() == null) {
      return;
    }
    mSubscriber.add(
        mPresenter.getEstablishmentServices().subscribe(
            services -> {
              final List<Service> selectedServices = new ArrayList<>();
              final String[] descriptions = new String[services.size()];
              final boolean[] checkedItems = new boolean[services.size()];
              Arrays.fill(checkedItems, false);
              for (int i = 0; i < services.size(); i++) {
                descriptions[i] = services.get(i).getDescription();
              }
              final MaterialAlertDialogBuilder builder =
                      new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
              builder.setTitle(R.string.choose_services);
              builder.setMultiChoiceItems(
                  descriptions, checkedItems, (dialog, which, isChecked) -> {
              selectedServices.clear();
              for (int i = 0; i < checkedItems.length; i++) {
                if (checkedItems[i]) {
                  selectedServices.add(services.get(i));
                }
              }
            });
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
              if (!selectedServices.isEmpty()) {
                addServices(selectedServices);
                reorder(mContainerServices);
              }
            });
            builder.create().show();
          },
          throwable -> Log.d("TAG", "Error reading from the database", throwable)
        )
    );
  }

  /**
   * Adds a tagged row for each service not yet chosen; each one already chosen shows a warning
   * instead, without stopping the rest of the list.
   */
  private void addServices(List<Service> services) {
    mContainerServices.setVisibility(View.VISIBLE);
    for (Service service : services) {
      if (!mSelectedServicesIds.contains(service.getServiceId())) {
        mSelectedServicesIds.add(service.getServiceId());
        final View row = inflateLayout(mContainerServices);
        final TextView textView = row.findViewById(R.id.text1);
        final ImageView imageView = row.findViewById(R.id.clear);
        textView.setText(service.getDescription());
        row.setTag(service);
        mContainerServices.addView(row);
        imageView.setOnClickListener(this::removeService);
      } else {
        showMessage(getString(R.string.service_been_added));
      }
    }
  }

  /**
   * The row's Service tag gives the id to drop, and Integer.valueOf makes remove() match the value
   * rather than an index; the container hides when no rows remain.
   */
  private void removeService(View v) {
    final View row = (View) v.getParent();
    final Service service = (Service) row.getTag();
    mContainerServices.removeView(row);
    if (service != null) {
      mSelectedServicesIds.remove(Integer.valueOf(service.getServiceId()));
    }
    if (mContainerServices.getChildCount() == 0) {
      mContainerServices.setVisibility(View.GONE);
    }
  }

  /**
   * Same flow as createDialogToAddServices, over the price type names from the presenter.
   */
  private void createDialogToAddPrices() {
    if (getActivity() == null) {
      return;
    }
    mSubscriber.add(
            mPresenter.getPriceList().subscribe(
                    prices -> {
                      final List<String> selectedPrices = new ArrayList<>();
                      final String[] descriptions = new String[prices.size()];
                      final boolean[] checkedItems = new boolean[prices.size()];
                      Arrays.fill(checkedItems, false);
                      for (int i = 0; i < prices.size(); i++) {
                        descriptions[i] = prices.get(i);
                      }
                      MaterialAlertDialogBuilder builder =
                              new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
                      builder.setTitle(R.string.choose_prices);
                      builder.setMultiChoiceItems(
                              descriptions, checkedItems, (dialog, which, isChecked) -> {
                        selectedPrices.clear();
                        for (int i = 0; i < checkedItems.length; i++) {
                          if (checkedItems[i]) {
                            selectedPrices.add(prices.get(i));
                          }
                        }
                      });
                      builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (!selectedPrices.isEmpty()) {
                          addPrices(selectedPrices);
                          reorder(mContainerPrices);
                        }
                      });
                      builder.create().show();
                    },
                    throwable -> Log.d("TAG", "Error reading from the database", throwable)
            )
    );
  }

  /**
   * Adds a row for each price name not yet chosen, tagging it with the name for removePrice and
   * reorder; repeats show a warning.
   */
  private void addPrices(List<String> priceTypes) {
    mContainerPrices.setVisibility(View.VISIBLE);
    for (String price : priceTypes) {
      if (!mPrices.contains(price)) {
        mPrices.add(price);
        final View row = inflateLayout(mContainerPrices);
        final TextView textView = row.findViewById(R.id.text1);
        final ImageView imageView = row.findViewById(R.id.clear);
        textView.setText(price);
        row.setTag(price);
        mContainerPrices.addView(row);
        imageView.setOnClickListener(this::removePrice);
      } else {
        showMessage(getString(R.string.price_type_been_added));
      }
    }
  }

  /**
   * Removes the row and its name from mPrices; an empty container is hidden.
   */
  private void removePrice(View v) {
    final View row = (View) v.getParent();
    final String price = (String) row.getTag();
    mContainerPrices.removeView(row);
    if (!TextUtils.isEmpty(price)) {
      mPrices.remove(price);
    }
    if (mContainerPrices.getChildCount() == 0) {
      mContainerPrices.setVisibility(View.GONE);
    }
  }

  /**
   * Sorts a container's rows by their tag, ignoring case: service description for
   * containerServices, price name for containerPrices, so tags "b", "A", "c" end as A, b, c. Any
   * other container is rebuilt in its current order.
   */
  private void reorder(ViewGroup parent) {
    final int childCount = parent.getChildCount();
    final List<View> views = new ArrayList<>(childCount);
    for (int i = 0; i < childCount; i++) {
      views.add(parent.getChildAt(i));
    }
    if (parent.getId() == R.id.containerServices) {
      Collections.sort(
          views,
          Comparator.comparing(
              view ->
                  ((Service) view.getTag()).getDescription().toLowerCase()));
    } else if (parent.getId() == R.id.containerPrices) {
      Collections.sort(
              views,
              Comparator.comparing(
                      view ->
                              ((String) view.getTag()).toLowerCase()));
    }
    // All children are removed and re-added in sorted order; the same view objects are reused, so
    // their click listeners stay attached.
    parent.removeAllViews();
    for (int i = 0; i < childCount; i++) {
      parent.addView(views.get(i));
    }
  }

  /**
   * Inflates a row_add_item row, holding text1 and a clear icon, without attaching it; callers add
   * it to the container themselves.
   */
  private View inflateLayout(ViewGroup container) {
    return LayoutInflater.from(getActivity())
        .inflate(R.layout.row_add_item, container, false);
  }

  /**
   * A new client id joins the current user's id with the current date and time in the blank
   * formatter; mCollection must be set beforehand.
   */
  private String createNewClientId() {
    return mCollection.getUser().getUserId() + DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeBlankFormatter());
  }

  /**
   * Appends model and color to the plate prefix, with a space only when both exist: "ABC1234 - "
   * with "Gol" and "Prata" gives "ABC1234 - Gol Prata", with only "Prata" gives "ABC1234 - Prata",
   * and with neither returns the prefix alone.
   */
  private String setupPlateString(String value, String model, String color) {
    String plateString;
    if (!isEmpty(model) && !isEmpty(color)) {
      plateString = value + model + " " + color;
      return plateString;
    }
    if (!isEmpty(model) && isEmpty(color)) {
      plateString = value + model;
      return plateString;
    }
    if (isEmpty(model) && !isEmpty(color)) {
      plateString = value + color;
      return plateString;
    }
    return value;
  }

  /**
   * Fills brand and color from the stored vehicle, clearing each one the vehicle lacks.
   */
  private void updateBrandAndColorViews(String plateFromAutoCompleteTextView) {
    mSubscriber.add(
        mPresenter.fetchVehicleByPlate(plateFromAutoCompleteTextView).subscribe(
            vehicle -> {
              mBrand.setText(!isEmpty(vehicle.getModel()) ? vehicle.getModel() : "");
              mColor.setText(!isEmpty(vehicle.getColor()) ? vehicle.getColor() : "");
            },
            throwable -> Log.d("TAG", "Error reading from the database", throwable)
        )
    );
  }

  /**
   * Normalizes plate text for comparison and storage by unmasking it and stripping spaces, commas
   * and plus signs.
   */
  private String replacePlateCharacters(String plate) {
    return Mask.unmask(plate).replaceAll(" ", "").replaceAll(",", "").replaceAll("\\+", "");
  }

  /**
   * When checkUserPermission reports false for the NO_PERMISSION_TO_EDIT_CLIENT_DATA restriction
   * and the view exists, every child view is disabled and the submit button and gradient are
   * hidden; mCollection must be set first.
   */
  public void checkUserPermission() {
    if (getActivity() == null) {
      return;
    }
    final CurrentUserSharedPreferences userPreferences =
        ((BaseActivity) getActivity()).getUserPreferences();
    final int restriction =  EnumAppRestrictions.NO_PERMISSION_TO_EDIT_CLIENT_DATA.getValue();
    if (!userPreferences.checkUserPermission(mCollection.getUser(), restriction)) {
      if(getView() != null) {
        disableViews((ViewGroup) getView());
        mButton.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);
        // Gives the main content a 10dp bottom padding, rounded to pixels the same way as the
        // section headers.
        int paddingBottom = (int) ( 10 * getResources().getDisplayMetrics().density + 0.5f);
        mBinding.mainContent.setPadding(
                mBinding.mainContent.getPaddingLeft(),
                mBinding.mainContent.getPaddingTop(),
                mBinding.mainContent.getPaddingRight(),
                paddingBottom);
      }
    }
  }

  /**
   * Disables each child and recurses into groups, so nested fields at any depth are disabled; the
   * group passed in stays enabled.
   */
  private void disableViews(ViewGroup setupView) {
    for (int i = 0; i < setupView.getChildCount(); i++) {
      final View child = setupView.getChildAt(i);
      child.setEnabled(false);
      if(child instanceof ViewGroup) {
        disableViews((ViewGroup) child);
      }
    }
  }

  /**
   * Flips the expanded state and shows or hides the restrictions container with it. Expanding can
   * scroll to the bottom after the medium animation time; collapsing gives the header a 10dp
   * bottom padding.
   */
  private void showRestrictions(boolean shouldScroll) {
    mIsRestrictionExpanded = !mIsRestrictionExpanded;
    final ImageView icArrow = mBinding.contentRestrictions.iconArrow;
    loadAnimation(icArrow, mIsRestrictionExpanded);
    mContainerRestrictions.setVisibility(
        mIsRestrictionExpanded ? View.VISIBLE : View.GONE);
    if (mIsRestrictionExpanded) {
      mBinding.contentRestrictions.restrictions.setPadding(0, 0, 0, 0);
      if (shouldScroll) {
        int mediumAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        mScrollView.postDelayed(
            () -> mScrollView.fullScroll(View.FOCUS_DOWN), mediumAnimTime);
      }
    } else {
      int paddingBottom = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
      mBinding.contentRestrictions.restrictions.setPadding(0, 0, 0, paddingBottom);
    }
  }

  /**
   * For each day value, checks the first box whose text, with special characters removed, contains
   * the uppercased value; boxes are never unchecked here.
   */
  private void setCheckedDays(String... days) {
    for (final String day : days) {
      for (int i = 0; i < mContainerRestrictions.getChildCount(); i++) {
        final View child = mContainerRestrictions.getChildAt(i);
        if (child instanceof CheckBox) {
          final CheckBox checkBox = (CheckBox) child;
          final String checkBoxValue = checkBox.getText().toString();
          final String textValue = CharFilter.removeSpecialCharacters(checkBoxValue);
          if (textValue.contains(day.toUpperCase())) {
            checkBox.setChecked(true);
            break;
          }
        }
      }
    }
  }

  /**
   * Checks every CheckBox that is a direct child of the restrictions container.
   */
  private void setAllCheckedDays() {
    for (int i = 0; i < mContainerRestrictions.getChildCount(); i++) {
      final View child = mContainerRestrictions.getChildAt(i);
      if (child instanceof CheckBox) {
        final CheckBox checkBox = (CheckBox) child;
        checkBox.setChecked(true);
      }
    }
  }

  /**
   * Maps each checked box to its day number by id, Monday 1 through Sunday 7, in the container's
   * child order; a checked box with any other id adds nothing.
   */
  private List<Integer> getCheckedDays() {
    final List<Integer> checkedDays = new ArrayList<>();
    for (int i = 0; i < mContainerRestrictions.getChildCount(); i++) {
      final View child = mContainerRestrictions.getChildAt(i);
      if (child instanceof CheckBox) {
        final CheckBox checkBox = (CheckBox) child;
        if (checkBox.isChecked()) {

          if (checkBox.getId() == R.id.monday) {
            checkedDays.add(1);
          } else if (checkBox.getId() == R.id.tuesday) {
            checkedDays.add(2);
          } else if (checkBox.getId() == R.id.wednesday) {
            checkedDays.add(3);
          } else if (checkBox.getId() == R.id.thursday) {
            checkedDays.add(4);
          } else if (checkBox.getId() == R.id.friday) {
            checkedDays.add(5);
          } else if (checkBox.getId() == R.id.saturday) {
            checkedDays.add(6);
          } else if (checkBox.getId() == R.id.sunday) {
            checkedDays.add(7);
          }
        }
      }
    }
    return checkedDays;
  }

  /**
   * mutate() gives this field its own drawable state, so the red filter does not tint other views
   * sharing the same background.
   */
  private void changeEditBackground(EditText editText) {
    editText.getBackground().mutate().setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
  }

  private void backToOriginalBackground(EditText editText) {
    // Restores a copy of the background captured from the card field in onViewCreated.
    editText.setBackground(mOriginalBackground.getConstantState().newDrawable());
  }

  /**
   * Selects the first item equal to the saved value; with no match the current selection, the "--"
   * placeholder, stays.
   */
  private void setSpinnerSelection(Spinner spinner, Object restrictionTypePrice) {
    for (int i = 0; i < spinner.getCount(); i++) {
      if (spinner.getItemAtPosition(i).equals(restrictionTypePrice)) {
        spinner.setSelection(i);
        break;
      }
    }
  }

  /**
   * Supplies the collection whose user is read for new client ids and the permission check; call
   * it before save or checkUserPermission.
   */
  public void setEstablishmentCollection(EstablishmentCollection mCollection) {
    this.mCollection = mCollection;
  }
}

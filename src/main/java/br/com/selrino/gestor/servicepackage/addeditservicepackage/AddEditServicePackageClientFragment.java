/*
 * A form fragment that creates or edits a client for a service package: name, phone, email, a CPF
 * or CNPJ document, an address filled from a postal-code lookup, vehicle plates and numeric cards.
 * onViewCreated caches views from the binding, attaches input masks and watchers, and loads plate
 * suggestions from the presenter. The host must set the presenter, current user and client before
 * calling bindData to fill the form. submitButtonClickListener runs save, which validates the
 * fields, folds in any typed but unadded plate or card, builds the Client, and hands the vehicles
 * and the client to the presenter. The lists mVehicles and mCards mirror the rows in their
 * containers, and presenter results come back through the View callbacks such as setAddress,
 * showSuccessMessage and showErrorMessage.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import br.com.concrete.canarinho.watcher.MascaraNumericaTextWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.client.allclients.AllClientsActivity;
import br.com.selrino.gestor.databinding.FragmentAddEditServicePackageClientBinding;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.AddressViaCep;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.CepTextWatcher;
import br.com.selrino.gestor.utils.ClearableAutoCompleteTextView;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.Mask;
import br.com.selrino.gestor.utils.PhoneTextWatcher;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.utils.Validation;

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

import org.json.JSONArray;

public class AddEditServicePackageClientFragment extends BaseFragment implements
    AddEditServicePackageClientContract.View, PlateTextWatcher.PlateWatcherCallback,
    CepTextWatcher.CepCallback
{
    /**
     * Assigned in getFragmentLayout and set to null in onDestroyView, so every view access must
     * happen between those two calls.
     */
    private FragmentAddEditServicePackageClientBinding mBinding;
    /**
     * Must be set through setPresenter before the view is created, because onViewCreated already
     * calls fetchAllPlates on it.
     */
    private AddEditServicePackageClientContract.Presenter mPresenter;
    private ImageButton mImgPhone;
    private ImageButton mAddPlate;
    private ImageButton mAddCard;
    private EditText mName;
    private EditText mPhone;
    private EditText mEmail;
    private EditText mCpf;
    private EditText mCnpj;
    private EditText mComments;
    private AutoCompleteTextView mColor;
    private EditText mCard;
    private RadioGroup mRadioGroup;
    private LinearLayout mContainerPlates;
    private LinearLayout mContainerCards;
    private TextInputLayout mTiName;
    private TextInputLayout mTiEmail;
    private TextInputLayout mTiCnpj;
    private TextInputLayout mTiCpf;
    private TextInputLayout mTiPlate;
    private ClearableAutoCompleteTextView mPlate;
    private AutoCompleteTextView mBrand;
    private EditText mStreet;
    private EditText mDistrict;
    private EditText mCity;
    private EditText mState;
    private ViewGroup mAddress;
    private ViewGroup mAddressContainer;
    /**
     * Null means a new client; save then creates one with an id from createNewClientId. When
     * non-null, bindData fills the form from it and save overwrites its fields in place.
     */
    private Client mClient;
    /**
     * Read only by createNewClientId, so it must be set before a new client is saved.
     */
    private User mCurrentUser;

    /**
     * Chooses which of the CPF or CNPJ fields save stores as the document. onViewCreated starts it
     * at 1, and the radio listener then sets it to an EnumDocumentType value.
     */
    private int mDocumentTypeId;

    /**
     * Vehicles shown as rows in mContainerPlates. Each row is tagged with its Vehicle so
     * removePlate can find the matching entry. addNewPlate and addPlateIfNotAdded refuse a plate
     * already in the list, ignoring case.
     */
    private final List<Vehicle> mVehicles = new ArrayList<>();
    /**
     * Card numbers shown as rows in mContainerCards. The row text is the number itself, which
     * removeCard parses to find the entry to remove.
     */
    private final List<Integer> mCards = new ArrayList<>();

    /**
     * Collects every presenter subscription so onDestroyView can dispose them together before the
     * binding is released.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    public static AddEditServicePackageClientFragment newInstance()
    {
        return new AddEditServicePackageClientFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the bind-client menu action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Views are read from mBinding, which getFragmentLayout has already inflated by the time
        // onViewCreated runs.
        mTiName = mBinding.tiName;
        mTiEmail = mBinding.tiEmail;
        mTiCnpj = mBinding.tiCnpj;
        mTiCpf = mBinding.tiCpf;
        mRadioGroup = mBinding.gbrCpfCnpj;
        mName = mBinding.name;
        mPhone = mBinding.phone;
        mEmail = mBinding.email;
        mCpf = mBinding.cpf;
        mCnpj = mBinding.cnpj;
        mComments = mBinding.comments;
        mImgPhone = mBinding.imgPhone;

        mTiPlate = mBinding.contentClientAssociation.tiPlate;
        mPlate = mBinding.contentClientAssociation.plate;
        mBrand = mBinding.contentClientAssociation.brand;
        mColor = mBinding.contentClientAssociation.color;
        mAddPlate = mBinding.contentClientAssociation.addPlate;
        mContainerPlates = mBinding.contentClientAssociation.containerPlates;
        mCard = mBinding.contentClientAssociation.card;
        mAddCard = mBinding.contentClientAssociation.addCard;
        mContainerCards = mBinding.contentClientAssociation.containerCards;
        mStreet = mBinding.contentAddress.street;
        mDistrict = mBinding.contentAddress.district;
        mCity = mBinding.contentAddress.city;
        mState = mBinding.contentAddress.uf;
        mAddressContainer = mBinding.contentAddress.addressContainer;
        mAddress = mBinding.contentAddress.address;

        // Applies to each container that has a LayoutTransition. Rows added or removed then
        // animate inside the container without also animating its ancestors.
        setAnimateParentHierarchy(mBinding.mainContent);
        setAnimateParentHierarchy(mBinding.contentClientAssociation.innerContent);
        setAnimateParentHierarchy(mContainerPlates);
        setAnimateParentHierarchy(mContainerCards);
        setAnimateParentHierarchy(mAddress);
        setAnimateParentHierarchy(mAddressContainer);

        // Default document type until the user, or bindData, checks a radio button.
        mDocumentTypeId = 1;
        mPlate.hideClearButton();
        mTiPlate.setHint(getString(R.string.create_client_plate_required));
        mCard.addTextChangedListener(cardTextWatcher());
        // CepTextWatcher calls back into afterZipCodeChanged and zipCodeCleared on this fragment.
        mBinding.contentAddress.cep.addTextChangedListener(new CepTextWatcher(getActivity(),
            mBinding.contentAddress.tiCep, this));
        // Formats digits while they are typed, e.g. 12345678909 becomes 123.456.789-09. save and
        // validateFields unmask the value again before storing or looking it up.
        mCpf.addTextChangedListener(new MascaraNumericaTextWatcher.Builder()
            .paraMascara("###.###.###-##").build());
        mCnpj.addTextChangedListener(new MascaraNumericaTextWatcher.Builder()
            .paraMascara("##.###.###/####-##").build());

        // Suggestions for color and brand come from fixed string-array resources. Plate
        // suggestions are filled in asynchronously further down.
        setupAutoCompleteTextView(mColor,
            Arrays.asList(getResources().getStringArray(R.array.colors_name)));

        setupAutoCompleteTextView(mBrand,
            Arrays.asList(getResources().getStringArray(R.array.brands)));

        // The plate watcher reports back through onPlateTextFinish and afterPlateTextChanged.
        final PlateTextWatcher plateTextWatcher = new PlateTextWatcher(mPlate,
            getActivity(), this);
        mPlate.addTextChangedListener(plateTextWatcher);
        // These watchers show a warning as soon as the name or email field is emptied and clear it
        // once text returns.
        mName.addTextChangedListener(validateTextWatcher(mName));
        mEmail.addTextChangedListener(validateTextWatcher(mEmail));
        mPhone.addTextChangedListener(new PhoneTextWatcher(mPhone));

        // Shows only the chosen document field and empties the other one. This matters because
        // validateFields checks both fields, and a stale hidden value would otherwise still be
        // validated.
        mRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.radioCpf)
            {
                mTiCpf.setVisibility(View.VISIBLE);
                mCnpj.getText().clear();
                mTiCnpj.setVisibility(View.GONE);
                mDocumentTypeId = EnumDocumentType.PHYSICAL.getValue();
            }
            else
            {
                mTiCnpj.setVisibility(View.VISIBLE);
                mCpf.getText().clear();
                mTiCpf.setVisibility(View.GONE);
                mDocumentTypeId = EnumDocumentType.LEGAL.getValue();
            }
        });

        // The add buttons only appear while their input has text; see afterPlateTextChanged and
        // cardTextWatcher.
        mAddPlate.setOnClickListener(view1 -> addNewPlate());
        mAddCard.setOnClickListener(view1 -> addNewCard());

        // Picking a plate from the suggestion list fills brand and color from the stored vehicle
        // with that plate.
        mPlate.setOnItemClickListener((adapterView, view1, i, l) ->
            updateBrandAndColorViews((String) adapterView.getItemAtPosition(i)));

        // ACTION_DIAL opens the dialer with the number pre-filled and does not place the call
        // itself.
        mImgPhone.setOnClickListener(view1 -> startActivity(new Intent(Intent.ACTION_DIAL,
            Uri.fromParts("tel", mPhone.getText().toString(), null))));

        // Loads every known plate for the suggestion dropdown. A failure is only logged, and the
        // plate field then has no suggestions.
        mSubscriber.add(mPresenter.fetchAllPlates()
            .subscribe(plates -> setupAutoCompleteTextView(mPlate, plates),
                (Throwable e) -> Log.d("TAG", "Error reading from the database",
                    e)));

        // Tapping the address title expands or collapses the address fields.
        mBinding.contentAddress.titleAddress.setOnClickListener(v -> showAddressContainer());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // Marks the parent fragment as binding a client, then opens the client list. The
        // launcher's result callback does nothing.
        if (item.getItemId() == R.id.action_bind_client)
        {
            setBindClient();
            resultLauncher.launch(new Intent(getActivity(), AllClientsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Disposing pending subscriptions first stops database callbacks from writing into views
        // after the binding is gone. clear() also leaves the container usable for a new view.
        mSubscriber.clear();
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container)
    {
        // Stored so onViewCreated can read the child views; the root is returned as the fragment's
        // view.
        mBinding = FragmentAddEditServicePackageClientBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(AddEditServicePackageClientContract.Presenter presenter)
    {
        // Throws NullPointerException with this message when given null.
        mPresenter = ObjectHelper.requireNonNull(presenter, "AddEditServicePackageClientContract.Presenter is null");
    }

    @Override
    public void showSuccessMessage()
    {
        // Reads mClient.getClientId(), so it relies on save having created or kept mClient before
        // createOrUpdateClient ran. The host activity must be a BaseActivity.
        if (getActivity() == null) return;

        ((BaseActivity) getActivity()).getUserPreferences()
            .setClientIsCreatedToServicePackage(mClient.getClientId());

        checkClientHasBeenCreated();
    }

    @Override
    public void showProgress(boolean show)
    {
        // Shows or hides the loading indicator in the address section.
        mBinding.contentAddress.contentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearAddressFields()
    {
        // Clears only the fields the postal-code lookup fills. Number and complement keep whatever
        // the user typed.
        mStreet.getText().clear();
        mDistrict.getText().clear();
        mCity.getText().clear();
        mState.getText().clear();
    }

    @Override
    public void setAddress(AddressViaCep address)
    {
        // Only non-empty parts of the lookup overwrite a field. For example, a response with an
        // empty district leaves the district the user typed in place.
        if (getActivity() == null) return;

        if (!TextUtils.isEmpty(address.getLogradouro()))
        {
            mStreet.setText(address.getLogradouro());
        }

        if (!TextUtils.isEmpty(address.getLocalidade()))
        {
            mCity.setText(address.getLocalidade());
        }

        if (!TextUtils.isEmpty(address.getBairro()))
        {
            mDistrict.setText(address.getBairro());
        }

        if (!TextUtils.isEmpty(address.getUf()))
        {
            mState.setText(address.getUf());
        }
    }

    @Override
    public void onPlateTextFinish(String plate)
    {
        // Hides the keyboard once the plate watcher reports the plate as complete.
        if (getActivity() == null) return;

        ActivityUtils.hideKeyboard(getActivity());
    }

    @Override
    public void afterPlateTextChanged(CharSequence s, int cursor)
    {
        // Clears any earlier plate error on each change. The add button and the brand and color
        // fields are visible only while the plate field has text.
        mTiPlate.setErrorEnabled(false);
        final boolean shouldShow = !s.toString().isEmpty();
        mAddPlate.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mBinding.contentClientAssociation.tiBrand.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mBinding.contentClientAssociation.tiColor.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterZipCodeChanged(String cep)
    {
        // Shows progress and starts the presenter lookup; the outcome comes back through
        // setAddress or showErrorMessage.
        showProgress(true);
        mPresenter.searchZipCode(cep);
    }

    @Override
    public void zipCodeCleared()
    {
        clearAddressFields();
    }

    @Override
    public void showErrorMessage(String error)
    {
        // Shared by every error path, not only the postal code: an empty message falls back to the
        // zip-code error text. The host layout must have a CoordinatorLayout with id mainContent
        // to hold the snackbar.
        if (getActivity() == null) return;

        ActivityUtils.hideKeyboard(getActivity());

        showSnackbar((CoordinatorLayout) getActivity().findViewById(R.id.mainContent),
            TextUtils.isEmpty(error) ?
                getString(R.string.zipcode_error) : error, Snackbar.LENGTH_LONG,
            R.drawable.snackbar_background_error, android.R.color.white);
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * created, which registerForActivityResult requires. The result callback ignores what comes
     * back.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result ->
        {}
    );

    /**
     * Copies mClient into the form; it does nothing when mClient is null or the fragment is
     * detached. Cards are rebuilt at once, while vehicles are rebuilt only after an asynchronous
     * fetch returns.
     */
    public void bindData()
    {
        if (getActivity() == null) return;

        if (mClient != null)
        {
            mName.setText(mClient.getName());

            if (!TextUtils.isEmpty(mClient.getEmail()))
            {
                mEmail.setText(mClient.getEmail());
            }

            mPhone.getText().clear();

            // Only the first stored phone is shown. It also makes the dial button visible.
            if (!mClient.getPhonesList().isEmpty())
            {
                mPhone.setText(Mask.unmask(mClient.getPhonesList().get(0)));
                mImgPhone.setVisibility(View.VISIBLE);
            }

            mComments.setText(!TextUtils.isEmpty(mClient.getComments()) ? mClient.getComments() : "");

            // clearCheck fires the radio listener with no selection, which runs its CNPJ branch.
            // The following check() fires it again for the stored type, which also sets
            // mDocumentTypeId so save keeps the client's type. The document is written after
            // check() because the listener clears the other field.
            mRadioGroup.clearCheck();

            if (mClient.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue()))
            {
                mRadioGroup.check(R.id.radioCpf);
                mCpf.getText().clear();
                mCpf.setText(mClient.getDocumentId());
                mTiCpf.setVisibility(View.VISIBLE);
                mTiCnpj.setVisibility(View.GONE);
            }
            else
            {
                mRadioGroup.check(R.id.radioCnpj);
                mCnpj.getText().clear();
                mCnpj.setText(mClient.getDocumentId());
                mTiCnpj.setVisibility(View.VISIBLE);
                mTiCpf.setVisibility(View.GONE);
            }

            // Skips the radio button check animation so the restored state appears immediately.
            mRadioGroup.jumpDrawablesToCurrentState();
            // Replaces any cards from a previous bind with the client's cards before rebuilding
            // the rows.
            mCards.clear();
            mCards.addAll(mClient.getCardsList());

            if (!mCards.isEmpty())
            {
                addCards();
            }

            // The client stores plates; the full Vehicle objects are fetched so the rows can show
            // brand and color. A failure is only logged and leaves mVehicles unchanged.
            if (!mClient.getVehiclesList().isEmpty())
            {
                mSubscriber.add(mPresenter.fetchVehiclesByPlates(mClient.getVehiclesList())
                    .subscribe(vehicles ->
                {
                    mVehicles.clear();
                    mVehicles.addAll(vehicles);
                    addPlates();
                }, (Throwable e) -> Log.d("TAG", "Error reading from the database", e)));
            }
        }
    }

    /**
     * Checks the fields in order: CPF, CNPJ, name, email, phone, then plate. It stops at the first
     * failure, marking the field or showing a snackbar. A non-empty string from a presenter lookup
     * by document or email counts as that value being taken. For a new client clientId is an empty
     * string.
     */
    private boolean validateFields(String clientId)
    {
        String name = mName.getText().toString();
        String email = mEmail.getText().toString();
        String cpf = mCpf.getText().toString();
        String cnpj = mCnpj.getText().toString();
        String phone = mPhone.getText().toString();
        
        // An empty CPF passes this check, as does an empty CNPJ below. Only the name is mandatory
        // among the text fields.
        if (!TextUtils.isEmpty(cpf))
        {
            if (!Validation.isCpf(cpf))
            {
                showError(mTiCpf, R.string.cpf_format_error, mCpf);
                return false;
            }
            else
            {
                if (!TextUtils.isEmpty(mPresenter
                    .fetchClientByDocument(Mask.unmask(cpf), clientId)))
                {
                    showErrorMessage(getString(R.string.document_cpf_exists));
                    return false;
                }

                mTiCpf.setErrorEnabled(false);
            }
        }
        else
        {
            mTiCpf.setErrorEnabled(false);
        }

        if (!TextUtils.isEmpty(cnpj))
        {
            if (!Validation.isCnpj(cnpj))
            {
                showError(mTiCnpj, R.string.cnpj_format_error, mCnpj);
                return false;
            }
            else
            {
                if (!TextUtils.isEmpty(mPresenter
                    .fetchClientByDocument(Mask.unmask(cnpj), clientId)))
                {
                    showErrorMessage(getString(R.string.document_cnpj_exists));
                    return false;
                }

                mTiCnpj.setErrorEnabled(false);
            }
        }
        else
        {
            mTiCnpj.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(name))
        {
            showError(mTiName, R.string.name_required, mName);
            return false;
        }

        if (!TextUtils.isEmpty(email))
        {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
            {
                showError(mTiEmail, R.string.email_format_error, mEmail);
                return false;
            }
            else
            {
                if (!TextUtils.isEmpty(mPresenter.fetchClientByEmail(email, clientId)))
                {
                    showErrorMessage(getString(R.string.email_exists));
                    return false;
                }
            }
        }

        if (!TextUtils.isEmpty(phone))
        {
            if (!Validation.isPhone(phone))
            {
                showError(mBinding.tiPhone, R.string.phone_required, mPhone);
                return false;
            }
        }

        // Cleared even when the phone is empty, because an empty phone is allowed.
        mBinding.tiPhone.setErrorEnabled(false);

        // A plate is required: either a vehicle is already listed, or the plate field holds
        // exactly 7 characters after replacePlateCharacters strips separators.
        if (mVehicles.isEmpty() && replacePlateCharacters(mPlate.getText().toString()).length() != 7)
        {
            showError(mTiPlate, R.string.plate_required, mPlate);
            return false;
        }

        mTiPlate.setErrorEnabled(false);
        return true;
    }

    /**
     * Turns on the error on the layout, shows the message and moves focus to the offending field
     * when one is given.
     */
    private void showError(TextInputLayout textInputLayout, int error, EditText editText)
    {
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(getString(error));

        if (editText != null)
        {
            editText.requestFocus();
        }
    }

    /**
     * One watcher class serves both fields. The view id selects which layout and warning message
     * to use, and views with other ids get no effect.
     */
    private TextWatcher validateTextWatcher(EditText editText)
    {
        return new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence c, int start, int before, int count)
            {
                if (editText.getId() == R.id.name)
                {
                    showOrHideError(c, mTiName, R.string.empty_name);
                }
                else if (editText.getId() == R.id.email)
                {
                    showOrHideError(c, mTiEmail, R.string.empty_email_warning);
                }
            }
        };
    }

    /**
     * Empty text shows the warning and focuses the layout's own edit text. Any text hides the
     * warning.
     */
    private void showOrHideError(CharSequence c, TextInputLayout textInputLayout,
        int errorMessage)
    {
        if (!c.toString().isEmpty())
        {
            textInputLayout.setErrorEnabled(false);
        }
        else
        {
            showError(textInputLayout, errorMessage, textInputLayout.getEditText());
        }
    }

    private void save()
    {
        // Existing clients pass their id so the uniqueness lookups can tell their own document or
        // email apart. A new client passes an empty string.
        String clientId = mClient != null && !TextUtils.isEmpty(mClient.getClientId()) ?
            mClient.getClientId() : "";

        if (validateFields(clientId))
        {
            // Runs only after validation passes. A plate or card typed but never confirmed with
            // its add button is added at this point.
            addPlateIfNotAdded();
            addCardIfNotAdded();

            // Phones are stored as a JSON array holding at most the one unmasked number. An empty
            // phone field stores [].
            JSONArray jsonArray = new JSONArray();

            if (mClient == null)
            {
                mClient = new Client();
                mClient.setClientId(createNewClientId());
            }

            if (!TextUtils.isEmpty(mPhone.getText().toString()))
            {
                jsonArray.put(Mask.unmask(mPhone.getText().toString()));
            }

            mClient.setPhones(jsonArray.toString());
            mClient.setName(mName.getText().toString());
            mClient.setEmail(mEmail.getText().toString());

            String documentCpf = mCpf.getText().toString();
            String documentCnpj = mCnpj.getText().toString();

            // Only the document matching mDocumentTypeId is stored.
            boolean isCpf = mDocumentTypeId == EnumDocumentType.PHYSICAL.getValue();
            mClient.setDocumentId(isCpf ? Mask.unmask(documentCpf) : Mask.unmask(documentCnpj));
            mClient.setDocumentIdType(mDocumentTypeId);
            mClient.setClientTypeId(EnumClientType.ROTARY.getValue());
            // Grants every weekday: the array serializes to [1,2,3,4,5,6,7].
            mClient.setWeekDaysPermission(new Gson().toJson(new int[]{1, 2, 3, 4, 5, 6, 7}));
            mClient.setComments(!TextUtils.isEmpty(mComments.getText().toString()) ? mComments
                .getText().toString() : "");
            mClient.setStreet(mStreet.getText().toString());
            mClient.setDistrict(mDistrict.getText().toString());
            mClient.setCity(mCity.getText().toString());
            mClient.setState(mState.getText().toString());
            // An empty street number is stored as "0".
            mClient.setStreetNumber(!TextUtils.isEmpty(mBinding.contentAddress.number.getText().toString()) ?
                mBinding.contentAddress.number.getText().toString() : "0");
            mClient.setStreetComplement(mBinding.contentAddress.complement.getText().toString());
            mClient.setPostalCode(mBinding.contentAddress.cep.getText().toString());

            final List<String> vehiclesId = new ArrayList<>();
            final Gson gson = new Gson();

            // Each vehicle is sent to the presenter's createVehicle, and its plate is collected.
            // For example, two vehicles give ["ABC1234","XYZ9876"] on the client.
            if (!mVehicles.isEmpty())
            {
                for (Vehicle vehicle : mVehicles)
                {
                    vehiclesId.add(vehicle.getPlate());
                    mPresenter.createVehicle(vehicle);
                }
            }

            mClient.setVehicles(gson.toJson(vehiclesId));
            // Cards serialize as a JSON array of integers, e.g. [12,7].
            mClient.setCards(gson.toJson(mCards));
            // The presenter persists the client; on success it calls showSuccessMessage.
            mPresenter.createOrUpdateClient(mClient);
        }
    }

    /**
     * Joins the current user's id with the current date-time in the blank formatter. This throws
     * if setCurrentUser has not been called.
     */
    private String createNewClientId()
    {
        return mCurrentUser.getUserId() + DateTimeUtil.getCurrentDateTime()
            .toString(DateTimeUtil.getDateTimeBlankFormatter());
    }

    private void checkClientHasBeenCreated()
    {
        // The host must be an AddEditServicePackageActivity, or this cast fails.
        if (getActivity() == null) return;
        ((AddEditServicePackageActivity) getActivity()).checkClientHasBeenCreated();
    }

    private void setBindClient()
    {
        // Sets the flag that AddEditServicePackageFragment reads while the client list screen is
        // open.
        if (getActivity() == null) return;
        ((AddEditServicePackageActivity) getActivity()).getAddEditServicePackageFragment()
            .setIsBindClient(true);
    }

    /**
     * Sets the enabled state of every descendant recursively; the given layout itself is left
     * unchanged. Passing true re-enables everything despite the method name.
     */
    public void disableViews(ViewGroup layout, boolean enable)
    {
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            final View child = layout.getChildAt(i);
            child.setEnabled(enable);

            if (child instanceof ViewGroup)
            {
                disableViews((ViewGroup) child, enable);
            }
        }
    }

    /**
     * Wraps any list in a plain ArrayAdapter, which shows each element through its toString().
     */
    private void setupAutoCompleteTextView(AutoCompleteTextView autoCompleteTextView, List<?> elements)
    {
        final ArrayAdapter<?> arrayAdapter = new ArrayAdapter<>(getActivity(),
            android.R.layout.simple_list_item_1, elements);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        autoCompleteTextView.setAdapter(arrayAdapter);
    }

    private TextWatcher cardTextWatcher()
    {
        return new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Shows the add-card button only while the card field has text.
                mAddCard.setVisibility(!s.toString().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
    }

    /**
     * Fills brand and color from the stored vehicle with this plate. Empty values clear the
     * fields, so nothing is left over from an earlier plate.
     */
    private void updateBrandAndColorViews(String newValue)
    {
        mSubscriber.add(mPresenter.fetchVehicleByPlate(newValue).subscribe(vehicle ->
        {
            mBrand.setText(!TextUtils.isEmpty(vehicle.getModel()) ? vehicle.getModel() : "");
            mColor.setText(!TextUtils.isEmpty(vehicle.getColor()) ? vehicle.getColor() : "");
        }, (Throwable e) -> Log.d("TAG", "Error reading from the database", e)));
    }

    /**
     * Rebuilds every plate row from mVehicles. Each row's label is "plate - brand color", and its
     * tag holds the Vehicle for removePlate.
     */
    private void addPlates()
    {
        if (mContainerPlates.getVisibility() == View.GONE)
        {
            mContainerPlates.setVisibility(View.VISIBLE);
        }

        mContainerPlates.removeAllViews();

        for (Vehicle vehicle : mVehicles)
        {
            final View mRow = LayoutInflater.from(getActivity())
                .inflate(R.layout.row_add_item, mContainerPlates, false);

            TextView mTextView = mRow.findViewById(R.id.text1);
            ImageView mClear = mRow.findViewById(R.id.clear);

            String plate = vehicle.getPlate();
            String brand = vehicle.getModel();
            String color = vehicle.getColor();

            String text = plate + " - ";
            changeTextViewColor(mTextView, setupPlateString(text, brand, color), brand, color);

            mRow.setTag(vehicle);
            mContainerPlates.addView(mRow);
            mClear.setOnClickListener(this::removePlate);
        }
    }

    /**
     * Adds the typed plate as a vehicle with the current brand and color. It needs 7 characters
     * after stripping and rejects a plate already listed, ignoring case. On success it clears all
     * three inputs and refocuses the plate field; a wrong length shows a format error.
     */
    private void addNewPlate()
    {
        if (getActivity() == null) return;

        String text = mPlate.getText().toString();

        if (!TextUtils.isEmpty(text))
        {
            final String brand = mBrand.getText().toString().trim();
            final String color = mColor.getText().toString().trim();

            text = replacePlateCharacters(text);

            if (text.length() == 7)
            {
                for (Vehicle v : mVehicles)
                {
                    if (v.getPlate().equalsIgnoreCase(text))
                    {
                        showErrorMessage(getString(R.string.plate_already_added));
                        return;
                    }
                }

                final Vehicle vehicle = new Vehicle(text, brand, color);
                final String newText = text + " - ";

                final View mRow = LayoutInflater.from(getActivity())
                    .inflate(R.layout.row_add_item, mContainerPlates, false);

                TextView mTextView = mRow.findViewById(R.id.text1);
                ImageView mClear = mRow.findViewById(R.id.clear);

                changeTextViewColor(mTextView, setupPlateString(newText, brand, color), brand, color);

                mVehicles.add(vehicle);

                mRow.setTag(vehicle);
                mContainerPlates.addView(mRow);
                mPlate.setText("");
                mBrand.setText("");
                mColor.setText("");

                if (mContainerPlates.getVisibility() == View.GONE)
                {
                    mContainerPlates.setVisibility(View.VISIBLE);
                }

                mClear.setOnClickListener(this::removePlate);
                mPlate.requestFocus();
            }
            else
            {
                showError(mTiPlate, R.string.plate_wrong_format_warning, mPlate);
            }
        }
    }

    /**
     * The silent form of addNewPlate used by save. It adds only a valid, new plate and creates no
     * row, because the form is being submitted.
     */
    private void addPlateIfNotAdded()
    {
        if (getActivity() == null) return;

        String text = mPlate.getText().toString();

        if (!TextUtils.isEmpty(text))
        {
            final String brand = mBrand.getText().toString().trim();
            final String color = mColor.getText().toString().trim();

            text = replacePlateCharacters(text);

            if (text.length() == 7)
            {
                for (Vehicle v : mVehicles)
                {
                    if (v.getPlate().equalsIgnoreCase(text))
                    {
                        ActivityUtils.hideKeyboard(getActivity());
                        return;
                    }
                }

                final Vehicle vehicle = new Vehicle(text, brand, color);
                mVehicles.add(vehicle);
            }
        }
    }

    private void removePlate(View view)
    {
        // The clear icon's parent must be the row root inflated from row_add_item, since the tag
        // is read from it.
        View row = (View) view.getParent();
        Vehicle v = (Vehicle) row.getTag();

        mContainerPlates.removeView(row);

        if (v != null)
        {
            // Removes by equals. The tag is the same instance that was added to the list, so the
            // matching entry is found.
            mVehicles.remove(v);
        }

        if (mContainerPlates.getChildCount() == 0)
        {
            mContainerPlates.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every card row from mCards. Each row shows the bare number that removeCard later
     * parses.
     */
    private void addCards()
    {
        if (mContainerCards.getVisibility() == View.GONE)
        {
            mContainerCards.setVisibility(View.VISIBLE);
        }

        mContainerCards.removeAllViews();

        for (int card : mCards)
        {
            final View mRow = LayoutInflater.from(getActivity())
                .inflate(R.layout.row_add_item, mContainerCards, false);

            TextView mTextView = mRow.findViewById(R.id.text1);
            ImageView mClear = mRow.findViewById(R.id.clear);

            mTextView.setText(String.valueOf(card));
            mContainerCards.addView(mRow);
            mClear.setOnClickListener(this::removeCard);
        }
    }

    /**
     * Adds the typed card only after the presenter's searchClientByCode result. True and not yet
     * listed adds a row. False shows client_card_exists_error. True but already listed shows
     * card_already_added. The lookup runs on a new thread and the result is handled on the main
     * thread, where the views are touched.
     */
    private void addNewCard()
    {
        if (getActivity() == null) return;

        String text = mCard.getText().toString();

        try
        {
            // Empty or non-numeric text makes parseInt throw. That is logged and the add is
            // dropped. A card number of 0 is always rejected.
            if ((Integer.parseInt(text)) == 0)
            {
                showErrorMessage(getString(R.string.message_card_must_be_non_zero));
                return;
            }
        }
        catch (Exception e)
        {
            Log.e("TAG", "addNewCardError: ", e);
            return;
        }

        // Always true once parseInt has succeeded, so this guard only repeats that check.
        if (!TextUtils.isEmpty(text))
        {
            final int card = Integer.parseInt(text);

            mSubscriber.add(mPresenter.searchClientByCode(card)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exists ->
                {
                    if (exists && !mCards.contains(card))
                    {
                        final View mRow = LayoutInflater.from(getActivity())
                            .inflate(R.layout.row_add_item, mContainerCards, false);

                        TextView mTextView = mRow.findViewById(R.id.text1);
                        ImageView mClear = mRow.findViewById(R.id.clear);
                        mTextView.setText(text);

                        mCards.add(card);
                        mContainerCards.addView(mRow);
                        mCard.setText("");

                        if (mContainerCards.getVisibility() == View.GONE)
                        {
                            mContainerCards.setVisibility(View.VISIBLE);
                        }

                        mClear.setOnClickListener(this::removeCard);
                    }
                    else if (!exists)
                    {
                        ActivityUtils.hideKeyboard(getActivity());
                        showErrorMessage(getString(R.string.client_card_exists_error));
                    }
                    else
                    {
                        ActivityUtils.hideKeyboard(getActivity());
                        showErrorMessage(getString(R.string.card_already_added));
                    }
                }, (Throwable e) -> Log.d("TAG", "Error reading from the database", e)));
        }
    }

    /**
     * The silent form of addNewCard used by save. It adds the card only when the lookup returns
     * true and the card is not listed. There is no scheduler switch, so the result is handled on
     * whatever thread the presenter's stream emits on.
     */
    private void addCardIfNotAdded()
    {
        String text = mCard.getText().toString();

        try
        {
            if ((Integer.parseInt(text)) == 0)
            {
                return;
            }
        }
        catch (Exception e)
        {
            Log.e("TAG", "addCardIfNotAddedError: ", e);
            return;
        }

        if (!TextUtils.isEmpty(text))
        {
            final int card = Integer.parseInt(text);
            mSubscriber.add(mPresenter.searchClientByCode(card)
                .subscribe(exists ->
                {
                    if (exists && !mCards.contains(card))
                    {
                        mCards.add(card);
                    }
                }, (Throwable e) -> Log.d("TAG", "Error reading from the database", e)));
        }
    }

    private void removeCard(View view)
    {
        View row = (View) view.getParent();
        TextView mTextView = row.findViewById(R.id.text1);
        // Integer.valueOf selects remove(Object) rather than remove(int index). For example, with
        // cards [5,3], removing card 3 drops the value 3 rather than the element at position 3.
        mCards.remove(Integer.valueOf(mTextView.getText().toString()));
        mContainerCards.removeView(row);

        if (mContainerCards.getChildCount() == 0)
        {
            mContainerCards.setVisibility(View.GONE);
        }
    }

    /**
     * Appends whichever of brand and color are non-empty. For example, "ABC1234 - " with brand
     * Sedan and color Blue gives "ABC1234 - Sedan Blue"; with neither, the text is returned
     * unchanged.
     */
    private String setupPlateString(String text, String brand, String color)
    {
        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color))
        {
            text += brand + " " + color;
        }
        else if (!TextUtils.isEmpty(brand) && TextUtils.isEmpty(color))
        {
            text += brand;
        }
        else if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color))
        {
            text += color;
        }

        return text;
    }

    /**
     * Colors the brand and color part of the label in the hint color and leaves the plate in the
     * default color. In "ABC1234 - Sedan Blue", brand starts at 10 and color ends at 20, so 10 to
     * 20 is spanned. With neither present, every dash is removed from the label.
     */
    private void changeTextViewColor(TextView mTextView, String label, String brand, String color)
    {
        if (getActivity() == null) return;

        SpannableStringBuilder sb = new SpannableStringBuilder(label);
        int indexStart = label.indexOf(color);
        int indexEnd = indexStart + color.length();
        ForegroundColorSpan fcs = new ForegroundColorSpan(
            ContextCompat.getColor(getActivity(), R.color.hintColor));

        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color))
        {
            sb.setSpan(fcs, label.indexOf(brand), indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setText(sb);
        }
        else if (!TextUtils.isEmpty(brand) && TextUtils.isEmpty(color))
        {
            sb.setSpan(fcs, label.indexOf(brand), label.indexOf(brand) + brand.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTextView.setText(sb);
        }
        else if (TextUtils.isEmpty(brand) && !TextUtils.isEmpty(color))
        {
            sb.setSpan(fcs, label.indexOf(color), indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setText(sb);
        }
        else
        {
            mTextView.setText(label.replace("-", ""));
        }
    }

    /**
     * Unmasks the text, then strips spaces, commas and plus signs. The plus is escaped because
     * replaceAll takes a regular expression.
     */
    private String replacePlateCharacters(String text)
    {
        return Mask.unmask(text).replaceAll(" ", "")
            .replaceAll(",", "")
            .replaceAll("\\+", "");
    }

    private void showAddressContainer()
    {
        // Toggles the address section based on its current visibility.
        final boolean shouldShow = mAddressContainer.getVisibility() != View.VISIBLE;

        loadAnimation(mBinding.contentAddress.icArrow, shouldShow);

        mAddressContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        if (shouldShow)
        {
            mAddress.setPadding(0, 0, 0, 0);
        }
        else
        {
            // Converts 10dp to pixels with rounding; at density 2.0 this gives (int) 20.5 = 20.
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            final int padding_10dp = (int) (10 * displayMetrics.density + 0.5f);
            mAddress.setPadding(0, 0, 0, padding_10dp);
        }

        // Scrolls to the bottom after the medium animation time, so the layout change has finished
        // and the scroll reaches the new bottom edge.
        final int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        mBinding.scrollView.postDelayed(() ->
        {
            mBinding.scrollView.fullScroll(View.FOCUS_DOWN);
        }, duration);
    }

    private void loadAnimation(ImageView logo, boolean expanded)
    {
        // rotate_down plays when expanding and rotate_up when collapsing.
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), expanded ?
            R.anim.rotate_down : R.anim.rotate_up);

        logo.startAnimation(anim);
    }

    /**
     * Does nothing for a null group or one without a LayoutTransition, so it is harmless on
     * containers without animated layout changes.
     */
    public void setAnimateParentHierarchy(ViewGroup viewGroup)
    {
        if (viewGroup != null)
        {
            LayoutTransition lt = viewGroup.getLayoutTransition();

            if (lt != null)
            {
                lt.setAnimateParentHierarchy(false);
                lt.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
    }

    @Override
    public void clearAllLinkedInfo() {}

    public void setCurrentUser(User mCurrentUser)
    {
        this.mCurrentUser = mCurrentUser;
    }

    /**
     * Only stores the client. bindData must be called afterwards for the form to show it.
     */
    public void setClient(Client client)
    {
        mClient = client;
    }

    /**
     * Affects the dial button only while it is visible, which bindData sets when the client has a
     * phone.
     */
    public void setPhoneEnabled(boolean enabled)
    {
        if (mImgPhone.getVisibility() == View.VISIBLE)
        {
            mImgPhone.setEnabled(enabled);
        }
    }

    /**
     * The host attaches this to its submit button, and each click runs save.
     */
    public View.OnClickListener submitButtonClickListener = view -> save();
}

/*
 * Runs the driver (client) form that the vehicle entry, on-establishment and off-establishment
 * screens host. The form fields are bound in onViewCreated and filled from a Client that the host
 * hands in through setClient. On submit, the fields are validated, copied back onto that Client or
 * onto a new one, and passed to the presenter through createOrUpdateClient. The presenter answers
 * through the View callbacks: setAddress and showProgress for postal code lookups, and
 * showSuccessMessage after a save. setClient and setCurrentUser should be called before the view
 * is created, because settingClient runs from onViewCreated, and both the new-client id and the
 * address permission check read the current user. Which presenter and which sibling fragment are
 * used depends on the type of the hosting activity.
 */
package br.com.selrino.gestor.vehicle.entry;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import br.com.concrete.canarinho.watcher.MascaraNumericaTextWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.client.allclients.AllClientsActivity;
import br.com.selrino.gestor.client.history.ClientHistoryActivity;
import br.com.selrino.gestor.databinding.FragmentDriverBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.AddressViaCep;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.servicepackage.addeditservicepackage.AddEditServicePackageActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.CepTextWatcher;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.Mask;
import br.com.selrino.gestor.utils.PhoneTextWatcher;
import br.com.selrino.gestor.utils.Validation;
import br.com.selrino.gestor.vehicle.offestablishment.VehicleOffEstablishmentActivity;
import br.com.selrino.gestor.vehicle.onestablishment.VehicleOnEstablishmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import io.reactivex.internal.functions.ObjectHelper;

import org.json.JSONArray;

/**
 * Serves as the View of the driver-entry contract and as the CepTextWatcher callback, so postal
 * code edits reach the presenter and the lookup results come back here.
 */
public class DriverEntryFragment extends BaseFragment implements DriverEntryContract.View, CepTextWatcher.CepCallback {

    /**
     * Extra key telling AllClientsActivity whether the vehicle being entered has a plate.
     */
    public static final String VEHICLE_HAS_PLATE_KEY = "VEHICLE_HAS_PLATE_KEY";
    /**
     * Extra key that is set to true only when the host is VehicleOffEstablishmentActivity.
     */
    public static final String ONLY_ROTARY_CLIENTS = "ONLY_ROTARY_CLIENTS";

    /**
     * Valid only between getFragmentLayout and onDestroyView, which nulls it.
     */
    private FragmentDriverBinding mBinding;
    /**
     * Comes from setPresenter or, failing that, from the host activity in onStart; it stays null
     * if neither supplies one.
     */
    private DriverEntryContract.Presenter mPresenter;

    private TextInputLayout mTiName, mTiEmail, mTiCnpj, mTiCpf;
    private EditText mName, mPhone, mEmail, mCpf, mCnpj, mComments, mCep, mCity, mState, mDistrict, mStreet, mComplement, mNumber;
    private ImageButton mImgPhone;
    private RadioGroup mRadioGroup;
    private ViewGroup mAddressContainer, mAddress;

    /**
     * Starts at 1 in onViewCreated and is then switched by the radio group to the PHYSICAL or
     * LEGAL value; save reads it to choose between the CPF and CNPJ fields.
     */
    private int mDocumentTypeId;
    /**
     * Client being shown and edited; when it is null, save builds a new one.
     */
    private Client mClient;
    private EntryCollection mEntryCollection;
    /**
     * Supplies the prefix of new client ids and is the user whose permissions are checked when the
     * address section opens.
     */
    private User mCurrentUser;

    public static DriverEntryFragment newInstance() {
        return new DriverEntryFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the bind, unbind, budget and history menu
        // items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTiName = mBinding.contentDriver.tiName;
        mTiEmail = mBinding.contentDriver.tiEmail;
        mTiCnpj = mBinding.contentDriver.tiCnpj;
        mTiCpf = mBinding.contentDriver.tiCpf;
        mRadioGroup = mBinding.contentDriver.gbrCpfCnpj;
        mName = mBinding.contentDriver.name;
        mPhone = mBinding.contentDriver.phone;
        mEmail = mBinding.contentDriver.email;
        mCpf = mBinding.contentDriver.cpf;
        mCnpj = mBinding.contentDriver.cnpj;
        mComments = mBinding.contentDriver.comments;
        mImgPhone = mBinding.contentDriver.imgPhone;
        mCep = mBinding.contentDriver.contentAddress.cep;
        mStreet = mBinding.contentDriver.contentAddress.street;
        mNumber = mBinding.contentDriver.contentAddress.number;
        mComplement = mBinding.contentDriver.contentAddress.complement;
        mDistrict = mBinding.contentDriver.contentAddress.district;
        mCity = mBinding.contentDriver.contentAddress.city;
        mState = mBinding.contentDriver.contentAddress.uf;
        mAddressContainer = mBinding.contentDriver.contentAddress.addressContainer;
        mAddress = mBinding.contentDriver.contentAddress.address;

        // Keeps layout transitions on these containers local, so showing or hiding the address or
        // document fields does not animate parent layouts.
        setAnimateParentHierarchy(mBinding.contentDriver.mainContent);
        setAnimateParentHierarchy(mBinding.contentDriver.innerContent);
        setAnimateParentHierarchy(mAddress);
        setAnimateParentHierarchy(mAddressContainer);

        // The name and email watchers raise an error as soon as the field becomes empty and clear
        // it once there is text.
        mName.addTextChangedListener(validateTextWatcher(mName));
        mEmail.addTextChangedListener(validateTextWatcher(mEmail));

        mPhone.addTextChangedListener(new PhoneTextWatcher(mPhone));
        // Initial document type, used until the radio group changes it.
        mDocumentTypeId = 1;
        // The watcher calls back afterZipCodeChanged or zipCodeCleared on this fragment.
        mCep.addTextChangedListener(new CepTextWatcher(getActivity(), mBinding.contentDriver.contentAddress.tiCep, this));

        // CPF mask holds 11 digits (3+3+3+2) and CNPJ mask holds 14 (2+3+3+4+2).
        mCpf.addTextChangedListener(new MascaraNumericaTextWatcher.Builder()
                .paraMascara("###.###.###-##")
                .build());
        mCnpj.addTextChangedListener(new MascaraNumericaTextWatcher.Builder()
                .paraMascara("##.###.###/####-##")
                .build());

        // Switching type clears the other document field, so only one document value is left; save
        // then reads only the field that matches mDocumentTypeId. Any id other than radioCpf,
        // including -1 from clearCheck, takes the CNPJ branch.
        mRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.radioCpf) {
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

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself; when no app resolves the intent, an error snackbar is shown.
        mImgPhone.setOnClickListener(view12 -> {
            if (getActivity() == null) {
                return;
            }

            Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mPhone.getText().toString(), null));
            if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(i);
            } else {
                showErrorMessage("Não é possível realizar a ligação!");
            }
        });

        // Tapping the address title toggles the section and scrolls the form to the bottom.
        mBinding.contentDriver.contentAddress.titleAddress.setOnClickListener(v -> showAddressContainer(true));
        // Fills the form when a client was set before the view was created; otherwise it does
        // nothing.
        settingClient();
    }

    /**
     * Registered when the field is initialised, which happens before the fragment is created, as
     * registerForActivityResult requires; the callback does nothing, so the client list's result
     * is not read here.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // The result is ignored
            });

    @Override
    public void onStart() {
        super.onStart();
        // Looks up the presenter from the host only when setPresenter has not already supplied
        // one.
        if (mPresenter == null) {
            if (getActivity() instanceof VehicleEntryActivity) {
                VehicleEntryActivity activity = (VehicleEntryActivity) getActivity();
                mPresenter = activity.getDriverEntryPresenter();
            } else if (getActivity() instanceof VehicleOnEstablishmentActivity) {
                VehicleOnEstablishmentActivity activity = (VehicleOnEstablishmentActivity) getActivity();
                mPresenter = activity.getDriverEntryPresenter();
            } else if (getActivity() instanceof VehicleOffEstablishmentActivity) {
                VehicleOffEstablishmentActivity activity = (VehicleOffEstablishmentActivity) getActivity();
                mPresenter = activity.getDriverEntryPresenter();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getActivity() == null) {
            return false;
        }

        // Puts the sibling fragment in bind mode first, then opens the client list with the plate
        // flag; an off-establishment host also asks for rotary clients only.
        if (item.getItemId() == R.id.action_bind_vehicle) {
            setBindClient();

            Intent intent = new Intent(getActivity(), AllClientsActivity.class);
            boolean vehicleHasPlate = false;
            if (getActivity() instanceof VehicleEntryActivity) {
                VehicleEntryActivity activity = (VehicleEntryActivity) getActivity();
                vehicleHasPlate = activity.getEntryFragment().hasPlate();
            } else if (getActivity() instanceof VehicleOnEstablishmentActivity) {
                VehicleOnEstablishmentActivity activity = (VehicleOnEstablishmentActivity) getActivity();
                vehicleHasPlate = activity.getVehicleOnEstablishmentFragment().hasPlate();
            } else if (getActivity() instanceof VehicleOffEstablishmentActivity) {
                VehicleOffEstablishmentActivity activity = (VehicleOffEstablishmentActivity) getActivity();
                intent.putExtra(ONLY_ROTARY_CLIENTS, true);
                vehicleHasPlate = activity.getVehicleOffEstablishmentFragment().hasPlate();
            }
            intent.putExtra(VEHICLE_HAS_PLATE_KEY, vehicleHasPlate);
            resultLauncher.launch(intent);
            return true;
        } else if (item.getItemId() == R.id.action_unbind_vehicle) {
            // Unbinding is delegated to the host's vehicle fragment, which holds the binding; this
            // form's fields are left as they are.
            if (getActivity() instanceof VehicleEntryActivity) {
                VehicleEntryActivity activity = (VehicleEntryActivity) getActivity();
                activity.getEntryFragment().unbindClientData();
            } else if (getActivity() instanceof VehicleOnEstablishmentActivity) {
                VehicleOnEstablishmentActivity activity = (VehicleOnEstablishmentActivity) getActivity();
                activity.getVehicleOnEstablishmentFragment().unbindClientData();
            } else if (getActivity() instanceof VehicleOffEstablishmentActivity) {
                VehicleOffEstablishmentActivity activity = (VehicleOffEstablishmentActivity) getActivity();
                activity.getVehicleOffEstablishmentFragment().unbindClientData();
            }
            return true;
        } else if (item.getItemId() == R.id.action_send_budget) {
            // Handled by the entry fragment of VehicleEntryActivity, the type this host is cast
            // to.
            VehicleEntryActivity activity = (VehicleEntryActivity) getActivity();
            activity.getEntryFragment().actionSendBudget();
            return true;
        } else if (item.getItemId() == R.id.action_history) {
            Intent intent = new Intent(getActivity(), ClientHistoryActivity.class);
            // Uses the id of mClient, so this item expects a client to be set.
            intent.putExtra("EXTRA_CLIENT_ID", mClient.getClientId());
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the presenter's pending work, such as a running postal code lookup, when the
        // fragment stops.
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
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container; the returned root becomes the fragment's
        // view.
        mBinding = FragmentDriverBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void showSuccessMessage() {
        if (getActivity() == null) {
            return;
        }

        BaseActivity activity = (BaseActivity) getActivity();
        // Records in the user preferences that this client id was created, then lets the host
        // react through checkClientHasBeenCreated.
        activity.getUserPreferences().setClientCreated(mClient.getClientId(), 2);

        checkClientHasBeenCreated();
    }

    @Override
    public void showProgress(boolean active) {
        // Loading indicator inside the address section, shown while a postal code lookup runs.
        mBinding.contentDriver.contentAddress.contentLoading.loadingProgress.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearAddressFields(boolean clearCep) {
        mStreet.getText().clear();
        mDistrict.getText().clear();
        mCity.getText().clear();
        mState.getText().clear();
        mNumber.getText().clear();
        mComplement.getText().clear();

        // clearCep is false when the user cleared the postal code, so only the fields derived from
        // it are wiped; clearData passes true to clear everything.
        if (clearCep) {
            mCep.getText().clear();
        }
    }

    @Override
    public void setAddress(AddressViaCep address) {
        if (getActivity() == null) {
            return;
        }

        // Only non-empty lookup values overwrite the form, so a partial result keeps what the user
        // typed; number and complement are never touched here.
        if (!TextUtils.isEmpty(address.getLogradouro())) {
            mStreet.setText(address.getLogradouro());
        }
        if (!TextUtils.isEmpty(address.getLocalidade())) {
            mCity.setText(address.getLocalidade());
        }
        if (!TextUtils.isEmpty(address.getBairro())) {
            mDistrict.setText(address.getBairro());
        }
        if (!TextUtils.isEmpty(address.getUf())) {
            mState.setText(address.getUf());
        }
    }

    @Override
    public void setPresenter(DriverEntryContract.Presenter presenter) {
        // Throws a NullPointerException with this message when given null.
        mPresenter = ObjectHelper.requireNonNull(presenter, "DriverEntryContract.Presenter is null");
    }

    @Override
    public void afterZipCodeChanged(String newCepValue) {
        // Progress is turned on here; turning it off is left to the presenter's reply.
        showProgress(true);
        if (mPresenter != null) {
            mPresenter.searchZipCode(newCepValue);
        }
    }

    @Override
    public void zipCodeCleared() {
        // Keeps the postal code field as the user left it and clears only the address fields.
        clearAddressFields(false);
    }

    @Override
    public void showErrorMessage(String message) {
        if (getActivity() == null) {
            return;
        }

        ActivityUtils.hideKeyboard(getActivity());
        // An empty message falls back to the postal code error text. The snackbar is anchored to
        // the activity's mainContent view, and the keyboard is hidden first so it does not cover
        // the snackbar.
        showSnackbar(getActivity().findViewById(R.id.mainContent),
                TextUtils.isEmpty(message) ? getString(R.string.zipcode_error) : message,
                Snackbar.LENGTH_LONG, R.drawable.snackbar_background_error, android.R.color.white);
    }

    /**
     * Copies mClient into the form. When mClient is null, whatever the fields already hold is left
     * in place.
     */
    public void settingClient() {
        if (getActivity() == null) {
            return;
        }

        if (mClient != null) {
            mName.setText(mClient.getName());
            if (!TextUtils.isEmpty(mClient.getEmail())) {
                mEmail.setText(mClient.getEmail());
            }
            // Cleared first so a client without phones does not keep the previous phone; only the
            // first stored phone is shown, unmasked, and the dial button appears only then.
            mPhone.getText().clear();
            if (!mClient.getPhonesList().isEmpty()) {
                mPhone.setText(Mask.unmask(mClient.getPhonesList().get(0)));
                mImgPhone.setVisibility(View.VISIBLE);
            }
            mComments.setText(!TextUtils.isEmpty(mClient.getComments()) ? mClient.getComments() : "");

            // clearCheck fires the listener with -1, which runs the CNPJ branch. The following
            // check call then fires it again with the final id. For a PHYSICAL client the end
            // state is the CPF field visible, CNPJ cleared and mDocumentTypeId set to PHYSICAL.
            mRadioGroup.clearCheck();
            if (mClient.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue())) {
                mRadioGroup.check(R.id.radioCpf);
                // Cleared before setText so the mask watcher formats the stored document from an
                // empty field.
                mCpf.getText().clear();
                mCpf.setText(mClient.getDocumentId());
                mTiCpf.setVisibility(View.VISIBLE);
                mTiCnpj.setVisibility(View.GONE);
            } else {
                mRadioGroup.check(R.id.radioCnpj);
                mCnpj.getText().clear();
                mCnpj.setText(mClient.getDocumentId());
                mTiCnpj.setVisibility(View.VISIBLE);
                mTiCpf.setVisibility(View.GONE);
            }
            // Skips the radio button transition animation so the restored state appears at once.
            mRadioGroup.jumpDrawablesToCurrentState();

            // setting address
            if (!TextUtils.isEmpty(mClient.getPostalCode())) {
                // showAddressContainer toggles, so this opens the section, without scrolling, when
                // it was closed.
                showAddressContainer(false);
            }
            if (!TextUtils.isEmpty(mClient.getStreetNumber())) {
                mNumber.setText(mClient.getStreetNumber());
            }
            mCep.setText(mClient.getPostalCode());
            mStreet.setText(mClient.getStreet());
            mCity.setText(mClient.getCity());
            mDistrict.setText(mClient.getDistrict());
            mComplement.setText(mClient.getStreetComplement());
            mState.setText(mClient.getState());
        }
    }


    /**
     * Checks in the order CPF, CNPJ, name, email, phone, and stops at the first failure with its
     * error shown. preferenceId is the current client's id ("" for a new client) and goes to the
     * presenter lookups; any non-empty lookup result is treated as a duplicate document or email.
     */
    private boolean validateFields(String preferenceId) {
        // Missing views or text read as "", which makes the optional checks below skip them.
        String name = mName != null && mName.getText() != null ? mName.getText().toString() : "";
        String email = mEmail != null && mEmail.getText() != null ? mEmail.getText().toString() : "";
        String cpf = mCpf != null && mCpf.getText() != null ? mCpf.getText().toString() : "";
        String cnpj = mCnpj != null && mCnpj.getText() != null ? mCnpj.getText().toString() : "";
        String phone = mPhone != null && mPhone.getText() != null ? mPhone.getText().toString() : "";

        // validating cpf
        if (!TextUtils.isEmpty(cpf)) {
            if (!Validation.isCpf(cpf)) {
                showError(mTiCpf, R.string.cpf_format_error, mCpf);
                return false;
            }
            // The document is looked up without its mask.
            if (!TextUtils.isEmpty(mPresenter.fetchClientByDocument(Mask.unmask(cpf), preferenceId))) {
                showErrorMessage(getString(R.string.document_cpf_exists));
                return false;
            }
            // The error is cleared only after both the format check and the duplicate check pass.
            mTiCpf.setErrorEnabled(false);
        } else if (mTiCpf != null) {
            mTiCpf.setErrorEnabled(false);
        }

        // validating cnpj
        if (!TextUtils.isEmpty(cnpj)) {
            if (!Validation.isCnpj(cnpj)) {
                showError(mTiCnpj, R.string.cnpj_format_error, mCnpj);
                return false;
            }
            if (!TextUtils.isEmpty(mPresenter.fetchClientByDocument(Mask.unmask(cnpj), preferenceId))) {
                showErrorMessage(getString(R.string.document_cnpj_exists));
                return false;
            }
            mTiCnpj.setErrorEnabled(false);
        } else if (mTiCnpj != null) {
            mTiCnpj.setErrorEnabled(false);
        }

        // validating name
        if (TextUtils.isEmpty(name)) {
            showError(mTiName, R.string.name_required, mName);
            return false;
        }

        // validating email
        if (!TextUtils.isEmpty(email)) {
            // Format is tested with Android's Patterns.EMAIL_ADDRESS.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showError(mTiEmail, R.string.email_format_error, mEmail);
                return false;
            }
            if (!TextUtils.isEmpty(mPresenter.fetchClientByEmail(email, preferenceId))) {
                showErrorMessage(getString(R.string.email_exists));
                return false;
            }
        }

        // validating phone
        if (!TextUtils.isEmpty(phone) && !Validation.isPhone(phone)) {
            showError(mBinding.contentDriver.tiPhone, R.string.phone_required, mPhone);
            return false;
        }
        // Reached only when the phone is empty or valid.
        mBinding.contentDriver.tiPhone.setErrorEnabled(false);

        return true;
    }

    /**
     * Turns on the layout's error text and moves focus to the field when one is given.
     */
    private void showError(TextInputLayout textInputLayout, int message, EditText editText) {
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(getString(message));
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /**
     * One watcher factory serves both name and email, choosing the layout and message by the
     * edited view's id.
     */
    private TextWatcher validateTextWatcher(EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editText.getId() == R.id.name) {
                    showOrHideError(charSequence, mTiName, R.string.empty_name);
                } else if (editText.getId() == R.id.email) {
                    showOrHideError(charSequence, mTiEmail, R.string.empty_email_warning);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    /**
     * Empty text shows the error and focuses the field; any text clears it.
     */
    private void showOrHideError(CharSequence charSequence, TextInputLayout textInputLayout, int message) {
        if (!charSequence.toString().isEmpty()) {
            textInputLayout.setErrorEnabled(false);
        } else {
            showError(textInputLayout, message, textInputLayout.getEditText());
        }
    }

    /**
     * Validates, then writes every form field onto mClient, creating it when none was set, and
     * hands it to the presenter. When validation fails, nothing is changed.
     */
    private void save() {
        // "" for a new client, so the duplicate lookups compare against no existing id.
        String clientId = mClient != null && !TextUtils.isEmpty(mClient.getClientId()) ? mClient.getClientId() : "";

        if (validateFields(clientId)) {
            JSONArray jsPhones = new JSONArray();
            // a new client is built only when none was set
            boolean isNewClient = mClient == null;
            if (isNewClient) {
                mClient = new Client();
                // New ids come from createNewClientId and so need mCurrentUser.
                mClient.setClientId(createNewClientId());
            }
            // The form fields are copied onto the client, whether new or already set.
            if (!TextUtils.isEmpty(mPhone.getText().toString())) {
                // The form phone becomes index 0. For a client with phones [A, B, C] whose form
                // phone is edited to D, the result is [D, B, C]. If the form phone is cleared, the
                // result is [B, C], so B becomes the first phone.
                jsPhones.put(Mask.unmask(mPhone.getText().toString()));
            }
            if (!isNewClient) {
                // Only the first phone is shown in the form; the others are kept.
                for (int i = 1; i < mClient.getPhonesList().size(); i++) {
                    jsPhones.put(mClient.getPhonesList().get(i));
                }
            }
            // Phones are stored as a JSON array string.
            mClient.setPhones(jsPhones.toString());

            mClient.setName(mName.getText().toString());
            mClient.setEmail(mEmail.getText().toString());

            String cpf = mCpf.getText().toString();
            String cnpj = mCnpj.getText().toString();
            // The type decides which field is saved, not which field holds text.
            boolean isCpf = mDocumentTypeId == EnumDocumentType.PHYSICAL.getValue();

            mClient.setDocumentId(isCpf ? Mask.unmask(cpf) : Mask.unmask(cnpj));
            mClient.setDocumentIdType(mDocumentTypeId);
            if (isNewClient) {
                // Only new clients get the rotary type and a permission list with all seven
                // weekdays; existing clients keep their own values.
                mClient.setClientTypeId(EnumClientType.ROTARY.getValue());
                mClient.setWeekDaysPermission(new Gson().toJson(new int[]{1, 2, 3, 4, 5, 6, 7}));
            }
            mClient.setComments(!TextUtils.isEmpty(mComments.getText().toString()) ? mComments.getText().toString() : "");
            // setting address
            mClient.setPostalCode(mCep.getText().toString());
            mClient.setStreet(mStreet.getText().toString());
            mClient.setDistrict(mDistrict.getText().toString());
            mClient.setCity(mCity.getText().toString());
            mClient.setState(mState.getText().toString());
            mClient.setStreetComplement(mComplement.getText().toString());
            // An empty street number is saved as "0".
            mClient.setStreetNumber(!TextUtils.isEmpty(mNumber.getText().toString()) ? mNumber.getText().toString() : "0");
            // On success, the presenter comes back through showSuccessMessage.
            mPresenter.createOrUpdateClient(mClient);
        }
    }

    /**
     * Id is the current user's id followed by the current date and time in the blank formatter;
     * mCurrentUser must be set.
     */
    private String createNewClientId() {
        return mCurrentUser.getUserId() + DateTimeUtil.getCurrentDateTime()
                .toString(DateTimeUtil.getDateTimeBlankFormatter());
    }

    /**
     * Empties every field, postal code included, but leaves mClient as it is, so a later save
     * still updates that client.
     */
    public void clearData() {
        mName.getText().clear();
        mEmail.getText().clear();
        mPhone.getText().clear();
        mCpf.getText().clear();
        mCnpj.getText().clear();
        mComments.getText().clear();
        clearAddressFields(true);
    }

    /**
     * Tells whichever supported host is attached that a client was created; any other host gets no
     * call.
     */
    private void checkClientHasBeenCreated() {
        if (getActivity() instanceof VehicleEntryActivity) {
            VehicleEntryActivity activity = (VehicleEntryActivity) getActivity();
            activity.checkClientHasBeenCreated();
        } else if (getActivity() instanceof VehicleOnEstablishmentActivity) {
            VehicleOnEstablishmentActivity activity = (VehicleOnEstablishmentActivity) getActivity();
            activity.checkClientHasBeenCreated();
        } else if (getActivity() instanceof VehicleOffEstablishmentActivity) {
            VehicleOffEstablishmentActivity activity = (VehicleOffEstablishmentActivity) getActivity();
            activity.checkClientHasBeenCreated();
        } else if (getActivity() instanceof AddEditServicePackageActivity) {
            AddEditServicePackageActivity activity = (AddEditServicePackageActivity) getActivity();
            activity.checkClientHasBeenCreated();
        }
    }

    /**
     * Puts the host's own fragment in bind mode before the client list opens.
     */
    private void setBindClient() {
        if (getActivity() instanceof VehicleEntryActivity) {
            VehicleEntryActivity activity = (VehicleEntryActivity) getActivity();
            activity.getEntryFragment().setIsBindClient(true);
        } else if (getActivity() instanceof VehicleOnEstablishmentActivity) {
            VehicleOnEstablishmentActivity activity = (VehicleOnEstablishmentActivity) getActivity();
            activity.getVehicleOnEstablishmentFragment().setIsBindClient(true);
        } else if (getActivity() instanceof VehicleOffEstablishmentActivity) {
            VehicleOffEstablishmentActivity activity = (VehicleOffEstablishmentActivity) getActivity();
            activity.getVehicleOffEstablishmentFragment().setIsBindClient(true);
        } else if (getActivity() instanceof AddEditServicePackageActivity) {
            AddEditServicePackageActivity activity = (AddEditServicePackageActivity) getActivity();
            activity.getAddEditServicePackageFragment().setIsBindClient(true);
        }
    }

    /**
     * Walks the whole fragment view; the dial button is left out and has its own setPhoneEnabled.
     */
    public void enableFields(boolean enable) {
        if (getView() != null) {
            ViewGroup viewGroup = (ViewGroup) getView();
            disableViews(viewGroup, enable);
        }
    }

    /**
     * With parent animation off, the transition runs only in this container; enabling CHANGING
     * also animates size changes that are not adds or removes.
     */
    public void setAnimateParentHierarchy(ViewGroup vg) {
        if (vg != null) {
            LayoutTransition transition = vg.getLayoutTransition();
            if (transition != null) {
                transition.setAnimateParentHierarchy(false);
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
    }

    /**
     * Recurses into every nested group, so nested fields are toggled too; only the imgPhone view
     * keeps its state.
     */
    private void disableViews(ViewGroup vg, boolean enabled) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child.getId() != R.id.imgPhone) {
                child.setEnabled(enabled);
            }

            if (child instanceof ViewGroup) {
                disableViews((ViewGroup) child, enabled);
            }
        }
    }

    private void showAddressContainer(boolean scrollToBottom) {
        // True when the section is about to become visible, i.e. it was not visible before the
        // toggle.
        boolean isVisible = mAddressContainer.getVisibility() != View.VISIBLE;
        loadAnimation(mBinding.contentDriver.contentAddress.icArrow, isVisible);
        mAddressContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        boolean allowClientChanges;
        BaseActivity activity = (BaseActivity) requireActivity();
        CurrentUserSharedPreferences userPreferences = activity.getUserPreferences();
        // True when either permission check passes. Only when both fail, and the host is
        // VehicleOnEstablishmentActivity, are the address fields disabled, and that happens again
        // on each toggle.
        allowClientChanges = userPreferences.checkUserPermission(mCurrentUser, EnumAppRestrictions.NO_PERMISSION_TO_CANCEL_SERVICE_ORDER.getValue())
                || userPreferences.checkUserPermission(mCurrentUser, EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ORDER.getValue());
        if (!allowClientChanges && requireActivity() instanceof VehicleOnEstablishmentActivity) {
            disableViews(mAddressContainer, false);
        }

        // An open section gets no bottom padding; a closed one keeps a small gap below the title.
        if (isVisible) {
            mAddress.setPadding(0, 0, 0, 0);
        } else {
            // 10dp in pixels
            int margin10dp = (int) (getResources().getDisplayMetrics().density * 10.0f + 0.5f);
            // Rounded to the nearest pixel: density 2.0 gives 20.5, cast to 20, and density 1.5
            // gives 15.5, cast to 15.
            mAddress.setPadding(0, 0, 0, margin10dp);
        }

        if (scrollToBottom) {
            // Waits the medium animation time so the scroll happens after the section has
            // expanded.
            int delay = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            mBinding.contentDriver.scrollView.postDelayed(() -> mBinding.contentDriver.scrollView.fullScroll(View.FOCUS_DOWN), delay);
        }
    }

    private void loadAnimation(ImageView imageView, boolean showMore) {
        // Rotates the arrow down when opening and up when closing.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), showMore ? R.anim.rotate_down : R.anim.rotate_up);
        imageView.startAnimation(animation);
    }

    /**
     * Exposed so the host's submit button can trigger save.
     */
    public View.OnClickListener submitButtonClickListener = view -> save();


    public void setPhoneEnabled(boolean enabled) {
        // Changes only a visible dial button, which settingClient shows when the client has a
        // phone.
        if (mImgPhone.getVisibility() == View.VISIBLE) {
            mImgPhone.setEnabled(enabled);
        }
    }

    public void setCurrentUser(User currentUser) {
        mCurrentUser = currentUser;
    }

    public void setClient(Client client) {
        mClient = client;
    }

    public void setEntryCollection(EntryCollection entryCollection) {
        mEntryCollection = entryCollection;
    }

    public Client saveClient() {
        // Checks the name with Validation.isValidName before saving. mClient is returned even when
        // validateFields stops save, so the caller gets the client as it was, or null when none
        // was set.
        if (Validation.isValidName(mName.getText().toString())) {
            save();
            return mClient;
        }

        return null;
    }

}

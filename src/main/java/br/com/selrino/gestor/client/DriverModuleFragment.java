/*
 * Shows a driver's data entry form and fills it from a Client handed in through setClient. The
 * view binding is created in getFragmentLayout, then onViewCreated copies its input views into
 * fields and attaches phone, CPF and CNPJ formatting watchers. Each onStart calls settingClient,
 * so a client set before the fragment starts is written into the form. The client's document type
 * picks the CPF or CNPJ radio button, and only the matching document input is shown.
 */
package br.com.selrino.gestor.client;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import br.com.concrete.canarinho.watcher.MascaraNumericaTextWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentDriversEntryBinding;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.utils.Mask;
import br.com.selrino.gestor.utils.PhoneTextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Fragment for the driver module
 */
public class DriverModuleFragment extends BaseFragment {

    /**
     * Set by getFragmentLayout and cleared in onDestroyView; onViewCreated reads views from it, so
     * it must be non-null there.
     */
    private FragmentDriversEntryBinding mBinding;
    private TextInputLayout mTiCnpj;
    private TextInputLayout mTiCpf;
    private EditText mPhone;
    private EditText mCpf;
    private EditText mCnpj;
    private EditText mComments;
    private RadioGroup mRadioGroup;
    private EditText mName;
    private EditText mEmail;
    /**
     * Stays null until setClient is called; while it is null, settingClient leaves the form
     * untouched.
     */
    private Client mClient;

    public static DriverModuleFragment newInstance() {
        return new DriverModuleFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTiCnpj = mBinding.contentDriver.tiCnpj;
        mTiCpf = mBinding.contentDriver.tiCpf;
        mPhone = mBinding.contentDriver.phone;
        mCpf = mBinding.contentDriver.cpf;
        mCnpj = mBinding.contentDriver.cnpj;
        mComments = mBinding.contentDriver.comments;
        mRadioGroup = mBinding.contentDriver.gbrCpfCnpj;
        mName = mBinding.contentDriver.name;
        mEmail = mBinding.contentDriver.email;

        mPhone.addTextChangedListener(new PhoneTextWatcher(mPhone));

        // The mask has 11 digit slots, so typed digits 12345678901 are shown as 123.456.789-01.
        mCpf.addTextChangedListener(new MascaraNumericaTextWatcher.Builder()
                .paraMascara("###.###.###-##")
                .build());

        // The mask has 14 digit slots, so typed digits 12345678000195 are shown as
        // 12.345.678/0001-95.
        mCnpj.addTextChangedListener(new MascaraNumericaTextWatcher.Builder()
                .paraMascara("##.###.###/####-##")
                .build());
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentDriversEntryBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        settingClient();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * Copies mClient into the form and returns early when no activity is attached or no client is
     * set. It can be called again after setClient to refresh the fields, but only after
     * onViewCreated has bound the views.
     */
    public void settingClient() {
        if (getActivity() == null) {
            return;
        }
        if (mClient != null) {
            mName.setText(mClient.getName());
            mEmail.setText(mClient.getEmail());
            // Only the first phone is shown; an empty list leaves whatever the phone field already
            // holds.
            if (mClient.getPhonesList()
                    .size() > 0) {
                mPhone.getText()
                        .clear();
                // The stored phone goes through Mask.unmask before setText, so the field receives
                // it without its mask and the watcher attached in onViewCreated sees the change.
                mPhone.setText(Mask.unmask(mClient.getPhonesList()
                                                   .get(0)));
            }
            // A null or empty comment becomes an empty string, which also wipes text left from an
            // earlier client.
            mComments.setText(
                    !TextUtils.isEmpty(mClient.getComments()) ? mClient.getComments() : "");
            // The group starts from no selection before exactly one of the two buttons is checked
            // below.
            mRadioGroup.clearCheck();
            // Only the PHYSICAL type selects CPF; every other value falls to the CNPJ branch.
            if (mClient.getDocumentIdType()
                    .equals(EnumDocumentType.PHYSICAL.getValue())) {
                //Select CPF
                mRadioGroup.check(R.id.radioCpf);
                mCpf.getText()
                        .clear();
                mCpf.setText(mClient.getDocumentId());
                mTiCpf.setVisibility(View.VISIBLE);
                mTiCnpj.setVisibility(View.GONE);
            } else {
                mRadioGroup.check(R.id.radioCnpj);
                mCnpj.getText()
                        .clear();
                mCnpj.setText(mClient.getDocumentId());
                mTiCnpj.setVisibility(View.VISIBLE);
                mTiCpf.setVisibility(View.GONE);
            }

            // Skips the radio buttons' state animation so the restored selection appears at once.
            mRadioGroup.jumpDrawablesToCurrentState();
        }
    }

    /**
     * Only stores the client; the form is filled on the next onStart or on an explicit
     * settingClient call.
     */
    public void setClient(Client client) {
        mClient = client;
    }
}

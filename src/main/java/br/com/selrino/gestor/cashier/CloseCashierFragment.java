/*
 * Shows and submits the closing form for the current cashier inside a CashierActivity, whose
 * toolbar, submit button, attachments button and coordinator layout it borrows. The host must call
 * setEstablishmentCollection and setCurrentCashier before the view is created, because
 * onViewCreated and later handlers read both objects. onViewCreated wires the views, fills the
 * print-mode spinner and hands the cashier to the presenter, whose results arrive through the
 * CashierContract.View methods here. Submitting goes through a confirmation dialog into
 * closeCashier, which encodes the stored receipt pictures and calls the presenter;
 * onCloseCashierSuccess prints if allowed, clears the stored names and finishes. A "last cashier
 * not synced" flag in the sync preferences drives a persistent snackbar whose action retries the
 * close.
 */
package br.com.selrino.gestor.cashier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.databinding.FragmentCloseCashierBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumCashierPrintMode;
import br.com.selrino.gestor.gallery.GalleryActivity;
import br.com.selrino.gestor.login.LoginActivity;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.single.Attachment;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.MoneyTextWatcher;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.internal.functions.ObjectHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * View side of the cashier contract for closing; the presenter arrives through setPresenter, and
 * the open-cashier callbacks do nothing here.
 */
public class CloseCashierFragment extends BaseFragment implements CashierContract.View
{

    /**
     * Bundle key for the picture name list; the bundle itself travels in the intent under the
     * extra "EXTRA_PICTURE_NAMES".
     */
    public static final String PICTURE_NAMES_KEY = "PICTURE_NAMES_KEY";

    /**
     * Non-null only between getFragmentLayout and onDestroyView.
     */
    private FragmentCloseCashierBinding mBinding;
    /**
     * This, mButton and mAttachmentsButton come from the host activity's binding, not from this
     * fragment's layout.
     */
    @Nullable
    private CoordinatorLayout mCoordinatorLayout;
    @Nullable
    private MaterialButton mButton;
    private Spinner mAccounts;
    private EditText mAmount;
    private MaterialButton mAttachmentsButton;
    private CashierContract.Presenter mPresenter;

    @Nullable
    private Snackbar mSnackbar;
    private ProgressDialog mProgressDialog;

    private Cashier mCashier;
    private EstablishmentCollection mCollection;
    private Spinner mCashierPrintMode;

    /**
     * Amount received in setupClosingState and passed unchanged to the presenter on close, so the
     * read-only text in mAmount is display only.
     */
    private Double mClosingAmount;

    public static CloseCashierFragment newInstance()
    {
        return new CloseCashierFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) return;

        // The casts require the host to be a CashierActivity; the title shows the cashier sequence
        // only when it is above zero, otherwise an empty string fills the format argument.
        mCoordinatorLayout = ((CashierActivity) getActivity()).getBinding().mainContent;
        mButton = ((CashierActivity) getActivity()).getBinding().submitButton;
        ((CashierActivity) getActivity()).getToolbar().setTitle(
                getString(R.string.activity_cashier_title, (mCashier.getSequence() > 0 ? mCashier.getSequence() : "")));

        mButton.setText(getString(R.string.activity_close_cashier_button));
        mAccounts = mBinding.cashierAccount;
        mAmount = mBinding.cashierAmount;
        mAttachmentsButton = ((CashierActivity) getActivity()).getBinding().viewAttachments;
        mCashierPrintMode = mBinding.cashierPrintMode;

        // The spinner is filled and set to the stored mode before its selection listener is
        // attached further down.
        setupCashierPrintMode();

        // Formats the field as a currency value; the field is disabled later in setupClosingState,
        // so this only shapes the text set there.
        mAmount.addTextChangedListener(new ValorMonetarioWatcher.Builder()
                .comSimboloReal()
                .comMantemZerosAoLimpar()
                .build());

        final CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        // Local receipt names from preferences win; only when that set is empty are the cashier's
        // closing attachments used, so the gallery gets either local names or attachment URLs,
        // never a mix.
        mAttachmentsButton.setOnClickListener(v ->
        {

            List<String> picturesName = new ArrayList<>();
            if (!userPreferences.getCashierReceiptPictureNames().isEmpty())
            {

                picturesName.addAll(userPreferences.getCashierReceiptPictureNames());

            } else
            {

                Gson gson = new Gson();
                // Gson returns null for a null or empty JSON string, which is why the result is
                // checked before use.
                List<Attachment> receiptImages = gson.fromJson(mCashier.getClosingAttachments(), new TypeToken<List<Attachment>>()
                {
                }.getType());

                if (receiptImages != null && !receiptImages.isEmpty())
                {
                    for (Attachment attachment : receiptImages)
                    {
                        picturesName.add(attachment.getUrl());
                    }
                }

            }

            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            // With no names the gallery starts without the extra.
            if (!picturesName.isEmpty())
            {

                Bundle bundle = new Bundle();
                // Copied into an ArrayList because putStringArrayList takes that type.
                bundle.putStringArrayList(PICTURE_NAMES_KEY, new ArrayList<>(picturesName));
                intent.putExtra("EXTRA_PICTURE_NAMES", bundle);

            }

            startActivity(intent);

        });

        mButton.setOnClickListener(v -> createDialogToConfirmCashierClosing());

        mCashierPrintMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The presenter receives the mode's description text, the same strings built from
                // EnumCashierPrintMode in setupCashierPrintMode.
                String selectedDescription = (String) parent.getSelectedItem();
                mPresenter.setCashierPrintMode(selectedDescription);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Starts the closing setup in the presenter; setupClosingState(accountNames,
        // closingAmount) is the view method that receives the account list and amount.
        mPresenter.setupClosingState(mCashier);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (getActivity() == null) return;

        // Runs on every resume so the snackbar follows a sync flag that may have changed while the
        // screen was away.
        checkLastCashierNotSynced();

        // Visible when either source has pictures: empty local names and empty closing attachments
        // give enabled false and GONE; any one non-empty gives VISIBLE.
        final boolean enabled = !((((BaseActivity) getActivity()).getUserPreferences().getCashierReceiptPictureNames().isEmpty()) &&
                (TextUtils.isEmpty(mCashier.getClosingAttachments())));

        mAttachmentsButton.setVisibility(enabled ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Cancels pending presenter work and dismisses the progress dialog so neither outlives the
        // visible screen.
        if (mPresenter != null) mPresenter.clearSubscriptions();
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container)
    {
        // attachToParent is false because the fragment framework adds the root view itself.
        mBinding = FragmentCloseCashierBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setupClosingState(List<String> accountNames, Double closingAmount)
    {

        if (getActivity() == null) return;

        // Spinner order follows accountNames; closeCashier later sends the selected item's text.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, accountNames);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAccounts.setAdapter(arrayAdapter);

        mClosingAmount = closingAmount;

        mAmount.setText(MoneyTextWatcher.toCurrencyFormatText(closingAmount));
        // The amount comes from the presenter and is not user-editable.
        mAmount.setEnabled(false);

    }

    @Override
    public void showErrorMessageWhenClosingCashier()
    {
        // Reported through the same red snackbar as other errors.
        showErrorMessage(getString(R.string.message_cashier_without_total_value));
    }

    @Override
    public void setLastCashierNotSynced(boolean isLastCashierNotSynced)
    {

        // Persisted so checkLastCashierNotSynced shows or hides the snackbar on the next resume.
        if (getActivity() == null) return;

        ((BaseActivity) getActivity()).getSyncPreferences().setLastCashierNotSynced(isLastCashierNotSynced);

    }

    @Override
    public void setPresenter(CashierContract.Presenter presenter)
    {
        // Fails fast with a NullPointerException carrying this message if no presenter is given.
        mPresenter = ObjectHelper.requireNonNull(presenter, "CashierContract.Presenter is null");
    }

    @Override
    public void showErrorMessage(String message)
    {
        // A null or empty message falls back to the generic error text.
        showSnackbar(mCoordinatorLayout, TextUtils.isEmpty(message) ? getString(R.string.generic_error) : message,
                BaseTransientBottomBar.LENGTH_SHORT, R.drawable.snackbar_background_error, android.R.color.white);
    }

    @Override
    public void onCloseCashierSuccess(PrintOutCashier printOutCashier)
    {

        if (getActivity() == null) return;
        int permission = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_AND_PRINT_CASHIER.getValue();
        CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        // Printing runs only when this permission check passes; picture cleanup and finishing
        // below happen either way.
        if (userPreferences.checkUserPermission(mCollection.getUser(), permission))
        {
            // Printer type "3" takes the text route (build the text, then print it); any other
            // type hands the print object to the presenter.
            if (((BaseActivity) getActivity()).getUserPreferences().getPrinterSharedPreferences().getPrinterType().equals("3"))
            {
                String printData = mPresenter.fetchPrintOutCashierText(printOutCashier);
                mPresenter.print(printData);
            } else
            {
                mPresenter.printData(printOutCashier);
            }
        }

        Set<String> picturesName = userPreferences.getCashierReceiptPictureNames();
        // The set is emptied and written back so the stored names are cleared only after a
        // successful close.
        picturesName.clear();
        userPreferences.setCashierReceiptPictureNames(picturesName);
        // Keeps a summary with the formatted total for another screen to read after this activity
        // finishes.
        userPreferences.setCurrentClosedCashier(" de total " + MoneyTextWatcher.toCurrencyFormatText(printOutCashier.getTotal()) + " em dinheiro ");
        getActivity().finish();

    }

    @Override
    public void showProgressAndDisableAction(boolean visibility)
    {
        if (visibility)
        {

            // A fresh dialog is built on each true call; the submit button stays disabled while it
            // shows.
            mProgressDialog = setupProgressDialog();
            mProgressDialog.show();

        } else
        {

            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

        }

        mButton.setEnabled(!visibility);
    }

    public void checkLastCashierNotSynced()
    {

        if (getActivity() == null) return;

        // The snackbar is created lazily and reused, and dismissed once the flag is cleared.
        if (((BaseActivity) getActivity()).getSyncPreferences().isLastCashierNotSynced())
        {

            showLastCashierNotSyncedMessage();

        } else
        {

            if (mSnackbar != null) mSnackbar.dismiss();

        }

    }

    private void closeCashierWarningDialog()
    {

        if (getActivity() == null) return;

        // Shown when the establishment setting does not allow withdrawal; the admin web site
        // address fills the message format.
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_close_cashier_title))
                .titleColor(getResources().getColor(R.color.colorYellow))
                .content(String.format(getString(R.string.dialog_close_cashier_content), App.getAdminWebSite()))
                .positiveText(getString(R.string.dialog_warning_positive_button))
                .show();

    }

    private void imagesUploadingWarningDialog(Integer imagesUploading)
    {

        if (getActivity() == null) return;

        // The count of images still uploading is placed in the message.
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_close_cashier_title))
                .titleColor(getResources().getColor(R.color.colorYellow))
                .content("Ainda existe(m) "+imagesUploading+" imagem(s) a sincronizar.")
                .positiveText(getString(R.string.dialog_warning_positive_button))
                .show();
    }

    /**
     * Hides the whole amount row (icon, title and field) if either permission check fails.
     */
    public void checkUserPermission()
    {

        if (getActivity() == null) return;

        CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        int permission_1 = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY.getValue();
        int permission_2 = EnumAppRestrictions.NO_PERMISSION_TO_VIEW_AND_PRINT_CASHIER.getValue();
        if (!(userPreferences.checkUserPermission(mCollection.getUser(), permission_1)) ||
                !(userPreferences.checkUserPermission(mCollection.getUser(), permission_2)))
        {
            mBinding.icMoney.setVisibility(View.GONE);
            mBinding.titleCashierAmount.setVisibility(View.GONE);
            mAmount.setVisibility(View.GONE);
        }

    }

    private ProgressDialog setupProgressDialog()
    {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.message_loading_cashier_closing));
        // Not cancelable by back or outside touch, so the user cannot dismiss it while the close
        // is running.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    private void showLastCashierNotSyncedMessage()
    {
        // Built only once; later calls only re-show the existing snackbar if it is hidden.
        if (mSnackbar == null)
        {
            // LENGTH_INDEFINITE keeps it on screen until dismissed in checkLastCashierNotSynced or
            // by its action.
            mSnackbar = Snackbar.make(mCoordinatorLayout, R.string.message_last_cashier_not_synced, BaseTransientBottomBar.LENGTH_INDEFINITE);
            mSnackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);

            final View sbView = mSnackbar.getView();

            sbView.setBackgroundResource(R.drawable.snackbar_background_error);

            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setMaxLines(3);

            int color = getResources().getColor(android.R.color.white);
            mSnackbar.setTextColor(color);
            mSnackbar.setActionTextColor(color);

            // Drops the swipe-to-dismiss behavior once the snackbar is laid out
            sbView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    // Removed first so this setup runs on the first draw only.
                    sbView.getViewTreeObserver().removeOnPreDrawListener(this);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setBehavior(null);
                    return true;
                }
            });

            // The action calls closeCashier directly, skipping the confirmation dialog.
            mSnackbar.setAction(R.string.title_close, v -> closeCashier());
        }

        if (!mSnackbar.isShown()) mSnackbar.show();

    }

    private void createDialogToConfirmCashierClosing()
    {

        if (getActivity() == null) return;

        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setMessage(R.string.message_confirm_cashier_closing)
                .setPositiveButton(R.string.confirmation_yes, (dialog, which) ->
                {
                    dialog.dismiss();
                    // Runs after the dialog is dismissed so the progress dialog is not stacked
                    // under it.
                    closeCashier();
                })
                .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void closeCashier()
    {

        if (getActivity() == null) return;

        EstablishmentSetting establishmentSetting = mCollection.getEstablishmentSetting();
        int etbId = mCollection.getEstablishment().getEstablishmentId();
        CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();
        // Three outcomes: withdrawal not allowed gives a warning, uploads still pending give a
        // warning with their count, and only zero pending uploads reach the presenter.
        if (establishmentSetting.isWithdrawal())
        {

            int imagesUploading = mPresenter.hasImagesUploading();
            SyncSharedPreferences syncPreferences = ((BaseActivity) getActivity()).getSyncPreferences();

            if (imagesUploading == 0) {

                // Uses the selected account's display text, which requires the account spinner to
                // be filled and to have a selection.
                String cashierAccount = mAccounts.getSelectedItem().toString();
                EditText observation = mBinding.cashierObservation;
                String note = observation.getText() != null ? observation.getText().toString() : "";

                // Marked before the request is sent, so the flag is set even if the close later
                // fails.
                syncPreferences.setCashierIsBeingClosed(true);

                List<String> pictures = new ArrayList<>();
                // The stored receipt names are encoded here and cleared only once the close
                // succeeds, so a failed close can be sent again with its pictures.
                if (!userPreferences.getCashierReceiptPictureNames().isEmpty())
                {
                    Set<String> picturesName = userPreferences.getCashierReceiptPictureNames();
                    for (String pictureName : picturesName)
                    {
                        // Each name maps to a JPEG in the app's external files directory; pictures
                        // that fail to decode give null and are skipped.
                        String encoded = encodeFileToBase64String(fetchImageFile(pictureName).getAbsolutePath());
                        if (encoded != null) pictures.add(encoded);
                    }
                }

                // pictures may be empty when no receipt names are stored.
                mPresenter.closeCashier(mCollection.getUser(), cashierAccount, note, pictures, etbId, mClosingAmount);

            } else  imagesUploadingWarningDialog(imagesUploading);


        } else closeCashierWarningDialog();

    }

    public File fetchImageFile(String name)
    {
        // For the name "abc" this gives the file abc.jpg directly under the external files
        // directory; the leading slash in the child path does not change the parent.
        final File dir = getActivity().getExternalFilesDir(null);
        return new File(dir, "/" + name + ".jpg");
    }

    private String encodeFileToBase64String(String filePath)
    {
        // The picture is decoded and re-compressed as JPEG at quality 100, so the encoded bytes
        // differ from the file's bytes.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    private void setupCashierPrintMode()
    {
        if (getActivity() == null) return;

        // Descriptions follow the enum's declaration order, which sets the spinner positions.
        List<String> printModes = Arrays.stream(EnumCashierPrintMode.values())
                .map(EnumCashierPrintMode::getDescription)
                .collect(Collectors.toList());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, printModes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCashierPrintMode.setAdapter(adapter);

        String currentMode = ((BaseActivity) getActivity()).getUserPreferences()
                .getPrinterSharedPreferences()
                .getCashierPrintMode()
                .getDescription();

        // Selects the stored mode by matching its description; with no match the spinner keeps its
        // default first position.
        for (int i = 0; i < mCashierPrintMode.getCount(); i++)
        {
            if (currentMode.equals(mCashierPrintMode.getItemAtPosition(i)))
            {
                mCashierPrintMode.setSelection(i);
                break;
            }
        }
    }

    /**
     * Only the CLOSE action logs out.
     */
    @Override
    public void closeSessionInPreferences(Session session, int action)
    {
        // Clears the user's session, opens the login screen and finishes this activity so back
        // does not return here.
        if (action == BasePresenter.CLOSE.intValue() && getActivity() != null)
        {
            ((BaseActivity) getActivity()).getUserPreferences().logout();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    public void setEstablishmentCollection(EstablishmentCollection collection)
    {

        // Must be set before the view is created; closeCashier, onCloseCashierSuccess and
        // checkUserPermission read it.
        mCollection = collection;
    }

    public void setCurrentCashier(Cashier currentCashier)
    {
        // Must be set before onViewCreated, which reads its sequence and closing attachments.
        mCashier = currentCashier;
    }

    @Override
    public void onOpenCashierSuccess(Cashier cashier)
    {
        // Do nothing
    }

    @Override
    public void setCashierOpened(boolean opened)
    {
        // Do nothing
    }

}

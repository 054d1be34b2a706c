/*
 * Drives the login screen, acting as the view side of a presenter contract. onViewCreated wires
 * the layout, restores the saved email and password, and asks the presenter whether a user is
 * already logged in. User actions (login, sign-up link, password reset) are validated here and
 * passed to the presenter, which answers through the contract callbacks to show progress, errors
 * or dialogs, or to move to another activity. onResume starts a migration from an older user id
 * when one is stored, and onStop releases the presenter's subscriptions.
 */
package br.com.selrino.gestor.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentLoginBinding;
import br.com.selrino.gestor.establishment.EstablishmentsActivity;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.NetworkAvailability;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginFragment extends BaseFragment implements LoginContract.View {

    /**
     * Intent extra key under which goToEstablishmentsActivity passes the establishment list.
     */
    public static final String ESTABLISHMENTS_KEY = "EXTRA_ESTABLISHMENTS";

    /**
     * Set through setPresenter and used by nearly every handler, so it must be set before the view
     * is created.
     */
    private LoginContract.Presenter mPresenter;

    private TextInputLayout mEmail, mPassword;
    private CheckBox mSavePassword;
    private CoordinatorLayout mCoordinatorLayout;
    private SyncSharedPreferences mSyncSharedPreferences;
    private CurrentUserSharedPreferences mUserPrefs;

    /**
     * These three reset-dialog inputs are assigned only after createRedefinePasswordDialog shows
     * its dialog, and the positive-button handler reads them later.
     */
    private EditText mCode;
    private EditText mEditPassword;
    private EditText mPasswordConfirmation;

    private ProgressDialog mProgressDialog;

    private FragmentLoginBinding mBinding;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later step needs the host activity, so a detached fragment does nothing.
        if (getActivity() == null) return;

        // The cast means this fragment must be hosted by LoginActivity; snackbars are anchored to
        // that activity's main content.
        mCoordinatorLayout = ((LoginActivity) getActivity()).getBinding().mainContent;
        mEmail = mBinding.tiEmail;
        mPassword = mBinding.tiPassword;
        mSavePassword = mBinding.cbSavePassword;
        ImageView imgLogo = mBinding.v1.imgLogo;
        MaterialButton btnLinkResetPassword = mBinding.btnLinkResetPassword;

        mUserPrefs = ((BaseActivity)getActivity()).getUserPreferences();
        mSyncSharedPreferences = ((BaseActivity)getActivity()).getSyncPreferences();

        showProgress(false);

        // May result in checkUserLogged(true), which starts another activity and finishes this
        // one.
        mPresenter.checkUserLogged();

        boolean isFlavorJump = "jump".equals(App.getJumpCarFlavor());

        // Converts 24dp to pixels, rounding to nearest. At density 2.0 this is 2.0 * 24 + 0.5 =
        // 48.5, cast to 48 px.
        final int padding = (int) (getResources().getDisplayMetrics().density * 24.0f + 0.5f);
        btnLinkResetPassword.setPaintFlags(btnLinkResetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        imgLogo.setPadding(imgLogo.getPaddingLeft(), imgLogo.getPaddingTop(), imgLogo.getPaddingRight(), padding);
        imgLogo.setImageResource(isFlavorJump ? R.drawable.jump_car_logo : R.drawable.jump_new_logo);

        mBinding.btnLogin.setOnClickListener(v -> {
            if (validFields()) authenticate();
        });

        mBinding.btnLinkSignUp.setOnClickListener(v -> signUp());

        btnLinkResetPassword.setOnClickListener(v -> createEnterEmailDialog());

        // The box starts checked exactly when a non-empty password was saved at the last login.
        mSavePassword.setChecked(!mUserPrefs.getLastPassword().isEmpty());
        if (mEmail.getEditText() != null) {
            mEmail.getEditText().setText(mUserPrefs.getLastEmail());
        }
        if (mPassword.getEditText() != null) {
            mPassword.getEditText().setText(mUserPrefs.getLastPassword());
        }

        // While the password is being saved, the reveal toggle is removed. Unchecking the box
        // restores it.
        mPassword.setEndIconMode(!mSavePassword.isChecked() ? TextInputLayout.END_ICON_PASSWORD_TOGGLE :
                TextInputLayout.END_ICON_NONE);

        mSavePassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                // Unchecking also empties the password field, so a restored password is not left
                // in place.
                mPassword.getEditText().getText().clear();
                mPassword.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
            } else {
                mPassword.setEndIconMode(TextInputLayout.END_ICON_NONE);
            }
        });

        String jumpCarFullVersionApp = App.getAppVersion();
        mBinding.v1.tvAppVersion.setText(jumpCarFullVersionApp);
    }

    @Override
    public void onResume(){
        super.onResume();
        Integer oldUserId = mSyncSharedPreferences.getOldUserId();
        // A non-zero stored old user id means the old data still has to be migrated. The
        // non-cancelable progress dialog stays up until the presenter calls
        // dismissMigrationDialog.
        if(oldUserId != 0){
            // Closes any dialog from an earlier resume so only one migration dialog is shown at a
            // time.
            dismissMigrationDialog();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle(R.string.init_migration_message);
            mProgressDialog.show();
            mPresenter.migrateOldSystem(oldUserId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops presenter work when the screen leaves view, so callbacks do not arrive while the
        // fragment is stopped.
        if (mPresenter != null) mPresenter.clearSubscriptions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so showProgress, which reads mBinding, may only run while the
        // view exists.
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentLoginBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        // A null presenter throws a NullPointerException carrying this message.
        mPresenter = ObjectHelper.requireNonNull(presenter, "LoginContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean show) {
        mBinding.contentLoading.loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(String message, String errorCode) {
        // Returns at once when detached, because the keyboard helper and dialogs need the
        // activity.
        if (getActivity() == null) return;

        ActivityUtils.hideKeyboard(getActivity());

        // "01007": a session is already open for this user
        if (errorCode != null && errorCode.equals("01007")) {
            createOpenSessionErrorDialog();
        } else {
            // An absent or empty server message is replaced by the generic error text.
            if (message == null || message.isEmpty()) {
                message = getString(R.string.generic_error);
            }

            showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                    R.drawable.snackbar_background_error, android.R.color.white);
        }
    }

    @Override
    public void showWarningMessageDialog(){
        GeneralMessages.warningDialog(getString(R.string.migration_warning_message), getActivity());
    }

    @Override
    public void goToInitialActivity(Session session) {
        if (getActivity() == null) return;

        // The session is handed to the presenter before the next activity starts.
        mPresenter.openSession(session);
        Intent intent = new Intent(getActivity(), InitialActivity.class);
        // Flags the initial activity to run its first sync. The logged-in path in checkUserLogged
        // omits this flag.
        intent.putExtra("initialSync", true);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void goToEstablishmentsActivity(List<Establishment> establishments) {
        if (getActivity() == null) return;

        Intent i = new Intent(getActivity(), EstablishmentsActivity.class);
        // The extra requires an ArrayList, so the list is copied into one whatever its type.
        i.putParcelableArrayListExtra(ESTABLISHMENTS_KEY, new ArrayList<>(establishments));

        startActivity(i);
        getActivity().finish();
    }

    @Override
    public void showAuthenticationError() {
        if (getActivity() == null) return;

        GeneralMessages.errorDialog(getActivity().getString(R.string.login_problem_error),
                getActivity());
    }

    @Override
    public void createRedefinePasswordDialog() {
        if (getActivity() == null) return;

        // autoDismiss(false) keeps the dialog open after a click, so it closes only through the
        // explicit dismiss calls in the handlers below.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_reset_password_title))
                .customView(R.layout.item_reset_password, true)
                .positiveText(R.string.confirmation_ok)
                .negativeText(R.string.confirmation_cancel)
                .onNegative((material, action) -> material.dismiss())
                .onPositive((material, action) -> {
                    String code = mCode.getText().toString();
                    String editPassword = mEditPassword.getText().toString();
                    String passwordConfirmation = mPasswordConfirmation.getText().toString();

                    // All three fields must be filled; otherwise a toast asks for them and the
                    // dialog stays open.
                    if (!TextUtils.isEmpty(code)
                            && !TextUtils.isEmpty(editPassword)
                            && !TextUtils.isEmpty(passwordConfirmation)) {
                        // Only on a match is the dialog closed and the request sent. The map
                        // carries the code, the password and its confirmation.
                        if (editPassword.equals(passwordConfirmation)) {
                            material.dismiss();
                            Map<String, String> newData = new HashMap<>();
                            newData.put("code", code);
                            newData.put("password", editPassword);
                            newData.put("passwordConfirm", passwordConfirmation);
                            showProgress(true);
                            mPresenter.redefinePassword(newData);
                        }
                    } else {
                        GeneralMessages.displayToast(getString(R.string.all_fields_required),
                                getActivity());
                    }
                })
                .cancelable(false)
                .autoDismiss(false)
                .show();

        // The inputs are looked up after show(), when the custom view exists and before the user
        // can press a button.
        View v = dialog.getCustomView();

        if (v != null) {
            TextInputLayout inputLayoutPassword = v.findViewById(R.id.inputLayoutPassword);
            TextInputLayout inputLayoutPasswordConfirmation = v.findViewById(R.id.inputLayoutPasswordConfirmation);

            mCode = v.findViewById(R.id.secureCode);
            mEditPassword = v.findViewById(R.id.password);
            mPasswordConfirmation = v.findViewById(R.id.passwordConfirmation);

            // The password fields are shown only while the code field has text.
            mCode.addTextChangedListener(codeTextWatcher(inputLayoutPassword, inputLayoutPasswordConfirmation));
        }
    }

    @Override
    public void showSuccessMessage(String message) {
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_SHORT,
                R.drawable.snackbar_background_success, android.R.color.white);
    }

    @Override
    public void dismissMigrationDialog(){
        // Safe to call before any migration has started, since a null or hidden dialog is skipped.
        if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }


    @Override
    public void clearOldUserId(){
        mSyncSharedPreferences.clearOldUserId();
    }

    @Override
    public void checkUserLogged(boolean isUserLogged) {
        if (getActivity() == null) return;
        // A logged-in user goes straight to the initial screen and the login activity is finished;
        // otherwise the form stays.
        if (isUserLogged) {
            startActivity(new Intent(getActivity(), InitialActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Checks in order (empty email, email format, empty password) and stops at the first failure
     * with an inline error. Each passed check clears its field's error state. For "user@" the
     * empty check passes, the format check fails, and the password is never checked.
     */
    private Boolean validFields() {
        if (mEmail.getEditText() == null || mPassword.getEditText() == null) return false;

        // Both values are trimmed, so input made only of spaces counts as empty.
        String email = mEmail.getEditText().getText().toString().trim(),
                password = mPassword.getEditText().getText().toString().trim();

        if (email.isEmpty()) {
            mEmail.setErrorEnabled(true);
            mEmail.setError(getString(R.string.empty_email_warning));
            return false;
        } else {
            mEmail.setErrorEnabled(false);
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmail.setErrorEnabled(true);
            mEmail.setError(getString(R.string.email_format_error));
            return false;
        } else {
            mEmail.setErrorEnabled(false);
        }

        if (password.isEmpty()) {
            mPassword.setErrorEnabled(true);
            mPassword.setError(getString(R.string.empty_password_warning));
            return false;
        } else {
            mPassword.setErrorEnabled(false);
        }

        return true;
    }

    private void authenticate() {
        if (getActivity() == null) return;

        // Neither field's text can be read without its EditText.
        if (mEmail.getEditText() == null || mPassword.getEditText() == null) return;

        String email = mEmail.getEditText().getText().toString().trim(),
                password = mPassword.getEditText().getText().toString().trim();

        // The email is remembered on every attempt; the password only while the save box is
        // checked, and it is cleared otherwise.
        mUserPrefs.setLastEmail(email);

        if (mSavePassword.isChecked()) {
            mUserPrefs.setLastPassword(password);
        } else {
            mUserPrefs.clearLastPassword();
        }

        // Without a network the credentials are still stored, but no request is made and no
        // message is shown.
        if (NetworkAvailability.isNetworkAvailable(getActivity())) {
            showProgress(true);
            mPresenter.authenticateUser(email, password,
                    DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
        }
    }

    private void signUp() {
        if (getActivity() == null) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds the sign-up page address from the admin site host returned by App.
        intent.setData(Uri.parse("https://" + App.getAdminWebSite() + "/cadastro-inicial"));

        // Opens the page only if some app can handle the view intent, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void createEnterEmailDialog() {
        if (getActivity() == null) return;

        // First step of the reset flow: asks for the email that the presenter passes to the
        // single-argument redefinePassword.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_reset_password_title)
                .customView(R.layout.item_enter_email, false)
                .positiveText(R.string.confirmation_ok)
                .negativeText(R.string.confirmation_cancel)
                .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                .onPositive((materialDialog, dialogAction) -> {
                    // Dismissing before reading is fine, because the custom view reference is
                    // still returned.
                    materialDialog.dismiss();
                    View v = materialDialog.getCustomView();

                    if (v != null) {
                        EditText emailAddress = v.findViewById(R.id.email);

                        if (emailAddress != null) {
                            // The email is sent as typed, with no trimming or format check.
                            String email = emailAddress.getText().toString();
                            showProgress(true);
                            mPresenter.redefinePassword(email);
                        }
                    }
                }).show();
    }

    private TextWatcher codeTextWatcher(TextInputLayout inputLayoutPassword, TextInputLayout inputLayoutPasswordConfirmation) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on each change, so clearing the code hides the password fields
                // again.
                showFields(s.length() > 0, inputLayoutPassword, inputLayoutPasswordConfirmation);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Applies one visibility to any number of layouts: VISIBLE when true, GONE when false.
     */
    private void showFields(boolean isVisible, TextInputLayout... views) {
        final int visibility = isVisible ? View.VISIBLE : View.GONE;

        for (TextInputLayout t : views) {
            t.setVisibility(visibility);
        }
    }

    /**
     * Shown for error code "01007". It is a two-step dialog: this first one cannot be cancelled,
     * and its button opens the second step.
     */
    private void createOpenSessionErrorDialog() {
        if (getActivity() == null) return;

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(getActivity(), R.color.colorRed)
        );

        String richText = getString(R.string.title_session_opened);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(richText);
        // The span covers the whole title, from index 0 to its length, so all of it is drawn in
        // red.
        spannableStringBuilder.setSpan(colorSpan, 0, richText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The admin site host is formatted into the instructions string.
        String stepByStep = getString(R.string.step_by_step_to_solve_session_opened_one, App.getAdminWebSite());

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_session_opened_error, null);
        TextView message = dialogLayout.findViewById(R.id.message);

        // Bolds the given phrase wherever it occurs in the instructions.
        message.setText(ActivityUtils.makeSectionOfTextBold(stepByStep, "siga esse passo"));

        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle(spannableStringBuilder)
                .setView(dialogLayout)
                .setCancelable(false)
                .setPositiveButton(R.string.title_understand, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    createOpenSessionErrorDialogTwo();
                })
                .create()
                .show();
    }

    private void createOpenSessionErrorDialogTwo() {
        if (getActivity() == null) return;

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorRed));

        String richText = getString(R.string.title_session_opened);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(richText);
        spannableStringBuilder.setSpan(colorSpan, 0, richText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String stepByStep = getString(R.string.step_by_step_to_solve_session_opened_two, App.getAdminWebSite());

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_session_opened_error, null);
        // Reuses the same layout but hides its header message, which only the first step shows.
        dialogLayout.findViewById(R.id.headerMessage).setVisibility(View.GONE);

        TextView message = dialogLayout.findViewById(R.id.message);

        // Bolds several key phrases of the second instructions text.
        message.setText(ActivityUtils.makeSectionOfTextBold(stepByStep, "Sempre", "desinstalar", "trocar de aparelho"));

        // Unlike the first step, this dialog keeps the default cancelable behavior and only
        // dismisses itself.
        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle(spannableStringBuilder)
                .setView(dialogLayout)
                .setPositiveButton(R.string.title_understand, (dialogInterface, i) -> dialogInterface.dismiss())
                .create()
                .show();
    }
}

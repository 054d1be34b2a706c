/*
 * Builds the manual settings screen from an XML preference resource and wires each preference to
 * the presenter. Checkbox clicks send the new checked state, and list-style settings open dialogs
 * preselected from the presenter's current value. All setup happens in onCreate, which also uses
 * an injected EstablishmentCollection, falling back to the presenter, to decide whether the
 * advance payment and anti-fraud options appear. setPresenter must therefore run before onCreate.
 * Progress and messages come back through the View callbacks and are shown on the hosting
 * SettingsActivity's layout.
 */
package br.com.selrino.gestor.establishmentsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumCashierPrintMode;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.scanner.ScannerActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.NetworkAvailability;
import br.com.selrino.gestor.utils.PermissionHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.Map;

/**
 * Also receives camera permission results through PermissionHelper.PermissionCallback and opens
 * ScannerActivity once they are granted.
 */
public class ManualSettingsFragment extends PreferenceFragmentCompat implements
        ManualSettingsContract.View, PermissionHelper.PermissionCallback {

    /**
     * Set only through setPresenter. Listeners read this field when they fire rather than
     * capturing it at setup, which is why most of them null-check it at click time.
     */
    private ManualSettingsContract.Presenter mPresenter;
    /**
     * Cached host activity, used as the context for dialogs, network checks and intents.
     */
    private Activity mActivity;
    /**
     * This field and mProgressBar come from the SettingsActivity binding and stay null when that
     * binding is absent; progress and snackbars are then skipped.
     */
    private CoordinatorLayout mCoordinatorLayout;
    private ProgressBar mProgressBar;
    /**
     * Reassigned each time the printer dialog is built, so the positive-button callback reads the
     * radio group of the dialog being shown.
     */
    private RadioGroup mPrinterRadioGroup;
    /**
     * Reassigned on every operational mode click, each time pointing at the group inside the newly
     * built dialog.
     */
    private RadioGroup mOperationalGroup;
    /**
     * Looked up in onCreate before preferenceSyncServiceOrder installs its listener, because that
     * listener reads this field rather than its own preference argument.
     */
    private CheckBoxPreference mSyncServiceOrderCheckBox;
    /**
     * Optional data from setEstablishmentCollection. It must be set before onCreate for its user
     * and setting to take precedence over the presenter's.
     */
    private EstablishmentCollection mCollection;

    public ManualSettingsFragment() {
    }

    public static ManualSettingsFragment newInstance() {
        return new ManualSettingsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a host activity nothing is inflated, no listeners are attached and every field
        // stays null.
        if (getActivity() == null) {
            return;
        }

        // The preferences are loaded here rather than in onCreatePreferences, so every
        // findPreference call below depends on this line coming first.
        addPreferencesFromResource(R.xml.manual_preferences);

        mActivity = getActivity();

        /* Inicializa o layout coordinator e a barra de progresso */
        if (((SettingsActivity) getActivity()).getBinding() != null) {
            mCoordinatorLayout = ((SettingsActivity) getActivity()).getBinding().mainContent;
            mProgressBar = ((SettingsActivity) getActivity()).getBinding().contentLoading.loadingProgress;
            // Hidden at start; showProgress toggles it later.
            mProgressBar.setVisibility(View.GONE);
        }

        // Must come before preferenceSyncServiceOrder, whose click listener dereferences this
        // field.
        mSyncServiceOrderCheckBox = (CheckBoxPreference) findPreference(getString(R.string.key_sync_service_order));

        /* INICIALIZA TODOS OS PREFERENCES */
        preferenceChangePassword();
        preferenceSyncServiceOrder();
        preferenceSelectPrinter();
        preferenceSyncPlatesListener();
        preferencePrintWithQRCode();
        preferenceDeactivateAutoMoneyPayment();
        preferenceAutomaticBudgetSharing();
        preferenceBindVehicleOnlyOnServiceOrder();
        preferenceFormatToSendWhatsAppMessage();
        preferenceActivateVehiclePlatePhotoPrint();
        preferenceActivatePrintDuplicateTicket();
        preferenceActivateVehicleImageRequired();
        preferenceCashierPrintMode();
        // This option is shown only with a premium package; see preferenceOperationalMode.
        preferenceOperationalMode();

        CurrentUserSharedPreferences userPreferences = ((BaseActivity) getActivity()).getUserPreferences();

        User user;
        // Values from the collection are used when they are non-null; otherwise the presenter
        // supplies them, so mPresenter must already be set whenever the collection has no user or
        // setting.
        if (mCollection != null && mCollection.getUser() != null) {
            user = mCollection.getUser();
        } else {
            user = mPresenter.getCurrentUser();
        }

        EstablishmentSetting setting;
        if (mCollection != null && mCollection.getEstablishmentSetting() != null) {
            setting = mCollection.getEstablishmentSetting();
        } else {
            setting = mPresenter.getEstablishmentSetting();
        }

        // A pre-paid exit keeps the advance payment option hidden whatever the permission check
        // returns.
        boolean isPrePaidExit = setting.isPrePaidExit();

        // Advance payment is made visible only when this check returns true and the exit is not
        // pre-paid; otherwise the preference keeps the visibility defined in the XML.
        if (userPreferences.checkUserPermission(user, EnumAppRestrictions.NO_PERMISSION_TO_ADVANCE_PAYMENT.getValue()) && !isPrePaidExit) {
            preferenceAdvancePayment();
        }

        // The anti-fraud option is wired and shown only when the check for ANTI_FRAUD_ACTION
        // returns true.
        if (userPreferences.checkUserPermission(user, CurrentUserSharedPreferences.ANTI_FRAUD_ACTION)) {
            preferenceAntiFraud();
        }
    }

    /**
     * Left empty because onCreate adds the preference resource itself.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs on every stop. The null check covers a stop that happens before setPresenter was
        // called.
        if (mPresenter != null) {
            mPresenter.clearSubscriptions();
        }
    }

    @Override
    public void setPresenter(ManualSettingsContract.Presenter presenter) {
        // ObjectHelper.requireNonNull throws NullPointerException with this message when presenter
        // is null, so the field is not assigned in that case.
        mPresenter = ObjectHelper.requireNonNull(presenter, "ManualSettingsContract.Presenter is null");
    }

    @Override
    public void showProgress(boolean show) {
        // mProgressBar is null when the SettingsActivity binding was missing in onCreate, and this
        // call then does nothing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        showSnackbar(message, R.drawable.snackbar_background_error);
    }

    @Override
    public void showErrorMessage(Integer message) {
        // message is a string resource id, unboxed here for getString.
        showSnackbar(getString(message), R.drawable.snackbar_background_error);
    }

    @Override
    public void showSuccessMessage(String message) {
        showSnackbar(message, R.drawable.snackbar_background_success);
    }

    @Override
    public void showSuccessMessage(Integer message) {
        showSnackbar(getString(message), R.drawable.snackbar_background_success);
    }

    // SINCRONIZA MANUALMENTE AS PLACAS CADASTRADAS
    private void preferenceSyncPlatesListener() {

        // Clicks made without a network connection are ignored.
        Preference pref = findPreference(getString(R.string.key_sync_plates));

        if (pref != null) {
            pref.setOnPreferenceClickListener(preference -> {
                if (mPresenter != null) {
                    if (NetworkAvailability.isNetworkAvailable(mActivity)) {
                        mPresenter.syncPlatesApi();
                    }
                }
                // Returning true marks the click as handled, so the preference does not go on to
                // any intent or fragment declared for it.
                return true;
            });
        }
    }

    @Override
    public void onGranted(Map<String, Boolean> permissionResults) {
        // A single false value among the results shows the camera warning instead of opening the
        // scanner.
        if (permissionResults.containsValue(false)) {
            showSnackbar(getString(R.string.camera_permission_warning), R.drawable.snackbar_background_warning);
        } else {
            startActivity(new Intent(mActivity, ScannerActivity.class));
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        // This path opens the scanner without inspecting individual results.
        startActivity(new Intent(mActivity, ScannerActivity.class));
    }

    private void preferenceChangePassword() {

        Preference pref = findPreference(getString(R.string.key_change_password));

        if (pref != null) {
            pref.setOnPreferenceClickListener(preference -> {
                // An offline click opens no dialog but is still reported as handled.
                if (NetworkAvailability.isNetworkAvailable(mActivity)) {
                    MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                            .title(getString(R.string.dialog_change_password_title))
                            .customView(R.layout.dialog_change_password, true)
                            .negativeText(getString(R.string.confirmation_cancel))
                            .positiveText(getString(R.string.confirmation_ok))
                            .onPositive((dialog1, which) -> {
                                // Reads the three fields from the inflated dialog_change_password
                                // view and passes their raw text to the presenter; any validation
                                // is left to the presenter.
                                View customView = dialog1.getCustomView();

                                if (customView != null) {
                                    EditText currentPassword = customView.findViewById(R.id.current_password);
                                    EditText newPassword = customView.findViewById(R.id.new_password);
                                    EditText newPasswordConfirmation = customView.findViewById(R.id.new_password_confirmation);

                                    if (mPresenter != null) {
                                        mPresenter.changePasswordApi(currentPassword.getText().toString(), newPassword.getText().toString()
                                                , newPasswordConfirmation.getText().toString());
                                    }


                                }

                            }).onNegative((dialog1, which) -> dialog1.dismiss()).build();


                    dialog.show();
                }
                return true;
            });
        }
    }

    private void preferenceSyncServiceOrder() {

        Preference pref = findPreference(getString(R.string.key_sync_service_order));

        if (pref != null) {
            pref.setOnPreferenceClickListener(preference -> {
                if (mPresenter != null) {
                    // Reads the field found in onCreate, which is looked up with the same key as
                    // pref.
                    mPresenter.changeSyncServiceOrder(mSyncServiceOrderCheckBox.isChecked());
                }
                return true;
            });
        }
    }

    private void preferencePrintWithQRCode() {

        CheckBoxPreference pref = findPreference(getString(R.string.key_printer_with_qrcode));

        if (pref != null) {
            pref.setOnPreferenceClickListener(preference -> {
                if (mPresenter != null) {
                    // A CheckBoxPreference toggles itself before its click listener runs, so
                    // isChecked() already returns the new state.
                    mPresenter.changePrintWithQRCode(pref.isChecked());
                }
                return true;
            });
        }
    }

    private void preferenceAdvancePayment() {

        CheckBoxPreference pref = findPreference(getString(R.string.key_advance_payment));

        if (pref != null) {
            // Forced visible and seeded from the presenter. onCreate calls this method only when
            // its permission and pre-paid checks pass.
            pref.setVisible(true);
            pref.setChecked(mPresenter.isAdvancePayment());

            pref.setOnPreferenceClickListener(preference -> {
                if (mPresenter != null) {
                    mPresenter.changeAdvancePayment(pref.isChecked());
                }
                return true;
            });
        }
    }

    private void preferenceDeactivateAutoMoneyPayment() {
        CheckBoxPreference pref = findPreference(getString(R.string.key_deactivate_auto_money_payment));

        if (pref != null) {
            // Shown unchecked when no presenter has been set yet.
            pref.setChecked(mPresenter != null && mPresenter.isDeactivateAutoMoneyPayment());

            pref.setOnPreferenceClickListener(preference -> {
                if (mPresenter != null) {
                    mPresenter.deactivateAutoMoneyPayment(pref.isChecked());
                }
                return true;
            });
        }
    }

    private void preferenceAutomaticBudgetSharing() {
        CheckBoxPreference pref = findPreference(getString(R.string.key_automatic_budget_sharing));

        if (pref != null) {
            // Unlike advance payment, this option is always made visible and is not seeded from
            // the presenter here.
            pref.setVisible(true);

            pref.setOnPreferenceClickListener(preference -> {
                if (mPresenter != null) {
                    mPresenter.automaticBudgetSharing(pref.isChecked());
                }
                return true;
            });
        }
    }

    private void preferenceAntiFraud() {
        CheckBoxPreference pref = findPreference(getString(R.string.key_anti_fraud));

        if (pref != null) {
            pref.setVisible(true);

            pref.setOnPreferenceClickListener(preference -> {
                if (mPresenter != null) {
                    // The setting is sent first. The warning dialog then appears only when the new
                    // state is on; turning the option off shows nothing.
                    mPresenter.setAntiFraud(pref.isChecked());
                }

                if (pref.isChecked()) {
                    String warning = getString(R.string.dialog_warning_title);

                    ForegroundColorSpan fcsYellow = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorYellow));
                    SpannableStringBuilder ssb = new SpannableStringBuilder(warning);
                    // The span covers the whole title, from 0 to warning.length(), so all of the
                    // title text is yellow.
                    ssb.setSpan(fcsYellow, 0, warning.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    new MaterialAlertDialogBuilder(mActivity, R.style.AppTheme_AlertDialogCustom)
                            .setTitle(ssb)
                            .setMessage(R.string.message_about_anti_fraud)
                            .setPositiveButton(android.R.string.ok, (dialog, id) -> dialog.dismiss()).create().show();
                }

                return true;
            });
        }
    }


    private void preferenceBindVehicleOnlyOnServiceOrder() {
        CheckBoxPreference pref = findPreference(getString(R.string.key_bind_vehicle_only_on_service_order));

        if (pref != null) {
            pref.setOnPreferenceClickListener(preference -> {
                if (mPresenter != null) {
                    mPresenter.setBindVehicleOnlyOnServiceOrder(pref.isChecked());
                }

                return true;
            });
        }
    }

    private void preferenceOperationalMode() {
        if (getActivity() == null) {
            return;
        }

        Preference pref = findPreference(getString(R.string.key_operational_mode));

        if (pref != null) {
            // Visibility follows hasPremiumPackage, and a hidden preference gets no listener.
            pref.setVisible(((BaseActivity) getActivity()).getSyncPreferences().hasPremiumPackage());

            if (!pref.isVisible()) return;

            pref.setOnPreferenceClickListener(preference -> {
                MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.dialog_operational_mode_title)
                        .customView(R.layout.dialog_operational_mode, true)
                        .positiveText(R.string.title_close).build();

                // The dialog is built new on each click, and its group is configured before show.
                View customView = dialog.getCustomView();

                if (customView != null) {
                    mOperationalGroup = customView.findViewById(R.id.operationalGroup);

                    // Entry mode is tested first, so if the presenter reports both flags as true
                    // the dialog shows entry mode.
                    if (mPresenter.isReturnEntry()) {
                        mOperationalGroup.check(R.id.vehicleEntryMode);
                    } else if (mPresenter.isReturnExit()) {
                        mOperationalGroup.check(R.id.vehicleExitMode);
                    } else {
                        mOperationalGroup.check(R.id.disabledMode);
                    }

                    // Attached after the preselection, so the initial check does not write back.
                    // Each choice sets both flags at once, which keeps at most one of them true.
                    // For example, choosing exit mode sends changeReturnEntry(false) and then
                    // changeReturnExit(true). Changes apply immediately, and the dialog's button
                    // only closes it.
                    mOperationalGroup.setOnCheckedChangeListener((group, checkedId) -> {
                        if (checkedId == R.id.disabledMode) {
                            mPresenter.changeReturnEntry(false);
                            mPresenter.changeReturnExit(false);
                        } else if (checkedId == R.id.vehicleEntryMode) {
                            mPresenter.changeReturnEntry(true);
                            mPresenter.changeReturnExit(false);
                        } else if (checkedId == R.id.vehicleExitMode) {
                            mPresenter.changeReturnEntry(false);
                            mPresenter.changeReturnExit(true);
                        }
                    });
                }

                dialog.show();
                return true;
            });

        }
    }

    private void preferenceSelectPrinter() {

        Preference pref = findPreference(getString(R.string.key_printer_mode));

        if (pref != null) {
            pref.setOnPreferenceClickListener(preference -> {
                MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.dialog_printer_mode_title)
                        .customView(R.layout.dialog_printer_list, true)
                        .positiveText(R.string.confirmation_ok)
                        .onPositive((dialog1, which) -> {
                            // Runs after show, by which time mPrinterRadioGroup holds this
                            // dialog's group. If no button is checked, nothing is sent.
                            int idCheckedRadioButton = mPrinterRadioGroup.getCheckedRadioButtonId();

                            if (idCheckedRadioButton == R.id.customPrinter) {
                                // Each radio id maps to one printer mode string, and the switch
                                // below applies the same pairs in reverse.
                                mPresenter.changePrinterMode("4");
                            } else if (idCheckedRadioButton == R.id.customPrinterTwo) {
                                mPresenter.changePrinterMode("5");
                            } else if (idCheckedRadioButton == R.id.posPrinter) {
                                mPresenter.changePrinterMode("1");
                            } else if (idCheckedRadioButton == R.id.plainText) {
                                mPresenter.changePrinterMode("3");
                            }
                        }).build();


                View customView = dialog.getCustomView();

                if (customView != null) {
                    mPrinterRadioGroup = customView.findViewById(R.id.printerGroup);
                    // Preselects the stored mode. A value that matches none of the four cases
                    // leaves no button checked, and pressing OK then sends nothing.
                    String printMode = mPresenter.getPrinterMode();

                    switch (printMode) {
                        case "1":
                            mPrinterRadioGroup.check(R.id.posPrinter);
                            break;
                        case "3":
                            mPrinterRadioGroup.check(R.id.plainText);
                            break;
                        case "4":
                            mPrinterRadioGroup.check(R.id.customPrinter);
                            break;
                        case "5":
                            mPrinterRadioGroup.check(R.id.customPrinterTwo);
                            break;
                    }
                }

                dialog.show();

                return true;
            });
        }

    }

    private void preferenceFormatToSendWhatsAppMessage() {
        Preference preference = findPreference(getString(R.string.key_format_to_send_whatsapp_message));

        if (preference != null) {
            preference.setOnPreferenceClickListener(p -> {
                // The position of each entry in this array is the stored message type.
                String[] formatType = {getString(R.string.title_text_format), getString(R.string.title_pdf_format)};
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mActivity, R.style.AppTheme_AlertDialogCustom);
                builder.setTitle(R.string.title_choice_format);
                builder.setPositiveButton(android.R.string.ok, null);

                // The stored type is the initially checked index. A selection is saved as soon as
                // it is tapped, and OK only closes the dialog.
                builder.setSingleChoiceItems(formatType, mPresenter.getWhatsAppMessageType(), (dialog, which) -> {
                    // Maps index 0 to 0 and any other index to 1; with these two entries, picking
                    // the second stores 1.
                    int type = which == 0 ? 0 : 1;

                    if (mPresenter != null) {
                        mPresenter.setWhatsAppMessageType(type);
                    }
                });

                AlertDialog dialog = builder.create();

                dialog.show();

                return true;
            });
        }
    }

    private void preferenceActivateVehiclePlatePhotoPrint() {
        CheckBoxPreference pref = findPreference(getString(R.string.key_activate_vehicle_plate_photo_print));

        if (pref != null) {
            pref.setOnPreferenceClickListener(p -> {
                if (mPresenter != null) {
                    mPresenter.activateVehiclePlatePhotoPrint(pref.isChecked());
                }
                return true;
            });
        }
    }

    private void preferenceActivatePrintDuplicateTicket() {
        CheckBoxPreference pref = findPreference(getString(R.string.key_activate_print_duplicate_ticket));

        if (pref != null) {
            pref.setOnPreferenceClickListener(p -> {
                if (mPresenter != null) {
                    mPresenter.setPrintDuplicateTicket(pref.isChecked());
                }
                return true;
            });
        }
    }

    private void preferenceActivateVehicleImageRequired() {
        CheckBoxPreference pref = findPreference(getString(R.string.key_vehicle_image_required));

        if (pref != null) {
            pref.setOnPreferenceClickListener(p -> {
                if (mPresenter != null) {
                    mPresenter.setVehicleImageRequired(pref.isChecked());
                }
                return true;
            });
        }
    }

    private void preferenceCashierPrintMode() {
        Preference pref = findPreference(getString(R.string.key_cashier_print_mode));

        if (pref != null) {
            pref.setOnPreferenceClickListener(p -> {

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mActivity, R.style.AppTheme_AlertDialogCustom);
                builder.setTitle(R.string.title_choose_cashier_print_mode);
                // Not cancelable, so the dialog closes only through a selection or the OK button.
                builder.setCancelable(false);

                // The enum's declaration order sets the list order, and the stored mode is matched
                // against the descriptions rather than the constants.
                int length = EnumCashierPrintMode.values().length;
                String[] cashierPrintModes = new String[length];
                // check which description in the list is actually the one set in the settings.
                int index = 0;
                // If the stored mode matches no description, index stays 0 and the first mode
                // appears selected. For example, a match on the third description sets index to 2.
                for (int i = 0; i < length; i++) {
                    cashierPrintModes[i] = EnumCashierPrintMode.values()[i].getDescription();

                    if (mPresenter.getCashierPrintMode().equals(cashierPrintModes[i])) {
                        index = i;
                    }
                }

                builder.setSingleChoiceItems(cashierPrintModes, index, (dialog, which) -> {
                    // Picking an entry closes the dialog and saves that entry's description string
                    // as the new mode.
                    dialog.dismiss();
                    mPresenter.setCashierPrintMode(cashierPrintModes[which]);

                });
                builder.setPositiveButton(android.R.string.ok, (dialog, id) -> dialog.dismiss());

                AlertDialog dialog = builder.create();

                dialog.show();

                return true;
            });
        }
    }

    private void showSnackbar(String message, int resColor) {
        // A message is dropped when the fragment is detached or when onCreate found no coordinator
        // layout.
        if (getActivity() == null) {
            return;
        }

        if (mCoordinatorLayout != null) {
            ((BaseActivity) getActivity()).showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG, resColor, android.R.color.white);
        }
    }

    /**
     * Must be called before onCreate for its user and setting to be used there.
     */
    public void setEstablishmentCollection(EstablishmentCollection collection) {
        mCollection = collection;
    }
}

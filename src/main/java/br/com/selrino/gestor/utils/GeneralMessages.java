/*
 * Shared user feedback: toasts, MaterialDialogs for warnings, errors, success and permission
 * notices, and the app-update and logout flows. Toasts live in static fields, so a new toast
 * cancels the previous one of the same kind; the out-of-date-sync dialog is cached per activity.
 * Every method that returns a MaterialDialog only builds it and leaves showing to the caller.
 * warningDialog, errorDialog, successDialog and permissionWarningDialog show at once and swallow
 * any exception. Logout-style actions either call closeSession on an InitialActivity or restart
 * InitialActivity with the logoutAndClearDB extra.
 */
package br.com.selrino.gestor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.databinding.LogoutDialogLayoutBinding;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;

public class GeneralMessages {
    /**
     * Last toast from displayToast or displayToastShort. It is cancelled before the next one is
     * made, so messages replace each other instead of queueing.
     */
    private static Toast toast;
    /**
     * Kept apart from toast, so displayCustomToast replaces only its own earlier message and
     * leaves the regular toast alone.
     */
    private static Toast printerToast;
    /**
     * Cached out-of-sync dialog, rebuilt whenever a different activity asks for it.
     */
    private static MaterialDialog dialogLastSyncOutOfDate;

    public static void displayToast(String message, Context context) {
        if (toast != null)
            toast.cancel();

        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void displayToastShort(String message, Context context) {
        if (toast != null)
            toast.cancel();

        // Shares the toast field with displayToast, so a short toast cancels a pending long one
        // and the reverse.
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void displayCustomToast(String message, Context context) {
        if (printerToast != null)
            printerToast.cancel();

        printerToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Places the toast in the top end corner, offset 8 pixels down.
        printerToast.setGravity(Gravity.END|Gravity.TOP,0,8);
        printerToast.show();
    }

    public static void warningDialog(String message, Context context) {
        // Errors from building or showing are printed and ignored. The caller never sees a
        // failure; the dialog simply does not appear.
        try {
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.dialog_warning_title))
                    .titleColor(context.getResources().getColor(R.color.colorYellow))
                    .content(message)
                    .positiveText(context.getString(R.string.confirmation_ok))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant with caller-chosen title and button text, a dark blue title instead of yellow, black
     * content and 1.5 line spacing.
     */
    public static void warningDialog(String title, String message, String confirmation, Context context) {
        try {
            new MaterialDialog.Builder(context)
                    .title(title)
                    .titleColor(context.getResources().getColor(R.color.darkBlue))
                    .content(message)
                    .positiveText( confirmation)
                    .contentLineSpacing(1.5f)
                    .contentColor(context.getResources().getColor(R.color.black))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the dialog unshown, so the caller controls when to show or dismiss it. Returns null
     * if building fails.
     */
    public static MaterialDialog warningStaticDialog(String message, Context context) {
        try {
            return new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.dialog_warning_title))
                    .titleColor(context.getResources().getColor(R.color.colorYellow))
                    .content(message)
                    .positiveText(context.getString(R.string.confirmation_ok))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void warningDialog(Context context, String message, Runnable action) {
        try {
            // Not cancelable, so the user has to press the positive button, which is the only
            // thing that runs action.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.dialog_warning_title))
                    .titleColor(context.getResources().getColor(R.color.colorYellow))
                    .cancelable(false)
                    .positiveText(context.getString(R.string.confirmation_ok))
                    .onPositive((dialog, which) -> action.run());
            // Markup is applied only when both ** and ## appear; otherwise the text is shown as
            // written.
            if (message.contains("**") && message.contains("##")) {
                builder.content(formatBoldText(message));
            } else builder.content(message);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bolds the text between the first ** and the first ## and removes both markers. The first ##
     * must come after the first **; otherwise substring throws and the calling warningDialog shows
     * nothing. For the message a **b## c, the markers sit at 2 and 5 and b is spanned at 4–5.
     * Deleting the opening marker shifts the text left, which leaves the b span at 2–3 and ## at
     * 3–5. The second delete then removes ##, giving a b c with b bold.
     */
    private static SpannableStringBuilder formatBoldText(String message){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        int startIndexBold = message.indexOf("**");
        int endIndexBold = message.indexOf("##");
        if (startIndexBold != -1 && endIndexBold != -1) {
            String boldText = message.substring(startIndexBold + 2, endIndexBold);
            // Searches from just past ** so that an earlier copy of the same text is not bolded
            // instead.
            int startSpanIndex = spannableStringBuilder.toString().indexOf(boldText, startIndexBold + 2);
            int endSpanIndex = startSpanIndex + boldText.length();
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startSpanIndex, endSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Deleting the opening marker first shifts the closing one two places left, which is
            // why the second delete uses endIndexBold-2.
            spannableStringBuilder.delete(startIndexBold, startIndexBold + 2);
            spannableStringBuilder.delete(endIndexBold-2, endIndexBold);
        }
        return spannableStringBuilder;
    }

    public static void errorDialog(String message, Context context) {
        try {
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.dialog_error_title))
                    .titleColor(context.getResources().getColor(R.color.colorRed))
                    .content(message)
                    .positiveText(context.getString(R.string.confirmation_ok))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void successDialog(String message, Context context) {
        try {
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.dialog_success_title))
                    .titleColor(context.getResources().getColor(R.color.colorGreen))
                    .content(message)
                    .positiveText(context.getString(R.string.confirmation_ok))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void permissionWarningDialog(Context context) {
        try {
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.dialog_permission_denied_title))
                    .titleColor(context.getResources().getColor(R.color.colorYellow))
                    .content(context.getString(R.string.dialog_permission_denied_content))
                    .positiveText(context.getString(R.string.dialog_warning_positive_button))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MaterialDialog dateTimeSettingsDialog(Activity activity) {
        // Opens the system date settings. The outcome returns to the activity's onActivityResult
        // under request code 99. The dialog is not cancelable, so dismissing it requires the
        // button.
        return new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_warning_title))
                .titleColor(activity.getResources().getColor(R.color.colorYellow))
                .content(activity.getString(R.string.date_time_default_settings_warning))
                .positiveText(activity.getString(R.string.dialog_warning_positive_button))
                .onPositive((dialog, which) -> activity.startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 99))
                .cancelable(false)
                .build();
    }

    public static MaterialDialog appVersionDialog(Activity activity, CurrentUserSharedPreferences currentUserSharedPreferences) {
        // autoDismiss is off, so each button handler dismisses the dialog itself. Declining calls
        // setUpdateAppVersion(true) on the given preferences.
        return new MaterialDialog.Builder(activity)
                .title(R.string.dialog_app_version_title)
                .titleColor(activity.getResources().getColor(R.color.colorGreen))
                .content(R.string.dialog_app_version_content)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .positiveText(R.string.dialog_app_version_positive_button)
                .negativeText(R.string.dialog_app_version_negative_button)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    try {
                        // ACTION_VIEW on the market URI from App.getMarketUri(). If no activity
                        // can handle it, startActivity throws, and a warning dialog is shown
                        // instead.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(App.getMarketUri())));
                    } catch (Exception exception) {
                        warningDialog("Não foi encontrada a Play Store. Vá para a loja de aplicativos do seu dispositivo.", activity);
                    }
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    currentUserSharedPreferences.setUpdateAppVersion(true);
                })
                .build();
    }

    public static MaterialDialog appMandatoryVersionDialog(Activity activity) {
        // Offers only the store button and is not cancelable. A missing store app gets the same
        // fallback warning as appVersionDialog.
        return new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_app_version_title))
                .titleColor(activity.getResources().getColor(R.color.colorYellow))
                .content(activity.getString(R.string.dialog_mandatory_app_version_content))
                .positiveText(activity.getString(R.string.dialog_mandatory_app_version_positive_button))
                .onPositive((dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(App.getMarketUri())));
                    } catch (Exception exception) {
                        warningDialog("Não foi encontrada a Play Store. Vá para a loja de aplicativos do seu dispositivo.", activity);
                    }
                })
                .cancelable(false)
                .build();
    }

    public static MaterialDialog appPermissionDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_error_title))
                .titleColor(activity.getResources().getColor(R.color.colorRed))
                .content(activity.getString(R.string.app_permission_error))
                .positiveText(activity.getString(R.string.dialog_warning_positive_button))
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    // An InitialActivity ends the session itself. Any other activity relaunches
                    // InitialActivity with FLAG_ACTIVITY_CLEAR_TOP and the logoutAndClearDB extra,
                    // then finishes.
                    if (activity instanceof InitialActivity) {
                        ((InitialActivity) activity).closeSession();
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(), InitialActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("logoutAndClearDB", true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .build();
    }
    public static MaterialDialog debitWarningDialog(Activity activity) {
        // Built unshown, with no button handler attached.
        return new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.title_debit_warning))
                .titleColor(activity.getResources().getColor(R.color.colorYellow))
                .content(activity.getString(R.string.message_debit_warning))
                .positiveText(activity.getString(R.string.dialog_warning_positive_button))
                .build();
    }

    /**
     * One instance is reused across calls with the same activity. Its positive button casts that
     * activity to InitialActivity, so the caller must be one. Later calls dismiss and re-show it.
     */
    public static void showDialogLastSyncOutOfDate(Activity activity) {
        // Compared by identity with the builder's context, so a different activity always gets a
        // freshly built dialog that uses it as context.
        if (dialogLastSyncOutOfDate == null || dialogLastSyncOutOfDate.getBuilder().getContext() != activity) {
            dialogLastSyncOutOfDate = new MaterialDialog.Builder(activity)
                    .title(activity.getString(R.string.dialog_warning_title))
                    .titleColor(activity.getResources().getColor(R.color.colorYellow))
                    .content(activity.getString(R.string.last_sync_out_of_date))
                    .positiveText(activity.getString(R.string.dialog_warning_positive_button))
                    .onPositive((dialog, which) -> ((InitialActivity)activity).manualSync())
                    .cancelable(false)
                    .build();
        } else dialogLastSyncOutOfDate.dismiss();
        dialogLastSyncOutOfDate.show();
    }

    public static void checkLogout(boolean showWarning, Activity activity, LayoutInflater inflater) {
        // When showWarning is false, nothing is shown and nothing happens.
        if (showWarning) {
            LogoutDialogLayoutBinding binding = LogoutDialogLayoutBinding.inflate(inflater);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setView(binding.getRoot());
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);

            String website = App.getAdminWebSite();
            // The instructions start with the admin site from App.getAdminWebSite(), followed by
            // the step text from resources.
            binding.instructions.setText("1° Acesse "+ website + activity.getString(R.string.steps_logout));

            binding.confirmButton.setOnClickListener(v -> {
                // Logout proceeds only when the checkbox is ticked. Otherwise an error is set on
                // the checkbox and the dialog stays open.
                if (binding.confirmationCheckbox.isChecked()) {
                    // Same two logout paths as the positive button in appPermissionDialog.
                    if (activity instanceof InitialActivity) {
                        ((InitialActivity) activity).closeSession();
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(), InitialActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("logoutAndClearDB", true);
                        activity.startActivity(intent);
                        activity.finish();
                        alertDialog.dismiss();
                    }
                } else {
                    binding.confirmationCheckbox.setError("Marque para continuar");
                }
            });
            alertDialog.show();
        }
    }
}

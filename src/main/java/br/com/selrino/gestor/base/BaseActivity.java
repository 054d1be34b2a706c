package br.com.selrino.gestor.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.selrino.gestor.PrinterService;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.GeneralMessages;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply the content view, an optional toolbar and the up-arrow flag. Helpers are
 * created lazily, and the three check dialogs are shared through static weak references.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private SettingsHelper mSettingsHelper;
    private CurrentUserSharedPreferences mUserPreferences;
    private SyncSharedPreferences mSyncPreferences;
    /**
     * These are static, so every activity shares them, and weak, so a dialog bound to a finished
     * activity can be collected. Each check method rebuilds its dialog with the current activity
     * when the reference is cleared; the date dialog also when it was built for another activity.
     */
    private static WeakReference<MaterialDialog> sDateDialog;
    private static WeakReference<MaterialDialog> sPermissionDialog;
    private static WeakReference<MaterialDialog> sDebitWarningDialog;

    /**
     * Defaults to false, so the date dialog can show until setManualTimePermission(true) is
     * called. It only affects later checks.
     */
    private boolean mHasManualTimePermission;

    public static final String TAG = "TAG";
    public static final int REQUEST_CODE_AUTOMATIC_DATE_TIME = 99;

    /* ********************************************
     *              ACTIVITY LIFECYCLE
     * ******************************************** */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getLayoutResource returns an inflated View rather than a resource id, so this is the
        // setContentView(View) overload.
        setContentView(getLayoutResource());

        // Fetch reusable dialogs
        sDateDialog = new WeakReference<>(GeneralMessages.dateTimeSettingsDialog(this));
        // Each onCreate replaces the shared dialogs with ones bound to this activity, so later
        // checks show on the newest screen.
        sPermissionDialog = new WeakReference<>(GeneralMessages.appPermissionDialog(this));
        sDebitWarningDialog = new WeakReference<>(GeneralMessages.debitWarningDialog(this));

        if (getToolbar() != null) {
            // Setup the Toolbar and the action bar object
            setSupportActionBar(getToolbar());
        }

        // Enable the up arrow
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when there is no toolbar and the theme provides none, so the
        // up-arrow setting is then skipped.
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This matches on the request code only, because the settings screen reports no useful
        // result code. Any return flags a manual sync.
        if (requestCode == REQUEST_CODE_AUTOMATIC_DATE_TIME) {
            getUserPreferences().setShouldManuallySynchronize(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back instead of navigating to a declared parent. Returning
        // true marks it handled.
        super.onBackPressed();
        return true;
    }

    /* ********************************************
     *              HELPERS
     * ******************************************** */

    protected abstract View getLayoutResource();

    protected abstract Toolbar getToolbar();

    protected abstract boolean isDisplayHomeAsUpEnabled();

    /**
     * The lazy getters are unsynchronized, so they are meant for the main thread. They never
     * return null once called.
     */
    public SettingsHelper getSettingsHelper() {
        if (mSettingsHelper == null) {
            mSettingsHelper = new SettingsHelper(this);
        }
        return mSettingsHelper;
    }

    public CurrentUserSharedPreferences getUserPreferences() {
        if (mUserPreferences == null) {
            mUserPreferences = new CurrentUserSharedPreferences(this);
        }
        return mUserPreferences;
    }

    public SyncSharedPreferences getSyncPreferences() {
        if (mSyncPreferences == null) {
            mSyncPreferences = new SyncSharedPreferences(this);
        }
        return mSyncPreferences;
    }

    public Vibrator getVibrator() {
        return (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /* ********************************************
     *              USER INTERFACE
     * ******************************************** */

    /**
     * Shows a snackbar with the specified parameters.
     * @param layout The base layout where the snackbar view will be inserted.
     * @param message The snackbar's label string.
     * @param length The length of the snackbar.
     * @param backgroundResource The background color resource.
     * @param labelColorResource The label color resource.
     * @return The snackbar instance generate for customizing purposes.
     */
    public Snackbar showSnackbar(View layout, String message, int length, int backgroundResource,
                                 int labelColorResource) {

        // The snackbar is created with empty text, and the message is set on its inner TextView so
        // up to four lines can show.
        Snackbar snackbar = Snackbar.make(layout, "", length);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        final View snackView = snackbar.getView();

        snackView.setBackgroundResource(backgroundResource);

        // R.id.snackbar_text is the Material snackbar's label view. If it is not found, the label
        // styling is skipped.
        TextView snackTextView = (TextView) snackView.findViewById(R.id.snackbar_text);
        if (snackTextView != null) {
            snackTextView.setMaxLines(4);
            snackTextView.setText(message);
            snackTextView.setTextColor(getResources().getColor(labelColorResource));
        }

        // This runs once, since the listener removes itself, and clears the CoordinatorLayout
        // behavior so the snackbar cannot be swiped away. The cast throws ClassCastException
        // unless the snackbar sits in a CoordinatorLayout.
        snackView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = snackView.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) params).setBehavior(null);
                return true;
            }
        });

        snackbar.show();

        return snackbar;
    }

    /**
     * Shows a snackbar with the specified parameters.
     * @param layout The base layout where the snackbar view will be inserted.
     * @param message The snackbar's label string.
     * @param length The length of the snackbar.
     * @param backgroundResource The background color resource.
     * @param labelColorResource The label color resource.
     * @param textSize The text size in DP, ignored when not positive.
     * @return The snackbar instance generate for customizing purposes.
     */
    public Snackbar showSnackbar(View layout, String message, int length, int backgroundResource,
                                 int labelColorResource, float textSize) {

        Snackbar snackbar = Snackbar.make(layout, "", length);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        final View snackView = snackbar.getView();

        snackView.setBackgroundResource(backgroundResource);

        TextView snackTextView = (TextView) snackView.findViewById(R.id.snackbar_text);
        snackTextView.setMaxLines(4);
        snackTextView.setText(message);
        snackTextView.setTextColor(getResources().getColor(labelColorResource));
        // The size is in dp, for example 14 gives 14dp. Zero or negative keeps the default size.
        if(textSize > 0.0) snackTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        snackView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = snackView.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) params).setBehavior(null);
                return true;
            }
        });

        snackbar.show();

        return snackbar;
    }

    /**
     * Shows a snackbar with an action button and the specified parameters.
     * @param layout The base layout where the snackbar view will be inserted.
     * @param message The snackbar's label string.
     * @param length The length of the snackbar.
     * @param backgroundResource The background color resource.
     * @param labelColorResource The label color resource.
     * @param actionText The action button's text string.
     * @param listener The action button's listener.
     */
    public void showSnackbarWithAction(View layout, String message, int length,
                                       int backgroundResource, int labelColorResource, String actionText,
                                       View.OnClickListener listener) {

        Snackbar snackbar = Snackbar.make(layout, "", length);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        final View snackView = snackbar.getView();

        snackView.setBackgroundResource(backgroundResource);

        TextView snackTextView = (TextView) snackView.findViewById(R.id.snackbar_text);
        snackTextView.setMaxLines(4);
        snackTextView.setText(message);
        snackTextView.setTextColor(getResources().getColor(labelColorResource));

        snackView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = snackView.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) params).setBehavior(null);
                return true;
            }
        });

        snackbar.setAction(actionText, listener);
        // The action text reuses the label color.
        snackbar.setActionTextColor(getResources().getColor(labelColorResource));

        snackbar.show();

    }

    public void setToolbarBackground(int colorRes) {
        // colorRes goes straight to setBackgroundColor as a color value, so callers must pass a
        // resolved color, not a resource id.
        if (getToolbar() != null) getToolbar().setBackgroundColor(colorRes);
    }

    /* ********************************************
     *                DIALOGS
     * ******************************************** */

    /**
     * Checks if the device has a valid date hour configuration and shows an alert message so the
     * user can go to the Settings and make that change.
     */
    public void checkDeviceAutomaticDateTime(EstablishmentSetting currentEstablishmentSetting) {

        // Check if our DateTimePermission dialog was created and do so if not
        if (sDateDialog.get() == null || sDateDialog.get().getBuilder().getContext() != this) {
            sDateDialog = new WeakReference<>(GeneralMessages.dateTimeSettingsDialog(this));
        }

        try {
            // Any visible dialog is dismissed first, so every call re-evaluates the state from
            // scratch.
            if (sDateDialog.get().isShowing())
                sDateDialog.get().dismiss();
            // When the establishment allows manual time, the dialog stays dismissed.
            if (!currentEstablishmentSetting.isManualTime()) {
                // The dialog shows if either automatic time or automatic time zone is off (0).
                // getInt throws SettingNotFoundException when a key is missing, and the catch
                // below only logs it.
                if ((android.provider.Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME) == 0
                        || android.provider.Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME_ZONE) == 0)
                        && !mHasManualTimePermission) {
                    sDateDialog.get().show();
                } else {
                    if (sDateDialog.get().isShowing())
                        sDateDialog.get().dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setManualTimePermission(boolean hasPermission) {
        mHasManualTimePermission = hasPermission;
    }

    /**
     * Starts the PrinterService if it is not running and restarts the connection with the
     * currently selected printer.
     */
    private void checkPrinterBlueToothConnectivity(PrinterHelper printerHelper) {
        // The service is started only if it is not running, but the printer connection is
        // restarted on every call.
        if (!PrinterService.isActive()) {
            startService(new Intent(this, PrinterService.class));
        }
        printerHelper.restartConnectionWithPrinter();
    }

    /**
     * Checks the current establishment's app permission level and shows the permission dialog
     * when there is none.
     * @param currentEstablishment The current establishment's sync database representation.
     */
    private void checkAppPermission(Establishment currentEstablishment) {

        if (sPermissionDialog.get() == null) {
            sPermissionDialog = new WeakReference<>(GeneralMessages.appPermissionDialog(this));
        }

        try {
            if (getUserPreferences() != null) {

                // A null establishment throws here before any dismiss, so the dialog keeps its
                // current state and the error is only logged.
                int permissionLevel = currentEstablishment.getAppPermission();

                if (sPermissionDialog.get().isShowing())
                    sPermissionDialog.get().dismiss();

                // 0 means no permission
                if (permissionLevel == 0) {
                    if (!sPermissionDialog.get().isShowing())
                        sPermissionDialog.get().show();
                } else if (sPermissionDialog.get().isShowing()) {
                    sPermissionDialog.get().dismiss();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the debit warning dialog according to the sync preferences.
     */
    private void checkDebitWarning() {

        if (sDebitWarningDialog.get() == null) {
            sDebitWarningDialog = new WeakReference<>(GeneralMessages.debitWarningDialog(this));
        }

        try {
            if (getSyncPreferences() != null) {

                SyncSharedPreferences syncPrefs = getSyncPreferences();

                // The dialog is hidden first, then shown again only while the sync preferences
                // report a debit warning.
                if (sDebitWarningDialog.get().isShowing())
                    sDebitWarningDialog.get().dismiss();

                if (syncPrefs.hasDebitWarning()) {
                    sDebitWarningDialog.get().show();
                } else  {
                    sDebitWarningDialog.get().dismiss();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs some common initial checks.
     * @param establishment The current establishment's information object.
     * @param printerHelper The managed {@link PrinterHelper} instance;
     */
    public void baseCallInitialVerifications(Establishment establishment,
                                             EstablishmentSetting settings,
                                             PrinterHelper printerHelper) {

        // The three dialog checks each catch their own exceptions, so one failure does not stop
        // the others. The printer step runs only with a helper, and its exceptions propagate.
        checkDeviceAutomaticDateTime(settings);
        checkAppPermission(establishment);
        checkDebitWarning();

        if (printerHelper != null) {
            checkPrinterBlueToothConnectivity(printerHelper);
        }
    }
}

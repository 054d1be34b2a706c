/*
 * Backs the manual settings screen: it runs a plate sync and a password change against the server,
 * and reads or writes local preference flags for printing, payment, entry and exit behaviour. The
 * two network calls share a pattern: show progress, call the service with a callback, add the
 * returned Disposable to mSubscriber, then hide progress and show a message from the callback.
 * clearSubscriptions cancels whatever is still pending in mSubscriber, including the database step
 * started after a plate sync. The remaining methods forward to the user, printer or sync
 * preference stores captured in the constructor.
 */
package br.com.selrino.gestor.establishmentsetting;

import android.util.Log;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.api.AsyncServicesCallback;
import br.com.selrino.gestor.api.AsyncServicesPlateApiImpl;
import br.com.selrino.gestor.api.AsyncServicesUserApiImpl;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.error.ErrorResponse;
import br.com.selrino.gestor.model.dto.success.LoginResponse;
import br.com.selrino.gestor.model.dto.success.PlatesResponse;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class ManualSettingsPresenter implements ManualSettingsContract.Presenter {

    private final ManualSettingsContract.View mView;

    /**
     * Collects every Disposable this presenter starts, both network calls and the local plate
     * persistence, so one clear() cancels them together.
     */
    private final CompositeDisposable mSubscriber;

    private final VehicleHelper mVehicleHelper;

    private final CurrentUserSharedPreferences mCurrentUserSharedPreferences;

    private final PrinterSharedPreferences mPrinterSharedPreferences;

    private final SyncSharedPreferences mSyncSharedPreferences;

    /**
     * User id sent with the plate sync and the password change; it and mEstablishmentId are fixed
     * for the presenter's lifetime.
     */
    private final int mUserId;

    private final int mEstablishmentId;

    private final SettingsHelper mSettingsHelper;

    private final UserHelper mUserHelper;

    /**
     * view and userPreferences must not be null. A null view fails in requireNonNull with a
     * NullPointerException carrying the message below, and a null userPreferences throws when its
     * printer preferences are read. The printer store is taken from the user preferences rather
     * than passed in.
     */
    public ManualSettingsPresenter(ManualSettingsContract.View view,
                                   VehicleHelper vehicleHelper,
                                   SettingsHelper settingsHelper,
                                   UserHelper userHelper,
                                   CurrentUserSharedPreferences userPreferences,
                                   SyncSharedPreferences syncSharedPreferences,
                                   int userId,
                                   int establishmentId) {
        mSubscriber = new CompositeDisposable();
        mView = ObjectHelper.requireNonNull(view, "ManualSettingsContract.View is null");
        this.mVehicleHelper = vehicleHelper;
        this.mSettingsHelper = settingsHelper;
        this.mUserHelper = userHelper;
        this.mCurrentUserSharedPreferences = userPreferences;
        this.mPrinterSharedPreferences = userPreferences.getPrinterSharedPreferences();
        this.mSyncSharedPreferences = syncSharedPreferences;
        this.mUserId = userId;
        this.mEstablishmentId = establishmentId;
        // Registers this presenter with the view last, after every field is set, so the view can
        // call back into a fully built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void clearSubscriptions() {
        // clear() disposes every pending subscription but leaves the container usable, so a sync
        // or password change can be started again afterwards.
        mSubscriber.clear();
    }

    @Override
    public void syncPlatesApi() {
        mView.showProgress(true);
        AsyncServicesPlateApiImpl asyncServicesPlateApi = new AsyncServicesPlateApiImpl();
        final Disposable subscription = asyncServicesPlateApi.plateSyncNoLimit(mUserId, mEstablishmentId,
            new AsyncServicesCallback<PlatesResponse>() {
                @Override
                public void onLoaded(PlatesResponse response) {
                    if (response != null) {
                        // Persists the server plates relative to the last sync time on a new
                        // thread and delivers the result on the main thread, because the callbacks
                        // touch the view; this inner subscription is added to mSubscriber too, so
                        // clearSubscriptions cancels it.
                        mSubscriber.add(makeObservable(mVehicleHelper.persistPlatesFromServer(response, mSyncSharedPreferences.getLastSync()))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                integer -> {
                                    mView.showProgress(false);
                                    // Only a positive count shows the success text; a result of 0
                                    // just hides the progress indicator, with no message.
                                    if (integer > 0) {
                                        mView.showSuccessMessage(R.string.sync_plates_success);
                                    }
                                },
                                throwable -> {
                                    mView.showProgress(false);
                                    // A failure while persisting is only logged; the progress
                                    // indicator disappears but no error message is shown.
                                    Log.d("TAG", "Error reading from the database", throwable);
                                }
                            )
                        );
                    } else {
                        // A null response ends the sync silently, with progress hidden and no
                        // message.
                        mView.showProgress(false);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    mView.showProgress(false);
                    // HTTP failures show the server's ApiAppError text when the body parses; if
                    // parsing returns null, nothing is shown beyond hiding progress. Every other
                    // throwable, such as a network failure, shows the generic error string.
                    if (throwable instanceof HttpException) {
                        ApiAppErrorResponse errorResponse = HandleUnexpectedError.parseApiAppError(((HttpException) throwable).response());
                        if (errorResponse != null) {
                            mView.showErrorMessage(errorResponse.getData());
                        }
                    } else {
                        mView.showErrorMessage(R.string.generic_error);
                    }
                }
            });

        mSubscriber.add(subscription);
    }

    /**
     * Sends the current, new and confirmation passwords to the server as given; no local
     * comparison of the two new values happens here. Any loaded response counts as success,
     * whatever its content.
     */
    @Override
    public void changePasswordApi(String actualPassword, String newPassword, String coNewPassword) {
        mView.showProgress(true);
        AsyncServicesUserApiImpl asyncServicesUserApi = new AsyncServicesUserApiImpl();
        final Disposable subscription = asyncServicesUserApi.changePassword(mUserId, actualPassword, newPassword, coNewPassword,
            new AsyncServicesCallback<LoginResponse>() {
                @Override
                public void onLoaded(LoginResponse response) {
                    mView.showProgress(false);
                    mView.showSuccessMessage(R.string.password_change_success);
                }

                @Override
                public void onError(Throwable throwable) {
                    mView.showProgress(false);
                    // Password errors are parsed with parseError, a different error shape from the
                    // ApiAppError used by the plate sync, and the shown text comes from its data's
                    // msg field.
                    if (throwable instanceof HttpException) {
                        ErrorResponse errorResponse = HandleUnexpectedError.parseError(((HttpException) throwable).response());
                        if (errorResponse != null) {
                            mView.showErrorMessage(errorResponse.getData().getMsg());
                        }
                    } else {
                        mView.showErrorMessage(R.string.generic_error);
                    }
                }
            });

        mSubscriber.add(subscription);
    }

    /**
     * The setters and getters from here on are thin pass-throughs: each reads or writes one flag
     * in the sync, printer or user preference store, with no validation and no network call.
     */
    @Override
    public void changeSyncServiceOrder(boolean sync) {
        mSyncSharedPreferences.setSyncServiceOrder(sync);
    }

    @Override
    public void changePrinterMode(String printerMode) {
        mPrinterSharedPreferences.savePrinterType(printerMode);
    }

    @Override
    public void changePrintWithQRCode(boolean isPrint) {
        mPrinterSharedPreferences.setPrintWithQRCode(isPrint);
    }

    @Override
    public void changeReturnEntry(boolean value) {
        mCurrentUserSharedPreferences.setReturnEntryBeforeVehicleEntry(value);
    }

    @Override
    public boolean isReturnEntry() {
        return mCurrentUserSharedPreferences.getReturnEntryBeforeVehicleEntry();
    }

    @Override
    public void changeReturnExit(boolean value) {
        mCurrentUserSharedPreferences.setReturnExitBeforeVehicleExit(value);
    }

    @Override
    public boolean isReturnExit() {
        return mCurrentUserSharedPreferences.getReturnExitBeforeVehicleExit();
    }

    @Override
    public void changeAdvancePayment(boolean value) {
        mCurrentUserSharedPreferences.setAdvancePayment(value);
    }

    @Override
    public boolean isAdvancePayment() {
        return mCurrentUserSharedPreferences.isAdvancePayment();
    }

    @Override
    public void deactivateAutoMoneyPayment(boolean value) {
        mCurrentUserSharedPreferences.setDeactivateAutoMoneyPayment(value);
    }

    @Override
    public boolean isDeactivateAutoMoneyPayment() {
        return mCurrentUserSharedPreferences.isDeactivateAutoMoneyPayment();
    }

    @Override
    public void automaticBudgetSharing(boolean value) {
        mCurrentUserSharedPreferences.setAutomaticBudgetSharing(value);
    }

    @Override
    public String getPrinterMode() {
        return mPrinterSharedPreferences.getPrinterType();
    }

    @Override
    public void setAntiFraud(boolean value) {
        mCurrentUserSharedPreferences.setAntiFraud(value);
    }

    @Override
    public void setBindVehicleOnlyOnServiceOrder(boolean value) {
        mCurrentUserSharedPreferences.setBindVehicleOnlyOnServiceOrder(value);
    }

    @Override
    public void setWhatsAppMessageType(int value) {
        mCurrentUserSharedPreferences.setWhatsAppMessageType(value);
    }

    @Override
    public int getWhatsAppMessageType() {
        return mCurrentUserSharedPreferences.getWhatsAppMessageType();
    }

    @Override
    public void deactivatePlateTextWatcher(boolean value) {
        mCurrentUserSharedPreferences.setDeactivatePlateTextWatcher(value);
    }

    @Override
    public boolean isDeactivatedPlateTextWatcher() {
        return mCurrentUserSharedPreferences.isDeactivatedPlateTextWatcher();
    }

    @Override
    public void activateVehiclePlatePhotoPrint(boolean value) {
        mPrinterSharedPreferences.setActivateVehiclePlatePhotoPrint(value);
    }

    @Override
    public void setPrintDuplicateTicket(boolean value) {
        mPrinterSharedPreferences.setPrintDuplicateTicket(value);
    }

    @Override
    public void setVehicleImageRequired(boolean value) {
        mCurrentUserSharedPreferences.setVehicleImageRequired(value);
    }

    @Override
    public void setCashierPrintMode(String cashierPrintMode) {
        mPrinterSharedPreferences.setCashierPrintMode(cashierPrintMode);
    }

    @Override
    public String getCashierPrintMode() {
        // Returns the stored cashier print mode converted to its description text, not the mode
        // object itself.
        return mPrinterSharedPreferences.getCashierPrintMode().getDescription();
    }

    @Override
    public EstablishmentSetting getEstablishmentSetting() {
        // Runs the helper's call synchronously on the caller's thread; any exception is logged and
        // turned into a null return, so callers must handle null.
        try {
            return mSettingsHelper.getState().call();
        } catch (Exception err) {
            Log.e("TAG", "getEstablishmentSettingError: ", err);
        }
        return null;
    }

    @Override
    public User getCurrentUser() {
        try {
            // Same pattern as getEstablishmentSetting: a synchronous read whose failure is logged
            // and returned as null.
            return mUserHelper.getCurrentUser().call();
        } catch (Exception err) {
            Log.e("TAG", "getCurrentUserError: ", err);
        }
        return null;
    }

    /**
     * Nothing to load on start; data arrives through the constructor and the explicit calls above.
     */
    @Override
    public void start() {

    }
}

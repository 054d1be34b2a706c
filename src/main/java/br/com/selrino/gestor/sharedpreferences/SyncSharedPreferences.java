/*
 * Keeps sync and session flags, a counter and plan markers in a private SharedPreferences file
 * named "sync", one key per setting, through a single editor created in the constructor. Most
 * setters commit synchronously; setBoostPackage and setShouldShowNewPlateInputChangesMessage use
 * apply instead. Boolean flags default to false except the idle state, which defaults to true. The
 * integer markers for debit warning, session logout, premium and boost count as set only when they
 * equal exactly 1.
 */
package br.com.selrino.gestor.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SyncSharedPreferences {

    /**
     * Doubles as the preferences file name passed to getSharedPreferences in the constructor.
     */
    private final String SYNC = "sync";
    private final String LAST_SYNC = "last_sync";
    private final String DEBIT_WARNING = "debit_warning";
    private final String SESSION_LOGOUT = "session_logout";
    private final String PREMIUM_PACKAGE = "premium_package";
    /**
     * This key and SHOULD_SHOW_NEW_PLATE_INPUT_CHANGES are public so code outside this class can
     * refer to them; the other keys are private.
     */
    public static final String BOOST_PACKAGE = "BOOST_PACKAGE";
    private final String SERVICE_IDLE_STATE = "service_idle_state";
    private final String OLD_USER_ID = "old_user_id";
    private final String SYNC_SERVICE_ORDER = "sync_service_order";
    private final String SYNC_MANUAL = "sync_manual";
    private final String SYNC_INITIAL = "sync_initial";
    private final String CLOSE_SESSION = "close_session";
    private final String SYNC_SERVICE_ORDER_SERVICE = "sync_service_order_service";
    private static final String CASHIER_IS_BEING_CLOSED = "CASHIER_IS_BEING_CLOSED";
    private static final String LAST_CASHIER_NOT_SYNCED = "LAST_CASHIER_NOT_SYNCED";
    public static final String SHOULD_SHOW_NEW_PLATE_INPUT_CHANGES = "SHOULD_SHOW_NEW_PLATE_INPUT_CHANGES";

    private final String NO_LAST_SYNC = "";
    private final Boolean NO_SYNC = false;
    private final Integer NO_OLD_USER_ID = 0;

    private static final String NON_SYNC_COUNTER_KEY = "NON_SYNC_COUNTER_KEY";

    private final SharedPreferences mSharedPreferences;
    /**
     * One editor is shared by every setter, so any change left pending on it is written by
     * whichever commit or apply comes next.
     */
    private final SharedPreferences.Editor mEditor;

    public SyncSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(SYNC, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public void setLastSync(String lastSync) {
        mEditor.putString(LAST_SYNC, lastSync);
        mEditor.commit();
    }

    /**
     * Writes the NO_LAST_SYNC default back instead of removing the key, so getLastSync returns the
     * same value after a clear as before any sync was recorded.
     */
    public void clearLastSync() {
        mEditor.putString(LAST_SYNC, NO_LAST_SYNC);
        mEditor.commit();
    }

    public String getLastSync() {
        return mSharedPreferences.getString(LAST_SYNC, NO_LAST_SYNC);
    }

    public boolean hasLastSync() {
        // Returns true only for a stored value that TextUtils.isEmpty rejects neither as null nor
        // as empty.
        return !TextUtils.isEmpty(getLastSync());
    }

    public void setOnIdleState() {
        mEditor.putBoolean(SERVICE_IDLE_STATE, true);
        mEditor.commit();
    }

    public void setOnActiveState() {
        mEditor.putBoolean(SERVICE_IDLE_STATE, false);
        mEditor.commit();
    }

    public Boolean isOnIdleState() {
        // Defaults to true, so a fresh install counts as idle until setOnActiveState is called.
        return mSharedPreferences.getBoolean(SERVICE_IDLE_STATE, true);
    }

    /**
     * oldUserId must not be null, because it is unboxed to an int for putInt.
     */
    public void setOldUserId(Integer oldUserId) {
        mEditor.putInt(OLD_USER_ID, oldUserId);
        mEditor.commit();
    }

    public Integer getOldUserId() {
        // clearOldUserId writes this same default, so a cleared id and an id that was never set
        // read the same.
        return mSharedPreferences.getInt(OLD_USER_ID, NO_OLD_USER_ID);
    }

    public void clearOldUserId() {
        mEditor.putInt(OLD_USER_ID, NO_OLD_USER_ID);
        mEditor.commit();
    }

    public void setSyncServiceOrder(boolean sync) {
        mEditor.putBoolean(SYNC_SERVICE_ORDER, sync);
        mEditor.commit();
    }

    public boolean hasToSyncServiceOrder() {
        return mSharedPreferences.getBoolean(SYNC_SERVICE_ORDER, NO_SYNC);
    }

    public void setSyncManual() {
        mEditor.putBoolean(SYNC_MANUAL, true);
        mEditor.commit();
    }

    public void clearSyncManual() {
        mEditor.putBoolean(SYNC_MANUAL, false);
        mEditor.commit();
    }

    public boolean hasToSyncManual() {
        return mSharedPreferences.getBoolean(SYNC_MANUAL, NO_SYNC);
    }

    public void setCloseSession() {
        mEditor.putBoolean(CLOSE_SESSION, true);
        mEditor.commit();
    }

    public void clearCloseSession() {
        mEditor.putBoolean(CLOSE_SESSION, false);
        mEditor.commit();
    }

    public boolean hasToCloseSession() {
        return mSharedPreferences.getBoolean(CLOSE_SESSION, NO_SYNC);
    }

    public void setSyncInitial() {
        mEditor.putBoolean(SYNC_INITIAL, true);
        mEditor.commit();
    }

    public void clearSyncInitial() {
        mEditor.putBoolean(SYNC_INITIAL, false);
        mEditor.commit();
    }

    public boolean hasToSyncInitial() {
        return mSharedPreferences.getBoolean(SYNC_INITIAL, NO_SYNC);
    }

    public void setSyncServiceOrderService() {
        mEditor.putBoolean(SYNC_SERVICE_ORDER_SERVICE, true);
        mEditor.commit();
    }

    public boolean hasToSyncServiceOrderService() {
        return mSharedPreferences.getBoolean(SYNC_SERVICE_ORDER_SERVICE, NO_SYNC);
    }

    public void clearSyncServiceOrderService() {
        mEditor.putBoolean(SYNC_SERVICE_ORDER_SERVICE, false);
        mEditor.commit();
    }

    /**
     * Stores the given value as is; nothing here increments the counter, so a caller reads it,
     * adjusts it and writes it back.
     */
    public void setNonSyncCounter(int nonSyncCounter) {
        mEditor.putInt(NON_SYNC_COUNTER_KEY, nonSyncCounter);
        mEditor.commit();
    }

    public int getNonSyncCounter() {
        return mSharedPreferences.getInt(NON_SYNC_COUNTER_KEY, 0);
    }

    public void setLastCashierNotSynced(boolean lastCashierNotSynced) {
        mEditor.putBoolean(LAST_CASHIER_NOT_SYNCED, lastCashierNotSynced);
        mEditor.commit();
    }

    public boolean isLastCashierNotSynced() {
        return mSharedPreferences.getBoolean(LAST_CASHIER_NOT_SYNCED, false);
    }

    public void setDebitWarning(int warning) {
        mEditor.putInt(DEBIT_WARNING, warning);
        mEditor.commit();
    }

    public boolean hasDebitWarning() {
        // Any stored value other than 1 reads as false; for example, 2 gives false, just as 0
        // does.
        return mSharedPreferences.getInt(DEBIT_WARNING, 0) == 1;
    }

    public void setSessionLogout(int logout) {
        mEditor.putInt(SESSION_LOGOUT, logout);
        mEditor.commit();
    }

    public boolean hasSessionLogout() {
        return mSharedPreferences.getInt(SESSION_LOGOUT, 0) == 1;
    }

    public void setPremiumPackage(int premiumPackage) {
        mEditor.putInt(PREMIUM_PACKAGE, premiumPackage);
        mEditor.commit();
    }

    public boolean hasPremiumPackage() {
        return mSharedPreferences.getInt(PREMIUM_PACKAGE, 0) == 1;
    }

    public void setBoostPackage(int premiumPackage) {
        // apply updates the in-memory value at once and writes to disk in the background, so
        // hasBoostPackage sees the new value immediately.
        mEditor.putInt(BOOST_PACKAGE, premiumPackage).apply();
    }

    public boolean hasBoostPackage() {
        return mSharedPreferences.getInt(BOOST_PACKAGE, 0) == 1;
    }

    public void setCashierIsBeingClosed(boolean cashierIsBeingClosed) {
        mEditor.putBoolean(CASHIER_IS_BEING_CLOSED, cashierIsBeingClosed);
        mEditor.commit();
    }

    public boolean cashierIsBeingClosed() {
        // Defaults to false, so this reads as not closing until setCashierIsBeingClosed(true) has
        // been stored.
        return mSharedPreferences.getBoolean(CASHIER_IS_BEING_CLOSED, false);
    }

    public void setShouldShowNewPlateInputChangesMessage(boolean shouldShow) {
        // Written with apply like setBoostPackage, so the new value is readable at once while the
        // disk write finishes later.
        mEditor.putBoolean(SHOULD_SHOW_NEW_PLATE_INPUT_CHANGES, shouldShow).apply();
    }

    public boolean shouldShowNewPlateInputChangesMessage() {
        return mSharedPreferences.getBoolean(SHOULD_SHOW_NEW_PLATE_INPUT_CHANGES, false);
    }
}

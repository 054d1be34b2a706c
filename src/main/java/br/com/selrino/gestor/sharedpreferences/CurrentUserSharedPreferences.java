/*
 * Keeps the signed-in user's session state and app settings in a private SharedPreferences file
 * named "user". Each key has its own setter, getter or clearer, and a few checks read the app
 * database instead. Every write goes through one Editor created in the constructor, so a change
 * staged by one method is written by whichever apply or commit runs next. logout ties the pieces
 * together: it resets the database, clears sync and printer state through their own helpers, then
 * clears session keys here and commits. checkUserPermission decides access from the user's profile
 * id and restriction list, and it never reads stored preferences.
 */
package br.com.selrino.gestor.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class CurrentUserSharedPreferences {
    /**
     * Public so other classes can open the same preferences file by name; the constructor uses it
     * as the file name passed to getSharedPreferences.
     */
    public static final String USER = "user";
    private final String EMAIL_HISTORY = "email_history";               // Histórico de emails
    private final String PASSWORD_HISTORY = "password_history";         // Histórico de senhas
    private final String CURRENT_CARD = "current_card";                 // Cartão da sessão atual
    private final String SCANNER_RESULT = "scanner_result";             // Resultado do scanner
    private final String CURRENT_TYPE_PLATE_OCR = "CURRENT_TYPE_PLATE_OCR";
    private final String CURRENT_SERVICE_ORDER = "current_service_order";   // Ordem de serviço da sessão atual
    private final String CURRENT_SERVICE_ORDER_ID = "CURRENT_SERVICE_ORDER_ID"; // Ordem de serviço id da sessão atual
    private final String CURRENT_TRANSACTION = "current_transaction";   // Transação da sessão atual
    private final String CURRENT_CLOSED_CASHIER = "current_closed_cashier";   // Caixa fechado da sessão atual
    private final String CURRENT_OPENED_CASHIER = "current_opened_cashier";   // Caixa aberto da sessão atual
    private final String CLIENT_IS_CREATED = "client_is_created";
    private final String CREATED_CLIENT_ID = "created_client_id";
    /**
     * Values setClientCreated stores under CLIENT_IS_CREATED. thereIsClientCreated accepts either
     * one, thereIsClientCreatedWithVehicle only 2, and the read default 0 means no client was
     * created.
     */
    public static final int CLIENT_IS_CREATED_NO_VEHICLE = 1;
    public static final int CLIENT_IS_CREATED_VEHICLE = 2;
    private final String CURRENT_CLIENT_ID = "CURRENT_CLIENT_ID";
    private final String PAID_VEHICLE = "paid_vehicle";
    private final String SERVICE_ORDER_CANCELED = "service_order_canceled";
    private final String ADVANCE_PAYMENT = "advance_payment";
    private final String DEACTIVATE_AUTO_MONEY_PAYMENT = "DEACTIVATE_AUTO_MONEY_PAYMENT";
    private final String AUTOMATIC_BUDGET_SHARING = "AUTOMATIC_BUDGET_SHARING";
    private final String PAYMENT_METHOD_NAME = "PAYMENT_METHOD_NAME";
    private final String RECEIPT_SHARED = "RECEIPT_SHARED";
    private final String UPDATE_APP_VERSION = "UPDATE_APP_VERSION";
    private final String ANTI_FRAUD = "ANTI_FRAUD";
    private final String BIND_VEHICLE_ONLY_ON_SERVICE_ORDER = "BIND_VEHICLE_ONLY_ON_SERVICE_ORDER";
    private final String CAMERA_WITH_FLASH = "camera_with_flash";              // Camera do Scanner
    private final String VISIBLE_OPTION = "visible_option";              // Visibilidade da Área de Resultados
    /**
     * Sentinel for no card, used both as the read default and by clearCurrentCard. Saving card 0
     * therefore reads exactly like a cleared card.
     */
    private final Integer NO_CARD = 0;
    /**
     * Action ids callers pass to checkUserPermission. Inside that method only ANTI_FRAUD_ACTION
     * and EDIT_SERVICE_ACTION are compared; the others reach only the profile and restriction
     * checks.
     */
    public static final int CASHIER_ACTION = 98;
    public static final int MENU_ACTION = 99;
    public static final int EDIT_SERVICE_ACTION = 8;
    public static final int ANTI_FRAUD_ACTION = 100;
    public static final int PAY_ACTION = 300;
    /**
     * Default every string getter returns when its key is absent. clearLastPassword and
     * clearClient also write it, so absent and cleared read the same.
     */
    private final String EMPTY = "";
    public static final String SHOULD_MANUALLY_SYNCHRONIZE = "SHOULD_MANUALLY_SYNCHRONIZE";
    public static final String VEHICLE_DAMAGE_CREATED = "VEHICLE_DAMAGE_CREATED";
    public static final String VEHICLE_DAMAGE_IDS = "VEHICLE_DAMAGE_IDS";
    public static final String CLIENT_IS_CREATED_TO_SERVICE_PACKAGE = "CLIENT_IS_CREATED_TO_SERVICE_PACKAGE";
    public static final String SERVICE_PACKAGE_IS_CREATED = "SERVICE_PACKAGE_IS_CREATED";
    public static final String SERVICE_PACKAGE_WAS_DELETED = "SERVICE_PACKAGE_WAS_DELETED";
    public static final String VEHICLE_DAMAGE_WAS_DELETED = "VEHICLE_DAMAGE_WAS_DELETED";
    public static final String IS_FIRST_OPENING = "IS_FIRST_OPENING";
    private static final String SELECTED_PRICE_TYPE = "SELECTED_PRICE_TYPE";
    public static final String WHATSAPP_MESSAGE_TYPE = "WHATSAPP_MESSAGE_TYPE";
    /**
     * Values for the WHATSAPP_MESSAGE_TYPE key; getWhatsAppMessageType falls back to the text type
     * (0) when nothing is stored.
     */
    public static final int WHATSAPP_MESSAGE_TYPE_TEXT = 0;
    public static final int WHATSAPP_MESSAGE_TYPE_PDF = 1;
    public static final String DEACTIVATE_PLATE_TEXT_WATCHER = "DEACTIVATE_PLATE_TEXT_WATCHER";
    public static final String VEHICLE_PLATE_PICTURE_NAME = "VEHICLE_PLATE_PICTURE_NAME";
    public static final String VEHICLE_DAMAGE_PICTURE_NAME = "VEHICLE_DAMAGE_PICTURE_NAME";
    public static final String VEHICLE_DAMAGE_PICTURE_NAMES = "VEHICLE_DAMAGE_PICTURE_NAMES";
    public static final String CASHIER_RECEIPT_PICTURE_NAMES = "CASHIER_RECEIPT_PICTURE_NAMES";
    public static final String TRANSACTION_RECEIPT_PICTURE_NAME = "TRANSACTION_RECEIPT_PICTURE_NAME";
    public static final String NEW_PLATE_FORMAT_AS_DEFAULT = "NEW_PLATE_FORMAT_AS_DEFAULT";
    public static final String VEHICLE_IMAGE_REQUIRED = "VEHICLE_IMAGE_REQUIRED";
    public static final String SCANNER_FLASH_MODE = "SCANNER_FLASH_MODE";
    public static final String RETURN_ENTRY_BEFORE_VEHICLE_ENTRY = "RETURN_ENTRY_BEFORE_VEHICLE_ENTRY";
    public static final String RETURN_EXIT_BEFORE_VEHICLE_EXIT = "RETURN_EXIT_BEFORE_VEHICLE_EXIT";
    public static final String SHOULD_PRINT_SERVICE_VALUES = "SHOULD_PRINT_SERVICE_VALUES";
    private final SharedPreferences mSharedPreferences;
    /**
     * Single editor shared by every write. Puts and removes accumulate on it until the next apply,
     * which updates memory at once and writes to disk in the background, or the next commit, which
     * writes synchronously.
     */
    private final SharedPreferences.Editor mEditor;
    /**
     * Database access used by logout, thereIsCurrentCashier and getCurrentToken.
     */
    private final DatabaseHelper mDbHelper;
    private final PrinterSharedPreferences mPrinterSharedPreferences;
    private final SyncSharedPreferences mSyncSharedPreferences;


    public CurrentUserSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; all keys below live in this one
        // file.
        this.mSharedPreferences = context.getSharedPreferences(CurrentUserSharedPreferences.USER, Context.MODE_PRIVATE);
        // Created once and reused, so every method stages its changes on the same editor instance.
        this.mEditor = mSharedPreferences.edit();
        this.mPrinterSharedPreferences = new PrinterSharedPreferences(context);
        this.mSyncSharedPreferences = new SyncSharedPreferences(context);
        // Obtained from App rather than constructed here, so every instance of this class works
        // against the helper App returns.
        this.mDbHelper = App.getDbHelper(context);
    }

    /**
     * Método para limpar a bd
     */
    public void logout() {
        // Wipes the local database first, then resets sync, printer and session preferences. The
        // saved email and password, service order, transaction, cashier and client keys are left
        // untouched by this method.
        mDbHelper.resetDB();
        mSyncSharedPreferences.clearLastSync();
        mSyncSharedPreferences.clearSyncManual();
        mSyncSharedPreferences.clearCloseSession();
        mSyncSharedPreferences.clearSyncServiceOrderService();
        mSyncSharedPreferences.clearSyncInitial();
        // These sync counters and flags are set back to 0 or false through the sync helper instead
        // of being removed.
        mSyncSharedPreferences.setDebitWarning(0);
        mSyncSharedPreferences.setSessionLogout(0);
        mSyncSharedPreferences.setPremiumPackage(0);
        mSyncSharedPreferences.setLastCashierNotSynced(false);
        mSyncSharedPreferences.setSyncServiceOrder(false);
        mPrinterSharedPreferences.clearLastPrinter();
        // Each local clear below applies on its own; the closing commit then writes anything still
        // staged on mEditor synchronously before logout returns.
        clearCurrentCard();
        clearScannerResult();
        clearReturnEntry();
        clearReturnExit();
        clearCurrentTypePlateOcr();
        clearIsFirstOpening();
        mEditor.commit();
    }

    /**
     * Método para saber se o usuário tem permissão
     *
     * @return boolean possui a permissão
     */
    public Boolean checkUserPermission(User user, int actionId) {
        // Starts denied. The profile checks may grant access, and the restriction loop afterwards
        // can only turn a grant back into false.
        Boolean hasPermission = false;

        if (user != null) {
            Integer profileId = user.getProfileId();
            // Operators get every action except ANTI_FRAUD_ACTION; for example actionId 98 gives
            // true, while 100 gives false.
            if (profileId.equals(EnumProfile.OPERATOR.getValue())) {
                if (actionId != ANTI_FRAUD_ACTION) {
                    hasPermission = true;
                }
            } else if (profileId.equals(EnumProfile.VALET.getValue()) || profileId.equals(EnumProfile.VEHICLE_WASHER.getValue())) {
                // Valets and vehicle washers are granted only these four ids. Any other request,
                // such as MENU_ACTION 99 or PAY_ACTION 300, stays false for them.
                if ((actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ENTRY.getValue()) || actionId == EDIT_SERVICE_ACTION
                        || actionId == EnumAppRestrictions.NO_PERMISSION_TO_CANCEL_SERVICE_ORDER.getValue()
                        || actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ORDER.getValue())
                    hasPermission = true;
            } else if (profileId.equals(EnumProfile.MANAGER.getValue()) || (actionId != ANTI_FRAUD_ACTION)) {
                // Reached by every other profile. A manager is granted any action, while anyone
                // else gets everything except ANTI_FRAUD_ACTION, so a non-manager asking for 100
                // stays false.
                hasPermission = true;
            }
            // Per-user restrictions override the grants above. When a stored restriction equals
            // the requested actionId and is one of the ids checked below, the method returns false
            // at once, even for a manager. Example: a manager holding NO_PERMISSION_TO_DISCOUNT
            // who asks for that same id gets false. Restriction ids not listed below have no
            // effect here.
            if (!user.getAppRestrictionsList().isEmpty()) {
                for (Integer rest : user.getAppRestrictionsList()) {
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_CLIENT_DATA.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_CLIENT_DATA.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_INVOICE_DATA.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_INVOICE_DATA.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_CLIENT_DATA.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_CLIENT_DATA.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_VEHICLE_DATA.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_VEHICLE_DATA.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ENTRY.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ENTRY.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_INVOICE_PAYMENT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_INVOICE_PAYMENT.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_ADVANCE_PAYMENT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_ADVANCE_PAYMENT.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_ACTIVATE_ONLY_SERVICE.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_ACTIVATE_ONLY_SERVICE.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_CREATE_CLIENT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_CREATE_CLIENT.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_PAYMENT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_PAYMENT.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_PAID_VEHICLES.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_PAID_VEHICLES.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_AND_PRINT_CASHIER.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_AND_PRINT_CASHIER.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_PRINT_VEHICLES_ON_ESTABLISHMENT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_PRINT_VEHICLES_ON_ESTABLISHMENT.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_PRINT_VEHICLES_OFF_ESTABLISHMENT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_PRINT_VEHICLES_OFF_ESTABLISHMENT.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_REPRINT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_REPRINT.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_SERVICE_QUANTITY.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_SERVICE_QUANTITY.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_SERVICE_VALUES.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_VIEW_SERVICE_VALUES.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_CANCEL_SERVICE_ORDER.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_CANCEL_SERVICE_ORDER.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ORDER.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_SERVICE_ORDER.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_PRICE_TYPE.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_PRICE_TYPE.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_ACCESS_SETTING.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_ACCESS_SETTING.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_DISCOUNT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_DISCOUNT.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_ENTRY_DATE_TIME.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_EDIT_ENTRY_DATE_TIME.getValue()) {
                        return false;
                    }
                    if (rest == EnumAppRestrictions.NO_PERMISSION_TO_BIND_CLIENT.getValue() && actionId == EnumAppRestrictions.NO_PERMISSION_TO_BIND_CLIENT.getValue()) {
                        return false;
                    }
                }
            }
        }
        // Reached when the user is null, giving false, or when no listed restriction matched the
        // action, giving the profile result.
        return hasPermission;
    }

    /**
     * Método para saber se há um cartão atual
     *
     * @return Boolean true = O cartão é válido
     */
    public Boolean thereIsCurrentCard() {
        // A missing key and a stored 0 both read as NO_CARD, so both yield false.
        return mSharedPreferences.getInt(CURRENT_CARD, NO_CARD) != NO_CARD;
    }

    /**
     * Método para saber se há um caixa atual
     *
     * @return boolean existe caixa atual
     */
    public Boolean thereIsCurrentCashier() {
        try {
            // Any row at all in the cashier table counts as a current cashier. A failing query is
            // reported as no cashier.
            return mDbHelper.getCashierDao().countOf() > 0;
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean thereIsClientCreated() {
        try {
            // True only for the values 1 or 2; the default 0, or any other number, gives false.
            return mSharedPreferences.getInt(CLIENT_IS_CREATED, 0) == CLIENT_IS_CREATED_NO_VEHICLE
                    || mSharedPreferences.getInt(CLIENT_IS_CREATED, 0) == CLIENT_IS_CREATED_VEHICLE;
        } catch (Exception ignore) {

        }
        // Reached when getInt throws, for instance a ClassCastException because the key holds a
        // non-int value. The exception is swallowed and the answer is false.
        return false;
    }

    public boolean thereIsClientCreatedWithVehicle() {
        try {
            // Only CLIENT_IS_CREATED_VEHICLE (2) counts here; a client saved without a vehicle (1)
            // gives false.
            return mSharedPreferences.getInt(CLIENT_IS_CREATED, 0) == CLIENT_IS_CREATED_VEHICLE;
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * Método para salvar o cartão atual
     *
     * @param currentCard Int
     */
    public void setCurrentCard(Integer currentCard) {
        // Uses commit, so the card is on disk before returning. A null Integer fails on unboxing
        // before anything is staged.
        mEditor.putInt(CURRENT_CARD, currentCard);
        mEditor.commit();
    }

    public void setScannerResult(String scannerResult) {
        // Uses apply, so the value is visible to getScannerResult at once while the disk write
        // happens later.
        mEditor.putString(SCANNER_RESULT, scannerResult);
        mEditor.apply();
    }

    /**
     * Método para limpar o cartão atual
     */
    public void clearCurrentCard() {
        // Writes the 0 sentinel rather than removing the key; thereIsCurrentCard then reports
        // false.
        mEditor.putInt(CURRENT_CARD, NO_CARD);
        mEditor.commit();
    }
    public void clearScannerResult() {
        // Removing the key makes getScannerResult return EMPTY again.
        mEditor.remove(SCANNER_RESULT);
        mEditor.apply();
    }

    public void clearReturnEntry() {
        // After removal getReturnEntryBeforeVehicleEntry falls back to false; logout runs this.
        mEditor.remove(RETURN_ENTRY_BEFORE_VEHICLE_ENTRY);
        mEditor.apply();
    }

    public void clearReturnExit() {
        // After removal getReturnExitBeforeVehicleExit falls back to false; logout also runs this.
        mEditor.remove(RETURN_EXIT_BEFORE_VEHICLE_EXIT);
        mEditor.apply();
    }

    /**
     * Método para salvar o Visivel da área de resultado
     *
     * @param visible boolean
     */
    public void setVisible(boolean visible) {
        // getVisible defaults to true, so the results area counts as visible until false is saved
        // here.
        mEditor.putBoolean(VISIBLE_OPTION, visible);
        mEditor.commit();
    }
    /**
     * Método para salvar que a camera será sem flash
     *
     */
    public void setCameraWithNoFlash() {
        // Both camera setters write the same key, one with false and one with true, and both
        // commit synchronously.
        mEditor.putBoolean(CAMERA_WITH_FLASH, false);
        mEditor.commit();
    }


    /**
     * Método para salvar que a camera será com flash
     *
     */
    public void setCameraWithFlash() {
        mEditor.putBoolean(CAMERA_WITH_FLASH, true);
        mEditor.commit();
    }

    /**
     * Método para salvar o último email digitado
     *
     * @param lastEmail string
     */
    public void setLastEmail(String lastEmail) {
        // Committed synchronously, so the email is on disk before the method returns; getLastEmail
        // reads it back.
        mEditor.putString(EMAIL_HISTORY, lastEmail);
        mEditor.commit();
    }

    public void setIsFirstOpening(Boolean first) {
        // Any staged changes from other methods are also written by this apply.
        mEditor.putBoolean(IS_FIRST_OPENING, first);
        mEditor.apply();
    }

    public boolean getIsFirstOpening() {
        // Defaults to true, so a fresh install, or a call to clearIsFirstOpening (which logout
        // runs), reads as a first opening.
        return mSharedPreferences.getBoolean(IS_FIRST_OPENING, true);
    }

    public void clearIsFirstOpening() {
        mEditor.remove(IS_FIRST_OPENING);
        mEditor.apply();
    }

    public void setCurrentTypePlateOcr(Boolean isOcrType) {
        mEditor.putBoolean(CURRENT_TYPE_PLATE_OCR, isOcrType);
        mEditor.apply();
    }

    public boolean getCurrentTypePlateOcr() {
        // Defaults to true, and clearCurrentTypePlateOcr removes the key, so after a clear or a
        // logout this reads true again.
        return mSharedPreferences.getBoolean(CURRENT_TYPE_PLATE_OCR, true);
    }

    public void clearCurrentTypePlateOcr() {
        mEditor.remove(CURRENT_TYPE_PLATE_OCR);
        mEditor.apply();
    }

    /**
     * Método para salvar o código da ordem de serviço atual
     *
     * @param currentServiceOrderId String
     */
    public void setCurrentServiceOrderPlate(String currentServiceOrderId, String currentServiceOrderPlate, String paymentMethodName) {
        // The id, plate and payment method name are written together and removed together by
        // clearCurrentServiceOrderPlate, which keeps the three values in step. Each getter returns
        // EMPTY once they are cleared.
        mEditor.putString(CURRENT_SERVICE_ORDER_ID, currentServiceOrderId);
        mEditor.putString(CURRENT_SERVICE_ORDER, currentServiceOrderPlate);
        mEditor.putString(PAYMENT_METHOD_NAME, paymentMethodName);
        mEditor.apply();
    }

    /**
     * Método para limpar a ordem de serviço atual
     */
    public void clearCurrentServiceOrderPlate() {
        mEditor.remove(CURRENT_SERVICE_ORDER_ID);
        mEditor.remove(CURRENT_SERVICE_ORDER);
        mEditor.remove(PAYMENT_METHOD_NAME);
        mEditor.apply();
    }

    /**
     * Método para limpar a transação atual
     */
    public void clearCurrentTransaction() {
        // Removing the key makes getCurrentTransaction return EMPTY.
        mEditor.remove(CURRENT_TRANSACTION);
        mEditor.apply();
    }

    /**
     * Método para limpar o caixa fechado atual
     */
    public void clearCurrentClosedCashier() {
        // After removal getCurrentClosedCashier returns EMPTY; this key is separate from the
        // cashier-table check in thereIsCurrentCashier.
        mEditor.remove(CURRENT_CLOSED_CASHIER);
        mEditor.apply();
    }

    /**
     * Método para limpar o caixa aberto atual
     */
    public void clearCurrentOpenedCashier() {
        // After removal getCurrentOpenedCashier returns EMPTY.
        mEditor.remove(CURRENT_OPENED_CASHIER);
        mEditor.apply();
    }

    /**
     * Método para salvar a transação atual
     *
     * @param currentTransaction String
     */
    public void setCurrentTransaction(String currentTransaction) {
        // Stored as a plain string; nothing here checks its format.
        mEditor.putString(CURRENT_TRANSACTION, currentTransaction);
        mEditor.apply();
    }

    /**
     * Método para salvar o caixa fechado atual
     *
     * @param currentClosedCashier String
     */
    public void setCurrentClosedCashier(String currentClosedCashier) {
        mEditor.putString(CURRENT_CLOSED_CASHIER, currentClosedCashier);
        mEditor.apply();
    }

    /**
     * Método para salvar o caixa aberto atual
     *
     * @param currentOpenedCashier String
     */
    public void setCurrentOpenedCashier(String currentOpenedCashier) {
        mEditor.putString(CURRENT_OPENED_CASHIER, currentOpenedCashier);
        mEditor.apply();
    }


    public void setClientCreated( String clientId, int isCreated) {
        // CREATED_CLIENT_ID is shared with setClientIsCreatedToServicePackage, so whichever runs
        // last decides the id. getCurrentClientId reads this key. Only the isCreated values 1 and
        // 2 are recognised by thereIsClientCreated.
        mEditor.putString(CREATED_CLIENT_ID, clientId);
        mEditor.putInt(CLIENT_IS_CREATED, isCreated);
        mEditor.apply();
    }

    /**
     * Método para salvar a senha
     */
    public void setLastPassword(String lastPassword) {
        // Committed synchronously, like setLastEmail.
        mEditor.putString(PASSWORD_HISTORY, lastPassword);
        mEditor.commit();
    }

    /**
     * Método para apagar a senha
     */
    public void clearLastPassword() {
        // Writes EMPTY instead of removing the key, so getLastPassword returns the same empty
        // string whether the password was cleared or never saved.
        mEditor.putString(PASSWORD_HISTORY, EMPTY);
        mEditor.commit();
    }

    /**
     * Método para checar o Token do usuário no banco de dados
     */
    public String getCurrentToken(){
        String token = null;
        try {
            // The raw query selects the accessToken column from users whose userId is not 0. The
            // row mapper keeps the first column, and getFirstResult yields the first row's value,
            // or null when no row matches.
            token = mDbHelper.getUserDao().queryRaw(" select accessToken from users where userId !=  0 ", (columnNames, resultColumns) -> resultColumns[0], new String[0]).getFirstResult();
        } catch (SQLException e) {
            // A query failure is printed and the method returns null, the same result as having no
            // token.
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Método para pegar o cartão atual
     *
     * @return Int Cartão
     */
    public Integer getCurrentCard() {
        // Returns NO_CARD (0) when nothing is stored or after clearCurrentCard.
        return mSharedPreferences.getInt(CURRENT_CARD, NO_CARD);
    }

    public String getScannerResult() {
        return mSharedPreferences.getString(SCANNER_RESULT, EMPTY);
    }

    /**
     * Método para pegar o Visivel da área de resultados
     *
     * @return Boolean isVisible
     */
    public Boolean getVisible() {
        // Defaults to true when setVisible has never run.
        return mSharedPreferences.getBoolean(VISIBLE_OPTION, true);
    }

    /**
     * Método para pegar o último email digitado
     *
     * @return String LastEmail
     */
    public String getLastEmail() {
        return mSharedPreferences.getString(EMAIL_HISTORY, EMPTY);
    }

    /**
     * Método para pegar o último password digitado
     *
     * @return String LastPassword
     */
    public String getLastPassword() {
        return mSharedPreferences.getString(PASSWORD_HISTORY, EMPTY);
    }

    /**
     * Método para pegar o código da ordem de serviço atual
     *
     * @return String código
     */
    public String getCurrentServiceOrderId() {
        // EMPTY once clearCurrentServiceOrderPlate has run, because that method removes this key
        // together with the plate and payment method name.
        return mSharedPreferences.getString(CURRENT_SERVICE_ORDER_ID, EMPTY);
    }

    /**
     * Método para pegar a placa da ordem de serviço atual
     *
     * @return String placa
     */
    public String getCurrentServiceOrderPlate() {
        return mSharedPreferences.getString(CURRENT_SERVICE_ORDER, EMPTY);
    }

    /**
     * Método para pegar o nome do meio de pagamento atual
     *
     * @return String nome do meio de pagamento
     */
    public String getPaymentMethodName() {
        return mSharedPreferences.getString(PAYMENT_METHOD_NAME, EMPTY);
    }

    /**
     * Método para pegar a transação atual
     *
     * @return String transacao
     */
    public String getCurrentTransaction() {
        return mSharedPreferences.getString(CURRENT_TRANSACTION, EMPTY);
    }

    /**
     * Método para pegar o caixa fechado atual
     *
     * @return String Caixa Fechado
     */
    public String getCurrentClosedCashier() {
        return mSharedPreferences.getString(CURRENT_CLOSED_CASHIER, EMPTY);
    }

    /**
     * Método para pegar o caixa aberto atual
     *
     * @return String Caixa Aberto
     */
    public String getCurrentOpenedCashier() {
        return mSharedPreferences.getString(CURRENT_OPENED_CASHIER, EMPTY);
    }

    public PrinterSharedPreferences getPrinterSharedPreferences() {
        // Returns the same printer preferences object that logout clears through clearLastPrinter.
        return mPrinterSharedPreferences;
    }

    /**
     * Método para pegar o client atual
     *
     * @return String Client
     */
    public String getCurrentClientId() {
        // Reads CREATED_CLIENT_ID, which setClientCreated and setClientIsCreatedToServicePackage
        // write. It does not read CURRENT_CLIENT_ID, the key setClient and getClient use.
        return mSharedPreferences.getString(CREATED_CLIENT_ID, EMPTY);
    }

    public void setPaidVehicle(boolean paidVehicle) {
        mEditor.putBoolean(PAID_VEHICLE, paidVehicle);
        mEditor.apply();
    }

    public boolean getPaidVehicle() {
        return mSharedPreferences.getBoolean(PAID_VEHICLE, false);
    }

    public void clearPaidVehicle() {
        // Writes false instead of removing the key. The getter's default is also false, so cleared
        // and never-set read the same.
        mEditor.putBoolean(PAID_VEHICLE, false);
        mEditor.apply();
    }

    public void setServiceOrderCanceled(boolean serviceOrderCanceled) {
        mEditor.putBoolean(SERVICE_ORDER_CANCELED, serviceOrderCanceled);
        mEditor.apply();
    }

    public boolean getServiceOrderCanceled() {
        return mSharedPreferences.getBoolean(SERVICE_ORDER_CANCELED, false);
    }

    public void clearServiceOrderCanceled() {
        // Same pattern as clearPaidVehicle: false is written, and it matches the getter's default.
        mEditor.putBoolean(SERVICE_ORDER_CANCELED, false);
        mEditor.apply();
    }

    public void setClient(String clientId) {
        // Kept under CURRENT_CLIENT_ID, separate from the created-client id that
        // getCurrentClientId returns.
        mEditor.putString(CURRENT_CLIENT_ID, clientId);
        mEditor.apply();
    }

    public String getClient() {
        return mSharedPreferences.getString(CURRENT_CLIENT_ID, EMPTY);
    }

    public void clearClient() {
        // Writes EMPTY, which getClient also returns when the key is missing.
        mEditor.putString(CURRENT_CLIENT_ID, EMPTY);
        mEditor.apply();
    }

    public void setAdvancePayment(boolean advancePayment) {
        // Chains apply directly onto putBoolean; the effect matches the two-step setters.
        mEditor.putBoolean(ADVANCE_PAYMENT, advancePayment).apply();
    }

    public boolean isAdvancePayment() {
        return mSharedPreferences.getBoolean(ADVANCE_PAYMENT, false);
    }

    public void setDeactivateAutoMoneyPayment(boolean notSuggestPayment) {
        mEditor.putBoolean(DEACTIVATE_AUTO_MONEY_PAYMENT, notSuggestPayment);
        mEditor.apply();
    }

    public boolean isDeactivateAutoMoneyPayment() {
        // Defaults to true, so until a value is saved, automatic money payment counts as
        // deactivated.
        return mSharedPreferences.getBoolean(DEACTIVATE_AUTO_MONEY_PAYMENT,true);
    }

    public void setAutomaticBudgetSharing(boolean budgetSharing) {
        mEditor.putBoolean(AUTOMATIC_BUDGET_SHARING, budgetSharing);
        mEditor.apply();
    }

    public boolean isAutomaticBudgetSharing() {
        return mSharedPreferences.getBoolean(AUTOMATIC_BUDGET_SHARING, false);
    }

    public void setReceiptShared(boolean receiptShared) {
        mEditor.putBoolean(RECEIPT_SHARED, receiptShared);
        mEditor.apply();
    }

    public boolean isReceiptShared() {
        return mSharedPreferences.getBoolean(RECEIPT_SHARED, false);
    }

    public void setUpdateAppVersion(boolean update) {
        mEditor.putBoolean(UPDATE_APP_VERSION, update);
        mEditor.apply();
    }

    public boolean isAppUpdated() {
        // Reads the key written by setUpdateAppVersion and defaults to false.
        return mSharedPreferences.getBoolean(UPDATE_APP_VERSION, false);
    }

    public void setAntiFraud(boolean antiFraud) {
        mEditor.putBoolean(ANTI_FRAUD, antiFraud);
        mEditor.apply();
    }

    public boolean isAntiFraud() {
        // A separate stored flag; checkUserPermission does not consult it when handling
        // ANTI_FRAUD_ACTION.
        return mSharedPreferences.getBoolean(ANTI_FRAUD, false);
    }

    public void setBindVehicleOnlyOnServiceOrder(boolean bindVehicleOnlyOnServiceOrder) {
        mEditor.putBoolean(BIND_VEHICLE_ONLY_ON_SERVICE_ORDER, bindVehicleOnlyOnServiceOrder);
        mEditor.apply();
    }

    public boolean isBindVehicleOnlyOnServiceOrder() {
        return mSharedPreferences.getBoolean(BIND_VEHICLE_ONLY_ON_SERVICE_ORDER, false);
    }

    public void setShouldManuallySynchronize(boolean shouldManuallySynchronize) {
        mEditor.putBoolean(SHOULD_MANUALLY_SYNCHRONIZE, shouldManuallySynchronize);
        mEditor.apply();
    }

    public boolean isShouldManuallySynchronize() {
        // The key name is public, so other classes can use the same string directly.
        return mSharedPreferences.getBoolean(SHOULD_MANUALLY_SYNCHRONIZE, false);
    }

    public void setVehicleDamageCreated(boolean vehicleDamageCreated) {
        mEditor.putBoolean(VEHICLE_DAMAGE_CREATED, vehicleDamageCreated);
        mEditor.apply();
    }

    public boolean isVehicleDamageCreated() {
        return mSharedPreferences.getBoolean(VEHICLE_DAMAGE_CREATED, false);
    }

    public void clearVehicleDamageCreated() {
        // Writes false rather than removing the key, which matches the getter's default.
        mEditor.putBoolean(VEHICLE_DAMAGE_CREATED, false);
        mEditor.apply();
    }

    public void setVehicleDamageIds(Set<String> vehicleDamageIds) {
        mEditor.remove(VEHICLE_DAMAGE_IDS).apply();
        // Removes the old set and applies, then stores the new set and applies again. Passing null
        // to putStringSet also removes the key.
        mEditor.putStringSet(VEHICLE_DAMAGE_IDS, vehicleDamageIds).apply();
    }

    public Set<String> getVehicleDamageIds() {
        // Returns a fresh empty HashSet when no set is stored, so callers never receive null from
        // the default path.
        return mSharedPreferences.getStringSet(VEHICLE_DAMAGE_IDS, new HashSet<>());
    }

    public void setClientIsCreatedToServicePackage(String clientId) {
        mEditor.putString(CREATED_CLIENT_ID, clientId);
        // The flag follows the id: a non-null clientId stores true. A null clientId stores false,
        // and putString with null removes CREATED_CLIENT_ID.
        mEditor.putBoolean(CLIENT_IS_CREATED_TO_SERVICE_PACKAGE, clientId != null);
        mEditor.apply();
    }

    public boolean isClientCreatedToServicePackage() {
        return mSharedPreferences.getBoolean(CLIENT_IS_CREATED_TO_SERVICE_PACKAGE, false);
    }

    public void setServicePackageIsCreated(boolean isCreated) {
        mEditor.putBoolean(SERVICE_PACKAGE_IS_CREATED, isCreated);
        mEditor.apply();
    }

    public boolean isServicePackageCreated() {
        // Defaults to false until setServicePackageIsCreated runs.
        return mSharedPreferences.getBoolean(SERVICE_PACKAGE_IS_CREATED, false);
    }

    public void setServicePackageWasDeleted(boolean wasDeleted) {
        mEditor.putBoolean(SERVICE_PACKAGE_WAS_DELETED, wasDeleted);
        mEditor.apply();
    }

    public boolean isServicePackageHasBeenDeleted() {
        // Defaults to false; the value is only changed by setServicePackageWasDeleted.
        return mSharedPreferences.getBoolean(SERVICE_PACKAGE_WAS_DELETED, false);
    }

    public void setVehicleDamageWasDeleted(boolean wasDeleted) {
        mEditor.putBoolean(VEHICLE_DAMAGE_WAS_DELETED, wasDeleted);
        mEditor.apply();
    }

    public boolean isVehicleDamageHasBeenDeleted() {
        // Defaults to false; the value is only changed by setVehicleDamageWasDeleted.
        return mSharedPreferences.getBoolean(VEHICLE_DAMAGE_WAS_DELETED, false);
    }

    public void setDeactivatePlateTextWatcher(boolean deactivatePlateTextWatcher) {
        mEditor.putBoolean(DEACTIVATE_PLATE_TEXT_WATCHER, deactivatePlateTextWatcher);
        mEditor.apply();
    }

    public boolean isDeactivatedPlateTextWatcher() {
        // Defaults to false, so the plate watcher counts as active until true is saved.
        return mSharedPreferences.getBoolean(DEACTIVATE_PLATE_TEXT_WATCHER, false);
    }

    public void setWhatsAppMessageType(int type) {
        mEditor.putInt(WHATSAPP_MESSAGE_TYPE, type);
        mEditor.apply();
    }

    public int getWhatsAppMessageType() {
        // Falls back to WHATSAPP_MESSAGE_TYPE_TEXT (0); any other int stored by
        // setWhatsAppMessageType is returned unchanged.
        return mSharedPreferences.getInt(WHATSAPP_MESSAGE_TYPE, WHATSAPP_MESSAGE_TYPE_TEXT);
    }

    public void setSelectedPriceType(String priceType) {
        // Saved under a private key with no getter in this class.
        mEditor.putString(SELECTED_PRICE_TYPE, priceType);
        mEditor.apply();
    }

    public void setVehiclePlatePictureName(String pictureName) {
        mEditor.putString(VEHICLE_PLATE_PICTURE_NAME, pictureName).apply();
    }

    public String getVehiclePlatePictureName() {
        // EMPTY when no plate picture name has been saved.
        return mSharedPreferences.getString(VEHICLE_PLATE_PICTURE_NAME, EMPTY);
    }

    public void setVehicleDamagePictureNames(Set<String> pictureNames) {
        // The remove is applied first, then the new set is staged and applied. Net effect: the
        // stored set is replaced.
        mEditor.remove(VEHICLE_DAMAGE_PICTURE_NAMES).apply();
        mEditor.putStringSet(VEHICLE_DAMAGE_PICTURE_NAMES, pictureNames);
        mEditor.apply();
    }

    public Set<String> getVehicleDamagePictureNames() {
        // Like the other set getters, this returns a new empty HashSet when the key is absent.
        return mSharedPreferences.getStringSet(VEHICLE_DAMAGE_PICTURE_NAMES, new HashSet<>());
    }

    public void setVehicleDamagePictureName(String pictureName) {
        mEditor.putString(VEHICLE_DAMAGE_PICTURE_NAME, pictureName).apply();
    }

    public String getVehicleDamagePictureName() {
        // Single-name counterpart kept under its own key, separate from the set read by
        // getVehicleDamagePictureNames.
        return mSharedPreferences.getString(VEHICLE_DAMAGE_PICTURE_NAME, EMPTY);
    }

    public void setCashierReceiptPictureNames(Set<String> cashierReceiptPictureNames) {
        // Same replace pattern as setVehicleDamagePictureNames: remove and apply, then put and
        // apply.
        mEditor.remove(CASHIER_RECEIPT_PICTURE_NAMES).apply();
        mEditor.putStringSet(CASHIER_RECEIPT_PICTURE_NAMES, cashierReceiptPictureNames);
        mEditor.apply();
    }

    public Set<String> getCashierReceiptPictureNames() {
        return mSharedPreferences.getStringSet(CASHIER_RECEIPT_PICTURE_NAMES, new HashSet<>());
    }

    public void setTransactionReceiptPictureName(String transactionReceiptPictureName) {
        mEditor.putString(TRANSACTION_RECEIPT_PICTURE_NAME, transactionReceiptPictureName).apply();
    }

    public String getTransactionReceiptPictureName() {
        // EMPTY when no transaction receipt picture name has been saved.
        return mSharedPreferences.getString(TRANSACTION_RECEIPT_PICTURE_NAME, EMPTY);
    }

    public void setNewPlateFormatAsDefault(boolean enabled) {
        // Written under a public key; this class has no reader for it.
        mEditor.putBoolean(NEW_PLATE_FORMAT_AS_DEFAULT, enabled);
        mEditor.apply();
    }

    public void setVehicleImageRequired(boolean vehicleImageRequired) {
        mEditor.putBoolean(VEHICLE_IMAGE_REQUIRED, vehicleImageRequired);
        mEditor.apply();
    }

    public boolean isVehicleImageRequired() {
        // Defaults to false, so vehicle images are optional until true is saved.
        return mSharedPreferences.getBoolean(VEHICLE_IMAGE_REQUIRED, false);
    }

    public void setScannerFlashMode(boolean flashOn) {
        mEditor.putBoolean(SCANNER_FLASH_MODE, flashOn).apply();
    }

    public boolean checkScannerFlashMode() {
        // Separate from CAMERA_WITH_FLASH; this reads SCANNER_FLASH_MODE and defaults to false.
        return mSharedPreferences.getBoolean(SCANNER_FLASH_MODE, false);
    }

    public void setReturnEntryBeforeVehicleEntry(boolean returnEntryBeforeVehicleEntry) {
        mEditor.putBoolean(RETURN_ENTRY_BEFORE_VEHICLE_ENTRY, returnEntryBeforeVehicleEntry).apply();
    }

    public boolean getReturnEntryBeforeVehicleEntry() {
        // Defaults to false, which is also the value after clearReturnEntry or logout removes the
        // key.
        return mSharedPreferences.getBoolean(RETURN_ENTRY_BEFORE_VEHICLE_ENTRY, false);
    }

    public void setReturnExitBeforeVehicleExit(boolean returnExitBeforeVehicleExit) {
        mEditor.putBoolean(RETURN_EXIT_BEFORE_VEHICLE_EXIT, returnExitBeforeVehicleExit).apply();
    }

    public boolean getReturnExitBeforeVehicleExit() {
        // Defaults to false, which is also the value after clearReturnExit or logout removes the
        // key.
        return mSharedPreferences.getBoolean(RETURN_EXIT_BEFORE_VEHICLE_EXIT, false);
    }

    public void setShouldPrintServiceValues(boolean printServiceValues) {
        mEditor.putBoolean(SHOULD_PRINT_SERVICE_VALUES, printServiceValues).apply();
    }

    public boolean shouldPrintServiceValues() {
        // Defaults to true, so service values are printed until false is saved.
        return mSharedPreferences.getBoolean(SHOULD_PRINT_SERVICE_VALUES, true);
    }

}

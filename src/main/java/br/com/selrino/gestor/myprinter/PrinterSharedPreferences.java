package br.com.selrino.gestor.myprinter;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.selrino.gestor.enums.EnumCashierPrintMode;

/**
 * Printer choices in the private "printer" file: the last connected printer, the printer type and
 * the print options set in the manual settings. One editor is shared by all setters, which use
 * commit().
 */
public class PrinterSharedPreferences {

    private final String PRINTER = "printer";
    private final String LAST_PRINTER = "last_printer";
    /**
     * The printer type is a code chosen in the settings: "1" POS printer, "3" plain text, "4" and
     * "5" the two custom printers.
     */
    private final String PRINTER_TYPE = "printer_type";
    private final String PRINT_WITH_QR_CODE = "print_with_qr_code";
    private final String VEHICLE_PLATE_PHOTO_PRINT = "vehicle_plate_photo_print";
    private final String PRINT_DUPLICATE_TICKET = "print_duplicate_ticket";
    /**
     * Holds the description of an EnumCashierPrintMode, which is what the settings screens pass.
     */
    private final String CASHIER_PRINT_MODE = "cashier_print_mode";

    /**
     * "No printer" and "no type" are empty strings, never null.
     */
    private final String EMPTY = "";

    private final SharedPreferences mSharedPreferences;
    private final SharedPreferences.Editor mEditor;

    public PrinterSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(PRINTER, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Stores the Bluetooth address of the printer, so the app can reconnect to it later.
     */
    public void saveLastPrinter(String address) {
        mEditor.putString(LAST_PRINTER, address);
        mEditor.commit();
    }

    public String getLastPrinter() {
        return mSharedPreferences.getString(LAST_PRINTER, EMPTY);
    }

    public void clearLastPrinter() {
        mEditor.putString(LAST_PRINTER, EMPTY);
        mEditor.commit();
    }

    public void savePrinterType(String printerType) {
        mEditor.putString(PRINTER_TYPE, printerType);
        mEditor.commit();
    }

    public String getPrinterType() {
        return mSharedPreferences.getString(PRINTER_TYPE, EMPTY);
    }

    public void setPrintWithQRCode(boolean printWithQRCode) {
        mEditor.putBoolean(PRINT_WITH_QR_CODE, printWithQRCode);
        mEditor.commit();
    }

    /**
     * The print options read false until the settings store a value.
     */
    public boolean isPrintWithQRCode() {
        return mSharedPreferences.getBoolean(PRINT_WITH_QR_CODE, false);
    }

    public void setActivateVehiclePlatePhotoPrint(boolean activate) {
        mEditor.putBoolean(VEHICLE_PLATE_PHOTO_PRINT, activate);
        mEditor.commit();
    }

    public boolean isActivatedVehiclePlatePhotoPrint() {
        return mSharedPreferences.getBoolean(VEHICLE_PLATE_PHOTO_PRINT, false);
    }

    public void setPrintDuplicateTicket(boolean printDuplicateTicket) {
        mEditor.putBoolean(PRINT_DUPLICATE_TICKET, printDuplicateTicket);
        mEditor.commit();
    }

    public boolean isPrintDuplicatedTicket() {
        return mSharedPreferences.getBoolean(PRINT_DUPLICATE_TICKET, false);
    }

    /**
     * Takes the mode's description, e.g. "Veículos pagos".
     */
    public void setCashierPrintMode(String cashierPrintModeDescription) {
        mEditor.putString(CASHIER_PRINT_MODE, cashierPrintModeDescription);
        mEditor.commit();
    }

    /**
     * The mode whose description is stored. Nothing stored, or a text that matches no mode, gives
     * the simplified mode, so the result is never null.
     */
    public EnumCashierPrintMode getCashierPrintMode() {
        String description = mSharedPreferences.getString(CASHIER_PRINT_MODE, EMPTY);
        for (EnumCashierPrintMode mode : EnumCashierPrintMode.values()) {
            if (mode.getDescription().equals(description)) {
                return mode;
            }
        }
        return EnumCashierPrintMode.CASHIER_PRINT_MODE_SIMPLIFIED;
    }

    /**
     * Rewrites the stored value as the description of the mode getCashierPrintMode resolves, so a
     * missing or unknown value is stored as the simplified mode from now on.
     */
    public void updateCashierPrintMode() {
        mEditor.putString(CASHIER_PRINT_MODE, getCashierPrintMode().getDescription());
        mEditor.commit();
    }
}

package br.com.selrino.gestor.enums;

/**
 * Font sizes of the Bluetooth printer. The lower-case names are the constants the print code
 * passes to the printer.
 */
public enum EnumPrinterFontType {
    normal,
    medium,
    boldmedium,
    tipo1
}

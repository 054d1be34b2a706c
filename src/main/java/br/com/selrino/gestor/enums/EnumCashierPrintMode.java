/*
 * Choices for what a cashier-closing printout includes. Each carries only a Portuguese label, with
 * no numeric code, so a mode is identified by the constant itself or its label.
 */
package br.com.selrino.gestor.enums;

public enum EnumCashierPrintMode {
    CASHIER_PRINT_MODE_SIMPLIFIED("Simplificado"),
    CASHIER_PRINT_MODE_PAID_VEHICLES("Veículos pagos"),
    CASHIER_PRINT_MODE_VEHICLES_ON_ESTABLISHMENT("Veículos no pátio"),
    CASHIER_PRINT_MODE_BOTH("Veículos pagos e no pátio");

    private final String description;

    EnumCashierPrintMode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

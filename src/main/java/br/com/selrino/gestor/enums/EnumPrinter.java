/*
 * Printing policies for vehicle entry and exit receipts, each with a code from 1 to 5 and a
 * Portuguese label describing when printing happens.
 */
package br.com.selrino.gestor.enums;

public enum EnumPrinter {
    FREE(1, "Impressão opcional (uso de cartão QR Code)"),
    MANDATORY(2, "Impressão obrigatória na entrada e na saída"),
    ONLY_ENTRY(3, "Impressão obrigatória na entrada e opcional na saída"),
    ANY(4, "Sem impressão na entrada e opcional na saída"),
    WHATS_APP(5, "Recibo de entrada e recibo de saída por WhatsApp");

    private final Integer value;
    private final String description;

    /**
     * Unlike most of these enums, the code comes before the label in the constructor.
     */
    EnumPrinter(Integer value, String description) {
        this.value = value;
        this.description = description;
    }

    public Integer getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}

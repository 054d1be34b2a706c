/*
 * Payment methods, each with a Portuguese label and a code from 1 to 8, plus isApiPaymentType,
 * which tells codes 5 to 8 apart from the rest.
 */
package br.com.selrino.gestor.enums;

public enum EnumPaymentType {
    MONEY("Dinheiro", 1),
    CREDIT("Crédito", 2),
    DEBIT("Débito", 3),
    BILLING("Boleto", 4),
    CONECTCAR("ConectCar", 5),
    VELOE("Veloe", 6),
    SEM_PARAR("Sem Parar", 7),
    SEM_PARAR_ESTETICA("Sem Parar Estética", 8),
    ;
    private final Integer value;
    private String description;

    EnumPaymentType(String description, Integer value) {
        this.value = value;
        this.description = description;
    }

    public Integer getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True exactly for codes 5, 6, 7 and 8 (CONECTCAR, VELOE, SEM_PARAR, SEM_PARAR_ESTETICA).
     * Codes 1 to 4 and any unknown code give false. Each Integer value is unboxed for the
     * comparison.
     */
    public static boolean isApiPaymentType(int paymentType) {
        return paymentType == SEM_PARAR.value
                || paymentType == SEM_PARAR_ESTETICA.value
                || paymentType == CONECTCAR.value
                || paymentType == VELOE.value;
    }
}

/*
 * Reasons a charge can come out free, each with a Portuguese label and a code from 1 to 5. The
 * enum also offers a lookup by code and a toString that returns the label.
 */
package br.com.selrino.gestor.enums;

import java.util.Arrays;

public enum EnumFreeSituations {
    DISCOUNT("Desconto", 1),
    TOLERANCE("Tolerância", 2),
    EXEMPT("Isento", 3),
    INVOICE("Mensalista", 4),
    SERVICE_PACKAGE("Pacote de serviço", 5);

    private final String description;
    private final int value;

    EnumFreeSituations(String description, int value) {
        this.description = description;
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the constants in order and returns the first whose code matches. An unknown code such
     * as 0 makes Optional.get throw NoSuchElementException.
     */
    public static EnumFreeSituations fromValue(int value) {
        return Arrays.stream(EnumFreeSituations.values())
                .filter(el -> el.getValue() == value)
                .findFirst()
                .get();
    }

    /**
     * Returns the label, so printing or concatenating a constant shows text like "Isento" rather
     * than EXEMPT.
     */
    @Override
    public String toString() {
        return description;
    }
}

package br.com.selrino.gestor.enums;

/**
 * How a client's late penalty applies: a fixed amount or a percentage of the invoice.
 */
public enum EnumPenaltyType {
    ABSOLUTE_VALUE(1),
    PERCENTAGE_VALUE(2);

    private final int value;

    EnumPenaltyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

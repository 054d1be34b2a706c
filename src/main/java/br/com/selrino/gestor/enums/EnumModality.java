package br.com.selrino.gestor.enums;

/**
 * Payment modality of a service order, stored in its prePaid column: 1 is paid at entry, 0 at
 * exit.
 */
public enum EnumModality {
    POST_PAID(0),
    PRE_PAID(1);

    private final int value;

    EnumModality(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package br.com.selrino.gestor.enums;

/**
 * Discount kinds stored in Discount.typeId: a percentage of the total or an absolute amount.
 */
public enum EnumDiscountType {
    PERCENTAGE(1),
    ABSOLUTE(2);

    private final int value;

    EnumDiscountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

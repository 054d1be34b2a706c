package br.com.selrino.gestor.enums;

/**
 * The kinds of manual transaction the operator can create. The descriptions are the spinner labels
 * and are matched as strings, so RECEIPT and EXPENSE must keep the same labels as
 * EnumTransactionType.
 */
public enum EnumCreateTransactionType {
    RECEIPT("Receita", 1),
    EXPENSE("Despesa", 2),
    CASH_DRAIN("Sangria", 3);

    private final String description;
    private final int value;

    EnumCreateTransactionType(String description, int value) {
        this.description = description;
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }
}

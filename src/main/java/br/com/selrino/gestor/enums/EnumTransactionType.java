package br.com.selrino.gestor.enums;

/**
 * Transaction type of a category (categories.transactionTypeId). The labels match those of
 * EnumCreateTransactionType, which the screens compare against.
 */
public enum EnumTransactionType {
    RECEIPT("Receita", 1),
    EXPENSE("Despesa", 2);

    private final Integer value;
    private final String description;

    EnumTransactionType(String description, Integer value) {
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

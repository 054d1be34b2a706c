package br.com.selrino.gestor.enums;

/**
 * Financial situation of a transaction (its situationId). Paid and confirmed both count as money
 * received.
 */
public enum EnumFinancialSituation {
    PENDING("Pendente", 1),
    PAID("Pago", 2),
    CONFIRMED("Confirmado", 3),
    TO_BE_BILLED("A faturar", 4);

    private final Integer value;
    private final String description;

    EnumFinancialSituation(String description, Integer value) {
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

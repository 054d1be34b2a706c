package br.com.selrino.gestor.enums;

/**
 * Situation of a service order or invoice (situationId). IN_OUT_PAID is not stored: it selects the
 * paid orders, in the yard or gone, for the vehicle lists.
 */
public enum EnumOperationSituation {
    IN("No pátio", 1),
    OUT("Fora do pátio", 2),
    CANCELED("Cancelado", 3),
    IN_OUT_PAID("Pagos", 4);

    private final Integer value;
    private final String description;

    EnumOperationSituation(String description, Integer value) {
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

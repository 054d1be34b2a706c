/*
 * Client kinds, each with a Portuguese label and a numeric code. The codes are 1, 2, 4, 5 and 666,
 * so 3 is unused.
 */
package br.com.selrino.gestor.enums;

import br.com.selrino.gestor.app.App;

public enum EnumClientType {
    ROTARY("Avulso", 1),
    RECURRENT("Com fatura fixa", 2),
    POSTPAID("Pós-pago", 4),
    /**
     * The label is chosen once, when the enum class initialises. It is "Pós-pago" when
     * App.getJumpCarFlavor() returns "jump" and "Pós-pago estética" otherwise, including when it
     * returns null.
     */
    POSTPAID_WITH_SERVICES(
            "jump".equals(App.getJumpCarFlavor()) ? "Pós-pago" : "Pós-pago estética",
            5),
    WITH_INVOICE("Com fatura", 666);

    private final Integer value;
    private final String description;

    EnumClientType(String description, Integer value) {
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

/*
 * Contract kinds, each with a Portuguese label and a code from 1 to 4 in declaration order. The
 * constructor takes the label first.
 */
package br.com.selrino.gestor.enums;

public enum EnumContract {

    ROTARY("Rotativo", 1),
    ROTARY_RECURRENT("Rotativo/Recorrente", 2),
    ROTARY_RESERVATION("Rotativo/Reserva", 3),
    ROTARY_POST_PAID("Rotativo/Pós-pago", 4);

    private final Integer value;
    private final String description;

    EnumContract(String description, Integer value) {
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

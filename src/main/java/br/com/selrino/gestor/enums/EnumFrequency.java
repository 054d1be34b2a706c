/*
 * Pairs each billing frequency with its numeric frequencyId value and a display label, passed to
 * the constructor label first, value second.
 */
package br.com.selrino.gestor.enums;

/**
 * Billing frequency of a client with invoices (Client.frequencyId).
 */
public enum EnumFrequency {
    MENSAL("Mensal", 1),
    QUINZENAL("Quinzenal", 2),
    SEMANAL("Semanal", 3);

    private final Integer value;
    private final String description;

    EnumFrequency(String description, Integer value) {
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

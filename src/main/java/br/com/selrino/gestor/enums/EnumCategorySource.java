/*
 * Category sources, each with an English key, a code from 1 to 8 in declaration order and a
 * Portuguese label.
 */
package br.com.selrino.gestor.enums;

public enum EnumCategorySource {
    SERVICE_ORDER("ServiceOrder", 1, "Ordem de serviço"),
    INVOICE("Invoice", 2, "Fatura de cliente"),
    MANUAL("Manual", 3, "Manual"),
    CASH_DRAIN("CashDrain", 4, "Sangria"),
    CASH_CLOSING("CashClosing", 5, "Fechamento de caixa"),
    CASH_OPENING("CashOpening", 6, "Abertura de caixa"),
    FEE("Fee", 7, "Taxa de método de pagamento"),
    SERVICE_CONTRACT("ServiceContract", 8, "Pacote de serviço");

    private final Integer value;
    /**
     * The key is the constant name in PascalCase, e.g. CASH_DRAIN has "CashDrain".
     */
    private final String source;
    private final String description;

    /**
     * Arguments go key, code, label, which differs from the field declaration order.
     */
    EnumCategorySource(String source, Integer value, String description) {
        this.value = value;
        this.source = source;
        this.description = description;
    }

    public Integer getValue() {
        return value;
    }

    public String getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }
}

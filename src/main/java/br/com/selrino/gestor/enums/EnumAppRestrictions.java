/*
 * Lists restriction flags, each pairing a Portuguese label with a numeric code. The codes run from
 * 1 to 25 in declaration order, with no gaps or repeats. Nothing here maps a code back to a
 * constant, and the label is only carried for display through getDescription.
 */
package br.com.selrino.gestor.enums;

public enum EnumAppRestrictions {
    /**
     * The number after the label is the code stored in value.
     */
    NO_PERMISSION_TO_VIEW_CLIENT_DATA(
            "Não permitir visualizar os dados do cliente", 1),
    NO_PERMISSION_TO_EDIT_INVOICE_DATA(
            "Não permitir editar o valor da fatura", 2),
    NO_PERMISSION_TO_EDIT_CLIENT_DATA(
            "Não permitir editar dados do cliente", 3),
    NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY(
            "Não permitir visualizar os resumos financeiros (caixa cego)", 4),
    NO_PERMISSION_TO_EDIT_VEHICLE_DATA(
            "Não permitir alteração de veículo após entrada no pátio", 5),
    NO_PERMISSION_TO_EDIT_SERVICE_ENTRY(
            "Não permitir editar o valor dos serviços na entrada", 6),
    NO_PERMISSION_TO_ADVANCE_PAYMENT(
            "Não permitir ativar pagamento antecipado", 7),
    NO_PERMISSION_TO_ACTIVATE_ONLY_SERVICE(
            "Não permitir ativar Somente serviço", 8),
    NO_PERMISSION_TO_CREATE_CLIENT(
            "Não permitir cadastro de cliente na listagem de cliente", 9),
    NO_PERMISSION_TO_INVOICE_PAYMENT(
            "Não permitir pagamento de faturas", 10),
    NO_PERMISSION_TO_CHANGE_PAYMENT(
            "Não permitir trocar meio de pagamento após pagamento", 11),
    NO_PERMISSION_TO_VIEW_PAID_VEHICLES(
            "Não visualizar lista de veículos pagos", 12),
    NO_PERMISSION_TO_VIEW_AND_PRINT_CASHIER(
            "Não mostrar saldo e não imprimir o fechamento de caixa", 13),
    NO_PERMISSION_TO_PRINT_VEHICLES_ON_ESTABLISHMENT(
            "Não permitir imprimir relatório de veículo no pátio", 14),
    NO_PERMISSION_TO_PRINT_VEHICLES_OFF_ESTABLISHMENT(
            "Não permitir imprimir relatório de veículo fora do pátio", 15),
    NO_PERMISSION_TO_REPRINT(
            "Não permitir Reimpressão de entrada do veículo", 16),
    NO_PERMISSION_TO_CHANGE_SERVICE_QUANTITY(
            "Não permitir alterar a quantidade de serviços após entrada do veículo", 17),
    NO_PERMISSION_TO_VIEW_SERVICE_VALUES(
            "Não mostrar os valores dos serviços na impressão de entrada", 18),
    NO_PERMISSION_TO_CANCEL_SERVICE_ORDER(
            "Não permitir cancelar uma OS ", 19),
    NO_PERMISSION_TO_EDIT_SERVICE_ORDER(
            "Não permitir alterar valor da OS", 20),
    NO_PERMISSION_TO_EDIT_PRICE_TYPE(
            "Não permitir alterar tabela de estacionamento", 21),
    NO_PERMISSION_TO_ACCESS_SETTING("Não permitir a tela de configurações no aplicativo operacional",
            22),
    NO_PERMISSION_TO_DISCOUNT("não permitir adicionar ou remover desconto",
            23),
    NO_PERMISSION_TO_EDIT_ENTRY_DATE_TIME("Não permitir alterar horário de entrada da OS",
            24),
    NO_PERMISSION_TO_BIND_CLIENT("Não permitir vincular cliente",
            25);

    /**
     * Numeric code, unique among the constants. Compare codes with getValue rather than ordinal,
     * even though the ordinal is always one less than the code here.
     */
    private final int value;
    private final String description;

    /**
     * Takes the label first and the code second, the reverse of the field order. The types differ,
     * so swapped arguments fail to compile.
     */
    EnumAppRestrictions(String description, int value) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}

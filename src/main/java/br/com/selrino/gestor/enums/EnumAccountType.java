package br.com.selrino.gestor.enums;

/**
 * Account types as the server numbers them in accountTypeId. Only the cashier account is told apart
 * by the app.
 */
public enum EnumAccountType {
    CASHIER(1);

    private final Integer value;

    EnumAccountType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}

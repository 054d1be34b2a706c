package br.com.selrino.gestor.enums;

/**
 * A client's document type: a person (CPF) or a company (CNPJ).
 */
public enum EnumDocumentType {
    PHYSICAL(1),
    LEGAL(2);

    private final Integer value;

    EnumDocumentType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}

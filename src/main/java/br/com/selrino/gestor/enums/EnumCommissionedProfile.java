/*
 * Profiles that can earn commission, mapped to codes 1 to 4 in declaration order; no label is
 * stored.
 */
package br.com.selrino.gestor.enums;

public enum EnumCommissionedProfile {
    MANAGER(1),
    WASHER(2),
    SELLER(3),
    DIRECTOR(4);

    private final Integer value;

    EnumCommissionedProfile(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

}

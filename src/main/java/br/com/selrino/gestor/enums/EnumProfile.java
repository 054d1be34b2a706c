package br.com.selrino.gestor.enums;

/**
 * User profiles (User.profileId) with their Portuguese labels.
 */
public enum EnumProfile {
    OPERATOR("Operador", 1),
    VALET("Manobrista", 2),
    VEHICLE_WASHER("Lavador", 3),
    MANAGER("Gerente", 4);

    private final Integer value;
    private final String description;

    EnumProfile(String description, Integer value) {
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

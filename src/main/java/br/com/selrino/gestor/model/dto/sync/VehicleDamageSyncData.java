/*
 * Wraps one vehicle damage in a sync reply, identified by damageId, with sync, remove and
 * create/update flags that each read true only when their integer is 1; the id stays available
 * even if the damage object is null.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.VehicleDamage;

import com.google.gson.annotations.Expose;

public class VehicleDamageSyncData {
    @Expose
    private int sync;
    @Expose
    private String damageId;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private VehicleDamage vehicleDamage;

    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getDamageId() {
        return damageId;
    }

    public VehicleDamage getVehicleDamage() {
        return vehicleDamage;
    }
}

/*
 * Wraps one vehicle in a sync reply, keyed by its plate string, with sync, remove and
 * create/update flags that read true only when exactly 1, so an omitted flag key reads false.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.Vehicle;

import com.google.gson.annotations.Expose;

public class VehicleSyncData {
    @Expose
    private int sync;
    @Expose
    private String plate;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private Vehicle vehicle;

    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getPlate() {
        return plate;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }
}

/*
 * Groups a list of PrintOutVehicle rows with a user name, a count and a date-time string to form
 * one printed vehicle summary. hasPermission is the only field without @Expose, so Gson that
 * requires the annotation skips it.
 */
package br.com.selrino.gestor.myprinter;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PrintOutVehiclesDetail {

    @Expose private List<PrintOutVehicle> vehicles;
    @Expose private String userName;
    /**
     * Set independently of vehicles, so it need not equal vehicles.size(); nothing here keeps the
     * two in step.
     */
    @Expose private int count;
    @Expose private String currentDateTime;
    /**
     * Defaults to false; its getter is named hasPermission and its setter setPermission.
     */
    private boolean hasPermission;

    public String getUserName() {
        return userName;
    }

    public String getCurrentDateTime() {
        return currentDateTime;
    }

    public int getCount() {
        return count;
    }

    public List<PrintOutVehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<PrintOutVehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean hasPermission() {
        return hasPermission;
    }

    public void setPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

}

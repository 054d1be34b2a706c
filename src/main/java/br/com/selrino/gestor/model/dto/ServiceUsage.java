/*
 * Holds a service id and description together with the service order that used them, mapped from
 * JSON. The Parcel constructor reads an int and two strings, but the class has no matching writer.
 */
package br.com.selrino.gestor.model.dto;

import android.os.Parcel;

import com.google.gson.annotations.Expose;

public class ServiceUsage {

    public static final String TABLE_NAME = "services";

    public static final String ID_COLUMN = "serviceId";
    public static final String DESCRIPTION_COLUMN = "description";

    @Expose
    private int serviceId;

    @Expose
    private String description;

    @Expose
    private String serviceOrderId;

    public ServiceUsage() {}

    /**
     * serviceId is unboxed into an int field, so passing a null Integer throws
     * NullPointerException.
     */
    public ServiceUsage(Integer serviceId, String description, String serviceOrderId) {
        this.serviceId = serviceId;
        this.description = description;
        this.serviceOrderId = serviceOrderId;
    }

    /**
     * Expects a parcel laid out as serviceId int, description string, then serviceOrderId string.
     */
    protected ServiceUsage(Parcel in) {
        serviceId = in.readInt();
        description = in.readString();
        serviceOrderId = in.readString();
    }

    /**
     * Boxes the stored int, so the result is never null and is 0 when the id was never set.
     */
    public Integer getServiceId() {
        return serviceId;
    }

    public String getDescription() {
        return description;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }
}

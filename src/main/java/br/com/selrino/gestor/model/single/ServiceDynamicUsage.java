/*
 * Holds a service id, a quantity, a usage text and a service contract id, with an empty
 * constructor and a full one.
 */
package br.com.selrino.gestor.model.single;

public class ServiceDynamicUsage {

    private int serviceId;

    private int quantity;

    private String usage;

    private String serviceContractId;

    public ServiceDynamicUsage() {
    }

    /**
     * serviceId is unboxed into an int field, so passing a null Integer throws
     * NullPointerException here.
     */
    public ServiceDynamicUsage(Integer serviceId, int quantity, String usage, String serviceContractId) {
        this.serviceId = serviceId;
        this.quantity = quantity;
        this.usage = usage;
        this.serviceContractId = serviceContractId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getUsage() {
        return usage;
    }

    public String getServiceContractId() {
        return serviceContractId;
    }
}

/*
 * Groups a Client, a ServiceOrder and a Vehicle into one value held in final fields set by the
 * constructor. The getters return the stored references, and toString gives a readable dump of all
 * three.
 */
package br.com.selrino.gestor.model.single;

import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.Vehicle;

public class ClientServiceOrder {

    private final Client client;

    private final ServiceOrder serviceOrder;

    private final Vehicle vehicle;

    public ClientServiceOrder(Client client, ServiceOrder serviceOrder, Vehicle vehicle) {
        this.client = client;
        this.serviceOrder = serviceOrder;
        this.vehicle = vehicle;
    }

    public Client getClient() {
        return client;
    }

    public ServiceOrder getServiceOrder() {
        return serviceOrder;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * The text is built from each part's own toString, so what it shows depends on Client,
     * ServiceOrder and Vehicle; a null part prints as "null".
     */
    @Override
    public String toString() {
        return "ClientServiceOrder{" +
                "client=" + client +
                ", serviceOrder=" + serviceOrder +
                ", vehicle=" + vehicle +
                '}';
    }
}

/*
 * Pairs a Client with an Invoice in final fields set once by the constructor and returned
 * unchanged by the getters, with no null checks.
 */
package br.com.selrino.gestor.model.single;

import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;

public class ClientInvoice {

    private final Client client;

    private final Invoice invoice;

    public ClientInvoice(Client client, Invoice invoice) {
        this.client = client;
        this.invoice = invoice;
    }

    public Client getClient() {
        return client;
    }

    public Invoice getInvoice() {
        return invoice;
    }
}

/*
 * Carries a Client, an Invoice and a ServiceContract together as one value. The three references
 * are fixed at construction in final fields and handed back by the getters exactly as given, nulls
 * included, since nothing here validates them.
 */
package br.com.selrino.gestor.model.single;

import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ServiceContract;

public class ClientInvoiceServiceContract {

    private final Client client;

    private final Invoice invoice;

    private final ServiceContract serviceContract;

    public ClientInvoiceServiceContract(Client client, Invoice invoice, ServiceContract serviceContract) {
        this.client = client;
        this.invoice = invoice;
        this.serviceContract = serviceContract;
    }

    public Client getClient() {
        return client;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public ServiceContract getServiceContract() {
        return serviceContract;
    }
}

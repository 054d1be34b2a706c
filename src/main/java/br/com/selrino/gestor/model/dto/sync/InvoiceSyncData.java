/*
 * Wraps one invoice in a sync reply with sync, create/update and remove flags, each true only when
 * its stored integer is exactly 1, so 2 or -1 read as false.
 */
package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.Invoice;

import com.google.gson.annotations.Expose;

public class InvoiceSyncData {
    @Expose
    private int sync;
    @Expose
    private int createUpdate;
    @Expose
    private int remove;
    /**
     * situationId, clientId and invoiceDateTime are returned exactly as received, and the date
     * string is not parsed.
     */
    @Expose
    private int situationId;
    @Expose
    private String clientId;
    @Expose
    private String invoiceDateTime;
    @Expose
    private Invoice invoice;

    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getClientId() {
        return clientId;
    }

    public String getInvoiceDateTime() {
        return invoiceDateTime;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public int getSituationId() {
        return situationId;
    }
}

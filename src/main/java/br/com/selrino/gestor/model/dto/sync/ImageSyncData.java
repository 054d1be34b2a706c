/*
 * Describes one image in a sync reply by URL strings and the ids of the damage, service order or
 * transaction it belongs to.
 */
package br.com.selrino.gestor.model.dto.sync;

import com.google.gson.annotations.Expose;

public class ImageSyncData {
    @Expose
    private String photoUrl;
    @Expose
    private String covenantReceiptUrl;
    @Expose
    private String damageId;
    @Expose
    private String serviceOrderId;
    @Expose
    private String transactionId;

    public String getCovenantReceiptUrl() {
        return covenantReceiptUrl;
    }

    /**
     * Only the covenant receipt URL and the transaction id have setters, so these are the only two
     * fields callers can change after deserialization.
     */
    public void setCovenantReceiptUrl(String covenantReceiptUrl) {
        this.covenantReceiptUrl = covenantReceiptUrl;
    }

    public String getDamageId() {
        return damageId;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}

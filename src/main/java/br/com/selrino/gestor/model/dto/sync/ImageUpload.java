/*
 * Carries one image as strings for a photo and a covenant receipt, tagged by id with the damage,
 * service order or transaction it belongs to.
 */
package br.com.selrino.gestor.model.dto.sync;

import com.google.gson.annotations.Expose;

/**
 * Every field has both a getter and a setter, and there are no constructor arguments, so an
 * instance is filled field by field; any field never set stays null and, under Gson's default
 * settings, is left out of the JSON.
 */
public class ImageUpload {
    @Expose
    private String photoBase64;
    @Expose
    private String covenantReceiptBase64;
    @Expose
    private String damageId;
    @Expose
    private String serviceOrderId;
    @Expose
    private String transactionId;

    public String getCovenantReceiptBase64() {
        return covenantReceiptBase64;
    }

    public void setCovenantReceiptBase64(String covenantReceiptBase64) {
        this.covenantReceiptBase64 = covenantReceiptBase64;
    }

    public void setDamageId(String damageId) {
        this.damageId = damageId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public void setPhotoBase64(String photoBase64) {
        this.photoBase64 = photoBase64;
    }

    public String getDamageId() {
        return damageId;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public String getPhotoBase64() {
        return photoBase64;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}

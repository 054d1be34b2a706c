package br.com.selrino.gestor.model.dto.success;

import com.google.gson.annotations.Expose;

/**
 * Data of the reply to sending an invoice receipt: the message to show, null when absent.
 */
public class InvoiceData {
    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "InvoiceData{" +
                "msg='" + msg + '\'' +
                '}';
    }
}

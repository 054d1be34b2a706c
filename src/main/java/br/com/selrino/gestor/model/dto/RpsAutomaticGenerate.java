/*
 * Holds settings from JSON that choose which sources take part in automatic RPS generation. Each
 * int flag counts as on only when it equals 1, and isActivated combines them.
 */
package br.com.selrino.gestor.model.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RpsAutomaticGenerate {

    @Expose
    private int serviceOrders;

    @Expose
    private int invoices;

    @Expose
    private int manualTransactions;

    @Expose
    private int selectedTransactions;

    /**
     * Starts as an empty list, but Gson can replace it with null, which isPaymentMethods checks
     * for.
     */
    @Expose
    private List<Integer> paymentMethods = new ArrayList<>();

    @Expose
    private int rpsGenerateOnline;

    public List<Integer> getPaymentMethods() {
        return paymentMethods;
    }

    public boolean isServiceOrders() {
        return serviceOrders == 1;
    }

    public boolean isInvoices() {
        return invoices == 1;
    }

    public boolean isManualTransactions() {
        return manualTransactions == 1;
    }

    public boolean isSelectedTransactions() {
        return selectedTransactions == 1;
    }

    public boolean isPaymentMethods() {
        return paymentMethods != null && paymentMethods.size() > 0;
    }

    public int getRpsGenerateOnline() {
        return rpsGenerateOnline;
    }

    public void setRpsGenerateOnline(int rpsGenerateOnline) {
        this.rpsGenerateOnline = rpsGenerateOnline;
    }

    /**
     * Any value other than 1, including the default 0, counts as not online.
     */
    public boolean isNotOnline() {
        return rpsGenerateOnline != 1;
    }

    /**
     * True when at least one source is on. For example, every flag at 0 with paymentMethods [3]
     * still gives true. rpsGenerateOnline does not take part in this check.
     */
    public boolean isActivated() {
        return isServiceOrders() || isInvoices() || isManualTransactions() || isSelectedTransactions() || isPaymentMethods();
    }
}

package br.com.selrino.gestor.model.single;

import com.google.gson.annotations.Expose;

/**
 * One line of the cashier closing print-out. Amount and count are kept as the text the queries
 * return, e.g. "125.5" and "3", and the printer parses them.
 */
public class CashierPrintObject {

    @Expose
    private String paymentMethodId;

    @Expose
    private String description;

    @Expose
    private String transactionCount;

    @Expose
    private String amount;

    public CashierPrintObject() {
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransactionCount() {
        return transactionCount;
    }

    public void setTransactionCount(String transactionCount) {
        this.transactionCount = transactionCount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

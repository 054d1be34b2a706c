/*
 * Joins a Transaction with two display strings, a category name and a payment name, in final
 * fields set by the constructor. This lets callers keep the names beside the transaction they
 * describe. The getters return the values as given.
 */
package br.com.selrino.gestor.model.single;

import br.com.selrino.gestor.model.Transaction;

public class TransactionCategoryPayment {

    private final Transaction transaction;

    private final String categoryName;

    private final String paymentName;

    public TransactionCategoryPayment(Transaction transaction, String categoryName, String paymentName) {
        this.transaction = transaction;
        this.categoryName = categoryName;
        this.paymentName = paymentName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public String getPaymentName() {
        return paymentName;
    }
}

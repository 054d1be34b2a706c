/*
 * A mutable holder filled through its setters. Nothing ties count or total to the list, so whoever
 * fills it must keep them consistent with transactions.
 */
package br.com.selrino.gestor.model.single;

import java.util.List;

/**
 * A transaction list with its count and summed amount, for the transactions screen.
 */
public class TotalTransactionCategoryPayment {

    /**
     * Null until setTransactions is called, while count and total start at 0.
     */
    private List<TransactionCategoryPayment> transactions;

    private int count;

    private double total;

    public TotalTransactionCategoryPayment() {
    }

    public List<TransactionCategoryPayment> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionCategoryPayment> transactions) {
        this.transactions = transactions;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}

package br.com.selrino.gestor.model.dto.sync;

import br.com.selrino.gestor.model.Transaction;

import com.google.gson.annotations.Expose;

/**
 * transactionId identifies the transaction even when transaction is null. Each flag getter is
 * true only when its int is 1.
 */
public class TransactionSyncData {
    @Expose
    private int sync;
    @Expose
    private int remove;
    @Expose
    private int createUpdate;
    @Expose
    private String transactionId;
    @Expose
    private Transaction transaction;

    public boolean isSync() {
        return sync == 1;
    }

    public boolean isRemove() {
        return remove == 1;
    }

    public boolean isCreateUpdate() {
        return createUpdate == 1;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Transaction getTransaction() {
        return transaction;
    }
}

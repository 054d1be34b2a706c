package br.com.selrino.gestor.model.single;

import br.com.selrino.gestor.enums.EnumCategorySource;
import br.com.selrino.gestor.enums.EnumTransactionType;

/**
 * Pairs a category source with a transaction type, which together select a group of categories.
 */
public class TransactionCategoryType {

    private final EnumCategorySource categorySource;

    private final EnumTransactionType transactionType;

    public TransactionCategoryType(EnumCategorySource categorySource, EnumTransactionType transactionType) {
        this.categorySource = categorySource;
        this.transactionType = transactionType;
    }

    public EnumCategorySource getCategorySource() {
        return categorySource;
    }

    public EnumTransactionType getTransactionType() {
        return transactionType;
    }
}

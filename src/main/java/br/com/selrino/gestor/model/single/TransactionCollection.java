/*
 * Groups three lists into one immutable holder: category strings, account strings and
 * PaymentMethod objects. The lists themselves are stored by reference, so a change made through a
 * caller's list shows through these getters.
 */
package br.com.selrino.gestor.model.single;

import br.com.selrino.gestor.model.PaymentMethod;

import java.util.List;

public class TransactionCollection {

    private final List<String> categories;

    private final List<String> accounts;

    private final List<PaymentMethod> payments;

    public TransactionCollection(List<String> categories, List<String> accounts, List<PaymentMethod> payments) {
        this.categories = categories;
        this.accounts = accounts;
        this.payments = payments;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public List<PaymentMethod> getPayments() {
        return payments;
    }
}

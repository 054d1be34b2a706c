package br.com.selrino.gestor.model.single;

/**
 * Sum of one kind of expense of the open cashier for the home summary. The id is the category
 * source id, and the total is negative, as expenses are stored.
 */
public class ExpenseTransaction {

    private final Integer id;

    private final double total;

    private final String description;

    public ExpenseTransaction(Integer id, double total, String description) {
        this.id = id;
        this.total = total;
        this.description = description;
    }

    public double getTotal() {
        return total;
    }

    public String getDescription() {
        return description;
    }
}

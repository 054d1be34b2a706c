package br.com.selrino.gestor.model.single;

/**
 * Sum of the receipts of the open cashier for one payment method. The id is the payment method id
 * and the description its name.
 */
public class ReceiptTransaction {

    private final Double total;

    private final String description;

    private final Integer id;

    public ReceiptTransaction(Double total, String description, Integer id) {
        this.total = total;
        this.description = description;
        this.id = id;
    }

    public Double getTotal() {
        return total;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }
}

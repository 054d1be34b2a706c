package br.com.selrino.gestor.myprinter;

/**
 * Lines of a transaction receipt. Each value is ready-to-print text with its label already in
 * front ("Data: ...", "Valor: R$ ..."). Fields stay null until set.
 */
public class PrintOutTransaction {

    /**
     * The title of the receipt, printed without a label. Type, account and description are
     * optional lines and are skipped when empty.
     */
    private String type;
    private String date;
    private String account;
    private String category;
    private String description;
    private String paymentMethod;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

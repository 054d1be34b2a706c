package br.com.selrino.gestor.myprinter;

/**
 * Lines of an invoice payment receipt. Every value is ready-to-print text, most with their label
 * already in front ("Cliente: ...", "Vencimento: ..."). Fields stay null until set.
 */
public class PrintOutInvoice {

    /**
     * RPS series and number are bare values; the print adds their labels. An empty number means
     * no RPS line.
     */
    private String rpsSeries;
    private String rpsNumber;
    private String paymentType;
    /**
     * Amounts are formatted currency text, e.g. "R$ 120,00". The transaction amount is
     * printed as the total when present, otherwise the invoice amount.
     */
    private String transactionAmount;
    private String clientName;
    private String clientDocument;
    private String plates;
    private String cards;
    private String dueDate;
    private String paymentDate;
    private String observation;
    private String invoiceAmount;

    public String getRpsSeries() {
        return rpsSeries;
    }

    public void setRpsSeries(String rpsSeries) {
        this.rpsSeries = rpsSeries;
    }

    public String getRpsNumber() {
        return rpsNumber;
    }

    public void setRpsNumber(String rpsNumber) {
        this.rpsNumber = rpsNumber;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientDocument() {
        return clientDocument;
    }

    public void setClientDocument(String clientDocument) {
        this.clientDocument = clientDocument;
    }

    public String getPlates() {
        return plates;
    }

    public void setPlates(String plates) {
        this.plates = plates;
    }

    public String getCards() {
        return cards;
    }

    public void setCards(String cards) {
        this.cards = cards;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }
}

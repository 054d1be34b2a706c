package br.com.selrino.gestor.model.single;

/**
 * Totals of the open cashier. Financial is the manual receipts and expenses plus the cash
 * drains, operational the paid service orders, invoices and service packages, and money what was
 * paid in cash. Every value is null until set.
 */
public class TotalRevenueDetail {

    private Double initialAmount;

    private Double totalReceipt;

    private Double totalFinancial;

    private Double totalOperational;

    private Double totalMoney;

    public TotalRevenueDetail() {
    }

    /**
     * The cashier balance: the opening amount plus the financial and operational totals. The
     * opening transaction belongs to neither, so it is counted once.
     */
    public Double getTotal() {
        return initialAmount + totalFinancial + totalOperational;
    }

    public Double getInitialAmount() {
        return initialAmount;
    }

    public void setInitialAmount(Double initialAmount) {
        this.initialAmount = initialAmount;
    }

    public Double getTotalReceipt() {
        return totalReceipt;
    }

    public void setTotalReceipt(Double totalReceipt) {
        this.totalReceipt = totalReceipt;
    }

    public void setTotalFinancial(Double totalFinancial) {
        this.totalFinancial = totalFinancial;
    }

    public void setTotalOperational(Double totalOperational) {
        this.totalOperational = totalOperational;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }
}

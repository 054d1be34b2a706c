/*
 * Holds the figures of one cashier session for printing: opening amount, recipe, cash drain and
 * expense totals, itemized CashierPrintObject lists per category, discounts, vehicle summaries and
 * exempted service orders. Values go in through setters and come back through getters unchanged,
 * with no validation or copying, so lists stay shared with whoever set them. getTotal is the only
 * derived value. A Gson instance built with excludeFieldsWithoutExposeAnnotation reads and writes
 * only the @Expose fields, so the opening and closing times, closing observation,
 * vehiclesOnEstablishment and sequence stay out of such JSON.
 */
package br.com.selrino.gestor.myprinter;

import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.single.CashierPrintObject;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PrintOutCashier {

    private String openingDateTime;
    @Expose private String userName;
    private String closingDateTime;
    private String closingObservation;
    @Expose private String accountName;
    /**
     * Each category list is stored as given: it is null until its setter runs, may be empty, and
     * its getter returns the same reference, so changes made by a caller show up here.
     */
    @Expose private List<CashierPrintObject> paymentTypes;
    @Expose private List<CashierPrintObject> recurrentList;
    @Expose private List<CashierPrintObject> rotaryList;
    @Expose private List<CashierPrintObject> services;
    @Expose private List<CashierPrintObject> receipts;
    @Expose private List<CashierPrintObject> expenses;
    @Expose private List<CashierPrintObject> clientsContractInvoices;
    @Expose private List<CashierPrintObject> clientsRecurrentInvoices;
    /**
     * The four double amounts start at 0.0 when never set, so getTotal still returns a number,
     * counting any missing part as zero.
     */
    @Expose private double openingAmount;
    @Expose private double recipe;
    @Expose private double cashDrain;
    @Expose private double expense;
    /**
     * A single CashierPrintObject rather than a list; it stays null until setDiscount is called.
     */
    @Expose private CashierPrintObject discounts;
    /**
     * Each vehicle summary is null until its setter runs, and getters return it as is, so callers
     * reading nested vehicles or counts must handle null.
     */
    @Expose private PrintOutVehiclesDetail canceledVehicles;
    @Expose private PrintOutVehiclesDetail paidVehiclesDetail;
    private PrintOutVehiclesDetail vehiclesOnEstablishment;
    private int sequence;
    /**
     * Holds full ServiceOrder models rather than CashierPrintObject entries like the other lists.
     */
    @Expose private List<ServiceOrder> exemptionServiceOrders;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClosingDateTime() {
        return closingDateTime;
    }

    public void setClosingDateTime(String closingDateTime) {
        this.closingDateTime = closingDateTime;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public List<CashierPrintObject> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(List<CashierPrintObject> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public List<CashierPrintObject> getRecurrentList() {
        return recurrentList;
    }

    public void setRecurrentList(List<CashierPrintObject> recurrentList) {
        this.recurrentList = recurrentList;
    }

    public List<CashierPrintObject> getRotaryList() {
        return rotaryList;
    }

    public void setRotaryList(List<CashierPrintObject> rotaryList) {
        this.rotaryList = rotaryList;
    }

    public List<CashierPrintObject> getServices() {
        return services;
    }

    public void setServices(List<CashierPrintObject> services) {
        this.services = services;
    }

    public double getOpeningAmount() {
        return openingAmount;
    }

    public void setOpeningAmount(double openingAmount) {
        this.openingAmount = openingAmount;
    }

    public double getRecipe() {
        return recipe;
    }

    public void setRecipe(double recipe) {
        this.recipe = recipe;
    }

    public double getExpense() {
        return expense;
    }

    public void setExpense(double expense) {
        this.expense = expense;
    }

    /**
     * A plain sum of all four amounts, so any reduction comes only from the sign already stored in
     * expense or cashDrain; for example 100.0 + 50.0 + (-20.0) + (-10.0) gives 120.0, while
     * positive values for all four would all add up.
     */
    public double getTotal() {
        return openingAmount + recipe + expense + cashDrain;
    }

    public void setPaidVehiclesDetail(PrintOutVehiclesDetail paidVehiclesDetail) {
        this.paidVehiclesDetail = paidVehiclesDetail;
    }

    public PrintOutVehiclesDetail getPaidVehiclesDetail() {
        return paidVehiclesDetail;
    }

    public String getClosingObservation() {
        return closingObservation;
    }

    public void setClosingObservation(String closingObservation) {
        this.closingObservation = closingObservation;
    }

    public CashierPrintObject getDiscounts() {
        return discounts;
    }

    /**
     * Writes the discounts field, which getDiscounts returns.
     */
    public void setDiscount(CashierPrintObject discounts) {
        this.discounts = discounts;
    }

    public double getCashDrain() {
        return cashDrain;
    }

    public void setCashDrain(double cashDrain) {
        this.cashDrain = cashDrain;
    }

    public List<CashierPrintObject> getReceipts() {
        return receipts;
    }

    public void setReceipts(List<CashierPrintObject> receipts) {
        this.receipts = receipts;
    }

    public List<CashierPrintObject> getExpenses() {
        return expenses;
    }

    public void setExpenses(List<CashierPrintObject> expenses) {
        this.expenses = expenses;
    }

    public PrintOutVehiclesDetail getCanceledVehicles() {
        return canceledVehicles;
    }

    public void setCanceledVehicles(PrintOutVehiclesDetail canceledVehicles) {
        this.canceledVehicles = canceledVehicles;
    }

    public List<CashierPrintObject> getClientsRecurrentInvoices() {
        return clientsRecurrentInvoices;
    }

    public void setClientsRecurrentInvoices(List<CashierPrintObject> clientsRecurrentInvoices) {
        this.clientsRecurrentInvoices = clientsRecurrentInvoices;
    }

    public void setClientsContractInvoices(List<CashierPrintObject> clientsContractInvoices) {
        this.clientsContractInvoices = clientsContractInvoices;
    }

    public List<CashierPrintObject> getClientsContractInvoices() {
        return clientsContractInvoices;
    }

    public String getOpeningDateTime() {
        return openingDateTime;
    }

    public void setOpeningDateTime(String openingDateTime) {
        this.openingDateTime = openingDateTime;
    }

    public PrintOutVehiclesDetail getVehiclesOnEstablishment() {
        return vehiclesOnEstablishment;
    }

    public void setVehiclesOnEstablishment(PrintOutVehiclesDetail vehiclesOnEstablishment) {
        this.vehiclesOnEstablishment = vehiclesOnEstablishment;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<ServiceOrder> getExemptionServiceOrders() {
        return exemptionServiceOrders;
    }

    public void setExemptionServiceOrders(List<ServiceOrder> exemptionServiceOrders) {
        this.exemptionServiceOrders = exemptionServiceOrders;
    }

}

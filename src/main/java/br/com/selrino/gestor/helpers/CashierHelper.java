/*
 * Tracks the locally stored cash-register session and reports on it through raw SQL over the
 * transactions, categories, payment methods, service orders and invoices tables. The cashier id
 * read by getCashierId scopes almost every query, and when it is 0 the filter is dropped so the
 * sums cover every stored row. The private sum and list queries feed two public paths:
 * getTotalRevenueDetails, which builds running totals, and generateClosingCashierPrintOut, which
 * builds the closing report that formatClosingCashierPrintOutText turns into printable text.
 * closeCurrentCashier empties the transactions table, so totals and reports built after it find no
 * transactions.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumCashierPrintMode;
import br.com.selrino.gestor.enums.EnumCategorySource;
import br.com.selrino.gestor.enums.EnumFinancialSituation;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.enums.EnumTransactionType;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.single.CashierPrintObject;
import br.com.selrino.gestor.model.single.ExpenseTransaction;
import br.com.selrino.gestor.model.single.ReceiptTransaction;
import br.com.selrino.gestor.model.single.TotalRevenueDetail;
import br.com.selrino.gestor.model.single.TransactionCategoryType;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.myprinter.PrintOutVehicle;
import br.com.selrino.gestor.myprinter.PrintOutVehiclesDetail;
import br.com.selrino.gestor.utils.CharFilter;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.MoneyTextWatcher;

import com.google.gson.Gson;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.json.JSONArray;

/**
 * Holds no state except the database helper, so every total is queried again on each call and
 * nothing is cached between calls.
 */
public class CashierHelper {
    /**
     * Source of the DAOs and the connection used by every query here.
     */
    private final DatabaseHelper mDbHelper;

    public CashierHelper(DatabaseHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    /**
     * Fills each total in turn, so a failure part way leaves the earlier fields set and the later
     * ones at their defaults. For example, if looking up the opening transaction throws,
     * financial, operational, money and receipt are already filled and the initial amount stays
     * 0.0. The three account totals catch their own errors and return 0.0, so only the cashier
     * lookup and the opening-transaction query can reach the outer catch.
     */
    public TotalRevenueDetail getTotalRevenueDetails(Cashier cashier) {
        TotalRevenueDetail totalRevenueDetail = new TotalRevenueDetail();

        try {
            // Defaults that survive when no cashier is stored or when a later step throws.
            totalRevenueDetail.setInitialAmount(0.0);
            totalRevenueDetail.setTotalReceipt(0.0);
            totalRevenueDetail.setTotalFinancial(getAccountTotalFinancial());
            totalRevenueDetail.setTotalOperational(getAccountTotalOperational());
            totalRevenueDetail.setTotalMoney(getAccountTotalMoney());

            // Falls back to the cashier stored locally when none is given
            if (cashier == null)
                cashier = getCurrentCashier().call();

            // With no stored cashier, receipt and initial amount stay 0.0 while the other three
            // totals have already been computed.
            if (cashier != null) {
                // The opening transaction is excluded here because its amount is reported
                // separately as the initial amount, so counting it again would double the opening
                // float.
                totalRevenueDetail.setTotalReceipt(getAccountTotalReceipt(cashier.getOpeningTransactionId()));

                // Returns null when no transaction matches the cashier's opening id, in which case
                // the initial amount stays 0.0.
                Transaction openingTransaction = getOpeningTransaction(cashier);
                if (openingTransaction != null)
                    totalRevenueDetail.setInitialAmount(openingTransaction.getAmount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalRevenueDetail;
    }

    /**
     * Deferred so the caller chooses when and on which thread the query runs. The result is the
     * first row with a non-null cashierId, or null when there is none.
     */
    public Callable<Cashier> getCurrentCashier() {
        return () -> mDbHelper.getCashierDao().queryBuilder().where()
                        .isNotNull("cashierId").queryForFirst();
    }

    /**
     * Empties the cashiers table before inserting, so after this call the new row is the only one,
     * which getCashierId and getCurrentCashier depend on when they read the first row. Returns the
     * row count reported by the DAO create call.
     */
    public Callable<Integer> openCashier(Cashier cashier) {
        return () -> {
            TableUtils.clearTable(mDbHelper.getConnectionSource(), Cashier.class);

            return mDbHelper.getCashierDao().create(cashier);
        };
    }

    /**
     * Unlike openCashier, this does not clear the table first. The closing print abstract object
     * is serialised to JSON into its string column right before the insert, because only the
     * string form is stored.
     */
    public Callable<Integer> createCurrentCashier(Cashier cashier) {
        return () -> {
            cashier.setClosingPrintAbstract(
                    new Gson().toJson(cashier.getClosingPrintAbstractObject())
            );

            return mDbHelper.getCashierDao().create(cashier);
        };
    }

    /**
     * setClosed changes the object in memory only, and the change is saved by the update at the
     * end. If any delete throws, the exception propagates and the cashier row is not updated,
     * while the clears that already ran stay applied. Returns the row count from the update.
     */
    public int closeCurrentCashier(Cashier cashier) throws Exception {
        cashier.setClosed();

        // Removes every transaction, including those of other cashier ids, which is why the totals
        // and reports read nothing after closing.
        TableUtils.clearTable(mDbHelper.getConnectionSource(), Transaction.class);

        DeleteBuilder<ServiceOrder, Integer> deleteServiceOrderBuilder = mDbHelper.getServiceOrderDao().deleteBuilder();
        Where<ServiceOrder, Integer> whereServiceOrder = deleteServiceOrderBuilder.where();
        // Service orders in the IN situation survive the close and carry over to the next session;
        // all other service orders are deleted.
        whereServiceOrder.ne("situationId", EnumOperationSituation.IN.getValue());
        deleteServiceOrderBuilder.delete();

        DeleteBuilder<Invoice, Integer> deleteInvoiceBuilder = mDbHelper.getInvoiceDao().deleteBuilder();
        Where<Invoice, Integer> whereInvoice = deleteInvoiceBuilder.where();
        // Only invoices linked to a transaction are deleted; invoices with a null transactionId
        // are kept.
        whereInvoice.isNotNull("transactionId");
        deleteInvoiceBuilder.delete();

        return mDbHelper.getCashierDao().update(cashier);
    }

    /**
     * Returns 0 when the cashiers table is empty or the value is not an integer. getFirstResult
     * then yields null or a bad string, Integer.parseInt throws NumberFormatException, and the
     * catch keeps the initial 0. Every query builder in this class treats 0 as "no cashier
     * filter".
     */
    public int getCashierId() {
        int cashierId = 0;

        try {
            // No where or order clause is used, so if several rows are present the first one
            // returned wins; openCashier keeps the table to a single row.
            GenericRawResults<String> genericRawResults = mDbHelper.getCashierDao().queryRaw(
                " select cashierId from cashiers",
                (columnNames, resultColumns) -> resultColumns[0]
            );

            cashierId = Integer.parseInt(genericRawResults.getFirstResult());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cashierId;
    }

    /**
     * Sums transactions from manual categories of any transaction type plus cash-drain categories
     * of expense type. No situation filter applies here, unlike the operational and receipt
     * totals. When no rows match, SQL SUM yields NULL, Double.parseDouble(null) throws, and the
     * catch returns 0.0.
     */
    private Double getAccountTotalFinancial() {
        int cashierId = this.getCashierId();
        // Appended after the where clause; with cashier 7 it adds " and transactions.cashierId =
        // 7", and with 0 it adds nothing.
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";
        double totalFinancial;

        try {
            // The two category conditions are wrapped in one pair of parentheses so that the
            // appended cashier condition applies to both branches of the or, not only to the last
            // one.
            String rawQuery = " select  sum(amount) "
                    + " from transactions "
                    + " join categories on categories.categoryId = transactions.categoryId "
                    + " where (categories.categorySourceId"
                            + " = " + EnumCategorySource.MANUAL.getValue()
                            + " or "
                    + "(categories.categorySourceId = " + EnumCategorySource.CASH_DRAIN.getValue()
                            + " and categories.transactionTypeId = " + EnumTransactionType.EXPENSE.getValue() + ") ) "
                    + cashierCondition;

            GenericRawResults<String> genericRawResults = mDbHelper.getTransactionDao().queryRaw(
                rawQuery,
                (columnNames, resultColumns) -> resultColumns[0]
            );

            totalFinancial = Double.parseDouble(genericRawResults.getFirstResult());
        } catch (Exception e) {
            e.printStackTrace();

            totalFinancial = 0.0;
        }

        return totalFinancial;
    }

    /**
     * Sums transactions whose category source is service order, invoice or service contract and
     * whose situation is PAID or CONFIRMED. Any other situation is left out. A NULL sum or a query
     * error gives 0.0.
     */
    private Double getAccountTotalOperational() {
        int cashierId = this.getCashierId();
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";
        double totalOperational;

        // The source list and the situation list each sit in their own parentheses, so the result
        // is (source match) and (situation match) and the cashier condition.
        try {
            String rawQuery = " select  sum(amount) "
                    + " from transactions "
                    + " join categories on categories.categoryId = transactions.categoryId "
                    + " where (categories.categorySourceId"
                    + " = " + EnumCategorySource.SERVICE_ORDER.getValue()
                    + " or categories.categorySourceId"
                    + " = " + EnumCategorySource.INVOICE.getValue()
                    + " or categories.categorySourceId"
                    + " = " + EnumCategorySource.SERVICE_CONTRACT.getValue() + ") "
                    + " and (transactions.situationId = " + EnumFinancialSituation.PAID.getValue()
                    + " or transactions.situationId = " + EnumFinancialSituation.CONFIRMED.getValue() + ") "
                    + cashierCondition;

            GenericRawResults<String> genericRawResults = mDbHelper.getTransactionDao().queryRaw(
                    rawQuery,
                    (columnNames, resultColumns) -> resultColumns[0]
            );

            totalOperational = Double.parseDouble(genericRawResults.getFirstResult());
        } catch (Exception e) {
            e.printStackTrace();

            totalOperational = 0.0;
        }

        return totalOperational;
    }

    /**
     * Sums receipt-type transactions in PAID or CONFIRMED situation, excluding the opening
     * transaction. The id is quoted straight into the SQL; a null id concatenates as the text
     * "null", so the filter then excludes only a transaction whose id is literally that text. A
     * NULL sum or a query error gives 0.0.
     */
    private Double getAccountTotalReceipt(String openingTransactionId) {
        int cashierId = this.getCashierId();
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        double totalReceipt;

        try {
            String rawQuery = " select  sum(amount) "
                    + " from transactions "
                    + " join categories on categories.categoryId = transactions.categoryId "
                    + " where categories.transactionTypeId = " + EnumTransactionType.RECEIPT.getValue()
                    + " and transactionId != '" + openingTransactionId + "'"
                    + " and (transactions.situationId = " + EnumFinancialSituation.PAID.getValue()
                    + " or transactions.situationId = " + EnumFinancialSituation.CONFIRMED.getValue() + ") "
                    + cashierCondition;

            GenericRawResults<String> genericRawResults = mDbHelper.getTransactionDao().queryRaw(
                rawQuery,
                (columnNames, resultColumns) -> resultColumns[0]
            );

            totalReceipt = Double.parseDouble(genericRawResults.getFirstResult());
        } catch (Exception e) {
            e.printStackTrace();

            totalReceipt = 0.0;
        }

        return totalReceipt;
    }

    /**
     * Joins on the establishment payment method and keeps rows whose primitive payment type is
     * MONEY. No category, situation or opening-transaction filter applies, so every cash-paid
     * transaction of the cashier counts toward this total.
     */
    private Double getAccountTotalMoney() {
        int cashierId = this.getCashierId();
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        double totalMoney;

        try {
            String rawQuery = " select  sum(amount) "
                    + " from transactions "
                    + " join payment_methods on "
                        + "payment_methods.establishmentPaymentMethodId"
                        + " = "
                        + "transactions.paymentMethodId"
                    + " where payment_methods.primitivePaymentMethodId"
                    + " = " + EnumPaymentType.MONEY.getValue() + cashierCondition;

            GenericRawResults<String> genericRawResults = mDbHelper.getTransactionDao().queryRaw(
                rawQuery,
                (columnNames, resultColumns) -> resultColumns[0]
            );

            totalMoney = Double.parseDouble(genericRawResults.getFirstResult());
        } catch (Exception e) {
            e.printStackTrace();

            totalMoney = 0.0;
        }

        return totalMoney;
    }

    /**
     * Runs one query per payment method, in list order, and appends at most one entry for each. An
     * aggregate with no group by returns a single row. A failing query is logged and only that
     * method is skipped, so the result can be shorter than the input list.
     */
    public List<ReceiptTransaction> getAccountReceiptTransactions(
        List<PaymentMethod> paymentMethods, String openingTransactionId
    ) {
        List<ReceiptTransaction> receiptTransactions = new ArrayList<>();
        int cashierId = this.getCashierId();
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        for (PaymentMethod paymentMethod : paymentMethods) {
            try {
                // The sum is aliased to amount so that the DAO's raw row mapper can place it in
                // Transaction.amount.
                String rawQuery = " select  sum("
                    + "amount)"
                    + " as amount "
                    + " from transactions "
                    + " join categories on categories.categoryId"
                    + " = transactions.categoryId"
                    + " where paymentMethodId"
                    + " = " + paymentMethod.getEstablishmentPaymentMethodId()
                    + " and categories.transactionTypeId"
                    + " = " + EnumTransactionType.RECEIPT.getValue()
                    + " and transactionId != '" + openingTransactionId + "'"
                    + cashierCondition;

                GenericRawResults<Transaction> genericRawResults = mDbHelper.getTransactionDao()
                    .queryRaw(rawQuery, mDbHelper.getTransactionDao().getRawRowMapper());

                // The loop covers the single aggregate row; the null check skips a row the mapper
                // could not turn into a Transaction.
                for (Transaction transaction : genericRawResults) {
                    if (transaction != null) {
                        receiptTransactions.add(new ReceiptTransaction(
                            transaction.getAmount(),
                            paymentMethod.getPaymentMethodName(),
                            paymentMethod.getEstablishmentPaymentMethodId()
                        ));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return receiptTransactions;
    }

    /**
     * Builds up to two entries in a fixed order: manual expenses first, then cash-drain expenses.
     * If a query fails, or its first result is null, the exception is logged and that entry is
     * omitted, so the list can hold zero, one or two items.
     */
    public List<ExpenseTransaction> getAccountExpenseTransactions() {
        List<ExpenseTransaction> expenseTransactions = new ArrayList<>();
        List<TransactionCategoryType> transactionCategoryTypes = new ArrayList<>();

        int cashierId = this.getCashierId();
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        transactionCategoryTypes.add(new TransactionCategoryType(EnumCategorySource.MANUAL, EnumTransactionType.EXPENSE));
        transactionCategoryTypes.add(new TransactionCategoryType(EnumCategorySource.CASH_DRAIN, EnumTransactionType.EXPENSE));

        for (TransactionCategoryType transactionCategoryType : transactionCategoryTypes) {
            try {
                String rawQuery = " select  sum("
                    + "amount)"
                    + " as amount "
                    + " from transactions "
                    + " join categories on categories.categoryId"
                    + " = transactions.categoryId"
                    + " where categories.categorySourceId"
                    + " = " + transactionCategoryType.getCategorySource().getValue()
                    + " and categories.transactionTypeId"
                    + " = " + transactionCategoryType.getTransactionType().getValue()
                    + cashierCondition;

                GenericRawResults<Transaction> genericRawResults = mDbHelper.getTransactionDao()
                    .queryRaw(rawQuery, mDbHelper.getTransactionDao().getRawRowMapper());

                // Manual expenses are labelled with the transaction type's description, and
                // cash-drain expenses with the category source's description. Both carry the
                // source value and the summed amount.
                expenseTransactions.add(
                    transactionCategoryType.getCategorySource().equals(EnumCategorySource.MANUAL)
                    ? new ExpenseTransaction(
                        transactionCategoryType.getCategorySource().getValue(),
                        genericRawResults.getFirstResult().getAmount(),
                        transactionCategoryType.getTransactionType().getDescription()
                    )
                    : new ExpenseTransaction(
                        transactionCategoryType.getCategorySource().getValue(),
                        genericRawResults.getFirstResult().getAmount(),
                        transactionCategoryType.getCategorySource().getDescription()
                    )
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return expenseTransactions;
    }

    /**
     * Appends sections in a fixed order. Each list section appears only when its list is non-null
     * and non-empty, while the header and the cash summary always appear. Counts and amounts
     * arrive as strings and are parsed back, so a null or non-numeric entry throws out of this
     * method. The discount, contract-client invoices, exemptions and closing observation set on
     * the printout are not rendered here.
     */
    public String formatClosingCashierPrintOutText(PrintOutCashier printOutCashier) {
        String closingCashierText = "Caixa: " + "\n"
                + "Abertura: " + printOutCashier.getOpeningDateTime() + "\n"
                + "Fechamento: " + printOutCashier.getClosingDateTime() + "\n"
                + printOutCashier.getUserName() + "\n";

        // The account line is written only when a destination account was given.
        if (!TextUtils.isEmpty(printOutCashier.getAccountName()))
            closingCashierText += printOutCashier.getAccountName() + "\n";

        // A blank separator line between sections.
        closingCashierText += "\r\n";

        if (printOutCashier.getPaymentTypes() != null && !printOutCashier.getPaymentTypes().isEmpty()) {
            closingCashierText += "Meios de pagamento: " + "\n";
            int countPaymentType = 0;
            double amountPaymentType = 0;
            // For example, entries ("2", "10.5") and ("1", "4") print as "qtd:2/R$ 10,50" and
            // "qtd:1/R$ 4,00", then "Total: 3/R$ 14,50".
            for (CashierPrintObject paymentType : printOutCashier.getPaymentTypes()) {
                double amount = Double.parseDouble(paymentType.getAmount());
                String formatAmount = formatNumber(amount);
                closingCashierText += paymentType.getDescription() + " - qtd:" + paymentType.getTransactionCount() + "/R$ " + formatAmount + "\n";
                countPaymentType += Integer.parseInt(paymentType.getTransactionCount());
                amountPaymentType += amount;
            }
            closingCashierText += "Total: " + countPaymentType + "/R$ " + formatNumber(amountPaymentType) + "\n";
        }

        if (printOutCashier.getRotaryList() != null && !printOutCashier.getRotaryList().isEmpty()) {
            closingCashierText += "\r\n";
            closingCashierText += "Rotativos: " + "\n";

            int countRotary = 0;
            double amountRotary = 0;

            for (CashierPrintObject rotary : printOutCashier.getRotaryList()) {
                double amount = Double.parseDouble(rotary.getAmount());
                String formatAmount = formatNumber(amount);
                closingCashierText += rotary.getDescription() + " - qtd:" + rotary.getTransactionCount() + "/R$ " + formatAmount + "\n";
                countRotary += Integer.parseInt(rotary.getTransactionCount());
                amountRotary += amount;
            }

            closingCashierText += "Total: " + countRotary + "/R$ " + formatNumber(amountRotary) + "\n";
        }

        if (printOutCashier.getServices() != null && !printOutCashier.getServices().isEmpty()) {
            closingCashierText += "\r\n";
            closingCashierText += "Servicos: " + "\n";

            int countServices = 0;
            double amountServices = 0;

            for (CashierPrintObject service : printOutCashier.getServices()) {
                double amount = Double.parseDouble(service.getAmount());
                closingCashierText += service.getDescription() + " - qtd:" + service.getTransactionCount() + "/R$ " + formatNumber(amount) + "\n";
                countServices += Integer.parseInt(service.getTransactionCount());
                amountServices += amount;
            }

            closingCashierText += "Total: " + countServices + "/R$ " + formatNumber(amountServices) + "\n";
        }

        if (printOutCashier.getRecurrentList() != null && !printOutCashier.getRecurrentList().isEmpty()) {
            closingCashierText += "\r\n";
            closingCashierText += "Faturas: " + "\n";

            // Per-client invoice lines use MoneyTextWatcher's currency format instead of
            // formatNumber. They come before the per-payment-method invoice lines and are followed
            // by an extra blank line.
            if (printOutCashier.getClientsRecurrentInvoices() != null && !printOutCashier.getClientsRecurrentInvoices().isEmpty()) {
                for (CashierPrintObject client : printOutCashier.getClientsRecurrentInvoices()) {
                    double amount = Double.parseDouble(client.getAmount());
                    closingCashierText += client.getDescription() + " - " + MoneyTextWatcher.toCurrencyFormatText(amount) + "\n";
                }

                closingCashierText += "\n";
            }

            int countInvoices = 0;
            double amountInvoices = 0;

            for (CashierPrintObject recurrent : printOutCashier.getRecurrentList()) {
                double amount = Double.parseDouble(recurrent.getAmount());
                String formatAmount = formatNumber(amount);
                closingCashierText += recurrent.getDescription() + " - qtd:" + recurrent.getTransactionCount() + "/R$ " + formatAmount + "\n";
                countInvoices += Integer.parseInt(recurrent.getTransactionCount());
                amountInvoices += amount;
            }

            closingCashierText += "Total: " + countInvoices + "/R$ " + formatNumber(amountInvoices) + "\n";

        }

        if (printOutCashier.getReceipts() != null && !printOutCashier.getReceipts().isEmpty()) {
            closingCashierText += "\r\n";
            closingCashierText += "Recebimentos: " + "\n";

            int countReceipts = 0;
            double amountReceipts = 0;

            for (CashierPrintObject receipt : printOutCashier.getReceipts()) {
                double amount = Double.parseDouble(receipt.getAmount());
                String formatAmount = formatNumber(amount);
                closingCashierText += receipt.getDescription() + " - qtd:" + receipt.getTransactionCount() + "/R$ " + formatAmount + "\n";
                countReceipts += Integer.parseInt(receipt.getTransactionCount());
                amountReceipts += amount;
            }

            closingCashierText += "Total: " + countReceipts + "/R$ " + formatNumber(amountReceipts) + "\n";
        }

        if (printOutCashier.getExpenses() != null && !printOutCashier.getExpenses().isEmpty()) {
            closingCashierText += "\r\n";
            closingCashierText += "Despesas: " + "\n";

            int countExpenses = 0;
            double amountExpenses = 0;

            for (CashierPrintObject expense : printOutCashier.getExpenses()) {
                double amount = Double.parseDouble(expense.getAmount());
                String formatAmount = formatNumber(amount);
                closingCashierText += expense.getDescription() + " - qtd:" + expense.getTransactionCount() + "/R$ " + formatAmount + "\n";
                countExpenses += Integer.parseInt(expense.getTransactionCount());
                amountExpenses += amount;
            }

            closingCashierText += "Total: " + countExpenses + "/R$ " + formatNumber(amountExpenses) + "\n";
        }

        // Lists each canceled vehicle with its plate and its price text exactly as stored, and
        // adds no total.
        if (printOutCashier.getCanceledVehicles() != null && !printOutCashier.getCanceledVehicles().getVehicles().isEmpty()) {
            List<PrintOutVehicle> canceledVehicles = printOutCashier.getCanceledVehicles().getVehicles();
            if (!canceledVehicles.isEmpty()) {
                closingCashierText += "\r\n";
                closingCashierText += "Rotativos cancelados: " + "\n";

                for (PrintOutVehicle vehicle : canceledVehicles) {
                    if (TextUtils.isEmpty(vehicle.getBrandColor()))
                        closingCashierText += "- " + vehicle.getPlate() + " " + vehicle.getTotalPrice() + "\n";
                    else
                        closingCashierText += "- " + vehicle.getPlate() + vehicle.getBrandColor() + " " + vehicle.getTotalPrice() + "\n";
                }
            }
        }

        // Present only when the print mode requested paid vehicles. The total is rebuilt by
        // parsing each vehicle's price text with MoneyTextWatcher.unText, while the printed
        // quantity comes from the detail's own count rather than from the list size.
        if (printOutCashier.getPaidVehiclesDetail() != null) {
            closingCashierText += "\r\n";
            closingCashierText += "Rotativos pagos: " + "\n";
            double totalAmount = 0.0;
            for (PrintOutVehicle vehicle : printOutCashier.getPaidVehiclesDetail().getVehicles()) {
                double amount = MoneyTextWatcher.unText(vehicle.getTotalPrice());
                if (TextUtils.isEmpty(vehicle.getBrandColor()))
                    closingCashierText += "- " + vehicle.getPlate() + " " + vehicle.getTotalPrice() + "\n";
                else
                    closingCashierText += "- " + vehicle.getPlate() + vehicle.getBrandColor() + " " + vehicle.getTotalPrice() + "\n";

                totalAmount += amount;
            }

            closingCashierText += "Qtd: " + printOutCashier.getPaidVehiclesDetail().getCount() + "\n";
            closingCashierText += "Total: R$ " + formatNumber(totalAmount) + "\n";
        }

        closingCashierText += "\r\n";
        closingCashierText += "Resumo em caixa: " + "\n";

        // All five figures come from fields filled by generateClosingCashierPrintOut; when that
        // method hit an error, any figure it did not reach prints as its default.
        double accountOpening = printOutCashier.getOpeningAmount();
        double closingCashierRecipe = printOutCashier.getRecipe();
        double closingCashierExpense = printOutCashier.getExpense();
        double closingCashierDrain = printOutCashier.getCashDrain();
        double closingCashierTotal = printOutCashier.getTotal();

        closingCashierText += "Abertura de caixa: R$ " + formatNumber(accountOpening) + "\n";
        closingCashierText += "Receita (dinheiro): R$ " + formatNumber(closingCashierRecipe) + "\n";
        closingCashierText += "Despesa: R$ " + formatNumber(closingCashierExpense) + "\n";
        closingCashierText += "Sangria: R$ " + formatNumber(closingCashierDrain) + "\n";
        closingCashierText += "Saldo final em caixa: R$ " + formatNumber(closingCashierTotal) + "\n";
        closingCashierText += "\r\n";

        closingCashierText = CharFilter.removeSpecialCharacters(closingCashierText);

        return closingCashierText;
    }

    /**
     * Header fields are set before the try block, so an unparsable opening or closing date throws
     * out of the method. Every query then runs before the first list setter, so a failure inside
     * the try leaves none of the report lists or cash figures set. The partly filled printout is
     * still returned.
     */
    public PrintOutCashier generateClosingCashierPrintOut(Cashier cashier,
                                                          String accountName,
                                                          String userName,
                                                          TransactionHelper transactionHelper,
                                                          ServiceOrderHelper serviceOrderHelper,
                                                          ServiceOrderServiceHelper serviceOrderServiceHelper,
                                                          VehicleHelper vehicleHelper,
                                                          EnumCashierPrintMode cashierPrintMode) {

        PrintOutCashier printOutCashier = new PrintOutCashier();

        // The four categories come from the financial helper; their ids exclude cash drain and
        // cash supply from the payment totals and select the invoice and service-contract rows.
        Category rotary = transactionHelper.getFinancialHelper().getInvoiceCategory();
        Category services = transactionHelper.getFinancialHelper().getServiceContractCategory();
        Category expenseCashDrainCategory = transactionHelper.getFinancialHelper().getExpenseCashDrainCategory();
        Category receiptCashSupplyCategory = transactionHelper.getFinancialHelper().getReceiptCashDrainCategory();

        // Every report query is scoped by the stored cashier id, except the discounts, which use
        // the id of the cashier passed in.
        int cashierId = getCashierId();

        String userNameFormat = "Operador: " + userName;
        printOutCashier.setUserName(userNameFormat);
        // Converts from the stored date-time format to the Brazilian display format; a string that
        // does not match the stored format makes Joda throw IllegalArgumentException.
        printOutCashier.setOpeningDateTime(DateTime.parse(cashier.getOpeningDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateTimeFormatter()));
        printOutCashier.setClosingDateTime(DateTime.parse(cashier.getClosingDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateTimeFormatter()));
        printOutCashier.setSequence(cashier.getSequence());

        if (!TextUtils.isEmpty(accountName))
            printOutCashier.setAccountName("Conta destino: " + accountName);

        if (!TextUtils.isEmpty(cashier.getClosingObservation()))
            printOutCashier.setClosingObservation("Obs: " + cashier.getClosingObservation());

        try {
            double accountOpeningAmount = 0.0;
            String openingTransactionId = cashier.getOpeningTransactionId();
            // When the opening id is empty it becomes "0" before being quoted into the SQL
            // filters. When the lookup finds no transaction, the id keeps its value and the
            // opening amount stays 0.0.
            if (!TextUtils.isEmpty(openingTransactionId)) {
                Transaction openingTransaction = transactionHelper.getById(openingTransactionId).call();
                if (openingTransaction != null) {
                    openingTransactionId = openingTransaction.getTransactionId();
                    accountOpeningAmount = openingTransaction.getAmount();
                }
            } else
                openingTransactionId = "0";

            // Payment types leave out the opening transaction, amounts of zero or less, and both
            // cash-drain and cash-supply categories.
            List<CashierPrintObject> paymentTypes = getPaymentTypeToPrint(
                openingTransactionId, expenseCashDrainCategory.getCategoryId(),
                receiptCashSupplyCategory.getCategoryId(), cashierId
            );

            List<CashierPrintObject> recurrentInvoices = getAllInvoicePaymentTypeToPrint(
                rotary.getCategoryId(), services.getCategoryId(), cashierId
            );

            List<CashierPrintObject> rotariesPrint = getOnlyRotaryToPrint(cashierId);
            List<CashierPrintObject> receipts = getReceipts(cashierId);
            List<CashierPrintObject> expenses = getExpenses(cashierId);
            List<CashierPrintObject> recurrentClients = getClientsAndRecurrentInvoices(cashierId).call();
            List<CashierPrintObject> contractClients = getClientsAndContractInvoices(cashierId).call();

            List<ServiceOrder> serviceOrders = serviceOrderHelper.getPaidServiceOrdersWithService(cashierId).call();
            CashierPrintObject discounts = getAllDiscounts(serviceOrderHelper, cashier.getCashierId());
            List<ServiceOrder> exemptions = serviceOrderHelper.getExemptionServiceOrders().call();
            Map<String, CashierPrintObject> servicesMap = new HashMap<>();

            // Merges contract-free services from all paid service orders by description. For
            // example, one description seen with quantity 1 and amount 30.0 and then with quantity
            // 2 and amount 50.0 ends as count "3" and amount "80.0". The map entry is changed in
            // place, and the strings are later parsed by the text formatter.
            for (ServiceOrder serviceOrder : serviceOrders) {
                List<ServiceOrderService> serviceOrderServices = serviceOrderServiceHelper.fetchServicesByServiceOrder(serviceOrder.getServiceOrderId()).call();
                for (ServiceOrderService serviceOrderService : serviceOrderServices) {
                    // Services linked to a service contract are skipped here.
                    if (TextUtils.isEmpty(serviceOrderService.getServiceContractId())) {
                        if (servicesMap.containsKey(serviceOrderService.getDescription())) {
                            CashierPrintObject cashierPrintObject = servicesMap.get(serviceOrderService.getDescription());
                            if (cashierPrintObject != null) {
                                double amount = Double.parseDouble(cashierPrintObject.getAmount());
                                int quantity = Integer.parseInt(cashierPrintObject.getTransactionCount()) + serviceOrderService.getQuantity();
                                amount += serviceOrderService.getAmount();
                                cashierPrintObject.setTransactionCount(String.valueOf(quantity));
                                cashierPrintObject.setAmount(String.valueOf(amount));
                            }
                        } else {
                            CashierPrintObject cashierPrintObject = new CashierPrintObject();
                            cashierPrintObject.setDescription(serviceOrderService.getDescription());
                            cashierPrintObject.setAmount(String.valueOf(serviceOrderService.getAmount()));
                            cashierPrintObject.setTransactionCount(String.valueOf(serviceOrderService.getQuantity()));
                            servicesMap.put(serviceOrderService.getDescription(), cashierPrintObject);
                        }
                    }
                }
            }

            PrintOutVehiclesDetail canceledVehicles = new PrintOutVehiclesDetail();
            canceledVehicles.setVehicles(serviceOrderHelper.getPrintOutVehiclesCanceled(vehicleHelper));

            printOutCashier.setDiscount(discounts);
            printOutCashier.setPaymentTypes(paymentTypes);
            printOutCashier.setRecurrentList(recurrentInvoices);
            printOutCashier.setRotaryList(rotariesPrint);
            printOutCashier.setReceipts(receipts);
            printOutCashier.setExpenses(expenses);
            printOutCashier.setClientsRecurrentInvoices(recurrentClients);
            printOutCashier.setClientsContractInvoices(contractClients);
            // A HashMap has no defined order, so the printed order of service lines can vary
            // between runs.
            printOutCashier.setServices(new ArrayList<>(servicesMap.values()));
            printOutCashier.setCanceledVehicles(canceledVehicles);
            printOutCashier.setOpeningAmount(accountOpeningAmount);
            printOutCashier.setRecipe(fetchMoneyRecipe(openingTransactionId, cashierId));
            printOutCashier.setExpense(fetchMoneyExpense(cashierId));
            printOutCashier.setCashDrain(fetchMoneyCashDrain(cashierId));
            printOutCashier.setExemptionServiceOrders(exemptions);

            // Only the three listed modes add vehicle details; for any other mode both stay unset,
            // and the paid-vehicles section is then left out of the text.
            switch (cashierPrintMode) {
                case CASHIER_PRINT_MODE_PAID_VEHICLES:
                    printOutCashier.setPaidVehiclesDetail(serviceOrderHelper.formatAllPaidToPrint(userNameFormat, cashierId));
                    break;
                case CASHIER_PRINT_MODE_VEHICLES_ON_ESTABLISHMENT:
                    printOutCashier.setVehiclesOnEstablishment(serviceOrderHelper.formatAllInToPrint(userNameFormat, cashierId));
                    break;
                case CASHIER_PRINT_MODE_BOTH:
                    printOutCashier.setPaidVehiclesDetail(serviceOrderHelper.formatAllPaidToPrint(userNameFormat, cashierId));
                    printOutCashier.setVehiclesOnEstablishment(serviceOrderHelper.formatAllInToPrint(userNameFormat, cashierId));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  printOutCashier;
    }

    /**
     * Collects transaction ids for the given cashier, or for all stored transactions when the id
     * is 0. getResults forces the mapper to run over every row, and the mapper fills the JSON
     * array as a side effect; the returned string list is discarded.
     */
    public JSONArray getAllTransactions(int cashierId) throws Exception {
        JSONArray transaction = new JSONArray();

        String rawQuery = " select transactionId"
                + " from transactions"
                + (cashierId != 0 ? " where cashierId = " + cashierId : "");

        mDbHelper.getTransactionDao().queryRaw(rawQuery, results -> {
            String id = results.getString(results.findColumn("transactionId"));
            transaction.put(id);
            return id;
        }).getResults();


        return transaction;
    }

    /**
     * One row per establishment payment method with its transaction count and summed amount, both
     * kept as strings. The opening transaction, non-positive amounts and the cash-drain and
     * cash-supply categories are excluded before grouping.
     */
    private List<CashierPrintObject> getPaymentTypeToPrint(
        String openingTransactionId, int expenseCashDrainCategoryId, int receiptCashSupplyCategoryId, int cashierId
    ) throws Exception {
        String rawQuery = " select "
                + "payment_methods.establishmentPaymentMethodId, "
                + "payment_methods.paymentMethodName, "
                + "COUNT(transactions.transactionId) AS QUANTITY, "
                + "SUM(transactions.amount) AS AMOUNT "
                + "from "
                + "transactions "
                + "join payment_methods on transactions.paymentMethodId = payment_methods.establishmentPaymentMethodId "
                + "where "
                + "transactions.transactionId != '" + openingTransactionId + "'"
                + " and transactions.amount >  0 "
                + " and transactions.categoryId != " + expenseCashDrainCategoryId
                + " and transactions.categoryId != " + receiptCashSupplyCategoryId
                + (cashierId != 0 ? " and transactions.cashierId = " + cashierId : "")
                + " group by payment_methods.establishmentPaymentMethodId";

        // The rows are mapped by the lambda through their column aliases, so the DAO here only
        // serves to run the SQL.
        return mDbHelper.getPaymentMethodDao().queryRaw(rawQuery, results -> {
            CashierPrintObject cashierPrintObject = new CashierPrintObject();

            cashierPrintObject.setPaymentMethodId(results.getString(results.findColumn("establishmentPaymentMethodId")));
            cashierPrintObject.setDescription(results.getString(results.findColumn("paymentMethodName")));
            cashierPrintObject.setTransactionCount(results.getString(results.findColumn("QUANTITY")));
            cashierPrintObject.setAmount(results.getString(results.findColumn("AMOUNT")));

            return cashierPrintObject;
        }).getResults();
    }

    /**
     * Expects the amount at index 0 and the description at index 1. Returns null when either is
     * null, which leaves the printout's discount unset.
     */
    private CashierPrintObject getAllDiscounts(ServiceOrderHelper serviceOrderHelper, int cashierId) throws Exception {
        String[] res = serviceOrderHelper.getServiceOrderWithDiscount(cashierId).call();
        if (Arrays.stream(res).noneMatch(Objects::isNull)) {
            CashierPrintObject cashierPrintObject = new CashierPrintObject();
            cashierPrintObject.setAmount(res[0]);
            cashierPrintObject.setDescription(res[1]);
            return cashierPrintObject;
        }

        return null;
    }

    /**
     * Counts and sums the transactions in the invoice and service-contract categories per payment
     * method. No situation or amount filter applies, unlike the rotary and payment-type queries.
     */
    private List<CashierPrintObject> getAllInvoicePaymentTypeToPrint(
            int invoice, int service, int cashierId) throws Exception {
        String rawQuery = " select "
                + "payment_methods.establishmentPaymentMethodId, "
                + "payment_methods.paymentMethodName, "
                + "COUNT(transactions.transactionId) AS QUANTITY, "
                + "SUM(transactions.amount) AS AMOUNT "
                + "from transactions "
                + "join payment_methods on transactions.paymentMethodId = payment_methods.establishmentPaymentMethodId "
                + "where "
                + "(categoryId = " + invoice
                + " or categoryId = " + service + ") "
                + (cashierId != 0 ? " and transactions.cashierId = " + cashierId : "")
                + " group by payment_methods.establishmentPaymentMethodId";

        return mDbHelper.getPaymentMethodDao().queryRaw(rawQuery, results -> {
            CashierPrintObject cashierPrintObject = new CashierPrintObject();

            cashierPrintObject.setPaymentMethodId(results.getString(results.findColumn("establishmentPaymentMethodId")));
            cashierPrintObject.setDescription(results.getString(results.findColumn("paymentMethodName")));
            cashierPrintObject.setTransactionCount(results.getString(results.findColumn("QUANTITY")));
            cashierPrintObject.setAmount(results.getString(results.findColumn("AMOUNT")));

            return cashierPrintObject;
        }).getResults();
    }

    /**
     * Groups by price type the service orders that are not services-only and whose transaction is
     * PAID or CONFIRMED. The price type value becomes the printed description.
     */
    private List<CashierPrintObject> getOnlyRotaryToPrint(int cashierId) throws Exception {
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        String rawQuery = " select "
            + "typePrice, "
            + "COUNT("
            + "serviceOrderId"
            + ") AS QUANTITY, "
            + "SUM(service_orders.amount) AS AMOUNT "
            + "from service_orders "
            + "join transactions on service_orders.transactionId = transactions.transactionId where "
            + "servicesOnly"
            + " = 0 "
            + "and (transactions.situationId = "
            + EnumFinancialSituation.PAID.getValue()
            + " or transactions.situationId = "
            + EnumFinancialSituation.CONFIRMED.getValue()
            + ") "
            + cashierCondition
            + " group by typePrice";

        return mDbHelper.getServiceOrderDao().queryRaw(rawQuery, results -> {
            CashierPrintObject cashierPrintObject = new CashierPrintObject();

            cashierPrintObject.setDescription(results.getString(results.findColumn("typePrice")));
            cashierPrintObject.setTransactionCount(results.getString(results.findColumn("QUANTITY")));
            cashierPrintObject.setAmount(results.getString(results.findColumn("AMOUNT")));

            return cashierPrintObject;
        }).getResults();
    }

    /**
     * Cash receipts: money payments with a positive amount other than the opening transaction. A
     * NULL or empty sum becomes 0.0, and errors propagate to the caller's catch.
     */
    private double fetchMoneyRecipe(String openingTransactionId, int cashierId) throws Exception {
        double totalReceipt;

        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        try {
            String rawQuery = " select SUM(transactions.amount) "
                + "from transactions "
                + "join payment_methods on payment_methods.establishmentPaymentMethodId = transactions.paymentMethodId "
                + "where payment_methods.primitivePaymentMethodId = " + EnumPaymentType.MONEY.getValue()
                + " and transactions.transactionId != '" + openingTransactionId + "'"
                + " and transactions.amount >  0 "
                + cashierCondition;

            GenericRawResults<String> genericRawResults = mDbHelper.getTransactionDao().queryRaw(
                rawQuery,
                (columnNames, resultColumns) -> resultColumns[0]
            );

            String result = genericRawResults.getFirstResult();

            totalReceipt = !TextUtils.isEmpty(result) ? Double.parseDouble(result) : 0.0;
        } catch (Exception e) {
            throw e;
        }

        return totalReceipt;
    }

    /**
     * Cash expenses: money payments in manual expense categories. A NULL or empty sum becomes 0.0.
     */
    private double fetchMoneyExpense(int cashierId) throws Exception {
        double totalReceipt;

        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        try {
            String rawQuery = " select SUM(transactions.amount) "
                    + "from transactions "
                    + "join payment_methods on payment_methods.establishmentPaymentMethodId = transactions.paymentMethodId "
                    + "join categories on categories.categoryId = transactions.categoryId "
                    + "where payment_methods.primitivePaymentMethodId = " + EnumPaymentType.MONEY.getValue()
                    + " and categories.categorySourceId = " + EnumCategorySource.MANUAL.getValue()
                    + " and categories.transactionTypeId = " + EnumTransactionType.EXPENSE.getValue()
                    + cashierCondition;

            GenericRawResults<String> genericRawResults = mDbHelper.getTransactionDao().queryRaw(
                    rawQuery,
                    (columnNames, resultColumns) -> resultColumns[0]
            );

            String result = genericRawResults.getFirstResult();

            totalReceipt = !TextUtils.isEmpty(result) ? Double.parseDouble(result) : 0.0;
        } catch (Exception e) {
            throw e;
        }

        return totalReceipt;
    }

    /**
     * Cash drains: money payments from cash-drain categories. No transaction-type filter applies
     * here, unlike getAccountTotalFinancial, which keeps only expense-type cash-drain rows.
     */
    private double fetchMoneyCashDrain(int cashierId) throws Exception {
        double totalReceipt;

        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        try {
            String rawQuery = " select SUM(transactions.amount) "
                    + "from transactions "
                    + "join payment_methods on payment_methods.establishmentPaymentMethodId = transactions.paymentMethodId "
                    + "join categories on categories.categoryId = transactions.categoryId "
                    + "where payment_methods.primitivePaymentMethodId = " + EnumPaymentType.MONEY.getValue()
                    + " and categories.categorySourceId = " + EnumCategorySource.CASH_DRAIN.getValue()
                    + cashierCondition;

            GenericRawResults<String> genericRawResults = mDbHelper.getTransactionDao().queryRaw(
                    rawQuery,
                    (columnNames, resultColumns) -> resultColumns[0]
            );

            String result = genericRawResults.getFirstResult();

            totalReceipt = !TextUtils.isEmpty(result) ? Double.parseDouble(result) : 0.0;
        } catch (Exception e) {
            throw e;
        }

        return totalReceipt;
    }

    /**
     * Two decimals with a Brazilian comma and no grouping separator, so 1234.5 becomes "1234,50".
     */
    private String formatNumber(double amount) {
        return String.format(new Locale("pt", "BR"), "%.2f", amount);
    }

    /**
     * Returns null when no transaction has the cashier's opening id.
     */
    private Transaction getOpeningTransaction(Cashier cashier) throws Exception {
        return mDbHelper.getTransactionDao().queryBuilder().where()
                .eq("transactionId",
                        cashier.getOpeningTransactionId()
                ).queryForFirst();
    }

    /**
     * Manual receipt categories counted and summed per category name, so two categories with the
     * same name merge into one line.
     */
    private List<CashierPrintObject> getReceipts(int cashierId) throws Exception {
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        String rawQuery = " select "
                + "categories.categoryName, "
                + "COUNT(transactions."
                + "transactionId"
                + ") AS QUANTITY, "
                + "SUM(transactions.amount) AS AMOUNT "
                + "from transactions "
                + "join categories on categories.categoryId = transactions.categoryId "
                + "where categories.transactionTypeId = "
                + EnumTransactionType.RECEIPT.getValue()
                + " and categories.categorySourceId = "
                + EnumCategorySource.MANUAL.getValue()
                + cashierCondition
                + " group by categories.categoryName";

        return mDbHelper.getServiceOrderDao().queryRaw(rawQuery, results -> {
            CashierPrintObject cashierPrintObject = new CashierPrintObject();

            cashierPrintObject.setDescription(results.getString(results.findColumn("categoryName")));
            cashierPrintObject.setTransactionCount(results.getString(results.findColumn("QUANTITY")));
            cashierPrintObject.setAmount(results.getString(results.findColumn("AMOUNT")));

            return cashierPrintObject;
        }).getResults();
    }

    /**
     * Same grouping as getReceipts, but for manual expense categories.
     */
    private List<CashierPrintObject> getExpenses(int cashierId) throws Exception {
        String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";

        String rawQuery = " select "
                + "categories.categoryName, "
                + "COUNT(transactions."
                + "transactionId"
                + ") AS QUANTITY, "
                + "SUM(transactions.amount) AS AMOUNT "
                + "from transactions "
                + "join categories on categories.categoryId = transactions.categoryId "
                + "where categories.transactionTypeId = "
                + EnumTransactionType.EXPENSE.getValue()
                + " and categories.categorySourceId = "
                + EnumCategorySource.MANUAL.getValue()
                + cashierCondition
                + " group by categories.categoryName";

        return mDbHelper.getServiceOrderDao().queryRaw(rawQuery, results -> {
            CashierPrintObject cashierPrintObject = new CashierPrintObject();

            cashierPrintObject.setDescription(results.getString(results.findColumn("categoryName")));
            cashierPrintObject.setTransactionCount(results.getString(results.findColumn("QUANTITY")));
            cashierPrintObject.setAmount(results.getString(results.findColumn("AMOUNT")));

            return cashierPrintObject;
        }).getResults();
    }

    /**
     * One row per invoice in the OUT situation without a service contract, with the client name
     * and the transaction amount; the rows are not aggregated. When a cashier id is set, the
     * condition on transactions.cashierId drops invoices with no joined transaction, because a
     * NULL cashierId never equals the id.
     */
    private Callable<List<CashierPrintObject>> getClientsAndRecurrentInvoices(int cashierId) {
        return () -> {
            String cashierCondition = cashierId != 0 ? " and transactions.cashierId = " + cashierId : "";
            String rawQuery = " select clients.name, "
                    + "transactions.amount"
                    + " from invoices"
                    + " left join transactions"
                    + " on invoices.transactionId"
                    + " = transactions.transactionId"
                    + " left join clients"
                    + " on invoices.clientId"
                    + " = clients.clientId"
                    + " where invoices.situationId"
                    + " = " + EnumOperationSituation.OUT.getValue()
                    + cashierCondition
                    + " and (serviceContractId IS NULL "
                    + " or serviceContractId = '' ) ";

            return mDbHelper.getServiceOrderDao().queryRaw(
                    rawQuery,
                    results -> {
                        CashierPrintObject cashierPrintObject = new CashierPrintObject();
                        cashierPrintObject.setDescription(results.getString(results.findColumn("name")));
                        cashierPrintObject.setAmount(results.getString(results.findColumn("amount")));
                        return cashierPrintObject;
                    }
            ).getResults();
        };
    }

    /**
     * Counterpart of getClientsAndRecurrentInvoices for invoices whose serviceContractId is
     * neither NULL nor empty; its result fills the printout's contract-client invoices.
     */
    private Callable<List<CashierPrintObject>> getClientsAndContractInvoices(int cashierId) {
        return () -> {
            String cashierCondition =  cashierId != 0 ? " and transactions"
                    + ".cashierId = " + cashierId : "";

            String rawQuery = " select clients.name, "
                    + "transactions.amount"
                    + " from invoices"
                    + " left join transactions"
                    + " on invoices.transactionId"
                    + " = transactions.transactionId"
                    + " left join clients"
                    + " on invoices.clientId"
                    + " = clients.clientId"
                    + " where invoices.situationId"
                    + " = " + EnumOperationSituation.OUT.getValue()
                    + " and serviceContractId IS NOT NULL "
                    + cashierCondition
                    + " and serviceContractId != '' ";

            return mDbHelper.getServiceOrderDao().queryRaw(
                    rawQuery,
                    results -> {
                        CashierPrintObject cashierPrintObject = new CashierPrintObject();
                        cashierPrintObject.setDescription(results.getString(results.findColumn("name")));
                        cashierPrintObject.setAmount(results.getString(results.findColumn("amount")));
                        return cashierPrintObject;
                    }
            ).getResults();
        };
    }
}

/*
 * Builds, stores and reads financial transaction rows through the ORMLite DAOs of DatabaseHelper,
 * and takes the cashier id, categories, accounts and the money payment method from
 * FinancialHelper. The sale-creating methods write a main row and, when the receiving fee is
 * positive, a negative fee row whose linkedTransactionId holds the main row's code;
 * changePaymentType later finds that fee row with getByLinkedTransactionId and rewrites,
 * re-enables or disables it. Codes are userId + cashierId + the blank-formatted current time, with
 * a "1" or "2" suffix, and the second row of a pair is dated one second after the first. Most
 * reads and writes are returned as Callable, so the caller chooses when the query runs, but create
 * and update mark the row not synced as soon as the Callable is built. The RPS helpers reserve the
 * next unused number in the user's series and save the new count on the user, and the print
 * helpers turn a transaction into labelled lines and then into uppercase ASCII text.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumCategorySource;
import br.com.selrino.gestor.enums.EnumCreateTransactionType;
import br.com.selrino.gestor.enums.EnumFinancialSituation;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.model.Account;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.RpsAutomaticGenerate;
import br.com.selrino.gestor.model.single.Rps;
import br.com.selrino.gestor.model.single.TotalTransactionCategoryPayment;
import br.com.selrino.gestor.model.single.TransactionCategoryPayment;
import br.com.selrino.gestor.myprinter.PrintOutTransaction;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public class TransactionHelper {

    /**
     * Source of the transaction DAO, plus the user DAO that the RPS helpers use to save the
     * updated RPS count.
     */
    private final DatabaseHelper mDbHelper;
    /**
     * Gives the cashier id, the categories, the accounts and the money payment method;
     * getCashierId must not return null here, because each code builder calls toString or
     * String.valueOf on it.
     */
    private final FinancialHelper mFinancialHelper;

    public TransactionHelper(DatabaseHelper dbHelper, FinancialHelper financialHelper){
        mDbHelper = dbHelper;
        mFinancialHelper = financialHelper;
    }

    public FinancialHelper getFinancialHelper() {
        return mFinancialHelper;
    }

    /**
     * Writes a confirmed sale for a paid service order and, when the payment method has a
     * receiving fee, a second negative fee row linked to it. If the main insert fails it throws,
     * and then no fee row is written.
     */
    public Transaction createPaidServiceOrderTransaction(
            ServiceOrder serviceOrder, PaymentMethod paymentMethod, int userId, Rps rpsData, String attachmentURI
    ){
        // The prevision time is now plus the method's receiving days: with 30 receiving days it
        // falls 30 days after now, and with 0 it equals now.
        DateTime nowDateTime = DateTimeUtil.getCurrentDateTime();
        DateTime prevSituationDateTime = nowDateTime.plusDays(paymentMethod.getReceivingDays());
        // The blank-formatted timestamp goes into both codes; the main code ends in "1" and the
        // fee code in "2", so the pair stays distinct although both come from the same instant.
        String nowDateTimeString = nowDateTime.toString(DateTimeUtil.getDateTimeBlankFormatter());

        final Integer cashierId = mFinancialHelper.getCashierId();
        final Category serviceOrderCategory = mFinancialHelper.getServiceOrderCategory();

        String transactionDescription = serviceOrder.getServiceOrderCode()+" "+serviceOrder.getPlate();
        // Example: userId 7 and cashierId 3 give "73" followed by the timestamp string and then
        // "1".
        String transactionCode = userId + cashierId.toString() + nowDateTimeString +"1";
        // Products plus services; the discount is taken off below.
        Double transactionAmount = serviceOrder.getAmount() + serviceOrder.getAmountServices();

        String transactionDate = nowDateTime.toString(DateTimeUtil.getDateTimeFormatter());
        String prevDateTime = prevSituationDateTime.toString(DateTimeUtil.getDateTimeFormatter());

        // The discount is clamped so the amount never goes negative: total 100 with discount 30
        // gives 70, and with discount 120 gives 0; a null discount leaves the full total.
        if(serviceOrder.getDiscountAmount() != null){
            if(transactionAmount - serviceOrder.getDiscountAmount() < 0) transactionAmount = 0d;
            else transactionAmount = transactionAmount - serviceOrder.getDiscountAmount();
        }

        final Category feeCategory = mFinancialHelper.getFeeCategory();
        String feeDescription = paymentMethod.getPaymentMethodName();
        String feeTansactionCode = userId + cashierId.toString() + nowDateTimeString +"2";
        // The fee is a negative share of the sum taken before the discount: products 100 plus
        // services 50 at a 2.5 % fee gives -3.75.
        Double feeAmount = ((serviceOrder.getAmount() + serviceOrder.getAmountServices()) *-1)*(paymentMethod.getReceivingFee()/100);

        // One second after the sale, so the two rows have distinct timestamps and a fixed order
        // when sorted by transactionDateTime.
        String feeDateTime = nowDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter());
        String feePrevDateTime = prevSituationDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter());

        // Created already CONFIRMED, with the method's own account and payment method id; the
        // current time fills every date argument except the one that takes the prevision time.
        Transaction transaction = new Transaction(
                transactionCode,
                serviceOrderCategory.getCategoryId(),
                serviceOrder.getServiceOrderId(),
                transactionAmount,
                transactionDate,
                transactionDate,
                prevDateTime,
                transactionDate,
                transactionDescription,
                paymentMethod.getEstablishmentPaymentMethodId(),
                paymentMethod.getAccountId(),
                attachmentURI,
                EnumFinancialSituation.CONFIRMED.getValue(),
                userId,
                cashierId
        );

        // With no RPS data, the RPS fields keep whatever the constructor sets.
        if (rpsData != null) {
            transaction.setRpsSeries(rpsData.getSeries());
            transaction.setRpsNumber(rpsData.getNumber());
            transaction.setRpsGenerateOnline(rpsData.getRpsGenerateOnline());
        }

        try {
            // The insert must succeed before the fee row is built, because the fee row points at
            // this row's code.
            mDbHelper.getTransactionDao().create(transaction);
        } catch (SQLException ex){
            ex.printStackTrace();
            // Rethrown unchecked, so the caller gets no return value at all rather than an unsaved
            // sale.
            throw new RuntimeException(ex);
        }

        // A fee row exists only for a positive receiving fee. The fee insert runs only when the
        // main insert succeeded.
        if(paymentMethod.getReceivingFee() > 0){
            Transaction transactionFee = new Transaction(
                    feeTansactionCode,
                    feeCategory.getCategoryId(),
                    serviceOrder.getServiceOrderId(),
                    feeAmount,
                    feeDateTime,
                    feeDateTime,
                    feePrevDateTime,
                    feeDateTime,
                    feeDescription,
                    paymentMethod.getEstablishmentPaymentMethodId(),
                    paymentMethod.getAccountId(),
                    attachmentURI,
                    EnumFinancialSituation.CONFIRMED.getValue(),
                    userId,
                    cashierId
            );
            // The fee row is tied to its sale by the sale's code, which changePaymentType later
            // looks up.
            transactionFee.setLinkedTransactionId(transactionCode);

            try {
                mDbHelper.getTransactionDao().create(transactionFee);
            } catch (SQLException ex){
                // A failed fee insert is only logged; the main row stays saved and is still
                // returned.
                ex.printStackTrace();
            }
        }

        return transaction;
    }

    /**
     * Records a service order that will be billed later: the same code scheme and discounted
     * amount as the paid path, but TO_BE_BILLED, booked to the cashier account with payment method
     * id 0, an empty attachment and no fee row.
     */
    public Transaction createPostPaidServiceOrderTransaction(
            ServiceOrder serviceOrder, int userId
    ){
        DateTime nowDateTime = DateTimeUtil.getCurrentDateTime();
        String nowDateTimeString = nowDateTime.toString(DateTimeUtil.getDateTimeBlankFormatter());

        final Integer cashierId = mFinancialHelper.getCashierId();
        // The account is the cashier account, not one taken from a payment method, because no
        // method is chosen yet.
        final Integer cashierAccountId = mFinancialHelper.getCashierAccountId();
        final Category serviceOrderCategory = mFinancialHelper.getServiceOrderCategory();

        String transactionDescription = serviceOrder.getServiceOrderCode()+" "+serviceOrder.getPlate();
        String transactionCode = userId + cashierId.toString() + nowDateTimeString +"1";
        Double transactionAmount = serviceOrder.getAmount() + serviceOrder.getAmountServices();

        String transactionDate = nowDateTime.toString(DateTimeUtil.getDateTimeFormatter());

        if(serviceOrder.getDiscountAmount() != null){
            if(transactionAmount - serviceOrder.getDiscountAmount() < 0) transactionAmount = 0d;
            else transactionAmount = transactionAmount - serviceOrder.getDiscountAmount();
        }

        // This fixed date string fills the three date arguments whose real values are only known
        // once the order is paid.
        String emptyDateTime = "0001-01-01 00:00:00";

        Transaction transaction = new Transaction(
                transactionCode,
                serviceOrderCategory.getCategoryId(),
                serviceOrder.getServiceOrderId(),
                transactionAmount,
                transactionDate,
                emptyDateTime,
                emptyDateTime,
                emptyDateTime,
                transactionDescription,
                0,
                cashierAccountId,
                "",
                EnumFinancialSituation.TO_BE_BILLED.getValue(),
                userId,
                cashierId
        );

        try {
            mDbHelper.getTransactionDao().create(transaction);
        } catch (SQLException ex){
            // A failed insert is only logged and the unsaved object is still returned, so the
            // return value alone does not tell the caller whether the row exists.
            ex.printStackTrace();
        }

        return transaction;
    }

    /**
     * Same flow as createPaidServiceOrderTransaction, but for an invoice amount given directly,
     * with no discount step. Returns null if the main insert fails, and then no fee row is written.
     */
    public Transaction createPaidInvoiceTransaction(
            String entityId, PaymentMethod paymentMethod, double invoiceAmount,
            String invoiceDescription, int userId, Rps rpsData, String attachmentURI,
            String serviceContractId
    ){
        DateTime nowDateTime = DateTimeUtil.getCurrentDateTime();
        DateTime prevSituationDateTime = nowDateTime.plusDays(paymentMethod.getReceivingDays());
        String nowDateTimeString = nowDateTime.toString(DateTimeUtil.getDateTimeBlankFormatter());

        final Integer cashierId = mFinancialHelper.getCashierId();
        final Category invoiceCategory = mFinancialHelper.getInvoiceCategory();

        String transactionCode = userId + cashierId.toString() + nowDateTimeString +"1";
        Double transactionAmount = invoiceAmount;

        String transactionDate = nowDateTime.toString(DateTimeUtil.getDateTimeFormatter());
        String prevDateTime = prevSituationDateTime.toString(DateTimeUtil.getDateTimeFormatter());

        // A non-empty serviceContractId picks the service-contract category; null or "" keeps the
        // invoice category.
        Category category = !TextUtils.isEmpty(serviceContractId) ? mFinancialHelper.getServiceContractCategory() : invoiceCategory;

        final Category feeCategory = mFinancialHelper.getFeeCategory();
        String feeDescription = paymentMethod.getPaymentMethodName();
        String feeTansactionCode = userId + cashierId.toString() + nowDateTimeString +"2";
        // Example: an invoice of 200 at a 3 % fee gives a fee of -6; there is no discount step
        // here.
        Double feeAmount = (invoiceAmount*-1)*(paymentMethod.getReceivingFee()/100);

        String feeDateTime = nowDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter());
        String feePrevDateTime = prevSituationDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter());

        final Transaction transaction = new Transaction(
                transactionCode,
                category.getCategoryId(),
                entityId,
                transactionAmount,
                transactionDate,
                transactionDate,
                prevDateTime,
                transactionDate,
                invoiceDescription,
                paymentMethod.getEstablishmentPaymentMethodId(),
                paymentMethod.getAccountId(),
                attachmentURI,
                EnumFinancialSituation.CONFIRMED.getValue(),
                userId,
                cashierId
        );

        if (rpsData != null) {
            transaction.setRpsSeries(rpsData.getSeries());
            transaction.setRpsNumber(rpsData.getNumber());
            transaction.setRpsGenerateOnline(rpsData.getRpsGenerateOnline());
        }

        try {
            mDbHelper.getTransactionDao().create(transaction);
        } catch (SQLException ex){
            ex.printStackTrace();
            // Returning null tells the caller that nothing was written, because the fee step below
            // is skipped.
            return null;
        }

        if(paymentMethod.getReceivingFee() > 0){
            // Here the third constructor argument of the fee row is the sale's code, where the
            // service-order path passes the service order id.
            Transaction transactionFee = new Transaction(
                    feeTansactionCode,
                    feeCategory.getCategoryId(),
                    transactionCode,
                    feeAmount,
                    feeDateTime,
                    feeDateTime,
                    feePrevDateTime,
                    feeDateTime,
                    feeDescription,
                    paymentMethod.getEstablishmentPaymentMethodId(),
                    paymentMethod.getAccountId(),
                    attachmentURI,
                    EnumFinancialSituation.CONFIRMED.getValue(),
                    userId,
                    cashierId
            );
            transactionFee.setLinkedTransactionId(transactionCode);

            try {
                mDbHelper.getTransactionDao().create(transactionFee);
            } catch (SQLException ex){
                // As in the service-order path, a failed fee insert is only logged and the sale is
                // returned.
                ex.printStackTrace();
            }
        }

        return transaction;
    }

    public Callable<Integer> update(final Transaction transaction) {
        // The flag is set right away, even if the returned Callable is never run; running it
        // yields the DAO's count of updated rows.
        transaction.setNotSynced();
        return () -> mDbHelper.getTransactionDao().update(transaction);
    }

    public Callable<Integer> create(final Transaction transaction) {
        // Same as update: marked not synced now, inserted only when the Callable runs.
        transaction.setNotSynced();
        return () -> mDbHelper.getTransactionDao().create(transaction);
    }

    /**
     * Runs at once; any exception is turned into 0, so 0 means either that no row was deleted or
     * that the delete failed.
     */
    public int delete(final Transaction transaction) {
        try {
            return mDbHelper.getTransactionDao().delete(transaction);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Lists rows with status 1, newest first, with their category and payment method names.
     * Because both joins are inner joins, a row with no matching category or payment method is
     * left out.
     */
    public Callable<List<TransactionCategoryPayment>> getAllTransactionsWithCategoryAndPayment(){
        return () -> {
            String query =
                    " select " +
                            "transactions.transactionDateTime, transactions.amount, transactions.description, " +
                            "transactions.attachmentUri, transactions.attachment, categories.categoryName, payment_methods.paymentMethodName " +
                            "from transactions " +
                            "join categories on categories.categoryId = transactions.categoryId " +
                            "join payment_methods on payment_methods.establishmentPaymentMethodId = transactions.paymentMethodId " +
                            "where transactions.status = 1 order by transactions.transactionDateTime desc ";

            // Each result row becomes a partial Transaction holding only the selected columns; all
            // other fields keep their defaults.
            GenericRawResults<TransactionCategoryPayment> rawResult = mDbHelper.getTransactionDao().queryRaw(query, (DatabaseResults results) -> {
                Transaction transaction = new Transaction();

                String categoryName = results.getString(results.findColumn("categoryName"));
                String paymentMethodName = results.getString(results.findColumn("paymentMethodName"));

                transaction.setTransactionDateTime(results.getString(results.findColumn("transactionDateTime")));
                transaction.setAmount(results.getDouble(results.findColumn("amount")));
                transaction.setDescription(results.getString(results.findColumn("description")));
                transaction.setAttachmentUri(results.getString(results.findColumn("attachmentUri")));
                transaction.setAttachment(results.getString(results.findColumn("attachment")));

                return new TransactionCategoryPayment(transaction, categoryName, paymentMethodName);
            });

            return rawResult.getResults();
        };
    }

    /**
     * Collects every row whose category is not a fee category, with no status filter, and returns
     * the list with its row count and the sum of its amounts.
     */
    public Callable<TotalTransactionCategoryPayment> getTransactionsNoFeeTypeTransaction(){
        return () -> {
            // Single-element arrays, because the mapper lambda can only capture effectively final
            // locals yet must add to them per row.
            final int[] count = {0};
            final double[] total = {0.0d};

            TotalTransactionCategoryPayment paidsCategory = new TotalTransactionCategoryPayment();

            String query =
                    " select " +
                            "transactions.transactionDateTime, transactions.amount, categories.categoryName, payment_methods.paymentMethodName " +
                            "from transactions " +
                            "join categories on categories.categoryId = transactions.categoryId " +
                            "join payment_methods on payment_methods.establishmentPaymentMethodId = transactions.paymentMethodId " +
                            "where categories.categorySourceId != " + EnumCategorySource.FEE.getValue()+ " order by transactions.transactionDateTime desc ";

            GenericRawResults<TransactionCategoryPayment> rawResult = mDbHelper.getTransactionDao().queryRaw(query, (DatabaseResults results) -> {
                Transaction transaction = new Transaction();

                String categoryName = results.getString(results.findColumn("categoryName"));
                String paymentMethodName = results.getString(results.findColumn("paymentMethodName"));

                Double amount = results.getDouble(results.findColumn("amount"));

                transaction.setTransactionDateTime(results.getString(results.findColumn("transactionDateTime")));
                transaction.setAmount(amount);

                // Example: rows of 100, -20 and 50 give a count of 3 and a total of 130.
                count[0] ++;
                total[0] = transaction.getAmount() + total[0];

                return new TransactionCategoryPayment(transaction, categoryName, paymentMethodName);
            });

            // The mapper runs only while getResults walks the rows, so count and total are final
            // only after this call.
            List<TransactionCategoryPayment> paid = rawResult.getResults();

            paidsCategory.setTransactions(paid);
            paidsCategory.setCount(count[0]);
            paidsCategory.setTotal(total[0]);

            return paidsCategory;
        };
    }

    public Callable<Transaction> getById(final String transactionId) {
        // Yields the first row with this id, or null when there is none.
        return () -> mDbHelper.getTransactionDao().queryBuilder().where().eq("transactionId", transactionId).queryForFirst();
    }

    public Callable<Transaction> getByLinkedTransactionId(final String transactionId) {
        // Finds the row that points at the given transaction, which is how a sale's fee row is
        // found.
        return () -> mDbHelper.getTransactionDao().queryBuilder().where().eq("linkedTransactionId", transactionId).queryForFirst();
    }

    /**
     * The type, account and description lines are added only when non-empty, while date, category,
     * payment method and value are always written.
     */
    public String formatTransactionToPrintText(PrintOutTransaction printOutTransaction) {
        String formattedText = "";

        if (!TextUtils.isEmpty(printOutTransaction.getType())) formattedText += printOutTransaction.getType() + "\n";

        formattedText += printOutTransaction.getDate() + "\n";

        if (!TextUtils.isEmpty(printOutTransaction.getAccount())) formattedText += printOutTransaction.getAccount() + "\n";

        formattedText += printOutTransaction.getCategory() + "\n";

        if (!TextUtils.isEmpty(printOutTransaction.getDescription())) formattedText += printOutTransaction.getDescription() + "\n";

        formattedText += printOutTransaction.getPaymentMethod() + "\n";

        formattedText += printOutTransaction.getValue() + "\n";

        // NFD splits accented letters into a base letter and a combining mark, which the next line
        // removes, so "Descrição" becomes "Descricao".
        formattedText = Normalizer.normalize(formattedText, Normalizer.Form.NFD);
        formattedText = formattedText.replaceAll("[^\\p{ASCII}]", "");
        // Two CRLF pairs end the block, and the whole text is uppercased on return.
        formattedText += "\r\n\r\n";

        return formattedText.toUpperCase();
    }

    /**
     * Each field gets a Portuguese label; account is read only for the cash-drain title, so other
     * callers may pass it as null, while title must not be null because equals is called on it.
     */
    public PrintOutTransaction formatTransactionToPrint(
            Transaction transaction, String title, PaymentMethod paymentMethod, Category category,
            Account account, String dateTime, String description
    ) {
        PrintOutTransaction printOutTransaction = new PrintOutTransaction();

        printOutTransaction.setType(title);
        printOutTransaction.setDate("Data: " + dateTime);
        if(title.equals(EnumCreateTransactionType.CASH_DRAIN.getDescription())) printOutTransaction.setAccount("Conta: " + account.getAccountName());
        printOutTransaction.setCategory("Categoria: " + category.getCategoryName());
        if(!TextUtils.isEmpty(description)) printOutTransaction.setDescription("Descrição: " + description);
        else printOutTransaction.setDescription("");
        printOutTransaction.setPaymentMethod("Pagamento: " + paymentMethod.getPaymentMethodName());
        // The pt-BR locale uses a decimal comma: an amount of 1234.5 prints as "Valor: R$
        // 1234,50".
        printOutTransaction.setValue("Valor: R$ " + String.format(new Locale("pt", "BR"), "%.2f", transaction.getAmount()));

        return printOutTransaction;
    }

    /**
     * Returns an RPS only for a positive amount with RPS generation enabled, and only when one of
     * these holds: service orders are on, the payment method is listed, or rpsGenerate is 1.
     * Otherwise it returns null.
     */
    public Rps generateServiceOrderRpsCode(
            RpsAutomaticGenerate rpsData, PaymentMethod paymentMethod, Double amount, User user, int rpsGenerate
    ) {
        Rps rps = null;

        if (rpsData != null && rpsData.isActivated() && amount > 0) {
            List<Integer> paymentMethods = rpsData.getPaymentMethods();

            if (
                    rpsData.isServiceOrders() || paymentMethods.contains(paymentMethod.getEstablishmentPaymentMethodId()) ||
                            rpsGenerate == 1
            ) {
                if (rpsData.isNotOnline()) {
                    Transaction transaction;

                    String userCode = user.getUserCode();
                    // The search starts just after the stored count: with a count of 41 and
                    // numbers 42 and 43 already used in the series, the loop ends at 44.
                    int number = user.getRpsCount() + 1;

                    // Skip RPS numbers already used in this series
                    do {
                        transaction = fetchTransactionByNumberAndSeries(userCode, number);
                        if (transaction != null) number++;
                    } while (transaction != null);

                    if (number != 0) {
                        try {
                            user.setRpsCount(number);
                            // The reserved number becomes the user's new count; a failed save is
                            // only logged, and the RPS is still returned.
                            mDbHelper.getUserDao().update(user);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        rps = new Rps(userCode, number);
                    }
                } else {
                    // In online generation no local number is reserved and the user's count is
                    // left unchanged.
                    rps = new Rps(null, 0, 1);
                }
            }
        }

        return rps;
    }

    /**
     * Same rules and number reservation as generateServiceOrderRpsCode, except that the type flag
     * tested is isInvoices instead of isServiceOrders.
     */
    public Rps generateInvoiceRpsCode(
            RpsAutomaticGenerate rpsData, PaymentMethod paymentMethod, Double amount, User user, int rpsGenerate
    ) {
        Rps rps = null;

        if (rpsData != null && rpsData.isActivated() && amount > 0) {
            List<Integer> paymentMethods = rpsData.getPaymentMethods();

            if (
                    rpsData.isInvoices() || paymentMethods.contains(paymentMethod.getEstablishmentPaymentMethodId()) ||
                            rpsGenerate == 1
            ) {
                if (rpsData.isNotOnline()) {
                    Transaction transaction;

                    String userCode = user.getUserCode();
                    int number = user.getRpsCount() + 1;

                    // Skip RPS numbers already used in this series
                    do {
                        transaction = fetchTransactionByNumberAndSeries(userCode, number);
                        if (transaction != null) number++;
                    } while (transaction != null);

                    if (number != 0) {
                        try {
                            user.setRpsCount(number);
                            mDbHelper.getUserDao().update(user);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        rps = new Rps(userCode, number);
                    }
                } else {
                    rps = new Rps(null, 0, 1);
                }
            }
        }

        return rps;
    }

    /**
     * Uses the same condition as generateServiceOrderRpsCode, including its isServiceOrders check,
     * but only answers yes or no: it reserves no number and does not touch the user.
     */
    public boolean hasRpsCode(
            RpsAutomaticGenerate rpsData, PaymentMethod paymentMethod, Double amount, int rpsGenerate
    ) {
        if (rpsData != null && rpsData.isActivated() && amount > 0) {
            List<Integer> paymentMethods = rpsData.getPaymentMethods();

            if (
                    rpsData.isServiceOrders() || paymentMethods.contains(paymentMethod.getEstablishmentPaymentMethodId()) ||
                            rpsGenerate == 1
            )
                return true;
        }

        return false;
    }

    /**
     * Reshapes a saved transaction for a new payment method and keeps its fee row in step. Fee
     * rows are read and written at once through call, while the main row's update is returned as a
     * Callable for the caller to run; DAO errors propagate.
     */
    public Callable<Integer> changePaymentType(Transaction transaction, PaymentMethod paymentMethod, boolean recurring) throws Exception {
        int receivedTypeId = EnumPaymentType.MONEY.getValue();

        // In both branches a recurring transaction becomes TO_BE_BILLED and any other becomes
        // CONFIRMED.
        int situationTypeId = recurring ? EnumFinancialSituation.TO_BE_BILLED.getValue() : EnumFinancialSituation.CONFIRMED.getValue();

        // For a money-type method, prevision and confirmation both take the transaction time and
        // any fee row is switched off with status 0; it is not deleted.
        if (paymentMethod.getPrimitivePaymentMethodId() == receivedTypeId) {
            transaction.setSituationId(situationTypeId);
            transaction.setPrevisionDateTime(transaction.getTransactionDateTime());
            transaction.setConfirmationDateTime(transaction.getTransactionDateTime());
            transaction.setAccountId(paymentMethod.getAccountId());

            Transaction feeTransaction = getByLinkedTransactionId(transaction.getTransactionId()).call();

            if (feeTransaction != null) {
                feeTransaction.setStatus(0);
                update(feeTransaction).call();
            }
        }
        else {
            // The stored time is parsed with the same formatter it was written with; a string in
            // another format makes parse throw.
            DateTime nowDateTime = DateTime.parse(transaction.getTransactionDateTime(), DateTimeUtil.getDateTimeFormatter());
            DateTime prevPaymentDateTime = nowDateTime.plusDays(paymentMethod.getReceivingDays());
            transaction.setSituationId(situationTypeId);
            // Prevision is the transaction time plus the receiving days plus one second, the same
            // offset the fee row uses.
            transaction.setPrevisionDateTime(prevPaymentDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter()));
            transaction.setConfirmationDateTime("0001-01-01 00:00:00");
            transaction.setAccountId(paymentMethod.getAccountId());

            String feeDescription = paymentMethod.getPaymentMethodName();
            // The fee comes from the amount now stored: 80 at a 5 % fee gives -4.
            double feeAmount = (transaction.getAmount()*-1)*(paymentMethod.getReceivingFee()/100);

            if(paymentMethod.getReceivingFee() > 0){
                // An existing fee row is reused and re-enabled with status 1, taking the new
                // method, amount, prevision and account.
                Transaction feeTransaction = getByLinkedTransactionId(transaction.getTransactionId()).call();

                if (feeTransaction != null) {
                    feeTransaction.setPaymentMethodId(paymentMethod.getEstablishmentPaymentMethodId());
                    feeTransaction.setDescription(feeDescription);
                    feeTransaction.setStatus(1);

                    feeTransaction.setPrevisionDateTime(prevPaymentDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter()));
                    feeTransaction.setConfirmationDateTime("0001-01-01 00:00:00");
                    feeTransaction.setAmount(feeAmount);
                    feeTransaction.setLinkedTransactionId(transaction.getTransactionId());
                    feeTransaction.setAccountId(paymentMethod.getAccountId());

                    update(feeTransaction).call();
                }
                else {
                    // With no fee row yet, a new one is built from the transaction's own user and
                    // time, with the "2" suffix used for fee codes.
                    final Integer cashierId = mFinancialHelper.getCashierId();
                    final Category feeCategory = mFinancialHelper.getFeeCategory();

                    String nowDateTimeString = nowDateTime.toString(DateTimeUtil.getDateTimeBlankFormatter());
                    String feeTansactionCode = transaction.getUserId() + cashierId.toString() + nowDateTimeString +"2";

                    String feeDateTime = nowDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter());
                    String feePrevDateTime = prevPaymentDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter());

                    Transaction transactionFee = new Transaction(
                            feeTansactionCode,
                            feeCategory.getCategoryId(),
                            "",
                            feeAmount,
                            feeDateTime,
                            feeDateTime,
                            feePrevDateTime,
                            "0001-01-01 00:00:00",
                            feeDescription,
                            paymentMethod.getEstablishmentPaymentMethodId(),
                            paymentMethod.getAccountId(),
                            "",
                            situationTypeId,
                            transaction.getUserId(),
                            cashierId
                    );
                    transactionFee.setLinkedTransactionId(transaction.getTransactionId());

                    // The new fee row is inserted at once, before the main row's update has run.
                    create(transactionFee).call();
                }
            }
            else {
                // A method without a fee switches off any existing fee row with status 0.
                Transaction feeTransaction = getByLinkedTransactionId(transaction.getTransactionId()).call();

                if (feeTransaction != null) {
                    feeTransaction.setStatus(0);
                    update(feeTransaction).call();
                }
            }
        }

        // setNotSynced runs here, but the main row is written only when the caller runs the
        // Callable.
        return update(transaction);
    }

    /**
     * Finds the first row with this RPS number in this series; a query error is logged and treated
     * as not found, which also ends the number search in the RPS helpers.
     */
    private Transaction fetchTransactionByNumberAndSeries(String series, int number) {
        Transaction transaction;

        try {
            transaction = mDbHelper.getTransactionDao().queryBuilder().where()
                    .eq("rpsNumber", number)
                    .and()
                    .eq("rpsSeries", series)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            transaction = null;
        }

        return transaction;
    }

    /**
     * Moves cash from the cashier account to the account named accountName as a linked pair: a
     * negative expense row on the cashier account and a positive receipt row on the target
     * account. It returns a printout of the drain row, or null.
     */
    public PrintOutTransaction createCashDrain(String title, int userId, String accountDescription,
                                               String accountName, String attachmentURI, Double amountCash) {
        Transaction transactionDrain = new Transaction();
        int cashierId = mFinancialHelper.getCashierId();

        DateTime nowDateTime = DateTimeUtil.getCurrentDateTime();
        String nowDateTimeString = nowDateTime.toString(DateTimeUtil.getDateTimeBlankFormatter());

        String dateTime = nowDateTime.toString(DateTimeUtil.getDateTimeFormatter());

        // Both codes share the user, cashier and timestamp and differ only in the "1" and "2"
        // suffix.
        String transactionCodeDrain = userId + String.valueOf(cashierId) + nowDateTimeString +"1";
        String transactionCodeReceipt = userId + String.valueOf(cashierId) + nowDateTimeString +"2";

        // The receipt is dated one second after the drain.
        String receiptDate = nowDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter());

        PaymentMethod cashPaymentMethod  = mFinancialHelper.getMoneyPaymentMethod();

        Category categoryExpense = mFinancialHelper.getExpenseCashDrainCategory();
        Category categoryReceipt = mFinancialHelper.getReceiptCashDrainCategory();

        Account drainAccount = null;
        Account receiptAccount = null;

        try {
            // A failed lookup is only logged and leaves the account null.
            drainAccount = mFinancialHelper.getCashierAccount(null).call();
            receiptAccount = mFinancialHelper.getAccountByName(accountName).call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: an amount of 50 gives a drain row of -50 and a receipt row of +50.
        Double amountCashDrain = amountCash * -1;

        transactionDrain.setTransactionId(transactionCodeDrain);
        transactionDrain.setDescription("De conta caixa para conta "+accountName+". "+accountDescription);
        transactionDrain.setAmount(amountCashDrain);
        transactionDrain.setTransactionDateTime(dateTime);
        transactionDrain.setPaymentDateTime(dateTime);
        transactionDrain.setConfirmationDateTime(dateTime);
        transactionDrain.setPrevisionDateTime(dateTime);
        transactionDrain.setStatus(1);
        transactionDrain.setCategoryId(categoryExpense.getCategoryId());
        transactionDrain.setAccountId(drainAccount.getAccountId());
        transactionDrain.setPaymentMethodId(cashPaymentMethod.getEstablishmentPaymentMethodId());
        transactionDrain.setSituationId(EnumFinancialSituation.CONFIRMED.getValue());
        transactionDrain.setUserId(userId);
        transactionDrain.setCashierId(cashierId);
        transactionDrain.setAttachmentUri(attachmentURI);
        // An attachment date is set only when a URI is given.
        transactionDrain.setAttachmentDateTime(attachmentURI != null ? dateTime : null);

        Transaction transactionReceipt = null;

        try {
            // The receipt starts from the drain through clone and then replaces id, times, amount,
            // account, category and link, with cashier id 0.
            transactionReceipt = (Transaction) transactionDrain.clone();
            transactionReceipt.setTransactionDateTime(receiptDate);
            transactionReceipt.setPaymentDateTime(receiptDate);
            transactionReceipt.setTransactionId(transactionCodeReceipt);
            transactionReceipt.setAmount(amountCash);
            transactionReceipt.setStatus(1);
            transactionReceipt.setAccountId(receiptAccount.getAccountId());
            transactionReceipt.setLinkedTransactionId(transactionCodeDrain);
            transactionReceipt.setCategoryId(categoryReceipt.getCategoryId());
            transactionReceipt.setCashierId(0);
            transactionReceipt.setLinkedTransactionId(transactionCodeDrain);
            transactionReceipt.setAttachmentUri(attachmentURI);
            transactionReceipt.setAttachmentDateTime(attachmentURI != null ? receiptDate : null);
        } catch (CloneNotSupportedException e) {
            // If cloning is not supported, nothing has been written yet and null is returned.
            return null;
        }

        boolean success = false;

        try {
            // The && short-circuits, so the receipt insert runs only if the drain insert reported
            // at least one row; if the receipt insert then fails, the drain row stays.
            success = create(transactionDrain).call() > 0 && create(transactionReceipt).call() > 0;

            // On success the printout is built from the drain row, with its time converted by
            // toBrazilDateTime.
            if (success)
                return formatTransactionToPrint(
                        transactionDrain, title, cashPaymentMethod, categoryExpense, drainAccount, DateTimeUtil.toBrazilDateTime(dateTime), accountDescription
                );
        }
        catch (final Exception e){
            e.printStackTrace();
        }

        // Reached when either insert returns 0 or throws.
        return null;
    }
}

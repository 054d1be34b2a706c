/*
 * Manages client invoices through the invoice DAO of the shared DatabaseHelper, which is the only
 * state the class holds. It covers paying an invoice, creating the first and the following invoice
 * for recurring and post-paid clients, attaching transactions to a post-paid invoice, and lookups
 * for listing screens. Many public methods return a Callable, so their query or write runs only
 * when the caller invokes call(); the others hit the database at once. payClientInvoice and
 * closePostPaidInvoice both hand off to the private createNext* methods to schedule the next
 * invoice. For receipts, printOutInvoicePayment fills a PrintOutInvoice first, and
 * formatInvoiceToPrint then turns it into uppercase ASCII text.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.enums.EnumFrequency;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.single.ClientInvoice;
import br.com.selrino.gestor.myprinter.PrintOutInvoice;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.MoneyTextWatcher;

import com.google.gson.Gson;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public class InvoiceHelper {
    private final DatabaseHelper mDbHelper;

    public InvoiceHelper(DatabaseHelper databaseHelper) {
        mDbHelper = databaseHelper;
    }

    /**
     * Marks the invoice as paid: user, current payment time, OUT situation, the transaction's id
     * and the not-synced flag. It then writes the whole object and reports true when at least one
     * row changed. The update has to come before checkOpenInvoice, because while the invoice is
     * still IN it would count as open and no follow-up would ever be made. An exception thrown by
     * the update or by the open-invoice count reaches the caller. So does a bad stored due date on
     * the recurring path, because the date is parsed outside any try block.
     */
    public boolean payClientInvoice(Client client, Invoice invoice, Transaction transaction, int paidUserId, boolean hasServiceContract) throws Exception {
        invoice.setUserOutputId(paidUserId);
        invoice.setPaymentDateTime(DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
        invoice.setSituationId(EnumOperationSituation.OUT.getValue());
        invoice.setNotSynced();
        invoice.setTransactionId(transaction.getTransactionId());

        // ORMLite's update returns the number of rows it changed, so 0 means no row matched this
        // invoice's id.
        int creationResult = mDbHelper.getInvoiceDao().update(invoice);

        // A follow-up invoice is created only when no IN invoice remains and the caller reports
        // no service contract. Its outcome does not affect the returned value.
        if(!checkOpenInvoice(client.getClientId()) && !hasServiceContract) {
            // Post-paid clients also get a closing date on the new invoice. Any failure in either
            // creator is printed or turned into null and never reaches the return value.
            if(client.isPostPaid()) {
                createNextPostPaidClientInvoice(client, invoice, paidUserId);
            } else {
                createNextRecurringClientInvoice(client, invoice, paidUserId);
            }
        }

        return creationResult > 0;
    }

    /**
     * Nothing is read until call(). queryForFirst returns null when no invoice has this id.
     */
    public Callable<Invoice> getInvoice(String invoiceId) {
        return () -> mDbHelper.getInvoiceDao().queryBuilder().
                where().
                eq("invoiceId", invoiceId).
                queryForFirst();
    }

    /**
     * The not-synced flag is set on the object as soon as this method is invoked, even if the
     * Callable never runs. The Callable then writes every field of the object.
     */
    public Callable<Integer> updateInvoice(Invoice invoice) {
        invoice.setNotSynced();
        return () -> mDbHelper.getInvoiceDao().update(invoice);
    }

    /**
     * For each client, the subquery finds the earliest due date among open (IN) invoices that have
     * no serviceContractId and are due at or after the given date. The outer query then returns
     * that client's open invoices with exactly that due date. For example, if the date is the 10th
     * and a client has open invoices due on the 5th and the 20th, only the 20th comes back here,
     * and the 5th comes back from getAllClientsWithInvoiceOffDate. Clients with no qualifying
     * invoice are dropped by the inner join.
     */
    public Callable<List<ClientInvoice>> getAllClientsWithInvoiceOnDate(String date) {
        return () -> {
            String subquery = "SELECT " +
                    "invoices.dueDateTime" +
                    " from " +
                    "invoices" +
                    " where " +
                    "invoices.clientId = clients.clientId" +
                    " and invoices.situationId = " + EnumOperationSituation.IN.getValue() +
                    " and ({table}.{column} IS NULL" + "  or {table}.{column} = '' ) " +
                    " and invoices.dueDateTime >= ?" +
                    " order by invoices.dueDateTime asc LIMIT 1";

            // String.replace changes every occurrence, so both {table}.{column} pairs in the OR
            // clause become invoices.serviceContractId.
            subquery = subquery.replace("{table}", "invoices");
            subquery = subquery.replace("{column}", "serviceContractId");

            // The outer query matches on due date among the client's open invoices without a
            // serviceContractId, so one client can still yield several rows if such invoices share
            // that due date.
            String query =  " select " +
                            "clients.name, " +
                            "clients.email, " +
                            "clients.cards, " +
                            "clients.vehicles, " +
                            "clients.clientTypeId, " +
                            "invoices.invoiceId, " +
                            "invoices.clientId, " +
                            "invoices.dueDateTime, " +
                            "invoices.amount, " +
                            "invoices.closingAmount" +
                            " from " +
                            "clients" +
                            " join " +
                            "invoices" +
                            " on " +
                            "invoices.clientId = clients.clientId" +
                            " where " +
                            "invoices.dueDateTime = " +
                            "(" + subquery + ")" +
                            " and invoices.situationId = " + EnumOperationSituation.IN.getValue() +
                            " and (invoices.serviceContractId IS NULL or invoices.serviceContractId = '' ) " +
                            " order by clients.name asc ";


            // The single ? in the subquery is bound to the date argument. The mapper fills only
            // the selected columns, so every other field of the Client and Invoice keeps its
            // default, and each row becomes one ClientInvoice in name order.
            return mDbHelper.getInvoiceDao().queryRaw(query, (DatabaseResults results) -> {
                Client informationClient = new Client();
                Invoice invoice = new Invoice();
                informationClient.setName(results.getString(results.findColumn("name")));
                informationClient.setEmail(results.getString(results.findColumn("email")));
                informationClient.setCards(results.getString(results.findColumn("cards")));
                informationClient.setVehicles(results.getString(results.findColumn("vehicles")));
                informationClient.setClientTypeId(results.getInt(results.findColumn("clientTypeId")));
                invoice.setInvoiceId(results.getString(results.findColumn("invoiceId")));
                invoice.setClientId(results.getString(results.findColumn("clientId")));
                invoice.setDueDateTime(results.getString(results.findColumn("dueDateTime")));
                invoice.setAmount(results.getDouble(results.findColumn("amount")));
                invoice.setClosingAmount(results.getDouble(results.findColumn("closingAmount")));
                return new ClientInvoice(informationClient, invoice);

            }, new String[]{date}).getResults();
        };
    }

    /**
     * Same shape as the on-date query, but the subquery picks the earliest open invoice due
     * strictly before the given date. A client with open invoices on both sides of the date
     * appears in both lists. This query does not select clientTypeId, so the mapped Client keeps
     * its default type.
     */
    public Callable<List<ClientInvoice>> getAllClientsWithInvoiceOffDate(String date) {
        return () -> {
            String subquery = "SELECT " +
                    "invoices.dueDateTime" +
                    " from " +
                    "invoices" +
                    " where " +
                    "invoices.clientId = clients.clientId" +
                    " and invoices.situationId = " + EnumOperationSituation.IN.getValue() +
                    " and ({table}.{column} IS NULL" + "  or {table}.{column} = '' ) " +
                    " and invoices.dueDateTime < ?" +
                    " order by invoices.dueDateTime asc LIMIT 1";

            // Fills the placeholders the same way as the on-date query.
            subquery = subquery.replace("{table}", "invoices");
            subquery = subquery.replace("{column}", "serviceContractId");

            String query =  " select " +
                            "clients.name, " +
                            "clients.email, " +
                            "clients.cards, " +
                            "clients.vehicles, " +
                            "invoices.invoiceId, " +
                            "invoices.clientId, " +
                            "invoices.dueDateTime, " +
                            "invoices.amount, " +
                            "invoices.closingAmount" +
                            " from " +
                            "clients" +
                            " join " +
                            "invoices" +
                            " on " +
                            "invoices.clientId = clients.clientId" +
                            " where " +
                            "invoices.dueDateTime = " +
                            "(" + subquery + ")" +
                            " and invoices.situationId = " + EnumOperationSituation.IN.getValue() +
                            " and (invoices.serviceContractId IS NULL or invoices.serviceContractId = '' ) " +
                            " order by clients.name asc ";

            // Reads the columns by name. clientTypeId must not be requested here, because
            // findColumn would fail for a column that was not selected.
            return mDbHelper.getInvoiceDao().queryRaw(query, (DatabaseResults results) -> {
                Client informationClient = new Client();
                Invoice invoice = new Invoice();
                informationClient.setName(results.getString(results.findColumn("name")));
                informationClient.setEmail(results.getString(results.findColumn("email")));
                informationClient.setCards(results.getString(results.findColumn("cards")));
                informationClient.setVehicles(results.getString(results.findColumn("vehicles")));
                invoice.setInvoiceId(results.getString(results.findColumn("invoiceId")));
                invoice.setClientId(results.getString(results.findColumn("clientId")));
                invoice.setDueDateTime(results.getString(results.findColumn("dueDateTime")));
                invoice.setAmount(results.getDouble(results.findColumn("amount")));
                invoice.setClosingAmount(results.getDouble(results.findColumn("closingAmount")));
                return new ClientInvoice(informationClient, invoice);
            }, new String[]{date}).getResults();
        };
    }

    /**
     * Sorts by paymentDateTime descending and keeps the first row that has a non-null
     * transactionId, whatever its situation. Result is null when the client has no such invoice.
     */
    public Callable<Invoice> getLastPaidInvoice(String clientId) {
        return () -> mDbHelper.getInvoiceDao().queryBuilder().
                orderBy("paymentDateTime", false).
                where().
                eq("clientId", clientId).
                and().
                isNotNull("transactionId").
                queryForFirst();
    }

    /**
     * The ascending order by dueDateTime makes this the client's open invoice with the earliest
     * due date, not the latest.
     */
    public Callable<Invoice> getLastPendingInvoice(String clientId) {
        return () -> mDbHelper.getInvoiceDao().queryBuilder().
                orderBy("dueDateTime", true).
                where().
                eq("clientId", clientId).
                and().
                eq("situationId", EnumOperationSituation.IN.getValue()).
                queryForFirst();
    }

    /**
     * Returns the client's open invoice whose closingDateTime is the earliest one at or after the
     * start of the current day. Invoices whose closing time is already before that moment are
     * skipped.
     */
    public Callable<Invoice> getLastOpenPostPaidInvoice(String clientId) {
        return () -> {
            DateTime todayAtStart = DateTimeUtil.getCurrentDateTime().withHourOfDay(0).withMinuteOfHour(0).withMillisOfSecond(0);
            return mDbHelper.getInvoiceDao().queryBuilder().
                    orderBy("closingDateTime", true).
                    where().
                    eq("clientId", clientId).
                    and().
                    eq("situationId", EnumOperationSituation.IN.getValue()).
                    and().
                    ge("closingDateTime", todayAtStart).
                    queryForFirst();
        };
    }

    /**
     * Keeps the post-paid invoice's JSON transaction list and closing amount in step with one
     * transaction. A negative amount removes every entry equal to the id. A zero or positive
     * amount appends it, so appending twice leaves a duplicate. The amount goes to
     * addClosingAmount whatever its sign. For example, a list of a and b with amount -10 for id a
     * becomes just b. Any exception, including a failed update, is printed and swallowed, so the
     * caller cannot tell whether the write happened.
     */
    public void updatePostPaidInvoice(Invoice postPaidInvoice, Double transactionAmount, String transactionId) {
        try {
            Gson gson = new Gson();
            List<String> transactionList = postPaidInvoice.getTransactionsList();

            if(transactionList != null) {
                // transactionAmount is a boxed Double. A null value throws NullPointerException on
                // unboxing, which the catch below absorbs, so nothing is saved.
                if(transactionAmount < 0) {
                    transactionList.removeIf(strValue -> strValue.equals(transactionId));
                } else {
                    transactionList.add(transactionId);
                }
            } else {
                // With no stored list, the id is added only for a non-negative amount.
                transactionList = new ArrayList<>();
                if(transactionAmount >= 0) {
                    transactionList.add(transactionId);
                }
            }

            postPaidInvoice.addClosingAmount(transactionAmount);
            // Gson serialises the list as a JSON array string, which replaces the stored value.
            postPaidInvoice.setTransactions(gson.toJson(transactionList));
            postPaidInvoice.setNotSynced();
            mDbHelper.getInvoiceDao().update(postPaidInvoice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists paid invoices, newest payment first. The inner join with transactions keeps only
     * invoices whose transactionId matches an existing transaction row. The where clause also
     * drops empty ids and any invoice tied to a service contract. This query has no ? placeholder,
     * so an empty argument array is passed.
     */
    public Callable<List<ClientInvoice>> getAllPaidInvoices() {
        return () -> {
            String query =
                            " select " +
                            "clients.name, " +
                            "clients.email, " +
                            "clients.clientTypeId, " +
                            "clients.cards, " +
                            "clients.vehicles, " +
                            "invoices.invoiceId, " +
                            "invoices.clientId, " +
                            "invoices.transactionId, " +
                            "invoices.dueDateTime, " +
                            "invoices.invoiceDateTime, " +
                            "invoices.amount, " +
                            "invoices.closingAmount, " +
                            "invoices.paymentDateTime, " +
                            "invoices.observations, " +
                            "invoices.situationId" +
                            " from " +
                                "clients" +
                            " join " +
                                "invoices" +
                            " on " +
                                "invoices.clientId = clients.clientId" +
                            " join " +
                                "transactions" +
                            " on " +
                               "invoices.transactionId = transactions.transactionId" +
                            " where " +
                                "invoices.transactionId != ''" + "  and invoices.transactionId IS NOT NULL " +
                                " and ({table}.{column} IS NULL" + "  or {table}.{column} = '' ) " +
                            " order by invoices.paymentDateTime desc ";

            // Placeholders are substituted into the full query here, because there is no separate
            // subquery.
            query = query.replace("{table}", "invoices");
            query = query.replace("{column}", "serviceContractId");

            // Unlike the date-based queries, this mapper also carries transactionId,
            // invoiceDateTime, paymentDateTime, observations and situationId.
            return mDbHelper.getInvoiceDao().queryRaw(query, (DatabaseResults results) -> {
                Client informationClient = new Client();
                Invoice invoice = new Invoice();
                informationClient.setName(results.getString(results.findColumn("name")));
                informationClient.setEmail(results.getString(results.findColumn("email")));
                informationClient.setClientTypeId(results.getInt(results.findColumn("clientTypeId")));
                informationClient.setCards(results.getString(results.findColumn("cards")));
                informationClient.setVehicles(results.getString(results.findColumn("vehicles")));
                invoice.setInvoiceId(results.getString(results.findColumn("invoiceId")));
                invoice.setClientId(results.getString(results.findColumn("clientId")));
                invoice.setTransactionId(results.getString(results.findColumn("transactionId")));
                invoice.setDueDateTime(results.getString(results.findColumn("dueDateTime")));
                invoice.setInvoiceDateTime(results.getString(results.findColumn("invoiceDateTime")));
                invoice.setAmount(results.getDouble(results.findColumn("amount")));
                invoice.setClosingAmount(results.getDouble(results.findColumn("closingAmount")));
                invoice.setPaymentDateTime(results.getString(results.findColumn("paymentDateTime")));
                invoice.setObservations(results.getString(results.findColumn("observations")));
                invoice.setSituationId(results.getInt(results.findColumn("situationId")));
                return new ClientInvoice(informationClient, invoice);
            }, new String[]{}).getResults();
        };
    }

    /**
     * Runs at once, not as a Callable. It counts the client's IN invoices, and payClientInvoice
     * relies on it to decide whether a follow-up invoice is needed.
     */
    public boolean checkOpenInvoice(String clientId) throws SQLException {
        return mDbHelper.getInvoiceDao().queryBuilder().
                where().
                eq("clientId", clientId).
                and().
                eq("situationId", EnumOperationSituation.IN.getValue()).
                countOf() > 0;
    }

    /**
     * Builds the receipt fields. RPS data, payment type and transaction amount are filled only
     * when a transaction is given, and paymentMethod is read only in that case. The due and
     * payment dates must both be stored in the standard date-time format, so the invoice should
     * already carry a payment time, as payClientInvoice sets it.
     */
    public PrintOutInvoice printOutInvoicePayment(Invoice invoice, Client client, Transaction transaction, PaymentMethod paymentMethod) {
        String emptyText = "";
        PrintOutInvoice printOutInvoice = new PrintOutInvoice();

        if(transaction != null) {
            // A blank series or a number of zero or less becomes an empty string.
            // formatInvoiceToPrint then leaves out the RPS line.
            printOutInvoice.setRpsSeries(!TextUtils.isEmpty(transaction.getRpsSeries()) ? (transaction.getRpsSeries()) : emptyText);
            printOutInvoice.setRpsNumber(transaction.getRpsNumber() > 0 ? Integer.toString(transaction.getRpsNumber()) : emptyText);
            printOutInvoice.setPaymentType("Pagamento: " + paymentMethod.getPaymentMethodName());
            printOutInvoice.setTransactionAmount(MoneyTextWatcher.toCurrencyFormatText(transaction.getAmount()));
        }

        printOutInvoice.setClientName("Cliente: " + client.getName());

        // A non-physical document type is labelled CNPJ, so any value other than PHYSICAL takes
        // the CNPJ branch.
        if(!TextUtils.isEmpty(client.getDocumentId())) {
            if(client.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue())) {
                printOutInvoice.setClientDocument("CPF: " + client.getDocumentId());
            } else {
                printOutInvoice.setClientDocument("CNPJ: " + client.getDocumentId());
            }
        }

        if(!TextUtils.isEmpty(client.getVehiclesString())) {
            printOutInvoice.setPlates("Placas: " + client.getVehiclesString());
        }

        printOutInvoice.setCards(!TextUtils.isEmpty(client.getCardsString()) ? "Cartoes: " + client.getCardsString() : emptyText);
        // Reformats the stored due date into the Brazilian date format. DateTime.parse throws if
        // the stored string does not match the standard formatter.
        printOutInvoice.setDueDate("Vencimento: " + DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateFormatter()));

        // The payment date keeps its time, so it uses the Brazilian date-time format rather than
        // the date-only one.
        printOutInvoice.setPaymentDate("Pagamento: " + DateTime.parse(invoice.getPaymentDateTime(), DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateTimeFormatter()));

        if(!TextUtils.isEmpty(invoice.getObservations())) {
            printOutInvoice.setObservation("Observação: " + invoice.getObservations());
        }

        printOutInvoice.setInvoiceAmount(MoneyTextWatcher.toCurrencyFormatText(invoice.getAmount()));

        return printOutInvoice;
    }

    /**
     * Concatenates the receipt lines in a fixed order. Optional lines (client document, plates,
     * cards, observation) are skipped when empty. The RPS line appears only when both series and
     * number are present.
     */
    public String formatInvoiceToPrint(PrintOutInvoice printOutInvoice) {
        String paymentReceiptToPrint = "";

        if(!TextUtils.isEmpty(printOutInvoice.getRpsSeries()) && !TextUtils.isEmpty(printOutInvoice.getRpsNumber())) {
            paymentReceiptToPrint += "RPS: " + printOutInvoice.getRpsSeries() + "-" + printOutInvoice.getRpsNumber() + "\n";
        }

        paymentReceiptToPrint += printOutInvoice.getClientName() + "\n";
        // The Contrato line always shows the invoice amount, while the Total line below may show
        // the transaction amount instead.
        paymentReceiptToPrint += "Contrato: " + printOutInvoice.getInvoiceAmount() + "\n";
        if (!TextUtils.isEmpty(printOutInvoice.getClientDocument())) {
            paymentReceiptToPrint += printOutInvoice.getClientDocument() + "\n";
        }
        if (!TextUtils.isEmpty(printOutInvoice.getPlates())) {
            paymentReceiptToPrint += printOutInvoice.getPlates() + "\n";
        }
        if (!TextUtils.isEmpty(printOutInvoice.getCards())) {
            paymentReceiptToPrint += printOutInvoice.getCards() + "\n";
        }
        paymentReceiptToPrint += printOutInvoice.getDueDate() + "\n";
        paymentReceiptToPrint += printOutInvoice.getPaymentDate() + "\n";
        paymentReceiptToPrint += printOutInvoice.getPaymentType() + "\n";

        if (!TextUtils.isEmpty(printOutInvoice.getObservation())) {
            paymentReceiptToPrint += printOutInvoice.getObservation() + "\n";
        }

        // The transaction amount wins when present. For example, a transaction of 50 on an invoice
        // of 60 prints a total of 50. Without a transaction, the total is the invoice amount.
        if (!TextUtils.isEmpty(printOutInvoice.getTransactionAmount())) {
            paymentReceiptToPrint += "Total: " + printOutInvoice.getTransactionAmount() + "\n";
        } else {
            paymentReceiptToPrint += "Total: " + printOutInvoice.getInvoiceAmount() + "\n";
        }

        // Strip accents so the printer only receives ASCII
        paymentReceiptToPrint = Normalizer.normalize(paymentReceiptToPrint, Normalizer.Form.NFD);
        // After NFD decomposition an accented letter is a base letter plus a combining mark, and
        // this regex drops the mark. So Observação becomes Observacao, and then OBSERVACAO after
        // the uppercase step.
        paymentReceiptToPrint = paymentReceiptToPrint.replaceAll("[^\\p{ASCII}]", "");
        // Two CRLF pairs end the text. They are added after filtering and are ASCII, so they
        // survive.
        paymentReceiptToPrint += "\r\n\r\n";
        paymentReceiptToPrint = paymentReceiptToPrint.toUpperCase();

        return paymentReceiptToPrint;
    }

    /**
     * Inserts a regular invoice through createRecurringClientInvoice, then derives the closing
     * date from it and writes a second time. The create and the update are separate writes. If the
     * update changes nothing, the inserted invoice still exists without a closing date, and it is
     * returned anyway because the update result is not checked.
     */
    public Callable<Invoice> createPostPaidClientInvoice(Client client, int userId) {
        return () -> {
            DateTime now = DateTimeUtil.getCurrentDateTime();
            // call() is invoked directly, so the insert runs on the same thread as this Callable.
            // Any exception it throws propagates out of this Callable.
            Invoice invoice = createRecurringClientInvoice(client, userId).call();

            if (invoice != null) {

                DateTime dueDateTime = DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter());

                // Example: due on the 20th with 5 closing days gives a closing date of the 15th.
                // If today is the 15th or later, the check below moves closing to the 20th.
                DateTime closingDateTime = dueDateTime.minusDays(client.getClosingDays());

                // A closing date that is today or already past falls back to the due date
                if(closingDateTime.withTime(0, 0, 0, 0).compareTo(now.withTime(0, 0, 0, 0)) <= 0) {
                    closingDateTime = dueDateTime;
                }

                invoice.setClosingDateTime(closingDateTime.toString(DateTimeUtil.getDateTimeFormatter()));
                invoice.setDueDateTime(dueDateTime.toString(DateTimeUtil.getDateTimeFormatter()));
                mDbHelper.getInvoiceDao().update(invoice);

                return invoice;
            } else
                return null;

        };
    }

    /**
     * Picks the first due date. If the client has a first payment date, that date is used as
     * parsed with the date-only formatter. Otherwise the date comes from the frequency: monthly
     * uses the due day this month or next month, biweekly is 15 days from now and weekly is one
     * week from now. Any other frequency leaves the due date at the current moment. The invoice is
     * inserted as IN with the client's amount, and is returned only if a row was created.
     */
    public Callable<Invoice> createRecurringClientInvoice(Client client, int userId) {
        return () -> {
            DateTime paymentDate = DateTimeUtil.getCurrentDateTime();
            DateTime createDate = DateTimeUtil.getCurrentDateTime();

            if(!client.getFirstPaymentDate().isEmpty()) {
                paymentDate = DateTime.parse(client.getFirstPaymentDate(), DateTimeUtil.getDateFormatter());
            } else {
                if (client.getFrequencyId().equals(EnumFrequency.MENSAL.getValue())) {
                    int currentDay = paymentDate.getDayOfMonth();

                    // Example: today is the 3rd and the due day is 31 in a 30-day month. The min()
                    // clamps the date to the 30th instead of asking for a day that does not exist.
                    if (currentDay <= client.getInvoiceDueDay()) {
                        paymentDate = paymentDate.withDayOfMonth(Math.min(client.getInvoiceDueDay(), paymentDate.dayOfMonth().getMaximumValue()));
                    } else {
                        // Here the due day is below today's day, so it is valid in the current
                        // month. Joda's plusMonths then clamps to the last day of a shorter month.
                        // For example, due day 30 on the 31st of a 31-day month lands on the 28th
                        // or 29th of a February.
                        paymentDate = paymentDate.
                                withDayOfMonth(client.getInvoiceDueDay()).
                                plusMonths(1);
                    }

                } else if (client.getFrequencyId().equals(EnumFrequency.QUINZENAL.getValue())) {
                    try {
                        paymentDate = paymentDate.plusDays(15);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (client.getFrequencyId().equals(EnumFrequency.SEMANAL.getValue())) {
                    try {
                        paymentDate = paymentDate.plusWeeks(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            Invoice info = new Invoice();
            // The id and invoiceDateTime both use the creation time in the blank formatter. Two
            // invoices for the same client created with the same formatted time would get the same
            // id.
            info.setInvoiceId(client.getClientId() + createDate.toString(DateTimeUtil.getDateTimeBlankFormatter()));
            info.setClientId(client.getClientId());
            info.setUserId(userId);
            info.setRegisterDateTime(DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
            info.setInvoiceDateTime(createDate.toString(DateTimeUtil.getDateTimeBlankFormatter()));
            info.setDueDateTime(paymentDate.toString(DateTimeUtil.getDateTimeFormatter()));
            info.setAmount(client.getAmount());
            info.setSituationId(EnumOperationSituation.IN.getValue());
            info.setNotSynced();
            // ORMLite's create returns the number of rows inserted, so 0 leads to a null result.
            int creationResult = mDbHelper.getInvoiceDao().create(info);

            if(creationResult > 0)
                return info;
            else
                return null;
        };
    }

    /**
     * Stamps the current time as the closing time, saves it, then creates the next post-paid
     * invoice from this one's due date. Exceptions are printed and swallowed. The same invoice
     * object is returned whether or not the writes succeeded, and the new invoice is not returned.
     */
    public Invoice closePostPaidInvoice(Client client, Invoice invoice, int userId) {
        DateTime now = DateTimeUtil.getCurrentDateTime();
        try {
            invoice.setClosingDateTime(now.toString(DateTimeUtil.getDateTimeFormatter()));
            invoice.setNotSynced();
            mDbHelper.getInvoiceDao().update(invoice);
            createNextPostPaidClientInvoice(client, invoice, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return invoice;
    }

    /**
     * Computes the next due date from the previous invoice's due date, not from today. Monthly
     * moves one month and sets the due day, biweekly adds 15 days and weekly adds a week. Any
     * other frequency keeps the previous due date. The date parse is outside any try block, so a
     * malformed due date throws to the caller.
     */
    private Invoice createNextRecurringClientInvoice(Client client, Invoice invoice, int userId) {
        DateTime now = DateTimeUtil.getCurrentDateTime();
        DateTime payDateTime = DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter());

        if(client.getFrequencyId().equals(EnumFrequency.MENSAL.getValue())) {
            try {
                // withDayOfMonth throws when the month is too short for the due day. Example: due
                // day 31 with a next month of 30 days falls to the catch, which yields the 30th.
                payDateTime = payDateTime.plusMonths(1).withDayOfMonth(client.getInvoiceDueDay());
            } catch(Exception e) {
                // Due day does not exist in that month: use its last day
                payDateTime = payDateTime.plusMonths(1).dayOfMonth().withMaximumValue();
            }
        }else if(client.getFrequencyId().equals(EnumFrequency.QUINZENAL.getValue())) {
            try {
                payDateTime = payDateTime.plusDays(15);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(client.getFrequencyId().equals(EnumFrequency.SEMANAL.getValue())) {
            try {
                payDateTime = payDateTime.plusWeeks(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Invoice newInvoice = new Invoice();
        // The new id and invoiceDateTime use the current time, while the due date comes from the
        // previous invoice.
        newInvoice.setInvoiceId(client.getClientId() + now.toString(DateTimeUtil.getDateTimeBlankFormatter()));
        newInvoice.setClientId(client.getClientId());
        newInvoice.setUserId(userId);
        newInvoice.setRegisterDateTime(DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
        newInvoice.setInvoiceDateTime(now.toString(DateTimeUtil.getDateTimeBlankFormatter()));
        newInvoice.setDueDateTime(payDateTime.toString(DateTimeUtil.getDateTimeFormatter()));
        newInvoice.setAmount(client.getAmount());
        newInvoice.setSituationId(EnumOperationSituation.IN.getValue());
        newInvoice.setNotSynced();

        // The -1 start means a create that throws leaves a value that fails the check below, so
        // null is returned.
        int creationResult = -1;

        try {
            creationResult = mDbHelper.getInvoiceDao().create(newInvoice);
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(creationResult > 0)
            return newInvoice;
        else
            return null;
    }

    /**
     * Creates the next recurring invoice, then sets its closing date to the new due date minus the
     * client's closing days and saves again. Unlike createPostPaidClientInvoice, a closing date
     * already in the past is kept. Null comes back if either write fails or throws. An inserted
     * invoice whose update failed stays in the database even though null is returned.
     */
    private Invoice createNextPostPaidClientInvoice(Client client, Invoice invoice, int userId) {
        int result = -1;

        try {
            invoice = createNextRecurringClientInvoice(client, invoice, userId);
            if (invoice != null) {
                invoice.setClosingDateTime(DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter()).minusDays(client.getClosingDays()).toString(DateTimeUtil.getDateTimeFormatter()));
                invoice.setNotSynced();
                result = mDbHelper.getInvoiceDao().update(invoice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result > 0 ? invoice : null;
    }

    /**
     * Inserts the invoice exactly as the caller built it. No id, situation or sync flag is set
     * here, so the caller must fill them. The same object is returned when a row is created,
     * otherwise null.
     */
    public Callable<Invoice> createServicePackageInvoice(Invoice newInvoice) {
        return () -> {
            int creationResult = mDbHelper.getInvoiceDao().create(newInvoice);

            if(creationResult > 0)
                return newInvoice;
            else
                return null;
        };
    }

}

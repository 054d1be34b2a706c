/*
 * Answers client questions from the local database through ORMLite DAOs taken from the shared
 * DatabaseHelper. It covers lookups by card code, name, email, document, plate, price type and
 * service, plus date rules for contract expiry and invoice tolerance. Most queries come back as
 * Callable objects, so nothing touches the database until the caller runs call(). The email,
 * document and tolerance checks instead query at once and print, rather than throw, their
 * failures. isClientInvoiceOutOfDate chains getRecurrentPendingInvoice into
 * isInvoiceInDueDateWithTolerance. getClientTolerancePrice reads the mToleranceNotUsed flag, which
 * setToleranceNotUsed must set first and which the method clears once the free window is taken.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ItemPrice;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.Validation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public class ClientHelper {

    private static final Double ZERO = 0D;
    /**
     * Seconds in one day (24 × 3600), passed to the default ItemPrice built by
     * getClientTolerancePrice.
     */
    private static final Long ONE_DAY_SECONDS = 86400L;
    private final DatabaseHelper mDatabaseHelper;
    /**
     * Whether the client's free tolerance window is still available. It is null until
     * setToleranceNotUsed runs, and getClientTolerancePrice unboxes it, so it must be set before
     * that method sees a client with a restriction price type.
     */
    private Boolean mToleranceNotUsed;

    public ClientHelper(DatabaseHelper helper) {
        this.mDatabaseHelper = helper;
    }

    /**
     * @param dayTolerance 1 previous day 0 current day
     */
    public boolean isClientOutOfUse(DateTime dateTime, Client client, int dayTolerance) {
        int dayOfWeek = dateTime.getDayOfWeek(); // get current week day number from 1-7, 1 = Monday
        boolean byDayOfWeek = false;
        // A dayTolerance of 1 marks the client out of use whatever its weekdays or contract; other
        // values leave the decision to the checks below, and a null client is never out of use.
        boolean byTolerance = dayTolerance == 1;
        if (client != null) {
            int clientTypeId = client.getClientTypeId();

            boolean valid = checkClientValidationDate(client);
            String weekDayPermission = client.getWeekDaysPermissionArray().toString();
            // Looks for the weekday number as a substring of the permission array's text. With
            // permissions printed as [1, 2, 5] and a Wednesday (3), the digit is absent, so the
            // client is out of use.
            byDayOfWeek = !weekDayPermission.contains(String.valueOf(dayOfWeek));
            if (byDayOfWeek || !valid || byTolerance) {
                return true;
            }
        }
        return false;
    }

    public boolean isClientInvoiceOutOfDate(DateTime dateTime, Client client) throws Exception {
        if (client != null) {
            // Only recurrent or post-paid clients are checked, against their oldest open invoice.
            // When no such invoice exists, isInvoiceInDueDateWithTolerance returns true, so the
            // client counts as up to date.
            if (client.getClientTypeId().intValue() == EnumClientType.RECURRENT.getValue().intValue() || client.isPostPaid()) {
                Invoice invoice = getRecurrentPendingInvoice(client).call();
                return !isInvoiceInDueDateWithTolerance(invoice, client.getToleranceDays());
            }

        }
        return false;
    }

    /**
     * @param client Call this method to check if client expiration date on their Register Data
     * @return boolean 1-valid 0-invalid
     */
    public boolean checkClientValidationDate(Client client) {
        boolean monthOfYear = true, validDate = false, dueDate = true;

        if (TextUtils.isEmpty(client.getContractDueDate()) || client.getContractDueDate().equals("0001-01-01")) {
            // Do not have subscription date(due date) so that it is valid
            validDate = true;
            return validDate;
        }

        try {
            DateTime dateTime = DateTime.parse(client.getContractDueDate(), DateTimeUtil.getDateFormatter());
            // Valid while the current year is before the due year, or in the same year up to and
            // including the due month. For example, a due date in month 3 of this year stays valid
            // through month 3 and becomes invalid in month 4. The day of the month is ignored.
            dueDate = DateTimeUtil.getCurrentDateTime().getYear() <= dateTime.getYear();
            // The month only matters within the due date's year
            monthOfYear = DateTimeUtil.getCurrentDateTime().getYear() != dateTime.getYear()
                    || DateTimeUtil.getCurrentDateTime().getMonthOfYear() <= dateTime.getMonthOfYear();
        } catch (Exception ex) {
            // An unparsable due date counts as expired.
            dueDate = false;
            monthOfYear = false;
        }
        validDate = dueDate && monthOfYear;
        return validDate;

    }

    public Callable<Client> searchClientByCode(Integer code) {
        return () -> {

            // Code 0 never matches; a null code fails on unboxing.
            if (code != 0) {
                // Skips clients whose cards column holds an empty list, then scans the rest in
                // memory and returns the first whose card list contains the code.
                List<Client> list = mDatabaseHelper.getClientDao()
                        .queryBuilder()
                        .where()
                        .not()
                        .like("cards", "%[]%")
                        .query();
                for (Client c : list) {
                    if (c.getCardsList().contains(code)) {
                        return c;
                    }
                }
            }
            return null;
        };
    }

    public Callable<Boolean> checkVacancies(Client client, ServiceOrderHelper soHelper) {
        return () -> {

            int clientVacancies = client.getVacanciesCount();
            // Zero or negative vacancies means no limit, so the client always passes.
            if (clientVacancies > 0) {

                client.getVehiclesList();
                client.getCardsArray();

                // The client is full once its pending service orders reach the vacancy count; for
                // example, 2 vacancies with 2 pending orders returns false.
                int count = soHelper.countPendingByClientId(client.getClientId());
                if (count >= client.getVacanciesCount()) {
                    return false;
                }

            }
            return true;
        };
    }

    public Callable<List<Client>> getClientsWithInvoice() {
        // Clients of the three types billed by invoice: recurrent, post-paid and post-paid with
        // services.
        return () ->
                mDatabaseHelper.getClientDao()
                        .queryBuilder().where()
                        .eq("clientTypeId", EnumClientType.RECURRENT.getValue())
                        .or()
                        .eq("clientTypeId", EnumClientType.POSTPAID.getValue())
                        .or()
                        .eq("clientTypeId", EnumClientType.POSTPAID_WITH_SERVICES.getValue())
                        .query()
                ;
    }

    public Callable<List<Client>> getRotaryClients() {
        return () -> mDatabaseHelper.getClientDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("clientTypeId", EnumClientType.ROTARY.getValue())
                .query();
    }

    public Callable<List<Client>> getAll() {
        return () ->
                mDatabaseHelper.getClientDao()
                        .queryBuilder()
                        .orderBy("name", true)
                        .query();

    }

    public Callable<List<Client>> fetchClientsByName(String name) {
        // Substring match on the name, so an empty name matches every client with a name.
        return () -> mDatabaseHelper.getClientDao()
                .queryBuilder()
                .where()
                .like("name", "%" + name + "%")
                .query();
    }

    public Callable<Client> getClientByInvoice(Invoice invoice) {
        return () -> mDatabaseHelper.getClientDao()
                .queryBuilder()
                .where()
                .eq("clientId", invoice.getClientId())
                .queryForFirst();
    }

    public void setToleranceNotUsed(Boolean toleranceNotUsed) {
        // Arms or resets the free tolerance window that getClientTolerancePrice consumes.
        mToleranceNotUsed = toleranceNotUsed;
    }

    public Callable<Dao.CreateOrUpdateStatus> createOrUpdateClient(Client client) {
        // The client is flagged unsynced at once, when the Callable is built, even if the Callable
        // is never run.
        client.setNotSynced();
        return () -> mDatabaseHelper.getClientDao().createOrUpdate(client);
    }

    public Callable<Integer> updateClient(Client client) {
        // As in createOrUpdateClient, the unsynced flag is set before and regardless of the
        // update.
        client.setNotSynced();
        return () -> mDatabaseHelper.getClientDao().update(client);
    }

    public String getClientByEmail(String email, String clientId) {
        Client client = null;
        try {
            // Looks for a different client (the given clientId is excluded) with this email.
            // Returns that client's id, or an empty string when there is none or the query throws.
            client = mDatabaseHelper.getClientDao().queryBuilder()
                    .where()
                    .eq("email", email)
                    .and()
                    .ne("clientId", clientId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (client != null) {
            return client.getClientId();
        }
        return "";
    }

    public Callable<Invoice> getRecurrentPendingInvoice(Client client) {
        // The earliest-due open (IN situation) invoice of the client that is not tied to a service
        // contract; null when there is none.
        return () -> mDatabaseHelper.getInvoiceDao().queryBuilder()
                .orderBy("dueDateTime", true)
                .where()
                .eq("clientId", client.getClientId())
                .and()
                .eq("situationId", EnumOperationSituation.IN.getValue())
                .and()
                .isNull("serviceContractId")
                .queryForFirst();
    }

    public String getClientByDocument(String documentId, String clientId) {
        Client client = null;
        try {
            // Same rule as the email lookup, applied to documentId.
            client = mDatabaseHelper.getClientDao().queryBuilder()
                    .where()
                    .eq("documentId", documentId)
                    .and()
                    .ne("clientId", clientId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (client != null) {
            return client.getClientId();
        }
        return "";
    }

    public List<Client> getClientsByDocument(String documentId) {
        List<Client> clients = null;
        try {
            // Partial match on documentId; returns null rather than an empty list when the query
            // fails.
            clients = mDatabaseHelper.getClientDao().queryBuilder()
                    .where()
                    .like("documentId", "%"+ documentId + "%")
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clients;
    }

    public List<String> getAllDocuments() throws Exception {

        // Keeps only non-null, non-empty document ids; the row mapper returns the single selected
        // column.
        String query = " select documentId from clients where documentId IS NOT NULL  and documentId != '' ";
        GenericRawResults<String> rawResults =
                mDatabaseHelper.getClientDao().queryRaw(query, (columnNames, resultColumns) -> resultColumns[0]);


        return rawResults.getResults();
    }

    public Callable<Client> getClientById(String uuid) {
        return () -> mDatabaseHelper.getClientDao()
                .queryBuilder()
                .where()
                .eq("clientId", uuid)
                .queryForFirst();
    }

    public Callable<List<Client>> searchClientsByPlate(String plate) {
        // Substring match against the stored vehicles text, so a partial plate also matches.
        return () -> mDatabaseHelper.getClientDao()
                .queryBuilder()
                .where()
                .like("vehicles", "%" + plate + "%")
                .query();
    }

    public Callable<List<Client>> searchClientsByTypePrice(String typePriceId) {
        return () -> mDatabaseHelper.getClientDao()
                .queryBuilder()
                .where()
                .like("typePricesLink", "%\"" + typePriceId + "\"%")
                .query();
    }

    public Callable<List<Client>> searchClientsByService(int servicesId) {
        // The four patterns cover the id as the only, first, middle or last element of a bracketed
        // comma list. Id 5 matches [5], [5,8], [2,5,8] and [2,5] but not [15]. The patterns expect
        // no spaces after the commas.
        return () -> mDatabaseHelper.getClientDao()
                .queryBuilder()
                .where()
                .like("servicesLink", "[" + servicesId + "]")
                .or().like("servicesLink", "[" + servicesId + ",%")
                .or().like("servicesLink", "%," + servicesId + ",%")
                .or().like("servicesLink", "%," + servicesId + "]")
                .query();
    }

    // Check if need to create nor cancel invoice once is out of tolerance time
    public Boolean checkClientInvoiceTolerance(Invoice invoice) {
        try {
            // Returns true, meaning the grace period has run out, when the due date plus the
            // tolerance days is earlier than now. Due on day 10 at 08:00 with 3 days gives day 13
            // at 08:00, so any time on day 14 returns true. A missing client, zero tolerance, a
            // missing due date or any failure also returns true.
            Client client = getClientByInvoice(invoice).call();
            if (client != null && client.getToleranceDays() > 0 && !Validation.isNullOrEmpty(invoice.getDueDateTime())) {
                DateTime dueDate = DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter());
                DateTime current = DateTimeUtil.getCurrentDateTime();
                return dueDate.plusDays(client.getToleranceDays()).getMillis() < current.getMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Check if client contract is valid
    public Boolean checkClientInvoiceContract(Client client) {
        // Applies the same year and month rule as checkClientValidationDate, but a null date, the
        // placeholder date or a parse failure all count as valid.
        if (client != null && client.getContractDueDate() != null && !client.getContractDueDate().equals("0001-01-01")) {
            try {
                DateTime current = DateTimeUtil.getCurrentDateTime();
                DateTime contract = DateTime.parse(client.getContractDueDate(), DateTimeUtil.getDateFormatter());
                if (contract != null) {
                    return (current.getYear() <= contract.getYear()) && (current.getYear() != contract.getYear() || current.getMonthOfYear() <= contract.getMonthOfYear());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public Callable<List<Service>> fetchClientServices(String clientServices) {
        return () -> {
            List<Service> list = new ArrayList<>();
            List<String> serviceIds = new ArrayList<>();
            StringBuilder placeholders = new StringBuilder();
            // Strips the brackets, splits on commas and removes quotes, adding one bound ? per id.
            // For example, ["3", "7"] gives ids 3 and 7 and serviceId IN (?,?).
            String ids = clientServices.replaceAll("\\[", "").replaceAll("]", "").trim();
            if (!ids.isEmpty()) {
                for (String id : ids.split(",")) {
                    if (placeholders.length() > 0) {
                        placeholders.append(",");
                    }
                    placeholders.append("?");
                    serviceIds.add(id.trim().replace("\"", ""));
                }
            }

            String query = " select " +
                    " * " +
                    " from services" +
                    " where serviceId IN (" + placeholders + ")" +
                    " order by description asc ";

            // Runs through the transaction DAO but maps rows with the service DAO's mapper, so
            // each row becomes a Service; the ids are bound as parameters rather than joined into
            // the SQL text.
            GenericRawResults<Service> rawResults =
                    mDatabaseHelper.getTransactionDao().queryRaw(query, mDatabaseHelper.getServiceDao().getRawRowMapper(),
                            serviceIds.toArray(new String[0]));

            for (Service service : rawResults) {
                list.add(service);
            }

            return list;
        };
    }

    public Boolean isInvoiceInDueDateWithTolerance(Invoice invoice, int days) {
        DateTime current = DateTimeUtil.getCurrentDateTime();
        // Today is cut to midnight and the due date is pushed to 23:59:59 before the days are
        // added, so the whole last day counts. Due on day 10 with 2 days stays valid through day
        // 12 and fails from day 13.
        current = current.withTime(0, 0, 0, 0);
        DateTime dueDateTime = current;

        // Return true due to there is no invoice
        if (invoice == null) {
            return true;
        }

        try {
            dueDateTime = DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter())
                    .withTime(23, 59, 59, 0)
                    .plusDays(days);
        } catch (Exception e) {
            // An unparsable due date counts as overdue.
            return false;
        }

        int result = dueDateTime.compareTo(current);

        return result >= 0 ? true : false;
    }

    public ItemPrice getClientTolerancePrice(Client client, DateTime now) {
        // The default result, returned when the client has no restriction price type, or has one
        // but no configured time window.
        ItemPrice itemPrice = new ItemPrice(0, ZERO, ONE_DAY_SECONDS, 0L, EnumContract.ROTARY_RECURRENT.getDescription());
        int clientStartTime = DateTimeUtil.convertTimeStringToSeconds(client.getStartTime());
        int clientEndTime = DateTimeUtil.convertTimeStringToSeconds(client.getEndTime());
        int serverTime = DateTimeUtil.convertTimeStringToSeconds(DateTimeUtil.getTimeOfDay(now).toString());

        if (!TextUtils.isEmpty(client.getRestrictionTypePrice())) {
            // Once the window has been used (flag false), a restricted client gets null.
            if (mToleranceNotUsed) {
                if (clientStartTime <= 0 && clientEndTime <= 0) {
                    return itemPrice;
                } else if (clientStartTime > clientEndTime && ((serverTime > clientStartTime && serverTime < DateTimeUtil.convertTimeStringToSeconds("23:59:59")) || (serverTime > DateTimeUtil.convertTimeStringToSeconds("00:00:00") && serverTime < clientEndTime))) {
                    itemPrice = new ItemPrice(0, ZERO, 0L, 0L, client.getStartTime(), client.getEndTime(), EnumContract.ROTARY_RECURRENT.getDescription());
                    // Taking the window uses it up; later calls return null until
                    // setToleranceNotUsed resets the flag.
                    mToleranceNotUsed = false;
                } else if (serverTime > clientStartTime && serverTime < clientEndTime) {
                    itemPrice = new ItemPrice(0, ZERO, 0L, 0L, client.getStartTime(), client.getEndTime(), EnumContract.ROTARY_RECURRENT.getDescription());
                    mToleranceNotUsed = false;
                } else {
                    itemPrice = null;
                }
            } else {
                itemPrice = null;
            }
        }


        return itemPrice;
    }
}

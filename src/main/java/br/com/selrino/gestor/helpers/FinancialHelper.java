/*
 * Reads payment methods, cashier accounts, category names and account names from the local
 * database, using DAO query builders and raw SQL from mDbHelper. Many methods return a Callable so
 * the caller decides when, and on which thread, the query runs. The others run the query at once,
 * catch any exception and return null or 0 instead. The private getCurrentCashier query is the
 * common start for getCashierAccount, getCashierId and getCashierAccountId. Category lookups
 * select by category source and, where needed, by transaction type.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumAccountType;
import br.com.selrino.gestor.enums.EnumCategorySource;
import br.com.selrino.gestor.enums.EnumCreateTransactionType;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.enums.EnumTransactionType;
import br.com.selrino.gestor.model.Account;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.PaymentMethod;

import java.util.List;
import java.util.concurrent.Callable;

public class FinancialHelper {

  private final DatabaseHelper mDbHelper;

  public FinancialHelper(final DatabaseHelper dbHelper) {
    mDbHelper = dbHelper;
  }

  public Callable<List<PaymentMethod>> getAllPaymentMethods() {
    return () -> mDbHelper.getPaymentMethodDao().queryForAll();
  }

  /**
   * Keeps only payment methods whose primitive type is none of the four listed. The conditions are
   * joined with and, so a row must differ from every one of them.
   */
  public Callable<List<PaymentMethod>> getNotApiPaymentMethods() {
    return () -> mDbHelper.getPaymentMethodDao().queryBuilder()
            .where().ne("primitivePaymentMethodId", EnumPaymentType.SEM_PARAR.getValue()).and()
            .ne("primitivePaymentMethodId", EnumPaymentType.CONECTCAR.getValue()).and()
            .ne("primitivePaymentMethodId", EnumPaymentType.VELOE.getValue()).and()
            .ne("primitivePaymentMethodId", EnumPaymentType.SEM_PARAR_ESTETICA.getValue())
    .query();
  }

  /**
   * A null cashier is looked up right away on the calling thread, not when the returned Callable
   * runs. If that lookup throws or finds nothing, the Callable falls back to the first account of
   * the cashier account type.
   */
  public Callable<Account> getCashierAccount(Cashier cashier) {
    if (cashier == null) {
      try {
        cashier = getCurrentCashier().call();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The lambda can only capture an effectively final variable, and cashier may be reassigned
    // above, so it is copied here.
    Cashier finalCashier = cashier;

    return () -> {
      if (finalCashier != null) {
        // The cashier's accountId selects its own account; queryForFirst yields null if no account
        // matches.
        return mDbHelper.getAccountDao().queryBuilder().where().eq("accountId", finalCashier.getAccountId()).queryForFirst();
      } else {
        return mDbHelper.getAccountDao().queryBuilder().where().eq("accountTypeId", EnumAccountType.CASHIER.getValue()).queryForFirst();
      }
    };
  }

  /**
   * Returns 0 both when no cashier row exists and when the query throws, so callers cannot tell
   * the two cases apart.
   */
  public int getCashierId() {
    int value = 0;

    try {
      Cashier cashier = getCurrentCashier().call();

      if (cashier != null) {
        value = cashier.getCashierId();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return value;
  }

  /**
   * Works like getCashierId, but reads the cashier's account id, with the same 0 result on no row
   * or failure.
   */
  public int getCashierAccountId() {
    int value = 0;

    try {
      Cashier cashier = getCurrentCashier().call();

      if (cashier != null) {
        value = cashier.getAccountId();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return value;
  }

  /**
   * The row mapper keeps only the first column, so the result is a flat list of names with no ids.
   */
  public Callable<List<String>> getPaymentMethodsNames() {
    return () -> mDbHelper.getPaymentMethodDao().queryRaw(" select paymentMethodName from payment_methods",
            (columnNames, resultColumns) -> resultColumns[0]).getResults();
  }

  /**
   * Maps the create-transaction type to a category source and a transaction type. RECEIPT gives
   * manual and receipt, EXPENSE gives manual and expense, and CASH_DRAIN gives cash-drain and
   * expense. Any other value falls back to manual and receipt. Both ints come from enums and are
   * joined into the SQL text.
   */
  public Callable<List<String>> getCategoriesNamesByType(final int transactionType) {
    return () -> {
      Integer categorySourceId;
      Integer transactionTypeId;

      if (transactionType == EnumCreateTransactionType.RECEIPT.getValue()) {
        categorySourceId = EnumCategorySource.MANUAL.getValue();
        transactionTypeId = EnumTransactionType.RECEIPT.getValue();
      } else if (transactionType == EnumCreateTransactionType.EXPENSE.getValue()) {
        categorySourceId = EnumCategorySource.MANUAL.getValue();
        transactionTypeId = EnumTransactionType.EXPENSE.getValue();
      } else if (transactionType == EnumCreateTransactionType.CASH_DRAIN.getValue()) {
        categorySourceId = EnumCategorySource.CASH_DRAIN.getValue();
        transactionTypeId = EnumTransactionType.EXPENSE.getValue();
      } else {
        categorySourceId = EnumCategorySource.MANUAL.getValue();
        transactionTypeId = EnumTransactionType.RECEIPT.getValue();
      }

      return mDbHelper.getCategoryDao().queryRaw(" select categoryName from categories where transactionTypeId = " +
              transactionTypeId + " and categorySourceId = " + categorySourceId, (columnNames, resultColumns) -> resultColumns[0]).getResults();
    };
  }

  /**
   * Lists the names of every account except those of the cashier account type.
   */
  public Callable<List<String>> getFinancialAccountsNames() {
    return () -> mDbHelper.getAccountDao().queryRaw(" select accountName from accounts where accountTypeId != " +
            EnumAccountType.CASHIER.getValue(), (columnNames, resultColumns) -> resultColumns[0]).getResults();
  }

  /**
   * Returns null when no money payment method exists or when the query fails.
   */
  public PaymentMethod getMoneyPaymentMethod() {
    PaymentMethod data = null;

    try {
      data =  mDbHelper.getPaymentMethodDao().queryBuilder().where().eq("primitivePaymentMethodId", EnumPaymentType.MONEY.getValue()).queryForFirst();
    } catch (Exception e) {}

    return data;
  }

  public PaymentMethod getPaymentMethodById(final int establishmentPaymentMethodId) {
    PaymentMethod data = null;

    try {
      data = mDbHelper.getPaymentMethodDao().queryBuilder().where().eq("establishmentPaymentMethodId", establishmentPaymentMethodId).queryForFirst();
    } catch (Exception e) {}

    return data;
  }

  /**
   * Matches on both name and transaction type, and returns the first match, or null on no match or
   * on error.
   */
  public Category getCategoryByName(final String name, final int transactionTypeId) {
    Category data = null;

    try {
      data = mDbHelper.getCategoryDao().queryBuilder().where().eq("categoryName", name)
              .and().eq("transactionTypeId", transactionTypeId)
              .queryForFirst();
    } catch (Exception ignored) {
    }

    return data;
  }

  public Callable<Account> getAccountByName(final String name) {
    return () -> mDbHelper.getAccountDao().queryBuilder().where().eq("accountName", name).queryForFirst();
  }

  /**
   * Takes the first cashier row with a non-null cashierId. If there are several such rows, which
   * one is returned depends on the database's row order.
   */
  private Callable<Cashier> getCurrentCashier() {
    return () -> mDbHelper.getCashierDao().queryBuilder().where().isNotNull("cashierId").queryForFirst();
  }

  /**
   * This getter and the three after it each return the first category with one fixed source, or
   * null if there is none or the query throws.
   */
  public Category getServiceOrderCategory() {
    Category data = null;

    try {
      data = mDbHelper.getCategoryDao().queryBuilder().where().eq("categorySourceId", EnumCategorySource.SERVICE_ORDER.getValue()).queryForFirst();
    } catch (Exception ignored) {}

    return data;
  }

  public Category getFeeCategory() {
    Category data = null;

    try {
      data = mDbHelper.getCategoryDao().queryBuilder().where().eq("categorySourceId", EnumCategorySource.FEE.getValue()).queryForFirst();
    } catch (Exception ignored) {}

    return data;
  }

  public Category getInvoiceCategory() {
    Category data = null;

    try {
      data = mDbHelper.getCategoryDao().queryBuilder().where().eq("categorySourceId", EnumCategorySource.INVOICE.getValue()).queryForFirst();
    } catch (Exception ignored) {}

    return data;
  }

  public Category getServiceContractCategory() {
    Category data = null;

    try {
      data = mDbHelper.getCategoryDao().queryBuilder().where().eq("categorySourceId", EnumCategorySource.SERVICE_CONTRACT.getValue()).queryForFirst();
    } catch (Exception ignored) {}

    return data;
  }

  /**
   * Cash-drain categories are split by transaction type, so this one also filters on receipt.
   */
  public Category getReceiptCashDrainCategory() {
    Category data = null;

    try {
      data = mDbHelper.getCategoryDao().queryBuilder().where().eq("categorySourceId", EnumCategorySource.CASH_DRAIN.getValue())
              .and().eq("transactionTypeId", EnumTransactionType.RECEIPT.getValue()).queryForFirst();
    } catch (Exception ignored) {}

    return data;
  }

  /**
   * This is the expense counterpart of getReceiptCashDrainCategory, filtering the same cash-drain
   * source on the expense transaction type.
   */
  public Category getExpenseCashDrainCategory() {
    Category data = null;

    try {
      data = mDbHelper.getCategoryDao().queryBuilder().where().eq("categorySourceId", EnumCategorySource.CASH_DRAIN.getValue())
              .and().eq("transactionTypeId", EnumTransactionType.EXPENSE.getValue()).queryForFirst();
    } catch (Exception ignored) {}

    return data;
  }
}

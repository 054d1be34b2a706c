/*
 * Runs the screen that records a manual cash transaction or cash drain. It loads the category,
 * account and payment-method choices for the view and checks the amount against the cashier's
 * cash. It then stores the transaction, plus a fee transaction when the payment method has a
 * receiving fee, prints a receipt and finishes the view. checkRestrictions rebuilds the shared
 * mErrorMessage that the validation failure branches show, so it must run before that text is
 * read. Loads run on new threads and are delivered on the main thread, and mPrinterHelper must be
 * injected through setPrinterHelper before anything prints.
 */
package br.com.selrino.gestor.transaction.create;

import android.util.Log;

import br.com.selrino.gestor.enums.EnumCreateTransactionType;
import br.com.selrino.gestor.enums.EnumFinancialSituation;
import br.com.selrino.gestor.enums.EnumTransactionType;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.FinancialHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.TransactionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Account;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.TotalRevenueDetail;
import br.com.selrino.gestor.model.single.TransactionCollection;
import br.com.selrino.gestor.myprinter.PrintOutTransaction;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.joda.time.DateTime;

public class CreateTransactionPresenter implements CreateTransactionContract.Presenter {

    private final CreateTransactionContract.View mView;

    private final TransactionHelper mTransactionHelper;

    private final CurrentUserSharedPreferences mUserPrefs;

    private final CashierHelper mCashierHelper;

    private final UserHelper mUserHelper;

    private final EstablishmentHelper mEstablishmentHelper;

    private final SettingsHelper mSettingsHelper;

    private final FinancialHelper mFinancialHelper;

    /**
     * Holds the subscription made in start; clear in clearSubscriptions disposes it but keeps the
     * container usable for a later start.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    /**
     * Rebuilt on each checkRestrictions call and replaced with a fixed failure text when creation
     * fails; showErrorMessage reads it right after.
     */
    private StringBuilder mErrorMessage;

    /**
     * Not set by the constructor, yet formatTransactionAndPrint dereferences it, so
     * setPrinterHelper must be called first.
     */
    private PrinterHelper mPrinterHelper;


    public CreateTransactionPresenter(CreateTransactionContract.View view,
                                      TransactionHelper transactionHelper,
                                      CurrentUserSharedPreferences userPrefs,
                                      CashierHelper cashierHelper, 
                                      UserHelper userHelper, 
                                      EstablishmentHelper establishmentHelper, 
                                      SettingsHelper settingsHelper) {
        // Only the view is null-checked and fails here with this message; transactionHelper must
        // also be non-null because getFinancialHelper is called on it below, while the other
        // helpers are stored unchecked.
        mView = ObjectHelper.requireNonNull(view, "CreateTransactionContract.View is null");
        mTransactionHelper = transactionHelper;
        mUserPrefs = userPrefs;
        mCashierHelper = cashierHelper;
        mUserHelper = userHelper;
        mEstablishmentHelper = establishmentHelper;
        mSettingsHelper = settingsHelper;
        mFinancialHelper = transactionHelper.getFinancialHelper();

        // The presenter registers itself with the view last, so every field is already assigned
        // when the view receives it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // zip waits until each of the three sources has emitted and combines their first values
        // into a TransactionCollection. If any source fails, the view gets nothing and the error
        // is only logged. The category list starts out as the receipt type.
        mSubscriber.add(Observable.zip(fetchCategories(),
                fetchAccounts(),
                fetchPayments(),
                TransactionCollection::new)
                .subscribe(collection ->
                    mView.setupSelectableItems(collection.getCategories(),
                            collection.getAccounts(),
                            collection.getPayments()),
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }


    @Override
    public TotalRevenueDetail getCashierTotalRevenueDetail() {
        // checkRestrictions reads getTotalMoney from this detail to decide whether an expense fits
        // in the cash.
        return mCashierHelper.getTotalRevenueDetails(null);
    }

    @Override
    public void createTransaction(final String type,
                                  String categoryName,
                                  String description,
                                  PaymentMethod paymentMethod,
                                  User currentUser,
                                  String imagePath,
                                  double value) throws Exception {
        if (checkRestrictions(type, value)) {
            // One timestamp is captured and formatted two ways: the regular format fills the date
            // fields and the compact one builds the ID, so both describe the same instant.
            DateTime cDateTime = DateTimeUtil.getCurrentDateTime();
            String stringDateTime = cDateTime.toString(DateTimeUtil.getDateTimeFormatter());
            String blankStringDateTime = cDateTime.toString(DateTimeUtil.getDateTimeBlankFormatter());
            int cashierId = mFinancialHelper.getCashierId();
            // The ID joins user id, cashier id, compact timestamp and "1" as text. For example,
            // user 7 and cashier 3 give "73", then the timestamp, then "1". The fee entry reuses
            // this prefix with "2".
            String transactionId = currentUser.getUserId()
                    + String.valueOf(cashierId)
                    + blankStringDateTime + "1";
            // call() is evaluated synchronously on the calling thread; any exception it throws
            // leaves createTransaction through its throws clause.
            Account account = mFinancialHelper.getCashierAccount(null).call();
            // The prevision date is now plus the payment method's receiving days, so a method with
            // 30 receiving days is dated 30 days ahead.
            DateTime dateTime = cDateTime.plusDays(paymentMethod.getReceivingDays());
            Category category;
            // The type is matched by its description text. Expenses look up the category among
            // expense categories and store a negative amount, so 150.0 becomes -150.0. Any other
            // type is treated as a receipt and keeps its sign. Validation above already used the
            // unsigned value.
            if (type.equals(EnumTransactionType.EXPENSE.getDescription())) {
                category = mFinancialHelper.getCategoryByName(categoryName,
                        EnumTransactionType.EXPENSE.getValue());
                value = -1.0 * value;
            } else {
                category = mFinancialHelper.getCategoryByName(categoryName,
                        EnumTransactionType.RECEIPT.getValue());
            }
            Transaction transaction = new Transaction();
            transaction.setTransactionId(transactionId);
            transaction.setDescription(description);
            transaction.setAmount(value);
            // The entry is stored as confirmed at creation time. Its transaction, payment and
            // confirmation times are all now; only the prevision date is offset.
            transaction.setTransactionDateTime(stringDateTime);
            transaction.setPaymentDateTime(stringDateTime);
            transaction.setConfirmationDateTime(stringDateTime);
            transaction.setPrevisionDateTime(dateTime.toString(DateTimeUtil.getDateTimeFormatter()));
            transaction.setStatus(1);
            transaction.setAccountId(account.getAccountId());
            transaction.setCategoryId(category.getCategoryId());
            transaction.setPaymentMethodId(paymentMethod.getEstablishmentPaymentMethodId());
            transaction.setSituationId(EnumFinancialSituation.CONFIRMED.getValue());
            transaction.setUserId(currentUser.getUserId());
            transaction.setCashierId(cashierId);
            transaction.setAttachmentUri(imagePath);
            // The attachment time is set only when an image path is given; otherwise both it and
            // the URI stay null.
            transaction.setAttachmentDateTime(imagePath == null ? null : stringDateTime);

            // This call handles persistence, the optional fee entry, printing and finishing the
            // view. It gets the same timestamp, cashier and user values so the fee entry can share
            // the ID prefix.
            createManualTransaction(transaction,
                    paymentMethod,
                    cDateTime,
                    currentUser.getUserId(),
                    cashierId,
                    blankStringDateTime,
                    type,
                    category,
                    account,
                    description);
        } else {
            mView.showErrorMessage(mErrorMessage.toString());
        }
    }

    @Override
    public void createCashDrain(String title,
                                String description,
                                String destinationAccountName,
                                User currentUser,
                                String imagePath,
                                double value) {
        // A cash drain is always checked as an expense, so the value must be non-zero and no
        // larger than the cash total.
        String type = EnumTransactionType.EXPENSE.getDescription();
        Integer userId = currentUser.getUserId();

        if (checkRestrictions(type, value)) {
            // The helper builds and stores the drain and returns its printable form; a null return
            // is treated as failure and the view stays open.
            PrintOutTransaction transaction = mTransactionHelper.createCashDrain(
                    title, userId, description, destinationAccountName, imagePath, value);

            if (transaction != null) {
                // Printing runs before finish, so the printer helper must already be injected.
                formatTransactionAndPrint(transaction);
                mView.finish();

            } else {
                mErrorMessage = new StringBuilder("Não foi possível gerar transação.");
                mView.showErrorMessage(mErrorMessage.toString());
            }
        } else {
            mView.showErrorMessage(mErrorMessage.toString());
        }
    }

    @Override
    public Observable<List<String>> getCategoriesNamesByType(int type) {
        // Uses the same pipeline as fetchCategories, but for whatever type value the caller
        // passes; the list is built on a new thread and delivered on the main thread.
        return makeObservable(mFinancialHelper.getCategoriesNamesByType(type))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void formatTransactionAndPrint(PrintOutTransaction transaction) {
        // The printer type comes from stored printer preferences. The value "3" formats the
        // transaction to plain text and sends it to printText; any other value passes the
        // transaction object to printTransaction.
        String printerType = mUserPrefs.getPrinterSharedPreferences().getPrinterType();
        if (printerType.equals("3")) {
            String textToPrint = mTransactionHelper.formatTransactionToPrintText(transaction);
            mPrinterHelper.printText(textToPrint);

        } else {
            mPrinterHelper.printTransaction(transaction);
        }
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // Emits one EstablishmentCollection built from the current user, current establishment and
        // settings state, with the fourth argument null. The three reads run on a new thread and
        // the result arrives on the main thread. An exception from any call() inside create goes
        // to the subscriber's onError. The subscription is not added to mSubscriber, so the caller
        // owns it.
        return Observable.<EstablishmentCollection>create( emitter -> {
                EstablishmentCollection establishmentCollection = new EstablishmentCollection(
                        mUserHelper.getCurrentUser().call(),
                        mEstablishmentHelper.getCurrentEstablishment().call(),
                        mSettingsHelper.getState().call(),
                        null);
                emitter.onNext(establishmentCollection);
            }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());  
    }

    @Override
    public void clearSubscriptions() {
        // Disposes what start subscribed without making mSubscriber unusable, so start can run
        // again afterwards.
        mSubscriber.clear();
    }

    private void createManualTransaction(Transaction transaction,
                                         PaymentMethod paymentMethod,
                                         DateTime cDateTime,
                                         int userId,
                                         Integer cashierId,
                                         String blankStringDateTime,
                                         String type,
                                         Category category,
                                         Account account,
                                         String description)
            throws Exception {
        // Any receiving fee above zero triggers a second transaction for the fee, but only after
        // the main one is stored.
        boolean hasReceivingFee = paymentMethod.getReceivingFee() > 0;

        // Only a result above zero counts as success. Zero or a negative value goes to the error
        // branch, and nothing is printed.
        int transactionId = mTransactionHelper.create(transaction).call();
        boolean transactionCreated = transactionId > 0;

        if (transactionCreated) {
            // if the payment method has a receiving fee, create the fee transaction:
            if (hasReceivingFee) {
                int feeStatus;
                Category feeCategory = mFinancialHelper.getFeeCategory();
                String paymentMethodName = paymentMethod.getPaymentMethodName();
                // This is the same prefix as the main ID with suffix "2", so both entries of one
                // operation share user, cashier and timestamp.
                String feeTransactionId = userId
                        + cashierId.toString()
                        + blankStringDateTime + "2";
                // The fee is the percentage of the stored amount with the sign flipped. For
                // example, a 200.0 receipt with a 2.5 fee gives 200.0 * -1 * 2.5 / 100 = -5.0.
                double fee = (transaction.getAmount() * -1
                        * paymentMethod.getReceivingFee() / 100);
                // The fee entry is stamped one second after the main one, and its prevision is the
                // main prevision plus one second, so it sorts right after the main entry.
                String transactionDateTime = cDateTime.plusSeconds(1).toString(DateTimeUtil.getDateTimeFormatter());
                String previsionDateTime = cDateTime.plusDays(paymentMethod.getReceivingDays())
                        .plusSeconds(1)
                        .toString(DateTimeUtil.getDateTimeFormatter());
                // The fee links to the main entry through its transaction ID and is booked on the
                // payment method's own account, not the cashier account.
                Transaction feeTransaction = new Transaction(feeTransactionId,
                        feeCategory.getCategoryId(),
                        transaction.getTransactionId(),
                        fee,
                        transactionDateTime,
                        transactionDateTime,
                        previsionDateTime,
                        transactionDateTime,
                        paymentMethodName,
                        paymentMethod.getEstablishmentPaymentMethodId(),
                        paymentMethod.getAccountId(),
                        "",
                        EnumFinancialSituation.CONFIRMED.getValue(),
                        userId,
                        cashierId);

                // A failed fee creation is not shown to the user: only success is logged, and the
                // main transaction still prints and finishes.
                feeStatus = mTransactionHelper.create(feeTransaction).call();

                if (feeStatus > 0) {
                    Log.d("TAG", "CREATED FEE TRANSACTION WITH SUCCESS: " + feeStatus);
                }
            }

            // The receipt time uses the Brazilian display format, separate from the stored format.
            String stringDateTime = cDateTime.toString(DateTimeUtil.getBrazilDateTimeFormatter());

            // The receipt is built from the main transaction and the objects looked up for it; no
            // fee values are passed in.
            PrintOutTransaction printOutTransaction = mTransactionHelper.formatTransactionToPrint(
                    transaction,
                    type,
                    paymentMethod,
                    category,
                    account,
                    stringDateTime,
                    description);

            formatTransactionAndPrint(printOutTransaction);

            mView.finish();
        } else {
            // Validation passed here, which leaves mErrorMessage as only "Por favor,." so it is
            // replaced with the creation failure text.
            mErrorMessage = new StringBuilder("Não foi possível gerar transação.");
            mView.showErrorMessage(mErrorMessage.toString());
        }
    }

    private boolean checkRestrictions(String type, Double value) {
        // Each failed rule is appended to this prefix, joined by " e" when both fail, and a period
        // closes the sentence. For example, an expense of 80 with 50 in cash yields "Por favor,
        // não existe essa quantia em dinheiro no caixa."
        mErrorMessage = new StringBuilder("Por favor,");
        boolean hasError = false;
        // The Double is unboxed here, so a null value throws a NullPointerException.
        if (value == 0) {
            mErrorMessage.append(" valor não pode ser zero");
            hasError = true;
        }
        if (type.equals(EnumTransactionType.EXPENSE.getDescription())) {
            TotalRevenueDetail detail = getCashierTotalRevenueDetail();
            // The cash check applies only to expenses and uses the unsigned amount. With 50 in
            // cash, an expense of 80 gives -30 and fails, while an expense of 50 gives 0 and
            // passes.
            if (detail.getTotalMoney()- value < 0) {
                if (hasError) {
                    mErrorMessage.append(" e").append(" não existe essa quantia em dinheiro no caixa");
                } else {
                    mErrorMessage.append(" não existe essa quantia em dinheiro no caixa");
                    hasError = true;
                }
            }
        }
        mErrorMessage.append(".");

        // Returns true only when no rule failed.
        return !hasError;
    }

    private Observable<List<String>> fetchCategories() {
        // The first list is the receipt categories, chosen through EnumCreateTransactionType
        // rather than EnumTransactionType.
        int type = EnumCreateTransactionType.RECEIPT.getValue();

        return makeObservable(mFinancialHelper.getCategoriesNamesByType(type))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each fetch subscribes on its own new thread, so the three reads zipped in start run in
     * parallel.
     */
    private Observable<List<String>> fetchAccounts() {
        return makeObservable(mFinancialHelper.getFinancialAccountsNames())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<List<PaymentMethod>> fetchPayments() {
        return makeObservable(mFinancialHelper.getNotApiPaymentMethods())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Must be called before any path that prints; until then the field is null.
     */
    public void setPrinterHelper(PrinterHelper printerHelper) {
        this.mPrinterHelper = printerHelper;
    }



}

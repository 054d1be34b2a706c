/*
 * Declares the view and presenter roles for the create-transaction screen. The presenter supplies
 * category names by type, creates regular transactions or cash drains, prints, and runs initial
 * checks that yield an EstablishmentCollection. The view fills its selectors and reports errors,
 * payment cancellation and completion.
 */
package br.com.selrino.gestor.transaction.create;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.model.single.TotalRevenueDetail;
import br.com.selrino.gestor.myprinter.PrintOutTransaction;

import io.reactivex.Observable;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface CreateTransactionContract {

    interface View extends BaseView<Presenter> {

        /**
         * Fills the category, account and payment-method selectors; payment methods are passed as
         * objects rather than names.
         */
        void setupSelectableItems(List<String> categories, List<String> accounts,
                                  List<PaymentMethod> paymentMethods);

        void showErrorMessage(String message);

        void showPaymentErrorMessage(String message);

        void showPaymentCancelMessage();

        void finish();
    }

    interface Presenter extends BasePresenter {

        Observable<List<String>> getCategoriesNamesByType(int transactionType);

        /**
         * Declares a checked Exception, so callers must handle failure; the fragment shows the
         * exception message as an error.
         */
        void createTransaction(String type, String category, String description,
                               PaymentMethod paymentMethod, User user, String pathFile, double total)
                throws Exception;

        /**
         * Unlike createTransaction, it takes a destination account name instead of a category and
         * payment method, and declares no checked exception.
         */
        void createCashDrain(String type, String description, String destinationAccountName,
                             User user, String pathFile, double total);

        TotalRevenueDetail getCashierTotalRevenueDetail();

        void formatTransactionAndPrint(PrintOutTransaction printOutTransaction);

        Observable<EstablishmentCollection> callInitialVerifications();

        void clearSubscriptions();
    }
}

/*
 * Defines the two sides of the cashier screen's presenter and view. The Presenter loads data as
 * RxJava Observables, namely the establishment collection, the current cashier and the
 * establishment setting. It carries out opening, closing, session closing and printing as void
 * calls, and reports results through View callbacks such as onOpenCashierSuccess or
 * showErrorMessage. CashierActivity subscribes to all three observables and hands the fragment it
 * shows to the presenter as the View.
 */
package br.com.selrino.gestor.cashier;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.myprinter.PrintOutCashier;

import io.reactivex.Observable;

import java.util.List;

public interface CashierContract {

    interface Presenter extends BasePresenter {
        /**
         * CashierActivity takes the establishment, establishment setting, user and session from
         * the emitted collection.
         */
        Observable<EstablishmentCollection> callInitialVerifications();

        void openCashier(final List<String> images,
                         final int userId,
                         final int establishmentId,
                         final double initialBalance,
                         final boolean cashierClosedWithWithdrawal);

        void closeCashier(final User user,
                          final String accountName,
                          final String observation,
                          final List<String> images,
                          final int establishmentId,
                          final double cashBox);

        /**
         * CashierActivity passes closeDate as the current time formatted with DateTimeUtil's
         * formatter, plus ids taken from the loaded EstablishmentCollection.
         */
        void closeSession(final User user,
                          final String closeDate,
                          final String lastSync,
                          final int establishmentId,
                          final int sessionId);

        Observable<EstablishmentSetting> getCurrentEstablishmentSetting();

        void setupClosingState(final Cashier cashier);

        void clearSubscriptions();

        void setCashierPrintMode(String cashierPrintMode);

        User getCurrentUser();

        Establishment getEstablishment();

        /**
         * CashierActivity uses the emitted cashier only if it arrives during subscribe. A null
         * cashier leads to the open screen.
         */
        Observable<Cashier> getCurrentCashier();

        int hasImagesUploading();

        /**
         * Printing from the options menu passes an empty account name.
         */
        PrintOutCashier fetchPrintOutCashier(final Cashier cashier, String accountName,
                                             String userName);

        void printData(final PrintOutCashier printOutCashier);

        /**
         * print takes the text produced by fetchPrintOutCashierText, while printData takes the
         * object itself. CashierActivity picks between them by printer type.
         */
        void print(final String printOutCashierText);

        String fetchPrintOutCashierText(final PrintOutCashier printOutCashier);
    }

    interface View extends BaseView<Presenter> {
        void onOpenCashierSuccess(final Cashier cashier);

        void onCloseCashierSuccess(PrintOutCashier printOutCashier);

        void showErrorMessageWhenClosingCashier();

        void setupClosingState(List<String> accountNames, Double closingAmount);

        void setCashierOpened(boolean cashierOpened);

        void showErrorMessage(String message);

        void setLastCashierNotSynced(final boolean isLastCashierNotSynched);

        void showProgressAndDisableAction(boolean status);

        void closeSessionInPreferences(final Session session, int action);
    }

}

/*
 * Drives printing and start-up reads for the vehicle listing screen. The constructor checks and
 * stores the user preferences and four helpers, then registers itself with the view. The view is
 * only checked and handed this presenter; it is not stored. The service order and printer helpers
 * arrive later through their setters, and both print methods need those setters to have run first.
 * Each print method reads the stored printer type: the value "3" takes a plain-text path, and any
 * other value builds a PrintOutVehiclesDetail for the printer helper.
 */
package br.com.selrino.gestor.vehicle;

import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.helpers.CashierHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.PrinterHelper;
import br.com.selrino.gestor.helpers.ServiceOrderHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.single.EstablishmentCollection;
import br.com.selrino.gestor.myprinter.PrintOutVehiclesDetail;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

public class VehiclesPresenter implements VehiclesContract.Presenter {

    private final CurrentUserSharedPreferences mUserPrefs;
    private final UserHelper mUserHelper;
    private final SettingsHelper mSettingsHelper;
    private final EstablishmentHelper mEstablishmentHelper;
    private final CashierHelper mCashierHelper;
    /**
     * Not final: assigned only by setServiceOrderHelper, so it stays null until that setter is
     * called.
     */
    private ServiceOrderHelper mServiceOrderHelper;
    private PrinterHelper mPrinterHelper;

    public VehiclesPresenter(VehiclesContract.View view, CurrentUserSharedPreferences userPrefs, UserHelper userHelper, SettingsHelper settingsHelper, EstablishmentHelper establishmentHelper, CashierHelper cashierHelper) {
        ObjectHelper.requireNonNull(view, "VehiclesContract.View is null");
        mUserPrefs = ObjectHelper.requireNonNull(userPrefs, "UserPrefs is null");
        mUserHelper = ObjectHelper.requireNonNull(userHelper, "UserHelper is null");
        mEstablishmentHelper = ObjectHelper.requireNonNull(establishmentHelper, "EstablishmentHelper is null");
        mSettingsHelper = ObjectHelper.requireNonNull(settingsHelper, "SettingsHelper is null");
        mCashierHelper = ObjectHelper.requireNonNull(cashierHelper, "CashierHelper is null");

        // The view is null-checked and handed this presenter, but no field keeps it.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void formatAllInServiceOrdersAndPrint(String userName) {
        if (mUserPrefs.getPrinterSharedPreferences().getPrinterType().equals("3")) {
            String allInServiceOrders = mServiceOrderHelper.formatAllInToPrintText(userName);
            mPrinterHelper.printText(allInServiceOrders);
        } else {
            // Besides the user name, the detail object is built with the current cashier id from
            // the cashier helper.
            PrintOutVehiclesDetail printVehicleDetail = mServiceOrderHelper.formatAllInToPrint(userName, mCashierHelper.getCashierId());
            mPrinterHelper.printVehicleOnEstablishment(printVehicleDetail);
        }
    }

    @Override
    public void formatAllNotInServiceOrdersAndPrint(User user) {
        if (mUserPrefs.getPrinterSharedPreferences().getPrinterType().equals("3")) {
            String allNotInServiceOrders = mServiceOrderHelper.formatAllNotInToPrintText(user, mUserPrefs);
            mPrinterHelper.printText(allNotInServiceOrders);
        } else {
            PrintOutVehiclesDetail printVehicleDetail = mServiceOrderHelper.formatAllNotInToPrint(user, mCashierHelper.getCashierId());
            // The permission flag comes from checking the user against the
            // NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY restriction. The text path above gets no
            // flag and passes mUserPrefs to the formatter instead.
            printVehicleDetail.setPermission(mUserPrefs.checkUserPermission(user, EnumAppRestrictions.NO_PERMISSION_TO_VIEW_FINANCIAL_SUMMARY.getValue()));
            mPrinterHelper.printVehicleOffEstablishment(printVehicleDetail);
        }
    }

    @Override
    public Observable<EstablishmentCollection> callInitialVerifications() {
        // Runs the three synchronous helper reads in order on a new thread and emits one
        // EstablishmentCollection on the main thread. Observable.create delivers an exception from
        // any read to the subscriber's error callback. The fourth constructor argument is always
        // null here.
        return Observable.<EstablishmentCollection>create(e -> {
                   User user = mUserHelper.getCurrentUser().call();
                   Establishment establishment = mEstablishmentHelper.getCurrentEstablishment().call();
                   EstablishmentSetting establishmentSetting = mSettingsHelper.getState().call();
                   e.onNext(new EstablishmentCollection(user, establishment, establishmentSetting,null));
               })
               .subscribeOn(Schedulers.newThread())
               .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public User getCurrentUser() {
        try {
            // Synchronous read on the calling thread. Any exception is printed and becomes null,
            // so callers must handle a null user.
            return mUserHelper.getCurrentUser().call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPrinterHelper(PrinterHelper printerHelper) {
        // Must run before either print method is called; a null argument is rejected at once with
        // a NullPointerException.
        this.mPrinterHelper = ObjectHelper.requireNonNull(printerHelper, "PrinterHelper is null");
    }

    public void setServiceOrderHelper(ServiceOrderHelper serviceOrderHelper) {
        this.mServiceOrderHelper = ObjectHelper.requireNonNull(serviceOrderHelper, "ServiceOrderHelper is null");
    }
}

/*
 * Defines the view and presenter pair for the manual settings screen. The view only shows progress
 * and error or success messages. The presenter holds and saves each setting, exposes the current
 * values so the view can preselect them, and runs the password change and plate sync requests.
 */
package br.com.selrino.gestor.establishmentsetting;

import br.com.selrino.gestor.base.BasePresenter;
import br.com.selrino.gestor.base.BaseView;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.User;

public interface ManualSettingsContract {

    interface View extends BaseView<Presenter> {

        void showProgress(boolean show);

        void showErrorMessage(String message);

        /**
         * The Integer overloads carry a string resource id, which the fragment resolves with
         * getString before showing it.
         */
        void showErrorMessage(Integer message);

        void showSuccessMessage(String message);

        void showSuccessMessage(Integer message);

    }

    interface Presenter extends BasePresenter {

        void changePasswordApi(String currentPassword, String newPassword, String newPasswordConfirmation);

        void changeSyncServiceOrder(boolean isChecked);

        void changePrinterMode(String printerMode);

        void changePrintWithQRCode(boolean isChecked);

        void changeAdvancePayment(boolean isChecked);

        void deactivateAutoMoneyPayment(boolean isChecked);

        void syncPlatesApi();

        /**
         * The fragment calls this from onStop to release pending work.
         */
        void clearSubscriptions();

        void changeReturnEntry(boolean isChecked);

        void changeReturnExit(boolean isChecked);

        User getCurrentUser();

        void automaticBudgetSharing(boolean isChecked);

        void setBindVehicleOnlyOnServiceOrder(boolean isChecked);

        EstablishmentSetting getEstablishmentSetting();

        boolean isReturnEntry();

        boolean isReturnExit();

        String getPrinterMode();

        boolean isDeactivatedPlateTextWatcher();

        boolean isDeactivateAutoMoneyPayment();

        boolean isAdvancePayment();

        void deactivatePlateTextWatcher(boolean isChecked);

        void setWhatsAppMessageType(int messageType);

        /**
         * Used as the preselected index of a two-entry choice list, so it must be 0 or 1; the view
         * writes back 0 for the first entry and 1 for the second.
         */
        int getWhatsAppMessageType();

        void activateVehiclePlatePhotoPrint(boolean isChecked);

        void setPrintDuplicateTicket(boolean isChecked);

        void setVehicleImageRequired(boolean isChecked);

        void setCashierPrintMode(String cashierPrintMode);

        /**
         * The view compares this value with equals against each EnumCashierPrintMode description
         * to find which entry to preselect.
         */
        String getCashierPrintMode();

        void setAntiFraud(boolean isChecked);
    }
}

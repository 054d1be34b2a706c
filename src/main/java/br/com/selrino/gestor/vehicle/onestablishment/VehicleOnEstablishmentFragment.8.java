package br.com.selrino.gestor.vehicle.onestablishment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.enums.EnumDocumentType;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.utils.Validation;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.afollestad.materialdialogs.MaterialDialog;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class VehicleOnEstablishmentFragment extends BaseFragment implements
        VehicleOnEstablishmentContract.View, PermissionHelper.PermissionCallback,
        CalculateServiceOrderPrice.TaskCompleteCallback, PlateTextWatcher.PlateWatcherCallback,
        ServiceAdapter.OnItemClickListener, ServiceAdapter.OnAddCommissionedClickListener,
        Observable<VehicleChangeObserver> {

    private double mServiceOrderTotalPrice;
    /**
     * This is subtracted from the total when the amount to store is computed, on cancel and on
     * payment.
     */
    private Double mAmountServices = 0.0;
    private List<ServiceContract> mServiceContracts = new ArrayList<>();

    /**
     * The covenant spinner is restored to this position when the price table dialog is declined.
     */
    private int lastCovenantSpinnerPosition;

    private CurrentUserSharedPreferences mPreferences;
    private VehicleOnEstablishmentContract.Presenter mPresenter;

    protected ServiceOrder mNewServiceOrder;
    private ServiceOrder mOldServiceOrder;

    private CustomEditText mObservation;
    private CustomEditText mEditObservation;
    private String mCancelObservation;
    private String mCurrentTypePrice;
    private String mCurrentExitDateTime;

    private boolean mIsInvoice;
    private boolean mIsReceipt;
    private Spinner mPaymentType;
    private Spinner mCommissionedSeller;
    private Spinner mCovenant;

    private TextView mPriceType;

    private String mSelectedPrice;

    protected Client mClient;

    private FormHelper mFormHelper;
    private EntryCollection mEntryCollection;

    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private Vehicle mVehicle;

    /**
     * This holds the transaction lookups started when cancelling pre-paid orders.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();
    private Map<ServiceProduct, ServiceOrderServiceProduct> mProducts;

    /**
     * This asks for a cancel reason and cancels the current order. Post-paid orders get their exit
     * time and amounts fixed first. Pre-paid orders get an exit time of now and their transaction
     * updated first.
     */
    protected void createDialogToCancelServiceOrder() {

        if (getActivity() == null) {
            return;
        }

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.cancel_service_order_title)
                .customView(R.layout.dialog_cancel_service_order, true)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                .onPositive((materialDialog, dialogAction) -> {

                    // The dialog is dismissed before the observation is read. Its custom view
                    // stays reachable after dismissal.
                    materialDialog.dismiss();

                    View customView = materialDialog.getCustomView();

                    if (customView != null) {

                        CustomEditText observation = customView.findViewById(R.id.cancelOsObservation);

                        mCancelObservation = observation.getCustomText();

                        if (!TextUtils.isEmpty(mCancelObservation)) {

                            materialDialog.dismiss();

                            String printerType = mPreferences.getPrinterSharedPreferences().getPrinterType();

                            // The cancel reason is merged into the order's existing observations,
                            // not written over them.
                            Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());

                            formJson.setCancelObservation(mCancelObservation);

                            mNewServiceOrder.setObservations(formJson.toString());

                            if (mNewServiceOrder.getPrePaid() == EnumModality.POST_PAID.getValue()) {

                                // Post-paid orders store the total minus the services amount,
                                // floored at zero. A total of 40.0 with 15.0 of services gives
                                // 25.0. A total of 10.0 with 30.0 of services gives 0.
                                double priceToSet = (mServiceOrderTotalPrice - mAmountServices);

                                mNewServiceOrder.setExitDateTime(mCurrentExitDateTime);
                                mNewServiceOrder.setAmount(priceToSet < 0 ? 0 : priceToSet);
                                mNewServiceOrder.setAmountServices(mAmountServices);
                            }

                            int currentUserId = getCurrentUser().getUserId();

                            String clientName = mClient != null ? mClient.getName() : "";

                            try {

                                if (mNewServiceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue()) {

                                    DateTime currentDateTime = DateTimeUtil.getCurrentDateTime();

                                    mNewServiceOrder.setExitDateTime(currentDateTime.toString(DateTimeUtil.getDateTimeFormatter()));

                                    // For pre-paid orders, the linked transaction is fetched and
                                    // updated before the cancel runs. cancelServiceOrder therefore
                                    // runs inside the subscriber, outside the surrounding try. A
                                    // failed fetch only shows a message and leaves the order
                                    // uncancelled.
                                    mSubscriber.add(mPresenter.fetchTransactionById(mNewServiceOrder.getTransactionId())
                                            .subscribe(transaction -> {

                                                transaction.setStatus(0);

                                                mPresenter.updateTransaction(transaction);

                                                cancelServiceOrder(mNewServiceOrder, printerType, clientName, currentUserId);
                                            }, error -> {
                                                Log.d("TAG", "Error reading from the database", error);
                                                showErrorMessage(getString(R.string.message_not_possible_cancel));
                                            })
                                    );
                                } else {

                                    cancelServiceOrder(mNewServiceOrder, printerType, clientName, currentUserId);
                                }

                            } catch (Exception ex) {

                                Log.e("TAG", "createDialogToCancelServiceOrderError: ", ex);

                                GeneralMessages.warningDialog(getString(R.string.service_order_closing_error), getActivity());
                            }

                        } else {

                            showWarningMessage(getString(R.string.cancel_service_order_field_error));
                        }
                    }
                });

        // Building and then showing the dialog lets the custom view be looked up. The keyboard
        // opens on the observation field after 600 ms.
        MaterialDialog materialDialog = dialog.build();
        materialDialog.show();

        View customView = materialDialog.getCustomView();

        if (customView != null) {

            View cancelOsObservation = customView.findViewById(R.id.cancelOsObservation);

            ActivityUtils.showKeyboard(getActivity(), cancelOsObservation, 600L);
        }

    }

    /**
     * This cancels through the presenter, marks the cancel in preferences and offers printing when
     * the presenter reports success. Presenter exceptions propagate to the caller.
     */
    private void cancelServiceOrder(ServiceOrder newServiceOrder, String printerType, String clientName, int currentUserId) throws Exception {

        int result = mPresenter.cancel(newServiceOrder, mServiceContracts, currentUserId);

        // Both preference flags are written whatever the cancel returns. Only the print dialog
        // depends on a positive result.
        mPreferences.setServiceOrderCanceled(true);
        mPreferences.setCurrentServiceOrderPlate(null, newServiceOrder.getPlate(), null);

        if (result > 0) {

            createDialogToPrintServiceOrderCanceled(newServiceOrder, mVehicle, clientName, printerType);
        }
    }

    /**
     * This asks for a new stay amount and a reason, then recalculates the order price with that
     * amount.
     */
    protected void createDialogToChangeStayTimeAmount() {

        if (getActivity() == null) {
            return;
        }

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.change_service_order_title)
                .customView(R.layout.dialog_change_service_order_stay_time_amount, true)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onNegative((dialog1, which) -> dialog1.dismiss())
                .onPositive((dialog12, which) -> {

                    View customView = dialog12.getCustomView();

                    if (customView != null) {

                        CustomEditText changeOsObservation = customView.findViewById(R.id.changeOsObservation);

                        EditText stayTimeAmount = customView.findViewById(R.id.stayTimeAmount);

                        String observation = changeOsObservation.getCustomText();

                        double stayTime = 0.0;

                        if (!TextUtils.isEmpty(stayTimeAmount.getText().toString())) {

                            // This parses the text formatted by the watcher attached below back
                            // into a number.
                            stayTime = MoneyTextWatcher.unText(stayTimeAmount.getText().toString().trim());
                        }

                        // An observation and an amount above zero are both required. An empty
                        // amount field counts as 0 and is rejected. Because autoDismiss is off,
                        // the dialog stays open until the input is valid.
                        if (!TextUtils.isEmpty(observation) && stayTime > 0) {

                            Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());

                            if (formJson != null) {

                                formJson.setChangePriceObservation(observation);

                                mNewServiceOrder.setObservations(formJson.toString());
                            }

                            mNewServiceOrder.setUpdated();
                            mNewServiceOrder.setAmount(stayTime);

                            calculateServiceOrderPrice(mNewServiceOrder);

                            dialog12.dismiss();

                        } else {

                            showWarningMessage(getString(R.string.change_service_order_field_error));
                        }
                    }

                });

        MaterialDialog materialDialog = dialog.show();

        View customView = materialDialog.getCustomView();

        if (customView != null) {

            EditText stayTimeAmount = customView.findViewById(R.id.stayTimeAmount);

            // The watcher formats input as Brazilian reais and keeps the zeros when the field is
            // cleared, so unText always receives a formatted value.
            stayTimeAmount.addTextChangedListener(new ValorMonetarioWatcher.Builder()
                    .comSimboloReal()
                    .comMantemZerosAoLimpar()
                    .build());

        }
    }

    /**
     * This lets the user pick a price table for the order. Confirming replaces any covenant and
     * recalculates the price.
     */
    protected void createDialogToChangeTypePrice(boolean hasCovenant) {

        if (getActivity() == null) {
            return;
        }


        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.price_service_order_title)
                .customView(R.layout.dialog_price_type_service_order, true)
                .autoDismiss(false)
                .cancelable(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onNegative((dialog1, which) -> {

                    dialog1.dismiss();

                    // The dialog cannot be cancelled, so "no" is the only way out. It puts the
                    // covenant spinner back where it was before this dialog opened.
                    if (hasCovenant) {

                        mCovenant.setSelection(lastCovenantSpinnerPosition);
                    }
                })
                .onPositive((dialog12, which) -> {

                    View customView = dialog12.getCustomView();

                    if (customView != null) {

                        Spinner priceSpinner = customView.findViewById(R.id.vehicle_type_spinner);

                        // Position 0 is the " -- " placeholder, so a table must be chosen before
                        // confirming.
                        if (priceSpinner.getSelectedItemPosition() == 0) {

                            GeneralMessages.displayToast(getString(R.string.select_table_warning), requireContext());

                        } else {

                            removeCovenant();

                            changeTypePrice();

                            dialog12.dismiss();
                        }
                    }
                });

        MaterialDialog materialDialog = dialog.show();

        View customView = materialDialog.getCustomView();

        if (customView != null) {

            // This clears any choice left over from an earlier opening of the dialog.
            mSelectedPrice = "";

            List<String> priceList = mEntryCollection.getPriceList();

            // A client with its own price tables replaces the establishment list.
            if (mClient != null && !mClient.getTypePricesList().isEmpty()) {
                priceList = mClient.getTypePricesList();
            }

            // The returned list is changed in place, so reopening the dialog would insert the " --
            // " placeholder again without this check. The check keeps exactly one placeholder at
            // index 0.
            if (!priceList.isEmpty() && !priceList.get(0).equals(" -- ")) {
                priceList.add(0, " -- ");
            }

            Spinner mPricesList = customView.findViewById(R.id.vehicle_type_spinner);

            setupSpinner(mPricesList, priceList);

            // The order's current table is preselected. If it is not in the list, position 0 stays
            // selected.
            for (int i = 0; i < priceList.size(); i++) {
                if (priceList.get(i).equals(mNewServiceOrder.getTypePrice())) {
                    mPricesList.setSelection(i);
                    break;
                }
            }

            mPricesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Choosing the placeholder maps to an empty price.
                    mSelectedPrice = position != 0 ? (String) parent.getSelectedItem() : "";
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * This applies mSelectedPrice to the order, records the change in the observations and
     * recalculates the price.
     */
    private void changeTypePrice() {

        // A table price and a covenant are exclusive, so the covenant spinner is reset to its
        // first item.
        mCovenant.setSelection(0);

        Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());

        // The edit note records the old and new table only when they differ. Otherwise any earlier
        // note is cleared.
        if (!mOldServiceOrder.getTypePrice().equals(mSelectedPrice)) {

            formJson.setEditObservation(getString(R.string.message_change_service_order_type_price, mOldServiceOrder.getTypePrice(), mSelectedPrice));

            mEditObservation.setText(formJson.getEditObservation());

            mEditObservation.setEnabled(false);
            mEditObservation.setVisibility(View.VISIBLE);

        } else {

            formJson.setEditObservation("");
        }

        mNewServiceOrder.setObservations(formJson.toString());
        mNewServiceOrder.setTypePrice(mSelectedPrice);

        mPriceType.setText(mSelectedPrice);

        calculateServiceOrderPrice(mNewServiceOrder);

        // A client is looked up only for a non-empty table.
        if (!TextUtils.isEmpty(mSelectedPrice)) {

            loadClientByPriceType(mSelectedPrice);
        }
    }

    /**
     * This confirms closing the order with the selected payment method. It validates receipt and
     * invoice data, then pays through the API or the presenter.
     */
    private void createDialogToConfirmPayment(boolean isReceipt, boolean isNfse) {

        if (getActivity() == null) {
            return;
        }

        PaymentMethod paymentType = (PaymentMethod) mPaymentType.getSelectedItem();

        // When automatic money payment is turned off, the "--" placeholder method cannot be used
        // to pay.
        if (mPreferences.isDeactivateAutoMoneyPayment() && paymentType.getPaymentMethodName().equals("--")) {

            showErrorMessage(getString(R.string.payment_not_selected));

            return;
        }

        EstablishmentSetting establishmentSetting = getEstablishmentSetting();

        boolean printerMandatory = establishmentSetting.getPrintEnum() == EnumPrinter.MANDATORY;
        boolean whatsAppPrinter = establishmentSetting.getPrintEnum() == EnumPrinter.WHATS_APP;

        boolean hasRpsCode = establishmentSetting.getRpsAutomaticGenerateObject() != null && establishmentSetting.getRpsAutomaticGenerateObject().isActivated();

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(mNewServiceOrder.getForFreeSituationId() == 0 ? R.string.dialog_vehicle_extract_title : R.string.dialog_vehicle_exit_confirmation_title))
                .customView(R.layout.dialog_confirm_payment_receipt, true)
                .cancelable(false)
                .autoDismiss(false)
                .buttonRippleColorRes(R.color.colorPrimary)
                .negativeText(getString(R.string.confirmation_no))
                .positiveText(getString(R.string.confirmation_yes))
                .onPositive((dialog1, which) -> {

                    dialog1.dismiss();

                    boolean continueAction = true;
                    boolean isPrint = false;
                    boolean isShare = false;

                    View customView = dialog1.getCustomView();

                    if (customView != null) {

                        CheckBox checkBox = customView.findViewById(R.id.checkPrintedReceipt);
                        CheckBox checkSendReceiptByShare = customView.findViewById(R.id.checkSendReceiptByShare);

                        isPrint = checkBox.isChecked();
                        isShare = checkSendReceiptByShare.isChecked();

                        // Sharing the receipt needs a client
                        continueAction = !isShare || mClient != null;
                    }

                    // A receipt needs a client with a valid email. An invoice needs the client's
                    // document to match its type: CPF for PHYSICAL, CNPJ for LEGAL. Without a
                    // client, neither can be issued.
                    if (mIsReceipt || mIsInvoice) {

                        if (mClient != null) {

                            String name = mClient.getName().trim();
                            String email = mClient.getEmail() != null ? mClient.getEmail().trim() : "";
                            String documentId = mClient.getDocumentId() != null ? mClient.getDocumentId().trim() : "";

                            if (mIsReceipt) {

                                if (email.isEmpty() || !Validation.isEmail(email)) {

                                    continueAction = false;
                                }
                            }

                            if (mIsInvoice) {

                                if (!TextUtils.isEmpty(documentId)) {

                                    if (!TextUtils.isEmpty(name)) {

                                        // Document types other than PHYSICAL and LEGAL pass this
                                        // check.
                                        if ((mClient.getDocumentIdType().equals(EnumDocumentType.PHYSICAL.getValue()) && !Validation.isCpf(documentId)) ||
                                                (mClient.getDocumentIdType().equals(EnumDocumentType.LEGAL.getValue()) && !Validation.isCnpj(documentId))) {

                                            continueAction = false;
                                        }

                                    } else {

                                        // A document with no name blocks the invoice and shows its
                                        // own warning, in addition to the one from showMessage.
                                        showWarningMessage(getString(R.string.client_receipt_document_with_no_name_warning));

                                        continueAction = false;
                                    }

                                }
                            }
                        } else {

                            continueAction = false;
                        }
                    }

                    if (continueAction) {

                        try {

                            // Closing the order requires the user to hold permission 300.
                            if (mPreferences.checkUserPermission(getCurrentUser(), 300)) {

                                // The amount to pay is the total minus the services, floored at
                                // zero, the same as on cancel. A total of 50.0 with 20.0 of
                                // services stores 30.0. The full total is still what goes to
                                // hasRpsCode below.
                                double totalPriceToPay = (mServiceOrderTotalPrice - mAmountServices);
                                int isNfseInt = mIsInvoice ? 1 : 0;

                                Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());

                                formJson.setObservation(mObservation.getCustomText());

                                mNewServiceOrder.setObservations(formJson.toString());
                                mNewServiceOrder.setExitDateTime(mCurrentExitDateTime);
                                mNewServiceOrder.setAmount(totalPriceToPay < 0 ? 0 : totalPriceToPay);
                                mNewServiceOrder.setAmountServices(mAmountServices);

                                mNewServiceOrder.setEmailGenerate(mIsReceipt ? 1 : 0);

                                // Orders that are only a service store an empty table price.
                                if (mNewServiceOrder.isOnlyService()) {

                                    mNewServiceOrder.setTypePrice("");

                                } else {

                                    mNewServiceOrder.setTypePrice(mCurrentTypePrice);
                                }

                                String clientId = "";
                                String clientName = "";
                                String clientDocument = "";

                                boolean isPostPaid = false;

                                if (mClient != null) {

                                    isPostPaid = mClient.isPostPaid();

                                    clientId = mClient.getClientId();
                                    clientName = mClient.getName();
                                    clientDocument = mClient.getDocumentId();
                                }

                                // An NFS-e for a company client (LEGAL type with a valid CNPJ)
                                // whose RPS rule applies needs an establishment address. The
                                // method returns before setIsInPayment(true), so the flag is not
                                // left set. mClient is non-null here because clientDocument is
                                // only filled from it.
                                if (!TextUtils.isEmpty(clientDocument) && mClient.getDocumentIdType().equals(EnumDocumentType.LEGAL.getValue()) && Validation.isCnpj(clientDocument) &&
                                        mPresenter.hasRpsCode(establishmentSetting.getRpsAutomaticGenerateObject(), paymentType, mServiceOrderTotalPrice, isNfseInt) && !hasAddress()) {

                                    showErrorMessage(getString(R.string.message_has_no_address_to_nfse));

                                    return;
                                }

                                // The in-payment flag is set before dispatch. This handler clears
                                // it only on the non-API path and when an exception is thrown.
                                setIsInPayment(true);

                                // API payment types take a separate path, and the share flag is
                                // not recorded for them.
                                if (EnumPaymentType.isApiPaymentType(paymentType.getPrimitivePaymentMethodId())) {

                                    apiServiceOrderPayment(paymentType, isNfseInt, isPrint);

                                } else {

                                    if (isShare) {

                                        mPreferences.setReceiptShared(true);
                                    }

                                    mPresenter.payServiceOrder(mNewServiceOrder, mServiceOrderServices, mProducts, mVehicle, paymentType, clientId, clientName, clientDocument, mServiceContracts, (Commissioned) mCommissionedSeller.getSelectedItem(), mPreferences, isPostPaid, establishmentSetting.getEstablishmentId(), isNfseInt, isPrint);

                                    setIsInPayment(false);
                                }

                            } else {

                                showPermissionErrorMessage();
                            }

                        } catch (Exception ex) {

                            showErrorMessage(getString(R.string.service_order_closing_error));

                            setIsInPayment(false);
                        }

                    } else {

                        // The flags are reset after the message, and the next opening seeds them
                        // again from the arguments.
                        showMessage(mClient, mIsReceipt, mIsInvoice);

                        mIsReceipt = false;
                        mIsInvoice = false;
                    }

                })
                .onNegative((dialog1, which) -> dialog1.dismiss());

        // The dialog is built without showing it, so the checkboxes get their initial state before
        // it appears.
        MaterialDialog materialDialog = dialog.build();

        View customView = materialDialog.getCustomView();

        if (customView != null) {

            // The receipt and invoice choices live in these fields, not in the checkboxes. The
            // listeners below keep them in sync, and the positive handler reads the fields.
            mIsReceipt = isReceipt;
            mIsInvoice = isNfse;

            CheckBox checkPrintedReceipt = customView.findViewById(R.id.checkPrintedReceipt);
            CheckBox checkSendReceiptByShare = customView.findViewById(R.id.checkSendReceiptByShare);
            CheckBox checkInvoice = customView.findViewById(R.id.checkInvoice);
            CheckBox checkReceipt = customView.findViewById(R.id.checkReceipt);

            // The print and share boxes start from the establishment's print setting: checked when
            // printing is MANDATORY or set to WHATS_APP respectively.
            checkPrintedReceipt.setChecked(printerMandatory);
            checkSendReceiptByShare.setChecked(whatsAppPrinter);

            checkReceipt.setChecked(mIsReceipt);
            checkInvoice.setChecked(mIsInvoice);

            checkReceipt.setOnCheckedChangeListener((compoundButton, isChecked) -> mIsReceipt = isChecked);

            checkInvoice.setOnCheckedChangeListener((compoundButton, isChecked) -> mIsInvoice = isChecked);

            // Without active automatic RPS generation, the invoice option is hidden.
            if (!hasRpsCode) {

                checkInvoice.setVisibility(View.GONE);
            }
        }

        materialDialog.show();
    }

    /**
     * This dialog cannot be cancelled, and confirming it closes the whole activity.
     */
    private void createDialogToExitDateTimeWarning() {

        if (getActivity() == null) {
            return;
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_error_title)
                .titleColor(getResources().getColor(R.color.colorRed))
                .content(R.string.dialog_exitdatetime_warning_content)
                .positiveText(R.string.confirmation_ok)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    getActivity().finish();
                })
                .cancelable(false)
                .show();
    }

}

package br.com.selrino.gestor.vehicle.onestablishment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.utils.SendWhatsAppMessageUtils;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Screen for a vehicle that is in the establishment: payment type, commissioned seller, linked
 * clients and WhatsApp messages for entry, service start and service end.
 */
public class VehicleOnEstablishmentFragment extends BaseFragment implements VehicleOnEstablishmentContract.View,
                                                                            PermissionHelper.PermissionCallback,
                                                                            CalculateServiceOrderPrice.TaskCompleteCallback,
                                                                            PlateTextWatcher.PlateWatcherCallback,
                                                                            ServiceAdapter.OnItemClickListener,
                                                                            ServiceAdapter.OnAddCommissionedClickListener,
                                                                            Observable<VehicleChangeObserver> {

    boolean hasPremiumPackage;

    private ServiceAdapter mAdapter;

    private CurrentUserSharedPreferences mPreferences;

    private EntryCollection mEntryCollection;

    private CoordinatorLayout mCoordinatorLayout;

    private MaterialButton mButton;

    private VehicleOnEstablishmentContract.Presenter mPresenter;

    private FragmentVehicleOnEstablishmentBinding mBinding;

    private ClientLoadCallback mCallback;

    private Spinner mCommissionedSeller;

    private Spinner mCovenant;

    private Spinner mPaymentType;

    private boolean mIsCommissionedUpdated;

    private boolean mIsServicesUpdated;

    /**
     * Name of a payment method to return to; an empty or null value means none is remembered.
     */
    private String mPaymentMethodName;

    private AlertDialog mDialogSelectLinkedClient;

    protected Client mClient;

    protected ServiceOrder mNewServiceOrder;

    private double mServiceOrderTotalPrice;

    private Vehicle mVehicle;

    private Transaction mTransaction;

    private Double mAmountServices = 0.0;

    private List<ServiceContract> mServiceContracts = new ArrayList<>();

    /**
     * Starts true and becomes false only when the payment lookup fails.
     */
    private boolean mHasTransaction = true;

    /**
     * Holds the Rx subscriptions made by this fragment.
     */
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    private void showWarningMessage(String message) {
        showSnackbar(mCoordinatorLayout, message, Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning,
                R.color.colorPrimaryText);
    }

    /**
     * Uses GONE, so hidden views also give up their layout space.
     */
    private void hideViews(View... views){
        for (View view : views){
            view.setVisibility(View.GONE);
        }
    }

    private void undoPaymentTypeChange() {
        PaymentMethod paymentMethod;
        for (int i = 0; i < mPaymentType.getAdapter().getCount(); i++){
            paymentMethod = (PaymentMethod) mPaymentType.getAdapter().getItem(i);
            if (paymentMethod.getPaymentMethodName().equals(mPaymentMethodName)){
                // The stored name is cleared before setSelection, so the same name is never
                // restored twice. If no item matches, both the name and the selection stay as they
                // are.
                mPaymentMethodName = "";
                mPaymentType.setSelection(i);
                break;
            }
        }
    }

    private void setServiceOrderPaymentType(ServiceOrder serviceOrder) {
        mSubscriber.add(mPresenter.fetchPaymentMethodId(serviceOrder).
                subscribe(transaction -> {
                    int orderPaymentMethodId = transaction.getPaymentMethodId();
                    mTransaction = transaction;
                    for (int i = 0; i < mPaymentType.getCount(); i++){
                        PaymentMethod item = (PaymentMethod) mPaymentType.getAdapter().getItem(i);
                        String operation = item.getPaymentMethodName();
                        // This compares against a fixed label, so renaming that payment method
                        // changes which path is taken.
                        if (operation.equals("Pós-pago") && TextUtils.isEmpty(mPaymentMethodName)){
                            // A "Pós-pago" entry met while no name is remembered ends the whole
                            // scan: the name is stored and no item is selected for this order.
                            mPaymentMethodName = item.getPaymentMethodName();
                            return;
                        } else {
                            int establishmentPaymentMethodId = item.getEstablishmentPaymentMethodId();
                            int primitivePaymentMethodId = item.getPrimitivePaymentMethodId();
                            // Order and spinner items are matched on the establishment payment
                            // method id, not the primitive id; the primitive id only decides
                            // whether the type is API-driven.
                            if (establishmentPaymentMethodId == orderPaymentMethodId){
                                mPaymentType.setSelection(i);
                                // The name is remembered only when the match is at position 0 and
                                // none is stored yet, so undoPaymentTypeChange can return to it
                                // later.
                                if (i == 0 && TextUtils.isEmpty(mPaymentMethodName)) {
                                    mPaymentMethodName = item.getPaymentMethodName();
                                }
                                int paymentPermissionId = EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_PAYMENT.getValue();
                                boolean isAllowed = mPreferences.checkUserPermission(getCurrentUser(), paymentPermissionId);
                                boolean isApiPaymentType = EnumPaymentType.isApiPaymentType(primitivePaymentMethodId);
                                if (serviceOrder.isPrePaid()) {
                                    mButton.setText(R.string.go_out_with_vehicle);
                                    // A pre-paid order locks the spinner when its type is
                                    // API-driven or when checkUserPermission returns false for
                                    // this restriction id.
                                    if (isApiPaymentType || !isAllowed) {
                                        mPaymentType.setEnabled(false);
                                    }
                                }
                                break;
                            }
                        }
                    }
        }, error -> {
            // If the lookup fails, the payment section is hidden and mHasTransaction records that
            // no transaction is present.
            mHasTransaction = false;
            mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.titleMayOfPayment.setVisibility(View.GONE);
            mPaymentType.setVisibility(View.GONE);
            String message = getString(R.string.empty_transaction_view_message);
            showWarningMessage(message);
        }));
    }

    private void doEntryReceiptMessage(Client client, ServiceOrder serviceOrder, List<VehicleDamageCollection> vehicleDamageCollections){
        // Needs a client with at least one phone; the message goes to the first number in the
        // list.
        if (client != null && !client.getPhonesList().isEmpty()){
            String establishmentInfo = getEstablishmentInfo();
            String clientName = client.getName() != null ? client.getName() : "";
            // The entry receipt uses the order's stored entry time; the start and end messages use
            // the current time.
            DateTime dateTime = DateTime.parse(serviceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());
            // Keeps the first five characters, assuming the string starts with HH:mm, e.g.
            // "14:05:33.000" becomes "14:05".
            String time = DateTimeUtil.getTimeOfDay(dateTime).toString().substring(0, 5);
            String date = dateTime.toString(DateTimeUtil.getBrazilDateFormatter());
            StringBuilder vehicleData = new StringBuilder();
            StringBuilder vehicleDamageData = new StringBuilder();
            if (mVehicle != null) {
                vehicleData.append(mVehicle.getPlate());
                if (!TextUtils.isEmpty(mVehicle.getModel())) {
                    vehicleData.append(" ");
                    vehicleData.append(mVehicle.getModel());
                }
                if (!TextUtils.isEmpty(mVehicle.getColor())) {
                    vehicleData.append(" ");
                    vehicleData.append(mVehicle.getColor());
                }
            }
            if (!vehicleDamageCollections.isEmpty()){
                int position = vehicleDamageCollections.size() - 1;
                // The header counts every damage, photo-only ones included; %02d pads, so 3
                // becomes "03".
                vehicleDamageData.append(String.format(Locale.getDefault(),"\n\n%02d avarias foram encontradas:\n", vehicleDamageCollections.size()));
                int count = 0;
                for (VehicleDamageCollection item : vehicleDamageCollections){
                    boolean isDescriptionEmpty = TextUtils.isEmpty(item.getVehiclePart().getDescription());
                    boolean isCategoryEmpty = TextUtils.isEmpty(item.getDamageCategory().getDescription());
                    boolean isTypeEmpty = TextUtils.isEmpty(item.getDamageType().getDescription());
                    // Damages with no part, category or type text are only counted. They are
                    // summed into one "apenas foto" line, e.g. 3 damages with one photo-only give
                    // "03 avarias", two detail lines and "- 01 apenas foto".
                    if (isDescriptionEmpty && isCategoryEmpty && isTypeEmpty ){
                        count++;
                    } else {
                        if (!isDescriptionEmpty) {
                            vehicleDamageData.append("- 01 ").append(item.getVehiclePart().getDescription());
                        }
                        if (!isCategoryEmpty) {
                            vehicleDamageData.append(" ").append(item.getDamageCategory().getDescription());
                        }
                        if (!isTypeEmpty) {
                            vehicleDamageData.append(" ").append(item.getDamageType().getDescription());
                        }
                        // A newline follows every described damage except the last list element.
                        // indexOf gives the first equal element, so equal items share one
                        // position.
                        if (vehicleDamageCollections.indexOf(item) != position){
                            vehicleDamageData.append("\n");
                        }
                    }
                }
                if (count != 0) {
                    vehicleDamageData.append(String.format(Locale.getDefault(), "- %02d apenas foto", count));
                }
            }
            String message = getString(R.string.entry_receipt_message, clientName, vehicleData, time, date, vehicleDamageData, establishmentInfo);
            SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
        } else {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
        }
    }

    private void doStartServiceMessage(Client client, List<VehicleDamageCollection> vehicleDamageCollections){
        if (client != null && !client.getPhonesList().isEmpty()){
            String establishmentInfo = getEstablishmentInfo();
            String clientName = client.getName() != null ? client.getName() : "";
            DateTime dateTime = DateTimeUtil.getCurrentDateTime();
            String time = DateTimeUtil.getTimeOfDay(dateTime).toString().substring(0, 5);
            String date = dateTime.toString(DateTimeUtil.getBrazilDateFormatter());
            StringBuilder serviceOrderServices = new StringBuilder();
            StringBuilder vehicleData = new StringBuilder();
            StringBuilder vehicleDamageData = new StringBuilder();
            Locale locale = new Locale("pt", "BR");
            if (mVehicle != null) {
                vehicleData.append(mVehicle.getPlate());
                if (!TextUtils.isEmpty(mVehicle.getModel())) {
                    vehicleData.append(" ");
                    vehicleData.append(mVehicle.getModel());
                }
                if (!TextUtils.isEmpty(mVehicle.getColor())) {
                    vehicleData.append(" ");
                    vehicleData.append(mVehicle.getColor());
                }
            }
            if (!mAdapter.getItems().isEmpty()){
                serviceOrderServices.append("\n\nOs serviços são:\n");
                for (ServiceOrderService service : mAdapter.getItems()){
                    serviceOrderServices.append("- ").append(String.format(locale,"%02d", service.getQuantity())).append(" ").append(service.getDescription()).append(" ");
                    // A price is printed only for services with no service contract id; contract
                    // services list just quantity and description.
                    if (TextUtils.isEmpty(service.getServiceContractId())) {
                        serviceOrderServices.append(getNumberFormatted(service.getAmount()));
                    }
                    serviceOrderServices.append("\n");
                }
                // The pt-BR locale gives a decimal comma, e.g. 12.5 prints as "R$ 12,50". The
                // total comes from mAmountServices, not from the listed amounts.
                serviceOrderServices.append(String.format(locale,"Total: R$ %.2f", mAmountServices));
            }
            if (!vehicleDamageCollections.isEmpty()){
                int position = vehicleDamageCollections.size() - 1;
                vehicleDamageData.append(String.format(locale,"\n\n%02d avarias foram encontradas:\n", vehicleDamageCollections.size()));
                int count = 0;
                for (VehicleDamageCollection item : vehicleDamageCollections){
                    boolean isDescriptionEmpty = TextUtils.isEmpty(item.getVehiclePart().getDescription());
                    boolean isCategoryEmpty = TextUtils.isEmpty(item.getDamageCategory().getDescription());
                    boolean isTypeEmpty = TextUtils.isEmpty(item.getDamageType().getDescription());
                    if (isDescriptionEmpty && isCategoryEmpty && isTypeEmpty ){
                        count++;
                    } else {
                        if (!isDescriptionEmpty) {
                            vehicleDamageData.append("- 01 ").append(item.getVehiclePart().getDescription());
                        }
                        if (!isCategoryEmpty) {
                            vehicleDamageData.append(" ").append(item.getDamageCategory().getDescription());
                        }
                        if (!isTypeEmpty) {
                            vehicleDamageData.append(" ").append(item.getDamageType().getDescription());
                        }
                        if (vehicleDamageCollections.indexOf(item) != position){
                            vehicleDamageData.append("\n");
                        }
                    }
                }
                if (count != 0) {
                    vehicleDamageData.append(String.format(Locale.getDefault(), "- %02d apenas foto", count));
                }
            }
            String message;
            double totalPrice = mServiceOrderTotalPrice;
            // The discount template is used only when both the discount id and the amount are set.
            // It shows total, discount and their difference, e.g. 50.0 - 10.0 = 40.0.
            if (mNewServiceOrder.getDiscountId() != null && mNewServiceOrder.getDiscountAmount()!= null){
                String oldPrice = getNumberFormatted(totalPrice);
                String discount = getNumberFormatted(mNewServiceOrder.getDiscountAmount());
                String newOldPrice = getNumberFormatted(totalPrice - mNewServiceOrder.getDiscountAmount());
                message = getString(R.string.start_service_with_discount_message, clientName, vehicleData, time, date, serviceOrderServices, vehicleDamageData, oldPrice, discount, newOldPrice, establishmentInfo);
            } else {
                message = getString(R.string.start_service_message, clientName, vehicleData, time, date, serviceOrderServices, vehicleDamageData, establishmentInfo);
            }
            SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
        } else {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
        }
    }

    private void doEndOfServiceMessage(Client client) {
        if (client != null && !client.getPhonesList().isEmpty()){
            String establishmentInfo = getEstablishmentInfo();
            String clientName = client.getName() != null ? client.getName() : "";
            DateTime dateTime = DateTimeUtil.getCurrentDateTime();
            String time = DateTimeUtil.getTimeOfDay(dateTime).toString().substring(0, 5);
            String date = dateTime.toString(DateTimeUtil.getBrazilDateFormatter());
            StringBuilder vehicleData = new StringBuilder();
            // Unlike the other messages, the vehicle is read without a null check, so mVehicle
            // must be set before this is called.
            vehicleData.append(mVehicle.getPlate());
            StringBuilder serviceOrderServices = new StringBuilder();
            Locale locale = new Locale("pt", "BR");
            if (!TextUtils.isEmpty(mVehicle.getModel())) {
                vehicleData.append(" ");
                vehicleData.append(mVehicle.getModel());
            }
            if (!TextUtils.isEmpty(mVehicle.getColor())) {
                vehicleData.append(" ");
                vehicleData.append(mVehicle.getColor());
            }
            if (!mAdapter.getItems().isEmpty()){
                serviceOrderServices.append("\n\nOs serviços são:\n");
                for (ServiceOrderService service : mAdapter.getItems()){
                    serviceOrderServices.append("- ").append(String.format(locale,"%02d", service.getQuantity())).append(" ").append(service.getDescription()).append(" ");
                    if (TextUtils.isEmpty(service.getServiceContractId())) {
                        serviceOrderServices.append(getNumberFormatted(service.getAmount()));
                    }
                    serviceOrderServices.append("\n");
                }
            }
            // The end message has no services total line; the price reaches the template as
            // oldPrice in both branches.
            double totalPrice = mServiceOrderTotalPrice;
            String oldPrice, discount, newOldPrice, message;
            if (mNewServiceOrder.getDiscountId() != null && mNewServiceOrder.getDiscountAmount()!= null){
                oldPrice = getNumberFormatted(totalPrice);
                discount = getNumberFormatted(mNewServiceOrder.getDiscountAmount());
                newOldPrice = getNumberFormatted(totalPrice - mNewServiceOrder.getDiscountAmount());
                message = getString(R.string.end_of_service_with_discount_message, clientName, vehicleData, time, date, serviceOrderServices, oldPrice, discount, newOldPrice, establishmentInfo);
            } else {
                oldPrice = getNumberFormatted(totalPrice);
                message = getString(R.string.end_of_service_message, clientName, vehicleData, time, date, serviceOrderServices, oldPrice, establishmentInfo);
            }
            SendWhatsAppMessageUtils.sendMessage(getActivity(), message, client.getPhonesList().get(0));
        } else {
            showErrorMessage(getString(R.string.message_whatsapp_not_sent));
        }
    }

    private void showCommissionedSellers() {
        boolean showCommissionedSeller = false;
        // Sellers are shown only with the premium package and a non-empty seller list; otherwise
        // the title and spinner are hidden.
        if (mEntryCollection != null
                && mEntryCollection.getCommissionedSellers() != null
                && !mEntryCollection.getCommissionedSellers().isEmpty()
                && hasPremiumPackage) {
            showCommissionedSeller = true;
        }
        mBinding.contentVehicleOnEstablishment.contentVehicleOnOffEstablishment.contentServiceHelper.commissionedSellerTitle.setVisibility(showCommissionedSeller ? View.VISIBLE : View.GONE);
        mCommissionedSeller.setVisibility(showCommissionedSeller ? View.VISIBLE : View.GONE);
        if (showCommissionedSeller){
            List<Commissioned> commissionedSellers = mEntryCollection.getCommissionedSellers();
            Commissioned initialCommissioned = new Commissioned();
            initialCommissioned.setName(" -- ");
            // The placeholder has no uuid and sits at position 0, so picking it clears the order's
            // commissioned seller. It is inserted into the list held by mEntryCollection itself.
            commissionedSellers.add(0, initialCommissioned);
            setupSpinner(mCommissionedSeller, commissionedSellers);
            for (int i = 0; i < mCommissionedSeller.getCount(); i++){
                Commissioned commissioned = (Commissioned) mCommissionedSeller.getAdapter().getItem(i);
                String commissionedUuid = commissioned.getUuid();
                String commissionedUuidServiceOrder = mNewServiceOrder.getCommissionedUuid();
                // Entries with an empty uuid are skipped, so the placeholder is never preselected.
                // With no match the spinner stays on the placeholder.
                if (!TextUtils.isEmpty(commissionedUuid)
                        && commissionedUuid.equals(commissionedUuidServiceOrder)){
                    mCommissionedSeller.setSelection(i);
                    break;
                }
            }

            mCommissionedSeller.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Commissioned commissioned = (Commissioned)parent.getSelectedItem();
                    if (commissioned != null) {
                        mIsCommissionedUpdated = true;
                        mNewServiceOrder.setCommissionedUuid(commissioned.getUuid());
                        if (!TextUtils.isEmpty(commissioned.getUuid())) {
                            // The commission time is copied from the order's entry time, not taken
                            // from the moment of selection.
                            mNewServiceOrder.setCommissionedDateTime(mNewServiceOrder.getEntryDateTime());
                        } else {
                            mNewServiceOrder.setCommissionedDateTime(null);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Needs mEntryCollection and its establishment to be loaded. Output looks like "Name | CNPJ:
     * x\nTelefone: y\nStreet, 12 - District, City". The ", " after the street is added even when
     * the number is empty.
     */
    private String getEstablishmentInfo(){
        Establishment establishment = mEntryCollection.getEstablishmentCollection().getEstablishment();
        StringBuilder establishmentData = new StringBuilder();
        establishmentData.append(establishment.getEstablishmentName());
        if(!TextUtils.isEmpty(establishment.getDocumentId())){
            establishmentData.append(" | CNPJ: ").append(establishment.getDocumentId());
        }
        if(!TextUtils.isEmpty(establishment.getPhone())){
            establishmentData.append("\nTelefone: ").append(establishment.getPhone());
        }
        if(!TextUtils.isEmpty(establishment.getEmail())){
            establishmentData.append("\nEmail: ").append(establishment.getEmail());
        }
        if(!TextUtils.isEmpty(establishment.getStreet())){
            establishmentData.append("\n").append(establishment.getStreet()).append(", ");
        }
        if (!TextUtils.isEmpty(establishment.getNumber())) {
            establishmentData.append(establishment.getNumber());
        }
        if(!TextUtils.isEmpty(establishment.getDistrict())){
            establishmentData.append(" - ").append(establishment.getDistrict());
        }
        if (!TextUtils.isEmpty(establishment.getCity())) {
            establishmentData.append(", ").append(establishment.getCity());
        }
        return establishmentData.toString();
    }

    /**
     * True only with a client whose six address fields are all non-empty.
     */
    private boolean hasAddress() {
        return mClient != null
                && !TextUtils.isEmpty(mClient.getStreet())
                && !TextUtils.isEmpty(mClient.getStreetNumber())
                && !TextUtils.isEmpty(mClient.getDistrict())
                && !TextUtils.isEmpty(mClient.getCity())
                && !TextUtils.isEmpty(mClient.getState())
                && !TextUtils.isEmpty(mClient.getPostalCode());
    }

    /**
     * Gives one usage entry per service, in the same order as the input list.
     */
    private List<String> setAllServiceContractUsage(List<ServiceOrderService> serviceOrderServices){
        List<String> serviceContractUsageList = new ArrayList<>();
        for(ServiceOrderService service : serviceOrderServices) {
            serviceContractUsageList.add(mPresenter.getServiceContractUsage(mServiceContracts, service));
        }
        return serviceContractUsageList;
    }

    private void showLinkedClient(List<Client> linkedClients){
        // Building a dialog needs an attached activity, so a detached fragment drops the result.
        if (getActivity() == null){
            return;
        }
        if (linkedClients != null && !linkedClients.isEmpty()) {
            // A single linked client is delivered without asking; a null or empty list does
            // nothing.
            if (linkedClients.size() == 1){
                Client client = linkedClients.get(0);
                mCallback.onLoaded(client);
            } else {
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(),
                        R.style.AppTheme_AlertDialogCustom);

                String[] clients = new String[linkedClients.size()];

                for (int i = 0; i < linkedClients.size(); i++) {
                    clients[i] = linkedClients.get(i).getName();
                }

                alertDialogBuilder.setTitle(R.string.choose_client);
                // Not cancelable, so the dialog ends only through a choice or the cancel button.
                alertDialogBuilder.setCancelable(false);
                // -1 leaves no client preselected. Tapping a name closes the dialog and hands that
                // client to the callback.
                alertDialogBuilder.setSingleChoiceItems(clients, -1, (dialog, which) -> {
                    dialog.dismiss();
                    Client client = linkedClients.get(which);
                    mCallback.onLoaded(client);
                });

                alertDialogBuilder.setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    // Cancelling resets the covenant spinner to its first entry unless services
                    // were already updated.
                    if (!mIsServicesUpdated) {
                        mCovenant.setSelection(0);
                    }
                });

                mDialogSelectLinkedClient = alertDialogBuilder.create();
                mDialogSelectLinkedClient.show();
            }
        }
    }

    private void loadClientByPriceType(String priceType) {
        // Once a client is set, no search is made.
        if (mClient != null) {
            return;
        }
        mSubscriber.add(mPresenter.searchClientsByTypePrice(priceType)
                .subscribe(this::showLinkedClient,
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)));
    }

}

package br.com.selrino.gestor.vehicle.onestablishment;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import br.com.selrino.gestor.CommissionedAdapter;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.TypePriceAdapter;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.DialogPrintServiceOrderBinding;
import br.com.selrino.gestor.databinding.FragmentVehicleOnEstablishmentBinding;
import br.com.selrino.gestor.databinding.ItemEstablishmentPriceTypeBinding;
import br.com.selrino.gestor.enums.EnumAppRestrictions;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.CommissionedObject;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.CardViewUtils;
import br.com.selrino.gestor.utils.CustomCheckBox;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.GeneralMessages;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class VehicleOnEstablishmentFragment extends BaseFragment implements VehicleOnEstablishmentContract.View, PermissionHelper.PermissionCallback, CalculateServiceOrderPrice.TaskCompleteCallback, PlateTextWatcher.PlateWatcherCallback, ServiceAdapter.OnItemClickListener, ServiceAdapter.OnAddCommissionedClickListener, Observable<VehicleChangeObserver> {

    private CoordinatorLayout mCoordinatorLayout;
    private CustomCheckBox mCheckOnlyServices;
    private ImageView mImageVehiclePlate;
    private ImageView mDelete;
    protected Client mClient;
    protected ServiceOrder mNewServiceOrder;
    private Spinner mPaymentType;
    private Spinner mCovenant;
    private FragmentVehicleOnEstablishmentBinding mBinding;
    private ClientLoadCallback mCallback;
    private Vehicle mVehicle;
    private EntryCollection mEntryCollection;
    private ServiceAdapter mAdapter;
    private CurrentUserSharedPreferences mPreferences;
    private ViewPager2 mViewPager;
    private VehicleOnEstablishmentContract.Presenter mPresenter;
    private List<ServiceContract> mServiceContracts = new ArrayList<>();
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private MaterialDialog changePriceMaterialDialog;
    private String mSelectedPrice;
    private boolean mIsServicesUpdated;
    private boolean mBindClient;
    private boolean mUnbindClient;
    private String mPaymentMethodName;
    private boolean mIsFirstTimeCovenant = true;

    private void setupPaymentType(Spinner spinner, boolean isQuickPrintState) {
        // The methods are copied, so removeIf and add never touch the list held by
        // mEntryCollection.
        List<PaymentMethod> mutablePaymentMethods = new ArrayList<>(mEntryCollection.getPaymentMethods());
        // Any "--" entry is dropped first, so at most one placeholder ever appears, however often
        // this runs.
        mutablePaymentMethods.removeIf(paymentMethod -> paymentMethod.getPaymentMethodName().equals("--"));
        PaymentMethod paymentMethod;
        boolean isDeactivateAutoMoneyPayment = mPreferences.isDeactivateAutoMoneyPayment();
        // Prepaid orders never get the "--" placeholder. Other orders get it at index 0 when
        // automatic money payment is deactivated or the quick print state is requested, so no
        // method starts out selected.
        if (!mNewServiceOrder.isPrePaid() && (isDeactivateAutoMoneyPayment || isQuickPrintState)) {
            paymentMethod = new PaymentMethod();
            paymentMethod.setPaymentMethodName("--");
            mutablePaymentMethods.add(0, paymentMethod);
        }
        setupSpinner(spinner, mutablePaymentMethods);
    }

    private void createDialogToPrintServiceOrderCanceled(ServiceOrder serviceOrder, Vehicle vehicle, String saver, String printDataCode) {

        if (getActivity() == null) return;

        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
        // Both answers end by going to the initial activity. Yes prints the cancellation first.
        materialAlertDialogBuilder.setTitle(R.string.menu_print_receipt).setMessage(R.string.dialog_print_service_order_canceled_title).setPositiveButton(R.string.confirmation_yes, (dialog, which) -> {
            dialog.dismiss();
            mPresenter.printServiceOrderCanceled(serviceOrder, vehicle, saver, printDataCode);
            goToInitialActivity();
        }).setNegativeButton(R.string.confirmation_no, (dialog, which) -> {
            dialog.dismiss();
            goToInitialActivity();
        });
        AlertDialog dialog = materialAlertDialogBuilder.create();
        dialog.show();

    }

    private void createDialogToSelectPriceType() {

        if (getActivity() == null) return;

        List<String> priceList = mEntryCollection.getPriceList();
        if (mClient != null && !mClient.getTypePricesList().isEmpty()) {
            priceList = mClient.getTypePricesList();
        }

        // The " -- " placeholder is inserted into the list itself. Checking index 0 first keeps it
        // from being added again when the dialog reopens on the same list. An empty list gets no
        // placeholder.
        if (!priceList.isEmpty() && !priceList.get(0).equals(" -- ")) {
            priceList.add(0, " -- ");
        }

        ItemEstablishmentPriceTypeBinding priceTypeBinding = ItemEstablishmentPriceTypeBinding.inflate(LayoutInflater.from(getActivity()), null, false);
        Spinner spinner = priceTypeBinding.spinner;
        setupSpinner(spinner, priceList);
        // Cleared so a choice from an earlier dialog cannot satisfy the check on OK.
        mSelectedPrice = "";

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and maps to an empty selection.
                mSelectedPrice = (position == 0) ? "" : (String) parent.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle(R.string.title_select_price_type)
                .setCancelable(false)
                .setView(priceTypeBinding.getRoot())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();

        // The OK button is wired here, after the dialog is shown, instead of through
        // setPositiveButton. A button listener set that way would always dismiss the dialog,
        // whereas this one keeps it open until a price table is chosen.
        alertDialog.setOnShowListener(dialog -> {
            Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            okButton.setOnClickListener(v -> {
                // Choosing a price table turns off only-services mode and re-enables the covenant
                // spinner.
                if (!mSelectedPrice.isEmpty()) {
                    mCheckOnlyServices.setChecked(false);
                    mNewServiceOrder.setOnlyService(0);
                    mCovenant.setEnabled(true);
                    changeTypePrice();
                    alertDialog.dismiss();
                } else {
                    GeneralMessages.displayToast(getString(R.string.select_table_warning), requireContext());
                }
            });
        });

        alertDialog.show();
    }

    public void setClient(Client client) {
        mClient = client;
        DateTime currentDate = null;
        if (mClient != null) {

            mNewServiceOrder.setClientId(mClient.getClientId());

            List<String> prices = mClient.getTypePricesList();
            // The price table prompt is skipped while mIsFirstTimeCovenant is still true.
            if (!mIsFirstTimeCovenant) {
                createChangePriceTableDialog(prices);
            }

            // A postpaid client gets a single, disabled payment entry named after the postpaid
            // type. The order is switched to it only when mBindClient is set.
            if (mClient.isPostPaid()) {
                List<PaymentMethod> postPaidPayList = new ArrayList<>();
                PaymentMethod postPaidModality = new PaymentMethod();
                postPaidModality.setPaymentMethodName(EnumClientType.POSTPAID.getDescription());
                postPaidPayList.add(0, postPaidModality);
                mPaymentMethodName = postPaidModality.getPaymentMethodName();
                if (mBindClient) {
                    changePaymentType(postPaidModality, true);
                }
                setupSpinner(mPaymentType, postPaidPayList);
                mPaymentType.setEnabled(false);
            }

            try {
                // Any exception while loading contracts is only logged. Whatever contracts were
                // already added stay in the list.
                List<ServiceContract> contracts = mPresenter.fetchServiceContractsByClient(mClient.getClientId()).call();
                if (contracts != null && !contracts.isEmpty()) {
                    for (ServiceContract packageServicesByClient : contracts) {

                        // An empty expiration date or "0001-01-01" counts as no expiration, so
                        // those contracts are always kept.
                        boolean isExpirationDateValid = !TextUtils.isEmpty(packageServicesByClient.getExpirationDate()) && !packageServicesByClient.getExpirationDate().equals("0001-01-01");

                        if (isExpirationDateValid) {
                            DateTime contractExpirationDate = DateTime.parse(packageServicesByClient.getExpirationDate(), DateTimeUtil.getDateFormatter());
                            // Today's date is computed once, on the first dated contract, and
                            // truncated to midnight. A contract expiring today therefore still
                            // passes the <= 0 comparison and is kept.
                            if (currentDate == null) {
                                currentDate = DateTimeUtil.getCurrentDateTime().withTime(0, 0, 0, 0);
                            }
                            if (currentDate.compareTo(contractExpirationDate) <= 0) {
                                mServiceContracts.add(packageServicesByClient);
                            }
                        } else {
                            mServiceContracts.add(packageServicesByClient);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "setClientServicePackageError: ", e);
            }

        } else {
            // With no client the order falls back to the rotary contract, and the payment type can
            // be chosen again.
            mNewServiceOrder.setClientId(null);
            mNewServiceOrder.setContractId(EnumContract.ROTARY.getValue());
            mPaymentType.setEnabled(true);
            mServiceContracts = new ArrayList<>();
        }
        // Existing services are re-run through updateServiceOrderServices, so they reflect the
        // contracts of the client just set or cleared.
        if (mAdapter != null && !mAdapter.getItems().isEmpty()) {
            mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
            updateServiceOrderServices(mServiceOrderServices);
        }
    }

    private void loadImage(Object object) {
        if (getActivity() == null) return;
        mBinding.contentVehicleOnEstablishment.cardImage.setVisibility(View.VISIBLE);
        // The image is kept out of the memory cache but cached on disk.
        GlideApp.with(getActivity())
                .load(object)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(new DrawableTransitionOptions().crossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        CardViewUtils.resizeCardView(mBinding.contentVehicleOnEstablishment.cardImage, 0.8);
                        // The delete button appears only for users who are not washer or valet.
                        if (!isWasherOrValet()) {
                            mDelete.setVisibility(View.VISIBLE);
                        }
                        // Returning false lets Glide still put the image into the view.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                }).into(mImageVehiclePlate);
    }

    public void unbindClientData() {
        if (getActivity() == null) return;

        // mClient must be non-null here. Its price tables are read before the client is dropped
        // through the callback below.
        List<String> prices = mClient.getTypePricesList();
        try {
            // A failure to remove the postpaid transaction is only logged, and the unbind
            // continues.
            mPresenter.removeTransactionClientPostPaid(mNewServiceOrder, mClient);
        } catch (Exception e) {
            Log.e("TAG", "unbindClientDataError: ", e);
        }

        // A prepaid order with a postpaid client asks for a new payment type. Otherwise a postpaid
        // client just gets the establishment payment methods back.
        if (mNewServiceOrder.isPrePaid() && mClient.isPostPaid()) {
            createDialogToChangePaymentType();
        } else if (mClient.isPostPaid()) {
            mUnbindClient = true;
            setupPaymentType(mPaymentType, false);
        }
        mCallback.onLoaded(null);
        // The pager tag is cleared and the pager returns to the first page.
        mViewPager.setTag(null);
        mViewPager.setCurrentItem(0);

        // If the client had its own price tables, the user must pick one from the establishment
        // list again.
        if (!prices.isEmpty()) {
            createChangePriceTableDialog(mEntryCollection.getPriceList());
        }

        showSnackbar(mCoordinatorLayout, getString(R.string.client_unbind_success), 0, R.drawable.snackbar_background_success, android.R.color.white);

    }

    private void createChangePriceTableDialog(List<String> prices) {

        if (getActivity() == null || prices == null || prices.isEmpty()) return;

        // Only one price table dialog is shown at a time. It is not cancelable and does not
        // auto-dismiss, so only a selection closes it.
        if (changePriceMaterialDialog != null && changePriceMaterialDialog.isShowing()) {
            return;
        }

        changePriceMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.select_table_warning)
                .customView(R.layout.dialog_list, false)
                .cancelable(false)
                .autoDismiss(false)
                .build();

        View dialogView = changePriceMaterialDialog.getCustomView();

        if (dialogView != null) {

            RecyclerView mRecyclerView = dialogView.findViewById(R.id.recyclerView);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            TypePriceAdapter mTypePriceAdapter = new TypePriceAdapter(prices, typePrice -> {
                mSelectedPrice = typePrice;
                changeTypePrice();
                changePriceMaterialDialog.dismiss();
            });

            mRecyclerView.setAdapter(mTypePriceAdapter);
            changePriceMaterialDialog.show();
        }
    }

    private void hideImageView() {
        int shortAnimationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        // Clearing waits the platform's long animation duration before hiding the card.
        mImageVehiclePlate.postDelayed(() -> {
            mDelete.setVisibility(View.GONE);
            mImageVehiclePlate.setImageBitmap(null);
            mBinding.contentVehicleOnEstablishment.cardImage.setVisibility(View.GONE);
        }, shortAnimationDuration);
    }

    /**
     * Expects at least three colon-separated parts, and fewer throws. For example, "01:05:30"
     * gives "01h 05m 30s " with a trailing space.
     */
    private String getFormattedTime(String time) {
        String[] temp = time.split(":");
        return temp[0] + "h" + " " +
                temp[1] + "m" + " " +
                temp[2] + "s" + " ";
    }

    /**
     * Brazilian locale uses a comma decimal separator. For example, 12.5 gives "R$ 12,50".
     */
    private String getNumberFormatted(double price) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", price);
    }

    private void createDialogToPrintServiceOrder() {

        if (getActivity() == null) return;

        DialogPrintServiceOrderBinding dialogBinding = DialogPrintServiceOrderBinding.inflate(LayoutInflater.from(getActivity()), null, false);
        CheckBox checkBoxPrintValue = dialogBinding.checkBoxPrintValue;
        // The option to print values is hidden when the order has no services.
        checkBoxPrintValue.setVisibility(mServiceOrderServices.isEmpty() ? View.GONE : View.VISIBLE);
        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom).setTitle(R.string.dialog_print_service_order_title)
                .setView(dialogBinding.getRoot()).setPositiveButton(R.string.confirmation_yes, (dialog, which) -> {
                    boolean isChecked = checkBoxPrintValue.isChecked();
                    printServiceOrder(isChecked);
                }).setNegativeButton(R.string.confirmation_no, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    private void printServiceOrder(boolean isChecked) {
        PrinterSharedPreferences printerSharedPreference = mPreferences.getPrinterSharedPreferences();
        // The selected payment item must be a PaymentMethod, as setupSpinner is given here.
        PaymentMethod paymentMethod = (PaymentMethod) mPaymentType.getSelectedItem();
        String paymentMethodName = paymentMethod.getPaymentMethodName();
        String printerType = printerSharedPreference.getPrinterType();
        String saver = "";
        String printDataCode = "";
        // Without a client, the name and document code are printed as empty strings.
        if (mClient != null) {
            saver = mClient.getName();
            printDataCode = mClient.getDocumentId();
        }
        // Printer type "3" goes through print, and every other type goes through printData.
        if (printerType.equals("3")) {
            mPresenter.print(getCurrentUser(), mPreferences, mNewServiceOrder, mServiceOrderServices, mVehicle, null, saver, printDataCode, paymentMethodName, false, true, isChecked);
        } else {
            mPresenter.printData(getCurrentUser(), mPreferences, mNewServiceOrder, mServiceOrderServices, mVehicle, null, saver, printDataCode, paymentMethodName, false, true, isChecked);
        }
    }

    private void createCommissionedEditDialog(List<Commissioned> commissionedList, ServiceOrderService modelObject) {

        if (getActivity() == null) return;

        // Without a commission setting for the service there is nothing to edit. A warning
        // snackbar is shown for 8000 ms instead.
        if (mPresenter.getCommissionSettingByServiceId(modelObject.getServiceId()) == null) {
            showSnackbar(mCoordinatorLayout, getString(R.string.commission_settings_not_configure), 8000, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
            return;
        }

        List<Commissioned> commissioners = new ArrayList<>();
        // Back is the only way out, because the dialog is neither cancelable nor auto-dismissed.
        // It writes the current commissioners to the service as JSON and marks the services as
        // changed.
        MaterialDialog mDialog = new MaterialDialog.Builder(getActivity()).customView(R.layout.dialog_edit_commissioned, false).cancelable(false).autoDismiss(false).negativeText(R.string.dialog_edit_commissioned_back).onNegative((d, w) -> {
            mIsServicesUpdated = true;
            modelObject.setCommissioners(new Gson().toJson(commissioners));
            mAdapter.updateItem();
            d.dismiss();
        }).build();
        View dialogView = mDialog.getCustomView();
        if (dialogView != null) {
            List<CommissionedObject> commissionedObjectList = modelObject.getCommissionersList();
            RecyclerView recyclerView = dialogView.findViewById(R.id.commissioners);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // These are the commissioners already stored on the service, matched by uuid. A uuid
            // listed twice in the stored list adds that person twice.
            for (Commissioned commissioned : commissionedList) {
                for (CommissionedObject commissionedObject : commissionedObjectList) {
                    if (commissioned.getUuid().equals(commissionedObject.getUuid())) {
                        commissioners.add(commissioned);
                    }
                }
            }

            boolean isPrePaid = mNewServiceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue();
            int canChangeServicePermission = EnumAppRestrictions.NO_PERMISSION_TO_CHANGE_SERVICE_QUANTITY.getValue();
            boolean hasRestriction = mPreferences.checkUserPermission(getCurrentUser(), canChangeServicePermission);
            // The commissioner list is editable (isDisabled false) only when the order is not
            // prepaid and checkUserPermission returns true for this restriction value. Every other
            // combination disables it.
            boolean isDisabled = !(!isPrePaid && hasRestriction);
            CommissionedAdapter commissionedAdapter = new CommissionedAdapter(commissioners, isDisabled);
            recyclerView.setAdapter(commissionedAdapter);

            Spinner washers = dialogView.findViewById(R.id.commissionedWasherId);
            Commissioned hintCommissioner = new Commissioned();
            hintCommissioner.setName(" -- ");
            // The hint goes into the caller's list at position 0, so spinner position 0 is never a
            // real commissioner.
            commissionedList.add(0, hintCommissioner);
            setupSpinner(washers, commissionedList);

            washers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        Commissioned commissionedPosition = (Commissioned) parent.getSelectedItem();
                        // A commissioner already in the list is skipped. A new one is stamped with
                        // the current date and time when added.
                        if (!commissioners.contains(commissionedPosition)) {
                            commissionedPosition.setDateTime(DateTimeUtil.getFormattedCurrentDateTime());
                            commissioners.add(commissionedPosition);
                            commissionedAdapter.notifyDataSetChanged();
                        }
                        // Resetting the spinner to the hint means the next pick always fires
                        // onItemSelected. Without it, choosing the same person again would raise
                        // no event.
                        washers.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mDialog.show();
        }
    }

    /**
     * The checkbox state wins over the order's flag. When neither exists the answer is false.
     */
    public boolean isOnlyServices() {
        if (mCheckOnlyServices != null) {
            return mCheckOnlyServices.isChecked();
        }

        if (mNewServiceOrder != null) {
            return mNewServiceOrder.isOnlyService();
        }

        return false;
    }

    public boolean hasPlate() {
        return mNewServiceOrder != null && !TextUtils.isEmpty(mNewServiceOrder.getPlate());
    }

    public String getBrandAndColor() {
        String brand = "";
        String color = "";

        if (mVehicle != null && mVehicle.getModel() != null) {
            brand = mVehicle.getModel();
        }

        if (mVehicle != null && mVehicle.getColor() != null) {
            color = mVehicle.getColor();
        }

        // Missing parts become empty strings, so a vehicle with only a color "Red" gives " Red".
        return brand.concat(" ").concat(color);
    }

    @Override
    public void onGranted(Map<String, Boolean> result) {
        // A single denied permission shows the warning. Otherwise, including an empty result, the
        // camera is opened.
        if (result.containsValue(false)) {
            showPermissionDeniedMessage();
        } else {
            takePictureIntent();
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        takePictureIntent();
    }

    private void showPermissionDeniedMessage() {
        String message = getString(R.string.camera_storage_permission_warning);
        showSnackbar(mCoordinatorLayout, message, 0, R.drawable.snackbar_background_warning, R.color.colorPrimaryText);
    }
}

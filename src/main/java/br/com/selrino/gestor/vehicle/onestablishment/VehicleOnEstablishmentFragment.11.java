package br.com.selrino.gestor.vehicle.onestablishment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.enums.EnumFreeSituations;
import br.com.selrino.gestor.enums.EnumProfile;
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
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.BitmapUtils;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.internal.functions.ObjectHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for a vehicle currently in the establishment. It edits the new service order against the
 * old one, handles covenant price types and receipt photos, and confirms payment on exit.
 */
public class VehicleOnEstablishmentFragment extends BaseFragment
        implements VehicleOnEstablishmentContract.View, PermissionHelper.PermissionCallback,
        CalculateServiceOrderPrice.TaskCompleteCallback, PlateTextWatcher.PlateWatcherCallback,
        ServiceAdapter.OnItemClickListener,
        ServiceAdapter.OnAddCommissionedClickListener,
        Observable<VehicleChangeObserver> {
    protected ServiceOrder mNewServiceOrder;
    protected Client mClient;
    private Vehicle mVehicle;
    private ServiceOrder mOldServiceOrder;
    private Spinner mPaymentType;
    private double mServiceOrderTotalPrice;
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private List<ServiceContract> mServiceContracts = new ArrayList<>();
    private Map<ServiceProduct, ServiceOrderServiceProduct> mProducts;
    private Spinner mCommissionedSeller;
    private Double mAmountServices = 0.0;
    private ClientLoadCallback mCallback;
    private String mCurrentExitDateTime;
    private boolean mIsInvoice;
    private boolean mIsReceipt;
    private boolean mIsTakingPicture;
    private CustomEditText mObservation;
    private EntryCollection mEntryCollection;
    private CustomEditText mEditObservation;
    private TextView mPriceType;
    private String mCurrentTypePrice;
    private FormHelper mFormHelper;
    private Spinner mCovenant;
    private ActivityResultLauncher<Intent> takePictureLauncher;
    private String mSelectedPrice;
    private Uri imageUri;
    private File covenantFile;
    private VehicleOnEstablishmentContract.Presenter mPresenter;
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR")).format(new Date());

    private void deleteCovenantReceiptPhoto() {
        File file = null;
        // A null or empty receipt path skips file deletion, but the fields below are still cleared
        // and the order is still saved.
        if (!TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUri())) {
            file = new File(mNewServiceOrder.getCovenantReceiptUri());
        }
        if (file != null && file.exists()) {
            boolean delete = file.delete();
            Log.d("TAG", "file deleted: " + delete);
        }

        // Both the local path and the remote URL are cleared so covenantReceiptIsEmpty reports
        // true afterwards.
        mNewServiceOrder.setCovenantReceiptUri(null);
        mNewServiceOrder.setCovenantReceiptUrl(null);
        covenantFile = null;
        mPresenter.updateServiceOrder(mNewServiceOrder);
    }

    private void setCovenant() {
        mSelectedPrice = (String) mCovenant.getSelectedItem();
        mNewServiceOrder.setTypePrice(mSelectedPrice);
        mPriceType.setText(mSelectedPrice);
        Observation formJson = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
        // The audit message needs the previous type price, so mOldServiceOrder must be loaded
        // before a covenant is chosen.
        String observationText = getString(R.string.message_change_service_order_type_price, mOldServiceOrder.getTypePrice(), mSelectedPrice);
        formJson.setEditObservation(observationText);
        mNewServiceOrder.setObservations(formJson.toString());
        mEditObservation.setText(observationText);
        mEditObservation.setVisibility(View.VISIBLE);
        // The generated change note is shown but cannot be edited.
        mEditObservation.setEnabled(false);
        loadClientByPriceType(mSelectedPrice);
        calculateServiceOrderPrice(mNewServiceOrder);
    }

    private void removeCovenant() {
        // Zero marks the order as having no covenant. The receipt photo is deleted and the photo
        // button disabled along with it.
        mNewServiceOrder.setCovenant(0);
        deleteCovenantReceiptPhoto();
        disableButtonPhoto();
    }

    private EstablishmentSetting getEstablishmentSetting() {
        // Settings from the entry collection take precedence. The presenter's current setting is
        // used when there is no collection or it has no setting.
        return mEntryCollection != null && mEntryCollection.getEstablishmentCollection().getEstablishmentSetting() != null ?
                mEntryCollection.getEstablishmentCollection().getEstablishmentSetting() :
                mPresenter.getCurrentEstablishmentSetting();
    }

    private User getCurrentUser() {
        return mEntryCollection != null && mEntryCollection.getEstablishmentCollection().getUser() != null ?
                mEntryCollection.getEstablishmentCollection().getUser() :
                mPresenter.getCurrentUser();
    }

    private void removeProduct(int serviceId) {
        if (mProducts != null && !mProducts.isEmpty()) {
            // Removing through entrySet removes the matching entries from mProducts itself,
            // including every product linked to that service id.
            mProducts.entrySet().removeIf(element -> element.getKey().getServiceId() == serviceId);
        }
    }

    private void updateProduct(ServiceOrderService service) {
        if (mProducts == null || mProducts.isEmpty()) {
            return;
        }
        mProducts.entrySet().stream().filter(element -> element.getKey().getServiceId() == service.getServiceId())
                .forEach(value -> value.getValue().setUsedContent(value.getKey().getToBeUsedContent() * service.getQuantity()));
    }


    private void enableCovenant(boolean disableManually) {
        int profileId = getCurrentUser().getProfileId();
        boolean notIsValetAndNotIsVehicleWasher = profileId != EnumProfile.VALET.getValue() && profileId != EnumProfile.VEHICLE_WASHER.getValue();
        // Manual covenant selection is allowed only if the establishment enables it, the order has
        // no covenant yet, the user is neither valet nor vehicle washer, and the caller has not
        // disabled it.
        boolean editable = getEstablishmentSetting().getManualCovenant() && !mNewServiceOrder.hasCovenant() && notIsValetAndNotIsVehicleWasher && !disableManually;
        mCovenant.setEnabled(editable);
    }

    private void takePictureIntent() {
        mIsTakingPicture = true;
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("pt", "BR")).format(new Date());
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Log.e("TAG", "takePictureIntentError: ", ex);
            showWarningMessage(getString(R.string.failed_image_capture));
        }

        if (photoFile != null) {
            // imageUri is set as a side effect of createImageFile, so it must be created before
            // this extra is added. If file creation failed, a warning has already been shown and
            // the camera is not launched.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takePictureLauncher.launch(takePictureIntent);
        }
    }

    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "COVENANT" +  timeStamp;
        File storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random characters between the prefix and ".jpg", so two captures
        // in the same second still get distinct files.
        File image = File.createTempFile(
                imageFileName,".jpg",
                storageDir
        );
        imageUri = BitmapUtils.getUriForFile(image, requireContext());
        return image;
    }

    private boolean covenantReceiptIsEmpty() {
        return TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUri()) && TextUtils.isEmpty(mNewServiceOrder.getCovenantReceiptUrl());
    }

    private boolean isUrl(String text) {
        // This only checks syntax with java.net.URL and opens no connection. A bare file path
        // without a scheme returns false.
        try {
            new URL(text);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private void setupSpinnerToExemptPayment(String name) {
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setPaymentMethodName(name);
        // A one-item list makes the exemption name the only selectable payment entry.
        paymentMethods.add(0, paymentMethod);
        setupSpinner(mPaymentType, paymentMethods);
    }

    private String getExemptionStatus(ServiceOrder order) {
        int forFreeSituationId = order.getForFreeSituationId();
        // Exemption is labelled as a covenant exemption only when the covenant spinner is visible,
        // its selection equals the order's type price, and the situation is EXEMPT. The order's
        // type price must not be null here.
        boolean isCovenant = mCovenant != null &&
                mCovenant.getVisibility() == View.VISIBLE && mNewServiceOrder.getTypePrice()
                .equals(mCovenant.getSelectedItem()) && forFreeSituationId == EnumFreeSituations.EXEMPT.getValue();
        String situation = "";
        // If no situation id matches, the result stays an empty string.
        for (int i = 0; i < EnumFreeSituations.values().length; i++) {
            EnumFreeSituations exemptionSituations = EnumFreeSituations.values()[i];
            if (forFreeSituationId == exemptionSituations.getValue()) {
                situation = isCovenant ? "Isenção convênio" : exemptionSituations.toString();
            }
        }
        return situation;
    }

    public void showProceedWithPaymentDialog(Activity activity, CurrentUserSharedPreferences currentUserSharedPreferences) {
        new MaterialAlertDialogBuilder(activity,
                R.style.AppTheme_AlertDialogCustom)
                .setCancelable(false)
                .setTitle(R.string.title_pay_attention)
                .setMessage(R.string.message_proceed_with_payment)
                .setPositiveButton(R.string.go_out_with_vehicle, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // Services are charged separately, so the parking amount is the total minus
                    // services, floored at zero. For example, a total of 30.0 with 40.0 in
                    // services gives -10.0, which is stored as 0.0.
                    double amount = mServiceOrderTotalPrice - mAmountServices;
                    int isInvoiceChecked = mIsInvoice ? 1 : 0;
                    mFormHelper = new FormHelper();
                    Observation observation = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
                    observation.setObservation(mObservation.getCustomText());
                    mNewServiceOrder.setObservations(observation.toString());
                    mNewServiceOrder.setExitDateTime(mCurrentExitDateTime);
                    mNewServiceOrder.setAmount(amount < 0.0 ? 0.0 : amount);
                    mNewServiceOrder.setAmountServices(mAmountServices);
                    mNewServiceOrder.setEmailGenerate(mIsReceipt ? 1 : 0);
                    PaymentMethod paymentMethodSelected = (PaymentMethod) mPaymentType.getSelectedItem();
                    // Service-only orders are saved with an empty price type.
                    if (mNewServiceOrder.isOnlyService()) {
                        mNewServiceOrder.setTypePrice("");
                    } else {
                        mNewServiceOrder.setTypePrice(mCurrentTypePrice);
                    }

                    try {
                        mPresenter.payServiceOrder(mNewServiceOrder,
                                mServiceOrderServices,
                                mProducts,
                                mVehicle,
                                paymentMethodSelected,
                                mClient != null ? mClient.getClientId() : "",
                                mClient != null ? mClient.getName() : "",
                                mClient != null ? mClient.getDocumentId() : "",
                                mServiceContracts,
                                (Commissioned) mCommissionedSeller.getSelectedItem(),
                                currentUserSharedPreferences, mClient != null && mClient.isPostPaid(),
                                getEstablishmentSetting().getEstablishmentId(), isInvoiceChecked, false);
                    } catch (Exception ex) {
                        // A failure while paying is only logged. The dialog is already dismissed
                        // and no message is shown.
                        Log.e("TAG", "showProceedWithPaymentDialogError: ", ex );
                    }
                })
                .setNegativeButton(R.string.confirmation_cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // Cancelling closes the whole screen, not only the dialog.
                    activity.finish();
                })
                .create().show();
    }

    public void setClientLoadCallback(ClientLoadCallback clientLoadCallback) {
        // Passing a null callback throws immediately instead of failing later when a client loads.
        this.mCallback = ObjectHelper.requireNonNull(clientLoadCallback, "ClientLoadCallback is null");
    }

    @Override
    public void clearAllLinkedInfo() {

    }

    @Override
    public void afterPlateTextChanged(CharSequence s, int length) {

    }


    public interface ClientLoadCallback {
        void onLoaded(Client client);
    }
}

package br.com.selrino.gestor.vehicle.onestablishment;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.DatePickerFragment;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.TimePickerFragment;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.enums.EnumPaymentType;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.helpers.FormHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.Observation;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.ClearableAutoCompleteTextView;
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.utils.Validation;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Screen for a service order whose vehicle is still in the establishment. From here the user can
 * change the plate, the entry time, the payment type and the services, and can work out change for
 * a cash payment. Edits go to mNewServiceOrder and are saved through mPresenter.
 */
public class VehicleOnEstablishmentFragment extends BaseFragment implements
        VehicleOnEstablishmentContract.View,
        PermissionHelper.PermissionCallback, CalculateServiceOrderPrice.TaskCompleteCallback,
        PlateTextWatcher.PlateWatcherCallback, ServiceAdapter.OnItemClickListener, ServiceAdapter.OnAddCommissionedClickListener,
        Observable<VehicleChangeObserver> {

    protected ServiceOrder mNewServiceOrder;
    protected Client mClient;
    private VehicleOnEstablishmentContract.Presenter mPresenter;

    private TextView mPlate;
    private ImageView mImageEditPlate;
    private CustomEditText mEditObservation;

    private AutoCompleteTextView mVehicleBrand;
    private AutoCompleteTextView mVehicleColor;
    private ServiceAdapter mAdapter;

    /**
     * These two flags are set once the user confirms a new vehicle or a new entry time. Nothing in
     * these methods clears them again.
     */
    private boolean mIsVehicleChanged;
    private boolean mIsEntryDateTimeChanged;

    private double mServiceOrderTotalPrice;
    /**
     * Running total of the services not covered by a contract. updateServiceOrderServices resets
     * it to zero and rebuilds it.
     */
    private Double mAmountServices = 0d;
    private List<ServiceContract> mServiceContracts = new ArrayList<>();
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private FormHelper mFormHelper;
    private String mPaymentMethodName;

    /**
     * Set only when the operator confirms a payment type in the selection dialog.
     */
    private boolean mUnbindClient;
    private CurrentUserSharedPreferences mPreferences;
    private Spinner mPaymentType;
    private Vehicle mVehicle;

    /**
     * Rebuilds the service list from scratch: it empties the adapter, resets the amount, releases
     * contract usage, merges duplicates, splits each service by contract usage and recalculates
     * the price.
     */
    private void updateServiceOrderServices(List<ServiceOrderService> screenServices) {
        Map<Object, ServiceOrderService> mapServices = new HashMap<>();
        mAdapter.clearAll();
        mAmountServices = 0d;

        // Usage is released before getServiceDynamicUsages runs, so the usages worked out below
        // start from nothing booked for this order.
        mPresenter.clearAllServiceContractUsageOfServiceOrder(mServiceContracts, mNewServiceOrder.getServiceOrderId());

        // Merge services with the same id by summing their quantities
        for (ServiceOrderService serviceOrderService : screenServices) {
            // Entries are keyed by service id. With A x1, B x2 and A x3 in the list, this gives A
            // x4 and B x2. The first entry for each id is updated in place, so the caller's object
            // changes.
            if (!mapServices.containsKey(serviceOrderService.getServiceId())) {
                mapServices.put(serviceOrderService.getServiceId(), serviceOrderService);
            } else {
                ServiceOrderService item = mapServices.get(serviceOrderService.getServiceId());
                if (item != null) {
                    item.setQuantity(item.getQuantity() + serviceOrderService.getQuantity());
                    mapServices.put(item.getServiceId(), item);
                }
            }
        }

        for (ServiceOrderService item : mapServices.values()) {
            List<ServiceDynamicUsage> usages = mPresenter.getServiceDynamicUsages(mServiceContracts, item, mNewServiceOrder.getServiceOrderId());
            // One merged service can come back as several usages, some under a contract and some
            // not. Each usage becomes its own row with that usage's quantity.
            for (ServiceDynamicUsage dynamicUsage : usages) {
                ServiceOrderService newServiceOrderService = new ServiceOrderService(item.getServiceOrderServiceId(),
                        item.getServiceOrderId(), item.getServiceId(), item.getDescription(), dynamicUsage.getQuantity(),
                        Double.valueOf(item.getAmount()), item.getCommissioners());

                // Only usages without a contract add to the charged amount. The amount added is
                // item.getAmount(), once per such usage. Usages under a contract keep the contract
                // id instead.
                if (TextUtils.isEmpty(dynamicUsage.getServiceContractId())) {
                    mAmountServices += item.getAmount();
                } else {
                    newServiceOrderService.setServiceContractId(dynamicUsage.getServiceContractId());
                }
                mAdapter.addItemAndContract(newServiceOrderService, dynamicUsage.getUsage());
            }
        }

        // This copies the adapter's list, so later changes to the adapter do not resize this list.
        mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
        // The price is recalculated only after mAmountServices has been rebuilt.
        calculateServiceOrderPrice(mNewServiceOrder);
    }

    private TextWatcher validateTextWatcher(final TextInputLayout textInputLayout, final double serviceAmount) {
        // The profile is read once, when the watcher is created. isWasherOrValet still reads it on
        // every keystroke.
        final Integer profile = getCurrentUser().getProfileId();
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                double mAmount = MoneyTextWatcher.unText(text.toString());
                // Operators, valets and vehicle washers may not set a service below its listed
                // amount. Raising it is allowed, and other profiles may enter any value.
                if ((profile.equals(EnumProfile.OPERATOR.getValue()) || isWasherOrValet()) &&
                        mAmount < serviceAmount) {
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.setError(getString(R.string.message_service_amount_not_editable));
                } else {
                    textInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        };
    }

    private boolean isWasherOrValet() {
        Integer profileId = getCurrentUser().getProfileId();
        return profileId.equals(EnumProfile.VALET.getValue()) || profileId.equals(EnumProfile.VEHICLE_WASHER.getValue());
    }

    private void createDialogToChangePaymentType() {
        if (getActivity() == null) return;
        // autoDismiss(false) together with cancelable(false) keeps the dialog open until a real
        // payment method is confirmed.
        MaterialDialog dialog = new MaterialDialog.Builder(requireActivity())
                .title(R.string.select_payment_type_text)
                .customView(R.layout.dialog_spinner, false)
                .cancelable(false)
                .autoDismiss(false)
                .positiveText(R.string.title_confirm)
                .onPositive((dialog1, which) -> {
                    Spinner spinnerDialog = dialog1.findViewById(R.id.spinnerDialog);

                    PaymentMethod selectedPaymentMethod = (PaymentMethod) spinnerDialog.getSelectedItem();

                    // "--" is the placeholder entry. Picking it shows a toast and leaves the
                    // dialog open.
                    if (!selectedPaymentMethod.getPaymentMethodName().equals("--")) {
                        mUnbindClient = true;
                        changePaymentType(selectedPaymentMethod, true);
                        setupPaymentType(mPaymentType, false);
                        // The dialog's position is reused on the screen spinner. This selects the
                        // same method only if both spinners list the methods in the same order.
                        mPaymentType.setSelection(spinnerDialog.getSelectedItemPosition());
                        dialog1.dismiss();
                    } else {
                        Toast.makeText(requireContext(), R.string.select_payment_type_text, Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        View view = dialog.getCustomView();
        if (view != null) {
            Spinner spinner = view.findViewById(R.id.spinnerDialog);
            setupPaymentType(spinner, true);
        }
        dialog.show();
    }

    private void createDialogToChangePaymentType(final PaymentMethod paymentMethod) {
        if (getActivity() == null) return;

        String newPaymentMethodName = paymentMethod.getPaymentMethodName();
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.dialog_change_payment_title))
                .content(getString(R.string.dialog_change_payment_content, newPaymentMethodName))
                .negativeText(getString(R.string.confirmation_no))
                .positiveText(getString(R.string.confirmation_yes))
                .cancelable(false)
                .onPositive((dialog1, which) -> {
                    dialog1.dismiss();
                    changePaymentType(paymentMethod, false);
                })
                .onNegative((dialog1, which) -> {
                    dialog1.dismiss();
                    // Answering No puts the previous payment selection back.
                    undoPaymentTypeChange();
                })
                .build()
                .show();
    }

    private void changePaymentType(PaymentMethod paymentMethod, boolean unbindedByOperator) {
        // Payment types handled through the API cannot be picked here. The selection is undone and
        // nothing is saved.
        if (EnumPaymentType.isApiPaymentType(paymentMethod.getPrimitivePaymentMethodId())) {
            showErrorMessage(getString(R.string.message_payment_method_unavailable));
            undoPaymentTypeChange();
            return;
        }
        // The comparison ignores case. Re-picking the current method writes no observation, but
        // the presenter below is still called.
        if (!mPaymentMethodName.equalsIgnoreCase(paymentMethod.getPaymentMethodName())) {
            Observation observations = mFormHelper.getFormJson(mNewServiceOrder.getObservations());
            // The message is built from the old name before mPaymentMethodName is replaced at the
            // end of this block.
            String editObservation = getString(R.string.message_payment_type_has_been_changed,
                    mPaymentMethodName.toUpperCase(), paymentMethod.getPaymentMethodName().toUpperCase());
            observations.setEditObservation(editObservation);
            mNewServiceOrder.setObservations(observations.toString());
            // The order is marked unsynced before it is saved, so the change is sent again.
            mNewServiceOrder.setNotSynced();

            mPresenter.updateServiceOrder(mNewServiceOrder);
            mEditObservation.setText(editObservation);
            mEditObservation.setVisibility(View.VISIBLE);
            // The observation text is system-generated, so the field is shown read-only.
            mEditObservation.setEnabled(false);
            mPaymentMethodName = paymentMethod.getPaymentMethodName();
        }
        mPresenter.changePaymentType(mNewServiceOrder, paymentMethod, unbindedByOperator);
    }

    protected void createDialogToChangeVehicle() {
        if (getActivity() == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.change_service_order_vehicle_title)
                .customView(R.layout.dialog_change_service_order_vehicle, true)
                .autoDismiss(false)
                .negativeText(R.string.confirmation_no)
                .positiveText(R.string.confirmation_yes)
                .onNegative((dialog1, which) -> {
                    dialog1.dismiss();
                })
                .onPositive((dialog1, which) -> {
                    // The dialog closes before validation, so a plate in the wrong format closes
                    // it with only a warning.
                    dialog1.dismiss();
                    View customView = dialog1.getCustomView();
                    if (customView != null) {
                        ClearableAutoCompleteTextView licensePlate = customView.findViewById(R.id.licensePlate);
                        AutoCompleteTextView vehicleBrand = customView.findViewById(R.id.vehicleBrand);
                        AutoCompleteTextView vehicleColor = customView.findViewById(R.id.vehicleColor);
                        CheckBox checkBoxBindVehicle = customView.findViewById(R.id.checkBoxBindVehicle);

                        boolean isDeactivatedPlateTextWatcher = mPreferences.isDeactivatedPlateTextWatcher();

                        // When the plate watcher is switched off in preferences, any plate text is
                        // accepted.
                        if (!Validation.isPlate(licensePlate.getText().toString()) && !isDeactivatedPlateTextWatcher) {
                            showWarningMessage(getString(R.string.plate_wrong_format_warning));
                        } else {
                            Vehicle vehicle = new Vehicle();
                            vehicle.setPlate(licensePlate.getText().toString());
                            vehicle.setVehicleModel(vehicleBrand.getText().toString());
                            vehicle.setVehicleColor(vehicleColor.getText().toString());

                            mPresenter.createOrUpdateVehicle(vehicle);
                            mIsVehicleChanged = true;

                            mNewServiceOrder.setPlate(vehicle.getPlate());

                            String plate = mNewServiceOrder.getPlate();
                            String model = vehicle.getModel();
                            String color = vehicle.getColor();

                            // Builds the label, for example "ABC1234", "ABC1234 - Gol", "ABC1234 -
                            // Prata" or "ABC1234 - Gol / Prata".
                            if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
                                plate = plate + " - " + model;
                            } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
                                plate = plate + " - " + color;
                            } else if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
                                plate = plate + " - " + model + " / " + color;
                            }

                            mPlate.setText(plate);
                            if (mImageEditPlate.getVisibility() == View.VISIBLE) {
                                mImageEditPlate.setVisibility(View.GONE);
                            }
                            // A client link is written only when a client is attached and the box
                            // is ticked. The box is hidden when there is no client.
                            if (mClient != null) {
                                if (checkBoxBindVehicle.isChecked()) {
                                    List<String> vehicles = mClient.getVehiclesList();
                                    boolean vehicleIsSaved = false;

                                    for (String savedPlate : vehicles) {

                                        if (savedPlate.equalsIgnoreCase(plate)) {
                                            vehicleIsSaved = true;
                                            break;
                                        }

                                    }

                                    if (!vehicleIsSaved) {
                                        // The updated list is stored back on the client as a JSON
                                        // array.
                                        vehicles.add(plate);
                                        mClient.setVehicles(new Gson().toJson(vehicles));
                                    }
                                }
                            }
                        }
                    }
                })
                .show();
        // Orders entered without a plate show this dialog at the bottom of the window.
        if (mNewServiceOrder.getEntryWithoutPlate() > 0) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
        View customView = dialog.getCustomView();
        if (customView != null) {
            ClearableAutoCompleteTextView edLicensePlate = customView.findViewById(R.id.licensePlate);
            // Kept in fields rather than locals so other methods of this fragment can reach the
            // dialog's brand and color inputs.
            mVehicleBrand = customView.findViewById(R.id.vehicleBrand);
            mVehicleColor = customView.findViewById(R.id.vehicleColor);
            CheckBox bindVehicle = customView.findViewById(R.id.checkBoxBindVehicle);
            bindVehicle.setVisibility(mClient == null ? View.GONE : View.VISIBLE);
            PlateTextWatcher plateTextWatcher = new PlateTextWatcher(edLicensePlate, getActivity(), this);
            edLicensePlate.hideClearButton();
            edLicensePlate.setOnClearListener(() -> {
                edLicensePlate.getText().clear();
                mVehicleBrand.getText().clear();
                mVehicleColor.getText().clear();
            });
            // The plate is filled in before the watcher is attached at the end of this block, so
            // the prefill does not trigger it.
            edLicensePlate.setText(mNewServiceOrder.getPlate());

            setupAutoCompleteTextView(edLicensePlate, mPresenter.fetchNotPendingPlates());
            String[] vehicleBrands = getResources().getStringArray(R.array.brands);
            setupAutoCompleteTextView(mVehicleBrand, Arrays.asList(vehicleBrands));
            // mVehicle must be set before this dialog opens.
            mVehicleBrand.setText(mVehicle.getModel());
            String[] vehicleColors = getResources().getStringArray(R.array.colors_name);
            setupAutoCompleteTextView(mVehicleColor, Arrays.asList(vehicleColors));
            mVehicleColor.setText(mVehicle.getColor());
            edLicensePlate.addTextChangedListener(plateTextWatcher);
        }
    }

    protected void createDialogToChangeEntry() {
        if (getActivity() == null) return;
        // The entry time can be changed only once. After a change the flag is 1 and only the
        // warning is shown.
        boolean isEntryDateTimeUpdated = mNewServiceOrder.getEntryDateTimeUpdated() == 1;
        if (!isEntryDateTimeUpdated) {
            DateTime oldDate = DateTime.parse(mNewServiceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());
            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.change_service_order_entry_title)
                    .customView(R.layout.dialog_change_service_order_entry, true)
                    .autoDismiss(false)
                    .negativeText(R.string.confirmation_no)
                    .positiveText(R.string.confirmation_yes)
                    .onNegative((dialog1, which) -> dialog1.dismiss())
                    .onPositive((dialog1, which) -> {
                        View customView = dialog1.getCustomView();
                        if (customView != null) {
                            EditText entryDate = customView.findViewById(R.id.entryDate);
                            EditText entryTime = customView.findViewById(R.id.entryTime);
                            try {
                                // The formatter expects date + " às " + time + ":01", for example
                                // "... às 14:30:01". The seconds are always set to 01.
                                DateTime newDate = DateTime.parse(entryDate.getText().toString() + " \u00e0s "
                                        + entryTime.getText().toString() + ":01", DateTimeUtil.getBrazilDateTimeFormatter());
                                // The entry time may only be moved back in time
                                if (newDate.compareTo(oldDate) <= 0) {
                                    mNewServiceOrder.setEntryDateTime(newDate.toString(DateTimeUtil.getDateTimeFormatter()));
                                    mNewServiceOrder.setEntryDateTimeUpdated(1);
                                    mIsEntryDateTimeChanged = true;
                                    bindData(mNewServiceOrder, mVehicle);
                                    dialog1.dismiss();
                                } else {
                                    showWarningMessage(getString(R.string.message_new_time_should_be_minor_of_old_time));
                                }
                            } catch (Exception error) {
                                Log.e("TAG", "createDialogToChangeEntryError: ", error);
                                showWarningMessage(getString(R.string.message_problem_with_new_time));
                            }
                        }
                    })
                    .show();
            View customView = dialog.getCustomView();
            if (customView != null) {
                EditText entryDate = customView.findViewById(R.id.entryDate);
                EditText entryTime = customView.findViewById(R.id.entryTime);
                DateTime dateTime = DateTime.parse(mNewServiceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());
                entryDate.setOnClickListener(v -> {
                    DatePickerFragment datePickerFragment = new DatePickerFragment(entryDate, dateTime, true);
                    datePickerFragment.show(getChildFragmentManager(), "datePicker");
                });
                entryTime.setOnClickListener(v -> {
                    TimePickerFragment timePickerFragment = new TimePickerFragment(entryTime);
                    timePickerFragment.show(getChildFragmentManager(), "timePicker");
                });
                entryDate.setText(oldDate.toString(DateTimeUtil.getBrazilDateFormatter()));
                // Only the first five characters, hours and minutes, are kept, for example "14:30"
                // from "14:30:00.000".
                entryTime.setText(DateTimeUtil.getTimeOfDay(oldDate).toString().substring(0, 5));
            }
        } else {
            showWarningMessage(getString(R.string.message_vehicle_with_entry_time_updated));
        }
    }

    protected void createDialogToCalculate() {
        if (getActivity() == null) return;
        MaterialDialog dialogCalculateChange = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_calculate_change_title)
                .content(R.string.dialog_calculate_change_content)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .negativeText(R.string.confirmation_cancel)
                .positiveText(R.string.confirmation_ok)
                .input(R.string.dialog_calculate_change_input_hint, 0, (dialog, amount) -> {
                    double amountReceived = MoneyTextWatcher.unText(amount.toString());
                    // The result can be negative when less than the total is received, and it is
                    // shown as it is. For example, R$ 50,00 received against a total of 32.50
                    // gives 17.50.
                    double change = amountReceived - mServiceOrderTotalPrice;
                    createDialogToChangeMoney(change);
                }).show();
        EditText inputEditText = dialogCalculateChange.getInputEditText();
        if (inputEditText != null) {
            // The watcher shows the amount as reais, and unText parses it back to a double.
            ValorMonetarioWatcher vmw = new ValorMonetarioWatcher.Builder()
                    .comSimboloReal()
                    .comMantemZerosAoLimpar()
                    .build();
            inputEditText.addTextChangedListener(vmw);
        }
    }

    protected void createDialogToChangeMoney(double money) {
        if (getActivity() == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_change_title)
                .customView(R.layout.dialog_change_money, true)
                .positiveText(R.string.dialog_change_positive_button)
                .show();
        View view = dialog.getCustomView();
        if (view != null) {
            TextView textViewChange = view.findViewById(R.id.change);
            // The value is formatted in the device locale with two decimals. For example, 17.5
            // shows as "R$ 17,50" under pt-BR and as "R$ 17.50" under English.
            textViewChange.setText("R$ " + String.format(Locale.getDefault(), "%.2f", money));
        }
    }
}

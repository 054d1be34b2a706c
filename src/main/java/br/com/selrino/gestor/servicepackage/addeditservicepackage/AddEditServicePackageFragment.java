/*
 * Lets the user create or edit a service package for a client, made up of a due date, an invoice
 * amount, an optional expiration date and a list of services with quantities. When the arguments
 * carry a service contract id, the presenter loads that contract with its client and invoice, and
 * bindData fills the form from them; otherwise the due date starts at today. Services are chosen
 * in a child picker dialog, kept in mAddedServices and drawn as rows inside mContainerServices.
 * Submitting validates the form, builds or updates the contract and invoice, saves them through
 * the presenter and then opens the payment screen. Every subscription goes into mSubscriber, which
 * is cleared when the view is destroyed.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.DatePickerFragment;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseActivity;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentAddEditServicePackageBinding;
import br.com.selrino.gestor.databinding.RowAddItemWithQuantityBinding;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.invoice.payment.InvoicePaymentActivity;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.MoneyTextWatcher;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class AddEditServicePackageFragment extends BaseFragment implements AddEditServicePackageContract.View {

    /**
     * Argument key for the id of an existing contract. Its presence puts the screen in edit mode,
     * and the same key carries the saved contract id to the payment screen.
     */
    public static final String EXTRA_SERVICE_CONTRACT_ID = "EXTRA_SERVICE_CONTRACT_ID";
    /**
     * Owner of the package, set through setClient or replaced by the loaded contract's client.
     * createNewId and saveServicePackage read its id, so the submit listener refuses to save while
     * it is null.
     */
    private Client mClient;
    private User mCurrentUser;
    /**
     * Stays null for a new package until saveServicePackage creates it; in edit mode it holds the
     * loaded invoice, which is updated in place.
     */
    private Invoice mInvoice;
    /**
     * Holds the loaded contract in edit mode, or the one built on the first save;
     * deleteServicePackage and bindData both read it.
     */
    private ServiceContract mServiceContract;
    /**
     * Receives the client once an existing contract is bound; bindData calls it directly, so it
     * has to be set before a load completes.
     */
    private ClientLoadCallback mCallback;

    /**
     * Only stored and returned by its accessor pair.
     */
    private boolean mIsBindClient;

    /**
     * The current selection, shared by the picker callback, row removal, validation and the JSON
     * written on save.
     */
    private final List<ServiceContractItem> mAddedServices = new ArrayList<>();

    /**
     * Gathers every subscription so onDestroyView can dispose them in one call.
     */
    @NonNull
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    private AddEditServicePackageContract.Presenter mPresenter;

    public static AddEditServicePackageFragment newInstance() {
        return new AddEditServicePackageFragment();
    }

    private CoordinatorLayout mCoordinatorLayout;
    private EditText mDueDate;
    private EditText mInvoiceValue;
    private EditText mExpirationDate;
    private LinearLayout mContainerServices;
    private TextView mDueDateValidation;
    private TextView mValueValidation;
    private FragmentAddEditServicePackageBinding mBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onOptionsItemSelected would never receive the delete action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast to the host activity and the picker dialogs below need an attached activity.
        if (getActivity() == null) {
            return;
        }

        // Stops layout transitions on these containers from animating their ancestors while rows
        // come and go.
        setAnimateParentHierarchy(mBinding.contentNewServicePackage.mainContent);
        setAnimateParentHierarchy(mBinding.contentNewServicePackage.containerServices);

        // Snackbars anchor to the host's coordinator layout, which assumes the host is
        // AddEditServicePackageActivity.
        mCoordinatorLayout = ((AddEditServicePackageActivity) getActivity()).getBinding().mainContent;

        mDueDate = mBinding.contentNewServicePackage.dueDate;
        mInvoiceValue = mBinding.contentNewServicePackage.invoiceValue;
        mExpirationDate = mBinding.contentNewServicePackage.expirationDate;
        mContainerServices = mBinding.contentNewServicePackage.containerServices;
        mDueDateValidation = mBinding.contentNewServicePackage.dueDateValidation;
        mValueValidation = mBinding.contentNewServicePackage.valueValidation;

        // Both fields share one watcher, which branches on the field's id to toggle the matching
        // error label.
        mDueDate.addTextChangedListener(validateTextWatcher(mDueDate));
        mInvoiceValue.addTextChangedListener(validateTextWatcher(mInvoiceValue));

        // A second watcher on the amount field formats the typed text as a monetary value, and
        // validation later parses that text back through MoneyTextWatcher.unText.
        ValorMonetarioWatcher valorMonetarioWatcher =
                new ValorMonetarioWatcher.Builder()
                        .comSimboloReal()
                        .comMantemZerosAoLimpar()
                        .build();

        mInvoiceValue.addTextChangedListener(valorMonetarioWatcher);

        mBinding.contentNewServicePackage.addService.setOnClickListener(v -> showAddServiceFragment());

        // Each date field opens its own picker under a separate tag in the child fragment manager.
        mDueDate.setOnClickListener(v -> {
            DatePickerFragment newFragment = new DatePickerFragment(mDueDate);
            newFragment.show(getChildFragmentManager(), "datePickerDueDay");
        });

        mExpirationDate.setOnClickListener(v -> {
            DatePickerFragment newFragment = new DatePickerFragment(mExpirationDate);
            newFragment.show(getChildFragmentManager(), "datePickerExpirationDate");
        });

        final Bundle arguments = getArguments();
        if (arguments != null) {

            final String serviceContractId = arguments.getString(EXTRA_SERVICE_CONTRACT_ID);

            // Only edit mode loads data. mServiceContract is stored before bindData because
            // bindData reads it, and a failed load is only logged, leaving the form as a new
            // package.
            if (serviceContractId != null) {
                final Disposable disposable = mPresenter.fetchServiceContractById(serviceContractId)
                        .subscribe(
                                clientInvoiceServiceContract -> {
                                    mServiceContract = clientInvoiceServiceContract.getServiceContract();
                                    bindData(clientInvoiceServiceContract);
                                },
                                throwable -> Log.d("TAG", "Error reading from the database", throwable)
                        );

                mSubscriber.add(disposable);
            }
        }

        // Today's date in the Brazilian format is written into the due date field as the default.
        final DateTime date = DateTimeUtil.getCurrentDateTime();
        final String newDate = date.toString(DateTimeUtil.getBrazilDateFormatter());
        mDueDate.setText(newDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_delete) {
            createDialogToDeleteServicePackage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Pending work is disposed before the binding is released, so its callbacks no longer run
        // against this view.
        mSubscriber.clear();
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        // The binding stays valid from here until onDestroyView sets it back to null.
        mBinding = FragmentAddEditServicePackageBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void setPresenter(@NonNull AddEditServicePackageContract.Presenter presenter) {
        // ObjectHelper.requireNonNull throws a NullPointerException with this message when the
        // presenter is null.
        mPresenter = ObjectHelper.requireNonNull(presenter, "AddEditServicePackageContract.Presenter is null");
    }

    /**
     * Fills the form from a loaded contract. The stored due date-time is reformatted into the
     * Brazilian date format, and each service is resolved to its description before it joins the
     * selection.
     */
    private void bindData(final ClientInvoiceServiceContract clientInvoiceServiceContract) {

        mClient = clientInvoiceServiceContract.getClient();
        mInvoice = clientInvoiceServiceContract.getInvoice();

        final String dueDateTime = DateTime
                .parse(mInvoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter())
                .toString(DateTimeUtil.getBrazilDateFormatter());

        mDueDate.setText(dueDateTime);
        // Two decimals in the pt-BR locale use a comma, so an amount of 150.5 shows as "R$
        // 150,50".
        mInvoiceValue.setText(String.format(new Locale("pt", "BR"), "R$ %.2f", mInvoice.getAmount()));

        String expirationDate = "";
        // An empty date or "0001-01-01" counts as having no expiration and leaves the field blank;
        // any other value is converted from the storage format to the Brazilian format.
        if (!TextUtils.isEmpty(mServiceContract.getExpirationDate())
                && !mServiceContract.getExpirationDate().equals("0001-01-01")) {
            expirationDate = DateTime
                    .parse(mServiceContract.getExpirationDate(), DateTimeUtil.getDateFormatter())
                    .toString(DateTimeUtil.getBrazilDateFormatter());
        }

        mExpirationDate.setText(expirationDate);

        final List<ServiceContractItem> servicesContract = mServiceContract.getServicesContractList();
        if (!servicesContract.isEmpty()) {

            // Each stored item is looked up by service id to recover its description, and it joins
            // mAddedServices only when that lookup succeeds.
            servicesContract.forEach(serviceContractItem -> {
                final Disposable disposable = mPresenter.fetchServiceById(serviceContractItem.getServiceId())
                        .subscribe(
                                service -> {
                                    serviceContractItem.setDescription(service.getDescription());
                                    mAddedServices.add(serviceContractItem);
                                },
                                err -> Log.d("TAG", "Error reading from the database", err)
                        );
                mSubscriber.add(disposable);
            });

            // Draws whatever mAddedServices holds when this line runs.
            showAddedServices(mAddedServices);
        }

        // Hands the loaded client back to whoever registered the callback.
        mCallback.onLoaded(mClient);
    }

    /**
     * Loads the establishment's services, maps each one to a contract item carrying its id,
     * amount, description and categories, and opens the picker with all services, the current
     * selection and the service categories.
     */
    private void showAddServiceFragment() {

        if (getActivity() == null) {
            return;
        }

        final Disposable disposable = mPresenter.getEstablishmentServices()
                .subscribe(
                        establishmentServices -> {

                            final List<ServiceContractItem> allServices = new ArrayList<>();

                            establishmentServices.forEach(service -> {
                                ServiceContractItem contractItem = new ServiceContractItem();
                                contractItem.setServiceId(service.getServiceId());
                                contractItem.setAmount(service.getAmount());
                                contractItem.setDescription(service.getDescription());
                                contractItem.setCategoryIds(service.getCategoryList());
                                allServices.add(contractItem);
                            });

                            // Looking the picker up by tag means a tap while it is already open
                            // does not show a second one.
                            AddServiceToPackageFragment serviceToPackageFragment = (AddServiceToPackageFragment) getChildFragmentManager().findFragmentByTag("addServicesToPackageFragment");

                            if (serviceToPackageFragment == null) {
                                serviceToPackageFragment = AddServiceToPackageFragment.newInstance();

                                Bundle args = new Bundle();
                                // putParcelableArrayList needs ArrayList instances, so each list
                                // is passed as a new ArrayList.
                                args.putParcelableArrayList("SERVICES_KEY", new ArrayList<>(allServices));
                                args.putParcelableArrayList("ADDED_SERVICES_KEY", new ArrayList<>(mAddedServices));
                                args.putParcelableArrayList("SERVICE_CATEGORIES_KEY", new ArrayList<>(mPresenter.getServiceCategories()));
                                serviceToPackageFragment.setArguments(args);

                                // The picker's result replaces the whole selection, and the rows
                                // are then redrawn from it.
                                serviceToPackageFragment.setAddServiceCallback(
                                        addedServices -> {
                                            mAddedServices.clear();
                                            mAddedServices.addAll(addedServices);

                                            showAddedServices(mAddedServices);
                                        });

                                serviceToPackageFragment.show(getChildFragmentManager(), "addServicesToPackageFragment");
                            }

                        },
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                );

        mSubscriber.add(disposable);
    }

    /**
     * Rebuilds every row from scratch after sorting by lower-cased description; for example
     * "Corte" and "banho" come out as "banho", "Corte". The sort works on the list passed in, so
     * mAddedServices is reordered as well.
     */
    private void showAddedServices(@NonNull List<ServiceContractItem> addedServices) {

        // Makes the container visible again if removeService hid it after its last row went away.
        if (mContainerServices.getVisibility() == View.GONE) {
            mContainerServices.setVisibility(View.VISIBLE);
        }

        final Locale local = new Locale("pt", "BR");

        Collections.sort(addedServices, Comparator.comparing(o -> o.getDescription().toLowerCase()));

        mContainerServices.removeAllViews();

        for (ServiceContractItem service : addedServices) {

            final RowAddItemWithQuantityBinding rowAddItemWithQuantityBinding =
                    RowAddItemWithQuantityBinding.inflate(LayoutInflater.from(getActivity()), mContainerServices, false);

            View view = rowAddItemWithQuantityBinding.getRoot();

            TextView description = rowAddItemWithQuantityBinding.text1;
            ImageView clearService = rowAddItemWithQuantityBinding.clear;

            // The count is padded to two digits, so 3 shows as "03".
            rowAddItemWithQuantityBinding.quantity.setText(String.format(local, "%02d", service.getCount()));
            description.setText(service.getDescription());
            // The tag links the row to its item, which lets removeService find the item to drop.
            view.setTag(service);

            mContainerServices.addView(view);

            clearService.setOnClickListener(this::removeService);
            // Tapping a row reopens the picker, so quantities are edited there.
            view.setOnClickListener(v -> showAddServiceFragment());
        }
    }

    /**
     * Treats the clear icon's parent as the row, then removes both the row and its tagged item.
     * The container is hidden once no rows are left.
     */
    private void removeService(View view) {
        View row = (View) view.getParent();
        final ServiceContractItem service = (ServiceContractItem) row.getTag();
        mContainerServices.removeView(row);
        if (service != null) {
            // List.remove relies on the equals method of ServiceContractItem to find the entry.
            mAddedServices.remove(service);
        }

        if (mContainerServices.getChildCount() == 0) {
            mContainerServices.setVisibility(View.GONE);
        }
    }

    private void showMessage(String message) {

        if (getActivity() == null) {
            return;
        }

        // Hiding the keyboard first keeps the warning snackbar from being covered.
        ActivityUtils.hideKeyboard(getActivity());

        showSnackbar(
                mCoordinatorLayout,
                message,
                Snackbar.LENGTH_LONG,
                R.drawable.snackbar_background_warning,
                R.color.colorPrimaryText
        );
    }

    /**
     * Builds the id from the client id followed by the current time in the blank formatter, which
     * is the same pattern saveServicePackage uses for a new invoice id.
     */
    private String createNewId() {
        return mClient.getClientId() + DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeBlankFormatter());
    }

    /**
     * mutate() gives this field its own drawable, so the tint does not spread to other views that
     * share the same background.
     */
    private void changeEditBackground(EditText editText, int color) {
        editText.getBackground().mutate().setColorFilter(
                getResources().getColor(color),
                PorterDuff.Mode.SRC_ATOP
        );
    }

    /**
     * Checks the due date, then the amount, then the selection, and stops at the first failure, so
     * fields after it keep their earlier error state. An amount such as "R$ 0,00" fails because
     * unText must return more than zero.
     */
    private boolean validateFields() {

        if (TextUtils.isEmpty(mDueDate.getText().toString())) {
            changeEditBackground(mDueDate, android.R.color.holo_red_dark);
            mDueDateValidation.setVisibility(View.VISIBLE);
            return false;
        } else {
            changeEditBackground(mDueDate, R.color.editTextLineColor);
            mDueDateValidation.setVisibility(View.GONE);
        }

        final String amount = mInvoiceValue.getText().toString();

        if (TextUtils.isEmpty(amount) || MoneyTextWatcher.unText(amount) <= 0) {
            changeEditBackground(mInvoiceValue, android.R.color.holo_red_dark);
            mValueValidation.setVisibility(View.VISIBLE);
            mInvoiceValue.requestFocus();
            return false;
        } else {
            changeEditBackground(mInvoiceValue, R.color.editTextLineColor);
            mValueValidation.setVisibility(View.GONE);
        }

        if (mAddedServices.isEmpty()) {
            showMessage(getString(R.string.service_package_no_service));
            return false;
        }

        return true;
    }

    /**
     * The returned watcher acts only in onTextChanged and picks its branch from the id of the
     * field it was attached to.
     */
    private TextWatcher validateTextWatcher(EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final boolean valid = validateString(s.toString());

                final int editTextId = editText.getId();

                if (editTextId == R.id.dueDate) {
                    if (valid) {
                        mDueDateValidation.setVisibility(View.GONE);
                        changeEditBackground(mDueDate, R.color.editTextLineColor);
                    } else {
                        mDueDateValidation.setVisibility(View.VISIBLE);
                        changeEditBackground(mDueDate, android.R.color.holo_red_dark);
                    }
                } else if (editTextId == R.id.invoiceValue) {
                    // For the amount field, text alone is not enough: the parsed value must also
                    // be positive.
                    if (valid && MoneyTextWatcher.unText(s.toString()) > 0) {
                        mValueValidation.setVisibility(View.GONE);
                        changeEditBackground(mInvoiceValue, R.color.editTextLineColor);
                    } else {
                        // The error label and red tint are applied only while the label is hidden,
                        // so later invalid keystrokes do not repeat the work.
                        if (mValueValidation.getVisibility() == View.GONE) {
                            mValueValidation.setVisibility(View.VISIBLE);
                            changeEditBackground(mInvoiceValue, android.R.color.holo_red_dark);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            private boolean validateString(String text) {
                return !text.isEmpty();
            }
        };
    }

    /**
     * Only the confirm button proceeds to deleteServicePackage; cancel just closes the dialog.
     */
    private void createDialogToDeleteServicePackage() {

        if (getActivity() == null) {
            return;
        }

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);

        builder
                .setPositiveButton(R.string.confirmation_yes, (dialog, id) -> {
                    dialog.dismiss();
                    deleteServicePackage();
                })
                .setNegativeButton(R.string.confirmation_cancel, (dialog, id) -> dialog.dismiss())
                .setTitle(R.string.dialog_title_remove)
                .setMessage(R.string.message_delete_service_package);

        builder.create().show();
    }

    /**
     * Reuses the loaded contract and invoice if there are any. Otherwise it builds new ones whose
     * ids join the client id with the current time, and a new invoice starts with the current
     * user, situation IN and an unsynced mark.
     */
    private void saveServicePackage() {

        if (getActivity() == null) {
            return;
        }

        final Activity activity = getActivity();

        if (mServiceContract == null) {
            mServiceContract = new ServiceContract();
            mServiceContract.setServiceContractId(createNewId());
            mServiceContract.setClientId(mClient.getClientId());
        }

        if (mInvoice == null) {
            mInvoice = new Invoice();
            final DateTime currentDateTime = DateTimeUtil.getCurrentDateTime();
            mInvoice.setInvoiceId(mClient.getClientId() + currentDateTime.toString(DateTimeUtil.getDateTimeBlankFormatter()));
            mInvoice.setClientId(mClient.getClientId());
            mInvoice.setUserId(mCurrentUser.getUserId());
            mInvoice.setRegisterDateTime(DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
            mInvoice.setInvoiceDateTime(currentDateTime.toString(DateTimeUtil.getDateTimeBlankFormatter()));
            mInvoice.setSituationId(EnumOperationSituation.IN.getValue());
            mInvoice.setNotSynced();
        }

        String selectedExpirationDate = mExpirationDate.getText().toString();

        // The expiration date is optional and is converted from the Brazilian format to the
        // storage date format. Text that cannot be parsed ends the save with a message before
        // anything reaches the presenter.
        if (!TextUtils.isEmpty(selectedExpirationDate)) {
            try {
                selectedExpirationDate = DateTime.parse(selectedExpirationDate, DateTimeUtil.getBrazilDateFormatter())
                        .toString(DateTimeUtil.getDateFormatter());
            } catch (Exception e) {
                showMessage(getString(R.string.invalid_expiration_date));
                return;
            }
        }

        mServiceContract.setExpirationDate(selectedExpirationDate);

        // Only fields marked with @Expose are written into the services JSON stored on the
        // contract.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        mServiceContract.setServicesContract(gson.toJson(mAddedServices));
        // A save sets status 1, while deleteServicePackage sets status 0, and both mark the
        // contract as unsynced.
        mServiceContract.setStatus(1);
        mServiceContract.setNotSynced();

        final double invoiceValue = MoneyTextWatcher.unText(mInvoiceValue.getText().toString());
        // Parsed without a guard, since validateFields has already rejected an empty due date.
        final DateTime date = DateTime.parse(mDueDate.getText().toString(), DateTimeUtil.getBrazilDateFormatter());

        mInvoice.setDueDateTime(date.toString(DateTimeUtil.getDateTimeFormatter()));
        mInvoice.setAmount(invoiceValue);

        // On success it sets the created flag in user preferences, opens the payment screen for
        // this invoice and contract, and then finishes the host activity.
        final Disposable disposable = mPresenter.createServicePackage(mServiceContract, mInvoice)
                .subscribe(
                        created -> {
                            if (created) {
                                Log.d("TAG", "SERVICE PACKAGE CREATED SUCCESSFULLY!");
                                ((BaseActivity) activity).getUserPreferences().setServicePackageIsCreated(true);

                                Bundle extras = new Bundle();
                                final String invoiceId = mInvoice.getInvoiceId();
                                final String serviceContractId = mServiceContract.getServiceContractId();
                                extras.putString("EXTRA_INVOICE_ID", invoiceId);
                                extras.putBoolean("EXTRA_IS_ON_DATE", true);
                                extras.putString(EXTRA_SERVICE_CONTRACT_ID, serviceContractId);
                                final Intent intent = new Intent(activity, InvoicePaymentActivity.class).putExtras(extras);
                                startActivity(intent);
                                activity.finish();
                            }
                        },
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                );
        mSubscriber.add(disposable);
    }

    /**
     * Deletes by marking the contract with status 0 and unsynced and passing it to the presenter.
     * On success it sets the deleted flag in user preferences and finishes the activity.
     */
    private void deleteServicePackage() {

        if (getActivity() == null) {
            return;
        }

        mServiceContract.setStatus(0);
        mServiceContract.setNotSynced();

        final Disposable disposable = mPresenter.deleteServicePackage(mServiceContract)
                .subscribe(
                        deleted -> {
                            if (deleted) {
                                Log.d("TAG", "SERVICE PACKAGE DELETED SUCCESSFULLY!");
                                ((BaseActivity) getActivity()).getUserPreferences().setServicePackageWasDeleted(true);
                                getActivity().finish();
                            }
                        },
                        throwable -> Log.d("TAG", "Error reading from the database", throwable)
                );
        mSubscriber.add(disposable);
    }

    /**
     * Does nothing for a null group or a group with no LayoutTransition. Otherwise it turns off
     * animation of the parent hierarchy and enables CHANGING, so size changes inside the group are
     * animated.
     */
    public void setAnimateParentHierarchy(ViewGroup viewGroup) {
        if (viewGroup != null) {
            LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
            if (layoutTransition != null) {
                layoutTransition.setAnimateParentHierarchy(false);
                layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
    }

    public void setIsBindClient(boolean isBindClient) {
        mIsBindClient = isBindClient;
    }

    public boolean isBindClient() {
        return mIsBindClient;
    }

    public void setClient(Client client) {
        mClient = client;
    }

    public void setCurrentUser(User currentUser) {
        mCurrentUser = currentUser;
    }

    /**
     * A null callback throws here, at registration, instead of later in bindData.
     */
    public void setClientLoadCallback(ClientLoadCallback callback) {
        mCallback = ObjectHelper.requireNonNull(callback, "ClientLoadCallback is null");
    }

    /**
     * Implemented by the caller to learn which client an existing contract belongs to.
     */
    public interface ClientLoadCallback {
        void onLoaded(final Client client);
    }

    /**
     * Left for the host to attach to its submit button. The form must pass validation and a client
     * must be present before saveServicePackage runs.
     */
    public View.OnClickListener submitButtonClickListener = v -> {
        if (validateFields()) {
            if (mClient != null) {
                saveServicePackage();
            } else {
                showMessage(getString(R.string.message_necessary_client));
            }
        }
    };
}

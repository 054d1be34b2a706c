package br.com.selrino.gestor.vehicle.onestablishment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.AddServicesFragment;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.ServiceAdapter;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.DialogEditServiceBinding;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.dto.CommissionedObject;
import br.com.selrino.gestor.model.dto.ServiceUsage;
import br.com.selrino.gestor.model.single.EntryCollection;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.observers.Observable;
import br.com.selrino.gestor.observers.VehicleChangeObserver;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.CustomCheckBox;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.PermissionHelper;
import br.com.selrino.gestor.utils.PlateTextWatcher;
import br.com.selrino.gestor.vehicle.CalculateServiceOrderPrice;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for a vehicle that is in the establishment. It keeps the adapter of service lines, the
 * sum of the charged lines in mAmountServices, and the service contract usage in step with the
 * edits made in its dialogs.
 */
public class VehicleOnEstablishmentFragment extends BaseFragment implements VehicleOnEstablishmentContract.View,
        PermissionHelper.PermissionCallback, CalculateServiceOrderPrice.TaskCompleteCallback, PlateTextWatcher.PlateWatcherCallback,
        ServiceAdapter.OnItemClickListener, ServiceAdapter.OnAddCommissionedClickListener, Observable<VehicleChangeObserver> {

    private CustomCheckBox mCheckOnlyServices;

    boolean hasPremiumPackage;

    private ServiceAdapter mAdapter;
    private EntryCollection mEntryCollection;
    private Map<ServiceProduct, ServiceOrderServiceProduct> mProducts;
    /**
     * The sum of the charged lines only; lines covered by a contract are never included.
     */
    private Double mAmountServices = 0.0;
    /**
     * The working quantity of the edit dialog that is open; it is 0 when no dialog is open.
     */
    private int mCounter;
    private int mServiceContractUse;
    private double mUnitaryValue;
    private boolean mIsServicesUpdated;
    private CurrentUserSharedPreferences mPreferences;
    private VehicleOnEstablishmentContract.Presenter mPresenter;
    private final CompositeDisposable mSubscriber = new CompositeDisposable();

    protected Client mClient;

    private AlertDialog mDialogEditService;

    protected ServiceOrder mNewServiceOrder;

    private List<ServiceContract> mServiceContracts = new ArrayList<>();
    /**
     * A copy of the adapter's items, taken again after every change to the list.
     */
    private List<ServiceOrderService> mServiceOrderServices = new ArrayList<>();
    private View mContainer;

    // Método centralizado para preenchimento dos adapters dos auto completes
    private void setupAutoCompleteTextView(AutoCompleteTextView autoCompleteTextView, List<?> list) {
        // Each item is shown using its toString().
        ArrayAdapter<?> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoCompleteTextView.setAdapter(arrayAdapter);
    }

    /**
     * Uses the client's own services when a client with this vehicle exists, otherwise the
     * establishment's services. With no services at all, the container is hidden.
     */
    private void createFragmentServicesList() {

        final List<Service> services = new ArrayList<>();

        // Significa que já existe um cliente com o veículo
        if (mClient != null && !TextUtils.isEmpty(mClient.getServices())) {
            // The emptiness check below runs right after subscribe, so it only sees services
            // delivered synchronously; if nothing has arrived yet, the establishment's full list
            // is used instead.
            mSubscriber.add(mPresenter.fetchClientServices(mClient.getServices()).subscribe(services::addAll,
                    e -> Log.d("TAG","Error reading from the database",e)));

            if (services.isEmpty()) {
                services.addAll(mEntryCollection.getServices());
            }
        } else {
            services.addAll(mEntryCollection.getServices());
        }

        if (services.isEmpty()) {
            mContainer.setVisibility(View.GONE);
        } else {
            showAddServicesFragment(services);
        }
    }

    private void createServiceEditDialog(final ServiceOrderService serviceOrderService, final int position) {

        // Stops here when the fragment is not attached to an activity, since the dialog needs one.
        if (getActivity() == null) return;

        // Without this permission, only an error message is shown.
        if (mPreferences.checkUserPermission(getCurrentUser(), 8)) {

            // An empty contract string means the line is charged by price and its amount can be
            // edited; otherwise it is covered by a service contract and only its usage count
            // changes.
            String serviceUsage = mAdapter.getServiceContract(position);

            if (TextUtils.isEmpty(serviceUsage)) {

                // Fetched off the main thread, then observed on the main thread because the dialog
                // is built in the callback.
                mSubscriber.add(mPresenter.fetchServiceById(serviceOrderService.getServiceId()).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(service -> {

                    if (mDialogEditService == null) {

                        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(
                                getActivity(), R.style.AppTheme_AlertDialogCustom);
                        DialogEditServiceBinding binding = DialogEditServiceBinding.inflate(LayoutInflater.from(getActivity()), null, false);
                        EditText editText = binding.editAmount;
                        TextView counterView = binding.counter;
                        TextView amountView = binding.amount;

                        binding.description.setText(serviceOrderService.getDescription());
                        counterView.setText(String.valueOf(serviceOrderService.getQuantity()));

                        mCounter = serviceOrderService.getQuantity();
                        // Derives the unit price from the stored line total. For example, 60.0
                        // over quantity 3 gives 20.0.
                        mUnitaryValue = serviceOrderService.getAmount() / mCounter;

                        // && binds tighter than ||, so the button shows when any of these holds: a
                        // user who is not an operator, washer or valet has more than one unit; the
                        // order does not have exactly one service; or only-services is unchecked.
                        boolean btnMinusVisible = (getCurrentUser().getProfileId().intValue() != EnumProfile.OPERATOR.getValue().intValue() &&
                                !isWasherOrValet()) && mCounter > 1 || mServiceOrderServices.size() != 1 || !mCheckOnlyServices.isChecked();
                        binding.btnMinus.setVisibility(btnMinusVisible ? View.VISIBLE : View.GONE);

                        amountView.setText(getString(R.string.total_label, getNumberFormatted(serviceOrderService.getAmount())));
                        editText.addTextChangedListener(new ValorMonetarioWatcher.Builder().comSimboloReal().comMantemZerosAoLimpar().build());
                        editText.addTextChangedListener(validateTextWatcher(binding.tiAmount, service.getAmount()));
                        editText.setText(getNumberFormatted(mUnitaryValue));
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                mUnitaryValue = MoneyTextWatcher.unText(s.toString());
                                amountView.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        binding.btnPlus.setOnClickListener(v -> {

                            if (mCounter == 0) {
                                // mDialogEditService is assigned before show(), so it is set
                                // whenever a button can be clicked. A count of 0 had turned the
                                // positive button into delete; going back above zero restores
                                // save.
                                AlertDialog alertDialog = (AlertDialog) mDialogEditService;
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.dialog_edit_service_save);
                            }

                            counterView.setText(String.valueOf(++mCounter));
                            amountView.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));
                            binding.btnMinus.setVisibility(mServiceOrderServices.isEmpty() ? View.GONE : View.VISIBLE);
                        });

                        binding.btnMinus.setOnClickListener(v -> {

                            if (mCounter > 0) {

                                counterView.setText(String.valueOf(--mCounter));
                                amountView.setText(getString(R.string.total_label, getNumberFormatted(mUnitaryValue * mCounter)));

                                // An only-services order cannot take its last service below one
                                // unit, so minus is hidden at 1 in that case.
                                if (mCounter == 1 && mServiceOrderServices.size() == 1 && mCheckOnlyServices.isChecked()) {
                                    binding.btnMinus.setVisibility(View.GONE);
                                } else if (mCounter == 0) {
                                    AlertDialog alertDialog = (AlertDialog) mDialogEditService;
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.confirmation_delete);
                                }
                            }
                        });

                        alertDialogBuilder.setView(binding.getRoot())
                                .setPositiveButton(R.string.dialog_edit_service_save, (dialog, which) -> {

                                    dialog.dismiss();
                                    mIsServicesUpdated = true;

                                    if (mCounter == 0) {

                                        mAmountServices = mAmountServices - serviceOrderService.getAmount();

                                        mAdapter.removeItemAndContract(serviceOrderService, position);

                                        if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice())) {
                                            showOnlyServicesOption();
                                        }

                                        removeProduct(serviceOrderService.getServiceId());
                                        // Rebuilds the options menu to match the shortened service
                                        // list.
                                        requireActivity().invalidateOptionsMenu();

                                    } else {

                                        // validação para ver se preço serviço está dentro da faixa da tabela de preços
                                        if (binding.tiAmount.isErrorEnabled())
                                            return;

                                        // Swaps the old line total for the new one. For example,
                                        // with a sum of 100.0, an old amount of 40.0, a unit price
                                        // of 25.0 and 3 units, the sum becomes 100 - 40 + 75 =
                                        // 135.0.
                                        mAmountServices = (mAmountServices - serviceOrderService.getAmount()) + (mUnitaryValue * mCounter);
                                        // multiplica o valor unitário pela quantidade para obter o valor do serviço
                                        serviceOrderService.setAmount(mUnitaryValue * mCounter);
                                        serviceOrderService.setQuantity(mCounter);

                                        mAdapter.setItemAndContract(position, serviceOrderService, "");

                                        updateProduct(serviceOrderService);
                                    }

                                    // A new list is taken so the field does not share the
                                    // adapter's own list.
                                    mServiceOrderServices = new ArrayList<>(mAdapter.getItems());

                                    calculateServiceOrderPrice(mNewServiceOrder);

                                    // mCounter is shared by both dialog kinds, so it goes back to
                                    // 0 after either button.
                                    mCounter = 0;
                                })
                                .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {

                                    dialog.dismiss();
                                    mCounter = 0;
                                });

                        // Clearing the reference on dismiss lets the next tap build a new dialog;
                        // the null checks keep two edit dialogs from opening at once.
                        alertDialogBuilder.setOnDismissListener(dialog -> mDialogEditService = null);
                        mDialogEditService = alertDialogBuilder.create();

                        mDialogEditService.show();
                    }

                }, e -> Log.d("TAG","Error reading from the database",e)));

            } else if (mDialogEditService == null) {

                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom);
                DialogEditServiceBinding binding = DialogEditServiceBinding.inflate(LayoutInflater.from(getActivity()), null, false);
                binding.editAmount.setVisibility(View.GONE);
                final TextView counterView = binding.counter;

                binding.description.setText(serviceOrderService.getDescription());
                binding.amount.setText(serviceUsage);

                mCounter = serviceOrderService.getQuantity();
                counterView.setText(String.valueOf(mCounter));

                StringBuilder pckg = new StringBuilder();
                // serviceUsage has the form "used/total". For example, "2/5" gives a use of 2 and
                // a total of 5.
                String[] packageInfo = serviceUsage.split("/");

                mServiceContractUse = Integer.parseInt(packageInfo[0]);
                final int packageTotal = Integer.parseInt(packageInfo[1]);

                boolean btnMinusVisible = getCurrentUser().getProfileId().intValue() != EnumProfile.OPERATOR.getValue().intValue() &&
                        !isWasherOrValet();

                binding.btnMinus.setVisibility(btnMinusVisible ? View.VISIBLE : View.GONE);

                binding.btnPlus.setOnClickListener(v -> {

                    if (mCounter == 0) {
                        AlertDialog alertDialog = (AlertDialog) mDialogEditService;
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.dialog_edit_service_save);
                    }

                    pckg.delete(0, pckg.length());

                    // Plus does nothing once usage reaches the package total, for example at 5/5.
                    if (mServiceContractUse < packageTotal) {

                        // Incrementa o contador do plus
                        mCounter = ++mCounter;

                        // Incrementa o uso principal
                        mServiceContractUse = ++mServiceContractUse;

                        // Mostra o contador atualizado no view
                        counterView.setText(String.valueOf(mCounter));

                        // Joga o novo valor dentro da String do pacote
                        pckg.append(mServiceContractUse);
                        pckg.append("/");
                        pckg.append(packageTotal);

                        // Seta o novo texto no view do uso do serviço contratado
                        binding.amount.setText(getString(R.string.package_label, pckg.toString()));
                    }
                });

                binding.btnMinus.setOnClickListener(v -> {

                    if (mCounter > 0) {

                        // Decrementa o contador do plus
                        mCounter = --mCounter;

                        // Decrementa o uso principal
                        mServiceContractUse = --mServiceContractUse;

                        // Mostra o contador atualizado no view
                        counterView.setText(String.valueOf(mCounter));

                        pckg.delete(0, pckg.length());

                        // The label is rewritten only while usage is below the total.
                        if (mServiceContractUse < packageTotal) {

                            // Joga o novo valor dentro da String do pacote
                            pckg.append(mServiceContractUse);
                            pckg.append("/");
                            pckg.append(packageTotal);

                            // Seta o novo texto no view do uso do serviço contratado
                            binding.amount.setText(getString(R.string.package_label, pckg.toString()));
                        }

                        // Altera o texto do botão confirmar => remover
                        if (mCounter == 0) {
                            AlertDialog alertDialog = (AlertDialog) mDialogEditService;
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.confirmation_delete);
                        }
                    }
                });

                alertDialogBuilder.setView(binding.getRoot())
                        .setPositiveButton(R.string.dialog_edit_service_save, (dialog, which) -> {

                            dialog.dismiss();
                            mIsServicesUpdated = true;

                            if (mCounter == 0) { // Se contador for igual a zero, significa que o usuário quer remover o serviço

                                // No mAmountServices adjustment here, because contract-covered
                                // lines were never added to that sum.
                                addOrRemoveServiceUsage(serviceOrderService);

                                mAdapter.removeItemAndContract(serviceOrderService, position);

                                if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice())) {
                                    showOnlyServicesOption();
                                }

                                removeProduct(serviceOrderService.getServiceId());
                                requireActivity().invalidateOptionsMenu();

                            } else { // Por outro lado, o usuário pode querer apenas alterar a quantidade do serviço

                                // This must run before setQuantity on the next line, because it
                                // compares the stored quantity against mCounter to decide whether
                                // to add or remove a usage entry; swapping the order makes the two
                                // values equal and no usage changes.
                                addOrRemoveServiceUsage(serviceOrderService);

                                serviceOrderService.setQuantity(mCounter);
                                String usage = mServiceContractUse + "/" + packageTotal;

                                mAdapter.setItemAndContract(position, serviceOrderService, usage);

                                updateProduct(serviceOrderService);
                            }

                            mServiceOrderServices = new ArrayList<>(mAdapter.getItems());
                            mCounter = 0;
                        })
                        .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> {

                            dialog.dismiss();
                            mCounter = 0;
                        });

                alertDialogBuilder.setOnDismissListener(dialog -> mDialogEditService = null);
                mDialogEditService = alertDialogBuilder.create();

                mDialogEditService.show();
            }

        } else {
            showPermissionErrorMessage();
        }
    }

    /**
     * Compares the stored quantity with the edited mCounter. If they are equal, nothing changes.
     * Only the first contract whose id matches is touched.
     */
    private void addOrRemoveServiceUsage(final ServiceOrderService serviceOrderService) {

        // Significa que há um contrato de serviço e quer remover o uso do serviço
        if (serviceOrderService.getQuantity() > mCounter) {

            for (final ServiceContract serviceContract : mServiceContracts) {

                if (serviceContract.getServiceContractId().equals(serviceOrderService.getServiceContractId())) {

                    final List<ServiceUsage> serviceUsageList = serviceContract.getServicesUsageList();
                    ServiceUsage serviceUsageToRemove = null;

                    // Removes at most one usage entry: the first with the same service id and this
                    // service order id.
                    for (ServiceUsage su : serviceUsageList) {

                        if (su.getServiceId().intValue() == serviceOrderService.getServiceId() &&
                                su.getServiceOrderId().equals(mNewServiceOrder.getServiceOrderId())) {

                            serviceUsageToRemove = su;
                            break;
                        }
                    }

                    if (serviceUsageToRemove != null) {
                        serviceUsageList.remove(serviceUsageToRemove);
                    }

                    break;
                }
            }

            // Significa que há um contrato de serviço e quer adicionar um novo uso do serviço
        } else if (serviceOrderService.getQuantity() < mCounter) {

            for (ServiceContract serviceContract : mServiceContracts) {

                if (serviceContract.getServiceContractId().equals(serviceOrderService.getServiceContractId())) {

                    // Adds a single usage entry, however far the count grew.
                    serviceContract.getServicesUsageList().add(new ServiceUsage(serviceOrderService.getServiceId(),
                            serviceOrderService.getDescription(), mNewServiceOrder.getServiceOrderId()));

                    break;
                }
            }
        }
    }

    private void showAddServicesFragment(List<Service> services) {

        final List<ServiceOrderService> serviceOrderServices = new ArrayList<>();
        final List<Client> linkedClients = new ArrayList<>();
        final List<ServiceProduct> serviceProducts = new ArrayList<>();

        for (Service service : services) {

            // Transforma todos os serviços do estabelecimento em serviços passíveis de serem adicionados na ordem de serviço
            ServiceOrderService serviceOrderService = new ServiceOrderService();
            serviceOrderService.setServiceOrderId(mNewServiceOrder.getServiceOrderId());
            serviceOrderService.setServiceId(service.getServiceId());
            serviceOrderService.setDescription(service.getDescription());
            serviceOrderService.setCategories(service.getCategories());
            serviceOrderService.setDetailing(service.getDetailing());
            serviceOrderService.setAmount(service.getAmount());

            serviceOrderServices.add(serviceOrderService);

            if (hasPremiumPackage) {

                // Busca os produtos vinculados ao serviço
                List<ServiceProduct> products = mPresenter.fetchServiceProductsByServiceId(service.getServiceId());

                if (!products.isEmpty()) {
                    serviceProducts.addAll(products);
                }
            }
        }

        // Looked up by tag so a second tap does not stack another dialog; when one is already
        // showing, nothing is done.
        AddServicesFragment addServicesFragment = (AddServicesFragment) getChildFragmentManager()
                .findFragmentByTag("addServicesFragment");

        // Verifica se já existe o fragmento adicionado
        if (addServicesFragment == null) {

            addServicesFragment = AddServicesFragment.newInstance();
            Bundle args = new Bundle();
            args.putParcelableArrayList("SERVICES_CATEGORIES_KEY", new ArrayList<>(mPresenter.getServiceCategories()));
            args.putParcelableArrayList("SERVICES_KEY", new ArrayList<>(serviceOrderServices));

            // The optional keys are left out when there is nothing to pass, so the receiver must
            // treat a missing key as empty.
            if (mAdapter.getItemCount() > 0) {
                args.putParcelableArrayList("ADDED_SERVICES_KEY", new ArrayList<>(mAdapter.getItems()));
            }

            if (!serviceProducts.isEmpty()) {
                args.putParcelableArrayList("PRODUCTS_KEY", new ArrayList<>(serviceProducts));
            }

            if (mProducts != null && !mProducts.isEmpty()) {
                args.putParcelableArrayList("ADDED_PRODUCTS_KEY", new ArrayList<>(mProducts.values()));
            }

            addServicesFragment.setArguments(args);
            addServicesFragment.setAddServicesCallback((addedServices, products) -> {

                mIsServicesUpdated = true;
                // The whole service list is rebuilt from the callback, so the adapter and the
                // charged sum start empty.
                mAdapter.clearAll();
                mAmountServices = 0.0; // Reset no atributo de soma dos serviços

                List<Commissioned> commissionedWashers = mEntryCollection.getCommissionedWashers();

                mProducts = products;

                // Every contract usage of this order is cleared first so the dynamic usages
                // computed below start from zero; without it, re-saving the same services would
                // count them against the contract twice.
                mPresenter.clearAllServiceContractUsageOfServiceOrder(mServiceContracts, mNewServiceOrder.getServiceOrderId());

                for (ServiceOrderService addedService : addedServices) {

                    // One added service can come back as several lines: some covered by a service
                    // contract and the rest charged by price.
                    List<ServiceDynamicUsage> serviceDynamicUsages = mPresenter.getServiceDynamicUsages(
                            mServiceContracts, addedService, mNewServiceOrder.getServiceOrderId());

                    if (hasPremiumPackage) {

                        List<CommissionedObject> commissionersList = addedService.getCommissionersList();
                        List<Commissioned> selectedCommissionersList = new ArrayList<>();

                        // Commissioners are assigned only when the service has a commission
                        // setting and the establishment has commissioned washers.
                        if (mPresenter.getCommissionSettingByServiceId(addedService.getServiceId()) != null
                                && !commissionedWashers.isEmpty()) {

                            User currentUser = getCurrentUser();

                            // Keeps the washers already chosen for this service, matched by uuid,
                            // and adds the current user's own commissioned record, stamped with
                            // the current date and time, if it is not already chosen.
                            for (Commissioned commissioned : commissionedWashers) {

                                if (!commissionersList.isEmpty()) {

                                    for (CommissionedObject commissionedObject : commissionersList) {

                                        if (commissioned.getUuid().equals(commissionedObject.getUuid())) {

                                            selectedCommissionersList.add(commissioned);
                                        }
                                    }
                                }

                                if (!TextUtils.isEmpty(commissioned.getUserUuid()) &&
                                        commissioned.getUserUuid().equals(currentUser.getUuid())) {

                                    if (!selectedCommissionersList.contains(commissioned)) {

                                        commissioned.setDateTime(DateTimeUtil.getFormattedCurrentDateTime());

                                        selectedCommissionersList.add(commissioned);
                                    }
                                }
                            }

                            if (!selectedCommissionersList.isEmpty()) {

                                // Stored as JSON; when nobody was selected, the previous
                                // commissioners value is left as it was.
                                addedService.setCommissioners(new Gson().toJson(selectedCommissionersList));
                            }
                        }
                    }

                    for (ServiceDynamicUsage serviceDynamicUsage : serviceDynamicUsages) {

                        // Reads the commissioners after they are set above, so every split line
                        // carries the same JSON.
                        ServiceOrderService serviceOrderService = new ServiceOrderService(addedService.getServiceOrderServiceId(),
                                addedService.getServiceOrderId(), addedService.getServiceId(), addedService.getDescription(),
                                serviceDynamicUsage.getQuantity(), addedService.getAmount(), addedService.getCommissioners());

                        // Only lines without a contract are priced and added to mAmountServices.
                        // For example, 30.0 each times quantity 2 gives 60.0. Contract lines keep
                        // their unit amount and never enter the sum.
                        if (TextUtils.isEmpty(serviceDynamicUsage.getServiceContractId())) {

                            double amount = addedService.getAmount() * serviceDynamicUsage.getQuantity();
                            serviceOrderService.setAmount(amount);
                            mAmountServices = mAmountServices + amount;

                        } else {

                            serviceOrderService.setServiceContractId(serviceDynamicUsage.getServiceContractId());
                        }

                        mAdapter.addItemAndContract(serviceOrderService, serviceDynamicUsage.getUsage());
                    }

                    if (mClient == null) {

                        mSubscriber.add(mPresenter.searchClientsByService(addedService.getServiceId())
                                .subscribe(clients -> {

                                    if (!clients.isEmpty()) {

                                        for (Client client : clients) {

                                            // Deduplicates clients that are linked to more than
                                            // one added service.
                                            if (!linkedClients.contains(client)) {
                                                linkedClients.add(client);
                                            }
                                        }
                                    }
                                }, e -> Log.d("TAG","Error reading from the database",e)));
                    }
                }

                mServiceOrderServices = new ArrayList<>(mAdapter.getItems());

                calculateServiceOrderPrice(mNewServiceOrder);

                // A non-empty price type brings the only-services option back into view after the
                // list changes.
                if (!TextUtils.isEmpty(mNewServiceOrder.getTypePrice())) {
                    showOnlyServicesOption();
                }

                // Rebuilds the options menu to match the new service list.
                requireActivity().invalidateOptionsMenu();

                // Clients are gathered by the subscriptions above, so this list only holds those
                // delivered before this line runs.
                if (!linkedClients.isEmpty()) {
                    showLinkedClient(linkedClients);
                }
            });

            addServicesFragment.show(getChildFragmentManager(), "addServicesFragment");
        }
    }
}

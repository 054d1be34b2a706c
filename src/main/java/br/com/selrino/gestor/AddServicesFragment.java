package br.com.selrino.gestor;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.databinding.FragmentAddServicesBinding;
import br.com.selrino.gestor.databinding.ItemAddServicesBinding;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Full-screen dialog where the services of a service order are chosen with a quantity each. The
 * caller passes everything through the arguments:
 * <ul>
 *     <li>SERVICES_CATEGORIES_KEY: the service categories, for the category filter;</li>
 *     <li>SERVICES_KEY: the services on offer, one ServiceOrderService per service with its unit
 *     amount, categories and detailing;</li>
 *     <li>ADDED_SERVICES_KEY (optional): the order's current service rows, which set the starting
 *     quantities;</li>
 *     <li>PRODUCTS_KEY (optional): the products the offered services use;</li>
 *     <li>ADDED_PRODUCTS_KEY (optional): the order's current product records.</li>
 * </ul>
 * A missing optional key counts as an empty list. Confirming hands the whole new selection to the
 * {@link AddServicesCallback}, which replaces the order's services with it.
 */
public class AddServicesFragment extends DialogFragment {

    public static final String SERVICES_CATEGORIES_KEY = "SERVICES_CATEGORIES_KEY";
    public static final String SERVICES_KEY = "SERVICES_KEY";
    public static final String ADDED_SERVICES_KEY = "ADDED_SERVICES_KEY";
    public static final String PRODUCTS_KEY = "PRODUCTS_KEY";
    public static final String ADDED_PRODUCTS_KEY = "ADDED_PRODUCTS_KEY";

    private static final Locale LOCALE_BR = new Locale("pt", "BR");

    /**
     * Receives the chosen services and their products when the user confirms.
     */
    public interface AddServicesCallback {
        /**
         * @param services One row per chosen service, with its quantity and unit amount. A
         *                 service the order already had keeps its row id, order id and
         *                 commissioners; a new one takes the order id of the offered service.
         * @param products The products of the chosen services, each mapped to the order product
         *                 record that carries the content used for the chosen quantity. The map
         *                 is mutable.
         */
        void onServicesAdded(List<ServiceOrderService> services,
                             Map<ServiceProduct, ServiceOrderServiceProduct> products);
    }

    private FragmentAddServicesBinding mBinding;
    private AddServicesCallback mCallback;
    private ServicesAdapter mAdapter;

    /**
     * Every row, in the order of the offered services; the adapter shows the filtered subset.
     */
    private final List<ServiceRow> mRows = new ArrayList<>();
    private final List<ServiceCategory> mCategories = new ArrayList<>();
    private final Map<Integer, String> mCategoryNames = new HashMap<>();
    private final List<ServiceProduct> mProducts = new ArrayList<>();
    private final List<ServiceOrderServiceProduct> mAddedProducts = new ArrayList<>();
    private final Set<Integer> mSelectedCategoryIds = new HashSet<>();
    private String mQuery = "";

    public static AddServicesFragment newInstance() {
        return new AddServicesFragment();
    }

    /**
     * The callback is not kept across recreation; a dialog restored by the system closes without
     * reporting.
     */
    public void setAddServicesCallback(AddServicesCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        Bundle args = getArguments();
        mCategories.addAll(listArgument(args, SERVICES_CATEGORIES_KEY));
        for (ServiceCategory category : mCategories) {
            mCategoryNames.put(category.getServiceCategoryId(), category.getDescription());
        }
        mProducts.addAll(listArgument(args, PRODUCTS_KEY));
        mAddedProducts.addAll(listArgument(args, ADDED_PRODUCTS_KEY));

        List<ServiceOrderService> services = listArgument(args, SERVICES_KEY);
        List<ServiceOrderService> addedServices = listArgument(args, ADDED_SERVICES_KEY);

        for (ServiceOrderService service : services) {
            mRows.add(new ServiceRow(service, rowsOfService(addedServices, service.getServiceId())));
        }

        // A service the order already has but that is no longer on offer (the offer can change
        // with the client) keeps a row, so confirming does not drop it unnoticed.
        for (ServiceOrderService addedService : addedServices) {
            if (findRow(addedService.getServiceId()) == null) {
                List<ServiceOrderService> addedRows = rowsOfService(addedServices, addedService.getServiceId());
                mRows.add(new ServiceRow(offeredFromAdded(addedRows), addedRows));
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = FragmentAddServicesBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new ServicesAdapter(mCategoryNames);
        RecyclerView recyclerView = mBinding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        mBinding.goBack.setOnClickListener(v -> dismiss());
        mBinding.btnSearch.setOnClickListener(v -> toggleSearch());
        // Without categories there is nothing to filter by.
        mBinding.btnFilter.setVisibility(mCategories.isEmpty() ? View.GONE : View.VISIBLE);
        mBinding.btnFilter.setOnClickListener(v -> showCategoryFilter());
        mBinding.search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mBinding.search.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mQuery = newText != null ? newText : "";
                applyFilters();
                return true;
            }
        });
        mBinding.submitButton.setOnClickListener(v -> submit());

        applyFilters();
    }

    /**
     * The dialog fills the screen, like the other screens the user comes from.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * Hiding the search field also clears its query, so every service shows again.
     */
    private void toggleSearch() {
        SearchView search = mBinding.search;
        if (search.getVisibility() == View.VISIBLE) {
            search.setQuery("", false);
            search.clearFocus();
            search.setVisibility(View.GONE);
            mQuery = "";
            applyFilters();
        } else {
            search.setVisibility(View.VISIBLE);
            search.requestFocus();
        }
    }

    /**
     * Multiple-choice list of the categories. The checks apply only when confirmed; none checked
     * removes the category filter.
     */
    private void showCategoryFilter() {
        if (getActivity() == null || mCategories.isEmpty()) return;

        int size = mCategories.size();
        String[] names = new String[size];
        boolean[] checked = new boolean[size];
        for (int i = 0; i < size; i++) {
            ServiceCategory category = mCategories.get(i);
            names[i] = category.getDescription();
            checked[i] = mSelectedCategoryIds.contains(category.getServiceCategoryId());
        }

        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle(mBinding.btnFilter.getContentDescription())
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(R.string.confirmation_cancel, null)
                .setPositiveButton(R.string.confirmation_ok, (dialog, which) -> {
                    mSelectedCategoryIds.clear();
                    for (int i = 0; i < size; i++) {
                        if (checked[i]) {
                            mSelectedCategoryIds.add(mCategories.get(i).getServiceCategoryId());
                        }
                    }
                    applyFilters();
                })
                .show();
    }

    /**
     * Shows the rows whose description contains the search text (ignoring case) and, with a
     * category filter, that belong to at least one chosen category. Quantities of hidden rows are
     * kept and still count when confirming.
     */
    private void applyFilters() {
        if (mBinding == null) return;

        String query = mQuery.trim().toLowerCase(LOCALE_BR);
        List<ServiceRow> visibleRows = new ArrayList<>();
        for (ServiceRow row : mRows) {
            String description = row.mService.getDescription() != null ? row.mService.getDescription() : "";
            if (!query.isEmpty() && !description.toLowerCase(LOCALE_BR).contains(query)) {
                continue;
            }
            if (!mSelectedCategoryIds.isEmpty()
                    && Collections.disjoint(row.mService.getCategoryList(), mSelectedCategoryIds)) {
                continue;
            }
            visibleRows.add(row);
        }
        mAdapter.setRows(visibleRows);
        mBinding.emptyView.setVisibility(visibleRows.isEmpty() ? View.VISIBLE : View.GONE);

        List<String> selectedNames = new ArrayList<>();
        for (ServiceCategory category : mCategories) {
            if (mSelectedCategoryIds.contains(category.getServiceCategoryId())) {
                selectedNames.add(category.getDescription());
            }
        }
        mBinding.filteredCategories.setText(TextUtils.join(", ", selectedNames));
        mBinding.filteredCategories.setVisibility(selectedNames.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reports every row with a quantity above zero, in the order of the offered services, with
     * the products those services use, then closes.
     */
    private void submit() {
        List<ServiceOrderService> services = new ArrayList<>();
        Map<ServiceProduct, ServiceOrderServiceProduct> products = new HashMap<>();

        for (ServiceRow row : mRows) {
            if (row.mQuantity <= 0) continue;
            services.add(row.toServiceOrderService());
            putProducts(row, products);
        }

        if (mCallback != null) {
            mCallback.onServicesAdded(services, products);
        }
        dismiss();
    }

    /**
     * Maps each product of the row's service to an order product record whose used content is
     * the product's content per service times the quantity (0.5 per service, quantity 3: 1.5).
     * A record the order already has for the same service and stored product is reused, so it is
     * updated rather than duplicated; otherwise a new active, not yet synced record is made. The
     * user, establishment and order ids are stamped by the presenter when the order is saved.
     */
    private void putProducts(ServiceRow row, Map<ServiceProduct, ServiceOrderServiceProduct> products) {
        int serviceId = row.mService.getServiceId();
        for (ServiceProduct product : mProducts) {
            if (product.getServiceId() != serviceId) continue;

            double usedContent = product.getToBeUsedContent() * row.mQuantity;
            ServiceOrderServiceProduct orderProduct = findAddedProduct(product);
            if (orderProduct != null) {
                orderProduct.setUsedContent(usedContent);
            } else {
                orderProduct = new ServiceOrderServiceProduct(
                        0,
                        0,
                        serviceId,
                        row.mAdded != null ? row.mAdded.getServiceOrderServiceId() : null,
                        row.mAdded != null ? row.mAdded.getServiceOrderId() : null,
                        product.getProductTypeId(),
                        product.getStorageProductUuid(),
                        product.getMeasurementUnitId(),
                        product.getMeasurementUnitName(),
                        row.mService.getDescription(),
                        product.getProductTypeDescription(),
                        product.getStorageProductName(),
                        product.getNetContent(),
                        usedContent,
                        1,
                        0);
                orderProduct.setRegisterDateTime(DateTimeUtil.getFormattedCurrentDateTime());
            }
            products.put(product, orderProduct);
        }
    }

    private ServiceOrderServiceProduct findAddedProduct(ServiceProduct product) {
        for (ServiceOrderServiceProduct addedProduct : mAddedProducts) {
            if (addedProduct.getServiceId() == product.getServiceId()
                    && TextUtils.equals(addedProduct.getStorageProductUuid(), product.getStorageProductUuid())) {
                return addedProduct;
            }
        }
        return null;
    }

    private ServiceRow findRow(int serviceId) {
        for (ServiceRow row : mRows) {
            if (row.mService.getServiceId() == serviceId) return row;
        }
        return null;
    }

    private static List<ServiceOrderService> rowsOfService(List<ServiceOrderService> rows, int serviceId) {
        List<ServiceOrderService> result = new ArrayList<>();
        for (ServiceOrderService row : rows) {
            if (row.getServiceId() == serviceId) result.add(row);
        }
        return result;
    }

    /**
     * Rebuilds the offered service from the order's rows of it. A row covered by a service
     * contract holds the unit amount; a charged row holds unit amount times quantity.
     */
    private static ServiceOrderService offeredFromAdded(List<ServiceOrderService> addedRows) {
        ServiceOrderService first = addedRows.get(0);
        double unitAmount = first.getAmount();
        for (ServiceOrderService row : addedRows) {
            if (!TextUtils.isEmpty(row.getServiceContractId())) {
                unitAmount = row.getAmount();
                break;
            }
            if (row.getQuantity() > 0) {
                unitAmount = row.getAmount() / row.getQuantity();
            }
        }
        ServiceOrderService offered = new ServiceOrderService(first.getServiceId(), first.getDescription(), unitAmount);
        offered.setCategories(first.getCategories());
        offered.setDetailing(first.getDetailing());
        return offered;
    }

    private static <T extends Parcelable> List<T> listArgument(Bundle args, String key) {
        List<T> list = args != null ? args.getParcelableArrayList(key) : null;
        return list != null ? list : new ArrayList<>();
    }

    /**
     * One offered service and the quantity chosen for it.
     */
    private static class ServiceRow {

        /**
         * The offered service: description, unit amount, categories and detailing.
         */
        private final ServiceOrderService mService;

        /**
         * The order's first row of this service, or null when the order does not have it yet.
         */
        private final ServiceOrderService mAdded;

        private int mQuantity;

        /**
         * Starts from the quantity the order already has: the sum over its rows of the service,
         * which are split between contract-covered and charged parts.
         */
        ServiceRow(ServiceOrderService service, List<ServiceOrderService> addedRows) {
            mService = service;
            mAdded = addedRows.isEmpty() ? null : addedRows.get(0);
            int quantity = 0;
            for (ServiceOrderService addedRow : addedRows) {
                quantity += addedRow.getQuantity();
            }
            mQuantity = quantity;
        }

        /**
         * The amount is the unit amount; the caller prices the charged part by quantity.
         */
        ServiceOrderService toServiceOrderService() {
            ServiceOrderService service = new ServiceOrderService(
                    mAdded != null ? mAdded.getServiceOrderServiceId() : null,
                    mAdded != null ? mAdded.getServiceOrderId() : mService.getServiceOrderId(),
                    mService.getServiceId(),
                    mService.getDescription(),
                    mQuantity,
                    mService.getAmount(),
                    mAdded != null ? mAdded.getCommissioners() : null);
            service.setCategories(mService.getCategories());
            service.setDetailing(mService.getDetailing());
            return service;
        }
    }

    /**
     * Lists the rows with minus and plus buttons around the quantity. The quantity never goes
     * below zero.
     */
    private static class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {

        private final List<ServiceRow> mItems = new ArrayList<>();
        private final Map<Integer, String> mCategoryNames;

        ServicesAdapter(Map<Integer, String> categoryNames) {
            mCategoryNames = categoryNames;
        }

        void setRows(List<ServiceRow> rows) {
            mItems.clear();
            mItems.addAll(rows);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemAddServicesBinding binding = ItemAddServicesBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            return new ViewHolder(binding);
        }

        /**
         * The amount is the unit amount in pt-BR format, e.g. 12.5 -> "R$ 12,50". Category and
         * detailing lines are hidden when empty.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ServiceRow row = mItems.get(position);
            ServiceOrderService service = row.mService;

            holder.mDescription.setText(service.getDescription());
            holder.mAmount.setText(String.format(LOCALE_BR, "R$ %.2f", service.getAmount()));

            List<String> categories = new ArrayList<>();
            for (Integer categoryId : service.getCategoryList()) {
                String name = mCategoryNames.get(categoryId);
                if (!TextUtils.isEmpty(name)) categories.add(name);
            }
            setTextOrHide(holder.mCategory, TextUtils.join(", ", categories));
            setTextOrHide(holder.mDetailing, service.getDetailing());

            holder.mCounter.setText(String.valueOf(row.mQuantity));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        private static void setTextOrHide(TextView textView, String text) {
            textView.setText(text);
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /**
         * Quantity changes are applied to the row at its current position, at click time.
         */
        private void changeQuantity(int position, int delta) {
            if (position == RecyclerView.NO_POSITION) return;
            ServiceRow row = mItems.get(position);
            row.mQuantity = Math.max(0, row.mQuantity + delta);
            notifyItemChanged(position);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView mDescription;
            private final TextView mCategory;
            private final TextView mDetailing;
            private final TextView mAmount;
            private final TextView mCounter;

            ViewHolder(ItemAddServicesBinding binding) {
                super(binding.getRoot());
                mDescription = binding.description;
                mCategory = binding.category;
                mDetailing = binding.detailing;
                mAmount = binding.amount;
                mCounter = binding.counter;
                binding.btnMinus.setOnClickListener(v -> changeQuantity(getBindingAdapterPosition(), -1));
                binding.btnPlus.setOnClickListener(v -> changeQuantity(getBindingAdapterPosition(), 1));
            }
        }
    }
}

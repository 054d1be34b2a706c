/*
 * Copies the services passed in the arguments into mServices and resets their counts. It then
 * applies the counts of the package's current services and shows the list through ServicesAdapter.
 * The adapter holds the same item objects as mServices, so a plus or minus tap on a row changes
 * the item that submit later reads. applyFilter rebuilds only which items are shown and never
 * touches the counts. The arguments are read in onCreate before any view exists, and the callback
 * has to be set before the user confirms, or confirming only closes the picker.
 */
package br.com.selrino.gestor.servicepackage.addeditservicepackage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.databinding.FragmentAddServicesToPackageBinding;
import br.com.selrino.gestor.databinding.ItemAddServicesBinding;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.CharFilter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Full-screen picker of the services of a package. Each establishment service shows with a counter;
 * the services already in the package start with their counts. The list can be searched by
 * description and filtered by category. Confirming hands every service with a count above zero to
 * the callback, which replaces the package's selection.
 */
public class AddServiceToPackageFragment extends DialogFragment {

    /**
     * Argument keys, each holding a parcelable list: the services that can be offered, the
     * package's current services with their counts, and the categories used for the filter and the
     * row labels. A missing key reads as null and is skipped.
     */
    public static final String SERVICES_KEY = "SERVICES_KEY";
    public static final String ADDED_SERVICES_KEY = "ADDED_SERVICES_KEY";
    public static final String SERVICE_CATEGORIES_KEY = "SERVICE_CATEGORIES_KEY";

    /**
     * Null once the view is destroyed, which is why applyFilter checks it before touching any
     * view.
     */
    private FragmentAddServicesToPackageBinding mBinding;
    /**
     * May stay null; submit then closes without handing anything over.
     */
    private AddServiceCallback mCallback;
    private ServicesAdapter mAdapter;

    /**
     * Every service that can be picked, each a copy holding the count chosen here, so cancelling
     * leaves the caller's items untouched.
     */
    private final List<ServiceContractItem> mServices = new ArrayList<>();
    private final List<ServiceCategory> mCategories = new ArrayList<>();
    /**
     * Category ids picked in the filter dialog; an empty set applies no category filter.
     */
    private final Set<Integer> mSelectedCategoryIds = new HashSet<>();
    /**
     * Kept trimmed and never null; an empty query matches every service.
     */
    private String mQuery = "";

    /**
     * Brazilian formatting puts a comma in the amounts, so 10.5 shows as "10,50".
     */
    private final Locale mLocale = new Locale("pt", "BR");

    public static AddServiceToPackageFragment newInstance() {
        return new AddServiceToPackageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frameless full-screen dialog with the FullScreenDialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialog);

        // Without arguments the lists stay empty and the picker shows only the empty view.
        if (getArguments() != null) {
            List<ServiceContractItem> services = getArguments().getParcelableArrayList(SERVICES_KEY);
            List<ServiceContractItem> addedServices = getArguments().getParcelableArrayList(ADDED_SERVICES_KEY);
            List<ServiceCategory> categories = getArguments().getParcelableArrayList(SERVICE_CATEGORIES_KEY);

            // Every copy starts at zero, so only the counts in the added list apply: with services
            // A and B and an added B of count 2, B shows 2 and A shows 0.
            if (services != null) {
                for (ServiceContractItem service : services) {
                    ServiceContractItem item = copyOf(service);
                    item.setCount(0);
                    mServices.add(item);
                }
            }

            // Matched by service id. If the same id appears twice, the later count overwrites the
            // earlier one, because the first one is already in mServices when the second is looked
            // up.
            if (addedServices != null) {
                for (ServiceContractItem added : addedServices) {
                    ServiceContractItem item = findService(added.getServiceId());
                    if (item != null) {
                        item.setCount(added.getCount());
                    } else {
                        // A service of the package that the establishment no longer offers stays
                        // in the list, so confirming does not drop it silently.
                        mServices.add(copyOf(added));
                    }
                }
            }

            if (categories != null) {
                mCategories.addAll(categories);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = FragmentAddServicesToPackageBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        RecyclerView recyclerView = mBinding.recyclerView;
        // Rows are stacked vertically, top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new ServicesAdapter();
        recyclerView.setAdapter(mAdapter);

        mBinding.goBack.setOnClickListener(v -> close());

        mBinding.btnSearch.setOnClickListener(v -> toggleSearch());
        // Every keystroke filters again; submitting the query also hides the keyboard.
        mBinding.search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setQuery(query);
                ActivityUtils.hideKeyboard(getActivity());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                setQuery(newText);
                return true;
            }
        });

        // Without categories there is nothing to filter by.
        mBinding.btnFilter.setVisibility(mCategories.isEmpty() ? View.GONE : View.VISIBLE);
        mBinding.btnFilter.setOnClickListener(v -> showCategoryFilter());

        mBinding.submitButton.setOnClickListener(v -> submit());

        // First fill of the list. onCreate has already built mServices by now.
        applyFilter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    public void setAddServiceCallback(AddServiceCallback callback) {
        mCallback = callback;
    }

    /**
     * Hands over the services with a count above zero and closes the picker.
     */
    private void submit() {
        // Walks mServices rather than the shown rows, so services hidden by the search or the
        // category filter are still handed over when their count is above zero. The items are the
        // picker's copies and keep mServices order.
        List<ServiceContractItem> selected = new ArrayList<>();
        for (ServiceContractItem service : mServices) {
            if (service.getCount() > 0) {
                selected.add(service);
            }
        }

        if (mCallback != null) {
            mCallback.onServicesAdded(selected);
        }

        close();
    }

    private void close() {
        if (getActivity() != null) {
            ActivityUtils.hideKeyboard(getActivity());
        }
        dismiss();
    }

    /**
     * Shows the search box, or hides it and drops the query.
     */
    private void toggleSearch() {
        SearchView searchView = mBinding.search;

        // Closing the search clears the query, so every row the category filter allows comes back.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setQuery("", false);
            searchView.setVisibility(View.GONE);
            setQuery("");
            ActivityUtils.hideKeyboard(getActivity());
        } else {
            searchView.setVisibility(View.VISIBLE);
            searchView.requestFocus();
        }
    }

    private void setQuery(String query) {
        // Only surrounding spaces are removed, so "  lav " searches for "lav".
        mQuery = query == null ? "" : query.trim();
        applyFilter();
    }

    /**
     * Multi-choice dialog over the categories. Confirming replaces the chosen set; none chosen
     * shows every service.
     */
    private void showCategoryFilter() {
        if (getActivity() == null) {
            return;
        }

        // names and checked are parallel to mCategories by index. The boxes start from the current
        // choice, and the dialog's listener edits checked in place until OK reads it. Cancel
        // leaves the chosen set as it was.
        String[] names = new String[mCategories.size()];
        boolean[] checked = new boolean[mCategories.size()];
        for (int i = 0; i < mCategories.size(); i++) {
            ServiceCategory category = mCategories.get(i);
            names[i] = category.getDescription();
            checked[i] = mSelectedCategoryIds.contains(category.getServiceCategoryId());
        }

        new MaterialAlertDialogBuilder(getActivity(), R.style.AppTheme_AlertDialogCustom)
                .setTitle("Categorias")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    mSelectedCategoryIds.clear();
                    List<String> chosen = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            mSelectedCategoryIds.add(mCategories.get(i).getServiceCategoryId());
                            chosen.add(names[i]);
                        }
                    }

                    // The label lists the chosen names in category order, for example "Lavagem,
                    // Polimento", and hides when nothing is chosen.
                    mBinding.filteredCategories.setText(TextUtils.join(", ", chosen));
                    mBinding.filteredCategories.setVisibility(chosen.isEmpty() ? View.GONE : View.VISIBLE);

                    applyFilter();
                })
                .setNegativeButton(R.string.confirmation_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Rebuilds the shown rows from the query and the chosen categories. Counts live on the items,
     * so they survive any filter.
     */
    private void applyFilter() {
        if (mBinding == null) {
            return;
        }

        // Both the query and each description are lowercased and passed through the same
        // CharFilter step, so the two compare in one form. The match may fall anywhere in the
        // description, not only at its start.
        String filter = CharFilter.removeSpecialCharacters(mQuery.toLowerCase());
        List<ServiceContractItem> shown = new ArrayList<>();

        for (ServiceContractItem service : mServices) {
            String description = service.getDescription() != null ? service.getDescription() : "";
            boolean matchesQuery = filter.isEmpty()
                    || CharFilter.removeSpecialCharacters(description.toLowerCase()).contains(filter);

            // A service passes when any one of its category ids is among those chosen. A service
            // with no ids passes only while no category is chosen.
            boolean matchesCategory = mSelectedCategoryIds.isEmpty();
            if (!matchesCategory && service.getCategoryIds() != null) {
                for (Integer categoryId : service.getCategoryIds()) {
                    if (categoryId != null && mSelectedCategoryIds.contains(categoryId)) {
                        matchesCategory = true;
                        break;
                    }
                }
            }

            // A row is shown only when it passes both the search and the category filter.
            if (matchesQuery && matchesCategory) {
                shown.add(service);
            }
        }

        // The adapter gets the same item objects, so counts edited in the rows land in mServices.
        mAdapter.setItems(shown);
        // The empty view also shows when there are no services at all.
        mBinding.emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The names of the service's categories, in the order of its ids; ids without a category are
     * skipped.
     */
    private String getCategoryNames(ServiceContractItem service) {
        List<String> names = new ArrayList<>();
        if (service.getCategoryIds() != null) {
            for (Integer categoryId : service.getCategoryIds()) {
                // The first category with a matching id supplies the name, and null ids are passed
                // over before the comparison.
                for (ServiceCategory category : mCategories) {
                    if (categoryId != null && category.getServiceCategoryId() == categoryId) {
                        names.add(category.getDescription());
                        break;
                    }
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    @Nullable
    private ServiceContractItem findService(int serviceId) {
        for (ServiceContractItem service : mServices) {
            if (service.getServiceId() == serviceId) {
                return service;
            }
        }
        return null;
    }

    /**
     * The category id list is copied as well, so filtering and later changes to the item never
     * share the caller's list. The count is copied as it is.
     */
    private static ServiceContractItem copyOf(ServiceContractItem service) {
        ServiceContractItem item = new ServiceContractItem();
        item.setServiceId(service.getServiceId());
        item.setCount(service.getCount());
        item.setDescription(service.getDescription());
        item.setAmount(service.getAmount());
        item.setCategoryIds(service.getCategoryIds() != null
                ? new ArrayList<>(service.getCategoryIds()) : new ArrayList<>());
        return item;
    }

    /**
     * Receives the new selection of the package, which replaces the previous one.
     */
    public interface AddServiceCallback {
        void onServicesAdded(List<ServiceContractItem> addedServices);
    }

    private class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {

        private final List<ServiceContractItem> mItems = new ArrayList<>();

        /**
         * Swaps the shown items and redraws every row; positions from before the call no longer
         * hold.
         */
        void setItems(List<ServiceContractItem> items) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemAddServicesBinding binding = ItemAddServicesBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ServiceContractItem service = mItems.get(position);
            ItemAddServicesBinding binding = holder.mBinding;

            binding.description.setText(service.getDescription());

            String categories = getCategoryNames(service);
            binding.category.setText(categories);
            binding.category.setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);

            // The amount of one service; with a count the line below shows the subtotal, for
            // example "02 x R$ 10,00 = R$ 20,00".
            binding.amount.setText(String.format(mLocale, "R$ %.2f", service.getAmount()));

            // The subtotal line appears only for a count above zero: a count of 3 at 10.0 gives
            // "03 x R$ 10,00 = R$ 30,00".
            if (service.getCount() > 0) {
                binding.detailing.setText(String.format(mLocale, "%02d x R$ %.2f = R$ %.2f",
                        service.getCount(), service.getAmount(), service.getCount() * service.getAmount()));
                binding.detailing.setVisibility(View.VISIBLE);
            } else {
                binding.detailing.setVisibility(View.GONE);
            }

            binding.counter.setText(String.valueOf(service.getCount()));
            // Minus is disabled at zero, and changeCount clamps at zero as well.
            binding.btnMinus.setEnabled(service.getCount() > 0);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ItemAddServicesBinding mBinding;

            ViewHolder(ItemAddServicesBinding binding) {
                super(binding.getRoot());
                mBinding = binding;

                binding.btnPlus.setOnClickListener(v -> changeCount(1));
                binding.btnMinus.setOnClickListener(v -> changeCount(-1));
            }

            /**
             * The count never goes below zero. The position is read at click time, so it matches
             * the filtered rows on screen.
             */
            private void changeCount(int delta) {
                // NO_POSITION comes back while the row is being laid out again, and the tap is
                // then ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                ServiceContractItem service = mItems.get(position);
                // A count of 0 with delta -1 gives max(0, -1) = 0, so the count stays at zero.
                service.setCount(Math.max(0, service.getCount() + delta));
                // Redraws only this row, which refreshes its counter, subtotal and minus button
                // while the filtered list stays the same.
                notifyItemChanged(position);
            }
        }
    }
}

/*
 * Lists service-order services with their quantity and either a contract label or a price, plus
 * optional commissioned controls. Two lists run side by side by index: mItems, which belongs to
 * the caller, and mItemsContract, which the adapter owns. A missing contract at an index makes the
 * row show the price instead. The constructor fixes common mode (read-only layout) or edit mode.
 * The premium flag and the washer flag decide whether the add-commissioned icon and the count
 * appear. Row taps go to OnItemClickListener, and add-icon taps reach the commissioned listener
 * only when hasWasher is set.
 */
package br.com.selrino.gestor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.databinding.RowServiceEditBinding;
import br.com.selrino.gestor.databinding.RowServiceVehicleOffEstablishmentBinding;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.dto.CommissionedObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    /**
     * These view types are chosen only by mIsCommonItem, so all rows in one adapter share a
     * layout.
     */
    private static final int ITEM = 0;
    private static final int EDIT_ITEM = 1;
    private final List<ServiceOrderService> mItems;
    /**
     * The contract at index i belongs to the mItems entry at index i. addItems does not touch this
     * list, so callers keep the two lists in step through addServiceContracts.
     */
    private final List<String> mItemsContract;
    private OnItemClickListener mListener;
    /**
     * This flag controls whether the add icon shows and whether tapping it notifies anyone. A
     * change takes effect only on the next bind, for example through updateItem.
     */
    private boolean mHasWasher;
    private OnAddCommissionedClickListener mCommissionedListener;
    /**
     * When this is false, the commissioned icon and the count are always hidden.
     */
    private final boolean mHasPremiumPackage;
    private final boolean mIsCommonItem;

    public ServiceAdapter(List<ServiceOrderService> items, boolean isCommonItem, boolean hasPremiumPackage){
        mItems = items;
        mItemsContract = new ArrayList<>();
        mIsCommonItem = isCommonItem;
        mHasPremiumPackage = hasPremiumPackage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater: takes ID from layout defined in XML and instantiates actual view object
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == ITEM){
            RowServiceVehicleOffEstablishmentBinding binding = RowServiceVehicleOffEstablishmentBinding.inflate(inflater,parent, false);
            View contactView = binding.getRoot();
            contactView.setEnabled(false);

            return new ViewHolder(binding , contactView);
        }else {
            RowServiceEditBinding binding = RowServiceEditBinding.inflate(inflater,parent, false);
            return new ViewHolder(binding ,binding.getRoot());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindServiceViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(mIsCommonItem) return ITEM;
        return EDIT_ITEM;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    public void setOnCommissionedClickListener(OnAddCommissionedClickListener listener){
        mCommissionedListener = listener;
    }

    private void bindServiceViewHolder(ViewHolder holder, int position) {
        final ServiceOrderService item = mItems.get(position);

        String contract = "";
        // An empty or too-short contract list yields "", which takes the price branch below.
        if(!mItemsContract.isEmpty() && (position >= 0 && position < mItemsContract.size()))
            contract = mItemsContract.get(position);

        // The fixed pt-BR locale makes formatting ignore the device setting. Quantity 3 shows as
        // "03", and an amount of 12.5 shows as "R$ 12,50".
        final Locale locale = new Locale("pt", "BR");

        holder.mServiceName.setText(item.getDescription());
        holder.mQuantity.setText(String.format(locale, "%02d", item.getQuantity()));
        // The contract and the price are mutually exclusive, and the contract wins whenever it is
        // non-empty.
        if (!TextUtils.isEmpty(contract)) {
            holder.mServiceContract.setText(contract);
            holder.mServiceContract.setVisibility(View.VISIBLE);
            holder.mServicePrice.setVisibility(View.GONE);
        } else {
            String priceFormat = String.format(locale, "R$ %.2f", item.getAmount());
            holder.mServicePrice.setText(priceFormat);
            holder.mServicePrice.setVisibility(View.VISIBLE);
            holder.mServiceContract.setVisibility(View.GONE);
        }

        if(mHasPremiumPackage){
            final List<CommissionedObject> commissionedList = item.getCommissionersList();
            // getCommissionersList must not return null here.
            final boolean isNotEmpty = !commissionedList.isEmpty();
            // Resulting states: with no commissioners and no washer, both views are hidden. With
            // commissioners, both views show in either mode. With a washer but no commissioners,
            // only the add icon shows, and only in edit mode.
            if(!isNotEmpty && !mHasWasher){
                holder.mAddCommissioned.setVisibility(View.GONE);
                holder.mCommissionersCount.setVisibility(View.GONE);
            }else {
                holder.mCommissionersCount.setVisibility( isNotEmpty ? View.VISIBLE : View.GONE);
                holder.mAddCommissioned.setVisibility(View.VISIBLE);

                if(mIsCommonItem){
                    if(!isNotEmpty){
                        holder.mAddCommissioned.setVisibility(View.GONE);
                        holder.mCommissionersCount.setVisibility(View.GONE);
                    }
                }
            }

            // The count text is updated even when the view is hidden, so showing it later displays
            // the current size.
            holder.mCommissionersCount.setText(String.valueOf(commissionedList.size()));
        }else {
            holder.mAddCommissioned.setVisibility(View.GONE);
            holder.mCommissionersCount.setVisibility(View.GONE);
        }
    }

    /**
     * Only the items are replaced; the contract list keeps its old entries by index.
     */
    public void addItems(List<ServiceOrderService> items){
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appending to both lists keeps the indices aligned, and the new row animates in at the last
     * index.
     */
    public void addItemAndContract(ServiceOrderService serviceOrderService, String serviceContract){
        mItems.add(serviceOrderService);
        mItemsContract.add(serviceContract);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * No notify is sent, so call this before addItems or force a rebind.
     */
    public void addServiceContracts(List<String> items){
        mItemsContract.clear();
        mItemsContract.addAll(items);
    }

    /**
     * The item is removed with List.remove(Object), which drops the first equal entry. The
     * contract is removed by index, and the removal notice uses the given position.
     */
    public void removeItemAndContract(ServiceOrderService serviceOrderService, int position){
        mItems.remove(serviceOrderService);
        if(position >= 0 && position < mItemsContract.size())
            mItemsContract.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The position must be valid in both lists, or set throws IndexOutOfBoundsException. The
     * payload is not read by onBindViewHolder, so the row fully rebinds.
     */
    public void setItemAndContract(int position, ServiceOrderService serviceOrderService, String serviceContract){
        mItems.set(position, serviceOrderService);
        mItemsContract.set(position, serviceContract);
        notifyItemChanged(position, serviceOrderService);
    }

    /**
     * Both lists are emptied together, so the index alignment starts over.
     */
    public void clearAll(){
        if(!mItems.isEmpty()){
            mItems.clear();
        }

        if(!mItemsContract.isEmpty()){
            mItemsContract.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * This returns the live list, so edits made through it skip the notify calls.
     */
    public List<ServiceOrderService> getItems() {
        return mItems;
    }

    /**
     * It returns "" for any out-of-range index, which matches the fallback used in binding.
     */
    public String getServiceContract(int position){
        if(position < 0 || position >= mItemsContract.size())
            return "";

        return mItemsContract.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mServiceName;
        private TextView mServicePrice;
        private TextView mServiceContract;
        private TextView mQuantity;
        private ImageView mAddCommissioned;
        private TextView mCommissionersCount;

        public ViewHolder(Object bindingObject ,View itemView) {
            super(itemView);
            // The binding's class picks the source of the views. Both layouts supply the same six
            // fields.
            if(bindingObject instanceof RowServiceVehicleOffEstablishmentBinding) {
                RowServiceVehicleOffEstablishmentBinding binding = (RowServiceVehicleOffEstablishmentBinding) bindingObject;
                mServiceName = binding.serviceName;
                mServicePrice = binding.servicePrice;
                mServiceContract = binding.serviceContract;
                mQuantity = binding.quantity;
                mAddCommissioned = binding.addCommissioned;
                mCommissionersCount = binding.commissionersCount;
            }else if(bindingObject instanceof RowServiceEditBinding){
                RowServiceEditBinding binding = (RowServiceEditBinding) bindingObject;
                mServiceName = binding.serviceName;
                mServicePrice = binding.servicePrice;
                mServiceContract = binding.serviceContract;
                mQuantity = binding.quantity;
                mAddCommissioned = binding.addCommissioned;
                mCommissionersCount = binding.commissionersCount;
            }

            if(mAddCommissioned != null) {
                mAddCommissioned.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    ServiceOrderService item = mItems.get(position);
                    if (item != null) {
                        // In common mode the icon can be visible when commissioners exist, but a
                        // tap still does nothing unless the washer flag is set.
                        if (mCommissionedListener != null && mHasWasher) {
                            mCommissionedListener.onCommissionedClick(v, item);
                        }
                    }
                });
            }

            // The row click also passes the adapter position, so the listener can call
            // setItemAndContract or removeItemAndContract with it.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ServiceOrderService item = mItems.get(position);
                if(item != null){
                    if(mListener != null){
                        mListener.onItemClick(v, item, position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ServiceOrderService item, int position);
    }

    public void setHasWasher(boolean hasWasher){
        mHasWasher = hasWasher;
    }

    /**
     * This forces every row to rebind, for example after setHasWasher or after the list from
     * getItems is changed directly.
     */
    public void updateItem(){
        notifyDataSetChanged();
    }

    public interface OnAddCommissionedClickListener {
        void onCommissionedClick(View v, ServiceOrderService serviceOrderService);
    }
}

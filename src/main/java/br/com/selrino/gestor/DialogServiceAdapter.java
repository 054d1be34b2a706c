/*
 * Lists services in a RecyclerView, one row each, showing the description and the amount as "R$ "
 * plus two decimals in the device locale. A tap on a row hands that row's Service to the required
 * listener. The list is the caller's own and addItems replaces its contents in place. The divider
 * under each row is hidden for the last one.
 */
package br.com.selrino.gestor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.databinding.RowServiceBinding;
import br.com.selrino.gestor.model.Service;

import java.util.List;
import java.util.Locale;

public class DialogServiceAdapter extends RecyclerView.Adapter<DialogServiceAdapter.ViewHolder> {

    /**
     * This is the caller's list, and addItems clears and refills it directly.
     */
    private final List<Service> mItems;
    /**
     * This listener is called without a null check on every row tap, so it must be non-null.
     */
    private final DialogServiceAdapter.OnItemClickListener mListener;

    public DialogServiceAdapter(List<Service> items, DialogServiceAdapter.OnItemClickListener listener ){
        mItems = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater: takes ID from layout defined in XML and instantiates actual view object
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RowServiceBinding binding = RowServiceBinding.inflate(inflater,parent, false);

        return new DialogServiceAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindServiceViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void bindServiceViewHolder(DialogServiceAdapter.ViewHolder holder, int position) {
        final Service service = mItems.get(position);
        holder.mServiceName.setText(service.getDescription());
        // The device locale sets the decimal mark. An amount of 12.5 shows as "R$ 12,50" in a
        // comma locale and as "R$ 12.50" in an en-US locale.
        holder.mServicePrice.setText("R$ " + String.format(Locale.getDefault(),"%.2f", service.getAmount()));
        // Esconde o divisor no último item
        holder.mDivider.setVisibility( position == mItems.size()-1 ? View.GONE : View.VISIBLE);
    }

    /**
     * A full refresh is needed here because the divider depends on which row is last. It lets the
     * row that was last before get its divider back.
     */
    public void addItems(List<Service> items){
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mServiceName;
        private final TextView mServicePrice;
        private final View mDivider;
        public ViewHolder(RowServiceBinding binding) {
            super(binding.getRoot());
            mServiceName = binding.serviceName;
            mServicePrice = binding.servicePrice;
            mDivider = binding.divider;
            binding.getRoot().setOnClickListener(v -> {
                // The index is taken at tap time, so the Service passed matches the row's current
                // position.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                mListener.onItemClick(v,mItems.get(position));
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, Service service);
    }
}

/*
 * Shows each entry's name in a RecyclerView row, backed by the caller's list, which the adapter
 * changes in place. The mode is fixed at construction. In common mode every row's remove icon is
 * hidden. Otherwise tapping the icon deletes that entry from the shared list and redraws the list.
 * addItems replaces the contents, clearAll empties them, and getItems returns the same live list,
 * so callers see removals made from the rows.
 */
package br.com.selrino.gestor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.databinding.RowWasherCommissionedBinding;
import br.com.selrino.gestor.model.Commissioned;

import java.util.List;

public class CommissionedAdapter extends RecyclerView.Adapter<CommissionedAdapter.ViewHolder> {

    /**
     * This is the caller's own list object. The clear, addAll and remove calls here also change
     * what the caller holds.
     */
    private final List<Commissioned> mItems;
    /**
     * Each ViewHolder constructor reads this flag to choose between hiding the remove icon and
     * giving it a delete listener.
     */
    private boolean isCommonItem;

    public CommissionedAdapter(List<Commissioned> items, boolean isCommonItem){
        mItems = items;
        this.isCommonItem = isCommonItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater: takes ID from layout defined in XML and instantiates actual view object
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RowWasherCommissionedBinding binding = RowWasherCommissionedBinding.inflate(inflater,parent, false);

        View contactView = binding.getRoot();
        contactView.setEnabled(false);
        return new ViewHolder(binding , contactView);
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
        // There is only one row type, so every position uses the same layout.
        return 0;
    }

    private void bindServiceViewHolder(ViewHolder holder, int position) {
        final Commissioned item = mItems.get(position);
        holder.mName.setText(item.getName());
    }

    public void addItems(List<Commissioned> items){
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearAll(){
        // notifyDataSetChanged still runs when the list is already empty, so the views always
        // redraw.
        if(!mItems.isEmpty()){
            mItems.clear();
        }
        notifyDataSetChanged();
    }

    public List<Commissioned> getItems() {
        return mItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mName;
        private ImageView mRemove;

        public ViewHolder(Object bindingObject ,View itemView) {
            super(itemView);
            RowWasherCommissionedBinding binding = (RowWasherCommissionedBinding)bindingObject;
            mName = binding.name;
            mRemove = binding.remove;
            if(isCommonItem) {
                mRemove.setVisibility(View.INVISIBLE);
            }else {
                // The position is read at tap time, not at bind time, so the current index of the
                // row is removed. NO_POSITION appears while a layout is pending or the row is
                // being removed, and then the tap is ignored.
                mRemove.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mItems.remove(position);
                    // A full refresh is used, not notifyItemRemoved, so every visible row rebinds
                    // against the shifted indices.
                    notifyDataSetChanged();
                });
            }
        }


    }
}

/*
 * Shows a list of strings in a RecyclerView, one row per string, and passes the string of a tapped
 * row title to a listener. onCreateViewHolder inflates the row through view binding.
 * onBindViewHolder fills the title and attaches the click handler. getItemCount sizes the list
 * from the same List that onBindViewHolder reads.
 */
package br.com.selrino.gestor;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.databinding.ItemTypePriceBinding;

import java.util.List;

public class TypePriceAdapter extends RecyclerView.Adapter<TypePriceAdapter.ViewHolder> {
    private List<String> mPriceList;
    private final OnItemClickListener mListener;

    public TypePriceAdapter(List<String> mPriceList, OnItemClickListener mListener) {
        this.mPriceList = mPriceList;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemTypePriceBinding binding = ItemTypePriceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = mPriceList.get(position);

        holder.mTitle.setText(item);

        // The lambda captures the string bound to this row, so a click reports that value; with a
        // null listener a click does nothing.
        holder.mTitle.setOnClickListener(x -> {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPriceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;

        public ViewHolder(ItemTypePriceBinding binding) {
            super(binding.getRoot());
            mTitle = binding.itemTableTitle;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}

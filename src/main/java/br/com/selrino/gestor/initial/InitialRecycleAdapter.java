/*
 * Shows receipt transactions in a RecyclerView, one row per item, pairing each item's trimmed
 * description with its total formatted by the NumberFormat passed in. The adapter reads the list
 * it was given directly, and addItems replaces that list's contents and then has every row
 * rebound.
 */
package br.com.selrino.gestor.initial;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.databinding.RowInitialBinding;
import br.com.selrino.gestor.model.single.ReceiptTransaction;

import java.text.NumberFormat;
import java.util.List;

public class InitialRecycleAdapter extends RecyclerView.Adapter<InitialRecycleAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so addItems also empties and refills the list
     * the caller passed in.
     */
    private final List<ReceiptTransaction> mReceiptTransactionList;
    private final NumberFormat mNumberFormat;

    public InitialRecycleAdapter(List<ReceiptTransaction> receiptTransactionList, NumberFormat numberFormat) {
        this.mReceiptTransactionList = receiptTransactionList;
        this.mNumberFormat = numberFormat;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToParent false because the RecyclerView attaches each row view
        // itself.
        RowInitialBinding binding = RowInitialBinding.inflate(
                LayoutInflater.from(viewGroup.getContext()),
                viewGroup,
                false
        );
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The title is set only when the item has an id. Otherwise the title is cleared.
        if (this.mReceiptTransactionList.get(position).getId() != null) {
            viewHolder.mOsTitle.setText(this.mReceiptTransactionList.get(position).getDescription().trim());
        } else {
            viewHolder.mOsTitle.setText("");
        }
        if (this.mReceiptTransactionList.get(position).getTotal() != null) {
            viewHolder.mOsValue.setText(this.mNumberFormat.format(this.mReceiptTransactionList.get(position).getTotal()));
        }
    }

    @Override
    public int getItemCount() {
        return mReceiptTransactionList.size();
    }

    /**
     * Replaces rather than appends: with 3 rows shown, passing 2 items makes getItemCount return
     * 2. notifyDataSetChanged rebinds every row because no finer change is reported.
     */
    public void addItems(List<ReceiptTransaction> receiptTransactionList) {
        mReceiptTransactionList.clear();
        mReceiptTransactionList.addAll(receiptTransactionList);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's title and value TextViews from the binding, so binding a row reuses them
     * instead of looking them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mOsTitle;
        private final TextView mOsValue;

        public ViewHolder(RowInitialBinding binding) {
            super(binding.getRoot());
            mOsTitle = binding.financialPaymentTitle;
            mOsValue = binding.financialPaymentValue;
        }
    }
}

/*
 * Renders TransactionCategoryPayment rows in a RecyclerView. Each row shows the category, payment
 * name, reformatted date, a pt-BR formatted amount colored green or red, and an optional receipt
 * image loaded through Glide. The image comes from a local file path or from the attachment value.
 * Row taps go to the OnItemClickListener passed in by the caller, together with the item at the
 * tapped position.
 */
package br.com.selrino.gestor.transaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.databinding.RowTransactionBinding;
import br.com.selrino.gestor.model.single.TransactionCategoryPayment;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {

    /**
     * The list object passed to the constructor; positions from the RecyclerView index straight
     * into it, for both binding and clicks.
     */
    private final List<TransactionCategoryPayment> mItems;
    private final Context mContext;
    private final OnItemClickListener mListener;

    public TransactionsAdapter(Context context, List<TransactionCategoryPayment> items,
                               OnItemClickListener listener) {
        mItems = items;
        mContext = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RowTransactionBinding binding = RowTransactionBinding.inflate(inflater, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindVehicleViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Fills every view on each bind, because holders are recycled and would otherwise keep the
     * previous row's values.
     */
    private void bindVehicleViewHolder (ViewHolder holder, int position) {

        TransactionCategoryPayment transaction = mItems.get(position);

        holder.mType.setText(transaction.getCategoryName());
        holder.mPayment.setText(transaction.getPaymentName());

        // Parses the stored string with DateTimeUtil's storage formatter and re-prints it with the
        // Brazil formatter; Joda's parse throws IllegalArgumentException on a string that does not
        // match.
        String formattedDate = DateTime
                .parse(transaction.getTransaction().getTransactionDateTime(), DateTimeUtil.getDateTimeFormatter())
                .toString(DateTimeUtil.getBrazilDateTimeFormatter());
        holder.mDate.setText(formattedDate);

        Locale ptBr = new Locale("pt", "BR");
        // String.format with %.2f has no grouping, so with the pt-BR locale 1234.5 becomes "R$
        // 1234,50" and -20 becomes "R$ -20,00".
        String amountFormatted = "R$ " + String.format(ptBr, "%.2f",
                transaction.getTransaction().getAmount());
        holder.mAmount.setText(amountFormatted);

        // if non-negative amount: green color else red color
        boolean isPositiveAmount = transaction.getTransaction().getAmount() >= 0.00;
        // Zero counts as non-negative, so a 0.00 amount is shown in green; the divider bar takes
        // the same color as the amount.
        int greenColor = mContext.getResources().getColor(R.color.colorGreen);
        int redColor = mContext.getResources().getColor(R.color.colorRed);
        holder.mAmount.setTextColor(isPositiveAmount ? greenColor : redColor);
        holder.mDivider.setBackgroundColor(isPositiveAmount ? greenColor : redColor);

        // Attachment order: an existing local file at getAttachmentUri wins, then a non-empty
        // getAttachment value is loaded, and otherwise the image is cleared and the container
        // hidden. A recycled holder would otherwise keep showing an earlier row's receipt.
        File imgFile = null;
        if (!TextUtils.isEmpty(transaction.getTransaction().getAttachmentUri())) {
            imgFile = new File(transaction.getTransaction().getAttachmentUri());
        }
        if (imgFile != null && imgFile.exists()) {
            holder.mImgContainer.setVisibility(View.VISIBLE);
            loadImage(imgFile).into(holder.mImageView);

        } else if (!TextUtils.isEmpty(transaction.getTransaction().getAttachment())){
            holder.mImgContainer.setVisibility(View.VISIBLE);
            loadImage(transaction.getTransaction().getAttachment()).into(holder.mImageView);
        } else {
            holder.mImageView.setImageBitmap(null);
            holder.mImgContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Takes either a File or a String as the Glide model; the image is center-cropped, cached on
     * disk in both source and transformed form, and cross-faded in.
     */
    private RequestBuilder<Drawable> loadImage(Object object) {
        return GlideApp.with(mContext)
                .load(object)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(new DrawableTransitionOptions().crossFade());
    }

    /**
     * Non-static, so the click handler can read the adapter's mItems and mListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mType;
        private final TextView mPayment;
        private final TextView mAmount;
        private final View mDivider;
        private final TextView mDate;
        private final MaterialCardView mImgContainer;
        private final ImageView mImageView;

        public ViewHolder(RowTransactionBinding binding) {
            super(binding.getRoot());

            mType = binding.transactionType;
            mPayment = binding.transactionPaymentType;
            mAmount = binding.transactionAmount;
            mDivider = binding.dividerVertical;
            mDate = binding.transactionDate;
            mImgContainer = binding.imgContainer;
            mImageView = binding.imgReceipt;

            binding.getRoot().setOnClickListener(
                    v -> {
                        // NO_POSITION is returned while the item is being removed or is not yet
                        // laid out; the check keeps mItems.get from receiving -1.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(v, mItems.get(position));
                        }
                    }
            );
        }
    }

    /**
     * Receives the tapped row's view and the item bound at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, TransactionCategoryPayment transactionCategoryPayment);
    }
}

/*
 * Shows, for each item in a list of client, service order and vehicle triples, a card row with the
 * plate line, the exit time, an optional payment type, optional services text, an optional amount
 * and an entry photo. The owner replaces the list through addItems and separately supplies a
 * position-keyed services map and an amount-visibility flag. Both are read only while a row is
 * bound, so they take effect on rows bound afterwards. Row taps and printer-button taps go to the
 * OnItemClickListener with the item found at the holder's current adapter position. Photos load
 * through loadImage, which tries a local file before a URL.
 */
package br.com.selrino.gestor.vehicle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.databinding.RowVehiclesOffEstablishmentBinding;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.ClientServiceOrder;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.Formatting;
import br.com.selrino.gestor.utils.Validation;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class VehiclesOffEstablishmentAdapter extends RecyclerView.Adapter<VehiclesOffEstablishmentAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference and changed in place by addItems, so the list given to the constructor is
     * cleared and refilled along with it.
     */
    private final List<ClientServiceOrder> mItems;
    private final OnItemClickListener mListener;

    /**
     * Keyed by adapter position, not by order id; null hides the services row for every item.
     */
    private SparseArray<String> mServices;
    /**
     * False until setVisibleValue is called, which hides the amount on every row.
     */
    private boolean mIsVisibleValue;

    public VehiclesOffEstablishmentAdapter(Context context, List<ClientServiceOrder> items,
                                           OnItemClickListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @Override
    public VehiclesOffEstablishmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowVehiclesOffEstablishmentBinding binding = RowVehiclesOffEstablishmentBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(VehiclesOffEstablishmentAdapter.ViewHolder holder, int position) {
        bindVehicleViewHolder(holder, position);
    }

    /**
     * Each branch sets visibility both ways because holders are recycled; setting only one side
     * would leave a reused row showing the previous item's fields.
     */
    private void bindVehicleViewHolder(ViewHolder holder, int position) {
        Client client = mItems.get(position).getClient();
        ServiceOrder serviceOrder = mItems.get(position).getServiceOrder();
        Vehicle vehicle = mItems.get(position).getVehicle();

        // Payment type is hidden for service-only orders and when no price type is set.
        if (serviceOrder.isOnlyService() || TextUtils.isEmpty(serviceOrder.getTypePrice())) {
            holder.mPaymentTypeTitle.setVisibility(View.GONE);
            holder.mPaymentType.setVisibility(View.GONE);
        } else {
            holder.mPaymentTypeTitle.setVisibility(View.VISIBLE);
            holder.mPaymentType.setVisibility(View.VISIBLE);
            holder.mPaymentType.setText(serviceOrder.getTypePrice());
        }

        // The services text must sit at this same position in the map, so the map has to be
        // rebuilt whenever the item order changes.
        if (mServices != null && mServices.get(position) != null) {
            holder.mServices.setText(mServices.get(position));
            holder.mServicesTitle.setVisibility(View.VISIBLE);
            holder.mServices.setVisibility(View.VISIBLE);
        } else {
            holder.mServicesTitle.setVisibility(View.GONE);
            holder.mServices.setVisibility(View.GONE);
        }

        // The stored exit time is parsed with the app's format and printed in the Brazilian
        // format; a string that does not match the first format makes Joda throw
        // IllegalArgumentException while binding.
        holder.mExit.setText(DateTime.parse(serviceOrder.getExitDateTime(), DateTimeUtil
                .getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateTimeFormatter()));

        if (mIsVisibleValue) {
            // Total is amount plus services, less the discount only when a discount id is set;
            // e.g. 20.00 + 5.00 − 3.00 gives 22.00, and "%.2f" with the device locale prints
            // "22,00" on a Portuguese locale.
            double amountServiceOrder = serviceOrder.getAmount() + serviceOrder.getAmountServices();
            if (serviceOrder.getDiscountId() != null) {
                amountServiceOrder -= serviceOrder.getDiscountAmount();
            }
            String amount = String.format(Locale.getDefault(), "%.2f",
                    amountServiceOrder);
            String amountText;
            if (serviceOrder.isCanceled()) {
                amountText = mContext.getString(R.string.service_order_canceled, amount);
                // The canceled icon is shown only for canceled orders, so non-canceled rows hide
                // it again after reuse.
                holder.mImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mImageView.setVisibility(View.GONE);
                amountText = amount;
            }
            // A changed order shows the changed label with the plain amount
            if (serviceOrder.isChanged()) {
                amountText = mContext.getString(R.string.service_order_changed, amount);
            }
            // The currency prefix is added after the label is chosen, so it comes before the
            // canceled or changed text as well.
            amountText = "R$ " + amountText;
            holder.mAmount.setText(amountText);
            holder.mValue.setVisibility(View.VISIBLE);
            holder.mAmount.setVisibility(View.VISIBLE);
        } else {
            holder.mValue.setVisibility(View.GONE);
            holder.mAmount.setVisibility(View.GONE);
        }

        // The first line is the client name when there is one, and the second is the plate or the
        // no-plate title. A plate that fails isPlate is shown as typed instead of formatted.
        boolean hasClient = client != null && !TextUtils.isEmpty(client.getName());
        String mTextNoPlate = mContext.getString(R.string.title_no_plate);
        String formattedPlate = "";
        if (!TextUtils.isEmpty(serviceOrder.getPlate())) {
            if (Validation.isPlate(serviceOrder.getPlate())) {
                formattedPlate = Formatting.getFormattedPlate(serviceOrder.getPlate());
            } else {
                formattedPlate = serviceOrder.getPlate();
            }
        }
        if (!formattedPlate.isEmpty()) {
            formattedPlate = hasClient ? client.getName() + "\n" + formattedPlate : formattedPlate;
        } else {
            formattedPlate = hasClient ? client.getName() + "\n" + mTextNoPlate : mTextNoPlate;
        }

        String model = vehicle.getModel();
        String color = vehicle.getColor();

        // Model and colour are added only after a real plate. E.g. plate "XYZ" with model "Gol"
        // and colour "Prata" becomes "XYZ - Gol / Prata", and with only a model it becomes "XYZ -
        // Gol".
        if (!formattedPlate.contains(mTextNoPlate)) {
            if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
                formattedPlate = formattedPlate + " - " + model;
            } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
                formattedPlate = formattedPlate + " - " + color;
            } else if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
                formattedPlate = formattedPlate + " - " + model + " / " + color;
            }
        }

        holder.mPlate.setText(formattedPlate);

        // A local entry photo that still exists on disk wins over the remote URL.
        File imgFile = null;
        if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUri())) {
            imgFile = new File(serviceOrder.getEntryPhotoUri());
        }
        if (imgFile != null && imgFile.exists()) {
            holder.mImgCard.setVisibility(View.VISIBLE);
            loadImage(imgFile)
                    .into(holder.mImageVehiclePlate);
        } else if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUrl())) {
            holder.mImgCard.setVisibility(View.VISIBLE);
            loadImage(serviceOrder.getEntryPhotoUrl())
                    .into(holder.mImageVehiclePlate);
        } else {
            // Clearing the bitmap and hiding the card keeps a recycled row from showing the
            // previous item's photo.
            holder.mImageVehiclePlate.setImageBitmap(null);
            holder.mImgCard.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces all contents and redraws every row; an empty list empties the adapter.
     */
    public void addItems(List<ClientServiceOrder> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so rows already on screen keep their old services text until they are bound
     * again.
     */
    public void setServices(SparseArray<String> services) {
        mServices = services;
    }

    /**
     * Does not notify either, so only rows bound afterwards change their amount visibility.
     */
    public void setVisibleValue(boolean visible) {
        mIsVisibleValue = visible;
    }

    /**
     * Non-static so its click handlers can reach the adapter's mItems and mListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mPlate;
        private final TextView mExit;
        private final TextView mAmount;
        private final TextView mPaymentTypeTitle;
        private final TextView mPaymentType;
        private final TextView mServicesTitle;
        private final TextView mServices;
        private final TextView mValue;
        private final ImageView mImageView;
        private final MaterialCardView mImgCard;
        private final ImageView mImageVehiclePlate;

        public ViewHolder(RowVehiclesOffEstablishmentBinding binding) {
            super(binding.getRoot());

            mPaymentTypeTitle = binding.table;
            mPlate = binding.plate;
            mExit = binding.exit;
            mAmount = binding.amount;
            mPaymentType = binding.paymentType;
            mImageView = binding.imgCanceled;
            mServicesTitle = binding.servicesTitle;
            mServices = binding.services;
            mImgCard = binding.imgCard;
            mImageVehiclePlate = binding.imgVehiclePlate;
            mValue = binding.value;

            binding.getRoot().setOnClickListener(view -> {
                // A holder can have no position while its item is being removed or laid out; the
                // tap is dropped then instead of indexing the list with -1.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                mListener.onItemClick(view, mItems.get(getAdapterPosition()).getServiceOrder());
            });

            // The printer button passes the vehicle as well, which onItemClickView needs for
            // printing.
            binding.printer.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ServiceOrder serviceOrder = mItems.get(getAdapterPosition()).getServiceOrder();
                Vehicle vehicle = mItems.get(getAdapterPosition()).getVehicle();

                mListener.onItemClickView(view, serviceOrder, vehicle);
            });
        }
    }

    /**
     * Implemented by the host: one method for opening an order, one for the printer button.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ServiceOrder serviceOrder);

        void onItemClickView(View view, ServiceOrder serviceOrder, Vehicle vehicle);
    }

    /**
     * Takes either a File or a URL string. The image is center-cropped, cached on disk in all
     * forms and cross-faded in.
     */
    private RequestBuilder<Drawable> loadImage(Object imageSource) {
        return GlideApp.with(mContext)
                .load(imageSource)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(new DrawableTransitionOptions().crossFade());
    }
}

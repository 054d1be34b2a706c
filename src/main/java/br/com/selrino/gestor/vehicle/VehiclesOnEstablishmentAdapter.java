/*
 * Binds ClientServiceOrder entries to vehicle rows. Each row shows the payment type, a service
 * summary, the entry time, the plate with client and vehicle details, and an entry photo. The
 * service summaries live in a separate SparseArray keyed by row position, so they must match the
 * current list order. A row tap passes the service order to the listener, and the printer button
 * passes the order together with its vehicle. The printer button shows only if print permission
 * was set to true before the row was bound.
 */
package br.com.selrino.gestor.vehicle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.app.GlideApp;
import br.com.selrino.gestor.databinding.RowVehiclesOnEstablishmentBinding;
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

import org.joda.time.DateTime;

public class VehiclesOnEstablishmentAdapter extends RecyclerView.Adapter<VehiclesOnEstablishmentAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so addItems and clear change the caller's list in place.
     */
    private final List<ClientServiceOrder> mItems;
    private final OnItemClickListener mListener;
    private final Context mContext;

    /**
     * Summary text per row position. It is null until setServices runs, and while it is null every
     * row hides its services section.
     */
    private SparseArray<String> mServices;
    /**
     * Defaults to false, so the printer button stays hidden until setHasPermissionToPrint(true) is
     * called.
     */
    private boolean mHasPermissionToPrint;

    public VehiclesOnEstablishmentAdapter(Context context, List<ClientServiceOrder> clientServiceOrderList,
                                          OnItemClickListener listener) {
        mContext = context;
        mItems = clientServiceOrderList;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowVehiclesOnEstablishmentBinding binding = RowVehiclesOnEstablishmentBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindVehicleViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Only stores the map. Rows already on screen show it only after they are bound again.
     */
    public void setServices(SparseArray<String> services) {
        this.mServices = services;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mPaymentTypeTitle;
        private final TextView mPaymentType;
        private final TextView mServicesTitle;
        private final TextView mServices;
        private final TextView mPlate;
        private final TextView mInitialDateTime;
        private final MaterialCardView mImgCard;
        private final ImageView mImageVehiclePlate;
        private final ImageButton mPrinter;

        public ViewHolder(RowVehiclesOnEstablishmentBinding rowBinding) {
            super(rowBinding.getRoot());
            mPaymentTypeTitle = rowBinding.table;
            mPaymentType = rowBinding.paymentType;
            mServicesTitle = rowBinding.servicesTitle;
            mServices = rowBinding.services;
            mPlate = rowBinding.plate;
            mInitialDateTime = rowBinding.initialDateTime;
            mImgCard = rowBinding.imgCard;
            mImageVehiclePlate = rowBinding.imgVehiclePlate;
            mPrinter = rowBinding.printer;

            // getAdapterPosition can return NO_POSITION (-1) while a row is being removed or
            // rebound. The resulting index error is caught and printed, so the tap is dropped
            // instead of crashing.
            rowBinding.getRoot().setOnClickListener(v -> {
                try {
                    ServiceOrder serviceOrder = mItems.get(getAdapterPosition()).getServiceOrder();
                    mListener.onItemClick(v, serviceOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            rowBinding.printer.setOnClickListener(v -> {
                // Unlike the row click, the printer click checks for NO_POSITION up front and
                // simply ignores the tap.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ServiceOrder serviceOrder = mItems.get(getAdapterPosition()).getServiceOrder();
                Vehicle vehicle = mItems.get(getAdapterPosition()).getVehicle();
                mListener.onItemClickView(v, serviceOrder, vehicle);
            });
        }
    }

    private void bindVehicleViewHolder(ViewHolder holder, int position) {
        ServiceOrder serviceOrder = mItems.get(position).getServiceOrder();
        Client client = mItems.get(position).getClient();
        Vehicle vehicle = mItems.get(position).getVehicle();

        // Payment type is hidden for service-only orders or when no price type is set. Visibility
        // is set in both branches because recycled holders keep the previous row's state.
        if (serviceOrder.isOnlyService() || TextUtils.isEmpty(serviceOrder.getTypePrice())) {
            holder.mPaymentTypeTitle.setVisibility(View.GONE);
            holder.mPaymentType.setVisibility(View.GONE);
        } else {
            holder.mPaymentTypeTitle.setVisibility(View.VISIBLE);
            holder.mPaymentType.setVisibility(View.VISIBLE);
            holder.mPaymentType.setText(serviceOrder.getTypePrice());
        }

        // Looks up the summary by adapter position, which matches the list-index keys the
        // presenter builds. A position with no entry hides the section.
        if (mServices == null || mServices.get(position) == null) {
            holder.mServicesTitle.setVisibility(View.GONE);
            holder.mServices.setVisibility(View.GONE);
        } else {
            holder.mServices.setText(mServices.get(position));
            holder.mServicesTitle.setVisibility(View.VISIBLE);
            holder.mServices.setVisibility(View.VISIBLE);
        }

        // Entry time is stored as text in one format and shown in the Brazilian format. Joda's
        // parse throws if the stored text doesn't match the parsing formatter.
        DateTime entryDateTime = DateTime.parse(serviceOrder.getEntryDateTime(),
                DateTimeUtil.getDateTimeFormatter());
        holder.mInitialDateTime.setText(entryDateTime.toString(DateTimeUtil.getBrazilDateTimeFormatter()).trim());

        boolean isClientExists = client != null && !TextUtils.isEmpty(client.getName());
        String plateWithoutPlate = mContext.getString(R.string.title_no_plate);
        String host = "";

        // Valid plates are reformatted by Formatting; any other non-empty text is shown as
        // entered.
        if (!TextUtils.isEmpty(serviceOrder.getPlate())) {
            if (Validation.isPlate(serviceOrder.getPlate())) {
                host = Formatting.getFormattedPlate(serviceOrder.getPlate());
            } else {
                host = serviceOrder.getPlate();
            }
        }

        // Puts the client name on a line above the plate when a named client exists. The "no
        // plate" resource text stands in for a missing plate.
        if (!host.isEmpty()) {
            if (isClientExists) {
                host = client.getName() + "\n" + host;
            }
        } else if (isClientExists) {
            host = client.getName() + "\n" + plateWithoutPlate;
        } else {
            host = plateWithoutPlate;
        }

        String model = vehicle != null && vehicle.getModel() != null ? vehicle.getModel() : "";
        String color = vehicle != null && vehicle.getColor() != null ? vehicle.getColor() : "";

        // Model and color are appended only when a plate is shown. Model alone gives " - model",
        // color alone gives " - color", both give " - model / color", and neither adds nothing.
        if (!host.contains(plateWithoutPlate)) {
            if (!TextUtils.isEmpty(model) && TextUtils.isEmpty(color)) {
                host = host + " - " + model;
            } else if (TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
                host = host + " - " + color;
            } else if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(color)) {
                host = host + " - " + model + " / " + color;
            }
        }

        holder.mPlate.setText(host);
        holder.mPrinter.setVisibility(mHasPermissionToPrint ? View.VISIBLE : View.GONE);

        // A local file that exists on disk wins; otherwise the remote URL is loaded. With neither,
        // the image is cleared so a recycled holder doesn't keep the previous row's photo.
        File photoFile = !TextUtils.isEmpty(serviceOrder.getEntryPhotoUri()) ? new File(serviceOrder.getEntryPhotoUri()) : null;

        if (photoFile != null && photoFile.exists()) {
            holder.mImgCard.setVisibility(View.VISIBLE);
            loadImage(photoFile).into(holder.mImageVehiclePlate);
        } else if (!TextUtils.isEmpty(serviceOrder.getEntryPhotoUrl())) {
            holder.mImgCard.setVisibility(View.VISIBLE);
            loadImage(serviceOrder.getEntryPhotoUrl()).into(holder.mImageVehiclePlate);
        } else {
            holder.mImageVehiclePlate.setImageBitmap(null);
            holder.mImgCard.setVisibility(View.GONE);
        }
    }

    public void addItems(List<ClientServiceOrder> clientServiceOrderList) {
        // The list is replaced only when the adapter is hosted by VehiclesActivity; any other
        // context appends the new items to the current ones.
        if (mContext instanceof VehiclesActivity) {
            mItems.clear();
        }

        mItems.addAll(clientServiceOrderList);
        notifyDataSetChanged();
    }

    public void clear() {
        if (!mItems.isEmpty()) {
            int itemCount = mItems.size();
            mItems.clear();

            // The size is counted before clearing so the removal notice covers the whole old
            // range. An empty list sends no notification.
            notifyItemRangeRemoved(0, itemCount);
        }
    }

    public ServiceOrder getServiceOrder(int position) {
        return mItems.get(position).getServiceOrder();
    }

    /**
     * Accepts either a File or a URL string. centerCrop fills the card, DiskCacheStrategy.ALL
     * caches both the source and the transformed image, and a cross-fade plays when the image
     * arrives.
     */
    private RequestBuilder<Drawable> loadImage(Object value) {
        return GlideApp.with(mContext).load(value)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(new DrawableTransitionOptions().crossFade());
    }

    public void setHasPermissionToPrint(boolean hasPermission) {
        this.mHasPermissionToPrint = hasPermission;
    }

    /**
     * onItemClick serves whole-row taps, while onItemClickView serves the printer button and also
     * carries the vehicle.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ServiceOrder serviceOrder);
        void onItemClickView(View view, ServiceOrder serviceOrder, Vehicle vehicle);
    }

}

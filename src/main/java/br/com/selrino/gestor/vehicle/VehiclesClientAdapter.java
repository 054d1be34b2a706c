/*
 * Lists a client's vehicles in a RecyclerView, one row per Vehicle, showing plate, model and
 * colour, or the plate alone. A divider follows every row except the last. Taps are resolved to
 * the Vehicle at the row's current adapter position and handed to the listener. addItems replaces
 * the contents of the list passed to the constructor in place, so that list must be mutable.
 */
package br.com.selrino.gestor.vehicle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.databinding.ItemClientVehiclesBinding;
import br.com.selrino.gestor.model.Vehicle;

import java.util.List;

public class VehiclesClientAdapter extends RecyclerView.Adapter<VehiclesClientAdapter.ViewHolder> {

    private final List<Vehicle> mItems;
    /**
     * Set from the parent in every onCreateViewHolder; RecyclerView creates a holder before it
     * binds one, so the field is set by the time binding reads string resources from it.
     */
    private Context mContext;
    private final OnItemClickListener mListener;

    public VehiclesClientAdapter(List<Vehicle> items, OnItemClickListener listener) {
        mItems = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        ItemClientVehiclesBinding binding = ItemClientVehiclesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        bindVehicleViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void bindVehicleViewHolder(final ViewHolder holder, int position) {
        Vehicle vehicle = mItems.get(position);

        // The full format needs both model and colour; if either is null or empty, only the plate
        // is shown.
        String features = !TextUtils.isEmpty(vehicle.getModel()) && !TextUtils.isEmpty(vehicle.getColor())
                ? mContext.getString(R.string.vehicle_features, vehicle.getPlate(), vehicle.getModel(), vehicle.getColor())
                : mContext.getString(R.string.vehicle_features_only_plate, vehicle.getPlate());

        holder.mVehicleFeatures.setText(features);
        // With 3 items, rows 0 and 1 show the divider and row 2 hides it; addItems rebinds every
        // row, so the last row is recomputed when the size changes.
        holder.mDivider.setVisibility(position == mItems.size() -1 ? View.GONE : View.VISIBLE);
    }

    public void addItems(List<Vehicle> items) {
        // items must not be mItems itself, or clearing would leave nothing to copy back.
        mItems.clear();
        mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mVehicleFeatures;
        private final View mDivider;
        public ViewHolder(ItemClientVehiclesBinding binding) {
            super(binding.getRoot());
            mVehicleFeatures = binding.tvVehicleFeatures;
            mDivider = binding.divider;
            binding.getRoot().setOnClickListener(view -> {
                // NO_POSITION is returned when the row has no valid adapter position, for example
                // after its item was removed; the tap is then ignored instead of indexing mItems.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(view, mItems.get(position));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, Vehicle item);
    }
}

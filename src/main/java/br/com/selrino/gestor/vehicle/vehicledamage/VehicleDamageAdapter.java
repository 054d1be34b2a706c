/*
 * Shows a grid of car-part pictures, one cell per VehiclePart in the list, and reports taps to a
 * listener. Each cell's picture comes from a fixed table of nine drawables chosen by adapter
 * position, not from the item. The adapter keeps the list passed to its constructor and refills
 * that same instance in addItems. A tap reads the holder's position at the moment of the click, so
 * it maps to the item shown then.
 */
package br.com.selrino.gestor.vehicle.vehicledamage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.databinding.ItemCarDamageBinding;
import br.com.selrino.gestor.model.VehiclePart;

import java.util.List;

public class VehicleDamageAdapter extends RecyclerView.Adapter<VehicleDamageAdapter.ViewHolder> {

    /**
     * Position i is drawn with entry i, so the order of this table decides which picture each list
     * item gets; only positions 0 to 8 have a picture.
     */
    private final static int[] carParts = {R.drawable.img_left_front_side,
                                            R.drawable.img_central_front,
                                            R.drawable.img_right_front_side,
                                            R.drawable.img_left_center,
                                            R.drawable.img_upper_center,
                                            R.drawable.img_center_right,
                                            R.drawable.img_left_rear_side,
                                            R.drawable.img_central_rear,
                                            R.drawable.img_right_rear_side };

    private final List<VehiclePart> mItems;
    private final OnItemClickListener mListener;
    /**
     * Read only when a ViewHolder is built, so setEnable affects only holders created after the
     * call.
     */
    private boolean isEnable = true;

    public VehicleDamageAdapter(List<VehiclePart> vehicleDamageList, OnItemClickListener itemClickListener) {
        mItems = vehicleDamageList;
        mListener = itemClickListener;
    }

    @Override
    public VehicleDamageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemCarDamageBinding binding =
                ItemCarDamageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }


    @Override
    public void onBindViewHolder(VehicleDamageAdapter.ViewHolder holder, int position) {
        bindCarPartsViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void bindCarPartsViewHolder(ViewHolder holder, int position){
        // Positions outside the table return early and leave the ImageView as it already is. For
        // example, a tenth item at position 9 gets no image set.
        if (position < 0 || position >= carParts.length) return;
        holder.mImageView.setImageResource(carParts[position]);
    }

    /**
     * Replaces the contents in place, then redraws every row, because no per-item change is
     * computed.
     */
    public void addItems(List<VehiclePart> items){
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Section: ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImageView;

        public ViewHolder(ItemCarDamageBinding binding){
            super(binding.getRoot());

            mImageView = binding.imgCar;
            // The click listener is attached once, at creation, and only when the adapter is
            // enabled at that moment.
            if (isEnable) {
                itemView.setOnClickListener(view -> {
                    int position = getAdapterPosition();
                    // getAdapterPosition gives NO_POSITION while the holder is being removed or
                    // laid out; skipping it avoids reading mItems at index -1.
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(view, mItems.get(position));
                    }
                });
            }
        }
    }

    /**
     * Section: Item Click Listener
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped cell's view and the VehiclePart at its current adapter position.
         */
        void onItemClick(View view, VehiclePart vehicleDamage);
    }
}

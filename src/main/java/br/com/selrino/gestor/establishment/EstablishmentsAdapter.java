/*
 * Shows establishments as rows of a name and a two-line address, and reports row taps to one
 * optional listener. The adapter keeps the list it is given, and addItems replaces that list's
 * contents in place, so callers should pass a list the adapter can own. Each ViewHolder looks up
 * the tapped item by its current adapter position when the click happens.
 */
package br.com.selrino.gestor.establishment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.databinding.RowEstablishmentBinding;
import br.com.selrino.gestor.model.Establishment;

import java.util.List;

public class EstablishmentsAdapter extends RecyclerView.Adapter<EstablishmentsAdapter.ViewHolder> {

    private final List<Establishment> mItems;
    private OnItemClickListener mListener;

    EstablishmentsAdapter(List<Establishment> items) {
        mItems = items;
    }

    @NonNull
    @Override
    public EstablishmentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RowEstablishmentBinding binding = RowEstablishmentBinding.inflate(
                LayoutInflater.from(parent.getContext()) ,
                parent , false);

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull EstablishmentsAdapter.ViewHolder holder, int position) {
        Establishment establishment = getItem(position);
        holder.mName.setText(establishment.getEstablishmentName());

        String street;
        // isEmpty treats both null and "" as missing: street "Main St", number "10" and district
        // "Centre" give "Main St, 10\nCentre", while an empty number gives "Main St\nCentre".
        if (TextUtils.isEmpty(establishment.getNumber())){
            street = establishment.getStreet() + "\n" + establishment.getDistrict();
        }else {
            street= establishment.getStreet()+ ", " + establishment.getNumber() + "\n" +
                    establishment.getDistrict();
        }
        holder.mAddress.setText(street);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private Establishment getItem(int position){
        return mItems.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    /**
     * Clears before adding, so the list holds exactly the new items, and notifyDataSetChanged
     * redraws every row.
     */
    public void addItems(List<Establishment> items){
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Not static, so the click lambda reads mListener at tap time, and a listener set after the
     * holder was created still receives clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mName;
        private final TextView mAddress;

        public ViewHolder(RowEstablishmentBinding binding) {
            super(binding.getRoot());
            mName = binding.parkName;
            mAddress = binding.parkAddress;

            binding.getRoot().setOnClickListener(v ->{

                if (mListener != null){
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the adapter's data awaits a
                    // layout update; such taps are dropped.
                    if (position == RecyclerView.NO_POSITION) return;
                    Establishment establishment = getItem(position);

                    mListener.onItemClick(v , establishment);
                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, Establishment establishment);
    }
}

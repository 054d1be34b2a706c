/*
 * Bottom-sheet dialog that lists the new-client options from the array_new_client resource and
 * opens the matching creation screen. When hosted by VehicleEntryActivity, onViewCreated shows
 * only the first option. It gives BottomSheetAdapter a callback that receives the tapped position.
 * Position 0 starts AddEditRotaryClientActivity for a result, any other position starts
 * AddEditRecurringClientActivity, and the sheet then dismisses itself after the long animation
 * time.
 */
package br.com.selrino.gestor.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.client.addeditrecurring.AddEditRecurringClientActivity;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.databinding.FragmentBottomSheetBinding;
import br.com.selrino.gestor.databinding.ItemBottomSheetBinding;
import br.com.selrino.gestor.vehicle.entry.VehicleEntryActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cria o dialog para escolher o tipo de cliente e inicia a activity para criar um novo cliente
 */
public class CustomBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Request code passed when the rotary-client screen is started for a result.
     */
    private static final int REQUEST_CODE = 1;
    private FragmentBottomSheetBinding mBinding;

    public static CustomBottomSheetFragment newInstance() {
        return new CustomBottomSheetFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentBottomSheetBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = mBinding.recyclerViewBottomSheet;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false));

        List<String> items = new ArrayList<>();
        List<String> listTitle = Arrays.asList(getResources().getStringArray(R.array.array_new_client));

        // A partir da entrada de veículo, mostrar apenas a primeira opção
        if (getActivity() instanceof VehicleEntryActivity) {
            // The array's order matters: index 0 has to be the rotary-client entry, because the
            // click handler sends position 0 to that screen.
            items.add(listTitle.get(0));
        } else {
            items.addAll(listTitle);
        }

        recyclerView.setAdapter(new BottomSheetAdapter(items, (v, position) -> {
            // The tapped row stops taking clicks, so a second tap during the dismiss delay cannot
            // start a second screen.
            v.setClickable(false);
            // Ordem de apresentação das opções
            if (position == 0) {
                startActivityForResult(new Intent(getActivity(),
                        AddEditRotaryClientActivity.class), REQUEST_CODE);
            } else {
                startActivity(new Intent(getActivity(), AddEditRecurringClientActivity.class));
            }

            int duration = getResources().getInteger(android.R.integer.config_longAnimTime);
            // Dismissal waits for the long animation time. Allowing state loss avoids an exception
            // if the host has saved its state by then.
            v.postDelayed(this::dismissAllowingStateLoss, duration);
        }));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss lets show be called after the host saved its state without
        // throwing; the sheet may then be missing after a state restore.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding means the fragment does not hold the destroyed view tree; a new
        // binding is inflated on the next onCreateView.
        mBinding = null;
    }

    public static class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

        private final List<String> mItems;
        private final OnItemClickListener mListener;

        BottomSheetAdapter(List<String> items, OnItemClickListener listener) {
            this.mItems = items;
            this.mListener = listener;
        }

        public interface OnItemClickListener {
             void onItemClick(View view, int position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemBottomSheetBinding binding = ItemBottomSheetBinding.inflate(LayoutInflater.from(parent.getContext()), parent,false);
            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        private void bindItemViewHolder(@NonNull final ViewHolder holder, int position) {
            String title = mItems.get(position);
            holder.mTitle.setText(title);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTitle;

            public ViewHolder(@NonNull ItemBottomSheetBinding binding) {
                super(binding.getRoot());
                mTitle = binding.text1;

                binding.getRoot().setOnClickListener(v -> {
                    // The raw adapter position goes to the listener, and the fragment's callback
                    // decides which screen each position opens.
                    mListener.onItemClick(v, getAdapterPosition());
                });
            }
        }
    }
}

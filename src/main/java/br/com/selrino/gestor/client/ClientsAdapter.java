/*
 * Shows clients in a RecyclerView and filters them by a search text. mItems holds the full list
 * and mResults the list on screen. Binding, the item count and clicks all read mResults, while
 * addItems replaces the contents of mItems and points mResults back at it. CustomFilter copies
 * mItems under a lock and matches the query against name, document id and vehicle plates.
 * publishResults then swaps in the matches and fades the empty view in or out. Taps on a row or
 * its history icon reach the OnItemClickListener with the client at that position.
 */
package br.com.selrino.gestor.client;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.databinding.ItemClientsBinding;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.utils.CharFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter para carregar as informações na lista de clientes
 */
public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.ViewHolder> implements Filterable {

    private final Context mContext;
    /**
     * Full source list, and also the lock shared with the filter's worker thread; addItems
     * replaces its contents but never the instance.
     */
    private final List<Client> mItems;
    private final View mEmptyView;
    private OnItemClickListener mListener;
    private final Filter mFilter;
    /**
     * List currently displayed. It starts as the same instance as mItems and becomes a new list
     * after every filter run.
     */
    private List<Client> mResults;

    /**
     * The caller's list is kept as is, not copied, so addItems clears and refills that same list.
     */
    public ClientsAdapter(Context context, List<Client> items, View emptyView) {
        mContext = context;
        mItems = items;
        mResults = items;
        mEmptyView = emptyView;
        mFilter = new CustomFilter();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemClientsBinding binding = ItemClientsBinding.inflate(LayoutInflater.from(parent.getContext()), parent,false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindClientViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mResults != null ? mResults.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private Client getItem(int position) {
        // An empty list or an out-of-range position gives null, and binding then leaves the holder
        // showing whatever it showed before.
        if (mResults != null && !mResults.isEmpty() && position < mResults.size()) {
            return mResults.get(position);
        }

        return null;
    }

    public void addItems(List<Client> items) {
        // Filter.performFiltering runs on a worker thread and copies mItems under this same lock,
        // so it never sees a half-replaced list.
        synchronized (mItems) {
            mItems.clear();
            mItems.addAll(items);
        }
        // Any active filter is dropped here; the full list stays on screen until the filter runs
        // again.
        mResults = mItems;
        notifyDataSetChanged();
    }

    private void bindClientViewHolder(@NonNull final ViewHolder holder, int position) {
        final Client item = getItem(position);

        if (item != null) {
            holder.mName.setText(item.getName());

            // Each optional field is shown together with its title only when it is not empty.
            // Holders are reused, so the hide branch keeps a previous client's field from staying
            // visible.
            if (!TextUtils.isEmpty(item.getEmail())) {
                holder.mEmail.setText(item.getEmail());
                showViews(true, holder.mTitleEmail, holder.mEmail);
            } else {
                showViews(false, holder.mTitleEmail, holder.mEmail);
            }
            if (!TextUtils.isEmpty(item.getVehiclesString())) {
                holder.mPlates.setText(item.getVehiclesString());
                showViews(true, holder.mTitlePlates, holder.mPlates);
            } else {
                showViews(false, holder.mTitlePlates, holder.mPlates);
            }

            if (!TextUtils.isEmpty(item.getCardsString())) {
                holder.mCards.setText(item.getCardsString());
                showViews(true, holder.mTitleCards, holder.mCards);
            } else {
                showViews(false, holder.mTitleCards, holder.mCards);
            }
        }
    }

    private void showViews(boolean show, View... views) {
        for (View view: views) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitlePlates;
        private final TextView mTitleEmail;
        private final TextView mPlates;
        private final TextView mName;
        private final TextView mEmail;
        private final TextView mTitleCards;
        private final TextView mCards;

        public ViewHolder(@NonNull ItemClientsBinding binding) {
            super(binding.getRoot());
            mTitlePlates = binding.titlePlates;
            mTitleEmail = binding.titleEmail;
            mPlates = binding.plates;
            mName = binding.name;
            mEmail = binding.email;
            mTitleCards = binding.titleCards;
            mCards = binding.cards;

            binding.getRoot().setOnClickListener(v -> {
                if (mListener != null) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes up when the row is being removed or the data changed
                    // before layout ran; such a tap is ignored.
                    if (position == RecyclerView.NO_POSITION) return;
                    // The client comes from mResults, so while a filter is active the position
                    // refers to the filtered list.
                    mListener.onItemClick(v, mResults.get(position));
                }
            });

            binding.imgHistory.setOnClickListener(v -> {
                if (mListener != null) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    mListener.onHistoryClick(v, mResults.get(position));
                }
            });
        }
    }

    /**
     * Filtro customizado para filtrar pela nome, placas ou documento id
     */
    public class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Client> clients = new ArrayList<>();
            List<Client> items;
            synchronized (mItems) {
                // Filtering works on a snapshot, so addItems can run on the main thread meanwhile
                // without disturbing the loop.
                items = new ArrayList<>(mItems);
            }

            if (!TextUtils.isEmpty(constraint)) {
                // The query is trimmed, lower-cased and passed through removeSpecialCharacters.
                // Each candidate text goes through the same call in addFilteredItems, so a query
                // of " ABC " is compared as the normalized form of "abc".
                String filter = CharFilter.removeSpecialCharacters(constraint.toString().trim().toLowerCase());

                // A client that matches on several fields is added only once, and results keep the
                // order of mItems.
                for (Client client : items) {
                    if (!TextUtils.isEmpty(client.getName()))
                        addFilteredItems(clients, client, client.getName().toLowerCase(), filter);
                    if (!TextUtils.isEmpty(client.getDocumentId()))
                        addFilteredItems(clients, client, client.getDocumentId(), filter);
                    if (!client.getVehiclesList().isEmpty()) {
                        for (String vehicle : client.getVehiclesList()) {
                            if (!TextUtils.isEmpty(vehicle))
                                addFilteredItems(clients, client, vehicle.toLowerCase(), filter);
                        }
                    }
                }
            } else {
                // A null or empty query yields a copy of every item.
                clients.addAll(items);
            }

            results.values = clients;
            results.count = clients.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList in values.
            mResults = (ArrayList<Client>) results.values;
            notifyDataSetChanged();

            // The empty view's visibility before this update decides whether to animate; if it is
            // already in the target state, nothing runs.
            boolean oldEmpty = mEmptyView.getVisibility() == View.VISIBLE;
            int duration = mContext.getResources().getInteger(android.R.integer.config_longAnimTime);
            final FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();

            if (mResults != null && mResults.isEmpty()) {
                // 196 dp converted to pixels with rounding: at density 2.0, 196 * 2 + 0.5 = 392.5,
                // which truncates to 392 px.
                int marginPx = (int) (196 * mContext.getResources().getDisplayMetrics().density + 0.5f);

                if (!oldEmpty) {
                    lp.bottomMargin = marginPx;
                    mEmptyView.setLayoutParams(lp);

                    Animation animation = new AlphaAnimation(0f, 1f);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setDuration(duration);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The view becomes visible as the fade from 0 to 1 starts, so the
                            // whole fade-in can be seen.
                            mEmptyView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mEmptyView.startAnimation(animation);
                }
            } else if (mResults != null && oldEmpty) {
                Animation animation = new AlphaAnimation(1f, 0f);
                animation.setInterpolator(new AccelerateInterpolator());
                // The fade-out uses a fixed 100 ms, while the fade-in uses the system's long
                // animation time.
                animation.setDuration(100);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mEmptyView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The bottom margin set for the empty state is reset only after the
                        // fade-out ends.
                        lp.bottomMargin = 0;
                        mEmptyView.setLayoutParams(lp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mEmptyView.startAnimation(animation);
            }
        }

        private void addFilteredItems(List<Client> clients, Client client, String text, String filter) {
            // The match can be anywhere in the text: a filter "12" matches the plate "abc1234".
            if (CharFilter.removeSpecialCharacters(text).contains(filter)) {
                if (!clients.contains(client))
                    clients.add(client);
            }
        }
    }

    /**
     * Evento de clique do item
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Client client);

        /**
         * Raised by the history icon in a row, separately from a tap on the row itself.
         */
        void onHistoryClick(View view, Client client);
    }
}

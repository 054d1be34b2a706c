/*
 * Shows client invoices in a RecyclerView and filters them by client name or vehicle plate. Two
 * lists are kept: mItems holds the full data and is changed in place under its own lock, while
 * mResults is what is displayed, either mItems itself or a list built by the filter. The Filter
 * builds matches from a snapshot of mItems in performFiltering, then publishResults swaps mResults
 * and fades the empty view in or out. Clicks and binding both index into mResults, so they follow
 * the filtered order.
 */
package br.com.selrino.gestor.invoice;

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

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.databinding.ItemInvoicesBinding;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.single.ClientInvoice;
import br.com.selrino.gestor.utils.CharFilter;
import br.com.selrino.gestor.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.ViewHolder>
        implements Filterable {

    /**
     * The caller's list object is kept and mutated by addItems. Access is synchronized because
     * performFiltering copies it on the Filter's worker thread.
     */
    private final List<ClientInvoice> mItems;
    private List<ClientInvoice> mResults;
    private final Context mContext;
    private final Filter mFilter;
    private final View mEmptyView;
    private final boolean mIsOnDate;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private InvoicesAdapter.OnItemClickListener mListener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitlePlates;
        private final TextView mPlates;
        private final TextView mName;
        private final TextView mDueDate;
        private final TextView mAmount;
        private final View mDivider;

        public ViewHolder(ItemInvoicesBinding binding) {
            super(binding.getRoot());
            this.mTitlePlates = binding.titlePlates;
            this.mPlates = binding.plates;
            this.mName = binding.name;
            this.mDueDate = binding.dueDate;
            this.mAmount = binding.invoiceAmount;
            this.mDivider = binding.dividerVertical;
            binding.getRoot().setOnClickListener((View view) -> {
                // NO_POSITION appears while the adapter is updating. The index refers to mResults,
                // so a click after filtering gets the filtered item.
                int position = getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(view, mResults.get(position));
                }
            });
        }
    }

    public InvoicesAdapter(Context context, List<ClientInvoice> items,
                           View emptyView, boolean isOnDate) {
        this.mContext = context;
        this.mItems = items;
        this.mResults = items;
        this.mEmptyView = emptyView;
        this.mIsOnDate = isOnDate;
        this.mFilter = new CustomFilter();
    }

    @Override
    public InvoicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemInvoicesBinding binding = ItemInvoicesBinding.inflate(inflater, parent, false);
        return new InvoicesAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(InvoicesAdapter.ViewHolder holder, int position) {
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

    void setOnItemClickListener(InvoicesAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ClientInvoice clientInvoice);
    }

    private ClientInvoice getItem(int position) {
        // Returns null for an empty list or an out-of-range position, and bindClientViewHolder
        // then leaves the holder as it is.
        return mResults != null && mResults.size() > 0 && position < mResults.size()
                ? mResults.get(position) : null;
    }

    private void bindClientViewHolder(InvoicesAdapter.ViewHolder holder, int position) {
        ClientInvoice clientInvoice = getItem(position);
        if (clientInvoice != null) {
            Client client = clientInvoice.getClient();
            Invoice invoice = clientInvoice.getInvoice();
            // The due date is stored as text in the DateTimeUtil storage format and is re-rendered
            // with the Brazilian date formatter for display.
            String dueDate = DateTime.parse(invoice.getDueDateTime(), DateTimeUtil.getDateTimeFormatter())
                    .toString(DateTimeUtil.getBrazilDateFormatter());

            // The closing amount is added only when it is positive: amount 100.00 with closing
            // 15.5 gives 115.50, and a closing of 0 gives 100.00.
            double totalAmount = invoice.getClosingAmount() > 0
                    ? invoice.getAmount().doubleValue() + invoice.getClosingAmount()
                    : invoice.getAmount().doubleValue();

            // The pt-BR locale puts a comma before the decimals, so 115.5 becomes "R$ 115,50".
            String amount = String.format(new Locale("pt", "BR"), "R$ %.2f", totalAmount);

            // The plate row and its title are shown or hidden together, so a client without
            // vehicles has no empty label.
            if (!TextUtils.isEmpty(client.getVehiclesString())) {
                holder.mPlates.setText(client.getVehiclesString());
                show(true, holder.mPlates, holder.mTitlePlates);
            } else {
                show(false, holder.mTitlePlates, holder.mPlates);
            }

            holder.mDueDate.setText(dueDate);
            holder.mAmount.setText(amount);
            holder.mName.setText(client.getName());
            // The same adapter serves both tabs; the divider is green when built for on-date
            // invoices and red otherwise.
            holder.mDivider.setBackgroundResource(mIsOnDate ? R.color.colorGreen : R.color.colorRed);
        }
    }

    /**
     * Replaces the contents in place and resets mResults to the full list, so any active filter is
     * dropped until it runs again.
     */
    public void addItems(List<ClientInvoice> items) {
        synchronized (this.mItems) {
            this.mItems.clear();
            this.mItems.addAll(items);
        }
        this.mResults = this.mItems;
        this.notifyDataSetChanged();
    }

    private void show(boolean show, View... views) {
        for (View view : views) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            List<ClientInvoice> filteredItems = new ArrayList<>();
            List<ClientInvoice> items;
            synchronized (mItems) {
                items = new ArrayList<>(mItems);
            }

            // An empty constraint restores every item. Otherwise the pattern is trimmed,
            // lowercased and cleaned, then matched as a substring of the cleaned name and of each
            // vehicle, so "ana" matches "Mariana".
            if (!TextUtils.isEmpty(constraint)) {
                String filterPattern = constraint.toString().trim().toLowerCase();
                filterPattern = CharFilter.removeSpecialCharacters(filterPattern);

                for (ClientInvoice clientInvoice : items) {
                    // A null name becomes "", so such a client can still be found by a plate.
                    addFilteredItems(filteredItems, clientInvoice,
                            clientInvoice.getClient().getName() != null
                                    ? clientInvoice.getClient().getName().toLowerCase() : "", filterPattern);

                    List<String> vehicles = clientInvoice.getClient().getVehiclesList();

                    // getVehiclesList is expected to be non-null here; only isEmpty is checked.
                    if (!vehicles.isEmpty()) {
                        for (String vehicle : vehicles) {
                            addFilteredItems(filteredItems, clientInvoice,
                                    vehicle.toLowerCase(), filterPattern);
                        }
                    }
                }
            } else {
                filteredItems.addAll(items);
            }

            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always returns an ArrayList. This method
            // runs on the UI thread, so mResults is swapped there.
            mResults = (ArrayList<ClientInvoice>) results.values;
            notifyDataSetChanged();

            boolean emptyViewShown = mEmptyView.getVisibility() == View.VISIBLE;
            // The fade-in length comes from the platform's config_longAnimTime; the fade-out below
            // uses a fixed 100 ms.
            int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_longAnimTime);

            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();

            if (mResults != null && mResults.isEmpty()) {
                // 196 dp is converted to pixels with rounding. At density 2.0 that is 392 + 0.5 =
                // 392.5, truncated to 392.
                final int marginPx = ((int) (196 * mContext.getResources().getDisplayMetrics().density + 0.5f));
                // Animates only on a change of state, so repeated empty results do not restart the
                // fade.
                if (!emptyViewShown) {
                    params.bottomMargin = marginPx;
                    mEmptyView.setLayoutParams(params);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setDuration(shortAnimTime);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Made visible when the animation starts so that the alpha change can
                            // be seen.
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
            } else if (mResults != null) {
                if (emptyViewShown) {
                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setDuration(100);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mEmptyView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bottom margin is reset only after the fade-out ends, undoing the
                            // 196 dp margin set when the empty view appeared.
                            params.bottomMargin = 0;
                            mEmptyView.setLayoutParams(params);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mEmptyView.startAnimation(animation);
                }
            }
        }

        /**
         * Adds an item at most once, so a client that matches by name and by several plates
         * appears a single time, at the position of its first match.
         */
        private void addFilteredItems(List<ClientInvoice> resultList, ClientInvoice listItem,
                                      String currentItem, String filterPattern) {
            currentItem = CharFilter.removeSpecialCharacters(currentItem);
            if (currentItem.contains(filterPattern) && !resultList.contains(listItem)) {
                resultList.add(listItem);
            }
        }
    }
}

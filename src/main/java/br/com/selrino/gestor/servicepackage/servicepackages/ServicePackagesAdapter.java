/*
 * Binds service package invoices into list rows and filters them by client name. Three lists share
 * the work: mItems is the full list, replaced in place by addItems, and mResults is what the rows
 * show, either mItems or the last filter result. mFilteredPositions maps each shown row back to
 * its index in mItems, so the services text in mServices, keyed by that index, stays on the right
 * client. The filter copies mItems under its lock before reading, then publishResults swaps
 * mResults and fades the empty view in or out. Clicks report the item from mResults.
 */
package br.com.selrino.gestor.servicepackage.servicepackages;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.databinding.ItemServicePackageBinding;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.utils.CharFilter;
import br.com.selrino.gestor.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class ServicePackagesAdapter extends RecyclerView.Adapter<ServicePackagesAdapter.ViewHolder>
		implements Filterable {

	private final Context mContext;
	/**
	 * Full list. Only addItems changes it, in place and under its own lock, which the filter also
	 * takes while copying.
	 */
	private final List<ClientInvoiceServiceContract> mItems;
	private final View mEmptyView;
	private final boolean mIsOnDate;
	private final Filter mFilter;
	private OnItemClickListener mListener;
	/**
	 * Maps each shown row to its index in mItems. When it is null or empty, rows map one to one.
	 */
	private List<Integer> mFilteredPositions;
	/**
	 * Services text keyed by index in the full list, not by row. A missing key hides both services
	 * views.
	 */
	private SparseArray<String> mServices;
	private List<ClientInvoiceServiceContract> mResults;

	public ServicePackagesAdapter(Context context, List<ClientInvoiceServiceContract> list,
	                              View emptyView, boolean isOnDate) {
		mContext = context;
		mItems = list;
		mResults = mItems;
		mEmptyView = emptyView;
		mIsOnDate = isOnDate;
		mFilter = new CustomFilter();
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemServicePackageBinding itemView = ItemServicePackageBinding.inflate(
				LayoutInflater.from(parent.getContext()), parent, false);
		return new ViewHolder(itemView);
	}

	@Override public void onBindViewHolder(ViewHolder holder, int position) {
		bindServicePackageViewHolder(holder, position);
	}

	@Override public int getItemCount() {
		// Counts the shown rows, so after a filter it counts only the matches.
		return mResults.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public void setServices(SparseArray<String> services) {
		mServices = services;
	}

	public void addItems(List<ClientInvoiceServiceContract> list) {
		synchronized (mItems) {
			mItems.clear();
			mItems.addAll(list);
		}
		// Returns to the unfiltered list, whose rows map one to one.
		mResults = mItems;
		mFilteredPositions = null;
		notifyDataSetChanged();
	}

	private ClientInvoiceServiceContract getItem(int position) {
		// Returns null for an empty list or a position past the end. Bind then leaves the recycled
		// row's views unchanged.
		if (mResults != null && mResults.size() > 0 && position < mResults.size()) {
			return mResults.get(position);
		}
		return null;
	}

	private void bindServicePackageViewHolder(ViewHolder holder, int position) {
		ClientInvoiceServiceContract currentItem = getItem(position);

		if (currentItem != null) {
			Client currentClient = currentItem.getClient();
			Invoice currentInvoice = currentItem.getInvoice();
			ServiceContract currentServiceContract = currentItem.getServiceContract();

			int situationInValue = EnumOperationSituation.IN.getValue();

			// The stored due date-time is parsed with the app's date-time format and rewritten
			// with getBrazilDateFormatter. A string that does not match the format throws here.
			String dueDate = DateTime.parse(currentInvoice.getDueDateTime(),
					DateTimeUtil.getDateTimeFormatter()).toString(DateTimeUtil.getBrazilDateFormatter());
			// With this locale, %.2f uses a comma as the decimal mark and no grouping, so 1234.5
			// shows as R$ 1234,50.
			String amount = String.format(new Locale("pt", "BR"), "R$ %.2f",
					currentInvoice.getAmount());

			holder.mName.setText(currentClient.getName());
			holder.mDueDate.setText(dueDate);
			holder.mAmount.setText(amount);

			// map the filtered position back to the position in the full list
			if (mFilteredPositions != null && !mFilteredPositions.isEmpty()) {
				position = mFilteredPositions.get(position);
			}

			// getItem already used the row position on mResults, and only the services lookup
			// needs the full-list index. For example, if a filter kept full-list items 0 and 3,
			// row 1 maps to index 3, so the row shows mServices.get(3).
			if (mServices != null && mServices.get(position) != null) {
				holder.mServices.setText(mServices.get(position));

				holder.mTitleServices.setVisibility(View.VISIBLE);
				holder.mServices.setVisibility(View.VISIBLE);
			} else {
				holder.mTitleServices.setVisibility(View.GONE);
				holder.mServices.setVisibility(View.GONE);
			}

			// Green for the on-date list and red otherwise, fixed per adapter by the constructor
			// flag.
			holder.mDivider.setBackgroundResource(
					mIsOnDate ? R.color.colorGreen : R.color.colorRed);

			// A package counts as expired only when an expiration date is set, it is not the
			// sentinel string compared here, and it lies strictly before today's midnight. On the
			// expiration day itself compareTo gives 0, so the package is marked expired from the
			// following day.
			boolean isExpired = !TextUtils.isEmpty(currentServiceContract.getExpirationDate())
					&& !currentServiceContract.getExpirationDate()
					.equals("0001-01-01") &&
					DateTimeUtil.getCurrentDateTime().withTime(0, 0, 0, 0).compareTo(
							DateTime.parse(currentServiceContract.getExpirationDate(),
									DateTimeUtil.getDateFormatter())) > 0;

			holder.mExpiredPackageTitle.setVisibility(isExpired ? View.VISIBLE : View.GONE);
			// The invoice icon appears only for a package that has not expired and whose invoice
			// is in the IN situation.
			boolean hasOpenInvoice = !isExpired &&
					currentInvoice.getSituationId() == situationInValue;

			holder.mServicePackageInvoice
					.setVisibility(hasOpenInvoice ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * onItemClick fires for a tap on the whole row, and onItemClickView for a tap on the invoice
	 * icon.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, ClientInvoiceServiceContract item);

		void onItemClickView(View view, ClientInvoiceServiceContract item);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView mName;
		private final TextView mDueDate;
		private final TextView mAmount;
		private final View mDivider;
		private final TextView mTitleServices;
		private final TextView mServices;
		private final ImageView mServicePackageInvoice;
		private final TextView mExpiredPackageTitle;

		public ViewHolder(ItemServicePackageBinding itemView) {
			super(itemView.getRoot());

			mName = itemView.name;
			mDueDate = itemView.dueDate;
			mAmount = itemView.invoiceAmount;
			mDivider = itemView.dividerVertical;
			mTitleServices = itemView.titleServices;
			mServices = itemView.services;
			mServicePackageInvoice = itemView.servicePackageInvoice;
			mExpiredPackageTitle = itemView.expiredPackageTitle;

			itemView.getRoot().setOnClickListener(v -> {
				// The adapter position indexes mResults, the shown list, so the filtered item is
				// reported. A tap that arrives with NO_POSITION, such as after the data changed
				// and before the next layout, is ignored.
				int position = getAdapterPosition();
				if (mListener != null && position != RecyclerView.NO_POSITION)
					mListener.onItemClick(v, mResults.get(position));
			});

			mServicePackageInvoice.setOnClickListener(v -> {
				int position = getAdapterPosition();
				if (mListener != null && position != RecyclerView.NO_POSITION)
					mListener.onItemClickView(v, mResults.get(position));
			});
		}
	}

	private class CustomFilter extends Filter {

		/**
		 * Filter runs this method off the main thread and delivers the result to publishResults on
		 * the main thread, hence the copy of mItems taken under its lock. The method writes
		 * mFilteredPositions directly instead of passing it through the results.
		 */
		@Override protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			List<ClientInvoiceServiceContract> filteredItems = new ArrayList<>();
			List<ClientInvoiceServiceContract> items;
			synchronized (mItems) {
				items = new ArrayList<>(mItems);
			}
			// A new, empty map is made on each run. An empty constraint leaves it empty, which
			// bind reads as no mapping.
			mFilteredPositions = new ArrayList<>();

			if (!TextUtils.isEmpty(constraint)) {
				// The query is trimmed, lower-cased and stripped by CharFilter, and
				// addFilteredItems strips each lower-cased name the same way. The match is
				// therefore a case-insensitive substring test.
				constraint = CharFilter.removeSpecialCharacters(constraint.toString().trim().toLowerCase());

				for (ClientInvoiceServiceContract currentClientInvoiceServiceContract : items) {
					String name = currentClientInvoiceServiceContract.getClient()
							.getName().toLowerCase();
					// indexOf finds the first equal item, so the recorded index is that item's
					// first place in the copy of mItems.
					addFilteredItems(filteredItems, currentClientInvoiceServiceContract,
							name, constraint.toString(),
							items.indexOf(currentClientInvoiceServiceContract));
				}
			} else {
				filteredItems.addAll(items);
			}

			filterResults.values = filteredItems;
			filterResults.count = filteredItems.size();

			return filterResults;
		}

		@Override protected void publishResults(CharSequence constraint, FilterResults filterResults) {
			// mResults now points at the filter's own new list, and addItems points it back at
			// mItems.
			mResults = (ArrayList<ClientInvoiceServiceContract>) filterResults.values;
			notifyDataSetChanged();

			boolean emptyViewIsVisible = mEmptyView.getVisibility() ==
					View.VISIBLE;
			int animationTime = mContext.getResources()
					.getInteger(android.R.integer.config_longAnimTime);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
					mEmptyView.getLayoutParams();

			if (mResults != null && mResults.isEmpty()) {
				// Converts 196 dp to pixels and rounds: at density 2.0 that is 392.5, cast down to
				// 392.
				int bottomMargin = (int) (196 * mContext.getResources().getDisplayMetrics()
						.density + 0.5f);

				// Fades in only when the view is not already visible, so repeated empty results do
				// not restart the animation. The view becomes visible as the fade starts.
				if (!emptyViewIsVisible) {
					layoutParams.bottomMargin = bottomMargin;
					mEmptyView.setLayoutParams(layoutParams);

					Animation anim = new AlphaAnimation(0.0f, 1.0f);
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setDuration(animationTime);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override public void onAnimationStart(Animation animation) {
							mEmptyView.setVisibility(View.VISIBLE);
						}

						@Override public void onAnimationEnd(Animation animation) {

						}

						@Override public void onAnimationRepeat(Animation animation) {

						}
					});

					mEmptyView.startAnimation(anim);
				}
			} else if (mResults != null && emptyViewIsVisible) {
				Animation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setInterpolator(new AccelerateInterpolator());
				anim.setDuration(100);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {
						mEmptyView.setVisibility(View.GONE);
					}

					@Override public void onAnimationEnd(Animation animation) {
						layoutParams.bottomMargin = 0;
						mEmptyView.setLayoutParams(layoutParams);
					}

					@Override public void onAnimationRepeat(Animation animation) {

					}
				});

				mEmptyView.startAnimation(anim);
			}
		}

		private void addFilteredItems(List<ClientInvoiceServiceContract> filteredItems,
		                              ClientInvoiceServiceContract currentItem, String name,
		                              String constraint, int position) {
			// Strips the name the same way the query was stripped, so both compare on the same
			// characters.
			name = CharFilter.removeSpecialCharacters(name);

			// Equal items are added only once. The contains check on positions keeps the map in
			// step with filteredItems, row for row.
			if (name.contains(constraint) && !filteredItems.contains(currentItem)) {
				filteredItems.add(currentItem);

				if (!mFilteredPositions.contains(position)) {
					mFilteredPositions.add(position);
				}
			}
		}
	}
}

/*
 * Gives typed access to the fragment_invoices_off_date layout, whose root is a FrameLayout holding
 * a RecyclerView and three included sub-layouts. Each included sub-layout is wrapped in its own
 * binding class. inflate inflates the layout and delegates to bind. bind finds each child by id in
 * alphabetical order and binds the included ones through their classes' bind methods. It throws
 * NullPointerException naming the first missing id.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class FragmentInvoicesOffDateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds not a raw view but the binding returned by ContentEmptyClientViewBinding.bind for the
   * included layout's root, so inner views are reached through this object.
   */
  @NonNull
  public final ContentEmptyClientViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final HeaderTotalRecordsBinding headerAmount;

  @NonNull
  public final RecyclerView recyclerViewClientsOffDate;

  private FragmentInvoicesOffDateBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyClientViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull HeaderTotalRecordsBinding headerAmount,
      @NonNull RecyclerView recyclerViewClientsOffDate) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.headerAmount = headerAmount;
    this.recyclerViewClientsOffDate = recyclerViewClientsOffDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInvoicesOffDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInvoicesOffDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so this method controls attachment; a true attachToParent with a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_invoices_off_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInvoicesOffDateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // The nested bind runs right after the null check, so any exception it throws propagates
      // before contentLoading or any later id is looked up.
      ContentEmptyClientViewBinding binding_contentEmptyView = ContentEmptyClientViewBinding.bind(contentEmptyView);

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.headerAmount;
      View headerAmount = ViewBindings.findChildViewById(rootView, id);
      if (headerAmount == null) {
        break missingId;
      }
      HeaderTotalRecordsBinding binding_headerAmount = HeaderTotalRecordsBinding.bind(headerAmount);

      id = R.id.recyclerViewClientsOffDate;
      RecyclerView recyclerViewClientsOffDate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewClientsOffDate == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only here, after all lookups, so a root of another class
      // fails with ClassCastException at this point.
      return new FragmentInvoicesOffDateBinding((FrameLayout) rootView, binding_contentEmptyView,
          binding_contentLoading, binding_headerAmount, recyclerViewClientsOffDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

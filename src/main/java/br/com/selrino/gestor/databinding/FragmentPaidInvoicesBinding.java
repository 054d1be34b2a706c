/*
 * Binds the fragment_paid_invoices layout: a FrameLayout root that holds a list, a header, and
 * included sub-layouts for the empty and loading states. inflate builds the tree and calls bind.
 * bind finds each child by id, wraps each included layout in its own binding, and constructs the
 * instance only when all four children are present. Otherwise it throws, naming the first id it
 * could not find.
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

public final class FragmentPaidInvoicesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding over the included empty-state layout; the recurring clients screen below uses the same
   * binding type.
   */
  @NonNull
  public final ContentEmptyClientViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  /**
   * Header binding found under id headerAmount; the paid service package screen binds the same
   * header type under id headerTotal.
   */
  @NonNull
  public final HeaderTotalRecordsBinding headerAmount;

  @NonNull
  public final RecyclerView recyclerViewPaidInvoices;

  private FragmentPaidInvoicesBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyClientViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull HeaderTotalRecordsBinding headerAmount,
      @NonNull RecyclerView recyclerViewPaidInvoices) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.headerAmount = headerAmount;
    this.recyclerViewPaidInvoices = recyclerViewPaidInvoices;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaidInvoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaidInvoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only through the addView below, so a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_paid_invoices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaidInvoicesBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the missing child.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup, so any failure inside the empty-state layout
      // happens before the later children are checked.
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

      id = R.id.recyclerViewPaidInvoices;
      RecyclerView recyclerViewPaidInvoices = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPaidInvoices == null) {
        break missingId;
      }

      return new FragmentPaidInvoicesBinding((FrameLayout) rootView, binding_contentEmptyView,
          binding_contentLoading, binding_headerAmount, recyclerViewPaidInvoices);
    }
    // Only reached by a break; the stored id becomes a resource name such as
    // package:id/headerAmount in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

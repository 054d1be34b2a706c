/*
 * Wraps the fragment_transactions layout, a FrameLayout root with an empty-state include, a
 * loading include, an amount header include and a RecyclerView, in typed fields. inflate creates
 * the view tree, optionally adds it to a parent and delegates to bind. bind finds the children in
 * declaration order, wraps the three includes in their binding types and constructs the object.
 * Any missing id aborts with a NullPointerException carrying that id's resource name.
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

public final class FragmentTransactionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyTransactionViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final HeaderTotalDetailsBinding headerAmount;

  @NonNull
  public final RecyclerView transactionsRecyclerView;

  /**
   * Private constructor that stores views already found by bind; it does no checking of its own.
   */
  private FragmentTransactionsBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyTransactionViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull HeaderTotalDetailsBinding headerAmount,
      @NonNull RecyclerView transactionsRecyclerView) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.headerAmount = headerAmount;
    this.transactionsRecyclerView = transactionsRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. With attachToParent true, parent must be
    // non-null for addView, and the root is added at the end of parent's children.
    View root = inflater.inflate(R.layout.fragment_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      ContentEmptyTransactionViewBinding binding_contentEmptyView = ContentEmptyTransactionViewBinding.bind(contentEmptyView);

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
      // headerAmount is wrapped in a HeaderTotalDetailsBinding, not the HeaderTotalRecordsBinding
      // used by the service package screens.
      HeaderTotalDetailsBinding binding_headerAmount = HeaderTotalDetailsBinding.bind(headerAmount);

      id = R.id.transactionsRecyclerView;
      RecyclerView transactionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (transactionsRecyclerView == null) {
        break missingId;
      }

      // The FrameLayout cast fails with ClassCastException if the layout root is of another type.
      return new FragmentTransactionsBinding((FrameLayout) rootView, binding_contentEmptyView,
          binding_contentLoading, binding_headerAmount, transactionsRecyclerView);
    }
    // The break leaves id at the id that failed. If transactionsRecyclerView is missing after the
    // other three succeed, the message ends in ":id/transactionsRecyclerView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

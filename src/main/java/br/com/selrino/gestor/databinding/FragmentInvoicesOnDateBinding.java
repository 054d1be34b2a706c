/*
 * Gives typed access to the fragment_invoices_on_date layout: a FrameLayout root with a
 * RecyclerView and three included sub-layouts. Each included sub-layout is exposed as its own
 * binding object. inflate inflates the layout, optionally adds it to a parent, and hands the root
 * to bind. bind resolves the children by id in alphabetical order, wraps the included ones through
 * their binding classes, and either returns the finished binding or throws NullPointerException
 * with the name of the first missing id.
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

public final class FragmentInvoicesOnDateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Stores the result of ContentEmptyClientViewBinding.bind on the included view, not the view
   * itself; its root view is reached through that binding.
   */
  @NonNull
  public final ContentEmptyClientViewBinding contentEmptyViewClient;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final HeaderTotalRecordsBinding headerAmount;

  @NonNull
  public final RecyclerView recyclerViewClientsOnDate;

  private FragmentInvoicesOnDateBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyClientViewBinding contentEmptyViewClient,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull HeaderTotalRecordsBinding headerAmount,
      @NonNull RecyclerView recyclerViewClientsOnDate) {
    this.rootView = rootView;
    this.contentEmptyViewClient = contentEmptyViewClient;
    this.contentLoading = contentLoading;
    this.headerAmount = headerAmount;
    this.recyclerViewClientsOnDate = recyclerViewClientsOnDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInvoicesOnDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInvoicesOnDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_invoices_on_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInvoicesOnDateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contentEmptyViewClient;
      View contentEmptyViewClient = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyViewClient == null) {
        break missingId;
      }
      // Binding the included layout happens before the next lookup, so a failure inside that bind
      // surfaces before contentLoading, headerAmount or the RecyclerView are checked.
      ContentEmptyClientViewBinding binding_contentEmptyViewClient = ContentEmptyClientViewBinding.bind(contentEmptyViewClient);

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

      id = R.id.recyclerViewClientsOnDate;
      RecyclerView recyclerViewClientsOnDate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewClientsOnDate == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after every lookup has passed, so a root of a different
      // class throws ClassCastException here rather than NullPointerException.
      return new FragmentInvoicesOnDateBinding((FrameLayout) rootView, binding_contentEmptyViewClient,
          binding_contentLoading, binding_headerAmount, recyclerViewClientsOnDate);
    }
    // The numeric id is turned into its resource name so the exception message identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_paid_service_package layout, which has a FrameLayout root, a list of paid
 * packages, a totals header, and included empty and loading layouts. The inflate overloads create
 * the tree and delegate to bind. bind checks four children in order, converting the three included
 * ones into nested bindings as it goes. The constructor runs only when every child was found, so
 * callers never see a partly filled binding.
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

public final class FragmentPaidServicePackageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Empty-state binding specific to service packages, unlike the client empty view used by the
   * invoices and recurring clients screens.
   */
  @NonNull
  public final ContentEmptyServicePackageViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  /**
   * Shares HeaderTotalRecordsBinding with the paid invoices screen but is looked up under the id
   * headerTotal.
   */
  @NonNull
  public final HeaderTotalRecordsBinding headerTotal;

  @NonNull
  public final RecyclerView recyclerViewPaidServicePackage;

  private FragmentPaidServicePackageBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyServicePackageViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull HeaderTotalRecordsBinding headerTotal,
      @NonNull RecyclerView recyclerViewPaidServicePackage) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.headerTotal = headerTotal;
    this.recyclerViewPaidServicePackage = recyclerViewPaidServicePackage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaidServicePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaidServicePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself; when attachToParent is true, addView does
    // the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_paid_service_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaidServicePackageBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so the code after the labelled block knows
    // which child was missing.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // Included layouts are bound immediately, so a problem inside this one stops bind before
      // contentLoading is searched for.
      ContentEmptyServicePackageViewBinding binding_contentEmptyView = ContentEmptyServicePackageViewBinding.bind(contentEmptyView);

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.headerTotal;
      View headerTotal = ViewBindings.findChildViewById(rootView, id);
      if (headerTotal == null) {
        break missingId;
      }
      HeaderTotalRecordsBinding binding_headerTotal = HeaderTotalRecordsBinding.bind(headerTotal);

      id = R.id.recyclerViewPaidServicePackage;
      RecyclerView recyclerViewPaidServicePackage = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPaidServicePackage == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentPaidServicePackageBinding((FrameLayout) rootView,
          binding_contentEmptyView, binding_contentLoading, binding_headerTotal,
          recyclerViewPaidServicePackage);
    }
    // For example, if the list is absent, id equals R.id.recyclerViewPaidServicePackage and its
    // resource name appears in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

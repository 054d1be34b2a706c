/*
 * Wraps the fragment_service_package_off_date layout in one object: a FrameLayout root with an
 * empty-state include, a loading include, a total-records header include and a RecyclerView. The
 * one-argument inflate calls the three-argument form, which inflates without attaching, adds the
 * root to parent only on request, and hands it to bind. bind resolves the four children in a fixed
 * order, wraps each of the three includes with its own binding's bind, and builds the instance
 * through the private constructor. Each public field is therefore non-null and final.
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

public final class FragmentServicePackageOffDateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyServicePackageViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final HeaderTotalRecordsBinding headerTotal;

  @NonNull
  public final RecyclerView recyclerViewDelayedServicePackage;

  /**
   * Only bind calls this, after every child lookup has succeeded.
   */
  private FragmentServicePackageOffDateBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyServicePackageViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading, @NonNull HeaderTotalRecordsBinding headerTotal,
      @NonNull RecyclerView recyclerViewDelayedServicePackage) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.headerTotal = headerTotal;
    this.recyclerViewDelayedServicePackage = recyclerViewDelayedServicePackage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicePackageOffDateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicePackageOffDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating rather than by the inflater, and parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_service_package_off_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicePackageOffDateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // The found child goes to ContentEmptyServicePackageViewBinding.bind, and the field keeps
      // the binding it returns, not the raw view.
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

      id = R.id.recyclerViewDelayedServicePackage;
      RecyclerView recyclerViewDelayedServicePackage = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDelayedServicePackage == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentServicePackageOffDateBinding((FrameLayout) rootView,
          binding_contentEmptyView, binding_contentLoading, binding_headerTotal,
          recyclerViewDelayedServicePackage);
    }
    // Because id is reassigned before each lookup, the message names the child that failed first.
    // For example, if headerTotal is absent the message ends in ":id/headerTotal", and
    // recyclerViewDelayedServicePackage is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

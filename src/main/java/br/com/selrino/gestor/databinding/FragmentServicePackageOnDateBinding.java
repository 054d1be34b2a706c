/*
 * Wraps the fragment_service_package_on_date layout, a FrameLayout root with an empty-state
 * include, a loading include, a total-records header include and a RecyclerView, so callers get
 * typed fields instead of repeated id lookups. Both inflate overloads inflate without attaching
 * and pass the root to bind. bind looks up the children one after another and wraps each include
 * in its own binding type. It builds the object only when all four are found, and otherwise throws
 * a NullPointerException naming the first absent id.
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

public final class FragmentServicePackageOnDateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyServicePackageViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final HeaderTotalRecordsBinding headerTotal;

  @NonNull
  public final RecyclerView recyclerViewServicePackageOnDate;

  /**
   * Reached only from bind, so no field is ever left null.
   */
  private FragmentServicePackageOnDateBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyServicePackageViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading, @NonNull HeaderTotalRecordsBinding headerTotal,
      @NonNull RecyclerView recyclerViewServicePackageOnDate) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.headerTotal = headerTotal;
    this.recyclerViewServicePackageOnDate = recyclerViewServicePackageOnDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicePackageOnDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent, whose layout params come from the layout file
    // alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicePackageOnDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps one code path for both cases.
    // Passing attachToParent true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_service_package_on_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicePackageOnDateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // The include's root view is passed to its own binding class, and that result becomes the
      // contentEmptyView field.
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

      id = R.id.recyclerViewServicePackageOnDate;
      RecyclerView recyclerViewServicePackageOnDate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewServicePackageOnDate == null) {
        break missingId;
      }

      // Requires a FrameLayout root; another root type ends in ClassCastException.
      return new FragmentServicePackageOnDateBinding((FrameLayout) rootView,
          binding_contentEmptyView, binding_contentLoading, binding_headerTotal,
          recyclerViewServicePackageOnDate);
    }
    // id is the last id assigned before the break. A missing contentEmptyView reports
    // ":id/contentEmptyView", and none of the later children is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the fragment_vehicle_damage_summary layout, a FrameLayout root with an empty-state
 * include, a loading include and a RecyclerView, in typed fields. The two inflate overloads share
 * one path into bind. bind finds each child by id, wraps the two includes in their binding classes
 * and passes everything to the private constructor. If any id is absent, bind throws a
 * NullPointerException with that id's resource name instead of returning.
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

public final class FragmentVehicleDamageSummaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyVehicleViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final RecyclerView recyclerViewVehicleDamageSummary;

  /**
   * Called only from bind once all three children are found, so the fields are never null.
   */
  private FragmentVehicleDamageSummaryBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyVehicleViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull RecyclerView recyclerViewVehicleDamageSummary) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.recyclerViewVehicleDamageSummary = recyclerViewVehicleDamageSummary;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleDamageSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, returning a root the caller must attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleDamageSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. A true attachToParent with a null parent fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_vehicle_damage_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleDamageSummaryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // The empty-state include is bound through ContentEmptyVehicleViewBinding, the same type
      // FragmentVehicleDamageBinding uses.
      ContentEmptyVehicleViewBinding binding_contentEmptyView = ContentEmptyVehicleViewBinding.bind(contentEmptyView);

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.recyclerViewVehicleDamageSummary;
      RecyclerView recyclerViewVehicleDamageSummary = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVehicleDamageSummary == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root and throws ClassCastException otherwise.
      return new FragmentVehicleDamageSummaryBinding((FrameLayout) rootView, binding_contentEmptyView,
          binding_contentLoading, recyclerViewVehicleDamageSummary);
    }
    // id is left at the failing lookup. A missing recyclerViewVehicleDamageSummary reports
    // ":id/recyclerViewVehicleDamageSummary" after both includes have bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

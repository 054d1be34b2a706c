/*
 * Maps the fragment_vehicles_on_establishment layout onto typed fields: a FrameLayout root holding
 * a vehicle RecyclerView and two included sections, an empty-state view and a loading view, each
 * bound through its own binding class. Callers go through inflate, which inflates and then calls
 * bind, or call bind on an existing root. bind checks each id in order and constructs the instance
 * only after every lookup succeeds.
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

public final class FragmentVehiclesOnEstablishmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyVehicleViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  /**
   * Unlike FragmentVehiclesOffEstablishmentBinding, this layout has no headerTotal, so no
   * total-records header is bound.
   */
  @NonNull
  public final RecyclerView recyclerViewVehicles;

  private FragmentVehiclesOnEstablishmentBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyVehicleViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull RecyclerView recyclerViewVehicles) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.recyclerViewVehicles = recyclerViewVehicles;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehiclesOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehiclesOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params suited to parent without
    // adding it to parent. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_vehicles_on_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehiclesOnEstablishmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      ContentEmptyVehicleViewBinding binding_contentEmptyView = ContentEmptyVehicleViewBinding.bind(contentEmptyView);

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      // The RecyclerView is not an included section, so it is used directly instead of being
      // wrapped in a nested binding.
      id = R.id.recyclerViewVehicles;
      RecyclerView recyclerViewVehicles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVehicles == null) {
        break missingId;
      }

      return new FragmentVehiclesOnEstablishmentBinding((FrameLayout) rootView,
          binding_contentEmptyView, binding_contentLoading, recyclerViewVehicles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name of the missing view. For example, it
    // names recyclerViewVehicles when both included sections were present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

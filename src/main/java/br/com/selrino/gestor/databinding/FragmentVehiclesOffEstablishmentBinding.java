/*
 * Holds typed references to the fragment_vehicles_off_establishment layout. Under a FrameLayout
 * root it has a RecyclerView for the vehicle list and three included sections: an empty-state
 * view, a loading view and a total-records header, each wrapped in its own binding. inflate
 * creates the view tree and passes it to bind. bind resolves the children in declaration order,
 * builds each nested binding right after its view is found, and throws naming the first child it
 * cannot find.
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

public final class FragmentVehiclesOffEstablishmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyVehicleViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  /**
   * Bound through HeaderTotalRecordsBinding, whose bind casts the included header's root to
   * MaterialCardView.
   */
  @NonNull
  public final HeaderTotalRecordsBinding headerTotal;

  @NonNull
  public final RecyclerView recyclerViewVehicles;

  private FragmentVehiclesOffEstablishmentBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyVehicleViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull HeaderTotalRecordsBinding headerTotal,
      @NonNull RecyclerView recyclerViewVehicles) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.headerTotal = headerTotal;
    this.recyclerViewVehicles = recyclerViewVehicles;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehiclesOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent and no attach, so the root carries no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehiclesOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vehicles_off_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehiclesOffEstablishmentBinding bind(@NonNull View rootView) {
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

      id = R.id.headerTotal;
      View headerTotal = ViewBindings.findChildViewById(rootView, id);
      if (headerTotal == null) {
        break missingId;
      }
      // The header view found here is handed to HeaderTotalRecordsBinding.bind, which casts it to
      // MaterialCardView and then looks up its guidelines and text views in turn.
      HeaderTotalRecordsBinding binding_headerTotal = HeaderTotalRecordsBinding.bind(headerTotal);

      id = R.id.recyclerViewVehicles;
      RecyclerView recyclerViewVehicles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVehicles == null) {
        break missingId;
      }

      return new FragmentVehiclesOffEstablishmentBinding((FrameLayout) rootView,
          binding_contentEmptyView, binding_contentLoading, binding_headerTotal,
          recyclerViewVehicles);
    }
    // Reached only through a break, so id names the view whose lookup returned null. For example,
    // it names headerTotal when the first two sections were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

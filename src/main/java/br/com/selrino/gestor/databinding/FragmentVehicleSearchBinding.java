/*
 * Exposes the views of the fragment_vehicle_search layout under a ConstraintLayout root: a search
 * icon, a ClearableEditText for the query, a RecyclerView for vehicle results and an included
 * empty-state section with its own binding. inflate creates the tree and hands the root to bind.
 * bind finds each child by id, builds the nested binding for the empty-state section, and
 * constructs the instance only when all four are found.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.ClearableEditText;

public final class FragmentVehicleSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ContentEmptyVehicleViewBinding contentEmptyView;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final ClearableEditText queryEditText;

  @NonNull
  public final RecyclerView recyclerViewVehicles;

  private FragmentVehicleSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentEmptyVehicleViewBinding contentEmptyView, @NonNull ImageView icSearch,
      @NonNull ClearableEditText queryEditText, @NonNull RecyclerView recyclerViewVehicles) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.icSearch = icSearch;
    this.queryEditText = queryEditText;
    this.recyclerViewVehicles = recyclerViewVehicles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, while attaching is left to the addView below. If
    // attachToParent is true and parent is null, that addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_vehicle_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      ContentEmptyVehicleViewBinding binding_contentEmptyView = ContentEmptyVehicleViewBinding.bind(contentEmptyView);

      id = R.id.icSearch;
      // findChildViewById is generic, so the ImageView type is inferred here. A view with this id
      // but of another type fails with ClassCastException rather than the missing-view error.
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.queryEditText;
      ClearableEditText queryEditText = ViewBindings.findChildViewById(rootView, id);
      if (queryEditText == null) {
        break missingId;
      }

      id = R.id.recyclerViewVehicles;
      RecyclerView recyclerViewVehicles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVehicles == null) {
        break missingId;
      }

      // Only the root is cast here, so binding a root that is not a ConstraintLayout throws
      // ClassCastException after all lookups pass.
      return new FragmentVehicleSearchBinding((ConstraintLayout) rootView,
          binding_contentEmptyView, icSearch, queryEditText, recyclerViewVehicles);
    }
    // Lookup order decides which name is reported. If icSearch and queryEditText are both absent,
    // only icSearch is named, since the break happens at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

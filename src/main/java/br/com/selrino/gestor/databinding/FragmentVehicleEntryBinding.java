/*
 * Wraps the fragment_vehicle_entry layout, a FrameLayout root with a loading include and a
 * vehicle-entry content include. bind wraps each include in its own binding type. inflate creates
 * the tree, optionally adds it to a parent, then calls bind. A missing id makes bind throw a
 * NullPointerException naming it.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class FragmentVehicleEntryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final ContentVehicleEntryBinding contentVehicleEntry;

  private FragmentVehicleEntryBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull ContentVehicleEntryBinding contentVehicleEntry) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.contentVehicleEntry = contentVehicleEntry;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_vehicle_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleEntryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.contentVehicleEntry;
      View contentVehicleEntry = ViewBindings.findChildViewById(rootView, id);
      if (contentVehicleEntry == null) {
        break missingId;
      }
      // The entry form views are reached through this nested binding, not as fields of this class.
      ContentVehicleEntryBinding binding_contentVehicleEntry = ContentVehicleEntryBinding.bind(contentVehicleEntry);

      return new FragmentVehicleEntryBinding((FrameLayout) rootView, binding_contentLoading,
          binding_contentVehicleEntry);
    }
    // The message names the first id not found, for example ":id/contentVehicleEntry" when only
    // that include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or binds the item_client_vehicles layout, which has a RelativeLayout root, a plain View
 * and a TextView. bind looks up the two required children by ID and uses the root itself as
 * mainContent, so rootView and mainContent are the same object. A missing child stops bind with a
 * NullPointerException naming it.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ItemClientVehiclesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final TextView tvVehicleFeatures;

  private ItemClientVehiclesBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull RelativeLayout mainContent, @NonNull TextView tvVehicleFeatures) {
    this.rootView = rootView;
    this.divider = divider;
    this.mainContent = mainContent;
    this.tvVehicleFeatures = tvVehicleFeatures;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClientVehiclesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClientVehiclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the inflated root; attaching happens through the
    // addView call below.
    View root = inflater.inflate(R.layout.item_client_vehicles, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClientVehiclesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.divider;
      // divider is looked up before anything else, so if both children are absent the error names
      // divider.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // No lookup: the root is cast, so a root of another type fails with ClassCastException once
      // divider has been found.
      RelativeLayout mainContent = (RelativeLayout) rootView;

      id = R.id.tvVehicleFeatures;
      TextView tvVehicleFeatures = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleFeatures == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so mainContent and the root field hold the same
      // reference.
      return new ItemClientVehiclesBinding((RelativeLayout) rootView, divider, mainContent,
          tvVehicleFeatures);
    }
    // Only reached by break, with id still holding the ID of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

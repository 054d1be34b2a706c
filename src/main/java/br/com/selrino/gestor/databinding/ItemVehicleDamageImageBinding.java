/*
 * Binds the item_vehicle_damage_image layout, a FrameLayout root holding another FrameLayout and
 * two images, to typed fields. inflate builds the tree from R.layout.item_vehicle_damage_image and
 * passes the root to bind. bind looks up checkContainer, icCheck and img in that order and throws
 * a NullPointerException naming the first one missing.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ItemVehicleDamageImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by the checkContainer id, unlike rootView, which is the view passed to bind.
   */
  @NonNull
  public final FrameLayout checkContainer;

  @NonNull
  public final ImageView icCheck;

  @NonNull
  public final ImageView img;

  private ItemVehicleDamageImageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout checkContainer, @NonNull ImageView icCheck, @NonNull ImageView img) {
    this.rootView = rootView;
    this.checkContainer = checkContainer;
    this.icCheck = icCheck;
    this.img = img;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVehicleDamageImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVehicleDamageImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root to parent only when asked. parent must not be null
    // in that case, since addView is called on it.
    View root = inflater.inflate(R.layout.item_vehicle_damage_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVehicleDamageImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.checkContainer;
      FrameLayout checkContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkContainer == null) {
        break missingId;
      }

      id = R.id.icCheck;
      ImageView icCheck = ViewBindings.findChildViewById(rootView, id);
      if (icCheck == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a missing id is reported before
      // a non-FrameLayout root would fail the cast.
      return new ItemVehicleDamageImageBinding((FrameLayout) rootView, checkContainer, icCheck,
          img);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

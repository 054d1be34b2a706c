/*
 * Binds the item_vehicle_damage_summary layout to typed fields. inflate builds the tree from
 * R.layout.item_vehicle_damage_summary, and bind looks up ten child views by id, from carPart to
 * typeCategory, and casts the root to ConstraintLayout. The root appears twice in the result, as
 * rootView and as mainContent. Any missing id stops the lookups and raises a NullPointerException
 * naming that id, so callers never get a binding with absent views.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

public final class ItemVehicleDamageSummaryBinding implements ViewBinding {
  /**
   * The root from bind, cast to ConstraintLayout. The same object is also stored in mainContent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView carPart;

  @NonNull
  public final FrameLayout checkContainer;

  /**
   * Typed as plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icCheck;

  @NonNull
  public final ImageView imgCar;

  @NonNull
  public final MaterialCardView imgCard;

  /**
   * Not looked up by id. It is the root view itself, so changes made through mainContent also show
   * on getRoot().
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView observation;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final TextView registerDateTime;

  @NonNull
  public final TextView typeCategory;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private ItemVehicleDamageSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView carPart, @NonNull FrameLayout checkContainer, @NonNull View divider,
      @NonNull ImageView icCheck, @NonNull ImageView imgCar, @NonNull MaterialCardView imgCard,
      @NonNull ConstraintLayout mainContent, @NonNull TextView observation,
      @NonNull ImageView placeholder, @NonNull TextView registerDateTime,
      @NonNull TextView typeCategory) {
    this.rootView = rootView;
    this.carPart = carPart;
    this.checkContainer = checkContainer;
    this.divider = divider;
    this.icCheck = icCheck;
    this.imgCar = imgCar;
    this.imgCard = imgCard;
    this.mainContent = mainContent;
    this.observation = observation;
    this.placeholder = placeholder;
    this.registerDateTime = registerDateTime;
    this.typeCategory = typeCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVehicleDamageSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVehicleDamageSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand afterwards. parent must be non-null when
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.item_vehicle_damage_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVehicleDamageSummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Each id is assigned before its lookup so that a break carries the missing view's id. For
      // example, if only placeholder is absent, the seven earlier lookups pass and the message
      // names placeholder.
      id = R.id.carPart;
      TextView carPart = ViewBindings.findChildViewById(rootView, id);
      if (carPart == null) {
        break missingId;
      }

      id = R.id.checkContainer;
      FrameLayout checkContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icCheck;
      ImageView icCheck = ViewBindings.findChildViewById(rootView, id);
      if (icCheck == null) {
        break missingId;
      }

      id = R.id.imgCar;
      ImageView imgCar = ViewBindings.findChildViewById(rootView, id);
      if (imgCar == null) {
        break missingId;
      }

      id = R.id.imgCard;
      MaterialCardView imgCard = ViewBindings.findChildViewById(rootView, id);
      if (imgCard == null) {
        break missingId;
      }

      // Cast in the middle of the lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here. Only the six ids above can be reported as missing before this
      // point.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.observation;
      TextView observation = ViewBindings.findChildViewById(rootView, id);
      if (observation == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.registerDateTime;
      TextView registerDateTime = ViewBindings.findChildViewById(rootView, id);
      if (registerDateTime == null) {
        break missingId;
      }

      id = R.id.typeCategory;
      TextView typeCategory = ViewBindings.findChildViewById(rootView, id);
      if (typeCategory == null) {
        break missingId;
      }

      return new ItemVehicleDamageSummaryBinding((ConstraintLayout) rootView, carPart, checkContainer,
          divider, icCheck, imgCar, imgCard, mainContent, observation, placeholder,
          registerDateTime, typeCategory);
    }
    // The resource name, not the numeric id, goes into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

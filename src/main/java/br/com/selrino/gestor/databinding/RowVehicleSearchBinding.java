/*
 * Holds typed references to the views of the row_vehicle_search layout, so callers can fill a row
 * without looking views up themselves. Both inflate overloads inflate the layout detached and then
 * call bind, and bind can also be given a row that is already inflated. bind finds the eight child
 * views by id. It either returns a binding whose fields are all non-null or throws, naming the
 * first id it could not find.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class RowVehicleSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView osCard;

  @NonNull
  public final TextView osEntrance;

  @NonNull
  public final TextView osPaymentType;

  @NonNull
  public final LinearLayout osPaymentTypeContainer;

  @NonNull
  public final LinearLayout osPlateContainer;

  @NonNull
  public final TextView plate;

  private RowVehicleSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout cardContainer, @NonNull LinearLayout linearLayout1,
      @NonNull TextView osCard, @NonNull TextView osEntrance, @NonNull TextView osPaymentType,
      @NonNull LinearLayout osPaymentTypeContainer, @NonNull LinearLayout osPlateContainer,
      @NonNull TextView plate) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.linearLayout1 = linearLayout1;
    this.osCard = osCard;
    this.osEntrance = osEntrance;
    this.osPaymentType = osPaymentType;
    this.osPaymentTypeContainer = osPaymentTypeContainer;
    this.osPlateContainer = osPlateContainer;
    this.plate = plate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVehicleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVehicleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the returned view is the row rather than the
    // parent, then adds it by hand; passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.row_vehicle_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVehicleSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id naming exactly the missing
    // view: if os_card is absent, the two lookups before it succeed and id ends as R.id.os_card.
    missingId: {
      id = R.id.card_container;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.linear_layout_1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.os_card;
      TextView osCard = ViewBindings.findChildViewById(rootView, id);
      if (osCard == null) {
        break missingId;
      }

      id = R.id.os_entrance;
      TextView osEntrance = ViewBindings.findChildViewById(rootView, id);
      if (osEntrance == null) {
        break missingId;
      }

      id = R.id.os_payment_type;
      TextView osPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (osPaymentType == null) {
        break missingId;
      }

      id = R.id.os_payment_type_container;
      LinearLayout osPaymentTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (osPaymentTypeContainer == null) {
        break missingId;
      }

      id = R.id.os_plate_container;
      LinearLayout osPlateContainer = ViewBindings.findChildViewById(rootView, id);
      if (osPlateContainer == null) {
        break missingId;
      }

      id = R.id.plate;
      TextView plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new RowVehicleSearchBinding((RelativeLayout) rootView, cardContainer, linearLayout1,
          osCard, osEntrance, osPaymentType, osPaymentTypeContainer, osPlateContainer, plate);
    }
    // getResourceName turns the int id into a readable name of the form package:id/os_card for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the row_vehicles_off_establishment layout, whose root is a MaterialCardView, to public
 * fields so callers can fill the row without calling findViewById. Both inflate overloads inflate
 * the layout detached and delegate to bind. bind looks up sixteen views under the root in a fixed
 * order, and either builds the binding or throws a NullPointerException naming the first id it did
 * not find. The root card is held twice, as the private rootView and as the public cardView field,
 * and both refer to the same object.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

public final class RowVehiclesOffEstablishmentBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView amount;

  /**
   * Same object as the root card; bind takes it by casting the root instead of searching for it
   * among the children.
   */
  @NonNull
  public final MaterialCardView cardView;

  /**
   * Typed as plain View, so only View members are available on it without a cast; dividerVertical
   * below is the same.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerVertical;

  @NonNull
  public final TextView exit;

  @NonNull
  public final TextView exitTitle;

  @NonNull
  public final ImageView imgCanceled;

  /**
   * A MaterialCardView nested inside the root, found by id and distinct from cardView.
   */
  @NonNull
  public final MaterialCardView imgCard;

  @NonNull
  public final ImageView imgVehiclePlate;

  @NonNull
  public final TextView paymentType;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final TextView plate;

  /**
   * Typed as ImageButton, so bind fails with ClassCastException rather than a missing-view error
   * if the view with this id is of another type.
   */
  @NonNull
  public final ImageButton printer;

  @NonNull
  public final TextView services;

  @NonNull
  public final TextView servicesTitle;

  @NonNull
  public final TextView table;

  @NonNull
  public final TextView value;

  private RowVehiclesOffEstablishmentBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView amount, @NonNull MaterialCardView cardView, @NonNull View divider,
      @NonNull View dividerVertical, @NonNull TextView exit, @NonNull TextView exitTitle,
      @NonNull ImageView imgCanceled, @NonNull MaterialCardView imgCard,
      @NonNull ImageView imgVehiclePlate, @NonNull TextView paymentType,
      @NonNull ImageView placeholder, @NonNull TextView plate, @NonNull ImageButton printer,
      @NonNull TextView services, @NonNull TextView servicesTitle, @NonNull TextView table,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.amount = amount;
    this.cardView = cardView;
    this.divider = divider;
    this.dividerVertical = dividerVertical;
    this.exit = exit;
    this.exitTitle = exitTitle;
    this.imgCanceled = imgCanceled;
    this.imgCard = imgCard;
    this.imgVehiclePlate = imgVehiclePlate;
    this.paymentType = paymentType;
    this.placeholder = placeholder;
    this.plate = plate;
    this.printer = printer;
    this.services = services;
    this.servicesTitle = servicesTitle;
    this.table = table;
    this.value = value;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVehiclesOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVehiclesOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that inflate returns the row itself; the optional
    // addView follows, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_vehicles_off_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVehiclesOffEstablishmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before every lookup so that a break leaves it naming the first view not found; for
    // example, with value missing, the fifteen earlier lookups succeed and the exception names
    // value.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only below the
      // root; since this follows the amount lookup, a missing amount is reported before a wrong
      // root type can throw ClassCastException here.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerVertical;
      View dividerVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      id = R.id.exit;
      TextView exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.exitTitle;
      TextView exitTitle = ViewBindings.findChildViewById(rootView, id);
      if (exitTitle == null) {
        break missingId;
      }

      id = R.id.imgCanceled;
      ImageView imgCanceled = ViewBindings.findChildViewById(rootView, id);
      if (imgCanceled == null) {
        break missingId;
      }

      id = R.id.imgCard;
      MaterialCardView imgCard = ViewBindings.findChildViewById(rootView, id);
      if (imgCard == null) {
        break missingId;
      }

      id = R.id.imgVehiclePlate;
      ImageView imgVehiclePlate = ViewBindings.findChildViewById(rootView, id);
      if (imgVehiclePlate == null) {
        break missingId;
      }

      id = R.id.paymentType;
      TextView paymentType = ViewBindings.findChildViewById(rootView, id);
      if (paymentType == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.plate;
      TextView plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      id = R.id.printer;
      ImageButton printer = ViewBindings.findChildViewById(rootView, id);
      if (printer == null) {
        break missingId;
      }

      id = R.id.services;
      TextView services = ViewBindings.findChildViewById(rootView, id);
      if (services == null) {
        break missingId;
      }

      id = R.id.servicesTitle;
      TextView servicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (servicesTitle == null) {
        break missingId;
      }

      id = R.id.table;
      TextView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view; the root is passed twice, as rootView
      // and as cardView.
      return new RowVehiclesOffEstablishmentBinding((MaterialCardView) rootView, amount, cardView,
          divider, dividerVertical, exit, exitTitle, imgCanceled, imgCard, imgVehiclePlate,
          paymentType, placeholder, plate, printer, services, servicesTitle, table, value);
    }
    // Converts the stored int id into a resource name such as package:id/value for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

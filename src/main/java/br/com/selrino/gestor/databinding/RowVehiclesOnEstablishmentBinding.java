/*
 * Binds the row_vehicles_on_establishment layout, a MaterialCardView row, to public fields for
 * each of its named views. The layout is inflated detached by either inflate overload, which then
 * calls bind. Unlike the off-establishment row it has entranceTitle and initialDateTime, and it
 * has no amount, exit, exitTitle, imgCanceled or value fields. bind casts the root, then looks up
 * thirteen views in order, and returns a binding only when every one is found; otherwise it throws
 * a NullPointerException naming the first missing id.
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

public final class RowVehiclesOnEstablishmentBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView; bind gets it by casting the root, not by a child
   * lookup.
   */
  @NonNull
  public final MaterialCardView cardView;

  /**
   * Held as plain View, like dividerVertical, so it carries no widget-specific type.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerVertical;

  @NonNull
  public final TextView entranceTitle;

  /**
   * A card nested inside the root card, found by id; it is not the same object as cardView.
   */
  @NonNull
  public final MaterialCardView imgCard;

  @NonNull
  public final ImageView imgVehiclePlate;

  @NonNull
  public final TextView initialDateTime;

  @NonNull
  public final TextView paymentType;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final TextView plate;

  /**
   * Typed as ImageButton; a view with this id of another type makes bind throw ClassCastException
   * instead of the missing-view error.
   */
  @NonNull
  public final ImageButton printer;

  @NonNull
  public final TextView services;

  @NonNull
  public final TextView servicesTitle;

  @NonNull
  public final TextView table;

  private RowVehiclesOnEstablishmentBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull View divider, @NonNull View dividerVertical,
      @NonNull TextView entranceTitle, @NonNull MaterialCardView imgCard,
      @NonNull ImageView imgVehiclePlate, @NonNull TextView initialDateTime,
      @NonNull TextView paymentType, @NonNull ImageView placeholder, @NonNull TextView plate,
      @NonNull ImageButton printer, @NonNull TextView services, @NonNull TextView servicesTitle,
      @NonNull TextView table) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.divider = divider;
    this.dividerVertical = dividerVertical;
    this.entranceTitle = entranceTitle;
    this.imgCard = imgCard;
    this.imgVehiclePlate = imgVehiclePlate;
    this.initialDateTime = initialDateTime;
    this.paymentType = paymentType;
    this.placeholder = placeholder;
    this.plate = plate;
    this.printer = printer;
    this.services = services;
    this.servicesTitle = servicesTitle;
    this.table = table;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVehiclesOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVehiclesOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the returned view is always the row; with
    // attachToParent true, the manual addView needs parent to be non-null.
    View root = inflater.inflate(R.layout.row_vehicles_on_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVehiclesOnEstablishmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the first missing view;
    // if initialDateTime is absent, the five lookups before it succeed and the message names
    // initialDateTime.
    missingId: {
      // Cast first, before any lookup, so a root that is not a MaterialCardView throws
      // ClassCastException even when required children are also missing.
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

      id = R.id.entranceTitle;
      TextView entranceTitle = ViewBindings.findChildViewById(rootView, id);
      if (entranceTitle == null) {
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

      id = R.id.initialDateTime;
      TextView initialDateTime = ViewBindings.findChildViewById(rootView, id);
      if (initialDateTime == null) {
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

      // Reached only after all thirteen lookups succeed; the same root object fills both rootView
      // and cardView.
      return new RowVehiclesOnEstablishmentBinding((MaterialCardView) rootView, cardView, divider,
          dividerVertical, entranceTitle, imgCard, imgVehiclePlate, initialDateTime, paymentType,
          placeholder, plate, printer, services, servicesTitle, table);
    }
    // getResourceName maps the int id to a name like package:id/initialDateTime for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

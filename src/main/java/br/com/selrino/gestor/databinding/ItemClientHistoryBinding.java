/*
 * Inflates or binds the item_client_history layout, a FrameLayout root with twelve TextViews, one
 * ImageButton and one plain View. The inflate overloads create the view tree, and bind resolves
 * every child by ID, in the order the fields are declared, before building the immutable holder.
 * Every child is required: the first one that cannot be found stops the lookup, and its resource
 * name goes into a NullPointerException. Callers then read or fill the public fields directly, and
 * getRoot hands back the FrameLayout to place in a list or container.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ItemClientHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so callers can use just the base View API on it, such as visibility or
   * background.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView exitDateTime;

  @NonNull
  public final TextView paymentMethod;

  @NonNull
  public final TextView paymentMethodTitle;

  @NonNull
  public final TextView paymentStatus;

  @NonNull
  public final TextView paymentValue;

  @NonNull
  public final TextView plate;

  /**
   * The one interactive child here; it is looked up as an ImageButton, so callers can attach a
   * click listener to it.
   */
  @NonNull
  public final ImageButton printer;

  @NonNull
  public final TextView products;

  @NonNull
  public final TextView productsTitle;

  @NonNull
  public final TextView services;

  @NonNull
  public final TextView servicesTitle;

  @NonNull
  public final TextView vehicleType;

  private ItemClientHistoryBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull TextView exitDateTime, @NonNull TextView paymentMethod,
      @NonNull TextView paymentMethodTitle, @NonNull TextView paymentStatus,
      @NonNull TextView paymentValue, @NonNull TextView plate, @NonNull ImageButton printer,
      @NonNull TextView products, @NonNull TextView productsTitle, @NonNull TextView services,
      @NonNull TextView servicesTitle, @NonNull TextView vehicleType) {
    this.rootView = rootView;
    this.divider = divider;
    this.exitDateTime = exitDateTime;
    this.paymentMethod = paymentMethod;
    this.paymentMethodTitle = paymentMethodTitle;
    this.paymentStatus = paymentStatus;
    this.paymentValue = paymentValue;
    this.plate = plate;
    this.printer = printer;
    this.products = products;
    this.productsTitle = productsTitle;
    this.services = services;
    this.servicesTitle = servicesTitle;
    this.vehicleType = vehicleType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClientHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClientHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the inflated root; attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.item_client_history, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClientHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // Each step sets id before the lookup, so after a break id still names the view that was
      // missing.
      id = R.id.divider;
      // The generic lookup returns whatever type the assignment asks for, so a child with the
      // right ID but the wrong class fails with ClassCastException here, not with the missing-view
      // error.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.exitDateTime;
      TextView exitDateTime = ViewBindings.findChildViewById(rootView, id);
      if (exitDateTime == null) {
        break missingId;
      }

      id = R.id.paymentMethod;
      TextView paymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.paymentMethodTitle;
      TextView paymentMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodTitle == null) {
        break missingId;
      }

      id = R.id.paymentStatus;
      TextView paymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (paymentStatus == null) {
        break missingId;
      }

      id = R.id.paymentValue;
      TextView paymentValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentValue == null) {
        break missingId;
      }

      id = R.id.plate;
      TextView plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      // Checked like the TextViews; if printer and every later view are absent, only printer is
      // reported, because the first missing view ends the block.
      id = R.id.printer;
      ImageButton printer = ViewBindings.findChildViewById(rootView, id);
      if (printer == null) {
        break missingId;
      }

      id = R.id.products;
      TextView products = ViewBindings.findChildViewById(rootView, id);
      if (products == null) {
        break missingId;
      }

      id = R.id.productsTitle;
      TextView productsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productsTitle == null) {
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

      id = R.id.vehicleType;
      TextView vehicleType = ViewBindings.findChildViewById(rootView, id);
      if (vehicleType == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout throws
      // ClassCastException only after all twelve child lookups have succeeded.
      return new ItemClientHistoryBinding((FrameLayout) rootView, divider, exitDateTime,
          paymentMethod, paymentMethodTitle, paymentStatus, paymentValue, plate, printer, products,
          productsTitle, services, servicesTitle, vehicleType);
    }
    // Only reachable by break; the ID left in id is turned into its full resource name so the
    // message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

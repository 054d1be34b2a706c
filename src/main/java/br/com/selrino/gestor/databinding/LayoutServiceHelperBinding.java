/*
 * Binds the services-section layout to typed fields. inflate builds the view tree from
 * R.layout.layout_service_helper and passes its root to bind. bind looks up each required child by
 * id in a fixed order, then hands them all to the private constructor, which only stores them. A
 * missing child stops binding with a NullPointerException naming the first absent id.
 * servicesContent and getRoot both hold the same LinearLayout.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.CustomCheckBox;

/**
 * Typed handles for R.layout.layout_service_helper, the services section of a service order. The
 * root is servicesContent, so hiding it hides the whole section.
 */
public final class LayoutServiceHelperBinding implements ViewBinding {
  /**
   * The same object as servicesContent; bind casts the passed view to LinearLayout for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addService;

  @NonNull
  public final TextView amount;

  /**
   * Holds the Spinner view found under R.id.commissionedSellerId, not a numeric value.
   */
  @NonNull
  public final Spinner commissionedSellerId;

  @NonNull
  public final TextView commissionedSellerTitle;

  @NonNull
  public final TextView discount;

  /**
   * The lookup result is assigned to CustomCheckBox, so a view of another type under this id makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final CustomCheckBox onlyServices;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout servicesContent;

  @NonNull
  public final TextView subtotal;

  @NonNull
  public final TextView titleAmount;

  @NonNull
  public final TextView titleDiscount;

  @NonNull
  public final TextView titleSubtotal;

  /**
   * Private, so bind is the only way in, and every argument has passed its null check before it is
   * stored.
   */
  private LayoutServiceHelperBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addService, @NonNull TextView amount,
      @NonNull Spinner commissionedSellerId, @NonNull TextView commissionedSellerTitle,
      @NonNull TextView discount, @NonNull CustomCheckBox onlyServices,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout servicesContent,
      @NonNull TextView subtotal, @NonNull TextView titleAmount, @NonNull TextView titleDiscount,
      @NonNull TextView titleSubtotal) {
    this.rootView = rootView;
    this.addService = addService;
    this.amount = amount;
    this.commissionedSellerId = commissionedSellerId;
    this.commissionedSellerTitle = commissionedSellerTitle;
    this.discount = discount;
    this.onlyServices = onlyServices;
    this.recyclerView = recyclerView;
    this.servicesContent = servicesContent;
    this.subtotal = subtotal;
    this.titleAmount = titleAmount;
    this.titleDiscount = titleDiscount;
    this.titleSubtotal = titleSubtotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static LayoutServiceHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutServiceHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params only, and added by hand when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_service_helper, parent, false);
    // addView runs before bind, so if bind throws, the root is already attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view tree that was inflated elsewhere, as long as its root is a LinearLayout
   * holding every id below.
   */
  @NonNull
  public static LayoutServiceHelperBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the id names, so the first gap in that order is the
      // one reported: with both amount and subtotal absent, the message names amount.
      id = R.id.addService;
      ImageButton addService = ViewBindings.findChildViewById(rootView, id);
      if (addService == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.commissionedSellerId;
      Spinner commissionedSellerId = ViewBindings.findChildViewById(rootView, id);
      if (commissionedSellerId == null) {
        break missingId;
      }

      id = R.id.commissionedSellerTitle;
      TextView commissionedSellerTitle = ViewBindings.findChildViewById(rootView, id);
      if (commissionedSellerTitle == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.onlyServices;
      CustomCheckBox onlyServices = ViewBindings.findChildViewById(rootView, id);
      if (onlyServices == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is servicesContent; a root of another type throws ClassCastException.
      LinearLayout servicesContent = (LinearLayout) rootView;

      // servicesContent came from the root without a lookup, so it cannot be missing; lookups
      // resume here.
      id = R.id.subtotal;
      TextView subtotal = ViewBindings.findChildViewById(rootView, id);
      if (subtotal == null) {
        break missingId;
      }

      id = R.id.titleAmount;
      TextView titleAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleAmount == null) {
        break missingId;
      }

      id = R.id.titleDiscount;
      TextView titleDiscount = ViewBindings.findChildViewById(rootView, id);
      if (titleDiscount == null) {
        break missingId;
      }

      id = R.id.titleSubtotal;
      TextView titleSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (titleSubtotal == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as servicesContent, so both fields
      // point to one view.
      return new LayoutServiceHelperBinding((LinearLayout) rootView, addService, amount,
          commissionedSellerId, commissionedSellerTitle, discount, onlyServices, recyclerView,
          servicesContent, subtotal, titleAmount, titleDiscount, titleSubtotal);
    }
    // getResourceName returns the form package:type/entry, so a missing subtotal gives a message
    // ending in id/subtotal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_service_package layout, a CardView holding text views, two dividers and an image,
 * to typed fields. inflate builds the tree from R.layout.item_service_package and passes the root
 * to bind. bind casts the root to CardView and looks up the eleven other views by id in a fixed
 * order. The first id not found stops the lookups and is reported by resource name in a
 * NullPointerException, so no partly filled binding is returned.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ItemServicePackageBinding implements ViewBinding {
  /**
   * Holds the same object as cardView, since both come from the root view passed to bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  /**
   * divider and dividerVertical are typed as plain View, so only View methods are reachable on
   * them without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerVertical;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView expiredPackageTitle;

  @NonNull
  public final TextView invoiceAmount;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView servicePackageInvoice;

  @NonNull
  public final TextView services;

  @NonNull
  public final TextView titleDueDate;

  @NonNull
  public final TextView titleServices;

  @NonNull
  public final TextView titleValue;

  /**
   * Private, so instances come only through bind after every lookup has succeeded.
   */
  private ItemServicePackageBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull View divider, @NonNull View dividerVertical, @NonNull TextView dueDate,
      @NonNull TextView expiredPackageTitle, @NonNull TextView invoiceAmount,
      @NonNull TextView name, @NonNull ImageView servicePackageInvoice, @NonNull TextView services,
      @NonNull TextView titleDueDate, @NonNull TextView titleServices,
      @NonNull TextView titleValue) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.divider = divider;
    this.dividerVertical = dividerVertical;
    this.dueDate = dueDate;
    this.expiredPackageTitle = expiredPackageTitle;
    this.invoiceAmount = invoiceAmount;
    this.name = name;
    this.servicePackageInvoice = servicePackageInvoice;
    this.services = services;
    this.titleDueDate = titleDueDate;
    this.titleServices = titleServices;
    this.titleValue = titleValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServicePackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServicePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards, with parent still passed so layout
    // params can be built. With attachToParent true, parent must not be null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.item_service_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServicePackageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The card is the root itself rather than a child, so it is cast instead of looked up. A
      // root of another type throws ClassCastException here, before any id is checked.
      CardView cardView = (CardView) rootView;

      // Each lookup records its id first, so a break leaves id pointing at the missing view. For
      // example, a layout without titleValue passes all ten earlier checks and reports titleValue.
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

      id = R.id.dueDate;
      TextView dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.expiredPackageTitle;
      TextView expiredPackageTitle = ViewBindings.findChildViewById(rootView, id);
      if (expiredPackageTitle == null) {
        break missingId;
      }

      id = R.id.invoiceAmount;
      TextView invoiceAmount = ViewBindings.findChildViewById(rootView, id);
      if (invoiceAmount == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.servicePackageInvoice;
      ImageView servicePackageInvoice = ViewBindings.findChildViewById(rootView, id);
      if (servicePackageInvoice == null) {
        break missingId;
      }

      id = R.id.services;
      TextView services = ViewBindings.findChildViewById(rootView, id);
      if (services == null) {
        break missingId;
      }

      id = R.id.titleDueDate;
      TextView titleDueDate = ViewBindings.findChildViewById(rootView, id);
      if (titleDueDate == null) {
        break missingId;
      }

      id = R.id.titleServices;
      TextView titleServices = ViewBindings.findChildViewById(rootView, id);
      if (titleServices == null) {
        break missingId;
      }

      id = R.id.titleValue;
      TextView titleValue = ViewBindings.findChildViewById(rootView, id);
      if (titleValue == null) {
        break missingId;
      }

      return new ItemServicePackageBinding((CardView) rootView, cardView, divider, dividerVertical,
          dueDate, expiredPackageTitle, invoiceAmount, name, servicePackageInvoice, services,
          titleDueDate, titleServices, titleValue);
    }
    // Converts the numeric id to its resource name only on failure, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

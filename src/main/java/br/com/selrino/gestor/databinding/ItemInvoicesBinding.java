/*
 * Inflates or binds the item_invoices layout, a CardView root with TextViews and two plain divider
 * Views. The root is also exposed as cardView, so rootView and cardView are one object. bind
 * resolves nine children in a fixed order and either returns a holder with every field set or
 * throws a NullPointerException naming the first missing ID. Callers then fill the TextViews and
 * place getRoot in a list.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ItemInvoicesBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same reference as the root; it is kept so callers can reach the card by its own name.
   */
  @NonNull
  public final CardView cardView;

  /**
   * Both dividers are typed only as View, so callers can use just the base View API on them.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerVertical;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView invoiceAmount;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView plates;

  @NonNull
  public final TextView titleDueDate;

  @NonNull
  public final TextView titlePlates;

  @NonNull
  public final TextView titleValue;

  private ItemInvoicesBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull View divider, @NonNull View dividerVertical, @NonNull TextView dueDate,
      @NonNull TextView invoiceAmount, @NonNull TextView name, @NonNull TextView plates,
      @NonNull TextView titleDueDate, @NonNull TextView titlePlates, @NonNull TextView titleValue) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.divider = divider;
    this.dividerVertical = dividerVertical;
    this.dueDate = dueDate;
    this.invoiceAmount = invoiceAmount;
    this.name = name;
    this.plates = plates;
    this.titleDueDate = titleDueDate;
    this.titlePlates = titlePlates;
    this.titleValue = titleValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is attached to it only by the addView
    // below.
    View root = inflater.inflate(R.layout.item_invoices, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvoicesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails at once with
      // ClassCastException.
      CardView cardView = (CardView) rootView;

      id = R.id.divider;
      // The checks run from divider through titleValue in field order, so if dueDate and
      // titleValue are both absent the error names dueDate.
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

      id = R.id.plates;
      TextView plates = ViewBindings.findChildViewById(rootView, id);
      if (plates == null) {
        break missingId;
      }

      id = R.id.titleDueDate;
      TextView titleDueDate = ViewBindings.findChildViewById(rootView, id);
      if (titleDueDate == null) {
        break missingId;
      }

      id = R.id.titlePlates;
      TextView titlePlates = ViewBindings.findChildViewById(rootView, id);
      if (titlePlates == null) {
        break missingId;
      }

      id = R.id.titleValue;
      TextView titleValue = ViewBindings.findChildViewById(rootView, id);
      if (titleValue == null) {
        break missingId;
      }

      return new ItemInvoicesBinding((CardView) rootView, cardView, divider, dividerVertical,
          dueDate, invoiceAmount, name, plates, titleDueDate, titlePlates, titleValue);
    }
    // Only reached by break; id still holds the ID of the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

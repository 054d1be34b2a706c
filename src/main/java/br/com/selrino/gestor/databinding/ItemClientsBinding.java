/*
 * Inflates or binds the item_clients layout, a CardView root that holds TextViews, two plain
 * divider Views and an ImageView. The root is also exposed as cardView, so rootView and cardView
 * are the same object. bind resolves the ten children in a fixed order, stops at the first missing
 * one and reports it by resource name. Both inflate overloads go through bind, so any holder
 * returned has all its fields set.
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

public final class ItemClientsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as the root; it is kept as a separate field so callers can reach the card by its
   * own name.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView cards;

  @NonNull
  public final View divider;

  /**
   * Both dividers are plain Views, so callers can use only the base View API on them.
   */
  @NonNull
  public final View dividerVertical;

  @NonNull
  public final TextView email;

  /**
   * The only image child; it is typed as ImageView, so callers can set its drawable or attach a
   * click listener.
   */
  @NonNull
  public final ImageView imgHistory;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView plates;

  @NonNull
  public final TextView titleCards;

  @NonNull
  public final TextView titleEmail;

  @NonNull
  public final TextView titlePlates;

  private ItemClientsBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView cards, @NonNull View divider, @NonNull View dividerVertical,
      @NonNull TextView email, @NonNull ImageView imgHistory, @NonNull TextView name,
      @NonNull TextView plates, @NonNull TextView titleCards, @NonNull TextView titleEmail,
      @NonNull TextView titlePlates) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cards = cards;
    this.divider = divider;
    this.dividerVertical = dividerVertical;
    this.email = email;
    this.imgHistory = imgHistory;
    this.name = name;
    this.plates = plates;
    this.titleCards = titleCards;
    this.titleEmail = titleEmail;
    this.titlePlates = titlePlates;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is attached to it through the explicit
    // addView below.
    View root = inflater.inflate(R.layout.item_clients, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClientsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails at once with
      // ClassCastException.
      CardView cardView = (CardView) rootView;

      id = R.id.cards;
      // The checks follow the field order: cards, then the dividers, email, imgHistory, name,
      // plates and the three titles. With cards and name both absent, the error names cards.
      TextView cards = ViewBindings.findChildViewById(rootView, id);
      if (cards == null) {
        break missingId;
      }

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

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.imgHistory;
      ImageView imgHistory = ViewBindings.findChildViewById(rootView, id);
      if (imgHistory == null) {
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

      id = R.id.titleCards;
      TextView titleCards = ViewBindings.findChildViewById(rootView, id);
      if (titleCards == null) {
        break missingId;
      }

      id = R.id.titleEmail;
      TextView titleEmail = ViewBindings.findChildViewById(rootView, id);
      if (titleEmail == null) {
        break missingId;
      }

      id = R.id.titlePlates;
      TextView titlePlates = ViewBindings.findChildViewById(rootView, id);
      if (titlePlates == null) {
        break missingId;
      }

      return new ItemClientsBinding((CardView) rootView, cardView, cards, divider, dividerVertical,
          email, imgHistory, name, plates, titleCards, titleEmail, titlePlates);
    }
    // Only reached by break; the ID left in id gives the resource name of the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

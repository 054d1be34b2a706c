/*
 * Binds the item_add_services layout: a ConstraintLayout root with an inner ConstraintLayout, five
 * text views (amount, category, counter, description, detailing) and two image views for minus and
 * plus. inflate builds the tree and passes it to bind, which resolves the eight descendants by id
 * in order and reuses the root as layoutItemAddServices. The instance is built only when every
 * lookup succeeds; otherwise the first missing id is named in the exception.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ItemAddServicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final ImageView btnMinus;

  @NonNull
  public final ImageView btnPlus;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView counter;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView detailing;

  @NonNull
  public final ConstraintLayout innerContainer;

  /**
   * Same object as rootView: bind casts the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout layoutItemAddServices;

  private ItemAddServicesBinding(@NonNull ConstraintLayout rootView, @NonNull TextView amount,
      @NonNull ImageView btnMinus, @NonNull ImageView btnPlus, @NonNull TextView category,
      @NonNull TextView counter, @NonNull TextView description, @NonNull TextView detailing,
      @NonNull ConstraintLayout innerContainer, @NonNull ConstraintLayout layoutItemAddServices) {
    this.rootView = rootView;
    this.amount = amount;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.category = category;
    this.counter = counter;
    this.description = description;
    this.detailing = detailing;
    this.innerContainer = innerContainer;
    this.layoutItemAddServices = layoutItemAddServices;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent, the root receives layout params from it without being attached. If
    // attachToParent is true, the root is added right away, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_add_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddServicesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      // btnMinus and btnPlus are typed as ImageView; a view with these ids but of another type
      // fails the generic assignment with ClassCastException.
      id = R.id.btnMinus;
      ImageView btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      ImageView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.detailing;
      TextView detailing = ViewBindings.findChildViewById(rootView, id);
      if (detailing == null) {
        break missingId;
      }

      id = R.id.innerContainer;
      ConstraintLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }

      // This cast runs after all lookups, so a root of the wrong type surfaces as
      // ClassCastException only once every child was found.
      ConstraintLayout layoutItemAddServices = (ConstraintLayout) rootView;

      return new ItemAddServicesBinding((ConstraintLayout) rootView, amount, btnMinus, btnPlus,
          category, counter, description, detailing, innerContainer, layoutItemAddServices);
    }
    // Example: with amount and btnMinus present but btnPlus absent, id is R.id.btnPlus and the
    // message names btnPlus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

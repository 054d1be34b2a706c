/*
 * Gives typed access to the views of the content_vehicle_and_stay layout: six text views or plain
 * views and an image view whose IDs mention editing a plate. inflate builds the tree and passes
 * its root to bind, which finds each view by ID, stopping at the first one missing, and then
 * creates the binding through the private constructor. Every field is final and non-null once an
 * instance exists.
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

public final class ContentVehicleAndStayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found through the ID discount_amount, so an error about this view names discount_amount rather
   * than the field name.
   */
  @NonNull
  public final TextView discountAmount;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgEditPlate;

  @NonNull
  public final TextView permanence;

  @NonNull
  public final TextView totalAmount;

  @NonNull
  public final TextView totalBeforeDiscount;

  @NonNull
  public final TextView vehicle;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private ContentVehicleAndStayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView discountAmount, @NonNull View divider, @NonNull ImageView imgEditPlate,
      @NonNull TextView permanence, @NonNull TextView totalAmount,
      @NonNull TextView totalBeforeDiscount, @NonNull TextView vehicle) {
    this.rootView = rootView;
    this.discountAmount = discountAmount;
    this.divider = divider;
    this.imgEditPlate = imgEditPlate;
    this.permanence = permanence;
    this.totalAmount = totalAmount;
    this.totalBeforeDiscount = totalBeforeDiscount;
    this.vehicle = vehicle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentVehicleAndStayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVehicleAndStayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not the parent, is returned because attaching is left to the step below.
    View root = inflater.inflate(R.layout.content_vehicle_and_stay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentVehicleAndStayBinding bind(@NonNull View rootView) {
    // Keeps the ID of the view being looked up; after an early exit from the block it names the
    // missing one.
    int id;
    // Lookups go in a fixed order and the first null breaks out; if both divider and vehicle were
    // absent, divider is reported because it is checked earlier.
    missingId: {
      id = R.id.discount_amount;
      TextView discountAmount = ViewBindings.findChildViewById(rootView, id);
      if (discountAmount == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imgEditPlate;
      ImageView imgEditPlate = ViewBindings.findChildViewById(rootView, id);
      if (imgEditPlate == null) {
        break missingId;
      }

      id = R.id.permanence;
      TextView permanence = ViewBindings.findChildViewById(rootView, id);
      if (permanence == null) {
        break missingId;
      }

      id = R.id.totalAmount;
      TextView totalAmount = ViewBindings.findChildViewById(rootView, id);
      if (totalAmount == null) {
        break missingId;
      }

      id = R.id.totalBeforeDiscount;
      TextView totalBeforeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (totalBeforeDiscount == null) {
        break missingId;
      }

      id = R.id.vehicle;
      TextView vehicle = ViewBindings.findChildViewById(rootView, id);
      if (vehicle == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ContentVehicleAndStayBinding((ConstraintLayout) rootView, discountAmount, divider,
          imgEditPlate, permanence, totalAmount, totalBeforeDiscount, vehicle);
    }
    // Turns the failed ID into its resource name, ending in id/discount_amount when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never get a binding whose fields could be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

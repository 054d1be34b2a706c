/*
 * Holds direct references to the views of the dialog_change_service_order_vehicle layout, so
 * dialog code can read and set the checkbox, plate, brand and color fields without searching the
 * view tree itself. Callers get an instance from inflate, which builds the view tree and hands its
 * root to bind, or they call bind directly on a tree that is already inflated. bind resolves all
 * eight child views by id before the private constructor runs, so an instance exists only when
 * every one of them was found and the root is a ConstraintLayout. Otherwise bind throws, naming
 * the first id it could not find.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.ClearableAutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

public final class DialogChangeServiceOrderVehicleBinding implements ViewBinding {
  /**
   * The inflated root is private and is reached only through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBoxBindVehicle;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final ClearableAutoCompleteTextView licensePlate;

  @NonNull
  public final TextInputLayout tiPlate;

  @NonNull
  public final TextInputLayout tiVehicleBrand;

  @NonNull
  public final TextInputLayout tiVehicleColor;

  @NonNull
  public final AutoCompleteTextView vehicleBrand;

  @NonNull
  public final AutoCompleteTextView vehicleColor;

  private DialogChangeServiceOrderVehicleBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBoxBindVehicle, @NonNull Guideline guideline6,
      @NonNull ClearableAutoCompleteTextView licensePlate, @NonNull TextInputLayout tiPlate,
      @NonNull TextInputLayout tiVehicleBrand, @NonNull TextInputLayout tiVehicleColor,
      @NonNull AutoCompleteTextView vehicleBrand, @NonNull AutoCompleteTextView vehicleColor) {
    this.rootView = rootView;
    this.checkBoxBindVehicle = checkBoxBindVehicle;
    this.guideline6 = guideline6;
    this.licensePlate = licensePlate;
    this.tiPlate = tiPlate;
    this.tiVehicleBrand = tiVehicleBrand;
    this.tiVehicleColor = tiVehicleColor;
    this.vehicleBrand = vehicleBrand;
    this.vehicleColor = vehicleColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeServiceOrderVehicleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeServiceOrderVehicleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the inflater returns the layout root itself rather
    // than parent, and that root is what bind needs. Parent still supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_change_service_order_vehicle, parent, false);
    // addView runs only when attachToParent is true, so parent must be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeServiceOrderVehicleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block, which skips the return and reaches the throw
    // below with id still holding the view that was not found.
    missingId: {
      // The lookups run in this fixed order. When several views are absent, the one reported is
      // the first in this sequence, starting with checkBoxBindVehicle.
      id = R.id.checkBoxBindVehicle;
      CheckBox checkBoxBindVehicle = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxBindVehicle == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.licensePlate;
      ClearableAutoCompleteTextView licensePlate = ViewBindings.findChildViewById(rootView, id);
      if (licensePlate == null) {
        break missingId;
      }

      id = R.id.tiPlate;
      TextInputLayout tiPlate = ViewBindings.findChildViewById(rootView, id);
      if (tiPlate == null) {
        break missingId;
      }

      id = R.id.tiVehicleBrand;
      TextInputLayout tiVehicleBrand = ViewBindings.findChildViewById(rootView, id);
      if (tiVehicleBrand == null) {
        break missingId;
      }

      id = R.id.tiVehicleColor;
      TextInputLayout tiVehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (tiVehicleColor == null) {
        break missingId;
      }

      id = R.id.vehicleBrand;
      AutoCompleteTextView vehicleBrand = ViewBindings.findChildViewById(rootView, id);
      if (vehicleBrand == null) {
        break missingId;
      }

      id = R.id.vehicleColor;
      AutoCompleteTextView vehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (vehicleColor == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type fails here
      // with a ClassCastException.
      return new DialogChangeServiceOrderVehicleBinding((ConstraintLayout) rootView,
          checkBoxBindVehicle, guideline6, licensePlate, tiPlate, tiVehicleBrand, tiVehicleColor,
          vehicleBrand, vehicleColor);
    }
    // getResourceName turns the numeric id into its package:type/entry form. If tiPlate were the
    // first view missing, the message would end in id/tiPlate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

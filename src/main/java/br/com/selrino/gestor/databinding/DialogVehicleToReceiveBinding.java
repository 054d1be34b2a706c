/*
 * Binds the children of the dialog_vehicle_to_receive layout to typed public fields, so a caller
 * can fill in the dialog's vehicle row without repeated lookups. Either inflate overload inflates
 * the layout and passes its root to bind. bind looks up fourteen required children by id in a
 * fixed order and calls the private constructor only once every one was found. If any is absent,
 * bind throws NullPointerException naming the first missing id. All fields are final and set once,
 * so an instance keeps referring to the views it was bound to.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogVehicleToReceiveBinding implements ViewBinding {
  /**
   * Root of the bound layout and the value getRoot returns; bind casts the view it is given to
   * ConstraintLayout, so binding a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView brand;

  /**
   * The only child held as a CheckBox; the other thirteen children are bound as TextView.
   */
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView plate;

  @NonNull
  public final TextView serviceOrderStayTime;

  @NonNull
  public final TextView titleAmount;

  @NonNull
  public final TextView titleBrand;

  @NonNull
  public final TextView titleDiscount;

  @NonNull
  public final TextView titlePlate;

  /**
   * Looked up under title_send_note, the only snake-case id in this layout, so searching the
   * layout for the field's camel-case name will not find it.
   */
  @NonNull
  public final TextView titleSendNote;

  @NonNull
  public final TextView titleStayTime;

  @NonNull
  public final TextView titleTotalAmount;

  @NonNull
  public final TextView totalAmount;

  /**
   * Called only from bind, after all fourteen lookups succeeded, so no field is ever null.
   */
  private DialogVehicleToReceiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amount, @NonNull TextView brand, @NonNull CheckBox checkbox,
      @NonNull TextView discount, @NonNull TextView plate, @NonNull TextView serviceOrderStayTime,
      @NonNull TextView titleAmount, @NonNull TextView titleBrand, @NonNull TextView titleDiscount,
      @NonNull TextView titlePlate, @NonNull TextView titleSendNote,
      @NonNull TextView titleStayTime, @NonNull TextView titleTotalAmount,
      @NonNull TextView totalAmount) {
    this.rootView = rootView;
    this.amount = amount;
    this.brand = brand;
    this.checkbox = checkbox;
    this.discount = discount;
    this.plate = plate;
    this.serviceOrderStayTime = serviceOrderStayTime;
    this.titleAmount = titleAmount;
    this.titleBrand = titleBrand;
    this.titleDiscount = titleDiscount;
    this.titlePlate = titlePlate;
    this.titleSendNote = titleSendNote;
    this.titleStayTime = titleStayTime;
    this.titleTotalAmount = titleTotalAmount;
    this.totalAmount = totalAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params declared on the layout's root are not applied; use
   * the three-argument form when the container matters.
   */
  @NonNull
  public static DialogVehicleToReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVehicleToReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand afterwards, so bind
    // receives the layout's own root rather than the parent; with attachToParent true and a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_vehicle_to_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVehicleToReceiveBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, and the
    // two lines after the block turn that id into the error message.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.brand;
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.plate;
      TextView plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      id = R.id.serviceOrderStayTime;
      TextView serviceOrderStayTime = ViewBindings.findChildViewById(rootView, id);
      if (serviceOrderStayTime == null) {
        break missingId;
      }

      id = R.id.titleAmount;
      TextView titleAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleAmount == null) {
        break missingId;
      }

      id = R.id.titleBrand;
      TextView titleBrand = ViewBindings.findChildViewById(rootView, id);
      if (titleBrand == null) {
        break missingId;
      }

      id = R.id.titleDiscount;
      TextView titleDiscount = ViewBindings.findChildViewById(rootView, id);
      if (titleDiscount == null) {
        break missingId;
      }

      id = R.id.titlePlate;
      TextView titlePlate = ViewBindings.findChildViewById(rootView, id);
      if (titlePlate == null) {
        break missingId;
      }

      id = R.id.title_send_note;
      TextView titleSendNote = ViewBindings.findChildViewById(rootView, id);
      if (titleSendNote == null) {
        break missingId;
      }

      id = R.id.titleStayTime;
      TextView titleStayTime = ViewBindings.findChildViewById(rootView, id);
      if (titleStayTime == null) {
        break missingId;
      }

      id = R.id.titleTotalAmount;
      TextView titleTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleTotalAmount == null) {
        break missingId;
      }

      id = R.id.totalAmount;
      TextView totalAmount = ViewBindings.findChildViewById(rootView, id);
      if (totalAmount == null) {
        break missingId;
      }

      return new DialogVehicleToReceiveBinding((ConstraintLayout) rootView, amount, brand, checkbox,
          discount, plate, serviceOrderStayTime, titleAmount, titleBrand, titleDiscount, titlePlate,
          titleSendNote, titleStayTime, titleTotalAmount, totalAmount);
    }
    // getResourceName gives the full package:type/entry name, for example
    // br.com.selrino.gestor:id/plate when the plate view is absent; the search stops at the first
    // gap, so later missing ids go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

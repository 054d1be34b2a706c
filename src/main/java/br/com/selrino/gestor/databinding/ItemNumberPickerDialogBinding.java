/*
 * Inflates or binds the item_number_picker_dialog layout, a LinearLayout root holding one
 * NumberPicker. bind requires that picker by ID and returns a holder exposing it, or throws a
 * NullPointerException that names the missing ID.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ItemNumberPickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker numberPicker1;

  private ItemNumberPickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker numberPicker1) {
    this.rootView = rootView;
    this.numberPicker1 = numberPicker1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNumberPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNumberPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the inflated root is attached to it only through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.item_number_picker_dialog, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNumberPickerDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // With one required child, a failed lookup always reports numberPicker1.
      id = R.id.numberPicker1;
      NumberPicker numberPicker1 = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker1 == null) {
        break missingId;
      }

      // The root is cast only after the picker is found, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new ItemNumberPickerDialogBinding((LinearLayout) rootView, numberPicker1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

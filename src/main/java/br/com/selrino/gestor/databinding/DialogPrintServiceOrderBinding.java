/*
 * Wraps the dialog_print_service_order layout, exposing its ConstraintLayout root, the
 * checkBoxPrintValue CheckBox and the textView13 TextView. bind looks up the check box first and
 * the text view second, and builds the binding only when both are present; otherwise it throws
 * naming the first one not found.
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

public final class DialogPrintServiceOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBoxPrintValue;

  @NonNull
  public final TextView textView13;

  /**
   * The constructor is private, so instances come only from bind, which makes sure all three
   * fields are non-null.
   */
  private DialogPrintServiceOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBoxPrintValue, @NonNull TextView textView13) {
    this.rootView = rootView;
    this.checkBoxPrintValue = checkBoxPrintValue;
    this.textView13 = textView13;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintServiceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintServiceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_print_service_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrintServiceOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkBoxPrintValue;
      CheckBox checkBoxPrintValue = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxPrintValue == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that a break from the next check reports this id,
      // not the earlier one.
      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      return new DialogPrintServiceOrderBinding((ConstraintLayout) rootView, checkBoxPrintValue,
          textView13);
    }
    // Reached only through a break; id here holds the last id assigned, the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

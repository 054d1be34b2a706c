/*
 * Wraps the dialog_printer_list layout: a RadioGroup root with four RadioButtons, customPrinter,
 * customPrinterTwo, plainText and posPrinter, plus printerGroup, which is the root itself. Callers
 * inflate it, read or check the buttons, and can use printerGroup for the group's selection. bind
 * resolves the four buttons in declaration order and fails on the first that is absent.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogPrinterListBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioButton customPrinter;

  @NonNull
  public final RadioButton customPrinterTwo;

  @NonNull
  public final RadioButton plainText;

  @NonNull
  public final RadioButton posPrinter;

  @NonNull
  public final RadioGroup printerGroup;

  private DialogPrinterListBinding(@NonNull RadioGroup rootView,
      @NonNull RadioButton customPrinter, @NonNull RadioButton customPrinterTwo,
      @NonNull RadioButton plainText, @NonNull RadioButton posPrinter,
      @NonNull RadioGroup printerGroup) {
    this.rootView = rootView;
    this.customPrinter = customPrinter;
    this.customPrinterTwo = customPrinterTwo;
    this.plainText = plainText;
    this.posPrinter = posPrinter;
    this.printerGroup = printerGroup;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrinterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrinterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but not attached, so the inflater returns the root
    // rather than parent.
    View root = inflater.inflate(R.layout.dialog_printer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrinterListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both customPrinterTwo and posPrinter were missing, the break after customPrinterTwo
      // fires first, so the exception names customPrinterTwo and posPrinter is never looked up.
      id = R.id.customPrinter;
      RadioButton customPrinter = ViewBindings.findChildViewById(rootView, id);
      if (customPrinter == null) {
        break missingId;
      }

      id = R.id.customPrinterTwo;
      RadioButton customPrinterTwo = ViewBindings.findChildViewById(rootView, id);
      if (customPrinterTwo == null) {
        break missingId;
      }

      id = R.id.plainText;
      RadioButton plainText = ViewBindings.findChildViewById(rootView, id);
      if (plainText == null) {
        break missingId;
      }

      id = R.id.posPrinter;
      RadioButton posPrinter = ViewBindings.findChildViewById(rootView, id);
      if (posPrinter == null) {
        break missingId;
      }

      // The group needs no search since it is the root; the cast comes after the four lookups, so
      // missing buttons are reported before a wrong root type raises ClassCastException.
      RadioGroup printerGroup = (RadioGroup) rootView;

      // rootView and printerGroup receive the same object, so getRoot and printerGroup are
      // interchangeable.
      return new DialogPrinterListBinding((RadioGroup) rootView, customPrinter, customPrinterTwo,
          plainText, posPrinter, printerGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the dialog_operational_mode layout, whose root is a RadioGroup holding three RadioButtons:
 * disabledMode, vehicleEntryMode and vehicleExitMode. Callers inflate or bind it, then read the
 * buttons or operationalGroup, which is the same object as the root, to see or set the selected
 * mode. bind resolves the buttons in a fixed order and stops at the first one missing.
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

public final class DialogOperationalModeBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioButton disabledMode;

  @NonNull
  public final RadioGroup operationalGroup;

  @NonNull
  public final RadioButton vehicleEntryMode;

  @NonNull
  public final RadioButton vehicleExitMode;

  /**
   * operationalGroup is passed the same RadioGroup as rootView, so getRoot and operationalGroup
   * refer to one view.
   */
  private DialogOperationalModeBinding(@NonNull RadioGroup rootView,
      @NonNull RadioButton disabledMode, @NonNull RadioGroup operationalGroup,
      @NonNull RadioButton vehicleEntryMode, @NonNull RadioButton vehicleExitMode) {
    this.rootView = rootView;
    this.disabledMode = disabledMode;
    this.operationalGroup = operationalGroup;
    this.vehicleEntryMode = vehicleEntryMode;
    this.vehicleExitMode = vehicleExitMode;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOperationalModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOperationalModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_operational_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOperationalModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run disabledMode, vehicleEntryMode, vehicleExitMode; if disabledMode and
      // vehicleExitMode were both absent, the break at the first check leaves id at disabledMode
      // and only that one is reported.
      id = R.id.disabledMode;
      RadioButton disabledMode = ViewBindings.findChildViewById(rootView, id);
      if (disabledMode == null) {
        break missingId;
      }

      // No lookup is needed because the group is the root itself; a root that is not a RadioGroup
      // throws ClassCastException at this cast.
      RadioGroup operationalGroup = (RadioGroup) rootView;

      id = R.id.vehicleEntryMode;
      RadioButton vehicleEntryMode = ViewBindings.findChildViewById(rootView, id);
      if (vehicleEntryMode == null) {
        break missingId;
      }

      id = R.id.vehicleExitMode;
      RadioButton vehicleExitMode = ViewBindings.findChildViewById(rootView, id);
      if (vehicleExitMode == null) {
        break missingId;
      }

      return new DialogOperationalModeBinding((RadioGroup) rootView, disabledMode, operationalGroup,
          vehicleEntryMode, vehicleExitMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

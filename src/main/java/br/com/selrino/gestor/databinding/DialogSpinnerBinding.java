/*
 * Wraps the dialog_spinner layout, exposing its ConstraintLayout root and the spinnerDialog
 * Spinner under it. inflate builds the view tree and hands it to bind, while bind alone can wrap a
 * tree inflated elsewhere, as long as its root is a ConstraintLayout containing spinnerDialog.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner spinnerDialog;

  private DialogSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner spinnerDialog) {
    this.rootView = rootView;
    this.spinnerDialog = spinnerDialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpinnerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.spinnerDialog;
      Spinner spinnerDialog = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDialog == null) {
        break missingId;
      }

      return new DialogSpinnerBinding((ConstraintLayout) rootView, spinnerDialog);
    }
    // Only reached when spinnerDialog is absent; the NullPointerException carries that id's
    // resource name rather than the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

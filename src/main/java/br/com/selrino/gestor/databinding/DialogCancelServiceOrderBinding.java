/*
 * Binds the dialog_cancel_service_order layout, a LinearLayout root holding one CustomEditText
 * named cancelOsObservation. Callers inflate through either overload or pass an already inflated
 * root to bind. If the field is absent, bind fails with a NullPointerException naming its id, so a
 * returned instance always carries the field.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.CustomEditText;

public final class DialogCancelServiceOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText cancelOsObservation;

  private DialogCancelServiceOrderBinding(@NonNull LinearLayout rootView,
      @NonNull CustomEditText cancelOsObservation) {
    this.rootView = rootView;
    this.cancelOsObservation = cancelOsObservation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCancelServiceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCancelServiceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, is returned; the manual
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_cancel_service_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCancelServiceOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cancelOsObservation;
      // The generic lookup result is assigned to CustomEditText, so a view with this id of another
      // class fails with ClassCastException rather than with the missing-view error.
      CustomEditText cancelOsObservation = ViewBindings.findChildViewById(rootView, id);
      if (cancelOsObservation == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new DialogCancelServiceOrderBinding((LinearLayout) rootView, cancelOsObservation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

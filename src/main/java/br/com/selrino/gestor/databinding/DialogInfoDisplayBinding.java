/*
 * Wraps the dialog_info_display layout so callers reach its LinearLayout root and its info_display
 * TextView as typed fields instead of looking them up by id. Both inflate overloads end in bind,
 * which does the only lookup and builds the instance, so a binding exists only when every required
 * view was found.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogInfoDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView infoDisplay;

  private DialogInfoDisplayBinding(@NonNull LinearLayout rootView, @NonNull TextView infoDisplay) {
    this.rootView = rootView;
    this.infoDisplay = infoDisplay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater give the root layout params from parent
    // while still returning the inflated root, not the parent; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_info_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoDisplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.info_display;
      TextView infoDisplay = ViewBindings.findChildViewById(rootView, id);
      if (infoDisplay == null) {
        break missingId;
      }

      return new DialogInfoDisplayBinding((LinearLayout) rootView, infoDisplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

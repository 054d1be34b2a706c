/*
 * Binds the forced-logout dialog layout to typed fields for its checkbox, confirm button and
 * instruction text. inflate builds the tree and calls bind. bind checks the three children in
 * order and stops with a NullPointerException naming the first missing id. The constructor only
 * stores what bind found.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.button.MaterialButton;

/**
 * Typed handles for R.layout.logout_dialog_layout, the dialog shown before a forced logout.
 */
public final class LogoutDialogLayoutBinding implements ViewBinding {
  /**
   * The view getRoot returns; bind casts the passed view to LinearLayout, so a root of another
   * type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox confirmationCheckbox;

  /**
   * The lookup is assigned to MaterialButton, so a view of another type under confirmButton fails
   * the cast in bind.
   */
  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView instructions;

  private LogoutDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox confirmationCheckbox, @NonNull MaterialButton confirmButton,
      @NonNull TextView instructions) {
    this.rootView = rootView;
    this.confirmationCheckbox = confirmationCheckbox;
    this.confirmButton = confirmButton;
    this.instructions = instructions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoutDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoutDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params only, and added by hand when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.logout_dialog_layout, parent, false);
    // addView comes before bind, so a failing bind still leaves the root inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoutDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      // With both confirmationCheckbox and instructions absent, the message names
      // confirmationCheckbox, because it is checked first.
      id = R.id.confirmationCheckbox;
      CheckBox confirmationCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (confirmationCheckbox == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      // The only place an instance is built, and it runs only after all three lookups return
      // non-null.
      return new LogoutDialogLayoutBinding((LinearLayout) rootView, confirmationCheckbox,
          confirmButton, instructions);
    }
    // getResourceName returns package:type/entry, so the message ends in id/ followed by the
    // missing name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

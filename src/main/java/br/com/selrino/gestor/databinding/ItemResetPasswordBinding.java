/*
 * Binds the item_reset_password layout to typed fields. inflate builds the tree from
 * R.layout.item_reset_password and hands the root to bind. bind looks up two TextInputLayout and
 * three TextInputEditText views by id and stores them with the LinearLayout root. Both entry
 * points share these lookups, so a layout lacking any of the five ids fails with a
 * NullPointerException naming that id.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ItemResetPasswordBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayout only after all lookups
   * succeed, so a wrong root type surfaces there as a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final TextInputLayout inputLayoutPasswordConfirmation;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputEditText passwordConfirmation;

  @NonNull
  public final TextInputEditText secureCode;

  private ItemResetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout inputLayoutPassword,
      @NonNull TextInputLayout inputLayoutPasswordConfirmation,
      @NonNull TextInputEditText password, @NonNull TextInputEditText passwordConfirmation,
      @NonNull TextInputEditText secureCode) {
    this.rootView = rootView;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLayoutPasswordConfirmation = inputLayoutPasswordConfirmation;
    this.password = password;
    this.passwordConfirmation = passwordConfirmation;
    this.secureCode = secureCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root below instead, while passing parent still lets
    // the inflater build layout params for it. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResetPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Ids are checked in field order, so if several are missing only the first is reported, e.g.
    // inputLayoutPassword ahead of secureCode.
    missingId: {
      id = R.id.inputLayoutPassword;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.inputLayoutPasswordConfirmation;
      TextInputLayout inputLayoutPasswordConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPasswordConfirmation == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordConfirmation;
      TextInputEditText passwordConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmation == null) {
        break missingId;
      }

      id = R.id.secureCode;
      TextInputEditText secureCode = ViewBindings.findChildViewById(rootView, id);
      if (secureCode == null) {
        break missingId;
      }

      return new ItemResetPasswordBinding((LinearLayout) rootView, inputLayoutPassword,
          inputLayoutPasswordConfirmation, password, passwordConfirmation, secureCode);
    }
    // Reached only through a break. The numeric id is turned into its resource name so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

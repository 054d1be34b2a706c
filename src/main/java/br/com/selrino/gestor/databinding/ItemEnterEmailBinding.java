/*
 * Inflates or binds the item_enter_email layout, a RelativeLayout root with a TextView and a
 * Material TextInputEditText. bind looks up both children by ID, content first and then email, and
 * builds the holder only when both are found. Otherwise it throws a NullPointerException naming
 * the first one missing.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.textfield.TextInputEditText;

public final class ItemEnterEmailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * Typed as the Material TextInputEditText, so callers get its API and not only that of a plain
   * EditText.
   */
  @NonNull
  public final TextInputEditText email;

  private ItemEnterEmailBinding(@NonNull RelativeLayout rootView, @NonNull TextView content,
      @NonNull TextInputEditText email) {
    this.rootView = rootView;
    this.content = content;
    this.email = email;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEnterEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEnterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the inflated root; attaching is left to the
    // addView call below.
    View root = inflater.inflate(R.layout.item_enter_email, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEnterEmailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.email;
      // A child with this ID but of another class fails here with ClassCastException, not with the
      // missing-view error.
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type shows up last.
      return new ItemEnterEmailBinding((RelativeLayout) rootView, content, email);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

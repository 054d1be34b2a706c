/*
 * Wraps the dialog_session_opened_error layout, exposing its ScrollView root and two TextViews,
 * headerMessage and message. bind looks up headerMessage and then message, constructing the
 * binding only when both exist, so a caller holding an instance can set both texts without null
 * checks.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogSessionOpenedErrorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView headerMessage;

  @NonNull
  public final TextView message;

  private DialogSessionOpenedErrorBinding(@NonNull ScrollView rootView,
      @NonNull TextView headerMessage, @NonNull TextView message) {
    this.rootView = rootView;
    this.headerMessage = headerMessage;
    this.message = message;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSessionOpenedErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSessionOpenedErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root, not parent, comes back; parent may be null unless
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_session_opened_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSessionOpenedErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the error: with both views absent, only headerMessage is named, because
      // its break comes first.
      id = R.id.headerMessage;
      TextView headerMessage = ViewBindings.findChildViewById(rootView, id);
      if (headerMessage == null) {
        break missingId;
      }

      // Reassigning id before the lookup keeps the error path pointed at the view currently being
      // checked.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new DialogSessionOpenedErrorBinding((ScrollView) rootView, headerMessage, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

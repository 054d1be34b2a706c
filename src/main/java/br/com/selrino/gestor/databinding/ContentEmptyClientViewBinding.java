/*
 * Wraps the content_empty_client_view layout, whose ConstraintLayout root serves both as getRoot()
 * and as emptyView, together with one TextView, textView4. inflate builds the hierarchy and passes
 * it to bind. bind casts the root and looks up textView4 among its descendants; if textView4 is
 * absent, it throws a NullPointerException naming that ID.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ContentEmptyClientViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills both from one cast of the root, so this field needs no
   * lookup.
   */
  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final TextView textView4;

  private ContentEmptyClientViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyView, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEmptyClientViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEmptyClientViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only to shape the root's LayoutParams here. The actual add
    // happens on the next step and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.content_empty_client_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEmptyClientViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails here with ClassCastException, before textView4
      // is searched for.
      ConstraintLayout emptyView = (ConstraintLayout) rootView;

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      return new ContentEmptyClientViewBinding((ConstraintLayout) rootView, emptyView, textView4);
    }
    // Reached only when textView4 was missing, the one lookup that sets id before breaking out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

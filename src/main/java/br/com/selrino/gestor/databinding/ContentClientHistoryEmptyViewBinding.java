/*
 * Binds the content_client_history_empty_view layout, whose ConstraintLayout root is itself
 * emptyView and has one required child, textView4. inflate builds the tree without attaching it,
 * optionally adds it to parent, and calls bind. bind throws a NullPointerException naming
 * textView4 when that view is absent.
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

public final class ContentClientHistoryEmptyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the private root; getRoot() and emptyView can be used interchangeably.
   */
  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final TextView textView4;

  private ContentClientHistoryEmptyViewBinding(@NonNull ConstraintLayout rootView,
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
  public static ContentClientHistoryEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentClientHistoryEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_client_history_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentClientHistoryEmptyViewBinding bind(@NonNull View rootView) {
    // This cast comes before the labeled block, so a root of the wrong type throws
    // ClassCastException before textView4 is ever looked up.
    ConstraintLayout emptyView = (ConstraintLayout) rootView;

    int id;
    missingId: {
      // textView4 is the only lookup, so this id is the only one the missing-view message can
      // name.
      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      return new ContentClientHistoryEmptyViewBinding((ConstraintLayout) rootView, emptyView,
          textView4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

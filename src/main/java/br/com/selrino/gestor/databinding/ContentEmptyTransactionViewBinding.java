/*
 * Gives typed access to the content_empty_transaction_view layout: the ConstraintLayout root,
 * available as getRoot() and as emptyView, and one TextView, textView2. inflate creates the views
 * and calls bind. bind casts the root and searches its descendants for textView2, failing with a
 * NullPointerException that names the ID when that view is not found.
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

public final class ContentEmptyTransactionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Identical to rootView, since bind assigns both from the same cast of the root view.
   */
  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final TextView textView2;

  private ContentEmptyTransactionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEmptyTransactionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEmptyTransactionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams during inflation. Adding the root is left to
    // the next step, so a null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.content_empty_transaction_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEmptyTransactionViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // This cast is the only check on the root's type; a different root type throws
      // ClassCastException instead of the missing-view exception.
      ConstraintLayout emptyView = (ConstraintLayout) rootView;

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Built only after textView2 has been found, so the constructor never receives null.
      return new ContentEmptyTransactionViewBinding((ConstraintLayout) rootView, emptyView,
          textView2);
    }
    // Reached only when textView2 was absent. id holds that ID, and its full resource name forms
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

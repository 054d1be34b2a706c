/*
 * Binds the content_empty_service_package_view layout: its ConstraintLayout root, exposed as both
 * getRoot() and emptyView, and the TextView textView4 inside it. The inflate overloads create the
 * hierarchy and hand the root to bind. bind casts the root, finds textView4 among its descendants,
 * and either builds the instance or throws a NullPointerException carrying textView4's resource
 * name.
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

public final class ContentEmptyServicePackageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView, since both come from the single cast in bind.
   */
  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final TextView textView4;

  private ContentEmptyServicePackageViewBinding(@NonNull ConstraintLayout rootView,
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
  public static ContentEmptyServicePackageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEmptyServicePackageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets LayoutParams matching that
    // parent. attachToParent then adds it, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.content_empty_service_package_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEmptyServicePackageViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The root is cast rather than searched for, so it cannot be reported missing. A root of
      // another type fails here with ClassCastException.
      ConstraintLayout emptyView = (ConstraintLayout) rootView;

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // Reached only after textView4 was found, so every argument passed here is non-null.
      return new ContentEmptyServicePackageViewBinding((ConstraintLayout) rootView, emptyView,
          textView4);
    }
    // Reached only when textView4 was absent; id still holds its ID, which getResourceName turns
    // into the text of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

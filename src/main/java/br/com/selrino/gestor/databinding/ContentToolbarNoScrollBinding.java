/*
 * Wraps the content_toolbar_no_scroll layout, whose top view is itself the Toolbar. inflate builds
 * the layout detached from the parent and adds it only if asked, then bind casts the root, so the
 * toolbar field and getRoot refer to one object.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import br.com.selrino.gestor.R;

public final class ContentToolbarNoScrollBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  private ContentToolbarNoScrollBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentToolbarNoScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentToolbarNoScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // below.
    View root = inflater.inflate(R.layout.content_toolbar_no_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentToolbarNoScrollBinding bind(@NonNull View rootView) {
    // Checked by hand, since no ID lookup here would reveal a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's top view is not an appcompat Toolbar.
    Toolbar toolbar = (Toolbar) rootView;

    return new ContentToolbarNoScrollBinding((Toolbar) rootView, toolbar);
  }
}

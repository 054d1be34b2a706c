/*
 * Binds the activity_login layout and exposes only its root CoordinatorLayout and one FrameLayout
 * content container. bind returns only if the contentFrame lookup succeeds; otherwise it throws a
 * NullPointerException naming that id.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Same object as the root, kept under a second name.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull CoordinatorLayout mainContent) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the root is attached below when asked, and the
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is of another type.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      return new ActivityLoginBinding((CoordinatorLayout) rootView, contentFrame, mainContent);
    }
    // With a single lookup in the block, this can only name contentFrame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

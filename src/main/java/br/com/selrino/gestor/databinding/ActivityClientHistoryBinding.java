/*
 * Binds the client history layout from R.layout.activity_client_history to typed fields through
 * three id lookups: appbar, contentFrame and contentToolbar. The root itself is stored as
 * mainContent. Both inflate overloads end in bind, which either returns a fully set binding or
 * throws a NullPointerException naming the first missing id.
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

import com.google.android.material.appbar.AppBarLayout;

public final class ActivityClientHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Nested binding over the included toolbar view; its inner views are reached only through it.
   */
  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final CoordinatorLayout mainContent;

  private ActivityClientHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout contentFrame,
      @NonNull ContentToolbarBinding contentToolbar, @NonNull CoordinatorLayout mainContent) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.contentFrame = contentFrame;
    this.contentToolbar = contentToolbar;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClientHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root comes back detached, with its layout_ attributes not yet
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClientHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_client_history, parent, false);
    // Calling addView by hand after inflating with attach false keeps the result the layout root;
    // parent must be non-null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClientHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view breaks out with the id to report.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.contentToolbar;
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      // Requires a CoordinatorLayout root; another type fails with ClassCastException instead.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      return new ActivityClientHistoryBinding((CoordinatorLayout) rootView, appbar, contentFrame,
          binding_contentToolbar, mainContent);
    }
    // If appbar is the missing view, id holds R.id.appbar and the other two lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

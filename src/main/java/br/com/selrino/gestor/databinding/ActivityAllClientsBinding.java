/*
 * Binds the all-clients layout to typed fields through three id lookups: appbar, contentFrame and
 * contentToolbar. The root is cast to CoordinatorLayout and stored as mainContent. inflate always
 * routes through bind, so both paths apply the same checks, and a missing view raises a
 * NullPointerException with its resource name.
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

public final class ActivityAllClientsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Built from the view found under contentToolbar, so the toolbar's own required children must
   * also exist.
   */
  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final CoordinatorLayout mainContent;

  private ActivityAllClientsBinding(@NonNull CoordinatorLayout rootView,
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
  public static ActivityAllClientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllClientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView lets bind always receive the layout
    // root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_all_clients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllClientsBinding bind(@NonNull View rootView) {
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
      // Runs only after the lookup above passes; a missing toolbar id breaks out before any nested
      // binding is made.
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      // Requires a CoordinatorLayout root; otherwise it throws ClassCastException, not the
      // missing-view message.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      return new ActivityAllClientsBinding((CoordinatorLayout) rootView, appbar, contentFrame,
          binding_contentToolbar, mainContent);
    }
    // With contentFrame absent, id was set to R.id.contentFrame just before the break, so that is
    // the name reported; getResourceName gives the form package:id/contentFrame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

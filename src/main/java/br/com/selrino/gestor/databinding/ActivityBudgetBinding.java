/*
 * Binds the budget layout to typed fields. bind checks appbar, contentFrame, contentToolbar and
 * submitButton by id in that order and takes the root itself as mainContent. It wraps the toolbar
 * in ContentToolbarNoScrollBinding rather than ContentToolbarBinding. inflate always delegates to
 * bind, so every instance has passed the same checks, and no field is reassigned afterwards.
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
import com.google.android.material.button.MaterialButton;

public final class ActivityBudgetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Typed as the no-scroll toolbar binding, so the included layout must match what that class's
   * bind expects.
   */
  @NonNull
  public final ContentToolbarNoScrollBinding contentToolbar;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final MaterialButton submitButton;

  private ActivityBudgetBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout contentFrame, @NonNull ContentToolbarNoScrollBinding contentToolbar,
      @NonNull CoordinatorLayout mainContent, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.contentFrame = contentFrame;
    this.contentToolbar = contentToolbar;
    this.mainContent = mainContent;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBudgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned binding is rooted at the layout root; the manual addView
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_budget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBudgetBinding bind(@NonNull View rootView) {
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
      ContentToolbarNoScrollBinding binding_contentToolbar = ContentToolbarNoScrollBinding.bind(contentToolbar);

      // Not looked up: the root is cast, so a root that is not a CoordinatorLayout ends in
      // ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // All four lookups succeeded; rootView goes in twice, as the root and as mainContent.
      return new ActivityBudgetBinding((CoordinatorLayout) rootView, appbar, contentFrame,
          binding_contentToolbar, mainContent, submitButton);
    }
    // For a layout lacking only submitButton, the first three lookups pass and the message names
    // the id/submitButton resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the cashier layout to typed fields. inflate builds the tree from
 * R.layout.activity_cashier, and bind resolves appbar, contentFrame, contentToolbar, gradient,
 * submitButton and viewAttachments by id, in that order, plus the root as mainContent. Fields are
 * final and set once by the private constructor. The first missing id makes bind throw a
 * NullPointerException with that id's resource name.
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

public final class ActivityCashierBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ContentToolbarBinding contentToolbar;

  /**
   * Declared as a plain View, so any view type under this id satisfies bind.
   */
  @NonNull
  public final View gradient;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final MaterialButton viewAttachments;

  private ActivityCashierBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout contentFrame, @NonNull ContentToolbarBinding contentToolbar,
      @NonNull View gradient, @NonNull CoordinatorLayout mainContent,
      @NonNull MaterialButton submitButton, @NonNull MaterialButton viewAttachments) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.contentFrame = contentFrame;
    this.contentToolbar = contentToolbar;
    this.gradient = gradient;
    this.mainContent = mainContent;
    this.submitButton = submitButton;
    this.viewAttachments = viewAttachments;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCashierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false and done below so bind gets the layout root; addView needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cashier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCashierBinding bind(@NonNull View rootView) {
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
      // The nested bind checks the toolbar's own children and can throw before gradient and the
      // buttons are looked up.
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      id = R.id.gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      // A root cast, not a lookup; a root other than a CoordinatorLayout throws
      // ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Last lookup, so only a layout that has all five earlier views reaches it.
      id = R.id.viewAttachments;
      MaterialButton viewAttachments = ViewBindings.findChildViewById(rootView, id);
      if (viewAttachments == null) {
        break missingId;
      }

      return new ActivityCashierBinding((CoordinatorLayout) rootView, appbar, contentFrame,
          binding_contentToolbar, gradient, mainContent, submitButton, viewAttachments);
    }
    // For example, with viewAttachments missing, id still holds R.id.viewAttachments after the
    // break and the message ends in id/viewAttachments.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

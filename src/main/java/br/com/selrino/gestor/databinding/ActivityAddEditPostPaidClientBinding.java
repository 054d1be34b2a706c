/*
 * Holds typed references to the views of the post-paid client add/edit layout. inflate turns the
 * layout resource into a view tree, and bind walks that tree, looking up each required child by
 * id. The first missing child aborts with a NullPointerException naming its id. The root must be a
 * CoordinatorLayout and also serves as mainContent, while the nested toolbar is wrapped in its own
 * ContentToolbarBinding.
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

public final class ActivityAddEditPostPaidClientBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final View gradient;

  /**
   * Not looked up by id: bind fills it by casting the root, so it always equals rootView.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final MaterialButton submitButton;

  private ActivityAddEditPostPaidClientBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout contentFrame,
      @NonNull ContentToolbarBinding contentToolbar, @NonNull View gradient,
      @NonNull CoordinatorLayout mainContent, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.contentFrame = contentFrame;
    this.contentToolbar = contentToolbar;
    this.gradient = gradient;
    this.mainContent = mainContent;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddEditPostPaidClientBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the layout root gets no container-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddEditPostPaidClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view by hand afterwards, so the returned root is the
    // layout root and not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_add_edit_post_paid_client, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddEditPostPaidClientBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves the block past the return and reaches the error below, with id still
    // holding the view that was not found.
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
      // Looked up as a plain View and then bound; ContentToolbarBinding.bind checks the toolbar's
      // own children and can throw for them.
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      id = R.id.gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout; this runs before the
      // submitButton lookup, so a wrong root type is reported before a missing button.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new ActivityAddEditPostPaidClientBinding((CoordinatorLayout) rootView, appbar,
          contentFrame, binding_contentToolbar, gradient, mainContent, submitButton);
    }
    // getResourceName returns the full "package:id/entry" form, so the message names the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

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

/**
 * Typed handles for R.layout.activity_gallery. The toolbar is a direct child of the app bar, so
 * its layout params are AppBarLayout params.
 */
public final class ActivityGalleryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final CoordinatorLayout mainContent;

  private ActivityGalleryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull ContentToolbarBinding contentToolbar,
      @NonNull CoordinatorLayout mainContent) {
    this.rootView = rootView;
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
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params only, and added by hand when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGalleryBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id for the exception below.
    int id;
    missingId: {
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
      // The included layout is bound through its own binding, which can throw for its own children.
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      // The root is mainContent; a root of another type throws ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      return new ActivityGalleryBinding((CoordinatorLayout) rootView, contentFrame,
          binding_contentToolbar, mainContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.button.MaterialButton;

/**
 * Typed handles for R.layout.activity_covenant_receipt: the receipt photo and its two buttons.
 */
public final class ActivityCovenantReceiptBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final ImageView covenantReceiptPhoto;

  @NonNull
  public final MaterialButton goBack;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final MaterialButton takePicture;

  private ActivityCovenantReceiptBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentToolbarBinding contentToolbar, @NonNull ImageView covenantReceiptPhoto,
      @NonNull MaterialButton goBack, @NonNull CoordinatorLayout mainContent,
      @NonNull MaterialButton takePicture) {
    this.rootView = rootView;
    this.contentToolbar = contentToolbar;
    this.covenantReceiptPhoto = covenantReceiptPhoto;
    this.goBack = goBack;
    this.mainContent = mainContent;
    this.takePicture = takePicture;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCovenantReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCovenantReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params only, and added by hand when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_covenant_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCovenantReceiptBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.contentToolbar;
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      // The included layout is bound through its own binding, which can throw for its own children.
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      id = R.id.covenantReceiptPhoto;
      ImageView covenantReceiptPhoto = ViewBindings.findChildViewById(rootView, id);
      if (covenantReceiptPhoto == null) {
        break missingId;
      }

      id = R.id.goBack;
      MaterialButton goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      // The root is mainContent; a root of another type throws ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.takePicture;
      MaterialButton takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      return new ActivityCovenantReceiptBinding((CoordinatorLayout) rootView,
          binding_contentToolbar, covenantReceiptPhoto, goBack, mainContent, takePicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

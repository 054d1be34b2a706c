/*
 * Wraps the fragment_add_edit_service_package layout, whose FrameLayout root must contain one
 * included section with id contentNewServicePackage. The inflate overloads inflate the resource
 * and call bind, which finds that section, binds it and returns the pair; a missing section raises
 * a NullPointerException naming its id.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class FragmentAddEditServicePackageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The included section's own binding, through which callers reach its views.
   */
  @NonNull
  public final ContentNewServicePackageBinding contentNewServicePackage;

  private FragmentAddEditServicePackageBinding(@NonNull FrameLayout rootView,
      @NonNull ContentNewServicePackageBinding contentNewServicePackage) {
    this.rootView = rootView;
    this.contentNewServicePackage = contentNewServicePackage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditServicePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditServicePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_edit_service_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditServicePackageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception below can name it.
    int id;
    missingId: {
      id = R.id.contentNewServicePackage;
      View contentNewServicePackage = ViewBindings.findChildViewById(rootView, id);
      if (contentNewServicePackage == null) {
        break missingId;
      }
      ContentNewServicePackageBinding binding_contentNewServicePackage = ContentNewServicePackageBinding.bind(contentNewServicePackage);

      // The root is cast, not looked up; a root of another type throws ClassCastException here.
      return new FragmentAddEditServicePackageBinding((FrameLayout) rootView,
          binding_contentNewServicePackage);
    }
    // Only one lookup exists, so id here is R.id.contentNewServicePackage, rendered in
    // package:id/contentNewServicePackage form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

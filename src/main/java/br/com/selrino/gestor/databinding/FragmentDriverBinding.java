/*
 * Binds the fragment_driver layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which finds the included contentDriver view and wraps it in a
 * ContentDriverBinding. The resulting object keeps the FrameLayout root and the nested binding, so
 * callers reach the inner views through contentDriver rather than looking them up again.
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

public final class FragmentDriverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentDriverBinding contentDriver;

  private FragmentDriverBinding(@NonNull FrameLayout rootView,
      @NonNull ContentDriverBinding contentDriver) {
    this.rootView = rootView;
    this.contentDriver = contentDriver;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from the parent without
    // adding the view; adding happens only in the next step, so the root is never attached twice.
    View root = inflater.inflate(R.layout.fragment_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentDriver;
      View contentDriver = ViewBindings.findChildViewById(rootView, id);
      if (contentDriver == null) {
        break missingId;
      }
      ContentDriverBinding binding_contentDriver = ContentDriverBinding.bind(contentDriver);

      return new FragmentDriverBinding((FrameLayout) rootView, binding_contentDriver);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

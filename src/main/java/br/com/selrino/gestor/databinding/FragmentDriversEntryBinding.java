/*
 * Binds the fragment_drivers_entry layout the same way as the driver screen: the root must be a
 * FrameLayout holding a view with ID contentDriver, which bind wraps in a ContentDriverBinding and
 * stores next to the root. Calls run inflate, then bind; code that already holds an inflated view
 * can call bind directly.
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

public final class FragmentDriversEntryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentDriverBinding contentDriver;

  private FragmentDriversEntryBinding(@NonNull FrameLayout rootView,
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
  public static FragmentDriversEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriversEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_drivers_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriversEntryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump straight to the shared throw below, with id
    // still holding the ID that was not found.
    missingId: {
      id = R.id.contentDriver;
      View contentDriver = ViewBindings.findChildViewById(rootView, id);
      if (contentDriver == null) {
        break missingId;
      }
      ContentDriverBinding binding_contentDriver = ContentDriverBinding.bind(contentDriver);

      // The cast throws ClassCastException if the layout's top element is not a FrameLayout, even
      // when contentDriver was found.
      return new FragmentDriversEntryBinding((FrameLayout) rootView, binding_contentDriver);
    }
    // getResourceName gives package:type/entry, so the message reads like "Missing required view
    // with ID: br.com.selrino.gestor:id/contentDriver".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_gallery layout: a FrameLayout root holding an included empty-state block and
 * the gallery RecyclerView. inflate builds the views and passes the root to bind, which resolves
 * the included block first, wraps it in a ContentEmptyVehicleViewBinding, then finds the
 * RecyclerView. Both must exist for bind to return; a missing one ends in a NullPointerException
 * naming its resource ID.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyVehicleViewBinding contentEmptyView;

  @NonNull
  public final RecyclerView recyclerviewGallery;

  private FragmentGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyVehicleViewBinding contentEmptyView,
      @NonNull RecyclerView recyclerviewGallery) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.recyclerviewGallery = recyclerviewGallery;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is attached nowhere;
    // the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // The included view is bound before the RecyclerView lookup, so any failure inside
      // ContentEmptyVehicleViewBinding.bind surfaces before recyclerviewGallery is checked.
      ContentEmptyVehicleViewBinding binding_contentEmptyView = ContentEmptyVehicleViewBinding.bind(contentEmptyView);

      id = R.id.recyclerviewGallery;
      RecyclerView recyclerviewGallery = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewGallery == null) {
        break missingId;
      }

      return new FragmentGalleryBinding((FrameLayout) rootView, binding_contentEmptyView,
          recyclerviewGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

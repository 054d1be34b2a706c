/*
 * Binds the fragment_gallery_image_detail layout: a FrameLayout root with a back ImageView, a
 * PhotoView for the picture and a TextView used as the toolbar. inflate builds the tree and
 * forwards its root to bind, which checks the IDs in the order goBack, imageDetail, toolbar and
 * stops at the first one missing. The returned object only holds references; it adds no listeners
 * or state of its own.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.github.chrisbanes.photoview.PhotoView;

public final class FragmentGalleryImageDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView goBack;

  @NonNull
  public final PhotoView imageDetail;

  @NonNull
  public final TextView toolbar;

  private FragmentGalleryImageDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView goBack, @NonNull PhotoView imageDetail, @NonNull TextView toolbar) {
    this.rootView = rootView;
    this.goBack = goBack;
    this.imageDetail = imageDetail;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gallery_image_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryImageDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.goBack;
      ImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.imageDetail;
      // imageDetail must be a PhotoView, the zoomable image view from the PhotoView library; a
      // plain ImageView under this ID makes the assignment throw ClassCastException instead of
      // reaching the missing-ID path.
      PhotoView imageDetail = ViewBindings.findChildViewById(rootView, id);
      if (imageDetail == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TextView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentGalleryImageDetailBinding((FrameLayout) rootView, goBack, imageDetail,
          toolbar);
    }
    // Reached only through a break, so id here is always one of the three IDs looked up above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the fragment_vehicle_damage_image_detail layout, a FrameLayout root with two
 * MaterialButtons, an ImageView, a PhotoView and a TextView, in final typed fields. No include is
 * involved, so bind stores each found view directly. inflate builds the tree, optionally adds it
 * to parent, and calls bind. bind checks the five ids in order and throws a NullPointerException
 * for the first one not found.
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
import com.google.android.material.button.MaterialButton;

public final class FragmentVehicleDamageImageDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton delete;

  @NonNull
  public final ImageView goBack;

  @NonNull
  public final PhotoView imageDetail;

  @NonNull
  public final MaterialButton takePicture;

  @NonNull
  public final TextView toolbar;

  /**
   * Private, so instances come only from bind, with all five views non-null.
   */
  private FragmentVehicleDamageImageDetailBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton delete, @NonNull ImageView goBack, @NonNull PhotoView imageDetail,
      @NonNull MaterialButton takePicture, @NonNull TextView toolbar) {
    this.rootView = rootView;
    this.delete = delete;
    this.goBack = goBack;
    this.imageDetail = imageDetail;
    this.takePicture = takePicture;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleDamageImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleDamageImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always done by addView, never by the inflater; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_vehicle_damage_image_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleDamageImageDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.delete;
      MaterialButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.goBack;
      ImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.imageDetail;
      // imageDetail is typed as PhotoView from the chrisbanes photoview library; a view with this
      // id of another class fails the assignment with ClassCastException.
      PhotoView imageDetail = ViewBindings.findChildViewById(rootView, id);
      if (imageDetail == null) {
        break missingId;
      }

      id = R.id.takePicture;
      MaterialButton takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // toolbar is bound as a plain TextView, so the view under this id must be a TextView or
      // subclass.
      TextView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Needs a FrameLayout root, or the cast throws ClassCastException.
      return new FragmentVehicleDamageImageDetailBinding((FrameLayout) rootView, delete, goBack,
          imageDetail, takePicture, toolbar);
    }
    // Lookups run delete, goBack, imageDetail, takePicture, toolbar, so if goBack and toolbar are
    // both missing, only ":id/goBack" is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

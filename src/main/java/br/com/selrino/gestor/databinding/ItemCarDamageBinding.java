/*
 * Wraps the item_car_damage layout, whose root is itself the ImageView, so bind does no child
 * lookup and rootView and imgCar hold the same object.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.selrino.gestor.R;

public final class ItemCarDamageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imgCar;

  private ItemCarDamageBinding(@NonNull ImageView rootView, @NonNull ImageView imgCar) {
    this.rootView = rootView;
    this.imgCar = imgCar;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarDamageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarDamageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is attached by addView only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_car_damage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarDamageBinding bind(@NonNull View rootView) {
    // This explicit check raises a NullPointerException naming rootView, even though the parameter
    // is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails with ClassCastException, not with the missing-view exception
    // the other bindings throw.
    ImageView imgCar = (ImageView) rootView;

    return new ItemCarDamageBinding((ImageView) rootView, imgCar);
  }
}

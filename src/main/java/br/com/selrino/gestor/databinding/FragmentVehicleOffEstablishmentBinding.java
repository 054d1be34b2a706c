/*
 * Gives typed access to the views of the fragment_vehicle_off_establishment layout: a FrameLayout
 * root holding a loading section and a content section, each wrapped in its own binding. Callers
 * get an instance through inflate, which inflates the layout and passes its root to bind, or
 * through bind on a view that is already inflated. bind looks up every required child and throws
 * if one is absent.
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

public final class FragmentVehicleOffEstablishmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final ContentVehicleOffEstablishmentBinding contentVehicleOffEstablishment;

  private FragmentVehicleOffEstablishmentBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull ContentVehicleOffEstablishmentBinding contentVehicleOffEstablishment) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.contentVehicleOffEstablishment = contentVehicleOffEstablishment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater only takes layout params from parent. The
    // addView below attaches the root when asked, and it throws NullPointerException if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_vehicle_off_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleOffEstablishmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      View contentLoading;
      id = R.id.contentLoading;
      contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.contentVehicleOffEstablishment;
      View contentVehicleOffEstablishment = ViewBindings.findChildViewById(rootView, id);
      if (contentVehicleOffEstablishment == null) {
        break missingId;
      }
      ContentVehicleOffEstablishmentBinding binding_contentVehicleOffEstablishment = ContentVehicleOffEstablishmentBinding.bind(contentVehicleOffEstablishment);

      // Throws ClassCastException if the bound root is not a FrameLayout.
      return new FragmentVehicleOffEstablishmentBinding((FrameLayout) rootView,
          binding_contentLoading, binding_contentVehicleOffEstablishment);
    }
    // id still holds the value set before the break, so the message names the first missing view
    // in lookup order. For example, it names contentVehicleOffEstablishment when contentLoading
    // was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

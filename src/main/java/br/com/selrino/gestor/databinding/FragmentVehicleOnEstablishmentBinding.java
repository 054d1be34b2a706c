/*
 * Binds the fragment_vehicle_on_establishment layout to typed fields: its FrameLayout root plus
 * two included sections, a loading section and the content section, each exposed through a nested
 * binding. inflate builds the view tree and delegates to bind, which resolves each child by id in
 * a fixed order and creates the nested bindings. A caller that already has the inflated root can
 * call bind itself.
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

public final class FragmentVehicleOnEstablishmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final ContentVehicleOnEstablishmentBinding contentVehicleOnEstablishment;

  private FragmentVehicleOnEstablishmentBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull ContentVehicleOnEstablishmentBinding contentVehicleOnEstablishment) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.contentVehicleOnEstablishment = contentVehicleOnEstablishment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vehicle_on_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleOnEstablishmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      View contentLoading;
      id = R.id.contentLoading;
      // Each lookup must succeed before its nested binding is built, since the nested bind
      // receives the found view as its own root.
      contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.contentVehicleOnEstablishment;
      View contentVehicleOnEstablishment = ViewBindings.findChildViewById(rootView, id);
      if (contentVehicleOnEstablishment == null) {
        break missingId;
      }
      ContentVehicleOnEstablishmentBinding binding_contentVehicleOnEstablishment = ContentVehicleOnEstablishmentBinding.bind(contentVehicleOnEstablishment);

      // The root must be a FrameLayout; any other view type fails the cast with
      // ClassCastException.
      return new FragmentVehicleOnEstablishmentBinding((FrameLayout) rootView,
          binding_contentLoading, binding_contentVehicleOnEstablishment);
    }
    // getResourceName turns the id left over from the break into its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the row_service_vehicles_establishment layout: a RelativeLayout root, also exposed as
 * serviceContainer, with an icCircle image view and a serviceName text view. inflate inflates the
 * layout and passes its root to bind, which can also be called on an existing root. bind checks
 * icCircle and then serviceName, and throws a NullPointerException naming whichever it fails to
 * find first.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class RowServiceVehiclesEstablishmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icCircle;

  @NonNull
  public final RelativeLayout serviceContainer;

  @NonNull
  public final TextView serviceName;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private RowServiceVehiclesEstablishmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView icCircle, @NonNull RelativeLayout serviceContainer,
      @NonNull TextView serviceName) {
    this.rootView = rootView;
    this.icCircle = icCircle;
    this.serviceContainer = serviceContainer;
    this.serviceName = serviceName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowServiceVehiclesEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowServiceVehiclesEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the row root, not the parent, reaches bind. The optional addView
    // below then needs a non-null parent.
    View root = inflater.inflate(R.layout.row_service_vehicles_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowServiceVehiclesEstablishmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icCircle;
      ImageView icCircle = ViewBindings.findChildViewById(rootView, id);
      if (icCircle == null) {
        break missingId;
      }

      // This is the root itself, cast rather than looked up; any root type other than
      // RelativeLayout throws ClassCastException.
      RelativeLayout serviceContainer = (RelativeLayout) rootView;

      id = R.id.serviceName;
      TextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      return new RowServiceVehiclesEstablishmentBinding((RelativeLayout) rootView, icCircle,
          serviceContainer, serviceName);
    }
    // id still holds the id of the failed lookup, and getResourceName turns it into the readable
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

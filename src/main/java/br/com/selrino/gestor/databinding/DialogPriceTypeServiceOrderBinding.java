/*
 * Wraps the dialog_price_type_service_order layout, giving typed access to its LinearLayout root
 * and the vehicle_type_spinner Spinner beneath it. Both inflate overloads funnel into bind, so the
 * spinner lookup and its failure message live in one place.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogPriceTypeServiceOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner vehicleTypeSpinner;

  private DialogPriceTypeServiceOrderBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner vehicleTypeSpinner) {
    this.rootView = rootView;
    this.vehicleTypeSpinner = vehicleTypeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPriceTypeServiceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPriceTypeServiceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false keeps parent's layout params on the root while
    // returning the root itself; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_price_type_service_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPriceTypeServiceOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.vehicle_type_spinner;
      Spinner vehicleTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTypeSpinner == null) {
        break missingId;
      }

      // The root cast happens only after the spinner is found, so a missing spinner is reported
      // before a wrong root type would be.
      return new DialogPriceTypeServiceOrderBinding((LinearLayout) rootView, vehicleTypeSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

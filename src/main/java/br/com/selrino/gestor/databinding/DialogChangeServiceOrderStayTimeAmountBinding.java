/*
 * Binds the dialog_change_service_order_stay_time_amount layout, a LinearLayout holding a
 * CustomEditText for an observation and a plain EditText for the stay time amount. bind finds
 * changeOsObservation first and stayTimeAmount second. It returns the holder only when both exist,
 * and otherwise throws with the resource name of the first missing id.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.CustomEditText;

public final class DialogChangeServiceOrderStayTimeAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText changeOsObservation;

  /**
   * A plain EditText here, while ContentVehicleOnOffEstablishmentBinding has a TextView under the
   * same name; each binding looks its ids up in its own layout, so the shared name does not link
   * the two.
   */
  @NonNull
  public final EditText stayTimeAmount;

  private DialogChangeServiceOrderStayTimeAmountBinding(@NonNull LinearLayout rootView,
      @NonNull CustomEditText changeOsObservation, @NonNull EditText stayTimeAmount) {
    this.rootView = rootView;
    this.changeOsObservation = changeOsObservation;
    this.stayTimeAmount = stayTimeAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeServiceOrderStayTimeAmountBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeServiceOrderStayTimeAmountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself; attaching then happens by hand
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_change_service_order_stay_time_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeServiceOrderStayTimeAmountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.changeOsObservation;
      CustomEditText changeOsObservation = ViewBindings.findChildViewById(rootView, id);
      if (changeOsObservation == null) {
        break missingId;
      }

      // Checked only after changeOsObservation has been found, so when both views are missing the
      // error names changeOsObservation.
      id = R.id.stayTimeAmount;
      EditText stayTimeAmount = ViewBindings.findChildViewById(rootView, id);
      if (stayTimeAmount == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, or bind fails with ClassCastException after
      // both lookups have succeeded.
      return new DialogChangeServiceOrderStayTimeAmountBinding((LinearLayout) rootView,
          changeOsObservation, stayTimeAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

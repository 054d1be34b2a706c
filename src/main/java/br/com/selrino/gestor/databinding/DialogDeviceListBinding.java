/*
 * Wraps the dialog_device_list layout, a LinearLayout root holding a single ListView, so callers
 * reach that list through the pairedDevices field instead of searching the tree. inflate creates
 * the views and defers to bind, which throws with the paired_devices resource name if the list is
 * absent.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is not given an adapter here.
   */
  @NonNull
  public final ListView pairedDevices;

  private DialogDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView pairedDevices) {
    this.rootView = rootView;
    this.pairedDevices = pairedDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result as the layout root even when a parent is given. Attaching
    // happens in addView below, and only when requested.
    View root = inflater.inflate(R.layout.dialog_device_list, parent, false);
    // A true attachToParent dereferences parent, so parent cannot be null then.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // With a single lookup, any failure in bind reports paired_devices.
      id = R.id.paired_devices;
      ListView pairedDevices = ViewBindings.findChildViewById(rootView, id);
      if (pairedDevices == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogDeviceListBinding((LinearLayout) rootView, pairedDevices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

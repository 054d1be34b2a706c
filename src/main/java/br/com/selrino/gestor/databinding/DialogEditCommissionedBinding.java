/*
 * Exposes the Spinner, RecyclerView and title TextView of the dialog_edit_commissioned layout,
 * whose root is a LinearLayoutCompat, as public final fields. Instances come only from bind,
 * reached directly or through inflate. bind fetches the three views by id and either builds the
 * object or throws with the resource name of the first view missing.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogEditCommissionedBinding implements ViewBinding {
  /**
   * The root is a LinearLayoutCompat, so getRoot returns that type rather than a plain View.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Spinner commissionedWasherId;

  /**
   * This RecyclerView is handed over as found; no adapter is set on it here.
   */
  @NonNull
  public final RecyclerView commissioners;

  @NonNull
  public final TextView title;

  private DialogEditCommissionedBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Spinner commissionedWasherId, @NonNull RecyclerView commissioners,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.commissionedWasherId = commissionedWasherId;
    this.commissioners = commissioners;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditCommissionedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditCommissionedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value as the inflated root, while parent, when given, still supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_edit_commissioned, parent, false);
    // Attaching dereferences parent, so a true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditCommissionedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.commissionedWasherId;
      Spinner commissionedWasherId = ViewBindings.findChildViewById(rootView, id);
      if (commissionedWasherId == null) {
        break missingId;
      }

      id = R.id.commissioners;
      RecyclerView commissioners = ViewBindings.findChildViewById(rootView, id);
      if (commissioners == null) {
        break missingId;
      }

      // title is checked last, so the error names title only when the spinner and the list were
      // both found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new DialogEditCommissionedBinding((LinearLayoutCompat) rootView,
          commissionedWasherId, commissioners, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

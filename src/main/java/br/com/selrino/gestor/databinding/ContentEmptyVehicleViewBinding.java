/*
 * Wraps the content_empty_vehicle_view layout: a ConstraintLayout root, exposed through getRoot()
 * and emptyView, holding the TextView textView3. The inflate overloads produce the root and
 * delegate to bind. bind casts the root and looks up textView3 among its descendants; if textView3
 * is not found, it throws a NullPointerException whose message names that ID.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ContentEmptyVehicleViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, assigned from the root cast in bind instead of by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final TextView textView3;

  private ContentEmptyVehicleViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyView, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEmptyVehicleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEmptyVehicleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. The add
    // follows separately and dereferences parent, so it must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.content_empty_vehicle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEmptyVehicleViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Fails with ClassCastException if the layout's root is not a ConstraintLayout, before
      // textView3 is looked up.
      ConstraintLayout emptyView = (ConstraintLayout) rootView;

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Runs only once textView3 has been found, so both view arguments are non-null.
      return new ContentEmptyVehicleViewBinding((ConstraintLayout) rootView, emptyView, textView3);
    }
    // Only a missing textView3 leads here, so id is always R.id.textView3 on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the row_service_package layout, whose ConstraintLayout root holds a quantity text view, a
 * text1 text view and a plain view2. inflate produces the root and hands it to bind, and bind can
 * also be used on an existing root. Each of the three children must be present. Otherwise bind
 * throws a NullPointerException naming the first absent one, checked in the order quantity, text1,
 * view2.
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

public final class RowServicePackageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final TextView text1;

  @NonNull
  public final View view2;

  private RowServicePackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView quantity, @NonNull TextView text1, @NonNull View view2) {
    this.rootView = rootView;
    this.quantity = quantity;
    this.text1 = text1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowServicePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowServicePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind always receives the row root. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.row_service_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowServicePackageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.view2;
      // view2 is typed as a plain View, so any widget with that id satisfies the lookup.
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Every lookup succeeded; the root must be a ConstraintLayout for this cast to pass, else
      // ClassCastException.
      return new RowServicePackageBinding((ConstraintLayout) rootView, quantity, text1, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

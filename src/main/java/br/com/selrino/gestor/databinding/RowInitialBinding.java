/*
 * Binds the row_initial layout, whose LinearLayout root holds two AppCompatTextView children for a
 * payment title and a payment value. inflate creates the view tree and passes its root to bind,
 * and bind can also wrap an existing root. Both children must be found, or bind throws a
 * NullPointerException naming the id that was absent.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class RowInitialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView financialPaymentTitle;

  @NonNull
  public final AppCompatTextView financialPaymentValue;

  private RowInitialBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView financialPaymentTitle,
      @NonNull AppCompatTextView financialPaymentValue) {
    this.rootView = rootView;
    this.financialPaymentTitle = financialPaymentTitle;
    this.financialPaymentValue = financialPaymentValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowInitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the row is attached by hand below, and only when
    // asked. For that reason parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.row_initial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowInitialBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw. The title is checked before the
    // value, so if both are absent the message names financialPaymentTitle.
    missingId: {
      id = R.id.financialPaymentTitle;
      AppCompatTextView financialPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (financialPaymentTitle == null) {
        break missingId;
      }

      id = R.id.financialPaymentValue;
      AppCompatTextView financialPaymentValue = ViewBindings.findChildViewById(rootView, id);
      if (financialPaymentValue == null) {
        break missingId;
      }

      // All lookups passed; the root must be a LinearLayout or this cast throws
      // ClassCastException.
      return new RowInitialBinding((LinearLayout) rootView, financialPaymentTitle,
          financialPaymentValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

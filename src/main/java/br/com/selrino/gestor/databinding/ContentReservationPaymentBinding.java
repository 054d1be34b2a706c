/*
 * Gives typed access to the three TextViews of the content_reservation_payment layout under its
 * ConstraintLayout root. inflate inflates the layout and hands the root to bind. bind finds
 * payment, titleTotal and totalAmount by id in that order and throws a NullPointerException naming
 * the first one missing. Otherwise the private constructor stores the views in final fields.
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

public final class ContentReservationPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView payment;

  @NonNull
  public final TextView titleTotal;

  @NonNull
  public final TextView totalAmount;

  private ContentReservationPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView payment, @NonNull TextView titleTotal, @NonNull TextView totalAmount) {
    this.rootView = rootView;
    this.payment = payment;
    this.titleTotal = titleTotal;
    this.totalAmount = totalAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReservationPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentReservationPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately with addView, so attachToParent may be true only with a
    // non-null parent.
    View root = inflater.inflate(R.layout.content_reservation_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReservationPaymentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so the code after this block can report which lookup
    // returned null.
    missingId: {
      id = R.id.payment;
      TextView payment = ViewBindings.findChildViewById(rootView, id);
      if (payment == null) {
        break missingId;
      }

      id = R.id.titleTotal;
      TextView titleTotal = ViewBindings.findChildViewById(rootView, id);
      if (titleTotal == null) {
        break missingId;
      }

      id = R.id.totalAmount;
      TextView totalAmount = ViewBindings.findChildViewById(rootView, id);
      if (totalAmount == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a root of another type throws ClassCastException
      // only after all three lookups succeed.
      return new ContentReservationPaymentBinding((ConstraintLayout) rootView, payment, titleTotal,
          totalAmount);
    }
    // Turns the failing id into its resource name, ending in id/totalAmount, for example, when
    // that view is absent, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

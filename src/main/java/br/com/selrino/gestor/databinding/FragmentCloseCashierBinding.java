/*
 * Gives typed, non-null handles to the views of a form with two Spinners, an amount field, an
 * observation input, titles and icons. The inflate overloads build the tree from
 * R.layout.fragment_close_cashier and hand it to bind. bind checks twelve required children in a
 * fixed order before the private constructor stores them. It throws a NullPointerException naming
 * the first absent id, so every field is set once an instance exists. getRoot returns the
 * NestedScrollView at the top of the inflated tree.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentCloseCashierBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Spinner cashierAccount;

  @NonNull
  public final EditText cashierAmount;

  @NonNull
  public final TextInputEditText cashierObservation;

  @NonNull
  public final Spinner cashierPrintMode;

  @NonNull
  public final ImageView icAccount;

  @NonNull
  public final ImageView icMoney;

  @NonNull
  public final ImageView icPrinter;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextInputLayout tiObs;

  @NonNull
  public final TextView titleCashierAmount;

  @NonNull
  public final TextView titleCashierPrintMode;

  /**
   * Private, so bind is the only path that creates an instance, and all thirteen references arrive
   * already checked.
   */
  private FragmentCloseCashierBinding(@NonNull NestedScrollView rootView,
      @NonNull Spinner cashierAccount, @NonNull EditText cashierAmount,
      @NonNull TextInputEditText cashierObservation, @NonNull Spinner cashierPrintMode,
      @NonNull ImageView icAccount, @NonNull ImageView icMoney, @NonNull ImageView icPrinter,
      @NonNull TextView info, @NonNull TextView textView5, @NonNull TextInputLayout tiObs,
      @NonNull TextView titleCashierAmount, @NonNull TextView titleCashierPrintMode) {
    this.rootView = rootView;
    this.cashierAccount = cashierAccount;
    this.cashierAmount = cashierAmount;
    this.cashierObservation = cashierObservation;
    this.cashierPrintMode = cashierPrintMode;
    this.icAccount = icAccount;
    this.icMoney = icMoney;
    this.icPrinter = icPrinter;
    this.info = info;
    this.textView5 = textView5;
    this.tiObs = tiObs;
    this.titleCashierAmount = titleCashierAmount;
    this.titleCashierPrintMode = titleCashierPrintMode;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloseCashierBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: no parent layout params are applied, and the view
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloseCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here, so root is always the inflated top view and never
    // parent, which bind requires.
    View root = inflater.inflate(R.layout.fragment_close_cashier, parent, false);
    // A true flag with a null parent reaches addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloseCashierBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Only the first absent id of the twelve is reported. If cashierAccount and tiObs are both
    // missing, the message names cashierAccount alone.
    missingId: {
      id = R.id.cashierAccount;
      Spinner cashierAccount = ViewBindings.findChildViewById(rootView, id);
      if (cashierAccount == null) {
        break missingId;
      }

      id = R.id.cashierAmount;
      EditText cashierAmount = ViewBindings.findChildViewById(rootView, id);
      if (cashierAmount == null) {
        break missingId;
      }

      id = R.id.cashierObservation;
      // The result is cast to the declared type on assignment. A view of another class under this
      // id therefore throws ClassCastException instead of the missing-view error.
      TextInputEditText cashierObservation = ViewBindings.findChildViewById(rootView, id);
      if (cashierObservation == null) {
        break missingId;
      }

      id = R.id.cashierPrintMode;
      Spinner cashierPrintMode = ViewBindings.findChildViewById(rootView, id);
      if (cashierPrintMode == null) {
        break missingId;
      }

      id = R.id.icAccount;
      ImageView icAccount = ViewBindings.findChildViewById(rootView, id);
      if (icAccount == null) {
        break missingId;
      }

      id = R.id.icMoney;
      ImageView icMoney = ViewBindings.findChildViewById(rootView, id);
      if (icMoney == null) {
        break missingId;
      }

      id = R.id.icPrinter;
      ImageView icPrinter = ViewBindings.findChildViewById(rootView, id);
      if (icPrinter == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tiObs;
      TextInputLayout tiObs = ViewBindings.findChildViewById(rootView, id);
      if (tiObs == null) {
        break missingId;
      }

      id = R.id.titleCashierAmount;
      TextView titleCashierAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleCashierAmount == null) {
        break missingId;
      }

      id = R.id.titleCashierPrintMode;
      TextView titleCashierPrintMode = ViewBindings.findChildViewById(rootView, id);
      if (titleCashierPrintMode == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's top view is not a NestedScrollView, even
      // when all twelve children were found.
      return new FragmentCloseCashierBinding((NestedScrollView) rootView, cashierAccount,
          cashierAmount, cashierObservation, cashierPrintMode, icAccount, icMoney, icPrinter, info,
          textView5, tiObs, titleCashierAmount, titleCashierPrintMode);
    }
    // Reports the full resource name, e.g. "br.com.selrino.gestor:id/cashierAccount". An id
    // unknown to the resources throws Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

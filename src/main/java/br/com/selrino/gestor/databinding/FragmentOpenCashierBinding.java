/*
 * Gives typed access to the views of the fragment_open_cashier layout, whose root is a
 * NestedScrollView. Callers get an instance from an inflate overload, which builds the tree and
 * delegates to bind, or by calling bind directly on a root that is already inflated. bind resolves
 * eight required children in a fixed order and only then constructs the binding, so every public
 * field is final and non-null. If any child is absent, no binding is made and an exception names
 * the first missing id.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class FragmentOpenCashierBinding implements ViewBinding {
  /**
   * Root of the scroll layout, returned by getRoot; it is not one of the children looked up by id.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText cashierAmount;

  @NonNull
  public final TextView cashierAmountSuggested;

  @NonNull
  public final ImageView icConfig;

  @NonNull
  public final ImageView icMoney;

  @NonNull
  public final LinearLayout linearLayoutCashier;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8;

  private FragmentOpenCashierBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText cashierAmount, @NonNull TextView cashierAmountSuggested,
      @NonNull ImageView icConfig, @NonNull ImageView icMoney,
      @NonNull LinearLayout linearLayoutCashier, @NonNull TextView textView12,
      @NonNull TextView textView6, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.cashierAmount = cashierAmount;
    this.cashierAmountSuggested = cashierAmountSuggested;
    this.icConfig = icConfig;
    this.icMoney = icMoney;
    this.linearLayoutCashier = linearLayoutCashier;
    this.textView12 = textView12;
    this.textView6 = textView6;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenCashierBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and carries no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the explicit addView below, so parent only shapes layout params here;
    // when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_open_cashier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenCashierBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched for; after a break it identifies the first child that
    // was not found.
    int id;
    missingId: {
      id = R.id.cashierAmount;
      // findChildViewById returns whatever type the assignment asks for, so a view with this id
      // but of another class raises ClassCastException here instead of yielding null.
      EditText cashierAmount = ViewBindings.findChildViewById(rootView, id);
      if (cashierAmount == null) {
        break missingId;
      }

      id = R.id.cashierAmountSuggested;
      TextView cashierAmountSuggested = ViewBindings.findChildViewById(rootView, id);
      if (cashierAmountSuggested == null) {
        break missingId;
      }

      id = R.id.icConfig;
      ImageView icConfig = ViewBindings.findChildViewById(rootView, id);
      if (icConfig == null) {
        break missingId;
      }

      id = R.id.icMoney;
      ImageView icMoney = ViewBindings.findChildViewById(rootView, id);
      if (icMoney == null) {
        break missingId;
      }

      id = R.id.linearLayoutCashier;
      LinearLayout linearLayoutCashier = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCashier == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after all eight lookups succeed, so a root of
      // another type fails at this point.
      return new FragmentOpenCashierBinding((NestedScrollView) rootView, cashierAmount,
          cashierAmountSuggested, icConfig, icMoney, linearLayoutCashier, textView12, textView6,
          textView8);
    }
    // Converts the stored id to its resource name, such as package:id/icMoney when icMoney is the
    // first missing child, and throws it in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

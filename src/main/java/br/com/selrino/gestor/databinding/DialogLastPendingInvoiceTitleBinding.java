/*
 * Wraps the dialog_last_pending_invoice_title layout, whose root is itself a TextView, so the
 * binding's root and its payAttention field are the same view object. Inflation goes through bind,
 * which only casts the root and does no child lookup.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.selrino.gestor.R;

public final class DialogLastPendingInvoiceTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView payAttention;

  private DialogLastPendingInvoiceTitleBinding(@NonNull TextView rootView,
      @NonNull TextView payAttention) {
    this.rootView = rootView;
    this.payAttention = payAttention;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLastPendingInvoiceTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLastPendingInvoiceTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_last_pending_invoice_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLastPendingInvoiceTitleBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so a null root is rejected here by name
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    TextView payAttention = (TextView) rootView;

    return new DialogLastPendingInvoiceTitleBinding((TextView) rootView, payAttention);
  }
}

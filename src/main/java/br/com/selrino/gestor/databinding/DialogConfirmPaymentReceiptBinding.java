/*
 * Gives typed access to the four checkboxes of the dialog_confirm_payment_receipt layout, whose
 * root is a LinearLayout. inflate creates the view tree and delegates to bind. bind looks up each
 * checkbox by id in a fixed order and builds the instance only when all four exist; otherwise it
 * throws with the resource name of the first id it failed to find.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class DialogConfirmPaymentReceiptBinding implements ViewBinding {
  /**
   * This is kept private and returned by getRoot. It is the view a caller installs as the dialog's
   * content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkInvoice;

  @NonNull
  public final CheckBox checkPrintedReceipt;

  @NonNull
  public final CheckBox checkReceipt;

  @NonNull
  public final CheckBox checkSendReceiptByShare;

  private DialogConfirmPaymentReceiptBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkInvoice, @NonNull CheckBox checkPrintedReceipt,
      @NonNull CheckBox checkReceipt, @NonNull CheckBox checkSendReceiptByShare) {
    this.rootView = rootView;
    this.checkInvoice = checkInvoice;
    this.checkPrintedReceipt = checkPrintedReceipt;
    this.checkReceipt = checkReceipt;
    this.checkSendReceiptByShare = checkSendReceiptByShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmPaymentReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmPaymentReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so the returned view stays the
    // layout root while parent still shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_confirm_payment_receipt, parent, false);
    // parent is used here only when attachToParent is true, which makes a non-null parent a
    // requirement in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmPaymentReceiptBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookups run checkInvoice, checkPrintedReceipt, checkReceipt, then
    // checkSendReceiptByShare. If the last two were both absent, only checkReceipt would be
    // reported.
    missingId: {
      id = R.id.checkInvoice;
      CheckBox checkInvoice = ViewBindings.findChildViewById(rootView, id);
      if (checkInvoice == null) {
        break missingId;
      }

      id = R.id.checkPrintedReceipt;
      CheckBox checkPrintedReceipt = ViewBindings.findChildViewById(rootView, id);
      if (checkPrintedReceipt == null) {
        break missingId;
      }

      id = R.id.checkReceipt;
      CheckBox checkReceipt = ViewBindings.findChildViewById(rootView, id);
      if (checkReceipt == null) {
        break missingId;
      }

      id = R.id.checkSendReceiptByShare;
      CheckBox checkSendReceiptByShare = ViewBindings.findChildViewById(rootView, id);
      if (checkSendReceiptByShare == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout for this cast to succeed.
      return new DialogConfirmPaymentReceiptBinding((LinearLayout) rootView, checkInvoice,
          checkPrintedReceipt, checkReceipt, checkSendReceiptByShare);
    }
    // The numeric id is turned back into its resource name, so the message says which checkbox is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

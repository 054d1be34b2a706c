/*
 * Holds typed references to the views of the row_transaction layout: a CardView root, also exposed
 * as cardView, two dividers, a MaterialCardView image container with receipt and placeholder
 * images, and seven text views for the transaction type and for amount, date and payment type with
 * their titles. inflate inflates the layout and forwards its root to bind, and bind can also be
 * given a root inflated elsewhere. bind fetches the twelve children one at a time and throws a
 * NullPointerException naming the first id not found, so a returned binding has no null field. Its
 * fields are final and set once in the private constructor.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

public final class RowTransactionBinding implements ViewBinding {
  /**
   * The root card; cardView refers to this same object, since bind casts rootView for both.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  /**
   * divider and dividerVertical are typed as plain View, so any widget with those ids satisfies
   * the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerVertical;

  /**
   * The lookup's generic result is assigned to MaterialCardView, so a view of another class with
   * this id fails with ClassCastException during bind.
   */
  @NonNull
  public final MaterialCardView imgContainer;

  @NonNull
  public final ImageView imgReceipt;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final TextView transactionAmount;

  @NonNull
  public final TextView transactionAmountTitle;

  @NonNull
  public final TextView transactionDate;

  @NonNull
  public final TextView transactionDateTitle;

  @NonNull
  public final TextView transactionPaymentType;

  @NonNull
  public final TextView transactionPaymentTypeTitle;

  @NonNull
  public final TextView transactionType;

  /**
   * Private: only bind builds instances, after all twelve lookups succeed.
   */
  private RowTransactionBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull View divider, @NonNull View dividerVertical,
      @NonNull MaterialCardView imgContainer, @NonNull ImageView imgReceipt,
      @NonNull ImageView placeholder, @NonNull TextView transactionAmount,
      @NonNull TextView transactionAmountTitle, @NonNull TextView transactionDate,
      @NonNull TextView transactionDateTitle, @NonNull TextView transactionPaymentType,
      @NonNull TextView transactionPaymentTypeTitle, @NonNull TextView transactionType) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.divider = divider;
    this.dividerVertical = dividerVertical;
    this.imgContainer = imgContainer;
    this.imgReceipt = imgReceipt;
    this.placeholder = placeholder;
    this.transactionAmount = transactionAmount;
    this.transactionAmountTitle = transactionAmountTitle;
    this.transactionDate = transactionDate;
    this.transactionDateTitle = transactionDateTitle;
    this.transactionPaymentType = transactionPaymentType;
    this.transactionPaymentTypeTitle = transactionPaymentTypeTitle;
    this.transactionType = transactionType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, giving a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. The row is attached by hand below, so
    // bind receives the card root rather than the parent. When attachToParent is true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.row_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTransactionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken before any lookup, so the root must be a CardView or this cast throws
      // ClassCastException before any missing-view check runs.
      CardView cardView = (CardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerVertical;
      View dividerVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      // imgContainer is resolved before imgReceipt and placeholder, so with all three absent the
      // message names imgContainer.
      id = R.id.imgContainer;
      MaterialCardView imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.imgReceipt;
      ImageView imgReceipt = ViewBindings.findChildViewById(rootView, id);
      if (imgReceipt == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.transactionAmount;
      TextView transactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (transactionAmount == null) {
        break missingId;
      }

      id = R.id.transactionAmountTitle;
      TextView transactionAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (transactionAmountTitle == null) {
        break missingId;
      }

      id = R.id.transactionDate;
      TextView transactionDate = ViewBindings.findChildViewById(rootView, id);
      if (transactionDate == null) {
        break missingId;
      }

      id = R.id.transactionDateTitle;
      TextView transactionDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (transactionDateTitle == null) {
        break missingId;
      }

      id = R.id.transactionPaymentType;
      TextView transactionPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (transactionPaymentType == null) {
        break missingId;
      }

      id = R.id.transactionPaymentTypeTitle;
      TextView transactionPaymentTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (transactionPaymentTypeTitle == null) {
        break missingId;
      }

      // transactionType is the last lookup, so it is reported only when every other child was
      // found.
      id = R.id.transactionType;
      TextView transactionType = ViewBindings.findChildViewById(rootView, id);
      if (transactionType == null) {
        break missingId;
      }

      return new RowTransactionBinding((CardView) rootView, cardView, divider, dividerVertical,
          imgContainer, imgReceipt, placeholder, transactionAmount, transactionAmountTitle,
          transactionDate, transactionDateTitle, transactionPaymentType,
          transactionPaymentTypeTitle, transactionType);
    }
    // Reached only by a break, with id set to the id whose lookup returned null; for example,
    // transactionType when all eleven earlier lookups passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

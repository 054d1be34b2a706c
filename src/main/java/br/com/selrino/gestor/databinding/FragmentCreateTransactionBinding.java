/*
 * Gives typed, non-null handles to the views of a transaction form. These include Spinners for
 * type, account, category and payment, inputs for amount and description, several image views,
 * titles, icons and layout helpers. The inflate overloads build the tree from
 * R.layout.fragment_create_transaction and pass it to bind. bind resolves twenty-four required
 * children by id, in name order, before the private constructor stores them. It throws a
 * NullPointerException naming the first id it cannot find, so an instance never exists with a null
 * field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

/**
 * Every field is final and assigned once in the constructor, so an instance keeps pointing at the
 * views of the tree it was bound to.
 */
public final class FragmentCreateTransactionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * First view checked by bind, so a layout lacking it is always reported under this id, whatever
   * other gaps exist.
   */
  @NonNull
  public final MaterialCardView containerImage;

  /**
   * Declared as a plain View, so any view class under this id is accepted without a type check.
   */
  @NonNull
  public final View foreground;

  /**
   * A ConstraintLayout Guideline positions other views and draws nothing, yet bind still requires
   * it.
   */
  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final ImageView icAccount;

  @NonNull
  public final ImageView icCard;

  @NonNull
  public final ImageView icObs;

  @NonNull
  public final ImageView icObsTwo;

  @NonNull
  public final ImageView icTransaction;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgReceipt;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final Spinner transactionAccount;

  @NonNull
  public final ConstraintLayout transactionAccountContainer;

  @NonNull
  public final EditText transactionAmount;

  @NonNull
  public final Spinner transactionCategory;

  @NonNull
  public final ConstraintLayout transactionCategoryContainer;

  @NonNull
  public final EditText transactionDescription;

  @NonNull
  public final TextView transactionPaymentTitle;

  @NonNull
  public final Spinner transactionPaymentType;

  @NonNull
  public final Spinner transactionType;

  /**
   * Private. bind is the only caller, and it passes the root plus the twenty-four children in
   * declaration order.
   */
  private FragmentCreateTransactionBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView containerImage, @NonNull View foreground,
      @NonNull Guideline guideline8, @NonNull ImageView icAccount, @NonNull ImageView icCard,
      @NonNull ImageView icObs, @NonNull ImageView icObsTwo, @NonNull ImageView icTransaction,
      @NonNull ImageView imgDelete, @NonNull ImageView imgReceipt, @NonNull ImageView placeholder,
      @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView7,
      @NonNull TextView textView9, @NonNull Spinner transactionAccount,
      @NonNull ConstraintLayout transactionAccountContainer, @NonNull EditText transactionAmount,
      @NonNull Spinner transactionCategory,
      @NonNull ConstraintLayout transactionCategoryContainer,
      @NonNull EditText transactionDescription, @NonNull TextView transactionPaymentTitle,
      @NonNull Spinner transactionPaymentType, @NonNull Spinner transactionType) {
    this.rootView = rootView;
    this.containerImage = containerImage;
    this.foreground = foreground;
    this.guideline8 = guideline8;
    this.icAccount = icAccount;
    this.icCard = icCard;
    this.icObs = icObs;
    this.icObsTwo = icObsTwo;
    this.icTransaction = icTransaction;
    this.imgDelete = imgDelete;
    this.imgReceipt = imgReceipt;
    this.placeholder = placeholder;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView7 = textView7;
    this.textView9 = textView9;
    this.transactionAccount = transactionAccount;
    this.transactionAccountContainer = transactionAccountContainer;
    this.transactionAmount = transactionAmount;
    this.transactionCategory = transactionCategory;
    this.transactionCategoryContainer = transactionCategoryContainer;
    this.transactionDescription = transactionDescription;
    this.transactionPaymentTitle = transactionPaymentTitle;
    this.transactionPaymentType = transactionPaymentType;
    this.transactionType = transactionType;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root's layout_* attributes produce no layout params, and the view
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params, while not attaching keeps root as the inflated top
    // view. An attaching inflate would return parent, which bind would then search and cast.
    View root = inflater.inflate(R.layout.fragment_create_transaction, parent, false);
    // A true flag needs a non-null parent, since addView would otherwise be invoked on null and
    // throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateTransactionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow the lexicographic order of the id names, so textView10 and textView11 come
    // before textView7. If textView7 and textView10 are both missing, the message names
    // textView10.
    missingId: {
      id = R.id.containerImage;
      // The found view is cast to the declared type on assignment. A view of another class under
      // this id therefore throws ClassCastException instead of the missing-view error.
      MaterialCardView containerImage = ViewBindings.findChildViewById(rootView, id);
      if (containerImage == null) {
        break missingId;
      }

      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.guideline8;
      // Being invisible does not matter here. The lookup fails only when the id is absent from the
      // tree.
      Guideline guideline8 = ViewBindings.findChildViewById(rootView, id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.icAccount;
      ImageView icAccount = ViewBindings.findChildViewById(rootView, id);
      if (icAccount == null) {
        break missingId;
      }

      id = R.id.icCard;
      ImageView icCard = ViewBindings.findChildViewById(rootView, id);
      if (icCard == null) {
        break missingId;
      }

      id = R.id.icObs;
      ImageView icObs = ViewBindings.findChildViewById(rootView, id);
      if (icObs == null) {
        break missingId;
      }

      id = R.id.icObsTwo;
      ImageView icObsTwo = ViewBindings.findChildViewById(rootView, id);
      if (icObsTwo == null) {
        break missingId;
      }

      id = R.id.icTransaction;
      ImageView icTransaction = ViewBindings.findChildViewById(rootView, id);
      if (icTransaction == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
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

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.transactionAccount;
      Spinner transactionAccount = ViewBindings.findChildViewById(rootView, id);
      if (transactionAccount == null) {
        break missingId;
      }

      id = R.id.transactionAccountContainer;
      ConstraintLayout transactionAccountContainer = ViewBindings.findChildViewById(rootView, id);
      if (transactionAccountContainer == null) {
        break missingId;
      }

      id = R.id.transactionAmount;
      EditText transactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (transactionAmount == null) {
        break missingId;
      }

      id = R.id.transactionCategory;
      Spinner transactionCategory = ViewBindings.findChildViewById(rootView, id);
      if (transactionCategory == null) {
        break missingId;
      }

      id = R.id.transactionCategoryContainer;
      ConstraintLayout transactionCategoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (transactionCategoryContainer == null) {
        break missingId;
      }

      id = R.id.transactionDescription;
      EditText transactionDescription = ViewBindings.findChildViewById(rootView, id);
      if (transactionDescription == null) {
        break missingId;
      }

      id = R.id.transactionPaymentTitle;
      TextView transactionPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (transactionPaymentTitle == null) {
        break missingId;
      }

      id = R.id.transactionPaymentType;
      Spinner transactionPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (transactionPaymentType == null) {
        break missingId;
      }

      id = R.id.transactionType;
      Spinner transactionType = ViewBindings.findChildViewById(rootView, id);
      if (transactionType == null) {
        break missingId;
      }

      // The root is cast only after all twenty-four lookups succeed. A root that is not a
      // NestedScrollView then throws ClassCastException.
      return new FragmentCreateTransactionBinding((NestedScrollView) rootView, containerImage,
          foreground, guideline8, icAccount, icCard, icObs, icObsTwo, icTransaction, imgDelete,
          imgReceipt, placeholder, textView10, textView11, textView7, textView9, transactionAccount,
          transactionAccountContainer, transactionAmount, transactionCategory,
          transactionCategoryContainer, transactionDescription, transactionPaymentTitle,
          transactionPaymentType, transactionType);
    }
    // Reports the full resource name, e.g. "br.com.selrino.gestor:id/containerImage". An id
    // unknown to the resources throws Resources.NotFoundException instead of this
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException even though nothing null was dereferenced, so a catch block
    // for that type also catches a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_invoice layout that bind looks up, covering
 * the dates, the amounts, the penalty, the submit button and the loading and toolbar sub-layouts.
 * Either inflate method builds the view tree and hands it to bind. bind looks up each id in a
 * fixed order and either builds the instance or throws, naming the first id it could not find.
 * Every field is final and set once, so an instance always reflects the one tree it was bound to.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;

public final class ActivityInvoiceBinding implements ViewBinding {
  /**
   * bind casts the view it is given to CoordinatorLayout, so the layout's top element must be one
   * or the cast throws ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView closingDate;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Wraps the included loading sub-layout in its own binding, so its inner views are reached
   * through this object rather than as fields here.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final ConstraintLayout dateContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final View gradientView;

  @NonNull
  public final ConstraintLayout invoiceDetailContainer;

  /**
   * Same object as rootView: bind assigns both from the one cast root, so getRoot() and this field
   * are interchangeable.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TextView penalty;

  @NonNull
  public final TextView postPaidContractAmount;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TextView titleClosingDate;

  @NonNull
  public final TextView titleDueDate;

  @NonNull
  public final TextView titleInvoiceAmount;

  @NonNull
  public final TextView titlePenalty;

  @NonNull
  public final TextView titlePostPaidContractAmount;

  @NonNull
  public final TextView titleUseAmount;

  /**
   * Bound to the id transaction_amount, whose name differs from this field's; renaming that id in
   * the layout breaks the lookup in bind.
   */
  @NonNull
  public final TextView transactionAmount;

  @NonNull
  public final TextView useAmount;

  /**
   * Private, so instances come only from bind, after each view has been found non-null.
   */
  private ActivityInvoiceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull TextView closingDate,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull FrameLayout contentFrame,
      @NonNull ContentLoadingBinding contentLoading, @NonNull ContentToolbarBinding contentToolbar,
      @NonNull ConstraintLayout dateContainer, @NonNull View divider, @NonNull TextView dueDate,
      @NonNull View gradientView, @NonNull ConstraintLayout invoiceDetailContainer,
      @NonNull CoordinatorLayout mainContent, @NonNull TextView penalty,
      @NonNull TextView postPaidContractAmount, @NonNull MaterialButton submitButton,
      @NonNull TextView titleClosingDate, @NonNull TextView titleDueDate,
      @NonNull TextView titleInvoiceAmount, @NonNull TextView titlePenalty,
      @NonNull TextView titlePostPaidContractAmount, @NonNull TextView titleUseAmount,
      @NonNull TextView transactionAmount, @NonNull TextView useAmount) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.closingDate = closingDate;
    this.collapsingToolbar = collapsingToolbar;
    this.contentFrame = contentFrame;
    this.contentLoading = contentLoading;
    this.contentToolbar = contentToolbar;
    this.dateContainer = dateContainer;
    this.divider = divider;
    this.dueDate = dueDate;
    this.gradientView = gradientView;
    this.invoiceDetailContainer = invoiceDetailContainer;
    this.mainContent = mainContent;
    this.penalty = penalty;
    this.postPaidContractAmount = postPaidContractAmount;
    this.submitButton = submitButton;
    this.titleClosingDate = titleClosingDate;
    this.titleDueDate = titleDueDate;
    this.titleInvoiceAmount = titleInvoiceAmount;
    this.titlePenalty = titlePenalty;
    this.titlePostPaidContractAmount = titlePostPaidContractAmount;
    this.titleUseAmount = titleUseAmount;
    this.transactionAmount = transactionAmount;
    this.useAmount = useAmount;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree is created detached, with no parent to supply
   * layout parameters.
   */
  @NonNull
  public static ActivityInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach off lets the inflater take layout parameters from it without
    // adding the root yet; adding happens below only when asked.
    View root = inflater.inflate(R.layout.activity_invoice, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after attaching, so a missing id still throws even though the root is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityInvoiceBinding bind(@NonNull View rootView) {
    // Each step sets this before searching, so when a lookup fails it still holds the id of the
    // missing view.
    int id;
    // Labeled block: any failed lookup breaks out of it, skips the return and reaches the throw
    // below; only a full run of lookups returns.
    missingId: {
      id = R.id.appbar;
      // A null result means no view with this id sits under rootView; a view with the id but
      // another type throws ClassCastException on assignment instead.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.closingDate;
      TextView closingDate = ViewBindings.findChildViewById(rootView, id);
      if (closingDate == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.contentLoading;
      // Included layouts are found as plain View and then passed to their own binding's bind,
      // which can throw for ids missing inside the include.
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.contentToolbar;
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      id = R.id.dateContainer;
      ConstraintLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dueDate;
      TextView dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.gradientView;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.invoiceDetailContainer;
      ConstraintLayout invoiceDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (invoiceDetailContainer == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is the main content, so this step never breaks
      // out.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      // Lookups run in a fixed order, so only the first absent view is reported; with penalty and
      // useAmount both missing, the message names penalty.
      id = R.id.penalty;
      TextView penalty = ViewBindings.findChildViewById(rootView, id);
      if (penalty == null) {
        break missingId;
      }

      id = R.id.postPaidContractAmount;
      TextView postPaidContractAmount = ViewBindings.findChildViewById(rootView, id);
      if (postPaidContractAmount == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.titleClosingDate;
      TextView titleClosingDate = ViewBindings.findChildViewById(rootView, id);
      if (titleClosingDate == null) {
        break missingId;
      }

      id = R.id.titleDueDate;
      TextView titleDueDate = ViewBindings.findChildViewById(rootView, id);
      if (titleDueDate == null) {
        break missingId;
      }

      id = R.id.titleInvoiceAmount;
      TextView titleInvoiceAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleInvoiceAmount == null) {
        break missingId;
      }

      id = R.id.titlePenalty;
      TextView titlePenalty = ViewBindings.findChildViewById(rootView, id);
      if (titlePenalty == null) {
        break missingId;
      }

      id = R.id.titlePostPaidContractAmount;
      TextView titlePostPaidContractAmount = ViewBindings.findChildViewById(rootView, id);
      if (titlePostPaidContractAmount == null) {
        break missingId;
      }

      id = R.id.titleUseAmount;
      TextView titleUseAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleUseAmount == null) {
        break missingId;
      }

      id = R.id.transaction_amount;
      TextView transactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (transactionAmount == null) {
        break missingId;
      }

      id = R.id.useAmount;
      TextView useAmount = ViewBindings.findChildViewById(rootView, id);
      if (useAmount == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; rootView is cast again here, and
      // mainContent is that same object.
      return new ActivityInvoiceBinding((CoordinatorLayout) rootView, appbar, closingDate,
          collapsingToolbar, contentFrame, binding_contentLoading, binding_contentToolbar,
          dateContainer, divider, dueDate, gradientView, invoiceDetailContainer, mainContent,
          penalty, postPaidContractAmount, submitButton, titleClosingDate, titleDueDate,
          titleInvoiceAmount, titlePenalty, titlePostPaidContractAmount, titleUseAmount,
          transactionAmount, useAmount);
    }
    // getResourceName turns the numeric id into package:type/entry form, e.g.
    // br.com.selrino.gestor:id/appbar when the appbar lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

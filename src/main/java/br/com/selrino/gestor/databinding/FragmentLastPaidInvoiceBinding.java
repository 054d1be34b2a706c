/*
 * Gives typed access to the views of the fragment_last_paid_invoice layout, whose root is a
 * NestedScrollView. inflate inflates the layout, adds it to the parent if asked, and passes the
 * root to bind. bind looks up every required child by id, in alphabetical order, and keeps the
 * references in final fields of a new instance. If any lookup finds nothing, bind throws
 * NullPointerException naming that id instead of returning a partly filled binding.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

/**
 * All public view fields are non-null for any instance, since only bind calls the constructor and
 * it does so after every lookup has succeeded.
 */
public final class FragmentLastPaidInvoiceBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardProfile;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView invoiceAmount;

  /**
   * Declared as a TextView, so the view under this id must be a TextView or EditText subclass;
   * another widget type makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView observation;

  @NonNull
  public final TextView payment;

  @NonNull
  public final TextView paymentDate;

  @NonNull
  public final Spinner paymentType;

  /**
   * Not found by id: bind fills it with the root view itself, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView titleDueDate;

  @NonNull
  public final TextView titleInvoice;

  @NonNull
  public final TextView titleInvoiceAmount;

  @NonNull
  public final TextView titleObs;

  @NonNull
  public final TextView titlePaymentDate;

  @NonNull
  public final TextView titlePaymentType;

  @NonNull
  public final TextView titleTransactionAmount;

  @NonNull
  public final TextView transactionAmount;

  /**
   * Private and unchecked; it trusts bind to pass only non-null views, in the parameter order bind
   * uses.
   */
  private FragmentLastPaidInvoiceBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardProfile, @NonNull TextView dueDate,
      @NonNull TextView invoiceAmount, @NonNull TextView observation, @NonNull TextView payment,
      @NonNull TextView paymentDate, @NonNull Spinner paymentType,
      @NonNull NestedScrollView scrollView, @NonNull TextView titleDueDate,
      @NonNull TextView titleInvoice, @NonNull TextView titleInvoiceAmount,
      @NonNull TextView titleObs, @NonNull TextView titlePaymentDate,
      @NonNull TextView titlePaymentType, @NonNull TextView titleTransactionAmount,
      @NonNull TextView transactionAmount) {
    this.rootView = rootView;
    this.cardProfile = cardProfile;
    this.dueDate = dueDate;
    this.invoiceAmount = invoiceAmount;
    this.observation = observation;
    this.payment = payment;
    this.paymentDate = paymentDate;
    this.paymentType = paymentType;
    this.scrollView = scrollView;
    this.titleDueDate = titleDueDate;
    this.titleInvoice = titleInvoice;
    this.titleInvoiceAmount = titleInvoiceAmount;
    this.titleObs = titleObs;
    this.titlePaymentDate = titlePaymentDate;
    this.titlePaymentType = titlePaymentType;
    this.titleTransactionAmount = titleTransactionAmount;
    this.transactionAmount = transactionAmount;
  }

  /**
   * Returns the top-level NestedScrollView, which is the view to attach or hand to a container.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLastPaidInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLastPaidInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout's own root is returned; parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_last_paid_invoice, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLastPaidInvoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it holds the id that was
      // missing; if only titleObs and transactionAmount were absent, the error would name titleObs
      // because it is checked first.
      id = R.id.cardProfile;
      MaterialCardView cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = R.id.dueDate;
      TextView dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.invoiceAmount;
      TextView invoiceAmount = ViewBindings.findChildViewById(rootView, id);
      if (invoiceAmount == null) {
        break missingId;
      }

      id = R.id.observation;
      TextView observation = ViewBindings.findChildViewById(rootView, id);
      if (observation == null) {
        break missingId;
      }

      id = R.id.payment;
      TextView payment = ViewBindings.findChildViewById(rootView, id);
      if (payment == null) {
        break missingId;
      }

      id = R.id.paymentDate;
      TextView paymentDate = ViewBindings.findChildViewById(rootView, id);
      if (paymentDate == null) {
        break missingId;
      }

      id = R.id.paymentType;
      Spinner paymentType = ViewBindings.findChildViewById(rootView, id);
      if (paymentType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a NestedScrollView, and it happens
      // before the title ids are checked.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.titleDueDate;
      TextView titleDueDate = ViewBindings.findChildViewById(rootView, id);
      if (titleDueDate == null) {
        break missingId;
      }

      id = R.id.titleInvoice;
      TextView titleInvoice = ViewBindings.findChildViewById(rootView, id);
      if (titleInvoice == null) {
        break missingId;
      }

      id = R.id.titleInvoiceAmount;
      TextView titleInvoiceAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleInvoiceAmount == null) {
        break missingId;
      }

      id = R.id.titleObs;
      TextView titleObs = ViewBindings.findChildViewById(rootView, id);
      if (titleObs == null) {
        break missingId;
      }

      id = R.id.titlePaymentDate;
      TextView titlePaymentDate = ViewBindings.findChildViewById(rootView, id);
      if (titlePaymentDate == null) {
        break missingId;
      }

      id = R.id.titlePaymentType;
      TextView titlePaymentType = ViewBindings.findChildViewById(rootView, id);
      if (titlePaymentType == null) {
        break missingId;
      }

      id = R.id.titleTransactionAmount;
      TextView titleTransactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleTransactionAmount == null) {
        break missingId;
      }

      id = R.id.transactionAmount;
      TextView transactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (transactionAmount == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; rootView is cast once more, so rootView
      // and scrollView hold the same object.
      return new FragmentLastPaidInvoiceBinding((NestedScrollView) rootView, cardProfile, dueDate,
          invoiceAmount, observation, payment, paymentDate, paymentType, scrollView, titleDueDate,
          titleInvoice, titleInvoiceAmount, titleObs, titlePaymentDate, titlePaymentType,
          titleTransactionAmount, transactionAmount);
    }
    // The failing id is turned into its full resource name for the message, so the error states
    // exactly which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

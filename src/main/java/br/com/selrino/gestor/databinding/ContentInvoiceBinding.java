/*
 * Holds typed references to the views of the content_invoice layout: the closing, due-day,
 * first-invoice-date, value and tolerance EditTexts, the contractFrequency Spinner, and the title
 * and validation TextViews that go with them. Both inflate methods build the view tree and pass
 * its root to bind. bind looks up each required child by id in a fixed order and builds the holder
 * only when every lookup succeeds. The first missing id stops it with a NullPointerException
 * naming that resource, so callers get either a fully filled binding or an exception.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

/**
 * Instances come only from bind, since the constructor is private; every field points into the one
 * view tree under rootView and is fixed at construction.
 */
public final class ContentInvoiceBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; constraintInvoice refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText closing;

  @NonNull
  public final TextView closingValidation;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout constraintInvoice;

  @NonNull
  public final Spinner contractFrequency;

  @NonNull
  public final EditText dueDay;

  @NonNull
  public final TextView dueDayValidation;

  @NonNull
  public final EditText firstInvoiceDate;

  @NonNull
  public final TextView firstInvoiceDateValidation;

  /**
   * A layout guide with no content of its own, yet still required: removing it from the layout
   * makes bind throw.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView invoice;

  @NonNull
  public final EditText invoiceValue;

  @NonNull
  public final TextView titleClosing;

  @NonNull
  public final TextView titleContractFrequency;

  @NonNull
  public final TextView titleDueDate;

  @NonNull
  public final TextView titleFirstInvoiceDate;

  @NonNull
  public final TextView titleInvoiceValue;

  @NonNull
  public final TextView titleTolerance;

  @NonNull
  public final EditText tolerance;

  @NonNull
  public final TextView valueValidation;

  /**
   * Only stores what bind found; it does no checks itself, so every argument must already be a
   * non-null view from the same tree.
   */
  private ContentInvoiceBinding(@NonNull ConstraintLayout rootView, @NonNull EditText closing,
      @NonNull TextView closingValidation, @NonNull ConstraintLayout constraintInvoice,
      @NonNull Spinner contractFrequency, @NonNull EditText dueDay,
      @NonNull TextView dueDayValidation, @NonNull EditText firstInvoiceDate,
      @NonNull TextView firstInvoiceDateValidation, @NonNull Guideline guideline2,
      @NonNull TextView invoice, @NonNull EditText invoiceValue, @NonNull TextView titleClosing,
      @NonNull TextView titleContractFrequency, @NonNull TextView titleDueDate,
      @NonNull TextView titleFirstInvoiceDate, @NonNull TextView titleInvoiceValue,
      @NonNull TextView titleTolerance, @NonNull EditText tolerance,
      @NonNull TextView valueValidation) {
    this.rootView = rootView;
    this.closing = closing;
    this.closingValidation = closingValidation;
    this.constraintInvoice = constraintInvoice;
    this.contractFrequency = contractFrequency;
    this.dueDay = dueDay;
    this.dueDayValidation = dueDayValidation;
    this.firstInvoiceDate = firstInvoiceDate;
    this.firstInvoiceDateValidation = firstInvoiceDateValidation;
    this.guideline2 = guideline2;
    this.invoice = invoice;
    this.invoiceValue = invoiceValue;
    this.titleClosing = titleClosing;
    this.titleContractFrequency = titleContractFrequency;
    this.titleDueDate = titleDueDate;
    this.titleFirstInvoiceDate = titleFirstInvoiceDate;
    this.titleInvoiceValue = titleInvoiceValue;
    this.titleTolerance = titleTolerance;
    this.tolerance = tolerance;
    this.valueValidation = valueValidation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params for the root, and
   * nothing is attached.
   */
  @NonNull
  public static ContentInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; the inflater never
    // attaches, and attachment happens below through addView when asked.
    View root = inflater.inflate(R.layout.content_invoice, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInvoiceBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message below.
    int id;
    // Each step sets id before searching, and a null result breaks out of this block with id still
    // naming that view. If dueDay is absent, for example, id stays R.id.dueDay and the lookups
    // after it never run.
    missingId: {
      id = R.id.closing;
      // The result is cast to the variable's type on assignment, so a view with this id but
      // another class throws ClassCastException instead of taking the missing-view path.
      EditText closing = ViewBindings.findChildViewById(rootView, id);
      if (closing == null) {
        break missingId;
      }

      id = R.id.closingValidation;
      TextView closingValidation = ViewBindings.findChildViewById(rootView, id);
      if (closingValidation == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here, after closing and closingValidation have already been found.
      ConstraintLayout constraintInvoice = (ConstraintLayout) rootView;

      id = R.id.contractFrequency;
      Spinner contractFrequency = ViewBindings.findChildViewById(rootView, id);
      if (contractFrequency == null) {
        break missingId;
      }

      id = R.id.dueDay;
      EditText dueDay = ViewBindings.findChildViewById(rootView, id);
      if (dueDay == null) {
        break missingId;
      }

      id = R.id.dueDayValidation;
      TextView dueDayValidation = ViewBindings.findChildViewById(rootView, id);
      if (dueDayValidation == null) {
        break missingId;
      }

      id = R.id.firstInvoiceDate;
      EditText firstInvoiceDate = ViewBindings.findChildViewById(rootView, id);
      if (firstInvoiceDate == null) {
        break missingId;
      }

      id = R.id.firstInvoiceDateValidation;
      TextView firstInvoiceDateValidation = ViewBindings.findChildViewById(rootView, id);
      if (firstInvoiceDateValidation == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.invoice;
      TextView invoice = ViewBindings.findChildViewById(rootView, id);
      if (invoice == null) {
        break missingId;
      }

      id = R.id.invoiceValue;
      EditText invoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (invoiceValue == null) {
        break missingId;
      }

      id = R.id.titleClosing;
      TextView titleClosing = ViewBindings.findChildViewById(rootView, id);
      if (titleClosing == null) {
        break missingId;
      }

      id = R.id.titleContractFrequency;
      TextView titleContractFrequency = ViewBindings.findChildViewById(rootView, id);
      if (titleContractFrequency == null) {
        break missingId;
      }

      id = R.id.titleDueDate;
      TextView titleDueDate = ViewBindings.findChildViewById(rootView, id);
      if (titleDueDate == null) {
        break missingId;
      }

      id = R.id.titleFirstInvoiceDate;
      TextView titleFirstInvoiceDate = ViewBindings.findChildViewById(rootView, id);
      if (titleFirstInvoiceDate == null) {
        break missingId;
      }

      id = R.id.titleInvoiceValue;
      TextView titleInvoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (titleInvoiceValue == null) {
        break missingId;
      }

      id = R.id.titleTolerance;
      TextView titleTolerance = ViewBindings.findChildViewById(rootView, id);
      if (titleTolerance == null) {
        break missingId;
      }

      id = R.id.tolerance;
      EditText tolerance = ViewBindings.findChildViewById(rootView, id);
      if (tolerance == null) {
        break missingId;
      }

      id = R.id.valueValidation;
      TextView valueValidation = ViewBindings.findChildViewById(rootView, id);
      if (valueValidation == null) {
        break missingId;
      }

      // Reached only when all 18 lookups succeeded; the root is cast again to fill the rootView
      // field.
      return new ContentInvoiceBinding((ConstraintLayout) rootView, closing, closingValidation,
          constraintInvoice, contractFrequency, dueDay, dueDayValidation, firstInvoiceDate,
          firstInvoiceDateValidation, guideline2, invoice, invoiceValue, titleClosing,
          titleContractFrequency, titleDueDate, titleFirstInvoiceDate, titleInvoiceValue,
          titleTolerance, tolerance, valueValidation);
    }
    // Only the break path reaches this point. getResourceName turns the numeric id into its
    // resource name for the message, and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the content_invoice_receipt layout: a scrollable receipt made of
 * establishment name, address and contact text, a logo, client and invoice details, services,
 * quantity, amount and payment type, and obs, restrictions and rps labels, held in the
 * mainContent, invoiceContent and footer containers. Either inflate method builds the tree and
 * hands its root to bind. bind searches for 26 required children by id in a fixed order and calls
 * the private constructor only when all are present. A missing view ends the search with a
 * NullPointerException naming its id, and a root that is not a NestedScrollView fails only at the
 * final cast.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

/**
 * Built only through bind; the public fields are final, so a holder always points at one fixed
 * view tree.
 */
public final class ContentInvoiceReceiptBinding implements ViewBinding {
  /**
   * Root of the tree and the only view not found by id: it comes from the cast in bind, so the
   * layout's top element must be a NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView clientDetails;

  @NonNull
  public final TextView establishmentAddress;

  @NonNull
  public final TextView establishmentContact;

  @NonNull
  public final TextView establishmentName;

  /**
   * footer, invoiceContent and mainContent are nested ConstraintLayouts found by id below the
   * root, unlike the root-cast container in the invoice binding.
   */
  @NonNull
  public final ConstraintLayout footer;

  /**
   * guideline10 and guideline11 are layout guides with no content, but both are still required, so
   * removing either from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ConstraintLayout invoiceContent;

  @NonNull
  public final TextView invoiceDetails;

  /**
   * Typed only as View, so any widget class may carry this id without causing a
   * ClassCastException.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView localAndDate;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView obs;

  @NonNull
  public final TextView paymentType;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final TextView restrictions;

  @NonNull
  public final TextView rps;

  @NonNull
  public final TextView services;

  @NonNull
  public final TextView titleAmount;

  @NonNull
  public final TextView titleInvoiceReceipt;

  @NonNull
  public final TextView titleObs;

  @NonNull
  public final TextView titlePaymentType;

  @NonNull
  public final TextView titleService;

  @NonNull
  public final TextView titleServicePackage;

  /**
   * Assigns fields in parameter order; argument order in bind must match this list exactly,
   * because most parameters share the TextView type and a swap would still compile.
   */
  private ContentInvoiceReceiptBinding(@NonNull NestedScrollView rootView, @NonNull TextView amount,
      @NonNull TextView clientDetails, @NonNull TextView establishmentAddress,
      @NonNull TextView establishmentContact, @NonNull TextView establishmentName,
      @NonNull ConstraintLayout footer, @NonNull Guideline guideline10,
      @NonNull Guideline guideline11, @NonNull ImageView imgLogo,
      @NonNull ConstraintLayout invoiceContent, @NonNull TextView invoiceDetails, @NonNull View line,
      @NonNull TextView localAndDate, @NonNull ConstraintLayout mainContent, @NonNull TextView obs,
      @NonNull TextView paymentType, @NonNull TextView quantity, @NonNull TextView restrictions,
      @NonNull TextView rps, @NonNull TextView services, @NonNull TextView titleAmount,
      @NonNull TextView titleInvoiceReceipt, @NonNull TextView titleObs,
      @NonNull TextView titlePaymentType, @NonNull TextView titleService,
      @NonNull TextView titleServicePackage) {
    this.rootView = rootView;
    this.amount = amount;
    this.clientDetails = clientDetails;
    this.establishmentAddress = establishmentAddress;
    this.establishmentContact = establishmentContact;
    this.establishmentName = establishmentName;
    this.footer = footer;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.imgLogo = imgLogo;
    this.invoiceContent = invoiceContent;
    this.invoiceDetails = invoiceDetails;
    this.line = line;
    this.localAndDate = localAndDate;
    this.mainContent = mainContent;
    this.obs = obs;
    this.paymentType = paymentType;
    this.quantity = quantity;
    this.restrictions = restrictions;
    this.rps = rps;
    this.services = services;
    this.titleAmount = titleAmount;
    this.titleInvoiceReceipt = titleInvoiceReceipt;
    this.titleObs = titleObs;
    this.titlePaymentType = titlePaymentType;
    this.titleService = titleService;
    this.titleServicePackage = titleServicePackage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With a null parent nothing is attached, and the root gets no layout params built for a
   * container.
   */
  @NonNull
  public static ContentInvoiceReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInvoiceReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call; the parent serves only to build layout params, and
    // the root is added below when requested.
    View root = inflater.inflate(R.layout.content_invoice_receipt, parent, false);
    // With attachToParent true, a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInvoiceReceiptBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message below.
    int id;
    // id is set before each search, so a null result leaves the failing id in place when the break
    // leaves this block. If imgLogo is missing, id stays R.id.imgLogo and the 17 lookups after it
    // are skipped.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.clientDetails;
      TextView clientDetails = ViewBindings.findChildViewById(rootView, id);
      if (clientDetails == null) {
        break missingId;
      }

      id = R.id.establishmentAddress;
      TextView establishmentAddress = ViewBindings.findChildViewById(rootView, id);
      if (establishmentAddress == null) {
        break missingId;
      }

      id = R.id.establishmentContact;
      TextView establishmentContact = ViewBindings.findChildViewById(rootView, id);
      if (establishmentContact == null) {
        break missingId;
      }

      id = R.id.establishmentName;
      TextView establishmentName = ViewBindings.findChildViewById(rootView, id);
      if (establishmentName == null) {
        break missingId;
      }

      id = R.id.footer;
      // The view found is cast to ConstraintLayout on assignment; a view with this id but another
      // class throws ClassCastException instead of the missing-view error.
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.guideline10;
      Guideline guideline10 = ViewBindings.findChildViewById(rootView, id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = ViewBindings.findChildViewById(rootView, id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.invoiceContent;
      ConstraintLayout invoiceContent = ViewBindings.findChildViewById(rootView, id);
      if (invoiceContent == null) {
        break missingId;
      }

      id = R.id.invoiceDetails;
      TextView invoiceDetails = ViewBindings.findChildViewById(rootView, id);
      if (invoiceDetails == null) {
        break missingId;
      }

      id = R.id.line;
      // Any view with this id passes, since no narrower type is needed.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.localAndDate;
      TextView localAndDate = ViewBindings.findChildViewById(rootView, id);
      if (localAndDate == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.obs;
      TextView obs = ViewBindings.findChildViewById(rootView, id);
      if (obs == null) {
        break missingId;
      }

      id = R.id.paymentType;
      TextView paymentType = ViewBindings.findChildViewById(rootView, id);
      if (paymentType == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.restrictions;
      TextView restrictions = ViewBindings.findChildViewById(rootView, id);
      if (restrictions == null) {
        break missingId;
      }

      id = R.id.rps;
      TextView rps = ViewBindings.findChildViewById(rootView, id);
      if (rps == null) {
        break missingId;
      }

      id = R.id.services;
      TextView services = ViewBindings.findChildViewById(rootView, id);
      if (services == null) {
        break missingId;
      }

      id = R.id.titleAmount;
      TextView titleAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleAmount == null) {
        break missingId;
      }

      id = R.id.titleInvoiceReceipt;
      TextView titleInvoiceReceipt = ViewBindings.findChildViewById(rootView, id);
      if (titleInvoiceReceipt == null) {
        break missingId;
      }

      id = R.id.titleObs;
      TextView titleObs = ViewBindings.findChildViewById(rootView, id);
      if (titleObs == null) {
        break missingId;
      }

      id = R.id.titlePaymentType;
      TextView titlePaymentType = ViewBindings.findChildViewById(rootView, id);
      if (titlePaymentType == null) {
        break missingId;
      }

      id = R.id.titleService;
      TextView titleService = ViewBindings.findChildViewById(rootView, id);
      if (titleService == null) {
        break missingId;
      }

      id = R.id.titleServicePackage;
      TextView titleServicePackage = ViewBindings.findChildViewById(rootView, id);
      if (titleServicePackage == null) {
        break missingId;
      }

      // The NestedScrollView cast happens only here, after all 26 lookups succeed, so a wrong root
      // type shows up as ClassCastException rather than as the missing-view message.
      return new ContentInvoiceReceiptBinding((NestedScrollView) rootView, amount, clientDetails,
          establishmentAddress, establishmentContact, establishmentName, footer, guideline10,
          guideline11, imgLogo, invoiceContent, invoiceDetails, line, localAndDate, mainContent,
          obs, paymentType, quantity, restrictions, rps, services, titleAmount, titleInvoiceReceipt,
          titleObs, titlePaymentType, titleService, titleServicePackage);
    }
    // Reached only through a break. getResourceName converts the numeric id into its resource name
    // for the message, and throws Resources.NotFoundException if no name exists for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

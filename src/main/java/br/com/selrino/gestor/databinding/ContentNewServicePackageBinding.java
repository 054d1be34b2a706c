/*
 * Holds typed references to the views of the content_new_service_package layout, so callers can
 * reach its inputs and labels without repeated lookups. A caller gets an instance from inflate,
 * which inflates the layout and hands its root to bind, or calls bind directly on a root that is
 * already inflated. bind looks up each child by id in a fixed order and stops at the first one
 * that is absent, throwing a NullPointerException that names it. Otherwise it passes every view to
 * the private constructor, which stores them in final fields. The root is a NestedScrollView, and
 * it also serves as the scrollView field.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public final class ContentNewServicePackageBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; the same object is also exposed publicly as
   * scrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton addService;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LinearLayout containerServices;

  @NonNull
  public final EditText dueDate;

  @NonNull
  public final TextView dueDateValidation;

  @NonNull
  public final EditText expirationDate;

  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final EditText invoiceValue;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView titleDueDate;

  @NonNull
  public final TextView titleInvoiceData;

  @NonNull
  public final TextView titleInvoiceValue;

  @NonNull
  public final TextView titlePackageServices;

  @NonNull
  public final TextView titleService;

  @NonNull
  public final TextView titleValidate;

  @NonNull
  public final TextView valueValidation;

  /**
   * Only bind calls this private constructor, so every instance holds views that were already
   * checked to be non-null, and the final fields are never reassigned.
   */
  private ContentNewServicePackageBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton addService, @NonNull MaterialCardView cardView,
      @NonNull LinearLayout containerServices, @NonNull EditText dueDate,
      @NonNull TextView dueDateValidation, @NonNull EditText expirationDate,
      @NonNull Guideline guideline13, @NonNull EditText invoiceValue,
      @NonNull ConstraintLayout mainContent, @NonNull NestedScrollView scrollView,
      @NonNull TextView titleDueDate, @NonNull TextView titleInvoiceData,
      @NonNull TextView titleInvoiceValue, @NonNull TextView titlePackageServices,
      @NonNull TextView titleService, @NonNull TextView titleValidate,
      @NonNull TextView valueValidation) {
    this.rootView = rootView;
    this.addService = addService;
    this.cardView = cardView;
    this.containerServices = containerServices;
    this.dueDate = dueDate;
    this.dueDateValidation = dueDateValidation;
    this.expirationDate = expirationDate;
    this.guideline13 = guideline13;
    this.invoiceValue = invoiceValue;
    this.mainContent = mainContent;
    this.scrollView = scrollView;
    this.titleDueDate = titleDueDate;
    this.titleInvoiceData = titleInvoiceData;
    this.titleInvoiceValue = titleInvoiceValue;
    this.titlePackageServices = titlePackageServices;
    this.titleService = titleService;
    this.titleValidate = titleValidate;
    this.valueValidation = valueValidation;
  }

  /**
   * Narrows ViewBinding's getRoot to NestedScrollView, so callers get the scroll container without
   * a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not resolved against a container and the root
   * is not attached, so the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ContentNewServicePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentNewServicePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's XML layout params are resolved against it; attaching
    // is always done by hand below, so attachToParent may be true only when parent is non-null.
    View root = inflater.inflate(R.layout.content_new_service_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentNewServicePackageBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, the code below still knows
    // which lookup failed.
    int id;
    // Each lookup first stores its resource id in id and then breaks out on a null result, so the
    // first missing view in this order is the one reported, even if later ones are missing too.
    missingId: {
      id = R.id.addService;
      // findChildViewById searches the views under rootView, and its generic result is cast to the
      // declared type, so a view with this id but another class throws ClassCastException here
      // rather than the missing-view error.
      ImageButton addService = ViewBindings.findChildViewById(rootView, id);
      if (addService == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.containerServices;
      LinearLayout containerServices = ViewBindings.findChildViewById(rootView, id);
      if (containerServices == null) {
        break missingId;
      }

      id = R.id.dueDate;
      EditText dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.dueDateValidation;
      TextView dueDateValidation = ViewBindings.findChildViewById(rootView, id);
      if (dueDateValidation == null) {
        break missingId;
      }

      id = R.id.expirationDate;
      EditText expirationDate = ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.guideline13;
      Guideline guideline13 = ViewBindings.findChildViewById(rootView, id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R.id.invoiceValue;
      EditText invoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (invoiceValue == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      // scrollView is the root itself rather than a child, so it is cast instead of looked up and
      // can never be reported missing; a root that is not a NestedScrollView throws
      // ClassCastException here, before the title lookups run.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.titleDueDate;
      TextView titleDueDate = ViewBindings.findChildViewById(rootView, id);
      if (titleDueDate == null) {
        break missingId;
      }

      id = R.id.titleInvoiceData;
      TextView titleInvoiceData = ViewBindings.findChildViewById(rootView, id);
      if (titleInvoiceData == null) {
        break missingId;
      }

      id = R.id.titleInvoiceValue;
      TextView titleInvoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (titleInvoiceValue == null) {
        break missingId;
      }

      id = R.id.titlePackageServices;
      TextView titlePackageServices = ViewBindings.findChildViewById(rootView, id);
      if (titlePackageServices == null) {
        break missingId;
      }

      id = R.id.titleService;
      TextView titleService = ViewBindings.findChildViewById(rootView, id);
      if (titleService == null) {
        break missingId;
      }

      id = R.id.titleValidate;
      TextView titleValidate = ViewBindings.findChildViewById(rootView, id);
      if (titleValidate == null) {
        break missingId;
      }

      id = R.id.valueValidation;
      TextView valueValidation = ViewBindings.findChildViewById(rootView, id);
      if (valueValidation == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so rootView and scrollView end up as the same
      // object.
      return new ContentNewServicePackageBinding((NestedScrollView) rootView, addService, cardView,
          containerServices, dueDate, dueDateValidation, expirationDate, guideline13, invoiceValue,
          mainContent, scrollView, titleDueDate, titleInvoiceData, titleInvoiceValue,
          titlePackageServices, titleService, titleValidate, valueValidation);
    }
    // Reached only through a break; getResourceName turns the failing id into a name of the form
    // package:id/entry, ending in id/dueDate, for example, when the dueDate lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull result true, so a layout without one
    // of these ids fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the content_budget layout, whose root is a
 * NestedScrollView. Callers can inflate the layout through either inflate method, both of which
 * end in bind, or they can pass an already inflated root to bind directly. bind looks up each of
 * thirty-five required child ids in a fixed order. It builds the instance only when every one is
 * found; the first missing id stops the search and raises a NullPointerException that names it.
 * Once built, every field is final and points into the single tree that getRoot() returns.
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

public final class ContentBudgetBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot(). It is the same object that was passed to bind,
   * cast to NestedScrollView, and every public field below was found beneath it.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Every public field is non-null once construction succeeds. bind calls the constructor only
   * after each lookup has returned a view, so callers need no null checks on these.
   */
  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView clientContent;

  @NonNull
  public final TextView discountAmount;

  @NonNull
  public final TextView establishmentAddress;

  @NonNull
  public final TextView establishmentContact;

  @NonNull
  public final TextView establishmentName;

  @NonNull
  public final TextView establishmentObs;

  @NonNull
  public final ConstraintLayout footer;

  /**
   * Guidelines are looked up and checked like any other view. Removing one from the layout makes
   * bind fail, even if no code reads the field.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final ImageView imgLogo;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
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
  public final TextView priceType;

  @NonNull
  public final TextView rps;

  @NonNull
  public final ConstraintLayout serviceOrderContent;

  @NonNull
  public final TextView services;

  @NonNull
  public final TextView subtotalAmount;

  @NonNull
  public final TextView titleAmount;

  @NonNull
  public final TextView titleBudget;

  @NonNull
  public final TextView titleDiscountAmount;

  @NonNull
  public final TextView titleObs;

  @NonNull
  public final TextView titlePaymentType;

  @NonNull
  public final TextView titlePriceType;

  @NonNull
  public final TextView titleServices;

  @NonNull
  public final TextView titleSubtotalAmount;

  @NonNull
  public final TextView titleValueOfStay;

  @NonNull
  public final TextView titleVehicleDamage;

  @NonNull
  public final TextView valueOfStay;

  @NonNull
  public final TextView vehicleContent;

  @NonNull
  public final TextView vehicleDamage;

  @NonNull
  public final TextView vehicleDamageFound;

  /**
   * Private, so instances come only from bind, which guarantees that every argument is a view it
   * found. The constructor only stores the references and does no checking of its own.
   */
  private ContentBudgetBinding(@NonNull NestedScrollView rootView, @NonNull TextView amount,
      @NonNull TextView clientContent, @NonNull TextView discountAmount,
      @NonNull TextView establishmentAddress, @NonNull TextView establishmentContact,
      @NonNull TextView establishmentName, @NonNull TextView establishmentObs,
      @NonNull ConstraintLayout footer, @NonNull Guideline guideline10, @NonNull Guideline guideline11,
      @NonNull ImageView imgLogo, @NonNull View line, @NonNull TextView localAndDate,
      @NonNull ConstraintLayout mainContent, @NonNull TextView obs, @NonNull TextView paymentType,
      @NonNull TextView priceType, @NonNull TextView rps,
      @NonNull ConstraintLayout serviceOrderContent, @NonNull TextView services,
      @NonNull TextView subtotalAmount, @NonNull TextView titleAmount, @NonNull TextView titleBudget,
      @NonNull TextView titleDiscountAmount, @NonNull TextView titleObs,
      @NonNull TextView titlePaymentType, @NonNull TextView titlePriceType,
      @NonNull TextView titleServices, @NonNull TextView titleSubtotalAmount,
      @NonNull TextView titleValueOfStay, @NonNull TextView titleVehicleDamage,
      @NonNull TextView valueOfStay, @NonNull TextView vehicleContent,
      @NonNull TextView vehicleDamage, @NonNull TextView vehicleDamageFound) {
    this.rootView = rootView;
    this.amount = amount;
    this.clientContent = clientContent;
    this.discountAmount = discountAmount;
    this.establishmentAddress = establishmentAddress;
    this.establishmentContact = establishmentContact;
    this.establishmentName = establishmentName;
    this.establishmentObs = establishmentObs;
    this.footer = footer;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.imgLogo = imgLogo;
    this.line = line;
    this.localAndDate = localAndDate;
    this.mainContent = mainContent;
    this.obs = obs;
    this.paymentType = paymentType;
    this.priceType = priceType;
    this.rps = rps;
    this.serviceOrderContent = serviceOrderContent;
    this.services = services;
    this.subtotalAmount = subtotalAmount;
    this.titleAmount = titleAmount;
    this.titleBudget = titleBudget;
    this.titleDiscountAmount = titleDiscountAmount;
    this.titleObs = titleObs;
    this.titlePaymentType = titlePaymentType;
    this.titlePriceType = titlePriceType;
    this.titleServices = titleServices;
    this.titleSubtotalAmount = titleSubtotalAmount;
    this.titleValueOfStay = titleValueOfStay;
    this.titleVehicleDamage = titleVehicleDamage;
    this.valueOfStay = valueOfStay;
    this.vehicleContent = vehicleContent;
    this.vehicleDamage = vehicleDamage;
    this.vehicleDamageFound = vehicleDamageFound;
  }

  /**
   * Returns the same NestedScrollView on every call. Narrowing the ViewBinding return type lets
   * callers use it as a NestedScrollView without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater turns none of the root's layout_ attributes into
   * layout parameters. The caller must attach the returned root itself.
   */
  @NonNull
  public static ContentBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static ContentBudgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout parameters suited to
    // parent's type without adding the view. Adding it afterwards keeps the returned root equal to
    // the layout root; inflating with attachToRoot true would return parent instead.
    View root = inflater.inflate(R.layout.content_budget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a layout missing a required id throws here even though the root
    // may already be inside parent.
    return bind(root);
  }

  /**
   * Does no inflating. It succeeds only if rootView is a NestedScrollView whose subtree contains
   * all thirty-five ids looked up below.
   */
  @NonNull
  public static ContentBudgetBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed. The code after the block turns that id into the error message.
    int id;
    // The labeled block works as an early exit: each failed lookup breaks out to the throw below,
    // and the only normal way out is the return at its end. For example, if the layout had no rps
    // view, the lookups from amount through priceType succeed, id is set to R.id.rps, the lookup
    // returns null, and the break skips every later lookup.
    missingId: {
      // Setting id before each lookup is what ties the error to the right view. A new lookup added
      // without first updating id would report the previous id.
      id = R.id.amount;
      // findChildViewById searches the children of rootView and returns null when no descendant
      // has the id or when rootView is not a ViewGroup. The result takes the type of the local it
      // is assigned to, so a view of another class under this id fails with ClassCastException
      // rather than returning null.
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.clientContent;
      TextView clientContent = ViewBindings.findChildViewById(rootView, id);
      if (clientContent == null) {
        break missingId;
      }

      id = R.id.discountAmount;
      TextView discountAmount = ViewBindings.findChildViewById(rootView, id);
      if (discountAmount == null) {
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

      id = R.id.establishmentObs;
      TextView establishmentObs = ViewBindings.findChildViewById(rootView, id);
      if (establishmentObs == null) {
        break missingId;
      }

      id = R.id.footer;
      // Container layouts such as footer, mainContent and serviceOrderContent are required in the
      // same way. The text views inside them are still found by searching from rootView, not from
      // these containers.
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
      // The lookups run in field order, so when several ids are missing, only the earliest one in
      // this sequence is reported.
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.line;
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

      id = R.id.priceType;
      TextView priceType = ViewBindings.findChildViewById(rootView, id);
      if (priceType == null) {
        break missingId;
      }

      id = R.id.rps;
      TextView rps = ViewBindings.findChildViewById(rootView, id);
      if (rps == null) {
        break missingId;
      }

      id = R.id.serviceOrderContent;
      ConstraintLayout serviceOrderContent = ViewBindings.findChildViewById(rootView, id);
      if (serviceOrderContent == null) {
        break missingId;
      }

      id = R.id.services;
      TextView services = ViewBindings.findChildViewById(rootView, id);
      if (services == null) {
        break missingId;
      }

      id = R.id.subtotalAmount;
      TextView subtotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (subtotalAmount == null) {
        break missingId;
      }

      id = R.id.titleAmount;
      TextView titleAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleAmount == null) {
        break missingId;
      }

      id = R.id.titleBudget;
      TextView titleBudget = ViewBindings.findChildViewById(rootView, id);
      if (titleBudget == null) {
        break missingId;
      }

      id = R.id.titleDiscountAmount;
      TextView titleDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleDiscountAmount == null) {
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

      id = R.id.titlePriceType;
      TextView titlePriceType = ViewBindings.findChildViewById(rootView, id);
      if (titlePriceType == null) {
        break missingId;
      }

      id = R.id.titleServices;
      TextView titleServices = ViewBindings.findChildViewById(rootView, id);
      if (titleServices == null) {
        break missingId;
      }

      id = R.id.titleSubtotalAmount;
      TextView titleSubtotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (titleSubtotalAmount == null) {
        break missingId;
      }

      id = R.id.titleValueOfStay;
      TextView titleValueOfStay = ViewBindings.findChildViewById(rootView, id);
      if (titleValueOfStay == null) {
        break missingId;
      }

      id = R.id.titleVehicleDamage;
      TextView titleVehicleDamage = ViewBindings.findChildViewById(rootView, id);
      if (titleVehicleDamage == null) {
        break missingId;
      }

      id = R.id.valueOfStay;
      TextView valueOfStay = ViewBindings.findChildViewById(rootView, id);
      if (valueOfStay == null) {
        break missingId;
      }

      id = R.id.vehicleContent;
      TextView vehicleContent = ViewBindings.findChildViewById(rootView, id);
      if (vehicleContent == null) {
        break missingId;
      }

      id = R.id.vehicleDamage;
      TextView vehicleDamage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDamage == null) {
        break missingId;
      }

      // This is the last required id; once it passes, every local holds a non-null view.
      id = R.id.vehicleDamageFound;
      TextView vehicleDamageFound = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDamageFound == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens only after all lookups succeed. A root of another
      // type that contains every id throws ClassCastException here, while one that lacks an id
      // throws the NullPointerException below first.
      return new ContentBudgetBinding((NestedScrollView) rootView, amount, clientContent,
          discountAmount, establishmentAddress, establishmentContact, establishmentName,
          establishmentObs, footer, guideline10, guideline11, imgLogo, line, localAndDate,
          mainContent, obs, paymentType, priceType, rps, serviceOrderContent, services,
          subtotalAmount, titleAmount, titleBudget, titleDiscountAmount, titleObs,
          titlePaymentType, titlePriceType, titleServices, titleSubtotalAmount, titleValueOfStay,
          titleVehicleDamage, valueOfStay, vehicleContent, vehicleDamage, vehicleDamageFound);
    }
    // Turns the numeric id into its resource name, e.g. "br.com.selrino.gestor:id/rps", so the
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the fragment_invoice_payment layout, whose root is a
 * NestedScrollView. Both inflate overloads inflate that layout and pass its root to bind; callers
 * that already hold an inflated root call bind directly. bind looks up each required child by id
 * in a fixed order. It then either builds the binding from all of them or throws
 * NullPointerException naming the first id it could not find. Every field is final and set once in
 * the private constructor, so a binding keeps pointing at the views of the tree it was built from.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

/**
 * Every public view field is non-null once an instance exists, because the only way to create one
 * is bind, which refuses to construct the object if any lookup fails.
 */
public final class FragmentInvoicePaymentBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same object as scrollView, since bind passes the root view
   * for both.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardInvoiceSummary;

  @NonNull
  public final MaterialCardView cardPaymentCharge;

  @NonNull
  public final MaterialCardView cardServicePackage;

  @NonNull
  public final LinearLayout containerServicePackage;

  @NonNull
  public final TextView days;

  @NonNull
  public final TextView invoiceSummary;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView name;

  /**
   * Declared as EditText, so the view found under this id must be an EditText or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final EditText observation;

  @NonNull
  public final TextView paymentCharge;

  @NonNull
  public final Spinner paymentType;

  @NonNull
  public final TextView plates;

  @NonNull
  public final TextView profile;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this always equals getRoot().
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView servicePackageTitle;

  @NonNull
  public final TextView shelfLife;

  @NonNull
  public final TextView situation;

  @NonNull
  public final TextView titleName;

  @NonNull
  public final TextView titleObs;

  @NonNull
  public final TextView titlePaymentType;

  @NonNull
  public final TextView titlePeriod;

  @NonNull
  public final TextView titlePlates;

  @NonNull
  public final TextView titleProfile;

  @NonNull
  public final TextView titleRestrictions;

  @NonNull
  public final TextView titleShelfLife;

  @NonNull
  public final TextView titleSituation;

  @NonNull
  public final TextView titleTypePrice;

  @NonNull
  public final TextView titleVacancies;

  @NonNull
  public final TextView tolerance;

  @NonNull
  public final TextView typePrice;

  @NonNull
  public final TextView vacancies;

  /**
   * Private, so instances come only from bind; the references are stored exactly as given, without
   * further checks.
   */
  private FragmentInvoicePaymentBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardInvoiceSummary, @NonNull MaterialCardView cardPaymentCharge,
      @NonNull MaterialCardView cardServicePackage,
      @NonNull LinearLayout containerServicePackage, @NonNull TextView days,
      @NonNull TextView invoiceSummary, @NonNull ConstraintLayout mainContent,
      @NonNull TextView name, @NonNull EditText observation, @NonNull TextView paymentCharge,
      @NonNull Spinner paymentType, @NonNull TextView plates, @NonNull TextView profile,
      @NonNull NestedScrollView scrollView, @NonNull TextView servicePackageTitle,
      @NonNull TextView shelfLife, @NonNull TextView situation, @NonNull TextView titleName,
      @NonNull TextView titleObs, @NonNull TextView titlePaymentType,
      @NonNull TextView titlePeriod, @NonNull TextView titlePlates, @NonNull TextView titleProfile,
      @NonNull TextView titleRestrictions, @NonNull TextView titleShelfLife,
      @NonNull TextView titleSituation, @NonNull TextView titleTypePrice,
      @NonNull TextView titleVacancies, @NonNull TextView tolerance, @NonNull TextView typePrice,
      @NonNull TextView vacancies) {
    this.rootView = rootView;
    this.cardInvoiceSummary = cardInvoiceSummary;
    this.cardPaymentCharge = cardPaymentCharge;
    this.cardServicePackage = cardServicePackage;
    this.containerServicePackage = containerServicePackage;
    this.days = days;
    this.invoiceSummary = invoiceSummary;
    this.mainContent = mainContent;
    this.name = name;
    this.observation = observation;
    this.paymentCharge = paymentCharge;
    this.paymentType = paymentType;
    this.plates = plates;
    this.profile = profile;
    this.scrollView = scrollView;
    this.servicePackageTitle = servicePackageTitle;
    this.shelfLife = shelfLife;
    this.situation = situation;
    this.titleName = titleName;
    this.titleObs = titleObs;
    this.titlePaymentType = titlePaymentType;
    this.titlePeriod = titlePeriod;
    this.titlePlates = titlePlates;
    this.titleProfile = titleProfile;
    this.titleRestrictions = titleRestrictions;
    this.titleShelfLife = titleShelfLife;
    this.titleSituation = titleSituation;
    this.titleTypePrice = titleTypePrice;
    this.titleVacancies = titleVacancies;
    this.tolerance = tolerance;
    this.typePrice = typePrice;
    this.vacancies = vacancies;
  }

  /**
   * Returns the top-level NestedScrollView that bind received, not any inner view such as
   * mainContent.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent to build layout params
   * from.
   */
  @NonNull
  public static FragmentInvoicePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInvoicePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root; parent is still
    // passed so layout params for the root are generated for that parent type.
    View root = inflater.inflate(R.layout.fragment_invoice_payment, parent, false);
    // Attachment is done by hand after inflation; parent must be non-null whenever attachToParent
    // is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Views are resolved once here and kept in final fields, so views added to the tree later are
   * not picked up by this binding.
   */
  @NonNull
  public static FragmentInvoicePaymentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookups run in alphabetical order of the ids, and id is overwritten before each one, so
    // after a break it holds exactly the view that failed; if both days and name are absent, for
    // example, the error names days.
    missingId: {
      id = R.id.cardInvoiceSummary;
      // findChildViewById returns null when no view under rootView has this id; its generic result
      // is cast to the declared type at this assignment, so a view of another class under the id
      // throws ClassCastException instead of breaking out.
      MaterialCardView cardInvoiceSummary = ViewBindings.findChildViewById(rootView, id);
      if (cardInvoiceSummary == null) {
        break missingId;
      }

      id = R.id.cardPaymentCharge;
      MaterialCardView cardPaymentCharge = ViewBindings.findChildViewById(rootView, id);
      if (cardPaymentCharge == null) {
        break missingId;
      }

      id = R.id.cardServicePackage;
      MaterialCardView cardServicePackage = ViewBindings.findChildViewById(rootView, id);
      if (cardServicePackage == null) {
        break missingId;
      }

      id = R.id.containerServicePackage;
      LinearLayout containerServicePackage = ViewBindings.findChildViewById(rootView, id);
      if (containerServicePackage == null) {
        break missingId;
      }

      id = R.id.days;
      TextView days = ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
        break missingId;
      }

      id = R.id.invoiceSummary;
      TextView invoiceSummary = ViewBindings.findChildViewById(rootView, id);
      if (invoiceSummary == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.observation;
      EditText observation = ViewBindings.findChildViewById(rootView, id);
      if (observation == null) {
        break missingId;
      }

      id = R.id.paymentCharge;
      TextView paymentCharge = ViewBindings.findChildViewById(rootView, id);
      if (paymentCharge == null) {
        break missingId;
      }

      id = R.id.paymentType;
      Spinner paymentType = ViewBindings.findChildViewById(rootView, id);
      if (paymentType == null) {
        break missingId;
      }

      id = R.id.plates;
      TextView plates = ViewBindings.findChildViewById(rootView, id);
      if (plates == null) {
        break missingId;
      }

      id = R.id.profile;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      // This step has no id lookup or null check: the root itself serves as scrollView, and the
      // cast throws ClassCastException if rootView is not a NestedScrollView, before the remaining
      // ids are checked.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.servicePackageTitle;
      TextView servicePackageTitle = ViewBindings.findChildViewById(rootView, id);
      if (servicePackageTitle == null) {
        break missingId;
      }

      id = R.id.shelfLife;
      TextView shelfLife = ViewBindings.findChildViewById(rootView, id);
      if (shelfLife == null) {
        break missingId;
      }

      id = R.id.situation;
      TextView situation = ViewBindings.findChildViewById(rootView, id);
      if (situation == null) {
        break missingId;
      }

      id = R.id.titleName;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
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

      id = R.id.titlePeriod;
      TextView titlePeriod = ViewBindings.findChildViewById(rootView, id);
      if (titlePeriod == null) {
        break missingId;
      }

      id = R.id.titlePlates;
      TextView titlePlates = ViewBindings.findChildViewById(rootView, id);
      if (titlePlates == null) {
        break missingId;
      }

      id = R.id.titleProfile;
      TextView titleProfile = ViewBindings.findChildViewById(rootView, id);
      if (titleProfile == null) {
        break missingId;
      }

      id = R.id.titleRestrictions;
      TextView titleRestrictions = ViewBindings.findChildViewById(rootView, id);
      if (titleRestrictions == null) {
        break missingId;
      }

      id = R.id.titleShelfLife;
      TextView titleShelfLife = ViewBindings.findChildViewById(rootView, id);
      if (titleShelfLife == null) {
        break missingId;
      }

      id = R.id.titleSituation;
      TextView titleSituation = ViewBindings.findChildViewById(rootView, id);
      if (titleSituation == null) {
        break missingId;
      }

      id = R.id.titleTypePrice;
      TextView titleTypePrice = ViewBindings.findChildViewById(rootView, id);
      if (titleTypePrice == null) {
        break missingId;
      }

      id = R.id.titleVacancies;
      TextView titleVacancies = ViewBindings.findChildViewById(rootView, id);
      if (titleVacancies == null) {
        break missingId;
      }

      id = R.id.tolerance;
      TextView tolerance = ViewBindings.findChildViewById(rootView, id);
      if (tolerance == null) {
        break missingId;
      }

      id = R.id.typePrice;
      TextView typePrice = ViewBindings.findChildViewById(rootView, id);
      if (typePrice == null) {
        break missingId;
      }

      id = R.id.vacancies;
      TextView vacancies = ViewBindings.findChildViewById(rootView, id);
      if (vacancies == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the private rootView
      // field, so rootView and scrollView hold the same instance.
      return new FragmentInvoicePaymentBinding((NestedScrollView) rootView, cardInvoiceSummary,
          cardPaymentCharge, cardServicePackage, containerServicePackage, days, invoiceSummary,
          mainContent, name, observation, paymentCharge, paymentType, plates, profile, scrollView,
          servicePackageTitle, shelfLife, situation, titleName, titleObs, titlePaymentType,
          titlePeriod, titlePlates, titleProfile, titleRestrictions, titleShelfLife, titleSituation,
          titleTypePrice, titleVacancies, tolerance, typePrice, vacancies);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so a mismatch between layout and binding fails here at
    // bind time rather than on a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

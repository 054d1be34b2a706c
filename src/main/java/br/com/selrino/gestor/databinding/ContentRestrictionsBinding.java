/*
 * Gives typed access to the views of the content_restrictions layout: a charging type spinner, two
 * time fields with a text view beside each, seven weekday checkboxes, a vacancies field and
 * several titles. Callers either call inflate, which builds the layout and then hands the new tree
 * to bind, or pass an already inflated tree straight to bind. bind looks up each ID once and the
 * private constructor stores the views in final fields, so later code reads widgets without
 * further searching. If any ID cannot be found, bind throws and no instance is created.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ContentRestrictionsBinding implements ViewBinding {
  /**
   * Top view of the inflated tree; the restrictions field holds this same object, because bind
   * passes the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chargeValidation;

  @NonNull
  public final Spinner chargingType;

  @NonNull
  public final ConstraintLayout containerRestrictions;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final EditText finalTime;

  @NonNull
  public final TextView finalValidation;

  @NonNull
  public final CheckBox friday;

  /**
   * A Guideline is a ConstraintLayout helper that only serves as a layout reference line; it is
   * kept here like the other IDs.
   */
  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView iconArrow;

  @NonNull
  public final EditText initialTime;

  @NonNull
  public final TextView initialValidation;

  @NonNull
  public final CheckBox monday;

  /**
   * Not looked up by ID: bind fills it with the root itself, so this field and getRoot() return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout restrictions;

  @NonNull
  public final CheckBox saturday;

  @NonNull
  public final CheckBox sunday;

  @NonNull
  public final CheckBox thursday;

  @NonNull
  public final TextView titleDayInterval;

  @NonNull
  public final TextView titlePaymentCharge;

  @NonNull
  public final TextView titleRestrictions;

  @NonNull
  public final TextView titleVacancies;

  @NonNull
  public final TextView titleWeekDays;

  @NonNull
  public final CheckBox tuesday;

  @NonNull
  public final EditText vacancies;

  @NonNull
  public final CheckBox wednesday;

  /**
   * Private, so every instance comes from bind and each field has already been checked for null
   * there.
   */
  private ContentRestrictionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chargeValidation, @NonNull Spinner chargingType,
      @NonNull ConstraintLayout containerRestrictions, @NonNull View dividerThree,
      @NonNull EditText finalTime, @NonNull TextView finalValidation, @NonNull CheckBox friday,
      @NonNull Guideline guideline3, @NonNull ImageView iconArrow, @NonNull EditText initialTime,
      @NonNull TextView initialValidation, @NonNull CheckBox monday,
      @NonNull ConstraintLayout restrictions, @NonNull CheckBox saturday, @NonNull CheckBox sunday,
      @NonNull CheckBox thursday, @NonNull TextView titleDayInterval,
      @NonNull TextView titlePaymentCharge, @NonNull TextView titleRestrictions,
      @NonNull TextView titleVacancies, @NonNull TextView titleWeekDays, @NonNull CheckBox tuesday,
      @NonNull EditText vacancies, @NonNull CheckBox wednesday) {
    this.rootView = rootView;
    this.chargeValidation = chargeValidation;
    this.chargingType = chargingType;
    this.containerRestrictions = containerRestrictions;
    this.dividerThree = dividerThree;
    this.finalTime = finalTime;
    this.finalValidation = finalValidation;
    this.friday = friday;
    this.guideline3 = guideline3;
    this.iconArrow = iconArrow;
    this.initialTime = initialTime;
    this.initialValidation = initialValidation;
    this.monday = monday;
    this.restrictions = restrictions;
    this.saturday = saturday;
    this.sunday = sunday;
    this.thursday = thursday;
    this.titleDayInterval = titleDayInterval;
    this.titlePaymentCharge = titlePaymentCharge;
    this.titleRestrictions = titleRestrictions;
    this.titleVacancies = titleVacancies;
    this.titleWeekDays = titleWeekDays;
    this.tuesday = tuesday;
    this.vacancies = vacancies;
    this.wednesday = wednesday;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes are not resolved against any container, and the
   * view stays detached.
   */
  @NonNull
  public static ContentRestrictionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRestrictionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, so the parent is used only to build layout
    // params; otherwise inflate would return the parent and bind would search the wrong view.
    View root = inflater.inflate(R.layout.content_restrictions, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRestrictionsBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so after a failed lookup it still names the view that was
    // missing.
    int id;
    // Lookups run in a fixed order and the first null breaks out of this block, so only one
    // missing view is reported; if both friday and monday were absent, friday is named because it
    // is checked first.
    missingId: {
      id = R.id.chargeValidation;
      TextView chargeValidation = ViewBindings.findChildViewById(rootView, id);
      if (chargeValidation == null) {
        break missingId;
      }

      id = R.id.chargingType;
      Spinner chargingType = ViewBindings.findChildViewById(rootView, id);
      if (chargingType == null) {
        break missingId;
      }

      id = R.id.containerRestrictions;
      ConstraintLayout containerRestrictions = ViewBindings.findChildViewById(rootView, id);
      if (containerRestrictions == null) {
        break missingId;
      }

      id = R.id.dividerThree;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = R.id.finalTime;
      EditText finalTime = ViewBindings.findChildViewById(rootView, id);
      if (finalTime == null) {
        break missingId;
      }

      id = R.id.finalValidation;
      TextView finalValidation = ViewBindings.findChildViewById(rootView, id);
      if (finalValidation == null) {
        break missingId;
      }

      id = R.id.friday;
      CheckBox friday = ViewBindings.findChildViewById(rootView, id);
      if (friday == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.iconArrow;
      ImageView iconArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconArrow == null) {
        break missingId;
      }

      id = R.id.initialTime;
      EditText initialTime = ViewBindings.findChildViewById(rootView, id);
      if (initialTime == null) {
        break missingId;
      }

      id = R.id.initialValidation;
      TextView initialValidation = ViewBindings.findChildViewById(rootView, id);
      if (initialValidation == null) {
        break missingId;
      }

      id = R.id.monday;
      CheckBox monday = ViewBindings.findChildViewById(rootView, id);
      if (monday == null) {
        break missingId;
      }

      // Casting the root directly throws ClassCastException if the layout's top view is not a
      // ConstraintLayout; no null check is needed because this is the root itself.
      ConstraintLayout restrictions = (ConstraintLayout) rootView;

      id = R.id.saturday;
      CheckBox saturday = ViewBindings.findChildViewById(rootView, id);
      if (saturday == null) {
        break missingId;
      }

      id = R.id.sunday;
      CheckBox sunday = ViewBindings.findChildViewById(rootView, id);
      if (sunday == null) {
        break missingId;
      }

      id = R.id.thursday;
      CheckBox thursday = ViewBindings.findChildViewById(rootView, id);
      if (thursday == null) {
        break missingId;
      }

      id = R.id.titleDayInterval;
      TextView titleDayInterval = ViewBindings.findChildViewById(rootView, id);
      if (titleDayInterval == null) {
        break missingId;
      }

      id = R.id.titlePaymentCharge;
      TextView titlePaymentCharge = ViewBindings.findChildViewById(rootView, id);
      if (titlePaymentCharge == null) {
        break missingId;
      }

      id = R.id.titleRestrictions;
      TextView titleRestrictions = ViewBindings.findChildViewById(rootView, id);
      if (titleRestrictions == null) {
        break missingId;
      }

      id = R.id.titleVacancies;
      TextView titleVacancies = ViewBindings.findChildViewById(rootView, id);
      if (titleVacancies == null) {
        break missingId;
      }

      id = R.id.titleWeekDays;
      TextView titleWeekDays = ViewBindings.findChildViewById(rootView, id);
      if (titleWeekDays == null) {
        break missingId;
      }

      id = R.id.tuesday;
      CheckBox tuesday = ViewBindings.findChildViewById(rootView, id);
      if (tuesday == null) {
        break missingId;
      }

      id = R.id.vacancies;
      EditText vacancies = ViewBindings.findChildViewById(rootView, id);
      if (vacancies == null) {
        break missingId;
      }

      id = R.id.wednesday;
      CheckBox wednesday = ViewBindings.findChildViewById(rootView, id);
      if (wednesday == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all arguments are non-null.
      return new ContentRestrictionsBinding((ConstraintLayout) rootView, chargeValidation,
          chargingType, containerRestrictions, dividerThree, finalTime, finalValidation, friday,
          guideline3, iconArrow, initialTime, initialValidation, monday, restrictions, saturday,
          sunday, thursday, titleDayInterval, titlePaymentCharge, titleRestrictions, titleVacancies,
          titleWeekDays, tuesday, vacancies, wednesday);
    }
    // Resolves the failed ID to its full resource name, which takes the form package:id/entry, for
    // example ending in id/vacancies when the vacancies view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return contract: callers never receive a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

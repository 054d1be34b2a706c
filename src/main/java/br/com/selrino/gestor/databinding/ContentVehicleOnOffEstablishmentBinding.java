/*
 * Binds the views of the content_vehicle_on_off_establishment layout to typed fields, so callers
 * can read and fill them without repeated lookups. Callers either inflate the layout through one
 * of the two inflate methods, both of which end in bind, or hand an already inflated root straight
 * to bind. bind resolves each required child in a fixed order and wraps the contentServiceHelper
 * child in a nested LayoutServiceHelperBinding. Only then does it call the private constructor. If
 * any child is missing it throws instead of returning a partial binding, so the constructor never
 * receives a missing view.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.CustomEditText;

import com.google.android.material.button.MaterialButton;

/**
 * Instances do not change: every reference is final and is set once by the private constructor,
 * which only bind calls.
 */
public final class ContentVehicleOnOffEstablishmentBinding implements ViewBinding {
  /**
   * Holds the same object as innerContainer, because bind casts the one root view into both;
   * getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cardCode;

  /**
   * Holds a nested binding rather than a raw view: bind hands the contentServiceHelper child to
   * LayoutServiceHelperBinding.bind, so the views inside that child are reached through this
   * object.
   */
  @NonNull
  public final LayoutServiceHelperBinding contentServiceHelper;

  @NonNull
  public final TextView contract;

  @NonNull
  public final Spinner covenant;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomEditText editObservation;

  @NonNull
  public final ImageView iconArrow;

  @NonNull
  public final TextView infoButton;

  @NonNull
  public final ConstraintLayout infoContainer;

  @NonNull
  public final TextView initialDate;

  /**
   * Not looked up by id; bind assigns the root view itself here, so anything done to
   * innerContainer is done to the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout innerContainer;

  @NonNull
  public final CustomEditText observation;

  @NonNull
  public final Spinner paymentType;

  @NonNull
  public final TextView priceType;

  @NonNull
  public final TextView reservationAmount;

  @NonNull
  public final TextView reservationAmountLabel;

  @NonNull
  public final TextView rps;

  @NonNull
  public final TextView serviceOrderCode;

  @NonNull
  public final TextView situation;

  @NonNull
  public final TextView stayTimeAmount;

  @NonNull
  public final MaterialButton takePicture;

  @NonNull
  public final TextView titleCard;

  @NonNull
  public final TextView titleContract;

  @NonNull
  public final TextView titleCovenant;

  @NonNull
  public final TextView titleEntry;

  @NonNull
  public final TextView titleMayOfPayment;

  @NonNull
  public final TextView titleObservation;

  @NonNull
  public final TextView titleRps;

  @NonNull
  public final TextView titleServiceOrderCode;

  @NonNull
  public final TextView titleSituation;

  @NonNull
  public final TextView titleTable;

  @NonNull
  public final TextView titleValueOfStay;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded. The argument
   * order must match the call in bind exactly: most parameters share the type TextView, so
   * swapping two of them would still compile but would wire a field to the wrong view.
   */
  private ContentVehicleOnOffEstablishmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cardCode, @NonNull LayoutServiceHelperBinding contentServiceHelper,
      @NonNull TextView contract, @NonNull Spinner covenant, @NonNull View divider,
      @NonNull CustomEditText editObservation, @NonNull ImageView iconArrow,
      @NonNull TextView infoButton, @NonNull ConstraintLayout infoContainer,
      @NonNull TextView initialDate, @NonNull ConstraintLayout innerContainer,
      @NonNull CustomEditText observation, @NonNull Spinner paymentType, @NonNull TextView priceType,
      @NonNull TextView reservationAmount, @NonNull TextView reservationAmountLabel,
      @NonNull TextView rps, @NonNull TextView serviceOrderCode, @NonNull TextView situation,
      @NonNull TextView stayTimeAmount, @NonNull MaterialButton takePicture,
      @NonNull TextView titleCard, @NonNull TextView titleContract, @NonNull TextView titleCovenant,
      @NonNull TextView titleEntry, @NonNull TextView titleMayOfPayment,
      @NonNull TextView titleObservation, @NonNull TextView titleRps,
      @NonNull TextView titleServiceOrderCode, @NonNull TextView titleSituation,
      @NonNull TextView titleTable, @NonNull TextView titleValueOfStay) {
    this.rootView = rootView;
    this.cardCode = cardCode;
    this.contentServiceHelper = contentServiceHelper;
    this.contract = contract;
    this.covenant = covenant;
    this.divider = divider;
    this.editObservation = editObservation;
    this.iconArrow = iconArrow;
    this.infoButton = infoButton;
    this.infoContainer = infoContainer;
    this.initialDate = initialDate;
    this.innerContainer = innerContainer;
    this.observation = observation;
    this.paymentType = paymentType;
    this.priceType = priceType;
    this.reservationAmount = reservationAmount;
    this.reservationAmountLabel = reservationAmountLabel;
    this.rps = rps;
    this.serviceOrderCode = serviceOrderCode;
    this.situation = situation;
    this.stayTimeAmount = stayTimeAmount;
    this.takePicture = takePicture;
    this.titleCard = titleCard;
    this.titleContract = titleContract;
    this.titleCovenant = titleCovenant;
    this.titleEntry = titleEntry;
    this.titleMayOfPayment = titleMayOfPayment;
    this.titleObservation = titleObservation;
    this.titleRps = titleRps;
    this.titleServiceOrderCode = titleServiceOrderCode;
    this.titleSituation = titleSituation;
    this.titleTable = titleTable;
    this.titleValueOfStay = titleValueOfStay;
  }

  /**
   * Returns the ConstraintLayout that was passed to bind; through the inflate methods this is the
   * freshly inflated layout root, whether or not it was attached to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent;
   * the same as calling inflate(inflater, null, false).
   */
  @NonNull
  public static ContentVehicleOnOffEstablishmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static ContentVehicleOnOffEstablishmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false still lets a non-null parent supply layout params, but makes
    // inflate return the layout's own root rather than the parent. Attaching is then done by hand,
    // so bind always receives the layout root.
    View root = inflater.inflate(R.layout.content_vehicle_on_off_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout root of this layout: the cast for innerContainer and the
   * cast in the constructor call throw ClassCastException otherwise.
   */
  @NonNull
  public static ContentVehicleOnOffEstablishmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup breaks out of this labeled block at the first missing view. Success returns
    // from inside the block, so the code after it runs only on failure.
    missingId: {
      // id is assigned before each lookup, so that when a break happens it still names the view
      // that was not found.
      id = R.id.cardCode;
      // The lookup's return type is inferred from the variable, so a view with this id that is not
      // a TextView fails here with ClassCastException rather than returning null.
      TextView cardCode = ViewBindings.findChildViewById(rootView, id);
      if (cardCode == null) {
        break missingId;
      }

      id = R.id.contentServiceHelper;
      View contentServiceHelper = ViewBindings.findChildViewById(rootView, id);
      if (contentServiceHelper == null) {
        break missingId;
      }
      // The child is fetched as a plain View and handed to LayoutServiceHelperBinding.bind; the
      // returned binding, not the view, is what the constructor receives.
      LayoutServiceHelperBinding binding_contentServiceHelper = LayoutServiceHelperBinding.bind(contentServiceHelper);

      id = R.id.contract;
      TextView contract = ViewBindings.findChildViewById(rootView, id);
      if (contract == null) {
        break missingId;
      }

      id = R.id.covenant;
      Spinner covenant = ViewBindings.findChildViewById(rootView, id);
      if (covenant == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.editObservation;
      CustomEditText editObservation = ViewBindings.findChildViewById(rootView, id);
      if (editObservation == null) {
        break missingId;
      }

      id = R.id.iconArrow;
      ImageView iconArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconArrow == null) {
        break missingId;
      }

      id = R.id.infoButton;
      TextView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      ConstraintLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.initialDate;
      TextView initialDate = ViewBindings.findChildViewById(rootView, id);
      if (initialDate == null) {
        break missingId;
      }

      // The root is not searched for by id, because the lookup only examines views below the root;
      // the root itself is cast and used instead.
      ConstraintLayout innerContainer = (ConstraintLayout) rootView;

      id = R.id.observation;
      CustomEditText observation = ViewBindings.findChildViewById(rootView, id);
      if (observation == null) {
        break missingId;
      }

      id = R.id.paymentType;
      Spinner paymentType = ViewBindings.findChildViewById(rootView, id);
      if (paymentType == null) {
        break missingId;
      }

      id = R.id.priceType;
      TextView priceType = ViewBindings.findChildViewById(rootView, id);
      if (priceType == null) {
        break missingId;
      }

      id = R.id.reservationAmount;
      TextView reservationAmount = ViewBindings.findChildViewById(rootView, id);
      if (reservationAmount == null) {
        break missingId;
      }

      id = R.id.reservationAmountLabel;
      TextView reservationAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (reservationAmountLabel == null) {
        break missingId;
      }

      id = R.id.rps;
      TextView rps = ViewBindings.findChildViewById(rootView, id);
      if (rps == null) {
        break missingId;
      }

      id = R.id.serviceOrderCode;
      TextView serviceOrderCode = ViewBindings.findChildViewById(rootView, id);
      if (serviceOrderCode == null) {
        break missingId;
      }

      id = R.id.situation;
      TextView situation = ViewBindings.findChildViewById(rootView, id);
      if (situation == null) {
        break missingId;
      }

      id = R.id.stayTimeAmount;
      TextView stayTimeAmount = ViewBindings.findChildViewById(rootView, id);
      if (stayTimeAmount == null) {
        break missingId;
      }

      id = R.id.takePicture;
      MaterialButton takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      id = R.id.titleCard;
      TextView titleCard = ViewBindings.findChildViewById(rootView, id);
      if (titleCard == null) {
        break missingId;
      }

      id = R.id.titleContract;
      TextView titleContract = ViewBindings.findChildViewById(rootView, id);
      if (titleContract == null) {
        break missingId;
      }

      id = R.id.titleCovenant;
      TextView titleCovenant = ViewBindings.findChildViewById(rootView, id);
      if (titleCovenant == null) {
        break missingId;
      }

      id = R.id.titleEntry;
      TextView titleEntry = ViewBindings.findChildViewById(rootView, id);
      if (titleEntry == null) {
        break missingId;
      }

      id = R.id.titleMayOfPayment;
      TextView titleMayOfPayment = ViewBindings.findChildViewById(rootView, id);
      if (titleMayOfPayment == null) {
        break missingId;
      }

      id = R.id.titleObservation;
      TextView titleObservation = ViewBindings.findChildViewById(rootView, id);
      if (titleObservation == null) {
        break missingId;
      }

      id = R.id.titleRps;
      TextView titleRps = ViewBindings.findChildViewById(rootView, id);
      if (titleRps == null) {
        break missingId;
      }

      id = R.id.titleServiceOrderCode;
      TextView titleServiceOrderCode = ViewBindings.findChildViewById(rootView, id);
      if (titleServiceOrderCode == null) {
        break missingId;
      }

      id = R.id.titleSituation;
      TextView titleSituation = ViewBindings.findChildViewById(rootView, id);
      if (titleSituation == null) {
        break missingId;
      }

      id = R.id.titleTable;
      TextView titleTable = ViewBindings.findChildViewById(rootView, id);
      if (titleTable == null) {
        break missingId;
      }

      id = R.id.titleValueOfStay;
      TextView titleValueOfStay = ViewBindings.findChildViewById(rootView, id);
      if (titleValueOfStay == null) {
        break missingId;
      }

      // Reached only when all lookups have succeeded. rootView is cast again for the root field,
      // so it ends up as the same object as innerContainer.
      return new ContentVehicleOnOffEstablishmentBinding((ConstraintLayout) rootView, cardCode,
          binding_contentServiceHelper, contract, covenant, divider, editObservation, iconArrow,
          infoButton, infoContainer, initialDate, innerContainer, observation, paymentType,
          priceType, reservationAmount, reservationAmountLabel, rps, serviceOrderCode, situation,
          stayTimeAmount, takePicture, titleCard, titleContract, titleCovenant, titleEntry,
          titleMayOfPayment, titleObservation, titleRps, titleServiceOrderCode, titleSituation,
          titleTable, titleValueOfStay);
    }
    // Example: if every lookup up to initialDate succeeds but R.id.observation is absent, id still
    // holds R.id.observation, and getResourceName turns it into a name of the form
    // package:id/observation for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so code handling a missing view has to catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the views of the vehicle entry layout so callers reach each widget through a typed,
 * non-null field instead of repeated lookups. Callers get an instance from an inflate method,
 * which inflates the layout and passes its root to bind, or they call bind directly on a view that
 * is already inflated. bind looks up every required child by id in a fixed order and stops at the
 * first one that is absent, throwing a NullPointerException that names that id. The root must be a
 * NestedScrollView, and the services section is bound as its own nested binding object.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import br.com.selrino.gestor.utils.CustomEditText;
import br.com.selrino.gestor.utils.plateautocomplete.PlateAutoCompleteView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances are immutable holders. The constructor is private, so bind is the only way to create
 * one, and it does so only after every lookup has succeeded.
 */
public final class ContentVehicleEntryBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; the same object is also published as scrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnFreePlate;

  @NonNull
  public final MaterialCardView cardImage;

  @NonNull
  public final MaterialCardView cardProfile;

  @NonNull
  public final CustomEditText editObservation;

  @NonNull
  public final View foreground;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgVehiclePlate;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView ocrWarning;

  @NonNull
  public final Spinner paymentType;

  @NonNull
  public final RelativeLayout pendingCardContainer;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final PlateAutoCompleteView plateTextLayout;

  @NonNull
  public final Spinner priceType;

  @NonNull
  public final ImageView removePendingCard;

  /**
   * Same instance as the root, because bind casts the root itself instead of searching for a
   * child.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * A nested binding rather than a view, giving access to the widgets of the included services
   * section through its own fields.
   */
  @NonNull
  public final LayoutServiceHelperBinding servicesContent;

  @NonNull
  public final TextInputLayout tiObs;

  @NonNull
  public final TextInputLayout tiPlate;

  @NonNull
  public final TextInputLayout tiVehicleBrand;

  @NonNull
  public final TextInputLayout tiVehicleColor;

  @NonNull
  public final TextView tvCard;

  @NonNull
  public final TextView tvPaymentTypeTitle;

  @NonNull
  public final TextView tvVehicleTypeTitle;

  @NonNull
  public final AutoCompleteTextView vehicleBrand;

  @NonNull
  public final AutoCompleteTextView vehicleColor;

  /**
   * Stores the views it is given without checking them; bind ensures none is null before calling
   * it.
   */
  private ContentVehicleEntryBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnFreePlate, @NonNull MaterialCardView cardImage,
      @NonNull MaterialCardView cardProfile, @NonNull CustomEditText editObservation,
      @NonNull View foreground, @NonNull Guideline guideline6, @NonNull ImageView imgDelete,
      @NonNull ImageView imgVehiclePlate, @NonNull ConstraintLayout mainContent,
      @NonNull TextView ocrWarning, @NonNull Spinner paymentType,
      @NonNull RelativeLayout pendingCardContainer, @NonNull ImageView placeholder,
      @NonNull PlateAutoCompleteView plateTextLayout, @NonNull Spinner priceType,
      @NonNull ImageView removePendingCard, @NonNull NestedScrollView scrollView,
      @NonNull LayoutServiceHelperBinding servicesContent, @NonNull TextInputLayout tiObs,
      @NonNull TextInputLayout tiPlate, @NonNull TextInputLayout tiVehicleBrand,
      @NonNull TextInputLayout tiVehicleColor, @NonNull TextView tvCard,
      @NonNull TextView tvPaymentTypeTitle, @NonNull TextView tvVehicleTypeTitle,
      @NonNull AutoCompleteTextView vehicleBrand, @NonNull AutoCompleteTextView vehicleColor) {
    this.rootView = rootView;
    this.btnFreePlate = btnFreePlate;
    this.cardImage = cardImage;
    this.cardProfile = cardProfile;
    this.editObservation = editObservation;
    this.foreground = foreground;
    this.guideline6 = guideline6;
    this.imgDelete = imgDelete;
    this.imgVehiclePlate = imgVehiclePlate;
    this.mainContent = mainContent;
    this.ocrWarning = ocrWarning;
    this.paymentType = paymentType;
    this.pendingCardContainer = pendingCardContainer;
    this.placeholder = placeholder;
    this.plateTextLayout = plateTextLayout;
    this.priceType = priceType;
    this.removePendingCard = removePendingCard;
    this.scrollView = scrollView;
    this.servicesContent = servicesContent;
    this.tiObs = tiObs;
    this.tiPlate = tiPlate;
    this.tiVehicleBrand = tiVehicleBrand;
    this.tiVehicleColor = tiVehicleColor;
    this.tvCard = tvCard;
    this.tvPaymentTypeTitle = tvPaymentTypeTitle;
    this.tvVehicleTypeTitle = tvVehicleTypeTitle;
    this.vehicleBrand = vehicleBrand;
    this.vehicleColor = vehicleColor;
  }

  /**
   * Returns the NestedScrollView passed in at construction, which is the top of the inflated
   * hierarchy that callers place on screen.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and stays
   * detached; the caller must add it somewhere.
   */
  @NonNull
  public static ContentVehicleEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVehicleEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing the parent still lets the inflater build layout
    // parameters suited to it, and attaching happens separately below so that bind always receives
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.content_vehicle_entry, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: each view is looked up under rootView, and the first null result jumps out of the
   * labeled block while id still holds the id that failed.
   */
  @NonNull
  public static ContentVehicleEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block skips the constructor call and falls through to the error path
    // below, so a partly filled binding is never returned.
    missingId: {
      // The order of these checks decides which id the error reports. If both tiPlate and
      // vehicleColor were absent, the message would name tiPlate because it is checked first.
      id = R.id.btnFreePlate;
      MaterialButton btnFreePlate = ViewBindings.findChildViewById(rootView, id);
      if (btnFreePlate == null) {
        break missingId;
      }

      id = R.id.cardImage;
      MaterialCardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.cardProfile;
      MaterialCardView cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = R.id.editObservation;
      CustomEditText editObservation = ViewBindings.findChildViewById(rootView, id);
      if (editObservation == null) {
        break missingId;
      }

      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.imgVehiclePlate;
      ImageView imgVehiclePlate = ViewBindings.findChildViewById(rootView, id);
      if (imgVehiclePlate == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.ocrWarning;
      TextView ocrWarning = ViewBindings.findChildViewById(rootView, id);
      if (ocrWarning == null) {
        break missingId;
      }

      id = R.id.paymentType;
      Spinner paymentType = ViewBindings.findChildViewById(rootView, id);
      if (paymentType == null) {
        break missingId;
      }

      id = R.id.pendingCardContainer;
      RelativeLayout pendingCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingCardContainer == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.plateTextLayout;
      PlateAutoCompleteView plateTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (plateTextLayout == null) {
        break missingId;
      }

      id = R.id.priceType;
      Spinner priceType = ViewBindings.findChildViewById(rootView, id);
      if (priceType == null) {
        break missingId;
      }

      id = R.id.removePendingCard;
      ImageView removePendingCard = ViewBindings.findChildViewById(rootView, id);
      if (removePendingCard == null) {
        break missingId;
      }

      // There is no lookup here: the root itself serves as the scroll view. A root of any other
      // type fails this cast with a ClassCastException rather than the missing-id error.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.servicesContent;
      // Looked up as a plain View because it is the root of an included layout, then wrapped
      // below.
      View servicesContent = ViewBindings.findChildViewById(rootView, id);
      if (servicesContent == null) {
        break missingId;
      }
      // This nested bind runs before the later ids are checked, so anything it throws surfaces
      // before the checks for tiObs and the views after it.
      LayoutServiceHelperBinding binding_servicesContent = LayoutServiceHelperBinding.bind(servicesContent);

      id = R.id.tiObs;
      TextInputLayout tiObs = ViewBindings.findChildViewById(rootView, id);
      if (tiObs == null) {
        break missingId;
      }

      id = R.id.tiPlate;
      TextInputLayout tiPlate = ViewBindings.findChildViewById(rootView, id);
      if (tiPlate == null) {
        break missingId;
      }

      id = R.id.tiVehicleBrand;
      TextInputLayout tiVehicleBrand = ViewBindings.findChildViewById(rootView, id);
      if (tiVehicleBrand == null) {
        break missingId;
      }

      id = R.id.tiVehicleColor;
      TextInputLayout tiVehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (tiVehicleColor == null) {
        break missingId;
      }

      id = R.id.tvCard;
      TextView tvCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCard == null) {
        break missingId;
      }

      id = R.id.tvPaymentTypeTitle;
      TextView tvPaymentTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentTypeTitle == null) {
        break missingId;
      }

      id = R.id.tvVehicleTypeTitle;
      TextView tvVehicleTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleTypeTitle == null) {
        break missingId;
      }

      id = R.id.vehicleBrand;
      AutoCompleteTextView vehicleBrand = ViewBindings.findChildViewById(rootView, id);
      if (vehicleBrand == null) {
        break missingId;
      }

      id = R.id.vehicleColor;
      AutoCompleteTextView vehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (vehicleColor == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again here for the rootView
      // field and is the same object as scrollView.
      return new ContentVehicleEntryBinding((NestedScrollView) rootView, btnFreePlate, cardImage,
          cardProfile, editObservation, foreground, guideline6, imgDelete, imgVehiclePlate,
          mainContent, ocrWarning, paymentType, pendingCardContainer, placeholder, plateTextLayout,
          priceType, removePendingCard, scrollView, binding_servicesContent, tiObs, tiPlate,
          tiVehicleBrand, tiVehicleColor, tvCard, tvPaymentTypeTitle, tvVehicleTypeTitle,
          vehicleBrand, vehicleColor);
    }
    // getResourceName turns the numeric id left over from the failed step into its resource name
    // for the message, for example a name ending in ":id/tvCard". An id unknown to these resources
    // would make this lookup throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

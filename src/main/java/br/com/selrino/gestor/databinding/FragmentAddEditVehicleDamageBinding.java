/*
 * Builds and holds typed references to the views of the add/edit vehicle damage screen, starting
 * from the fragment_add_edit_vehicle_damage layout. Both inflate overloads end in bind, which
 * looks up each required child by id in a fixed order. The first view it cannot find makes it
 * throw, naming that view's id. The included loading block is wrapped in its own
 * ContentLoadingBinding rather than kept as a bare view. Once built, an instance only hands out
 * the views it was given.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.CustomEditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Each public field is final and filled once by the private constructor, so a binding always
 * refers to the views present when bind ran.
 */
public final class FragmentAddEditVehicleDamageBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView containerImage;

  /**
   * Not a view but a nested binding over the included loading layout; reach its views through this
   * object.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final Spinner damageCategory;

  @NonNull
  public final ConstraintLayout damageTypeContainer;

  @NonNull
  public final CustomEditText editObservation;

  /**
   * Typed as a plain View, so any view class carrying the foreground id satisfies the lookup in
   * bind.
   */
  @NonNull
  public final View foreground;

  @NonNull
  public final ImageView imgDamage;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final TextView registerDateTime;

  @NonNull
  public final MaterialButton takePicture;

  @NonNull
  public final TextInputLayout tiObs;

  @NonNull
  public final TextView titleDamageCategory;

  @NonNull
  public final TextView titleDamageType;

  @NonNull
  public final TextView titleRegisterDateTime;

  @NonNull
  public final TextView titleVehiclePart;

  @NonNull
  public final MaterialButton uncheck;

  @NonNull
  public final Spinner vehiclePart;

  /**
   * Private, so bind is the only way to build an instance, and bind calls this only after every
   * lookup has returned non-null.
   */
  private FragmentAddEditVehicleDamageBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView containerImage, @NonNull ContentLoadingBinding contentLoading,
      @NonNull Spinner damageCategory, @NonNull ConstraintLayout damageTypeContainer,
      @NonNull CustomEditText editObservation, @NonNull View foreground,
      @NonNull ImageView imgDamage, @NonNull ImageView imgDelete,
      @NonNull ConstraintLayout mainContent, @NonNull ImageView placeholder,
      @NonNull TextView registerDateTime, @NonNull MaterialButton takePicture,
      @NonNull TextInputLayout tiObs, @NonNull TextView titleDamageCategory,
      @NonNull TextView titleDamageType, @NonNull TextView titleRegisterDateTime,
      @NonNull TextView titleVehiclePart, @NonNull MaterialButton uncheck,
      @NonNull Spinner vehiclePart) {
    this.rootView = rootView;
    this.containerImage = containerImage;
    this.contentLoading = contentLoading;
    this.damageCategory = damageCategory;
    this.damageTypeContainer = damageTypeContainer;
    this.editObservation = editObservation;
    this.foreground = foreground;
    this.imgDamage = imgDamage;
    this.imgDelete = imgDelete;
    this.mainContent = mainContent;
    this.placeholder = placeholder;
    this.registerDateTime = registerDateTime;
    this.takePicture = takePicture;
    this.tiObs = tiObs;
    this.titleDamageCategory = titleDamageCategory;
    this.titleDamageType = titleDamageType;
    this.titleRegisterDateTime = titleRegisterDateTime;
    this.titleVehiclePart = titleVehiclePart;
    this.uncheck = uncheck;
    this.vehiclePart = vehiclePart;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditVehicleDamageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until someone
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditVehicleDamageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it;
    // attachToParent is still false here because attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_add_edit_vehicle_damage, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditVehicleDamageBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed, so the
    // code after the block reports the first missing view in this order.
    missingId: {
      id = R.id.containerImage;
      MaterialCardView containerImage = ViewBindings.findChildViewById(rootView, id);
      if (containerImage == null) {
        break missingId;
      }

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      // Binds the included subtree found above, so contentLoading's own children are looked up
      // inside that subtree and not across the whole screen.
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.damageCategory;
      Spinner damageCategory = ViewBindings.findChildViewById(rootView, id);
      if (damageCategory == null) {
        break missingId;
      }

      id = R.id.damageTypeContainer;
      ConstraintLayout damageTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (damageTypeContainer == null) {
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

      id = R.id.imgDamage;
      ImageView imgDamage = ViewBindings.findChildViewById(rootView, id);
      if (imgDamage == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.registerDateTime;
      TextView registerDateTime = ViewBindings.findChildViewById(rootView, id);
      if (registerDateTime == null) {
        break missingId;
      }

      id = R.id.takePicture;
      MaterialButton takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      id = R.id.tiObs;
      TextInputLayout tiObs = ViewBindings.findChildViewById(rootView, id);
      if (tiObs == null) {
        break missingId;
      }

      id = R.id.titleDamageCategory;
      TextView titleDamageCategory = ViewBindings.findChildViewById(rootView, id);
      if (titleDamageCategory == null) {
        break missingId;
      }

      id = R.id.titleDamageType;
      TextView titleDamageType = ViewBindings.findChildViewById(rootView, id);
      if (titleDamageType == null) {
        break missingId;
      }

      id = R.id.titleRegisterDateTime;
      TextView titleRegisterDateTime = ViewBindings.findChildViewById(rootView, id);
      if (titleRegisterDateTime == null) {
        break missingId;
      }

      id = R.id.titleVehiclePart;
      TextView titleVehiclePart = ViewBindings.findChildViewById(rootView, id);
      if (titleVehiclePart == null) {
        break missingId;
      }

      id = R.id.uncheck;
      MaterialButton uncheck = ViewBindings.findChildViewById(rootView, id);
      if (uncheck == null) {
        break missingId;
      }

      id = R.id.vehiclePart;
      Spinner vehiclePart = ViewBindings.findChildViewById(rootView, id);
      if (vehiclePart == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view whose root is not a NestedScrollView
      // fails with ClassCastException even when every child is present.
      return new FragmentAddEditVehicleDamageBinding((NestedScrollView) rootView, containerImage,
          binding_contentLoading, damageCategory, damageTypeContainer, editObservation, foreground,
          imgDamage, imgDelete, mainContent, placeholder, registerDateTime, takePicture, tiObs,
          titleDamageCategory, titleDamageType, titleRegisterDateTime, titleVehiclePart, uncheck,
          vehiclePart);
    }
    // Reached only through a break. For example, if takePicture is missing, id still equals
    // R.id.takePicture, and the message ends with that id's full resource name in package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout for a vehicle shown as off the establishment, giving typed access to its cards,
 * plate image, placeholder and a shared sub-section held as a nested
 * ContentVehicleOnOffEstablishmentBinding. inflate creates the view tree and hands its root to
 * bind. bind resolves each required child in order and throws a NullPointerException naming the
 * first missing id. The root also serves as scrollView and must be a NestedScrollView.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

public final class ContentVehicleOffEstablishmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardImage;

  @NonNull
  public final MaterialCardView cardVehicleData;

  /**
   * Nested binding for the included section. ContentVehicleOnEstablishmentBinding holds the same
   * binding type, so both layouts reach that section's widgets the same way.
   */
  @NonNull
  public final ContentVehicleOnOffEstablishmentBinding contentVehicleOnOffEstablishment;

  @NonNull
  public final View foreground;

  @NonNull
  public final ImageView imgVehiclePlate;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final NestedScrollView scrollView;

  private ContentVehicleOffEstablishmentBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardImage, @NonNull MaterialCardView cardVehicleData,
      @NonNull ContentVehicleOnOffEstablishmentBinding contentVehicleOnOffEstablishment,
      @NonNull View foreground, @NonNull ImageView imgVehiclePlate,
      @NonNull ConstraintLayout mainContent, @NonNull ImageView placeholder,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.cardImage = cardImage;
    this.cardVehicleData = cardVehicleData;
    this.contentVehicleOnOffEstablishment = contentVehicleOnOffEstablishment;
    this.foreground = foreground;
    this.imgVehiclePlate = imgVehiclePlate;
    this.mainContent = mainContent;
    this.placeholder = placeholder;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the returned root is detached and carries no layout parameters derived from
   * a parent.
   */
  @NonNull
  public static ContentVehicleOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVehicleOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout root. The parent, when
    // given, only shapes the layout parameters, and addView below attaches the root, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.content_vehicle_off_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentVehicleOffEstablishmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup breaks out of this block with id holding the id that failed, so only a
    // complete set of views reaches the constructor.
    missingId: {
      id = R.id.cardImage;
      MaterialCardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.cardVehicleData;
      MaterialCardView cardVehicleData = ViewBindings.findChildViewById(rootView, id);
      if (cardVehicleData == null) {
        break missingId;
      }

      id = R.id.contentVehicleOnOffEstablishment;
      View contentVehicleOnOffEstablishment = ViewBindings.findChildViewById(rootView, id);
      if (contentVehicleOnOffEstablishment == null) {
        break missingId;
      }
      // The included view is bound right after it is found, so a failure inside the nested bind
      // comes before foreground and the later ids are checked.
      ContentVehicleOnOffEstablishmentBinding binding_contentVehicleOnOffEstablishment = ContentVehicleOnOffEstablishmentBinding.bind(contentVehicleOnOffEstablishment);

      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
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

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // This is the root itself, not a child, so the cast fails with a ClassCastException if the
      // layout root is not a NestedScrollView.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new ContentVehicleOffEstablishmentBinding((NestedScrollView) rootView, cardImage,
          cardVehicleData, binding_contentVehicleOnOffEstablishment, foreground, imgVehiclePlate,
          mainContent, placeholder, scrollView);
    }
    // Converts the id kept from the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

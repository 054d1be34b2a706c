/*
 * Binds the layout for a vehicle shown as on the establishment; it has the same structure as the
 * off-establishment binding plus an imgDelete image. inflate produces the view tree and passes its
 * root to bind, which resolves each required child by id in a fixed order and throws a
 * NullPointerException naming the first one that is absent. The root must be a NestedScrollView
 * and is exposed both through getRoot and as scrollView. The included shared section is wrapped in
 * a nested ContentVehicleOnOffEstablishmentBinding.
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

public final class ContentVehicleOnEstablishmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardImage;

  @NonNull
  public final MaterialCardView cardVehicleData;

  @NonNull
  public final ContentVehicleOnOffEstablishmentBinding contentVehicleOnOffEstablishment;

  @NonNull
  public final View foreground;

  /**
   * The one field this binding has beyond the off-establishment binding; its lookup means the
   * layout must contain a view with this id.
   */
  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgVehiclePlate;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null.
   */
  private ContentVehicleOnEstablishmentBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardImage, @NonNull MaterialCardView cardVehicleData,
      @NonNull ContentVehicleOnOffEstablishmentBinding contentVehicleOnOffEstablishment,
      @NonNull View foreground, @NonNull ImageView imgDelete, @NonNull ImageView imgVehiclePlate,
      @NonNull ConstraintLayout mainContent, @NonNull ImageView placeholder,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.cardImage = cardImage;
    this.cardVehicleData = cardVehicleData;
    this.contentVehicleOnOffEstablishment = contentVehicleOnOffEstablishment;
    this.foreground = foreground;
    this.imgDelete = imgDelete;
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
   * Inflates with no parent, so the caller must attach the returned root itself.
   */
  @NonNull
  public static ContentVehicleOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVehicleOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the root handed to bind is always this layout's own
    // root. Attaching, when requested, happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.content_vehicle_on_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentVehicleOnEstablishmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup leaves its id in id and breaks out here, skipping construction. For
    // example, if imgDelete is absent, the lookups for imgVehiclePlate and the views after it
    // never run.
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
      // Bound immediately after lookup, before foreground and imgDelete are checked, so anything
      // this nested bind throws comes first.
      ContentVehicleOnOffEstablishmentBinding binding_contentVehicleOnOffEstablishment = ContentVehicleOnOffEstablishmentBinding.bind(contentVehicleOnOffEstablishment);

      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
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

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // Cast rather than looked up, so a root that is not a NestedScrollView throws a
      // ClassCastException instead of the missing-id error.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new ContentVehicleOnEstablishmentBinding((NestedScrollView) rootView, cardImage,
          cardVehicleData, binding_contentVehicleOnOffEstablishment, foreground, imgDelete,
          imgVehiclePlate, mainContent, placeholder, scrollView);
    }
    // Maps the leftover id to its resource name so the message tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

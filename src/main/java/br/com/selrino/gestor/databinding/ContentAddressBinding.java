/*
 * Binds the content_address layout's view tree to typed fields, so callers reach each address
 * input, its surrounding text-input layout, the title, arrow icon, divider, guidelines and an
 * embedded loading section without repeated id lookups. inflate builds the tree from
 * R.layout.content_address, optionally attaches it to a parent, then hands it to bind. bind finds
 * every required child by id and throws, naming the first one absent. The resulting object holds
 * only final references and keeps no other state.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentAddressBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object as address.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind sets it to the root view itself, so this field and getRoot() refer
   * to one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout address;

  @NonNull
  public final ConstraintLayout addressContainer;

  @NonNull
  public final TextInputEditText cep;

  @NonNull
  public final TextInputEditText city;

  @NonNull
  public final TextInputEditText complement;

  /**
   * Nested binding for an included loading layout, built by ContentLoadingBinding.bind from the
   * child found under the contentLoading id, so that section's views are reached through this
   * object.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final TextInputEditText district;

  @NonNull
  public final View dividerFour;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final ImageView icArrow;

  @NonNull
  public final TextInputEditText number;

  @NonNull
  public final TextInputEditText street;

  @NonNull
  public final TextInputLayout tiCep;

  @NonNull
  public final TextInputLayout tiCity;

  @NonNull
  public final TextInputLayout tiComplement;

  @NonNull
  public final TextInputLayout tiDistrict;

  @NonNull
  public final TextInputLayout tiNumber;

  @NonNull
  public final TextInputLayout tiStreet;

  @NonNull
  public final TextInputLayout tiUf;

  @NonNull
  public final TextView titleAddress;

  @NonNull
  public final TextInputEditText uf;

  /**
   * Private, so bind is the only way to build an instance, and every argument has been found
   * non-null before it gets here.
   */
  private ContentAddressBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout address,
      @NonNull ConstraintLayout addressContainer, @NonNull TextInputEditText cep,
      @NonNull TextInputEditText city, @NonNull TextInputEditText complement,
      @NonNull ContentLoadingBinding contentLoading, @NonNull TextInputEditText district,
      @NonNull View dividerFour, @NonNull Guideline guideline5, @NonNull Guideline guideline6,
      @NonNull ImageView icArrow, @NonNull TextInputEditText number,
      @NonNull TextInputEditText street, @NonNull TextInputLayout tiCep,
      @NonNull TextInputLayout tiCity, @NonNull TextInputLayout tiComplement,
      @NonNull TextInputLayout tiDistrict, @NonNull TextInputLayout tiNumber,
      @NonNull TextInputLayout tiStreet, @NonNull TextInputLayout tiUf,
      @NonNull TextView titleAddress, @NonNull TextInputEditText uf) {
    this.rootView = rootView;
    this.address = address;
    this.addressContainer = addressContainer;
    this.cep = cep;
    this.city = city;
    this.complement = complement;
    this.contentLoading = contentLoading;
    this.district = district;
    this.dividerFour = dividerFour;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.icArrow = icArrow;
    this.number = number;
    this.street = street;
    this.tiCep = tiCep;
    this.tiCity = tiCity;
    this.tiComplement = tiComplement;
    this.tiDistrict = tiDistrict;
    this.tiNumber = tiNumber;
    this.tiStreet = tiStreet;
    this.tiUf = tiUf;
    this.titleAddress = titleAddress;
    this.uf = uf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, while passing parent
    // still lets the inflater derive layout params from it. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.content_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if bind throws for a missing child the root has already
    // been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ContentAddressBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out to the error path after it, leaving id set to
    // the id that failed; only a complete set of views reaches the return inside.
    missingId: {
      // Casting the root throws ClassCastException, rather than the missing-view error, when the
      // layout root is not a ConstraintLayout.
      ConstraintLayout address = (ConstraintLayout) rootView;

      // id is assigned before each lookup so the failure path can name the exact view; lookups run
      // in this fixed order, so if both addressContainer and cep are absent only addressContainer
      // is reported.
      id = R.id.addressContainer;
      ConstraintLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.cep;
      TextInputEditText cep = ViewBindings.findChildViewById(rootView, id);
      if (cep == null) {
        break missingId;
      }

      id = R.id.city;
      TextInputEditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.complement;
      TextInputEditText complement = ViewBindings.findChildViewById(rootView, id);
      if (complement == null) {
        break missingId;
      }

      id = R.id.contentLoading;
      // Looked up as a plain View because only its children are used; it is wrapped in a nested
      // binding on the next step.
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      // The nested bind can throw its own missing-view error if a child it needs is absent inside
      // the included section.
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.district;
      TextInputEditText district = ViewBindings.findChildViewById(rootView, id);
      if (district == null) {
        break missingId;
      }

      id = R.id.dividerFour;
      View dividerFour = ViewBindings.findChildViewById(rootView, id);
      if (dividerFour == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.icArrow;
      ImageView icArrow = ViewBindings.findChildViewById(rootView, id);
      if (icArrow == null) {
        break missingId;
      }

      id = R.id.number;
      TextInputEditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.street;
      TextInputEditText street = ViewBindings.findChildViewById(rootView, id);
      if (street == null) {
        break missingId;
      }

      id = R.id.tiCep;
      TextInputLayout tiCep = ViewBindings.findChildViewById(rootView, id);
      if (tiCep == null) {
        break missingId;
      }

      id = R.id.tiCity;
      TextInputLayout tiCity = ViewBindings.findChildViewById(rootView, id);
      if (tiCity == null) {
        break missingId;
      }

      id = R.id.tiComplement;
      TextInputLayout tiComplement = ViewBindings.findChildViewById(rootView, id);
      if (tiComplement == null) {
        break missingId;
      }

      id = R.id.tiDistrict;
      TextInputLayout tiDistrict = ViewBindings.findChildViewById(rootView, id);
      if (tiDistrict == null) {
        break missingId;
      }

      id = R.id.tiNumber;
      TextInputLayout tiNumber = ViewBindings.findChildViewById(rootView, id);
      if (tiNumber == null) {
        break missingId;
      }

      id = R.id.tiStreet;
      TextInputLayout tiStreet = ViewBindings.findChildViewById(rootView, id);
      if (tiStreet == null) {
        break missingId;
      }

      id = R.id.tiUf;
      TextInputLayout tiUf = ViewBindings.findChildViewById(rootView, id);
      if (tiUf == null) {
        break missingId;
      }

      id = R.id.titleAddress;
      TextView titleAddress = ViewBindings.findChildViewById(rootView, id);
      if (titleAddress == null) {
        break missingId;
      }

      id = R.id.uf;
      TextInputEditText uf = ViewBindings.findChildViewById(rootView, id);
      if (uf == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as address.
      return new ContentAddressBinding((ConstraintLayout) rootView, address, addressContainer, cep,
          city, complement, binding_contentLoading, district, dividerFour, guideline5, guideline6,
          icArrow, number, street, tiCep, tiCity, tiComplement, tiDistrict, tiNumber, tiStreet,
          tiUf, titleAddress, uf);
    }
    // Turns the numeric id of the first missing view into its resource name in package:type/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required child is reported to callers as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

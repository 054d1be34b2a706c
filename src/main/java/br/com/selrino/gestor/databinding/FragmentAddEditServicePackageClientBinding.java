/*
 * Provides typed references to the views of the fragment_add_edit_service_package_client layout.
 * The inflate overloads inflate that resource and pass the root to bind. bind resolves 24 children
 * by id: three cards, text inputs with their TextInputLayout containers, radio controls, a
 * guideline, an image button and mainContent. Two of those children are included sections that
 * bind wraps in their own bindings. A missing child stops bind with a NullPointerException naming
 * its id. Every reference is final and set once by the private constructor, and the root
 * NestedScrollView also fills the scrollView field.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, so every field refers to a view inside the tree returned by
 * getRoot.
 */
public final class FragmentAddEditServicePackageClientBinding implements ViewBinding {
  /**
   * The same object as scrollView; kept private and returned by getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardAddress;

  @NonNull
  public final MaterialCardView cardAssociation;

  @NonNull
  public final MaterialCardView cardProfile;

  /**
   * Each TextInputEditText field is paired by name with a TextInputLayout field further down, but
   * bind finds the two separately by their own ids, so either missing is an error.
   */
  @NonNull
  public final TextInputEditText cnpj;

  @NonNull
  public final TextInputEditText comments;

  @NonNull
  public final ContentAddressBinding contentAddress;

  @NonNull
  public final ContentClientAssociationBinding contentClientAssociation;

  @NonNull
  public final TextInputEditText cpf;

  @NonNull
  public final TextInputEditText email;

  /**
   * radioCnpj and radioCpf are found directly from the root, not through this group, so all three
   * ids must exist independently.
   */
  @NonNull
  public final RadioGroup gbrCpfCnpj;

  /**
   * A Guideline is required like any other view, so removing it from the layout makes bind throw
   * even though it has no visible content.
   */
  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final ImageButton imgPhone;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final TextView profile;

  @NonNull
  public final RadioButton radioCnpj;

  @NonNull
  public final RadioButton radioCpf;

  /**
   * Filled from the root cast, never from a lookup, so it always equals getRoot().
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextInputLayout tiCnpj;

  @NonNull
  public final TextInputLayout tiComments;

  @NonNull
  public final TextInputLayout tiCpf;

  @NonNull
  public final TextInputLayout tiEmail;

  @NonNull
  public final TextInputLayout tiName;

  @NonNull
  public final TextInputLayout tiPhone;

  /**
   * The 26 parameters are positional and many share a type, so a reordering here or in the call at
   * the end of bind would compile yet put views in the wrong fields.
   */
  private FragmentAddEditServicePackageClientBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardAddress, @NonNull MaterialCardView cardAssociation,
      @NonNull MaterialCardView cardProfile, @NonNull TextInputEditText cnpj,
      @NonNull TextInputEditText comments, @NonNull ContentAddressBinding contentAddress,
      @NonNull ContentClientAssociationBinding contentClientAssociation,
      @NonNull TextInputEditText cpf, @NonNull TextInputEditText email, @NonNull RadioGroup gbrCpfCnpj,
      @NonNull Guideline guideline7, @NonNull ImageButton imgPhone,
      @NonNull ConstraintLayout mainContent, @NonNull TextInputEditText name,
      @NonNull TextInputEditText phone, @NonNull TextView profile, @NonNull RadioButton radioCnpj,
      @NonNull RadioButton radioCpf, @NonNull NestedScrollView scrollView,
      @NonNull TextInputLayout tiCnpj, @NonNull TextInputLayout tiComments,
      @NonNull TextInputLayout tiCpf, @NonNull TextInputLayout tiEmail,
      @NonNull TextInputLayout tiName, @NonNull TextInputLayout tiPhone) {
    this.rootView = rootView;
    this.cardAddress = cardAddress;
    this.cardAssociation = cardAssociation;
    this.cardProfile = cardProfile;
    this.cnpj = cnpj;
    this.comments = comments;
    this.contentAddress = contentAddress;
    this.contentClientAssociation = contentClientAssociation;
    this.cpf = cpf;
    this.email = email;
    this.gbrCpfCnpj = gbrCpfCnpj;
    this.guideline7 = guideline7;
    this.imgPhone = imgPhone;
    this.mainContent = mainContent;
    this.name = name;
    this.phone = phone;
    this.profile = profile;
    this.radioCnpj = radioCnpj;
    this.radioCpf = radioCpf;
    this.scrollView = scrollView;
    this.tiCnpj = tiCnpj;
    this.tiComments = tiComments;
    this.tiCpf = tiCpf;
    this.tiEmail = tiEmail;
    this.tiName = tiName;
    this.tiPhone = tiPhone;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditServicePackageClientBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters are built from the root's layout attributes until
    // it is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditServicePackageClientBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned view is the layout root, which bind needs; the parent only
    // decides which layout parameters are built.
    View root = inflater.inflate(R.layout.fragment_add_edit_service_package_client, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps root referring to the inflated layout rather than to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so with both cpf and email absent the message names cpf, the
   * earlier one.
   */
  @NonNull
  public static FragmentAddEditServicePackageClientBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception below can name it.
    int id;
    missingId: {
      id = R.id.cardAddress;
      MaterialCardView cardAddress = ViewBindings.findChildViewById(rootView, id);
      if (cardAddress == null) {
        break missingId;
      }

      id = R.id.cardAssociation;
      MaterialCardView cardAssociation = ViewBindings.findChildViewById(rootView, id);
      if (cardAssociation == null) {
        break missingId;
      }

      id = R.id.cardProfile;
      MaterialCardView cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = R.id.cnpj;
      TextInputEditText cnpj = ViewBindings.findChildViewById(rootView, id);
      if (cnpj == null) {
        break missingId;
      }

      id = R.id.comments;
      TextInputEditText comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.contentAddress;
      View contentAddress = ViewBindings.findChildViewById(rootView, id);
      if (contentAddress == null) {
        break missingId;
      }
      // The nested bind checks the address section's own views and can throw before any later id
      // here is tried.
      ContentAddressBinding binding_contentAddress = ContentAddressBinding.bind(contentAddress);

      id = R.id.contentClientAssociation;
      View contentClientAssociation = ViewBindings.findChildViewById(rootView, id);
      if (contentClientAssociation == null) {
        break missingId;
      }
      ContentClientAssociationBinding binding_contentClientAssociation = ContentClientAssociationBinding.bind(contentClientAssociation);

      id = R.id.cpf;
      TextInputEditText cpf = ViewBindings.findChildViewById(rootView, id);
      if (cpf == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.gbrCpfCnpj;
      RadioGroup gbrCpfCnpj = ViewBindings.findChildViewById(rootView, id);
      if (gbrCpfCnpj == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.imgPhone;
      ImageButton imgPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.profile;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.radioCnpj;
      RadioButton radioCnpj = ViewBindings.findChildViewById(rootView, id);
      if (radioCnpj == null) {
        break missingId;
      }

      id = R.id.radioCpf;
      RadioButton radioCpf = ViewBindings.findChildViewById(rootView, id);
      if (radioCpf == null) {
        break missingId;
      }

      // The cast sits between radioCpf and tiCnpj, so a root that is not a NestedScrollView throws
      // ClassCastException before the six TextInputLayout ids are checked.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.tiCnpj;
      TextInputLayout tiCnpj = ViewBindings.findChildViewById(rootView, id);
      if (tiCnpj == null) {
        break missingId;
      }

      id = R.id.tiComments;
      TextInputLayout tiComments = ViewBindings.findChildViewById(rootView, id);
      if (tiComments == null) {
        break missingId;
      }

      id = R.id.tiCpf;
      TextInputLayout tiCpf = ViewBindings.findChildViewById(rootView, id);
      if (tiCpf == null) {
        break missingId;
      }

      id = R.id.tiEmail;
      TextInputLayout tiEmail = ViewBindings.findChildViewById(rootView, id);
      if (tiEmail == null) {
        break missingId;
      }

      id = R.id.tiName;
      TextInputLayout tiName = ViewBindings.findChildViewById(rootView, id);
      if (tiName == null) {
        break missingId;
      }

      id = R.id.tiPhone;
      TextInputLayout tiPhone = ViewBindings.findChildViewById(rootView, id);
      if (tiPhone == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; the nested bindings, not
      // the raw included views, go in the two content positions.
      return new FragmentAddEditServicePackageClientBinding((NestedScrollView) rootView,
          cardAddress, cardAssociation, cardProfile, cnpj, comments, binding_contentAddress,
          binding_contentClientAssociation, cpf, email, gbrCpfCnpj, guideline7, imgPhone,
          mainContent, name, phone, profile, radioCnpj, radioCpf, scrollView, tiCnpj, tiComments,
          tiCpf, tiEmail, tiName, tiPhone);
    }
    // id holds the last id assigned before the break; if tiPhone alone is absent, id is
    // R.id.tiPhone and the message ends with its package:id/tiPhone resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

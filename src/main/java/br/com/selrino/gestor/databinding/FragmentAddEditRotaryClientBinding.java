/*
 * Gives typed access to the views of the fragment_add_edit_rotary_client layout. The inflate
 * overloads build the tree from that resource and pass its root to bind. bind resolves five cards,
 * five included sections and mainContent by id, and the included sections are wrapped in nested
 * binding objects. It fails with a NullPointerException naming the first absent id. The result is
 * immutable, and its root NestedScrollView doubles as the scrollView field.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

/**
 * Same card and section set as the recurring-client form except that an automation card and
 * section take the place of the invoice ones; fields are final and set only by bind.
 */
public final class FragmentAddEditRotaryClientBinding implements ViewBinding {
  /**
   * Identical object to scrollView; returned by getRoot to satisfy ViewBinding.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardAddress;

  @NonNull
  public final MaterialCardView cardAssociation;

  @NonNull
  public final MaterialCardView cardAutomation;

  @NonNull
  public final MaterialCardView cardProfile;

  @NonNull
  public final MaterialCardView cardRestrictions;

  @NonNull
  public final ContentAddressBinding contentAddress;

  /**
   * Nested binding for the included automation section; a view absent inside that section makes
   * bind fail while this binding is created.
   */
  @NonNull
  public final ContentAutomationBinding contentAutomation;

  @NonNull
  public final ContentClientAssociationBinding contentClientAssociation;

  @NonNull
  public final ContentProfileBinding contentProfile;

  @NonNull
  public final ContentRestrictionsBinding contentRestrictions;

  @NonNull
  public final ConstraintLayout mainContent;

  /**
   * Holds the root cast rather than a looked-up child, so it always equals getRoot().
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Reached only from bind once all eleven lookups succeeded, which is the condition the NonNull
   * annotations depend on.
   */
  private FragmentAddEditRotaryClientBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardAddress, @NonNull MaterialCardView cardAssociation,
      @NonNull MaterialCardView cardAutomation, @NonNull MaterialCardView cardProfile,
      @NonNull MaterialCardView cardRestrictions, @NonNull ContentAddressBinding contentAddress,
      @NonNull ContentAutomationBinding contentAutomation,
      @NonNull ContentClientAssociationBinding contentClientAssociation,
      @NonNull ContentProfileBinding contentProfile,
      @NonNull ContentRestrictionsBinding contentRestrictions,
      @NonNull ConstraintLayout mainContent, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.cardAddress = cardAddress;
    this.cardAssociation = cardAssociation;
    this.cardAutomation = cardAutomation;
    this.cardProfile = cardProfile;
    this.cardRestrictions = cardRestrictions;
    this.contentAddress = contentAddress;
    this.contentAutomation = contentAutomation;
    this.contentClientAssociation = contentClientAssociation;
    this.contentProfile = contentProfile;
    this.contentRestrictions = contentRestrictions;
    this.mainContent = mainContent;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditRotaryClientBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent container, so no layout parameters are built from the root's
    // layout attributes at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditRotaryClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes the inflater return the layout root itself; the parent, when given,
    // only supplies the type of layout parameters to build.
    View root = inflater.inflate(R.layout.fragment_add_edit_rotary_client, parent, false);
    if (attachToParent) {
      // Manual attachment keeps root pointing at the inflated layout, which bind needs, instead of
      // at the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is cardAddress, cardAssociation, cardAutomation, cardProfile, cardRestrictions,
   * the five sections, then mainContent; the first failure in that order is the one reported.
   */
  @NonNull
  public static FragmentAddEditRotaryClientBinding bind(@NonNull View rootView) {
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

      id = R.id.cardAutomation;
      MaterialCardView cardAutomation = ViewBindings.findChildViewById(rootView, id);
      if (cardAutomation == null) {
        break missingId;
      }

      id = R.id.cardProfile;
      MaterialCardView cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = R.id.cardRestrictions;
      MaterialCardView cardRestrictions = ViewBindings.findChildViewById(rootView, id);
      if (cardRestrictions == null) {
        break missingId;
      }

      id = R.id.contentAddress;
      View contentAddress = ViewBindings.findChildViewById(rootView, id);
      if (contentAddress == null) {
        break missingId;
      }
      ContentAddressBinding binding_contentAddress = ContentAddressBinding.bind(contentAddress);

      id = R.id.contentAutomation;
      View contentAutomation = ViewBindings.findChildViewById(rootView, id);
      if (contentAutomation == null) {
        break missingId;
      }
      // Binding this section runs its own checks, so an exception can come from inside the section
      // before contentClientAssociation is looked up.
      ContentAutomationBinding binding_contentAutomation = ContentAutomationBinding.bind(contentAutomation);

      id = R.id.contentClientAssociation;
      View contentClientAssociation = ViewBindings.findChildViewById(rootView, id);
      if (contentClientAssociation == null) {
        break missingId;
      }
      ContentClientAssociationBinding binding_contentClientAssociation = ContentClientAssociationBinding.bind(contentClientAssociation);

      id = R.id.contentProfile;
      View contentProfile = ViewBindings.findChildViewById(rootView, id);
      if (contentProfile == null) {
        break missingId;
      }
      ContentProfileBinding binding_contentProfile = ContentProfileBinding.bind(contentProfile);

      id = R.id.contentRestrictions;
      View contentRestrictions = ViewBindings.findChildViewById(rootView, id);
      if (contentRestrictions == null) {
        break missingId;
      }
      ContentRestrictionsBinding binding_contentRestrictions = ContentRestrictionsBinding.bind(contentRestrictions);

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      // The child search never matches the root, so the scroll view comes from casting it; a
      // layout whose root is not a NestedScrollView throws ClassCastException instead of the
      // missing-id exception.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new FragmentAddEditRotaryClientBinding((NestedScrollView) rootView, cardAddress,
          cardAssociation, cardAutomation, cardProfile, cardRestrictions, binding_contentAddress,
          binding_contentAutomation, binding_contentClientAssociation, binding_contentProfile,
          binding_contentRestrictions, mainContent, scrollView);
    }
    // id keeps the value set just before the failed lookup; for a missing mainContent,
    // getResourceName turns R.id.mainContent into a package:id/mainContent string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

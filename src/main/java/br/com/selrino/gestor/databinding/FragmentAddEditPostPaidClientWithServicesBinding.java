/*
 * Binds the fragment_add_edit_post_paid_client_with_services layout to typed fields: a
 * NestedScrollView root, six card views, six included sections, and a ConstraintLayout. Unlike
 * FragmentAddEditPostPaidClientBinding, it has a service association card and section in place of
 * the price-type association and restrictions ones. Either inflate overload inflates the layout
 * and passes its root to bind. bind finds each card, then each section (wrapping it in that
 * section's binding), then the ConstraintLayout. Only after all thirteen lookups succeed does it
 * build the instance. Otherwise it throws NullPointerException naming the first missing id.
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

public final class FragmentAddEditPostPaidClientWithServicesBinding implements ViewBinding {
  /**
   * Same object as scrollView; bind casts the given view to NestedScrollView, so a root of any
   * other type throws ClassCastException.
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
  public final MaterialCardView cardInvoice;

  @NonNull
  public final MaterialCardView cardProfile;

  @NonNull
  public final MaterialCardView cardServiceAssociation;

  /**
   * This and the five section fields after it are bindings wrapping included sections, not the
   * section views, which are not stored here.
   */
  @NonNull
  public final ContentAddressBinding contentAddress;

  @NonNull
  public final ContentAutomationBinding contentAutomation;

  @NonNull
  public final ContentClientAssociationBinding contentClientAssociation;

  @NonNull
  public final ContentInvoiceBinding contentInvoice;

  @NonNull
  public final ContentProfileBinding contentProfile;

  @NonNull
  public final ContentServiceAssociationBinding contentServiceAssociation;

  @NonNull
  public final ConstraintLayout mainContent;

  /**
   * Filled with the root itself rather than a child found by id, so it equals getRoot's result.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Called only from bind once every card, section and the ConstraintLayout were found, so no
   * field is null.
   */
  private FragmentAddEditPostPaidClientWithServicesBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardAddress, @NonNull MaterialCardView cardAssociation,
      @NonNull MaterialCardView cardAutomation, @NonNull MaterialCardView cardInvoice,
      @NonNull MaterialCardView cardProfile, @NonNull MaterialCardView cardServiceAssociation,
      @NonNull ContentAddressBinding contentAddress,
      @NonNull ContentAutomationBinding contentAutomation,
      @NonNull ContentClientAssociationBinding contentClientAssociation,
      @NonNull ContentInvoiceBinding contentInvoice, @NonNull ContentProfileBinding contentProfile,
      @NonNull ContentServiceAssociationBinding contentServiceAssociation,
      @NonNull ConstraintLayout mainContent, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.cardAddress = cardAddress;
    this.cardAssociation = cardAssociation;
    this.cardAutomation = cardAutomation;
    this.cardInvoice = cardInvoice;
    this.cardProfile = cardProfile;
    this.cardServiceAssociation = cardServiceAssociation;
    this.contentAddress = contentAddress;
    this.contentAutomation = contentAutomation;
    this.contentClientAssociation = contentClientAssociation;
    this.contentInvoice = contentInvoice;
    this.contentProfile = contentProfile;
    this.contentServiceAssociation = contentServiceAssociation;
    this.mainContent = mainContent;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditPostPaidClientWithServicesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so layout params declared on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditPostPaidClientWithServicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand when asked, so bind gets the scroll view root
    // either way. attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_add_edit_post_paid_client_with_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditPostPaidClientWithServicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup leaves the block through this label with id set to the id that was not
    // found, which the lines after the block put into the error message.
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

      id = R.id.cardInvoice;
      MaterialCardView cardInvoice = ViewBindings.findChildViewById(rootView, id);
      if (cardInvoice == null) {
        break missingId;
      }

      id = R.id.cardProfile;
      MaterialCardView cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = R.id.cardServiceAssociation;
      MaterialCardView cardServiceAssociation = ViewBindings.findChildViewById(rootView, id);
      if (cardServiceAssociation == null) {
        break missingId;
      }

      id = R.id.contentAddress;
      View contentAddress = ViewBindings.findChildViewById(rootView, id);
      if (contentAddress == null) {
        break missingId;
      }
      // Each section's bind runs right after its view is found, so an exception from it propagates
      // before the remaining ids in this method are checked.
      ContentAddressBinding binding_contentAddress = ContentAddressBinding.bind(contentAddress);

      id = R.id.contentAutomation;
      View contentAutomation = ViewBindings.findChildViewById(rootView, id);
      if (contentAutomation == null) {
        break missingId;
      }
      ContentAutomationBinding binding_contentAutomation = ContentAutomationBinding.bind(contentAutomation);

      id = R.id.contentClientAssociation;
      View contentClientAssociation = ViewBindings.findChildViewById(rootView, id);
      if (contentClientAssociation == null) {
        break missingId;
      }
      ContentClientAssociationBinding binding_contentClientAssociation = ContentClientAssociationBinding.bind(contentClientAssociation);

      id = R.id.contentInvoice;
      View contentInvoice = ViewBindings.findChildViewById(rootView, id);
      if (contentInvoice == null) {
        break missingId;
      }
      ContentInvoiceBinding binding_contentInvoice = ContentInvoiceBinding.bind(contentInvoice);

      id = R.id.contentProfile;
      View contentProfile = ViewBindings.findChildViewById(rootView, id);
      if (contentProfile == null) {
        break missingId;
      }
      ContentProfileBinding binding_contentProfile = ContentProfileBinding.bind(contentProfile);

      id = R.id.contentServiceAssociation;
      View contentServiceAssociation = ViewBindings.findChildViewById(rootView, id);
      if (contentServiceAssociation == null) {
        break missingId;
      }
      // The only section binding not present in the plain post-paid client layout's binding.
      ContentServiceAssociationBinding binding_contentServiceAssociation = ContentServiceAssociationBinding.bind(contentServiceAssociation);

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      // Needs no lookup or null check, since it is the root passed in.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new FragmentAddEditPostPaidClientWithServicesBinding((NestedScrollView) rootView,
          cardAddress, cardAssociation, cardAutomation, cardInvoice, cardProfile,
          cardServiceAssociation, binding_contentAddress, binding_contentAutomation,
          binding_contentClientAssociation, binding_contentInvoice, binding_contentProfile,
          binding_contentServiceAssociation, mainContent, scrollView);
    }
    // Only the first missing id in the order above is named. For example, with
    // cardServiceAssociation and mainContent both absent, the message is built from
    // br.com.selrino.gestor:id/cardServiceAssociation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

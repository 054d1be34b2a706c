/*
 * Binds the fragment_add_edit_post_paid_client layout to typed fields: a NestedScrollView root,
 * seven card views, seven included sections, and a ConstraintLayout. Either inflate overload
 * inflates the layout and passes its root to bind. bind checks the cards first, then each section,
 * handing each section's view to that section's own binding class, and finally the
 * ConstraintLayout. It builds the instance only when all fifteen lookups succeed. The first absent
 * id ends the search with a NullPointerException naming that id. The root is stored twice, as
 * rootView and as scrollView.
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

public final class FragmentAddEditPostPaidClientBinding implements ViewBinding {
  /**
   * Same object as scrollView; bind casts the view it is given to NestedScrollView, so a root of
   * another type throws ClassCastException.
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
  public final MaterialCardView cardPriceTypeAssociation;

  @NonNull
  public final MaterialCardView cardProfile;

  @NonNull
  public final MaterialCardView cardRestrictions;

  /**
   * This field and the six section fields below hold the bindings of included sections, not views.
   * Each wraps the view found under the matching id, and the section's own children are reached
   * through it; the section views themselves are not kept as fields here.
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
  public final ContentPriceTypeAssociationBinding contentPriceTypeAssociation;

  @NonNull
  public final ContentProfileBinding contentProfile;

  @NonNull
  public final ContentRestrictionsBinding contentRestrictions;

  @NonNull
  public final ConstraintLayout mainContent;

  /**
   * Not found by id: bind fills it with the root itself, so it is identical to what getRoot
   * returns.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Called only from bind, after every lookup and every nested bind returned, so no field is null.
   */
  private FragmentAddEditPostPaidClientBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardAddress, @NonNull MaterialCardView cardAssociation,
      @NonNull MaterialCardView cardAutomation, @NonNull MaterialCardView cardInvoice,
      @NonNull MaterialCardView cardPriceTypeAssociation, @NonNull MaterialCardView cardProfile,
      @NonNull MaterialCardView cardRestrictions, @NonNull ContentAddressBinding contentAddress,
      @NonNull ContentAutomationBinding contentAutomation,
      @NonNull ContentClientAssociationBinding contentClientAssociation,
      @NonNull ContentInvoiceBinding contentInvoice,
      @NonNull ContentPriceTypeAssociationBinding contentPriceTypeAssociation,
      @NonNull ContentProfileBinding contentProfile,
      @NonNull ContentRestrictionsBinding contentRestrictions,
      @NonNull ConstraintLayout mainContent, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.cardAddress = cardAddress;
    this.cardAssociation = cardAssociation;
    this.cardAutomation = cardAutomation;
    this.cardInvoice = cardInvoice;
    this.cardPriceTypeAssociation = cardPriceTypeAssociation;
    this.cardProfile = cardProfile;
    this.cardRestrictions = cardRestrictions;
    this.contentAddress = contentAddress;
    this.contentAutomation = contentAutomation;
    this.contentClientAssociation = contentClientAssociation;
    this.contentInvoice = contentInvoice;
    this.contentPriceTypeAssociation = contentPriceTypeAssociation;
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
  public static FragmentAddEditPostPaidClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditPostPaidClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the root to the parent only afterwards, so bind
    // always sees the scroll view root. Passing attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_add_edit_post_paid_client, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditPostPaidClientBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id still naming the view that was not found;
    // the code after the block reports it.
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

      id = R.id.cardPriceTypeAssociation;
      MaterialCardView cardPriceTypeAssociation = ViewBindings.findChildViewById(rootView, id);
      if (cardPriceTypeAssociation == null) {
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
      // The nested bind runs as soon as its view is found, so anything it throws propagates from
      // here before the later ids in this method are checked.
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

      id = R.id.contentPriceTypeAssociation;
      View contentPriceTypeAssociation = ViewBindings.findChildViewById(rootView, id);
      if (contentPriceTypeAssociation == null) {
        break missingId;
      }
      ContentPriceTypeAssociationBinding binding_contentPriceTypeAssociation = ContentPriceTypeAssociationBinding.bind(contentPriceTypeAssociation);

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

      // Needs no null check, since it is the root passed in rather than a looked-up child.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new FragmentAddEditPostPaidClientBinding((NestedScrollView) rootView, cardAddress,
          cardAssociation, cardAutomation, cardInvoice, cardPriceTypeAssociation, cardProfile,
          cardRestrictions, binding_contentAddress, binding_contentAutomation,
          binding_contentClientAssociation, binding_contentInvoice,
          binding_contentPriceTypeAssociation, binding_contentProfile, binding_contentRestrictions,
          mainContent, scrollView);
    }
    // Only the first gap in the order above is reported. For example, with both cardInvoice and
    // contentProfile absent, the message names br.com.selrino.gestor:id/cardInvoice, because cards
    // are checked before sections.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

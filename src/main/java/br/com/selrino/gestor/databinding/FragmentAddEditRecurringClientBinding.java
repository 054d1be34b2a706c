/*
 * Holds typed references to the views of the fragment_add_edit_recurring_client layout so callers
 * reach them without repeated id lookups. Either inflate overload builds the view tree from the
 * layout resource and hands its root to bind. bind looks up each required child by id, wraps the
 * five included sections in their own binding objects, and throws if any of them is absent. Every
 * reference is fixed once by the private constructor, and the root NestedScrollView is also
 * exposed as the scrollView field.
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
 * Obtain instances only through inflate or bind; each public field is final and points at a view
 * inside the single tree whose root getRoot returns.
 */
public final class FragmentAddEditRecurringClientBinding implements ViewBinding {
  /**
   * The same NestedScrollView object as scrollView, kept private so getRoot can expose it under
   * the ViewBinding contract.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardAddress;

  @NonNull
  public final MaterialCardView cardAssociation;

  @NonNull
  public final MaterialCardView cardInvoice;

  @NonNull
  public final MaterialCardView cardProfile;

  @NonNull
  public final MaterialCardView cardRestrictions;

  /**
   * A binding over the included address section rather than a raw view; its own fields reach the
   * views inside that section.
   */
  @NonNull
  public final ContentAddressBinding contentAddress;

  @NonNull
  public final ContentClientAssociationBinding contentClientAssociation;

  @NonNull
  public final ContentInvoiceBinding contentInvoice;

  @NonNull
  public final ContentProfileBinding contentProfile;

  @NonNull
  public final ContentRestrictionsBinding contentRestrictions;

  @NonNull
  public final ConstraintLayout mainContent;

  /**
   * Never looked up by id: bind casts the root itself into this field, so it and getRoot refer to
   * one object.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Private, so bind is the only caller, and bind calls it only after every lookup returned
   * non-null; that is what keeps the NonNull annotations true.
   */
  private FragmentAddEditRecurringClientBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardAddress, @NonNull MaterialCardView cardAssociation,
      @NonNull MaterialCardView cardInvoice, @NonNull MaterialCardView cardProfile,
      @NonNull MaterialCardView cardRestrictions, @NonNull ContentAddressBinding contentAddress,
      @NonNull ContentClientAssociationBinding contentClientAssociation,
      @NonNull ContentInvoiceBinding contentInvoice, @NonNull ContentProfileBinding contentProfile,
      @NonNull ContentRestrictionsBinding contentRestrictions,
      @NonNull ConstraintLayout mainContent, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.cardAddress = cardAddress;
    this.cardAssociation = cardAssociation;
    this.cardInvoice = cardInvoice;
    this.cardProfile = cardProfile;
    this.cardRestrictions = cardRestrictions;
    this.contentAddress = contentAddress;
    this.contentClientAssociation = contentClientAssociation;
    this.contentInvoice = contentInvoice;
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
  public static FragmentAddEditRecurringClientBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build layout parameters for
    // the root, so the root's layout attributes take effect only once it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditRecurringClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root rather than the parent; attachment,
    // when requested, is done by hand below, so bind always receives the root.
    View root = inflater.inflate(R.layout.fragment_add_edit_recurring_client, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run cards first, then the included sections, then mainContent, so when several views
   * are absent the exception names the first one in that order.
   */
  @NonNull
  public static FragmentAddEditRecurringClientBinding bind(@NonNull View rootView) {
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
      // Binding the included section can itself throw for a view missing inside that section,
      // before any later id here is checked.
      ContentAddressBinding binding_contentAddress = ContentAddressBinding.bind(contentAddress);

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

      // The child search covers only the root's descendants, and the root is the scroll view
      // itself, so a cast replaces a lookup; a root of any other type throws ClassCastException
      // here.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new FragmentAddEditRecurringClientBinding((NestedScrollView) rootView, cardAddress,
          cardAssociation, cardInvoice, cardProfile, cardRestrictions, binding_contentAddress,
          binding_contentClientAssociation, binding_contentInvoice, binding_contentProfile,
          binding_contentRestrictions, mainContent, scrollView);
    }
    // Reached only through a break, with id still holding the lookup that failed; if cardInvoice
    // is absent, id is R.id.cardInvoice and the message ends with its resource name in
    // package:id/cardInvoice form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

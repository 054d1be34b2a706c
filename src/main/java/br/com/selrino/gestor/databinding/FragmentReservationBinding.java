/*
 * Binds the fragment_reservation layout, whose root is a NestedScrollView holding two cards and
 * two included reservation layouts. inflate builds the tree and passes the root to bind. bind
 * finds the children in order, turns each included layout into its own binding, and reuses the
 * root as scrollView instead of searching for it. The binding is created only when every child is
 * found; otherwise bind throws with the first missing id.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

public final class FragmentReservationBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardPayment;

  @NonNull
  public final MaterialCardView cardProfile;

  @NonNull
  public final ContentReservationBinding contentReservation;

  @NonNull
  public final ContentReservationPaymentBinding contentReservationPayment;

  @NonNull
  public final LinearLayout mainContent;

  /**
   * The same object as the root returned by getRoot, since bind assigns the root to it directly.
   */
  @NonNull
  public final NestedScrollView scrollView;

  private FragmentReservationBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardPayment, @NonNull MaterialCardView cardProfile,
      @NonNull ContentReservationBinding contentReservation,
      @NonNull ContentReservationPaymentBinding contentReservationPayment,
      @NonNull LinearLayout mainContent, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.cardPayment = cardPayment;
    this.cardProfile = cardProfile;
    this.contentReservation = contentReservation;
    this.contentReservationPayment = contentReservationPayment;
    this.mainContent = mainContent;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; with attachToParent true, addView does it and parent
    // must not be null.
    View root = inflater.inflate(R.layout.fragment_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReservationBinding bind(@NonNull View rootView) {
    // Always holds the id of the current lookup, so the handler after the labelled block can name
    // the missing view.
    int id;
    missingId: {
      id = R.id.cardPayment;
      MaterialCardView cardPayment = ViewBindings.findChildViewById(rootView, id);
      if (cardPayment == null) {
        break missingId;
      }

      id = R.id.cardProfile;
      MaterialCardView cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = R.id.contentReservation;
      View contentReservation = ViewBindings.findChildViewById(rootView, id);
      if (contentReservation == null) {
        break missingId;
      }
      // The nested bind runs immediately, so a failure inside this included layout occurs before
      // contentReservationPayment is searched for.
      ContentReservationBinding binding_contentReservation = ContentReservationBinding.bind(contentReservation);

      id = R.id.contentReservationPayment;
      View contentReservationPayment = ViewBindings.findChildViewById(rootView, id);
      if (contentReservationPayment == null) {
        break missingId;
      }
      // Same pattern for the payment section, bound before mainContent is looked up.
      ContentReservationPaymentBinding binding_contentReservationPayment = ContentReservationPaymentBinding.bind(contentReservationPayment);

      id = R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      // Needs no lookup, because the root is the scroll view; the cast fails if the layout's root
      // is not a NestedScrollView.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      // The root is passed twice, as rootView and as scrollView.
      return new FragmentReservationBinding((NestedScrollView) rootView, cardPayment, cardProfile,
          binding_contentReservation, binding_contentReservationPayment, mainContent, scrollView);
    }
    // For example, if cardProfile is absent, id equals R.id.cardProfile and its resource name is
    // reported in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

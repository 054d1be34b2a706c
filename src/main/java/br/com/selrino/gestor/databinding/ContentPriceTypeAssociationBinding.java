/*
 * Binds the content_price_type_association layout to typed fields. inflate inflates the layout and
 * passes its root to bind. bind finds each of the five child views by id and throws a
 * NullPointerException naming the first one absent; otherwise it hands the views to the private
 * constructor. The root must be a ConstraintLayout, because bind casts it to that type.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ContentPriceTypeAssociationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addPriceType;

  @NonNull
  public final LinearLayout containerTypePricesLink;

  @NonNull
  public final TextView priceTypeAssociation;

  @NonNull
  public final TextView titlePriceTypeLink;

  @NonNull
  public final TextView tvInfo;

  private ContentPriceTypeAssociationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addPriceType, @NonNull LinearLayout containerTypePricesLink,
      @NonNull TextView priceTypeAssociation, @NonNull TextView titlePriceTypeLink,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.addPriceType = addPriceType;
    this.containerTypePricesLink = containerTypePricesLink;
    this.priceTypeAssociation = priceTypeAssociation;
    this.titlePriceTypeLink = titlePriceTypeLink;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPriceTypeAssociationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPriceTypeAssociationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately with addView, so attachToParent may be true only with a
    // non-null parent; the inflater itself never attaches.
    View root = inflater.inflate(R.layout.content_price_type_association, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPriceTypeAssociationBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so a break leaves id holding the first view not
    // found, which the lines after the block report.
    missingId: {
      id = R.id.addPriceType;
      ImageButton addPriceType = ViewBindings.findChildViewById(rootView, id);
      if (addPriceType == null) {
        break missingId;
      }

      id = R.id.containerTypePricesLink;
      LinearLayout containerTypePricesLink = ViewBindings.findChildViewById(rootView, id);
      if (containerTypePricesLink == null) {
        break missingId;
      }

      id = R.id.priceTypeAssociation;
      TextView priceTypeAssociation = ViewBindings.findChildViewById(rootView, id);
      if (priceTypeAssociation == null) {
        break missingId;
      }

      id = R.id.titlePriceTypeLink;
      TextView titlePriceTypeLink = ViewBindings.findChildViewById(rootView, id);
      if (titlePriceTypeLink == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups succeed; a root of
      // another type throws ClassCastException instead of the missing-view error.
      return new ContentPriceTypeAssociationBinding((ConstraintLayout) rootView, addPriceType,
          containerTypePricesLink, priceTypeAssociation, titlePriceTypeLink, tvInfo);
    }
    // getResourceName gives a readable name for the message, such as one ending in id/tvInfo when
    // that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the header_total_details layout, a MaterialCardView root containing a ConstraintLayout
 * header, three guidelines and four text views for record and total figures. inflate builds the
 * tree and passes its root to bind, which treats the root itself as cardView and then looks up the
 * eight descendants by id one at a time. Every lookup must succeed for the instance to be built.
 * The first absent id ends the search and is reported in the thrown exception.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

public final class HeaderTotalDetailsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView: bind casts the root and passes it for both fields.
   */
  @NonNull
  public final MaterialCardView cardView;

  /**
   * Guidelines are ConstraintLayout positioning helpers, yet a missing one still fails the bind
   * like any other view.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView records;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView totalRecords;

  @NonNull
  public final TextView totalValue;

  private HeaderTotalDetailsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull Guideline guideline,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull ConstraintLayout header, @NonNull TextView records, @NonNull TextView total,
      @NonNull TextView totalRecords, @NonNull TextView totalValue) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.header = header;
    this.records = records;
    this.total = total;
    this.totalRecords = totalRecords;
    this.totalValue = totalValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderTotalDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderTotalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; attaching happens only through the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.header_total_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderTotalDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The root is taken as the card itself, without a lookup. A root that is not a
      // MaterialCardView therefore throws ClassCastException before any child is searched.
      MaterialCardView cardView = (MaterialCardView) rootView;

      // Lookups run in declaration order, guideline first and totalValue last, which decides which
      // id is reported when several are missing.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.records;
      TextView records = ViewBindings.findChildViewById(rootView, id);
      if (records == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.totalRecords;
      TextView totalRecords = ViewBindings.findChildViewById(rootView, id);
      if (totalRecords == null) {
        break missingId;
      }

      // Example: if only totalValue is missing, all seven earlier lookups pass and the exception
      // names totalValue.
      id = R.id.totalValue;
      TextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      return new HeaderTotalDetailsBinding((MaterialCardView) rootView, cardView, guideline,
          guideline2, guideline3, header, records, total, totalRecords, totalValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

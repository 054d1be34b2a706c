/*
 * Binds the content_client_association layout, a ConstraintLayout root holding input fields with
 * TextInputLayout wrappers, two image buttons and two LinearLayout containers. inflate builds the
 * tree without attaching it, optionally adds the root to parent, and then hands it to bind. bind
 * checks fifteen child ids in a fixed order and throws a NullPointerException naming the first one
 * that is absent. The root itself is exposed twice, once through getRoot() and once as
 * innerContent.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.utils.ClearableAutoCompleteTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentClientAssociationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addCard;

  @NonNull
  public final ImageButton addPlate;

  @NonNull
  public final TextView association;

  @NonNull
  public final AutoCompleteTextView brand;

  @NonNull
  public final TextInputEditText card;

  @NonNull
  public final AutoCompleteTextView color;

  @NonNull
  public final LinearLayout containerCards;

  @NonNull
  public final LinearLayout containerPlates;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline5;

  /**
   * Not a child view: bind fills it with the root itself, so innerContent is the object getRoot()
   * returns and needs no lookup or missing-id check.
   */
  @NonNull
  public final ConstraintLayout innerContent;

  /**
   * A project class rather than a platform widget. Because the lookup result is cast to it, a
   * plain AutoCompleteTextView under the plate id would make bind throw ClassCastException.
   */
  @NonNull
  public final ClearableAutoCompleteTextView plate;

  @NonNull
  public final TextInputLayout tiBrand;

  @NonNull
  public final TextInputLayout tiCard;

  @NonNull
  public final TextInputLayout tiColor;

  @NonNull
  public final TextInputLayout tiPlate;

  private ContentClientAssociationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addCard, @NonNull ImageButton addPlate, @NonNull TextView association,
      @NonNull AutoCompleteTextView brand, @NonNull TextInputEditText card,
      @NonNull AutoCompleteTextView color, @NonNull LinearLayout containerCards,
      @NonNull LinearLayout containerPlates, @NonNull Guideline guideline1,
      @NonNull Guideline guideline5, @NonNull ConstraintLayout innerContent,
      @NonNull ClearableAutoCompleteTextView plate, @NonNull TextInputLayout tiBrand,
      @NonNull TextInputLayout tiCard, @NonNull TextInputLayout tiColor,
      @NonNull TextInputLayout tiPlate) {
    this.rootView = rootView;
    this.addCard = addCard;
    this.addPlate = addPlate;
    this.association = association;
    this.brand = brand;
    this.card = card;
    this.color = color;
    this.containerCards = containerCards;
    this.containerPlates = containerPlates;
    this.guideline1 = guideline1;
    this.guideline5 = guideline5;
    this.innerContent = innerContent;
    this.plate = plate;
    this.tiBrand = tiBrand;
    this.tiCard = tiCard;
    this.tiColor = tiColor;
    this.tiPlate = tiPlate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentClientAssociationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentClientAssociationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout parameters. When attachToParent is true it must be
    // non-null, since addView is then called on it directly.
    View root = inflater.inflate(R.layout.content_client_association, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a ConstraintLayout that contains all fifteen ids checked below.
   */
  @NonNull
  public static ContentClientAssociationBinding bind(@NonNull View rootView) {
    int id;
    // Exits only through the final return or through a break that leaves id holding the failed
    // lookup's id.
    missingId: {
      id = R.id.addCard;
      ImageButton addCard = ViewBindings.findChildViewById(rootView, id);
      if (addCard == null) {
        break missingId;
      }

      id = R.id.addPlate;
      ImageButton addPlate = ViewBindings.findChildViewById(rootView, id);
      if (addPlate == null) {
        break missingId;
      }

      id = R.id.association;
      TextView association = ViewBindings.findChildViewById(rootView, id);
      if (association == null) {
        break missingId;
      }

      id = R.id.brand;
      AutoCompleteTextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.card;
      TextInputEditText card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.color;
      AutoCompleteTextView color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.containerCards;
      LinearLayout containerCards = ViewBindings.findChildViewById(rootView, id);
      if (containerCards == null) {
        break missingId;
      }

      id = R.id.containerPlates;
      LinearLayout containerPlates = ViewBindings.findChildViewById(rootView, id);
      if (containerPlates == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      // Taken from rootView without touching id or calling findChildViewById. A root that is not a
      // ConstraintLayout therefore fails here with ClassCastException, not with the missing-id
      // message. The lookups for addCard through guideline5 run first, so those missing views are
      // reported ahead of this cast.
      ConstraintLayout innerContent = (ConstraintLayout) rootView;

      id = R.id.plate;
      ClearableAutoCompleteTextView plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      id = R.id.tiBrand;
      TextInputLayout tiBrand = ViewBindings.findChildViewById(rootView, id);
      if (tiBrand == null) {
        break missingId;
      }

      id = R.id.tiCard;
      TextInputLayout tiCard = ViewBindings.findChildViewById(rootView, id);
      if (tiCard == null) {
        break missingId;
      }

      id = R.id.tiColor;
      TextInputLayout tiColor = ViewBindings.findChildViewById(rootView, id);
      if (tiColor == null) {
        break missingId;
      }

      // For example, a layout without tiPlate passes fourteen lookups, sets id to R.id.tiPlate,
      // gets null, and the message below names that id's resource.
      id = R.id.tiPlate;
      TextInputLayout tiPlate = ViewBindings.findChildViewById(rootView, id);
      if (tiPlate == null) {
        break missingId;
      }

      // rootView is cast again for the root field; both casts give the same object.
      return new ContentClientAssociationBinding((ConstraintLayout) rootView, addCard, addPlate,
          association, brand, card, color, containerCards, containerPlates, guideline1, guideline5,
          innerContent, plate, tiBrand, tiCard, tiColor, tiPlate);
    }
    // Reached only through a break, so id holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

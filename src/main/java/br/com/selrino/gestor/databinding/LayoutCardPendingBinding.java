/*
 * Binds the layout_card_pending layout, a RelativeLayout root with a TextView and an ImageView, to
 * typed fields. inflate builds the tree from R.layout.layout_card_pending, and bind looks up
 * pendingCard and removePendingCard by id. The root is stored both as rootView and as
 * pendingCardContainer.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class LayoutCardPendingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pendingCard;

  /**
   * The same object as rootView, not a separate child, since bind takes it from the root.
   */
  @NonNull
  public final RelativeLayout pendingCardContainer;

  @NonNull
  public final ImageView removePendingCard;

  private LayoutCardPendingBinding(@NonNull RelativeLayout rootView, @NonNull TextView pendingCard,
      @NonNull RelativeLayout pendingCardContainer, @NonNull ImageView removePendingCard) {
    this.rootView = rootView;
    this.pendingCard = pendingCard;
    this.pendingCardContainer = pendingCardContainer;
    this.removePendingCard = removePendingCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardPendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardPendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root to parent only if asked. parent must be non-null in
    // that case, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_card_pending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardPendingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.pendingCard;
      TextView pendingCard = ViewBindings.findChildViewById(rootView, id);
      if (pendingCard == null) {
        break missingId;
      }

      // The root cast sits between the two lookups. A non-RelativeLayout root therefore throws
      // ClassCastException after pendingCard is found but before removePendingCard is checked.
      RelativeLayout pendingCardContainer = (RelativeLayout) rootView;

      id = R.id.removePendingCard;
      ImageView removePendingCard = ViewBindings.findChildViewById(rootView, id);
      if (removePendingCard == null) {
        break missingId;
      }

      return new LayoutCardPendingBinding((RelativeLayout) rootView, pendingCard,
          pendingCardContainer, removePendingCard);
    }
    // Reached only through a break, with id holding whichever of the two ids was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_type_price layout, a ConstraintLayout root with one TextView, to typed fields.
 * inflate builds the tree from R.layout.item_type_price, and bind looks up the title by its
 * item_table_title id, throwing a NullPointerException with that resource name if it is absent.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class ItemTypePriceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemTableTitle;

  private ItemTypePriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemTableTitle) {
    this.rootView = rootView;
    this.itemTableTitle = itemTableTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTypePriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTypePriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root manually. parent must be non-null when attachToParent
    // is true, because addView is called on it.
    View root = inflater.inflate(R.layout.item_type_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTypePriceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.item_table_title;
      TextView itemTableTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTableTitle == null) {
        break missingId;
      }

      // The root is cast only after the title is found, so a missing title is reported before a
      // wrong root type would throw ClassCastException.
      return new ItemTypePriceBinding((ConstraintLayout) rootView, itemTableTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

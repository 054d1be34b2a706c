/*
 * Binds the row_washer_commissioned layout, a RelativeLayout row with a name text and a remove
 * image, to typed fields. The inflate overloads inflate the layout detached and call bind. bind
 * uses the root itself as commissionedContainer, then requires name and remove, and throws a
 * NullPointerException naming the first of these that is missing.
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

public final class RowWasherCommissionedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final RelativeLayout commissionedContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView remove;

  private RowWasherCommissionedBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout commissionedContainer, @NonNull TextView name,
      @NonNull ImageView remove) {
    this.rootView = rootView;
    this.commissionedContainer = commissionedContainer;
    this.name = name;
    this.remove = remove;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowWasherCommissionedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowWasherCommissionedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false so the row itself is returned; when attachToParent
    // is true, parent must be non-null for the addView.
    View root = inflater.inflate(R.layout.row_washer_commissioned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowWasherCommissionedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before either lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException first.
      RelativeLayout commissionedContainer = (RelativeLayout) rootView;

      // id is set before each lookup so a break leaves it naming the missing view; with name
      // absent, the message names name and remove is never searched.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      return new RowWasherCommissionedBinding((RelativeLayout) rootView, commissionedContainer,
          name, remove);
    }
    // getResourceName gives a readable form such as package:id/remove for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

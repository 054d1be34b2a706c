/*
 * Holds typed references to the views of the row_establishment layout: address, parkAddress,
 * parkName and titleName text views, guideline5, the rightIcon image button, and the
 * ConstraintLayout root, which is also exposed as mainContent. A root comes either from inflate,
 * which inflates the layout and hands its root to bind, or from a caller passing an already
 * inflated root to bind. bind looks up each required child by id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Otherwise it builds a binding whose
 * fields are final and set once.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class RowEstablishmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView parkAddress;

  @NonNull
  public final TextView parkName;

  @NonNull
  public final ImageButton rightIcon;

  @NonNull
  public final TextView titleName;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private RowEstablishmentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull Guideline guideline5, @NonNull ConstraintLayout mainContent,
      @NonNull TextView parkAddress, @NonNull TextView parkName, @NonNull ImageButton rightIcon,
      @NonNull TextView titleName) {
    this.rootView = rootView;
    this.address = address;
    this.guideline5 = guideline5;
    this.mainContent = mainContent;
    this.parkAddress = parkAddress;
    this.parkName = parkName;
    this.rightIcon = rightIcon;
    this.titleName = titleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by hand below, so bind always
    // receives the row root rather than the parent. When attachToParent is true, parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.row_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEstablishmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break straight to the throw below. id is set
    // before every lookup, so it still holds the id that failed and the message names the first
    // absent view.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      // mainContent is rootView itself rather than a looked-up child, so it cannot be absent. The
      // cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.parkAddress;
      TextView parkAddress = ViewBindings.findChildViewById(rootView, id);
      if (parkAddress == null) {
        break missingId;
      }

      id = R.id.parkName;
      TextView parkName = ViewBindings.findChildViewById(rootView, id);
      if (parkName == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ImageButton rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.titleName;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      return new RowEstablishmentBinding((ConstraintLayout) rootView, address, guideline5,
          mainContent, parkAddress, parkName, rightIcon, titleName);
    }
    // Example message when parkName is absent: "Missing required view with ID:
    // br.com.selrino.gestor:id/parkName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

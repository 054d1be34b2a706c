/*
 * Gives typed access to the five views of the content_service_association layout: an image button,
 * a linear layout and three text views. inflate builds the layout and passes its root to bind,
 * which finds each view by ID under that root and builds the binding only if all five exist. The
 * root is expected to be a ConstraintLayout, and getRoot returns it.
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

public final class ContentServiceAssociationBinding implements ViewBinding {
  /**
   * Top of the inflated tree; it is not looked up by ID but taken from the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addServiceLink;

  @NonNull
  public final LinearLayout containerServicesLink;

  @NonNull
  public final TextView serviceAssociation;

  @NonNull
  public final TextView titleServicesLink;

  @NonNull
  public final TextView tvInfo;

  /**
   * Only bind calls this, after checking that every view was found.
   */
  private ContentServiceAssociationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addServiceLink, @NonNull LinearLayout containerServicesLink,
      @NonNull TextView serviceAssociation, @NonNull TextView titleServicesLink,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.addServiceLink = addServiceLink;
    this.containerServicesLink = containerServicesLink;
    this.serviceAssociation = serviceAssociation;
    this.titleServicesLink = titleServicesLink;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServiceAssociationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServiceAssociationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout's own root as the return value, while the parent still
    // supplies layout params; attaching happens on the next line.
    View root = inflater.inflate(R.layout.content_service_association, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServiceAssociationBinding bind(@NonNull View rootView) {
    // Left holding the ID of the first view that could not be found when the block below is exited
    // early.
    int id;
    // Each lookup that returns null breaks out here, skipping the return and falling through to
    // the error; the order decides which ID is reported when several are absent.
    missingId: {
      id = R.id.addServiceLink;
      ImageButton addServiceLink = ViewBindings.findChildViewById(rootView, id);
      if (addServiceLink == null) {
        break missingId;
      }

      id = R.id.containerServicesLink;
      LinearLayout containerServicesLink = ViewBindings.findChildViewById(rootView, id);
      if (containerServicesLink == null) {
        break missingId;
      }

      id = R.id.serviceAssociation;
      TextView serviceAssociation = ViewBindings.findChildViewById(rootView, id);
      if (serviceAssociation == null) {
        break missingId;
      }

      id = R.id.titleServicesLink;
      TextView titleServicesLink = ViewBindings.findChildViewById(rootView, id);
      if (titleServicesLink == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ContentServiceAssociationBinding((ConstraintLayout) rootView, addServiceLink,
          containerServicesLink, serviceAssociation, titleServicesLink, tvInfo);
    }
    // Turns the numeric ID into its resource name so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

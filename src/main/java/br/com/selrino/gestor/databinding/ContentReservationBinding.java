/*
 * Wraps the content_reservation layout with typed fields for its text views, a divider View and
 * the ConstraintLayout root. inflate inflates the layout and calls bind. bind looks up ten
 * children by id, reports the first absent one through a NullPointerException, and passes the
 * views to the private constructor. mainContent is not looked up; it is the root itself, so
 * mainContent and getRoot return the same object.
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

public final class ContentReservationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView endDate;

  /**
   * The same object as rootView, exposed publicly while rootView is reached through getRoot.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView protocol;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView titleEntry;

  @NonNull
  public final TextView titleExit;

  @NonNull
  public final TextView titleProtocol;

  @NonNull
  public final TextView titleTable;

  @NonNull
  public final TextView typePrice;

  @NonNull
  public final TextView vehicleInfo;

  /**
   * Only bind creates instances, and only after every lookup has returned a view.
   */
  private ContentReservationBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView endDate, @NonNull ConstraintLayout mainContent, @NonNull TextView protocol,
      @NonNull TextView startDate, @NonNull TextView titleEntry, @NonNull TextView titleExit,
      @NonNull TextView titleProtocol, @NonNull TextView titleTable, @NonNull TextView typePrice,
      @NonNull TextView vehicleInfo) {
    this.rootView = rootView;
    this.divider = divider;
    this.endDate = endDate;
    this.mainContent = mainContent;
    this.protocol = protocol;
    this.startDate = startDate;
    this.titleEntry = titleEntry;
    this.titleExit = titleExit;
    this.titleProtocol = titleProtocol;
    this.titleTable = titleTable;
    this.typePrice = typePrice;
    this.vehicleInfo = vehicleInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReservationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand with addView, so a true value needs a non-null parent; the
    // inflater itself never attaches.
    View root = inflater.inflate(R.layout.content_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReservationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      // Lookups search under rootView; storing id first lets a null result break out with the
      // failing id ready for the message.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.endDate;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so mainContent can never be reported missing; a
      // root that is not a ConstraintLayout throws ClassCastException here, after divider and
      // endDate have already been found.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.protocol;
      TextView protocol = ViewBindings.findChildViewById(rootView, id);
      if (protocol == null) {
        break missingId;
      }

      id = R.id.startDate;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.titleEntry;
      TextView titleEntry = ViewBindings.findChildViewById(rootView, id);
      if (titleEntry == null) {
        break missingId;
      }

      id = R.id.titleExit;
      TextView titleExit = ViewBindings.findChildViewById(rootView, id);
      if (titleExit == null) {
        break missingId;
      }

      id = R.id.titleProtocol;
      TextView titleProtocol = ViewBindings.findChildViewById(rootView, id);
      if (titleProtocol == null) {
        break missingId;
      }

      id = R.id.titleTable;
      TextView titleTable = ViewBindings.findChildViewById(rootView, id);
      if (titleTable == null) {
        break missingId;
      }

      id = R.id.typePrice;
      TextView typePrice = ViewBindings.findChildViewById(rootView, id);
      if (typePrice == null) {
        break missingId;
      }

      id = R.id.vehicleInfo;
      TextView vehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInfo == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, which gives the same object as
      // mainContent.
      return new ContentReservationBinding((ConstraintLayout) rootView, divider, endDate,
          mainContent, protocol, startDate, titleEntry, titleExit, titleProtocol, titleTable,
          typePrice, vehicleInfo);
    }
    // Example: if titleExit is absent, the block breaks at that check with id set to
    // R.id.titleExit, and the message names that id even when later views such as typePrice are
    // also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

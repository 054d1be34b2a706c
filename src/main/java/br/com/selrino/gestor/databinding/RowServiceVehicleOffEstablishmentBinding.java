/*
 * Gives typed access to the views of the row_service_vehicle_off_establishment layout. Its
 * RelativeLayout root is also serviceContainer, and it holds an addCommissioned image, five text
 * views for the commissioners count, quantity, contract, name and price, and a spacer view. Views
 * reach bind either from inflate, which inflates the layout first, or directly from a caller
 * holding an inflated root. bind resolves each child by id in declaration order and aborts with a
 * NullPointerException naming the first id it cannot resolve, so a binding it returns has all
 * fields non-null.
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

public final class RowServiceVehicleOffEstablishmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addCommissioned;

  @NonNull
  public final TextView commissionersCount;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final RelativeLayout serviceContainer;

  @NonNull
  public final TextView serviceContract;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final TextView servicePrice;

  /**
   * spacer is held as a plain View, so no particular widget type is required for it.
   */
  @NonNull
  public final View spacer;

  /**
   * Private: instances are built only by bind, once every lookup has returned a view.
   */
  private RowServiceVehicleOffEstablishmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addCommissioned, @NonNull TextView commissionersCount,
      @NonNull TextView quantity, @NonNull RelativeLayout serviceContainer,
      @NonNull TextView serviceContract, @NonNull TextView serviceName,
      @NonNull TextView servicePrice, @NonNull View spacer) {
    this.rootView = rootView;
    this.addCommissioned = addCommissioned;
    this.commissionersCount = commissionersCount;
    this.quantity = quantity;
    this.serviceContainer = serviceContainer;
    this.serviceContract = serviceContract;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowServiceVehicleOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowServiceVehicleOffEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.row_service_vehicle_off_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowServiceVehicleOffEstablishmentBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so once a lookup breaks out of this block it names the
    // view that failed. For example, if only spacer is absent, the six earlier lookups pass and
    // the message names spacer.
    missingId: {
      id = R.id.addCommissioned;
      ImageView addCommissioned = ViewBindings.findChildViewById(rootView, id);
      if (addCommissioned == null) {
        break missingId;
      }

      id = R.id.commissionersCount;
      TextView commissionersCount = ViewBindings.findChildViewById(rootView, id);
      if (commissionersCount == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      // No lookup is needed: serviceContainer is rootView cast, so it cannot be absent, but a root
      // that is not a RelativeLayout throws ClassCastException.
      RelativeLayout serviceContainer = (RelativeLayout) rootView;

      id = R.id.serviceContract;
      TextView serviceContract = ViewBindings.findChildViewById(rootView, id);
      if (serviceContract == null) {
        break missingId;
      }

      id = R.id.serviceName;
      TextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      id = R.id.servicePrice;
      TextView servicePrice = ViewBindings.findChildViewById(rootView, id);
      if (servicePrice == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      return new RowServiceVehicleOffEstablishmentBinding((RelativeLayout) rootView,
          addCommissioned, commissionersCount, quantity, serviceContainer, serviceContract,
          serviceName, servicePrice, spacer);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

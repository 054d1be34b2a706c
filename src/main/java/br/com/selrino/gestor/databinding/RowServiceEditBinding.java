/*
 * Exposes the views of the row_service_edit layout as fields: the addCommissioned and img1 image
 * views, five text views (commissioners count, quantity, contract, name and price), and the
 * RelativeLayout root, which doubles as serviceContainer. inflate builds the tree from the layout
 * and passes its root to bind, which can also be used on a root inflated elsewhere. bind fetches
 * the children one at a time in a fixed order. As soon as one is absent, it stops and throws a
 * NullPointerException carrying that id's resource name. The resulting object holds only final
 * view references and has no other state.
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

public final class RowServiceEditBinding implements ViewBinding {
  /**
   * The same object as serviceContainer; getRoot returns it as the row's outermost view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addCommissioned;

  @NonNull
  public final TextView commissionersCount;

  @NonNull
  public final ImageView img1;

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
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private RowServiceEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addCommissioned, @NonNull TextView commissionersCount,
      @NonNull ImageView img1, @NonNull TextView quantity,
      @NonNull RelativeLayout serviceContainer, @NonNull TextView serviceContract,
      @NonNull TextView serviceName, @NonNull TextView servicePrice) {
    this.rootView = rootView;
    this.addCommissioned = addCommissioned;
    this.commissionersCount = commissionersCount;
    this.img1 = img1;
    this.quantity = quantity;
    this.serviceContainer = serviceContainer;
    this.serviceContract = serviceContract;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowServiceEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowServiceEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the row root that bind expects.
    // The manual addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_service_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowServiceEditBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported. With both quantity and serviceName absent,
    // quantity is checked first and is the one named.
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

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      // Taken from the root rather than searched, so serviceContainer can never be missing. The
      // cast fails with ClassCastException on any other root type.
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

      // Reached only when all seven lookups succeeded, so no field of the new binding is null.
      return new RowServiceEditBinding((RelativeLayout) rootView, addCommissioned,
          commissionersCount, img1, quantity, serviceContainer, serviceContract, serviceName,
          servicePrice);
    }
    // getResourceName returns "package:type/entry", for example
    // "br.com.selrino.gestor:id/quantity".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

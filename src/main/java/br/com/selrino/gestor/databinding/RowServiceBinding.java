/*
 * Wraps the row_service layout, a RelativeLayout root that also serves as serviceContainer and
 * holds a divider view plus two text views for service name and price. Roots come from inflate,
 * which delegates to bind, or are passed straight to bind. bind looks up divider, serviceName and
 * servicePrice in that order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class RowServiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * divider is typed as a plain View, so a view of any class with that id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout serviceContainer;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final TextView servicePrice;

  private RowServiceBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull RelativeLayout serviceContainer, @NonNull TextView serviceName,
      @NonNull TextView servicePrice) {
    this.rootView = rootView;
    this.divider = divider;
    this.serviceContainer = serviceContainer;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the row root, not the parent, reaches bind. The addView below
    // then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowServiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // serviceContainer is the root itself, so it needs no lookup and is the same object as
      // rootView. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout serviceContainer = (RelativeLayout) rootView;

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

      return new RowServiceBinding((RelativeLayout) rootView, divider, serviceContainer,
          serviceName, servicePrice);
    }
    // Reached only through a break, with id set to the view that was missing; for example,
    // serviceName when divider was found but serviceName was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the fragment_vehicle_damage layout in one object: a NestedScrollView root with an
 * empty-state include, a RecyclerView and two MaterialButtons. Both inflate overloads lead to
 * bind, which finds the four children by id, wraps only the include in its own binding type and
 * stores the other views directly. The private constructor runs only after every lookup succeeds.
 * A missing id ends bind with a NullPointerException naming it.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.button.MaterialButton;

/**
 * Unlike the FrameLayout-rooted bindings, the root here is a NestedScrollView, and getRoot returns
 * that type.
 */
public final class FragmentVehicleDamageBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ContentEmptyVehicleViewBinding contentEmptyView;

  @NonNull
  public final MaterialButton internalDamage;

  @NonNull
  public final RecyclerView recyclerViewVehicleDamage;

  @NonNull
  public final MaterialButton viewDamageSummary;

  private FragmentVehicleDamageBinding(@NonNull NestedScrollView rootView,
      @NonNull ContentEmptyVehicleViewBinding contentEmptyView,
      @NonNull MaterialButton internalDamage, @NonNull RecyclerView recyclerViewVehicleDamage,
      @NonNull MaterialButton viewDamageSummary) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.internalDamage = internalDamage;
    this.recyclerViewVehicleDamage = recyclerViewVehicleDamage;
    this.viewDamageSummary = viewDamageSummary;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleDamageBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent and no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleDamageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params and, only when attachToParent is true, for addView, where a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_vehicle_damage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleDamageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      ContentEmptyVehicleViewBinding binding_contentEmptyView = ContentEmptyVehicleViewBinding.bind(contentEmptyView);

      id = R.id.internalDamage;
      // findChildViewById is generic, so the result is typed by this assignment; a view with this
      // id that is not a MaterialButton throws ClassCastException here.
      MaterialButton internalDamage = ViewBindings.findChildViewById(rootView, id);
      if (internalDamage == null) {
        break missingId;
      }

      id = R.id.recyclerViewVehicleDamage;
      RecyclerView recyclerViewVehicleDamage = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVehicleDamage == null) {
        break missingId;
      }

      id = R.id.viewDamageSummary;
      MaterialButton viewDamageSummary = ViewBindings.findChildViewById(rootView, id);
      if (viewDamageSummary == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast to succeed.
      return new FragmentVehicleDamageBinding((NestedScrollView) rootView, binding_contentEmptyView,
          internalDamage, recyclerViewVehicleDamage, viewDamageSummary);
    }
    // id names the first child not found. For example, a missing viewDamageSummary gives a message
    // ending in ":id/viewDamageSummary".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

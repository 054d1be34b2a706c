package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.navigation.NavigationView;

/**
 * Typed handles for R.layout.activity_initial: the drawer, its navigation view and the included
 * home content.
 */
public final class ActivityInitialBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ContentInitialAppBarBinding contentInitial;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private ActivityInitialBinding(@NonNull DrawerLayout rootView,
      @NonNull ContentInitialAppBarBinding contentInitial, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.contentInitial = contentInitial;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params only, and added by hand when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_initial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitialBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.contentInitial;
      View contentInitial = ViewBindings.findChildViewById(rootView, id);
      if (contentInitial == null) {
        break missingId;
      }
      // The included layout is bound through its own binding, which can throw for its own children.
      ContentInitialAppBarBinding binding_contentInitial = ContentInitialAppBarBinding.bind(contentInitial);

      // The root is drawerLayout; a root of another type throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityInitialBinding((DrawerLayout) rootView, binding_contentInitial,
          drawerLayout, navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed handles for R.layout.activity_vehicle_on_establishment. The vehicle and stay summary sits
 * in the collapsing toolbar; the pager starts hidden until the data has loaded.
 */
public final class ActivityVehicleOnEstablishmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final ContentVehicleAndStayBinding contentVehicleAndStay;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final View gradient;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityVehicleOnEstablishmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ContentLoadingBinding contentLoading, @NonNull ContentToolbarBinding contentToolbar,
      @NonNull ContentVehicleAndStayBinding contentVehicleAndStay,
      @NonNull FloatingActionButton fab, @NonNull View gradient,
      @NonNull CoordinatorLayout mainContent, @NonNull MaterialButton submitButton,
      @NonNull TabLayout tabs, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.contentLoading = contentLoading;
    this.contentToolbar = contentToolbar;
    this.contentVehicleAndStay = contentVehicleAndStay;
    this.fab = fab;
    this.gradient = gradient;
    this.mainContent = mainContent;
    this.submitButton = submitButton;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleOnEstablishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params only, and added by hand when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_vehicle_on_establishment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleOnEstablishmentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      // The included layout is bound through its own binding, which can throw for its own children.
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.contentToolbar;
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      // The included layout is bound through its own binding, which can throw for its own children.
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      id = R.id.contentVehicleAndStay;
      View contentVehicleAndStay = ViewBindings.findChildViewById(rootView, id);
      if (contentVehicleAndStay == null) {
        break missingId;
      }
      // The included layout is bound through its own binding, which can throw for its own children.
      ContentVehicleAndStayBinding binding_contentVehicleAndStay = ContentVehicleAndStayBinding.bind(contentVehicleAndStay);

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      // The root is mainContent; a root of another type throws ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityVehicleOnEstablishmentBinding((CoordinatorLayout) rootView,
          collapsingToolbar, binding_contentLoading, binding_contentToolbar,
          binding_contentVehicleAndStay, fab, gradient, mainContent, submitButton, tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

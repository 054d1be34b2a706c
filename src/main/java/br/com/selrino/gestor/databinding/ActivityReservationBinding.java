/*
 * Binds the activity_reservation layout: app bar, a toolbar sub-layout bound through
 * ContentToolbarNoScrollBinding, a loading sub-layout, tabs with a ViewPager2, a floating action
 * button, a submit button and a gradient view. Inflating passes the new tree to bind. bind finds
 * the views by id in a fixed order, wraps the two includes in their own bindings and builds the
 * instance. At the first missing id it stops and throws a NullPointerException with that id's
 * resource name.
 */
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class ActivityReservationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  /**
   * Typed as ContentToolbarNoScrollBinding, not the ContentToolbarBinding the other screens here
   * use, so this include must match that binding's layout.
   */
  @NonNull
  public final ContentToolbarNoScrollBinding contentToolbar;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Plain View: bind checks only that it exists, not its type.
   */
  @NonNull
  public final View gradient;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityReservationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ContentLoadingBinding contentLoading,
      @NonNull ContentToolbarNoScrollBinding contentToolbar, @NonNull FloatingActionButton fab,
      @NonNull View gradient, @NonNull CoordinatorLayout mainContent,
      @NonNull MaterialButton submitButton, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.contentLoading = contentLoading;
    this.contentToolbar = contentToolbar;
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
  public static ActivityReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, which receives the root only after inflation
    // with attach off.
    View root = inflater.inflate(R.layout.activity_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReservationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      // The include's id is contentToolbar, but its content is bound with
      // ContentToolbarNoScrollBinding.bind, which throws on its own if an inner view is missing.
      id = R.id.contentToolbar;
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      ContentToolbarNoScrollBinding binding_contentToolbar = ContentToolbarNoScrollBinding.bind(contentToolbar);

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

      // Taken from the root by a cast between lookups, so it never breaks out of the block.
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

      // Last lookup; the binding is built only after it succeeds.
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityReservationBinding((CoordinatorLayout) rootView, appbar,
          binding_contentLoading, binding_contentToolbar, fab, gradient, mainContent, submitButton,
          tabs, viewPager);
    }
    // id still holds the failed lookup's value, e.g. the fab id if the FloatingActionButton was
    // missing, which gives a name ending in id/fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

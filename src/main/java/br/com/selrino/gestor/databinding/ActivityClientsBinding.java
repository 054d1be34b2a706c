/*
 * Binds the activity_clients layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which looks up each required child by id and passes them all to the private
 * constructor. Lookups run in a fixed order, and the first one that finds nothing stops the rest
 * and ends in a NullPointerException naming that id. The root doubles as mainContent, so getRoot
 * and mainContent return the same CoordinatorLayout. A binding that is returned holds every view
 * it declares.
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

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed handles for R.layout.activity_clients: the tabs and pager of the client lists and the
 * floating menu of the client types. Every field is non-null after bind.
 */
public final class ActivityClientsBinding implements ViewBinding {
  /**
   * Kept private so callers reach the root through getRoot, which returns this same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the included toolbar's own binding rather than a view, so its children are reached
   * through this object.
   */
  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final FloatingActionMenu fab;

  @NonNull
  public final CoordinatorLayout mainContent;

  /**
   * The four menu items are looked up separately from fab, so each must carry its own id somewhere
   * below the root.
   */
  @NonNull
  public final FloatingActionButton menuItem1;

  @NonNull
  public final FloatingActionButton menuItem2;

  @NonNull
  public final FloatingActionButton menuItem3;

  @NonNull
  public final FloatingActionButton menuItem4;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final View translucentView;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityClientsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentToolbarBinding contentToolbar, @NonNull FloatingActionMenu fab,
      @NonNull CoordinatorLayout mainContent, @NonNull FloatingActionButton menuItem1,
      @NonNull FloatingActionButton menuItem2, @NonNull FloatingActionButton menuItem3,
      @NonNull FloatingActionButton menuItem4, @NonNull TabLayout tabs,
      @NonNull View translucentView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentToolbar = contentToolbar;
    this.fab = fab;
    this.mainContent = mainContent;
    this.menuItem1 = menuItem1;
    this.menuItem2 = menuItem2;
    this.menuItem3 = menuItem3;
    this.menuItem4 = menuItem4;
    this.tabs = tabs;
    this.translucentView = translucentView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClientsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params only, and added by hand when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_clients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClientsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      // Lookups follow the field order, so when two views are missing only the earlier one, for
      // example contentToolbar before tabs, is reported.
      id = R.id.contentToolbar;
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      // The included layout is bound through its own binding, which can throw for its own children.
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      id = R.id.fab;
      FloatingActionMenu fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The root is mainContent; a root of another type throws ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.menuItem1;
      FloatingActionButton menuItem1 = ViewBindings.findChildViewById(rootView, id);
      if (menuItem1 == null) {
        break missingId;
      }

      id = R.id.menuItem2;
      FloatingActionButton menuItem2 = ViewBindings.findChildViewById(rootView, id);
      if (menuItem2 == null) {
        break missingId;
      }

      id = R.id.menuItem3;
      FloatingActionButton menuItem3 = ViewBindings.findChildViewById(rootView, id);
      if (menuItem3 == null) {
        break missingId;
      }

      id = R.id.menuItem4;
      FloatingActionButton menuItem4 = ViewBindings.findChildViewById(rootView, id);
      if (menuItem4 == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.translucentView;
      View translucentView = ViewBindings.findChildViewById(rootView, id);
      if (translucentView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast a second time for the constructor; it is the same object already held as
      // mainContent.
      return new ActivityClientsBinding((CoordinatorLayout) rootView, binding_contentToolbar, fab,
          mainContent, menuItem1, menuItem2, menuItem3, menuItem4, tabs, translucentView,
          viewPager);
    }
    // Turns the numeric id into its resource name, so a missing tabs view reports a name of the
    // form package:id/tabs rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break from the block above, since every successful path returns from
    // inside it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

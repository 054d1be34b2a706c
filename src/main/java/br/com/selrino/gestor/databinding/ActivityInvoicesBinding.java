/*
 * Binds the activity_invoices layout: an app bar with the toolbar sub-layout, plus a TabLayout and
 * a ViewPager2. Inflating creates the tree and hands it to bind. bind finds each view by id and
 * either returns the binding or throws a NullPointerException naming the first missing id.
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
import com.google.android.material.tabs.TabLayout;

public final class ActivityInvoicesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Wrapped in ContentToolbarBinding, whose own bind runs during this class's bind.
   */
  @NonNull
  public final ContentToolbarBinding contentToolbar;

  /**
   * Same object as rootView, taken from the cast root rather than looked up.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityInvoicesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ContentToolbarBinding contentToolbar,
      @NonNull CoordinatorLayout mainContent, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.contentToolbar = contentToolbar;
    this.mainContent = mainContent;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; attaching happens below, and when
    // attachToParent is true it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_invoices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvoicesBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out here, leaving id set to that view's id for the message below.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.contentToolbar;
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      // tabs and viewPager are bound as separate fields, and this class does not connect them to
      // each other.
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

      return new ActivityInvoicesBinding((CoordinatorLayout) rootView, appbar, binding_contentToolbar,
          mainContent, tabs, viewPager);
    }
    // Resolves the failing id to its full resource name, e.g. one ending in id/tabs if the
    // TabLayout was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

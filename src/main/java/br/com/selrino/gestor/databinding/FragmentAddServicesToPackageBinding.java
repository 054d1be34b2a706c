/*
 * Builds and holds typed references to the views of the screen for adding services to a package,
 * from the fragment_add_services_to_package layout. Each inflate overload passes its inflated root
 * to bind. bind looks up the required children by id and throws on the first one absent. The root
 * itself is also used as mainContent, so the instance exposes the same view through two fields.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.button.MaterialButton;

public final class FragmentAddServicesToPackageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnFilter;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView filteredCategories;

  @NonNull
  public final ImageView goBack;

  /**
   * Set from the root in bind, not found by id, so it is the same object getRoot() returns.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView search;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TextView toolbar;

  private FragmentAddServicesToPackageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnFilter, @NonNull ImageView btnSearch, @NonNull TextView emptyView,
      @NonNull TextView filteredCategories, @NonNull ImageView goBack,
      @NonNull CoordinatorLayout mainContent, @NonNull RecyclerView recyclerView,
      @NonNull SearchView search, @NonNull MaterialButton submitButton, @NonNull TextView toolbar) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnSearch = btnSearch;
    this.emptyView = emptyView;
    this.filteredCategories = filteredCategories;
    this.goBack = goBack;
    this.mainContent = mainContent;
    this.recyclerView = recyclerView;
    this.search = search;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddServicesToPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddServicesToPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that attaching is done only by the explicit addView
    // step that follows.
    View root = inflater.inflate(R.layout.fragment_add_services_to_package, parent, false);
    // Callers passing true must also pass a parent, because parent.addView is reached with no null
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddServicesToPackageBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // Leaving this block early via break skips the return, so control falls to the exception with
    // id naming the view that was not found.
    missingId: {
      id = R.id.btnFilter;
      ImageView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filteredCategories;
      TextView filteredCategories = ViewBindings.findChildViewById(rootView, id);
      if (filteredCategories == null) {
        break missingId;
      }

      id = R.id.goBack;
      ImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      // No lookup is made and id is not changed, so the cast, not the missing-view report, is what
      // fails when the root is another layout type.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TextView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views, so every field of the new binding is
      // non-null.
      return new FragmentAddServicesToPackageBinding((CoordinatorLayout) rootView, btnFilter,
          btnSearch, emptyView, filteredCategories, goBack, mainContent, recyclerView, search,
          submitButton, toolbar);
    }
    // For example, a layout lacking submitButton leaves id at R.id.submitButton, and the message
    // ends with that id's resource name in package:id/submitButton form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Builds and holds typed references to the views of the add-services screen from the
 * fragment_add_services layout. The inflate overloads hand the inflated root to bind, which finds
 * each required child by id and throws on the first one that is absent. The list, search, filter
 * and submit views are all reached through one instance, and its root also serves as the
 * mainContent field.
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

public final class FragmentAddServicesBinding implements ViewBinding {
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
   * Refers to the same object as the root. bind casts the root itself rather than searching for a
   * child, so getRoot() and mainContent are interchangeable.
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

  private FragmentAddServicesBinding(@NonNull CoordinatorLayout rootView,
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
  public static FragmentAddServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to size the root; attaching happens below if requested, so the
    // inflater never attaches it itself.
    View root = inflater.inflate(R.layout.fragment_add_services, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddServicesBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // The lookups run in a fixed order, and the first null one breaks out, so only that id is
    // reported even if later views are also missing.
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

      // The root is used directly with no lookup, so id is left at R.id.goBack here; a missing
      // mainContent can never be reported, and a root that is not a CoordinatorLayout fails at
      // this cast instead.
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

      // Built only after every lookup above has succeeded, so no field of the new instance is
      // null.
      return new FragmentAddServicesBinding((CoordinatorLayout) rootView, btnFilter, btnSearch,
          emptyView, filteredCategories, goBack, mainContent, recyclerView, search, submitButton,
          toolbar);
    }
    // For example, if search is absent, id still holds R.id.search, and the message ends with that
    // id's resource name in package:id/search form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

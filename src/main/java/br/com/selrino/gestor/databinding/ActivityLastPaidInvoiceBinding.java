/*
 * Binds the activity_last_paid_invoice layout, which offers an app bar, the toolbar and loading
 * sub-layouts and a FrameLayout for content. bind looks up four ids in order, wraps the two
 * included sub-layouts in their own bindings and builds the instance. The first id found missing
 * ends the lookups with a NullPointerException carrying its resource name.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.appbar.AppBarLayout;

public final class ActivityLastPaidInvoiceBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * No views inside this container are bound by this class.
   */
  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Bound through ContentLoadingBinding, so a view missing inside the include surfaces as that
   * binding's exception, not this one's.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final ContentToolbarBinding contentToolbar;

  @NonNull
  public final CoordinatorLayout mainContent;

  private ActivityLastPaidInvoiceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout contentFrame,
      @NonNull ContentLoadingBinding contentLoading, @NonNull ContentToolbarBinding contentToolbar,
      @NonNull CoordinatorLayout mainContent) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.contentFrame = contentFrame;
    this.contentLoading = contentLoading;
    this.contentToolbar = contentToolbar;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLastPaidInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLastPaidInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_last_paid_invoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLastPaidInvoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The include is found as a plain View first, and only a non-null result is passed to
      // ContentLoadingBinding.bind.
      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.contentToolbar;
      View contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }
      ContentToolbarBinding binding_contentToolbar = ContentToolbarBinding.bind(contentToolbar);

      // Cast, not looked up: the root must be a CoordinatorLayout, or this throws
      // ClassCastException instead of the missing-view error.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      return new ActivityLastPaidInvoiceBinding((CoordinatorLayout) rootView, appbar, contentFrame,
          binding_contentLoading, binding_contentToolbar, mainContent);
    }
    // Reached only through a break, while id still holds the value of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects typed references for the content_initial_app_bar layout: a CoordinatorLayout root
 * holding an AppBarLayout with a Toolbar, a content FrameLayout, three ImageViews, two TextViews
 * and two RelativeLayouts. Both inflate overloads inflate the layout and pass the root to bind.
 * bind resolves ten descendants by ID in the order written, takes mainContent from the root
 * itself, and hands all of them to the private constructor. The first ID not found stops binding
 * with a NullPointerException naming it; the final fields keep those views for the binding's
 * lifetime.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.appbar.AppBarLayout;

public final class ContentInitialAppBarBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the same CoordinatorLayout object as mainContent.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView fabCam;

  @NonNull
  public final ImageView financialDetailsAction;

  /**
   * Not found by ID: bind sets it from the root cast, so it always equals rootView.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final ImageView scannerAction;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txt1;

  @NonNull
  public final TextView txt2;

  @NonNull
  public final RelativeLayout vehicleEntry;

  @NonNull
  public final RelativeLayout vehicleSearch;

  /**
   * Private; bind is its only caller and has already made sure every argument is non-null, so the
   * constructor only assigns fields.
   */
  private ContentInitialAppBarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout contentFrame, @NonNull ImageView fabCam,
      @NonNull ImageView financialDetailsAction, @NonNull CoordinatorLayout mainContent,
      @NonNull ImageView scannerAction, @NonNull Toolbar toolbar, @NonNull TextView txt1,
      @NonNull TextView txt2, @NonNull RelativeLayout vehicleEntry,
      @NonNull RelativeLayout vehicleSearch) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.contentFrame = contentFrame;
    this.fabCam = fabCam;
    this.financialDetailsAction = financialDetailsAction;
    this.mainContent = mainContent;
    this.scannerAction = scannerAction;
    this.toolbar = toolbar;
    this.txt1 = txt1;
    this.txt2 = txt2;
    this.vehicleEntry = vehicleEntry;
    this.vehicleSearch = vehicleSearch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes produce no LayoutParams until the caller places
   * the root in a container.
   */
  @NonNull
  public static ContentInitialAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInitialAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with false lets the inflater build LayoutParams for that parent without adding
    // the root. The add on the next step dereferences parent, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.content_initial_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores an ID in id before searching rootView's descendants, so a null result leaves
   * the block with id naming that view. For example, with appbar present but contentFrame absent,
   * the break runs while id is R.id.contentFrame, and that resource name appears in the message.
   * Lookups run in the order written, so when several views are missing only the first is
   * reported.
   */
  @NonNull
  public static ContentInitialAppBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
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

      id = R.id.fabCam;
      ImageView fabCam = ViewBindings.findChildViewById(rootView, id);
      if (fabCam == null) {
        break missingId;
      }

      id = R.id.financialDetailsAction;
      ImageView financialDetailsAction = ViewBindings.findChildViewById(rootView, id);
      if (financialDetailsAction == null) {
        break missingId;
      }

      // Cast from the root instead of looked up, so it can never trigger the missing-view path. A
      // root of another type throws ClassCastException here, after the first four lookups have
      // passed.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.scannerAction;
      ImageView scannerAction = ViewBindings.findChildViewById(rootView, id);
      if (scannerAction == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt1;
      TextView txt1 = ViewBindings.findChildViewById(rootView, id);
      if (txt1 == null) {
        break missingId;
      }

      id = R.id.txt2;
      TextView txt2 = ViewBindings.findChildViewById(rootView, id);
      if (txt2 == null) {
        break missingId;
      }

      id = R.id.vehicleEntry;
      RelativeLayout vehicleEntry = ViewBindings.findChildViewById(rootView, id);
      if (vehicleEntry == null) {
        break missingId;
      }

      id = R.id.vehicleSearch;
      RelativeLayout vehicleSearch = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSearch == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. rootView is cast again here, giving the same
      // object already held in mainContent.
      return new ContentInitialAppBarBinding((CoordinatorLayout) rootView, appbar, contentFrame,
          fabCam, financialDetailsAction, mainContent, scannerAction, toolbar, txt1, txt2,
          vehicleEntry, vehicleSearch);
    }
    // Runs only after a break. getResourceName is called only on this failure path, turning the
    // stored ID into the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

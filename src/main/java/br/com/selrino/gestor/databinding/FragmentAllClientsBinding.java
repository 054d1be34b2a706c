/*
 * Builds and holds typed references to the views of the all-clients list screen, from the
 * fragment_all_clients layout. bind finds the list and the warning card by id. It wraps the
 * empty-state and loading blocks in their own binding objects, so their inner views are reached
 * through those objects. Any required view that is absent makes bind throw, naming the first
 * missing id.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.card.MaterialCardView;

public final class FragmentAllClientsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding over the included empty-state layout, not a view; its root and children are
   * reached through it.
   */
  @NonNull
  public final ContentEmptyClientViewBinding contentEmptyView;

  /**
   * Also a nested binding, over the included loading layout.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final RecyclerView recyclerViewAllClients;

  @NonNull
  public final MaterialCardView warningRotaryClients;

  private FragmentAllClientsBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyClientViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading, @NonNull RecyclerView recyclerViewAllClients,
      @NonNull MaterialCardView warningRotaryClients) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.recyclerViewAllClients = recyclerViewAllClients;
    this.warningRotaryClients = warningRotaryClients;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllClientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllClientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching, if asked for, is done separately so
    // it cannot happen twice.
    View root = inflater.inflate(R.layout.fragment_all_clients, parent, false);
    // A null parent with attachToParent set to true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllClientsBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // The two included blocks are found and bound first, so a missing include is reported before
    // any missing list or card.
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // Binds inside the found subtree, so the empty-state's own children must be present there or
      // that binding's own check fails.
      ContentEmptyClientViewBinding binding_contentEmptyView = ContentEmptyClientViewBinding.bind(contentEmptyView);

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.recyclerViewAllClients;
      RecyclerView recyclerViewAllClients = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAllClients == null) {
        break missingId;
      }

      id = R.id.warningRotaryClients;
      MaterialCardView warningRotaryClients = ViewBindings.findChildViewById(rootView, id);
      if (warningRotaryClients == null) {
        break missingId;
      }

      // The root is cast to FrameLayout without a check, so a root of another type throws
      // ClassCastException here.
      return new FragmentAllClientsBinding((FrameLayout) rootView, binding_contentEmptyView,
          binding_contentLoading, recyclerViewAllClients, warningRotaryClients);
    }
    // For example, if warningRotaryClients is absent, id still holds R.id.warningRotaryClients,
    // and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

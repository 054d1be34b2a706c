/*
 * Wraps the fragment_rotary_clients layout, a FrameLayout root with an empty-state include, a
 * loading include and a RecyclerView, in one object with a typed field for each child. Both
 * inflate overloads end in bind. bind finds each child by id, wraps the two includes in their own
 * binding types and calls the private constructor, so every instance has all fields set. A missing
 * child stops bind with a NullPointerException that names its id.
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

public final class FragmentRotaryClientsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyClientViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final RecyclerView recyclerViewRotaryClients;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has already
   * found.
   */
  private FragmentRotaryClientsBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyClientViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull RecyclerView recyclerViewRotaryClients) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.recyclerViewRotaryClients = recyclerViewRotaryClients;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRotaryClientsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root takes no layout params from a container and
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRotaryClientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, but passing parent still gives the root matching
    // LayoutParams. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_rotary_clients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRotaryClientsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      ContentEmptyClientViewBinding binding_contentEmptyView = ContentEmptyClientViewBinding.bind(contentEmptyView);

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.recyclerViewRotaryClients;
      RecyclerView recyclerViewRotaryClients = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRotaryClients == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new FragmentRotaryClientsBinding((FrameLayout) rootView, binding_contentEmptyView,
          binding_contentLoading, recyclerViewRotaryClients);
    }
    // id still holds the last id tried, so a missing contentLoading gives "Missing required view
    // with ID: <package>:id/contentLoading".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the fragment_post_paid_clients layout, a FrameLayout root with one required list. inflate
 * creates the tree and calls bind, which either returns a binding holding that list or throws
 * naming its id.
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

public final class FragmentPostPaidClientsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewPostPaidClients;

  private FragmentPostPaidClientsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerViewPostPaidClients) {
    this.rootView = rootView;
    this.recyclerViewPostPaidClients = recyclerViewPostPaidClients;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostPaidClientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostPaidClientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater; a true attachToParent makes addView attach it and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_post_paid_clients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostPaidClientsBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break here always means recyclerViewPostPaidClients was absent.
    missingId: {
      id = R.id.recyclerViewPostPaidClients;
      RecyclerView recyclerViewPostPaidClients = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPostPaidClients == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new FragmentPostPaidClientsBinding((FrameLayout) rootView, recyclerViewPostPaidClients
          );
    }
    // Yields a message such as Missing required view with ID:
    // package:id/recyclerViewPostPaidClients.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

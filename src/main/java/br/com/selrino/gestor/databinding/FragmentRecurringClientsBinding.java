/*
 * Binds the fragment_recurring_clients layout: a FrameLayout root holding a client list plus
 * included empty-state and loading layouts. inflate builds the tree and delegates to bind. bind
 * looks up three children in order, wraps the two included ones, and constructs the binding only
 * when all are present. Otherwise it throws with the first missing id.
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

public final class FragmentRecurringClientsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentEmptyClientViewBinding contentEmptyView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  /**
   * Named and looked up as recyclerViewPostPaidClients, the same id the post-paid clients layout
   * uses, but resolved here inside fragment_recurring_clients.
   */
  @NonNull
  public final RecyclerView recyclerViewPostPaidClients;

  private FragmentRecurringClientsBinding(@NonNull FrameLayout rootView,
      @NonNull ContentEmptyClientViewBinding contentEmptyView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull RecyclerView recyclerViewPostPaidClients) {
    this.rootView = rootView;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.recyclerViewPostPaidClients = recyclerViewPostPaidClients;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecurringClientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecurringClientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by the addView below rather than by the inflater, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recurring_clients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecurringClientsBinding bind(@NonNull View rootView) {
    int id;
    // Updated before each search so that, after a break, it names the child that could not be
    // found.
    missingId: {
      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      // Bound before the later lookups, so a failure inside the empty-state layout stops bind
      // before contentLoading is checked.
      ContentEmptyClientViewBinding binding_contentEmptyView = ContentEmptyClientViewBinding.bind(contentEmptyView);

      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.recyclerViewPostPaidClients;
      RecyclerView recyclerViewPostPaidClients = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPostPaidClients == null) {
        break missingId;
      }

      return new FragmentRecurringClientsBinding((FrameLayout) rootView,
          binding_contentEmptyView, binding_contentLoading, recyclerViewPostPaidClients);
    }
    // For example, a missing list produces the resource name of recyclerViewPostPaidClients in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null handles to the views of the client-history screen, so callers read fields
 * instead of searching the tree. Both inflate overloads build the tree from
 * R.layout.fragment_client_history and pass it to bind. bind looks up each required child by id,
 * wraps the included empty-state view in its own binding, and only then builds the instance. A
 * missing child makes bind throw a NullPointerException naming its id, so no instance ever holds a
 * null field.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class FragmentClientHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView clientName;

  /**
   * Held as the included layout's binding rather than as a View, so its children are reached as
   * fields of contentEmptyView.
   */
  @NonNull
  public final ContentClientHistoryEmptyViewBinding contentEmptyView;

  @NonNull
  public final ConstraintLayout contentLoading;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView messageLoading;

  @NonNull
  public final RecyclerView recyclerViewHistory;

  private FragmentClientHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView clientName, @NonNull ContentClientHistoryEmptyViewBinding contentEmptyView,
      @NonNull ConstraintLayout contentLoading, @NonNull ProgressBar loadingProgress,
      @NonNull TextView messageLoading, @NonNull RecyclerView recyclerViewHistory) {
    this.rootView = rootView;
    this.clientName = clientName;
    this.contentEmptyView = contentEmptyView;
    this.contentLoading = contentLoading;
    this.loadingProgress = loadingProgress;
    this.messageLoading = messageLoading;
    this.recyclerViewHistory = recyclerViewHistory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClientHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_* attributes produce no layout params, and the
    // view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClientHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params apply. Attaching separately keeps root as the layout's
    // own top view, because an attaching inflate would return parent instead.
    View root = inflater.inflate(R.layout.fragment_client_history, parent, false);
    // When this flag is true, parent must be non-null, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClientHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step writes id before its lookup, so after a break id names the view that failed. If
    // clientName and loadingProgress are both absent, only clientName is reported.
    missingId: {
      id = R.id.clientName;
      TextView clientName = ViewBindings.findChildViewById(rootView, id);
      if (clientName == null) {
        break missingId;
      }

      id = R.id.contentEmptyView;
      View contentEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyView == null) {
        break missingId;
      }
      ContentClientHistoryEmptyViewBinding binding_contentEmptyView = ContentClientHistoryEmptyViewBinding.bind(contentEmptyView);

      id = R.id.contentLoading;
      ConstraintLayout contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.messageLoading;
      TextView messageLoading = ViewBindings.findChildViewById(rootView, id);
      if (messageLoading == null) {
        break missingId;
      }

      id = R.id.recyclerViewHistory;
      RecyclerView recyclerViewHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHistory == null) {
        break missingId;
      }

      // The cast expects the layout's top view to be a FrameLayout. Any other root throws
      // ClassCastException, but only after all six lookups have succeeded.
      return new FragmentClientHistoryBinding((FrameLayout) rootView, clientName,
          binding_contentEmptyView, contentLoading, loadingProgress, messageLoading,
          recyclerViewHistory);
    }
    // Reports the full resource name, e.g. "br.com.selrino.gestor:id/clientName". An id unknown
    // to the resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

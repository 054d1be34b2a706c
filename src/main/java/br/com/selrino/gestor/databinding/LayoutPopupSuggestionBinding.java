/*
 * Binds the layout_popup_suggestion layout, whose root is itself a RecyclerView, so no child
 * lookups are needed. inflate builds the tree from R.layout.layout_popup_suggestion, and bind
 * casts the root and stores it as both rootView and suggestionsRecyclerView.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import br.com.selrino.gestor.R;

public final class LayoutPopupSuggestionBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView suggestionsRecyclerView;

  private LayoutPopupSuggestionBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView suggestionsRecyclerView) {
    this.rootView = rootView;
    this.suggestionsRecyclerView = suggestionsRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the list gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_popup_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupSuggestionBinding bind(@NonNull View rootView) {
    // With no id lookup that could fail, a null root is rejected explicitly here. A root of
    // another type fails the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView suggestionsRecyclerView = (RecyclerView) rootView;

    return new LayoutPopupSuggestionBinding((RecyclerView) rootView, suggestionsRecyclerView);
  }
}

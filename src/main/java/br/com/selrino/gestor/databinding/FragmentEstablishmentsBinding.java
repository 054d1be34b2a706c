/*
 * Binds the fragment_establishments layout, whose FrameLayout root holds an included loading block
 * and a RecyclerView. inflate creates the tree and calls bind, which looks up both views in a
 * fixed order, wraps the loading block in a ContentLoadingBinding and returns them together with
 * the root. If either lookup fails, bind throws instead of returning a partial binding, so every
 * field of a returned object is non-null.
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

public final class FragmentEstablishmentsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final RecyclerView recyclerViewEstablishments;

  private FragmentEstablishmentsBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading,
      @NonNull RecyclerView recyclerViewEstablishments) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.recyclerViewEstablishments = recyclerViewEstablishments;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEstablishmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEstablishmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_establishments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEstablishmentsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the view that failed;
    // contentLoading is checked first, so if both are absent the message names contentLoading.
    missingId: {
      id = R.id.contentLoading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.recyclerViewEstablishments;
      // Assigning to RecyclerView throws ClassCastException if the view under this ID is of
      // another type.
      RecyclerView recyclerViewEstablishments = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEstablishments == null) {
        break missingId;
      }

      return new FragmentEstablishmentsBinding((FrameLayout) rootView, binding_contentLoading,
          recyclerViewEstablishments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

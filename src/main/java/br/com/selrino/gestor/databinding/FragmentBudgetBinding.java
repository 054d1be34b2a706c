/*
 * Wraps the budget screen from fragment_budget, whose only required child is an included block
 * bound as ContentBudgetBinding. The screen's views are reached through that nested binding. bind
 * throws, naming the id, if the include is absent.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class FragmentBudgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentBudgetBinding contentBudget;

  private FragmentBudgetBinding(@NonNull FrameLayout rootView,
      @NonNull ContentBudgetBinding contentBudget) {
    this.rootView = rootView;
    this.contentBudget = contentBudget;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBudgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; attaching is left to the step below.
    View root = inflater.inflate(R.layout.fragment_budget, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBudgetBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.content_budget;
      View contentBudget = ViewBindings.findChildViewById(rootView, id);
      if (contentBudget == null) {
        break missingId;
      }
      // Binds inside the found subtree, so the budget views must sit under the content_budget
      // include.
      ContentBudgetBinding binding_contentBudget = ContentBudgetBinding.bind(contentBudget);

      // The root is cast to FrameLayout unchecked, so a root of another type throws here.
      return new FragmentBudgetBinding((FrameLayout) rootView, binding_contentBudget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

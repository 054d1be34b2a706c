/*
 * Builds and holds typed references to the views of the bottom sheet layout fragment_bottom_sheet:
 * an image, a title, a list and a plain view. bind looks each one up by id and throws if one is
 * absent. Ids with underscores are exposed under camel-case field names, so R.id.image_file
 * becomes imageFile and R.id.tv_title_bottom_sheet becomes tvTitleBottomSheet.
 */
package br.com.selrino.gestor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

public final class FragmentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageFile;

  @NonNull
  public final RecyclerView recyclerViewBottomSheet;

  @NonNull
  public final TextView tvTitleBottomSheet;

  /**
   * Typed only as View, so any view class carrying the view id satisfies bind.
   */
  @NonNull
  public final View view;

  private FragmentBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageFile, @NonNull RecyclerView recyclerViewBottomSheet,
      @NonNull TextView tvTitleBottomSheet, @NonNull View view) {
    this.rootView = rootView;
    this.imageFile = imageFile;
    this.recyclerViewBottomSheet = recyclerViewBottomSheet;
    this.tvTitleBottomSheet = tvTitleBottomSheet;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only shapes the layout params; attaching happens below if
    // asked for.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet, parent, false);
    // Passing true needs a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // The lookups stop at the first missing view, and id keeps that view's id for the report after
    // the block.
    missingId: {
      id = R.id.image_file;
      ImageView imageFile = ViewBindings.findChildViewById(rootView, id);
      if (imageFile == null) {
        break missingId;
      }

      id = R.id.recyclerViewBottomSheet;
      RecyclerView recyclerViewBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBottomSheet == null) {
        break missingId;
      }

      id = R.id.tv_title_bottom_sheet;
      TextView tvTitleBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBottomSheet == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this unchecked cast throws even when all four children
      // were found.
      return new FragmentBottomSheetBinding((LinearLayout) rootView, imageFile, recyclerViewBottomSheet,
          tvTitleBottomSheet, view);
    }
    // For example, if the list is absent, id equals R.id.recyclerViewBottomSheet, and the message
    // ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fourteen views of the dialog_create_discount layout to public final fields on one
 * object under a ConstraintLayout root. These are an ImageView, an input field with its
 * TextInputLayout, four LinearLayouts, four TextViews, and two MaterialButtons with their toggle
 * group. inflate builds the tree from the layout resource and passes its root to bind, which is
 * the only path to the private constructor. bind looks the views up one by one and stops at the
 * first id it cannot find, turning that id into an error message. So any returned instance has
 * every field set, and callers work through those fields and getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selrino.gestor.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Field names are the camel-case forms of the layout's snake_case ids; for example,
 * dialog_create_discount_sub_total becomes dialogCreateDiscountSubTotal, as the lookups in bind
 * show.
 */
public final class DialogCreateDiscountBinding implements ViewBinding {
  /**
   * The outer ConstraintLayout is private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogCreateDiscountCancel;

  @NonNull
  public final TextInputEditText dialogCreateDiscountInputText;

  @NonNull
  public final TextInputLayout dialogCreateDiscountInputTextLayout;

  /**
   * The four LinearLayout containers are exposed alongside the widgets, which lets a caller show,
   * hide or restyle a whole group through a single reference.
   */
  @NonNull
  public final LinearLayout dialogCreateDiscountLinearLayout;

  @NonNull
  public final LinearLayout dialogCreateDiscountLinearLayoutDiscount;

  @NonNull
  public final LinearLayout dialogCreateDiscountLinearLayoutInput;

  @NonNull
  public final LinearLayout dialogCreateDiscountLinearLayoutTotalValue;

  @NonNull
  public final TextView dialogCreateDiscountSubTotal;

  /**
   * The two MaterialButtons and dialogCreateDiscountToggleGroup are stored as independent
   * references. Nothing here sets checked state or attaches listeners to them.
   */
  @NonNull
  public final MaterialButton dialogCreateDiscountSwitchPercentage;

  @NonNull
  public final MaterialButton dialogCreateDiscountSwitchRealValue;

  @NonNull
  public final TextView dialogCreateDiscountTitle;

  @NonNull
  public final MaterialButtonToggleGroup dialogCreateDiscountToggleGroup;

  @NonNull
  public final TextView dialogCreateDiscountTotalValue;

  @NonNull
  public final TextView dialogCreateDiscountValue;

  /**
   * Only bind calls this constructor, passing views it has already checked for null. The
   * constructor just stores them and does no validation of its own.
   */
  private DialogCreateDiscountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogCreateDiscountCancel,
      @NonNull TextInputEditText dialogCreateDiscountInputText,
      @NonNull TextInputLayout dialogCreateDiscountInputTextLayout,
      @NonNull LinearLayout dialogCreateDiscountLinearLayout,
      @NonNull LinearLayout dialogCreateDiscountLinearLayoutDiscount,
      @NonNull LinearLayout dialogCreateDiscountLinearLayoutInput,
      @NonNull LinearLayout dialogCreateDiscountLinearLayoutTotalValue,
      @NonNull TextView dialogCreateDiscountSubTotal,
      @NonNull MaterialButton dialogCreateDiscountSwitchPercentage,
      @NonNull MaterialButton dialogCreateDiscountSwitchRealValue,
      @NonNull TextView dialogCreateDiscountTitle,
      @NonNull MaterialButtonToggleGroup dialogCreateDiscountToggleGroup,
      @NonNull TextView dialogCreateDiscountTotalValue, @NonNull TextView dialogCreateDiscountValue) {
    this.rootView = rootView;
    this.dialogCreateDiscountCancel = dialogCreateDiscountCancel;
    this.dialogCreateDiscountInputText = dialogCreateDiscountInputText;
    this.dialogCreateDiscountInputTextLayout = dialogCreateDiscountInputTextLayout;
    this.dialogCreateDiscountLinearLayout = dialogCreateDiscountLinearLayout;
    this.dialogCreateDiscountLinearLayoutDiscount = dialogCreateDiscountLinearLayoutDiscount;
    this.dialogCreateDiscountLinearLayoutInput = dialogCreateDiscountLinearLayoutInput;
    this.dialogCreateDiscountLinearLayoutTotalValue = dialogCreateDiscountLinearLayoutTotalValue;
    this.dialogCreateDiscountSubTotal = dialogCreateDiscountSubTotal;
    this.dialogCreateDiscountSwitchPercentage = dialogCreateDiscountSwitchPercentage;
    this.dialogCreateDiscountSwitchRealValue = dialogCreateDiscountSwitchRealValue;
    this.dialogCreateDiscountTitle = dialogCreateDiscountTitle;
    this.dialogCreateDiscountToggleGroup = dialogCreateDiscountToggleGroup;
    this.dialogCreateDiscountTotalValue = dialogCreateDiscountTotalValue;
    this.dialogCreateDiscountValue = dialogCreateDiscountValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent gives a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root even when parent is given.
    // Attaching is left to addView below.
    View root = inflater.inflate(R.layout.dialog_create_discount, parent, false);
    // This branch dereferences parent, so attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateDiscountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // naming the lookup that failed.
    missingId: {
      // The lookups follow this fixed sequence, so when several ids are absent the one reported is
      // the first in this order, with dialog_create_discount_cancel checked ahead of all others.
      id = R.id.dialog_create_discount_cancel;
      ImageView dialogCreateDiscountCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountCancel == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_input_text;
      // The declared type drives the generic return of findChildViewById. If the view with this id
      // were of another class, the assignment would throw ClassCastException instead of breaking
      // to the error path.
      TextInputEditText dialogCreateDiscountInputText = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountInputText == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_input_text_layout;
      TextInputLayout dialogCreateDiscountInputTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountInputTextLayout == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_linear_layout;
      LinearLayout dialogCreateDiscountLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountLinearLayout == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_linear_layout_discount;
      LinearLayout dialogCreateDiscountLinearLayoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountLinearLayoutDiscount == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_linear_layout_input;
      LinearLayout dialogCreateDiscountLinearLayoutInput = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountLinearLayoutInput == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_linear_layout_total_value;
      LinearLayout dialogCreateDiscountLinearLayoutTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountLinearLayoutTotalValue == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_sub_total;
      TextView dialogCreateDiscountSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountSubTotal == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_switch_percentage;
      MaterialButton dialogCreateDiscountSwitchPercentage = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountSwitchPercentage == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_switch_real_value;
      MaterialButton dialogCreateDiscountSwitchRealValue = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountSwitchRealValue == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_title;
      TextView dialogCreateDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountTitle == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_toggle_group;
      MaterialButtonToggleGroup dialogCreateDiscountToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountToggleGroup == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_total_value;
      TextView dialogCreateDiscountTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountTotalValue == null) {
        break missingId;
      }

      id = R.id.dialog_create_discount_value;
      TextView dialogCreateDiscountValue = ViewBindings.findChildViewById(rootView, id);
      if (dialogCreateDiscountValue == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other type
      // throws ClassCastException here.
      return new DialogCreateDiscountBinding((ConstraintLayout) rootView,
          dialogCreateDiscountCancel, dialogCreateDiscountInputText,
          dialogCreateDiscountInputTextLayout, dialogCreateDiscountLinearLayout,
          dialogCreateDiscountLinearLayoutDiscount, dialogCreateDiscountLinearLayoutInput,
          dialogCreateDiscountLinearLayoutTotalValue, dialogCreateDiscountSubTotal,
          dialogCreateDiscountSwitchPercentage, dialogCreateDiscountSwitchRealValue,
          dialogCreateDiscountTitle, dialogCreateDiscountToggleGroup, dialogCreateDiscountTotalValue,
          dialogCreateDiscountValue);
    }
    // getResourceName yields the package:type/entry form. A missing total-value text view would
    // produce a message ending in id/dialog_create_discount_total_value.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
